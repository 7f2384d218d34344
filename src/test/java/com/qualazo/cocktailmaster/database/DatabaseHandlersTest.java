/*
 * Builds MainDatabaseHandler over the Robolectric application and uses its sub-handlers directly.
 * It checks that ids never stored read back as null and that onUpgrade empties the favourite and
 * rating tables.
 */
package com.qualazo.cocktailmaster.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.database.sqlite.SQLiteDatabase;

import com.qualazo.cocktailmaster.domains.FavoriteItem;
import com.qualazo.cocktailmaster.domains.RecipeRating;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHandlersTest {

	@Test
	public void anIdThatIsNotStoredReadsAsNoItem() {
		MainDatabaseHandler db = new MainDatabaseHandler(RuntimeEnvironment.getApplication());
		assertNull(db.favoriteAndRatedbHandler.getFavoriteItem("r1"));
		assertNull(db.barListdbHandler.getBarListItem("i1"));
		// The shopping list is looked up by an int, unlike the string ids of the other two
		// lookups.
		assertNull(db.shoppingListdbHandler.getShoppingListItem(1));
	}

	@Test
	public void anUpgradeStartsEveryTableAgain() {
		MainDatabaseHandler db = new MainDatabaseHandler(RuntimeEnvironment.getApplication());
		// One favourite and one rating for r1 are stored so the upgrade has rows to drop.
		db.favoriteAndRatedbHandler.addFavoriteItem(new FavoriteItem("Mojito", "r1", null, 4, new ArrayList<String>(Arrays.asList("i1")), "Highball glass"));
		db.ratedRecipesDatabaseHendler.setRating(new RecipeRating("r1", 5));
		SQLiteDatabase sql = db.getWritableDatabase();
		// onUpgrade is called directly on a writable database, from version 1 to 2, and that
		// database is closed before the handlers read again.
		db.onUpgrade(sql, 1, 2);
		sql.close();
		assertEquals(0, db.favoriteAndRatedbHandler.getFavoriteListItemCount());
		// A recipe with no stored rating reads as 0, not null.
		assertEquals(0, db.ratedRecipesDatabaseHendler.getRecipeRating("r1"));
	}
}
