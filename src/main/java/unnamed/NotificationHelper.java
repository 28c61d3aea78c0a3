/*
 * Posts the notification with the app name as its title and the given small icon; tapping it opens
 * the home screen through a pending intent.
 */
package unnamed;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.garleVik.ActivityHome;
import com.garleVik.R;

/**
 * Posts the app's notification, which opens the home screen.
 */
public class NotificationHelper {
	public void show(Activity activity, int icon) {
		Intent intent = new Intent(activity, ActivityHome.class);
		// UPDATE_CURRENT reuses an existing pending intent with the current extras, and IMMUTABLE
		// keeps others from filling in the intent.
		PendingIntent pendingIntent = PendingIntent.getActivity(activity, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		Notification notification = new Notification.Builder(activity)
				.setSmallIcon(icon)
				.setContentTitle(activity.getString(R.string.app_name))
				.setContentIntent(pendingIntent)
				.build();
		NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		// Because the id is always 1, a repeated call replaces the earlier notification instead of
		// adding another.
		manager.notify(1, notification);
	}
}
