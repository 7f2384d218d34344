/*
 * Stores favorite recipes with a name, image URL, integer average rating, serialized list of
 * ingredient ids and glass type, in one table keyed by recipe id, through a shared
 * SQLiteOpenHelper. Adding goes through a points limit read from shared preferences, and a
 * duplicate id is reported as a false result instead of replacing the existing row. The item turns
 * its ingredient id list into a single string on write and parses that string back on read, so
 * both directions depend on the item's own format. Reads use column positions that match the
 * table's creation order, and each method closes the database handle it opened.
 */
package com.qualazo.cocktailmaster.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.qualazo.cocktailmaster.PointsManager;
import com.qualazo.cocktailmaster.domains.FavoriteItem;

import java.util.ArrayList;

public class FavoriteRecipesDatabaseHendler {
	
    /**
     * The column order created for this table must match the positions 0 to 5 that the getters
     * below read back.
     */
    public static final String TABLE_FAVORITE_LIST = "favorites_and_rated_list_items";

    public static final String KEY_ID = "id";
    public static final String KEY_NAME = "name";
    public static final String KEY_IMAGE_URL = "image_url";
    public static final String KEY_AVERAGE_RATING = "average_rating";
    public static final String KEY_INGREDIENT_IDS = "ingredient_ids";
    public static final String KEY_GLASS_TYPE = "glass_type";
	
	
    /**
     * Kept for reading the limit flag and showing the points popup on add.
     */
    private Context context;
	
    private SQLiteOpenHelper sqLiteOpenHendler;

    public FavoriteRecipesDatabaseHendler(Context context, SQLiteOpenHelper sqLiteOpenHendler) {
        super();
        this.context = context;
        this.sqLiteOpenHendler = sqLiteOpenHendler;
    }

    
    // Adding new item to the database.
    public boolean addFavoriteItem(FavoriteItem favoriteItem) {
        boolean itemAdded = false;

        // The flag defaults to true, so the limit holds unless it is stored as false; at or above
        // the allowed number the popup is shown and false is returned before any writable handle
        // is opened. Unlike the bar list, no fixed cap follows this check.
        if(context.getSharedPreferences(PointsManager.PREFERENCE, Context.MODE_PRIVATE).getBoolean(PointsManager.FAVORITE_LIST_LIMIT, true)){
            if(getFavoriteListItemCount() >= PointsManager.FAVORITE_LIST_LIMIT_NUMBER){
                PointsManager.showPointsPopup(context, PointsManager.FAVORITE_LIST_POINTS_LIMIT_MESSAGE);
                return false;
            }
        }

        SQLiteDatabase db = this.sqLiteOpenHendler.getWritableDatabase();

        try{
            ContentValues values = new ContentValues();

            values.put(KEY_ID, favoriteItem.id);
            values.put(KEY_NAME, favoriteItem.name);
            values.put(KEY_IMAGE_URL, favoriteItem.imageURL);
            values.put(KEY_AVERAGE_RATING, favoriteItem.averageRating);
            // Stores the ingredient ids as one text value produced by the item; reading depends on
            // the item's matching parse method to restore them.
            values.put(KEY_INGREDIENT_IDS, favoriteItem.getIngredientIdsGeneratedString());
            values.put(KEY_GLASS_TYPE, favoriteItem.glassType);

            // The primary key on id makes a second add of the same recipe throw a constraint
            // exception, which is caught below and returned as false.
            db.insertOrThrow(TABLE_FAVORITE_LIST, null, values);
            itemAdded = true;
        } catch(SQLiteConstraintException e){
        	
	        return false;
        } finally {
        	// Closes the handle on both the success path and the duplicate path.
        	db.close();
        }
       
        return itemAdded;
    }


    // Get one item from the database
    public FavoriteItem getFavoriteItem(String recipeID) {
    	// Declared outside the try block so the finally block can close it.
    	Cursor favCursor = null;
    	
    	// Created before the query and filled field by field from columns 0 to 5; a missing id
    	// returns null instead of this object.
    	FavoriteItem favAndRatedItem = new FavoriteItem();
        try {
            SQLiteDatabase db = this.sqLiteOpenHendler.getReadableDatabase();
            favCursor = db.query(TABLE_FAVORITE_LIST,
                    new String[] { KEY_ID, KEY_NAME, KEY_IMAGE_URL, KEY_AVERAGE_RATING, KEY_INGREDIENT_IDS, KEY_GLASS_TYPE },
                    KEY_ID + "=?",
                    new String[] { recipeID },
                    null, null, null, null);

            if (favCursor != null)
            	favCursor.moveToFirst();
            // No row for this id: there is no such favorite.
            if (favCursor.getCount() == 0)
            	return null;

            favAndRatedItem.id = favCursor.getString(0);
            favAndRatedItem.name = favCursor.getString(1);
            favAndRatedItem.imageURL = favCursor.getString(2);
            // The rating column is INTEGER, so getInt reads it back as a whole number.
            favAndRatedItem.averageRating = favCursor.getInt(3);
            favAndRatedItem.setIngredientsIdsFromGeneratedString(favCursor.getString(4));
            favAndRatedItem.glassType = favCursor.getString(5);

        } finally {
        	// Runs on the null return as well, so the cursor is closed whether or not the recipe
        	// was found.
        	favCursor.close();
        }
        
        return favAndRatedItem;
    }

    

