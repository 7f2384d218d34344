package com.qualazo.cocktailmaster;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import java.io.File;
import java.util.Calendar;

public class MyNotificationManager {

	static File appDir = new File(Environment.getExternalStorageDirectory(), "CocktailMaster");
	static File notificationMessageFile = new File(appDir, "InAppMessages.txt");
	static NotificationManager mNotificationManager;

	public static void showNotification(Context context, String title, String text, String hash, boolean appIcon, String url)
	{
		// show notifications if settings parameter show_notifications is true  (in shared preferences)
		if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("show_notifications", true)  && !HashUtil.isHashExist(notificationMessageFile, hash))
		{
			// default sound, vibration and lights
			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)          
					.setContentTitle(title)
					.setContentText(text)
					.setAutoCancel(true)
					.setDefaults(Notification.DEFAULT_ALL);

			if (appIcon)
			{
				mBuilder.setSmallIcon(R.drawable.cameta_icon);
			}
			else
			{
				mBuilder.setSmallIcon(R.drawable.logo_notification);
			}

			int notificationId = (int) Calendar.getInstance().getTimeInMillis();

			Intent resultIntent;
			if (url != null && !url.isEmpty())
			{
				resultIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			}
			else
			{
				resultIntent = new Intent(context, MainActivity.class);
				// special field that we will get in MainActivity and save to the "in app message" file
				resultIntent.putExtra("SaveNotificationHash", hash);
				// unique id for this notification got using Calendar
				resultIntent.putExtra("NotificationId", notificationId);
				resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			}

			TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
			stackBuilder.addNextIntent(resultIntent);

			PendingIntent resultPendingIntent =
					stackBuilder.getPendingIntent(
							// its own request code, so a later notification keeps this one's extras
							notificationId,
							PendingIntent.FLAG_UPDATE_CURRENT
							);
			mBuilder.setContentIntent(resultPendingIntent);


			mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			// notificationId is a unique integer used to identify the
			// notification. For example, to cancel the notification, you can pass its ID
			// number to NotificationManager.cancel().
			mNotificationManager.notify(notificationId, mBuilder.build());
		}
	}

	public static void removeUploadingNotification(int notificationId)
	{
		mNotificationManager.cancel(notificationId);
	}

}
