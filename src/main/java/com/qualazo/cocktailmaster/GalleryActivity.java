/*
 * Shows a horizontal strip of thumbnails plus one large image for a list of image base names
 * passed in the starting intent. onCreate measures the screen and, only when a connection is
 * available, calls init; otherwise a message is shown whose tap handler retries the check and runs
 * init once the connection is back. init builds one thumbnail per name, each asking for the
 * 256x256 variant, and wires each thumbnail's click to load a screen-sized variant into the main
 * image through the shared ImageLoader.
 */
package com.qualazo.cocktailmaster;

import android.annotation.SuppressLint;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.qualazo.cocktailmaster.comm.ServerCommunicator;
import com.qualazo.cocktailmaster.loadImage.ImageLoader;

import java.util.ArrayList;

public class GalleryActivity extends MyActivity {

	LinearLayout linearLayout = null;
	ImageView mainImage = null;
	ArrayList<ImageView> iViewList = new ArrayList<ImageView>();
	ArrayList<String> list;
	ArrayList<String> listThumbs;
	ImageLoader imageLoader;
	int valueInDp;
	int valueInDp2;
	Point screenSize;
	
	/**
	 * Tapping the no-connection message does nothing while still offline, so the user can tap
	 * again; once online the message is removed before init builds the gallery.
	 */
	View.OnClickListener onMessageClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (ServerCommunicator.hasConnection(GalleryActivity.this)) {
				removeMessageView();
				init();
			}
		}
	};
	
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must come before setContentView, because Android rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		
		setContentView(R.layout.activity_gallery);
		
		// The boolean read from the "load_images" preference, default false, is handed to the
		// ImageLoader constructor.
		imageLoader = new ImageLoader(this, PreferenceManager
				.getDefaultSharedPreferences(this).getBoolean("load_images",
						false));
		
		populateTitleBar();		
		
		// getSize needs API 13; older devices fall back to the display's width and height getters.
		if (Build.VERSION.SDK_INT >= 13) {
			Display display = getWindowManager().getDefaultDisplay();
			screenSize = new Point();
			display.getSize(screenSize);
		} else {
			Display display = getWindowManager().getDefaultDisplay();
			screenSize = new Point(display.getWidth(), display.getHeight());
		}
		
		if (ServerCommunicator.hasConnection(this))
			init();
		else {
			showMessage(MyActivity.no_internet, R.drawable.caution,
					onMessageClick);
		}
		
	}
	
	/**
	 * Expects the intent extra to be a list with at least one name, since the first entry is
	 * loaded into the main image at the end.
	 */
	public void init() {
		valueInDp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80,
			    getResources().getDisplayMetrics());
		
		valueInDp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 90,
			    getResources().getDisplayMetrics());
		
		list = (ArrayList<String>) getIntent().getSerializableExtra(GalleryActivity.class.getName());
		
		linearLayout = (LinearLayout)findViewById(R.id.activity_gallery_linear_layout);
		mainImage = (ImageView)findViewById(R.id.activity_gallery_main_image);
		for (int i = 0; i < list.size(); i++) {
			ImageView iv = (ImageView)getLayoutInflater().inflate(R.layout.my_gallery_image_view, null);
			iv.setLayoutParams(new ViewGroup.LayoutParams( valueInDp, valueInDp ));
			imageLoader.DisplayImage(ImageManager.getImageWithSize(list.get(i), ImageManager.SIZE_256x256),
					iv, 70, R.drawable.appicon);
			
			// The index stored as the tag lets the shared click logic find which name this
			// thumbnail stands for.
			iv.setTag(i);
			iv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					imageLoader.DisplayImage(ImageManager.getMaxForScreen(screenSize, list.get((Integer)v.getTag())),
							mainImage, 300, R.drawable.appicon);					
				}
			});
			linearLayout.addView(iv);
			iViewList.add(iv);
		}
		
		// Seeds the main image with the first entry so it is not blank before any thumbnail is
		// tapped.
		imageLoader.DisplayImage(ImageManager.getMaxForScreen(screenSize, list.get(0)),
				mainImage, 300, R.drawable.appicon);
		
	}
	
	
}
