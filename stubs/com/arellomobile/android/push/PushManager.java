// Stand-in for Pushwoosh's PushManager (com.arellomobile.android.push). No push service can be
// reached here. Registering makes the device's token on the device (a random UUID, kept in the app's
// preferences) and, a moment later as the service would, hands it to the app by the broadcast
// "<package>." + REGISTER_BROAD_CAST_ACTION with the extra REGISTER_EVENT. Registering (and
// onStartup) tells the push service, the web-service stand-in's (server.Relay), that the token is
// this process's (standin.Mailbox), so a push the web service sends to it, from whichever start,
// comes here (in the stand-in's own process straight to deliverPush) and reaches the app as
// Pushwoosh's does: while one of the app's activities is in
// front, by the broadcast "<package>.action.PUSH_MESSAGE_RECEIVE"; otherwise as a notification
// that opens the app's launcher activity. Either way the push's JSON is the extra
// PUSH_RECEIVE_EVENT: {"title": message, "u": custom data, "foreground", "onStart"}.
package com.arellomobile.android.push;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import standin.Mailbox;

public class PushManager {
	public static final String REGISTER_EVENT = "REGISTER_EVENT";
	public static final String PUSH_RECEIVE_EVENT = "PUSH_RECEIVE_EVENT";
	public static final String REGISTER_BROAD_CAST_ACTION = "com.arellomobile.android.push.REGISTER_BROAD_CAST_ACTION";

	private static PushManager instance;
	/** The devices registered in this process, by token. */
	private static final Map<String, PushManager> devices = new HashMap<String, PushManager>();
	private static int notifications;

	private final Context context;
	/** The app's activities resumed and not yet paused. */
	private int inFront;

	private PushManager(Context context) {
		this.context = context;
		if (context instanceof Application) {
			((Application) context).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
				public void onActivityResumed(Activity a) {
					inFront++;
				}

				public void onActivityPaused(Activity a) {
					inFront = Math.max(0, inFront - 1);
				}

				public void onActivityCreated(Activity a, Bundle b) {
				}

				public void onActivityStarted(Activity a) {
				}

				public void onActivityStopped(Activity a) {
				}

				public void onActivitySaveInstanceState(Activity a, Bundle b) {
				}

				public void onActivityDestroyed(Activity a) {
				}
			});
		}
	}

	public static synchronized PushManager getInstance(Context context) {
		Context app = context.getApplicationContext();
		if (instance == null || instance.context != app) {
			instance = new PushManager(app);
		}
		return instance;
	}

	/** A device registered before gets its pushes again. */
	public void onStartup(Context context) throws Exception {
		String token = preferences().getString("token", null);
		if (token != null) {
			hold(token);
		}
	}

	public void registerForPushNotifications() {
		String token = preferences().getString("token", null);
		if (token == null) {
			token = UUID.randomUUID().toString();
			preferences().edit().putString("token", token).apply();
		}
		hold(token);
		final Intent intent = new Intent(context.getPackageName() + "." + REGISTER_BROAD_CAST_ACTION);
		intent.putExtra(REGISTER_EVENT, token);
		new Handler(Looper.getMainLooper()).post(() -> context.sendBroadcast(intent));
	}

	/** This device holds the token: the push service sends the token's pushes to this process. */
	private void hold(String token) {
		synchronized (devices) {
			devices.put(token, this);
		}
		Mailbox.listen("push", m -> deliverPush(m.optString("token"), m.optString("title"), m.optString("u", null)));
		try {
			Mailbox.call("token", new JSONObject().put("token", token));
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/**
	 * Stand-in only (the push service's delivery, in process from the web-service stand-in, or
	 * through the mailbox): delivers a push to the device registered with the token, on the main
	 * thread. False when no device here holds the token.
	 */
	public static boolean deliverPush(String token, final String message, final String customData) {
		final PushManager device;
		synchronized (devices) {
			device = devices.get(token);
		}
		if (device == null) {
			return false;
		}
		new Handler(Looper.getMainLooper()).post(() -> device.receive(message, customData));
		return true;
	}

	private void receive(String message, String customData) {
		boolean foreground = inFront > 0;
		String push = push(message, customData, foreground);
		if (foreground) {
			Intent intent = new Intent(context.getPackageName() + ".action.PUSH_MESSAGE_RECEIVE");
			intent.putExtra(PUSH_RECEIVE_EVENT, push);
			context.sendBroadcast(intent);
			return;
		}
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		if (launch == null) {
			Log.w("PushManager", "no launcher activity for the push " + push);
			return;
		}
		launch.putExtra(PUSH_RECEIVE_EVENT, push);
		launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		int id = ++notifications;
		PendingIntent open = PendingIntent.getActivity(context, id, launch,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (Build.VERSION.SDK_INT >= 26) {
			manager.createNotificationChannel(new NotificationChannel("pushwoosh", "Push",
					NotificationManager.IMPORTANCE_DEFAULT));
		}
		int icon = context.getApplicationInfo().icon;
		manager.notify(id, new Notification.Builder(context, "pushwoosh")
				.setSmallIcon(icon != 0 ? icon : android.R.drawable.stat_notify_chat)
				.setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
				.setContentText(message).setContentIntent(open).setAutoCancel(true).build());
	}

	private static String push(String message, String customData, boolean foreground) {
		try {
			JSONObject push = new JSONObject().put("title", message).put("foreground", foreground)
					.put("onStart", !foreground);
			if (customData != null) {
				push.put("u", customData);
			}
			return push.toString();
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	private SharedPreferences preferences() {
		return context.getSharedPreferences("pushwoosh", Context.MODE_PRIVATE);
	}
}
