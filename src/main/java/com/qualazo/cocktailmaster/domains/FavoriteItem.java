/*
 * Serializable recipe entry that adds no fields to BasicRecipeItem. Its constructor takes name
 * before id and glass type last, unlike the base class's id-first constructor.
 */
package com.qualazo.cocktailmaster.domains;

import java.io.Serializable;
import java.util.ArrayList;

public class FavoriteItem extends BasicRecipeItem implements Serializable {

	public FavoriteItem(String name, String id, String imageURL, int averageRating, ArrayList<String> ingredientIds, String glassType) {
		this.name = name;
		this.id = id;
		this.imageURL = imageURL;
		this.averageRating = averageRating;
		this.ingredientIds = ingredientIds;
		this.glassType = glassType;
	}

	public FavoriteItem() {
	}

}
