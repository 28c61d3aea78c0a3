/*
 * Runs the video recording screen with a stricter MediaRecorder shadow and checks its flow: the
 * screen-capture request at start, a refusal of it, the save dialog at the end of the video, and
 * the dialog on back. The shadow makes stop() throw unless start() ran first, so any path that
 * stops a recorder it never started fails the test.
 */
package com.garleVik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import com.google.android.youtube.player.YouTubePlayerView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import unnamed.AppConfig;

@Config(shadows = VideoRecordingTest.StrictMediaRecorder.class)
public class VideoRecordingTest extends AppTest {

    /** Throws where a device's MediaRecorder does: stop() on a recorder that never started. */
    @Implements(MediaRecorder.class)
    public static class StrictMediaRecorder extends ShadowMediaRecorder {
        /**
         * Set by start() and cleared by stop(); Robolectric gives each recorder its own shadow, so
         * the flag is per recorder.
         */
        private boolean started;

        @Implementation
        @Override
        protected void start() {
            // The base shadow's start runs first, and the flag is set only if it returns.
            super.start();
            started = true;
        }

        @Implementation
        @Override
        protected void stop() {
            if (!started) {
                throw new IllegalStateException("stop() before start()");
            }
            super.stop();
            // Cleared after stopping, so a second stop() in a row also throws.
            started = false;
        }
    }

    /**
     * Types "christmas", taps the record-video option on row 0, and follows the two started
     * activities to the recorder, then idles so setup work runs.
     */
    private static ActivityRecoderVideo recorder() throws Exception {
        ActivityHome home = AppRun.launchHome();
        HomeScreenTest.type(home, "christmas");
        assertTrue(HomeScreenTest.listed(home, "Silent Night Karaoke Christmas"));
        tapOption(home, 0, R.id.button_recode_videos);
        ActivityRecoderVideo recorder = (ActivityRecoderVideo) AppRun.start(AppRun.start(home));
        shadowOf(Looper.getMainLooper()).idle();
        return recorder;
    }

    @Test
    public void theCaptureIsAskedAtOnceARefusalToastsAndTheEndOffersToKeepTheMp4() throws Exception {
        ActivityRecoderVideo recorder = recorder();
        assertTrue(AppConfig.recordMode);
        // other_views has a laid-out height, so the recorder keeps the other views on screen.
        assertTrue(recorder.findViewById(R.id.other_views).getHeight() > 0);
        // The capture request is started for a result at once. Answering it with RESULT_CANCELED
        // and no data makes the screen toast the refusal.
        Intent capture = shadowOf(recorder).getNextStartedActivityForResult().intent;
        shadowOf(recorder).receiveResult(capture, Activity.RESULT_CANCELED, null);
        assertEquals("Screen Cast Permission Denied", ShadowToast.getTextOfLatestToast());
        // Idling for the video length brings the end of the video, which shows the save dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(YouTubePlayerView.VIDEO_MILLIS));
        ShadowDialog.getLatestDialog().findViewById(R.id.button_yes).performClick();
        assertTrue(recorder.isFinishing());
        // Keeping the file sends a media-scan broadcast, checked as the last one sent. Its path is
        // Kara2017/recvideo/Rec_videos_512_, the title with underscores, digits, then .mp4.
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent scan = broadcasts.get(broadcasts.size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertTrue(scan.getData().getPath().matches(".*/Kara2017/recvideo/Rec_videos_512_Silent_Night_Karaoke_Christmas_\\d+\\.mp4"));
    }

    @Test
    public void backAsksToSaveAndNotSaveLeaves() throws Exception {
        ActivityRecoderVideo recorder = recorder();
        // Back opens a dialog with the str_recoder_back_press message, and its No button finishes
        // the recorder without keeping a file.
        recorder.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(recorder.getString(R.string.str_recoder_back_press),
                ((TextView) dialog.findViewById(R.id.tv_mss)).getText().toString());
        dialog.findViewById(R.id.button_no).performClick();
        assertTrue(recorder.isFinishing());
    }
}
