/*
 * Tests the featured-recipes pager against the stub server. The page count follows the server's
 * featured list, the page buttons show only the current page's number, and tapping a page opens
 * its recipe. The second test shortens the shared server list and restores it in finally, so later
 * tests see all five entries again.
 */
package com.qualazo.cocktailmaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.qualazo.cocktailmaster.domains.BasicRecipeItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FeaturedFragmentActivityTest {

	@Test
	public void pagesThroughTheFiveFeaturedRecipesAndATapOpensOne() {
		Host.online();
		FeaturedFragmentActivity featured = Robolectric.buildActivity(FeaturedFragmentActivity.class, Host.titled("Featured")).setup().get();
		ViewPager pager = featured.findViewById(R.id.viewPager);
		// The pages appear only after the server answers, so both the adapter and the first
		// fragment's view are awaited.
		Host.until("the featured recipes", () -> pager.getAdapter() != null && featured.f1.getView() != null);
		assertEquals(5, pager.getAdapter().getCount());
		assertEquals("Mojito", ((TextView) featured.f1.getView().findViewById(R.id.featured_fragment_name)).getText().toString());
		assertEquals("Rum, lime and mint over soda.", ((TextView) featured.f1.getView().findViewById(R.id.featured_fragment_desctiption)).getText().toString());
		Button first = featured.findViewById(R.id.btn1), third = featured.findViewById(R.id.btn3);
		assertEquals("1", first.getText().toString());
		// Only the current page's button carries its number; the others are blank.
		assertEquals("", third.getText().toString());

		pager.setCurrentItem(2);
		Host.until("the third page", () -> featured.f3.getView() != null);
		assertEquals("", first.getText().toString());
		assertEquals("3", third.getText().toString());
		// The current page's button is also given a larger maximum width than the others.
		assertTrue(third.getMaxWidth() > first.getMaxWidth());
		assertEquals("B-52", ((TextView) featured.f3.getView().findViewById(R.id.featured_fragment_name)).getText().toString());

		((View) featured.f3.getView().findViewById(R.id.featured_fragment_name).getParent()).performClick();
		Intent opened = shadowOf(featured).getNextStartedActivity();
		assertEquals(RecipeActivity.class.getName(), opened.getComponent().getClassName());
		// The third page's recipe, B-52, opens with the id r9.
		assertEquals("r9", ((BasicRecipeItem) opened.getSerializableExtra(BasicRecipeItem.class.getName())).id);
	}

	@Test
	public void fewerFeaturedRecipesGiveAsManyPages() {
		Host.online();
		// Copies the five entries so that finally can restore the list Host.server keeps for other
		// tests.
		List<String> five = new ArrayList<String>(Host.server.featured);
		// Removes the entries at indices 2 to 4, leaving the first two.
		Host.server.featured.subList(2, 5).clear();
		try {
			FeaturedFragmentActivity featured = Robolectric.buildActivity(FeaturedFragmentActivity.class, Host.titled("Featured")).setup().get();
			ViewPager pager = featured.findViewById(R.id.viewPager);
			Host.until("the featured recipes", () -> pager.getAdapter() != null && featured.f1.getView() != null);
			assertEquals(2, pager.getAdapter().getCount());
			pager.setCurrentItem(1);
			Host.until("the second page", () -> featured.f2.getView() != null);
			assertEquals("Cosmopolitan", ((TextView) featured.f2.getView().findViewById(R.id.featured_fragment_name)).getText().toString());
		} finally {
			Host.server.featured.clear();
			Host.server.featured.addAll(five);
		}
	}
}
