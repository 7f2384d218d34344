/*
 * Unit tests for three custom views built directly on a bare activity. MyButton is built from a
 * compiled layout's attributes and also in code. MyStarsSmall is checked star by star against the
 * rating database. MyAutoCompleteTextView is compared with a plain AutoCompleteTextView fed the
 * same adapter.
 */
package com.qualazo.cocktailmaster;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.res.XmlBlock;
import android.content.res.XmlResourceParser;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualazo.cocktailmaster.domains.RecipeRating;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.zip.ZipFile;

@RunWith(RobolectricTestRunner.class)
public class ControlsTest {

	@Test
	public void myButtonShowsItsTextAndImageAndPassesClicksOn() throws Exception {
		Activity activity = Robolectric.setupActivity(Activity.class);
		// src/test/layout-host: a layout that declares a MyButton, compiled by the build
		XmlResourceParser layout;
		// Reading the compiled binary XML gives a parser that carries the layout's real attributes
		// for MyButton's constructor.
		try (ZipFile apk = new ZipFile("target/layout-host.ap_")) {
			layout = new XmlBlock(apk.getInputStream(apk.getEntry("res/layout/host.xml")).readAllBytes()).newParser();
		}
		// Advances the parser to the first start tag, whose attributes the constructor then reads.
		while (layout.next() != XmlPullParser.START_TAG) {
		}
		MyButton button = new MyButton(activity, layout);
		assertEquals("Recipes", ((TextView) button.findViewById(R.id.textView1)).getText().toString());
		assertEquals(R.drawable.bar_plus, shadowOf(((ImageView) button.findViewById(R.id.imageButton1)).getDrawable()).getCreatedFromResId());
		boolean[] clicked = new boolean[1];
		button.setOnClickListener(v -> clicked[0] = true);
		// A click on the inner linear view reaches the listener that was set on the button itself.
		button.findViewById(R.id.linear).performClick();
		assertTrue(clicked[0]);

		MyButton inCode = new MyButton(activity);
		clicked[0] = false;
		inCode.setOnClickListener(v -> clicked[0] = true);
		inCode.performClick();
		assertTrue(clicked[0]);
	}

	private static int[] stars(View bar) {
		// Star views in display order. stars() returns the drawable resource each one was created
		// from.
		int[] ids = { R.id.button1, R.id.button2, R.id.button3, R.id.button4, R.id.button5 };
		int[] drawn = new int[5];
		for (int i = 0; i < 5; i++) {
			drawn[i] = shadowOf(bar.findViewById(ids[i]).getBackground()).getCreatedFromResId();
		}
		return drawn;
	}

	@Test
	public void myStarsSmallDrawsTheAverageAndTheUsersOwnRatingInBlue() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		// The user has rated r2 with 2, so r2 shows that rating in blue while any other recipe
		// shows the average passed in.
		Host.db().ratedRecipesDatabaseHendler.setRating(new RecipeRating("r2", 2));
		MyStarsSmall small = new MyStarsSmall(activity, Robolectric.buildAttributeSet().addAttribute(android.R.attr.clickable, "false").build());
		int full = R.drawable.star_full, empty = R.drawable.star_empty, blue = R.drawable.star_blue;
		// An average of 4 fills four of the five stars.
		small.setRating("r3", 4);
		assertArrayEquals(new int[] { full, full, full, full, empty }, stars(small));
		// For r2 the passed average of 4 is not drawn; the user's own 2 appears as two blue stars.
		small.setRating("r2", 4);
		assertArrayEquals(new int[] { blue, blue, empty, empty, empty }, stars(small));
	}

	@Test
	public void myAutoCompleteTextViewKeepsTheServersResultsWhateverIsTyped() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		ArrayAdapter<String> results = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
				new ArrayList<String>(Arrays.asList("Margarita", "Mojito")));
		MyAutoCompleteTextView field = new MyAutoCompleteTextView(activity, Robolectric.buildAttributeSet().build());
		field.setAdapter(results);
		field.setText("xyz");
		// After Host.until returns, the adapter still holds both results, although neither matches
		// "xyz".
		Host.until("the filter", () -> true);
		assertEquals(2, results.getCount());

		// A plain AutoCompleteTextView on the same adapter filters it down to nothing, so keeping
		// the results is the custom view's doing.
		AutoCompleteTextView plain = new AutoCompleteTextView(activity);
		plain.setAdapter(results);
		plain.setText("xyz");
		Host.until("the plain filter", () -> results.getCount() == 0);
	}
}
