/*
 * Sets the authorsRepository field of a PostsAdapter from a Provider. injectMembers rejects a null
 * instance with a NullPointerException. The static injectAuthorsRepository does the same
 * assignment without that check and takes the provider on each call. Every call asks the provider
 * again, so whether adapters share a repository depends on the provider.
 */
package com.dalradex.ui.adapter;

import com.dalradex.data.repository.AuthorsRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PostsAdapter_MembersInjector
    implements MembersInjector<PostsAdapter> {
  private final Provider<AuthorsRepository> authorsRepositoryProvider;

  public PostsAdapter_MembersInjector(Provider<AuthorsRepository> authorsRepositoryProvider) {  
    assert authorsRepositoryProvider != null;
    this.authorsRepositoryProvider = authorsRepositoryProvider;
  }

  public static MembersInjector<PostsAdapter> create(Provider<AuthorsRepository> authorsRepositoryProvider) {  
      return new PostsAdapter_MembersInjector(authorsRepositoryProvider);
  }

  @Override
  public void injectMembers(PostsAdapter instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.authorsRepository = authorsRepositoryProvider.get();
  }

  public static void injectAuthorsRepository(
      PostsAdapter instance, Provider<AuthorsRepository> authorsRepositoryProvider) {
    instance.authorsRepository = authorsRepositoryProvider.get();
  }
}
