package com.zaltator;

import com.google.gson.annotations.SerializedName;

/**
 * The product of a purchase, as the backend describes it.
 */
class Product {
	@SerializedName("sku") String sku;
	@SerializedName("title") String title;
	@SerializedName("description") String description;
	@SerializedName("price") String price;

	public final String getSku() {
		return sku;
	}
}
