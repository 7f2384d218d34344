/*
 * Shows the ingredients stored in the user's bar as a list, lets the user mark up to
 * selectedCountLimit of them, and passes the marked ones to the shaker screen. Items are loaded
 * from the bar-list database handler at creation and again each time the window regains focus, so
 * changes made on other screens appear on return. A tap toggles an item's selected flag and keeps
 * selectedCount in step; a long press asks before deleting the item from both the database and the
 * in-memory list. BarListAdapter renders each row through a BarListHolder, which swaps the info
 * button for a check star on selected items.
 */
package com.qualazo.cocktailmaster;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.qualazo.cocktailmaster.database.BarListDatabaseHandler;
import com.qualazo.cocktailmaster.database.MainDatabaseHandler;
import com.qualazo.cocktailmaster.domains.BarListItem;
import com.qualazo.cocktailmaster.domains.BasicIngredientItem;
import com.qualazo.cocktailmaster.domains.TitleBarData;
import com.qualazo.cocktailmaster.loadImage.ImageLoader;

import java.util.ArrayList;

public class BarActivity extends MyActivity {
	/**
	 * Created at field initialisation with this activity as context; its barListdbHandler is the
	 * source for every list load, count and delete here.
	 */
	MainDatabaseHandler dbHendler = new MainDatabaseHandler(this);
	public static String REFRESH = "refresh";
	ArrayList<String> similarIngredients;
	ArrayList<BarListItem> barListItems;
	ArrayAdapter<BarListItem> barAdapter;
	ImageLoader imageLoader;
	/**
	 * Set by the first long press on the shaker button; only a long press made while it is already
	 * true opens ShakerActivity.
	 */
	boolean enableshakeAll = false;
	ImageButton toShaker;
	TextView barSlotsText;
	/**
	 * Number of items in barListItems whose selected flag is true, kept in step by the tap,
	 * long-press delete and remove-all handlers rather than recounted from the list.
	 */
	public int selectedCount = 0;
	public final int selectedCountLimit = 30;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_bar);
		// Image loading follows the load_images preference, which is treated as off when it was
		// never set.
		imageLoader = new ImageLoader(this, PreferenceManager
				.getDefaultSharedPreferences(this).getBoolean("load_images",
						false));
		populateTitleBar();
		enablePopupMenu(R.menu.activity_bar);
		setRightTitlebarButton(R.drawable.bar_plus, onAddButton, false);
		barSlotsText = (TextView) findViewById(R.id.activity_bar_text);
		// The field is still null here, so the first load passes null to the handler.
		barListItems = dbHendler.barListdbHandler
				.getAllBarListItems(barListItems);
		// Built after the list load because the adapter constructor hands barListItems to
		// ArrayAdapter as its backing list.
		barAdapter = new BarListAdapter();
		ListView list = (ListView) findViewById(R.id.bar_list);
		list.setAdapter(barAdapter);
		list.setOnItemClickListener(onListClick);
		list.setOnItemLongClickListener(onLongClickListener);
		// An empty bar offers to open ingredient search or to close this screen, and skips the
		// slot text.
		if (barListItems.size() == 0) {
			Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("Add ingredients to bar?").setTitle(
					"Your bar is empty :(");
			builder.setNegativeButton("Back",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							finish();
						}
					});
			builder.setPositiveButton("Add",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							// Started without a result request; the list is reloaded through
							// onWindowFocusChanged when the user comes back.
							Intent myIntent = new Intent(BarActivity.this,
									IngredientSearchActivity.class);
							myIntent.putExtra(TITLE_BAR_DATA_KEY,
									new TitleBarData("Ingredient search"));
							startActivity(myIntent);
						}
					});

			// Get the AlertDialog from create()
			AlertDialog dialog = builder.create();
			dialog.show();
		} else {
			refreshBarSlotsText();
			ArrayList<String> keywords = new ArrayList<String>();
			for (int i = 0; i < barListItems.size(); i++) {
				keywords.add(barListItems.get(i).name);
			}
		}
		// The shaker long-press shortcut is wired only in the full version; otherwise toShaker
		// stays null.
		if(DeveloperMod.isFullVesion()){
			toShaker = (ImageButton) findViewById(R.id.bar_list_to_shaker);
			toShaker.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					if(!enableshakeAll){
						enableshakeAll = true;
					}else{
						Intent intent = new Intent(BarActivity.this, ShakerActivity.class);
						intent.putExtra(TITLE_BAR_DATA_KEY,
							new TitleBarData("Shaker"));
						startActivity(intent);
					}
					// Returning false leaves the long press unconsumed, so the view's normal click
					// handling can still follow it.
					return false;
				}
			});
		}
	}

	/**
	 * Collects the selected items in list order and sends them as the Serializable newShakerList
	 * extra; an empty selection only shows a hint, and the free version shows an upgrade message
	 * instead.
	 */
	public void onShakeItClick(View view) {
		if(DeveloperMod.isFullVesion()){
			ArrayList<BarListItem> items = new ArrayList<BarListItem>();
			for (int i = 0; i < barListItems.size(); i++) {
				if(barListItems.get(i).selected){
					items.add(barListItems.get(i));
				}
			}
			if(!items.isEmpty()){
				Intent intent = new Intent(this, NewShakerActivity.class);
				intent.putExtra("newShakerList", items);
				intent.putExtra(TITLE_BAR_DATA_KEY, new TitleBarData("Shaker"));
				startActivity(intent);
			}else{
				Toast.makeText(this, "Select ingredients", Toast.LENGTH_LONG).show();
			}
		}else{
			Toast.makeText(
					this,
					"To see which cocktails you can make, buy the pro version!",
					Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// The null checks skip the reload until onCreate has built both the list and the adapter.
		if (hasFocus && barAdapter != null) {
			if (barListItems != null) {
				barListItems = dbHendler.barListdbHandler
						.getAllBarListItems(barListItems);
				refreshBarSlotsText();
				barAdapter.notifyDataSetChanged();
			}
		}
		super.onWindowFocusChanged(hasFocus);
	}

	/**
	 * Free slots are the limit minus the stored item count read from the database at call time,
	 * not the in-memory list size; with a limit of 50 and 12 stored items the text reads Empty
	 * slots: 38/50.
	 */
	public void refreshBarSlotsText() {
		// The slots left of the bar's maximum.
		barSlotsText.setText("Empty slots: "
				+ (BarListDatabaseHandler.BAR_LIST_MAXIMUM_LIMIT - dbHendler.barListdbHandler.getBarListItemCount()) + "/" + BarListDatabaseHandler.BAR_LIST_MAXIMUM_LIMIT);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_bar, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case R.id.activiti_bar_meni_add: {
			Intent myIntent = new Intent(this,
					IngredientSearchActivity.class);
			proceedTitleBarWithNewTitle(myIntent, "Ingredient search");
			startActivityForResult(myIntent, 1);
			break;
		}
		case R.id.activiti_bar_meni_remove_all: {
			// Clears the database first, then empties the shared list in place so the adapter,
			// which holds the same list object, shows no rows; selectedCount is reset because no
			// selected item remains.
			dbHendler.barListdbHandler.removeAllBarListItems();
			barListItems.removeAll(barListItems);
			barAdapter.notifyDataSetChanged();
			selectedCount = 0;
			refreshBarSlotsText();
			break;
		}
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Same action as the add menu item: opens ingredient search with request code 1.
	 */
	OnClickListener onAddButton = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent myIntent = new Intent(BarActivity.this,
					IngredientSearchActivity.class);
			proceedTitleBarWithNewTitle(myIntent, "Ingredient search");
			startActivityForResult(myIntent, 1);
		}
	};

	OnItemClickListener onListClick = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int arrayListPosition, long id) {
			// A selected item can always be deselected; a new selection is refused once
			// selectedCount reaches the limit, so with 30 selected the 31st tap only shows the
			// toast.
			if(barListItems.get(arrayListPosition).selected){
				barListItems.get(arrayListPosition).selected = false;
				selectedCount--;
			}else{
				if(selectedCount < selectedCountLimit){
					barListItems.get(arrayListPosition).selected = true;
					selectedCount++;
				}else{
					Toast.makeText(BarActivity.this, "You're trying to find a cocktail which has more than 30 ingredients. Really, mate?", Toast.LENGTH_LONG).show();
				}
				
			}
			barAdapter.notifyDataSetChanged();

		}
	};

	OnItemLongClickListener onLongClickListener = new OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				final int arrayListPosition, long id) {
			Builder builder = new AlertDialog.Builder(BarActivity.this);
			builder.setMessage(
					"Remove " + barListItems.get(arrayListPosition).name + "?")
					.setPositiveButton("Yes",
							new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface dialog,
										int id) {
									// The count is corrected before removal, since a removed item
									// can no longer be deselected by a tap.
									if (barListItems.get(arrayListPosition).selected)
										selectedCount--;
									dbHendler.barListdbHandler
											.deleteBarListItem(barListItems
													.get(arrayListPosition));
									// Removal by position assumes the list has not changed between
									// the long press and the confirmation.
									barListItems.remove(arrayListPosition);
									barAdapter.notifyDataSetChanged();
								}
							}).setNegativeButton("No", null).create();
			builder.show();
			// Consumed, so the release does not also toggle the item.
			return true;
		}
	};

	/**
	 * Backed by the barListItems object passed at construction, so in-place changes to that list
	 * are what notifyDataSetChanged picks up.
	 */
	class BarListAdapter extends ArrayAdapter<BarListItem> {
		BarListAdapter() {
			super(BarActivity.this, android.R.layout.simple_list_item_1,
					barListItems);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = convertView;
			BarListHolder holder = null;
			// Rows are recycled: a new row is inflated and given a holder in its tag only when no
			// reusable view is passed in; a recycled row's cached views are refilled.
			if (row == null) {
				row = getLayoutInflater().inflate(R.layout.bar_list_row, null);
				holder = new BarListHolder(row);
				row.setTag(holder);
			} else {
				holder = (BarListHolder) row.getTag();
			}
			holder.populateForm(barListItems.get(position), imageLoader, onInfo);
			return (row);
		}
	}

	static class BarListHolder {
		TextView name = null;
		ImageView image = null;
		ImageButton infoButton = null;
		LinearLayout background = null;

		public BarListHolder(View row) {
			background = (LinearLayout) row.findViewById(R.id.bar_list_linear);
			name = (TextView) row.findViewById(R.id.bar_list_row_title);
			image = (ImageView) row.findViewById(R.id.bar_list_row_image);
			infoButton = (ImageButton) row
					.findViewById(R.id.bar_list_row_info_Button);
		}

		void populateForm(BarListItem barListItem, ImageLoader imlageLoader,
				OnClickListener oninfoClick) {
			name.setText(barListItem.name);
			infoButton.setOnClickListener(oninfoClick);
			// The item itself is stored on the info button so onInfo can tell which row was
			// pressed.
			infoButton.setTag(barListItem);
			// Requests the 96x96 variant of the item's image, passing the app icon drawable to the
			// loader.
			imlageLoader.DisplayImage(
					ImageManager.getImageWithSize(barListItem.imageURL,
							ImageManager.SIZE_96x96), image, 70,
							R.drawable.appicon);
			// Both branches set the text colour and the button background, which a recycled row
			// needs so it does not keep the look of the item it showed before.
			if(barListItem.selected){
				name.setTextColor(Color.parseColor("#4584b8"));
				infoButton.setBackgroundResource(R.drawable.checkstari);
			}else{
				name.setTextColor(Color.parseColor("#565656"));
				infoButton.setBackgroundResource(R.drawable.info2);
			}
			
		}
	}

	OnClickListener onInfo = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent myIntent = new Intent(BarActivity.this,
					IngredientActivity.class);
			// The tag is the BarListItem set in populateForm, read as a BasicIngredientItem and
			// sent to IngredientActivity with this activity's class name and the
			// DISPLAY_MENU_ADD_TO_SL_REMOVE_FROM_BAR menu option.
			BasicIngredientItem basicIngredientItem = (BasicIngredientItem) v
					.getTag();
			myIntent.putExtra(IngredientActivity.INGREDIENT_ACTIVITY,
					basicIngredientItem);
			myIntent.putExtra(IngredientActivity.INGREDIENT_ACTIVITY_ROOT,
					BarActivity.this.getClass().getName());
			myIntent.putExtra(IngredientActivity.DISPLAY_MENU_OPTION, IngredientActivity.DISPLAY_MENU_ADD_TO_SL_REMOVE_FROM_BAR);
			proceedTitleBarWithNewTitle(myIntent, basicIngredientItem.name);
			startActivityForResult(myIntent, 1);

		}
	};

}
