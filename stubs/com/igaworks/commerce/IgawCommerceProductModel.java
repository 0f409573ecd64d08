/*
 * Stand-in for the IGAWorks commerce SDK's product (a service that can't be had here).
 */
package com.igaworks.commerce;

public class IgawCommerceProductModel {

	private final String text;

	private IgawCommerceProductModel(String text) {
		this.text = text;
	}

	public static IgawCommerceProductModel create(String productId, String productName, Double price, Double discount,
			Integer quantity, IgawCommerce.Currency currency, IgawCommerceProductCategoryModel category,
			IgawCommerceProductAttrModel attributes) {
		return new IgawCommerceProductModel(productId + " " + productName + " " + price + " -" + discount + " x" + quantity
				+ " " + currency + " " + category + " " + attributes);
	}

	@Override
	public String toString() {
		return text;
	}
}
