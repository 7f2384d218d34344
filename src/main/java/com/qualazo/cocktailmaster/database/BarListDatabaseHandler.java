/*
 * Stores the user's bar list, a table of ingredient rows keyed by id with a name and an image URL,
 * through a SQLiteOpenHelper it is handed. Each method opens the database from that helper, runs
 * one query or change, and closes the handle before returning. Adding is gated twice: first by a
 * points limit read from shared preferences, then by a fixed cap on the row count. Rows are read
 * by column position, so the table's creation statement must keep the column order id, name, image
 * URL.
 */
package com.qualazo.cocktailmaster.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.qualazo.cocktailmaster.PointsManager;
import com.qualazo.cocktailmaster.domains.BarListItem;

import java.util.ArrayList;

public class BarListDatabaseHandler {


	    /**
	     * Hard ceiling on the number of rows; it is checked after the points limit and applies
	     * even when the preference flag is off.
	     */
	    public static final int BAR_LIST_MAXIMUM_LIMIT = 100;


    public static final String TABLE_BAR_LIST = "bar_list_items";

    public static final String KEY_ID = "id";
    public static final String KEY_NAME = "name";
    public static final String KEY_IMAGE_URL = "image_url";


    /**
     * Used to read shared preferences and to show the points popup when adding.
     */
    private Context context;

    /**
     * Shared helper that owns the database file; every method gets its own readable or writable
     * handle from it.
     */
    private SQLiteOpenHelper sqLiteOpenHendler;

    public BarListDatabaseHandler(Context context, SQLiteOpenHelper sqLiteOpenHendler) {
        super();
        this.context = context;
        this.sqLiteOpenHendler = sqLiteOpenHendler;
    }

    
    // Adding new item to the database.
    public boolean addBarListItem(BarListItem barListItemObject) {
        // Stays false when the hard cap is reached, so with 100 rows the method returns false
        // without inserting and without showing any popup.
        boolean itemAdded = false;

        // checks points manager for list limits
        if(context.getSharedPreferences(PointsManager.PREFERENCE, Context.MODE_PRIVATE).getBoolean(PointsManager.BAR_LIST_LIMIT, true)){
            // The preference flag defaults to true, so the points limit applies until the flag is
            // stored as false; at or above the limit number the popup is shown and nothing is
            // written.
            if(getBarListItemCount() >= PointsManager.BAR_LIST_LIMIT_NUMBER){
                PointsManager.showPointsPopup(context, PointsManager.BAR_LIST_POINTS_LIMIT_MESSAGE);
                return false;
            }
        }
        

        // Counts again here; each count call opens and closes its own database handle.
        if(getBarListItemCount() < BAR_LIST_MAXIMUM_LIMIT){
            SQLiteDatabase db = sqLiteOpenHendler.getWritableDatabase();
            try{
                ContentValues values = new ContentValues();
                values.put(KEY_ID, barListItemObject.getId());
                values.put(KEY_NAME, barListItemObject.getName());
                values.put(KEY_IMAGE_URL, barListItemObject.getImageURL());

                // Id is the primary key, so adding an id already in the list throws a constraint
                // exception, which becomes a false return rather than an overwrite.
                db.insertOrThrow(TABLE_BAR_LIST, null, values);

                itemAdded = true;
            } catch(SQLiteConstraintException e){
                return false;
            } finally {
                // Runs on both the success path and the constraint path, so the handle is closed
                // before either return.
                db.close();
                
            }

        }
        return itemAdded;

    }


    // Get one item from the database
    BarListItem getBarListItem(String id) {
        // Selects the three columns by id; because id is the primary key, at most one row comes
        // back, and it is read in the order id, name, image URL.
        SQLiteDatabase db = this.sqLiteOpenHendler.getReadableDatabase();

        Cursor barListCursor = db.query(TABLE_BAR_LIST,
        		new String[] { KEY_ID, KEY_NAME, KEY_IMAGE_URL },
            KEY_ID + "=?",
            new String[] { id },
            null, null, null, null);

        if (barListCursor != null)
        	barListCursor.moveToFirst();
        // No row for this id: there is no such item.
        if (barListCursor.getCount() == 0) {
        	barListCursor.close();
        	return null;
        }

        BarListItem barListItem = new BarListItem(
            barListCursor.getString(0),
            barListCursor.getString(1),
            barListCursor.getString(2)
        );

        barListCursor.close();

        return barListItem;
    }

    

