/*
 * Small variant of the five-star rating view, with the same logic. It shows the user's saved
 * rating for a recipe or, when there is none, the average passed in. If it is clickable, a tap
 * saves the chosen star value locally and posts it to the server on a separate thread.
 */
package com.qualazo.cocktailmaster;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.qualazo.cocktailmaster.comm.ServerCommunicator;
import com.qualazo.cocktailmaster.database.MainDatabaseHandler;
import com.qualazo.cocktailmaster.domains.RecipeRating;

import java.util.ArrayList;

public class MyStarsSmall extends LinearLayout {

	ArrayList<ImageButton> stars;
	private int myRating = 0;
	private int averageRating = 0;

	String recipeID = null;
	/**
	 * myRating is taken from the local database, so a recipe the user has rated shows their rating
	 * rather than the average.
	 */
	public void setRating(String recipeIDParam, int rating) {
		recipeID = recipeIDParam;
		myRating = db.ratedRecipesDatabaseHendler.getRecipeRating(recipeID);
		averageRating = rating;
		repaintStars();
	}

	public MyStarsSmall(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		db = new MainDatabaseHandler(context);
		LayoutInflater layoutInflater 
		= (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.my_stars, this);

		// A null result means android:clickable was not set in the layout, which init treats as
		// clickable.
		clickable = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "clickable");

		init();
		repaintStars();
	}
	Context context;
	MainDatabaseHandler db;
	String clickable;

	public void init()
	{
		stars = new ArrayList<ImageButton>();
		// Tags 1 to 5 are the ratings that a tap on each star assigns.
		ImageButton star1 = (ImageButton) findViewById(R.id.button1);
		star1.setTag(1);
		stars.add(star1);
		ImageButton star2 = (ImageButton) findViewById(R.id.button2);
		star2.setTag(2);
		stars.add(star2);
		ImageButton star3 = (ImageButton) findViewById(R.id.button3);
		star3.setTag(3);
		stars.add(star3);
		ImageButton star4 = (ImageButton) findViewById(R.id.button4);
		star4.setTag(4);
		stars.add(star4);
		ImageButton star5 = (ImageButton) findViewById(R.id.button5);
		star5.setTag(5);
		stars.add(star5);

		if (clickable == null || clickable.equalsIgnoreCase("true"))
		{

			for (int i=0;i<stars.size();i++)
			{
				stars.get(i).setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View btn) {
						myRating = (Integer)btn.getTag();
						repaintStars();
						// Without a recipe ID from setRating, a tap only changes the drawing.
						if (recipeID != null)
						{
							db.ratedRecipesDatabaseHendler.setRating(new RecipeRating(recipeID, myRating));
							// The network send is kept off the UI thread.
							new Thread(new Runnable() {
								@Override
								public void run() {
									ServerCommunicator.sendRatingForRecipe(context, recipeID, myRating);
								}
							}).start();
						}
					}
				});
			}
		}
		else 
		{
			for (int i=0;i<stars.size();i++)
			{
				stars.get(i).setClickable(false);
			}
		}
	}

	public void repaintStars()
	{
		// Only a positive user rating takes priority; a rating of 0 falls back to the average. Any
		// star index below the chosen count is filled, so a value of 5 or more fills all five
		// stars.
		if (myRating>0)
		{
			for (int i=0;i<stars.size(); i++)
			{
				if (i<myRating)
				{
					stars.get(i).setBackgroundResource(R.drawable.star_blue);
				}
				else 
				{
					stars.get(i).setBackgroundResource(R.drawable.star_empty);
				}
			}
		}
		else
		{
			for (int i=0;i<stars.size(); i++)
			{
				if (i<averageRating)
				{
					
					stars.get(i).setBackgroundResource(R.drawable.star_full);
				}
				else 
				{
					stars.get(i).setBackgroundResource(R.drawable.star_empty);
				}
			}
		}

	}
}
