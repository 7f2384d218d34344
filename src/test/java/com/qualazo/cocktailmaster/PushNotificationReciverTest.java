/*
 * Calls PushNotificationReciver.onReceive directly with hand-built intents and inspects the shadow
 * NotificationManager. A message tagged "dcpktag" posts one notification. With appIcon "true" it
 * uses cameta_icon and opens MainActivity carrying the hash as "SaveNotificationHash". With
 * "false" it uses logo_notification and an ACTION_VIEW of the URL. A hash already saved through
 * HashUtil, or show_notifications set to false, posts nothing. A "dcpkServerChangeTag" message
 * stores its comma-separated URLs as the server list and posts no notification.
 */
package com.qualazo.cocktailmaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PushNotificationReciverTest {
	Context app = RuntimeEnvironment.getApplication();
	NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

	/**
	 * Builds a tagged message with a fixed title and text, plus the given hash, icon flag and URL;
	 * a null url gives a notification without a link.
	 */
	private void push(String hash, String appIcon, String url) {
		Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("dcpktag", "1").putExtra("title", "Happy hour")
				.putExtra("text", "Two for one").putExtra("hash", hash).putExtra("appIcon", appIcon).putExtra("URL", url);
		new PushNotificationReciver().onReceive(app, message);
	}

	private Intent opens(Notification notification) {
		// The intent saved in the notification's PendingIntent is what a tap on it would launch.
		return shadowOf(notification.contentIntent).getSavedIntent();
	}

	@Test
	public void aMessagePostsANotificationThatOpensTheAppOrItsUrl() {
		push("h1", "true", null);
		assertEquals(1, shadowOf(notifications).size());
		Notification home = shadowOf(notifications).getAllNotifications().get(0);
		assertEquals("Happy hour", shadowOf(home).getContentTitle().toString());
		assertEquals("Two for one", shadowOf(home).getContentText().toString());
		assertEquals(R.drawable.cameta_icon, home.icon);
		assertEquals(MainActivity.class.getName(), opens(home).getComponent().getClassName());
		assertEquals("h1", opens(home).getStringExtra("SaveNotificationHash"));

		// Clearing the shadow puts the second notification at index 0.
		notifications.cancelAll();
		push("h2", "false", "http://127.0.0.1/happy-hour");
		Notification link = shadowOf(notifications).getAllNotifications().get(0);
		assertEquals(R.drawable.logo_notification, link.icon);
		assertEquals(Intent.ACTION_VIEW, opens(link).getAction());
		assertEquals("http://127.0.0.1/happy-hour", opens(link).getDataString());
	}

	@Test
	public void noNotificationWhenTurnedOffOrItsHashIsStored() {
		// Stores "seen" in the notification file, so the push with that hash is dropped as already
		// shown.
		HashUtil.saveHash(MyNotificationManager.appDir, MyNotificationManager.notificationMessageFile, "seen");
		push("seen", "true", null);
		assertEquals(0, shadowOf(notifications).size());
		// The hash "new" is not stored, so only the switched-off setting explains the zero count
		// after it.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("show_notifications", false).commit();
		push("new", "true", null);
		assertEquals(0, shadowOf(notifications).size());
	}

	@Test
	public void aServerChangeMessageSavesTheServerList() {
		new PushNotificationReciver().onReceive(app, new Intent().putExtra("dcpkServerChangeTag", "1")
				.putExtra("serverUrlList", "http://127.0.0.1:1/api,http://127.0.0.1:2/api"));
		// The list is split at the comma, and its two URLs keep their order.
		assertEquals(Arrays.asList("http://127.0.0.1:1/api", "http://127.0.0.1:2/api"), ServerListFileManager.readServerListFile(app));
		assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
	}
}
