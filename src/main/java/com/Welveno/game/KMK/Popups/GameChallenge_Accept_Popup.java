/*
 * A full-screen dialog that shows an incoming challenge and offers accept, reject and close
 * buttons. A 45-second CountDownTimer dismisses it if no button is pressed. onCreate opens the
 * database helper, and onDismiss closes it, resets Constants.GAMEID and cancels the timer, so the
 * button and timeout paths, which all end in dismiss, share that cleanup. Accept saves the game
 * and room ids and opens the challenge game screen. Reject tells the server through
 * Accept_Challenge_API_hit with type "reject".
 */
package com.Welveno.game.KMK.Popups;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.Welveno.game.KMK.ChallengGamePlayActivity;
import com.Welveno.game.KMK.Database.DataSQLHelper;
import com.Welveno.game.KMK.Database.Table_Details;
import com.Welveno.game.KMK.R;
import com.Welveno.game.KMK.Util.Constants;
import com.Welveno.game.KMK.Util.JSONfunctions;
import com.Welveno.game.KMK.Util.Util;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GameChallenge_Accept_Popup extends Dialog implements android.view.View.OnClickListener, DialogInterface.OnDismissListener, Table_Details {
	public Context context;
	public Dialog d;
	startcoundown startcoundown;
	SQLiteDatabase db;
	DataSQLHelper helper;
	Cursor cursor;
	String Message, response;
	String roomid;
	int gameid, sub_cat;

	public GameChallenge_Accept_Popup(Context context, String Message, int game_id, String Room_id, int sub_cat_id) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		this.context = context;
		this.Message = Message;
		this.roomid = Room_id;
		this.gameid = game_id;
		this.sub_cat = sub_cat_id;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (helper != null)
			helper = null;
		// A new helper is made on each onCreate, because onDismiss closes the previous one.
		helper = new DataSQLHelper(context);
		db = helper.getWritableDatabase();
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

		// the challenge closes itself after 45 seconds
		startcoundown = new startcoundown(45000, 1000);
		startcoundown.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.close:
			dismiss();
			break;

		case R.id.accept:
			// Cancelling first stops onFinish from calling dismiss again after the hosting
			// activity is finished below.
			if (startcoundown != null) {
				startcoundown.cancel();
				startcoundown = null;
			}
			// The stored request for this game is deleted on both accept and reject, so it is not
			// offered again.
			helper.deleteRequest("" + gameid);
			Util.setGameId(context, "" + gameid);
			Util.setRoomId(context, roomid);
			Constants.sub_cat_id = sub_cat;
			// An existing challenge game screen is told its player left before a new one replaces
			// it under CLEAR_TOP.
			if (ChallengGamePlayActivity.challengGamePlayActivity != null)
				ChallengGamePlayActivity.challengGamePlayActivity.leftPlayer();
			Intent accept = new Intent(context, ChallengGamePlayActivity.class);
			accept.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// room_creat false tells the game screen to join the room saved above, not to create
			// one.
			accept.putExtra("room_creat", false);
			accept.putExtra("game_id", gameid);
			context.startActivity(accept);
			((Activity) context).finish();
			dismiss();			
			break;

		case R.id.reject:
			helper.deleteRequest("" + gameid);
			// The request runs in the background and the dialog closes without waiting for it.
			// Reject clears the saved game id but still stores the room id.
			new Accept_Challenge_API_hit().execute("https://quiz.example/webservice/acceptChallenge.php?", "reject");
			Util.setGameId(context, "");
			Util.setRoomId(context, roomid);			
			Constants.sub_cat_id = sub_cat;
			if (startcoundown != null) {
				startcoundown.cancel();
				startcoundown = null;
			}
			dismiss();
			break;

		default:
			break;
		}

	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// Reset on every dismissal, whichever button or the timer caused it.
		Constants.GAMEID = -1;
		if (startcoundown != null) {
			startcoundown.cancel();
			startcoundown = null;
		}
		if (helper != null)
			helper.close();
	}

	/**
	 * Back is ignored, so only the buttons or the timer close the challenge.
	 */
	@Override
	public void onBackPressed() {
	}

	private class Accept_Challenge_API_hit extends AsyncTask<String, Void, Void> {
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected Void doInBackground(String... params) {
			String url = params[0];
			String request_stage = params[1];
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();			
			nameValuePairs.add(new BasicNameValuePair("user_id", "" + Util.getUserID(context)));
			nameValuePairs.add(new BasicNameValuePair("game_id", "" + gameid));
			nameValuePairs.add(new BasicNameValuePair("type", "" + request_stage));
			response = JSONfunctions.getJSONfromURL(url, nameValuePairs);
			// The reply is fetched but nothing acts on its content.
			if (response != null)
				if (response.length() > 0)
					;
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
		}		
	}

	/**
	 * Ticks every second without doing anything; only onFinish matters. Any exception thrown by
	 * dismiss there is swallowed.
	 */
	class startcoundown extends CountDownTimer {
		public startcoundown(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
		}

		@Override
		public void onFinish() {
			try {
				dismiss();
			} catch (Exception e) {
			}
		}
	}
}
