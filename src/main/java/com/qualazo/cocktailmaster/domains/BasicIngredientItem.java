/*
 * Plain holder of an ingredient's id, name and image URL. It is Serializable so it can travel as
 * an intent extra, as the bar tests read it back from IngredientActivity's intent.
 */
package com.qualazo.cocktailmaster.domains;

import java.io.Serializable;

//the most basic information about one ingredient.
public class BasicIngredientItem implements Serializable {
	public String id = null;
	public String name = null;
	public String imageURL = null;

	public BasicIngredientItem() {
	}

	public BasicIngredientItem(String id, String name, String imageURL) {
		this.id = id;
		this.name = name;
		this.imageURL = imageURL;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImageURL() {
		return imageURL;
	}

	public void setImageURL(String imageURL) {
		this.imageURL = imageURL;
	}

	//the search dropdown writes this into the search field
	@Override
	public String toString() {
		// Returns null while no name is set, so the search field would then get no text from this
		// item.
		return this.name;
	}
}
