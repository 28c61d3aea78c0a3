package unnamed;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Wraps a prebuilt SQLite file shipped in assets. onCreate and onUpgrade are empty, so every table
 * comes from that asset file.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	// Database Name
	private String databaseName;
	// Database Version
	private static final int DATABASE_VERSION = 3;
	// The Android's default system path of your application database.
	private static String databasePath;
	SQLiteDatabase database;
	// Context
	Context context;

	@SuppressLint("SdCardPath")
	public DatabaseHelper(Context context, String databaseName) {
		// Raising DATABASE_VERSION only runs the empty onUpgrade. It never changes the tables of
		// an already-copied file.
		super(context, databaseName, null, DATABASE_VERSION);

		this.context = context;
		this.databaseName = databaseName;

		// databasePath is static, so each new instance overwrites it for all instances. It is the
		// folder SQLiteOpenHelper uses, so the copy and the open refer to the same file.
		databasePath = this.context.getDatabasePath(databaseName).getParent() + "/";
	}

	@Override
	public void close() {
		if (database != null) {
			database.close();
		}
		super.close();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Check if the database already exist to avoid re-copying the file each
	 * time you open the application.
	 * 
	 * @return true if it exists, false if it doesn't
	 */
	private boolean databaseExists() {
		// Any SQLException from opening is read as "file not there yet". A file that exists but
		// cannot be opened is therefore copied over.
		SQLiteDatabase tempDatabase = null;
		try {
			String myPath = databasePath + this.databaseName;
			tempDatabase = SQLiteDatabase.openDatabase(myPath, null,
					SQLiteDatabase.OPEN_READONLY);
		} catch (SQLException e) {
			// database don't exist yet.
		}
		if (tempDatabase != null) {
			tempDatabase.close();
		}
		return tempDatabase != null;
	}

	/**
	 * Copies your database from your local assets-folder to the just created
	 * empty database in the system folder, from where it can be accessed and
	 * handled. This is done by transferring byte stream.
	 */
	private void copyDatabaseFromAssets() throws IOException {
		InputStream mInput = context.getAssets().open(this.databaseName);

		String myOutput = databasePath + this.databaseName;
		OutputStream mOutput = new FileOutputStream(myOutput);
		byte[] buffer = new byte[1024];
		int length;
		while ((length = mInput.read(buffer)) > 0) {
			mOutput.write(buffer, 0, length);
		}
		// Close the streams
		mOutput.flush();
		mOutput.close();
		mInput.close();
	}

	/**
	 * Copies the database from the assets if it doesn't exist yet.
	 */
	public void prepareDatabase() {
		if (!databaseExists()) {
			// Creates empty database in the system and rewrites it soon with
			// database in assets.
			SQLiteDatabase db = this.getReadableDatabase();
			try {
				copyDatabaseFromAssets();
			} catch (IOException e) {
				e.printStackTrace();
				// This throws an Error, not an Exception, so callers that catch Exception do not
				// stop it.
				throw new Error("Error copy database");
			} finally {
				// close the database
				db.close();
			}
		}
	}

	// GET DANH SACH KEY SEARCH
	public ArrayList<String> getKeySearches() {
		ArrayList<String> listKeySearch = new ArrayList<String>();

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(
				"SELECT * FROM " + "tb_key_search" + " ", null);

		if (cursor.moveToFirst()) {
			do {
				// Column 1 is taken as the search text, and column 0 is skipped. This depends on
				// the column order of the asset table.
				String keySearch = cursor.getString(1);
				listKeySearch.add(keySearch);
			} while (cursor.moveToNext());
		}

		cursor.close();
		// Closing here closes the helper's shared connection. The next get*Database call reopens
		// it.
		db.close();

		return listKeySearch;
	}

	// ADD KEY SEARCH
	public Boolean addKeySearch(String keySearch) {

		SQLiteDatabase db = this.getWritableDatabase();

		try {
			ContentValues values = new ContentValues();
			values.put("keysearch", keySearch);
			db.insert("tb_key_search", null, values);
			return true;
		} catch (Exception e) {
			return false;
		} finally {
			db.close();
		}
	}

	// CHECK YEU THICH
	public Boolean isFavorite(Song song) {
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(
				"SELECT * FROM tbfavorites where idKara=?",
				new String[] { String.valueOf(song.getId()) });

		Boolean result = false;

		// True as soon as any row matches. Duplicate favorites still give true.
		if (cursor.moveToFirst()) {
			do {
				result = true;
			} while (cursor.moveToNext());
		}

		cursor.close();
		db.close();

		return result;
	}

	// ADD YEU THICH
	public Boolean addFavorite(Song song) {
		SQLiteDatabase db = this.getWritableDatabase();

		try {
			ContentValues values = new ContentValues();

			values.put("idKara", song.getId());
			values.put("nameSong", song.getName());
			values.put("author", song.getAuthor());
			values.put("uploader", song.getUploader());
			// Stored as text holding epoch milliseconds, e.g. "1700000000000".
			values.put("created", System.currentTimeMillis() + "");

			db.insert("tbfavorites", null, values);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	// GET DANH SACH BAI HAT DA HAT
	public ArrayList<Song> getHistory() {
		ArrayList<Song> listSong = new ArrayList<Song>();

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery("SELECT * FROM history", null);

		// Walks the cursor backwards, so the list is the reverse of the query's row order. With no
		// ORDER BY, that is last-inserted first only while rows come back in insertion order.
		if (cursor.moveToLast()) {
			do {
				Song song = new Song();
				// Indices 1 to 4 are read as idKara, namesong, author, category. addHistory writes
				// the uploader into category, so setUploader gets it back.
				song.setId(cursor.getString(1));
				song.setName(cursor.getString(2));
				song.setAuthor(cursor.getString(3));
				song.setUploader(cursor.getString(4));

				listSong.add(song);
			} while (cursor.moveToPrevious());
		}

		cursor.close();
		db.close();

		return listSong;
	}

	// COUNT HISTORY
	public int getHistoryCount() {
		String countQuery = "SELECT  id FROM history";
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(countQuery, null);

		// The count is the number of rows in the cursor. The database is left open here.
		int count = cursor.getCount();
		cursor.close();

		return count;
	}

	// ADD history
	public Boolean addHistory(Song song) {
		SQLiteDatabase db = this.getWritableDatabase();

		try {
			ContentValues values = new ContentValues();
			values.put("idKara", song.getId());
			values.put("namesong", song.getName());
			values.put("author", song.getAuthor());
			values.put("category", song.getUploader());
			// "other" receives the song id a second time.
			values.put("other", song.getId());
			values.put("datecreate", System.currentTimeMillis() + "");

			db.insert("history", null, values);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	// CLEAN HISTORY
	public Boolean clearHistory() {
		SQLiteDatabase db = this.getWritableDatabase();
		// xoa bang history
		return db.delete("history", "1", null) > 0;
	}

	// Remove yeu thich
	public Boolean removeFavorite(Song song) {
		SQLiteDatabase db = this.getWritableDatabase();
		// xoa yeu thich
		return db.delete("tbfavorites", "idKara=?", new String[] { String.valueOf(song.getId()) }) > 0;
	}

	
	// GET DANH SACH YEU THICH
	public ArrayList<Song> getFavorites() {
		ArrayList<Song> listSong = new ArrayList<Song>();

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery("SELECT * FROM tbfavorites", null);

		if (cursor.moveToFirst()) {
			do {

				Song song = new Song();
				// Indices 1 to 4 are read as the columns addFavorite writes: idKara, nameSong,
				// author, uploader.
				song.setId(cursor.getString(1));
				song.setName(cursor.getString(2));
				song.setAuthor(cursor.getString(3));
				song.setUploader(cursor.getString(4));
				listSong.add(song);

			} while (cursor.moveToNext());
		}

		cursor.close();
		db.close();

		return listSong;
	}
}
