/*
 * Shows recipes the server returns for the ingredients in the user's bar. onCreate reads the bar
 * from the local database; an empty bar gets a dialog that leads back or to ingredient search,
 * otherwise a loading message appears and, with a connection, the init task fetches recipes and
 * hands them to the adapter on the UI thread. ShakerListAdapter binds each row through
 * ShakerListHolder, and tapping a row opens RecipeActivity with request code 1, whose result can
 * trigger a redraw.
 */
package com.qualazo.cocktailmaster;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.qualazo.cocktailmaster.comm.MockServerCommunicator;
import com.qualazo.cocktailmaster.comm.ServerCommunicator;
import com.qualazo.cocktailmaster.database.MainDatabaseHandler;
import com.qualazo.cocktailmaster.domains.BarListItem;
import com.qualazo.cocktailmaster.domains.BasicRecipeItem;
import com.qualazo.cocktailmaster.domains.TitleBarData;
import com.qualazo.cocktailmaster.loadImage.ImageLoader;

import java.util.ArrayList;

public class ShakerActivity extends MyActivity {

	ShakerListAdapter shakerListAdapter;
	ArrayList<BasicRecipeItem> shakerListItems;
	ListView list;

	/**
	 * Created with this during construction, before onCreate runs.
	 */
	public MainDatabaseHandler db = new MainDatabaseHandler(this);
	public ImageLoader imageLoader;
	public boolean showMissing = false;
	/**
	 * The match count in each row shows only when showMissing is true and this is false; onCreate
	 * sets both from preferences.
	 */
	public boolean showMissindLocked = true;

	/**
	 * Filled in onCreate and sent with the server request, so it must be loaded before init runs.
	 */
	ArrayList<BarListItem> dbBarList;

	/**
	 * Retries the fetch; without a connection it shows the message again with itself as listener,
	 * so each tap tries once more.
	 */
	View.OnClickListener onMessageClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (MockServerCommunicator.hasConnection(ShakerActivity.this)) {
				removeMessageView();
				new init().execute("");
			} else {
				showMessage("No internet connection", R.drawable.appicon, onMessageClick);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_shaker);

		// The loader's flag comes from the "load_images" preference, false when unset.
		imageLoader = new ImageLoader(this, PreferenceManager
				.getDefaultSharedPreferences(this).getBoolean("load_images",
						false));

		populateTitleBar();

		showMissing = PreferenceManager.getDefaultSharedPreferences(this)
				.getBoolean("missing", true);
		// Defaults to true, so the match count stays hidden unless the stored value is false.
		showMissindLocked = this.getSharedPreferences(PointsManager.PREFERENCE, Context.MODE_PRIVATE)
				.getBoolean(PointsManager.CALCULATE_MISSING_LIMIT, true);

		shakerListItems = new ArrayList<BasicRecipeItem>();
		shakerListAdapter = new ShakerListAdapter();

		list = (ListView) findViewById(R.id.activity_shaker_list);
		list.setAdapter(shakerListAdapter);
		
		dbBarList = db.
				barListdbHandler.getAllBarListItems(null);
		
