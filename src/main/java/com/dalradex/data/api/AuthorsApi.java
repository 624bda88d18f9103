/*
 * Declares the Retrofit call that fetches the author list as an RxJava Observable.
 */
package com.dalradex.data.api;

import com.dalradex.data.api.response.AuthorsResponse;

import io.reactivex.Observable;

import retrofit2.http.GET;

public interface AuthorsApi {

    @GET("/authors")
    Observable<AuthorsResponse> authors();
}
