/*
 * Robolectric tests for the bar screen. Each test seeds the bar database through Host before
 * building the activity, so onCreate sees the items. The first test walks through selection, the
 * info button, long-press removal, the menu and the shaker button in order, each step using the
 * list the previous one left. The other tests cover the empty-bar dialog and the 30-item selection
 * cap.
 */
package com.qualazo.cocktailmaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.qualazo.cocktailmaster.domains.BarListItem;
import com.qualazo.cocktailmaster.domains.BasicIngredientItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BarActivityTest {

	private static BarActivity open() {
		// setup() drives the activity to resumed, so its list and any dialog from onCreate exist
		// when this returns. The launching intent comes from Host.titled.
		return Robolectric.buildActivity(BarActivity.class, Host.titled("Bar list")).setup().get();
	}

	private static void add(String... ids) {
		for (String id : ids) {
			// Each id gets the name "Ingredient <id>" and no image URL.
			Host.db().barListdbHandler.addBarListItem(new BarListItem(id, "Ingredient " + id, null));
		}
	}

	@Test
	public void listsSelectsRemovesAndOpensItsItems() {
		add("i1", "i2", "i3");
		BarActivity bar = open();
		ListView list = bar.findViewById(R.id.bar_list);
		// Three seeded items against the 100 slots shown give 97 empty slots.
		assertEquals("Empty slots: 97/100", ((TextView) bar.findViewById(R.id.activity_bar_text)).getText().toString());
		assertEquals(3, list.getAdapter().getCount());

		// A click toggles selection: the first click selects the row and its button shows the
		// checked star, and a second click clears it again.
		shadowOf(list).performItemClick(1);
		assertTrue(bar.barListItems.get(1).selected);
		View row = list.getAdapter().getView(1, null, list);
		assertEquals(R.drawable.checkstari, shadowOf(row.findViewById(R.id.bar_list_row_info_Button).getBackground()).getCreatedFromResId());
		shadowOf(list).performItemClick(1);
		assertFalse(bar.barListItems.get(1).selected);

		// The third row's info button opens that ingredient, i3, with the menu option meant for
		// items already in the bar.
		list.getAdapter().getView(2, null, list).findViewById(R.id.bar_list_row_info_Button).performClick();
		Intent info = shadowOf(bar).getNextStartedActivity();
		assertEquals(IngredientActivity.class.getName(), info.getComponent().getClassName());
		assertEquals("i3", ((BasicIngredientItem) info.getSerializableExtra(IngredientActivity.INGREDIENT_ACTIVITY)).id);
		assertEquals(IngredientActivity.DISPLAY_MENU_ADD_TO_SL_REMOVE_FROM_BAR, info.getIntExtra(IngredientActivity.DISPLAY_MENU_OPTION, 0));

		// A long press on row 0 asks for confirmation. The list shrinks only after the dialog's
		// positive button, so the test waits for the count to reach 2.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.until("the removal", () -> list.getAdapter().getCount() == 2);
		assertFalse(Host.db().barListdbHandler.contains("i1"));

		// The add item opens the ingredient search. Remove all empties both the list and the
		// database at once, with no dialog in between.
		shadowOf(bar).clickMenuItem(R.id.activiti_bar_meni_add);
		assertEquals(IngredientSearchActivity.class.getName(), shadowOf(bar).getNextStartedActivity().getComponent().getClassName());
		shadowOf(bar).clickMenuItem(R.id.activiti_bar_meni_remove_all);
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(0, Host.db().barListdbHandler.getBarListItemCount());

		// Without the pro version the shaker button only shows a toast, and no activity is
		// started.
		bar.findViewById(R.id.bar_list_to_shaker).performClick();
		assertEquals("To see which cocktails you can make, buy the pro version!", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(bar).getNextStartedActivity());
	}

	@Test
	public void anEmptyBarAsksToAddIngredients() {
		BarActivity bar = open();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Your bar is empty :(", shadowOf(dialog).getTitle().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The search starts only after the dialog button, so it is polled with peek, which leaves
		// the intent in place for the check that follows.
		Host.until("the search", () -> shadowOf(bar).peekNextStartedActivity() != null);
		assertEquals(IngredientSearchActivity.class.getName(), shadowOf(bar).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void noMoreThanThirtyItemsAreSelected() {
		PointsManager.setPoints(RuntimeEnvironment.getApplication(), 100);
		for (int i = 0; i < 31; i++) {
			add("x" + i);
		}
		BarActivity bar = open();
		ListView list = bar.findViewById(R.id.bar_list);
		for (int i = 0; i < 31; i++) {
			// Clicks all 31 rows. The 31st is refused with a toast because 30 are already
			// selected.
			shadowOf(list).performItemClick(i);
		}
		assertEquals(30, bar.selectedCount);
		assertFalse(bar.barListItems.get(30).selected);
		assertEquals("You're trying to find a cocktail which has more than 30 ingredients. Really, mate?", ShadowToast.getTextOfLatestToast());
		// Deselecting row 0 frees a slot, so row 30 can now be selected.
		shadowOf(list).performItemClick(0);
		shadowOf(list).performItemClick(30);
		assertTrue(bar.barListItems.get(30).selected);
	}
}
