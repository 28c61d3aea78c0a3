/*
 * Drives the video player end to end: each test searches from the home screen, taps an option on
 * the first result, and follows the started activities to the player. It then checks the layout,
 * the control dialog opened by the back key, the playlist handover, what happens at the end of a
 * video, and the recording files. Time moves only when the main looper is idled, and the end of a
 * video is reached by idling for the player view's VIDEO_MILLIS. Tests share the static AppConfig
 * playlist and recordMode, and the Kara2017/rec folder on external storage.
 */
package com.garleVik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garleVik.config.HorizontalListView;
import com.google.android.youtube.player.YouTubePlayerView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.time.Duration;
import java.util.Arrays;

import multimediasol.app.microphone.MainActivity;
import unnamed.AppConfig;
import unnamed.DatabaseHelper;
import unnamed.PlayerPreferences;
import unnamed.Song;

public class PlayerTest extends AppTest {

    /**
     * Types the keyword, asserts the title is listed and taps the given option button on row 0. It
     * then starts two activities in turn: the one home started, then the one that activity
     * started, which is cast to the player. The final idle lets work posted during setup run
     * before the caller asserts.
     */
    private static ActivityPlayerVideo play(String keyword, String title, int button) throws Exception {
        ActivityHome home = AppRun.launchHome();
        HomeScreenTest.type(home, keyword);
        assertTrue(HomeScreenTest.listed(home, title));
        tapOption(home, 0, button);
        ActivityPlayerVideo player = (ActivityPlayerVideo) AppRun.start(AppRun.start(home));
        shadowOf(Looper.getMainLooper()).idle();
        return player;
    }

    private static void endVideo() {
        // Moves the looper clock forward by the player view's video length so that work scheduled
        // for the end of the video runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(YouTubePlayerView.VIDEO_MILLIS));
    }

    private static Dialog controlDialog(ActivityPlayerVideo player) {
        // A back key-down on the player opens its control dialog, which is then fetched as the
        // most recently shown dialog.
        player.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        return ShadowDialog.getLatestDialog();
    }

