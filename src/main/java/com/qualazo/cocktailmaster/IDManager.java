package com.qualazo.cocktailmaster;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * The client id that every server call sends: a random UUID made on first use and kept in the
 * app's private preferences.
 */
public class IDManager {
	private static final String PREFERENCE = "clientIdPreferences";
	private static final String CLIENT_ID = "clientId";

	public static synchronized String id(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
		String id = prefs.getString(CLIENT_ID, null);
		if (id == null) {
			id = UUID.randomUUID().toString();
			prefs.edit().putString(CLIENT_ID, id).commit();
		}
		return id;
	}
}
