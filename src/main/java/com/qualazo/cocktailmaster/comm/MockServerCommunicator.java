/*
 * Builds fixed sample data for ingredients, recipes, paged search results, featured items and
 * shaker suggestions in memory, and checks Android network connectivity. Every method is static
 * and keeps no state between calls, so they can be called in any order. Results depend only on the
 * arguments, except recipe ratings, which are drawn at random on each call.
 */
package com.qualazo.cocktailmaster.comm;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.qualazo.cocktailmaster.domains.BarListItem;
import com.qualazo.cocktailmaster.domains.BasicIngredientItem;
import com.qualazo.cocktailmaster.domains.BasicRecipeItem;
import com.qualazo.cocktailmaster.domains.FeaturedItem;
import com.qualazo.cocktailmaster.domains.Ingredient;
import com.qualazo.cocktailmaster.domains.IngredientAndAmount;
import com.qualazo.cocktailmaster.domains.Recipe;

import java.util.ArrayList;
import java.util.Random;

public class MockServerCommunicator {
	
	
	/**
	 * The returned ingredient echoes the given id and appends it to the name. Its
	 * similar-ingredient list always holds three entries with ids "0", "1" and "2". A null id
	 * becomes the text "null" through string concatenation.
	 */
	public static Ingredient getIngredientById(String id) {
		ArrayList<BasicIngredientItem> similarIngredient = new ArrayList<BasicIngredientItem>();
		for(int i=0; i<3;i++){
			similarIngredient.add(new BasicIngredientItem(i+"", "slican "+i, "http://www.topnews.in/files/Vodka_1.jpg") {});
		}
		
		return new Ingredient(""+id, "89", "Smirnoff"+id, "Alkoholno", "Neki opis opet", "http://www.topnews.in/files/Vodka_1.jpg", similarIngredient);
	}

	/**
	 * Only the id varies the result: the recipe always gets six steps, five identical ingredient
	 * entries and ten gallery image URLs, and its name is "ime " followed by the id.
	 */
	public static Recipe getRecipeById(String id) {
		ArrayList<String> steps = new ArrayList<String>();
		for(int i=0;i<5;i++){
			steps.add("Dodajte sastojak "+i);
		}
		steps.add("promesajte");
		ArrayList<IngredientAndAmount> ingredientAndMessures = new ArrayList<IngredientAndAmount>();
		for(int i=0;i<5;i++){
			ingredientAndMessures.add(new IngredientAndAmount(i+"", "Smirnoff novi", "http://www.topnews.in/files/Vodka_1.jpg", "10ml", "dobro ohladjeno"));
		}
		ArrayList<String> imageUrlList = new ArrayList<String>();
		imageUrlList.add("https://lh4.googleusercontent.com/--dq8niRp7W4/URquVgmXvgI/AAAAAAAAAbs/-gnuLQfNnBA/s1024/A%252520Song%252520of%252520Ice%252520and%252520Fire.jpg");
		imageUrlList.add("https://lh5.googleusercontent.com/-7qZeDtRKFKc/URquWZT1gOI/AAAAAAAAAbs/hqWgteyNXsg/s1024/Another%252520Rockaway%252520Sunset.jpg");
		imageUrlList.add("http://thecollegecrush.com/wp-content/uploads/2012/12/Shaken_Not_Stirred_V2_0.jpg");
		imageUrlList.add("http://www.dreamworldcocktails.com/wp-content/uploads/2012/07/Cocktail-water2.jpg");
		imageUrlList.add("http://2.bp.blogspot.com/_bu6b1BZ0LSE/TUBd0K6jEII/AAAAAAAAAlI/zLuLxjZ1NoA/s1600/BentleyCocktail.jpg");
		imageUrlList.add("http://1.bp.blogspot.com/-fjzyFXuUSuM/TjhMk1UnN3I/AAAAAAAAA-Q/9EwwqdLdp1c/s1600/CarusoCocktail.jpg");
		imageUrlList.add("http://www.mrwallpaper.com/wallpapers/Strawberry-Cocktail-1600x1200.jpg");
		imageUrlList.add("http://images.example/2011/07/nevada-7-12-11-2.jpg");
		imageUrlList.add("https://lh5.googleusercontent.com/-n7mdm7I7FGs/URqueT_BT-I/AAAAAAAAAbs/9MYmXlmpSAo/s1024/Bonzai%252520Rock%252520Sunset.jpg");
		imageUrlList.add("https://lh5.googleusercontent.com/-bvmif9a9YOQ/URquea3heHI/AAAAAAAAAbs/rcr6wyeQtAo/s1024/Bee%252520and%252520Flower.jpg");
		Recipe recipe = new Recipe(id, "ime "+id, steps, ingredientAndMessures, "mala casa", 3, "http://blog.cybexintl.com/Portals/63586/images/cocktail.jpg","37%",imageUrlList);
		return recipe;
	}

