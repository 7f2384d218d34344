/*
 * Each test starts from a RecipeActivity opened for a Mojito with five ingredient ids, after
 * putting i1 in the bar list and i17 in the shopping list. Setup checks the header drawn from the
 * passed item, then waits for the ingredient adapter that appears once the full recipe loads. The
 * tests then check the loaded steps, glass, per-ingredient status and icon, the cart icon's
 * toggling, and the favorite button's round trip to Host's server. They also check the intents
 * sent for the gallery, ingredients and the problem report, and the result set by back.
 */
package com.qualazo.cocktailmaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.qualazo.cocktailmaster.domains.BarListItem;
import com.qualazo.cocktailmaster.domains.BasicRecipeItem;
import com.qualazo.cocktailmaster.domains.IngredientAndAmount;
import com.qualazo.cocktailmaster.domains.ShoppingListItem;
import com.qualazo.cocktailmaster.domains.TitleBarData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class RecipeActivityTest {
	/**
	 * The setup checks expect this item to draw button4 as a full star and button5 as an empty
	 * one.
	 */
	static final BasicRecipeItem MOJITO = new BasicRecipeItem("r1", "Mojito", null, 4, "Highball glass",
			new ArrayList<String>(Arrays.asList("i1", "i17", "i12", "i13", "i22")));
	/**
	 * Rebuilt in open() before every test; read through the loaded recipe field, not through
	 * MOJITO.
	 */
	RecipeActivity recipe;
	ListView ingredients;

	@Before
	public void open() {
		Host.online();
		// These two rows fix the statuses later tests expect: i1 "barlist", i17 "shoppinglist",
		// the other three "nowhere".
		Host.db().barListdbHandler.addBarListItem(new BarListItem("i1", "White rum", null));
		Host.db().shoppingListdbHandler.addShoppingListItem(new ShoppingListItem("i17", "Lime juice", null));
		recipe = Robolectric.buildActivity(RecipeActivity.class,
				Host.titled("Mojito").putExtra(BasicRecipeItem.class.getName(), MOJITO)).setup().get();
		assertEquals("Mojito", ((TextView) recipe.findViewById(R.id.title_bar_title)).getText().toString());
		// the header comes from the passed item at once
		assertEquals(R.drawable.star_full, shadowOf(recipe.findViewById(R.id.button4).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.star_empty, shadowOf(recipe.findViewById(R.id.button5).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.favorite_off, shadowOf(recipe.findViewById(R.id.activity_recipe_favorite_imagebutton).getBackground()).getCreatedFromResId());
		ingredients = recipe.findViewById(R.id.activity_recipe_ingredient_list);
		// The list has no adapter until the recipe arrives, so waiting here lets every test read
		// loaded data.
		Host.until("the recipe", () -> ingredients.getAdapter() != null);
	}

	/**
	 * Reads from the loaded recipe, whose ingredients carry name, amount and status.
	 */
	private IngredientAndAmount ingredient(int position) {
		return recipe.recipe.ingredientAmounts.get(position);
	}

	@Test
	public void showsTheStepsGlassAndIngredientsWithWhereTheyAre() {
		// Each server step becomes one line that starts with a bullet and ends with a newline, the
		// last line included.
		assertEquals("\u2022 Muddle the mint with sugar and lime\n\u2022 Add rum and ice\n\u2022 Top with soda\n",
				((TextView) recipe.findViewById(R.id.activity_recipe_description)).getText().toString());
		assertEquals("Serve in: Highball glass", ((TextView) recipe.findViewById(R.id.activity_recipe_glass_description)).getText().toString());
		assertEquals(5, ingredients.getAdapter().getCount());
		assertEquals("White rum", ingredient(0).name);
		// The units default is IMPERIAL, so the first ingredient shows "1.5 oz"; under METRIC it
		// shows "45 ml".
		assertEquals("1.5 oz", ingredient(0).amount);
		assertEquals("barlist", ingredient(0).status);
		assertEquals("shoppinglist", ingredient(1).status);
		assertEquals("nowhere", ingredient(2).status);
		// The icon follows the status: checkstari for bar list, cart_added for shopping list,
		// cart_plus for nowhere.
		assertEquals(R.drawable.checkstari, rowIcon(0));
		assertEquals(R.drawable.cart_added, rowIcon(1));
		assertEquals(R.drawable.cart_plus, rowIcon(2));
	}

	/**
	 * Passing null as convertView inflates a new row, so the icon shows the ingredient's current
	 * status.
	 */
	private int rowIcon(int position) {
		View row = ingredients.getAdapter().getView(position, null, ingredients);
		return shadowOf(row.findViewById(R.id.recipe_list_ingredient_row_imagebutton).getBackground()).getCreatedFromResId();
	}

	@Test
	public void cartIconMovesAnIngredientToAndFromTheShoppingList() {
		// One row is kept and clicked twice, so both toggles of i12 go through the same row's
		// listener.
		View row = ingredients.getAdapter().getView(2, null, ingredients);
		row.findViewById(R.id.recipe_list_ingredient_row_imagebutton).performClick();
		assertEquals("shoppinglist", ingredient(2).status);
		assertTrue(Host.db().shoppingListdbHandler.contains("i12"));
		row.findViewById(R.id.recipe_list_ingredient_row_imagebutton).performClick();
		assertEquals("nowhere", ingredient(2).status);
		assertFalse(Host.db().shoppingListdbHandler.contains("i12"));
		// Clicking the icon of an ingredient already in the bar list leaves its status at
		// "barlist".
		ingredients.getAdapter().getView(0, null, ingredients).findViewById(R.id.recipe_list_ingredient_row_imagebutton).performClick();
		assertEquals("barlist", ingredient(0).status);
	}

	@Test
	public void favoriteButtonAddsTellingTheServerAndRemoves() {
		View favorite = recipe.findViewById(R.id.activity_recipe_favorite_imagebutton);
		favorite.performClick();
		// Adding a favorite completes asynchronously, so the test polls for the database row and
		// then for "favorite r1" under this client's id on the server.
		Host.until("the favorite", () -> Host.db().favoriteAndRatedbHandler.contains("r1"));
		assertEquals(R.drawable.favorite_on, shadowOf(favorite.getBackground()).getCreatedFromResId());
		Host.until("the server", () -> Host.server.actions.getOrDefault(IDManager.id(recipe), new ArrayList<>()).contains("favorite r1"));
		favorite.performClick();
		Host.until("the removal", () -> !Host.db().favoriteAndRatedbHandler.contains("r1"));
		assertEquals(R.drawable.favorite_off, shadowOf(favorite.getBackground()).getCreatedFromResId());
	}

	@Test
	public void opensGalleryIngredientAndReportAndBackReturnsRefresh() {
		// The shadow queues started activities in order, and each getNextStartedActivity call
		// takes the oldest.
		ShadowActivity shadow = shadowOf(recipe);
		recipe.findViewById(R.id.activity_recipe_image).performClick();
		Intent gallery = shadow.getNextStartedActivity();
		assertEquals(GalleryActivity.class.getName(), gallery.getComponent().getClassName());
		// The gallery receives three image URLs built from the server address and the recipe id
		// r1.
		assertEquals(Arrays.asList(Host.server.url() + "/images/recipe-r1-1", Host.server.url() + "/images/recipe-r1-2", Host.server.url() + "/images/recipe-r1-3"),
				gallery.getSerializableExtra(GalleryActivity.class.getName()));

		// Expected displayMenuOption per row: 1 for bar-list i1, 3 for shopping-list i17, 4 for
		// i12, which is in neither list.
		int[] menuOptions = { 1, 3, 4 };
		for (int position = 0; position < 3; position++) {
			shadowOf(ingredients).performItemClick(position);
			Intent ingredient = shadow.getNextStartedActivity();
			assertEquals(IngredientActivity.class.getName(), ingredient.getComponent().getClassName());
			// The ingredient screen is titled with the loaded ingredient's name.
			assertEquals(ingredient(position).name, ((TitleBarData) ingredient.getSerializableExtra(MyActivity.TITLE_BAR_DATA_KEY)).title);
			assertEquals(menuOptions[position], ingredient.getIntExtra("displayMenuOption", 0));
		}

		shadow.clickMenuItem(R.id.activity_recipe_menu_report_a_problem);
		Intent report = shadow.getNextStartedActivity();
		assertEquals(ReportProblemActivity.class.getName(), report.getComponent().getClassName());
		// The report's subject is the recipe item itself, identified by r1.
		assertEquals("r1", ((BasicRecipeItem) report.getSerializableExtra(ReportProblemActivity.class.getName())).id);

		recipe.onBackPressed();
		// Back ends with RESULT_OK and an extra under FavoritesActivity.REFRESH holding
		// RecipeActivity.REFRESH.
		assertEquals(Activity.RESULT_OK, shadow.getResultCode());
		assertEquals(RecipeActivity.REFRESH, shadow.getResultIntent().getStringExtra(FavoritesActivity.REFRESH));
	}
}
