/*
 * Binds to the Play billing service, checks in-app billing support, and then runs purchase,
 * inventory query and consume calls on the service interface it obtains. startSetup must report
 * success before any other operation, because checkSetupDone throws IllegalStateException until
 * the connection callback records support. A purchase takes two steps: launchPurchaseFlow stores
 * the request code and the listener, and the host activity's result is passed to
 * handleActivityResult, which parses the purchase and checks its signature before reporting.
 * queryInventoryAsync and consumeAsync run their blocking service calls on a new thread and post
 * the results back to the main looper through the shared handler. A purchase read from the service
 * is accepted only when verifyPurchase confirms its signature against the public key given to the
 * constructor.
 */
package jp.co.moregames.InAppBilling.utils;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender.SendIntentException;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

/**
 * Google Play アプリ内課金（In-app Billing version 3）のヘルパー。
 * 課金サービスに接続し、所持している購入と商品情報の取得、購入フロー、消費を行う。
 * 購入は公開鍵（RSA、SHA1withRSA）で署名を検証できたものだけを有効とする。
 * 非同期処理の結果はメインスレッドで通知する。
 */
public class IabHelper {

	private static final String TAG = "IabHelper";
	/**
	 * The billing API version is sent with every service call, and isBillingSupported answers for
	 * this version.
	 */
	private static final int API_VERSION = 3;

	// 課金サービスのレスポンスコード
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

	// ヘルパーのエラーコード
	public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
	public static final int IABHELPER_BAD_RESPONSE = -1002;
	public static final int IABHELPER_VERIFICATION_FAILED = -1003;
	public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
	public static final int IABHELPER_USER_CANCELLED = -1005;
	public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;
	public static final int IABHELPER_MISSING_TOKEN = -1007;

