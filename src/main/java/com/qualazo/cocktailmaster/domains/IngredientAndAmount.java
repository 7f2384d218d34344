package com.qualazo.cocktailmaster.domains;

public class IngredientAndAmount extends BasicIngredientItem{
	
	public static final String BAR_LIST = "barlist";
	public static final String SHOPPING_LIST = "shoppinglist";
	public static final String NOT_IN_LISTS = "nowhere";
	
	public String amount = null;
	public String description = null;
	
	//Indicates whether an ingredient from recipe already exists in some of the lists.
	//Possible values are contained in IngredientAndAmount.BAR_LIST IngredientAndAmount.SHOPPING_LIST IngredientAndAmount.NOT_IN_LISTS
	public String status=null;
	
	/**
	 * Sets the inherited fields directly after the no-arg super().
	 */
	public IngredientAndAmount(String ingredientId, String ingredientName, String ingredientImageURL, String amount, String description) {
		super();
		this.id = ingredientId;
		this.name = ingredientName;
		this.imageURL = ingredientImageURL;
		this.amount = amount;
		this.description = description;
		
	}
	
	public IngredientAndAmount() {
	}
}
