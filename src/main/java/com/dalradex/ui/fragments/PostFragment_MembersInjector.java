/*
 * Fills the two repository fields of a PostFragment from Providers. The constructor and create
 * take both providers and assert that they are non-null, a check that runs only when Java
 * assertions are enabled. injectMembers rejects a null fragment with a NullPointerException, then
 * sets mPostsRepository and mAuthorsRepository in that order. The two static methods each set a
 * single field from a provider passed in, without the null check on the fragment.
 */
package com.dalradex.ui.fragments;

import com.dalradex.data.repository.AuthorsRepository;
import com.dalradex.data.repository.PostsRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PostFragment_MembersInjector
    implements MembersInjector<PostFragment> {
  private final Provider<PostsRepository> mPostsRepositoryProvider;

  private final Provider<AuthorsRepository> mAuthorsRepositoryProvider;

  public PostFragment_MembersInjector(
      Provider<PostsRepository> mPostsRepositoryProvider,
      Provider<AuthorsRepository> mAuthorsRepositoryProvider) {  
    assert mPostsRepositoryProvider != null;
    this.mPostsRepositoryProvider = mPostsRepositoryProvider;
    assert mAuthorsRepositoryProvider != null;
    this.mAuthorsRepositoryProvider = mAuthorsRepositoryProvider;
  }

  public static MembersInjector<PostFragment> create(
      Provider<PostsRepository> mPostsRepositoryProvider,
      Provider<AuthorsRepository> mAuthorsRepositoryProvider) {  
      return new PostFragment_MembersInjector(mPostsRepositoryProvider, mAuthorsRepositoryProvider);
  }

  @Override
  public void injectMembers(PostFragment instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each get asks its provider anew, so whether fragments share a repository instance depends on
    // how that provider is set up.
    instance.mPostsRepository = mPostsRepositoryProvider.get();
    instance.mAuthorsRepository = mAuthorsRepositoryProvider.get();
  }

  public static void injectMPostsRepository(
      PostFragment instance, Provider<PostsRepository> mPostsRepositoryProvider) {
    instance.mPostsRepository = mPostsRepositoryProvider.get();
  }

  public static void injectMAuthorsRepository(
      PostFragment instance, Provider<AuthorsRepository> mAuthorsRepositoryProvider) {
    instance.mAuthorsRepository = mAuthorsRepositoryProvider.get();
  }
}
