/*
 * Stand-in for the Chartboost ad SDK's purchase tracking (an ad service that can't be had here).
 * It logs the purchase it is handed under the tag "Chartboost".
 */
package com.chartboost.sdk.Tracking;

import android.util.Log;

public class CBAnalytics {

	public static void trackInAppGooglePlayPurchaseEvent(String title, String description, String price,
			String currency, String productID, String purchaseData, String purchaseSignature) {
		Log.i("Chartboost", "trackInAppGooglePlayPurchaseEvent(" + productID + ", " + title + ", " + price + " " + currency + ")");
	}
}
