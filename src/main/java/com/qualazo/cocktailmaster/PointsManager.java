/*
 * Keeps a point count and feature-lock flags in the private "pointsPreferences" store and shows a
 * popup describing what each points level unlocks. setPoints is the writer: it stores the count
 * and resets the lock flags that other screens read, such as the missing-ingredients lock used by
 * NewShakerActivity and PreferenceActivity. showPointsPopup only reads the stored count. encode
 * turns a string into Base64 of its UTF-8 bytes.
 */
package com.qualazo.cocktailmaster;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;

public class PointsManager {

	 public static String PREFERENCE = "pointsPreferences";
	 /**
	  * Point thresholds shown in the popup and in the limit messages. L5 is also the progress bar
	  * maximum and the level at which setPoints clears the ads flag.
	  */
	 private static int L1 = 2;
	 private static int L2 = 5;
	 private static int L3 = 15;
	 private static int L4 = 25;
	 private static int L5 = 50;
	 public static int BAR_LIST_LIMIT_NUMBER = 5;
	 public static int SHOPPING_LIST_LIMIT_NUMBER = 5;
	 public static int FAVORITE_LIST_LIMIT_NUMBER = 5;
	 
	 public static String POINTS = "points";
	 
	 /**
	  * Built once when the class loads, so with L4 at 25 this reads "...by earning 25 points...".
	  */
	 public static String BAR_LIST_POINTS_LIMIT_MESSAGE = "Your bar is full. Unlock more space by earning "+L4+" points or buy a full app";
	 public static String SHOPPING_LIST_POINTS_LIMIT_MESSAGE = "Your shopping list is full. Unlock more space by earning "+L2+" points or buy a full app";
	 public static String FAVORITE_LIST_POINTS_LIMIT_MESSAGE = "Your cannot add more cocktails to favorites. Unlock more space by earning "+L1+" points or buy a full app";
	 
	 public static String BAR_LIST_LIMIT = "barListLimit";
	 public static String FAVORITE_LIST_LIMIT = "favoriteListLimit";
	 public static String SHOPPING_LIST_LIMIT = "shoppingListLimit";
	 public static String CALCULATE_MISSING_LIMIT = "calculateMissing";
	 public static String GOOGLE_ADS = "googleAds";
	 
