/*
 * Supplies a ContentResolver by passing the Application from its Provider to
 * ProviderModule.provideContentResolver, and rejects a null result.
 */
package com.dalradex.data.provider;

import android.app.Application;
import android.content.ContentResolver;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ProviderModule_ProvideContentResolverFactory implements Factory<ContentResolver> {

  private final ProviderModule module;

  private final Provider<Application> applicationProvider;

  public ProviderModule_ProvideContentResolverFactory(
          ProviderModule module, Provider<Application> applicationProvider) {
    // Active only with JVM assertions on; without them a null argument is stored and fails later,
    // inside get().
    assert module != null;
    this.module = module;
    assert applicationProvider != null;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public ContentResolver get() {
    // The Application is fetched anew on each call. A null from the module throws
    // NullPointerException with the message below.
    return Preconditions.checkNotNull(
            module.provideContentResolver(applicationProvider.get()),
            "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ContentResolver> create(
          ProviderModule module, Provider<Application> applicationProvider) {
    return new ProviderModule_ProvideContentResolverFactory(module, applicationProvider);
  }

  /** Proxies {@link ProviderModule#provideContentResolver(Application)}. */
  public static ContentResolver proxyProvideContentResolver(
      ProviderModule instance, Application application) {
    // Calls the module directly with the given Application, without the null check.
    return instance.provideContentResolver(application);
  }
}
