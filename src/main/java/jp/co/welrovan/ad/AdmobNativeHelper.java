/*
 * Places one medium rectangle AdView into a LinearLayout and starts loading it while it is hidden;
 * show and hide then toggle its visibility. init must run before the other methods, because each
 * of them uses the view that init creates.
 */
package jp.co.welrovan.ad;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * AdMob のレクタングル広告。init で root に置いて読み込み、show と hide で表示を切り替える
 */
public class AdmobNativeHelper {

	private final Activity activity;
	private AdView adView;

	public AdmobNativeHelper(Activity activity) {
		this.activity = activity;
	}

	public void init(String unitId, LinearLayout root) {
		adView = new AdView(activity);
		adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
		adView.setAdUnitId(unitId);
		// The view starts hidden, so the space stays empty until show is called, even after the ad
		// has loaded.
		adView.setVisibility(View.GONE);
		root.addView(adView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		adView.loadAd(new AdRequest.Builder().build());
	}

	public void show() {
		adView.setVisibility(View.VISIBLE);
	}

	public void hide() {
		adView.setVisibility(View.GONE);
	}

	public void resume() {
		adView.resume();
	}

	public void pause() {
		adView.pause();
	}
}
