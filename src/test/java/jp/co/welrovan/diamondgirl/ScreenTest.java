/*
 * Checks the screen-level calls that DiamondGirl gives the game: the launch layout and timezone
 * hand-off, local HTML popups, the exit dialog, device facts, URL and mail intents, saving a
 * still, the opening movie, the loading overlays and the language list. Overlays are found by
 * their child index under android.R.id.content. Intents are taken from the shadow activity's
 * queue, and the calls that reach the game are read in order from game().
 */
package jp.co.welrovan.diamondgirl;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.VideoView;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;

import java.io.File;
import java.nio.file.Files;
import java.util.TimeZone;

import jp.co.welrovan.otome.games.diamondgirlforeign.R;

public class ScreenTest extends LaunchedGame {

	/**
	 * Index into the content view's children; the tests use 0 for the game surface, 1 for
	 * now-loading, 2 for the popup host and 5 for the indicator.
	 */
	private View overlay(int index) {
		return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(index);
	}

	/**
	 * Each call takes one intent off the started-activity queue, so calls pair with starts in
	 * order.
	 */
	private Intent nextStarted() {
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void launchBuildsTheScreenAndHandsTheTimezoneOnEveryResume() {
		assertTrue(overlay(0) instanceof Cocos2dxGLSurfaceView);
		// The launch leaves 11 children under the content view.
		assertEquals(11, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount());
		TimeZone saved = TimeZone.getDefault();
		try {
			// Resume hands the zone's offset in minutes: 0 at launch, then 540 for Asia/Tokyo
			// (nine hours times 60).
			TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
			controller.pause().resume();
		} finally {
			// Restoring the default in finally keeps the changed zone from leaking into later
			// tests in the same process.
			TimeZone.setDefault(saved);
		}
		assertEquals(asList("setTimezoneOffset(0)", "setTimezoneOffset(540)"), game());
		controller.pause().stop().destroy();
	}

	@Test
	public void localHtmlPopups() {
		LinearLayout root = (LinearLayout) ((ViewGroup) overlay(2)).getChildAt(0);
		// The popup host's LinearLayout gets one WebView per call, in call order.
		DiamondGirl.ServiceRequestLocalLeft("news", 10, 20, 160, 100, 1);
		WebView left = (WebView) root.getChildAt(0);
		DiamondGirl.ServiceRequestLocalCenter("info", 0, -50, 300, 200, 2);
		WebView center = (WebView) root.getChildAt(1);
		assertEquals("file:///android_asset/news.html", shadowOf(left).getLastLoadedUrl());
		assertEquals("file:///android_asset/info.html", shadowOf(center).getLastLoadedUrl());
		LinearLayout.LayoutParams l = (LinearLayout.LayoutParams) left.getLayoutParams();
		LinearLayout.LayoutParams c = (LinearLayout.LayoutParams) center.getLayoutParams();
		// The left popup keeps the given x, y, width and height as its margins and size.
		assertEquals(asList(10, 20, 160, 100), asList(l.leftMargin, l.topMargin, l.width, l.height));
		// The center popup keeps its size, but its margins are computed rather than taken as
		// given: offset (0, -50) ends as leftMargin 10 and topMargin 185.
		assertEquals(asList(10, 185, 300, 200), asList(c.leftMargin, c.topMargin, c.width, c.height));
		// ServiceExist gives 1 for the two open tags and 0 for tag 3, which was never opened.
		assertEquals(asList(1, 1, 0), asList(DiamondGirl.ServiceExist(1), DiamondGirl.ServiceExist(2), DiamondGirl.ServiceExist(3)));

		assertTrue(shadowOf(left).getWebViewClient().shouldOverrideUrlLoading(left, "native://example.com/a"));
		assertEquals(Uri.parse("http://example.com/a"), nextStarted().getData());
		assertTrue(shadowOf(left).getWebViewClient().shouldOverrideUrlLoading(left, "natives://example.com/b"));
		assertEquals(Uri.parse("https://example.com/b"), nextStarted().getData());
		assertFalse(shadowOf(left).getWebViewClient().shouldOverrideUrlLoading(left, "http://example.com/c"));
		assertTrue(shadowOf(center).getWebViewClient().shouldOverrideUrlLoading(center, "native://example.com/d"));
		assertEquals(Uri.parse("http://example.com/d"), nextStarted().getData());

		l.bottomMargin = -100; // the shift that the one above gets on a device (Robolectric lays no WebView out)
		// Removing tag 2 drops its view and resets to 0 the bottom margin of the popup left above
		// it.
		DiamondGirl.ServiceRemove(2);
		assertEquals(0, DiamondGirl.ServiceExist(2));
		assertEquals(1, root.getChildCount());
		assertEquals(0, ((LinearLayout.LayoutParams) left.getLayoutParams()).bottomMargin);
	}

	@Test
	public void exitDialogEndsTheGameOnYesOnly() {
		DiamondGirl.showAidExit();
		// The negative button only closes the dialog; by the second showing, the game has still
		// had only the launch's timezone call.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		DiamondGirl.showAidExit();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(asList("setTimezoneOffset(0)"), game());
		// Only the positive button sends cocosEnd() to the game.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("cocosEnd()", game().get(1));
	}

	@Test
	public void deviceFacts() {
		assertFalse(DiamondGirl.isTablet());
		// The sw600dp qualifier makes isTablet true.
		RuntimeEnvironment.setQualifiers("sw600dp");
		assertTrue(DiamondGirl.isTablet());
		assertEquals(1, DiamondGirl.getVersionCode());
		ShadowBuild.setManufacturer("Maker");
		assertEquals("Maker", DiamondGirl.getDeviceManufacturer());
	}

	@Test
	public void openUrl() {
		// goURL and launchUrl both open the URL as an ACTION_VIEW intent.
		DiamondGirl.goURL("https://example.com/x", 0);
		Intent intent = nextStarted();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(Uri.parse("https://example.com/x"), intent.getData());
		DiamondGirl.launchUrl("https://example.com/y");
		assertEquals(Uri.parse("https://example.com/y"), nextStarted().getData());
	}

	@Test
	public void saveStillWritesTheBytes() throws Exception {
		File file = new File(activity.getCacheDir(), "still.png");
		// saveStill writes exactly the given bytes to the given path.
		DiamondGirl.saveStill(new byte[] {1, 2, 3}, file.getPath());
		assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(file.toPath()));
	}

