/*
 * Stores the shopping list in one SQLite table, one row per item keyed by id, holding name, image
 * URL, a purchased flag and an insert time. Each method opens its own database from the supplied
 * SQLiteOpenHelper and closes it before returning, so no connection is held between calls. Adding
 * an item first checks a preferences flag and the current row count against a points limit, and
 * shows a points popup instead of inserting when that limit is reached. Reads build
 * ShoppingListItem objects, the full listing is sorted by insert time, and the buy-instead
 * operation turns one ingredient's row into another's.
 */
package com.qualazo.cocktailmaster.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.qualazo.cocktailmaster.PointsManager;
import com.qualazo.cocktailmaster.domains.IngredientPair;
import com.qualazo.cocktailmaster.domains.ShoppingListItem;

import java.util.ArrayList;
import java.util.Date;

public class ShoppingListDatabaseHandler {

	public final static String TABLE_SHOPPING_LIST = "shoping_list_items";
	public final static String KEY_ID = "id";
	public final static String KEY_NAME = "name";
	public final static String KEY_IMAGE_URL = "image_url";
	public final static String KEY_TIME = "time";
	public final static String KEY_PURCHASED = "purchased";

	private Context context=null;
	private SQLiteOpenHelper sqLiteOpenHendler = null;

	public ShoppingListDatabaseHandler(Context context, SQLiteOpenHelper sqLiteOpenHendler) {
		this.context=context;
		this.sqLiteOpenHendler=sqLiteOpenHendler;
	}

	// Adding new shopping list item
	public boolean addShoppingListItem(ShoppingListItem shoppingListItem) {
		
		// Stays false when the limit blocks the insert or the insert hits a constraint violation,
		// so the caller can tell whether a row was added.
		boolean result = false;
		//if it's not a pro version and limit exceeded
		SharedPreferences sharedPreferences = context.getSharedPreferences(PointsManager.PREFERENCE, Context.MODE_PRIVATE);
		boolean checkIsPro=sharedPreferences.getBoolean(PointsManager.SHOPPING_LIST_LIMIT, true);
		int limit = PointsManager.SHOPPING_LIST_LIMIT_NUMBER;
		// The count query opens and closes its own connection before the writable one below is
		// opened. For example, if the limit were 10 and the table held 10 rows, the popup would
		// show and false would be returned.
		if(checkIsPro && getShoppingListItemCount()>=limit) {
			PointsManager.showPointsPopup(context, PointsManager.SHOPPING_LIST_POINTS_LIMIT_MESSAGE);
		}
		else {
			SQLiteDatabase db = this.sqLiteOpenHendler.getWritableDatabase();
			try {
				ContentValues values = new ContentValues();
				values.put(KEY_ID, shoppingListItem.getId());
				values.put(KEY_NAME, shoppingListItem.getName());
				values.put(KEY_IMAGE_URL, shoppingListItem.getImageURL());
				values.put(KEY_PURCHASED, shoppingListItem.isPurchased()?1:0);
				// Insert time in milliseconds, stored as text. Only this method sets it, so later
				// updates keep an item's place in the time ordering.
				values.put(KEY_TIME, (new Date().getTime())+"");
				// Inserting Row
				db.insertOrThrow(TABLE_SHOPPING_LIST, null, values);
				result = true;
			} catch (SQLiteConstraintException sqLiteConstraintException) {
			}
			finally {
				// Runs whether or not the insert throws, so the connection is closed on both
				// paths.
				db.close(); // Closing database connection
			}
		}
		return result;
	}

	// Getting single shopping list item
	ShoppingListItem getShoppingListItem(int id) {
		SQLiteDatabase db = this.sqLiteOpenHendler.getReadableDatabase();

		Cursor cursor = db.query(TABLE_SHOPPING_LIST, new String[] { KEY_ID,
				KEY_NAME, KEY_IMAGE_URL, KEY_PURCHASED}, KEY_ID + "=?",
				new String[] { String.valueOf(id) }, null, null, null, null);
		if (cursor != null)
			cursor.moveToFirst();
		// No row for this id: there is no such item.
		if (cursor.getCount() == 0) {
			cursor.close();
			db.close();
			return null;
		}

		// Columns are read by position in the order requested above. Purchased is stored as 1 or
		// 0, so only 1 maps to true.
		ShoppingListItem shopingListItem = new ShoppingListItem(cursor.getString(0),cursor.getString(1),cursor.getString(2), cursor.getInt(3)==1?true:false);
		cursor.close();
		db.close();
		return shopingListItem;
	}

	/**
	 * Clears and refills the given list in place and returns that same instance. When null is
	 * passed, a new list is created and returned instead.
	 */
	public ArrayList<ShoppingListItem> getAllShoppingListItems(ArrayList<ShoppingListItem> shoppingListItems) {
		
		if(shoppingListItems==null)
			shoppingListItems=new ArrayList<ShoppingListItem>();
		
		shoppingListItems.clear();
		
		// The SELECT * result is read by column position below, so the table's first four columns
		// must be id, name, image URL and purchased. Rows come oldest insert time first.
		String selectQuery = "SELECT  * FROM " + TABLE_SHOPPING_LIST + " ORDER BY "+KEY_TIME+" ASC";

		SQLiteDatabase db = this.sqLiteOpenHendler.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);

