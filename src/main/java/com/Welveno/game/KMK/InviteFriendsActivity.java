/*
 * Sends one invite text by several routes: ticked phone contacts in a popup, a share intent aimed
 * at one app package or at a chooser, an email chooser, or a Facebook app request. All routes
 * reuse SHAREINGTEXT. For Facebook, an open session goes straight to the request dialog. Otherwise
 * a new session is opened for read, and its callback shows the dialog once the state is OPENED.
 * That login only completes because onActivityResult passes each result on to the active session.
 */
package com.Welveno.game.KMK;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.Welveno.game.KMK.Popups.InviteFriendList_Popup;
import com.Welveno.game.KMK.Util.Constants;
import com.Welveno.game.KMK.Util.Util;
import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.widget.WebDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Invite & Earn: invite phone contacts by free SMS (InviteFriendList_Popup), share the invite
 * through other apps, or send Facebook app requests.
 */
public class InviteFriendsActivity extends MenuDrawerActivity implements View.OnClickListener {

	/** The numbers ticked in InviteFriendList_Popup. */
	public ArrayList<String> InviteConatctList = new ArrayList<String>();
	/**
	 * Built once per instance, so the link is whatever Constants.APpLink holds when the activity
	 * is created.
	 */
	String SHAREINGTEXT = "Play KMK, the quiz game, with me! Get it here: " + Constants.APpLink;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invitefriend_activity);
		Page_No = 10;
		CallMenuActinBar();
		// One listener serves all six buttons; onClick tells them apart by view id.
		for (int id : new int[] { R.id.freesms, R.id.whatsapp, R.id.facebook, R.id.twitter, R.id.email,
				R.id.intentcall })
			findViewById(id).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.freesms:
			new InviteFriendList_Popup(this, this).show();
			break;
		case R.id.whatsapp:
			Share("com.whatsapp", "WhatsApp");
			break;
		case R.id.twitter:
			Share("com.twitter.android", "Twitter");
			break;
		case R.id.email:
			Intent mail = new Intent(Intent.ACTION_SEND);
			mail.setType("message/rfc822");
			mail.putExtra(Intent.EXTRA_SUBJECT, "Join me on KMK");
			mail.putExtra(Intent.EXTRA_TEXT, SHAREINGTEXT);
			startActivity(Intent.createChooser(mail, "Send Email"));
			break;
		case R.id.intentcall:
			// A null package makes Share show a chooser instead of aiming at a single app.
			Share(null, null);
			break;
		case R.id.facebook:
			Session session = Session.getActiveSession();
			// Requests need an open session. A missing or closed one triggers a login first, and
			// the request dialog then follows from the login callback.
			if (session != null && session.isOpened())
				sendRequestDialog();
			else
				facebookLogin();
			break;
		}
	}

	/** The invite text through the app given, or through any app the user picks when null. */
	private void Share(String app, String name) {
		Intent i = new Intent(Intent.ACTION_SEND);
		i.setType("text/plain");
		i.putExtra(Intent.EXTRA_TEXT, SHAREINGTEXT);
		// The chooser path returns early and has no not-installed case, because the chooser only
		// lists apps that can take the intent.
		if (app == null) {
			startActivity(Intent.createChooser(i, "Invite via"));
			return;
		}
		// With a package set, startActivity throws ActivityNotFoundException when that app is
		// absent. The catch turns this into a "<name> is not installed." alert.
		i.setPackage(app);
		try {
			startActivity(i);
		} catch (ActivityNotFoundException e) {
			Util.alert_error("", name + " is not installed.", this);
		}
	}

	private void facebookLogin() {
		List<String> permissions = new ArrayList<String>();
		permissions.add("user_friends");
		Session.OpenRequest openRequest = new Session.OpenRequest(this).setPermissions(permissions)
				.setCallback(new Session.StatusCallback() {
					@Override
					public void call(Session session, SessionState state, Exception exception) {
						// Any other state, including a failed or closed login, shows nothing.
						if (state == SessionState.OPENED)
							sendRequestDialog();
					}
				});
		Session session = new Session.Builder(this).build();
		// Made active before opening, so onActivityResult can reach it through getActiveSession
		// and hand it the login result.
		Session.setActiveSession(session);
		session.openForRead(openRequest);
	}

	private void sendRequestDialog() {
		Bundle params = new Bundle();
		params.putString("message", SHAREINGTEXT);
		WebDialog requestsDialog = (new WebDialog.RequestsDialogBuilder(this, Session.getActiveSession(), params))
				.setTheme(android.R.style.Theme_Translucent_NoTitleBar_Fullscreen)
				.setOnCompleteListener(new WebDialog.OnCompleteListener() {
					@Override
					public void onComplete(Bundle values, FacebookException error) {
						// Counted as cancelled: an explicit cancel exception, or no error and no
						// "request" id in values, meaning nothing was sent. Any other error
						// reports a network error; otherwise the request was sent.
						if (error instanceof FacebookOperationCanceledException
								|| (error == null && values.getString("request") == null))
							Toast.makeText(getApplicationContext(), "Request cancelled", Toast.LENGTH_SHORT).show();
						else if (error != null)
							Toast.makeText(getApplicationContext(), "Network Error", Toast.LENGTH_SHORT).show();
						else
							Toast.makeText(getApplicationContext(), "Request sent", Toast.LENGTH_SHORT).show();
					}
				}).build();
		requestsDialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every activity result goes to the active Facebook session, which finishes a login
		// started by openForRead; it is skipped when no session exists.
		if (Session.getActiveSession() != null)
			Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
	}
}
