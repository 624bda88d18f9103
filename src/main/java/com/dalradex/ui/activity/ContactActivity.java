/*
 * Builds the contact screen in a single onCreate pass: it loads the layout, titles the toolbar and
 * shows an up arrow, makes five text blocks respond to embedded links, and wires three tappable
 * views to open a store page, compose a mail, or share text through a chooser. setContentView must
 * run first because every later findViewById reads from that layout.
 */
package com.dalradex.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.dalradex.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the 'About/contact details' screen
 */
public class ContactActivity extends BaseActivity {

    private static final String REVIEW_URL = "https://play.google.com/store/apps/details?id=com.dalradex";
    private static final String EMAIL_URL = "contact@mail.example";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);

        TextView tv;

        if (mToolbar != null) {
            final ActionBar ab = getSupportActionBar();
            if (ab != null) {
                ab.setTitle(getString(R.string.title_contact));
                // setDisplayOptions(0, DISPLAY_SHOW_TITLE) clears only the title flag, so the
                // action bar hides its own title and the toolbar's text view shows it instead.
                ab.setDisplayOptions(0, ActionBar.DISPLAY_SHOW_TITLE);
                ab.setDisplayHomeAsUpEnabled(true);
                ab.setDisplayShowHomeEnabled(true);

                // Set the title on the toolbar so it always shows (whether scrolled or not)
                tv = mToolbar.findViewById(R.id.logo_main_text);
                if (tv != null) {
                    tv.setText(getString(R.string.title_contact));

                    // Context.getColor(int) exists only from API 23 (M); older devices go through
                    // Resources.getColor, which takes no theme.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        tv.setTextColor(getColor(R.color.material_white));
                    } else {
                        tv.setTextColor(getResources().getColor(R.color.material_white));
                    }
                }
            }
        }

        List<TextView> textViews = new ArrayList<>();
        textViews.add(findViewById(R.id.contact_text_social));
        textViews.add(findViewById(R.id.contact_text_swanscast));
        textViews.add(findViewById(R.id.contact_text_news));
        textViews.add(findViewById(R.id.contact_text_feedback));
        textViews.add(findViewById(R.id.contact_text_enquiries));

        // LinkMovementMethod makes links inside these texts respond to taps; each id must exist in
        // activity_contact, since a null from findViewById would throw here.
        for (TextView tView : textViews) {
            tView.setMovementMethod(LinkMovementMethod.getInstance());
        }

        findViewById(R.id.contact_text_review).setOnClickListener(view -> {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(REVIEW_URL)));
        });

        findViewById(R.id.contact_text_email).setOnClickListener(view -> {
            // The mailto: scheme turns the stored address into a URI that mail apps can handle
            // through ACTION_VIEW.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("mailto:" + EMAIL_URL)));
        });

        findViewById(R.id.contact_text_share).setOnClickListener(view -> {
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_contact_subject));
            sharingIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_contact_content));
            // createChooser shows a picker titled with the subject string instead of going
            // straight to a default share target.
            startActivity(Intent.createChooser(sharingIntent, getString(R.string.share_contact_subject)));
        });
    }
}
