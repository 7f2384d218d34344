/*
 * Drives a recipe search screen with two pages in a ViewFlipper: a first page of category buttons
 * and a search field, and a second page with a paged result list. Typing three or more characters
 * schedules a background server request for up to five matches after a 600 ms pause, and the
 * matches fill the field's dropdown; a random key made on each change lets only the newest request
 * fill it. Pressing the search button, the keyboard's search key or a category button stores the
 * text and category, empties the list, makes a new list key and loads pages of 50 results. Each
 * next page is requested when the adapter draws the last row. Every server step first checks the
 * connection and shows a message if it is missing; tapping that message resets the search once the
 * connection is back.
 */
package com.qualazo.cocktailmaster;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import com.qualazo.cocktailmaster.database.MainDatabaseHandler;
import com.qualazo.cocktailmaster.domains.BasicRecipeItem;
import com.qualazo.cocktailmaster.loadImage.ImageLoader;

import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;

/**
 * Relies on MyActivity for the title bar, the message view and the no_internet text used
 * throughout.
 */
public class RecipeSearchActivity extends MyActivity{

	
	//FILLER
	int count;
	ImageLoader imageLoader;
	ProgressBar listFooterProgressbar;
	TextView listFooterText;
	LinearLayout listfooter;
	
	//DROPDOWN
	ArrayList<BasicRecipeItem> searchDropdownListItems;
	ArrayAdapter<BasicRecipeItem> searchDropdownListItemsAdapter;
	/**
	 * Items the dropdown showed before the latest text change; the watcher fills it right before
	 * emptying searchDropdownListItems, and dropdown clicks read from it.
	 */
	ArrayList<BasicRecipeItem>tempCopyOfRecipeItems = new ArrayList<BasicRecipeItem>();

	
	//LIST
	ArrayList<BasicRecipeItem> searchListItems;
	ArrayAdapter<BasicRecipeItem> searchListItemsAdapter;
	Button all;
	Button cocktails;
	Button partyDrinks;
	Button milkyDrinks;
	Button other;
	Button shot;
	
	
	/**
	 * Text of the search field, updated on every change whatever its length, so clearing the field
	 * makes the next list load use an empty text.
	 */
	String searchText = "";
	/**
	 * Category sent with every server request; empty means all categories.
	 */
	String category = "";
	
	
	ListView listView = null;
	AutoCompleteTextView searchTextView = null;
	ViewFlipper flipper = null;
	ImageButton searchImageButton = null;
	
	/**
	 * True while a page request runs, so redrawing the last row does not start a second one;
	 * endOfList stops paging once a page came back short.
	 */
	boolean loadingInitialzed = false;
	boolean endOfList = false;
	// The text and key of the search the list shows: its next pages ask for that text, and a page
	// of an older search is dropped.
	String listSearchText = "";
	UUID listKey;
	
	public MainDatabaseHandler db = new MainDatabaseHandler(this);
	Handler handler = new Handler();
	public boolean showMissing = false;
	public boolean showMissingLocked = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window features requested after
		// the content is set.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_recipe_search);
		// Images load only when the load_images preference is on; it defaults to off.
		imageLoader = new ImageLoader(this,PreferenceManager.getDefaultSharedPreferences(this).getBoolean("load_images", false));
		populateTitleBar();
	
		// List rows show the missing-ingredients count only when this preference (default on) is
		// set and the limit flag from PointsManager's preferences (also default on) is off.
		showMissing = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("missing", true);
		showMissingLocked = getSharedPreferences(PointsManager.PREFERENCE,Context.MODE_PRIVATE).getBoolean(PointsManager.CALCULATE_MISSING_LIMIT, true);
		
		all = (Button)findViewById(R.id.recipe_search_all_button);
		cocktails = (Button)findViewById(R.id.recipe_search_cocktails_button);
		partyDrinks = (Button)findViewById(R.id.recipe_search_party_drinks_button);
		shot = (Button)findViewById(R.id.recipe_search_shot_button);
		milkyDrinks = (Button)findViewById(R.id.recipe_search_milkydrinks_button);
		other = (Button)findViewById(R.id.recipe_search_other_button);
		
		
		
		
		all.setOnClickListener(onCategoryButtonClick);
		cocktails.setOnClickListener(onCategoryButtonClick);
		partyDrinks.setOnClickListener(onCategoryButtonClick);
		shot.setOnClickListener(onCategoryButtonClick);
		milkyDrinks.setOnClickListener(onCategoryButtonClick);
		other.setOnClickListener(onCategoryButtonClick);
		
		
		
