package jp.co.welrovan.diamondgirl;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.LogLevel;
import com.applovin.sdk.AppLovinSdk;
import com.chartboost.sdk.Tracking.CBAnalytics;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.igaworks.IgawCommon;
import com.igaworks.adbrix.IgawAdbrix;
import com.igaworks.commerce.IgawCommerce;
import com.igaworks.commerce.IgawCommerceProductAttrModel;
import com.igaworks.commerce.IgawCommerceProductCategoryModel;
import com.igaworks.commerce.IgawCommerceProductModel;
import com.igaworks.liveops.IgawLiveOps;

import java.io.File;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import jp.co.welrovan.ad.AdGenerationHelper;
import jp.co.welrovan.ad.AdmobInterstitialHelper;
import jp.co.welrovan.ad.AdmobNativeHelper;
import jp.co.welrovan.ad.AdmobRewardVideoHelper;
import jp.co.welrovan.ad.BaseHelper;
import jp.co.welrovan.ad.ChartboostHelper;
import jp.co.welrovan.ad.MovieAdFinishListener;
import jp.co.welrovan.game.RecmWebView;
import jp.co.welrovan.localpush.LocalPushManager;
import jp.co.welrovan.otome.games.diamondgirlforeign.R;
import jp.co.moregames.InAppBilling.utils.IabException;
import jp.co.moregames.InAppBilling.utils.IabHelper;
import jp.co.moregames.InAppBilling.utils.IabResult;
import jp.co.moregames.InAppBilling.utils.Inventory;
import jp.co.moregames.InAppBilling.utils.Purchase;
import jp.co.moregames.InAppBilling.utils.SkuDetails;

