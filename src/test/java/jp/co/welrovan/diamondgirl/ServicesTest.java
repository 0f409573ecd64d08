/*
 * Robolectric tests of the game's service hooks on a launched activity. They check that the
 * analytics SDKs start only once the game reports it has started and then follow pause and resume,
 * and that the user id survives a relaunch. They also check that local pushes keep one alarm per
 * label and show a notification when it fires, and that the recommended page steps back through
 * its history with the back key before it closes. SDK calls are read back from log lines under
 * each SDK's tag.
 */
package jp.co.welrovan.diamondgirl;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLog;

import java.net.URLEncoder;

import jp.co.welrovan.game.RecmWebView;

public class ServicesTest extends LaunchedGame {

	@Test
	public void startedGameStartsTheSdksAndTheLifecycleDrivesTheirSessions() throws Exception {
		// This pause and resume come before onStartedGame, so an empty IGAWorks log shows no
		// session is driven yet.
		controller.pause().resume();
		assertTrue(logs("IGAWorks").isEmpty());
		DiamondGirl.onStartedGame();
		assertEquals("onInitializedSDK()", game().get(game().size() - 1));
		// The user id is logged URL-encoded in UTF-8, so the expected text encodes createUUID()
		// the same way.
		String uid = URLEncoder.encode(FileUtil.createUUID(), "UTF-8");
		assertTrue(logs("IGAWorks").containsAll(asList("setUserId(" + uid + ")", "startSession(DiamondGirl)")));
		assertTrue(logs("Adjust").toString().contains("Sandbox"));
		// Clearing the log keeps only the calls of the second pause and resume, which must come in
		// exactly this order.
		ShadowLog.clear();
		controller.pause().resume();
		assertEquals(asList("endSession()", "startSession(DiamondGirl)", "LiveOps resume()"), logs("IGAWorks"));
	}

	@Test
	public void userIdIsTheSameOnTheNextLaunch() throws Exception {
		// The id is read before the activity is destroyed and again after a new launch; equal
		// values show it is kept, not made anew.
		String uid = FileUtil.createUUID();
		controller.pause().stop().destroy();
		Launch.start();
		assertEquals(uid, FileUtil.createUUID());
	}

	@Test
	public void localPushNotifiesByLabel() {
		long now = System.currentTimeMillis();
		// A request replaces an earlier one with the same label: the second "daily" request (120
		// s) replaces the first (60 s). Three requests therefore leave two alarms, and the daily
		// alarm, not the 3600 s event, is due next at now + 120000 ms, within 1000 ms.
		DiamondGirl.RequestLocalPush(60, "Come back", "daily");
		DiamondGirl.RequestLocalPush(3600, "Event", "event");
		DiamondGirl.RequestLocalPush(120, "Come back soon", "daily");
		ShadowAlarmManager alarms = shadowOf(activity.getSystemService(AlarmManager.class));
		assertEquals(2, alarms.getScheduledAlarms().size());
		ScheduledAlarm daily = alarms.peekNextScheduledAlarm();
		assertEquals(now + 120000, daily.getTriggerAtMs(), 1000);

		// Idling after the fire lets the notification post under tag "daily" and id 0, with the
		// latest text and an intent opening DiamondGirl; the event alarm has not fired, so it has
		// no notification.
		alarms.fireAlarm(daily);
		idle();
		NotificationManager nm = activity.getSystemService(NotificationManager.class);
		Notification shown = shadowOf(nm).getNotification("daily", 0);
		assertEquals("Come back soon", shown.extras.getString(Notification.EXTRA_TEXT));
		assertEquals(DiamondGirl.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
		assertNull(shadowOf(nm).getNotification("event", 0));

		// Cancelling by label removes the one alarm left.
		DiamondGirl.CancelLocalPush("event");
		assertTrue(alarms.getScheduledAlarms().isEmpty());
	}

	@Test
	public void recommendedPageGoesBackWithTheBackKeyThenCloses() {
		KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
		DiamondGirl.showRecmWebView("top");
		assertTrue(RecmWebView.is_show);
		ViewGroup content = activity.findViewById(android.R.id.content);
		// The page is taken as the last child added to the content view.
		WebView page = (WebView) content.getChildAt(content.getChildCount() - 1);
		assertEquals(activity.getString(jp.co.welrovan.otome.games.diamondgirlforeign.R.string.recm_url, "top"),
				shadowOf(page).getLastLoadedUrl());
		// Two history entries let the page go back, so the first press, down then up, must call
		// goBack inside the page instead of closing it.
		shadowOf(page).pushEntryToHistory("top");
		shadowOf(page).pushEntryToHistory("next"); // the user follows a link

		assertTrue(activity.dispatchKeyEvent(down));
		assertTrue(activity.dispatchKeyEvent(up));
		assertTrue(RecmWebView.is_show);
		assertEquals(1, shadowOf(page).getGoBackInvocations());
		// After one goBack only one entry remains, so this press closes the page: the flag clears
		// and the web view is detached.
		activity.dispatchKeyEvent(down);
		activity.dispatchKeyEvent(up);
		assertFalse(RecmWebView.is_show);
		assertNull(page.getParent());

		// With the page gone, the next press reaches the activity, which is finishing once the
		// looper idles.
		activity.dispatchKeyEvent(down);
		activity.dispatchKeyEvent(up);
		idle();
		assertTrue(activity.isFinishing());
		assertTrue(game().size() == 1);
	}
}
