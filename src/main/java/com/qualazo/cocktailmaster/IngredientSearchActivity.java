/*
 * Runs a two-page ingredient search screen: a ViewFlipper holds category buttons and a paged
 * result list, and listActivated records which page is showing. Typing three or more characters
 * schedules a fetch 600 ms later for up to five matches, which fill the AutoCompleteTextView
 * dropdown. The search icon, the keyboard search action and the category buttons all go through
 * flippToList. It empties the list, starts the first 50-row page and flips to the list. Later
 * pages load when the last row is bound. Each request carries a random UUID, and a result whose
 * key is no longer current is dropped.
 */
package com.qualazo.cocktailmaster;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.Filter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.qualazo.cocktailmaster.comm.ServerCommunicator;
import com.qualazo.cocktailmaster.domains.BasicIngredientItem;
import com.qualazo.cocktailmaster.loadImage.ImageLoader;

import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;

public class IngredientSearchActivity extends MyActivity {
	
	/**
	 * Set true when a page adds fewer than 50 rows, which stops getView from asking for more.
	 * Reset at the start of every page load.
	 */
	boolean endOfList = false;
	/**
	 * Set by getView before it starts a page and cleared on the UI thread once that page is
	 * applied, so binding the last row again meanwhile starts no second fetch.
	 */
	boolean loading = false;
	
	/**
	 * Latest text from the watcher, updated on every change. flippToList and the delayed dropdown
	 * fetch both read it.
	 */
	String searchText = "";
	/**
	 * Empty means all categories. Every getIngredients call here, for the dropdown and for the
	 * list, passes it.
	 */
	String category = "";
	
	ListView listView = null;
	AutoCompleteTextView searchTextView = null;
	ViewFlipper flipper = null;
	ImageButton searchImageButton = null;
	
	ImageLoader imageLoader;
	
	// layout buttons
	Button liqueurCordial;
	Button syrupMixer;
	Button fruitJuice;
	Button garnishSpice;
	Button otherSpirit;
	Button all;
	
	// within list progressbar and text
	LinearLayout listfooter;
	ProgressBar listFooterProgressbar;
	TextView listFooterText;

	/**
	 * The adapters are built on these same list objects, so changing a list and then notifying its
	 * adapter is what updates the view.
	 */
	ArrayList<BasicIngredientItem> searchDropdownListItems;
	ArrayAdapter<BasicIngredientItem> searchDropdownListItemsAdapter;
	ArrayList<BasicIngredientItem> searchListItems;
	ArrayAdapter<BasicIngredientItem> searchListItemsAdapter;
	
	/**
	 * Created with the activity, so posted runnables run on the UI thread. run keeps the pending
	 * dropdown fetch so that a newer keystroke can cancel it.
	 */
	Handler handler = new Handler();
	Runnable run;
	/**
	 * A fresh random key for each qualifying keystroke. A dropdown result is applied only if it
	 * carries the current key.
	 */
	public UUID uniqueThreadKey;
	/**
	 * List size taken when a page load starts; the page's added row count is measured against it.
	 */
	int count;
	/**
	 * True while the flipper shows the list. It decides whether flippToList flips, whether back
	 * flips or finishes, and which animations setAnimation picks.
	 */
	private boolean listActivated = false;
	// The text and key of the search the list shows: its next pages ask for that text, and a page
	// of an older search is dropped.
	String listSearchText = "";
	UUID listKey;
	
	/**
	 * Snapshot of the dropdown items, taken just before each clearing. Dropdown click positions
	 * index this snapshot.
	 */
	ArrayList<BasicIngredientItem> tempCopyOfIngredientItems = new ArrayList<BasicIngredientItem>();
	
	/** Called when the activity is first created. */
    @Override

