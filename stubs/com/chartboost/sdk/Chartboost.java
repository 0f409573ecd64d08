/*
 * Stand-in for the Chartboost ad SDK (an ad service that can't be had here).
 * Caching a location with a name reports it cached on the main looper and the location is then ready;
 * an empty location fails to cache. Showing a cached ad reports it displayed, completed (rewarded video),
 * dismissed and closed. Lifecycle calls are logged under the tag "Chartboost".
 */
package com.chartboost.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.chartboost.sdk.Model.CBError;

import java.util.HashSet;
import java.util.Set;

public class Chartboost {

	private static final String TAG = "Chartboost";
	private static final Set<String> rewardedVideos = new HashSet<String>();
	private static final Set<String> interstitials = new HashSet<String>();
	private static ChartboostDelegate delegate;

	/**
	 * Only logs the app id, unlike the real SDK, which starts its service with the id and
	 * signature.
	 */
	public static void startWithAppId(Activity activity, String appId, String appSignature) {
		Log.i(TAG, "startWithAppId(" + appId + ")");
	}

	public static void setDelegate(ChartboostDelegate chartboostDelegate) {
		delegate = chartboostDelegate;
	}

	public static void onCreate(Activity activity) {
		Log.i(TAG, "onCreate");
	}

	public static void onStart(Activity activity) {
		Log.i(TAG, "onStart");
	}

	public static void onResume(Activity activity) {
		Log.i(TAG, "onResume");
	}

	public static void onPause(Activity activity) {
		Log.i(TAG, "onPause");
	}

	public static void onStop(Activity activity) {
		Log.i(TAG, "onStop");
	}

	public static void onDestroy(Activity activity) {
		Log.i(TAG, "onDestroy");
	}

	public static void cacheRewardedVideo(String location) {
		cache(location, rewardedVideos);
	}

	public static boolean hasRewardedVideo(String location) {
		return rewardedVideos.contains(location);
	}

	public static void showRewardedVideo(String location) {
		show(location, rewardedVideos);
	}

	public static void cacheInterstitial(String location) {
		cache(location, interstitials);
	}

	public static boolean hasInterstitial(String location) {
		return interstitials.contains(location);
	}

	public static void showInterstitial(String location) {
		show(location, interstitials);
	}

	private static void cache(final String location, final Set<String> cached) {
		post(new Runnable() {
			@Override
			public void run() {
				boolean video = cached == rewardedVideos;
				// No ad is fetched here: any non-empty location caches at once, and only an empty
				// one fails with NO_AD_FOUND.
				if (location.isEmpty()) {
					failed(location, video);
					return;
				}
				cached.add(location);
				if (video) {
					delegate.didCacheRewardedVideo(location);
				} else {
					delegate.didCacheInterstitial(location);
				}
			}
		});
	}

	private static void show(final String location, final Set<String> cached) {
		post(new Runnable() {
			@Override
			public void run() {
				boolean video = cached == rewardedVideos;
				if (!cached.remove(location)) {
					failed(location, video);
				} else if (video) {
					// Display, completion with a fixed reward of 1, dismissal and close all fire
					// in one posted task with nothing shown, unlike the real SDK, where they
					// follow the user watching and closing the ad.
					delegate.didDisplayRewardedVideo(location);
					delegate.didCompleteRewardedVideo(location, 1);
					delegate.didDismissRewardedVideo(location);
					delegate.didCloseRewardedVideo(location);
				} else {
					delegate.didDisplayInterstitial(location);
					delegate.didDismissInterstitial(location);
					delegate.didCloseInterstitial(location);
				}
			}
		});
	}

	private static void failed(String location, boolean video) {
		if (video) {
			delegate.didFailToLoadRewardedVideo(location, CBError.CBImpressionError.NO_AD_FOUND);
		} else {
			delegate.didFailToLoadInterstitial(location, CBError.CBImpressionError.NO_AD_FOUND);
		}
	}

	private static void post(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}
}
