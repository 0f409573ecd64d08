/*
 * Finds the purchase-event token and price for a product id by scanning the adjust_purchase_events
 * string array. It returns them as an immutable pair, or null when no row matches.
 */
package jp.co.welrovan.diamondgirl;

import jp.co.welrovan.otome.games.diamondgirlforeign.R;

/**
 * 商品ごとの Adjust 購入イベント（トークンと価格）。
 * 表は resources の adjust_purchase_events（"sku,token,price"）
 */
public class AdjustPurchaseEvent {

	private final String adjustToken;
	private final double price;

	private AdjustPurchaseEvent(String adjustToken, double price) {
		this.adjustToken = adjustToken;
		this.price = price;
	}

	/**
	 * @return 商品の購入イベント。表に無い商品は null
	 */
	public static AdjustPurchaseEvent getPurchaseEvent(String sku) {
		for (String entry : MainApplication.getInstance().getResources().getStringArray(R.array.adjust_purchase_events)) {
			String[] fields = entry.split(",");
			// Each row is "sku,token,price", and the first matching row wins. A matching row with
			// fewer than three fields, or with a price that does not parse, makes the split or
			// parseDouble throw instead of returning.
			if (fields[0].equals(sku)) {
				return new AdjustPurchaseEvent(fields[1], Double.parseDouble(fields[2]));
			}
		}
		return null;
	}

	public String getAdjustToken() {
		return adjustToken;
	}

	public double getPrice() {
		return price;
	}
}
