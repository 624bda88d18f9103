/*
 * Supplies a BriteContentResolver by passing an SqlBrite and a ContentResolver, each pulled from
 * its own Provider, to ProviderModule.provideBriteContentResolver. get() pulls both dependencies
 * on every call and rejects a null result. The static create method builds the factory, and the
 * proxy method calls the module directly.
 */
package com.dalradex.data.provider;

import android.content.ContentResolver;

import com.squareup.sqlbrite.BriteContentResolver;
import com.squareup.sqlbrite.SqlBrite;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ProviderModule_ProvideBriteContentResolverFactory implements Factory<BriteContentResolver> {

  private final ProviderModule module;

  private final Provider<SqlBrite> sqlBriteProvider;

  private final Provider<ContentResolver> contentResolverProvider;

  public ProviderModule_ProvideBriteContentResolverFactory(
          ProviderModule module,
          Provider<SqlBrite> sqlBriteProvider,
          Provider<ContentResolver> contentResolverProvider) {
    // These asserts run only when JVM assertions are enabled. Otherwise a null module or provider
    // is accepted here and fails only when get() dereferences it.
    assert module != null;
    this.module = module;
    assert sqlBriteProvider != null;
    this.sqlBriteProvider = sqlBriteProvider;
    assert contentResolverProvider != null;
    this.contentResolverProvider = contentResolverProvider;
  }

  @Override
  public BriteContentResolver get() {
    // Both providers are queried before the module method runs. A null return raises
    // NullPointerException with the message below, rather than handing null to the caller.
    return Preconditions.checkNotNull(
            module.provideBriteContentResolver(sqlBriteProvider.get(), contentResolverProvider.get()),
            "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<BriteContentResolver> create(
          ProviderModule module,
          Provider<SqlBrite> sqlBriteProvider,
          Provider<ContentResolver> contentResolverProvider) {
    return new ProviderModule_ProvideBriteContentResolverFactory(
            module, sqlBriteProvider, contentResolverProvider);
  }

  /**
   * Proxies {@link ProviderModule#provideBriteContentResolver( SqlBrite, ContentResolver)}.
   */
  public static BriteContentResolver proxyProvideBriteContentResolver(
      ProviderModule instance, SqlBrite sqlBrite, ContentResolver contentResolver) {
    // Hands the given SqlBrite and ContentResolver straight to the module, skipping both providers
    // and the null check.
    return instance.provideBriteContentResolver(sqlBrite, contentResolver);
  }
}
