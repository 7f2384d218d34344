/*
 * Checks the settings screen. The four option preferences are enabled, "units" defaults to
 * IMPERIAL, and "missing" stays disabled until 100 points are set and a new screen is opened. The
 * report entry starts ReportProblemActivity with no subject, and back starts MainActivity and
 * finishes. A second test writes fullscreen and METRIC into the default shared preferences before
 * opening a recipe, then checks the window flag and a metric amount.
 */
package com.qualazo.cocktailmaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.view.WindowManager;

import com.qualazo.cocktailmaster.domains.BasicRecipeItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PreferenceActivityTest {

	/**
	 * Builds a new activity on each call, so the last check sees a screen created after the points
	 * change.
	 */
	private static PreferenceActivity open() {
		return Robolectric.buildActivity(PreferenceActivity.class, Host.titled("Settings")).setup().get();
	}

	@Test
	public void holdsTheSettingsLocksMissingReportsAndGoesHome() {
		PreferenceActivity settings = open();
		for (String key : new String[] { "fullscreen", "load_images", "show_notifications", "units" }) {
			assertTrue(key, settings.findPreference(key).isEnabled());
		}
		assertEquals("IMPERIAL", ((ListPreference) settings.findPreference("units")).getValue());
		assertFalse(settings.findPreference("missing").isEnabled());

		Preference report = settings.findPreference("report_a_problem");
		// Invokes the click listener directly, so the launched intent can then be read from the
		// activity's shadow.
		report.getOnPreferenceClickListener().onPreferenceClick(report);
		Intent opened = shadowOf(settings).getNextStartedActivity();
		assertEquals(ReportProblemActivity.class.getName(), opened.getComponent().getClassName());
		// A null subject is the app-wide report case; ReportProblemActivityTest shows that it
		// gives the title "Report a problem".
		assertNull(opened.getSerializableExtra(ReportProblemActivity.class.getName()));

		settings.onBackPressed();
		assertEquals(MainActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		assertTrue(settings.isFinishing());

		// Points go to 100 on the same context, and only a newly opened screen is checked for the
		// enabled "missing" entry.
		PointsManager.setPoints(settings, 100);
		assertTrue(open().findPreference("missing").isEnabled());
	}

	@Test
	public void fullscreenAndUnitsApplyToTheScreensOpenedAfter() {
		Host.online();
		// commit() writes synchronously, so both values are stored before RecipeActivity is built.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("fullscreen", true).putString("units", "METRIC").commit();
		RecipeActivity recipe = Robolectric.buildActivity(RecipeActivity.class, Host.titled("Mojito").putExtra(BasicRecipeItem.class.getName(),
				new BasicRecipeItem("r1", "Mojito", null, 4, "Highball glass", new ArrayList<String>(Arrays.asList("i1"))))).setup().get();
		// Tests the single FLAG_FULLSCREEN bit in the window's flag mask.
		assertTrue((recipe.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		// The recipe field is filled after an asynchronous load, so the test polls for it before
		// reading amounts.
		Host.until("the recipe", () -> recipe.recipe != null);
		// With METRIC, the first ingredient reads "45 ml"; RecipeActivityTest shows the same
		// ingredient as "1.5 oz" under the IMPERIAL default.
		assertEquals("45 ml", recipe.recipe.ingredientAmounts.get(0).amount);
	}
}
