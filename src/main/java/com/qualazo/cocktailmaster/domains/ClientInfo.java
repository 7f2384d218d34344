/*
 * Identifies this client for notifications. clientId comes from IDManager.id, and the provider is
 * always the fixed value ANDROID_GCM. The token and referrer hold the literal text "null", not
 * Java null, unless a registration id is given for the token.
 */
package com.qualazo.cocktailmaster.domains;

import android.content.Context;

import com.qualazo.cocktailmaster.IDManager;

public class ClientInfo {
	public String clientId = "";
	public String notificationProvider = "";
	public String notificationToken = "";
	public String referrerID = "";
	
	public ClientInfo(Context context) {
		clientId = IDManager.id(context);
		notificationProvider = "ANDROID_GCM";
		notificationToken ="null";
		referrerID = "null";
	}
	
	public ClientInfo(Context context, String registrationID) {
		clientId = IDManager.id(context);
		notificationProvider = "ANDROID_GCM";
		notificationToken =registrationID;
		referrerID = "null";
	}
}
