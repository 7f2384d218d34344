/*
 * Shows one ingredient's details, fetched from the server by the id of the item passed in the
 * launching intent. The init task runs the fetch off the UI thread, stores the result in
 * currentIngredient, then calls init() on the UI thread to fill the views, the similar-ingredient
 * drawer and the add buttons. Tapping a similar ingredient opens another instance of this screen,
 * with a menu option chosen from the root screen's class name. Options menu items change the bar
 * and shopping lists through the database handler, and most return RESULT_OK with a refresh extra.
 * The camera button runs a chain of capture (1111), crop (2222) and queued upload.
 */
package com.qualazo.cocktailmaster;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.Toast;

import com.qualazo.cocktailmaster.comm.MockServerCommunicator;
import com.qualazo.cocktailmaster.comm.ServerCommunicator;
import com.qualazo.cocktailmaster.database.BarListDatabaseHandler;
import com.qualazo.cocktailmaster.database.MainDatabaseHandler;
import com.qualazo.cocktailmaster.domains.BarListItem;
import com.qualazo.cocktailmaster.domains.BasicIngredientItem;
import com.qualazo.cocktailmaster.domains.CroppedFileAndInfo;
import com.qualazo.cocktailmaster.domains.Ingredient;
import com.qualazo.cocktailmaster.domains.IngredientPair;
import com.qualazo.cocktailmaster.domains.ShoppingListItem;
import com.qualazo.cocktailmaster.loadImage.ImageLoader;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class IngredientActivity extends MyActivity{
	/**
	 * Extra key for the class name of the screen that started the chain; onListClick compares it
	 * to decide which menu the next ingredient screen shows.
	 */
	public static String INGREDIENT_ACTIVITY_ROOT = "ingredient_activity_root";
	
	/**
	 * Extra key for the Ingredient this screen was reached from; it is set only when the root is
	 * the shopping list, and the buy-instead item reads it.
	 */
	public static String INGREDIENT_ACTIVITY_PREVIOUS = "ingredient_previous";
	
	public static String INGREDIENT_ACTIVITY = "ingredient";
	
	/**
	 * Item from the launching intent, set in onCreate before any handler runs; its id drives the
	 * fetch and its name names camera captures.
	 */
	BasicIngredientItem basicIngredient = null;
	
	/**
	 * Stays null until the fetch returns; it is written on the worker thread and read on the UI
	 * thread, which is why the menu handlers check it for null.
	 */
	Ingredient currentIngredient = null;
	
	/**
	 * Backing list shared with similarIngredientListAdapter; populateSlidingDrawerList appends to
	 * it and getView reads from it by position.
	 */
	ArrayList<BasicIngredientItem> similarIngredients = new ArrayList<BasicIngredientItem>();
	ArrayAdapter<BasicIngredientItem> similarIngredientListAdapter;
	
	MainDatabaseHandler dbHendler = new MainDatabaseHandler(this);
	
	ImageLoader imageLoader;
	
	SlidingDrawer slider;
	Button sliderHandler;
	
	/**
	 * Values of the DISPLAY_MENU_OPTION extra; choseMenuToInfuate maps each one to a menu
	 * resource, and NO_MENU maps to 0.
	 */
	public static final int  DISPLAY_MENU_NO_MENU = 0;
	public static final int  DISPLAY_MENU_ADD_TO_SL_REMOVE_FROM_BAR = 1;
	public static final int  DISPLAY_MENU_BUY_INSTEAD = 2;
	public static final int  DISPLAY_MENU_BUY_REMOVE = 3;
	public static final int  DISPLAY_MENU_ADD_TO_BAR_ADD_TO_SL = 4;
	
	public static final String DISPLAY_MENU_OPTION = "displayMenuOption";
	
	/**
	 * Folder on external storage that holds camera captures; onCameraClick creates it on first
	 * use.
	 */
	File appDir = new File(Environment.getExternalStorageDirectory(), "CocktailMaster");
	/**
	 * Target of the current capture, kept across recreation by onSaveInstanceState and read again
	 * when the camera or crop result arrives.
	 */
	File imageFile;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Android requires window features to be requested before setContentView adds content.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_ingredient);	
		
		// Images load only when the "load_images" preference is on; it defaults to false.
		imageLoader = new ImageLoader(this,PreferenceManager.getDefaultSharedPreferences(this).getBoolean("load_images", false));
		
		populateTitleBar();
		
		setRightTitlebarButton(R.drawable.camera, onCameraClick, true);
		
		// Resource id 0 is no menu: the menu button stays hidden.
		if (choseMenuToInfuate() != 0)
			enablePopupMenu(choseMenuToInfuate());
		
		// The loading message stays until the task's UI runnable removes it, whether or not the
		// fetch succeeded.
		showLoadingMessage();
		
         
		basicIngredient = (BasicIngredientItem) getIntent().getSerializableExtra(INGREDIENT_ACTIVITY);
		// A screen recreated while the camera was open gets back the file the camera writes.
		if (savedInstanceState != null)
			imageFile = (File) savedInstanceState.getSerializable(File.class.getName());
		
		// Without a connection no fetch starts; the message's click handler retries it.
		if(ServerCommunicator.hasConnection(this))
		{
			new init().execute(basicIngredient.id);
		}
		else
		{
			showMessage(no_internet, R.drawable.caution,onNoInternetMessageClick );
		}
		
	
		
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// imageFile is null when no capture has started, so a restored activity may get null back.
		outState.putSerializable(File.class.getName(), imageFile);
	}

	/**
	 * Binds the fetched details to the views and wires the drawer and buttons; it requires a
	 * non-null currentIngredient, which the init task checks before calling.
	 */
	public void init() {

		TextView title = (TextView) findViewById(R.id.activity_ingredient_title);
		title.setText(currentIngredient.name);
		title.setSelected(true);
		
		TextView type = (TextView) findViewById(R.id.activity_ingredient_type);
		type.setText(currentIngredient.type);
		
		TextView alcoholLevel = (TextView) findViewById(R.id.activity_ingredient_alcohol_level);
		alcoholLevel.setText(currentIngredient.alcoholContent);
		
		TextView description = (TextView) findViewById(R.id.activity_ingredient_description);
		description.setText(currentIngredient.description);
	
		
	
		slider =  (SlidingDrawer) findViewById(R.id.activity_ingredient_sliding_drawer);
		

		sliderHandler = (Button) findViewById(R.id.activity_ingredient_slider_drawer_handle);
		
		// The image URL is turned into its 96x96 variant, and the app icon serves as the
		// placeholder.
		imageLoader.DisplayImage(ImageManager.getImageWithSize(currentIngredient.imageURL,
				ImageManager.SIZE_96x96), (ImageView) findViewById(R.id.activity_ingredient_image), 96,
				R.drawable.appicon);
		
		
		similarIngredientListAdapter = new ingredientListAdapter();
		ListView list = (ListView) findViewById(R.id.activity_ingredient_slider_drawer_listview);
		list.setAdapter(similarIngredientListAdapter);
		list.setOnItemClickListener(onListClick);
		
		try
		{
			// getShortClassName is relative to the package, so a caller that is this same class
			// reads ".IngredientActivity"; the drawer is then hidden, and that stops the similar
			// chain after one step. getCallingActivity is null unless the screen was started for a
			// result, and the resulting exception is caught below, leaving the drawer in its
			// layout state.
			if(getCallingActivity().getShortClassName().equalsIgnoreCase("."+IngredientActivity.class.getSimpleName()))
			{
				slider.setVisibility(View.GONE);
			}
			else
			{	
				if(currentIngredient.similarIngredients!=null && !currentIngredient.similarIngredients.isEmpty())
				{
					// The label matches the count, for example 1 gives "1 similar ingredient" and
					// 3 gives "3 similar ingredients".
					if(currentIngredient.similarIngredients.size()==1)
						sliderHandler.setText(currentIngredient.similarIngredients.size()+" similar ingredient");
					else
						sliderHandler.setText(currentIngredient.similarIngredients.size()+" similar ingredients");
					// The list is filled before the drawer is made visible.
					populateSlidingDrawerList();
					slider.setVisibility(View.VISIBLE);
				}
				else
				{
					slider.setVisibility(View.GONE);
					((TextView)findViewById(R.id.activity_ingredient_nosimilaringredient_text)).setVisibility(View.VISIBLE);
				}
				
			}
		}
		catch(Exception e)
		{
			Log.e("DT","SlidingDrawer nije uspeo da se sakrije u ingredientActivity-ju zbog verovatno je getShortClassName null " +
					"zato sto nije pozvano startActivityForResults..."+e.getMessage());
			e.printStackTrace();
		}

		ImageButton addToShoppingList  = (ImageButton) findViewById(R.id.activity_ingredient_add_to_shopping_list);
		addToShoppingList.setOnClickListener(onAddToShoppingListClick);
		
		ImageButton addToBarList  = (ImageButton) findViewById(R.id.activity_ingredient_add_to_bar_list);
		addToBarList.setOnClickListener(onAddToBarListClick);
		
		
		
		ArrayList<String> keywords = new ArrayList<String>();
		keywords.add(currentIngredient.name);
		if(currentIngredient.similarIngredients!=null && currentIngredient.similarIngredients.size()>0)
		{
			for(int i = 0; i< currentIngredient.similarIngredients.size();i++)
				keywords.add(currentIngredient.similarIngredients.get(i).name);
		}
		
	}
	
	View.OnClickListener onCameraClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// mkdirs also creates any missing parent folders.
			if(!appDir.exists())
				appDir.mkdirs();
			
	        // The name is the ingredient name, a dot, the current millis and ".jpg", for example
	        // "Vodka.<millis>.jpg". The timestamp keeps captures apart, so the exists check below
	        // normally passes. The passed item names it, as the details may not have loaded.
	        imageFile = new File(appDir, basicIngredient.name+"."+Calendar.getInstance().getTimeInMillis()+".jpg");
			// The empty file is created first so the path exists before the camera is told to
			// write there through EXTRA_OUTPUT; the 1111 request code routes the result to
			// onActivityResult.
			if (!imageFile.exists()) {
				try {
					imageFile.createNewFile();
			        Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
			        cameraIntent.putExtra("android.intent.extra.screenOrientation", ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			        cameraIntent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT,
			        Uri.fromFile(imageFile));
			        startActivityForResult(cameraIntent, 1111);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		
		}
	};
	
	View.OnClickListener onNoInternetMessageClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Each tap retries: with a connection it starts the fetch and removes the message,
			// otherwise it shows a new message bound to this same listener.
			if(MockServerCommunicator.hasConnection(IngredientActivity.this))
			{
				new init().execute(basicIngredient.id);
				removeMessageView();
			}
			else
			{
				showMessage("Still no connection", R.drawable.appicon, onNoInternetMessageClick);
			}
		}
	};
	
	View.OnClickListener onBarLimitMessageClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			removeMessageView();
		}
	};
	
	/**
	 * Puts the ingredient on the shopping list and takes it off the bar; only the id is filled in
	 * the BarListItem used for deletion.
	 */
	View.OnClickListener onAddToShoppingListClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Log.e("DT", "Uslo je ");
			dbHendler.shoppingListdbHandler.addShoppingListItem(new ShoppingListItem(currentIngredient.id, currentIngredient.name, currentIngredient.imageURL ));
			dbHendler.barListdbHandler.deleteBarListItem(new BarListItem(currentIngredient.id,null, null ));
			Toast.makeText(IngredientActivity.this, "Added "+currentIngredient.name+" to shopping list", Toast.LENGTH_LONG).show();
		}
	};
	
	View.OnClickListener onAddToBarListClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// addBarListItem reports success; on failure the limit message appears only when the
			// count has reached BAR_LIST_MAXIMUM_LIMIT, and any other failure shows nothing.
			if(dbHendler.barListdbHandler.addBarListItem(new BarListItem(currentIngredient.id, currentIngredient.name,currentIngredient.imageURL )))
			{
				dbHendler.shoppingListdbHandler.deleteShoppingListItem(new ShoppingListItem(currentIngredient.id, currentIngredient.name, currentIngredient.imageURL ));
				Toast.makeText(IngredientActivity.this, "Added "+currentIngredient.name+" to bar", Toast.LENGTH_LONG).show();
			}
			else if(dbHendler.barListdbHandler.getBarListItemCount()>=BarListDatabaseHandler.BAR_LIST_MAXIMUM_LIMIT)
			{
				showMessage("You reached bar limit", R.drawable.main_buttonicons_bar, onBarLimitMessageClick);
			}
		}
	};
    
	/**
	 * Reads DISPLAY_MENU_OPTION, defaulting to NO_MENU; any value outside the five constants also
	 * leaves 0, meaning no menu resource.
	 */
	private int choseMenuToInfuate()
	{
		
		int toInfuate=0;
		
		int whichMenuToInfuate = getIntent().getIntExtra(DISPLAY_MENU_OPTION, DISPLAY_MENU_NO_MENU);
		
		switch(whichMenuToInfuate)
		{
		case DISPLAY_MENU_NO_MENU:
			break;
		case DISPLAY_MENU_ADD_TO_SL_REMOVE_FROM_BAR:
			toInfuate =  R.menu.activity_ingredient_add_to_sl_remove_from_bar;
			break;
		case DISPLAY_MENU_BUY_INSTEAD:
			toInfuate =  R.menu.activity_ingredient_buy_instead;
			break;
		case DISPLAY_MENU_BUY_REMOVE:
			toInfuate =  R.menu.activity_ingredient_buy_remove_from_shoppinglist;
			break;
		case DISPLAY_MENU_ADD_TO_BAR_ADD_TO_SL:
			toInfuate = R.menu.activity_ingredient_add_to_sl_add_to_bar;
			break;
		}
		
		return toInfuate;
	}
	
	public boolean onCreateOptionsMenu(Menu menu) 
	{
	    // Ova metoda je obavezna i sluzi da pretvori XML resurs u Menu object koji ce ce koristiti u activity-ju u kojem se nalazi
	    MenuInflater menuInflater = getMenuInflater();
	    // When the choice is 0 nothing is inflated, but returning true still lets the empty menu
	    // be created.
	    if (choseMenuToInfuate() != 0)
	    	menuInflater.inflate(choseMenuToInfuate(), menu);
	    return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Each list-changing item sets RESULT_OK with the REFRESH extra and finishes so the caller
		// reloads; report-a-problem and buy-instead leave this screen open.
		switch (item.getItemId()) 
		{
		
		case R.id.activity_ingrediedn_menu_report_a_problem:
			Intent myIntent = new Intent(IngredientActivity.this,ReportProblemActivity.class);
			myIntent.putExtra(ReportProblemActivity.class.getName(), basicIngredient);
			IngredientActivity.this.startActivity(myIntent);
			break; 
		case R.id.activity_ingrediedn_menu_add_to_bar:
			if(currentIngredient!=null)
			{
				// Same rule as the add-to-bar button: on success the item leaves the shopping list
				// and the screen closes, at the limit a message shows, and any other failure does
				// nothing.
				if(dbHendler.barListdbHandler.addBarListItem(new BarListItem(currentIngredient.id, currentIngredient.name,currentIngredient.imageURL )))
				{
					dbHendler.shoppingListdbHandler.deleteShoppingListItem(new ShoppingListItem(currentIngredient.id, currentIngredient.name, currentIngredient.imageURL ));
					Intent returnIntent = new Intent();
					returnIntent.putExtra(ShopingListActivity.REFRESH, ShopingListActivity.REFRESH);
					setResult(RESULT_OK,returnIntent);
					this.finish();
				}
				else if(dbHendler.barListdbHandler.getBarListItemCount()>=BarListDatabaseHandler.BAR_LIST_MAXIMUM_LIMIT)
				{
					showMessage("You reached bar limit", R.drawable.main_buttonicons_bar, onBarLimitMessageClick);
				}
				
			}
			break;
		case R.id.activity_ingrediedn_menu_add_to_shopping_list:
			if(currentIngredient!=null)
			{	
				dbHendler.shoppingListdbHandler.addShoppingListItem(new ShoppingListItem(currentIngredient.id, currentIngredient.name, currentIngredient.imageURL ));
				dbHendler.barListdbHandler.deleteBarListItem(new BarListItem(currentIngredient.id,null, null ));
				Intent returnIntent = new Intent();
				returnIntent.putExtra(ShopingListActivity.REFRESH, ShopingListActivity.REFRESH);
				setResult(RESULT_OK,returnIntent);
				this.finish();
			}
			break; 
		case R.id.activity_ingrediedn_menu_remove_from_bar:
			if(currentIngredient!=null)
			{
				dbHendler.barListdbHandler.deleteBarListItem(new BarListItem(currentIngredient.id,null, null ));
				Intent returnIntent = new Intent();
				returnIntent.putExtra(ShopingListActivity.REFRESH, ShopingListActivity.REFRESH);
				setResult(RESULT_OK,returnIntent);
				this.finish();
			}
			break; 
		case R.id.activity_ingrediedn_menu_buy_instead:
			if(currentIngredient!=null)
				{
				Intent myIntent1 = new Intent(getBaseContext(), ShopingListActivity.class);
				// The ingredient this screen was opened from, passed by onListClick when the root
				// is the shopping list; it is paired with the current one so the shopping list
				// swaps one for the other.
				Ingredient parentIngredient = (Ingredient) getIntent().getSerializableExtra(IngredientActivity.INGREDIENT_ACTIVITY_PREVIOUS);
				IngredientPair ingredientPair = new IngredientPair(parentIngredient, currentIngredient);
				dbHendler.shoppingListdbHandler.swichShoppingListItemOnBuyInstad(ingredientPair);
				// CLEAR_TOP closes the activities above an existing shopping list instance in the
				// task, so the stack returns to that screen.
				myIntent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
				proceedTitleBarWithNewTitle(myIntent1, "Shoping list");
				startActivityForResult(myIntent1, 0);	
				overridePendingTransition(R.anim.left_in, R.anim.right_out);
				}
			break; 
		case R.id.activity_ingrediedn_menu_buy:
			if(currentIngredient!=null)
			{
				// Rewrites the shopping list row using the constructor's fourth argument set to
				// true, then returns with a refresh.
				dbHendler.shoppingListdbHandler.updateShoppingListItem(new ShoppingListItem(currentIngredient.id, currentIngredient.name,currentIngredient.imageURL, true ));
				Intent returnIntent = new Intent();
				returnIntent.putExtra(ShopingListActivity.REFRESH, ShopingListActivity.REFRESH);
				setResult(RESULT_OK,returnIntent);
				this.finish();
			}
			break; 
		case R.id.activity_ingrediedn_menu_remove_from_shoppinglist:
			if(currentIngredient!=null)
			{
				dbHendler.shoppingListdbHandler.deleteShoppingListItem(new ShoppingListItem(currentIngredient.id, currentIngredient.name, currentIngredient.imageURL));
				Intent returnIntent = new Intent();
				returnIntent.putExtra(ShopingListActivity.REFRESH, ShopingListActivity.REFRESH);
				setResult(RESULT_OK,returnIntent);
				this.finish();
			}
			break; 
		}
		// The result from the superclass is returned whichever item was handled.
		return super.onOptionsItemSelected(item);
	}
	
	

	/**
	 * Appends without clearing, so each call adds the similar ingredients again; init calls it
	 * once per successful fetch.
	 */
	public void populateSlidingDrawerList()
	{
		similarIngredients.addAll(currentIngredient.similarIngredients);
		similarIngredientListAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Request 1 is the similar-ingredient screen and needs no action. 1111 is the camera, which
	 * leads to crop. 2222 is crop, which leads to upload. A cancel of 1111 or 2222 removes the
	 * capture file.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
		
		
		if(resultCode == Activity.RESULT_OK)
		{
			switch (requestCode) 
			{
			case 1:
			{
				
			}
			break;
			case 1111:
			{
				try
				{
					if(data!=null && data.getData()!=null)
					{
						// Some camera apps return a URI for the photo; it is turned into a plain
						// path here.
						String imagePath = data.getData().toString();

						try {
							imagePath = URLDecoder.decode(imagePath, "UTF-8");
						} catch (UnsupportedEncodingException e2) {
							e2.printStackTrace();
						}

						if(imagePath!=null)
						{
							if(imagePath.startsWith("file:"))
							{
								imagePath = imagePath.replaceFirst("file:", "");
							}
							
							
							File returnImageFile = new File(imagePath);

							// The move happens only when the returned file exists; otherwise
							// imageFile is used as the camera wrote it.
							if(returnImageFile.exists())
							{
								
								Log.e("KAMERA",imageFile.toString()+" = "+returnImageFile.toString());
								// the camera may have saved the picture elsewhere; move it to the expected file
								if(!imageFile.toString().equalsIgnoreCase(returnImageFile.toString()))
								{
									imageFile.delete();
									returnImageFile.renameTo(imageFile);
								}
								else
									Log.e("KAMERA",imageFile.toString()+" = "+returnImageFile.toString());
							}
						}
						
					}
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
				
				// Crop starts even when the camera returned no data, because imageFile already
				// names the EXTRA_OUTPUT target.
				Intent myIntent = new Intent(IngredientActivity.this,CropActivity.class);
				myIntent.putExtra(File.class.getName(), imageFile);
				IngredientActivity.this.startActivityForResult(myIntent, 2222);
			}
			break;
			case 2222:
			{
				// The crop screen is expected to return a CroppedFileAndInfo under its class name;
				// the ingredient id and upload URL are added here before queuing.
				CroppedFileAndInfo cfai = (CroppedFileAndInfo) data.getSerializableExtra(CroppedFileAndInfo.class.getName());
				cfai.id = basicIngredient.id;
				
				cfai.ServerUrl = ServerCommunicator.postIngredientImageURL;
				
				// The singleton gets this activity as its context before the image is queued and
				// the upload of the whole queue starts.
				MySingletone.getInstance().setContext(this);
	    	  	MySingletone ins =  MySingletone.getInstance();
	    	  	ins.putImageInQueue(cfai);
	    	  	
	    	  	ins.uploadAllImages();
				
			}
			break;
			}
		}
		else if(resultCode == Activity.RESULT_CANCELED)
		{
			switch (requestCode) 
			{
			
			case 1111:
			case 2222:
			{
				imageFile.delete();
				Log.e("DT", imageFile.getPath()+" deleted: "+imageFile.delete()+" "+requestCode);
			}
			break;
			}
		}
		    
		
	};
	
    //******************* INNER CLASSES**************************************
    class ingredientListAdapter extends ArrayAdapter<BasicIngredientItem>
    {
    	/**
    	 * simple_list_item_1 is only what the superclass receives; getView inflates its own row
    	 * layout for every row.
    	 */
    	ingredientListAdapter()
    	{
    		super(IngredientActivity.this,android.R.layout.simple_list_item_1, similarIngredients);
    	}
    	
    	public View getView(int position, View convertView,ViewGroup parent)
    	{
    	
    		View row = convertView;
    		IngredientListHolder holder ;
    	
    		// New rows are inflated and given a holder in their tag; recycled rows reuse that
    		// holder, so findViewById runs once per row view.
    		if(row==null)
    		{
    			LayoutInflater inflater = getLayoutInflater();
    			row = inflater.inflate(R.layout.ingredient_slideing_drawer_list_row,null);
    			holder = new IngredientListHolder(row);
    			row.setTag(holder);
    		}
    		else
    		{	
    			holder = (IngredientListHolder)row.getTag();
    		}
    		
    		holder.populateForm(similarIngredients.get(position), imageLoader);
    	
    		return row;
    	
    	}
    	
   
    }
    
    /**
     * Closes the drawer and opens the tapped ingredient in a new instance of this screen under
     * request code 1.
     */
    OnItemClickListener onListClick = new OnItemClickListener() {

  
    	public void onItemClick(AdapterView<?> parent, final View textViewName,
				int position, long id) {

    		slider.animateClose();
			
			
			final Intent myIntent = new Intent(IngredientActivity.this,IngredientActivity.class);
			myIntent.putExtra(INGREDIENT_ACTIVITY, similarIngredients.get(position));
		
			// The root name is read but not put into the new intent, so the opened screen gets a
			// null root.
			String rootName = getIntent().getStringExtra(INGREDIENT_ACTIVITY_ROOT);
						
			
			// A root that matches none of the four classes adds no menu extra, and the new screen
			// then falls back to NO_MENU through the default in choseMenuToInfuate.
			if(rootName!=null)
			{
				if(rootName.equalsIgnoreCase(ShopingListActivity.class.getName()))
				{
					
					myIntent.putExtra(DISPLAY_MENU_OPTION, DISPLAY_MENU_BUY_INSTEAD);
					// The current ingredient travels along so that buy-instead on the next screen
					// knows what to replace.
					myIntent.putExtra(INGREDIENT_ACTIVITY_PREVIOUS, currentIngredient);
					
				}
				else if(rootName.equalsIgnoreCase(BarActivity.class.getName()))
				{
					myIntent.putExtra(DISPLAY_MENU_OPTION, DISPLAY_MENU_ADD_TO_BAR_ADD_TO_SL);
				}
				else if(rootName.equalsIgnoreCase(RecipeActivity.class.getName()))
				{
					myIntent.putExtra(DISPLAY_MENU_OPTION, DISPLAY_MENU_ADD_TO_BAR_ADD_TO_SL);
				}
				else if(rootName.equalsIgnoreCase(IngredientSearchActivity.class.getName()))
				{
					myIntent.putExtra(DISPLAY_MENU_OPTION, DISPLAY_MENU_ADD_TO_BAR_ADD_TO_SL);
				}
				
			}
			else
			{
				myIntent.putExtra(DISPLAY_MENU_OPTION, DISPLAY_MENU_NO_MENU);
			}
			
			proceedTitleBarWithNewTitle(myIntent, similarIngredients.get(position).name);
			
			IngredientActivity.this.startActivityForResult(myIntent, 1);
			
		

		}

	};
	
    /**
     * Caches the title view of one row so recycled rows skip the lookup.
     */
    static class IngredientListHolder
    {
    	TextView title = null;
    	
    	public IngredientListHolder(View row) {
			
    		title = (TextView) row.findViewById(R.id.ingredient_slider_drawer_list_row_title);
    	}
    	
    	void populateForm(BasicIngredientItem ingredient, ImageLoader imlageLoader)
    	{
    		title.setText(ingredient.name);
    	}
    }
    
    /**
     * Loads the ingredient by the id given as the first parameter; all view work is posted to the
     * UI thread.
     */
    public class init extends AsyncTask<String,Integer,String>
	{
    	@Override
		protected String doInBackground(String... params)
    	{
    		Date testStart = new Date();
    		
    		// The call blocks this worker thread; a null result leaves the screen empty apart from
    		// the removed loading message.
    		currentIngredient = ServerCommunicator.getIngredientById(IngredientActivity.this,params[0]);
			
    		Date testEnd = new Date();
			
			// Logs how long the fetch took in milliseconds.
			Log.e("performancetest","getIngredientById "+(testEnd.getTime()-testStart.getTime())+" milliseconds");
		

			// Views may only be touched on the UI thread, so init() and the message removal are
			// posted there.
			IngredientActivity.this.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if(currentIngredient!=null)
						init();
					
					removeLoadingMessage();
						
				}
			});

			
			// The returned value is not used.
			return null;
    	}
    	
	}
}
