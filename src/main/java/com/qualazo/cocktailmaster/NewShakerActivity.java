/*
 * Shows a list of recipes fetched from the server for the bar items handed in through the
 * launching intent. onCreate reads the image and missing-count preferences, attaches an empty
 * adapter, and starts the init task when a connection exists. Otherwise it shows a tappable
 * message that retries the check. The init task fetches on a background thread, then on the UI
 * thread fills the shared shakerListItems list, refreshes the adapter and only then enables item
 * clicks. Tapping a row opens RecipeActivity for a result with request code 1, and a "refresh"
 * reply redraws the rows.
 */
package com.qualazo.cocktailmaster;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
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
import com.qualazo.cocktailmaster.loadImage.ImageLoader;

import java.util.ArrayList;

public class NewShakerActivity extends MyActivity{
	//**********************************************************************
	//*************** Variables Started ************************************
	//**********************************************************************
	
	ListView list;
	/**
	 * Adapter backed directly by shakerListItems, so rows appear by adding to that list and then
	 * notifying the adapter.
	 */
	ArrayAdapter<BasicRecipeItem> shakerListAdapter;
	ArrayList<BasicRecipeItem> shakerListItems;
	/**
	 * Bar items read from the "newShakerList" intent extra and passed unchanged to the server
	 * query.
	 */
	ArrayList<BarListItem> dbBarList;
	public MainDatabaseHandler db = new MainDatabaseHandler(this);
	public ImageLoader imageLoader;
	
	/**
	 * Copied from the "missing" preference in onCreate; rows show match counts only when this is
	 * true and the lock flag below is false.
	 */
	public boolean showMissing = false;
	/**
	 * Lock flag read from the points preferences, defaulting to true when the key is absent, which
	 * hides the counts; PointsManager.setPoints writes it false.
	 */
	public boolean showMissindLocked = true;
	
	//**********************************************************************
	//*************** Variables Ended **************************************
	//**********************************************************************
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
	    setContentView(R.layout.activity_new_shaker);
	    
	    // Whether the loader fetches pictures comes from the "load_images" preference, which
	    // defaults to false.
	    imageLoader=new ImageLoader(this, PreferenceManager.getDefaultSharedPreferences(this).getBoolean("load_images", false));
	
	    populateTitleBar();
	    showMissing = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("missing", true);
		 showMissindLocked = getSharedPreferences(PointsManager.PREFERENCE, Context.MODE_PRIVATE).getBoolean(PointsManager.CALCULATE_MISSING_LIMIT, true);
	    shakerListItems=new ArrayList<BasicRecipeItem>();
		shakerListAdapter = new ShakerListAdapter();
	    
	    list = (ListView) findViewById(R.id.activity_newshaker_list);
	    list.setAdapter(shakerListAdapter);
	    
