/*
 * Builds each of the secondary screens with Robolectric and checks what it shows and which intents
 * its actions start. About is checked for its toolbar title, its text and its Up target. Contact
 * is checked for its one link, the colour contrast of its links and actions, and the review, email
 * and share intents. Settings is checked for its default preference values, and for the
 * AlarmManager schedule after the sync frequency or the notifications switch changes.
 */
package com.dalradex.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.TextView;

import com.dalradex.AppTest;
import com.dalradex.R;
import com.dalradex.utils.PrefUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;

/** About, Contact and Settings. */
public class ScreensTest extends AppTest {

    @Test
    public void aboutShowsItsTitleAndText() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals(app.getString(R.string.title_about),
                ((TextView) about.findViewById(R.id.logo_main_text)).getText().toString());
        List<String> texts = new ArrayList<>();
        // texts is filled from the About window's view tree and must contain the whole about
        // string as one entry, since List.contains compares whole strings.
        com.dalradex.Host.visibleTexts(about.getWindow().getDecorView(), texts);
        assertTrue(texts.contains(app.getString(R.string.about_text)));
        // Host.up gives the intent Up would start, and it must target the post list.
        assertEquals(BrowsePostsActivity.class.getName(), com.dalradex.Host.up(about).getComponent().getClassName());
    }

    /** The contrast ratio of two colours, as accessibility guidelines reckon it. */
    private static double contrast(int first, int second) {
        // Color.luminance is 0 for black and 1 for white; adding 0.05 keeps the ratio finite, so
        // black on white gives 1.05 / 0.05 = 21.
        double a = Color.luminance(first) + 0.05;
        double b = Color.luminance(second) + 0.05;
        return Math.max(a, b) / Math.min(a, b);
    }

    @Test
    public void contactLinksAndOffersAReviewAnEmailAndAShare() {
        ContactActivity contact = Robolectric.buildActivity(ContactActivity.class).setup().get();
        assertEquals(app.getString(R.string.title_contact),
                ((TextView) contact.findViewById(R.id.logo_main_text)).getText().toString());
        TextView social = contact.findViewById(R.id.contact_text_social);
        // Exactly one URLSpan must cover the social text; the cast also requires the text to be
        // Spanned, not plain.
        assertEquals(1, ((Spanned) social.getText()).getSpans(0, social.length(), URLSpan.class).length);
        // Links and actions read on the light background and stand apart from the body text.
        int background = ((ColorDrawable) contact.getWindow().getDecorView().getBackground()).getColor();
        TextView rate = contact.findViewById(R.id.contact_text_review);
        // The link colour is taken from the default state of the link colour list, and the review
        // text's current colour is checked the same way.
        for (int color : new int[]{social.getLinkTextColors().getDefaultColor(), rate.getCurrentTextColor()}) {
            // A ratio of 4.5 is the WCAG AA minimum for normal-size text.
            assertTrue(contrast(color, background) >= 4.5);
            // Each action colour must differ from the body text colour of the same view.
            assertNotEquals(social.getCurrentTextColor(), color);
        }
        assertEquals(BrowsePostsActivity.class.getName(), com.dalradex.Host.up(contact).getComponent().getClassName());

        contact.findViewById(R.id.contact_text_review).performClick();
        Intent review = shadowOf(contact).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, review.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.dalradex", review.getDataString());

        contact.findViewById(R.id.contact_text_email).performClick();
        assertEquals("mailto:contact@mail.example", shadowOf(contact).getNextStartedActivity().getDataString());

        contact.findViewById(R.id.contact_text_share).performClick();
        // Share goes through a chooser, so the ACTION_SEND intent is read from the chooser's
        // EXTRA_INTENT.
        Intent share = shadowOf(contact).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(app.getString(R.string.share_contact_content), share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aSettingsChangeReArmsOrCancelsTheAlarm() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // PreferenceFragment here is the framework one, so it is found through
        // getFragmentManager() by its container id.
        PreferenceFragment prefs = (PreferenceFragment) settings.getFragmentManager()
                .findFragmentById(R.id.settings_container);
        CheckBoxPreference notifications =
                (CheckBoxPreference) prefs.findPreference(PrefUtils.PREF_NOTIFICATIONS_ENABLED);
        ListPreference frequency = (ListPreference) prefs.findPreference(PrefUtils.PREF_SYNC_FREQUENCY);
        assertTrue(notifications.isChecked());
        // These are the default values: notifications on and frequency "3".
        assertEquals("3", frequency.getValue());
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

        // The time is taken before the change, so the trigger offset below can only come out
        // larger, never smaller.
        long before = System.currentTimeMillis();
        frequency.setValue("0");
        assertEquals(0, PrefUtils.getSyncFrequency(app));
        long at = alarms.peekNextScheduledAlarm().triggerAtTime - before;
        // Frequency 0 must schedule the next alarm 15 minutes ahead. The extra 60000 ms allow for
        // the time between before and the scheduling; for example, 900000 ms passes and 960000 ms
        // fails.
        assertTrue(at >= AlarmManager.INTERVAL_FIFTEEN_MINUTES && at < AlarmManager.INTERVAL_FIFTEEN_MINUTES + 60000);

        notifications.setChecked(false);
        // Turning notifications off must leave no alarm scheduled.
        assertNull(alarms.peekNextScheduledAlarm());

        notifications.setChecked(true);
        // Turning them back on must leave exactly one alarm, not one for each change.
        assertEquals(1, alarms.getScheduledAlarms().size());
    }
}
