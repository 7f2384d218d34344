/*
 * Drives the ingredient screen against the stub server's data: what it shows, its drawer of
 * similar ingredients, its two add buttons, and the menu actions that change the bar and shopping
 * lists in the app's database. The open helper builds each screen with the extras the app's other
 * screens send (root screen, menu option, calling activity, previous ingredient). It waits until
 * both the ingredient and the similar-ingredient adapter exist. Tests then click views or menu
 * items, read started intents or results through Robolectric shadows, and check the database
 * through fresh Host.db handlers.
 */
package com.qualazo.cocktailmaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.qualazo.cocktailmaster.domains.BarListItem;
import com.qualazo.cocktailmaster.domains.BasicIngredientItem;
import com.qualazo.cocktailmaster.domains.Ingredient;
import com.qualazo.cocktailmaster.domains.ShoppingListItem;
import com.qualazo.cocktailmaster.domains.TitleBarData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.Serializable;

@RunWith(RobolectricTestRunner.class)
public class IngredientActivityTest {

	@Before
	public void online() {
		Host.online();
	}

	/**
	 * root names the screen the chain started from, menu is the DISPLAY_MENU_OPTION value, caller
	 * when non-null becomes the calling activity, and previous is the ingredient that a
	 * buy-instead swap replaces.
	 */
	static IngredientActivity open(String id, String root, int menu, Class<?> caller, Serializable previous) {
		Intent intent = Host.titled(id).putExtra(IngredientActivity.INGREDIENT_ACTIVITY, new BasicIngredientItem(id, id, null))
				.putExtra(IngredientActivity.INGREDIENT_ACTIVITY_ROOT, root).putExtra(IngredientActivity.DISPLAY_MENU_OPTION, menu)
				.putExtra(IngredientActivity.INGREDIENT_ACTIVITY_PREVIOUS, previous);
		ActivityController<IngredientActivity> controller = Robolectric.buildActivity(IngredientActivity.class, intent);
		if (caller != null) {
			// setup() runs the create and resume steps, so the calling activity has to be set on
			// the controller's activity before it to be seen during them.
			shadowOf(controller.get()).setCallingActivity(new ComponentName(controller.get(), caller));
		}
		IngredientActivity ingredient = controller.setup().get();
		// Both fields are filled by background work; the drawer tests read the adapter, so waiting
		// on currentIngredient alone would not be enough.
		Host.until("the ingredient", () -> ingredient.currentIngredient != null && ingredient.similarIngredientListAdapter != null);
		return ingredient;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTheIngredientAndItsSimilarOnesWhichOpenWithTheMenuTheirRootImplies() {
		// Opened from the bar screen, i7 should show the stub server's Triple sec entry with two
		// similar ingredients, Amaretto first.
		IngredientActivity ingredient = open("i7", BarActivity.class.getName(), 1, BarActivity.class, null);
		assertEquals("Triple sec", text(ingredient, R.id.activity_ingredient_title));
		assertEquals("Liqueur", text(ingredient, R.id.activity_ingredient_type));
		assertEquals("30%", text(ingredient, R.id.activity_ingredient_alcohol_level));
		assertEquals("An orange liqueur.", text(ingredient, R.id.activity_ingredient_description));
		assertEquals("2 similar ingredients", text(ingredient, R.id.activity_ingredient_slider_drawer_handle));
		ListView similar = ingredient.findViewById(R.id.activity_ingredient_slider_drawer_listview);
		assertEquals("Amaretto", ((TextView) similar.getAdapter().getView(0, null, similar)).getText().toString());

		// Clicking the second similar ingredient starts a new ingredient screen titled with its
		// name; the menu option it gets follows from the bar root.
		shadowOf(similar).performItemClick(1);
		Intent opened = shadowOf(ingredient).getNextStartedActivity();
		assertEquals("Peach schnapps", ((TitleBarData) opened.getSerializableExtra(MyActivity.TITLE_BAR_DATA_KEY)).title);
		assertEquals(IngredientActivity.DISPLAY_MENU_ADD_TO_BAR_ADD_TO_SL, opened.getIntExtra(IngredientActivity.DISPLAY_MENU_OPTION, -1));

		// Reopened under the shopping list root, a similar ingredient opens as a buy-instead
		// choice, carrying i7 as the ingredient it would replace.
		ingredient = open("i7", ShopingListActivity.class.getName(), 3, ShopingListActivity.class, null);
		shadowOf((ListView) ingredient.findViewById(R.id.activity_ingredient_slider_drawer_listview)).performItemClick(0);
		opened = shadowOf(ingredient).getNextStartedActivity();
		assertEquals(IngredientActivity.DISPLAY_MENU_BUY_INSTEAD, opened.getIntExtra(IngredientActivity.DISPLAY_MENU_OPTION, -1));
		assertEquals("i7", ((Ingredient) opened.getSerializableExtra(IngredientActivity.INGREDIENT_ACTIVITY_PREVIOUS)).id);

		// The report menu item passes the current ingredient to ReportProblemActivity under that
		// activity's class name as the extra key.
		shadowOf(ingredient).clickMenuItem(R.id.activity_ingrediedn_menu_report_a_problem);
		opened = shadowOf(ingredient).getNextStartedActivity();
		assertEquals(ReportProblemActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("i7", ((BasicIngredientItem) opened.getSerializableExtra(ReportProblemActivity.class.getName())).id);
	}

	@Test
	public void theDrawerSaysOneOrNoneAndHidesUnderAnIngredientScreen() {
		IngredientActivity one = open("i1", BarActivity.class.getName(), 1, BarActivity.class, null);
		assertEquals("1 similar ingredient", text(one, R.id.activity_ingredient_slider_drawer_handle));
		IngredientActivity none = open("i4", BarActivity.class.getName(), 1, BarActivity.class, null);
		assertEquals(View.GONE, none.findViewById(R.id.activity_ingredient_sliding_drawer).getVisibility());
		assertEquals(View.VISIBLE, none.findViewById(R.id.activity_ingredient_nosimilaringredient_text).getVisibility());
		// i1 has one similar ingredient, as checked just above, so the drawer being gone here
		// comes from the IngredientActivity caller alone.
		IngredientActivity nested = open("i1", BarActivity.class.getName(), 4, IngredientActivity.class, null);
		assertEquals(View.GONE, nested.findViewById(R.id.activity_ingredient_sliding_drawer).getVisibility());
	}

	@Test
	public void theButtonsPutItInTheListOrTheBarTakingItOutOfTheOther() {
		IngredientActivity ingredient = open("i3", RecipeActivity.class.getName(), 4, RecipeActivity.class, null);
		// The bar and the shopping list exclude each other for an ingredient: each add takes it
		// out of the other list, which is checked after each click through a new database handler.
		ingredient.findViewById(R.id.activity_ingredient_add_to_bar_list).performClick();
		assertEquals("Added Gin to bar", ShadowToast.getTextOfLatestToast());
		assertTrue(Host.db().barListdbHandler.contains("i3"));
		ingredient.findViewById(R.id.activity_ingredient_add_to_shopping_list).performClick();
		assertEquals("Added Gin to shopping list", ShadowToast.getTextOfLatestToast());
		assertTrue(Host.db().shoppingListdbHandler.contains("i3"));
		assertFalse(Host.db().barListdbHandler.contains("i3"));
		ingredient.findViewById(R.id.activity_ingredient_add_to_bar_list).performClick();
		assertTrue(Host.db().barListdbHandler.contains("i3"));
		assertFalse(Host.db().shoppingListdbHandler.contains("i3"));
	}

	@Test
	public void withoutAMenuOptionThereIsNoMenu() {
		// A null root and caller with DISPLAY_MENU_NO_MENU models a screen opened with no menu;
		// onCreateOptionsMenu still returns true but adds no items, and the title bar hides its
		// menu button.
		IngredientActivity ingredient = open("i1", null, IngredientActivity.DISPLAY_MENU_NO_MENU, null, null);
		Menu menu = new RoboMenu(ingredient);
		assertTrue(ingredient.onCreateOptionsMenu(menu));
		assertEquals(0, menu.size());
		assertEquals(View.GONE, ingredient.findViewById(R.id.title_bar_menu).getVisibility());
	}

	/**
	 * Opens id from the bar screen with the given menu option, clicks one item and checks the
	 * ending every menu action shares: RESULT_OK with a refresh extra for the caller, and the
	 * screen finishing.
	 */
	private static void menu(String id, int menu, int item) {
		IngredientActivity ingredient = open(id, BarActivity.class.getName(), menu, BarActivity.class, null);
		shadowOf(ingredient).clickMenuItem(item);
		assertEquals(Activity.RESULT_OK, shadowOf(ingredient).getResultCode());
		assertEquals("refresh", shadowOf(ingredient).getResultIntent().getStringExtra(ShopingListActivity.REFRESH));
		assertTrue(ingredient.isFinishing());
	}

	@Test
	public void eachMenuActionChangesTheListsReturnsRefreshAndCloses() {
		// The steps share one database and build on each other: i2 goes into the bar, moves to the
		// shopping list, is marked bought, then removed; get(0) below is i2 because it is the only
		// shopping list row at that point.
		menu("i2", IngredientActivity.DISPLAY_MENU_ADD_TO_BAR_ADD_TO_SL, R.id.activity_ingrediedn_menu_add_to_bar);
		assertTrue(Host.db().barListdbHandler.contains("i2"));
		menu("i2", IngredientActivity.DISPLAY_MENU_ADD_TO_SL_REMOVE_FROM_BAR, R.id.activity_ingrediedn_menu_add_to_shopping_list);
		assertTrue(Host.db().shoppingListdbHandler.contains("i2"));
		assertFalse(Host.db().barListdbHandler.contains("i2"));
		menu("i2", IngredientActivity.DISPLAY_MENU_BUY_REMOVE, R.id.activity_ingrediedn_menu_buy);
		assertTrue(Host.db().shoppingListdbHandler.getAllShoppingListItems(null).get(0).purchased);
		menu("i2", IngredientActivity.DISPLAY_MENU_BUY_REMOVE, R.id.activity_ingrediedn_menu_remove_from_shoppinglist);
		assertFalse(Host.db().shoppingListdbHandler.contains("i2"));
		// i5 is put into the bar directly so the remove-from-bar action has something to remove.
		Host.db().barListdbHandler.addBarListItem(new BarListItem("i5", "Bourbon whiskey", null));
		menu("i5", IngredientActivity.DISPLAY_MENU_ADD_TO_SL_REMOVE_FROM_BAR, R.id.activity_ingrediedn_menu_remove_from_bar);
		assertFalse(Host.db().barListdbHandler.contains("i5"));
	}

	@Test
	public void buyInsteadSwapsTheShoppingListRowInItsPlaceAndReturnsToTheList() throws InterruptedException {
		// The pauses keep the three rows from being added in the same millisecond, so their list
		// order follows insertion with i2 at index 1.
		for (String id : new String[] { "i17", "i2", "i19" }) {
			Host.db().shoppingListdbHandler.addShoppingListItem(new ShoppingListItem(id, id, null));
			Thread.sleep(5);
		}
		IngredientActivity parent = open("i2", ShopingListActivity.class.getName(), 3, ShopingListActivity.class, null);
		// The second screen is opened as if from the first: an IngredientActivity caller, the
		// buy-instead option and the first screen's loaded ingredient as previous.
		IngredientActivity instead = open("i3", ShopingListActivity.class.getName(), IngredientActivity.DISPLAY_MENU_BUY_INSTEAD,
				IngredientActivity.class, parent.currentIngredient);
		shadowOf(instead).clickMenuItem(R.id.activity_ingrediedn_menu_buy_instead);
		Intent back = shadowOf(instead).getNextStartedActivity();
		assertEquals(ShopingListActivity.class.getName(), back.getComponent().getClassName());
		// i3 takes i2's index rather than being appended, is marked purchased, and the count stays
		// three, so the swap replaced the row instead of adding one.
		ShoppingListItem swapped = Host.db().shoppingListdbHandler.getAllShoppingListItems(null).get(1);
		assertEquals("i3", swapped.id);
		assertEquals("Gin", swapped.name);
		assertTrue(swapped.purchased);
		assertEquals(3, Host.db().shoppingListdbHandler.getShoppingListItemCount());
	}
}
