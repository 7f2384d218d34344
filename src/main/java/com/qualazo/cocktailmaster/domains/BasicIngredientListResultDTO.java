/*
 * Carries a list of basic ingredients and an error message, both null until set.
 */
package com.qualazo.cocktailmaster.domains;

import java.util.ArrayList;

public class BasicIngredientListResultDTO {
	public ArrayList<BasicIngredientItem> basicIngredients=null;
	public String errorMessage=null;
}
