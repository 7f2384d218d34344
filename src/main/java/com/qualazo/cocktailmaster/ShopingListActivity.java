/*
 * Shows the saved shopping list, lets the user mark entries purchased by tapping them, remove one
 * with a long press or remove all from the menu, and moves purchased entries into the bar list.
 * Each change is written through dbHendler first, and then shoppingListItems is reloaded or edited
 * in memory before notifyDataSetChanged redraws the rows. ShopingListAdapter draws
 * shoppingListItems through recycled rows, and their ShopingListHolder strikes out purchased
 * names. Adding goes through IngredientSearchActivity and the info button opens
 * IngredientActivity. Both use request code 1, and a returned refresh flag reloads the list.
 */
package com.qualazo.cocktailmaster;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.qualazo.cocktailmaster.database.BarListDatabaseHandler;
import com.qualazo.cocktailmaster.database.MainDatabaseHandler;
import com.qualazo.cocktailmaster.domains.BarListItem;
import com.qualazo.cocktailmaster.domains.BasicIngredientItem;
import com.qualazo.cocktailmaster.domains.ShoppingListItem;
import com.qualazo.cocktailmaster.loadImage.ImageLoader;

import java.util.ArrayList;

public class ShopingListActivity extends MyActivity 
{
	/**
	 * Serves as both the extra's key and its expected value: onActivityResult reloads only when
	 * the extra stored under REFRESH holds this same text, compared ignoring case.
	 */
	public static String REFRESH = "refresh";
	ImageLoader imageLoader;
	/**
	 * The adapter's constructor reads this field, so onCreate must load it before building
	 * ShopingListAdapter.
	 */
	ArrayList<ShoppingListItem> shoppingListItems =null;
	ArrayAdapter<ShoppingListItem> shoppintListAdapter = null;
	/**
	 * Built in the field initializer with the activity as context, before onCreate runs.
	 */
	MainDatabaseHandler dbHendler = new MainDatabaseHandler(this);
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
	    super.onCreate(savedInstanceState);
	    // Android requires the custom title feature to be requested before setContentView adds
	    // content.
	    requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
	    setContentView(R.layout.activity_shoping_list);
	    // Image loading follows the "load_images" preference, which counts as off when it has
	    // never been set.
	    imageLoader=new ImageLoader(this,PreferenceManager.getDefaultSharedPreferences(this).getBoolean("load_images", false));
		populateTitleBar();
		enablePopupMenu(R.menu.activity_shoping_list);
		// The title-bar plus button opens ingredient search, the same as the menu's add item.
		setRightTitlebarButton(R.drawable.bar_plus, onAddButton, false);
		shoppingListItems = dbHendler.shoppingListdbHandler.getAllShoppingListItems(shoppingListItems);
		
		shoppintListAdapter = new ShopingListAdapter();
		ListView list = (ListView)findViewById(R.id.shoping_list);
		list.setAdapter(shoppintListAdapter);
		list.setOnItemClickListener(onListClick);
		list.setOnItemLongClickListener(onLongClickListener);
		
		ImageButton movePurchased = (ImageButton)findViewById(R.id.shoping_list_button_move_purchased);
		movePurchased.setOnClickListener(onMovePurchasedClick);

