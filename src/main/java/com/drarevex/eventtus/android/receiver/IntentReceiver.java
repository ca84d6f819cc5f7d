package com.drarevex.eventtus.android.receiver;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.drarevex.eventtus.android.R;
import com.drarevex.eventtus.android.activities.MessagesActivity;
import com.drarevex.eventtus.android.activities.NotificationActivity;
import com.drarevex.eventtus.android.activities.SplashActivity;
import com.drarevex.eventtus.android.application.EventtusApplication;
import com.drarevex.eventtus.android.models.NotificationType;
import com.drarevex.eventtus.android.models.User;
import com.drarevex.eventtus.android.utils.SessionStore;

import org.json.JSONObject;

public class IntentReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(final Context context, Intent intent) {
		// Only Parse push broadcasts are handled. Any other action is ignored.
		if (intent.getAction().equals("com.parse.push.intent.RECEIVE")) {
			Bundle extras = intent.getExtras();
			// Any exception below ends the remaining steps and is dropped without a log. A
			// notification posted before the failure stays.
			try {
				String badge = "";
				JSONObject parseData = new JSONObject(
						extras.getString("com.parse.Data"));

				final String alert = parseData.getString("alert");
				int type = parseData.getInt("type");
				// The badge comes from the intent extras, not the JSON. When it is null, the
				// unread count is left unchanged.
				badge = extras.getString("badge");
				
				NotificationType t = NotificationType.fromCode(type);
				if(t.equals(NotificationType.MESSAGE)){
					JSONObject extra = parseData.getJSONObject("extra");

					final String smsText = extra.getString("messageText");
					final String threadId = extra.getString("messageThreadId");

					String senderId = extra.getString("senderId");
					String senderImageUrl = extra.getString("senderImageUrl");
					String senderDisplayName = extra.getString("senderDisplayName");
					
					final User user = new User(senderId, senderDisplayName, senderImageUrl);
					
					// Load the sender's image, then show the message notification with it
					ImageLoader.getInstance().loadImage(user.description, new SimpleImageLoadingListener() {
						
						// The notification is built inside this callback; a picture that fails
						// to load gives the notification without it.
						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
							onLoadingComplete(imageUri, view, null);
						}

						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							NotificationCompat.Builder b = new NotificationCompat.Builder(
									context).setLargeIcon(loadedImage)
									.setSmallIcon(R.drawable.status_icon)
									.setContentTitle(user.name)
									.setContentText(smsText).setAutoCancel(true)
									.setTicker(alert)
									.setStyle(new NotificationCompat.BigTextStyle()
											.bigText(smsText));

							b.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
							

							Intent intent = new Intent();
							// The class name is built by hand as package + ".activities." + simple
							// name. For example, package "p" gives
							// "p.activities.MessagesActivity", so the activity must live in that
							// package.
							intent.setComponent(new ComponentName(
									context.getPackageName(), context
											.getPackageName()
											+ ".activities."
											+ MessagesActivity.class
													.getSimpleName()));
							intent.putExtra(context.getString(R.string.user),
									user);
							intent.putExtra(context
									.getString(R.string.thread_id), threadId);
							TaskStackBuilder stackBuilder = TaskStackBuilder
									.create(context);
							stackBuilder.addParentStack(new ComponentName(
									context.getPackageName(), context
											.getPackageName()
											+ ".activities."
											+ MessagesActivity.class
													.getSimpleName()));
							
							Intent mainIntent = getSplashIntent(context);
							stackBuilder.addNextIntent(intent);
							PendingIntent pendingIntent = stackBuilder
									.getPendingIntent(0,
											PendingIntent.FLAG_UPDATE_CURRENT);
							b.setContentIntent(pendingIntent);
							NotificationManager notificationManager = (NotificationManager) context
									.getSystemService(Context.NOTIFICATION_SERVICE);
							// Messages always use id 2 and other pushes use id 1, so each new push
							// replaces the visible notification of the same kind.
							notificationManager.notify(2, b.build());

							
						}
					});

				}else{
					NotificationCompat.Builder b = new NotificationCompat.Builder(
							context).setSmallIcon(R.drawable.status_icon)
							.setContentTitle(context.getResources().getString(R.string.app_name))
							.setContentText(alert).setAutoCancel(true)
							.setTicker(alert)
							.setStyle(new NotificationCompat.BigTextStyle().bigText(alert));

					b.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
					

					Intent activityIntent = new Intent();
					activityIntent.setComponent(new ComponentName(context
							.getPackageName(), context.getPackageName()
							+ ".activities."
							+ NotificationActivity.class.getSimpleName()));

					TaskStackBuilder stackBuilder = TaskStackBuilder
							.create(context);
					stackBuilder.addParentStack(new ComponentName(context
							.getPackageName(), context.getPackageName()
							+ ".activities."
							+ NotificationActivity.class.getSimpleName()));

					Intent mainIntent = getSplashIntent(context);
					stackBuilder.addNextIntent(activityIntent);
					PendingIntent pendingIntent = stackBuilder.getPendingIntent(
							0, PendingIntent.FLAG_ONE_SHOT);
					b.setContentIntent(pendingIntent);
					NotificationManager notificationManager = (NotificationManager) context
							.getSystemService(Context.NOTIFICATION_SERVICE);
					notificationManager.notify(1, b.build());
				
				}
				if (badge != null) {
					// The badge must be integer text. Any other text throws, and the count is not
					// stored.
					int badgeCount = Integer.parseInt(badge);

					// The cast assumes the application class is EventtusApplication.
					EventtusApplication ev = (EventtusApplication) context.getApplicationContext();
					SessionStore.setUnreadNotifications(
							ev.getApplicationContext(), badgeCount);
					ev.purgeSessionListeners();
				}

			} catch (Exception e) {
			}
		}
	}

	protected static Intent getSplashIntent(Context context) {
		return new Intent(context, SplashActivity.class);
	}
}
