/*
 * Drives ShopingListActivity under Robolectric against items written straight into Host.db()'s
 * shopping-list handler, then checks its list rows, menu items, dialogs and started intents
 * against what the database and the bar hold afterwards. Each test seeds the database with add,
 * builds the screen with open and reads a row's title through title. The three tests cover
 * toggling, moving and removing items, leaving and returning to the screen, and the bar refusing
 * items.
 */
package com.qualazo.cocktailmaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.widget.ListView;
import android.widget.TextView;

import com.qualazo.cocktailmaster.domains.BarListItem;
import com.qualazo.cocktailmaster.domains.BasicIngredientItem;
import com.qualazo.cocktailmaster.domains.ShoppingListItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ShopingListActivityTest {

	/**
	 * Each item is named "Ingredient " plus its id and is stored with a null third argument; the
	 * rows show that name padded with one space on each side.
	 */
	private static void add(String... ids) throws InterruptedException {
		for (String id : ids) {
			Host.db().shoppingListdbHandler.addShoppingListItem(new ShoppingListItem(id, "Ingredient " + id, null));
			Thread.sleep(5);
		}
	}

	/**
	 * setup() takes the activity through creation and resume, so its views exist before
	 * findViewById is called.
	 */
	private static ShopingListActivity open() {
		return Robolectric.buildActivity(ShopingListActivity.class, Host.titled("Shoping list")).setup().get();
	}

	/**
	 * Passing null as the recycled view makes the adapter build a fresh row, so the row reflects
	 * the item's current purchased state rather than an old view.
	 */
	private static TextView title(ListView list, int position) {
		return list.getAdapter().getView(position, null, list).findViewById(R.id.shoping_list_row_title);
	}

	@Test
	public void togglesPurchasedMovesThemToTheBarAndRemoves() throws InterruptedException {
		// The ids are not in sorted order, so the row checks below prove insertion order: a string
		// sort would put i12 first and i19 third, but i19 is at 0 and i12 at 3.
		add("i19", "i17", "i3", "i12");
		ShopingListActivity shopping = open();
		ListView list = shopping.findViewById(R.id.shoping_list);
		assertEquals(" Ingredient i19 ", title(list, 0).getText().toString());
		assertEquals(" Ingredient i12 ", title(list, 3).getText().toString());

		// Row 1 is i17; one click strikes its title through and sets purchased on the second
		// database item, which shows the database list uses the same order.
		shadowOf(list).performItemClick(1);
		assertTrue((title(list, 1).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
		assertTrue(Host.db().shoppingListdbHandler.getAllShoppingListItems(null).get(1).purchased);
		// Two clicks on the same row toggle purchased on and off again, so no strike-through
		// remains.
		shadowOf(list).performItemClick(2);
		shadowOf(list).performItemClick(2);
		assertTrue((title(list, 2).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) == 0);

		// Only i17 is purchased, so moving takes just that item: 4 rows become 3 and the bar holds
		// i17.
		shopping.findViewById(R.id.shoping_list_button_move_purchased).performClick();
		assertEquals(3, list.getAdapter().getCount());
		assertTrue(Host.db().barListdbHandler.contains("i17"));
		// Row 0 is i19. The menu item moves purchased items the same way as the button does: 3
		// rows become 2.
		shadowOf(list).performItemClick(0);
		shadowOf(shopping).clickMenuItem(R.id.shopping_list_menu_move_purchased_to_bar);
		assertEquals(2, list.getAdapter().getCount());
		assertTrue(Host.db().barListdbHandler.contains("i19"));

		// consumed: the release does not toggle purchased
		assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.until("the removal", () -> list.getAdapter().getCount() == 1);

		// Remove-all also asks first: the count is still 1 until the positive button is pressed.
		shadowOf(shopping).clickMenuItem(R.id.shopping_list_menu_remove_all);
		assertEquals(1, Host.db().shoppingListdbHandler.getShoppingListItemCount());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.until("the removal", () -> list.getAdapter().getCount() == 0);
		assertEquals(0, Host.db().shoppingListdbHandler.getShoppingListItemCount());
	}

	@Test
	public void addOpensTheSearchAndTheListReloadsOnRefreshAndInfoOpensTheIngredient() throws InterruptedException {
		add("i19");
		ShopingListActivity shopping = open();
		ListView list = shopping.findViewById(R.id.shoping_list);
		shadowOf(shopping).clickMenuItem(R.id.shopping_list_menu_add);
		Intent search = shadowOf(shopping).getNextStartedActivity();
		assertEquals(IngredientSearchActivity.class.getName(), search.getComponent().getClassName());
		// i20 is stored while the search screen is open, and the list shows it only after that
		// screen returns RESULT_OK with the REFRESH extra.
		add("i20");
		shadowOf(shopping).receiveResult(search, Activity.RESULT_OK, new Intent().putExtra(ShopingListActivity.REFRESH, ShopingListActivity.REFRESH));
		assertEquals(2, list.getAdapter().getCount());

		// Row 1 is i20. Its info button starts IngredientActivity with the item, the buy/remove
		// menu option and this activity's class name as root.
		list.getAdapter().getView(1, null, list).findViewById(R.id.shoping_list_row_info_button).performClick();
		Intent info = shadowOf(shopping).getNextStartedActivity();
		assertEquals("i20", ((BasicIngredientItem) info.getSerializableExtra(IngredientActivity.INGREDIENT_ACTIVITY)).id);
		assertEquals(IngredientActivity.DISPLAY_MENU_BUY_REMOVE, info.getIntExtra(IngredientActivity.DISPLAY_MENU_OPTION, 0));
		assertEquals(ShopingListActivity.class.getName(), info.getStringExtra(IngredientActivity.INGREDIENT_ACTIVITY_ROOT));
	}

	@Test
	public void movingPurchasedStopsAtTheFirstItemTheBarRefuses() throws InterruptedException {
		// With four items already in the bar, the move accepts i19 and refuses i17.
		for (String id : new String[] { "b1", "b2", "b3", "b4" }) {
			Host.db().barListdbHandler.addBarListItem(new BarListItem(id, id, null));
		}
		add("i19", "i17", "i3");
		ShopingListActivity shopping = open();
		ListView list = shopping.findViewById(R.id.shoping_list);
		for (int i = 0; i < 3; i++) {
			shadowOf(list).performItemClick(i);
		}
		shopping.findViewById(R.id.shoping_list_button_move_purchased).performClick();
		assertTrue(Host.db().barListdbHandler.contains("i19"));
		assertFalse(Host.db().barListdbHandler.contains("i17"));
		// i3 also stays out although it comes after the refused item, so both rows remain: 3 - 1 =
		// 2.
		assertFalse(Host.db().barListdbHandler.contains("i3"));
		assertEquals(2, list.getAdapter().getCount());
		assertEquals(PointsManager.BAR_LIST_POINTS_LIMIT_MESSAGE,
				((TextView) Host.latestPopup().getContentView().findViewById(R.id.popup_message_text_view)).getText().toString());
	}
}
