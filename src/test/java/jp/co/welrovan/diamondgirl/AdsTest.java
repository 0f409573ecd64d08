/*
 * Drives the game's ad calls on DiamondGirl and checks the views, states and log lines they leave.
 * It covers the AdMob banners, interstitial, native rectangle and reward video, then the
 * Adgeneration rectangle, banners and interstitial overlays. AdMob loads here end in failure, so
 * the tests follow logged outcomes and helper states rather than shown ads. Each test ends by
 * waiting until no AdMob request is still open.
 */
package jp.co.welrovan.diamondgirl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;
import com.socdm.d.adgeneration.ADG;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

import jp.co.welrovan.ad.BaseHelper;
import jp.co.welrovan.otome.games.diamondgirlforeign.R;

public class AdsTest extends LaunchedGame {

	/** The AdMob roots: 0 header, 1 footer, 2 rect. */
	private ViewGroup admobRoot(int index) {
		// The content view's child at index 4 holds the three AdMob roots in the order header,
		// footer, rect; this depends on the order in which the launch adds its overlays.
		ViewGroup content = activity.findViewById(android.R.id.content);
		return (ViewGroup) ((ViewGroup) content.getChildAt(4)).getChildAt(index);
	}

	/**
	 * Counts messages, not occurrences: a message holding the text twice still adds 1.
	 */
	private static int count(String tag, String text) {
		int count = 0;
		for (String message : logs(tag)) {
			count += message.contains(text) ? 1 : 0;
		}
		return count;
	}

	/** Lets every AdMob load end here: Robolectric drops the main looper's messages after a test, which would leave a load hanging. */
	@After
	public void finishAdmobLoads() throws InterruptedException {
		// Each AdMob request logs "This request is sent", and each one here ends with "Ad failed
		// to load", so equal counts mean none is still running.
		until(() -> count("Ads", "This request is sent") == count("Ads", "Ad failed to load"));
	}

	/**
	 * Showing after a hide must reuse the same AdView and only flip it between INVISIBLE and
	 * VISIBLE, so each root keeps exactly one child.
	 */
	@Test
	public void admobBanners() {
		DiamondGirl.showAdmobHeader("header-unit");
		AdView header = (AdView) admobRoot(0).getChildAt(0);
		assertEquals("header-unit", header.getAdUnitId());
		DiamondGirl.hideAdmobHeader();
		assertEquals(View.INVISIBLE, header.getVisibility());
		DiamondGirl.showAdmobHeader("header-unit");
		assertEquals(View.VISIBLE, header.getVisibility());
		assertEquals(1, admobRoot(0).getChildCount());

		DiamondGirl.showAdmobFooter("footer-unit");
		AdView footer = (AdView) admobRoot(1).getChildAt(0);
		assertEquals("footer-unit", footer.getAdUnitId());
		DiamondGirl.hideAdmobFooter();
		assertEquals(View.INVISIBLE, footer.getVisibility());
		DiamondGirl.showAdmobFooter("footer-unit");
		assertEquals(View.VISIBLE, footer.getVisibility());
		assertEquals(1, admobRoot(1).getChildCount());
	}

	@Test
	public void admobInterstitial() throws Exception {
		DiamondGirl.initAdmobInterstatial("interstitial-unit");
		// until pumps the looper until the first load failure is logged; only then is the
		// interstitial known to be not ready.
		until(() -> count("AdmobInterstitial", "failed to load") > 0);
		assertFalse(DiamondGirl.isReadyAdmobInterstatial());
		DiamondGirl.showAdmobInterstatial();
		// Showing an interstitial that never loaded only logs "not loaded yet".
		assertTrue(count("AdmobInterstitial", "not loaded yet") > 0);
		DiamondGirl.forceReloadAdmobInterstatial();
		// The forced reload starts a second request, seen as the second failure log.
		until(() -> count("AdmobInterstitial", "failed to load") == 2);
	}

	@Test
	public void admobNativeRect() {
		DiamondGirl.initAdmobNativeAd("rect-unit");
		// The rect AdView is the last child of its root and starts GONE; only showAdmobNativeAd
		// makes it visible.
		AdView rect = (AdView) admobRoot(2).getChildAt(admobRoot(2).getChildCount() - 1);
		assertEquals("rect-unit", rect.getAdUnitId());
		assertEquals(View.GONE, rect.getVisibility());
		DiamondGirl.showAdmobNativeAd();
		assertEquals(View.VISIBLE, rect.getVisibility());
		// A pause and resume between show and hide must leave the later hide working.
		controller.pause().resume();
		DiamondGirl.hideAdmobNativeAd();
		assertEquals(View.GONE, rect.getVisibility());
	}