		// An empty bar ends the setup here: no loading message, no fetch, only the dialog.
		if( dbBarList.size() == 0 ){
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder
				.setMessage("Please add some drinks to your bar first")
				.setTitle("Your bar is empty :(");
			
			builder.setNegativeButton("Back", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int id) {
					finish();
				}
			});
			
			builder.setPositiveButton("Add to bar", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int id) {
					// finish runs first so this screen closes instead of staying below the
					// ingredient search.
					finish();
					Intent myIntent = new Intent(getBaseContext(),
							IngredientSearchActivity.class);
					
					myIntent.putExtra(TITLE_BAR_DATA_KEY, new TitleBarData("Bar list"));
					startActivity(myIntent);
				}
			});
			
			final AlertDialog dialog = builder.create();
			dialog.show();
		}else{
			showLoadingMessage();

			if (ServerCommunicator.hasConnection(this)) {
				new init().execute("");
			} else {
				showMessage(no_internet, R.drawable.caution, onMessageClick);
			}
		}
	}

	/**
	 * Backed by shakerListItems itself, so adding to that list and calling notifyDataSetChanged
	 * updates the view.
	 */
	class ShakerListAdapter extends ArrayAdapter<BasicRecipeItem> {

		ShakerListAdapter() {
			super(ShakerActivity.this,
					android.R.layout.simple_list_item_1, shakerListItems);
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View row = convertView;
			ShakerListHolder holder = null;

			// Rows are recycled: a holder is built only for a new row and later read back from the
			// row's tag.
			if (row == null) {
				row = getLayoutInflater().inflate(R.layout.shaker_list_row,
						null);

				holder = new ShakerListHolder(row);
				row.setTag(holder);
			} else {
				holder = (ShakerListHolder) row.getTag();
			}

			// Each bind rewrites the row's fields, since a recycled row still shows its previous
			// item.
			holder.populateForm(shakerListItems.get(position), imageLoader, db,
					showMissing, showMissindLocked);

			return row;
		}
	}

	static class ShakerListHolder {

		TextView name = null;
		TextView missing = null;
		ImageView image = null;
		MyStars ratingBar = null;

		public ShakerListHolder(View row) {

			name = (TextView) row.findViewById(R.id.shaker_list_row_title);
			missing = (TextView) row
					.findViewById(R.id.shaker_list_row_missing_text);
			image = (ImageView) row.findViewById(R.id.shaker_list_row_image);

			ratingBar = (MyStars) row
					.findViewById(R.id.shaker_list_row_rating_bar);
		}

		void populateForm(BasicRecipeItem shakerItem, ImageLoader imlageLoader,
				MainDatabaseHandler db, boolean showMissing,
				boolean showMissingLocked) {

			name.setText(shakerItem.name);

			// Without an image URL the bitmap is cleared and the glass picture for the item's
			// glass type is used as background.
			if (shakerItem.imageURL != null) {
				imlageLoader
						.DisplayImage(ImageManager.getImageWithSize(shakerItem.imageURL, ImageManager.SIZE_96x96), image, 70, GlassImagesManager.getGlassImageResource(shakerItem.glassType));
			} else {
				image.setImageBitmap(null);
				image.setBackgroundResource(GlassImagesManager
						.getGlassImageResource(shakerItem.glassType));
			}

			ratingBar.setRating(shakerItem.id, shakerItem.averageRating);

			// A recipe with 4 ingredients and 3 of them in the bar shows "3 of 4" in blue; with
			// all 4 it shows "4 of 4" in green.
			if (showMissing && showMissingLocked == false) {
				int matchNumber = db.getNumberOfIngridientsMachInBar(shakerItem
						.getIngredientIdsGeneratedString());
				missing.setText(String.valueOf(matchNumber) + " of "
						+ shakerItem.getIngredientsIdsCount());
				if (matchNumber == shakerItem.getIngredientsIdsCount()) {
					missing.setTextColor(Color.parseColor("#73b245"));
				} else {
					missing.setTextColor(Color.parseColor("#4584b8"));
				}
			}
		}
	}

	/**
	 * Ignores its parameters and always returns null; its work ends in the posted Runnable.
	 */
	public class init extends AsyncTask<String, Integer, String> {

		protected String doInBackground(String... params) {
			
			// The recipes are fetched on the background thread; the adapter's list changes on the
			// UI thread, right before the notify.
			final ArrayList<BasicRecipeItem> shakerItems = ServerCommunicator.getShakerItems(ShakerActivity.this, dbBarList);
			
			runOnUiThread(new Runnable() {

				public void run() {
					shakerListItems.addAll(shakerItems);
					shakerListAdapter.notifyDataSetChanged();

					// The click listener is set only once data has arrived, so taps during loading
					// do nothing.
					list.setOnItemClickListener(onListClick);

					removeLoadingMessage();
				}
			});

			return null;
		}
	}

	AdapterView.OnItemClickListener onListClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, final View view,
				int arrayListPosition, long id) {

			Intent myIntent = new Intent(ShakerActivity.this,
					RecipeActivity.class);
			// The position indexes shakerListItems directly, the same list that backs the adapter.
			myIntent.putExtra(BasicRecipeItem.class.getName(),
					shakerListItems.get(arrayListPosition));
			proceedTitleBarWithNewTitle(myIntent,
					shakerListItems.get(arrayListPosition).name);
			startActivityForResult(myIntent, 1);
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 matches startActivityForResult in onListClick. An OK result carrying
		// "refresh" as the refresh extra rebinds the rows, which queries the match counts again.
		if (requestCode == 1) {

			if (resultCode == RESULT_OK) {
				if (data.getStringExtra("refresh").equalsIgnoreCase("refresh")) {
					shakerListAdapter.notifyDataSetChanged();
				}
			}
		}
	}
}