    // Get all items
    public ArrayList<FavoriteItem> getAllFavItems(ArrayList<FavoriteItem> favoriteAndRatedListItems) {
        // A passed list is cleared and reused, so the caller's own instance comes back filled; a
        // null argument gives a new list.
        if(favoriteAndRatedListItems==null){
        	favoriteAndRatedListItems = new ArrayList<FavoriteItem>();
        }else{
        	favoriteAndRatedListItems.clear();
        }
        	
        SQLiteDatabase db = null;
        Cursor favCursor = null;
        
        try {
            String selectQuery = "SELECT  * FROM " + TABLE_FAVORITE_LIST;

            db = this.sqLiteOpenHendler.getReadableDatabase();
            favCursor = db.rawQuery(selectQuery, null);

            if (favCursor.moveToFirst()) {
                do {
                	FavoriteItem favAndRatedItem = new FavoriteItem();

                    // SELECT * returns columns in creation order, which is why positions 0 to 5
                    // map to id, name, image URL, rating, ingredient ids and glass type.
                    favAndRatedItem.id = favCursor.getString(0);
                    favAndRatedItem.name = favCursor.getString(1);
                    favAndRatedItem.imageURL = favCursor.getString(2);
                    favAndRatedItem.averageRating = favCursor.getInt(3);
                    favAndRatedItem.setIngredientsIdsFromGeneratedString(favCursor.getString(4));
                    favAndRatedItem.glassType = favCursor.getString(5);

                    favoriteAndRatedListItems.add(favAndRatedItem);
                } while (favCursor.moveToNext());
            }    
        } finally {
        	favCursor.close();
            db.close();
        }
        
        return favoriteAndRatedListItems;
    }



    // Update an item
    public void updateFavoriteItem(FavoriteItem favoriteAndratedItem) {
    	SQLiteDatabase db = null;
    	try {
    		db = this.sqLiteOpenHendler.getWritableDatabase();

            ContentValues values = new ContentValues();
            // Every column is rewritten from the object, including the serialized ingredient ids,
            // so the whole row for that id is replaced; if no row matches, the table is unchanged.
            values.put(KEY_ID, favoriteAndratedItem.id);
            values.put(KEY_NAME, favoriteAndratedItem.name);
            values.put(KEY_IMAGE_URL, favoriteAndratedItem.imageURL);
            values.put(KEY_AVERAGE_RATING, favoriteAndratedItem.averageRating);
            values.put(KEY_INGREDIENT_IDS, favoriteAndratedItem.getIngredientIdsGeneratedString());
            values.put(KEY_GLASS_TYPE, favoriteAndratedItem.glassType);

            // updating row
            db.update(TABLE_FAVORITE_LIST,
            		values,
            		KEY_ID + " = ?",
            		new String[] { favoriteAndratedItem.id });

        } finally {
        	
            db.close();
        }
    }

    // Delete one item
    public void deleteFavoriteItem(FavoriteItem favoriteAndRatedListItem) {
    	SQLiteDatabase db = null;
    	try {
	        db = this.sqLiteOpenHendler.getWritableDatabase();
	
	        // Only the item's id is used; a recipe that is not in the table leaves it unchanged.
	        db.delete(TABLE_FAVORITE_LIST,
	        		KEY_ID + " = ?",
	        		new String[] { favoriteAndRatedListItem.id });
	        
	        
    	} finally {
    		db.close();
    	}
    }

    // Get number of elements
    public int getFavoriteListItemCount() {
        String countQuery = "SELECT  count(*) FROM " + TABLE_FAVORITE_LIST;

        SQLiteDatabase db = this.sqLiteOpenHendler.getReadableDatabase();
        Cursor favCursor = db.rawQuery(countQuery, null);
        // count(*) returns exactly one row, so moveToFirst always lands on it and an empty table
        // gives 0.
        favCursor.moveToFirst();
        int count =  favCursor.getInt(0);

        favCursor.close();
        db.close();
        
        return count;
    }
    
    // Check if contains
    public boolean contains(String ingredientID){

    	// Matches against the primary key column with LIMIT 1, so count ends up as 0 or 1 and
    	// becomes the boolean result.
    	SQLiteDatabase db = null;
    	Cursor favCursor = null;
    	int count = 0; //count of db query result
    	
        try {
	    	db = this.sqLiteOpenHendler.getReadableDatabase();
            String countQuery = "SELECT * FROM "+ TABLE_FAVORITE_LIST + " WHERE " + KEY_ID + " = ? LIMIT 1";
            favCursor = db.rawQuery(countQuery, new String[] { String.valueOf(ingredientID) });

            count = favCursor.getCount();
	        
        } finally {
	        favCursor.close();
	        db.close();
		}

        if(count == 0)
            return false;
        else
            return true;

    }


        public void removeAllFavoritesListItems(){
            SQLiteDatabase db = this.sqLiteOpenHendler.getWritableDatabase();

            // A null where clause removes every favorite row.
            db.delete(TABLE_FAVORITE_LIST, null, null);
            db.close();
        }





}