		searchTextView = (AutoCompleteTextView) findViewById(R.id.recipe_search_header_textview);
		listView = (ListView)findViewById(R.id.recipe_search_list_view);
		flipper = (ViewFlipper)findViewById(R.id.recipe_search_flipper);
		searchImageButton = (ImageButton)findViewById(R.id.recipe_search_header_imagebutton);
		searchDropdownListItems = new ArrayList<BasicRecipeItem>();
		searchListItems = new ArrayList<BasicRecipeItem>();
		searchDropdownListItemsAdapter  = new RecipeSearchDropdownListAdapter();
		searchListItemsAdapter = new RecipeSearchListAdapter();
		
		
		
		searchTextView.setOnEditorActionListener(onKeyboardSearchPressed);
		
		
		
		
		searchTextView.setOnItemClickListener(onDropdownListClick);		
		searchTextView.setAdapter(searchDropdownListItemsAdapter);
		searchTextView.addTextChangedListener(tw);
		searchTextView.setHint("Search all categories");
		// Matches the watcher's three-character minimum, so the dropdown opens only for texts that
		// also trigger a server request.
		searchTextView.setThreshold(3);
		searchImageButton.setOnClickListener(onSearchClick);
		
		// The footer holds the loading and end-of-list text and the progress bar. It is added
		// before setAdapter, which older Android versions require, and it takes the position after
		// the last item.
		listfooter = (LinearLayout)getLayoutInflater().inflate(R.layout.list_view_footer, null).findViewById(R.id.loadMore);
		listView.addFooterView(listfooter);
		listView.setAdapter(searchListItemsAdapter);	
		listView.setOnItemClickListener(onListClick);
		
