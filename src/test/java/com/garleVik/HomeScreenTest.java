/*
 * Drives the home screen under Robolectric: first start, the history list, keyword and voice
 * search, and their error toasts. Results are read through the song list's adapter. Results that
 * come later are checked through AppRun.await rather than asserted at once.
 */
package com.garleVik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.speech.RecognizerIntent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import unnamed.AppConfig;
import unnamed.DatabaseHelper;
import unnamed.Song;
import unnamed.SongSaver;

public class HomeScreenTest extends AppTest {

    /**
     * Collects the adapter's titles in order; a list with no adapter yet gives an empty list.
     */
    static ArrayList<String> titles(ActivityHome home) {
        ListAdapter adapter = ((ListView) home.findViewById(R.id.lstDsBaiHat)).getAdapter();
        ArrayList<String> titles = new ArrayList<String>();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            titles.add(((Song) adapter.getItem(i)).getTitle());
        }
        return titles;
    }

    static boolean listed(final ActivityHome home, final String title) throws InterruptedException {
        // Passes the check to AppRun.await, so a search still running can finish before the title
        // is looked for.
        return AppRun.await(() -> titles(home).contains(title));
    }

    static void type(ActivityHome home, String keyword) {
        AutoCompleteTextView field = home.findViewById(R.id.autoCompleteTextView1);
        field.setText(keyword);
        // Only the key-down of Enter is sent, and that alone is enough to start the search.
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    static boolean toasted(int text) throws InterruptedException {
        // Only the latest toast's text is compared, so an older toast with the same text still
        // passes unless ShadowToast is reset first.
        String expected = RuntimeEnvironment.getApplication().getString(text);
        return AppRun.await(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void firstStartPostsTheNotificationAndSearchesMykara() throws Exception {
        ActivityHome home = AppRun.launchHome();
        NotificationManager manager = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        assertTrue(listed(home, "Mykara - Morning River Karaoke"));
        // The search made on first start fills the list with six rows.
        assertEquals(6, titles(home).size());
        assertTrue(home.findViewById(R.id.lstDsBaiHat).getHeight() > 0);
        assertTrue(((ViewGroup) home.findViewById(R.id.layoutAds)).getChildAt(0) instanceof AdView);
        assertEquals(View.INVISIBLE, home.findViewById(R.id.buttonAds).getVisibility());
    }

    @Test
    public void withHistoryTheHistoryIsListedNewestFirst() throws Exception {
        Activity context = AppRun.launchHome();
        // Saves two songs through the first launch, the newer one last; the second launch reads
        // the history back and lists it newest first.
        for (String title : new String[] {"Old song", "New song"}) {
            Song song = new Song();
            song.setLink(title);
            song.setTitle(title);
            SongSaver.saveSong(context, song);
        }
        ActivityHome home = AppRun.launchHome();
        assertEquals(Arrays.asList("New song", "Old song"), titles(home));
    }

    @Test
    public void keywordSearchListsMatchesAndSavesTheQueryAsASuggestion() throws Exception {
        ActivityHome home = AppRun.launchHome();
        // The suggestion is later expected as "love karaoke", without the question mark the
        // keyword was typed with.
        type(home, "love karaoke?");
        assertTrue(listed(home, "Love in Blue Karaoke"));
        assertEquals(5, titles(home).size());
        assertTrue(new DatabaseHelper(home, "databaseApplication.sqlite").getKeySearches().contains("love karaoke"));
        AutoCompleteTextView field = home.findViewById(R.id.autoCompleteTextView1);
        // The suggestion list has two entries at this point.
        assertTrue(AppRun.await(() -> field.getAdapter().getCount() == 2));

        home.findViewById(R.id.buttonSearch).performClick();
        ((TextView) home.findViewById(R.id.autoCompleteTextView1)).setText("summer sea");
        home.findViewById(R.id.buttonSearch).performClick();
        shadowOf((ListView) home.findViewById(R.id.lstDsBaiHat)).performItemClick(0);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(listed(home, "Summer Nights by the Sea Karaoke"));
        assertEquals(1, titles(home).size());
    }

    @Test
    public void emptyKeywordNoNetworkAndNoMatchEachGiveTheirToast() throws Exception {
        ActivityHome home = AppRun.launchHome();
        // A keyword that is only "karaoke" and spaces counts as empty and gives the empty-keyword
        // toast.
        type(home, "  karaoke ");
        assertTrue(toasted(R.string.str_keysearch_not_null));

        type(home, "zebra opera");
        // A search with no matches gives the not-found toast and leaves the list empty.
        assertTrue(toasted(R.string.str_not_found_items));
        assertEquals(0, titles(home).size());

        type(home, "jazz");
        assertTrue(listed(home, "Blue Moon Jazz Karaoke"));
        // Pointing the search at a missing path makes the request fail; OnlineSearchTask then
        // hands over an empty list, which gives the same not-found toast as a search without
        // matches.
        AppConfig.searchUrl = AppConfig.searchUrl.replace("/search", "/missing");
        // The reset stops the earlier not-found toast from passing the next check.
        ShadowToast.reset();
        type(home, "rock");
        assertTrue(toasted(R.string.str_not_found_items));
        assertEquals(0, titles(home).size());

        ConnectivityManager manager = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the search gives the no-internet toast instead.
        shadowOf(manager).setActiveNetworkInfo(null);
        type(home, "love");
        assertTrue(toasted(R.string.str_internet));
    }

    @Test
    public void voiceSearchSearchesTheFirstResultAndAFailureToasts() throws Exception {
        ActivityHome home = AppRun.launchHome();
        home.findViewById(R.id.buttonSearchVoice).performClick();
        // The voice button starts the speech recognizer for a result, which the test answers by
        // hand below.
        Intent asked = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.getAction());

        Intent heard = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
                new ArrayList<String>(Arrays.asList("jazz", "jam")));
        // Of the two phrases heard, only the first goes into the field and is searched.
        shadowOf(home).receiveResult(asked, Activity.RESULT_OK, heard);
        assertTrue(listed(home, "Blue Moon Jazz Karaoke"));
        assertEquals("jazz", ((TextView) home.findViewById(R.id.autoCompleteTextView1)).getText().toString());

        home.findViewById(R.id.buttonSearchVoice).performClick();
        // A cancelled recognition with no data gives the failure toast.
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertTrue(toasted(R.string.str_speak_to_text_faild));
    }
}
