/*
 * Tests the ingredient search screen against the stub server. A category button fills the paged
 * result list, and both list items and dropdown suggestions open ingredient screens. Back steps
 * out of the result view before it finishes the screen with a refresh result. The second test
 * checks that paging follows the search the list shows, not a later button press or text that was
 * typed but not searched.
 */
package com.qualazo.cocktailmaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.qualazo.cocktailmaster.domains.BasicIngredientItem;
import com.qualazo.cocktailmaster.domains.TitleBarData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IngredientSearchActivityTest {

	@Test
	public void categoryTypedSearchAndDropdownOpenIngredientsAndBackReturnsRefresh() {
		Host.online();
		IngredientSearchActivity search = Robolectric.buildActivity(IngredientSearchActivity.class, Host.titled("Ingredient search")).setup().get();
		search.findViewById(R.id.ingredient_search_fruit_juice_button).performClick();
		// The footer reading End of list marks that the last page has arrived; the stub server
		// holds five fruit juices.
		Host.until("the list", () -> "End of list".equals(search.listFooterText.getText().toString()));
		assertEquals(5, search.searchListItems.size());
		assertEquals("Lime juice", search.searchListItems.get(0).name);

		ListView list = search.findViewById(R.id.ingredient_search_list_view);
		shadowOf(list).performItemClick(2);
		Intent opened = shadowOf(search).getNextStartedActivity();
		assertEquals(IngredientActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("Orange juice", ((TitleBarData) opened.getSerializableExtra(MyActivity.TITLE_BAR_DATA_KEY)).title);
		assertEquals(4, opened.getIntExtra(IngredientActivity.DISPLAY_MENU_OPTION, 0));
		assertEquals(IngredientSearchActivity.class.getName(), opened.getStringExtra(IngredientActivity.INGREDIENT_ACTIVITY_ROOT));

		// The first back press flips from the result list to the buttons at child 0 instead of
		// finishing.
		search.onBackPressed();
		assertEquals(0, search.flipper.getDisplayedChild());
		search.searchTextView.setText("rum");
		Host.until("the dropdown", () -> search.searchDropdownListItems.size() == 2);
		// Setting the text to the chosen suggestion and calling the dropdown's click listener
		// directly takes the place of a tap on the dropdown popup.
		search.searchTextView.setText(search.searchDropdownListItems.get(1).toString());
		search.onDropdownListClick.onItemClick(null, null, 1, 0);
		opened = shadowOf(search).getNextStartedActivity();
		assertEquals("i6", ((BasicIngredientItem) opened.getSerializableExtra(IngredientActivity.INGREDIENT_ACTIVITY)).id);

		// With the buttons showing, back finishes the screen with the refresh extra.
		search.onBackPressed();
		assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
		assertEquals("refresh", shadowOf(search).getResultIntent().getStringExtra(ShopingListActivity.REFRESH));
	}

	@Test
	public void aPageBelongsToTheSearchTheListShows() throws InterruptedException {
		Host.online();
		IngredientSearchActivity search = Robolectric.buildActivity(IngredientSearchActivity.class, Host.titled("Ingredient search")).setup().get();
		// a second search started while the first one's page loads
		search.findViewById(R.id.ingredient_search_syrup_mixer_button).performClick();
		// The garnish search starts before the syrup page returns; the three rows at the end must
		// all be garnish results, so the late syrup page must not land in the list.
		search.findViewById(R.id.ingredient_search_garnish_spice_button).performClick();
		Host.until("the list", () -> "End of list".equals(search.listFooterText.getText().toString()));
		// The settle gives a late page from the first search time to arrive, so the count would
		// catch it if it did.
		Host.settle(300);
		assertEquals(3, search.searchListItems.size());

		// text typed but not searched for: the list's next page (as after a full page) keeps its search
		search.endOfList = false;
		search.searchTextView.setText("rum");
		// Clearing the log leaves only the request the getView call below sets off.
		Host.server.requests.clear();
		// Asking the adapter for the last loaded row triggers the next page, whose request must
		// keep the empty query, category garnish_spice and offset 3 even though the text box now
		// says rum.
		search.searchListItemsAdapter.getView(2, null, search.findViewById(R.id.ingredient_search_list_view));
		Host.until("the next page", () -> Host.server.requests.toString().contains("max=50"));
		assertTrue(Host.server.requests.contains("/ingredient/search?query=&category=garnish_spice&max=50&offset=3&clientId=" + IDManager.id(search)));
	}
}
