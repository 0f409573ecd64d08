/*
 * Holds the running Application in a static field set in onCreate, so getInstance returns null
 * until onCreate has run.
 */
package jp.co.welrovan.diamondgirl;

import android.app.Application;

/**
 * アプリケーション。SDK に渡すコンテキストとして getInstance() で取得する
 */
public class MainApplication extends Application {

	private static MainApplication instance;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public static MainApplication getInstance() {
		return instance;
	}
}
