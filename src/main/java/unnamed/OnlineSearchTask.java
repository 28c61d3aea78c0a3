/*
 * Runs one YouTube Data API search off the main thread for at most 25 videos, turns each result
 * into a Song, and hands the list and its size to the listener on the main thread. The request,
 * the read and the parsing share one try block, so any failure, including a result that lacks a
 * required field, ends in an empty list.
 */
package unnamed;

import android.os.AsyncTask;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Searches videos through the YouTube Data API v3 and hands the songs found to the listener on the
 * main thread. A failed request hands an empty list.
 */
public class OnlineSearchTask extends AsyncTask<Void, Void, ArrayList<Song>> {
	private static final int MAX_RESULTS = 25;

	public interface SearchListener {
		void onSearchResult(int count, ArrayList<Song> songs);
	}

	private final SearchListener listener;
	private final String query;

	public OnlineSearchTask(SearchListener listener, String query) {
		this.listener = listener;
		this.query = query;
	}

	@Override
	protected ArrayList<Song> doInBackground(Void... params) {
		ArrayList<Song> songs = new ArrayList<Song>();
		try {
			// Example: the query "love karaoke" goes out as q=love+karaoke, since URLEncoder turns
			// spaces into '+'; only the first key in AppConfig.youtubeKeys is used.
			URL url = new URL(AppConfig.searchUrl + "?part=snippet&type=video&maxResults=" + MAX_RESULTS
					+ "&q=" + URLEncoder.encode(query, "UTF-8")
					+ "&key=" + URLEncoder.encode(AppConfig.youtubeKeys[0], "UTF-8"));
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int length;
			while ((length = in.read(buffer)) > 0) {
				body.write(buffer, 0, length);
			}
			in.close();
			connection.disconnect();

			JSONArray items = new JSONObject(body.toString("UTF-8")).getJSONArray("items");
			for (int i = 0; i < items.length(); i++) {
				JSONObject item = items.getJSONObject(i);
				JSONObject snippet = item.getJSONObject("snippet");
				// Song's fields are reused: the video id goes to id, the description to author,
				// and the default thumbnail's address to uploader, which the list adapter loads as
				// the image.
				Song song = new Song();
				song.setId(item.getJSONObject("id").getString("videoId"));
				song.setName(snippet.getString("title"));
				song.setAuthor(snippet.optString("description"));
				song.setUploader(snippet.getJSONObject("thumbnails").getJSONObject("default").getString("url"));
				songs.add(song);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Clearing drops any songs parsed before the failure, so the listener gets all results
			// or none.
			songs.clear();
		}
		return songs;
	}

	@Override
	protected void onPostExecute(ArrayList<Song> songs) {
		listener.onSearchResult(songs.size(), songs);
	}
}
