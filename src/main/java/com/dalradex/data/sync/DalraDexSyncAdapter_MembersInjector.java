/*
 * Copies repositories from three Dagger providers into the package-visible @Inject fields of
 * DalraDexSyncAdapter, which the adapter's constructor triggers through the app component. Each
 * injection calls get() on every provider, so whether instances are shared depends on the
 * providers' scopes. The static per-field methods set one field each, without the null check that
 * injectMembers makes.
 */
package com.dalradex.data.sync;

import com.dalradex.data.repository.AuthorsRepository;
import com.dalradex.data.repository.PostsRepository;
import com.dalradex.data.repository.TagsRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DalraDexSyncAdapter_MembersInjector implements MembersInjector<DalraDexSyncAdapter> {
  private final Provider<PostsRepository> postsRepositoryProvider;

  private final Provider<AuthorsRepository> authorsRepositoryProvider;

  private final Provider<TagsRepository> tagsRepositoryProvider;

  public DalraDexSyncAdapter_MembersInjector(
      Provider<PostsRepository> postsRepositoryProvider,
      Provider<AuthorsRepository> authorsRepositoryProvider,
      Provider<TagsRepository> tagsRepositoryProvider) {
    // These asserts run only when the JVM has assertions enabled; otherwise a null provider is
    // stored and fails later at injection.
    assert postsRepositoryProvider != null;
    this.postsRepositoryProvider = postsRepositoryProvider;
    assert authorsRepositoryProvider != null;
    this.authorsRepositoryProvider = authorsRepositoryProvider;
    assert tagsRepositoryProvider != null;
    this.tagsRepositoryProvider = tagsRepositoryProvider;
  }

  public static MembersInjector<DalraDexSyncAdapter> create(
      Provider<PostsRepository> postsRepositoryProvider,
      Provider<AuthorsRepository> authorsRepositoryProvider,
      Provider<TagsRepository> tagsRepositoryProvider) {
    return new DalraDexSyncAdapter_MembersInjector(
        postsRepositoryProvider, authorsRepositoryProvider, tagsRepositoryProvider);
  }

  @Override
  public void injectMembers(DalraDexSyncAdapter instance) {
    // A null adapter fails here with a clear message instead of at the first field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Field order has no effect, because each field comes from its own provider.
    instance.postsRepository = postsRepositoryProvider.get();
    instance.authorsRepository = authorsRepositoryProvider.get();
    instance.tagsRepository = tagsRepositoryProvider.get();
  }

  public static void injectPostsRepository(
      DalraDexSyncAdapter instance, Provider<PostsRepository> postsRepositoryProvider) {
    instance.postsRepository = postsRepositoryProvider.get();
  }

  public static void injectAuthorsRepository(
      DalraDexSyncAdapter instance, Provider<AuthorsRepository> authorsRepositoryProvider) {
    instance.authorsRepository = authorsRepositoryProvider.get();
  }

  public static void injectTagsRepository(
      DalraDexSyncAdapter instance, Provider<TagsRepository> tagsRepositoryProvider) {
    instance.tagsRepository = tagsRepositoryProvider.get();
  }
}
