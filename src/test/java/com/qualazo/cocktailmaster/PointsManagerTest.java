/*
 * Checks the five-item cap that MainDatabaseHandler's bar-list, shopping-list and favorite
 * handlers enforce. Five adds of each kind succeed. The sixth returns false and leaves a popup
 * whose message must equal the matching PointsManager constant. After Host.offline() and setting
 * up a MainActivity, the test expects the same three sixth adds to succeed.
 */
package com.qualazo.cocktailmaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.qualazo.cocktailmaster.database.MainDatabaseHandler;
import com.qualazo.cocktailmaster.domains.BarListItem;
import com.qualazo.cocktailmaster.domains.FavoriteItem;
import com.qualazo.cocktailmaster.domains.ShoppingListItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PointsManagerTest {

	/**
	 * Reads the message view of the popup Host reports as latest and dismisses it, so each refusal
	 * is checked against its own popup and not one left over from the previous add.
	 */
	private static void assertRefusedWith(String message) {
		View popup = Host.latestPopup().getContentView();
		assertEquals(message, ((TextView) popup.findViewById(R.id.popup_message_text_view)).getText().toString());
		Host.latestPopup().dismiss();
	}

	/**
	 * Each index gives distinct strings, for example 5 gives "Recipe 5" and "r5", so the six calls
	 * never repeat a favorite.
	 */
	private static FavoriteItem favorite(int i) {
		return new FavoriteItem("Recipe " + i, "r" + i, null, 3, new ArrayList<String>(Arrays.asList("i1")), "Shot glass");
	}

	@Test
	public void whileTheFlagsAreOnTheSixthItemIsRefusedWithItsMessageAndAfterSetPointsTaken() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		MainDatabaseHandler db = new MainDatabaseHandler(activity);
		// Five rounds bring all three lists to exactly the count at which the next add is refused.
		for (int i = 0; i < 5; i++) {
			assertTrue(db.barListdbHandler.addBarListItem(new BarListItem("b" + i, "b", null)));
			assertTrue(db.shoppingListdbHandler.addShoppingListItem(new ShoppingListItem("s" + i, "s", null)));
			assertTrue(db.favoriteAndRatedbHandler.addFavoriteItem(favorite(i)));
		}
		// The sixth bar item is refused, which is the case the popup check right after it depends
		// on.
		assertFalse(db.barListdbHandler.addBarListItem(new BarListItem("b5", "b", null)));
		assertRefusedWith(PointsManager.BAR_LIST_POINTS_LIMIT_MESSAGE);
		assertFalse(db.shoppingListdbHandler.addShoppingListItem(new ShoppingListItem("s5", "s", null)));
		assertRefusedWith(PointsManager.SHOPPING_LIST_POINTS_LIMIT_MESSAGE);
		assertFalse(db.favoriteAndRatedbHandler.addFavoriteItem(favorite(5)));
		assertRefusedWith(PointsManager.FAVORITE_LIST_POINTS_LIMIT_MESSAGE);

		// The same three sixth items that were just refused are tried again, now expected to go
		// in.
		Host.offline();
		Robolectric.setupActivity(MainActivity.class);
		assertTrue(db.barListdbHandler.addBarListItem(new BarListItem("b5", "b", null)));
		assertTrue(db.shoppingListdbHandler.addShoppingListItem(new ShoppingListItem("s5", "s", null)));
		assertTrue(db.favoriteAndRatedbHandler.addFavoriteItem(favorite(5)));
	}
}
