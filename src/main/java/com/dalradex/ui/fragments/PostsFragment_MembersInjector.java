/*
 * Fills the repository field of a PostsFragment from a Provider, calling get() once for each
 * injection. injectMembers rejects a null fragment with a NullPointerException, while the static
 * injectMPostsRepository sets the field the same way without that check.
 */
package com.dalradex.ui.fragments;

import com.dalradex.data.repository.PostsRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PostsFragment_MembersInjector implements MembersInjector<PostsFragment> {
  private final Provider<PostsRepository> mPostsRepositoryProvider;

  public PostsFragment_MembersInjector(Provider<PostsRepository> mPostsRepositoryProvider) {
    // This check runs only when Java assertions are enabled.
    assert mPostsRepositoryProvider != null;
    this.mPostsRepositoryProvider = mPostsRepositoryProvider;
  }

  public static MembersInjector<PostsFragment> create(
      Provider<PostsRepository> mPostsRepositoryProvider) {
    return new PostsFragment_MembersInjector(mPostsRepositoryProvider);
  }

  @Override
  public void injectMembers(PostsFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mPostsRepository = mPostsRepositoryProvider.get();
  }

  public static void injectMPostsRepository(
      PostsFragment instance, Provider<PostsRepository> mPostsRepositoryProvider) {
    instance.mPostsRepository = mPostsRepositoryProvider.get();
  }
}
