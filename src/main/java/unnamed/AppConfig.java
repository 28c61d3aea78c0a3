package unnamed;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.concurrent.Executor;

/**
 * Values shared by the screens.
 */
public class AppConfig {
	/** The home screen's first back asks before leaving. */
	public static boolean showExitConfirm = true;
	/** YouTube Data API keys: replace the placeholder with your own key. */
	public static String[] youtubeKeys = { "YOUR_YOUTUBE_API_KEY" };
	/** The address of the YouTube Data API search. */
	public static String searchUrl = "https://www.googleapis.com/youtube/v3/search";
	/** Set by the song options: the player records the singer. */
	public static boolean recordMode = false;
	public static ArrayList<Song> playlist = new ArrayList<Song>();
	public static Executor executor = AsyncTask.THREAD_POOL_EXECUTOR;
	/** Fonts in assets; TextStyler uses index 6. */
	public static String[] fonts = { "", "", "", "", "", "", "fonts/DejaVuSans.ttf" };
}
