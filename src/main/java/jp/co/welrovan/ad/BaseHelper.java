/*
 * Shared constants for the ad helpers: the init method and ad type codes, and the state values
 * that AdmobRewardVideoHelper and ChartboostHelper return from getState.
 */
package jp.co.welrovan.ad;

/**
 * 動画広告ヘルパーの共通定義
 */
public abstract class BaseHelper {

	// 初期化の方法
	public static final int AD_MOVIE_INIT_DIRECT = 0;

	// 動画広告の種類
	public static final int AD_MOVIE_TYPE_Admob = 1;

	// 状態（getState）
	public static final int STATE_NONE = 0;      // 未読み込み
	public static final int STATE_LOADING = 1;   // 読み込み中
	public static final int STATE_READY = 2;     // 表示可能
	public static final int STATE_FAILED = 3;    // 読み込み失敗
	public static final int STATE_SHOWING = 4;   // 表示中
}
