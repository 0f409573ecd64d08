/*
 * Stand-in for the IGAWorks analytics SDK (a service that can't be had here).
 * It logs what it is handed under the tag "IGAWorks".
 */
package com.igaworks;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;

public class IgawCommon {

	public static void autoSessionTracking(Application application) {
		Log.i("IGAWorks", "autoSessionTracking(" + application.getPackageName() + ")");
	}

	public static void setUserId(Context context, String userId) {
		Log.i("IGAWorks", "setUserId(" + userId + ")");
	}

	public static void startSession(Activity activity) {
		Log.i("IGAWorks", "startSession(" + activity.getClass().getSimpleName() + ")");
	}

	public static void endSession() {
		Log.i("IGAWorks", "endSession()");
	}
}
