/*
 * Shopping-list ingredient that adds a purchased flag. The flag is false unless it is set by the
 * four-argument constructor or by setPurchased.
 */
package com.qualazo.cocktailmaster.domains;

//an ingredient on the shopping list; purchased is shown struck through.
public class ShoppingListItem extends BasicIngredientItem {
	public boolean purchased = false;

	public ShoppingListItem() {
	}

	public ShoppingListItem(String id, String name, String imageURL) {
		super(id, name, imageURL);
	}

	public ShoppingListItem(String id, String name, String imageURL, boolean purchased) {
		super(id, name, imageURL);
		this.purchased = purchased;
	}

	public boolean isPurchased() {
		return purchased;
	}

	public void setPurchased(boolean purchased) {
		this.purchased = purchased;
	}
}
