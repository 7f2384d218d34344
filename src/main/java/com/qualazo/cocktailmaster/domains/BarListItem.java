package com.qualazo.cocktailmaster.domains;

//an ingredient in the user's bar; selected marks it for the shaker.
public class BarListItem extends BasicIngredientItem {
	public boolean selected = false;

	public BarListItem() {
	}

	public BarListItem(String id, String name, String imageURL) {
		super(id, name, imageURL);
	}
}
