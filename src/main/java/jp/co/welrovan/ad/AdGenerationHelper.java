/*
 * Creates one ADG ad view per integer tag, adds it to a given RelativeLayout, and keeps it in a
 * SparseArray so that later calls find it by tag. The three init methods differ only in frame
 * size: the rectangle uses RECT and both banners use SP. showRectangle switches an ad and its
 * parent between shown-and-started and stopped-and-gone. resume, pause and clean apply to every
 * stored ad.
 */
package jp.co.welrovan.ad;

import android.app.Activity;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.socdm.d.adgeneration.ADG;
import com.socdm.d.adgeneration.ADGListener;

/**
 * AdGeneration の広告。tag ごとに一つの広告を root に置き、showRectangle で表示を切り替える
 */
public class AdGenerationHelper {

	private static final String TAG = "Adgeneration";

	private final Activity activity;
	private final SparseArray<ADG> ads = new SparseArray<ADG>();

	public AdGenerationHelper(Activity activity) {
		this.activity = activity;
	}

	public void initRectangle(String locationId, RelativeLayout root, int tag) {
		init(locationId, root, tag, ADG.AdFrameSize.RECT);
	}

	public void initBannerHeader(String locationId, RelativeLayout root, int tag) {
		init(locationId, root, tag, ADG.AdFrameSize.SP);
	}

	public void initBannerFooter(String locationId, RelativeLayout root, int tag) {
		init(locationId, root, tag, ADG.AdFrameSize.SP);
	}

	private void init(final String locationId, final RelativeLayout root, int tag, ADG.AdFrameSize size) {
		// A tag already in use keeps its existing ad, and a second init with that tag is ignored,
		// even if it names a different location or root.
		if (ads.get(tag) != null) {
			return;
		}
		ADG adg = new ADG(activity);
		adg.setLocationId(locationId);
		adg.setAdFrameSize(size);
		adg.setAdListener(new ADGListener() {
			@Override
			public void onReceiveAd() {
				Log.i(TAG, "onReceiveAd: " + locationId);
			}

			@Override
			public void onFailedToReceiveAd() {
				Log.i(TAG, "onFailedToReceiveAd: " + locationId);
				// When no ad arrives, the whole container is hidden, not just the ad view.
				root.setVisibility(View.GONE);
			}
		});
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		// 閉じるボタンなど root にある View より下に置く
		root.addView(adg, 0, params);
		ads.put(tag, adg);
	}

	/**
	 * tag の広告と root を表示して読み込みを開始する。または非表示にして停止する
	 */
	public void showRectangle(boolean isShow, String locationId, int tag) {
		ADG adg = ads.get(tag);
		// A tag without an earlier init is only logged, so init must come first.
		if (adg == null) {
			Log.i(TAG, "showRectangle: not initialized: " + locationId);
			return;
		}
		// The parent is the root passed to init, so showing the ad also shows its container.
		View root = (View) adg.getParent();
		if (isShow) {
			root.setVisibility(View.VISIBLE);
			adg.setVisibility(View.VISIBLE);
			adg.start();
		} else {
			adg.stop();
			adg.setVisibility(View.GONE);
			root.setVisibility(View.GONE);
		}
	}

	public void resume() {
		for (int i = 0; i < ads.size(); i++) {
			ads.valueAt(i).resume();
		}
	}

	public void pause() {
		for (int i = 0; i < ads.size(); i++) {
			ads.valueAt(i).pause();
		}
	}

	public void clean() {
		for (int i = 0; i < ads.size(); i++) {
			ADG adg = ads.valueAt(i);
			// Each ad is stopped and detached before the array is emptied, so a later init with
			// the same tag builds a fresh ad.
			adg.stop();
			((ViewGroup) adg.getParent()).removeView(adg);
		}
		ads.clear();
	}
}
