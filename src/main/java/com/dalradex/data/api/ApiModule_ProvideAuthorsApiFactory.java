/*
 * Supplies AuthorsApi to the dependency graph. It calls ApiModule.provideAuthorsApi with a
 * Retrofit taken from a Provider.
 */
package com.dalradex.data.api;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class ApiModule_ProvideAuthorsApiFactory implements Factory<AuthorsApi> {

  private final ApiModule module;

  private final Provider<Retrofit> retrofitProvider;

  public ApiModule_ProvideAuthorsApiFactory(ApiModule module, Provider<Retrofit> retrofitProvider) {
    // These asserts run only when the JVM has assertions enabled; without them a null argument is
    // stored here and fails later, in get().
    assert module != null;
    this.module = module;
    assert retrofitProvider != null;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public AuthorsApi get() {
    // The Retrofit provider is queried on every call. Preconditions.checkNotNull throws
    // NullPointerException with the message below if the module returns null.
    return Preconditions.checkNotNull(
            module.provideAuthorsApi(retrofitProvider.get()),
            "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<AuthorsApi> create(ApiModule module, Provider<Retrofit> retrofitProvider) {
    return new ApiModule_ProvideAuthorsApiFactory(module, retrofitProvider);
  }

  /** Proxies {@link ApiModule#provideAuthorsApi(Retrofit)}. */
  public static AuthorsApi proxyProvideAuthorsApi(ApiModule instance, Retrofit retrofit) {
    // Passes the caller's Retrofit straight to the module, bypassing the provider and the null
    // check.
    return instance.provideAuthorsApi(retrofit);
  }
}
