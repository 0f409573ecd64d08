/*
 * Starts the app under Robolectric, Android's stand-in here (README: "Start"): the host grants the
 * permissions that the manifest asks for, as an installer would, and serves Play's billing service
 * (its stand-in) with a placeholder catalogue; then the manifest's launcher activity is created,
 * started and resumed, and what the game was handed (the native stand-in's log) is printed.
 * The tests start the app through start() too.
 */
package jp.co.welrovan.diamondgirl;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.IBinder;

import com.android.vending.billing.InAppBillingStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class Launch {

	/** Grants the manifest's permissions, then creates, starts and resumes the launcher activity. */
	public static ActivityController<? extends Activity> start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		PackageManager pm = app.getPackageManager();
		shadowOf(app).grantPermissions(
				pm.getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
		Intent launcher = pm.getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> main = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(main, launcher).setup();
		shadowOf(app.getMainLooper()).idle();
		return controller;
	}

	/** Serves Play's billing service (here its stand-in), as the device would. */
	public static void serveBilling(IBinder service) {
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
				new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
				new ComponentName("com.android.vending", "InAppBillingService"), service);
	}

	@Test
	public void run() throws Exception {
		serveBilling(new InAppBillingStandIn(RuntimeEnvironment.getApplication(),
				new String[] {"ticket_01", "Ticket", "One ticket", "$0.99"},
				new String[] {"ticket_02", "Tickets", "Six tickets", "$4.99"}));
		start();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("cocos2dcpp")) {
			System.out.println("game <- " + item.msg);
		}
	}
}