    public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_ingredient_search);
        
        // Image loading follows the "load_images" preference, off when unset.
        imageLoader = new ImageLoader(this, PreferenceManager.getDefaultSharedPreferences(this).getBoolean("load_images", false));

		populateTitleBar();
		
		liqueurCordial = (Button) findViewById(R.id.ingredient_search_liqueur_cordial_button);
		syrupMixer = (Button) findViewById(R.id.ingredient_search_syrup_mixer_button);
		fruitJuice = (Button) findViewById(R.id.ingredient_search_fruit_juice_button);
		garnishSpice = (Button) findViewById(R.id.ingredient_search_garnish_spice_button);
		otherSpirit = (Button) findViewById(R.id.ingredient_search_other_spirit_button);
		all = (Button) findViewById(R.id.ingredient_search_all_button);
		
		liqueurCordial.setOnClickListener(onCategoryButtonClick);
		syrupMixer.setOnClickListener(onCategoryButtonClick);
		fruitJuice.setOnClickListener(onCategoryButtonClick);
		garnishSpice.setOnClickListener(onCategoryButtonClick);
		otherSpirit.setOnClickListener(onCategoryButtonClick);
		all.setOnClickListener(onCategoryButtonClick);
		
		searchTextView = (AutoCompleteTextView) findViewById(R.id.ingredient_search_header_textview);
        
		listView = (ListView) findViewById(R.id.ingredient_search_list_view);
        
		flipper = (ViewFlipper) findViewById(R.id.ingredient_search_flipper);
		
		searchImageButton = (ImageButton) findViewById(R.id.ingredient_search_header_imagebutton);
		
		searchDropdownListItems = new ArrayList<BasicIngredientItem>();
		searchListItems = new ArrayList<BasicIngredientItem>();
		
		// Built after the lists above, because each constructor hands its list to ArrayAdapter.
		searchDropdownListItemsAdapter = new IngredientSearchDropdownListAdapter();
		searchListItemsAdapter = new IngredientSearchListAdapter();
		
		searchTextView.setOnEditorActionListener(onKeyboardSearchPressed);
		searchTextView.setOnItemClickListener(onDropdownListClick);
		searchTextView.setAdapter(searchDropdownListItemsAdapter);
        searchTextView.addTextChangedListener(searchTextWatcher);
        searchTextView.setHint("Search all categories");

        searchImageButton.setOnClickListener(onSearchClick);
        
		// The footer is added before setAdapter, since older platform versions reject
		// addFooterView after an adapter is set.
		listfooter = (LinearLayout) getLayoutInflater().inflate(R.layout.list_view_footer, null).findViewById(R.id.loadMore);
		listView.addFooterView(listfooter);
		listView.setAdapter(searchListItemsAdapter);
		listView.setOnItemClickListener(onListClick);
		
		// These views live in the footer and are looked up only after the footer has been added to
		// listView.
		listFooterProgressbar = (ProgressBar) findViewById(R.id.list_view_footer_progressBar);
		listFooterText = (TextView) findViewById(R.id.list_view_footer_textView);
		
		// Offline at start: the message appears at once, and tapping it retries through
		// onMessageClick.
		if(!ServerCommunicator.hasConnection(this)) {
        	showMessage(no_internet, R.drawable.caution, onMessageClick);
        }
        
    }
	
	/**
	 * Does nothing while still offline, so the message stays. Once online it resets to all
	 * categories, flips back if the list was showing, and removes the message.
	 */
	View.OnClickListener onMessageClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(ServerCommunicator.hasConnection(IngredientSearchActivity.this)) {
				if (listActivated) {
					listActivated = false;
					category = "";
					searchTextView.setText("");
					searchTextView.setHint("Search all categories");
					setAnimation();
					flipper.showPrevious();
				} else {
					category = "";
					searchTextView.setText("");
				}
				removeMessageView();
			}
		}
	};
	
	// here we add the button listeners
	View.OnClickListener onCategoryButtonClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// clear the search text
			searchTextView.setText("");
			if(ServerCommunicator.hasConnection(IngredientSearchActivity.this)) {
	        	// Each case sets the category key sent to the server and a matching hint, then
	        	// opens the list. Unknown ids fall back to all categories.
	        	switch (v.getId()) {
				case R.id.ingredient_search_liqueur_cordial_button:
					category = "liqueur_cordial";
					 searchTextView.setHint("Search liqueur cordial categories");
					flippToList();
					break;
				case R.id.ingredient_search_syrup_mixer_button:
					category = "syrup_mixer";
					 searchTextView.setHint("Search syrup/mixer category");
					flippToList();
					break;
				case R.id.ingredient_search_fruit_juice_button:
					category = "fruit_juice";
					searchTextView.setHint("Search fruit/juice category");
					flippToList();
					break;
				case R.id.ingredient_search_garnish_spice_button:
					category = "garnish_spice";
					searchTextView.setHint("Search garnish/spice category");
					flippToList();
					break;
				case R.id.ingredient_search_other_spirit_button:
					category = "other_spirit";
					searchTextView.setHint("Search other spirit category");
					flippToList();
					break;
				case R.id.ingredient_search_all_button:
					category = "";
					searchTextView.setHint("Search all categories");
					flippToList();
					break;
		        default:
		        	category = "";
		        	searchTextView.setHint("Search all categories");
					flippToList();
		            break;
				}
			} else {
				showMessage(no_internet, R.drawable.caution, onMessageClick);
			}       	
		}
	};
	
	// Listener for search icon, shows the result list for the current text
	View.OnClickListener onSearchClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
	        if(ServerCommunicator.hasConnection(IngredientSearchActivity.this)) {
	        	// Searches with searchText as typed, in the current category.
	        	flippToList();	        		
			} else {
				showMessage(no_internet, R.drawable.caution, onMessageClick);
			}         	
		}
	};
	
	// we set onKeyboardSearchPressed Listener to trigger search if user presses key "Search"
	TextView.OnEditorActionListener onKeyboardSearchPressed = new TextView.OnEditorActionListener() {

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			boolean handled = false;
			// Other editor actions return false, so the platform handles them as usual.
			if (actionId == EditorInfo.IME_ACTION_SEARCH) {
				if(ServerCommunicator.hasConnection(IngredientSearchActivity.this)) {
					flippToList();
				} else {
					showMessage(no_internet, R.drawable.caution, onMessageClick);
				}
				handled = true;
			}
			return handled;
		}
	};
	
	/**
	 * Hides the keyboard, empties the list and starts page one with the current text under a new
	 * key. It flips only when the buttons page shows, so a repeat search refreshes the list in
	 * place.
	 */
	public void flippToList() {
		
	    searchTextView.clearFocus();
	    
	    InputMethodManager inputMethodManager = (InputMethodManager)  getSystemService(INPUT_METHOD_SERVICE);
	    inputMethodManager.hideSoftInputFromWindow(searchTextView.getWindowToken(), 0);
	    
		// Removing the list from itself empties it.
		searchListItems.removeAll(searchListItems);
		searchListItemsAdapter.notifyDataSetInvalidated();
		listSearchText = searchText;
		// The new key makes a page still in flight for the previous search discard itself when it
		// reaches the UI thread.
		listKey = UUID.randomUUID();
		new loadMoreIngredients().execute(listSearchText, listKey.toString());
		
		if (!listActivated) {
			listActivated = true;
			setAnimation();
			flipper.showNext();	
		}
	}
	
	// TextWatcher for search text
    TextWatcher searchTextWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
			// Recorded even below three characters, so flippToList always sees the current text.
			searchText = s.toString();
			if (ServerCommunicator.hasConnection(IngredientSearchActivity.this)) {
				// Shorter text fetches nothing and leaves the dropdown as it is.
				if (searchText.length()	>= 3) {
					tempCopyOfIngredientItems.removeAll(tempCopyOfIngredientItems);
					// The snapshot keeps the items the user could still be tapping while the live
					// list is cleared and refilled.
					tempCopyOfIngredientItems.addAll(searchDropdownListItems);
					searchDropdownListItems.removeAll(searchDropdownListItems);
					searchDropdownListItemsAdapter.notifyDataSetInvalidated();
					uniqueThreadKey = UUID.randomUUID();
					// Debounce: each keystroke cancels the pending fetch and posts a new one.
					// Typing "lim" then "lime" within 600 ms sends one request, for "lime". The
					// runnable reads searchText and uniqueThreadKey when it runs, not when posted.
					handler.removeCallbacks(run);
					run = new Runnable() {
				        public void run() {
							new DropdownListLoader().execute(searchText, uniqueThreadKey.toString());
				        }
				    };
				    handler.postDelayed(run, 600);
				}
			} else {
				// Offline: show the message and hide the keyboard so typing stops.
				showMessage(no_internet, R.drawable.caution, onMessageClick);
				searchTextView.clearFocus();
			    InputMethodManager inputMethodManager = (InputMethodManager)  getSystemService(INPUT_METHOD_SERVICE);
			    inputMethodManager.hideSoftInputFromWindow(searchTextView.getWindowToken(), 0);
			}
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			
		}
	};
	
	/**
	 * params[0] is the search text and params[1] the key string. It asks for at most 5 items at
	 * offset 0 in the current category; the result value is unused and always null.
	 */
	public class DropdownListLoader extends AsyncTask<String, String, String> {
	
		@Override
	    protected String doInBackground(String... params) {
			Date testStart = new Date();
			final ArrayList<BasicIngredientItem> tempList = ServerCommunicator.getIngredients(IngredientSearchActivity.this, params[0], category, 5, 0);
			Date testEnd = new Date();
    		// Fetch time is logged at error level under "performancetest".
    		Log.e("performancetest", "getIngredients " + (testEnd.getTime() - testStart.getTime()) + " milliseconds");

			// only the most recent request may fill the dropdown
			if (tempList != null) {
				if (uniqueThreadKey.toString().equalsIgnoreCase(params[1])) {
				    runOnUiThread(new Runnable() {
				        public void run() {
							// The list changes on the UI thread, between the invalidate and the
							// change notice.
							searchDropdownListItemsAdapter.notifyDataSetInvalidated();
							searchDropdownListItems.addAll(tempList);
							searchDropdownListItemsAdapter.notifyDataSetChanged();
				        }
				    });
				}
	        }
			return null;
	    }
	}
	
	class IngredientSearchDropdownListAdapter extends ArrayAdapter<BasicIngredientItem> {
		
		IngredientSearchDropdownListAdapter() {
    		super(IngredientSearchActivity.this, android.R.layout.simple_list_item_1, searchDropdownListItems);
    	}
		
		@Override
		public Filter getFilter() {
			
			// Does no local matching, because the server has already filtered. Any non-null
			// constraint yields the whole current list, and a null one yields a count of 0.
			Filter myFilter = new Filter() {
				
				@Override
				protected FilterResults performFiltering(CharSequence constraint) {
					FilterResults filterResults = new FilterResults();
					if(constraint != null) {
						filterResults.values = searchDropdownListItems;
						filterResults.count = searchDropdownListItems.size();
					}
					return filterResults;
				}
				
				@Override
				protected void publishResults(CharSequence contraint, FilterResults results) {
					// With no items the adapter is invalidated, so an empty dropdown is not kept
					// open with stale rows.
					if(results != null && results.count > 0) {
						notifyDataSetChanged();
					} else {
						notifyDataSetInvalidated();
					}
				}
			};
			
			return myFilter;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			View row = convertView;
			IngredientSearchDropdownListHolder holder = null;
			
			// New rows get a holder stored in their tag, and recycled rows reuse it, so views are
			// found only once per row.
			if (row == null) {
				row = getLayoutInflater().inflate(R.layout.ingredient_search_row, null);
				
				holder = new IngredientSearchDropdownListHolder(row);
				row.setTag(holder);
			} else {
				holder = (IngredientSearchDropdownListHolder) row.getTag();
			}

			holder.populateForm(searchDropdownListItems.get(position), imageLoader);

			return row;
		}
	}
	
	/**
	 * Holds one row's name and image views.
	 */
	static class IngredientSearchDropdownListHolder {
		TextView name = null;
		ImageView image = null;
		
		public IngredientSearchDropdownListHolder(View row) {
			name = (TextView) row.findViewById(R.id.ingredient_search_row_name);
			image = (ImageView) row.findViewById(R.id.ingredient_search_row_image);
		}
		
		void populateForm(BasicIngredientItem ingredientSearchItem, ImageLoader imlageLoader) {

			name.setText(ingredientSearchItem.name);
			
				imlageLoader.DisplayImage(ImageManager.getImageWithSize(ingredientSearchItem.imageURL, ImageManager.SIZE_96x96), image, 70, R.drawable.appicon);
		}
	}
    
	/**
	 * Backs the result list. Binding its last row is what asks for the next page.
	 */
	class IngredientSearchListAdapter extends ArrayAdapter<BasicIngredientItem> {
		
		IngredientSearchListAdapter() {
    		super(IngredientSearchActivity.this, android.R.layout.simple_list_item_1, searchListItems);
    	}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			View row = convertView;
			IngredientSearchListHolder holder;
			
			if (row == null) {
				row = getLayoutInflater().inflate(R.layout.ingredient_search_row, null);
				
				holder = new IngredientSearchListHolder(row);
				row.setTag(holder);
			} else {
				holder = (IngredientSearchListHolder) row.getTag();
			}
			
			// last row shown: load the next page
			if (searchListItems.size() -1 == position && !loading && !endOfList) {
				if(ServerCommunicator.hasConnection(IngredientSearchActivity.this)) {
					// Set before execute, so the same row binding again during the fetch starts
					// nothing.
					loading = true;
					new loadMoreIngredients().execute(listSearchText, listKey.toString());
				} else {
					showMessage(no_internet, R.drawable.caution, onMessageClick);
				}
			    
			}
			
            holder.populateForm(searchListItems.get(position), imageLoader);

			return row;
		}
	}
	
	static class IngredientSearchListHolder {
		TextView name = null;
		ImageView image = null;
		
		public IngredientSearchListHolder(View row) {
			name = (TextView) row.findViewById(R.id.ingredient_search_row_name);
			image = (ImageView) row.findViewById(R.id.ingredient_search_row_image);
		}
		
		void populateForm(BasicIngredientItem ingredientSearchItem, ImageLoader imlageLoader) {

			name.setText(ingredientSearchItem.name);
			
			// With no URL the bitmap is cleared and the app icon is set as background, so a
			// recycled row does not keep the previous item's image.
			if (ingredientSearchItem.imageURL != null) {
				imlageLoader.DisplayImage(ImageManager.getImageWithSize(ingredientSearchItem.imageURL, ImageManager.SIZE_96x96), image, 70, R.drawable.appicon);
			} else {
				image.setImageBitmap(null);
				image.setBackgroundResource(R.drawable.appicon);
			}
		}
	}
	
	/**
	 * params[0] is the list's search text and params[1] its key. It shows the loading footer,
	 * fetches one page and applies it on the UI thread.
	 */
	public class loadMoreIngredients extends AsyncTask<String, Integer, String> {
		
		@Override
		protected String doInBackground(final String... params) {
			// Cleared at the start of every page, so a new search can page again after an earlier
			// one ended.
			endOfList = false;
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					listFooterText.setText(" Loading...");
			        listFooterProgressbar.setVisibility(View.VISIBLE);
				}
			}
			);
        	// Taken before the fetch, because the UI-thread step counts added rows against it.
        	count = searchListItems.size();
        	Date testStart = new Date();
        	// Page size 50, offset equal to the rows already held. With 100 rows loaded this asks
        	// for rows 100 to 149 with the list's search text and the category field.
        	final ArrayList<BasicIngredientItem> newItems = ServerCommunicator.getIngredients(IngredientSearchActivity.this, params[0], category, 50, searchListItems.size());
        	Date testEnd = new Date();
    		Log.e("performancetest", "getIngredients " + (testEnd.getTime() - testStart.getTime()) + " milliseconds");

        	runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					// A newer search has emptied the list since: this page belongs to an older one.
					if (!listKey.toString().equals(params[1]))
						return;
					// The list the adapter shows changes on the UI thread only, right before the
					// notify.
					if (newItems != null) {
						searchListItems.addAll(newItems);
					}
					// From 100 rows, a full page of 50 leaves paging open, while a page of 20 adds
					// 20, which is under 50, and ends the list. A null result adds 0 and also ends
					// it.
					int newlyAddedItemCount = searchListItems.size() - count;
					if (newlyAddedItemCount < 50) {
						endOfList = true;
					}
					searchListItemsAdapter.notifyDataSetChanged();
		        	if (endOfList) {
		        		listFooterText.setText("End of list");
		        		listFooterProgressbar.setVisibility(View.INVISIBLE);
		        	}
		        	// Cleared only after the UI refresh, allowing the next last-row bind to fetch
		        	// again.
		        	loading = false;
				}
			});
    		return null;
    	}
    }
	
	/**
	 * Call after listActivated changes. Going to the list slides right_in/left_out, and going back
	 * slides left_in/right_out.
	 */
	public void setAnimation() {
		if (listActivated) {
			flipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.right_in));
			flipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.left_out));
		} else {
			flipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.left_in));
			flipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.right_out));
		}
	}
	
	/**
	 * Opens the ingredient screen for a tapped dropdown entry, passing the item, this screen as
	 * root and the add-to-bar/shopping-list menu option.
	 */
	AdapterView.OnItemClickListener onDropdownListClick = new AdapterView.OnItemClickListener() {
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent myIntent = new Intent(IngredientSearchActivity.this, IngredientActivity.class);
			// The position indexes the snapshot taken before the last clearing, not
			// searchDropdownListItems.
			myIntent.putExtra(IngredientActivity.INGREDIENT_ACTIVITY, tempCopyOfIngredientItems.get(position));
			myIntent.putExtra(IngredientActivity.INGREDIENT_ACTIVITY_ROOT, IngredientSearchActivity.class.getName());
			myIntent.putExtra(IngredientActivity.DISPLAY_MENU_OPTION, IngredientActivity.DISPLAY_MENU_ADD_TO_BAR_ADD_TO_SL);
			proceedTitleBarWithNewTitle(myIntent, tempCopyOfIngredientItems.get(position).name);
	        IngredientSearchActivity.this.startActivityForResult(myIntent, 1);	
		}
	};
	
	AdapterView.OnItemClickListener onListClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	    	// The footer sits at position size(), so this check ignores taps on it.
	    	if(position <= searchListItems.size() - 1) {
				Intent myIntent = new Intent(IngredientSearchActivity.this, IngredientActivity.class);
				myIntent.putExtra(IngredientActivity.INGREDIENT_ACTIVITY, searchListItems.get(position));
				myIntent.putExtra(IngredientActivity.INGREDIENT_ACTIVITY_ROOT, IngredientSearchActivity.class.getName());
				myIntent.putExtra(IngredientActivity.DISPLAY_MENU_OPTION, IngredientActivity.DISPLAY_MENU_ADD_TO_BAR_ADD_TO_SL);
				proceedTitleBarWithNewTitle(myIntent, searchListItems.get(position).name);
		        IngredientSearchActivity.this.startActivityForResult(myIntent, 1);
	    	}
	    }	
	};
	
	@Override
    public void onBackPressed() {
		if (listActivated) {
			listActivated = false;
			category = "";
			searchTextView.setText("");
	        searchTextView.setHint("Search all categories");
			setAnimation();
			flipper.showPrevious();
		} else {
			Intent returnIntent = new Intent();
			// The REFRESH key is also used as its own value.
			returnIntent.putExtra(ShopingListActivity.REFRESH, ShopingListActivity.REFRESH);
			setResult(RESULT_OK, returnIntent); 
			super.onBackPressed();
		}
	}
}
