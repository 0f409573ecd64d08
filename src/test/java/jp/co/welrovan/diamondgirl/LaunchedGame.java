package jp.co.welrovan.diamondgirl;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Base of the tests: the app launched as the manifest launches it; the game's side read from the native stand-in's log. */
@RunWith(RobolectricTestRunner.class)
public abstract class LaunchedGame {

	protected ActivityController<DiamondGirl> controller;
	protected DiamondGirl activity;

	@SuppressWarnings("unchecked")
	@Before
	public void launch() throws Exception {
		// each test launches a new process on a device, where the game's AdMob settings start empty
		for (String unit : new String[] {"mAdmobHeaderUnitId", "mAdmobFooterUnitId", "admobRewardVideoUnitId", "admobNativeRectUnitId"}) {
			Field field = DiamondGirl.class.getDeclaredField(unit);
			field.setAccessible(true);
			field.set(null, null);
		}
		controller = (ActivityController<DiamondGirl>) Launch.start();
		activity = controller.get();
	}

	/** The messages logged under a tag. */
	public static List<String> logs(String tag) {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			messages.add(item.msg);
		}
		return messages;
	}

	/** What the game was handed, call by call. */
	public static List<String> game() {
		return logs("cocos2dcpp");
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper forward (and gives worker threads real time) until the condition holds. */
	public static void until(BooleanSupplier condition) throws InterruptedException {
		long deadline = System.currentTimeMillis() + 60000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			Thread.sleep(10);
		}
		assertTrue(condition.getAsBoolean());
	}
}