		listFooterProgressbar = (ProgressBar)findViewById(R.id.list_view_footer_progressBar);
		listFooterText = (TextView)findViewById(R.id.list_view_footer_textView);
		    	// Only warns; the screen still builds, and each later action checks the connection
		    	// again.
		    	if(!ServerCommunicator.hasConnection(this))
					showMessage(no_internet,R.drawable.caution, onMessageClick);

		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 2 is used when a recipe is opened from the result list; a result carrying
		// REFRESH redraws the visible rows so they re-read their items.
		if(resultCode == RESULT_OK && requestCode == 2)
		{
			String s =data.getStringExtra(FavoritesActivity.REFRESH);
			
			if(s.equalsIgnoreCase(FavoritesActivity.REFRESH))
					searchListItemsAdapter.notifyDataSetChanged();
		
		}
	}
  
	/**
	 * True while the flipper shows the result list; it decides flipping direction, animation
	 * direction and what back does.
	 */
	private boolean listActivated = false;
	
	View.OnClickListener onMessageClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Does nothing while still offline, so the message stays until the connection returns.
			// Then it resets the category and text and, if the list was shown, flips back to the
			// category page.
			if(ServerCommunicator.hasConnection(RecipeSearchActivity.this)){
				if(listActivated)
				{
					listActivated = false;
					category = "";					 
					searchTextView.setText("");
					searchTextView.setHint("Search all categories");
					setAnimation();
					flipper.showPrevious();
				}
				else{
					category = "";					 
					searchTextView.setText("");
					
				}
			  removeMessageView();
			}
		}
	};
	
	View.OnClickListener onCategoryButtonClick = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clearing the field also empties searchText through the watcher, so a category
				// button loads every recipe of that category.
				searchTextView.setText("");
				if(ServerCommunicator.hasConnection(RecipeSearchActivity.this)){
					switch(v.getId())
					{
					case R.id.recipe_search_all_button:
						category = "";
						
						searchTextView.setHint("Search all categories");
						flippToList();
						break;
					case R.id.recipe_search_cocktails_button:
						category = "cocktails";
						searchTextView.setHint("Search category: cocktails");
						flippToList();
						break;
					case R.id.recipe_search_party_drinks_button:
						category = "party_drinks";
						searchTextView.setHint("Search category: party drinks");
						flippToList();
						break;
					case R.id.recipe_search_shot_button:
						category = "shots";
						searchTextView.setHint("Search category: shots");
						flippToList();
						break;
					case R.id.recipe_search_milkydrinks_button:
						category = "milky_drinks";
						searchTextView.setHint("Search category: milky drinks");
						flippToList();
						break;
					case R.id.recipe_search_other_button:
						category = "other";
						searchTextView.setHint("Search category: other");
						flippToList();
						break;
					default:
						category = "";
						searchTextView.setHint("Search all categories");
						flippToList();
						break;
					}
					}
					else
						showMessage(no_internet, R.drawable.caution, onMessageClick);
			}
		};
		
	View.OnClickListener onSearchClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(ServerCommunicator.hasConnection(RecipeSearchActivity.this))
				flippToList();
			else
				showMessage(no_internet, R.drawable.caution, onMessageClick);
		}
	};
	
	
	TextView.OnEditorActionListener onKeyboardSearchPressed = new TextView.OnEditorActionListener() {
		
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			

	    	boolean handled = false;
	    	// Only the keyboard's search action is consumed; other actions return false and keep
	    	// their default handling.
	    	if (actionId == EditorInfo.IME_ACTION_SEARCH) {
	    		if(ServerCommunicator.hasConnection(RecipeSearchActivity.this))
	    			flippToList();
	    		else
	    			showMessage(no_internet, R.drawable.caution, onMessageClick);
	    		
	    	    handled = true;
	    	}
		return handled;
		}
	};
	
	
	public class RecipeSearchDropdownFillerTask extends AsyncTask<String, String, String>
	{
		@Override
		protected String doInBackground(String... params) {
			Log.e("DT","trazi se :"+params[0]);

			Date testStart = new Date();
			// Asks the server for at most five recipes matching the typed text in the current
			// category, starting at offset 0; a null result leaves the dropdown empty.
			final ArrayList<BasicRecipeItem>tempSearchList =ServerCommunicator.getRecipes(RecipeSearchActivity.this, params[0], category, 5, 0);	
			Date testEnd = new Date();
			Log.e("performancetest", "getRecipes "+(testEnd.getTime()-testStart.getTime())+" milliseconds");
		
			if(tempSearchList != null)
			{
			// only the most recent search may fill the dropdown
			if(uniqueThreadKey.toString().equalsIgnoreCase(params[1]))
			{
				// The dropdown's list changes only on the UI thread. The watcher emptied it on the
				// same change that made this key, so these results replace the old ones.
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						searchDropdownListItemsAdapter.notifyDataSetInvalidated();
						searchDropdownListItems.addAll(tempSearchList);
						searchDropdownListItemsAdapter.notifyDataSetChanged(); 
						Log.e("dt", "velicina liste posle skidanja je "+ searchDropdownListItems.size());					
					}
				});
				}
			}
			return null;
		}
		
	}

	Runnable run;
	public UUID uniqueThreadKey;
	
	
	TextWatcher tw = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			searchText = s.toString();
			// Shorter texts only update searchText; the dropdown keeps its items and no request is
			// made.
			if(searchText.length()>=3)
			{
				// Saves the shown items, then empties the dropdown's list. Picking a dropdown
				// entry replaces the field's text and so runs this code before the click listener,
				// which then reads the entry from this copy.
				tempCopyOfRecipeItems.removeAll(tempCopyOfRecipeItems);
				tempCopyOfRecipeItems.addAll(searchDropdownListItems);
			    searchDropdownListItems.removeAll(searchDropdownListItems);
				searchDropdownListItemsAdapter.notifyDataSetInvalidated();
				
				
				if(ServerCommunicator.hasConnection(RecipeSearchActivity.this)){
				// A new key on each change makes every request scheduled or running for an older
				// text skip the dropdown.
				uniqueThreadKey = UUID.randomUUID();
				Log.e("dt", "velicina liste posle skidanja je "+ uniqueThreadKey.toString());					

			
				// debounce: start the search only after typing pauses
				handler.removeCallbacks(run); 
				run = new Runnable() {
					
					@Override
					public void run() {
						new RecipeSearchDropdownFillerTask().execute(searchText,uniqueThreadKey.toString());
					}
				
				};
			    // Each change cancels the pending runnable above. With keystrokes 300 ms apart,
			    // only the last one starts a task, 600 ms after it was typed. The task reads
			    // searchText and uniqueThreadKey when it runs, and by then they hold the latest
			    // text and key.
			    handler.postDelayed(run, 600);
				}
				else
				{
					// Offline: shows the message, takes focus from the field and hides the
					// keyboard.
					showMessage(no_internet, R.drawable.caution, onMessageClick);
					searchTextView.clearFocus();
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(searchTextView.getWindowToken(), 0);
				}
			}
		}
		
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			
		}
	};

	/**
	 * Adapter over searchDropdownListItems itself, so changes to that list appear after a notify
	 * call.
	 */
	class RecipeSearchDropdownListAdapter extends ArrayAdapter<BasicRecipeItem> {

		RecipeSearchDropdownListAdapter() {
			super(RecipeSearchActivity.this,android.R.layout.simple_list_item_1, searchDropdownListItems);
		}
		
		@Override
		public Filter getFilter() {
			// Filters nothing, since the server already matched the results. It reports the whole
			// list and tells the adapter to redraw, or to drop its views when the list is empty.
			Filter myFilter = new Filter() {
				
				@Override
				protected FilterResults performFiltering(CharSequence constraint) {
					FilterResults filterResults = new FilterResults();
					if (constraint != null) {
						filterResults.values = searchDropdownListItems;
						filterResults.count = searchDropdownListItems.size();
					}
					return filterResults;
				}
				
				@Override
				protected void publishResults(CharSequence contraint,FilterResults results) {
					if (results != null && results.count > 0) {
						notifyDataSetChanged();
					} else {
						notifyDataSetInvalidated();
					}
				}

			
			};
			
			return myFilter;
		}

		/**
		 * Reuses a recycled row and its holder when one is given, and inflates a new row only when
		 * convertView is null.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			
			View row = convertView;
			RecipeSearchDropdownListHolder holder = null; 
			
			if(row == null){
				row = getLayoutInflater().inflate(R.layout.recipe_search_list_row, null);
				holder = new RecipeSearchDropdownListHolder(row);
				row.setTag(holder);
			}
			else{holder = (RecipeSearchDropdownListHolder)row.getTag();}
			
			holder.populateForm(searchDropdownListItems.get(position),imageLoader);
			
			return row;
		}
		
}

	/**
	 * Dropdown rows use the same layout as the result rows but never fill the missing-ingredients
	 * text.
	 */
	static class RecipeSearchDropdownListHolder
	{
		TextView name = null;
		TextView missing = null;
		ImageView image = null;
		MyStars ratingBar = null;		
		
		public RecipeSearchDropdownListHolder(View row)
		{
			name = (TextView)row.findViewById(R.id.recipe_search_list_row_title);
			image = (ImageView)row.findViewById(R.id.recipe_search_list_row_image);
			ratingBar = (MyStars)row.findViewById(R.id.recipe_search_list_row_rating_bar);
			
		}
		
		void populateForm(BasicRecipeItem recipeSearchItem,ImageLoader  imlageLoader)
		{
			name.setText(recipeSearchItem.name);
			// Without an image URL, the row clears its bitmap and shows the glass-type picture as
			// its background. With a URL, the loader gets the 96x96 variant of that URL together
			// with the glass picture resource.
			if(recipeSearchItem.imageURL != null)
			{
				imlageLoader.DisplayImage(ImageManager.getImageWithSize(recipeSearchItem.imageURL, ImageManager.SIZE_96x96), image,  70, GlassImagesManager.getGlassImageResource(recipeSearchItem.glassType));
			}else
			{
				image.setImageBitmap(null);
				image.setBackgroundResource(GlassImagesManager.getGlassImageResource(recipeSearchItem.glassType));
			}
			ratingBar.setRating(recipeSearchItem.id, recipeSearchItem.averageRating);
		}
		
	}

	class RecipeSearchListAdapter extends ArrayAdapter<BasicRecipeItem> {

		
		RecipeSearchListAdapter() {
			super(RecipeSearchActivity.this,android.R.layout.simple_list_item_1, searchListItems);
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			
			View row = convertView;
			RecipeSearchListHolder holder = null; 
			
			if(row == null){
				row = getLayoutInflater().inflate(R.layout.recipe_search_list_row, null);
				holder = new RecipeSearchListHolder(row);
				row.setTag(holder);
			}
			else{holder = (RecipeSearchListHolder)row.getTag();}
		    
			// last row shown: load the next page
			if(searchListItems.size()-1 == position && loadingInitialzed==false && endOfList == false)
			{
				if(ServerCommunicator.hasConnection(RecipeSearchActivity.this)){
					loadingInitialzed = true;
					new init().execute(listSearchText, listKey.toString());
				}
			else
				showMessage(no_internet, R.drawable.caution, onMessageClick);
			}
			holder.populateForm(searchListItems.get(position),imageLoader,db,showMissing,showMissingLocked);
			
			return row;
		}		
}
	
	static class RecipeSearchListHolder
	{
		TextView name = null;
		TextView missing = null;
		ImageView image = null;
		MyStars ratingBar = null;		
		
		public RecipeSearchListHolder(View row)
		{
			name = (TextView)row.findViewById(R.id.recipe_search_list_row_title);
			missing = (TextView)row.findViewById(R.id.recipe_search_list_row_missing_text);
			image = (ImageView)row.findViewById(R.id.recipe_search_list_row_image);
			ratingBar = (MyStars)row.findViewById(R.id.recipe_search_list_row_rating_bar);
			
		}
		
		void populateForm(BasicRecipeItem recipeSearchItem,ImageLoader  imlageLoader,MainDatabaseHandler db,boolean showMissing,boolean showMissingLocked)
		{
			name.setText(recipeSearchItem.name);
			if(recipeSearchItem.imageURL != null)
			{
				imlageLoader.DisplayImage(ImageManager.getImageWithSize(recipeSearchItem.imageURL, ImageManager.SIZE_96x96), image, 70,GlassImagesManager.getGlassImageResource(recipeSearchItem.glassType));
			}else
			{
				image.setImageBitmap(null);
				image.setBackgroundResource(GlassImagesManager.getGlassImageResource(recipeSearchItem.glassType));
			}
			ratingBar.setRating(recipeSearchItem.id, recipeSearchItem.averageRating);
			
			// The count appears only when the preference is on and the limit flag is off.
			if(showMissing && showMissingLocked == false)
			{


					// Counts through the database how many of the recipe's ingredients are in the
					// bar, then picks the text colour by the gap. For a recipe with 5 ingredients,
					// 5 matched gives the first colour, 4 gives the second ("4 of 5"), and fewer
					// give the third.
					int matchNumber = db.getNumberOfIngridientsMachInBar(recipeSearchItem.getIngredientIdsGeneratedString());
					missing.setText(matchNumber+" of "+recipeSearchItem.getIngredientsIdsCount());
					if( matchNumber == recipeSearchItem.getIngredientsIdsCount())
						missing.setTextColor(Color.parseColor("#73b245"));
					
					else if( matchNumber == recipeSearchItem.getIngredientsIdsCount()-1)
						missing.setTextColor(Color.parseColor("#4584b8"));
					
					else
						missing.setTextColor(Color.parseColor("#aaaaaa"));
						

			}
			
				
			
		}
		
	}	
	


	/**
	 * Loads one page of search results for params[0] (the list's search text) and the current
	 * category, and updates the footer text and progress bar. params[1] is the list's key.
	 */
	public class init extends AsyncTask<String, Integer, String>
	{
		@Override
		protected String doInBackground(final String... params) {
			// Cleared on the background thread before the request; the UI step sets it again when
			// the page comes back short.
			endOfList = false;
			
			runOnUiThread(new Runnable() {

				
				@Override
				public void run() {
				  listFooterText.setText(" Loading...");
					listFooterProgressbar.setVisibility(View.VISIBLE);		
				}
			});
		    // The page offset is the current list size: with 100 items loaded, the request asks
		    // for up to 50 starting at offset 100.
		    count = searchListItems.size();
			Date testStart = new Date();
			final ArrayList<BasicRecipeItem> loadedItems = ServerCommunicator.getRecipes(RecipeSearchActivity.this,params[0],category, 50, searchListItems.size());
			Date testEnd = new Date();
			Log.e("performancetest", "getRecipes "+(testEnd.getTime()-testStart.getTime())+" milliseconds");

			 runOnUiThread(new Runnable() {

				
				@Override
				public void run() {
					// A newer search has emptied the list since: this page belongs to an older one.
					if (!listKey.toString().equals(params[1]))
						return;
					// The list the adapter shows changes on the UI thread only, right before the
					// notify.
					if (loadedItems != null)
						searchListItems.addAll(loadedItems);
					// A page of fewer than 50 items marks the end. If the list had 100 items and
					// 30 arrive, 130 - 100 = 30 < 50. A null result adds nothing and so also ends
					// the list.
					if (searchListItems.size()-count<50)
							endOfList = true;
					
					searchListItemsAdapter.notifyDataSetChanged();
						if(endOfList)
						{
							listFooterText.setText("End of list");
							listFooterProgressbar.setVisibility(View.INVISIBLE);	
						}
					
				// Cleared only after a page of the current search has been applied, which lets the
				// next last-row redraw request more.
				loadingInitialzed = false;
				}
			});

			return null;
		}
		
	}
	
	
	/**
	 * Starts a new search for the current text and category. It hides the keyboard, empties the
	 * list, copies searchText into listSearchText and makes a new listKey, so pages of any earlier
	 * search are dropped, then loads the first page from offset 0. It flips to the list page only
	 * if the list is not already shown.
	 */
	public void flippToList()
	{
		searchTextView.clearFocus();
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(searchTextView.getWindowToken(), 0);
		
		searchListItems.removeAll(searchListItems);
		searchListItemsAdapter.notifyDataSetInvalidated();
		listSearchText = searchText;
		listKey = UUID.randomUUID();
		new init().execute(listSearchText, listKey.toString());
		if(listActivated == false)
		{
			listActivated = true;
			setAnimation();
			flipper.showNext();
		}
		
	}
	
	/**
	 * Picks the animation pair by direction. Callers set listActivated before calling, so true
	 * animates the move forward to the list and false the move back.
	 */
	public void setAnimation()
	{
	 if(listActivated)
	 {
		flipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.right_in));
		flipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.left_out));
	 }else {
		flipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.left_in));
		flipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.right_out));
	  }
	}
	
	@Override
	public void onBackPressed()
	{
	
		// On the list, back resets the category, text and hint and returns to the category page;
		// on that page it leaves the activity as usual.
		if(listActivated)
		{
			listActivated = false;
			category = "";
			
			
			searchTextView.setText("");
			searchTextView.setHint("Search all categories");	
			setAnimation();
			flipper.showPrevious();
		}
		else
		{
			
		 super.onBackPressed();
		
		}

			
	}
	
	AdapterView.OnItemClickListener onDropdownListClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int arrayListPosition, long id) {

			
				Intent myIntent = new Intent(RecipeSearchActivity.this, RecipeActivity .class);
				// Reads the entry from tempCopyOfRecipeItems, which holds the items shown when it
				// was picked; request code 1 gets no result handling here.
				myIntent.putExtra(BasicRecipeItem.class.getName(),tempCopyOfRecipeItems.get(arrayListPosition));
		    	proceedTitleBarWithNewTitle(myIntent,tempCopyOfRecipeItems.get(arrayListPosition).name);
				startActivityForResult(myIntent, 1);		

		}
	};
	
	AdapterView.OnItemClickListener onListClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int arrayListPosition, long id) {
			
			// Positions past the last item belong to the footer row, which opens nothing.
			if(arrayListPosition <= searchListItems.size()-1)
			{
				Intent myIntent = new Intent(RecipeSearchActivity.this, RecipeActivity .class);
				myIntent.putExtra(BasicRecipeItem.class.getName(),searchListItems.get(arrayListPosition));
		    	proceedTitleBarWithNewTitle(myIntent,searchListItems.get(arrayListPosition).name);
				// Code 2 makes onActivityResult redraw the list when the recipe screen asks for a
				// refresh.
				startActivityForResult(myIntent, 2);		
			}

		}
	};
	
	
}
