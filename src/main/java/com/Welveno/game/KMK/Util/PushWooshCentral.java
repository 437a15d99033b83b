package com.Welveno.game.KMK.Util;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.Welveno.game.KMK.Popups.GameChallenge_Accept_Popup;
import com.arellomobile.android.push.PushManager;

import org.json.JSONObject;

/**
 * Receives what the push service (com.arellomobile.android.push.PushManager) tells the app while
 * a screen is in front (registerReceivers in onResume, unregisterReceivers in onPause):
 * <ul>
 * <li>registration: action "&lt;package&gt;." + PushManager.REGISTER_BROAD_CAST_ACTION, extra
 * PushManager.REGISTER_EVENT = the device token, kept for Util.getDeviceToken;</li>
 * <li>a push: action "&lt;package&gt;.action.PUSH_MESSAGE_RECEIVE", extra
 * PushManager.PUSH_RECEIVE_EVENT = the push's JSON. A push opened from its notification reaches
 * the screen's own Intent under the same extra and is handled once, when the screen registers.</li>
 * </ul>
 * A push's JSON is {"title": text, "u": custom} with custom (an object or its JSON text):
 * {"type":"challenge","game_id":int,"room_id":"…","sub_cat_id":int} opens the challenge popup,
 * except in a game or the finale; {"type":"reject","user_id":int,"game_id":int} tells a waiting
 * challenge game that the invitee declined.
 */
public class PushWooshCentral {

	private final Context context;
	private final Activity activity;
	private final boolean inGame;
	private BroadcastReceiver registerReceiver, pushReceiver;

	public PushWooshCentral(Context context, Activity activity, boolean inGame) {
		this.context = context;
		this.activity = activity;
		this.inGame = inGame;
	}

	public void registerReceivers() {
		unregisterReceivers();
		registerReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent intent) {
				if (intent.hasExtra(PushManager.REGISTER_EVENT))
					Util.setDeviceToken(context, intent.getStringExtra(PushManager.REGISTER_EVENT));
			}
		};
		pushReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent intent) {
				handlePush(intent.getStringExtra(PushManager.PUSH_RECEIVE_EVENT));
			}
		};
		String pkg = context.getPackageName();
		context.registerReceiver(registerReceiver,
				new IntentFilter(pkg + "." + PushManager.REGISTER_BROAD_CAST_ACTION));
		context.registerReceiver(pushReceiver, new IntentFilter(pkg + ".action.PUSH_MESSAGE_RECEIVE"));

		Intent launch = activity.getIntent();
		if (launch != null && launch.hasExtra(PushManager.PUSH_RECEIVE_EVENT)) {
			String push = launch.getStringExtra(PushManager.PUSH_RECEIVE_EVENT);
			launch.removeExtra(PushManager.PUSH_RECEIVE_EVENT);
			handlePush(push);
		}
	}

	public void unregisterReceivers() {
		try {
			if (registerReceiver != null)
				context.unregisterReceiver(registerReceiver);
		} catch (IllegalArgumentException e) {
		}
		try {
			if (pushReceiver != null)
				context.unregisterReceiver(pushReceiver);
		} catch (IllegalArgumentException e) {
		}
		registerReceiver = null;
		pushReceiver = null;
	}

	private void handlePush(String json) {
		if (json == null)
			return;
		try {
			JSONObject push = new JSONObject(json);
			String title = push.optString("title");
			Object u = push.get("u");
			JSONObject custom = u instanceof JSONObject ? (JSONObject) u : new JSONObject(u.toString());
			String type = custom.getString("type");
			if (type.equals("challenge")) {
				int state = Util.getAppON(context);
				if (!inGame && state != 2 && state != 3)
					new GameChallenge_Accept_Popup(activity, title, custom.getInt("game_id"),
							custom.getString("room_id"), custom.getInt("sub_cat_id")).show();
			} else if (type.equals("reject")) {
				Intent declined = new Intent("com.Welveno.game.KMK.ChallengGamePlayActivity");
				declined.putExtra("Action", title);
				declined.putExtra("userid", custom.getInt("user_id"));
				declined.putExtra("game_id", custom.getInt("game_id"));
				context.sendBroadcast(declined);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
