/*
 * Starts the Chartboost SDK with an app id and signature taken from string resources and registers
 * itself as the delegate, so SDK callbacks land here. A location equal to the reward movie
 * location string is treated as a rewarded video, and any other location as an interstitial. A
 * per-location map records the state set by cacheAd and by the callbacks, while isReady asks the
 * SDK directly. The static methods forward activity lifecycle events to the SDK.
 */
package jp.co.welrovan.ad;

import android.app.Activity;
import android.util.Log;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;

import java.util.HashMap;
import java.util.Map;

import jp.co.welrovan.otome.games.diamondgirlforeign.R;

/**
 * Chartboost の広告。
 * リワード動画のロケーション（chartboost_location_reward_movie）はリワード動画、それ以外はインタースティシャル
 */
public class ChartboostHelper extends ChartboostDelegate {

	private static final String TAG = "ChartboostHelper";

	/**
	 * A location that has never been cached or reported on has no entry and reads as STATE_NONE.
	 */
	private final Map<String, Integer> states = new HashMap<String, Integer>();
	private MovieAdFinishListener listener;
	private String rewardMovieLocation;
	/**
	 * These are single fields, so they describe only the most recent show call, whatever its
	 * location.
	 */
	private int reqCode;
	private boolean rewarded;

	public void init(Activity activity, MovieAdFinishListener listener) {
		this.listener = listener;
		rewardMovieLocation = activity.getString(R.string.chartboost_location_reward_movie);
		Chartboost.startWithAppId(activity, activity.getString(R.string.chartboost_app_id),
				activity.getString(R.string.chartboost_app_signature));
		Chartboost.setDelegate(this);
		Chartboost.onCreate(activity);
	}

	private boolean isRewardMovie(String location) {
		return location.equals(rewardMovieLocation);
	}

	public int getState(String location) {
		Integer state = states.get(location);
		return state == null ? BaseHelper.STATE_NONE : state;
	}

	public boolean isReady(String location) {
		return isRewardMovie(location) ? Chartboost.hasRewardedVideo(location) : Chartboost.hasInterstitial(location);
	}

	public void cacheAd(String location) {
		states.put(location, BaseHelper.STATE_LOADING);
		if (isRewardMovie(location)) {
			Chartboost.cacheRewardedVideo(location);
		} else {
			Chartboost.cacheInterstitial(location);
		}
	}

	public void show(String location, int req_code) {
		reqCode = req_code;
		rewarded = false;
		if (isRewardMovie(location)) {
			Chartboost.showRewardedVideo(location);
		} else {
			Chartboost.showInterstitial(location);
		}
	}

	// ライフサイクル
	public static void start(Activity activity) {
		Chartboost.onStart(activity);
	}

	public static void resume(Activity activity) {
		Chartboost.onResume(activity);
	}

	public static void pause(Activity activity) {
		Chartboost.onPause(activity);
	}

	public static void stop(Activity activity) {
		Chartboost.onStop(activity);
	}

	public static void destroy(Activity activity) {
		Chartboost.onDestroy(activity);
	}

	// ChartboostDelegate
	@Override
	public void didCacheRewardedVideo(String location) {
		states.put(location, BaseHelper.STATE_READY);
	}

	@Override
	public void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error) {
		Log.i(TAG, "didFailToLoadRewardedVideo: " + location + " " + error);
		states.put(location, BaseHelper.STATE_FAILED);
	}

	@Override
	public void didDisplayRewardedVideo(String location) {
		states.put(location, BaseHelper.STATE_SHOWING);
	}

	@Override
	public void didCompleteRewardedVideo(String location, int reward) {
		// Only the completion callback sets the reward flag, so a video dismissed before
		// completion reports false.
		rewarded = true;
	}

	@Override
	public void didDismissRewardedVideo(String location) {
		// The state goes back to NONE, and the listener hears whether a reward completed during
		// this showing.
		states.put(location, BaseHelper.STATE_NONE);
		listener.onAdFinished(rewarded, reqCode);
	}

	@Override
	public void didCloseRewardedVideo(String location) {
		// Closing is reported separately from dismissal, through onCloseEndCard.
		listener.onCloseEndCard();
	}

	@Override
	public void didCacheInterstitial(String location) {
		states.put(location, BaseHelper.STATE_READY);
	}

	@Override
	public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
		Log.i(TAG, "didFailToLoadInterstitial: " + location + " " + error);
		states.put(location, BaseHelper.STATE_FAILED);
	}

	@Override
	public void didDisplayInterstitial(String location) {
		states.put(location, BaseHelper.STATE_SHOWING);
	}

	@Override
	public void didDismissInterstitial(String location) {
		states.put(location, BaseHelper.STATE_NONE);
		// An interstitial never sets the reward flag, so the listener always gets false here.
		listener.onAdFinished(false, reqCode);
	}
}
