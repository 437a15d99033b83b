/*
 * Sound and vibration are written to device storage on each click, and the spinner stores the
 * chosen language name. The three notification switches are posted together through an AsyncTask
 * that stores them only when code 1 comes back; otherwise it resets the checkboxes to the stored
 * values. A GoogleApiClient connects in onStart and disconnects in onStop, so Google+ sign-out can
 * clear the default account while it is connected. The remaining buttons show help, reset the
 * tutorial flag, open the website, and sign out of Facebook.
 */
package com.Welveno.game.KMK;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.Spinner;

import com.Welveno.game.KMK.Popups.CustumLoader;
import com.Welveno.game.KMK.Util.JSONfunctions;
import com.Welveno.game.KMK.Util.URL;
import com.Welveno.game.KMK.Util.Util;
import com.facebook.Session;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.Plus;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Settings: game sound, vibration and language are kept on the device; the notification switches
 * are kept once setNotifications accepts them. Also help, the tutorial reset, the website and
 * signing out of Facebook and Google+.
 */
public class SettingsActivity extends MenuDrawerActivity implements View.OnClickListener {

	CheckBox game_sound, vibrate, push_noti, challenge_noti, friend_noti;
	Spinner language;
	GoogleApiClient mGoogleApiClient;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings);
		Page_No = 7;
		CallMenuActinBar();
		// Built once here; its connection follows onStart and onStop.
		mGoogleApiClient = new GoogleApiClient.Builder(this)
				.addApi(Plus.API, Plus.PlusOptions.builder().build())
				.addScope(Plus.SCOPE_PLUS_LOGIN).build();
		game_sound = (CheckBox) findViewById(R.id.game_sound);
		vibrate = (CheckBox) findViewById(R.id.vibrate);
		push_noti = (CheckBox) findViewById(R.id.push_noti);
		challenge_noti = (CheckBox) findViewById(R.id.challenge_noti);
		friend_noti = (CheckBox) findViewById(R.id.friend_noti);
		language = (Spinner) findViewById(R.id.language);
		game_sound.setChecked(Util.getSettGameSound(this));
		vibrate.setChecked(Util.getSettVibrate(this));
		ShowNotificationSettings();
		String[] languages = getResources().getStringArray(R.array.array_language);
		// Starts at 1 to skip the prompt and matches the stored name ignoring case. With no match,
		// the spinner stays on the prompt at 0.
		for (int i = 1; i < languages.length; i++)
			if (languages[i].equalsIgnoreCase(Util.getSettLanguage(this)))
				language.setSelection(i);
		language.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is the "Select Language" prompt.
				if (position > 0)
					Util.setSettLanguage(SettingsActivity.this, parent.getItemAtPosition(position).toString());
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		for (int id : new int[] { R.id.game_sound, R.id.vibrate, R.id.push_noti, R.id.challenge_noti,
				R.id.friend_noti, R.id.help_btn, R.id.reset_tut, R.id.weblink, R.id.fb_out, R.id.google_out })
			findViewById(id).setOnClickListener(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		mGoogleApiClient.connect();
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (mGoogleApiClient.isConnected())
			mGoogleApiClient.disconnect();
	}

	/** The switches as last stored. */
	private void ShowNotificationSettings() {
		push_noti.setChecked(Util.getSettPushNoti(this));
		challenge_noti.setChecked(Util.getSettChallengeNoti(this));
		friend_noti.setChecked(Util.getSettFriendNoti(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.game_sound:
			// A CheckBox toggles before calling its click listener, so isChecked already holds the
			// new state.
			Util.setSettGameSound(this, game_sound.isChecked());
			// Starts the menu music, or pauses every sound when it is off.
			Play_SoundSpecific(1);
			break;
		case R.id.vibrate:
			Util.setSettVibrate(this, vibrate.isChecked());
			break;
		case R.id.push_noti:
		case R.id.challenge_noti:
		case R.id.friend_noti:
			// Any of the three switches sends all three states in one request. Without a network
			// the boxes are reset from storage, so the screen never shows an unsaved state.
			if (Util.isNetworkConnected(this))
				new SetNotificationsAsyncTask().execute(URL.Notification_Setting);
			else {
				ShowNotificationSettings();
				Util.alert_error("", "No internet connection", this);
			}
			break;
		case R.id.help_btn:
			Show_Help();
			break;
		case R.id.reset_tut:
			// Clearing the stored flag is all the reset does here; the home screen reads it later.
			Util.setHelpShowDOC(this, false);
			Util.alert_error("", "The tutorial will show again on the home screen.", this);
			break;
		case R.id.weblink:
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.quizgame.example")));
			break;
		case R.id.fb_out:
			// Goes by the stored status flag. It closes and clears the session if one exists, and
			// sets the flag to false either way.
			if (Util.getFbStatus(this)) {
				Session session = Session.getActiveSession();
				if (session != null)
					session.closeAndClearTokenInformation();
				Util.setFbStatus(this, false);
				Util.alert_error("", "You are signed out of Facebook.", this);
			} else
				Util.alert_error("", "You are not signed in with Facebook.", this);
			break;
		case R.id.google_out:
			if (Util.getGoogleStatus(this)) {
				// The account is cleared only while the client is connected. Otherwise only the
				// stored flag changes.
				if (mGoogleApiClient.isConnected()) {
					Plus.AccountApi.clearDefaultAccount(mGoogleApiClient);
					mGoogleApiClient.disconnect();
				}
				Util.setGoogleStatus(this, false);
				Util.alert_error("", "You are signed out of Google+.", this);
			} else
				Util.alert_error("", "You are not signed in with Google+.", this);
			break;
		}
	}

	/** Sends the three switches (1 on, 0 off); stores them on code 1, else puts them back. */
	private class SetNotificationsAsyncTask extends AsyncTask<String, Void, String> {
		CustumLoader CustumLoader;
		/**
		 * Field initializers run when onClick constructs the task on the UI thread. The request
		 * therefore sends the states as they were at the click, even if they are toggled again
		 * before it returns.
		 */
		boolean push = push_noti.isChecked(), challenge = challenge_noti.isChecked(),
				friend = friend_noti.isChecked();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			CustumLoader = new CustumLoader(SettingsActivity.this, "Loading...", "");
			CustumLoader.show();
		}

		@Override
		protected String doInBackground(String... params) {
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("user_id", "" + Util.getUserID(SettingsActivity.this)));
			// Each switch goes as "1" for on and "0" for off.
			nameValuePairs.add(new BasicNameValuePair("push", push ? "1" : "0"));
			nameValuePairs.add(new BasicNameValuePair("challenge", challenge ? "1" : "0"));
			nameValuePairs.add(new BasicNameValuePair("friend", friend ? "1" : "0"));
			return JSONfunctions.getJSONfromURL(params[0], nameValuePairs);
		}

		@Override
		protected void onPostExecute(String response) {
			CustumLoader.dismiss();
			super.onPostExecute(response);
			try {
				// The code is read as an int, so a non-numeric code throws and falls through to
				// the revert. Only code 1 stores the sent states.
				if (response != null && new JSONObject(response).getInt("code") == 1) {
					Util.setSettPushNoti(SettingsActivity.this, push);
					Util.setSettChallengeNoti(SettingsActivity.this, challenge);
					Util.setSettFriendNoti(SettingsActivity.this, friend);
					return;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Any failure, including a null response, another code or a parse error, puts the
			// boxes back to the stored values before the error shows.
			ShowNotificationSettings();
			Util.network_error(SettingsActivity.this);
		}
	}
}
