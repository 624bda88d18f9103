/*
 * Sets up app-wide services when the process starts and exposes the resulting component to
 * anything holding a Context.
 */
package com.dalradex;

import android.app.Application;
import android.content.Context;

import com.squareup.leakcanary.LeakCanary;
import com.dalradex.data.DataModule;
import com.dalradex.data.api.ApiModule;
import com.dalradex.data.service.ServiceModule;

import timber.log.Timber;

public class DalraDexApp extends Application {

  private DalraDexComponent component;

  @Override
  public void onCreate() {
    super.onCreate();

    // LeakCanary runs its analysis in a separate process of the same app, and setup is skipped
    // there, so that process gets no component and no Timber tree.
    if(!LeakCanary.isInAnalyzerProcess(this)){
      LeakCanary.install(this);
      // ServiceModule takes the application context rather than this; the DataModule and ApiModule
      // passed here are what build would create by default anyway.
      component = DaggerDalraDexComponent.builder()
              .dalraDexModule(new DalraDexModule(this))
              .dataModule(new DataModule())
              .apiModule(new ApiModule())
              .serviceModule(new ServiceModule(getApplicationContext()))
              .build();

      Timber.plant(new Timber.DebugTree());
    }
  }

  /**
   * Assumes the application context is a DalraDexApp. Returns null if onCreate skipped
   * building the component.
   */
  public static DalraDexComponent getComponent(Context context) {
    return ((DalraDexApp) context.getApplicationContext()).component;
  }
}
