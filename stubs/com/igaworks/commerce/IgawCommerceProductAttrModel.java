/*
 * Stand-in for the IGAWorks commerce SDK's product attributes (a service that can't be had here).
 */
package com.igaworks.commerce;

import java.util.Map;

public class IgawCommerceProductAttrModel {

	private final Map<String, String> attributes;

	public IgawCommerceProductAttrModel(Map<String, String> attributes) {
		this.attributes = attributes;
	}

	@Override
	public String toString() {
		return attributes.toString();
	}
}
