/*
 * Checks the Chartboost flows behind DiamondGirl: the reward movie, the startup and story-end
 * interstitials, lifecycle forwarding, and ChartboostHelper's handling of other locations. Caching
 * and showing complete when the main looper is pumped with idle, and finish callbacks are read
 * from the game's log.
 */
package jp.co.welrovan.diamondgirl;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import jp.co.welrovan.ad.BaseHelper;
import jp.co.welrovan.ad.ChartboostHelper;
import jp.co.welrovan.ad.MovieAdFinishListener;

public class ChartboostTest extends LaunchedGame {

	@Test
	public void rewardMovie() {
		// A show before initCB, and one after it but before caching, each finish at once
		// unrewarded, with codes 1 and 2.
		DiamondGirl.showCBMovie(1);
		activity.initCB();
		DiamondGirl.showCBMovie(2);
		DiamondGirl.cacheCBMovie();
		assertEquals(BaseHelper.STATE_LOADING, DiamondGirl.getCBMovieState(0));
		idle();
		assertEquals(BaseHelper.STATE_READY, DiamondGirl.getCBMovieState(0));
		assertTrue(DiamondGirl.isReadyCBMovie(0));
		// Only the cached movie's show is rewarded (code 3). It is followed by an end-card close
		// and uses up the ready ad.
		DiamondGirl.showCBMovie(3);
		idle();
		assertFalse(DiamondGirl.isReadyCBMovie(0));
		assertEquals(asList("onCBAdFinished(false, 1)", "onCBAdFinished(false, 2)", "onCBAdFinished(true, 3)", "onCBCloseEndCard()"),
				game().subList(1, 5));
	}

	@Test
	public void startupAndStoryEndInterstitials() {
		activity.initCB();
		DiamondGirl.cacheCBInterstitial();
		DiamondGirl.cacheCBStoryEndInterstitial();
		idle();
		assertEquals(BaseHelper.STATE_READY, DiamondGirl.getCBInterstitialState());
		assertTrue(DiamondGirl.isReadyCBInterstitial());
		assertEquals(BaseHelper.STATE_READY, DiamondGirl.getCBStoryEndInterstitialMovieState());
		assertTrue(DiamondGirl.isReadyCBStoryEndInterstitial());
		// Showing the startup interstitial uses up only its own cache; the story-end one stays
		// ready until it is shown too. Both finish unrewarded with code 0.
		DiamondGirl.showCBInterstitial();
		idle();
		assertFalse(DiamondGirl.isReadyCBInterstitial());
		assertTrue(DiamondGirl.isReadyCBStoryEndInterstitial());
		DiamondGirl.showCBStoryEndInterstitial();
		idle();
		assertFalse(DiamondGirl.isReadyCBStoryEndInterstitial());
		assertEquals(asList("onCBAdFinished(false, 0)", "onCBAdFinished(false, 0)"), game().subList(1, 3));
	}

	@Test
	public void activityLifecycleReachesTheSdk() {
		controller.pause().stop().destroy();
		// The forwarded steps arrive in order, from the launch's start and resume through pause,
		// stop and destroy.
		assertEquals(asList("onStart", "onResume", "onPause", "onStop", "onDestroy"), logs("Chartboost"));
	}

	@Test
	public void onlyTheRewardMovieLocationIsRewardedAndAnEmptyLocationFails() {
		final List<String> finished = new ArrayList<String>();
		ChartboostHelper helper = new ChartboostHelper();
		helper.init(activity, new MovieAdFinishListener() {
			@Override
			public void onAdFinished(boolean rewarded, int req_code) {
				finished.add(rewarded + " " + req_code);
			}

			@Override
			public void onCloseEndCard() {
			}
		});
		// A location never cached is STATE_NONE, and caching the empty location fails. A show for
		// "Other" finishes unrewarded with code 4, because only the reward movie location rewards.
		assertEquals(BaseHelper.STATE_NONE, helper.getState("Other"));
		helper.cacheAd("Other");
		helper.cacheAd("");
		idle();
		assertEquals(BaseHelper.STATE_FAILED, helper.getState(""));
		assertFalse(helper.isReady(""));
		helper.show("Other", 4);
		idle();
		assertEquals(asList("false 4"), finished);
	}
}
