/*
 * Stand-in for the Chartboost ad SDK's delegate (an ad service that can't be had here).
 */
package com.chartboost.sdk;

import com.chartboost.sdk.Model.CBError;

public abstract class ChartboostDelegate {

	public void didCacheRewardedVideo(String location) {}

	public void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error) {}

	public void didDisplayRewardedVideo(String location) {}

	public void didCompleteRewardedVideo(String location, int reward) {}

	public void didDismissRewardedVideo(String location) {}

	public void didCloseRewardedVideo(String location) {}

	public void didCacheInterstitial(String location) {}

	public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {}

	public void didDisplayInterstitial(String location) {}

	public void didDismissInterstitial(String location) {}

	public void didCloseInterstitial(String location) {}
}
