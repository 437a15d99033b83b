// Stand-in for the Facebook SDK 3.x Session (com.facebook). Facebook's login can't run here, so
// opening a session signs in to the local Facebook account of stubs/social-accounts.json (see
// standin.LocalAccounts) with the permissions asked for; its state changes reach the callbacks on
// the main thread, as the SDK's do.
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.LocalAccounts;

public class Session {
	private static Session activeSession;
	/** Callbacks of UiLifecycleHelpers, told of the active session's changes. */
	static final List<StatusCallback> activeSessionCallbacks = new CopyOnWriteArrayList<StatusCallback>();

	private final List<StatusCallback> callbacks = new CopyOnWriteArrayList<StatusCallback>();
	private final List<String> permissions = new ArrayList<String>();
	private SessionState state = SessionState.CREATED;
	/** The signed-in local account, once open. */
	JSONObject account;

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public Session(Context context) {
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	public static void setActiveSession(Session session) {
		activeSession = session;
	}

	public SessionState getState() {
		return state;
	}

	public boolean isOpened() {
		return state.isOpened();
	}

	public List<String> getPermissions() {
		return Collections.unmodifiableList(permissions);
	}

	public void openForRead(OpenRequest request) {
		if (request.callback != null) {
			callbacks.add(request.callback);
		}
		account = LocalAccounts.get("facebook");
		grant(request.permissions);
		setState(SessionState.OPENING);
		new Handler(Looper.getMainLooper()).post(() -> setState(SessionState.OPENED));
	}

	public void requestNewPublishPermissions(NewPermissionsRequest request) {
		if (isOpened()) {
			grant(request.permissions);
			setState(SessionState.OPENED_TOKEN_UPDATED);
		}
	}

	/** Signs out: the session closes and forgets the account and its permissions. */
	public void closeAndClearTokenInformation() {
		account = null;
		permissions.clear();
		setState(SessionState.CLOSED);
	}

	/** No login activity is started here, so no result is this session's to handle. */
	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		return false;
	}

	private void grant(List<String> asked) {
		if (asked != null) {
			for (String p : asked) {
				if (!permissions.contains(p)) {
					permissions.add(p);
				}
			}
		}
	}

	private void setState(final SessionState newState) {
		state = newState;
		new Handler(Looper.getMainLooper()).post(() -> {
			for (StatusCallback c : callbacks) {
				c.call(this, newState, null);
			}
			if (this == activeSession) {
				for (StatusCallback c : activeSessionCallbacks) {
					c.call(this, newState, null);
				}
			}
		});
	}

	public static class OpenRequest {
		List<String> permissions;
		StatusCallback callback;

		public OpenRequest(Activity activity) {
		}

		public OpenRequest setPermissions(List<String> permissions) {
			this.permissions = permissions;
			return this;
		}

		public OpenRequest setCallback(StatusCallback callback) {
			this.callback = callback;
			return this;
		}
	}

	public static class NewPermissionsRequest {
		final List<String> permissions;

		public NewPermissionsRequest(Activity activity, List<String> permissions) {
			this.permissions = permissions;
		}
	}

	public static class Builder {
		private final Context context;

		public Builder(Context context) {
			this.context = context;
		}

		public Session build() {
			return new Session(context);
		}
	}
}
