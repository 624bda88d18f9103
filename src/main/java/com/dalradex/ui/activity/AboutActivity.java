/*
 * Shows the about screen: after inflating its layout, it sets the action bar title, enables the up
 * arrow, hides the stock title, and writes the same title in white into a custom text view inside
 * the inherited toolbar.
 */
package com.dalradex.ui.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.widget.TextView;

import com.dalradex.R;

public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        // Setup the action bar
        if (mToolbar != null) {
            ActionBar ab = getSupportActionBar();
            if (ab != null) {
                ab.setTitle(getString(R.string.title_about));
                // Clearing only the show-title bit hides the stock title, so the custom text view
                // below is the title users see.
                ab.setDisplayOptions(0, ActionBar.DISPLAY_SHOW_TITLE);
                ab.setDisplayHomeAsUpEnabled(true);
                ab.setDisplayShowHomeEnabled(true);

                // Use a custom Title instead of the default one
                TextView tv = mToolbar.findViewById(R.id.logo_main_text);
                if (tv != null) {
                    tv.setText(getString(R.string.title_about));
                    // Context.getColor exists from API 23 (M), so older devices use the Resources
                    // lookup instead.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        tv.setTextColor(getColor(R.color.material_white));
                    } else {
                        //noinspection deprecation
                        tv.setTextColor(getResources().getColor(R.color.material_white));
                    }
                }
            }
        }

    }

}