	// 課金サービスのバンドルのキー
	public static final String RESPONSE_CODE = "RESPONSE_CODE";
	public static final String RESPONSE_GET_SKU_DETAILS_LIST = "DETAILS_LIST";
	public static final String RESPONSE_BUY_INTENT = "BUY_INTENT";
	public static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
	public static final String RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";
	public static final String RESPONSE_INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
	public static final String RESPONSE_INAPP_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";
	public static final String INAPP_CONTINUATION_TOKEN = "INAPP_CONTINUATION_TOKEN";
	public static final String GET_SKU_DETAILS_ITEM_LIST = "ITEM_ID_LIST";
	public static final String ITEM_TYPE_INAPP = "inapp";

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	public interface OnConsumeMultiFinishedListener {
		void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	private final Context mContext;
	private final String mSignatureBase64;
	/**
	 * Main-looper handler used by the async methods, so listeners run on the UI thread even though
	 * the work runs on a background thread.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private boolean mDebugLog = false;
	/**
	 * True only when bindService succeeded, so dispose unbinds only a connection that was actually
	 * bound.
	 */
	private boolean mBound = false;
	/**
	 * Set only by the connection callback and cleared by dispose. The purchase, query and consume
	 * entry points check it through checkSetupDone.
	 */
	private boolean mSetupDone = false;
	private IInAppBillingService mService;
	private ServiceConnection mServiceConn;
	/**
	 * Request code of the pending purchase flow. handleActivityResult claims only results whose
	 * code matches it.
	 */
	private int mRequestCode;
	/**
	 * Non-null only between launching a purchase flow and handling its result, so it also marks
	 * that a flow is in progress.
	 */
	private OnIabPurchaseFinishedListener mPurchaseListener;

	public IabHelper(Context ctx, String base64PublicKey) {
		// The application context is kept rather than the caller's context. It is used for binding
		// and for package name lookups.
		mContext = ctx.getApplicationContext();
		mSignatureBase64 = base64PublicKey;
	}

	public void enableDebugLogging(boolean enable) {
		mDebugLog = enable;
	}

	/**
	 * 課金サービスに接続し、アプリ内課金に対応しているかを確認する
	 */
	public void startSetup(final OnIabSetupFinishedListener listener) {
		// The service callback arrives after bindService returns, so the setup result comes back
		// asynchronously from here, whether it is a success or a failure.
		mServiceConn = new ServiceConnection() {
			@Override
			public void onServiceDisconnected(ComponentName name) {
				mService = null;
			}

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				mService = IInAppBillingService.Stub.asInterface(service);
				IabResult result;
				try {
					int response = mService.isBillingSupported(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP);
					// Setup counts as done only when the response is zero. For example, a response
					// of 3 leaves mSetupDone false, and the listener receives it as a failure.
					mSetupDone = response == BILLING_RESPONSE_RESULT_OK;
					result = new IabResult(response, mSetupDone ? "Setup successful." : "In-app billing v3 is not supported.");
				} catch (RemoteException e) {
					result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "RemoteException while setting up in-app billing.");
				}
				logDebug("Setup finished: " + result);
				listener.onIabSetupFinished(result);
			}
		};

		Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		serviceIntent.setPackage("com.android.vending");
		// If bindService returns false, the listener is told right away with BILLING_UNAVAILABLE.
		mBound = mContext.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
		if (!mBound) {
			listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
					"Billing service unavailable on device."));
		}
	}

	/**
	 * 課金サービスとの接続を切る
	 */
	public void dispose() {
		// Clearing the flag first makes every later operation throw IllegalStateException until
		// setup runs again.
		mSetupDone = false;
		if (mBound) {
			mContext.unbindService(mServiceConn);
			mBound = false;
		}
		mService = null;
		mPurchaseListener = null;
	}

	/**
	 * 購入フローを開始する。結果は handleActivityResult から listener に通知する
	 */
	public void launchPurchaseFlow(Activity act, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData) {
		checkSetupDone("launchPurchaseFlow");
		try {
			Bundle buyIntentBundle = mService.getBuyIntent(API_VERSION, mContext.getPackageName(), sku, ITEM_TYPE_INAPP, extraData);
			int response = getResponseCodeFromBundle(buyIntentBundle);
			// A non-OK code ends the flow here. No listener has been stored yet, so no later
			// activity result is claimed for this request.
			if (response != BILLING_RESPONSE_RESULT_OK) {
				listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item"), null);
				return;
			}
			PendingIntent pendingIntent = buyIntentBundle.getParcelable(RESPONSE_BUY_INTENT);
			// The request code and listener are stored before the intent starts, so that
			// handleActivityResult can match the result that comes back.
			mRequestCode = requestCode;
			mPurchaseListener = listener;
			act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
		} catch (SendIntentException e) {
			// The listener stored above is cleared, so that a stray activity result is not claimed
			// for a flow that never started.
			mPurchaseListener = null;
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent."), null);
		} catch (RemoteException e) {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while starting purchase flow"), null);
		}
	}

	/**
	 * 購入フローの結果を処理する
	 * @return 購入フローの結果だった時 true
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Results with a different request code, or results arriving when no flow is pending,
		// belong to other requests and are left to the caller.
		if (requestCode != mRequestCode || mPurchaseListener == null) {
			return false;
		}
		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		// The listener is taken and cleared before reporting, so each flow is reported at most
		// once.
		mPurchaseListener = null;

		if (data == null) {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Null data in IAB result"), null);
			return true;
		}
		int responseCode = getResponseCodeFromBundle(data.getExtras());
		String purchaseData = data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA);
		String dataSignature = data.getStringExtra(RESPONSE_INAPP_SIGNATURE);

		// Success needs both RESULT_OK and a zero service code. RESULT_OK with a non-zero code is
		// reported with that code, and RESULT_CANCELED is reported as a user cancel.
		if (resultCode == Activity.RESULT_OK && responseCode == BILLING_RESPONSE_RESULT_OK) {
			if (purchaseData == null) {
				listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "IAB returned null purchaseData"), null);
				return true;
			}
			Purchase purchase;
			try {
				purchase = new Purchase(purchaseData, dataSignature);
			} catch (JSONException e) {
				listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data."), null);
				return true;
			}
			// The purchase is parsed before verification, so a failed check can still hand the
			// parsed Purchase to the listener together with the failure code.
			if (!verifyPurchase(mSignatureBase64, purchaseData, dataSignature)) {
				listener.onIabPurchaseFinished(new IabResult(IABHELPER_VERIFICATION_FAILED,
						"Signature verification failed for sku " + purchase.getSku()), purchase);
				return true;
			}
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
		} else if (resultCode == Activity.RESULT_OK) {
			listener.onIabPurchaseFinished(new IabResult(responseCode, "Problem purchasing item."), null);
		} else if (resultCode == Activity.RESULT_CANCELED) {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
		} else {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response."), null);
		}
		return true;
	}

	/**
	 * 所持している購入と、querySkuDetails の時は所持している商品と moreSkus の商品情報を取得する
	 */
	public Inventory queryInventory(boolean querySkuDetails, List<String> moreSkus) throws IabException {
		checkSetupDone("queryInventory");
		try {
			// This method makes blocking service calls on the calling thread; queryInventoryAsync
			// runs it on its own thread instead.
			Inventory inv = new Inventory();
			// Owned purchases are read first because querySkuDetails asks for every owned sku. A
			// single failed signature makes r VERIFICATION_FAILED, so the whole query throws even
			// though the valid purchases were read.
			int r = queryPurchases(inv);
			if (r != BILLING_RESPONSE_RESULT_OK) {
				throw new IabException(r, "Error refreshing inventory (querying owned items).");
			}
			if (querySkuDetails) {
				r = querySkuDetails(inv, moreSkus);
				if (r != BILLING_RESPONSE_RESULT_OK) {
					throw new IabException(r, "Error refreshing inventory (querying prices of items).");
				}
			}
			return inv;
		} catch (RemoteException e) {
			throw new IabException(IABHELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory.", e);
		} catch (JSONException e) {
			throw new IabException(IABHELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.", e);
		}
	}

	public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
		checkSetupDone("queryInventory");
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Starts out as success. An exception replaces it with that exception's result,
				// and in that case inv stays null for the listener.
				IabResult result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
				Inventory inv = null;
				try {
					// Details are always requested here, with no extra skus, so they cover only
					// owned items.
					inv = queryInventory(true, null);
				} catch (IabException e) {
					result = e.getResult();
				}
				final IabResult result2 = result;
				final Inventory inv2 = inv;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						listener.onQueryInventoryFinished(result2, inv2);
					}
				});
			}
		}).start();
	}

	public void consumeAsync(Purchase purchase, final OnConsumeFinishedListener listener) {
		List<Purchase> purchases = new ArrayList<Purchase>();
		purchases.add(purchase);
		consumeAsyncInternal(purchases, listener, null);
	}

	public void consumeAsync(List<Purchase> purchases, OnConsumeMultiFinishedListener listener) {
		consumeAsyncInternal(purchases, null, listener);
	}

	/**
	 * Each overload passes null for the listener it does not use.
	 */
	private void consumeAsyncInternal(final List<Purchase> purchases, final OnConsumeFinishedListener singleListener,
			final OnConsumeMultiFinishedListener multiListener) {
		checkSetupDone("consume");
		new Thread(new Runnable() {
			@Override
			public void run() {
				final List<IabResult> results = new ArrayList<IabResult>();
				// Purchases are consumed in list order. A failure is recorded as that purchase's
				// result and the loop continues, so results lines up index for index with
				// purchases.
				for (Purchase purchase : purchases) {
					try {
						consume(purchase);
						results.add(new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku()));
					} catch (IabException e) {
						results.add(e.getResult());
					}
				}
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (singleListener != null) {
							// The single-purchase overload always builds a one-element list, so
							// index 0 holds its only purchase and its only result.
							singleListener.onConsumeFinished(purchases.get(0), results.get(0));
						}
						if (multiListener != null) {
							multiListener.onConsumeMultiFinished(purchases, results);
						}
					}
				});
			}
		}).start();
	}

	/**
	 * There is no setup check here; consumeAsyncInternal checks setup before it starts the thread
	 * that calls this method.
	 */
	void consume(Purchase purchase) throws IabException {
		String token = purchase.getToken();
		// The token is read from purchaseToken with optString, which gives an empty string when
		// the field is absent. That case is rejected before any service call.
		if (TextUtils.isEmpty(token)) {
			throw new IabException(IABHELPER_MISSING_TOKEN, "PurchaseInfo is missing token for sku: " + purchase.getSku());
		}
		try {
			int response = mService.consumePurchase(API_VERSION, mContext.getPackageName(), token);
			if (response != BILLING_RESPONSE_RESULT_OK) {
				throw new IabException(response, "Error consuming sku " + purchase.getSku());
			}
		} catch (RemoteException e) {
			throw new IabException(IABHELPER_REMOTE_EXCEPTION, "Remote exception while consuming. PurchaseInfo: " + purchase, e);
		}
	}

	/** 所持している購入を読み込む。署名を検証できない購入は加えない */
	private int queryPurchases(Inventory inv) throws JSONException, RemoteException {
		// The loop keeps reading every page even after a verification failure, so all valid
		// purchases are added before the failure code is returned.
		boolean verificationFailed = false;
		String continueToken = null;
		// Owned purchases arrive in pages. The first call passes a null token, each later call
		// passes the token from the previous page, and the loop stops when no token is returned.
		do {
			Bundle ownedItems = mService.getPurchases(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP, continueToken);
			int response = getResponseCodeFromBundle(ownedItems);
			if (response != BILLING_RESPONSE_RESULT_OK) {
				return response;
			}
			// The two lists are parallel: entry i of the data list belongs with entry i of the
			// signature list.
			ArrayList<String> purchaseDataList = ownedItems.getStringArrayList(RESPONSE_INAPP_PURCHASE_DATA_LIST);
			ArrayList<String> signatureList = ownedItems.getStringArrayList(RESPONSE_INAPP_SIGNATURE_LIST);
			if (purchaseDataList == null || signatureList == null) {
				return IABHELPER_BAD_RESPONSE;
			}
			for (int i = 0; i < purchaseDataList.size(); ++i) {
				String purchaseData = purchaseDataList.get(i);
				String signature = signatureList.get(i);
				if (verifyPurchase(mSignatureBase64, purchaseData, signature)) {
					// Inventory keys purchases by sku, so a later purchase with the same sku
					// replaces an earlier one.
					inv.addPurchase(new Purchase(purchaseData, signature));
				} else {
					Log.w(TAG, "Purchase signature verification FAILED. Not adding item: " + purchaseData);
					verificationFailed = true;
				}
			}
			continueToken = ownedItems.getString(INAPP_CONTINUATION_TOKEN);
		} while (!TextUtils.isEmpty(continueToken));

		return verificationFailed ? IABHELPER_VERIFICATION_FAILED : BILLING_RESPONSE_RESULT_OK;
	}

	/** 所持している商品と moreSkus の商品情報を読み込む */
	private int querySkuDetails(Inventory inv, List<String> moreSkus) throws RemoteException, JSONException {
		// The list starts with every owned sku and then gains each moreSkus entry not already
		// present. For example, owned [a] with moreSkus [a, b] gives [a, b].
		ArrayList<String> skuList = new ArrayList<String>(inv.getAllOwnedSkus());
		if (moreSkus != null) {
			for (String sku : moreSkus) {
				if (!skuList.contains(sku)) {
					skuList.add(sku);
				}
			}
		}
		// With no skus there is nothing to ask for, so the service call is skipped and success is
		// returned.
		if (skuList.isEmpty()) {
			return BILLING_RESPONSE_RESULT_OK;
		}
		Bundle querySkus = new Bundle();
		querySkus.putStringArrayList(GET_SKU_DETAILS_ITEM_LIST, skuList);
		Bundle skuDetails = mService.getSkuDetails(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP, querySkus);
		// When the details list is missing, a non-OK code is returned as it is, while an OK or
		// missing code becomes BAD_RESPONSE.
		if (!skuDetails.containsKey(RESPONSE_GET_SKU_DETAILS_LIST)) {
			int response = getResponseCodeFromBundle(skuDetails);
			return response != BILLING_RESPONSE_RESULT_OK ? response : IABHELPER_BAD_RESPONSE;
		}
		for (String json : skuDetails.getStringArrayList(RESPONSE_GET_SKU_DETAILS_LIST)) {
			inv.addSkuDetails(new SkuDetails(json));
		}
		return BILLING_RESPONSE_RESULT_OK;
	}

	/** バンドルのレスポンスコードを読む。無い時は OK（課金サービスの仕様） */
	static int getResponseCodeFromBundle(Bundle b) {
		// A null bundle is handled like a missing key. Integer and Long values are accepted, with
		// a Long narrowed to int, and any other type throws RuntimeException.
		Object o = b == null ? null : b.get(RESPONSE_CODE);
		if (o == null) {
			return BILLING_RESPONSE_RESULT_OK;
		} else if (o instanceof Integer) {
			return ((Integer) o).intValue();
		} else if (o instanceof Long) {
			return (int) ((Long) o).longValue();
		}
		throw new RuntimeException("Unexpected type for bundle response code: " + o.getClass().getName());
	}

	/** 購入データの署名を公開鍵で検証する。鍵・データ・署名のどれかが空なら失敗 */
	static boolean verifyPurchase(String base64PublicKey, String signedData, String signature) {
		if (TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signature)) {
			Log.e(TAG, "Purchase verification failed: missing data.");
			return false;
		}
		try {
			// The key is the Base64 form of an X.509 SubjectPublicKeyInfo RSA key. The Base64
			// signature is checked with SHA1withRSA over the bytes of the purchase JSON.
			byte[] decodedKey = Base64.decode(base64PublicKey, Base64.DEFAULT);
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(decodedKey));
			Signature sig = Signature.getInstance("SHA1withRSA");
			sig.initVerify(key);
			sig.update(signedData.getBytes());
			return sig.verify(Base64.decode(signature, Base64.DEFAULT));
		} catch (GeneralSecurityException | IllegalArgumentException e) {
			Log.e(TAG, "Purchase verification failed: " + e);
			return false;
		}
	}

	private void checkSetupDone(String operation) {
		if (!mSetupDone) {
			throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
		}
	}

	private void logDebug(String msg) {
		if (mDebugLog) {
			Log.d(TAG, msg);
		}
	}
}
