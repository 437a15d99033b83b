/*
 * Links a social account through two sign-in paths that meet in UpdateIdAsyncTask: Facebook opens
 * a session and reads the player's graph id, while Google+ connects a GoogleApiClient and reads
 * the current person's id. The Google+ path is steered by three fields, mSignInClicked,
 * mIntentInProgress and mConnectionResult, shared by the tap handler, the client callbacks and
 * onActivityResult. onActivityResult sends the sign-in resolution's result to the Google path and
 * any other result to the active Facebook session. Only a linked reply from the server moves the
 * player home; a failed one leaves them here to retry.
 */
package com.Welveno.game.KMK;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentSender;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.Welveno.game.KMK.Popups.CustumLoader;
import com.Welveno.game.KMK.Util.JSONfunctions;
import com.Welveno.game.KMK.Util.URL;
import com.Welveno.game.KMK.Util.Util;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shown once, after the profile is made: links the player's Facebook or Google+ account (the id is
 * sent to insertfbgooglelogin.php as FriendsAndGroupActivity does, so the Friends tabs skip their
 * login buttons), or skips. Either way, and on Back, the player goes home.
 */
public class SocialConnect extends Activity implements GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener {

	/**
	 * Request code of the Google+ resolution activity; onActivityResult tells it apart from
	 * Facebook's results by this value.
	 */
	private static final int RC_SIGN_IN = 0;
	private GoogleApiClient mGoogleApiClient;
	/**
	 * True while a resolution activity is open, so onConnectionFailed keeps the failure it got
	 * instead of starting a second resolution.
	 */
	private boolean mIntentInProgress;
	/**
	 * Set by a Google+ tap. Only then does a failure get resolved at once, and a connection lead
	 * on to reading the profile.
	 */
	private boolean mSignInClicked;
	/**
	 * The last failure that has a resolution, kept so a later tap can resolve it without
	 * connecting again.
	 */
	private ConnectionResult mConnectionResult;
	List<String> permissions = new ArrayList<String>();
	View picset_facebook_connect, picset_google_p_connect;
	CustumLoader CustumLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.socialconnect);
		mGoogleApiClient = new GoogleApiClient.Builder(this)
				.addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this)
				.addApi(Plus.API, Plus.PlusOptions.builder().build())
				.addScope(Plus.SCOPE_PLUS_LOGIN).build();
		// Read permissions only, as openForRead requires.
		permissions.add("user_friends");
		permissions.add("email");
		picset_facebook_connect = findViewById(R.id.picset_facebook_connect);
		picset_google_p_connect = findViewById(R.id.picset_google_p_connect);

		findViewById(R.id.facebook_connect).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Util.GA_Trackin(SocialConnect.this, "KMK: Social Connect", "click on Facebook connect", "click");
				if (Util.isNetworkConnected(SocialConnect.this))
					facebookLogin();
				else
					Util.alert_error("Alert", "No internet connection!", SocialConnect.this);
			}
		});
		findViewById(R.id.google_p_connect).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Util.GA_Trackin(SocialConnect.this, "KMK: Social Connect", "click on Google+ connect", "click");
				if (Util.isNetworkConnected(SocialConnect.this))
					connectToGooglePlus();
				else
					Util.alert_error("Alert", "No internet connection!", SocialConnect.this);
			}
		});
		// One listener serves both the skip button and its surrounding layout.
		View.OnClickListener skip = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Util.GA_Trackin(SocialConnect.this, "KMK: Social Connect", "click on Skip", "click");
				GoHome();
			}
		};
		findViewById(R.id.skip).setOnClickListener(skip);
		findViewById(R.id.lyskip).setOnClickListener(skip);
	}

	@Override
	public void onBackPressed() {
		GoHome();
	}

	void GoHome() {
		startActivity(new Intent(this, CategoriesActivity.class));
		finish();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// The client is never connected in onCreate, only on a Google+ tap, so it is connected
		// here only after one.
		if (mGoogleApiClient.isConnected()) {
			mGoogleApiClient.disconnect();
		}
	}

	/**
	 * Opens a Facebook session with read permissions; once open, the player's id is stored and sent.
	 */
	void facebookLogin() {
		Session.OpenRequest openRequest = new Session.OpenRequest(this).setPermissions(permissions)
				.setCallback(new Session.StatusCallback() {
					@Override
					public void call(Session session, SessionState state, Exception exception) {
						// The state passed, not the session's latest: only the opening itself sends.
						if (state.isOpened()) {
							Request.executeMeRequestAsync(session, new Request.GraphUserCallback() {
								@Override
								public void onCompleted(GraphUser user, Response response) {
									if (user != null) {
										Util.setFBId(SocialConnect.this, user.getId());
										new UpdateIdAsyncTask().execute(URL.UpdateGoogleID, "fb_login", user.getId());
									}
								}
							});
						}
					}
				});
		// A new session on each tap, made the active one so onActivityResult can forward the login
		// activity's result to it.
		Session session = new Session.Builder(this).build();
		Session.setActiveSession(session);
		session.openForRead(openRequest);
	}

	private void connectToGooglePlus() {
		int isAvailable = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
		// Order matters: an already connected client reads the profile at once, a kept failure is
		// resolved, and otherwise a connect is started unless one is already under way.
		if (isAvailable == ConnectionResult.SUCCESS) {
			mSignInClicked = true;
			if (mGoogleApiClient.isConnected()) {
				getProfileInformation();
			} else if (mConnectionResult != null) {
				resolveSignInError();
			} else if (!mGoogleApiClient.isConnecting()) {
				mGoogleApiClient.connect();
			}
		} else if (isAvailable == ConnectionResult.SERVICE_MISSING
				|| isAvailable == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED
				|| isAvailable == ConnectionResult.SERVICE_DISABLED) {
			// This dialog's request code, 1, is not RC_SIGN_IN, so its result goes to the active
			// Facebook session if there is one.
			Dialog dialog = GooglePlayServicesUtil.getErrorDialog(isAvailable, this, 1);
			dialog.show();
		} else {
			Toast.makeText(this, "This device is not supported.", Toast.LENGTH_LONG).show();
		}
	}

	private void resolveSignInError() {
		// A failure without a resolution does nothing here, and mSignInClicked stays set.
		if (mConnectionResult.hasResolution()) {
			try {
				mIntentInProgress = true;
				mConnectionResult.startResolutionForResult(this, RC_SIGN_IN);
			} catch (IntentSender.SendIntentException e) {
				// If the resolution can't be started, the flag is cleared and the client
				// reconnects, so a fresh failure comes back through onConnectionFailed.
				mIntentInProgress = false;
				mGoogleApiClient.connect();
			}
		}
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		// An unresolvable failure only shows the error dialog; mConnectionResult is left as it
		// was.
		if (!result.hasResolution()) {
			GooglePlayServicesUtil.getErrorDialog(result.getErrorCode(), this, 0).show();
			return;
		}
		// Kept for the sign-in; resolved at once only after the player asked to connect.
		if (!mIntentInProgress) {
			mConnectionResult = result;
			if (mSignInClicked) {
				resolveSignInError();
			}
		}
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		if (mSignInClicked) {
			mSignInClicked = false;
			getProfileInformation();
		}
	}

	@Override
	public void onConnectionSuspended(int cause) {
		// The client reconnects at once; onConnected reads the profile only if a tap is still
		// pending.
		mGoogleApiClient.connect();
	}

	/** Stores the signed-in Google+ id and sends it. */
	private void getProfileInformation() {
		Person currentPerson = Plus.PeopleApi.getCurrentPerson(mGoogleApiClient);
		if (currentPerson != null) {
			Util.setGoogleId(this, currentPerson.getId());
			new UpdateIdAsyncTask().execute(URL.UpdateGoogleID, "google_id", currentPerson.getId());
		} else {
			Toast.makeText(getApplicationContext(), "Person information is null", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int responseCode, Intent intent) {
		super.onActivityResult(requestCode, responseCode, intent);
		if (requestCode == RC_SIGN_IN) {
			// A cancelled sign-in clears the tap, so no connect follows. With RESULT_OK the tap
			// stays set, the client connects, and onConnected reads the profile.
			if (responseCode != RESULT_OK) {
				mSignInClicked = false;
			}
			mIntentInProgress = false;
			if (mSignInClicked && !mGoogleApiClient.isConnecting()) {
				mGoogleApiClient.connect();
			}
		} else if (Session.getActiveSession() != null) {
			// Hands the Facebook login activity's result to the session so its status callback
			// runs.
			Session.getActiveSession().onActivityResult(this, requestCode, responseCode, intent);
		}
	}

	/**
	 * Sends params[1]=params[2] ("fb_login" or "google_id") with the player's mobile. Codes "1" and
	 * "2" both mean linked: the status is set, the tick shown, and the player goes home.
	 */
	private class UpdateIdAsyncTask extends AsyncTask<String, Void, Void> {
		String response, status, key;
		boolean exception;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			CustumLoader = new CustumLoader(SocialConnect.this, "Loading...", "");
			CustumLoader.show();
		}

		@Override
		protected Void doInBackground(String... params) {
			key = params[1];
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			// The parameter name is the key passed in, so one task serves both accounts.
			nameValuePairs.add(new BasicNameValuePair(key, "" + params[2]));
			nameValuePairs.add(new BasicNameValuePair("mobile", "" + Util.getUserName(SocialConnect.this)));
			response = JSONfunctions.getJSONfromURL(params[0], nameValuePairs);
			if (response != null && response.length() > 0) {
				try {
					status = new JSONObject(response).getString("code");
					// A reply such as {"code":"2"} gives false, as "1" does; any other code, or
					// unparsable JSON, gives true. An empty response leaves the flag unset, and
					// onPostExecute rejects it by checking the response itself.
					exception = !(status.equals("1") || status.equals("2"));
				} catch (JSONException e) {
					exception = true;
					e.printStackTrace();
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			CustumLoader.dismiss();
			super.onPostExecute(result);
			if (response != null && response.length() > 0 && !exception) {
				// The key sent tells which account's status to store and which tick to show.
				if (key.equals("fb_login")) {
					Util.setFbStatus(SocialConnect.this, true);
					picset_facebook_connect.setVisibility(View.VISIBLE);
				} else {
					Util.setGoogleStatus(SocialConnect.this, true);
					picset_google_p_connect.setVisibility(View.VISIBLE);
				}
				// GoHome finishes this activity, so the tick just shown is seen only until the
				// home screen opens.
				GoHome();
			} else {
				Util.network_error(SocialConnect.this);
			}
		}
	}
}
