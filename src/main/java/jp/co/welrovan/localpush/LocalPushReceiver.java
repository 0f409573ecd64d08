/*
 * Runs when a label's alarm fires: it reads the label and message that LocalPushManager put into
 * the intent and posts a notification titled with the app name, whose tap opens DiamondGirl. The
 * label serves as the notification tag with id 0, so a later alarm for the same label replaces a
 * notification still shown instead of adding one.
 */
package jp.co.welrovan.localpush;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import jp.co.welrovan.diamondgirl.DiamondGirl;
import jp.co.welrovan.otome.games.diamondgirlforeign.R;

/**
 * ローカルプッシュのアラームを受けて通知を表示する。通知をタップするとゲームを開く
 */
public class LocalPushReceiver extends BroadcastReceiver {

	private static final String CHANNEL_ID = "localpush";

	@Override
	public void onReceive(Context context, Intent intent) {
		String label = intent.getStringExtra(LocalPushManager.EXTRA_LABEL);
		String message = intent.getStringExtra(LocalPushManager.EXTRA_MESSAGE);
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		Intent launch = new Intent(context, DiamondGirl.class);
		// SINGLE_TOP reuses a DiamondGirl already on top instead of stacking another. NEW_TASK is
		// needed because a receiver has no activity task of its own.
		launch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, launch, PendingIntent.FLAG_UPDATE_CURRENT);

		Notification.Builder builder;
		// From API 26 a notification needs a channel. Creating the same channel id again on each
		// alarm leaves the existing one unchanged, and older versions use the builder without a
		// channel.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
					context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}
		Notification notification = builder
				.setSmallIcon(R.drawable.push_icon)
				.setContentTitle(context.getString(R.string.app_name))
				.setContentText(message)
				.setContentIntent(contentIntent)
				.setAutoCancel(true)
				.build();
		nm.notify(label, 0, notification);
	}
}
