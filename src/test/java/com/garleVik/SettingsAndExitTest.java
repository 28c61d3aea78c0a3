/*
 * Exercises the settings screen and the home screen's exit dialog. Settings rows are found by
 * integer view tags under the content root, and each row's second child shows its value. Tests
 * click rows, then check stored preferences, toasts, the intents started and visibility after the
 * looper is idled. Going offline is simulated by clearing the active network, after which rows
 * that open links toast instead of starting an activity.
 */
package com.garleVik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.Predicate;

import unnamed.DisplayMetrics2;
import unnamed.PlayerPreferences;

public class SettingsAndExitTest extends AppTest {
    /**
     * One back key-down event is reused for every back press passed to onKeyDown.
     */
    private static final KeyEvent BACK = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

    /**
     * Opens settings from home's setting button; each call builds a new screen from the stored
     * preferences.
     */
    private static ActivitySetting openSettings() {
        ActivityHome home = AppRun.launchHome();
        home.findViewById(R.id.setting).performClick();
        return (ActivitySetting) AppRun.start(home);
    }

    private static ViewGroup root(ActivitySetting settings) {
        // The settings layout is the single child of android.R.id.content, and every row lookup
        // starts there.
        return (ViewGroup) ((ViewGroup) settings.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static TextView option(ActivitySetting settings, int tag) {
        // findViewWithTag compares with equals, so the int is boxed and matches only Integer tags.
        // The value text is the row's child at index 1.
        return (TextView) ((ViewGroup) root(settings).findViewWithTag(tag)).getChildAt(1);
    }

    /**
     * Depth-first search for any TextView whose text passes the predicate. A TextView is tested
     * but not descended into, and any other non-group view yields false.
     */
    private static boolean shown(View view, Predicate<String> text) {
        if (view instanceof TextView) {
            return text.test(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shown(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    private static void offline(Context context) {
        // A null active network makes getActiveNetworkInfo return null, the offline case the
        // screens are expected to handle.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    @Test
    public void togglesPersistAndTheInfoRowsShowVersionAndPath() {
        ActivitySetting settings = openSettings();
        // The first row is a twelfth of DisplayMetrics2.width tall, by integer division: a width
        // of 720 gives 60.
        assertEquals(DisplayMetrics2.width / 12, root(settings).getChildAt(0).getLayoutParams().height);
        assertEquals("On", option(settings, 7).getText().toString());
        // Tag 7 toggles the auto playlist and tag 6 toggles scoring; both show On before the
        // clicks.
        root(settings).findViewWithTag(7).performClick();
        root(settings).findViewWithTag(6).performClick();
        assertFalse(PlayerPreferences.isAutoPlaylist(settings));
        assertFalse(PlayerPreferences.isScoringEnabled(settings));

        // Reopening settings shows the toggles were stored, not just redrawn.
        settings = openSettings();
        assertEquals("Off", option(settings, 7).getText().toString());
        assertEquals("Off", option(settings, 6).getText().toString());
        // An off value is drawn in the colour -59136.
        assertEquals(-59136, option(settings, 6).getCurrentTextColor());
        assertTrue(shown(root(settings), "Karaoke 1.0"::equals));
        assertTrue(shown(root(settings), text -> text.endsWith("/Kara2017")));
    }

    @Test
    public void feedbackNeedsSubjectAndBodyThenOffersTheMailChooserAndBackClosesTheFormFirst() {
        ActivitySetting settings = openSettings();
        // The feedback form is the root's last child, and tag 2 shows it.
        ViewGroup form = (ViewGroup) root(settings).getChildAt(root(settings).getChildCount() - 1);
        root(settings).findViewWithTag(2).performClick();
        assertEquals(View.VISIBLE, form.getVisibility());
        // The fields sit two levels into the form: child 3 is the subject, child 5 the body, and
        // tag 5 sends.
        ViewGroup fields = (ViewGroup) ((ViewGroup) form.getChildAt(0)).getChildAt(0);
        // An empty subject blocks sending with a toast.
        fields.findViewWithTag(5).performClick();
        assertEquals(settings.getString(R.string.str_null_data_subject), ShadowToast.getTextOfLatestToast());
        ((EditText) fields.getChildAt(3)).setText("Hello");
        fields.findViewWithTag(5).performClick();
        assertEquals(settings.getString(R.string.str_null_data_body), ShadowToast.getTextOfLatestToast());
        // An empty body also blocks sending, so nothing has been started yet.
        assertNull(shadowOf(settings).getNextStartedActivity());

        ((EditText) fields.getChildAt(5)).setText("Nice app");
        fields.findViewWithTag(5).performClick();
        // A complete form starts a chooser whose EXTRA_INTENT holds the email with its recipient
        // and the body text.
        Intent chooser = shadowOf(settings).getNextStartedActivity();
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("contact@mail.example", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Nice app", email.getStringExtra(Intent.EXTRA_TEXT));
        // The form hides after a delay, so a second of looper time runs before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, form.getVisibility());

        root(settings).findViewWithTag(2).performClick();
        // With the form open, the first back press only closes it after a delay; the second
        // finishes the activity.
        settings.onKeyDown(KeyEvent.KEYCODE_BACK, BACK);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, form.getVisibility());
        assertFalse(settings.isFinishing());
        settings.onKeyDown(KeyEvent.KEYCODE_BACK, BACK);
        assertTrue(settings.isFinishing());
    }

    @Test
    public void updateAndPolicyOpenTheirLinksOnlyOnline() {
        ActivitySetting settings = openSettings();
        // Tag 3 starts the app's market details URI, and tag 4 starts the terms page, each as the
        // intent's data.
        root(settings).findViewWithTag(3).performClick();
        assertEquals("market://details?id=com.garleVik", shadowOf(settings).getNextStartedActivity().getDataString());
        root(settings).findViewWithTag(4).performClick();
        assertEquals("https://www.site.example/terms", shadowOf(settings).getNextStartedActivity().getDataString());

        offline(settings);
        root(settings).findViewWithTag(4).performClick();
        // Offline, tag 4 toasts and starts nothing.
        assertEquals("No connect internet!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(settings).getNextStartedActivity());
    }

    @Test
    public void theExitDialogSharesClosesOrRatesOnline() {
        ActivityHome home = AppRun.launchHome();
        // The first back press on home shows the exit dialog. Its share button starts a chooser
        // whose wrapped text ends with the market details path.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, BACK);
        ShadowDialog.getLatestDialog().findViewById(R.id.button_share).performClick();
        Intent share = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.garleVik"));

        // The next back press is expected to finish home.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, BACK);
        assertTrue(home.isFinishing());

        home = AppRun.launchHome();
        // showExitConfirm is set before each of the following back presses so that home shows the
        // confirm dialog.
        unnamed.AppConfig.showExitConfirm = true;
        home.onKeyDown(KeyEvent.KEYCODE_BACK, BACK);
        // Online, No in the confirm dialog opens the market page.
        ShadowDialog.getLatestDialog().findViewById(R.id.button_no).performClick();
        assertEquals("market://details?id=com.garleVik", shadowOf(home).getNextStartedActivity().getDataString());

        unnamed.AppConfig.showExitConfirm = true;
        offline(home);
        home.onKeyDown(KeyEvent.KEYCODE_BACK, BACK);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Offline, No only dismisses the dialog and starts nothing.
        dialog.findViewById(R.id.button_no).performClick();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(home).getNextStartedActivity());

        unnamed.AppConfig.showExitConfirm = true;
        home.onKeyDown(KeyEvent.KEYCODE_BACK, BACK);
        // Yes finishes home.
        ShadowDialog.getLatestDialog().findViewById(R.id.button_yes).performClick();
        assertTrue(home.isFinishing());
    }
}
