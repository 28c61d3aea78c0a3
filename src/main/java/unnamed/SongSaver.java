/*
 * Adds a song to the history table, first emptying the whole table when it holds more than 200
 * rows; any database error is swallowed.
 */
package unnamed;

import android.content.Context;

public class SongSaver {
	public static void saveSong(Context context, Song song) {
		try {
			DatabaseHelper db = new DatabaseHelper(context, "databaseApplication.sqlite");
			db.prepareDatabase();
			if (db.getHistoryCount() > 200)
				db.clearHistory();
			db.addHistory(song);
		} catch (Exception e) {}
	}
}
