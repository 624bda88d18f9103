/*
 * Supplies PostsRepository instances to Dagger through RepositoryModule.providesPostsRepository.
 * It keeps the module plus providers for PostsApi, ContentResolver and BriteContentResolver. Every
 * get() reads all three providers afresh, left to right, and hands the values to the module
 * method; this class itself caches nothing between calls.
 */
package com.dalradex.data.repository;

import android.content.ContentResolver;

import com.squareup.sqlbrite.BriteContentResolver;
import com.dalradex.data.api.PostsApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RepositoryModule_ProvidesPostsRepositoryFactory implements Factory<PostsRepository> {
    private final RepositoryModule module;
    private final Provider<PostsApi> postsApiProvider;
    private final Provider<ContentResolver> contentResolverProvider;
    private final Provider<BriteContentResolver> briteContentResolverProvider;

    public RepositoryModule_ProvidesPostsRepositoryFactory(
            RepositoryModule module,
            Provider<PostsApi> postsApiProvider,
            Provider<ContentResolver> contentResolverProvider,
            Provider<BriteContentResolver> briteContentResolverProvider) {
        // Assertions are disabled unless switched on at run time, so these lines alone do not
        // guarantee non-null fields.
        assert module != null;
        this.module = module;
        assert postsApiProvider != null;
        this.postsApiProvider = postsApiProvider;
        assert contentResolverProvider != null;
        this.contentResolverProvider = contentResolverProvider;
        assert briteContentResolverProvider != null;
        this.briteContentResolverProvider = briteContentResolverProvider;
    }

    @Override
    public PostsRepository get() {
        // Preconditions.checkNotNull rejects a null result from providesPostsRepository with a
        // NullPointerException holding this message.
        return Preconditions.checkNotNull(
                module.providesPostsRepository(
                        postsApiProvider.get(),
                        contentResolverProvider.get(),
                        briteContentResolverProvider.get()
                ),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Static entry point that builds the same factory the constructor does, taking the same four
     * arguments.
     */
    public static Factory<PostsRepository> create(
            RepositoryModule module, Provider<PostsApi> postsApiProvider,
            Provider<ContentResolver> contentResolverProvider,
            Provider<BriteContentResolver> briteContentResolverProvider) {
        return new RepositoryModule_ProvidesPostsRepositoryFactory(
                module, postsApiProvider, contentResolverProvider, briteContentResolverProvider);
    }
}
