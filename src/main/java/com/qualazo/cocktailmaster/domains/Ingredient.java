/*
 * Full ingredient record extending BasicIngredientItem, which receives the id, name and image URL.
 * This class adds alcohol content, type, description and a list of similar ingredients. Note that
 * the constructor's argument order puts alcohol content between id and name.
 */
package com.qualazo.cocktailmaster.domains;

import java.io.Serializable;
import java.util.ArrayList;

public class Ingredient extends BasicIngredientItem implements Serializable{
	public String alcoholContent=null;
	public String type=null;
	public String description=null;
	public ArrayList<BasicIngredientItem> similarIngredients=null;
	
	public Ingredient(String id, String alcoholContent, String name, String type, String description, String imageURL, ArrayList<BasicIngredientItem> similarIngredient) {
		super(id, name, imageURL);
		this.alcoholContent=alcoholContent;
		this.type=type;
		this.description=description;
		this.similarIngredients=similarIngredient;
	}

	public Ingredient() {
		super();

	}
}
