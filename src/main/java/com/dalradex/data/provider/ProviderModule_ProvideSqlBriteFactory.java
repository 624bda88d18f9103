/*
 * Supplies SqlBrite from ProviderModule.provideSqlBrite, which takes no dependencies, so the
 * factory holds only the module.
 */
package com.dalradex.data.provider;

import com.squareup.sqlbrite.SqlBrite;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ProviderModule_ProvideSqlBriteFactory implements Factory<SqlBrite> {
  private final ProviderModule module;

  public ProviderModule_ProvideSqlBriteFactory(ProviderModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public SqlBrite get() {
    // Calls the module afresh on each get(). A null return throws NullPointerException carrying
    // this message.
    return Preconditions.checkNotNull(
            module.provideSqlBrite(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SqlBrite> create(ProviderModule module) {
    return new ProviderModule_ProvideSqlBriteFactory(module);
  }

  /** Proxies {@link ProviderModule#provideSqlBrite()}. */
  public static SqlBrite proxyProvideSqlBrite(ProviderModule instance) {
    // Calls the module directly, without the null check.
    return instance.provideSqlBrite();
  }
}
