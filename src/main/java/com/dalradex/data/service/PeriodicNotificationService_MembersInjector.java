/*
 * Fills the service's two injected fields, the posts repository and the notification alarm, from
 * the providers it holds. injectMembers sets both fields in one call. The two static methods each
 * set one field from a provider passed in.
 */
package com.dalradex.data.service;

import com.dalradex.data.repository.PostsRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PeriodicNotificationService_MembersInjector
    implements MembersInjector<PeriodicNotificationService> {
  private final Provider<PostsRepository> mPostsRepositoryProvider;

  private final Provider<PeriodicNotificationAlarm> mPeriodicNotificationAlarmProvider;

  public PeriodicNotificationService_MembersInjector(
      Provider<PostsRepository> mPostsRepositoryProvider,
      Provider<PeriodicNotificationAlarm> mPeriodicNotificationAlarmProvider) {
    // These asserts only check when assertions are enabled. Otherwise a null provider is stored
    // and fails at the first get().
    assert mPostsRepositoryProvider != null;
    this.mPostsRepositoryProvider = mPostsRepositoryProvider;
    assert mPeriodicNotificationAlarmProvider != null;
    this.mPeriodicNotificationAlarmProvider = mPeriodicNotificationAlarmProvider;
  }

  public static MembersInjector<PeriodicNotificationService> create(
      Provider<PostsRepository> mPostsRepositoryProvider,
      Provider<PeriodicNotificationAlarm> mPeriodicNotificationAlarmProvider) {
    return new PeriodicNotificationService_MembersInjector(
        mPostsRepositoryProvider, mPeriodicNotificationAlarmProvider);
  }

  @Override
  public void injectMembers(PeriodicNotificationService instance) {
    // A null instance is rejected before any provider is read.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Both providers are queried on every call. Whether a fresh or shared object comes back
    // depends on the provider's binding.
    instance.mPostsRepository = this.mPostsRepositoryProvider.get();
    instance.mPeriodicNotificationAlarm = this.mPeriodicNotificationAlarmProvider.get();
  }

  public static void injectMPostsRepository(
      PeriodicNotificationService instance, Provider<PostsRepository> mPostsRepositoryProvider) {
    // Sets only the repository field and does no null check on the instance.
    instance.mPostsRepository = mPostsRepositoryProvider.get();
  }

  public static void injectMPeriodicNotificationAlarm(
      PeriodicNotificationService instance,
      Provider<PeriodicNotificationAlarm> mPeriodicNotificationAlarmProvider) {
    // Sets only the alarm field and does no null check on the instance.
    instance.mPeriodicNotificationAlarm = mPeriodicNotificationAlarmProvider.get();
  }
}
