/*
 * Lists the user's favorite recipes from the database. A tap opens the recipe, a long press offers
 * to remove one entry, and a menu item removes them all. favoriteListItems backs the adapter and
 * is the list every handler edits, and each edit is followed by notifyDataSetChanged. The recipe
 * screen is started with request code 1, and a "refresh" reply reloads the list. Each row shows
 * the recipe's image and rating and, when the preferences allow it, how many of its ingredients
 * are in the bar.
 */
package com.qualazo.cocktailmaster;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.qualazo.cocktailmaster.database.MainDatabaseHandler;
import com.qualazo.cocktailmaster.domains.BasicRecipeItem;
import com.qualazo.cocktailmaster.domains.FavoriteItem;
import com.qualazo.cocktailmaster.loadImage.ImageLoader;

import java.util.ArrayList;

public class FavoritesActivity extends MyActivity{
	
	ArrayList<FavoriteItem> favoriteListItems = new ArrayList<FavoriteItem>();
	ArrayAdapter<FavoriteItem> favoriteListAdapter;
	public ImageLoader imageLoader;
	/**
	 * Built when the instance is created, using the activity as its context.
	 */
	public MainDatabaseHandler db = new MainDatabaseHandler(this);
	public boolean showMissing = false;
	/**
	 * The ingredient count appears only when showMissing is true and this lock is false. The lock
	 * is read from PointsManager's preferences and defaults to locked.
	 */
	public boolean showMissindLocked = true;

	public static String REFRESH = "refresh";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// used for the custom titleBar
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

		setContentView(R.layout.activity_favorites);
		
		imageLoader = new ImageLoader(this,
				PreferenceManager.getDefaultSharedPreferences(this)
						.getBoolean("load_images", false));

		populateTitleBar();
		enablePopupMenu(R.menu.activity_favorites);

		showMissing = PreferenceManager.getDefaultSharedPreferences(this)
				.getBoolean("missing", true);
		showMissindLocked = getSharedPreferences(PointsManager.PREFERENCE, Context.MODE_PRIVATE)
				.getBoolean(PointsManager.CALCULATE_MISSING_LIMIT, true);

		// Loads the favorites before the adapter is built over favoriteListItems.
		favoriteListItems = db.favoriteAndRatedbHandler
				.getAllFavItems(favoriteListItems);
		favoriteListAdapter = new FavoriteListAdapter();

		ListView list = (ListView) findViewById(R.id.favorites_list);
		list.setAdapter(favoriteListAdapter);
		list.setOnItemClickListener(onListClick);
		list.setOnItemLongClickListener(onLongClickListener);

