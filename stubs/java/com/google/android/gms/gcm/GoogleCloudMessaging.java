// Stand-in for Google Play services' GoogleCloudMessaging: Google's messaging service is not
// rebuilt here. register() hands out a new local registration id; no message ever arrives
// through it (PushNotificationReciver gets its intents from whoever broadcasts them).
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {

	public static GoogleCloudMessaging getInstance(Context context) {
		return new GoogleCloudMessaging();
	}

	public String register(String... senderIds) throws IOException {
		if (senderIds.length == 0) {
			throw new IOException("no sender id");
		}
		return "stub-" + UUID.randomUUID();
	}
}
