/*
 * Preference screen that loads the settings from XML, greys out the missing-ingredients setting
 * while the points lock is set, and opens the problem report screen. Back returns to MainActivity
 * instead of the previous screen.
 */
package com.qualazo.cocktailmaster;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.view.Window;

public class PreferenceActivity extends MyPreferenceActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The custom title feature must be requested before super.onCreate sets up the window
		// content.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		super.onCreate(savedInstanceState);
		populateTitleBar();
	
	addPreferencesFromResource(R.xml.activity_preference);
	// Disable the missing ingredients preference while the feature is locked
	boolean calculateMissingLocked=getSharedPreferences(PointsManager.PREFERENCE, Context.MODE_PRIVATE).getBoolean(PointsManager.CALCULATE_MISSING_LIMIT, true);
	// An absent flag counts as locked, so the setting stays disabled until setPoints has written
	// the flag false.
	if (calculateMissingLocked){
		getPreferenceScreen().findPreference("missing").setEnabled(false);
	}
	// Listener for locked missins features
	Preference myPref = findPreference("missing");
	myPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
		
		@Override
		public boolean onPreferenceClick(Preference preference) {
			SharedPreferences customSharedPreference = getSharedPreferences(
			          PointsManager.PREFERENCE, Context.MODE_PRIVATE);
					  SharedPreferences.Editor editor = customSharedPreference.edit();
			// Reads the same lock flag as above; the listener returns true either way, which marks
			// the click as handled.
			if(customSharedPreference.getBoolean(PointsManager.CALCULATE_MISSING_LIMIT, true))
			{
				  editor.putBoolean("missing", false);
			}
			return true;
		}
	});
	// Lister for report a problem
	Preference reportProblem= findPreference("report_a_problem");
	reportProblem.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
		
		@Override
		public boolean onPreferenceClick(Preference preference) {
			Intent myIntent = new Intent(PreferenceActivity.this.getBaseContext(), ReportProblemActivity.class);
			PreferenceActivity.this.startActivity(myIntent);
			return true;
		}
	});
	
	}

	@Override
	public void onBackPressed()
	{
		Intent myIntent = new Intent(this, MainActivity.class);
		 // CLEAR_TOP reuses an existing MainActivity and closes the screens above it, and finish
		 // removes this one.
		 myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    this.startActivity(myIntent);
	    overridePendingTransition(R.anim.left_in, R.anim.right_out);
	    finish();
	}

}
