/*
 * Supplies PostsApi to the dependency graph by handing the Retrofit from its Provider to
 * ApiModule.providePostsApi.
 */
package com.dalradex.data.api;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class ApiModule_ProvidePostsApiFactory implements Factory<PostsApi> {

  private final ApiModule module;

  private final Provider<Retrofit> retrofitProvider;

  public ApiModule_ProvidePostsApiFactory(ApiModule module, Provider<Retrofit> retrofitProvider) {
    // The asserts are active only with JVM assertions on; otherwise a null module or provider is
    // kept and first fails inside get().
    assert module != null;
    this.module = module;
    assert retrofitProvider != null;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public PostsApi get() {
    // A fresh Retrofit lookup happens on each call. A null from the module becomes a
    // NullPointerException carrying the message below.
    return Preconditions.checkNotNull(
            module.providePostsApi(retrofitProvider.get()),
            "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<PostsApi> create(ApiModule module, Provider<Retrofit> retrofitProvider) {
    return new ApiModule_ProvidePostsApiFactory(module, retrofitProvider);
  }

  /** Proxies {@link ApiModule#providePostsApi(Retrofit)}. */
  public static PostsApi proxyProvidePostsApi(ApiModule instance, Retrofit retrofit) {
    // Calls the module directly with the given Retrofit, skipping the provider and the null check.
    return instance.providePostsApi(retrofit);
  }
}
