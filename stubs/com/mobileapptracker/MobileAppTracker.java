// Stand-in for MobileAppTracker (com.mobileapptracker), the attribution tracker: no network here, so
// it keeps what it is told in memory and logs each event it is asked to measure.
package com.mobileapptracker;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class MobileAppTracker {
	private static MobileAppTracker instance;

	private String userName, userId;
	private MATGender gender;
	private final List<String> events = new ArrayList<String>();

	public static synchronized MobileAppTracker getInstance() {
		if (instance == null) {
			instance = new MobileAppTracker();
		}
		return instance;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setGender(MATGender gender) {
		this.gender = gender;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void measureEvent(String eventName) {
		events.add(eventName);
		Log.i("MobileAppTracker", "event " + eventName + " user_id=" + userId + " user_name=" + userName + " gender=" + gender);
	}
}
