/*
 * Settings screen that hosts a preference fragment and listens to preference changes for as long
 * as it exists. The listener is registered at the end of onCreate and removed in onDestroy, and
 * between those two points any change to the two watched keys restarts the injected alarm.
 */
package com.dalradex.ui.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceFragment;

import com.dalradex.DalraDexApp;
import com.dalradex.R;
import com.dalradex.data.service.PeriodicNotificationAlarm;
import com.dalradex.utils.PrefUtils;

import javax.inject.Inject;

/**
 * Notification and sync settings. A change to notifications or to the frequency re-arms the
 * periodic alarm, which is scheduled only while notifications are on.
 */
public class SettingsActivity extends BaseActivity
        implements SharedPreferences.OnSharedPreferenceChangeListener {

    @Inject
    PeriodicNotificationAlarm mPeriodicNotificationAlarm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection comes first, so the alarm field is set before the listener can receive any
        // change.
        DalraDexApp.getComponent(getApplicationContext()).inject(this);
        // BaseActivity.setContentView binds the toolbar and sets it as the action bar. The next
        // line depends on this layout having R.id.toolbar; without it, getSupportActionBar returns
        // null.
        setContentView(R.layout.activity_settings);
        getSupportActionBar().setTitle(getString(R.string.title_settings));

        // After a recreation the fragment manager restores the existing fragment, so a new one is
        // made only on first launch.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(R.id.settings_container, new SettingsFragment())
                    .commit();
        }
        // Registered only after the fragment is set up, and kept until onDestroy, not just while
        // the screen is visible.
        PrefUtils.registerOnSharedPreferenceChangeListener(this, this);
    }

    @Override
    protected void onDestroy() {
        // Removed before super.onDestroy, so no change reaches a destroyed screen.
        PrefUtils.unregisterOnSharedPreferenceChangeListener(this, this);
        super.onDestroy();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Any other key is ignored, and both of these keys lead to the same start() call.
        if (PrefUtils.PREF_NOTIFICATIONS_ENABLED.equals(key)
                || PrefUtils.PREF_SYNC_FREQUENCY.equals(key)) {
            mPeriodicNotificationAlarm.start();
        }
    }

    public static class SettingsFragment extends PreferenceFragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.preferences);
        }
    }
}
