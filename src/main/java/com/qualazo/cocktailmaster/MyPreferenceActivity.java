/*
 * Base preference screen that applies the fullscreen setting on creation and shows a custom title
 * bar from a TitleBarData extra in its starting intent. proceedTitleBarWithNewTitle passes that
 * data, with a new title, on to the next screen's intent, and backHome returns to MainActivity.
 */
package com.qualazo.cocktailmaster;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.qualazo.cocktailmaster.domains.TitleBarData;

public class MyPreferenceActivity  extends PreferenceActivity{
	public static String TITLE_BAR_DATA_KEY = "TitleBatDataKey";  // using in intents for sending and geting titlebardata

	ImageButton rightButton;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The "fullscreen" preference defaults to false, so the flag is only set once the user has
		// turned it on.
		boolean fullScreen = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("fullscreen", false);
		if(fullScreen)
		{
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}

	protected void populateTitleBar()
	{
		if (getIntent().hasExtra(TITLE_BAR_DATA_KEY))
		{
			// The custom title layout is installed first because title_bar_title lives in it, and
			// findViewById can only find the TextView afterwards.
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.bar_title_bar);
			TitleBarData tbd = (TitleBarData)getIntent().getSerializableExtra(TITLE_BAR_DATA_KEY);
			if (tbd!=null)
			{
				try {
					TextView tv = (TextView)findViewById(R.id.title_bar_title);

					tv.setText(tbd.title);
				} catch (Exception e) {
					Log.e("DT","MyActivity => textview or imageview is null probably");
				}
			}

		}
		else
		{
			Log.e("DT","MyActivity => no title_bar_data in intent extras");
		}
	}

	/**
	 * Works only once a layout with title_bar_right_icon is in the window, for example after
	 * populateTitleBar; otherwise rightButton is null and the next line throws.
	 */
	public void setRightTitlebarButton(int imageResource, View.OnClickListener onClickListener)
	{
		//for button 
		rightButton = (ImageButton)findViewById(R.id.title_bar_right_icon);
		rightButton.setBackgroundResource(imageResource);
		rightButton.setOnClickListener(onClickListener);
		rightButton.setVisibility(View.VISIBLE);
	}

	/**
	 * Requires this activity's own intent to carry TITLE_BAR_DATA_KEY, since tbd is used without a
	 * null check; the next screen gets the same bar data with only the title replaced.
	 */
	protected void proceedTitleBarWithNewTitle(Intent intent, String newTitle)
	{
		// title bar
		TitleBarData tbd = (TitleBarData)getIntent().getSerializableExtra(TITLE_BAR_DATA_KEY);
		tbd.title = newTitle;
		intent.putExtra(TITLE_BAR_DATA_KEY, tbd);
	}

	/**
	 * The View parameter lets layout XML bind this through android:onClick; CLEAR_TOP reuses an
	 * existing MainActivity and closes the screens above it.
	 */
	public void backHome(View v)
	{
		Intent myIntent = new Intent(this, MainActivity.class);
		myIntent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(myIntent);
		overridePendingTransition(R.anim.left_in, R.anim.right_out);
	}

}