	    // Must be read before the init task starts, because doInBackground passes it to the server
	    // call.
	    dbBarList = (ArrayList<BarListItem>) getIntent().getSerializableExtra("newShakerList") ;
	    showLoadingMessage();
	    if (ServerCommunicator.hasConnection(this)){
			new init().execute("");
		}else{
			showMessage(no_internet,R.drawable.caution,onMessageClick);
		}
		
	}
	/**
	 * Retry handler for the error message. With a connection it removes the message and starts a
	 * fresh init task; otherwise it shows the message again with itself as handler, so each tap
	 * retries.
	 */
	View.OnClickListener onMessageClick=new View.OnClickListener() {
		
		@Override
		public void onClick(View v)
		{
			if (MockServerCommunicator.hasConnection(NewShakerActivity.this)){
				removeMessageView();
				new init().execute("");
			}else{
				showMessage("No internet connection",R.drawable.appicon,onMessageClick);
			}
			
		
		}
	};
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Request code 1 matches the one used when a row opens RecipeActivity.
		if(requestCode == 1) 
	    {      
			if(resultCode == RESULT_OK)
		    {            
				String message=data.getStringExtra("refresh"); 
				if (message.equalsIgnoreCase("refresh")){
					// Only redraws the existing rows, so each row re-reads its rating and match
					// count; the list itself is not fetched again.
					shakerListAdapter.notifyDataSetChanged();
				}
		    }
	    }
		
	}
	//**********************************************************************
	//*************** OnItem Click Listener Started ************************
	//**********************************************************************
	AdapterView.OnItemClickListener onListClick=new AdapterView.OnItemClickListener() {
		 
        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                int arrayListPosition, long id) {
        	Intent myIntent = new Intent(NewShakerActivity.this, RecipeActivity.class);
    		    // The position indexes shakerListItems directly, which holds because the adapter
    		    // shows that same list in the same order.
    		    myIntent.putExtra(BasicRecipeItem.class.getName(), shakerListItems.get(arrayListPosition));
    		    proceedTitleBarWithNewTitle(myIntent, shakerListItems.get(arrayListPosition).name);
    		NewShakerActivity.this.startActivityForResult(myIntent,1);
        }
    };
	//**********************************************************************
	//*************** OnItem Click Listener Ended **************************
	//**********************************************************************
    
  //**********************************************************************
  	//*************** List Row Holder Class Started  ***********************
  	//**********************************************************************
  	
  	static class ShakerListHolder
  	{
  		//Views
  		TextView name = null;
  		TextView missing = null;
  		ImageView image = null;
  		MyStars ratingBar = null;
  		
  		
  		//Constructor
  		public ShakerListHolder(View row){
  			//LOCALIZING VIEWS
  			name = (TextView) row.findViewById(R.id.shaker_list_row_title);
  			missing = (TextView) row.findViewById(R.id.shaker_list_row_missing_text);
  			image = (ImageView) row.findViewById(R.id.shaker_list_row_image);
  			ratingBar = (MyStars) row.findViewById(R.id.shaker_list_row_rating_bar);
  			
  		}
  		
  		
  		/**
  		 * Fills one row. With no image URL the bitmap is cleared and the glass picture is set as
  		 * background, so a recycled row does not keep the previous recipe's image. Match counts
  		 * read "matched of total": a recipe with 4 ingredient ids, 3 of them in the bar, shows "3
  		 * of 4" in the second color, while 4 of 4 uses the first color.
  		 */
  		void  populateForm(BasicRecipeItem shakerItim,ImageLoader imlageLoader,MainDatabaseHandler db,boolean showMissing,boolean showMissingLocked)
  		{	
  			name.setText(shakerItim.name);
  			if (shakerItim.imageURL!=null){
  			imlageLoader.DisplayImage(ImageManager.getImageWithSize(shakerItim.imageURL, ImageManager.SIZE_96x96), image, 70,GlassImagesManager.getGlassImageResource(shakerItim.glassType));
  			}else 
  			{
				image.setImageBitmap(null);
				image.setBackgroundResource(GlassImagesManager.getGlassImageResource(shakerItim.glassType));
  			}
  			ratingBar.setRating(shakerItim.id, shakerItim.averageRating);
  			if (showMissing && !showMissingLocked){
  				int matchNumber=db.getNumberOfIngridientsMachInBar(shakerItim.getIngredientIdsGeneratedString());
  	  			missing.setText(String.valueOf(matchNumber)+" of "+String.valueOf(shakerItim.getIngredientsIdsCount()));
  	  			if (matchNumber==shakerItim.getIngredientsIdsCount()){
  	  				missing.setTextColor(Color.parseColor("#73b245"));
  	  			}else{
  	  				missing.setTextColor(Color.parseColor("#4584b8"));
				}	
			}  			
  		}
  		
  	}
  	
  	//**********************************************************************
  	//*************** List Row Holder Class Ended **************************
  	//**********************************************************************

	//**********************************************************************
	//*************** ArrayAdapter Class Started ***************************
	//**********************************************************************
	
	
	class ShakerListAdapter extends ArrayAdapter<BasicRecipeItem>
	{
		ShakerListAdapter()
		{
			 // The built-in row layout is never used because getView inflates its own rows;
			 // passing shakerListItems makes the item count follow that list.
			 super(NewShakerActivity.this, android.R.layout.simple_list_item_1, shakerListItems);
		}
		 
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
		    View row = convertView;
		    ShakerListHolder holder = null;
		    
		    
		    // A null convertView means there is no row to reuse, so a new one is inflated and its
		    // holder stored as the tag. Reused rows get the holder back from the tag, which avoids
		    // repeating the findViewById calls.
		    if(row == null) 
		    {
				//LAYOUT INFLATER THAT CREATES A SHAKER_LIST_ROW.XML ROW
				LayoutInflater inflater=getLayoutInflater();
				row = inflater.inflate(R.layout.shaker_list_row, null);
				
				holder = new ShakerListHolder(row);
				row.setTag(holder);
			}else{
				holder = (ShakerListHolder) row.getTag();
			}
			
			holder.populateForm(shakerListItems.get(position),imageLoader,db,showMissing,showMissindLocked);
		
		    
		return(row);
		}
	}
	
	//**********************************************************************
	//*************** ArrayAdapter Class Ended *****************************
	//**********************************************************************
	
	public class init extends AsyncTask<String, Integer, String>{

		@Override
		protected String doInBackground(String... params) {
			// Runs off the UI thread, so the network fetch does not block the screen.
			final ArrayList<BasicRecipeItem> shakerItems = ServerCommunicator.getShakerItems(NewShakerActivity.this,dbBarList);
			
			runOnUiThread(new Runnable() {
				
				@Override
				public void run()
				{
					// The adapter's list changes on the UI thread only, right before the notify.
					shakerListItems.addAll(shakerItems);
					shakerListAdapter.notifyDataSetChanged();
					// The click listener is attached only after items arrive, so taps made during
					// loading do nothing.
					list.setOnItemClickListener(onListClick);
					removeLoadingMessage();
				}
			});
			return null;
		}
		
	}
}
