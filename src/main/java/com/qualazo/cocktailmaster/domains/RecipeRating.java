/*
 * Pairs a recipe id with the user's integer rating for it.
 */
package com.qualazo.cocktailmaster.domains;

public class RecipeRating {
	public String id=null;
	public int myRating=0;
	
	public RecipeRating(String id, int myRating) {
		this.id=id;
		this.myRating=myRating;
	}
}
