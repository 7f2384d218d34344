/*
 * Shows one cocktail recipe and lets the user act on it. The BasicRecipeItem from the launching
 * intent is drawn at once; the full Recipe is then fetched on a background task and rendered on
 * the UI thread. Ingredient rows show bar or shopping-list status, toggle the shopping list, or
 * open the ingredient screen. A photo taken with the camera (1111) or picked from a file (9999)
 * goes through imageFile into CropActivity (2222). The cropped result is queued for upload through
 * MySingletone. imageFile is shared by these steps and saved across recreation, and leaving with
 * Back returns a refresh result to the caller.
 */
package com.qualazo.cocktailmaster;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.SlidingDrawer.OnDrawerCloseListener;
import android.widget.SlidingDrawer.OnDrawerOpenListener;
import android.widget.TextView;

import com.qualazo.cocktailmaster.comm.ServerCommunicator;
import com.qualazo.cocktailmaster.database.MainDatabaseHandler;
import com.qualazo.cocktailmaster.domains.BasicRecipeItem;
import com.qualazo.cocktailmaster.domains.CroppedFileAndInfo;
import com.qualazo.cocktailmaster.domains.FavoriteItem;
import com.qualazo.cocktailmaster.domains.IngredientAndAmount;
import com.qualazo.cocktailmaster.domains.Recipe;
import com.qualazo.cocktailmaster.domains.ShoppingListItem;
import com.qualazo.cocktailmaster.loadImage.ImageLoader;
import com.ipaulpro.afilechooser.utils.FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class RecipeActivity extends MyActivity {
	public static final String RECIPE_ACTIVITY_PARENT = "recipeActivityParent";
	/**
	 * Used both as the extra key and as the expected value in the ingredient screen's result
	 * (request 1), and echoed back through FavoritesActivity.REFRESH in onBackPressed.
	 */
	public static final String REFRESH = "refresh";
	/**
	 * Stays null until the background fetch in the init task returns a recipe; init(), the list
	 * adapter and the click listeners all read it.
	 */
	Recipe recipe;
	BasicRecipeItem basicRecipeItem;
	public MainDatabaseHandler dbHendler = new MainDatabaseHandler(this);
	/**
	 * Static and reached through the class name in onActivityResult; it is reassigned each time
	 * init() runs.
	 */
	public static ArrayAdapter<IngredientAndAmount> recipeIngredientListAdapter;
	ImageLoader imageLoader;
	ImageView mainImage;
	ImageButton favoriteButton;		
	SlidingDrawer slidingDrawer;
	MyStars ratingBar;
	/**
	 * Folder on external storage where camera and picked photos are given their final names before
	 * cropping.
	 */
	File appDir = new File(Environment.getExternalStorageDirectory(), "CocktailMaster"); 
	/**
	 * The photo file the current camera/crop round works on; onCameraClick or the 9999 result set
	 * it, the 1111, 2222 and cancel paths read it, and onSaveInstanceState keeps it.
	 */
	File imageFile; 
	Uri uriSavedImage;
	/**
	 * handles the results of the ingredient screen, the camera, the crop screen
	 * and the file browser (onlong click on the recipe image)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK and RESULT_CANCELED are handled; any other result code is ignored.
		if (resultCode == RESULT_OK) {
			// Request 1 is the ingredient screen opened from onListClick. Re-checking statuses
			// against the database makes rows show bar or shopping-list changes made there.
			if(requestCode == 1){
				String refreshMsg = (data.getStringExtra(REFRESH));
				if(refreshMsg.equalsIgnoreCase(REFRESH)){
					dbHendler.ingredientsAndMessureChecker(recipe.ingredientAmounts);
					RecipeActivity.recipeIngredientListAdapter.notifyDataSetChanged();
				}
			}else if(requestCode == 1111){
				try{
					if(data!=null && data.getData() != null){					
										
						String uriStringFromData  = data.getData().toString(); 		        
				        
						try {
							// Decoding turns escapes such as %20 back into spaces so the string
							// can be used as a file path.
							uriStringFromData = URLDecoder.decode(uriStringFromData, "UTF-8");
						} catch (UnsupportedEncodingException e) {							
							e.printStackTrace();
						}
						if(uriStringFromData!=null){
							if(uriStringFromData.startsWith("file:")){
								// Stripping the scheme leaves a plain path, e.g. "file:/a/b.jpg"
								// becomes "/a/b.jpg"; content: URIs pass through unchanged and
								// then usually fail the exists() check.
								uriStringFromData = uriStringFromData.replaceFirst("file:", "");
							}							
							File returnImageFile  = new File(uriStringFromData);							
							if(returnImageFile.exists()){
								Log.e("KAMERA", imageFile.toString()+" = "+returnImageFile.toString());
								// When the camera wrote elsewhere, the empty placeholder created
								// in onCameraClick is deleted and the returned file is moved into
								// its name, so the crop screen reads one known path.
								if(!imageFile.toString().equalsIgnoreCase(returnImageFile.toString())){
									imageFile.delete();
									returnImageFile.renameTo(imageFile);
								}else{
									Log.e("KAMERA", imageFile.toString()+" = "+returnImageFile.toString());
								}							
							}
						}
					}
				}catch(Exception e){
					e.printStackTrace();
				}			
				Intent myIntent = new Intent(RecipeActivity.this, CropActivity.class);
				// The File travels as a Serializable extra; CropActivity's answer comes back as
				// request 2222.
				myIntent.putExtra(File.class.getName(), imageFile);
				startActivityForResult(myIntent, 2222);									
			}else if(requestCode == 2222){
				// Request 2222 is the crop result. It is tagged with this recipe's id and the
				// upload URL before it is queued.
				CroppedFileAndInfo cfai = (CroppedFileAndInfo) data.getSerializableExtra(CroppedFileAndInfo.class.getName());
				cfai.id = basicRecipeItem.id;
				cfai.ServerUrl = ServerCommunicator.postRecipeImageURL;
				// The singleton gets this activity as context before queueing, and uploadAllImages
				// starts sending everything in its queue.
				MySingletone.getInstance().setContext(this);
     		 	MySingletone mf = MySingletone.getInstance();
     		 	mf.putImageInQueue(cfai);					 
				mf.uploadAllImages();					
			}else if(requestCode == 9999){
				Uri uri = data.getData();
				File file = FileUtils.getFile(uri);
				// Name is recipe name, current milliseconds and .jpg; e.g. recipe "Mojito" at
				// 12345 ms gives "Mojito.12345.jpg".
				imageFile = new File(appDir, basicRecipeItem.name+"."+Calendar.getInstance().getTimeInMillis()+".jpg");
				file.renameTo(imageFile);
				Intent myIntent = new Intent(RecipeActivity.this, CropActivity.class);
				myIntent.putExtra(File.class.getName(), imageFile);
				startActivityForResult(myIntent, 2222);
			}
		}else if(resultCode == RESULT_CANCELED){
			// Cancelling the camera or the crop removes the photo file of that round; a cancelled
			// chooser (9999) or ingredient screen changes nothing.
			if(requestCode == 1111 || requestCode == 2222){
				imageFile.delete();
				Log.e("DT", imageFile.getPath()+" deleted: "+imageFile.delete()+" "+requestCode);
			}
		}
	}	
	
	/**
	 * Long-press on the main image opens a file chooser; it is attached only in developer mode by
	 * init().
	 */
	OnLongClickListener fileChoser = new OnLongClickListener() {
		@Override
		public boolean onLongClick(View v) {
			Intent target = FileUtils.createGetContentIntent();
			Intent intent = Intent.createChooser(target, "Select a file");
			startActivityForResult(intent, 9999);
			// Returning false reports the long click as not consumed.
			return false;
		}
	};
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView.
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_recipe);		
		SharedPreferences prefs  = PreferenceManager.getDefaultSharedPreferences(this);
		// The loader is created before populateBasics runs, since that method draws the main image
		// through it; the "load_images" preference defaults to false.
		imageLoader = new ImageLoader(this, prefs.getBoolean("load_images", false));
		
		super.populateTitleBar(); // populates the title bar with common menu items.
			
		super.setRightTitlebarButton(R.drawable.camera, onCameraClick, true);						
		
		super.enablePopupMenu(R.menu.activity_recipe);
		
		super.showLoadingMessage();
		
		// Without a BasicRecipeItem nothing is populated or fetched and the loading message stays.
		basicRecipeItem = (BasicRecipeItem) this.getIntent().getSerializableExtra(BasicRecipeItem.class.getName());
		// A screen recreated while the camera was open gets back the file the camera writes.
		if (savedInstanceState != null)
			imageFile = (File) savedInstanceState.getSerializable(File.class.getName());
		if(basicRecipeItem != null){
			populateBasics(basicRecipeItem);		
			
			
			// With no connection a message is shown instead; tapping it (onMessageClick) retries
			// the fetch.
			if(ServerCommunicator.hasConnection(this))
				new init().execute("");		
			else
				super.showMessage(no_internet,R.drawable.caution, onMessageClick);						
		}			
	}	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeps the camera's target file so the 1111 result can still find it if the activity is
		// recreated meanwhile.
		outState.putSerializable(File.class.getName(), imageFile);
	}
	OnClickListener onMessageClick = new OnClickListener() {		
		@Override
		public void onClick(View arg0) {
			// The retry only starts when a connection is now available; otherwise the message
			// stays and can be tapped again.
			if(ServerCommunicator.hasConnection(RecipeActivity.this)){
				removeMessageView();				
				new init().execute("");													
			}			
		}
	};		
	/**
	 * Creates a uniquely named empty file and asks the camera app to write its photo into it.
	 */
	OnClickListener onCameraClick = new OnClickListener() {		
		@Override
		public void onClick(View arg0) {
			if(!appDir.exists()){
				appDir.mkdirs();
			}			
			imageFile = new File(appDir, basicRecipeItem.name+"."+Calendar.getInstance().getTimeInMillis()+".jpg");
			// If a file with that name already exists, nothing is started; an IOException from
			// createNewFile is logged and the camera is not opened.
			if (!imageFile.exists()) {
				try {
					imageFile.createNewFile();						
					Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// Passes an orientation hint as a plain extra; camera apps may ignore it.
					cameraIntent.putExtra("android.intent.extra.screenOrientation", ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(imageFile));
					startActivityForResult(cameraIntent, 1111);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}			
		}
	};
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_recipe, menu);
		return true;
	}
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	// Only the report item is handled here; every item still falls through to the superclass
    	// handler.
    	switch (item.getItemId()) {
        	case R.id.activity_recipe_menu_report_a_problem:
        		Intent myIntent = new Intent(this, ReportProblemActivity.class);
        		myIntent.putExtra(ReportProblemActivity.class.getName(), basicRecipeItem);
        		startActivity(myIntent);        		        	
        	break;   
    	}  	
        return super.onOptionsItemSelected(item);
    }
	
	/**
	 * Fetches the full recipe off the UI thread; it shares the name of the private init() method
	 * below.
	 */
	public class init extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... params){		
			Date testStart = new Date();			

			// recipe is assigned from the background thread and then read on the UI thread inside
			// the posted Runnable.
			recipe = ServerCommunicator.getRecipeById(basicRecipeItem.id, RecipeActivity.this);			

			Date testEnd = new Date();
			Log.e("performancetest", "getRecipeById "+ (testEnd.getTime()-testStart.getTime())+ " milliseconds");
			runOnUiThread(new Runnable() {				
				@Override
				public void run() {
					// Inside this Runnable, init() resolves to the activity's private method,
					// since the task class declares no such method. A null recipe skips rendering
					// but still removes the loading message.
					if(recipe != null)
						init();							
					
					removeLoadingMessage();
				}
			});
			return null;
		}
	}
	
	/**
	 * Renders the fetched recipe and needs recipe to be non-null. populateBasics must have run
	 * first, because mainImage is set there.
	 */
	private void init(){				
		// The adapter wraps recipe.ingredientAmounts itself, so status changes made on those
		// objects show after notifyDataSetChanged.
		recipeIngredientListAdapter = new RecipeIngredientListAdapter();
		ListView ingredientList = (ListView) findViewById(R.id.activity_recipe_ingredient_list);
		
		// Statuses are filled in from the database before the adapter is attached, so the first
		// draw already shows the right icons.
		dbHendler.ingredientsAndMessureChecker(recipe.ingredientAmounts);		
		
		TextView description = (TextView) findViewById(R.id.activity_recipe_description);
		description.setText(recipe.getSteps());
		
		TextView volTextView = (TextView) findViewById(R.id.activity_recipe_vol_textview);
		volTextView.setText("Alcohol: yes");	
		
		TextView glassDescription = (TextView) findViewById(R.id.activity_recipe_glass_description);		
		
		glassDescription.setText("Serve in: "+recipe.glassType);
		
		ImageView glassImage = (ImageView) findViewById(R.id.activity_recipe_glass_image);
		glassImage.setBackgroundResource(GlassImagesManager.getGlassImageResource(recipe.glassType));			
		
		
		ingredientList.setAdapter(recipeIngredientListAdapter);
		ingredientList.setOnItemClickListener(onListClick);
		
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.recipe_list_animation);		
		ingredientList.setVisibility(1);
		ingredientList.startAnimation(animation);		
			
				
		//get first image and display it:
		if(recipe.imageURLList.size()>0){
			imageLoader.DisplayImage(ImageManager.getImageWithSize(recipe.imageURLList.get(0), ImageManager.SIZE_96x96), mainImage, 70, GlassImagesManager.getGlassImageResource(basicRecipeItem.glassType));
		}
		mainImage.setOnClickListener(onMainImageClick);
		
		if(DeveloperMod.isEnabled()){
			mainImage.setOnLongClickListener(fileChoser);
		}
		
		// The drawer listeners dim or clear the drawer's background as it opens and closes.
		slidingDrawer = (SlidingDrawer) findViewById(R.id.slidingDrawerRecipe);		
		slidingDrawer.setOnDrawerOpenListener(onSliderOpen);
		slidingDrawer.setOnDrawerCloseListener(onSliderClose);		
		ArrayList<String> keywords = new ArrayList<String>();
		keywords.add(recipe.name);
		if(recipe.ingredientAmounts.size()>0){
			for(int i=0;i<recipe.ingredientAmounts.size();i++){
				keywords.add(recipe.ingredientAmounts.get(i).name);
			}			
			
		}
	}
	OnDrawerOpenListener onSliderOpen = new OnDrawerOpenListener() {		
		@Override
		public void onDrawerOpened() {
			// Alpha 128 of 255 gives roughly half-transparent black behind the open drawer.
			slidingDrawer.setBackgroundColor(Color.argb(128, 0, 0, 0));
			
		}
	};
	OnDrawerCloseListener onSliderClose = new OnDrawerCloseListener() {		
		@Override
		public void onDrawerClosed() {
			slidingDrawer.setBackgroundColor(Color.argb(0, 0, 0, 0));
			
		}
	};		
	OnClickListener onMainImageClick = new OnClickListener() {				
		@Override
		public void onClick(View arg0) {
			// Opens the gallery only when the recipe has images; the click is wired only after the
			// recipe has loaded.
			if(recipe.imageURLList != null && recipe.imageURLList.size()>0){					
				Intent myIntent = new Intent(getBaseContext(), GalleryActivity.class);		 	    			   
				proceedTitleBarWithNewTitle(myIntent, "Gallery");
				myIntent.putExtra(GalleryActivity.class.getName(), recipe.imageURLList);
	    			    		   
				startActivity(myIntent);								
			}								
		}
	};
	
	
	
	/**
	 * Toggles the favorite. On API 16 it switches at once; on other versions a first animation
	 * plays while the button is unclickable, and the toggle and a second animation follow when it
	 * ends.
	 */
	OnClickListener onfavoriteButtonClick = new OnClickListener() {		
		@Override
		public void onClick(View favoriteButton) {
			if(Build.VERSION.SDK_INT == 16){
				// A favorite that exists is removed; removal here only calls the local database
				// handler.
				if(dbHendler.favoriteAndRatedbHandler.contains(basicRecipeItem.id)){								
					RecipeActivity.this.favoriteButton.setBackgroundResource(R.drawable.favorite_off);
					dbHendler.favoriteAndRatedbHandler.deleteFavoriteItem(new FavoriteItem(basicRecipeItem.name, basicRecipeItem.id, basicRecipeItem.imageURL, basicRecipeItem.averageRating, basicRecipeItem.ingredientIds, basicRecipeItem.glassType));							
				}else{
					// An add that the database accepts turns the icon on and reports the favorite
					// to the server on a separate thread.
					if(dbHendler.favoriteAndRatedbHandler.addFavoriteItem(new FavoriteItem(basicRecipeItem.name, basicRecipeItem.id, basicRecipeItem.imageURL, basicRecipeItem.averageRating, basicRecipeItem.ingredientIds, basicRecipeItem.glassType))){						
						RecipeActivity.this.favoriteButton.setBackgroundResource(R.drawable.favorite_on);
						new Thread(new Runnable() {							
							@Override
							public void run() {
								ServerCommunicator.sendFavorite(RecipeActivity.this, basicRecipeItem);								
							}
						}).start();
					}
				}
			}else{
				final Animation animation = AnimationUtils.loadAnimation(RecipeActivity.this, R.anim.test);
				favoriteButton.setClickable(false);
				favoriteButton.startAnimation(animation);		
				animation.setAnimationListener(new AnimationListener() {					
					@Override
					public void onAnimationStart(Animation arg0) {
						
					}									
					@Override
					public void onAnimationRepeat(Animation arg0) {
						
					}				
					@Override
					public void onAnimationEnd(Animation arg0) {
						Animation animation2 = AnimationUtils.loadAnimation(RecipeActivity.this, R.anim.test2);
						
						// The check runs at the end of the animation, so it sees the database
						// state at that moment, not at the tap.
						if(dbHendler.favoriteAndRatedbHandler.contains(basicRecipeItem.id)){								
							RecipeActivity.this.favoriteButton.setBackgroundResource(R.drawable.favorite_off);
							RecipeActivity.this.favoriteButton.startAnimation(animation2);
							RecipeActivity.this.favoriteButton.setClickable(true);
							dbHendler.favoriteAndRatedbHandler.deleteFavoriteItem(new FavoriteItem(basicRecipeItem.name, basicRecipeItem.id, basicRecipeItem.imageURL, basicRecipeItem.averageRating, basicRecipeItem.ingredientIds, basicRecipeItem.glassType));							
						}else{
							if(dbHendler.favoriteAndRatedbHandler.addFavoriteItem(new FavoriteItem(basicRecipeItem.name, basicRecipeItem.id, basicRecipeItem.imageURL, basicRecipeItem.averageRating, basicRecipeItem.ingredientIds, basicRecipeItem.glassType))){														
								RecipeActivity.this.favoriteButton.setBackgroundResource(R.drawable.favorite_on);
								RecipeActivity.this.favoriteButton.startAnimation(animation2);
								RecipeActivity.this.favoriteButton.setClickable(true);															
								new Thread(new Runnable() {									
									@Override
									public void run() {
										ServerCommunicator.sendFavorite(RecipeActivity.this, basicRecipeItem);																			}
								}).start();
							}else{
								// A refused add leaves the button clickable, so the add can be tried again.
								RecipeActivity.this.favoriteButton.setClickable(true);
							}
						}																					
					}
				});				
			}
			
		}
	};
	
	/**
	 * Draws what the launching item already carries (favorite state, rating, image) before the
	 * server fetch finishes.
	 */
	public void populateBasics(BasicRecipeItem basicRecipeItem){		
		favoriteButton = (ImageButton) findViewById(R.id.activity_recipe_favorite_imagebutton);
		favoriteButton.setOnClickListener(onfavoriteButtonClick);
		
		if(dbHendler.favoriteAndRatedbHandler.contains(basicRecipeItem.id)){
			favoriteButton.setBackgroundResource(R.drawable.favorite_on);
		}else{
			favoriteButton.setBackgroundResource(R.drawable.favorite_off);				
		}
		
		ratingBar = (MyStars) findViewById(R.id.activity_recipe_rating_bar);
		ratingBar.setRating(basicRecipeItem.id, basicRecipeItem.averageRating);
		
		
		mainImage = (ImageView) findViewById(R.id.activity_recipe_image);
		// With no image URL the glass picture for the recipe's glass type stands in; otherwise
		// that glass picture is passed to the loader as the fallback.
		if(basicRecipeItem.imageURL == null){
			mainImage.setBackgroundResource(GlassImagesManager.getGlassImageResource(basicRecipeItem.glassType));
		}else{
			imageLoader.DisplayImage(ImageManager.getImageWithSize(basicRecipeItem.imageURL, ImageManager.SIZE_96x96), mainImage, 70,  GlassImagesManager.getGlassImageResource(basicRecipeItem.glassType));		
		}
	}	
	
	OnItemClickListener onListClick = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View v, int arrayListPosition,
				long id) {
			Intent myIntent = new Intent(getBaseContext(), IngredientActivity.class);	
			
			// Tells the ingredient screen which activity opened it.
			myIntent.putExtra(IngredientActivity.INGREDIENT_ACTIVITY_ROOT, RecipeActivity.this.getClass().getName());
			
			// The status picks which menu option the ingredient screen offers. Any other status
			// sends none.
			myIntent.putExtra(IngredientActivity.INGREDIENT_ACTIVITY, recipe.ingredientAmounts.get(arrayListPosition));			
			if(recipe.ingredientAmounts.get(arrayListPosition).status == IngredientAndAmount.BAR_LIST){
				myIntent.putExtra(IngredientActivity.DISPLAY_MENU_OPTION, IngredientActivity.DISPLAY_MENU_ADD_TO_SL_REMOVE_FROM_BAR);
			}else if(recipe.ingredientAmounts.get(arrayListPosition).status == IngredientAndAmount.SHOPPING_LIST){
				myIntent.putExtra(IngredientActivity.DISPLAY_MENU_OPTION, IngredientActivity.DISPLAY_MENU_BUY_REMOVE);
			}else if(recipe.ingredientAmounts.get(arrayListPosition).status == IngredientAndAmount.NOT_IN_LISTS){
				myIntent.putExtra(IngredientActivity.DISPLAY_MENU_OPTION, IngredientActivity.DISPLAY_MENU_ADD_TO_BAR_ADD_TO_SL);
			}
			
			proceedTitleBarWithNewTitle(myIntent, recipe.ingredientAmounts.get(arrayListPosition).name);
			
			// Request 1 brings the ingredient screen's result back to onActivityResult, which
			// refreshes the statuses.
			startActivityForResult(myIntent, 1);						
		}
	};
	/**
	 * Handles the row's icon button, whose tag populateForm sets to the row's IngredientAndAmount.
	 */
	OnClickListener onListIconClick = new OnClickListener() {		
		@Override
		public void onClick(View v) {
			IngredientAndAmount iam = (IngredientAndAmount) v.getTag();
			// A shopping-list item is removed and becomes not-in-lists. A not-in-lists item is
			// added only if the database accepts it. A bar-list item is left unchanged.
			if(iam.status == IngredientAndAmount.SHOPPING_LIST){
				dbHendler.shoppingListdbHandler.deleteShoppingListItem(new ShoppingListItem(iam.id, null, null));
				iam.status = IngredientAndAmount.NOT_IN_LISTS;
				recipeIngredientListAdapter.notifyDataSetChanged();					
			}else if(iam.status == IngredientAndAmount.NOT_IN_LISTS){
				if(dbHendler.shoppingListdbHandler.addShoppingListItem(new ShoppingListItem(iam.id, iam.name, iam.imageURL))){
					iam.status = IngredientAndAmount.SHOPPING_LIST;
					recipeIngredientListAdapter.notifyDataSetChanged();						
				}
			}
		}
	};
	
	/**
	 * Backed by recipe.ingredientAmounts and reuses recycled rows through a holder kept in the
	 * row's tag.
	 */
	class RecipeIngredientListAdapter extends ArrayAdapter<IngredientAndAmount> {
		RecipeIngredientListAdapter(){			
			// The simple_list_item_1 layout is only what the superclass receives; getView inflates
			// its own row layout.
			super(RecipeActivity.this, android.R.layout.simple_list_item_1, recipe.ingredientAmounts);
		}
		@Override
		public View getView(int pos, View convertView, ViewGroup parent){			
			View row = convertView;
			RecipeIngredientListHolder holder = null;			
			if(row==null){
				LayoutInflater inflater = getLayoutInflater();
				row = inflater.inflate(R.layout.recipe_list_ingredient_row2, null);
				holder = new RecipeIngredientListHolder(row);
				row.setTag(holder);
			}else{
				holder = (RecipeIngredientListHolder) row.getTag();
			}					
			holder.populateForm(recipe.ingredientAmounts.get(pos), dbHendler, onListIconClick);				
			return row;		
		}			
	}
	/**
	 * Holds a row's views, looked up once when the row is inflated.
	 */
	static class RecipeIngredientListHolder{
		TextView title = null;
		TextView messure = null;
		TextView description = null;
		ImageButton imageButton = null;
		
		public RecipeIngredientListHolder(View row){
			title = (TextView) row.findViewById(R.id.recipe_list_ingredient_row_title);
			messure = (TextView) row.findViewById(R.id.recipe_list_ingredient_row_messure);
			description = (TextView) row.findViewById(R.id.recipe_list_ingredient_row_description);
			imageButton = (ImageButton) row.findViewById(R.id.recipe_list_ingredient_row_imagebutton);
		}
		/**
		 * Sets the row's icon from the status (bar, shopping list or neither). It resets the tag
		 * and listener on each bind because recycled rows carry the previous ingredient.
		 */
		void populateForm(IngredientAndAmount ingredientAndAmount, MainDatabaseHandler db, OnClickListener onClickListener){
			title.setText(" " + ingredientAndAmount.name);	
			title.setSelected(true);
			messure.setText(ingredientAndAmount.amount);
			description.setText(ingredientAndAmount.description);
			if(ingredientAndAmount.status == IngredientAndAmount.BAR_LIST){
				imageButton.setBackgroundResource(R.drawable.checkstari);
			}else if(ingredientAndAmount.status == IngredientAndAmount.SHOPPING_LIST){
				imageButton.setBackgroundResource(R.drawable.cart_added);
			}else{
				imageButton.setBackgroundResource(R.drawable.cart_plus);						
			}			
			imageButton.setTag(ingredientAndAmount);	
			imageButton.setOnClickListener(onClickListener);
		}
	}	
	
	@Override
	public void onBackPressed() {
		// The result is set before super.onBackPressed finishes the activity, so the caller
		// receives RESULT_OK with the refresh extra.
		Intent returnIntent = new Intent();
		returnIntent.putExtra(FavoritesActivity.REFRESH, FavoritesActivity.REFRESH);
		this.setResult(RESULT_OK, returnIntent);     
		super.onBackPressed();		
	}	
}
