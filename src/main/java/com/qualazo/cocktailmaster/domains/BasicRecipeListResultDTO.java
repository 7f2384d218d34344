/*
 * Carries a list of basic recipes and an error message, both null until set.
 */
package com.qualazo.cocktailmaster.domains;

import java.util.ArrayList;

public class BasicRecipeListResultDTO {
	public ArrayList<BasicRecipeItem> basicRecipes=null;
	public String errorMessage=null;
}
