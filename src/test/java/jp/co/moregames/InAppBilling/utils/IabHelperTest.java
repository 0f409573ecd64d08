/*
 * Checks two static helpers of IabHelper. verifyPurchase must refuse data whose signature the
 * app's google_public_key cannot verify, and must also refuse an empty signature or an empty key.
 * getResponseCodeFromBundle reads an int or a long code, gives 0 when the key is absent and throws
 * on a string.
 */
package jp.co.moregames.InAppBilling.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.co.welrovan.otome.games.diamondgirlforeign.R;

@RunWith(RobolectricTestRunner.class)
public class IabHelperTest {

	@Test
	public void purchasesThatTheKeyCannotVerifyAreRefused() {
		String key = RuntimeEnvironment.getApplication().getString(R.string.google_public_key);
		String data = "{\"productId\":\"ticket_01\"}";
		assertFalse(IabHelper.verifyPurchase(key, data, "c2lnbmF0dXJl"));
		assertFalse(IabHelper.verifyPurchase(key, data, ""));
		assertFalse(IabHelper.verifyPurchase("", data, "c2lnbmF0dXJl"));
	}

	@Test
	public void responseCodesAreReadFromBundles() {
		Bundle bundle = new Bundle();
		assertEquals(0, IabHelper.getResponseCodeFromBundle(bundle));
		bundle.putInt("RESPONSE_CODE", 7);
		assertEquals(7, IabHelper.getResponseCodeFromBundle(bundle));
		// putLong under the same key replaces the int, so the long 8 is what is read back.
		bundle.putLong("RESPONSE_CODE", 8L);
		assertEquals(8, IabHelper.getResponseCodeFromBundle(bundle));
		bundle.putString("RESPONSE_CODE", "9");
		assertThrows(RuntimeException.class, () -> IabHelper.getResponseCodeFromBundle(bundle));
	}
}