	@Test
	public void admobRewardVideoRetriesAfterAFailedLoad() throws Exception {
		// The last argument, 600, is the retry delay in seconds after a failed load, as traced
		// below.
		DiamondGirl.initMovieAd(BaseHelper.AD_MOVIE_INIT_DIRECT, BaseHelper.AD_MOVIE_TYPE_Admob, "reward-unit", 600);
		assertEquals(BaseHelper.STATE_LOADING, DiamondGirl.getAdmobRewardVideoState());
		until(() -> DiamondGirl.getAdmobRewardVideoState() == BaseHelper.STATE_FAILED);
		assertFalse(DiamondGirl.isReadyAdmobRewardVideo());
		DiamondGirl.showAdmobRewardVideo(8);
		// Showing while not ready reports an unrewarded finish at once, carrying the caller's
		// request code 8.
		assertEquals("onAdmobRewardVideoFinished(false, 8)", game().get(game().size() - 1));
		// Worked through: 599 seconds after the failure the state is still FAILED. The 600th
		// second starts a new load, so the state is back to LOADING.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(599));
		assertEquals(BaseHelper.STATE_FAILED, DiamondGirl.getAdmobRewardVideoState());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(BaseHelper.STATE_LOADING, DiamondGirl.getAdmobRewardVideoState());
	}

	@Test
	public void admobRewardVideoBeforeInitFinishesUnrewarded() {
		DiamondGirl.showAdmobRewardVideo(7);
		// Even with no init, the game gets an unrewarded finish with code 7; index 0 holds the
		// launch's setTimezoneOffset entry.
		assertEquals("onAdmobRewardVideoFinished(false, 7)", game().get(1));
	}

	@Test
	public void adGeneration() {
		for (int tag = 1; tag <= 5; tag++) {
			DiamondGirl.initAdgRect("loc" + tag, tag);
		}
		DiamondGirl.initAdgRect("again", 1);
		ViewGroup rect = activity.findViewById(R.id.adg_rect);
		// Five tags plus a repeat init for tag 1 still leave a single child in adg_rect, so inits
		// do not stack views there.
		assertEquals(1, rect.getChildCount());
		DiamondGirl.showAdgRect(true, "loc1", 1);
		assertEquals(View.VISIBLE, rect.getVisibility());
		// The load runs only when the looper is pumped; the listener then logs onReceiveAd for
		// loc1.
		idle();
		assertTrue(count("Adgeneration", "onReceiveAd: loc1") > 0);
		DiamondGirl.showAdgRect(false, "loc1", 1);
		// Hiding sets the rect root to GONE, not INVISIBLE.
		assertEquals(View.GONE, rect.getVisibility());

		View header = activity.findViewById(R.id.adg_header);
		DiamondGirl.showAdgenerationHeader();
		assertEquals(View.VISIBLE, header.getVisibility());
		DiamondGirl.hideAdgenerationHeader();
		assertEquals(View.GONE, header.getVisibility());
		View footer = activity.findViewById(R.id.adg_footer);
		DiamondGirl.showAdgenerationFooter();
		assertEquals(View.VISIBLE, footer.getVisibility());
		DiamondGirl.hideAdgenerationFooter();
		assertEquals(View.GONE, footer.getVisibility());

		DiamondGirl.initAdgenerationInterstatial();
		DiamondGirl.showAdgenerationInterstatial();
		// The interstitial shows the adg_inter_two overlay, and that overlay's close button sets
		// it GONE.
		View two = activity.findViewById(R.id.adg_inter_two);
		assertEquals(View.VISIBLE, two.getVisibility());
		activity.findViewById(R.id.adg_inter_two_close).performClick();
		assertEquals(View.GONE, two.getVisibility());
		DiamondGirl.showAdgRect(true, "loc2", 2);
		View one = activity.findViewById(R.id.adg_inter_one);
		// Showing the rect for tag 2 brings up the adg_inter_one overlay, which is also closed by
		// its own button.
		assertEquals(View.VISIBLE, one.getVisibility());
		activity.findViewById(R.id.adg_inter_one_close).performClick();
		assertEquals(View.GONE, one.getVisibility());

		DiamondGirl.showAdgRect(true, "loc1", 1);
		idle();
		// The log is cleared before the pause and resume, so an onReceiveAd found afterwards must
		// come from a reload, on resume, of the rect still shown.
		ShadowLog.clear();
		controller.pause().resume();
		idle();
		assertTrue(count("Adgeneration", "onReceiveAd: loc1") > 0);
		controller.pause().stop().destroy();
		// Destroying the activity empties adg_rect.
		assertEquals(0, rect.getChildCount());
	}

	@Test
	public void adGenerationHidesTheRootWhenTheLoadFails() {
		DiamondGirl.initAdgRect("", 1);
		// An empty location shows the root at once. The failed load runs on idle and hides the
		// root again, while the ADG view stays as its first child.
		DiamondGirl.showAdgRect(true, "", 1);
		View rect = activity.findViewById(R.id.adg_rect);
		assertEquals(View.VISIBLE, rect.getVisibility());
		idle();
		assertEquals(View.GONE, rect.getVisibility());
		assertTrue(((ViewGroup) rect).getChildAt(0) instanceof ADG);
	}
}
