// Stand-in for the Facebook SDK 3.x UiLifecycleHelper (com.facebook): gives the activity an active
// session and, while the activity is resumed, tells its callback of the active session's changes.
package com.facebook;

import android.app.Activity;
import android.os.Bundle;

public class UiLifecycleHelper {
	private final Activity activity;
	private final Session.StatusCallback callback;

	public UiLifecycleHelper(Activity activity, Session.StatusCallback callback) {
		this.activity = activity;
		this.callback = callback;
	}

	public void onCreate(Bundle savedInstanceState) {
		if (Session.getActiveSession() == null) {
			Session.setActiveSession(new Session(activity));
		}
	}

	public void onResume() {
		if (callback != null && !Session.activeSessionCallbacks.contains(callback)) {
			Session.activeSessionCallbacks.add(callback);
		}
	}

	public void onPause() {
		Session.activeSessionCallbacks.remove(callback);
	}
}
