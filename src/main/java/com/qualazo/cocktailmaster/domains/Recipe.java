/*
 * Full recipe that extends BasicRecipeItem with preparation steps, ingredient amounts, an alcohol
 * value and a list of image URLs. getSteps renders the steps as a bulleted block of text.
 */
package com.qualazo.cocktailmaster.domains;

import java.util.ArrayList;

public class Recipe extends BasicRecipeItem {
public ArrayList<String> steps=null;
public ArrayList<IngredientAndAmount> ingredientAmounts=null;
public String alcohol=null;
public ArrayList<String> imageURLList=null;

	public Recipe(String id, String name, ArrayList<String> steps, ArrayList<IngredientAndAmount> ingredientAmounts, String glassType, int averageRating, String imageURL, String alcohol, ArrayList<String> imageUrlList) {
		this.id=id;
		this.name=name;
		this.steps=steps;
		this.ingredientAmounts=ingredientAmounts;
		this.glassType=glassType;
		this.averageRating=averageRating;
		this.imageURL=imageURL;
		this.alcohol=alcohol;
		this.imageURLList=imageUrlList;
		
	}

	public Recipe() {
	}
	public String getSteps(){
		// Example: steps Shake and Strain give one bullet line each, and every line ends in a
		// newline, including the last. An empty list gives an empty string.
		StringBuilder sb=new StringBuilder();
		for(int i =0;i<steps.size();i++){
			//Symbol of bullit is added here
			sb.append("\u2022 "+steps.get(i));
			sb.append("\n");
		}
		return sb.toString();
		
	}
	

}
