package com.evsanor.pressreader.android.core;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.app.NotificationCompat;

import com.evsanor.pressreader.android.R;

/**
 * Dialogs and notifications of the older screens: a shown progress dialog, an alert builder, and
 * a push notification that opens the app (at the given link when there is one).
 */
public final class AlertDialogBuilder {

	private static final String CHANNEL_ID = "com.evsanor.pressreader.android.channel";

	private AlertDialogBuilder() {
	}

	public static ProgressDialog showProgress(Context context, CharSequence title, CharSequence message,
			boolean indeterminate, boolean cancelable) {
		return ProgressDialog.show(context, title, message, indeterminate, cancelable);
	}

	public static android.support.v7.app.AlertDialog.Builder create(Context context) {
		return new android.support.v7.app.AlertDialog.Builder(context);
	}

	public static android.support.v7.app.AlertDialog.Builder from(Context context) {
		return create(context);
	}

	/** Posts the notification under the id; a newer one with the same id replaces it. */
	public static void showNotification(Context context, Uri uri, String title, String text, int id) {
		Intent intent;
		if (uri != null) {
			intent = new Intent(Intent.ACTION_VIEW, uri);
			intent.setPackage(context.getPackageName());
		} else {
			intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
			if (intent == null) {
				intent = new Intent();
			}
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent pendingIntent = PendingIntent.getActivity(context, uri != null ? uri.hashCode() : 0, intent,
				PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context.getApplicationContext(), CHANNEL_ID)
				.setSmallIcon(R.drawable.logo_statusbar)
				.setContentTitle(title)
				.setContentText(text)
				.setStyle(new NotificationCompat.BigTextStyle().bigText(text))
				.setAutoCancel(true)
				.setContentIntent(pendingIntent);
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.notify(id, builder.build());
	}
}