    // Get all items
    public ArrayList<BarListItem> getAllBarListItems(ArrayList<BarListItem> barListItemList) {
        // A passed list is cleared and refilled, so the caller gets back the same instance it
        // gave; a null argument yields a new list.
        if(barListItemList==null){
        	barListItemList = new ArrayList<BarListItem>();
        }else{
        	barListItemList.clear();
        }
        	
        
        String selectQuery = "SELECT  * FROM " + TABLE_BAR_LIST;

        SQLiteDatabase db = this.sqLiteOpenHendler.getReadableDatabase();
        Cursor barListCursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (barListCursor.moveToFirst()) {
            do {
                BarListItem barListItemObject = new BarListItem();
                // Positions 0 to 2 follow the table's column order because the query uses SELECT
                // *.
                barListItemObject.setId(barListCursor.getString(0));
                barListItemObject.setName(barListCursor.getString(1));
                barListItemObject.setImageURL(barListCursor.getString(2));

                // Adding item to list
                barListItemList.add(barListItemObject);
            } while (barListCursor.moveToNext());
        }    

        barListCursor.close();
        db.close();

        return barListItemList;
    }



    // Update an item
    public void updateBarListItem(BarListItem barListItemObject) {
        SQLiteDatabase db = this.sqLiteOpenHendler.getWritableDatabase();

        ContentValues values = new ContentValues();
        // The same id is used in the where clause, so the row with that id is overwritten in
        // place; if no row matches, nothing changes and no error is raised.
        values.put(KEY_ID, barListItemObject.getId());
        values.put(KEY_NAME, barListItemObject.getName());
        values.put(KEY_IMAGE_URL, barListItemObject.getImageURL());

        // updating row
        db.update(TABLE_BAR_LIST, values, KEY_ID + " = ?", new String[] { barListItemObject.getId() } );
        db.close();
    }

    // Delete one item
    public void deleteBarListItem(BarListItem barListItemObject) {
        SQLiteDatabase db = this.sqLiteOpenHendler.getWritableDatabase();

        // Deletes by id only; the item's other fields are ignored, and an id not in the table
        // leaves it unchanged.
        db.delete(TABLE_BAR_LIST, KEY_ID + " = ?", new String[] { barListItemObject.getId() });
        db.close();
    }

    // Get number of elements
    public int getBarListItemCount() {
        String countQuery = "SELECT  count(*) FROM " + TABLE_BAR_LIST;

        SQLiteDatabase db = this.sqLiteOpenHendler.getReadableDatabase();
        Cursor barListCursor = db.rawQuery(countQuery, null);
        // count(*) always returns exactly one row, so moveToFirst succeeds and an empty table
        // gives 0.
        barListCursor.moveToFirst();
        int count =  barListCursor.getInt(0);

         barListCursor.close();
         db.close();

        return count;
    }

    // Check if contains
    public boolean contains(String ingredientID){
        SQLiteDatabase db = this.sqLiteOpenHendler.getReadableDatabase();
        String countQuery = "SELECT * FROM "+ TABLE_BAR_LIST + " WHERE " + KEY_ID + " = ? LIMIT 1";
        // LIMIT 1 keeps the cursor count at 0 or 1, which maps directly to false or true.
        Cursor barListCursor = db.rawQuery(countQuery, new String[] { String.valueOf(ingredientID) });

        int count = barListCursor.getCount();

        barListCursor.close();
        db.close();
        if(count == 0){
            return false;
        }else
            return true;

    }

    public void removeAllBarListItems(){
        SQLiteDatabase db = this.sqLiteOpenHendler.getWritableDatabase();

        // A null where clause deletes every row; no limit or points check is involved.
        db.delete(TABLE_BAR_LIST, null, null);
        db.close();
    }


}