		if (cursor.moveToFirst()) {
			do {
				ShoppingListItem shopingListItem = new ShoppingListItem();
				shopingListItem.setId(cursor.getString(0));
				shopingListItem.setName(cursor.getString(1));
				shopingListItem.setImageURL(cursor.getString(2));
				shopingListItem.setPurchased(cursor.getInt(3)==1?true:false);
				shoppingListItems.add(shopingListItem);
			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		return shoppingListItems;
	}

	public void updateShoppingListItem(ShoppingListItem shopingListItem) {

		SQLiteDatabase db = this.sqLiteOpenHendler.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(KEY_ID, shopingListItem.getId());
		values.put(KEY_NAME, shopingListItem.getName());
		values.put(KEY_IMAGE_URL, shopingListItem.getImageURL());
		values.put(KEY_PURCHASED, shopingListItem.isPurchased()?1:0);
		
		// Matches on id and rewrites the four item fields but leaves the time column alone. An id
		// with no row changes nothing.
		db.update(TABLE_SHOPPING_LIST, values, KEY_ID + " = ?",
				new String[] { String.valueOf(shopingListItem.getId()) });
		db.close();
	}
	
	/**
	 * Replaces ingredientOne's row with ingredientTwo's data, marked as purchased.
	 */
	public void swichShoppingListItemOnBuyInstad(IngredientPair ingredientPair) {

		SQLiteDatabase db = this.sqLiteOpenHendler.getWritableDatabase();
		//delete from shopping list
		db.delete(TABLE_SHOPPING_LIST, KEY_ID + " = ?",
				new String[] { String.valueOf(ingredientPair.ingredientTwo.id) });
		//update bought on
		ContentValues values = new ContentValues();
		// The delete above runs first and removes any existing row for ingredientTwo, so after the
		// update only one row carries that id.
		values.put(KEY_ID, ingredientPair.ingredientTwo.id);
		values.put(KEY_NAME, ingredientPair.ingredientTwo.name);
		values.put(KEY_IMAGE_URL, ingredientPair.ingredientTwo.imageURL);
		values.put(KEY_PURCHASED, 1);
		
		// The row found by ingredientOne's id takes ingredientTwo's id, name and image and keeps
		// its original time, so it stays in the same list position.
		db.update(TABLE_SHOPPING_LIST, values, KEY_ID + " = ?",
				new String[] { String.valueOf(ingredientPair.ingredientOne.id) });
		db.close();
	}

	// Deleting single shopping list item
	public void deleteShoppingListItem(ShoppingListItem shoppingListItem) {
		SQLiteDatabase db = this.sqLiteOpenHendler.getWritableDatabase();
		db.delete(TABLE_SHOPPING_LIST, KEY_ID + " = ?",
				new String[] { String.valueOf(shoppingListItem.getId()) });
		db.close();
	}

	// Getting shop list item Count
	public int getShoppingListItemCount() {
		 // count(*) returns exactly one row even for an empty table, so moveToFirst always lands
		 // on a row, and an empty table gives 0.
		 String countQuery = "SELECT count(*) FROM "+TABLE_SHOPPING_LIST;
		 SQLiteDatabase db = this.sqLiteOpenHendler.getReadableDatabase();
		 Cursor cursor = db.rawQuery(countQuery, null);
		 
		 cursor.moveToFirst();
		 int count = cursor.getInt(0);

		 cursor.close();
		 db.close();
		 
		 return count;
		
	}
	
	// remove all list items
	public void removeAllShoppingListItems() {
		 SQLiteDatabase db = this.sqLiteOpenHendler.getWritableDatabase();
		 // A null where clause and null arguments delete every row.
		 db.delete(TABLE_SHOPPING_LIST, null, null);
		 db.close();
	}
	
	public boolean contains(String id) {
		
		 SQLiteDatabase db = this.sqLiteOpenHendler.getReadableDatabase();
		 String countQuery = "SELECT * FROM "+TABLE_SHOPPING_LIST+" WHERE " +
		 		KEY_ID+" = ?"+
		 		" LIMIT 1";
		 
		 // The id is bound as a query parameter rather than joined into the SQL text.
		 Cursor cursor = db.rawQuery(countQuery, new String[] { String.valueOf(id) });
		 
		 // LIMIT 1 caps the cursor at one row, so itemsFound is either 0 or 1.
		 int itemsFound = cursor.getCount();
		 
		 cursor.close();
		 db.close();
		 
		 if(itemsFound!=0) {
			 return true;
		 }
		 else {
			 return false;
		 }
		 
	}
	
}
