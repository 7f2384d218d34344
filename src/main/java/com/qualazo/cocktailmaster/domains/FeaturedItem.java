/*
 * Recipe entry that adds a description to BasicRecipeItem. Its constructor sets no ingredient ids,
 * so that list stays null until assigned.
 */
package com.qualazo.cocktailmaster.domains;

public class FeaturedItem extends BasicRecipeItem {
	public String description = null;

	public FeaturedItem(String id, String name, String imageURL,
			int averageRaring, String desctiprion, String glassType) {
		this.id = id;
		this.name = name;
		this.averageRating = averageRaring;
		this.description = desctiprion;
		this.imageURL = imageURL;
		this.glassType = glassType;
	}

	public FeaturedItem() {

	}
}
