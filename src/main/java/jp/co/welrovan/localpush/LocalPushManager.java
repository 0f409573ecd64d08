/*
 * Schedules and cancels one wake-up alarm per label through AlarmManager; when the alarm fires, a
 * broadcast carrying the label and message reaches LocalPushReceiver. setLocalPush and
 * resetLocalPush build their PendingIntent through the same helper, so a cancel matches the alarm
 * set earlier for that label.
 */
package jp.co.welrovan.localpush;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * ローカルプッシュ通知。ラベルごとに一つのアラームを設定し、時刻になったら LocalPushReceiver が通知する
 */
public class LocalPushManager {

	static final String EXTRA_LABEL = "label";
	static final String EXTRA_MESSAGE = "message";

	private final Context context;

	private LocalPushManager(Context context) {
		this.context = context.getApplicationContext();
	}

	public static LocalPushManager getInstance(Context context) {
		return new LocalPushManager(context);
	}

	/**
	 * ローカルプッシュを設定する。同じラベルのものは置き換える
	 * @param whenMillis 通知する時刻（エポックミリ秒）
	 */
	public void setLocalPush(String label, String message, long whenMillis) {
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// RTC_WAKEUP takes wall-clock epoch milliseconds and wakes the device; a time already past
		// fires right away.
		am.set(AlarmManager.RTC_WAKEUP, whenMillis, pendingIntent(label, message));
	}

	/**
	 * ラベルのローカルプッシュを解除する
	 */
	public void resetLocalPush(String label) {
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		PendingIntent pi = pendingIntent(label, null);
		am.cancel(pi);
		// The PendingIntent itself is cancelled as well, so it no longer exists for the label. The
		// null message does not matter here, because extras play no part in matching.
		pi.cancel();
	}

	// ラベルごとに別の PendingIntent になるよう data にラベルを入れる
	private PendingIntent pendingIntent(String label, String message) {
		Intent intent = new Intent(context, LocalPushReceiver.class);
		intent.setData(Uri.fromParts("localpush", label, null));
		intent.putExtra(EXTRA_LABEL, label);
		intent.putExtra(EXTRA_MESSAGE, message);
		// With FLAG_UPDATE_CURRENT, a repeated label returns the same PendingIntent with the new
		// message in place. am.set then replaces that label's alarm rather than adding a second
		// one.
		return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}
}
