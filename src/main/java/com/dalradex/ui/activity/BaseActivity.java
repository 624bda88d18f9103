package com.dalradex.ui.activity;

import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.dalradex.R;

/**
 * Binds the screen's views when its content view is set, and sets its toolbar, if the layout has
 * one, as the action bar.
 */
public abstract class BaseActivity extends AppCompatActivity {

    // Shared by every screen, as SplashActivity's tracker is.
    private static Tracker sTracker;

    @Nullable
    @BindView(R.id.toolbar)
    protected Toolbar mToolbar;

    private Unbinder mUnbinder;

    private Toast mToast;

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        mUnbinder = ButterKnife.bind(this);
        if (mToolbar != null) {
            setSupportActionBar(mToolbar);
        }
    }

    @Override
    protected void onDestroy() {
        if (mUnbinder != null) {
            mUnbinder.unbind();
        }
        super.onDestroy();
    }

    @Nullable
    public Toolbar getToolbar() {
        return mToolbar;
    }

    /**
     * The app's analytics tracker; null without Google Play services, as SplashActivity skips
     * tracking then.
     */
    public synchronized Tracker getDefaultTracker() {
        if (sTracker == null && GoogleApiAvailability.getInstance()
                .isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS) {
            sTracker = GoogleAnalytics.getInstance(getApplicationContext())
                    .newTracker(R.xml.global_tracker);
        }
        return sTracker;
    }

    protected void showToast(String msg) {
        showToast(msg, Toast.LENGTH_SHORT);
    }

    protected void showLongToast(String msg) {
        showToast(msg, Toast.LENGTH_LONG);
    }

    private void showToast(String msg, int duration) {
        // Cancelling the previous toast stops messages from queueing one after another.
        if (mToast != null) {
            mToast.cancel();
        }
        mToast = Toast.makeText(this, msg, duration);
        mToast.show();
    }
}