		if(shoppingListItems.size() > 0){
			ArrayList<String> keywords = new ArrayList<String>();
			for (int i = 0; i < shoppingListItems.size(); i++) {
				keywords.add(shoppingListItems.get(i).name);
			}
		}
	}
	
	@Override 
	public void onWindowFocusChanged(boolean hasFocus)
	{
		// Reloads from the database whenever the window regains focus, for example after a dialog
		// closes or another activity returns. The null checks skip focus changes that arrive
		// before onCreate has built the list and the adapter.
		if(hasFocus && shoppintListAdapter != null && shoppingListItems!=null){
			shoppingListItems = dbHendler.shoppingListdbHandler.getAllShoppingListItems(shoppingListItems);
			shoppintListAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		getMenuInflater().inflate(R.menu.activity_shoping_list, menu);
		return true;
	}
	
	@Override  
    public boolean onOptionsItemSelected(MenuItem item)
	{
        // Returns true for every item id, including ids not handled here.
        switch (item.getItemId())
        {
            case R.id.shopping_list_menu_add:
            {
	    		Intent myIntent = new Intent(this, IngredientSearchActivity.class);
	        	proceedTitleBarWithNewTitle(myIntent,"Ingredient search");
	        	// Request code 1 is the only code onActivityResult reacts to.
	        	startActivityForResult(myIntent, 1);
                break;
            }
            case R.id.shopping_list_menu_move_purchased_to_bar:
            {
            	// Walks the list by index without changing it and deletes each moved entry only
            	// from the database, so the indices stay valid. When the bar rejects an item the
            	// loop stops. For example, if the first purchased item is added and the second is
            	// rejected, the first leaves the shopping list while the second and any later
            	// purchased items stay. The limit message appears only when the bar count has
            	// reached BAR_LIST_MAXIMUM_LIMIT, so any other rejection stops the loop without a
            	// message.
            	for(int i=0;i<shoppingListItems.size();i++)
            	{
            		ShoppingListItem tempItem = shoppingListItems.get(i);
            		if(tempItem.purchased)
                	{
                		boolean ret = dbHendler.barListdbHandler.addBarListItem(new BarListItem(tempItem.id, tempItem.name, tempItem.imageURL));
                		if(!ret){
                			if(dbHendler.barListdbHandler.getBarListItemCount() >= BarListDatabaseHandler.BAR_LIST_MAXIMUM_LIMIT){
                				showMessage("You reached bar limit",R.drawable.main_buttonicons_bar,onBarLimitMessageClick);
                			}
                			break;
                		}
                		// Deleted from the shopping list only after the bar accepted it, so a
                		// rejected item stays on the shopping list.
                		dbHendler.shoppingListdbHandler.deleteShoppingListItem(tempItem);
                	}
            	}

				// Reloads so the rows match the database after the deletions.
				shoppingListItems = dbHendler.shoppingListdbHandler.getAllShoppingListItems(shoppingListItems);// updating shopping list;
				shoppintListAdapter.notifyDataSetChanged();
            	
                break;
            }
            case R.id.shopping_list_menu_remove_all:
            {
	            AlertDialog.Builder builder = new AlertDialog.Builder(this);
	            builder.setMessage("Remove all?")
	                   .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
	                       public void onClick(DialogInterface dialog, int id) {
	                    	   // Clears the database, then empties the in-memory list object in
	                    	   // place instead of reloading it.
	                    	   dbHendler.shoppingListdbHandler.removeAllShoppingListItems();
	                    	   shoppingListItems.removeAll(shoppingListItems);
	                    	   shoppintListAdapter.notifyDataSetChanged();
	                       }
	                   })
	                   .setNegativeButton("No", new DialogInterface.OnClickListener() {
	                       public void onClick(DialogInterface dialog, int id) 
	                       {
	                               // User cancelled the dialog
	                       }
	                   })
	                   .create();
	            builder.show();
                break;
            } 
        }
        return true;
    }

	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
	     // Code 1 comes from the add button, the add menu item and the info button. Only an OK
	     // result whose REFRESH extra matches reloads the list.
	     if (requestCode == 1) {
	    	 if(resultCode == RESULT_OK){ 
	    		 String result = data.getStringExtra(REFRESH);
	    		 if(result.equalsIgnoreCase(REFRESH))
	    		 {
	    			 shoppingListItems = dbHendler.shoppingListdbHandler.getAllShoppingListItems(shoppingListItems);
	    			 shoppintListAdapter.notifyDataSetChanged();
	    		 }
	    	 }
	     }
	}
	
	/**
	 * The on-screen button's version of the menu's move-purchased action, with the same steps and
	 * the same rule of stopping at the first rejected item.
	 */
	View.OnClickListener onMovePurchasedClick = new View.OnClickListener() 
	{
    	public void onClick(View v)
        {
        	for(int i=0;i<shoppingListItems.size();i++)
        	{
        		ShoppingListItem tempItem = shoppingListItems.get(i);
        		if(tempItem.purchased){
        			boolean ret = dbHendler.barListdbHandler.addBarListItem(new BarListItem(tempItem.id, tempItem.name, tempItem.imageURL));
        			if(!ret){
        				if(dbHendler.barListdbHandler.getBarListItemCount() >= BarListDatabaseHandler.BAR_LIST_MAXIMUM_LIMIT){
            				showMessage("You reached bar limit",R.drawable.main_buttonicons_bar,onBarLimitMessageClick);
            			}
            			break;
                	}
        			dbHendler.shoppingListdbHandler.deleteShoppingListItem(tempItem);
        		}
        	}
        	shoppingListItems = dbHendler.shoppingListdbHandler.getAllShoppingListItems(shoppingListItems);// updating shopping list;
        	shoppintListAdapter.notifyDataSetChanged();
        }
	};
	
	View.OnClickListener onBarLimitMessageClick = new View.OnClickListener() 
	{
    	public void onClick(View v)
        {
    		removeMessageView();
        }
	};
	
    View.OnClickListener onAddButton = new View.OnClickListener() 
	{
    	public void onClick(View v)
        {
    		Intent myIntent = new Intent(ShopingListActivity.this, IngredientSearchActivity.class);
        	proceedTitleBarWithNewTitle(myIntent,"Ingredient search");
        	startActivityForResult(myIntent, 1);
        }
	};
    
    /**
     * A tap flips the row's purchased flag and saves it. The redraw then adds or removes the
     * strike-through in populateForm.
     */
    OnItemClickListener onListClick = new OnItemClickListener() 
    {    	
		public void onItemClick(AdapterView<?> parent, View view, int arrayListPosition, long id) 
		{
			// The position indexes shoppingListItems directly because the adapter's rows map
			// one-to-one onto that list.
			ShoppingListItem sli = shoppingListItems.get(arrayListPosition);
			if(sli.purchased)
			{
				sli.purchased = false;
				dbHendler.shoppingListdbHandler.updateShoppingListItem(sli);
			}
			else
			{
				sli.purchased = true;
				dbHendler.shoppingListdbHandler.updateShoppingListItem(sli);
			}
			shoppintListAdapter.notifyDataSetChanged();
		}
	};
	
    OnItemLongClickListener onLongClickListener = new OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, final int arrayListPosition,long id) 
		{
			// The item is removed only on Yes, first from the database and then from the list at
			// the captured position.
			AlertDialog.Builder builder = new AlertDialog.Builder(ShopingListActivity.this);
            builder.setMessage("Remove " + shoppingListItems.get(arrayListPosition).name+"?")
                   .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                       public void onClick(DialogInterface dialog, int id) {
                    	   dbHendler.shoppingListdbHandler.deleteShoppingListItem(shoppingListItems.get(arrayListPosition));
                    	   shoppingListItems.remove(arrayListPosition);
                    	   shoppintListAdapter.notifyDataSetChanged();
                       }
                   })
                   .setNegativeButton("No", new DialogInterface.OnClickListener() {
                       public void onClick(DialogInterface dialog, int id) 
                       {
                               // User cancelled the dialog
                       }
                   })
                   .create();
            builder.show();
			// Consumed, so the release does not also toggle purchased.
			return true;
		}
	};
    
    /**
     * Opens IngredientActivity for the row's item, read back from the info button's tag that
     * populateForm set. It passes this class's name as the root and the buy/remove menu option.
     */
    View.OnClickListener onInfo = new View.OnClickListener() 
	{
    	public void onClick(View v)
        {
    		Intent myIntent = new Intent(ShopingListActivity.this, IngredientActivity.class);
    		BasicIngredientItem basicIngredientItem = (BasicIngredientItem)v.getTag();
    		myIntent.putExtra(IngredientActivity.INGREDIENT_ACTIVITY, basicIngredientItem);
	        myIntent.putExtra(IngredientActivity.INGREDIENT_ACTIVITY_ROOT , ShopingListActivity.this.getClass().getName());
	        myIntent.putExtra(IngredientActivity.DISPLAY_MENU_OPTION, IngredientActivity.DISPLAY_MENU_BUY_REMOVE);
        	proceedTitleBarWithNewTitle(myIntent,basicIngredientItem.name);
        	startActivityForResult(myIntent, 1);
        }
	};
    
	/**
	 * The super call's android.R.layout.simple_list_item_1 is never drawn, because getView
	 * inflates shoping_list_row itself.
	 */
	class ShopingListAdapter extends ArrayAdapter<ShoppingListItem>
	{
		ShopingListAdapter()
		{
			super(ShopingListActivity.this, android.R.layout.simple_list_item_1, ShopingListActivity.this.shoppingListItems);
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			View row = convertView;
			ShopingListHolder holder= null;
			
			// On a new row the holder is stored as its tag, and a recycled row reuses that holder,
			// so findViewById runs once per row view.
			if (row == null)
			{
				LayoutInflater inflater=getLayoutInflater();
				row=inflater.inflate(R.layout.shoping_list_row, null);
				holder = new ShopingListHolder(row);
				row.setTag(holder);
			}
			else
			{
				holder = (ShopingListHolder)row.getTag();
			}
			
			holder.populateForm(ShopingListActivity.this.shoppingListItems.get(position),onInfo,imageLoader);
			
			return row;
		}
	}
	
	/**
	 * Caches the name, image and info button of one row.
	 */
	static class ShopingListHolder
	{
		TextView name = null;
		ImageView image = null;
		ImageButton infoButton = null;
		
		public ShopingListHolder(View row) 
		{
			name = (TextView)row.findViewById(R.id.shoping_list_row_title);
			image = (ImageView)row.findViewById(R.id.shoping_list_row_image);
			infoButton = (ImageButton)row.findViewById(R.id.shoping_list_row_info_button);
		}
		
		void populateForm(ShoppingListItem shoppingListItem, View.OnClickListener onInfoClick,ImageLoader imlageLoader) 
		{
			// Rows are recycled, so both branches are needed: OR sets the strike-through bit, and
			// AND with its complement clears it, leaving other paint flags unchanged. Without the
			// else branch, a recycled row could keep the strike from an earlier purchased item.
			if(shoppingListItem.purchased){
				name.setPaintFlags(name.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			}
			else{
				name.setPaintFlags(name.getPaintFlags() & (~ Paint.STRIKE_THRU_TEXT_FLAG));	
			}
			name.setText(" "+shoppingListItem.name+" ");
			// The tag carries the item to onInfo, which reads it back as a BasicIngredientItem.
			infoButton.setTag(shoppingListItem);
			infoButton.setOnClickListener(onInfoClick);
			// Loads the item's image URL converted to its 96x96 size form into the row's
			// ImageView.
			imlageLoader.DisplayImage(ImageManager.getImageWithSize(shoppingListItem.imageURL,ImageManager.SIZE_96x96),image,70,R.drawable.appicon);
		}
	}
}
