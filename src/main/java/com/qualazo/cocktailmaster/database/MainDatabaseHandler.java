/*
 * Owns the single SQLite database file and creates all four list tables in it. It then passes
 * itself as the SQLiteOpenHelper to the shopping list, bar list, favorites and ratings handlers,
 * so all of them read and write the same file. Table and column names come from those handlers'
 * constants, and the handlers' fixed column positions rely on the column order written in the
 * creation statements here. Raising the version number drops every table and recreates it empty.
 * Two cross-table queries also live here: one counts how many of a recipe's ingredients are in the
 * bar list, and one marks each ingredient as in the bar list, in the shopping list or in neither.
 */
package com.qualazo.cocktailmaster.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.qualazo.cocktailmaster.domains.IngredientAndAmount;

import java.util.ArrayList;
import java.util.HashMap;

public class MainDatabaseHandler extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "my_database";
    /**
     * Changing this number makes the helper call onUpgrade on an existing database, which discards
     * all stored lists.
     */
    private static final int DATABASE_VERSION = 1;

    Context c;

    public ShoppingListDatabaseHandler shoppingListdbHandler;
    public BarListDatabaseHandler barListdbHandler;
    public FavoriteRecipesDatabaseHendler favoriteAndRatedbHandler;
    public RatedRecipesDatabaseHendler ratedRecipesDatabaseHendler;



    public MainDatabaseHandler(Context context) {
        // The name and version go to SQLiteOpenHelper, which creates or opens the file on the
        // first getReadableDatabase or getWritableDatabase call made by any handler.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);

        // Each handler receives this helper, so one database file serves every table.
        shoppingListdbHandler = new ShoppingListDatabaseHandler(context, this);
        barListdbHandler = new BarListDatabaseHandler(context, this);
        favoriteAndRatedbHandler = new FavoriteRecipesDatabaseHendler(context, this);
        ratedRecipesDatabaseHendler = new RatedRecipesDatabaseHendler(context, this);
        c = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQL statements to create the tables
        // Shopping list SQL creation statement
        String CREATE_SHOPPING_LIST_TABLE = "CREATE TABLE "
                + ShoppingListDatabaseHandler.TABLE_SHOPPING_LIST + "("
                + ShoppingListDatabaseHandler.KEY_ID + " TEXT PRIMARY KEY,"
                + ShoppingListDatabaseHandler.KEY_NAME + " TEXT,"
                + ShoppingListDatabaseHandler.KEY_IMAGE_URL + " TEXT,"
                + ShoppingListDatabaseHandler.KEY_PURCHASED + " INTEGER,"
                + ShoppingListDatabaseHandler.KEY_TIME + " TEXT" + ")";

        // Bar list SQL creation statement
        String CREATE_BAR_LIST_TABLE = "CREATE TABLE "
                + BarListDatabaseHandler.TABLE_BAR_LIST + "("
                + BarListDatabaseHandler.KEY_ID + " TEXT PRIMARY KEY,"
                + BarListDatabaseHandler.KEY_NAME + " TEXT,"
                + BarListDatabaseHandler.KEY_IMAGE_URL + " TEXT"
                + ")";

        // The favorites table keeps its six columns in the order the favorites handler reads back
        // by position.
        String CREATE_FAVORITE_AND_RATE_TABLE = "CREATE TABLE "
                + FavoriteRecipesDatabaseHendler.TABLE_FAVORITE_LIST + "("
                + FavoriteRecipesDatabaseHendler.KEY_ID + " TEXT PRIMARY KEY,"
                + FavoriteRecipesDatabaseHendler.KEY_NAME + " TEXT,"
                + FavoriteRecipesDatabaseHendler.KEY_IMAGE_URL + " TEXT,"
                + FavoriteRecipesDatabaseHendler.KEY_AVERAGE_RATING + " INTEGER, "
                + FavoriteRecipesDatabaseHendler.KEY_INGREDIENT_IDS + " TEXT, "
                + FavoriteRecipesDatabaseHendler.KEY_GLASS_TYPE + " TEXT" + ")";

        // Holds one row per recipe id with the user's own rating.
        String CREATE_RATING_TABLE = "CREATE TABLE "
                + RatedRecipesDatabaseHendler.TABLE_RATINGS + "("
                + RatedRecipesDatabaseHendler.KEY_ID + " TEXT PRIMARY KEY,"
                + RatedRecipesDatabaseHendler.KEY_MY_RATING + " INTEGER"
                + ")";

        // creating tables
        db.execSQL(CREATE_SHOPPING_LIST_TABLE);
        db.execSQL(CREATE_BAR_LIST_TABLE);
        db.execSQL(CREATE_FAVORITE_AND_RATE_TABLE);
        db.execSQL(CREATE_RATING_TABLE);
    }

    /**
     * Ignores the old and new version numbers; any upgrade clears all four tables and onCreate
     * then builds them fresh.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // on upgrade drop older tables
        db.execSQL("DROP TABLE IF EXISTS " + ShoppingListDatabaseHandler.TABLE_SHOPPING_LIST);
        db.execSQL("DROP TABLE IF EXISTS " + BarListDatabaseHandler.TABLE_BAR_LIST);
        db.execSQL("DROP TABLE IF EXISTS " + FavoriteRecipesDatabaseHendler.TABLE_FAVORITE_LIST);
        db.execSQL("DROP TABLE IF EXISTS " + RatedRecipesDatabaseHendler.TABLE_RATINGS);

        // create new tables
        onCreate(db);
    }

    /**
     *Counts how many of the given ingredients are in the user's bar list.
     *
     * @param ingredientIds SQL list of ingredient ids, e.g. "('1','2')"
     */
    public int getNumberOfIngridientsMachInBar(String ingredientIds){
        SQLiteDatabase db = null;
        Cursor barListCursor = null;
        int count = 0;

        try  {
            db = this.getReadableDatabase();

            // The argument is placed into the SQL text as given, so it must already be a
            // parenthesized list; for "('1','2')" with only '1' in the bar list, the count is 1.
            String countQuery = "SELECT COUNT (*) FROM " + BarListDatabaseHandler.TABLE_BAR_LIST + " WHERE " + BarListDatabaseHandler.KEY_ID + " IN " + ingredientIds;
            barListCursor = db.rawQuery(countQuery, null);
            // COUNT always returns one row, so the cursor can move to it even when no id matches.
            barListCursor.moveToFirst();
            count = barListCursor.getInt(0);

        } finally {
            barListCursor.close();
            db.close();
        }

        return count;
    }

    /**
     *This Method is used to check if given ingredientID is in user's bar list or shopping list
     *and sets the matching status on each item
     *
     * @param ingredientAndAmountList The ingredient and amount list for a recipe
     */
    public void ingredientsAndMessureChecker(ArrayList<IngredientAndAmount> ingredientAndAmountList){

        // Maps ingredient id to status; the shopping list pass fills it first, and the bar list
        // pass then overwrites any id found in both tables.
        HashMap<String, String> matchs = new HashMap<String, String>();

        String tableShoppingList = ShoppingListDatabaseHandler.TABLE_SHOPPING_LIST;
        String tableBarList = BarListDatabaseHandler.TABLE_BAR_LIST;

        SQLiteDatabase db = this.getReadableDatabase();

        StringBuilder IDs = new StringBuilder();
        // Ids are bound as arguments, with one placeholder per ingredient, rather than written
        // into the SQL text.
        String[] idArgs = new String[ingredientAndAmountList.size()];
        IDs.append("(");
        for(int i=0;i<ingredientAndAmountList.size();i++){
            IDs.append("?,");
            idArgs[i] = String.valueOf(ingredientAndAmountList.get(i).id);
        }

        // The loop leaves a trailing comma, which is replaced here by the closing parenthesis; for
        // three ingredients the clause becomes (?,?,?) with three bound ids.
        IDs.setCharAt(IDs.length() - 1, ')');



        Cursor cursor = db.rawQuery("select * from " + tableShoppingList + " where " + BarListDatabaseHandler.KEY_ID + " IN " + IDs+"", idArgs);

        if (cursor.moveToFirst()) {
            do {
                // Column 0 is the id column, because each table is created with its key first.
                String id = cursor.getString(0);
                String status = IngredientAndAmount.SHOPPING_LIST;
                matchs.put(id, status);

            } while (cursor.moveToNext());
        }
        cursor.close();


        // The same placeholder clause and arguments are reused for the bar list table.
        cursor = db.rawQuery("select * from " + tableBarList + " where " + BarListDatabaseHandler.KEY_ID + " IN " + IDs.toString(), idArgs);

        // bar list status overrides shopping list status
        if (cursor.moveToFirst()) {
            do {
                String id = cursor.getString(0);
                String status = IngredientAndAmount.BAR_LIST;
                matchs.put(id, status);
            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();

        // Every ingredient gets a status: found ids take the mapped value and all others are
        // marked as not in lists, so any earlier status is replaced.
        for(int i=0;i<ingredientAndAmountList.size();i++){

            String status = matchs.get(ingredientAndAmountList.get(i).id);
            if(status != null){
                ingredientAndAmountList.get(i).status = status;
            } else {
                ingredientAndAmountList.get(i).status = IngredientAndAmount.NOT_IN_LISTS;
            }

        }

    }




}
