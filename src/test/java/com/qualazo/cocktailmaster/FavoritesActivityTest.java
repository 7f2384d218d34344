/*
 * A single test of the favourites screen. Two favourites and one bar ingredient are stored before
 * the activity is built. The row text, opening a recipe, long-press removal and the remove-all
 * menu are then checked in that order, each step relying on the list the previous step left.
 */
package com.qualazo.cocktailmaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.qualazo.cocktailmaster.domains.BarListItem;
import com.qualazo.cocktailmaster.domains.BasicRecipeItem;
import com.qualazo.cocktailmaster.domains.FavoriteItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FavoritesActivityTest {

	private static FavoriteItem favorite(String id, String name, String... ingredientIds) {
		// Builds a favourite with rating 4, no image and the given ingredient ids, which the
		// screen compares against the bar.
		return new FavoriteItem(name, id, null, 4, new ArrayList<String>(Arrays.asList(ingredientIds)), "Cocktail glass");
	}

	@Test
	public void listsOpensRemovesOneAndRemovesAll() {
		PointsManager.setPoints(RuntimeEnvironment.getApplication(), 100);
		Host.db().favoriteAndRatedbHandler.addFavoriteItem(favorite("r4", "Daiquiri", "i1", "i17", "i12"));
		Host.db().favoriteAndRatedbHandler.addFavoriteItem(favorite("r3", "Cosmopolitan", "i2", "i7", "i20", "i17"));
		Host.db().barListdbHandler.addBarListItem(new BarListItem("i1", "White rum", null));
		FavoritesActivity favorites = Robolectric.buildActivity(FavoritesActivity.class, Host.titled("Favorites")).setup().get();
		ListView list = favorites.findViewById(R.id.favorites_list);
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Daiquiri", ((TextView) row.findViewById(R.id.favorites_list_row_title)).getText().toString());
		// Daiquiri needs i1, i17 and i12, and only i1, White rum, is in the bar, so its row reads
		// 1 of 3.
		assertEquals("1 of 3", ((TextView) row.findViewById(R.id.favorites_list_row_missing_text)).getText().toString());
		assertEquals(Color.parseColor("#aaaaaa"), ((TextView) row.findViewById(R.id.favorites_list_row_missing_text)).getCurrentTextColor());

		// Row 1 is Cosmopolitan, r3; the rows follow the order in which the favourites were added
		// here.
		shadowOf(list).performItemClick(1);
		Intent opened = shadowOf(favorites).getNextStartedActivity();
		assertEquals(RecipeActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("r3", ((BasicRecipeItem) opened.getSerializableExtra(BasicRecipeItem.class.getName())).id);

		// consumed: the release opens no recipe
		assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Removal follows the dialog's positive button, so the list count is awaited, and the
		// database count must drop as well.
		Host.until("the removal", () -> list.getAdapter().getCount() == 1);
		assertEquals(1, Host.db().favoriteAndRatedbHandler.getFavoriteListItemCount());

		// Remove all clears both the list and the database with no confirmation.
		shadowOf(favorites).clickMenuItem(R.id.favorites_menu_remove_all);
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(0, Host.db().favoriteAndRatedbHandler.getFavoriteListItemCount());
	}
}
