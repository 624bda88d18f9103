/*
 * Supplies TagsApi to the dependency graph by handing the Retrofit from its Provider to
 * ApiModule.provideTagsApi.
 */
package com.dalradex.data.api;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class ApiModule_ProvideTagsApiFactory implements Factory<TagsApi> {

  private final ApiModule module;

  private final Provider<Retrofit> retrofitProvider;

  public ApiModule_ProvideTagsApiFactory(ApiModule module, Provider<Retrofit> retrofitProvider) {
    // These checks execute only under enabled JVM assertions; a null stored here would otherwise
    // surface as a failure in get().
    assert module != null;
    this.module = module;
    assert retrofitProvider != null;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public TagsApi get() {
    // Retrofit is fetched from its provider each time. A null module result throws
    // NullPointerException with the message below.
    return Preconditions.checkNotNull(
            module.provideTagsApi(retrofitProvider.get()),
            "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<TagsApi> create(ApiModule module, Provider<Retrofit> retrofitProvider) {
    return new ApiModule_ProvideTagsApiFactory(module, retrofitProvider);
  }

  /** Proxies {@link ApiModule#provideTagsApi(Retrofit)}. */
  public static TagsApi proxyProvideTagsApi(ApiModule instance, Retrofit retrofit) {
    // Calls the module directly with the supplied Retrofit, with no provider and no null check.
    return instance.provideTagsApi(retrofit);
  }
}
