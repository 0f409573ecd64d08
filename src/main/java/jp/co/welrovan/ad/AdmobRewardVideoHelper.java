/*
 * Tracks one rewarded video ad through the BaseHelper states. load sets LOADING, the loaded
 * callback sets READY, show sets SHOWING, and a failed load sets FAILED and schedules a retry on
 * the main looper. On close, the listener gets the request code passed to show and whether
 * onRewarded fired during that showing, and the next load starts at once. init must run before any
 * other method.
 */
package jp.co.welrovan.ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

/**
 * AdMob リワード動画広告。
 * 読み込みに失敗した時は retryTimerExpires 秒後に読み込み直す（停止中は再開した時）。
 */
public class AdmobRewardVideoHelper extends BaseHelper implements RewardedVideoAdListener {

	private static final String TAG = "AdmobRewardVideo";

	private final Handler handler = new Handler(Looper.getMainLooper());
	private RewardedVideoAd rewardedVideoAd;
	private Activity activity;
	private MovieAdFinishListener listener;
	private String unitId;
	private int retryTimerExpires;
	private int state = STATE_NONE;
	private int reqCode;
	/**
	 * Reset on each show and set by onRewarded, so it reports only rewards from the current
	 * showing.
	 */
	private boolean rewarded;

	/**
	 * A single Runnable instance is kept so that removeCallbacks can cancel a scheduled retry.
	 */
	private final Runnable loadTask = new Runnable() {
		@Override
		public void run() {
			load();
		}
	};

	public void init(String unitId, int retryTimerExpires, Activity activity, MovieAdFinishListener listener) {
		this.unitId = unitId;
		this.retryTimerExpires = retryTimerExpires;
		this.activity = activity;
		this.listener = listener;
		rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(activity);
		rewardedVideoAd.setRewardedVideoAdListener(this);
		load();
	}

	private void load() {
		state = STATE_LOADING;
		rewardedVideoAd.loadAd(unitId, new AdRequest.Builder().build());
	}

	public int getState() {
		return state;
	}

	public boolean isReady() {
		return state == STATE_READY;
	}

	/**
	 * 読み込み済みなら表示する。読み込まれていない時は報酬なしで終了を通知する
	 */
	public void show(int req_code) {
		if (!isReady()) {
			listener.onAdFinished(false, req_code);
			return;
		}
		reqCode = req_code;
		rewarded = false;
		state = STATE_SHOWING;
		rewardedVideoAd.show();
	}

	public void resume() {
		rewardedVideoAd.resume(activity);
		// After a failure, the pending retry is cancelled and a load starts immediately, so
		// returning to the activity does not wait out the timer.
		if (state == STATE_FAILED) {
			handler.removeCallbacks(loadTask);
			load();
		}
	}

	public void pause() {
		rewardedVideoAd.pause(activity);
	}

	public void stop() {
		handler.removeCallbacks(loadTask);
	}

	public void destroy() {
		handler.removeCallbacks(loadTask);
		rewardedVideoAd.destroy(activity);
	}

	@Override
	public void onRewardedVideoAdLoaded() {
		Log.i(TAG, "loaded");
		state = STATE_READY;
	}

	@Override
	public void onRewardedVideoAdFailedToLoad(int errorCode) {
		Log.i(TAG, "failed to load: " + errorCode + ", retry in " + retryTimerExpires + "s");
		state = STATE_FAILED;
		// retryTimerExpires is in seconds; for example, 30 gives a 30000 ms delay. Multiplying by
		// a long keeps large values from overflowing int.
		handler.postDelayed(loadTask, retryTimerExpires * 1000L);
	}

	@Override
	public void onRewarded(RewardItem rewardItem) {
		rewarded = true;
	}

	@Override
	public void onRewardedVideoAdClosed() {
		listener.onAdFinished(rewarded, reqCode);
		load();
	}

	@Override
	public void onRewardedVideoAdOpened() {
	}

	@Override
	public void onRewardedVideoStarted() {
	}

	@Override
	public void onRewardedVideoAdLeftApplication() {
	}

	@Override
	public void onRewardedVideoCompleted() {
	}
}
