/*
 * Checks the per-song option buttons on the home list and the folder views that show their
 * results: favourites, history, the shared playlist and recordings. Each test searches or opens a
 * folder from a new home screen, taps an option on a row by index, then reads toasts, row titles,
 * started intents and the files left on disk. Recording files are written straight into Kara2017
 * subfolders before the folder is opened.
 */
package com.garleVik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

import multimediasol.app.microphone.MainActivity;
import unnamed.AppConfig;

public class SongOptionsTest extends AppTest {

    /**
     * Launches home, types the keyword and asserts the title is listed, then returns home for
     * option taps.
     */
    private static ActivityHome searched(String keyword, String title) throws Exception {
        ActivityHome home = AppRun.launchHome();
        HomeScreenTest.type(home, keyword);
        assertTrue(HomeScreenTest.listed(home, title));
        return home;
    }

    @Test
    public void aFavouriteIsListedInTheFolderUntilRemovedThere() throws Exception {
        ActivityHome home = searched("jazz", "Blue Moon Jazz Karaoke");
        // The first favourite tap adds the song; a repeat on the same row toasts that it is
        // already a favourite.
        tapOption(home, 0, R.id.button_favorite);
        assertTrue(HomeScreenTest.toasted(R.string.str_add_favorite_done));
        tapOption(home, 0, R.id.button_favorite);
        assertTrue(HomeScreenTest.toasted(R.string.str_add_favorite_available));

        home.findViewById(R.id.buttonFolderFavorite).performClick();
        assertEquals(Arrays.asList("Blue Moon Jazz Karaoke"), HomeScreenTest.titles(home));
        // Inside the favourite folder the same button removes the song, which empties the list and
        // shows tvNoData.
        tapOption(home, 0, R.id.button_favorite);
        assertEquals(0, HomeScreenTest.titles(home).size());
        assertEquals(View.VISIBLE, home.findViewById(R.id.tvNoData).getVisibility());
    }

    @Test
    public void aPlayedSongIsListedInHistory() throws Exception {
        ActivityHome home = searched("rock", "Thunder Road Rock Karaoke");
        tapOption(home, 0, R.id.button_play);
        // Play first opens MainActivity with type "0" in its intent, and that activity then starts
        // the player.
        MainActivity opener = (MainActivity) AppRun.start(home);
        assertEquals("0", opener.getIntent().getStringExtra("type"));
        AppRun.start(opener);
        shadowOf(Looper.getMainLooper()).idle();

        home.findViewById(R.id.buttonFolderHistory).performClick();
        // The played song must be the first history row.
        assertEquals(Arrays.asList("Thunder Road Rock Karaoke"), HomeScreenTest.titles(home).subList(0, 1));
    }

    @Test
    public void aSongAlreadyInThePlaylistIsRefused() throws Exception {
        ActivityHome home = searched("kids", "Little Star Karaoke for Kids");
        // Adding row 1 twice keeps a single playlist entry and toasts that it is already there.
        tapOption(home, 1, R.id.button_playList);
        tapOption(home, 1, R.id.button_playList);
        assertTrue(HomeScreenTest.toasted(R.string.str_event_playlist_available));
        assertEquals(1, AppConfig.playlist.size());
        assertEquals("Little Star Karaoke for Kids", AppConfig.playlist.get(0).getTitle());
    }

    /**
     * Writes size zero bytes to Kara2017/folder/name on external storage, creating the folders
     * first.
     */
    private static File write(String folder, String name, int size) throws IOException {
        File dir = new File(Environment.getExternalStorageDirectory(), "Kara2017/" + folder);
        dir.mkdirs();
        File file = new File(dir, name);
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[size]);
        out.close();
        return file;
    }

    @Test
    public void recordingsAreListedOpenInTheirViewerAndDelete() throws Exception {
        // Two 400-byte files go in rec and recvideo, plus a 20-byte wav in rec.
        File wav = write("rec", "b_song.wav", 400);
        File tiny = write("rec", "tiny.wav", 20);
        File mp4 = write("recvideo", "a_song.mp4", 400);
        ActivityHome home = AppRun.launchHome();
        home.findViewById(R.id.buttonFolderRec).performClick();
        // The listing covers both folders, mp4 before wav; the 20-byte file is deleted instead of
        // listed.
        assertEquals(Arrays.asList("a_song.mp4", "b_song.wav"), HomeScreenTest.titles(home));
        assertFalse(tiny.exists());

        tapOption(home, 0, R.id.button_play);
        Intent video = shadowOf(home).getNextStartedActivity();
        assertEquals("video/mp4", video.getType());
        assertEquals(mp4.getAbsolutePath(), video.getData().getPath());
        tapOption(home, 1, R.id.button_play);
        Intent audio = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, audio.getAction());
        assertEquals("audio/*", audio.getType());
        assertEquals(Uri.fromFile(wav), audio.getData());

        // On a recording row, the favourite button deletes the file and drops its row.
        tapOption(home, 1, R.id.button_favorite);
        assertFalse(wav.exists());
        assertEquals(Arrays.asList("a_song.mp4"), HomeScreenTest.titles(home));
    }

    @Test
    public void recordingsWithoutAReadableFolderShowNoData() throws Exception {
        ActivityHome home = AppRun.launchHome();
        // A plain file is created where the Kara2017 folder would be, so the recordings folder
        // can't be read and the list comes up empty with tvNoData showing.
        new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "Kara2017")).close();
        home.findViewById(R.id.buttonFolderRec).performClick();
        assertEquals(0, HomeScreenTest.titles(home).size());
        assertEquals(View.VISIBLE, home.findViewById(R.id.tvNoData).getVisibility());
    }
}
