/*
 * Reads and writes player settings as single keys in one SharedPreferences file named by prefName,
 * opened with MODE_MULTI_PROCESS. Each setter opens an editor and calls commit, which writes
 * synchronously, so the value is stored when the call returns. Each getter supplies its own
 * default for a key that was never written.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public class PlayerPreferences {
	/**
	 * Public and non-final, so changing it points every method here at a different preferences
	 * file.
	 */
	public static String prefName = "myDataKaraPro";


	public static void setMicGain(Context context, int value)
	{
		SharedPreferences preferences = context.getSharedPreferences(prefName, Context.MODE_MULTI_PROCESS);
		SharedPreferences.Editor getPrefs = preferences.edit();
		getPrefs.putInt("hzmic",   value);
		getPrefs.commit();
	}

	/**
	 * Returns 0 when no gain was ever stored under "hzmic".
	 */
	public static int getMicGain(Context context)
	{
		SharedPreferences prefs =  context.getSharedPreferences(prefName, Context.MODE_MULTI_PROCESS);
		return prefs.getInt("hzmic", 0);
	}


	public static void setMicDelay(Context context, int value)
	{
		SharedPreferences preferences = context.getSharedPreferences(prefName, Context.MODE_MULTI_PROCESS);
		SharedPreferences.Editor getPrefs = preferences.edit();
		getPrefs.putInt("Delayhzmic",   value);
		getPrefs.commit();
	}

	/**
	 * Returns 0 when no delay was ever stored under "Delayhzmic".
	 */
	public static int getMicDelay(Context context)
	{
		SharedPreferences prefs =  context.getSharedPreferences(prefName, Context.MODE_MULTI_PROCESS);
		return prefs.getInt("Delayhzmic", 0);
	}

	public static void setAutoPlaylist(Context context, boolean value)
	{
		SharedPreferences preferences = context.getSharedPreferences(prefName, Context.MODE_MULTI_PROCESS);
		SharedPreferences.Editor getPrefs = preferences.edit();
		getPrefs.putBoolean("AutoPlaylist",   value);
		getPrefs.commit();
	}

	/**
	 * Defaults to true, so the setting counts as on until false is stored.
	 */
	public static boolean isAutoPlaylist(Context context)
	{
		SharedPreferences prefs =  context.getSharedPreferences(prefName, Context.MODE_MULTI_PROCESS);
		return prefs.getBoolean("AutoPlaylist", true);
	}

	public static void setScoringEnabled(Context context, boolean value)
	{
		SharedPreferences preferences = context.getSharedPreferences(prefName, Context.MODE_MULTI_PROCESS);
		SharedPreferences.Editor getPrefs = preferences.edit();
		getPrefs.putBoolean("ChamDiem",   value);
		getPrefs.commit();
	}

	/**
	 * Defaults to true; the value lives under the key "ChamDiem".
	 */
	public static boolean isScoringEnabled(Context context)
	{
		SharedPreferences prefs =  context.getSharedPreferences(prefName, Context.MODE_MULTI_PROCESS);
		return prefs.getBoolean("ChamDiem", true);
	}

	/**
	 * Returns 0 when the "Videoquality" key is absent.
	 */
	public static int getVideoQuality(Context context)
	{
		SharedPreferences prefs =  context.getSharedPreferences(prefName, Context.MODE_MULTI_PROCESS);
		return prefs.getInt("Videoquality", 0);
	}
}
