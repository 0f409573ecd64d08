/*
 * Stand-in for the IGAWorks LiveOps push SDK (a service that can't be had here).
 * It logs what it is handed under the tag "IGAWorks".
 */
package com.igaworks.liveops;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class IgawLiveOps {

	public static void initialize(Context context) {
		Log.i("IGAWorks", "LiveOps initialize()");
	}

	public static void setNotificationIconStyle(Context context, String smallIcon, String largeIcon, int color) {
		Log.i("IGAWorks", "LiveOps setNotificationIconStyle(" + smallIcon + ", " + largeIcon + ", " + Integer.toHexString(color) + ")");
	}

	public static void resume(Activity activity) {
		Log.i("IGAWorks", "LiveOps resume()");
	}
}
