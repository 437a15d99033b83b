// Stand-in for Google Play services' ConnectionResult (com.google.android.gms.common). Sign-in can't
// happen here: resolving SIGN_IN_REQUIRED picks the local Google account of
// stubs/social-accounts.json (see standin.LocalAccounts) and returns RESULT_OK to the activity's
// onActivityResult, as the account picker would.
package com.google.android.gms.common;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import standin.LocalAccounts;

public class ConnectionResult {
	public static final int SUCCESS = 0;
	public static final int SERVICE_MISSING = 1;
	public static final int SERVICE_VERSION_UPDATE_REQUIRED = 2;
	public static final int SERVICE_DISABLED = 3;
	public static final int SIGN_IN_REQUIRED = 4;

	private final int errorCode;

	public ConnectionResult(int errorCode) {
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}

	/**
	 * A result made from SIGN_IN_REQUIRED alone has a resolution in this stub, unlike Play
	 * services, where hasResolution is true only when the result carries a PendingIntent, whatever
	 * its code.
	 */
	public boolean hasResolution() {
		return errorCode == SIGN_IN_REQUIRED;
	}

	public void startResolutionForResult(final Activity activity, final int requestCode)
			throws IntentSender.SendIntentException {
		if (!hasResolution()) {
			return;
		}
		final Method onActivityResult;
		try {
			onActivityResult = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
			onActivityResult.setAccessible(true);
		} catch (ReflectiveOperationException | RuntimeException e) {
			throw new IntentSender.SendIntentException(e.toString());
		}
		LocalAccounts.setGoogleSignedIn(activity, true);
		new Handler(Looper.getMainLooper()).post(() -> {
			try {
				onActivityResult.invoke(activity, requestCode, Activity.RESULT_OK, null);
			} catch (InvocationTargetException e) {
				throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new RuntimeException(e.getCause());
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		});
	}
}
