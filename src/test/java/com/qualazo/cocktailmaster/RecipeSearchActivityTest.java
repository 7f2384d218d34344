/*
 * Each test opens RecipeSearchActivity online and drives it through category buttons, typed text,
 * the header button, the dropdown listener and adapter row requests, reading results from its
 * public lists. The list is complete when its footer reads "End of list". Asking the adapter for
 * the last row's view is what requests the next page. A dropdown query sends max=5, a list page
 * sends max=50, and offset counts the rows already shown. Missing-ingredient counts appear only on
 * a screen opened after 100 points are set.
 */
package com.qualazo.cocktailmaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.qualazo.cocktailmaster.domains.BarListItem;
import com.qualazo.cocktailmaster.domains.BasicRecipeItem;
import com.qualazo.cocktailmaster.domains.TitleBarData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RecipeSearchActivityTest {
	RecipeSearchActivity search;

	/**
	 * Every test begins with the network available and a freshly built screen.
	 */
	@Before
	public void online() {
		Host.online();
		open();
	}

	/**
	 * Replaces the field, so tests that reopen read the new screen.
	 */
	private void open() {
		search = Robolectric.buildActivity(RecipeSearchActivity.class, Host.titled("Recipe search")).setup().get();
	}

	/**
	 * The footer text marks that the last page has arrived; the test polls it before reading the
	 * list.
	 */
	private void waitForTheList() {
		Host.until("the list", () -> "End of list".equals(search.listFooterText.getText().toString()));
	}

	private static String title(Intent intent) {
		return ((TitleBarData) intent.getSerializableExtra(MyActivity.TITLE_BAR_DATA_KEY)).title;
	}

	@Test
	public void categoryAndTypedSearchFillTheListAndARowOpensItsRecipe() {
		// The shot category yields two recipes, with B-52 first.
		search.findViewById(R.id.recipe_search_shot_button).performClick();
		waitForTheList();
		assertEquals(2, search.searchListItems.size());
		assertEquals("B-52", search.searchListItems.get(0).name);

		search.onBackPressed();
		// Text plus the header button runs a typed search; for "ma" it yields two rows, with
		// Margarita first.
		search.searchTextView.setText("ma");
		search.findViewById(R.id.recipe_search_header_imagebutton).performClick();
		waitForTheList();
		assertEquals("Margarita", search.searchListItems.get(0).name);
		assertEquals(2, search.searchListItems.size());

		ListView list = search.findViewById(R.id.recipe_search_list_view);
		// Row 0 opens RecipeActivity titled Margarita with the item whose id is r2.
		shadowOf(list).performItemClick(0);
		Intent opened = shadowOf(search).getNextStartedActivity();
		assertEquals(RecipeActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("Margarita", title(opened));
		assertEquals("r2", ((BasicRecipeItem) opened.getSerializableExtra(BasicRecipeItem.class.getName())).id);
	}

	@Test
	public void threeTypedCharactersGiveADropdownWhoseItemOpensItsRecipe() {
		// Emptying the request log makes index 0 the first request sent after typing.
		Host.server.requests.clear();
		// Two characters send nothing; the first logged request is the one for "mar".
		search.searchTextView.setText("ma");
		search.searchTextView.setText("mar");
		Host.until("the dropdown", () -> !search.searchDropdownListItems.isEmpty());
		assertEquals("Margarita", search.searchDropdownListItems.get(0).name);
		// A dropdown query carries an empty category, max=5, offset 0 and the client id.
		assertEquals("/recipe/search?query=mar&category=&max=5&offset=0&clientId=" + IDManager.id(search), Host.server.requests.get(0));

		// a tap on the dropdown's row: the field takes the item's text, then the listener runs
		search.searchTextView.setText(search.searchDropdownListItems.get(0).toString());
		search.onDropdownListClick.onItemClick(null, null, 0, 0);
		Intent opened = shadowOf(search).getNextStartedActivity();
		assertEquals("Margarita", title(opened));
	}

	@Test
	public void onlyTheLatestTypedTextFillsTheDropdown() throws InterruptedException {
		// Both texts are set at once, so the "mar" answer may arrive after the "whi" one; the 800
		// ms settle gives it time to.
		search.searchTextView.setText("mar");
		search.searchTextView.setText("whi");
		Host.until("the dropdown", () -> !search.searchDropdownListItems.isEmpty());
		Host.settle(800);
		// Two items that all contain "whi" show that a late "mar" answer did not replace them.
		assertEquals(2, search.searchDropdownListItems.size());
		for (BasicRecipeItem item : search.searchDropdownListItems) {
			assertTrue(item.name, item.name.toLowerCase().contains("whi"));
		}
	}

	@Test
	public void pagingEndsOnAShortPage() throws InterruptedException {
		// "All" returns 14 rows, fewer than the 50 a page asks for, so the list is marked ended.
		search.findViewById(R.id.recipe_search_all_button).performClick();
		waitForTheList();
		assertEquals(14, search.searchListItems.size());
		Host.server.requests.clear();
		ListView list = search.findViewById(R.id.recipe_search_list_view);
		// Asking for the last row, index 13, is what would request another page; no request within
		// 300 ms shows that paging stopped.
		search.searchListItemsAdapter.getView(13, null, list);
		Host.settle(300);
		assertTrue(Host.server.requests.isEmpty());
	}

	@Test
	public void aPageBelongsToTheSearchTheListShows() throws InterruptedException {
		// a second search started while the first one's page loads
		search.findViewById(R.id.recipe_search_cocktails_button).performClick();
		search.findViewById(R.id.recipe_search_shot_button).performClick();
		waitForTheList();
		// Lets a late cocktails answer arrive; the list must still hold the two shot rows.
		Host.settle(300);
		assertEquals(2, search.searchListItems.size());
		assertEquals("B-52", search.searchListItems.get(0).name);

		// text typed but not searched for: the list's next page (as after a full page) keeps its search
		search.endOfList = false;
		search.searchTextView.setText("whi");
		Host.server.requests.clear();
		// Index 1 is the last of the two rows, so this requests the next page.
		search.searchListItemsAdapter.getView(1, null, search.findViewById(R.id.recipe_search_list_view));
		Host.until("the next page", () -> Host.server.requests.toString().contains("max=50"));
		// The page keeps an empty query and category "shots", with offset 2, the number of rows
		// already listed.
		assertTrue(Host.server.requests.contains("/recipe/search?query=&category=shots&max=50&offset=2&clientId=" + IDManager.id(search)));
	}

	/**
	 * Builds a new row so the text reflects the adapter's current data.
	 */
	private TextView missing(int position) {
		View row = search.searchListItemsAdapter.getView(position, null, search.findViewById(R.id.recipe_search_list_view));
		return row.findViewById(R.id.recipe_search_list_row_missing_text);
	}

	@Test
	public void missingCountsShowOnceTheFlagUnlocksThemInTheirColours() {
		// Three ingredients go into the bar, so counts of present ingredients can be checked.
		for (String id : new String[] { "i1", "i12", "i17" }) {
			Host.db().barListdbHandler.addBarListItem(new BarListItem(id, id, null));
		}
		search.findViewById(R.id.recipe_search_all_button).performClick();
		waitForTheList();
		// Below 100 points the count stays empty.
		assertEquals("", missing(0).getText().toString());

		PointsManager.setPoints(search, 100);
		// The points change is checked on a newly opened screen, and only that screen shows
		// counts.
		open();
		search.findViewById(R.id.recipe_search_all_button).performClick();
		waitForTheList();
		// Rows read "present of total": row 0 has 3 of 5 in grey, row 3 has all 3 in green, and
		// Cuba Libre at row 12 has 2 of 3 in blue.
		assertEquals("3 of 5", missing(0).getText().toString());
		assertEquals(Color.parseColor("#aaaaaa"), missing(0).getCurrentTextColor());
		assertEquals("3 of 3", missing(3).getText().toString());
		assertEquals(Color.parseColor("#73b245"), missing(3).getCurrentTextColor());
		assertEquals("Cuba Libre", search.searchListItems.get(12).name);
		assertEquals("2 of 3", missing(12).getText().toString());
		assertEquals(Color.parseColor("#4584b8"), missing(12).getCurrentTextColor());
	}

	@Test
	public void offlineBannerStaysUntilATapFindsTheNetworkBack() {
		// Offline, a category tap shows the message on flipper child 0, and tapping the message
		// keeps it until the network is back.
		Host.offline();
		open();
		search.findViewById(R.id.recipe_search_cocktails_button).performClick();
		assertEquals(View.VISIBLE, search.messageLayout.getVisibility());
		assertEquals(0, search.flipper.getDisplayedChild());
		search.messageView.performClick();
		assertEquals(View.VISIBLE, search.messageLayout.getVisibility());
		Host.online();
		search.messageView.performClick();
		assertEquals(View.GONE, search.messageLayout.getVisibility());
	}
}
