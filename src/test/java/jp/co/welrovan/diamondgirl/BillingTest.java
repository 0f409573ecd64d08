/*
 * Exercises the game's in-app billing calls against an InAppBillingStandIn bound as the billing
 * service, and reads what reached the game from game(). It covers the product list and its two
 * failure cases, a purchase that ends unpaid, a purchase refused for its signature, and per-sku
 * developer payloads.
 */
package jp.co.welrovan.diamondgirl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.android.vending.billing.BuyActivity;
import com.android.vending.billing.InAppBillingStandIn;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import jp.co.moregames.InAppBilling.utils.Purchase;

public class BillingTest extends LaunchedGame {

	/**
	 * Product rows as given to InAppBillingStandIn: id, title, description, price.
	 */
	private static final String[] ONE = {"ticket_01", "Ticket", "One ticket", "$0.99"};
	private static final String[] SIX = {"ticket_02", "Tickets", "Six tickets", "$4.99"};

	private static String last() {
		return game().get(game().size() - 1);
	}

	/** Asks for the product list and waits until the progress dialog is gone. */
	private void getSkuDetailsList(String... ids) throws InterruptedException {
		// A progress dialog must show as soon as the list is asked for. Waiting until it closes is
		// how the test knows the query has ended, with or without a result.
		DiamondGirl.getSkuDetailsList(ids);
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		until(() -> !progress.isShowing());
	}

	@Test
	public void productList() throws Exception {
		Launch.serveBilling(new InAppBillingStandIn(activity, ONE, SIX));
		getSkuDetailsList("ticket_01", "ticket_02");
		// The answer is four parallel lists in request order: ids, titles, descriptions, prices.
		assertEquals("onSuccessGetProductId([ticket_01, ticket_02], [Ticket, Tickets], [One ticket, Six tickets], [$0.99, $4.99])", last());
	}

	@Test
	public void productListWithAnUnknownIdGivesNoList() throws Exception {
		Launch.serveBilling(new InAppBillingStandIn(activity, ONE, SIX));
		getSkuDetailsList("ticket_01", "ticket_99");
		// One unknown id stops the whole answer: the only call the game has is the launch's
		// setTimezoneOffset.
		assertEquals(1, game().size());
	}

	@Test
	public void productListWithoutBillingServiceFailsSetup() {
		// With the billing action unbindable, setup fails: the progress dialog is already closed
		// and the game gets nothing.
		shadowOf(activity.getApplication()).declareActionUnbindable("com.android.vending.billing.InAppBillingService.BIND");
		DiamondGirl.getSkuDetailsList(new String[] {"ticket_01"});
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(1, game().size());
	}

	@Test
	public void purchaseEndsUnpaidAndAnUnverifiedPurchaseIsRefused() throws Exception {
		Launch.serveBilling(new InAppBillingStandIn(activity, ONE, SIX));
		getSkuDetailsList("ticket_01", "ticket_02");

		DiamondGirl.purchaseProductId("ticket_02");
		// purchaseProductId reports onPurchase to the game at once and starts the buy flow for a
		// result with request code 1001.
		assertEquals("onPurchase(ticket_02)", last());
		IntentForResult buy = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(1001, buy.requestCode);
		// A BuyActivity created from that intent supplies the result handed back. The purchase
		// then ends as onFinishedPurchase(0, ) with an empty second value.
		Activity play = Robolectric.buildActivity(BuyActivity.class, buy.intent).create().get();
		shadowOf(activity).receiveResult(buy.intent, shadowOf(play).getResultCode(), shadowOf(play).getResultIntent());
		assertEquals("onFinishedPurchase(0, )", last());

		// a purchase that the service reports (made here, among the tests) but whose signature the key can't verify
		DiamondGirl.purchaseProductId("ticket_02");
		buy = shadowOf(activity).getNextStartedActivityForResult();
		// The payload is stored per sku under the sku followed by "payload". This data therefore
		// carries the payload the app expects, and only the signature check can refuse it.
		String payload = PreferenceManager.getDefaultSharedPreferences(activity).getString("ticket_02payload", "");
		String data = "{\"orderId\":\"GPA.1\",\"productId\":\"ticket_02\",\"purchaseToken\":\"token\",\"developerPayload\":\"" + payload + "\"}";
		shadowOf(activity).receiveResult(buy.intent, Activity.RESULT_OK, new Intent().putExtra("RESPONSE_CODE", 0)
				.putExtra("INAPP_PURCHASE_DATA", data).putExtra("INAPP_DATA_SIGNATURE", "c2lnbmF0dXJl"));
		assertEquals("onFinishedPurchase(0, )", last());
		// Six calls: the launch entry, the product list, and two onPurchase and onFinishedPurchase
		// pairs, so nothing further reached the game for the refused purchase.
		assertEquals(6, game().size());
	}

	@Test
	public void developerPayloadIsKeptAndComparedPerSku() throws Exception {
		// createPayload stores a payload for the sku; verification passes only when both the sku
		// and the exact payload match the stored one.
		String payload = DiamondGirl.createPayload("ticket_01");
		assertTrue(DiamondGirl.verifyDeveloperPayload(purchase("ticket_01", payload)));
		assertFalse(DiamondGirl.verifyDeveloperPayload(purchase("ticket_02", payload)));
		assertFalse(DiamondGirl.verifyDeveloperPayload(purchase("ticket_01", payload + "x")));
	}

	private static Purchase purchase(String sku, String payload) throws Exception {
		return new Purchase("{\"productId\":\"" + sku + "\",\"developerPayload\":\"" + payload + "\"}", "");
	}
}
