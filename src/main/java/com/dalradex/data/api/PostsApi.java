/*
 * Declares Retrofit calls for posts: one fetches the full list, and one fetches a delta whose path
 * segment is filled from the given string.
 */
package com.dalradex.data.api;

import com.dalradex.data.api.response.PostsDeltaResponse;
import com.dalradex.data.api.response.PostsResponse;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Path;

public interface PostsApi {

    @GET("/posts")
    Observable<PostsResponse> posts();

    @GET("/posts/{delta}")
    Observable<PostsDeltaResponse> postsDelta(@Path("delta") String delta);
}
