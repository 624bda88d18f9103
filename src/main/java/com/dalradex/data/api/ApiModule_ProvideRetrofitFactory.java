/*
 * Dagger factory for the Retrofit client: get() delegates to the module and turns a null into a
 * failure, and create() is the static way to build one around a given module.
 */
package com.dalradex.data.api;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import retrofit2.Retrofit;

/**
 * Calls ApiModule.provideRetrofit on every get(); caching is the component's DoubleCheck.
 */
public final class ApiModule_ProvideRetrofitFactory implements Factory<Retrofit> {
  private final ApiModule module;

  public ApiModule_ProvideRetrofitFactory(ApiModule module) {
    // This check runs only with assertions enabled; otherwise a null module is kept and fails at
    // the first get().
    assert module != null;
    this.module = module;
  }

  @Override
  public Retrofit get() {
    // A null Retrofit becomes a NullPointerException carrying this message.
    return Preconditions.checkNotNull(
        module.provideRetrofit(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Retrofit> create(ApiModule module) {
    return new ApiModule_ProvideRetrofitFactory(module);
  }
}