	 /**
	  * Whatever the count, the bar, favorite, shopping and missing-count locks are all written
	  * false; only the ads flag depends on it. For example, 30 points leaves GOOGLE_ADS true,
	  * while 50 or more writes it false. Returns the count it was given.
	  */
	 public static int setPoints(Context context,int points)
	 {
		 SharedPreferences sharedPref = context.getSharedPreferences(
				  PointsManager.PREFERENCE, Context.MODE_PRIVATE);
		 SharedPreferences.Editor editor = sharedPref.edit();
		 
		 editor.putInt(POINTS, points);
		 if (points>=L5){
			 editor.putBoolean(BAR_LIST_LIMIT, false);
			 editor.putBoolean(FAVORITE_LIST_LIMIT, false);
			 editor.putBoolean(SHOPPING_LIST_LIMIT, false);
			 editor.putBoolean(CALCULATE_MISSING_LIMIT, false);
			 editor.putBoolean(GOOGLE_ADS, false);
		 }else{
			 editor.putBoolean(BAR_LIST_LIMIT, false);
			 editor.putBoolean(FAVORITE_LIST_LIMIT, false);
			 editor.putBoolean(SHOPPING_LIST_LIMIT, false);
			 editor.putBoolean(CALCULATE_MISSING_LIMIT, false);
			 editor.putBoolean(GOOGLE_ADS, true);
		 }
		 // commit writes synchronously, so readers right after this call see the new values.
		 editor.commit();
		 return points;
	 }
	 /**
	  * The context must be an Activity, because the popup is placed over its window; any other
	  * context type fails the cast at the end.
	  */
	 public static void showPointsPopup(Context context,String message)
	 {
		 SharedPreferences sharedPref = context.getSharedPreferences(
				  PointsManager.PREFERENCE, Context.MODE_PRIVATE);
		 // A count that was never set reads as 0, which gives an empty progress bar.
		 int points =  sharedPref.getInt(POINTS, 0);
		 
		 LayoutInflater inflater = LayoutInflater.from(context);
		 View popupView = inflater.inflate(R.layout.point_popup,null);
		 int popupWidth = ViewGroup.LayoutParams.MATCH_PARENT;
         int popupHeight = ViewGroup.LayoutParams.MATCH_PARENT;
        final PopupWindow popupWindow = new PopupWindow(popupView, popupWidth, popupHeight);
         Button btnDismiss = (Button)popupView.findViewById(R.id.popup_dismiss_button);
		 btnDismiss.setOnClickListener(new Button.OnClickListener(){
			 
		@Override
		public void onClick(View v)
		{
			popupWindow.dismiss();
			
		}});
		 ProgressBar pb = (ProgressBar)popupView.findViewById(R.id.popup_progress_bar);
		 // With the maximum at L5 (50), a count of 20 fills the bar to 40 percent, and counts
		 // above 50 show it full.
		 pb.setMax(L5);
		 pb.setProgress(points);
		 TextView txPoints = (TextView) popupView.findViewById(R.id.popup_points_text_view);
		 txPoints.setText("You have "+points+"/"+L5+" points");
		 // Only a non-empty message is written into the popup and made visible.
		 if (!message.equalsIgnoreCase(""))
		 {
			TextView txMessage = (TextView) popupView.findViewById(R.id.popup_message_text_view);
			txMessage.setText(message);
			txMessage.setVisibility(View.VISIBLE);
		 }
		 TextView txFav=(TextView) popupView.findViewById(R.id.L1LimitDescription);
		 txFav.setText("Put unlimited number of cocktails in favorites (by collecting "+L1+" points)");
		 TextView txSL=(TextView) popupView.findViewById(R.id.L2LimitDescription);
		 txSL.setText("Upgrade shopping list to put more items (by collecting "+L2+" points)");
		 TextView txIngCalc=(TextView) popupView.findViewById(R.id.L3LimitDescription);
		 txIngCalc.setText("Show how many ingredients you miss in each cocktail (by collecting "+L3+" points)");
		 TextView txBar=(TextView) popupView.findViewById(R.id.L4LimitDescription);
		 txBar.setText("Upgrade bar to put more ingredients (by collecting "+L4+" points)");
		 TextView txAds=(TextView) popupView.findViewById(R.id.L5LimitDescription);
		 txAds.setText("Collect "+L5+" points to remove ads");
		 
		 
		 TextView L1t = (TextView) popupView.findViewById(R.id.L1Points);
		 L1t.setText(String.valueOf(L1)+"+");
		 TextView L2t = (TextView) popupView.findViewById(R.id.L2Points);
		 L2t.setText(String.valueOf(L2)+"+");
		 TextView L3t = (TextView) popupView.findViewById(R.id.L3Points);
		 L3t.setText(String.valueOf(L3)+"+");
		 TextView L4t = (TextView) popupView.findViewById(R.id.L4Points);
		 L4t.setText(String.valueOf(L4)+"+");
		 TextView L5t = (TextView) popupView.findViewById(R.id.L5Points);
		 L5t.setText(String.valueOf(L5)+"+");
		 // Shown over the activity's own window: a view that is in no window has no token to show it on.
		 popupWindow.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
	 }
	 
	   /**
	    * Uses the Base64 DEFAULT flags, which wrap long output into lines and end it with a
	    * newline.
	    */
	   public static String encode(String s) {
		      byte[] data = null;
		      try {
		         data = s.getBytes("UTF-8");
		      } catch (UnsupportedEncodingException e) {
		         e.printStackTrace();
		      }
		      return Base64.encodeToString(data, Base64.DEFAULT);
		   }
}
