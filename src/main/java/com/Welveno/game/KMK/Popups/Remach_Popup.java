/*
 * Shows a full-screen prompt asking the player to accept or reject a rematch, for either a
 * GamePlayActivity or a ChallengGamePlayActivity. Each constructor sets one of the two. Accept and
 * reject send a JSON reply through that activity's listen channel and trigger its restart or exit
 * action. Any other dismissal, whether the close button or the 45-second timeout, goes through
 * onDismiss, which resets Constants.GAMEID to -1 and replies "No".
 */
package com.Welveno.game.KMK.Popups;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.Welveno.game.KMK.ChallengGamePlayActivity;
import com.Welveno.game.KMK.GamePlayActivity;
import com.Welveno.game.KMK.R;
import com.Welveno.game.KMK.Util.Constants;
import com.Welveno.game.KMK.Util.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class Remach_Popup extends Dialog implements android.view.View.OnClickListener,
		DialogInterface.OnDismissListener {

	/**
	 * The 45-second auto-dismiss timer. It is set to null in onDismiss after being cancelled.
	 */
	startcoundown startcoundown;
	public Dialog d;
	public Context context;

	String Message;
	GamePlayActivity gamePlayActivity;
	ChallengGamePlayActivity challengGamePlayActivity;

	public Remach_Popup(Context context, String Message,
                        GamePlayActivity gamePlayActivity) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		this.context = context;
		this.Message = Message;
		this.gamePlayActivity = gamePlayActivity;
	}

	public Remach_Popup(Context context, String Message,
                        ChallengGamePlayActivity challengGamePlayActivity) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		this.context = context;
		this.Message = Message;
		this.challengGamePlayActivity = challengGamePlayActivity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The timer starts before the layout is set. Its expiry calls dismiss, which reaches
		// onDismiss through the listener registered below.
		startcoundown = new startcoundown(1000 * 45, 1000);
		startcoundown.start();
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.gamechallenge_popup);
		TextView message = (TextView) findViewById(R.id.message);
		message.setText(Message);
		ImageView accept = (ImageView) findViewById(R.id.accept);
		accept.setOnClickListener(this);
		ImageView reject = (ImageView) findViewById(R.id.reject);
		reject.setOnClickListener(this);
		ImageView close = (ImageView) findViewById(R.id.close);
		close.setOnClickListener(this);
		setOnDismissListener(this);
	}

	/**
	 * Builds the rematch reply with the player's identity and the answer ("Yes" or "No") under
	 * "responce message". It sends it to whichever host activity is non-null, checking
	 * GamePlayActivity first. A JSONException is only printed and nothing is sent.
	 */
	private void SendResponse(String res) {
		JSONObject json = new JSONObject();
		try {
			json.put("message", "rematch responce");
			json.put("userID", Util.getUserName(context).toString());
			json.put("KMKUserId", Util.getUserID(context)+"");
			json.put("userName", Util.getSelfName(context));
			json.put("userProfilePic", Util.getSelfProfile(context));
			json.put("responce message", res);
			if (gamePlayActivity!=null) {
				gamePlayActivity.listen.sendMsg(json.toString());
			} else if (challengGamePlayActivity!=null) {
				challengGamePlayActivity.listen.sendMsg(json.toString());
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.close:
				dismiss();
				break;
			case R.id.accept:
				// Removing the dismiss listener first keeps the dismiss() below from running
				// onDismiss. Otherwise a second "No" would be sent and Take_Action(2) called after
				// accepting, and Constants.GAMEID would be reset.
				setOnDismissListener(null);
				if (startcoundown != null) startcoundown.cancel();
				SendResponse("Yes");
				if (gamePlayActivity!=null) {
					gamePlayActivity.Restart_animation();
				} else if (challengGamePlayActivity!=null) {
					// Flags the first player as having accepted, writes it back to index 0, and
					// clears room_creat and Rematch_Accept_Requested before restarting.
					challengGamePlayActivity.game_player.get(0).Rematch_Accept_Request = true;
					challengGamePlayActivity.game_player.set(0, challengGamePlayActivity.game_player.get(0));
					challengGamePlayActivity.room_creat = false;
					challengGamePlayActivity.Rematch_Accept_Requested = false;
					challengGamePlayActivity.Restart_animation();
				}
				dismiss();
				break;
			case R.id.reject:
				setOnDismissListener(null);
				if (startcoundown != null) startcoundown.cancel();
				SendResponse("No");
				if (gamePlayActivity!=null) {
					gamePlayActivity.Take_Action(2);
				} else if (challengGamePlayActivity!=null) {
					challengGamePlayActivity.Take_Action(2);
				}
				dismiss();
				break;
			default:
				break;
		}
	}

	/**
	 * Only onFinish acts; ticks do nothing, so the 1-second interval has no visible effect.
	 */
	class startcoundown extends CountDownTimer {

		public startcoundown(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Exceptions from dismiss are swallowed here.
			try {
				dismiss();
			} catch (Exception e) {
			}

		}

		@Override
		public void onTick(long millisUntilFinished) {

		}
	}

	/**
	 * Treats any dismissal that still has this listener as a rejection. It clears the game id,
	 * stops the timer, sends "No" and calls the host's Take_Action(2).
	 */
	@Override
	public void onDismiss(DialogInterface dialog) {
		Constants.GAMEID = -1;
		if (startcoundown != null) {
			startcoundown.cancel();
			startcoundown = null;
		}
		SendResponse("No");
		if (gamePlayActivity!=null) {
			gamePlayActivity.Take_Action(2);
		} else if (challengGamePlayActivity!=null) {
			challengGamePlayActivity.Take_Action(2);
		}
	}

	/**
	 * Left empty so the back key cannot close the prompt; only the buttons or the timer can.
	 */
	@Override
	public void onBackPressed() {
		// back button does nothing
	}



}
