/*
 * A pager page that shows one featured entry's name, description and a screen-sized image, and
 * tapping it opens the recipe screen. populate must set the entry before the view is built.
 * Without an entry, the inflated layout is returned unfilled and does not respond to taps.
 */
package com.qualazo.cocktailmaster;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualazo.cocktailmaster.domains.BasicRecipeItem;
import com.qualazo.cocktailmaster.domains.FeaturedItem;
import com.qualazo.cocktailmaster.domains.TitleBarData;
import com.qualazo.cocktailmaster.loadImage.ImageLoader;

public class FeaturedFragmentOne extends Fragment {

	
	ImageView image;
	public TextView name;
	public TextView description;
	ImageLoader imageLoader;
	
	FeaturedItem featuredItem;
	
	/**
	 * Only stores the entry. It is read when onCreateView runs.
	 */
	public void populate(FeaturedItem featuredItem) {
		this.featuredItem = featuredItem;
	}

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.activity_featured_fragment, null);

		if (featuredItem != null) {

			v.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent myIntent = new Intent(getActivity(), RecipeActivity.class);
					// Uses the same extra key that FavoritesActivity uses, together with title bar
					// data built from the name.
					myIntent.putExtra(BasicRecipeItem.class.getName(), featuredItem);
					myIntent.putExtra(MyFragmentActivity.TITLE_BAR_DATA_KEY, new TitleBarData(featuredItem.name));
					startActivityForResult(myIntent, 0);
				}
			});

			TextView name = (TextView) v.findViewById(R.id.featured_fragment_name);
			name.setText(featuredItem.name);

			TextView description = (TextView) v.findViewById(R.id.featured_fragment_desctiption);
			description.setText(featuredItem.description);
			
			imageLoader = new ImageLoader(
                    getActivity(),
					PreferenceManager.getDefaultSharedPreferences(getActivity())
							.getBoolean("load_images", false));
			
			ImageView image = (ImageView) v.findViewById(R.id.featured_fragment_image);
			
			//screen size
			Point size;
			// getSize exists from API 13 on. Older devices read the width and height directly.
			if(Build.VERSION.SDK_INT >= 13){
				Display display = getActivity().getWindowManager().getDefaultDisplay();
				size = new Point();
				display.getSize(size);
			}else{
				Display display = getActivity().getWindowManager().getDefaultDisplay();
				size = new Point(display.getWidth(), display.getHeight()); 
			}
			
			// Asks ImageManager for an image address suited to the screen size, with the app icon
			// as the fallback drawable.
			imageLoader.DisplayImage(ImageManager.getMaxForScreen(size, featuredItem.imageURL), image, 200, R.drawable.appicon);
			
		}

		return v;
	}

}
