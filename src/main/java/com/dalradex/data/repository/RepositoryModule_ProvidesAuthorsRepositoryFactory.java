/*
 * Supplies AuthorsRepository instances to Dagger by delegating to
 * RepositoryModule.providesAuthorsRepository. The constructor or create stores the module and
 * three providers. Each get() then pulls an AuthorsApi, a ContentResolver and a
 * BriteContentResolver from those providers, in that order, and passes them to the module method,
 * so this class keeps no repository instance of its own.
 */
package com.dalradex.data.repository;

import android.content.ContentResolver;

import com.squareup.sqlbrite.BriteContentResolver;
import com.dalradex.data.api.AuthorsApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RepositoryModule_ProvidesAuthorsRepositoryFactory implements Factory<AuthorsRepository> {
    private final RepositoryModule module;
    private final Provider<AuthorsApi> authorsApiProvider;
    private final Provider<ContentResolver> contentResolverProvider;
    private final Provider<BriteContentResolver> briteContentResolverProvider;

    public RepositoryModule_ProvidesAuthorsRepositoryFactory(
            RepositoryModule module,
            Provider<AuthorsApi> authorsApiProvider,
            Provider<ContentResolver> contentResolverProvider,
            Provider<BriteContentResolver> briteContentResolverProvider) {
        // These checks run only when the JVM has assertions enabled; otherwise a null argument is
        // stored and fails later, inside get().
        assert module != null;
        this.module = module;
        assert authorsApiProvider != null;
        this.authorsApiProvider = authorsApiProvider;
        assert contentResolverProvider != null;
        this.contentResolverProvider = contentResolverProvider;
        assert briteContentResolverProvider != null;
        this.briteContentResolverProvider = briteContentResolverProvider;
    }

    @Override
    public AuthorsRepository get() {
        // A null return from the module method is turned into a NullPointerException carrying the
        // message below, so it never reaches the injection site.
        return Preconditions.checkNotNull(
                module.providesAuthorsRepository(
                        authorsApiProvider.get(),
                        contentResolverProvider.get(),
                        briteContentResolverProvider.get()
                ),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<AuthorsRepository> create(
            RepositoryModule module, Provider<AuthorsApi> authorsApiProvider,
            Provider<ContentResolver> contentResolverProvider,
            Provider<BriteContentResolver> briteContentResolverProvider) {
        return new RepositoryModule_ProvidesAuthorsRepositoryFactory(
                module, authorsApiProvider, contentResolverProvider, briteContentResolverProvider);
    }
}
