/*
 * Reads sku, price, title and description from one sku details JSON string. Missing fields become
 * empty strings, and malformed JSON throws JSONException.
 */
package jp.co.moregames.InAppBilling.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品情報（課金サービスの SKU details JSON）
 */
public class SkuDetails {

	private final String mSku;
	private final String mPrice;
	private final String mTitle;
	private final String mDescription;

	public SkuDetails(String json) throws JSONException {
		JSONObject o = new JSONObject(json);
		// productId is the key that Inventory stores these details under.
		mSku = o.optString("productId");
		mPrice = o.optString("price");
		mTitle = o.optString("title");
		mDescription = o.optString("description");
	}

	public String getSku() {
		return mSku;
	}

	public String getPrice() {
		return mPrice;
	}

	public String getTitle() {
		return mTitle;
	}

	public String getDescription() {
		return mDescription;
	}

	@Override
	public String toString() {
		return "SkuDetails:" + mSku + " " + mTitle + " " + mPrice;
	}
}