	/**
	 * Fakes one page of results: ids run from offset to offset+max-1, so offset 20 and max 10 give
	 * "20" through "29". A max of zero or less, or an offset+max that overflows to a negative int,
	 * yields an empty list.
	 */
	public static ArrayList<BasicRecipeItem> getRecipes(String searchField,
			String category, int max, int offset) {
		ArrayList<BasicRecipeItem> list = new ArrayList<BasicRecipeItem>();
		// A new Random on each call means ratings from nextInt(5), in the range 0 to 4, differ
		// between calls for the same page.
		Random r = new Random();
		
		ArrayList<String> ingredientIds = new ArrayList<String>();
		for(int i =0;i<5;i++)
			ingredientIds.add(""+i);
		
		for(int i = offset; i<offset+max;i++){
			// Every item shares the same ingredientIds list instance. With searchField "rum", i 3
			// and category "sour", the name is "rum3 sour".
			list.add(new BasicRecipeItem(""+i, searchField+i+" "+category, "http://blog.cybexintl.com/Portals/63586/images/cocktail.jpg", r.nextInt(5), null,ingredientIds));
		}
		return list;
	}

	public static ArrayList<BasicIngredientItem> getIngredients(
			String searchField, String category, int max, int offset) {
		ArrayList<BasicIngredientItem> list = new ArrayList<BasicIngredientItem>();
		// Unlike recipe names, this name puts a space after the search text, so the same inputs
		// give "rum 3 sour".
		for(int i = offset; i<offset+max;i++){
			list.add(new BasicIngredientItem(""+i, searchField+" "+i+" "+category, "http://www.topnews.in/files/Vodka_1.jpg"));
		}
		return list;
	}

	/**
	 * Always returns the same five entries with ids "0" to "4", rating 5 and one glass type.
	 */
	public static ArrayList<FeaturedItem> getFeatured() {
		ArrayList<FeaturedItem> list = new ArrayList<FeaturedItem>();
		list.add(new FeaturedItem("0", "ime 0", "http://thecollegecrush.com/wp-content/uploads/2012/12/Shaken_Not_Stirred_V2_0.jpg", 5, "ovo je neki opis komentar ili sta vec...", "Shot glass"));
		list.add(new FeaturedItem("1", "ime 1", "http://1.bp.blogspot.com/-fjzyFXuUSuM/TjhMk1UnN3I/AAAAAAAAA-Q/9EwwqdLdp1c/s1600/CarusoCocktail.jpg", 5, "ovo je neki opis komentar ili sta vec...", "Shot glass"));
		list.add(new FeaturedItem("2", "ime 2", "http://www.mrwallpaper.com/wallpapers/Strawberry-Cocktail-1600x1200.jpg", 5, "ovo je neki opis komentar ili sta vec...", "Shot glass"));
		list.add(new FeaturedItem("3", "ime 3", "http://www.dreamworldcocktails.com/wp-content/uploads/2012/07/Cocktail-water2.jpg",5, "ovo je neki opis komentar ili sta vec...", "Shot glass"));
		list.add(new FeaturedItem("4", "ime 4", "http://blog.cybexintl.com/Portals/63586/images/cocktail.jpg",5, "ovo je neki opis komentar ili sta vec...", "Shot glass"));
		
		return list;
	}

	/**
	 * Only the size of barListItems is used, never its contents. For n bar items it returns 2n
	 * recipes: the first n share a four-id ingredient list and the next n share a six-id list. An
	 * empty list gives an empty result, and a null argument throws NullPointerException.
	 */
	public static ArrayList<BasicRecipeItem> getShakerItems(ArrayList<BarListItem> barListItems) {
		
		ArrayList<BasicRecipeItem> list = new ArrayList<BasicRecipeItem>();
		
		ArrayList<String> ingredientIds = new ArrayList<String>();
		for(int i =0;i<4;i++)
			ingredientIds.add(""+i);
		for(int i = 0; i<barListItems.size();i++){
			list.add(new BasicRecipeItem("ultra mega", i+"", "http://blog.cybexintl.com/Portals/63586/images/cocktail.jpg", 4, null, ingredientIds));
		}
		
		ArrayList<String> ingredientIds2 = new ArrayList<String>();
		for(int i =0;i<6;i++)
			ingredientIds2.add(""+i);
		for(int i = 0; i<barListItems.size();i++){
			list.add(new BasicRecipeItem("ultra mega", i+"", "http://blog.cybexintl.com/Portals/63586/images/cocktail.jpg", 4, null, ingredientIds2));
		}
		
		return list;
	}
	
	/**
	 * Reading network state through ConnectivityManager needs the ACCESS_NETWORK_STATE permission.
	 * Wi-Fi is checked first, then mobile, and the first connected network returns true.
	 */
	public static boolean hasConnection(Context mContext) {
	    ConnectivityManager cm = (ConnectivityManager) mContext
	            .getSystemService(Context.CONNECTIVITY_SERVICE);

	    // getNetworkInfo returns null for a network type the device lacks, which is why each
	    // lookup is null-checked before isConnected.
	    NetworkInfo wifiNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
	    if (wifiNetwork != null && wifiNetwork.isConnected()) {
	        return true;
	    }

	    NetworkInfo mobileNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
	    if (mobileNetwork != null && mobileNetwork.isConnected()) {
	        return true;
	    }

	    // This fallback catches a connected active network of another type, such as ethernet, that
	    // the two type checks miss.
	    NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
	    if (activeNetwork != null && activeNetwork.isConnected()) {
	        return true;
	    }

	    return false;
	}
}