    /** The control dialog hands its list updates over from threads that end once that is done. */
    private static void assertListThreadsEnd() throws InterruptedException {
        // Every live thread is scanned because the dialog's worker threads cannot be reached from
        // the dialog. Matching on the class name prefix also catches nested and anonymous thread
        // classes declared in ControlDialog, such as a name ending in $1.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getClass().getName().startsWith("unnamed.ControlDialog")) {
                // Waits up to five seconds for each thread, so a stuck thread fails the test
                // instead of hanging it.
                thread.join(5000);
                assertFalse(thread.isAlive());
            }
        }
    }

    private static void tapItem(HorizontalListView list, int position) {
        // The list is given a 1000 by 100 layout before a child is read, because an adapter-backed
        // list builds its child views during layout.
        list.layout(0, 0, 1000, 100);
        list.getChildAt(position).performClick();
    }

    /**
     * The echo screen's only content view toggles the microphone. With no headset, a click just
     * toasts the plug-in message and micEnabled stays false. Once a headset is reported, clicks
     * alternate micEnabled.
     */
    @Test
    public void echoTurnsOnAndOffWithHeadphonesOnly() throws Exception {
        ActivityHome home = AppRun.launchHome();
        home.findViewById(R.id.buttonFolderEcho).performClick();
        MainActivity echo = (MainActivity) AppRun.start(home);
        View button = ((ViewGroup) echo.findViewById(android.R.id.content)).getChildAt(0);
        button.performClick();
        assertTrue(HomeScreenTest.toasted(R.string.tv_headphoneplugin_message));
        assertFalse(MainActivity.micEnabled);

        // State 1 in ACTION_HEADSET_PLUG reports a plugged headset; idling delivers the broadcast
        // before the next click.
        echo.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        shadowOf(Looper.getMainLooper()).idle();
        button.performClick();
        assertTrue(MainActivity.micEnabled);
        button.performClick();
        assertFalse(MainActivity.micEnabled);
    }

    @Test
    public void theLayoutFollowsFullscreenAndOrientation() throws Exception {
        ActivityPlayerVideo player = play("bolero", "Bolero Evening Karaoke", R.id.button_play);
        assertEquals(View.VISIBLE, player.findViewById(R.id.root).getVisibility());
        View others = player.findViewById(R.id.other_views);
        // Fullscreen hides other_views.
        player.onFullscreen(true);
        assertEquals(View.GONE, others.getVisibility());

        // The landscape qualifier is set before leaving fullscreen, so the player lays out for
        // landscape: views shown again and the layout horizontal.
        RuntimeEnvironment.setQualifiers("+land");
        player.onFullscreen(false);
        assertEquals(View.VISIBLE, others.getVisibility());
        assertEquals(LinearLayout.HORIZONTAL, ((LinearLayout) player.findViewById(R.id.layout)).getOrientation());
    }

    @Test
    public void theControlDialogSearchesAddsToThePlaylistAndPlaysIt() throws Exception {
        ActivityPlayerVideo player = play("kids", "Happy Birthday Karaoke for Kids", R.id.button_play);
        Dialog control = controlDialog(player);
        ((AutoCompleteTextView) control.findViewById(R.id.autoCompleteTextView1)).setText("jazz");
        control.findViewById(R.id.buttonSearch).performClick();
        HorizontalListView list = control.findViewById(R.id.listData);
        // Search results arrive asynchronously, so the adapter is polled until both matches for
        // "jazz" are in.
        assertTrue(AppRun.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2));

        // Tapping the second result opens a song dialog, and its playlist button adds the song to
        // the shared AppConfig playlist.
        tapItem(list, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.button_playList).performClick();
        assertEquals("Coffee at Midnight Jazz Karaoke", AppConfig.playlist.get(0).getTitle());

        // A second back press reopens the control dialog, which is switched to the playlist view
        // in the same listData list.
        control = controlDialog(player);
        control.findViewById(R.id.buttonPlaylist).performClick();
        HorizontalListView playlist = control.findViewById(R.id.listData);
        shadowOf(Looper.getMainLooper()).idle();
        // Playing the only queued item removes it from the playlist and writes it to history. The
        // history check waits until the dialog's worker threads have ended.
        tapItem(playlist, 0);
        assertEquals(0, AppConfig.playlist.size());
        assertListThreadsEnd();
        // History is read through a new helper on the app's database file.
        Song played = new DatabaseHelper(player, "databaseApplication.sqlite").getHistory().get(0);
        assertEquals("Coffee at Midnight Jazz Karaoke", played.getName());

        // No headset was reported in this test, so the microphone button only toasts.
        control.findViewById(R.id.buttonmicro).performClick();
        assertTrue(HomeScreenTest.toasted(R.string.tv_headphoneplugin_message));
        control.findViewById(R.id.buttonExit).performClick();
        assertTrue(player.isFinishing());
    }

    @Test
    public void theEndPlaysTheNextPlaylistSongOrShowsTheScoreOnce() throws Exception {
        // Scoring is off, so the first end of video plays the next queued song instead of showing
        // a score.
        PlayerPreferences.setScoringEnabled(RuntimeEnvironment.getApplication(), false);
        Song next = new Song();
        next.setLink("kE5vBl00002");
        next.setTitle("Long Road Home Bolero Karaoke");
        // The queued song is the one the first end should pick up; its title fills the
        // str_next_play_list toast.
        AppConfig.playlist.add(next);
        ActivityPlayerVideo player = play("rock", "Thunder Road Rock Karaoke", R.id.button_play);
        endVideo();
        String toast = player.getString(R.string.str_next_play_list, "Long Road Home Bolero Karaoke");
        // The toast comes after asynchronous work, so it is polled for.
        assertTrue(AppRun.await(() -> toast.equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(0, AppConfig.playlist.size());

        // With scoring on and the playlist now empty, the second end shows the score dialog.
        PlayerPreferences.setScoringEnabled(player, true);
        endVideo();
        Dialog score = ShadowDialog.getLatestDialog();
        // The point text must parse as an integer from 80 to 99.
        int points = Integer.parseInt(((TextView) score.findViewById(R.id.tv_point)).getText().toString());
        assertTrue(points >= 80 && points < 100);
    }

    private static File[] recordings() {
        // listFiles returns null when the folder is missing or not a directory. That case becomes
        // an empty array, so a count works either way.
        File[] files = new File(Environment.getExternalStorageDirectory(), "Kara2017/rec").listFiles();
        return files == null ? new File[0] : files;
    }

    @Test
    public void recordModeRecordsAWavThatSaveKeepsAndNotSaveDeletes() throws Exception {
        ActivityPlayerVideo player = play("dance", "Dance Until Dawn Karaoke Remix", R.id.button_recode_nomal);
        assertTrue(AppConfig.recordMode);
        // Record mode creates the WAV file as soon as the player opens.
        assertEquals(1, recordings().length);
        // A second of looper time passes, then the video-start callback is fired by hand. The
        // count must stay at one, so starting the video adds no second file.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        player.new PlayerStateListener().onVideoStarted();
        assertEquals(1, recordings().length);
        File wav = recordings()[0];
        // The name is Rec_nomal_ followed by the title with spaces as underscores and a suffix.
        assertTrue(wav.getName().startsWith("Rec_nomal_Dance_Until_Dawn_Karaoke_Remix_"));
        // Yes in the control dialog keeps the recording and finishes the player.
        controlDialog(player).findViewById(R.id.button_yes).performClick();
        assertTrue(player.isFinishing());
        // The file is read only after the player is paused, stopped and destroyed through its
        // stored controller, so its teardown has run.
        AppRun.destroy(player);
        // A WAV file opens with a RIFF header: bytes 0 to 3 are "RIFF", 4 to 7 the chunk size, and
        // 8 to 11 "WAVE".
        byte[] header = new byte[12];
        FileInputStream in = new FileInputStream(wav);
        in.read(header);
        in.close();
        assertEquals("RIFF", new String(header, 0, 4));
        assertEquals("WAVE", new String(header, 8, 4));

        player = play("party", "Saturday Party Karaoke Remix", R.id.button_recode_nomal);
        // The second session adds its own file beside the kept one.
        assertEquals(2, recordings().length);
        controlDialog(player).findViewById(R.id.button_no).performClick();
        assertTrue(player.isFinishing());
        AppRun.destroy(player);
        // After No, the folder again holds only the first file, so the second recording was
        // deleted.
        assertEquals(Arrays.asList(wav), Arrays.asList(recordings()));
    }
}
