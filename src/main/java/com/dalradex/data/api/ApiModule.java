/*
 * Builds one Retrofit client for the remote API and creates the posts, authors and tags service
 * interfaces from it. Retrofit is set up with an RxJava2 call adapter and a Gson converter. Each
 * service provider takes that Retrofit as its input, so all three share the same base URL, adapter
 * and converter.
 */
package com.dalradex.data.api;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

@Module
public final class ApiModule {

    private static final String API_URL = "https://api.sample-site.example";

    @Provides
    @Singleton
    Retrofit provideRetrofit() {
        return new Retrofit.Builder()
                .baseUrl(API_URL)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    @Provides
    @Singleton
    PostsApi providePostsApi(Retrofit retrofit) {
        return retrofit.create(PostsApi.class);
    }

    @Provides
    @Singleton
    AuthorsApi provideAuthorsApi(Retrofit retrofit) {
        return retrofit.create(AuthorsApi.class);
    }

    @Provides
    @Singleton
    TagsApi provideTagsApi(Retrofit retrofit) {
        return retrofit.create(TagsApi.class);
    }
}
