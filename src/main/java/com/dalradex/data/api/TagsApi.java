/*
 * Declares the Retrofit call that fetches all tags as an Observable.
 */
package com.dalradex.data.api;

import com.dalradex.data.api.response.TagsResponse;

import io.reactivex.Observable;

import retrofit2.http.GET;

public interface TagsApi {

    @GET("/tags")
    Observable<TagsResponse> tags();
}
