// Stand-in for Google Analytics v3's EasyTracker (com.google.analytics.tracking.android): no network
// here, so it keeps the screens started and the hits sent in memory and logs them.
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class EasyTracker {
	private static EasyTracker instance;

	private final List<Map<String, String>> hits = new ArrayList<Map<String, String>>();

	public static synchronized EasyTracker getInstance(Context context) {
		if (instance == null) {
			instance = new EasyTracker();
		}
		return instance;
	}

	public void activityStart(Activity activity) {
		send(new MapBuilder().set("&t", "appview").set("&cd", activity.getClass().getName()).build());
	}

	public void send(Map<String, String> params) {
		hits.add(params);
		Log.i("EasyTracker", "hit " + params);
	}
}