import org.apache.commons.codec.binary.Base64;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class DiamondGirl extends Cocos2dxActivity {

	/**
	 * Tags for the ad-generation slots: initAdgRect uses each tag to choose its container view and
	 * init call, and the same tag goes to the helper so that later show and hide calls reach the
	 * same slot.
	 */
	private static final int AdgAdType_rect      = 1;
	private static final int AdgAdType_inter_one = 2;
	private static final int AdgAdType_inter_two = 3;
	private static final int AdgAdType_header    = 4;
	private static final int AdgAdType_footer    = 5;

	/**
	 * Request codes that onActivityResult tells apart: RC_REQUEST results go to the billing
	 * helper, and RC_REVIEW_MAIL results report back to the game after the review mail screen
	 * closes.
	 */
	private static final int RC_REQUEST = 1001;
	private static final int RC_REVIEW_MAIL = 10001;
	private static final String TAG = "DiamondGirl::";

	public static final String onLaunchFromMessage = "onLaunchFromMessage";

	//Webview生成標準パラメータ
	private static float WEB_VIEW_CONTENT_SIZE = 320.0f;

	//アクティビティインスタンス
	private static DiamondGirl activity;
	/**
	 * Display size in pixels, read once in onCreate; the web view layout code divides the width by
	 * WEB_VIEW_CONTENT_SIZE to turn game units into pixels.
	 */
	private static int windowWidht;
	private static int windowHeight;

	// ブラウザ
	private static LinearLayout mWebViewRoot = null;
	/**
	 * Web views currently shown, keyed by the tag the game passes in; ServiceExist and
	 * ServiceRemove look them up by that tag.
	 */
	private static HashMap<Integer, WebView> mWebViews;

	//アプリ内課金
	private static IabHelper mHelper;
	/**
	 * Read from a string resource in onCreate and handed to each new IabHelper in
	 * getSkuDetailsList.
	 */
	private static String base64EncodedPublicKey;

	//プログレス
	private static String deviceManufacturer_;
	private static ProgressBar indicator;
	private static RelativeLayout indicatorBg;
	private static ProgressDialog _progress;
	private static String _payload;

	private static Resources resource;
	private static FrameLayout mNowLodingFrame;
	private static boolean isInitializedSDK_;
	/**
	 * Written on the main thread by the runnable posted in showIndicator and polled by the calling
	 * thread; volatile makes the write visible to the polling loop.
	 */
	private static volatile boolean completeAsync_ = false;
	/**
	 * Created when the class is initialized, so it posts to the looper of the thread that loads
	 * the class; showIndicator and hideIndicator post their view changes through it.
	 */
	static final Handler handler = new Handler();
	
	// 複数の商品
	private static ArrayList<String> skuList;
	/**
	 * Product details cached by SKU in getAllSkuDetails and read by the purchase listener for the
	 * analytics event; entries stay in place across calls and only get overwritten by SKU.
	 */
	private static HashMap<String , SkuDetails> skuDetailsList = new HashMap<String, SkuDetails>();
	
	//SPLASH用-------------------------------------------------------------------------------------
	private static VideoView mVideoView = null;
	private static LinearLayout mVideoViewRoot = null;
	/**
	 * Playback position saved by pauseOpeningMovie and restored by resumeOpeningMovie;
	 * stopOpeningMovie resets it to 0 so the next movie starts from the beginning.
	 */
	private static int seekPoint = 0;
	/**
	 * Music stream volume saved before the opening movie lowers it; stopOpeningMovie writes it
	 * back.
	 */
	private static int old_volume = 0;
	//---------------------------------------------------------------------------------------------

	// AdMob Banner 用
	private static LinearLayout mAdmobHeaderViewRoot = null;
	private static LinearLayout mAdmobFooterViewRoot = null;
	private static AdView mAdmobHeaderView = null;
	private static AdView mAdmobFooterView = null;
	private static LinearLayout mAdmobRectViewRoot = null;
	/**
	 * Unit IDs kept in static fields so that createAdmobViews, run again from a new onCreate, can
	 * rebuild banners that were showing before.
	 */
	private static String mAdmobHeaderUnitId = null;
	private static String mAdmobFooterUnitId = null;

	private static AdmobInterstitialHelper mAdmobInterstitialHelper = null;

	// AdMob Native 用
	public static AdmobNativeHelper admobNativeHelper = null;
	/**
	 * Saved by initAdmobNativeAd so that createAdmobViews can set the native ad up again after the
	 * activity is recreated.
	 */
	public static String admobNativeRectUnitId = null;

    private List<String> adColonyZoneIdList = null;
    private List<String> maioZoneIdList = null;

    // AdGeneration Banner 用
	private static AdGenerationHelper adGenerationHelper;

	//-------------------------------------------------------------------------------------------
	//静的初期化
	//-------------------------------------------------------------------------------------------
	static {
		// The native game library has to load before any native method of this class is called, so
		// it is loaded when the class is first initialized.
		System.loadLibrary("cocos2dcpp");

		mWebViews = new HashMap<Integer, WebView>();
	}

	//-------------------------------------------------------------------------------------------
	//Java呼び出し用
	//-------------------------------------------------------------------------------------------

	/**
	 * Browserを表示する（左寄せ）
	 * @param l_load_file 　assets内のHTMLファイル名（拡張子なし）
	 * @param l_x		　表示X位置
	 * @param l_y   	  　表示Y位置
	 * @param l_w	　幅
	 * @param l_h 　高さ
	 * @param l_tag_id  　管理テーブルのキー
	 */
	public static void ServiceRequestLocalLeft(String l_load_file,float l_x,float l_y,float l_w,float l_h,int l_tag_id)
	{
		// Adds a transparent, JavaScript-enabled web view that shows a bundled HTML asset, sizes
		// it from game units and puts it in the map under l_tag_id. Positions are left-aligned in
		// a vertical LinearLayout, so each new view is placed after the last one.
		Log.d(TAG,"ServiceRequestLocalLeft:"+l_tag_id);

		// The float arguments are truncated to int before scaling, so fractional game units are
		// lost: 10.7 becomes 10.
		final int last_l_x = (int)l_x;
		final int last_l_y = (int)l_y;
		final int last_l_w = (int)l_w;
		final int last_l_h = (int)l_h;

		//スレッド呼び出し
		activity.runOnUiThread(new Runnable(){

			@Override
			public void run() {

				// 2)Upddate WebView Controller
				WebView mWebView = new WebView(activity);
				// A transparent background lets the game drawn below show through wherever the
				// HTML leaves areas empty.
				mWebView.setBackgroundColor(Color.TRANSPARENT);
				mWebView.getSettings().setJavaScriptEnabled(true);
				mWebView.setHorizontalScrollBarEnabled(false);
				mWebView.setVerticalScrollBarEnabled(false);
				mWebView.setWebViewClient(new WebViewClient() {

					@Override
					public void onReceivedSslError(WebView view, SslErrorHandler handler,SslError error)
					{
						// Passes to the default WebViewClient handling, which cancels the load
						// when the certificate has an error.
						super.onReceivedSslError(view, handler, error);
					}

					//遷移を迎撃する・外部ブラウザで開く
					@Override
					public boolean shouldOverrideUrlLoading(WebView view, String url) {

						Log.d(TAG,"shouldOverrideUrlLoading:" + url);
						if(url.length() >= 9 && url.substring(0, 9).equals("native://")){
							String replace_url = url.replaceFirst("native", "http");
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(replace_url));
							activity.startActivity(intent);
							return true;
						}
						if(url.length() >= 10 && url.substring(0, 10).equals("natives://")){
							String replace_url = url.replaceFirst("natives", "https");
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(replace_url));
							activity.startActivity(intent);
							return true;
						}

						// Any other URL returns false, so the web view loads it in place.
						return false;
					}
				});

				//3)基準サイズを取得
				float scale = DiamondGirl.windowWidht / DiamondGirl.WEB_VIEW_CONTENT_SIZE;

				// Example: a 1080-pixel-wide screen gives scale 1080 / 320 = 3.375, so l_w = 100
				// becomes 337 pixels and l_x = 20 becomes a 67-pixel left margin.
				int v_width  = (int)(last_l_w*scale);
				int v_height = (int)(last_l_h*scale);
				// The top margin uses l_y as given, without the scale, while width, height and
				// left are scaled.
				int v_top    = (int)(last_l_y);
				int v_left   = (int)(last_l_x*scale);

				Log.d(TAG,"windowWidht:"  +DiamondGirl.windowWidht);
				Log.d(TAG,"windowHeight:" +DiamondGirl.windowHeight);
				Log.d(TAG,"l_width:"      +last_l_w);
				Log.d(TAG,"l_height:"     +last_l_h);
				Log.d(TAG,"v_width:"      +v_width);
				Log.d(TAG,"v_height:"     +v_height);
				Log.d(TAG,"v_top:"        +v_top);
				Log.d(TAG,"v_left:"       +v_left);

				//4)HTMLのURLを生成
				String url = String.format("file:///android_asset/%s.html",l_load_file);
				Log.d(TAG,"load url:"+url);

				//5)HTML読み込み
				mWebView.loadUrl(url);
				// The view is put in the map before it is added to the layout; ServiceExist
				// reports it as soon as this runnable has run.
				mWebViews.put(l_tag_id,mWebView);


				// 4)保存（すでにブラウザがある場合は、下からずらす）
				View tmpBrowser = mWebViewRoot.getChildAt(mWebViewRoot.getChildCount()-1);
				// getChildAt returns null when the root is empty, so only an existing last view
				// gets a margin change. With a negative bottom margin equal to its own height, the
				// new view in the vertical layout starts where the old view starts, on top of it
				// and not below it.
				if(tmpBrowser!=null){

				  LinearLayout.LayoutParams browser_layout = (LinearLayout.LayoutParams)tmpBrowser.getLayoutParams();
				  // Example: a previous view 300 pixels tall gets bottomMargin -300, which takes
				  // its full height back. getHeight is 0 if that view has not been laid out yet,
				  // and then nothing overlaps.
				  browser_layout.bottomMargin = (tmpBrowser.getHeight())*-1;
				  tmpBrowser.setLayoutParams(browser_layout);
				}

				// 5)LINERレイアウトの設定
				LinearLayout.LayoutParams ll_params = new LinearLayout.LayoutParams(v_width, v_height);
				// Left and top margins place the view inside the root; the right and bottom
				// margins stay 0.
				ll_params.setMargins(v_left, v_top, 0, 0);
				mWebView.setLayoutParams(ll_params);

				// 6)WebViewを追加
				mWebViewRoot.addView(mWebView);

			}
		});
	}

	/**
	 * Browserを表示する（中央基準）
	 * @param l_load_file 　assets内のHTMLファイル名（拡張子なし）
	 * @param l_x		　表示X位置
	 * @param l_y   	  　表示Y位置
	 * @param l_w	　幅
	 * @param l_h 　高さ
	 * @param l_tag_id  　管理テーブルのキー
	 */
	public static void ServiceRequestLocalCenter(String l_load_file,float l_x,float l_y,float l_w,float l_h,int l_tag_id)
	{
		// Same as ServiceRequestLocalLeft, except that every navigation opens externally and the
		// position is measured from the vertical center of the screen with a fixed horizontal
		// inset.
		Log.d(TAG,"ServiceRequestLocalCenter:"+l_tag_id);

		final int last_l_x = (int)l_x;
		final int last_l_y = (int)l_y;
		final int last_l_w = (int)l_w;
		final int last_l_h = (int)l_h;

		//スレッド呼び出し
		activity.runOnUiThread(new Runnable(){

			@Override
			public void run() {

				// 2)Upddate WebView Controller
				WebView mWebView = new WebView(activity);
				mWebView.setBackgroundColor(Color.TRANSPARENT);
				mWebView.getSettings().setJavaScriptEnabled(true);
				mWebView.setHorizontalScrollBarEnabled(false);
				mWebView.setVerticalScrollBarEnabled(false);
				mWebView.setWebViewClient(new WebViewClient() {

					//遷移を迎撃する・外部ブラウザで開く
					@Override
					public boolean shouldOverrideUrlLoading(WebView view, String url) {

						Log.d(TAG,"shouldOverrideUrlLoading:" + url);
						// Unlike the left-aligned variant, this handler returns true for every
						// URL, so no link ever loads inside this web view; each one goes to the
						// external browser.
						String replace_url = url;

						//遷移先URLがnativeで始まる場合はhttpに置き換える
						if (url.length() >= 6 && url.substring(0, 6).equals("native")) {

							replace_url = url.replaceFirst("native", "http");
						}

						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(replace_url));
						activity.startActivity(intent);
						return true;
					}
				});

				//3)基準サイズを取得
				float scale = DiamondGirl.windowWidht / DiamondGirl.WEB_VIEW_CONTENT_SIZE;

				int v_width  = (int)(last_l_w*scale);
				int v_height = (int)(last_l_h*scale);
				// l_y is an offset from the screen's vertical center in game units. Example:
				// height 1920, width 1080 (scale 3.375), l_y = -50 gives 960 - 168.75 = 791.25,
				// stored as 791.
				int v_top    = (int)(DiamondGirl.windowHeight / 2.0f + (last_l_y * scale));
				// A fixed inset of 10 game units is added, for example 20 * 3.375 + 33.75 =
				// 101.25, stored as 101.
				int v_left   = (int)((last_l_x * scale) +(10.0f * scale));

				Log.d(TAG,"windowWidht:"  +DiamondGirl.windowWidht);
				Log.d(TAG,"windowHeight:" +DiamondGirl.windowHeight);
				Log.d(TAG,"l_width:"      +last_l_w);
				Log.d(TAG,"l_height:"     +last_l_h);
				Log.d(TAG,"v_width:"      +v_width);
				Log.d(TAG,"v_height:"     +v_height);
				Log.d(TAG,"v_top:"        +v_top);
				Log.d(TAG,"v_left:"       +v_left);

				//4)HTMLのURLを生成
				String url = String.format("file:///android_asset/%s.html",l_load_file);
				Log.d(TAG,"load url:"+url);

				//5)HTML読み込み
				mWebView.loadUrl(url);
				mWebViews.put(l_tag_id,mWebView);


				// 4)保存（すでにブラウザがある場合は、下からずらす）
				View tmpBrowser = mWebViewRoot.getChildAt(mWebViewRoot.getChildCount()-1);
				if(tmpBrowser!=null){

				  LinearLayout.LayoutParams browser_layout = (LinearLayout.LayoutParams)tmpBrowser.getLayoutParams();
				  browser_layout.bottomMargin = (tmpBrowser.getHeight())*-1;
				  tmpBrowser.setLayoutParams(browser_layout);
				}

				// 5)LINERレイアウトの設定
				LinearLayout.LayoutParams ll_params = new LinearLayout.LayoutParams(v_width, v_height);
				ll_params.setMargins(v_left, v_top, 0, 0);
				mWebView.setLayoutParams(ll_params);

				// 6)WebViewを追加
				mWebViewRoot.addView(mWebView);
			}
		});
	}

	public native void keyBackEvent();

	/**
	 * ブラウザ存在チェック
	 * @return  存在チェック結果
	 */
	public static int ServiceExist(int tagId)
	{
		// Returns 1 or 0 and not a boolean, for the native caller; it checks only the map, not
		// whether the view is still attached.
		Log.d(TAG,"ServiceExist:"+tagId);

		boolean rc = DiamondGirl.mWebViews.containsKey(tagId);

		if(rc){
		  return 1;
		}
		else{
		  return 0;
		}
	}

	/**
	 * ブラウザポップアップ削除
	 */
	public static void ServiceRemove(int l_tag)
	{
		// Removes the tagged web view from the layout and from the map on the UI thread. An
		// unknown tag does nothing.
		Log.d(TAG,"ServiceRemove:"+l_tag);

		//スレッド呼び出し
		activity.runOnUiThread(new Runnable(){
			@Override
			public void run() {

				// ブラウザ呼び出し
				final WebView tmpBrowser = mWebViews.get(l_tag);
				// If the tag is missing, nothing changes, including the margins of the remaining
				// views.
				if(tmpBrowser!=null){

				  // ビューとデータから削除
				  mWebViewRoot.removeView(tmpBrowser);
				  mWebViews.remove(l_tag);

				  // 残ったブラウザの余白を戻す
				  View tmpBrowserNext = mWebViewRoot.getChildAt(mWebViewRoot.getChildCount()-1);
				  // The new last view gets its bottom margin set back to 0, which undoes the
				  // overlap applied when the removed view was added on top of it.
				  if(tmpBrowserNext!=null){

					LinearLayout.LayoutParams browser_layout = (LinearLayout.LayoutParams)tmpBrowserNext.getLayoutParams();
					browser_layout.bottomMargin = 0;
					tmpBrowserNext.setLayoutParams(browser_layout);
				  }
				}
			}
		});
	}		
	//-------------------------------------------------------------------------------------------
	//Cocos側への通知
	//-------------------------------------------------------------------------------------------
	public native void openingMovieEnd();
	public native void cocosEnd();

	public native void addTicket(int price);

	public native void showAfterBanner(boolean res);


	
	//-------------------------------------------------------------------------------------------
	//Javaのメソッド呼び出し
	//-------------------------------------------------------------------------------------------
	public static void showAidExit( )
	{
		// Shows a Yes/No dialog on the UI thread; only Yes calls cocosEnd on the native side, and
		// No just closes the dialog.
		Log.i(TAG, "showAidExit()");
		activity.runOnUiThread(new Runnable(){

			@Override
			public void run() {

				// 終了確認ダイアログ表示
				new AlertDialog.Builder(activity)
					.setTitle("End of application")
					.setMessage("Are you sure you want to exit the application?")

					.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton)
						{
							//Cocosに通知
							activity.cocosEnd();
						}
					})

					.setNegativeButton("No", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton)
						{
						}
					})
					.show();

			}
		});

	}

	/**
	 * タブレットかどうかを取得する
	 * @return (boolean)タブレットだったらtrue
	 */
	public static boolean isTablet() {

		// Below API 13, counts a device as a tablet when its screen-size bucket is LARGE or above.
		// From API 13 on, it needs a smallest width of at least 600 dp, so a 411 dp phone returns
		// false and a 600 dp tablet returns true.
		Context context = activity.getApplicationContext();
		Configuration config = context.getResources().getConfiguration();

		boolean isTablet = false;

		if(Build.VERSION.SDK_INT < 13){
			isTablet = ((config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE);

		}
		else{
			isTablet = config.smallestScreenWidthDp >= 600;
		} 
		Log.i(TAG, "  isTablet = " + isTablet);
		return isTablet;
	}

	
	// 指定のURLを開く
	public static void goURL(String lc_UrlName, int formType)
	{
		// Opens the URL with an ACTION_VIEW intent started from the UI thread, so a handler
		// elsewhere on the device, usually a browser, takes it.
		Log.d(TAG,"DiamondGirl::goURL");
		activity.runOnUiThread(new Runnable(){
			@Override
			public void run() {

				Intent lc_intent;
				lc_intent = new Intent(Intent.ACTION_VIEW,Uri.parse(lc_UrlName));
				activity.startActivity(lc_intent);
			}
		});
	}
	
	public static void saveStill(byte[] Filedata,String SaveFilePath)
	{
		//UIスレッド上にて実行
		activity.runOnUiThread (new Runnable() {
			@Override
			public void run() {

				// 1)画像ディレクトリを取得
				File picture_dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
				// Writes the bytes to the exact path given. The Pictures directory is created if
				// missing, but only with a single-level mkdir, and SaveFilePath does not have to
				// lie inside it.
				File files = new File(SaveFilePath);

				// 3)書き込み開始
				if ( picture_dir.exists()==false ) picture_dir.mkdir();
				// try-with-resources closes the stream even when the write fails; any exception is
				// only logged and the caller gets no result.
				try (FileOutputStream fo = new FileOutputStream(files)) {
					fo.write(Filedata);

				} catch (Exception e) {
					Log.e("Debug", e.getMessage());
				}
			}
		});
	}

	/**
	 * 外部ブラウザを起動する
	 * @param url 開くURL
	 */
	public static void launchUrl(String url)
	{
		// Unlike goURL, this starts the intent directly on the calling thread without posting to
		// the UI thread.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		activity.startActivity(intent);
	}

	/**
	 * オープニムービー
	 * @param is_enable_skip   スキップを有効にするかどうか
	 * @param bgm              再生中の音量の倍率
	 * @param lang             言語 3=フランス語 4=ドイツ語 それ以外=英語
	 */
	public static void playOpeningMovie(int is_enable_skip,float bgm,int lang)
	{
		// Any nonzero is_enable_skip turns on tap-to-skip. The movie view is inflated into
		// mVideoViewRoot, which lies above the game view but below the later content layers.
		final boolean isEnableSkip = (is_enable_skip==0 ? false : true);

		activity.runOnUiThread(new Runnable(){
			@Override
			public void run() {

				// Each call inflates and adds a new frame; stopOpeningMovie later removes every
				// child of mVideoViewRoot at once.
				FrameLayout movieFrame = (FrameLayout) activity.getLayoutInflater().inflate(R.layout.movie_layout, null);
				movieFrame.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
				mVideoViewRoot.addView(movieFrame);

				mVideoView =(VideoView) movieFrame.findViewById(R.id.movie_videoView);

				// English is the default; lang 3 picks the French file and lang 4 the German one,
				// and any other value keeps English.
				int resId = R.raw.opening_movie_en;
				switch (lang) {
				case 3:
					resId = R.raw.opening_movie_fr;
					break;
				case 4:
					resId = R.raw.opening_movie_de;
					break;
				default:
					break;
				}
				// Builds an android.resource URI from the package name and the numeric raw
				// resource ID, which VideoView can open as a path.
				String filepath = "android.resource://" + activity.getPackageName() + "/" + resId;
				Log.i(TAG, "filepath = " + filepath + " isEnableSkip: " + isEnableSkip);

				movieFrame.setBackgroundColor(Color.TRANSPARENT);

				AudioManager am = (AudioManager)activity.getSystemService(activity.AUDIO_SERVICE);
				old_volume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
				// Scales the current music volume by bgm and truncates: a volume of 10 with bgm
				// 0.5 plays at 5, and bgm 0 mutes it. The old value is kept for stopOpeningMovie.
				am.setStreamVolume(AudioManager.STREAM_MUSIC, (int)(old_volume * bgm), 0);

				// Media-overlay z-order puts the video surface above the GL game surface so that
				// the movie can be seen.
				mVideoView.setZOrderMediaOverlay(true);

				mVideoView.setVideoPath(filepath);
				// Playback waits for onPrepared because VideoView loads the file asynchronously.
				mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

					@Override
					public void onPrepared(MediaPlayer mp) {
						mVideoView.start();

					}
				});

				// On natural completion, the movie is torn down first and then the game is told it
				// ended, the same order the skip tap uses.
				mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
	
		            @Override
		            public void onCompletion(MediaPlayer mp) {
		                stopOpeningMovie();
		                activity.openingMovieEnd();
		            }
		        });
				
				// Without skip, the frame gets no click listener, so touches during the movie do
				// not end it.
				if (isEnableSkip) {
					LinearLayout movieFrame2=(LinearLayout)movieFrame.findViewById(R.id.movie_frame);
					movieFrame2.setClickable(true);
					movieFrame2.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Log.i(TAG, "  onClick");
							stopOpeningMovie();
							activity.openingMovieEnd();

						}
					});
				}
			}
		});
	}
 
	/**
	 * Restores the saved music volume, stops and drops the video view, resets the saved position
	 * and clears the movie root, all on the UI thread. It may be called when no movie is playing.
	 */
	static public void stopOpeningMovie() {


		activity.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				AudioManager am = (AudioManager)activity.getSystemService(activity.AUDIO_SERVICE);
				// The volume is restored before the null check, so it runs even when the video
				// view is already gone.
				am.setStreamVolume(AudioManager.STREAM_MUSIC, old_volume, 0);

				if (mVideoView!=null) {
					mVideoView.setZOrderMediaOverlay(false);
					mVideoView.stopPlayback();
					mVideoView = null;
				}
				seekPoint = 0;
				// Removing every child of mVideoViewRoot also removes the skip listener's frame.
				mVideoViewRoot.removeAllViews();
			}
		});

	}

	/**
	 * Called from onPause: saves the current position so that resumeOpeningMovie can seek back to
	 * it. Nothing happens when no movie is active.
	 */
	public static void pauseOpeningMovie() {
		activity.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				if (mVideoView!=null) {
					seekPoint = mVideoView.getCurrentPosition();
				}
			}
		});
	}


	/**
	 * Called from onResume: seeks to the saved position. Playback itself restarts through the
	 * VideoView's own handling; this method only restores where it was.
	 */
	public static void resumeOpeningMovie() {
		activity.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				if (mVideoView!=null) {
					mVideoView.seekTo(seekPoint);
				}
			}
		});
	}

	public static void showNowLoading()
	{
		activity.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				mNowLodingFrame.setVisibility(View.VISIBLE);
			}
		});
	}

	public static void hideNowLoading()
	{
		activity.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				mNowLodingFrame.setVisibility(View.INVISIBLE);
			}
		});
	}

	/**
	 * Sets up one ad-generation slot on the UI thread: the tag picks the container from the
	 * inflated ad layouts, and rectangles and interstitials share initRectangle while header and
	 * footer have their own calls. Unknown tags, or a null helper, do nothing.
	 */
	static void initAdgRect(String location_id, final int tag) {

		Log.i("Adgeneration", "initAdgRect() location_id = " + location_id);
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (adGenerationHelper != null) {
					switch (tag) {
						case AdgAdType_rect:{
							RelativeLayout adgRectRoot = (RelativeLayout)activity.findViewById(R.id.adg_rect);
							adGenerationHelper.initRectangle(location_id,adgRectRoot,AdgAdType_rect);
						}
							break;
						case AdgAdType_inter_one:{
							RelativeLayout adgInterstitialOne = (RelativeLayout)activity.findViewById(R.id.adg_inter_one);
							adGenerationHelper.initRectangle(location_id,adgInterstitialOne,AdgAdType_inter_one);
						}
							break;
						case AdgAdType_inter_two:{
							RelativeLayout adgInterstitialTwo = (RelativeLayout)activity.findViewById(R.id.adg_inter_two);
							adGenerationHelper.initRectangle(location_id,adgInterstitialTwo,AdgAdType_inter_two);
						}
							break;
						case AdgAdType_header:{
							RelativeLayout adgHeader = (RelativeLayout)activity.findViewById(R.id.adg_header);
							adGenerationHelper.initBannerHeader(location_id,adgHeader,AdgAdType_header);
						}
							break;
						case AdgAdType_footer:{
							RelativeLayout adgFooter = (RelativeLayout)activity.findViewById(R.id.adg_footer);
							adGenerationHelper.initBannerFooter(location_id,adgFooter,AdgAdType_footer);
						}
							break;
						default:
							break;
					}
				}
			}
		});
	}

	/**
	 * Shows or hides the slot with the given tag through the helper on the UI thread; nothing
	 * happens when the helper is null.
	 */
	static void showAdgRect(boolean is_show, String location_id, final int tag) {

		activity.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				if (adGenerationHelper != null) {
					adGenerationHelper.showRectangle(is_show,location_id, tag);
				}
			}
		});
	}

	public static void RequestLocalPush(int my_seconds, String message, String label){
		
		Date now = new Date();
		// Fire time is now plus the delay in milliseconds; multiplying by 1000L keeps the product
		// in long, so large delays such as 30 days (2,592,000 s) do not overflow int.
		long millsec = now.getTime() + my_seconds * 1000L;
		
		Log.i("LocalPush" , "RequestLocalPush: label="+label+" Date="+new Date(millsec));
    	// プッシュ通知を設定する
		LocalPushManager.getInstance(activity).setLocalPush(label,message , millsec);
		
	}
	
	public static void CancelLocalPush(String label){
		// Removes the scheduled notification stored under this label; the label has to match the
		// one given to RequestLocalPush.
		Log.i("LocalPush" , "CancelLocalPush: label="+label);
    	// プッシュ通知を設定を解除する
    	LocalPushManager.getInstance(DiamondGirl.activity).resetLocalPush(label);
	}

	// バージョンコードを取得する
	public static int getVersionCode() {
		// Returns 0 if the package lookup fails.
		PackageManager packageManager = activity.getPackageManager(); 
        int versionCode = 0;
        try { 
            PackageInfo packInfo = packageManager.getPackageInfo(activity.getPackageName(), 0); 
            versionCode = packInfo.versionCode; 
        } catch (NameNotFoundException e) { 
            e.printStackTrace(); 
        }
        return  versionCode;
	}


	public static void onCocosLaunched(){

		activity.runOnUiThread(new Runnable(){
			@Override
			public void run() {


			}
		});
	}

    /**
     * Adgenerationヘッダーバナーを表示する
     */
    public static void showAdgenerationHeader() {
    	  
    	// Reads the header location ID from resources on the UI thread and asks showAdgRect to
    	// show it; showAdgRect posts to the UI thread again, so the change lands one message
    	// later.
    	Log.i(TAG, "showAdgenerationHeader()");
    	activity.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				int tag = AdgAdType_header;//ユニークID
				String location_id = activity.getString(R.string.adg_banner_header_adid);//location_id

				showAdgRect(true, location_id,tag);
			}
		});
    }
    
    /**
     * Adgenerationヘッダーバナーを非表示にする
     */
    public static void hideAdgenerationHeader() {

		Log.i(TAG, "hideAdgenerationHeader()");
		activity.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				int tag = AdgAdType_header;
				String location_id = activity.getString(R.string.adg_banner_header_adid);//location_id


				showAdgRect(false, location_id,tag);
			}
		});
	}
    
    /**
     * Adgenerationフッターバナーを表示する
     */
    public static void showAdgenerationFooter() {
    	Log.i(TAG, "showAdgenerationFooter()");
    	activity.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				int tag = AdgAdType_footer;
				String location_id = activity.getString(R.string.adg_banner_footer_adid);//location_id

				showAdgRect(true, location_id,tag);
			}
		});
    }
    
    /**
     * Adgenerationフッターバナーを非表示にする
     */
    public static void hideAdgenerationFooter() {
    	Log.i(TAG, "hideAdgenerationFooter()");
    	activity.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				int tag = AdgAdType_footer;
				String location_id = activity.getString(R.string.adg_banner_footer_adid);//location_id

				showAdgRect(false, location_id,tag);
			}
		});
	}
    
    /**
     * The interstitial uses the inter_two slot and its location ID; initAdgenerationInterstatial
     * has to run before showAdgenerationInterstatial has anything to show.
     */
    public static void initAdgenerationInterstatial() {
    	Log.i(TAG, "initAdgenerationInterstatial()");
    	activity.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				int tag = AdgAdType_inter_two;//ユニークID
				String location_id = activity.getString(R.string.adg_inter_two_adid);//location_id

				initAdgRect(location_id,tag);
			}

	
		});
	}
    
    /**
     * Adgenerationインタースティシャルを表示する
     */
    public static void showAdgenerationInterstatial() {

    	activity.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				int tag = AdgAdType_inter_two;//ユニークID
				String location_id = activity.getString(R.string.adg_inter_two_adid);//location_id

				showAdgRect(true, location_id,tag);
			}
		});
	}

	
    //-------------------------------------------------------------------------------------------
    //AdMob
    //-------------------------------------------------------------------------------------------
    private static void createAdmobViews() {

    	// Adds a full-screen overlay holding three transparent layouts: header banners gravitate
    	// to the top center, and footer banners and native rectangles to the bottom center.
    	// Because it is added after the game and movie layers, ads draw over them.
    	FrameLayout adMobLayout = new FrameLayout(activity);
    	adMobLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    	activity.addContentView(adMobLayout,new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

    	mAdmobHeaderViewRoot = new LinearLayout(activity);
    	mAdmobHeaderViewRoot.setBackgroundColor(Color.TRANSPARENT);
    	mAdmobHeaderViewRoot.setOrientation(LinearLayout.VERTICAL);
    	mAdmobHeaderViewRoot.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
    	mAdmobHeaderViewRoot.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    	adMobLayout.addView(mAdmobHeaderViewRoot);

    	mAdmobFooterViewRoot = new LinearLayout(activity);
    	mAdmobFooterViewRoot.setBackgroundColor(Color.TRANSPARENT);
    	mAdmobFooterViewRoot.setOrientation(LinearLayout.VERTICAL);
    	mAdmobFooterViewRoot.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		mAdmobFooterViewRoot.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		adMobLayout.addView(mAdmobFooterViewRoot);

		mAdmobRectViewRoot = new LinearLayout(activity);
		mAdmobRectViewRoot.setBackgroundColor(Color.TRANSPARENT);
		mAdmobRectViewRoot.setOrientation(LinearLayout.VERTICAL);
		mAdmobRectViewRoot.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		mAdmobRectViewRoot.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		adMobLayout.addView(mAdmobRectViewRoot);

		// ヘッダーとフッターバナーを表示する
		if (mAdmobHeaderUnitId != null) {
			// Older view references belong to the previous activity's layout, so they are cleared
			// to make showAdmobHeader build a new banner in the new root instead of changing
			// visibility on a detached one.
			mAdmobHeaderView = null;
			showAdmobHeader(mAdmobHeaderUnitId);
		}
		if (mAdmobFooterUnitId != null) {
			mAdmobFooterView = null;
			showAdmobFooter(mAdmobFooterUnitId);
		}


		// 動画広告のリワードを初期化する
		if(admobRewardVideoUnitId != null)
		{
			// Uses the unit ID and retry timer saved by an earlier initMovieAd, which brings back
			// the rewarded video helper after recreation.
			DiamondGirl.initMovieAd(BaseHelper.AD_MOVIE_INIT_DIRECT, BaseHelper.AD_MOVIE_TYPE_Admob, admobRewardVideoUnitId, admobRewardedVideoRetryTimerExpires);
		}


		//Admob-Nativeの初期化
		if (admobNativeRectUnitId != null) {
			// Sets up the native ad again using the unit ID saved from an earlier
			// initAdmobNativeAd call.
			initAdmobNativeAd(admobNativeRectUnitId);
		}

	}


    //-------------------------------------------------------------------------------------------
    // Admobクラスのメソッド
    //-------------------------------------------------------------------------------------------

    /**
     * Admobヘッダーバナーを表示する
     */
    public static void showAdmobHeader(String unitID) {

    	// Records the unit ID, then either shows the banner that already exists or builds,
    	// attaches and loads a new one. Once a banner exists, a different unitID only gets
    	// recorded; the visible banner keeps its first unit.
    	Log.i(TAG, "showAdmobHeader()");

		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mAdmobHeaderUnitId = unitID;
				if(mAdmobHeaderView!=null){
					mAdmobHeaderView.setVisibility(View.VISIBLE);

				}else {
					mAdmobHeaderView = new AdView(activity);
					mAdmobHeaderView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
					mAdmobHeaderView.setAdSize(AdSize.BANNER);
					mAdmobHeaderView.setAdUnitId(unitID);
					mAdmobHeaderView.setVisibility(View.VISIBLE);
					mAdmobHeaderViewRoot.addView(mAdmobHeaderView);
					AdRequest adRequest = (new AdRequest.Builder()).build();
					mAdmobHeaderView.loadAd(adRequest);
				}
			}
		});
	}

    /**
     * Admobヘッダーバナーを非表示にする
     */
    public static void hideAdmobHeader() {

		// Hiding keeps the banner view and its loaded ad, so a later showAdmobHeader makes it
		// visible again without a new request.
		Log.i(TAG, "hideAdmobHeader()");
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(mAdmobHeaderView!=null){
					mAdmobHeaderView.setVisibility(View.INVISIBLE);
				}
			}
		});
	}

    /**
     * Admobフッターバナーを表示する
     */
    public static void showAdmobFooter(String unitID) {

		Log.i(TAG, "showAdmobFooter()");
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mAdmobFooterUnitId = unitID;
				if(mAdmobFooterView!=null){
					mAdmobFooterView.setVisibility(View.VISIBLE);
				}else {
					mAdmobFooterView = new AdView(activity);
					mAdmobFooterView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
					mAdmobFooterView.setAdSize(AdSize.BANNER);
					mAdmobFooterView.setAdUnitId(unitID);
					mAdmobFooterView.setVisibility(View.VISIBLE);
					mAdmobFooterViewRoot.addView(mAdmobFooterView);

					AdRequest adRequest = (new AdRequest.Builder()).build();
					mAdmobFooterView.loadAd(adRequest);
				}
			}
		});
	}

    /**
     * Admobフッターバナーを非表示にする
     */
    public static void hideAdmobFooter() {

		Log.i(TAG, "hideAdmobFooter()");
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(mAdmobFooterView!=null){
					mAdmobFooterView.setVisibility(View.INVISIBLE);
				}
			}
		});
	}


    //-------------------------------------------------------------------------------------------
    // AdmobInterstitial
    //-------------------------------------------------------------------------------------------
    public static void initAdmobInterstatial(String unitID) {
		Log.i(TAG, "initAdmobInterstatial()");
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The AppLovin SDK is initialized on the UI thread right before the interstitial
				// helper is created, and each call replaces the helper with a new one.
				AppLovinSdk.initializeSdk(activity);
				mAdmobInterstitialHelper = new AdmobInterstitialHelper(activity);
				mAdmobInterstitialHelper.initAdmobInterstatial(unitID);
			}
		});
	}

	public static boolean isReadyAdmobInterstatial()
	{
		// Returns false until initAdmobInterstatial's posted runnable has created the helper.
		if(mAdmobInterstitialHelper == null) {
			return false;
		}
		return mAdmobInterstitialHelper.isReadyAdmobInterstatial();
	}
	public static void forceReloadAdmobInterstatial()
	{
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(mAdmobInterstitialHelper == null) {
					return;
				}
				mAdmobInterstitialHelper.forceReloadAdmobInterstatial();
			}
		});
	}
    public static void showAdmobInterstatial() {

		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(mAdmobInterstitialHelper!=null){
					mAdmobInterstitialHelper.showAdmobInterstatial();
				}
			}
		});
	}


	//-----------------------------------------------------------------------------------------------------------
	// AdmobNative
	//-----------------------------------------------------------------------------------------------------------
	public static void initAdmobNativeAd(final String unit_id){
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				admobNativeRectUnitId = unit_id;
				admobNativeHelper = new AdmobNativeHelper(activity);
				admobNativeHelper.init(unit_id,mAdmobRectViewRoot);
			}
		});


	}


	public static void showAdmobNativeAd(){
		// The null check runs on the calling thread, so a show issued before initAdmobNativeAd's
		// posted runnable has created the helper just returns.
		if(admobNativeHelper == null){
			return;
		}

		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				admobNativeHelper.show();
			}
		});
	}


	public static void hideAdmobNativeAd(){
		if(admobNativeHelper == null){
			return;
		}

		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				admobNativeHelper.hide();
			}
		});
	}

    
    //-------------------------------------------------------------------------------------------
    // 課金系パラメータ
    //-------------------------------------------------------------------------------------------   
    static IabHelper.QueryInventoryFinishedListener mGotInventoryListener
    = new IabHelper.QueryInventoryFinishedListener() {
    	@Override
		public void onQueryInventoryFinished(IabResult result,
		                                     Inventory inventory) {
		    
		    // Runs after setup, once the inventory query ends. It tells the game the outcome of
		    // each owned product in skuList, queues all of them for consumption and then fetches
		    // product details. On failure it only dismisses the progress dialog.
		    Log.d(TAG, "DiamondGirl::Query inventory finished.");
		    
		    // Is it a failure?
		    if (result.isFailure()) {
		    	Log.d(TAG, "DiamondGirl::Query inventory finished. failure");
		    	dismissProgress();
		    	return;
		    }
		    // 購入済みの商品を確認して消費する
		    else {
		    	List<Purchase> purchases = new ArrayList<Purchase>();
		    	Log.d(TAG, "DiamondGirl::Query inventory was successful.");
		    	Purchase purchase;
		    	// Every owned SKU is added for consumption whether its payload checks out or not;
		    	// only the result reported to the game differs.
		    	for (String sku : skuList)  {
		    		Log.d(TAG, "DiamondGirl::before request comsume:"+sku);
		    		purchase = inventory.getPurchase(sku);
		    		Log.d(TAG, "DiamondGirl::before request comsume:"+purchase);
		    		if (purchase != null) {
		    			Log.d(TAG, "DiamondGirl::We have purchase. Consuming it." + sku);
		    			purchases.add(purchase);
		    			// A valid payload reports success (1) to the game before consumption
		    			// finishes, then sends an analytics event built from this inventory's
		    			// details.
		    			if ( purchase != null && verifyDeveloperPayload(purchase)) {
		    				Log.d(TAG, "DiamondGirl::server_update::valid payload");
				    			onFinishedPurchase(1, sku);
			    				Log.d(TAG, " ####### Its in the inventory consuming the item !!!!");
			    				try {
								  Log.d(TAG, "########## Send it to Chartboost PIT ###########");
								  SkuDetails details = inventory.getSkuDetails(sku);
								    
				    			String json = "";
				    			String signature = "";
				    			if (details != null && purchase != null) {
									
				    				json = purchase.getOriginalJson();
					    			// An empty signature is sent as "test"; the JSON and signature
					    			// stay empty strings when the details are null.
					    			signature = TextUtils.isEmpty(purchase.getSignature()) ? "test" : purchase.getSignature();
					    			signature = TextUtils.isEmpty(signature) ? "test" : signature;
				    			}
								
								if (details != null) {
									// Analytics errors are caught and logged, so a failed event
									// does not stop the loop.
									CBAnalytics.trackInAppGooglePlayPurchaseEvent(details.getTitle()
													  , details.getDescription()
													  , details.getPrice()
													  , "JPY"
													  , purchase.getSku()
													  , json
													  , signature);
								}
								} catch (Exception e) {
									Log.d(TAG, e.getMessage());
								}

		    			} else {
				    			Log.d(TAG,"DiamondGirl::server_update::invalid payload");
				    			
				    			// A payload mismatch clears the stored payload for that SKU and
				    			// reports failure (0) to the game.
				    			SharedPreferences defaultPref = PreferenceManager.getDefaultSharedPreferences(activity);
				                SharedPreferences.Editor editor = defaultPref.edit();
				    			editor.putString(sku + "payload", "");
				    			editor.commit();
				    			onFinishedPurchase(0, sku);
		    			}
		    			
		    		}
		    	}
		    	// consumeAsync gets the whole list, including an empty one; the multi-consume
		    	// listener dismisses the progress dialog. getAllSkuDetails starts right after,
		    	// without waiting for consumption.
		    	showProgress("", "\u51e6\u7406\u4e2d...");
		    	mHelper.consumeAsync(purchases, mConsumeMultiFinishedListener);
		    	getAllSkuDetails();
		    }
		}
	};
	
	// Called when consumption is complete
    static IabHelper.OnConsumeFinishedListener mConsumeFinishedListener =
        new IabHelper.OnConsumeFinishedListener() {
            @Override
			public void onConsumeFinished(Purchase purchase, IabResult result) {
		        // Consumption of a single purchase ended; the dialog shown in
		        // mPurchaseFinishedListener is dismissed on both success and failure. mHelper is
		        // null after onDestroy, which counts as failure.
		        Log.d(TAG, "DiamondGirl::Consumption finished. Purchase: " + purchase + ", result: " + result);

		        // if we were disposed of in the meantime, quit.
		        if (result.isFailure() || mHelper == null) {
		        	Log.d(TAG, "DiamondGirl::End consumption flow. failure");
		        	
		        	dismissProgress();
		        	
		            return;
		        }
		        
		        Log.d(TAG, "DiamondGirl::End consumption flow.");
		        
		        dismissProgress();

            }
    };

    static IabHelper.OnConsumeMultiFinishedListener mConsumeMultiFinishedListener =
            new IabHelper.OnConsumeMultiFinishedListener() {
                @Override
    			public void onConsumeMultiFinished(List<Purchase> purchases,
         			   List<IabResult> results) {
    		        Log.d(TAG, "DiamondGirl::Consumption finished. Purchase: " + purchases.toString() + ", result: " + results.toString());

    		        // if we were disposed of in the meantime, quit.
    		        for (IabResult result : results) {
    			        // Stops at the first failed result; success and failure both only dismiss
    			        // the dialog, and nothing is reported to the game.
    			        if (result.isFailure() || mHelper == null) {
    			        	Log.d(TAG, "DiamondGirl::End consumption flow. failure");
    			        	
    			        	dismissProgress();
    			        	
    			            return;
    			        }
    		        }
    		        
    		        Log.d(TAG, "DiamondGirl::End consumption flow.");
    		        
    		        dismissProgress();

                }
        };

    // Called when purchase is complete
    static IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener 
    = new IabHelper.OnIabPurchaseFinishedListener() {
    	@Override
		public void onIabPurchaseFinished(IabResult result, Purchase purchase){ 
		    // 購入失敗
			if (result.isFailure()) {
				// A failed or cancelled purchase reports 0 with an empty SKU, because the purchase
				// may not say which product it was.
				onFinishedPurchase(0, "");
				return;
			}
			// Only a purchase whose SKU is in skuList gets handled; a SKU outside that list is
			// neither consumed nor reported.
			for (String sku: skuList) {
				if (purchase.getSku().equals(sku)) {
					// consume the product
					showProgress("", "\u51e6\u7406\u4e2d...");
		    		// Consumption starts before the payload check, so a purchase with a mismatched
		    		// payload still gets consumed while the game is told it failed.
		    		mHelper.consumeAsync(purchase, mConsumeFinishedListener);
	        	
		            if (verifyDeveloperPayload(purchase)) {
			    		Log.d(TAG, " ####### Its in the inventory consuming the item !!!!");
		        		try {
		        		    Log.d(TAG, "########## Send it to Chartboost PIT ###########");
		        		    SkuDetails details = skuDetailsList.get(sku);
		        		    
			    			String json = "";
			    			String signature = "";
			    			if (details != null && purchase != null) {
			    				json = purchase.getOriginalJson();
				    			signature = TextUtils.isEmpty(purchase.getSignature()) ? "test" : purchase.getSignature();
				    			signature = TextUtils.isEmpty(signature) ? "test" : signature;
			    			}
							
							if (details != null) 
								{
									CBAnalytics.trackInAppGooglePlayPurchaseEvent(details.getTitle()
													  , details.getDescription()
													  , details.getPrice()
													  , "JPY"
													  , purchase.getSku()
													  , json
													  , signature);
								}
		        		} catch (Exception e) {
		        			Log.d(TAG, e.getMessage());
		        		}
		            	onFinishedPurchase(1, sku);
		        		
		        		// When a tracking entry exists for this SKU, a revenue event in JPY goes
		        		// to Adjust and a purchase with quantity 1 and the same price goes to
		        		// IGAWorks; SKUs without an entry send neither.
		        		AdjustPurchaseEvent adjust_event = AdjustPurchaseEvent.getPurchaseEvent(sku);
		        		if(adjust_event!=null){
		        			AdjustEvent event = new AdjustEvent(adjust_event.getAdjustToken());
		        			event.setRevenue(adjust_event.getPrice(), "JPY");
		        			
		        			Adjust.trackEvent(event);
		        			
		        			HashMap<String, String> eventAttMap = new HashMap<String, String>();
		        			IgawCommerceProductAttrModel attrModel = new IgawCommerceProductAttrModel(eventAttMap);
		        			IgawAdbrix.purchase(activity, purchase.getOrderId(), IgawCommerceProductModel.create(sku, sku, Double.valueOf(adjust_event.getPrice()), Double.valueOf(0.0), Integer.valueOf(1), IgawCommerce.Currency.JP_JPY, IgawCommerceProductCategoryModel.create("item"),attrModel), IgawCommerce.IgawPaymentMethod.MobilePayment);
		        		}

		            } else {
		            	// A payload mismatch reports failure (0) for this SKU.
		            	onFinishedPurchase(0, sku);
					}
				}
			}
		}
	};
	
	//-------------------------------------------------------------------------------------------
	//課金系のメソッド
	//-------------------------------------------------------------------------------------------
	
	public static void getSkuDetailsList (String[] productIdArray) {

		// Entry point for billing, and it has to run before purchaseProductId: it replaces skuList
		// with the given IDs, creates a new IabHelper and starts setup, and the inventory query
		// follows only if setup succeeds.
		final String[] productIdArray2 = productIdArray;
		activity.runOnUiThread(new Runnable(){

			@Override
			public void run() {

				showProgress("");
				// skuList is replaced on every call and read by every billing listener, so the
				// latest call decides which products count.
				skuList = new ArrayList<String>();
				for (String sku : productIdArray2) {
					skuList.add(sku);
				}
				
				// Each call makes a new helper without disposing of the previous one; onDestroy
				// disposes only the one held last.
				mHelper = new IabHelper(activity, base64EncodedPublicKey);
				mHelper.enableDebugLogging(false);
				
				Log.d(TAG, "DiamondGirl::Starting setup.");
				// Setup is asynchronous; on failure the dialog is dismissed and nothing is
				// reported to the game.
				mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {

					@Override
					public void onIabSetupFinished(IabResult result) {
						  Log.d(TAG, "DiamondGirl::Setup finished.");
						  if (!result.isSuccess()) {
							  // Oh noes, there was a problem.
								dismissProgress();
							    return;
							}

							// Hooray, IAB is fully set up. Now, let's get an inventory of stuff we own.
							mHelper.queryInventoryAsync(mGotInventoryListener);   
					}
				});
			}
		});
	}

	public static void getAllSkuDetails() {
		new Thread(new Runnable(){
			@Override
			public void run() {

				// Queries details for every SKU in skuList, caches them in skuDetailsList and
				// hands four arrays to the game in skuList order. If any SKU has no details, or
				// the query throws, the game gets no callback and the dialog is simply dismissed.
				Log.d(TAG, "DiamondGirl::getAllSkuDetails:start");
				Inventory inventory = null;
		    	boolean is_succeed = false;
				try {
					// Passing true asks for product details as well as ownership; a thrown
					// IabException leaves is_succeed false.
					inventory = mHelper.queryInventory(true, skuList);
					is_succeed = true;
				} catch (IabException e) {
					Log.d(TAG, "DiamondGirl::getAllSkuDetails:IabException");
					e.printStackTrace();
				} 
				if (inventory == null || !is_succeed) {
					
				} else {
					int price_size  = skuList.size();
					Log.d(TAG, "DiamondGirl::getAllSkuDetails::"+price_size);
					
					// Arrays are sized to skuList, so index k of each array describes
					// skuList.get(k) when the call succeeds.
					String[] productIdArray = new String[price_size];
					String[] titleArray = new String[price_size];
					String[] descriptionArray = new String[price_size];
					String[] priceArray = new String[price_size];
					int i = 0;
					for (int j = 0; j < skuList.size(); j++) {

						// The first SKU without details ends the loop; products already cached
						// stay in skuDetailsList.
						if (inventory.hasDetails(skuList.get(j))) {
							SkuDetails details = inventory.getSkuDetails(skuList.get(j));
							skuDetailsList.put(details.getSku(), details);
							
					    	priceArray[i] = details.getPrice();
					    	productIdArray[i] = details.getSku();
					    	titleArray[i] = details.getTitle();
					    	descriptionArray[i] = details.getDescription();
					        i++;    			
					        
					        Log.d(TAG, "DiamondGirl::getAllSkuDetails::price:"+details.getPrice());
					        Log.d(TAG, "DiamondGirl::getAllSkuDetails::productID:"+details.getSku());
					        Log.d(TAG, "DiamondGirl::getAllSkuDetails::title:"+details.getTitle());
					        Log.d(TAG, "DiamondGirl::getAllSkuDetails::desc:"+details.getDescription());
						} else {
					    	is_succeed = false;
					    	break;
					    }
					}
			    	// Success dismisses the dialog before passing the arrays to the game.
			    	if (is_succeed) {
			    		dismissProgress();
			    		onSuccessGetProductId(productIdArray, titleArray, descriptionArray, priceArray);
			    	}
				}
		    	if (!is_succeed) {
		    		dismissProgress();
		    	}
			}
		}).run();
	}
	
	public static void purchaseProductId(String productId) 
	{
		
		final String productId2 = productId;
		activity.runOnUiThread(new Runnable(){
			@Override
			public void run() {
			// Uses mHelper as set up by getSkuDetailsList, and createPayload stores the SKU's
			// payload before the flow starts. onPurchase tells the game right after launch, before
			// any result arrives.
			mHelper.launchPurchaseFlow(activity, productId2,
                    RC_REQUEST, mPurchaseFinishedListener, createPayload(productId2));
			  onPurchase(productId2);
			}
		});
	}
	
	  static String createPayload(String sku) {
		  Date date = new Date();
		  // The payload starts as the current time formatted with this pattern and is then
		  // replaced by the Base64 of its MD5 digest. If a checked exception is thrown, the
		  // formatted time string itself becomes the payload.
		  SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd(EE)HH:mm:ss.SSSzz");
		  String payload = df.format(date);
		  
		  MessageDigest digest;
		  try {
			  digest = MessageDigest.getInstance("MD5");
			  byte[] computedMD5 = digest.digest(payload.getBytes());
			  byte[] encoded = Base64.encodeBase64(computedMD5);
			  payload = new String(encoded, "UTF-8");
		  } catch (NoSuchAlgorithmException e) {
			  e.printStackTrace();
		  } catch (UnsupportedEncodingException e) {
			  e.printStackTrace();
		  }
		  
		  // commit writes synchronously, so the payload is stored before launchPurchaseFlow sends
		  // it; a later purchase of the same SKU overwrites it.
		  SharedPreferences defaultPref = PreferenceManager.getDefaultSharedPreferences(activity);
          SharedPreferences.Editor editor = defaultPref.edit();
		  editor.putString(sku + "payload", payload);
		  editor.commit();
		  
		  return payload;
	  }
	  
	  static boolean verifyDeveloperPayload(Purchase p) {
		  SharedPreferences defaultPref = PreferenceManager.getDefaultSharedPreferences(activity);
		  // A SKU with no stored payload compares against "", so a purchase only passes if its
		  // developer payload equals the last value createPayload stored for that SKU.
		  String payload = defaultPref.getString(p.getSku() + "payload", "");
		  
		  if (p.getDeveloperPayload().equals(payload)) {
			  return true;
		  } else {
			  return false;
		  }
	  }
	  
	protected static void showProgress(final String lc_title){
		activity.runOnUiThread (new Runnable() {
			@Override
			public void run() {
				// Calls the two-argument version, which posts to the UI thread again, so the
				// dialog appears one message later.
				showProgress(lc_title, "Now Loading...");
			}
		});
	}

	protected static void showProgress(final String lc_title, final String lc_message)
	{
		activity.runOnUiThread (new Runnable() {
			@Override
			public void run() {
				_progress.setTitle(lc_title);
				_progress.setMessage(lc_message);
				_progress.show();
			}
		});
	}
	
	protected static void dismissProgress() {

		// Not posted to the UI thread: it runs on whichever thread the billing callback uses, and
		// only cancels the dialog when it is showing.
		if( _progress.isShowing() ) {
			_progress.cancel();
		}
  	}

	/**
	 * 指定したアドレスにメールを送る
	 * @param address   送信先アドレス
	 * @param subject   件名
	 * @param text      本文
	 */
	public static void sendMail(final String address,final String subject,final String text)
	{
		activity.runOnUiThread (new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent();
				// ACTION_SENDTO with a mailto URI limits the chooser to mail apps; the subject and
				// text are filled in as extras.
				intent.setAction(Intent.ACTION_SENDTO);
				Uri mailTo = Uri.parse("mailto:"+address);
				intent.setData(mailTo);
				intent.putExtra(Intent.EXTRA_SUBJECT, subject);
				intent.putExtra(Intent.EXTRA_TEXT, text);
				activity.startActivity(intent);
			}
		});
	}

	/**
	 * 指定したアドレスにメールを送り、結果をonActivityResultで受け取る
	 * @param address   送信先アドレス
	 * @param subject   件名
	 * @param text      本文
	 */
	public static void sendMailForReview(final String address,final String subject,final String text)
	{
		activity.runOnUiThread (new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_SENDTO);
				Uri mailTo = Uri.parse("mailto:"+address);
				intent.setData(mailTo);
				intent.putExtra(Intent.EXTRA_SUBJECT, subject);
				intent.putExtra(Intent.EXTRA_TEXT, text);
				// Started for a result so that onActivityResult can report back through
				// onSendMailResult.
				activity.startActivityForResult(intent,RC_REVIEW_MAIL);
			}
		});
	}

	//-------------------------------------------------------------------------------------------
	// メールを送信した時のコールバック
	//-------------------------------------------------------------------------------------------
	public static native void onSendMailResult(boolean is_success);


    //-------------------------------------------------------------------------------------------
	// Admob（動画広報）系のメソッド
	//-------------------------------------------------------------------------------------------
	private static int admobRewardedVideoRetryTimerExpires = 0;

	private static String admobRewardVideoUnitId = null;
	private AdmobRewardVideoHelper admobRewardVideoHelper = null;
	/**
	 * Acts only when both init_target and movie_type ask for direct AdMob set-up; any other
	 * combination does nothing. The ID and timer are saved so that createAdmobViews can rebuild
	 * the helper after recreation, and the finish callback passes rewarded and req_code to the
	 * game.
	 */
	public static void initMovieAd(final int init_target,final int movie_type,final String id_str,final int retry_timer_expires){
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(init_target==BaseHelper.AD_MOVIE_INIT_DIRECT){
					if(movie_type==BaseHelper.AD_MOVIE_TYPE_Admob){
						admobRewardVideoUnitId = id_str;
						admobRewardedVideoRetryTimerExpires = retry_timer_expires;
						// The helper is an instance field on the activity, not static, so it goes
						// away with the activity and has to be rebuilt for the new one.
						activity.admobRewardVideoHelper = new AdmobRewardVideoHelper();
						activity.admobRewardVideoHelper.init(id_str,retry_timer_expires,activity, new MovieAdFinishListener() {
							@Override
							public void onAdFinished(boolean rewarded, int req_code) {
								DiamondGirl.onAdmobRewardVideoFinished(rewarded,req_code);
							}

							@Override
							public void onCloseEndCard() {

							}
						});
					}
				}
			}
		});
	}

	public static void showSmaad(int req_code){
	}
	public static void showVungle(int req_code){
	}
	public static void showAdColony(int req_code){
	}
	public static void showMaio(int req_code){
	}


	public static int getAdmobRewardVideoState(){
		// Returns -1 when no helper exists; otherwise returns the helper's own state value.
		if(activity.admobRewardVideoHelper == null){return -1;}
		return activity.admobRewardVideoHelper.getState();
	}
	public static boolean isReadyAdmobRewardVideo(){
		if(activity.admobRewardVideoHelper == null){return false;}
		return activity.admobRewardVideoHelper.isReady();
	}
	public static int getVungleState(){
		return -1;
	}
	public static boolean isReadyVungle(){
		return false;
	}
	public static boolean isReadyAdColony(int req_code){
		return false;
	}
	public static boolean isReadyMaio(int req_code){
		return false;
	}
	public static boolean isReadySmaad(int req_code){
		return false;
	}
	public static int getSmaadState(int req_code){
		return -1;
	}
	public static int getAdColonyState(int req_code){
		return -1;
	}
	public static int getMaioState( int req_code){
		return -1;
	}
	public static void showAdmobRewardVideo(final int req_code){
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// With no helper, the game still gets a finished callback with rewarded = false,
				// so it is not left waiting.
				if(activity.admobRewardVideoHelper == null){
					DiamondGirl.onAdmobRewardVideoFinished(false,req_code);
					return;
				}
				activity.admobRewardVideoHelper.show(req_code);
			}
		});
	}
	public static native void onAdmobRewardVideoFinished(boolean rewarded,int req_code);

	/** タイムゾーンをセットアップする */
	void setupTimezone(){

		TimeZone timezone = TimeZone.getDefault();
		// Offset includes daylight saving at the current moment. Example: UTC+9 gives 32,400,000
		// ms, then 32,400 s, then 540 min, and the game receives 540; integer division truncates,
		// so half-hour zones keep their 30.
		long offset = timezone.getOffset(System.currentTimeMillis());

		Log.i("-------------", "-------------------------");
		Log.i("-------------", "timezone.getOffset(now)");
		Log.i("-------------", "  " + offset + "[ms]");
		offset = offset / 1000;
		Log.i("-------------", "  " + offset + "[sec]");
		offset = offset / 60;
		Log.i("-------------", "  " + offset + "[min]");
		Log.i("-------------", "  " + offset / 60 + "[hour]");

		// 分単位で通知する
		setTimezoneOffset((int)offset);
	}

	/** タイムゾーン設定を呼び出す */
	public static native void setTimezoneOffset(int offset_min);

	public static void showAdWall(){
	}
	public static void showAppliPromotionWall(){
	}
    public static void showAppliPromotionWallPopup() {
	}
	public static boolean isFirstShowAppliPromotionWallOnToday() {
		return false;
	}

	// 言語設定画面を表示する
	public static void showSelectLangListView(final int type){

		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				// Three fixed choices; the list position later maps to the language number.
				final String[] items = { activity.getString(R.string.lang_select_1) ,activity.getString(R.string.lang_select_4) ,activity.getString(R.string.lang_select_5)};

				AlertDialog.Builder  builder = new AlertDialog.Builder (activity);
				int title_id = R.string.lang_select_list_title_1;
				// type chooses which language the dialog title is shown in; values other than 0, 1
				// and 2 keep the first title.
				switch (type) {
					case 0:
						title_id = R.string.lang_select_list_title_1;
						break;
					case 1:
						title_id = R.string.lang_select_list_title_4;
						break;
					case 2:
						title_id = R.string.lang_select_list_title_5;
						break;
					default:
						break;
				}
				builder.setTitle(activity.getString(title_id));
				builder.setItems(items, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						Log.i("SelectLang", "  onclick: which=" + which);
						// 選択肢の位置を言語番号に変換する
						int select_lang = 0;
						// List position to language number: 0 gives 0, 1 gives 3 and 2 gives 4,
						// the same numbers playOpeningMovie reads as French and German.
						switch (which) {
							case 1:
								select_lang = 3;
								break;
							case 2:
								select_lang = 4;
								break;
							default:
								break;
						}
						onSelectedLanguage(select_lang);
					}
				});
				// The dialog cannot be dismissed without a choice, so onSelectedLanguage is always
				// called once it is shown.
				builder.setCancelable(false);
				builder.create().show();
			}
		});
	}

	// 言語設定がされた時に呼び出す
	public static native void onSelectedLanguage(int lang);

	// Webviewを表示する
	public static void showRecmWebView(String location_id){
		// Loads the web page for this location ID; while it shows, dispatchKeyEvent turns the back
		// key into history navigation.
		RecmWebView.loadurl(activity, location_id);
	}


	//-------------------------------------------------------------------------------------------
	//Chartboost
	//-------------------------------------------------------------------------------------------
	ChartboostHelper mChartboostHelper = null;
	public void initCB(){
		// Creates the Chartboost helper; the finish and end-card callbacks go straight to the
		// native side. The state and show methods below return -1 or false, or do nothing, until
		// this has run.
		mChartboostHelper = new ChartboostHelper();
		mChartboostHelper.init(activity, new MovieAdFinishListener() {
			@Override
			public void onAdFinished(boolean rewarded, int req_code) {
				onCBAdFinished(rewarded,req_code);
			}

			@Override
			public void onCloseEndCard() {
				onCBCloseEndCard();
			}
		});
	}
	/**
	 * req_code is ignored; the state is always for the reward-movie location from resources.
	 */
	public static int getCBMovieState(int req_code){
		if(activity.mChartboostHelper == null){return -1;}
		return activity.mChartboostHelper.getState(activity.getString(R.string.chartboost_location_reward_movie));
	}
	public static boolean isReadyCBMovie(int req_code){
		if(activity.mChartboostHelper == null){return false;}
		return activity.mChartboostHelper.isReady(activity.getString(R.string.chartboost_location_reward_movie));
	}
	public static void showCBMovie(final int req_code){
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// When the helper is missing or the ad is not ready, the game gets a finished
				// callback with rewarded = false, not silence.
				if(activity.mChartboostHelper == null){
					DiamondGirl.onCBAdFinished(false,req_code);
					return;
				}

				if(activity.mChartboostHelper.isReady(activity.getString(R.string.chartboost_location_reward_movie))) {
					activity.mChartboostHelper.show(activity.getString(R.string.chartboost_location_reward_movie), req_code);
				}else{
					DiamondGirl.onCBAdFinished(false,req_code);
				}
			}
		});
	}
	static public native void onCBAdFinished(boolean rewarded, int req_code);
	static public native void onCBCloseEndCard();


	//インタースティシャルの制御
	static int getCBInterstitialState() {
		if(activity.mChartboostHelper == null){return -1;}
		return activity.mChartboostHelper.getState(activity.getString(R.string.chartboost_location_startup_interstitial));
	}
	public static boolean isReadyCBInterstitial(){
		if(activity.mChartboostHelper == null){return false;}
		return activity.mChartboostHelper.isReady(activity.getString(R.string.chartboost_location_startup_interstitial));
	}
	public static void showCBInterstitial(){
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Interstitials that are not ready are skipped without a callback, unlike
				// showCBMovie.
				if(activity.mChartboostHelper == null){return;}
				if(activity.mChartboostHelper.isReady(activity.getString(R.string.chartboost_location_startup_interstitial))) {
					activity.mChartboostHelper.show(activity.getString(R.string.chartboost_location_startup_interstitial),0);
				}
			}
		});
	}

	//インタースティシャル（動画）の制御
	static public int getCBStoryEndInterstitialMovieState()
	{
		if(activity.mChartboostHelper == null){return -1;}
		return activity.mChartboostHelper.getState(activity.getString(R.string.chartboost_location_admob_location));
	}
	static public boolean isReadyCBStoryEndInterstitial()
	{
		if(activity.mChartboostHelper == null){return false;}
		return activity.mChartboostHelper.isReady(activity.getString(R.string.chartboost_location_admob_location));
	}
	static public void showCBStoryEndInterstitial()
	{
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				if(activity.mChartboostHelper == null){return;}
				if(activity.mChartboostHelper.isReady(activity.getString(R.string.chartboost_location_admob_location))) {
					activity.mChartboostHelper.show(activity.getString(R.string.chartboost_location_admob_location),0);
				}
			}
		});
	}


	//Cache
	public static void cacheCBMovie(){
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(activity.mChartboostHelper == null){return;}
				activity.mChartboostHelper.cacheAd(activity.getString(R.string.chartboost_location_reward_movie));
			}
		});
	}
	public static void cacheCBInterstitial(){
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(activity.mChartboostHelper == null){return;}
				activity.mChartboostHelper.cacheAd(activity.getString(R.string.chartboost_location_startup_interstitial));
			}
		});
	}

	public static void cacheCBStoryEndInterstitial(){
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(activity.mChartboostHelper == null){return;}
				activity.mChartboostHelper.cacheAd(activity.getString(R.string.chartboost_location_admob_location));
			}
		});
	}

	//-------------------------------------------------------------------------------------------
	//ゲーム開始時に呼び出し
	//-------------------------------------------------------------------------------------------
	public static void onStartedGame() {
		
		// Starts the ad and analytics SDKs once the game begins, then sets isInitializedSDK_ so
		// that the lifecycle hooks start passing events to them, and tells the game.
		MobileAds.initialize(activity, "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");

		String sandboxFlag = activity.getString(R.string.adjust_is_test_mode);
		// Only the exact resource string "false" chooses production; any other value, including
		// "False", uses sandbox.
		String environment = sandboxFlag.equals("false") ? "production" : "sandbox";

		AdjustConfig config = new AdjustConfig(MainApplication.getInstance(), activity.getString(R.string.adjust_token), environment);
		config.setLogLevel(LogLevel.VERBOSE);
		Adjust.onCreate(config);

		// The activity is already resumed at this point and onResume skipped Adjust because the
		// flag was still false, so the first resume is reported here.
		Adjust.onResume();


        IgawCommon.autoSessionTracking(MainApplication.getInstance());

		// The generated ID is URL-encoded before use; if UTF-8 were unsupported, the raw ID would
		// be used.
		String uid = FileUtil.createUUID();
		try {
			uid = URLEncoder.encode(uid, "UTF-8");
		} catch (UnsupportedEncodingException e) {

			e.printStackTrace();
		}
        IgawCommon.setUserId(activity, uid);
        IgawCommon.startSession(activity);
        
        IgawLiveOps.initialize(activity);
        
        IgawLiveOps.setNotificationIconStyle(activity.getApplicationContext(), "push_icon", "ic_launcher", 0xFFE90F0F);
        IgawLiveOps.resume(activity);
        
        // Set before onInitializedSDK so that any lifecycle call after the notification already
        // sees the SDKs as ready.
        isInitializedSDK_ = true;
        onInitializedSDK();


	}
	
	//-------------------------------------------------------------------------------------------
	//インジケーター表示
	//-------------------------------------------------------------------------------------------
	public static void showIndicator(){
		try {
			// Shows a dimmed full-screen overlay with a spinner. From a non-UI thread it blocks,
			// polling every 100 ms, until the posted runnable has run. On the main thread it does
			// not wait, because sleeping there would stop the posted runnable from ever running.
			completeAsync_ = false;
			
			new Thread(new Runnable(){
				@Override
				public void run() {
					handler.post(new Runnable(){
						
						@Override
						public void run() {

						  indicatorBg.setVisibility(View.VISIBLE);
						  indicator.setVisibility(View.VISIBLE);
						  // An empty click listener makes the dim background clickable, so it
						  // takes taps that would otherwise reach the game below.
						  indicatorBg.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {
									
								}
							});
						  // Set only after the views are visible, which lets the waiting caller go
						  // on.
						  completeAsync_ = true;					
						}
					});
				}
			}).start();

			// 表示が完了するまで待つ (UIスレッドからの呼び出しでは待たない)
			while(!completeAsync_ && Looper.myLooper() != Looper.getMainLooper())
				Thread.sleep(100);
		} catch (InterruptedException e) {
			
		}
	}
	
	public static void hideIndicator(){
		// Does not wait for the views to change, unlike showIndicator; a show issued right after
		// can still run first.
		new Thread(new Runnable(){
			@Override
			public void run() {
				handler.post(new Runnable(){
					@Override
					public void run() {
						indicatorBg.setVisibility(View.INVISIBLE);
						indicator.setVisibility(View.INVISIBLE);
						indicatorBg.setOnClickListener(null);
						
					}
				});
			}
		}).start();
	}	
	//-------------------------------------------------------------------------------------------	
	//デバイス情報処理系関連

	public static String getDeviceManufacturer() {
		// Caches the manufacturer in a static field as well as returning it; brand and model are
		// only logged.
		deviceManufacturer_ = android.os.Build.MANUFACTURER;
		Log.d(TAG, "Manufacturer: " + deviceManufacturer_);
		Log.d(TAG, "Brand: " + android.os.Build.BRAND);
		Log.d(TAG, "Model: " + android.os.Build.MODEL);
		return deviceManufacturer_;
	}	

	//-------------------------------------------------------------------------------------------
	//SDK初期化完了時
	//-------------------------------------------------------------------------------------------
	public static native void onInitializedSDK();
	
	//-------------------------------------------------------------------------------------------
	//購入時
	//-------------------------------------------------------------------------------------------
	public static native void onPurchase(String productId);
	
	public static native void onFinishedPurchase(int ret, String sku);
	public static native void onSuccessGetProductId(String[] productIdArray, String[] titleArray, String[] descriptionArray, String[] priceArray);
	
	//BGM再生の有効・無効
	public static native void enableBGMSound(boolean enable);


	//------------------------------------------------------------------
	//ライフサイクル
	//------------------------------------------------------------------

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.i(TAG, "onCreate()");
		// Builds the whole view stack in order, and later content views draw above earlier ones:
		// loading frame, web views, movie, AdMob overlay, spinner overlay, then the ad-generation
		// layouts on top. It also sets the static state that every static entry point needs.
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		base64EncodedPublicKey = getString(R.string.google_public_key);

		String is_test = getString(R.string.adjust_is_test_mode);
		Log.i("Adjust::",  "Adjust is_test_mode=" + is_test);

		FileUtil.setContext(this);
		// デバッグ用初期化
		DebugUtil.init(this);

		resource = getResources();
		
		WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		Point size = new Point();
        display.getSize(size);
		
		// The static reference must be set before createAdmobViews and the other helpers below use
		// it; a recreated activity replaces it.
		activity = this;
		windowWidht = size.x;
		windowHeight = size.y;

		// The loading frame is added first and hidden; showNowLoading and hideNowLoading only
		// toggle its visibility.
		mNowLodingFrame = (FrameLayout) activity.getLayoutInflater().inflate(R.layout.now_loading, null);
		activity.addContentView(mNowLodingFrame,new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		mNowLodingFrame.setVisibility(View.INVISIBLE);


		//WebView用ビューの登録
		FrameLayout webFrame = new FrameLayout(activity);
		activity.addContentView(webFrame,new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		//3)WebViewをbundleにまとめる
		mWebViewRoot = new LinearLayout(activity);
		// Holds the overlay web views; its vertical orientation is what ServiceRequestLocalLeft
		// and ServiceRequestLocalCenter rely on for stacking.
		mWebViewRoot.setBackgroundColor(Color.TRANSPARENT);
		mWebViewRoot.setOrientation(LinearLayout.VERTICAL);
		mWebViewRoot.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		webFrame.addView(mWebViewRoot);

		//動画再生用ビューの登録
		FrameLayout videoFrame = new FrameLayout(activity);
		videoFrame.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		activity.addContentView(videoFrame,new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		// Root for the opening movie; full size so that the movie frame can fill the screen.
		mVideoViewRoot = new LinearLayout(activity);
		mVideoViewRoot.setBackgroundColor(Color.TRANSPARENT);
		mVideoViewRoot.setOrientation(LinearLayout.VERTICAL);
		mVideoViewRoot.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		videoFrame.addView(mVideoViewRoot);

		//アドジェネ
		adGenerationHelper = new AdGenerationHelper(this);
        
        //AdMob
        createAdmobViews();


		_progress = new ProgressDialog(this);
		_progress.setCancelable(false);
		_progress.setIndeterminate(true);
		_progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);

		//プログレスビュー
		indicatorBg = new RelativeLayout(this);
		indicatorBg.setBackgroundColor(Color.BLACK);
		indicatorBg.setAlpha(0.6f);

		// Large indeterminate spinner, centered in a 100 by 100 pixel box on the dimmed
		// background.
		indicator = new ProgressBar(activity, null, android.R.attr.progressBarStyleLarge);
		indicator.setIndeterminate(true);

		RelativeLayout.LayoutParams indicatorLayoutParams = new RelativeLayout.LayoutParams(100, 100);
		indicatorLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		indicatorBg.addView(indicator, indicatorLayoutParams);

		indicator.setVisibility(View.INVISIBLE);
		indicatorBg.setVisibility(View.INVISIBLE);
		addContentView(indicatorBg, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));



		// Ad-generation layouts are added last, so their slots draw above every earlier layer,
		// including the spinner overlay.
		ViewGroup rectLayout = (ViewGroup) View.inflate(this, R.layout.adg_rect, null);
		addContentView(rectLayout, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		rectLayout = (ViewGroup) View.inflate(this, R.layout.adg_interstitial_one, null);
		addContentView(rectLayout, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		rectLayout = (ViewGroup) View.inflate(this, R.layout.adg_interstitial_two, null);
		addContentView(rectLayout, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		rectLayout = (ViewGroup) View.inflate(this, R.layout.adg_header, null);
		addContentView(rectLayout, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		rectLayout = (ViewGroup) View.inflate(this, R.layout.adg_footer, null);
		addContentView(rectLayout, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

		// Empty listeners make the interstitial containers take taps, so touches on an open
		// interstitial do not reach the game below.
		rectLayout = (ViewGroup) findViewById(R.id.adg_inter_one);
		rectLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
			}
		});
		rectLayout = (ViewGroup) findViewById(R.id.adg_inter_two);
		rectLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
			}
		});

		Button adg_inter_one_close = (Button) findViewById(R.id.adg_inter_one_close);
		adg_inter_one_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The close buttons hide their own interstitial slot by tag, using the matching
				// location ID.
				activity.showAdgRect(false,activity.getString(R.string.adg_inter_one_adid), AdgAdType_inter_one);
			}
		});
		Button adg_inter_two_close = (Button) findViewById(R.id.adg_inter_two_close);
		adg_inter_two_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				activity.showAdgRect(false,activity.getString(R.string.adg_inter_two_adid), AdgAdType_inter_two);
			}
		});



		// Reset on each creation, so a recreated activity skips the analytics lifecycle calls
		// until onStartedGame runs again.
		isInitializedSDK_ = false;

		// 許可画面用アクティビティにコンテキストを設定
		PermissionActivity.setContext(this);
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		// Replaces the stored intent so that getIntent returns the one that relaunched the
		// activity.
		setIntent(intent);
	}

	@Override
	protected void onStart()
	{
		Log.i(TAG, "onStart()");
		super.onStart(); 

		ChartboostHelper.start(this);

	}
	
	@Override
	protected void onResume()
	{
		Log.i(TAG, "onResume()");
		// The timezone offset is sent to the game on every resume, before the superclass resumes
		// the game, so a zone change made while paused is picked up.
		setupTimezone();
		super.onResume();

		if(adGenerationHelper!=null){
			adGenerationHelper.resume();
		}

		// オープニングムービーを再開する
		resumeOpeningMovie();

		// 初期化されている時だけ IGAWORKSとAdjustを再開する
		if (isInitializedSDK_) {
			// The analytics session and Adjust resume only after onStartedGame; before that, only
			// the ad helpers resume.
			IgawCommon.startSession(this);
			IgawLiveOps.resume(this);

			Adjust.onResume();
		}
		ChartboostHelper.resume(this);

		if(admobNativeHelper!=null){
			admobNativeHelper.resume();
		}

		if(admobRewardVideoHelper!=null){
			admobRewardVideoHelper.resume();
		}

	}
	
	@Override
	protected void onPause()
	{
		Log.i(TAG, "onPause()");
		if(adGenerationHelper!=null){
			adGenerationHelper.pause();
		}

		//オープニングムービーを一時停止する
		pauseOpeningMovie();

		// 初期化されている時だけ IGAWORKSとAdjustのpauseする
		if (isInitializedSDK_) {
			// Mirrors onResume: the analytics session ends only when the SDKs were started.
			IgawCommon.endSession();
        	
			Adjust.onPause();
		}
		if(admobNativeHelper!=null){
			admobNativeHelper.pause();
		}

		if(admobRewardVideoHelper!=null){
			admobRewardVideoHelper.pause();
		}

		ChartboostHelper.pause(this);

		// Helpers pause before the superclass pauses the game.
		super.onPause();
	}
	
	@Override
	protected void onStop()
	{
		Log.i(TAG, "--> onStop()");
		ChartboostHelper.stop(this);
		if(admobRewardVideoHelper!=null){
			admobRewardVideoHelper.stop();
		}
		super.onStop();
	}
	
	@Override
	protected void onDestroy()
	{
		Log.i(TAG, "--> onDestroy()");
    	
		ChartboostHelper.destroy(this);

		if(admobRewardVideoHelper!=null){
			admobRewardVideoHelper.destroy();
		}

		if (mHelper != null)  {
			mHelper.dispose();
		}
		// Cleared after dispose so that the billing listeners' null check treats late callbacks as
		// belonging to a disposed helper.
		mHelper = null;

		// Called without a null check; adGenerationHelper is created in every onCreate.
		adGenerationHelper.clean();
		super.onDestroy();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
	                                Intent data) {
		Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data + ")");
		// Billing results go to the helper; if it does not handle them, or the helper is null,
		// they fall through to the superclass.
		if (requestCode == RC_REQUEST && mHelper != null) {
			if (!mHelper.handleActivityResult(requestCode, 
			        resultCode, data)) {
				super.onActivityResult(requestCode, resultCode, data);
			}
		}
		else if(requestCode == RC_REVIEW_MAIL)
		{
			Log.i("------------", "----------RC_REVIEW_MAIL---- resultCode = " +  resultCode);
			// Reports success whatever resultCode the mail app returned.
			onSendMailResult(true);
		}
		else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	@Override
	public Cocos2dxGLSurfaceView onCreateView() {
		Log.d(TAG, "onCreateView()");

		Cocos2dxGLSurfaceView glView = new Cocos2dxGLSurfaceView(this);
		// RGB565 color with no alpha, a 16-bit depth buffer and an 8-bit stencil buffer.
		glView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
		return glView;
	}

	// 戻るボタンを押すフラグ
	private boolean is_req_back_key = false;

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		//おすすめWebView表示中は戻るボタンでWebViewの履歴を戻る
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK && RecmWebView.is_show)
		{
			if (event.getAction() == KeyEvent.ACTION_UP) {
				// Both the down and up events are consumed while the web page shows, but only the
				// up event triggers going back.
				is_req_back_key = true;

				Log.i("keydown", "KEYCODE_BACK=" + KeyEvent.KEYCODE_BACK + " event=" + event.getKeyCode());
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Log.i("", "onKeyDown: KEYCODE_BACK");
						// The flag collapses repeated presses: if several up events queue
						// runnables before the first one runs, only the first goes back.
						if (is_req_back_key) {
							RecmWebView.goBack();
							is_req_back_key =false;
						}
					}
				});
			}
			// Returning true stops the game from also receiving the back key while the web page is
			// shown.
			return true;
		}

		// otherwise, just call to super
		return super.dispatchKeyEvent(event);
	}
}
