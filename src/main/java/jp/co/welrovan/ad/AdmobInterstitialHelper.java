/*
 * Wraps one interstitial ad that listens to its own events. initAdmobInterstatial sets the unit id
 * and starts the first load, and each close starts the next one.
 */
package jp.co.welrovan.ad;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * AdMob インタースティシャル広告。閉じられたら次の広告を読み込む
 */
public class AdmobInterstitialHelper extends AdListener {

	private static final String TAG = "AdmobInterstitial";

	private final InterstitialAd interstitialAd;

	public AdmobInterstitialHelper(Activity activity) {
		interstitialAd = new InterstitialAd(activity);
		interstitialAd.setAdListener(this);
	}

	public void initAdmobInterstatial(String unitId) {
		interstitialAd.setAdUnitId(unitId);
		forceReloadAdmobInterstatial();
	}

	public boolean isReadyAdmobInterstatial() {
		return interstitialAd.isLoaded();
	}

	public void forceReloadAdmobInterstatial() {
		interstitialAd.loadAd(new AdRequest.Builder().build());
	}

	public void showAdmobInterstatial() {
		// When nothing is loaded, the show is skipped with a log line instead of failing.
		if (interstitialAd.isLoaded()) {
			interstitialAd.show();
		} else {
			Log.i(TAG, "not loaded yet");
		}
	}

	@Override
	public void onAdFailedToLoad(int errorCode) {
		// A failed load is only logged. No new load happens until the ad is closed or
		// forceReloadAdmobInterstatial is called.
		Log.i(TAG, "failed to load: " + errorCode);
	}

	@Override
	public void onAdClosed() {
		forceReloadAdmobInterstatial();
	}
}
