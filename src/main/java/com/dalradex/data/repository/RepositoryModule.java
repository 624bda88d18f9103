package com.dalradex.data.repository;

import android.content.ContentResolver;

import com.squareup.sqlbrite.BriteContentResolver;
import com.dalradex.data.api.AuthorsApi;
import com.dalradex.data.api.PostsApi;
import com.dalradex.data.api.TagsApi;
import com.dalradex.data.repository.impl.AuthorsRepositoryImpl;
import com.dalradex.data.repository.impl.PostsRepositoryImpl;
import com.dalradex.data.repository.impl.TagsRepositoryImpl;

import dagger.Provides;

import javax.inject.Singleton;

@dagger.Module
public final class RepositoryModule {
    /**
     * Factory for Posts repository instance.
     *
     * @param postsApi Api for Posts.
     * @param contentResolver Database provider for raw queries.
     * @param briteContentResolver Wrapper object for database provider.
     */
    @Provides @Singleton
    public PostsRepository providesPostsRepository(final PostsApi postsApi,
                                                   final ContentResolver contentResolver,
                                                   final BriteContentResolver briteContentResolver) {
        // Must not return null, because the generated factory throws NullPointerException on a
        // null result.
        return new PostsRepositoryImpl(postsApi, contentResolver, briteContentResolver);
    }

    /**
     * Factory for Authors repository instance.
     *
     * @param authorsApi Api for Authors.
     * @param contentResolver Database provider for raw queries.
     * @param briteContentResolver Wrapper object for database provider.
     */
    @Provides @Singleton
    public AuthorsRepository providesAuthorsRepository(final AuthorsApi authorsApi,
                                                       final ContentResolver contentResolver,
                                                       final BriteContentResolver briteContentResolver) {
        return new AuthorsRepositoryImpl(authorsApi, contentResolver, briteContentResolver);
    }

    /**
     * Factory for Tags repository instance.
     *
     * @param tagsApi Api for Tags.
     * @param contentResolver Database provider for raw queries.
     * @param briteContentResolver Wrapper object for database provider.
     */
    @Provides @Singleton
    public TagsRepository providesTagsRepository(final TagsApi tagsApi,
                                                 final ContentResolver contentResolver,
                                                 final BriteContentResolver briteContentResolver) {
        return new TagsRepositoryImpl(tagsApi, contentResolver, briteContentResolver);
    }
}
