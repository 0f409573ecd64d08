/*
 * Stand-in for the IGAWorks commerce SDK's product category (a service that can't be had here).
 */
package com.igaworks.commerce;

public class IgawCommerceProductCategoryModel {

	private final String category;

	private IgawCommerceProductCategoryModel(String category) {
		this.category = category;
	}

	public static IgawCommerceProductCategoryModel create(String category) {
		return new IgawCommerceProductCategoryModel(category);
	}

	@Override
	public String toString() {
		return category;
	}
}
