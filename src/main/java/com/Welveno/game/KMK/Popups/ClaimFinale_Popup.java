/*
 * Lets a finale winner choose a cash or gift reward, enter a 10-character PAN card number and send
 * both to the server. onCreate wires the views and the input filters. onClick checks the choice,
 * the number and connectivity, then starts SendPanCardNoAsyncTask. The task shows a loader and
 * posts the user id, number, finale id and reward type. It stores the parsed result in the
 * response, exception and Error_Message fields, which onPostExecute reads on the main thread. On
 * success it updates the Finale_Winner_Screen and closes the dialog; otherwise it shows the error.
 */
package com.Welveno.game.KMK.Popups;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.Welveno.game.KMK.Finale_Winner_Screen;
import com.Welveno.game.KMK.R;
import com.Welveno.game.KMK.Util.JSONfunctions;
import com.Welveno.game.KMK.Util.Util;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ClaimFinale_Popup extends Dialog implements View.OnClickListener {
	public Finale_Winner_Screen context;
	CustumLoader CustumLoader;
	String response;
	ArrayList<NameValuePair> nameValuePairs;
	boolean exception;
	/**
	 * Message shown after a failed request; the background task replaces it with the server's msg,
	 * or resets it to this text when the reply cannot be parsed.
	 */
	public String Error_Message = "Network Error Please try again!";
	public String FriendId;
	String status;
	RadioGroup radioButtonGroup;
	View radioButton;
	EditText pancard_edt;
	/**
	 * id keeps the checked radio button's index between clicks and starts at -1, which onClick
	 * treats as no choice made.
	 */
	int radioButtonID, id = -1;
	int finaleid;
	String gift, cash;
	TextView winner_gift_cash;

	public ClaimFinale_Popup(Finale_Winner_Screen context, int finaleid, String gift, String cash) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		this.context = context;
		this.finaleid = finaleid;
		this.gift = gift;
		this.cash = cash;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.claimfinale_popup);
		nameValuePairs = new ArrayList<NameValuePair>();

		ImageView submit = (ImageView) findViewById(R.id.submit);
		radioButtonGroup = (RadioGroup) findViewById(R.id.radio_group);
		winner_gift_cash = (TextView) findViewById(R.id.winner_gift_cash);
		submit.setOnClickListener(this);

		pancard_edt = (EditText) findViewById(R.id.pancard_edt);
		
		// Rejects a whole inserted chunk if any character in it is not a letter or digit, and
		// otherwise uppercases it: typing or pasting "ab12" gives "AB12", while "ab-1" inserts
		// nothing.
		InputFilter filter = new InputFilter() { 
	        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) { 
	                 for (int i = start; i < end; i++) { 
	                        if (!Character.isLetterOrDigit(source.charAt(i))) { // Accepts Alphabet & Numbers
	                               return ""; 
	                        } 
	                 } 
	                 return source.toString().toUpperCase();
	        } 

	};
	// Runs after the character filter, so at most 10 uppercase letters and digits can be entered;
	// onClick then requires exactly 10.
	InputFilter filter1 =  new InputFilter.LengthFilter(10); // Filter to 10 characters
	pancard_edt.setFilters(new InputFilter[]{ filter, filter1 }); // Apply both the filters
	pancard_edt.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
	
		LinearLayout close = (LinearLayout) findViewById(R.id.close);
		close.setOnClickListener(this);
		
		radioButtonGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// show the reward text for the checked option
				if (checkedId == R.id.cash) {
					winner_gift_cash.setVisibility(View.VISIBLE);
					winner_gift_cash.setText(cash);
				} else {
					winner_gift_cash.setVisibility(View.VISIBLE);
					winner_gift_cash.setText(gift);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			case R.id.close:
				dismiss();
				break;
			case R.id.submit:

				String TagType = "cash";

				// A fresh list on each submit keeps pairs from an earlier attempt out of the next
				// request, since the task appends to this field.
				nameValuePairs = new ArrayList<NameValuePair>();
				try {
					radioButtonID = radioButtonGroup.getCheckedRadioButtonId();
					radioButton = radioButtonGroup.findViewById(radioButtonID);
					// With nothing checked the checked id is -1, no view is found and the index
					// comes back -1, so the alert below fires.
					id = radioButtonGroup.indexOfChild(radioButton);
				} catch (Exception e) {

				}
				// Index 0 maps to cash and any other index to gift, so the order of the radio
				// buttons in the layout decides the type sent.
				if (id != -1) {
					if (id == 0) {
						TagType = "cash";
					} else {
						TagType = "gift";
					}
				}
				if (id == -1) {
					Util.alert_error("", "Chose the reward you would like to claim for.", context);
					return;
				}
				// An empty or wrong-length number gets the same message; only a trimmed length of
				// exactly 10 starts the request.
				if (pancard_edt.getText().toString().trim().length() != 0) {
					if (pancard_edt.getText().toString().trim().length() == 10) {
						String URLSend = "https://api.quizgame.example/webservice/finaleWinnerDetails.php?";
						if (Util.isNetworkConnected(context)) {
							new SendPanCardNoAsyncTask().execute(URLSend, TagType);
						} else {
							Util.alert_error("", "No Internet connection", context);
						}
					} else {
						Util.alert_error("", "Enter valid Pan Card number", context);
					}
				} else {
					Util.alert_error("", "Enter valid Pan Card number", context);
				}
				break;
		}
	}

	// Sends the PAN card number and the chosen reward type
	private class SendPanCardNoAsyncTask extends AsyncTask<String, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			CustumLoader = new CustumLoader(context, "Loading...", "");
			CustumLoader.show();
		}

		@Override
		protected Void doInBackground(String... params) {
			// params[0] is the endpoint URL and params[1] the reward type chosen in onClick.
			String url = params[0];

			nameValuePairs.add(
			new BasicNameValuePair("user_id", "" + Util.getUserID(context)));
			nameValuePairs.add(
			new BasicNameValuePair("pan_card_no", pancard_edt.getText().toString().trim()));
			nameValuePairs.add(
			new BasicNameValuePair("finale_id", "" + finaleid + ""));
			nameValuePairs.add(
			new BasicNameValuePair("type", params[1].toString()));
			response = JSONfunctions.getJSONfromURL(url, nameValuePairs);

			// A null or empty reply skips parsing, and onPostExecute reports it as a network
			// error.
			if (response != null && response.length() > 0) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					status = jsonObject.getString("code");
					// Only a code of "1", in any letter case, counts as success; any other code
					// shows the server's msg.
					if (status.equalsIgnoreCase("1")) {
						exception = false;
						Error_Message = "Data send successfully!";
					} else {
						exception = true;
						Error_Message = jsonObject.getString("msg");
					}
				} catch (JSONException e) {
					Error_Message = "Network Error Please try again!";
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
			if (response != null && response.length() > 0) {
				// On success the winner screen is marked as claimed and its claim control disabled
				// before it is rebuilt and this dialog closes.
				if (!exception) {
					context.claimRewarded = true;
					context.DisableClaim();
					Util.alert_error("Alert", "We've received your details Successfully. kindly refer to the website www.quizgame.example for further instructions.", context);
					context.BindComparisonScreen();
					dismiss();
				} else {
					Util.alert_error("Alert", Error_Message, context);
					// Clearing the flag stops a failure from carrying into the next submit from
					// this same dialog.
					exception = false;
				}
			} else {
				Util.network_error(context);
				exception = false;
			}
		}

	}
};
