/*
 * Keeps the Context handed in through setContext in a static field shared by all instances.
 */
package jp.co.welrovan.diamondgirl;

import android.app.Activity;
import android.content.Context;

/**
 * 許可画面用アクティビティ
 */
public class PermissionActivity extends Activity {

	private static Context context;

	public static void setContext(Context ctx) {
		context = ctx;
	}
}
