/*
 * Decides whether this install needs a GCM registration and obtains one. getRegistrationId accepts
 * the stored id only when the version code saved with it matches the running app.
 * registerInBackground registers on a new thread and saves the id with the current version code in
 * the same gcmPreferences file, so a finished registration is seen by the next check.
 */
package com.qualazo.cocktailmaster;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

/**
 * Keeps the GCM registration id: the stored one while the app's version is the same, else a new
 * one registered in the background.
 */
public class RegistrationIdManager {
	static final String PREFERENCE = "gcmPreferences";
	static final String PROPERTY_REG_ID = "registration_id";
	static final String PROPERTY_APP_VERSION = "appVersion";
	static final String SENDER_ID = "cocktailmaster";

	/**
	 * Used for the preferences, the package info and the GCM instance.
	 */
	Context context;

	public RegistrationIdManager(Activity activity, Context context) {
		this.context = context;
	}

	public boolean checkPlayServices() {
		return GooglePlayServicesUtil.isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
	}

	/**
	 * The stored id, or "" when there is none or the app was updated since it was stored.
	 */
	public String getRegistrationId(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
		String registrationId = prefs.getString(PROPERTY_REG_ID, "");
		// Integer.MIN_VALUE as the default means a missing stored version never equals a real
		// version code, so an id saved without a version counts as stale.
		if (registrationId.isEmpty() || prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE) != getAppVersion(context)) {
			return "";
		}
		return registrationId;
	}

	public void registerInBackground() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// register blocks on the network, which is why it runs on its own thread. On
					// IOException nothing is stored, so the next check still returns "".
					String regid = GoogleCloudMessaging.getInstance(context).register(SENDER_ID);
					context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE).edit()
							.putString(PROPERTY_REG_ID, regid)
							.putInt(PROPERTY_APP_VERSION, getAppVersion(context)).commit();
				} catch (IOException e) {
					Log.w("DT", "GCM registration failed", e);
				}
			}
		}).start();
	}

	private static int getAppVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			throw new RuntimeException(e);
		}
	}
}
