package com.dalradex;

import android.app.Application;

import dagger.Provides;

import javax.inject.Singleton;

@dagger.Module
public final class DalraDexModule {
  final DalraDexApp app;

  public DalraDexModule(DalraDexApp app) {
    this.app = app;
  }

  @Provides
  @Singleton
  DalraDexApp provideDalraDexApp() {
    return app;
  }

  /**
   * Returns the same object as provideDalraDexApp, so the Application and DalraDexApp
   * bindings are one instance.
   */
  @Provides
  @Singleton
  Application provideApplication(DalraDexApp app) {
    return app;
  }
}
