/*
 * Handles push message broadcasts by reading their extras, and ignores broadcasts that carry none.
 * In developer mode every key and value is logged first. A "dcpktag" message then becomes a
 * notification, while a "dcpkServerChangeTag" message replaces the saved server list.
 */
package com.qualazo.cocktailmaster;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;

public class PushNotificationReciver extends BroadcastReceiver
{

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle msg = intent.getExtras(); 
		if (msg!=null){
			if (DeveloperMod.isEnabled())
			{
				ArrayList<String> kljucevi=new ArrayList<String>(msg.keySet());
				for(int i=0;i<kljucevi.size();i++)
				{
					Log.e("DT", "Notification KEY: "+kljucevi.get(i)+" data: "+msg.get(kljucevi.get(i)).toString());
				}
			}
			if (msg.containsKey("dcpktag"))
			{
				String title=msg.getString("title");
				String text=msg.getString("text");
				String hash=msg.getString("hash");
				// parseBoolean yields true only for "true" in any letter case, so a missing value
				// gives false.
				boolean appIcon = Boolean.parseBoolean(msg.getString("appIcon"));
				String url = (String) msg.get("URL");
				Log.e("dt", "PushNotificationReciver onRecive "+title+" "+text);
				
				MyNotificationManager.showNotification(context,title,text,hash,appIcon,url);
			}else if (msg.containsKey("dcpkServerChangeTag"))
			{
				String s=msg.getString("serverUrlList");
				// The comma-separated value is split into entries, so "a,b" is saved as a two-item
				// list in that order.
				ServerListFileManager.saveServerList(context, new LinkedList<String>(Arrays.asList(s.split(","))));
				if (DeveloperMod.isEnabled()){
					MyNotificationManager.showNotification(context, "DO NOT CLICK!!!", "dcpkServerChangeTag", "DevMode", false, null);
				}
			}
		}
	}
}