	@Test
	public void openingMovie() {
		AudioManager am = activity.getSystemService(AudioManager.class);
		// Music volume starts at 10 so the scaling is visible: volume 0.5 lowers it to 5, and it
		// returns to 10 when the movie ends.
		am.setStreamVolume(AudioManager.STREAM_MUSIC, 10, 0);
		String movies = "android.resource://" + activity.getPackageName() + "/";

		// As traced by this test, a first argument of 1 lets a tap on movie_frame end the movie,
		// while 0 makes the frame not clickable. The third argument picks the file: 3 gives fr, 4
		// gives de and 0 gives en.
		DiamondGirl.playOpeningMovie(1, 0.5f, 3);
		VideoView video = activity.findViewById(R.id.movie_videoView);
		assertEquals(movies + R.raw.opening_movie_fr, shadowOf(video).getVideoPath());
		assertEquals(5, am.getStreamVolume(AudioManager.STREAM_MUSIC));
		// Playback starts only once onPrepared is fired.
		shadowOf(video).getOnPreparedListener().onPrepared(null);
		assertTrue(video.isPlaying());
		DiamondGirl.pauseOpeningMovie();
		DiamondGirl.resumeOpeningMovie();
		// The tap ends the movie: the game gets openingMovieEnd(), the volume goes back to 10 and
		// the VideoView is removed.
		activity.findViewById(R.id.movie_frame).performClick();
		assertEquals("openingMovieEnd()", game().get(1));
		assertEquals(10, am.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertNull(activity.findViewById(R.id.movie_videoView));

		DiamondGirl.playOpeningMovie(0, 1f, 4);
		video = activity.findViewById(R.id.movie_videoView);
		assertEquals(movies + R.raw.opening_movie_de, shadowOf(video).getVideoPath());
		assertFalse(activity.findViewById(R.id.movie_frame).isClickable());
		// Completion ends the movie too, adding a third call to the game.
		shadowOf(video).getOnCompletionListener().onCompletion(null);
		assertEquals(3, game().size());

		DiamondGirl.playOpeningMovie(0, 1f, 0);
		video = activity.findViewById(R.id.movie_videoView);
		assertEquals(movies + R.raw.opening_movie_en, shadowOf(video).getVideoPath());
		// With volume 1 the music stays at 10 after stopping.
		DiamondGirl.stopOpeningMovie();
		assertEquals(10, am.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	@Test
	public void nowLoadingAndIndicator() throws Exception {
		DiamondGirl.showNowLoading();
		assertEquals(View.VISIBLE, overlay(1).getVisibility());
		// Hiding now-loading sets it INVISIBLE, not GONE.
		DiamondGirl.hideNowLoading();
		assertEquals(View.INVISIBLE, overlay(1).getVisibility());

		// showIndicator is called off the main thread. That thread ends only while the test pumps
		// the main looper, after which the indicator is visible.
		Thread game = new Thread(DiamondGirl::showIndicator);
		game.start();
		until(() -> !game.isAlive());
		assertEquals(View.VISIBLE, overlay(5).getVisibility());
		DiamondGirl.hideIndicator();
		// The hide takes effect only once the looper runs, so the test waits for it.
		until(() -> overlay(5).getVisibility() == View.INVISIBLE);
	}

	@Test
	public void mail() {
		DiamondGirl.sendMail("a@example.com", "Subject", "Text");
		Intent intent = nextStarted();
		// sendMail starts an ACTION_SENDTO intent with a mailto address and the subject as an
		// extra.
		assertEquals(Intent.ACTION_SENDTO, intent.getAction());
		assertEquals(Uri.parse("mailto:a@example.com"), intent.getData());
		assertEquals("Subject", intent.getStringExtra(Intent.EXTRA_SUBJECT));

		DiamondGirl.sendMailForReview("b@example.com", "Review", "Text");
		// The review mail is started for a result, and even RESULT_CANCELED with no data reports
		// onSendMailResult(true).
		IntentForResult review = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Uri.parse("mailto:b@example.com"), review.intent.getData());
		shadowOf(activity).receiveResult(review.intent, Activity.RESULT_CANCELED, null);
		assertEquals("onSendMailResult(true)", game().get(1));
	}

	@Test
	public void languageChoice() {
		// The argument picks the dialog title: 1 gives lang_select_list_title_4 and 2 gives
		// title_5. Picks are reported in another numbering: item 1 under list 1 gives 3, item 2
		// under list 2 gives 4, and item 0 under list 0 gives 0.
		DiamondGirl.showSelectLangListView(1);
		ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(activity.getString(R.string.lang_select_list_title_4), dialog.getTitle().toString());
		dialog.clickOnItem(1);
		DiamondGirl.showSelectLangListView(2);
		dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(activity.getString(R.string.lang_select_list_title_5), dialog.getTitle().toString());
		dialog.clickOnItem(2);
		DiamondGirl.showSelectLangListView(0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals(asList("onSelectedLanguage(3)", "onSelectedLanguage(4)", "onSelectedLanguage(0)"), game().subList(1, 4));
	}
}
