// Stand-in for Google Play services' GooglePlayServicesUtil (com.google.android.gms.common): the
// stand-in services are always there.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

public final class GooglePlayServicesUtil {
	private GooglePlayServicesUtil() {
	}

	public static int isGooglePlayServicesAvailable(Context context) {
		// Always SUCCESS here, whatever the device has installed.
		return ConnectionResult.SUCCESS;
	}

	public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
		return new AlertDialog.Builder(activity).setTitle("Google Play services")
				.setMessage("Google Play services error " + errorCode)
				.setPositiveButton(android.R.string.ok, null).create();
	}
}
