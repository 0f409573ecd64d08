/*
 * Switches WebView remote debugging on or off for the whole process, according to whether the
 * installed app carries the debuggable flag, and logs which it chose.
 */
package jp.co.welrovan.diamondgirl;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;
import android.webkit.WebView;

/**
 * デバッグ用の初期化
 */
public class DebugUtil {

	/**
	 * デバッグビルドの時だけ WebView のデバッグを有効にする
	 */
	public static void init(Context context) {
		boolean debuggable = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
		Log.i("DebugUtil", "debuggable=" + debuggable);
		WebView.setWebContentsDebuggingEnabled(debuggable);
	}
}
