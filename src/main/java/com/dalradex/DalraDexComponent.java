/*
 * Declares the app's singleton-scoped Dagger graph: which modules feed it, which Android-created
 * objects can have their members injected, and which bindings callers can fetch directly.
 * DaggerDalraDexComponent implements it, and DalraDexApp builds the one instance that callers
 * reach through getComponent.
 */
package com.dalradex;

import android.app.Application;

import com.google.gson.Gson;
import com.dalradex.data.DataModule;
import com.dalradex.data.api.ApiModule;
import com.dalradex.data.api.PostsApi;
import com.dalradex.data.provider.ProviderModule;
import com.dalradex.data.repository.RepositoryModule;
import com.dalradex.data.service.AutoStartReceiver;
import com.dalradex.data.service.PeriodicNotificationService;
import com.dalradex.data.service.ServiceModule;
import com.dalradex.data.sync.SyncModule;
import com.dalradex.data.sync.DalraDexSyncAdapter;
import com.dalradex.ui.activity.SettingsActivity;
import com.dalradex.ui.activity.SplashActivity;
import com.dalradex.ui.adapter.AdapterModule;
import com.dalradex.ui.adapter.PostsAdapter;
import com.dalradex.ui.fragments.PostFragment;
import com.dalradex.ui.fragments.PostsFragment;

import dagger.Component;

import javax.inject.Singleton;

import retrofit2.Retrofit;

@Singleton
@Component(
    modules = {DalraDexModule.class, DataModule.class, ApiModule.class,
        ProviderModule.class, RepositoryModule.class, SyncModule.class, AdapterModule.class, ServiceModule.class})
public interface DalraDexComponent {
  // The fragments, adapters, services, receivers and activities listed here are created outside
  // Dagger, so each must call its matching inject overload itself to receive its dependencies.
  void inject(PostsFragment fragment);

  void inject(PostFragment fragment);

  void inject(DalraDexSyncAdapter adapter);

  void inject(PostsAdapter adapter);

  void inject(AutoStartReceiver receiver);

  void inject(PeriodicNotificationService periodicNotificationService);

  void inject(SettingsActivity activity);

  void inject(SplashActivity activity);

  // Provision methods return the scoped instances directly, for code that does not go through
  // inject.
  Retrofit retrofit();

  PostsApi postsApi();

  Application application();

  Gson gson();
}
