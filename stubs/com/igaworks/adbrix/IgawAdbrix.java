/*
 * Stand-in for the IGAWorks adbrix SDK (a service that can't be had here).
 * It logs the purchase it is handed under the tag "IGAWorks".
 */
package com.igaworks.adbrix;

import android.content.Context;
import android.util.Log;

import com.igaworks.commerce.IgawCommerce;
import com.igaworks.commerce.IgawCommerceProductModel;

public class IgawAdbrix {

	public static void purchase(Context context, String orderId, IgawCommerceProductModel product,
			IgawCommerce.IgawPaymentMethod method) {
		Log.i("IGAWorks", "purchase(" + orderId + ", " + product + ", " + method + ")");
	}
}
