/*
 * Pairs two ingredients. The shopping list's buy-instead operation replaces ingredientOne's row
 * with ingredientTwo.
 */
package com.qualazo.cocktailmaster.domains;

import java.io.Serializable;

public class IngredientPair implements Serializable {
	public Ingredient ingredientOne;
	public Ingredient ingredientTwo;
	
	public IngredientPair() {}
	
	public IngredientPair(Ingredient ingredientOne, Ingredient ingredientTwo) {
		this.ingredientOne = ingredientOne;
		this.ingredientTwo = ingredientTwo;
	}
}
