package com.qualazo.cocktailmaster;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.qualazo.cocktailmaster.domains.TitleBarData;

/**
 * This is my parent fragment activity. It contains all methods commons for others fragment activities
 */
public class MyFragmentActivity extends FragmentActivity {

	/**
	 * Same literal as in MyActivity, so extras pass between both activity types.
	 */
	public static String TITLE_BAR_DATA_KEY = "TitleBatDataKey";
	/**
	 * The newline splits the banner text onto two lines.
	 */
	public static String no_internet = "No Internet connection \nTap here to try again";

	FrameLayout frameLayout;

	LinearLayout messageLayout;
	TextView messageView;
	ImageView imageView;
	ImageView imageView2;

	ImageButton rightButton;

	/**
	 * The message layout is inflated once per activity. messageViewShowed keeps show and hide from
	 * running twice in a row.
	 */
	boolean messageViewAdded = false;
	boolean messageViewShowed = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		boolean fullScreen = sp.getBoolean("fullscreen", false);
		// Read on every creation, so the fullscreen preference applies to screens opened
		// afterwards.
		if (fullScreen) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}

	@TargetApi(11)
	public void enablePopupMenu(final int menuRes) {
		// PopupMenu exists from API 11. Below that the menu button gets no listener and keeps its
		// layout visibility.
		if (android.os.Build.VERSION.SDK_INT >= 11) {

			ImageButton menuButton = (ImageButton) findViewById(R.id.title_bar_menu);

			menuButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					PopupMenu popupMenu = new PopupMenu(MyFragmentActivity.this, v);
					popupMenu.getMenuInflater().inflate(menuRes, popupMenu.getMenu());
					popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

						@Override
						public boolean onMenuItemClick(MenuItem item) {

							// Popup items go through onOptionsItemSelected, shared with the
							// options menu.
							MyFragmentActivity.this.onOptionsItemSelected(item);

							return true;
						}

					});

					popupMenu.show();
				}
			});
			menuButton.setVisibility(View.VISIBLE);

		}
	}

	/**
	 * Shows loading message. Call removeLoadingMessage() in order to remove
	 */
	public void showLoadingMessage() {
		// Each call adds a new overlay. removeLoadingMessage hides only the latest one.
		frameLayout = (FrameLayout) getLayoutInflater().inflate(R.layout.loading_message_view, null);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		addContentView(frameLayout, params);
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.appear);
		frameLayout.startAnimation(animation);
		frameLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Removes loading message
	 */
	public void removeLoadingMessage() {
		// Must follow showLoadingMessage; frameLayout is null before then.
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.disappear);
		frameLayout.startAnimation(animation);
		// Hidden with GONE, not removed.
		frameLayout.setVisibility(View.GONE);
	}

	/**
	 * Inflates the message view layout and adds it to this activity's content.
	 */
	public void addMessageView(OnClickListener onClick) {
		messageLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.message_view, null);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		addContentView(messageLayout, params);
		messageView = (TextView) findViewById(R.id.message_view_text);
		imageView = (ImageView) findViewById(R.id.message_view_icon1);
		imageView2 = (ImageView) findViewById(R.id.message_view_icon2);

		messageViewAdded = true;
	}

	/**
	 * To show the message. This view is slided from top of this activity view. Use removeMessageView method to hide this message Also there is a animator from My activity. This helps to show animated popups. For example: after displaying some data(or no data), we can
	 * ask user via popup to make some action
	 */
	public void showMessage(String text, int imageResource, OnClickListener onClick) {
		// Added lazily on the first message.
		if (!messageViewAdded) {
			addMessageView(onClick);
		}

		// Ignored while a message is shown. The current text, icon and listener remain until
		// removeMessageView.
		if (!messageViewShowed) {
			messageView.setOnClickListener(onClick);
			imageView.setOnClickListener(onClick);
			imageView2.setOnClickListener(onClick);
			messageLayout.setOnClickListener(onClick);
			messageView.setText(text);
			imageView.setBackgroundResource(imageResource);
			imageView2.setBackgroundResource(imageResource);

			Animation animation = AnimationUtils.loadAnimation(this, R.anim.message_show);
			// Clearing clickable after the listener was set leaves taps to the text and icons.
			messageLayout.setClickable(false);
			messageLayout.startAnimation(animation);
			messageLayout.setVisibility(View.VISIBLE);
			messageViewShowed = true;
		}

	}

	public void removeMessageView() {
		// Does nothing when no message is shown, even before one was ever added.
		if (messageViewShowed) {
			Animation animation = AnimationUtils.loadAnimation(this, R.anim.message_gone);
			messageLayout.setClickable(false);
			messageLayout.startAnimation(animation);
			messageLayout.setVisibility(View.GONE);
			messageViewShowed = false;
		}

	}

	/**
	 * This method searches the "TITLE_BAR_DATA_KEY" in intent's bundle and populates the titleBar as requested It's important to use this method when we want to populate titile bar if something went wrong in this method, then the error is logged
	 */
	protected void populateTitleBar() {
		if (getIntent().hasExtra(TITLE_BAR_DATA_KEY)) {
			// Only takes effect if FEATURE_CUSTOM_TITLE was requested before setContentView.
			this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.bar_title_bar);
			TitleBarData tbd = (TitleBarData) getIntent().getSerializableExtra(TITLE_BAR_DATA_KEY);
			if (tbd != null) {
				// A missing title view is logged, not rethrown.
				try {
					TextView tv = (TextView) findViewById(R.id.title_bar_title);
					tv.setText(tbd.title);
				} catch (Exception e) {
					Log.e("DT", "MyActivity => textview or imageview is null probably");
				}
			}
		} else {
			Log.e("DT", "MyActivity => no title_bar_data in intent extras");
		}
	}

	/**
	 * Unlike the MyActivity version, this one has no shake option.
	 */
	public void setRightTitlebarButton(int imageResource, OnClickListener onClickListener) {
		rightButton = (ImageButton) findViewById(R.id.title_bar_right_icon);
		rightButton.setBackgroundResource(imageResource);
		rightButton.setOnClickListener(onClickListener);
		rightButton.setVisibility(View.VISIBLE);
	}

	/**
	 * Requires the current intent to carry TitleBarData; otherwise tbd is null.
	 */
	protected void proceedTitleBarWithNewTitle(Intent intent, String newTitle) {
		TitleBarData tbd = (TitleBarData) getIntent().getSerializableExtra(TITLE_BAR_DATA_KEY);
		tbd.title = newTitle;
		intent.putExtra(MyFragmentActivity.TITLE_BAR_DATA_KEY, tbd);
	}

	/**
	 * Public with a View parameter for layout onClick binding. CLEAR_TOP reuses an existing
	 * MainActivity.
	 */
	public void backHome(View v) {
		Intent myIntent = new Intent(this, MainActivity.class);
		myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(myIntent);
		overridePendingTransition(R.anim.left_in, R.anim.right_out);
	}

}
