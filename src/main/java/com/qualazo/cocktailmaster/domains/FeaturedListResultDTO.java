/*
 * Carries a list of featured items and an error message, both null until set.
 */
package com.qualazo.cocktailmaster.domains;

import java.util.ArrayList;

public class FeaturedListResultDTO {
	public ArrayList<FeaturedItem> featuredItems=null;
	public String errorMessage=null;
}
