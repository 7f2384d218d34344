/*
 * Tests the MyStars rating bar: a set rating draws full and empty stars, and a tap stores the
 * user's rating in the database, sends it to the stub server and draws that many stars blue.
 */
package com.qualazo.cocktailmaster;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyStarsTest {

	/**
	 * Reads, for each of the five star buttons in order, the resource its background was created
	 * from.
	 */
	private static int[] stars(MyStars bar) {
		int[] resources = new int[5];
		int[] ids = { R.id.button1, R.id.button2, R.id.button3, R.id.button4, R.id.button5 };
		for (int i = 0; i < 5; i++) {
			resources[i] = shadowOf(bar.findViewById(ids[i]).getBackground()).getCreatedFromResId();
		}
		return resources;
	}

	@Test
	public void aStarTapIsStoredSentAndDrawnBlueAndASecondReplacesTheFirst() {
		Host.online();
		Activity activity = Robolectric.setupActivity(Activity.class);
		MyStars bar = new MyStars(activity, Robolectric.buildAttributeSet().build());
		bar.setRating("r10", 3);
		int full = R.drawable.star_full, empty = R.drawable.star_empty, blue = R.drawable.star_blue;
		assertArrayEquals(new int[] { full, full, full, empty, empty }, stars(bar));
		// The stub server's current average for r10 is kept so each sent rating can be seen moving
		// it: five raises it, then one drops it below, which shows the second rating replaced the
		// first rather than adding to it.
		int before = Host.server.averageRating("r10");

		bar.findViewById(R.id.button5).performClick();
		assertArrayEquals(new int[] { blue, blue, blue, blue, blue }, stars(bar));
		assertEquals(5, Host.db().ratedRecipesDatabaseHendler.getRecipeRating("r10"));
		Host.until("the rating", () -> Host.server.averageRating("r10") > before);

		bar.findViewById(R.id.button1).performClick();
		assertArrayEquals(new int[] { blue, empty, empty, empty, empty }, stars(bar));
		assertEquals(1, Host.db().ratedRecipesDatabaseHendler.getRecipeRating("r10"));
		Host.until("the second rating", () -> Host.server.averageRating("r10") < before);
	}
}
