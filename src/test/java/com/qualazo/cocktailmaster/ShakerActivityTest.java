/*
 * Sets 100 points before each test, then opens a shaker screen and waits for its recipe list.
 * ShakerActivity lists what the stored bar items can make: vodka plus coffee liqueur gives four
 * recipes, with White Russian first at "2 of 3", and row 0 opens r11. NewShakerActivity works from
 * the items passed as "newShakerList" instead: tequila gives two, with Margarita first, and row 1
 * opens r7. With no bar items, ShakerActivity shows an empty-bar dialog.
 */
package com.qualazo.cocktailmaster;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.qualazo.cocktailmaster.domains.BarListItem;
import com.qualazo.cocktailmaster.domains.BasicRecipeItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ShakerActivityTest {

	@Before
	public void online() {
		Host.online();
		// 100 points are what RecipeSearchActivityTest shows unlocking the "present of total"
		// counts read here.
		PointsManager.setPoints(RuntimeEnvironment.getApplication(), 100);
	}

	/**
	 * Builds a new row and reads its count text.
	 */
	private static String missing(ListView list, int position) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.shaker_list_row_missing_text)).getText().toString();
	}

	@Test
	public void theWholeBarListsWhatCanBeMadeWithCountsAndOpensARecipe() {
		Host.db().barListdbHandler.addBarListItem(new BarListItem("i2", "Vodka", null));
		Host.db().barListdbHandler.addBarListItem(new BarListItem("i8", "Coffee liqueur", null));
		ShakerActivity shaker = Robolectric.buildActivity(ShakerActivity.class, Host.titled("Shaker")).setup().get();
		ListView list = shaker.findViewById(R.id.activity_shaker_list);
		// The test treats the row click listener being set as the sign that the recipes have
		// arrived.
		Host.until("the recipes", () -> list.getOnItemClickListener() != null);
		assertEquals(4, list.getAdapter().getCount());
		assertEquals("White Russian", shaker.shakerListItems.get(0).name);
		// White Russian uses two of the stored items out of its three ingredients.
		assertEquals("2 of 3", missing(list, 0));
		shadowOf(list).performItemClick(0);
		Intent opened = shadowOf(shaker).getNextStartedActivity();
		assertEquals(RecipeActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("r11", ((BasicRecipeItem) opened.getSerializableExtra(BasicRecipeItem.class.getName())).id);
	}

	@Test
	public void selectedItemsListWhatCanBeMadeOfThem() {
		ArrayList<BarListItem> selected = new ArrayList<BarListItem>(Arrays.asList(new BarListItem("i4", "Tequila", null)));
		// The selection travels in the intent extra "newShakerList", not through the bar-list
		// table.
		NewShakerActivity shaker = Robolectric.buildActivity(NewShakerActivity.class, Host.titled("Shaker").putExtra("newShakerList", selected)).setup().get();
		ListView list = shaker.findViewById(R.id.activity_newshaker_list);
		Host.until("the recipes", () -> list.getOnItemClickListener() != null);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Margarita", shaker.shakerListItems.get(0).name);
		shadowOf(list).performItemClick(1);
		assertEquals("r7", ((BasicRecipeItem) shadowOf(shaker).getNextStartedActivity().getSerializableExtra(BasicRecipeItem.class.getName())).id);
	}

	@Test
	public void anEmptyBarShowsItsDialog() {
		// No bar items are added in this test, so setup alone is expected to raise the dialog.
		Robolectric.buildActivity(ShakerActivity.class, Host.titled("Shaker")).setup();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Your bar is empty :(", shadowOf(dialog).getTitle().toString());
	}
}
