/*
 * Serializable base for recipe data: name, id, image URL, integer average rating, glass type and a
 * list of ingredient ids. Two helper methods turn that id list into a bracketed, quoted,
 * comma-separated string and parse such a string back into the list.
 */
package com.qualazo.cocktailmaster.domains;

import java.io.Serializable;
import java.util.ArrayList;

//the most basic information about one recipe.
public class BasicRecipeItem implements Serializable{
	public String name = null;
	public String id = null;
	public String imageURL = null;
	public int averageRating = 0;
	public String glassType=null;
	public ArrayList<String> ingredientIds; 
	
	public BasicRecipeItem() {
	}
	
	public BasicRecipeItem(String id, String name, String imageURL, int averageRating, String glasstype, ArrayList<String> ingredientIds) {
		this.id=id;
		this.name=name;
		this.imageURL=imageURL;
		this.averageRating=averageRating;
		this.glassType=glasstype;
		this.ingredientIds=ingredientIds;
	}
	
	//returns ids as a generated string of the form ('id1','id2')
	public String getIngredientIdsGeneratedString() {
		// Example: ids 12 and 7 give ('12','7'). Each id is quoted and followed by a comma, then
		// the last comma becomes the closing bracket. An empty list writes no comma, so
		// lastIndexOf returns -1 and setCharAt throws.
		StringBuffer sb=new StringBuffer();
		
		sb.append("(");
		for(int i=0;i<ingredientIds.size();i++){
			sb.append("'");
			sb.append(ingredientIds.get(i));
			sb.append("'");
			sb.append(",");
		}
		//hack :-) change the last coma to bracket
		sb.setCharAt(sb.lastIndexOf(","), ')');

		return sb.toString();
	}
	
	//the same inverted
	public void setIngredientsIdsFromGeneratedString(String ids) {
		
		if(ingredientIds==null) {
			ingredientIds=new ArrayList<String>();
		}
		//reverting
		ids=ids.replace("(","");
		ids=ids.replace(")","");
		ids=ids.replace("'","");

		String[] s=ids.split(",");
		
		for(int i=0;i<s.length; i++){
			String id=s[i];
			ingredientIds.add(id);
		}
	}
	
	public int getIngredientsIdsCount() {
		return ingredientIds.size();
	}
	
	@Override
	public String toString() {
		return this.name;
	}
}
