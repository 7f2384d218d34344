/*
 * Home screen of the app. onCreate wires each menu button to open another screen, passing its
 * title as a TitleBarData extra, then sets up the points header and reads local data. It then gets
 * a messaging registration id and fetches client info on a worker thread. That result is posted
 * back to the UI thread, where it can update the points text and show popup messages. When there
 * is no connection, a tappable message is shown instead, and tapping it retries the same fetch.
 */
package com.qualazo.cocktailmaster;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.qualazo.cocktailmaster.comm.ServerCommunicator;
import com.qualazo.cocktailmaster.domains.ClientInfoResponce;
import com.qualazo.cocktailmaster.domains.TitleBarData;
import com.google.android.gms.gcm.GoogleCloudMessaging;

public class MainActivity extends MyActivity implements OnClickListener {

	TextView pointsText;
	String regid;
	GoogleCloudMessaging gcm;

	/**
	 * Written by the worker thread in clientInfoRunable and read by the UI-thread runnable it
	 * posts; it stays null until a fetch returns a response.
	 */
	ClientInfoResponce clientInfoResponce = null;
	Runnable clientInfoRunable = new Runnable() {

		@Override
		public void run() {
			// Runs off the main thread, so the network call does not block the UI; regid is
			// whatever onCreate stored, and stays null when the Play Services check failed.
			clientInfoResponce = ServerCommunicator.getClientInfo(MainActivity.this, regid);
			if (clientInfoResponce != null) {
				// Views may only be touched on the UI thread, so every update from the response is
				// posted here.
				MainActivity.this.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// Outside developer mode the points text keeps the empty value set in
						// onCreate; the response's points are then not applied here.
						if (DeveloperMod.isEnabled()) {
							if (DeveloperMod.isPointsOverrideEnabled()) {
								// With the override on, the response's points are ignored and the
								// text shows whatever setPoints returns for the overridden value.
								pointsText.setText("DevMod ~O~ " + PointsManager.setPoints(MainActivity.this, DeveloperMod.getOverriddenPoints()));
							} else {
								pointsText
										.setText("DevMod " + PointsManager.setPoints(MainActivity.this, clientInfoResponce.points));
							}
						}

						// show points popup messages
						if (clientInfoResponce.inAppMessages != null && !clientInfoResponce.inAppMessages.isEmpty()) {
							// Each in-app message gets its own popup, in list order, so three
							// messages open three popups.
							for (int i = 0; i < clientInfoResponce.inAppMessages.size(); i++) {
								InAppMessageManager.showPointsPopup(MainActivity.this, clientInfoResponce.inAppMessages.get(i));
							}
						}
					}
				});
			}
		}
	};

	View.OnClickListener onMessageClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// While still offline a tap does nothing and the message stays, so the user can tap
			// again later.
			if (ServerCommunicator.hasConnection(MainActivity.this)) {
				// The message is hidden before the retry starts; if that fetch returns null,
				// nothing here shows the message again.
				removeMessageView();
				new Thread(clientInfoRunable).start();
			}
		}
	};

	View.OnClickListener onPointsClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			PointsManager.showPointsPopup(MainActivity.this, "");
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This window feature has to be requested before setContentView, or Android rejects the
		// request.
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);

		// buttons
		Button shopingListButton = (Button) findViewById(R.id.main_shopping_list_button);
		shopingListButton.setOnClickListener(this);

		Button barButton = (Button) findViewById(R.id.main_bar_list_button);
		barButton.setOnClickListener(this);

		Button messagesButton = (Button) findViewById(R.id.main_messages_button);
		messagesButton.setOnClickListener(this);

		Button recipeButton = (Button) findViewById(R.id.main_recipe_list_button);
		recipeButton.setOnClickListener(this);

		Button favoriteButton = (Button) findViewById(R.id.main_favorite_button);
		favoriteButton.setOnClickListener(this);

		Button tutorialButton = (Button) findViewById(R.id.main_tutorial_button);
		tutorialButton.setOnClickListener(this);

		ImageButton settingsButton = (ImageButton) findViewById(R.id.settings_header_settings_button);
		settingsButton.setOnClickListener(this);

		pointsText = (TextView) findViewById(R.id.settings_header_points_textview);
		TextView pointsTextstatic = (TextView) findViewById(R.id.settings_header_points_textview_text);
		pointsText.setOnClickListener(onPointsClick);
		pointsTextstatic.setOnClickListener(onPointsClick);
		// Both branches set the same 100 points and differ only in the header label.
		if (!DeveloperMod.isFullVesion()) {
			pointsText.setText("");
			pointsTextstatic.setText("Cocktail Master");
			PointsManager.setPoints(this, 100);
		} else {
			pointsText.setText("");
			pointsTextstatic.setText("Cocktail Master Pro");
			PointsManager.setPoints(this, 100);
		}

		// read local data;
		MySingletone.getInstance().setContext(this);
		// The singleton needs this context before readFile can load the local data.
		MySingletone.getInstance().readFile();

		RegistrationIdManager rim = new RegistrationIdManager(MainActivity.this, this);
		if (rim.checkPlayServices()) {
			gcm = GoogleCloudMessaging.getInstance(this);
			regid = rim.getRegistrationId(MainActivity.this);
			// An empty id means none is stored yet, so registration is started in the background
			// instead.
			if (regid.isEmpty()) {
				rim.registerInBackground();
			}
			Log.e("TOKEN", regid);
		} else {
			Log.i("dt", "No valid Google Play Services APK found.");
		}

		// With a connection the fetch starts at once; otherwise the no-internet message is shown
		// with onMessageClick, which retries when tapped.
		if (ServerCommunicator.hasConnection(this)) {
			new Thread(clientInfoRunable).start();
		} else {
			showMessage(no_internet, R.drawable.caution, onMessageClick);
		}

		// A notification can open this screen carrying a hash; a null or empty hash is ignored.
		String hash = getIntent().getStringExtra("SaveNotificationHash");
		if (hash != null && !hash.equalsIgnoreCase("")) {
			// The hash is saved only if it is not already in the file, so the same notification is
			// not stored twice.
			if (!HashUtil.isHashExist(MyNotificationManager.notificationMessageFile, hash)) {
				HashUtil.saveHash(MyNotificationManager.appDir, MyNotificationManager.notificationMessageFile, hash);
			}
		}

		buyProInit();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Only the settings item opens a screen here; every item still goes on to the superclass.
		switch (item.getItemId()) {
		case R.id.settings:
			Intent settingsActivity = new Intent(getBaseContext(), PreferenceActivity.class);
			settingsActivity.putExtra(MyActivity.TITLE_BAR_DATA_KEY, new TitleBarData("Settings"));
			startActivity(settingsActivity);
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.main_shopping_list_button) {
			Intent myIntent = new Intent(getBaseContext(), ShopingListActivity.class);
			myIntent.putExtra(MyActivity.TITLE_BAR_DATA_KEY, new TitleBarData("Shoping list"));
			startActivity(myIntent);
		} else if (v.getId() == R.id.main_bar_list_button) {
			Intent myIntent = new Intent(getBaseContext(), BarActivity.class);
			myIntent.putExtra(MyActivity.TITLE_BAR_DATA_KEY, new TitleBarData("Bar list"));
			startActivity(myIntent);
		} else if (v.getId() == R.id.main_recipe_list_button) {
			Intent myIntent = new Intent(this, RecipeSearchActivity.class);
			myIntent.putExtra(MyActivity.TITLE_BAR_DATA_KEY, new TitleBarData("Recipe search"));
			startActivity(myIntent);
		} else if (v.getId() == R.id.main_favorite_button) {
			Intent myIntent = new Intent(this, FavoritesActivity.class);
			myIntent.putExtra(MyActivity.TITLE_BAR_DATA_KEY, new TitleBarData("Favorites"));
			startActivity(myIntent);
		} else if (v.getId() == R.id.main_messages_button) {
			Intent myIntent = new Intent(this, FeaturedFragmentActivity.class);
			myIntent.putExtra(MyActivity.TITLE_BAR_DATA_KEY, new TitleBarData("Featured"));
			startActivity(myIntent);
		} else if (v.getId() == R.id.main_tutorial_button) {
			Intent myIntent = new Intent(this, TutorialActivity.class);
			myIntent.putExtra(MyActivity.TITLE_BAR_DATA_KEY, new TitleBarData("Tutorial"));
			startActivity(myIntent);
		} else if (v.getId() == R.id.settings_header_settings_button) {
			Intent settingsActivity = new Intent(getBaseContext(), PreferenceActivity.class);
			settingsActivity.putExtra(MyActivity.TITLE_BAR_DATA_KEY, new TitleBarData("Settings"));
			startActivity(settingsActivity);
		}
		// Any button tap also hides the message view; removeMessageView does nothing if the
		// message is not showing.
		removeMessageView();
	}

	/**
	 * The buy button is set up and shown only in the non-full version; in the full version it
	 * keeps its layout visibility.
	 */
	public void buyProInit() {
		if (!DeveloperMod.isFullVesion()) {
			Button pro = (Button) findViewById(R.id.buy_pro_button);
			pro.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Uri marketUri = Uri.parse("market://details?id=com.qualazo.cocktailmasterpro");
					
					
					Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);

					// If no app on the device can open the store URI, the exception is caught and
					// the tap does nothing.
					try {
						startActivity(marketIntent);
					} catch (ActivityNotFoundException e) {
						// no app on the device opens the store's link
					}
				}
			});
			pro.setVisibility(View.VISIBLE);
		}
	}

}