		if (favoriteListItems.size() > 0) {

			ArrayList<String> keywords = new ArrayList<String>();

			for (int i = 0; i < favoriteListItems.size(); i++) {
				keywords.add(favoriteListItems.get(i).name);
			}

		}

	}
	
	AdapterView.OnItemClickListener onListClick = new AdapterView.OnItemClickListener() {
		
		@Override
		public void onItemClick(AdapterView<?> a, View v, int position, long id) {
			Intent myIntent = new Intent(FavoritesActivity.this,
					 RecipeActivity.class);
			// The item goes under BasicRecipeItem's class name, the key FeaturedFragmentOne also
			// uses for RecipeActivity.
			myIntent.putExtra(BasicRecipeItem.class.getName(), favoriteListItems.get(position));
			proceedTitleBarWithNewTitle(myIntent, favoriteListItems.get(position).name);
			// The request code 1 here is the one onActivityResult checks.
			startActivityForResult(myIntent, 1);
			
		}
	};
	
	AdapterView.OnItemLongClickListener onLongClickListener = new AdapterView.OnItemLongClickListener() {
		
		@Override
		public boolean onItemLongClick(AdapterView<?> av, View arg1, final int arrayListPosition,
				long arg3) {
			AlertDialog.Builder builder = new AlertDialog.Builder(FavoritesActivity.this);

			builder.setMessage("Remove "+favoriteListItems.get(arrayListPosition).name+" from favorites?")
			       .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			           public void onClick(DialogInterface dialog, int id) {
			        	   // Removes the row from the database first, then from the list at the
			        	   // same position, then redraws. The position is captured when the dialog
			        	   // opens.
			        	   FavoriteItem itemToUnfavor = favoriteListItems.get(arrayListPosition);
			        		db.favoriteAndRatedbHandler.deleteFavoriteItem(itemToUnfavor);
			        		favoriteListItems.remove(arrayListPosition);
			        		favoriteListAdapter.notifyDataSetChanged();
			           }
			       })
			       .setNegativeButton("No", new DialogInterface.OnClickListener() {
			           public void onClick(DialogInterface dialog, int id) {
			           }
			       })
			       .create();
			builder.show();
			// Consumed, so the release does not also open the recipe.
			return true;
		}
	};

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_favorites, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case R.id.favorites_menu_remove_all:
			db.favoriteAndRatedbHandler.removeAllFavoritesListItems();
			favoriteListItems.clear();
			favoriteListAdapter.notifyDataSetChanged();
			break;
		}

		// Returns false even after the remove-all item has been handled.
		return false;
	}

	class FavoriteListAdapter extends ArrayAdapter<FavoriteItem> {
		FavoriteListAdapter() {
			super(FavoritesActivity.this, android.R.layout.simple_list_item_1,
					favoriteListItems);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled row when one is offered. Only newly inflated rows get a holder,
			// which is stored as the row's tag.
			View row = convertView;
			FavoriteListHolder holder = null;

			if (row == null) {
				LayoutInflater inflater = getLayoutInflater();

				row = inflater.inflate(R.layout.favorites_list_row, null);

				holder = new FavoriteListHolder(row);
				row.setTag(holder);

			} else {
				holder = (FavoriteListHolder) row.getTag();
			}

			// populate 
			holder.populateForm(favoriteListItems.get(position), FavoritesActivity.this.imageLoader, db, showMissing, showMissindLocked);

			return (row);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1) {
			if (resultCode == Activity.RESULT_OK) {
				// Reloads only when the result carries a "refresh" extra equal to "refresh",
				// ignoring case, which is the value of REFRESH.
				if (data.getStringExtra("refresh").equalsIgnoreCase("refresh")) {
					favoriteListItems = db.favoriteAndRatedbHandler
							.getAllFavItems(favoriteListItems);
					favoriteListAdapter.notifyDataSetChanged();
				}
			}
		}

	}
	
	static class FavoriteListHolder {
		TextView name = null;
		TextView missing = null;
		ImageView image = null;
		MyStars ratingBar = null;

		public FavoriteListHolder(View row) {
			name = (TextView) row.findViewById(R.id.favorites_list_row_title);
			missing = (TextView) row.findViewById(R.id.favorites_list_row_missing_text);
			image = (ImageView) row.findViewById(R.id.favorites_list_row_image);
			ratingBar = (MyStars) row
					.findViewById(R.id.favorites_list_row_rating_bar);
		}

		void populateForm(FavoriteItem favoriteAndRatedItem, ImageLoader imlageLoader, MainDatabaseHandler db, boolean showMissing, boolean showMissingLocked) {
			name.setText(favoriteAndRatedItem.name);
			// Counts how many of the recipe's ingredient ids are in the user's bar.
			int matchNumber = db.getNumberOfIngridientsMachInBar(
					favoriteAndRatedItem.getIngredientIdsGeneratedString());
			imlageLoader.DisplayImage(ImageManager.getImageWithSize(
					favoriteAndRatedItem.imageURL, ImageManager.SIZE_96x96), image, 70,
					R.drawable.appicon);
			ratingBar.setRating(favoriteAndRatedItem.id,
					favoriteAndRatedItem.averageRating);
			
			if (showMissing && !showMissingLocked) {
				missing.setText(matchNumber + " of "
						+ favoriteAndRatedItem.getIngredientsIdsCount());
				// All ingredients present shows green, exactly one missing shows blue, and
				// anything else shows gray. A count of 3 out of 4 is shown in blue.
				if (matchNumber == favoriteAndRatedItem.getIngredientsIdsCount()) {
					missing.setTextColor(Color.parseColor("#73b245"));
				} else if (matchNumber == favoriteAndRatedItem.getIngredientsIdsCount() - 1) {
					missing.setTextColor(Color.parseColor("#4584b8"));
				} else {
					// gray
					missing.setTextColor(Color.parseColor("#aaaaaa"));
				}
			}
		}
	}
}
