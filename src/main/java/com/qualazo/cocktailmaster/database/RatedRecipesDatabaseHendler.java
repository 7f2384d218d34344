/*
 * Keeps the user's own rating for each recipe in a table of recipe id and integer rating, through
 * a shared SQLiteOpenHelper. Setting a rating first looks up the id, then inserts a new row or
 * updates the existing one, so each recipe has at most one rating. Reading returns 0 when no
 * rating has been stored.
 */
package com.qualazo.cocktailmaster.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.qualazo.cocktailmaster.domains.RecipeRating;

public class RatedRecipesDatabaseHendler {
	
	public static final String TABLE_RATINGS = "recipe_ratings_table";

	public static final String KEY_ID = "id";
	public static final String KEY_MY_RATING = "my_rating";
	
	private Context context;
	
	private SQLiteOpenHelper sqLiteOpenHendler;

    public RatedRecipesDatabaseHendler(Context context, SQLiteOpenHelper sqLiteOpenHendler) {
		super();
		this.context = context;
		this.sqLiteOpenHendler = sqLiteOpenHendler;
	}
	
    // Inserts the rating or updates the existing one.
    public void setRating(RecipeRating recipeRating) {
        SQLiteDatabase db = this.sqLiteOpenHendler.getWritableDatabase();

        Cursor ratingsCursor = null;
        try {
	        db = this.sqLiteOpenHendler.getReadableDatabase();
	
	        String countQuery = "SELECT * FROM "+ TABLE_RATINGS + " WHERE " + KEY_ID + " = ? LIMIT 1";
	        ratingsCursor = db.rawQuery(countQuery, new String[] { String.valueOf(recipeRating.id) });
	
	        // LIMIT 1 caps the count at 1, so it only tells whether a rating row already exists.
	        int count = ratingsCursor.getCount();
	        
	        if(count == 0){
	        	
	        	ContentValues values = new ContentValues();
        	    values.put(KEY_ID, recipeRating.id);
                values.put(KEY_MY_RATING, recipeRating.myRating);
                db.insertOrThrow(TABLE_RATINGS, null, values);
	
	            
	        }else{
	        	
	            ContentValues values = new ContentValues();
	            values.put(KEY_ID, recipeRating.id);
	            values.put(KEY_MY_RATING, recipeRating.myRating);

	            // updating row
	            db.update(TABLE_RATINGS, values, KEY_ID + " = ?",
	            		new String[] { recipeRating.id });
	            
	            
	        }
        } catch(SQLiteConstraintException e){
        	// The constraint exception is only printed; the method then returns normally after the
        	// finally block closes the cursor and the database.
        	e.printStackTrace();
	        return;
	        
        } finally {
        	ratingsCursor.close();
        	db.close();
        }
       
    }
    
    
    // Get rating from the database
    public synchronized int getRecipeRating(String recipeID) {
    	// The method is synchronized on this handler, so calls to it on the same instance run one
    	// at a time; with no row for the id it returns the initial 0.
    	SQLiteDatabase db = null;
    	Cursor ratingsCursor = null;
    	int myRating = 0;
    	
        try {
	    	db = this.sqLiteOpenHendler.getReadableDatabase();
	    
	        String countQuery = "SELECT " + KEY_MY_RATING + " FROM " + TABLE_RATINGS + " WHERE " + KEY_ID + " = ? LIMIT 1";
	        ratingsCursor = db.rawQuery(countQuery, new String[] { String.valueOf(recipeID) });
	
	        // The count is checked before moving, so an unrated recipe skips the read and keeps
	        // the value 0.
	        if (ratingsCursor.getCount() > 0) {
	        	ratingsCursor.moveToFirst();
	        	myRating = ratingsCursor.getInt(0);
	        	
	        }
        } finally {
        	if (ratingsCursor != null)
        		ratingsCursor.close();
        	db.close();
        }
        
        
        return myRating;
    }

}
