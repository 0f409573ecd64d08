/*
 * Shows a recommendation page for a location id in a full-screen WebView laid over the activity's
 * content, and removes it once back presses run out of history. The WebView and is_show are
 * static, so one view is reused for later loads until goBack destroys it; the next loadurl then
 * builds a new one.
 */
package jp.co.welrovan.game;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import jp.co.welrovan.otome.games.diamondgirlforeign.R;

/**
 * おすすめ WebView。ゲームの上に全画面で表示し、表示中は戻るボタンで履歴を戻る
 */
public class RecmWebView {

	// 表示中かどうか
	public static boolean is_show = false;

	private static WebView webView;

	/**
	 * location_id のおすすめページ（recm_url）を表示する
	 */
	public static void loadurl(final Activity activity, final String location_id) {
		// The view is built and loaded on the UI thread, so is_show turns true only when this
		// posted work runs, not when loadurl returns.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (webView == null) {
					webView = new WebView(activity);
					webView.getSettings().setJavaScriptEnabled(true);
					webView.setWebViewClient(new WebViewClient());
					activity.addContentView(webView, new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				}
				webView.loadUrl(activity.getString(R.string.recm_url, location_id));
				is_show = true;
			}
		});
	}

	/**
	 * 履歴を一つ戻る。戻る履歴が無い時は閉じる
	 */
	public static void goBack() {
		if (webView == null) {
			return;
		}
		if (webView.canGoBack()) {
			webView.goBack();
			return;
		}
		((ViewGroup) webView.getParent()).removeView(webView);
		// The view is taken off its parent before destroy, and the field is cleared afterwards so
		// that goBack returns early and loadurl creates a new view.
		webView.destroy();
		webView = null;
		is_show = false;
	}
}
