/*
 * A full-screen dialog for gifting a booster to a friend chosen from a spinner. The first spinner
 * selection, while DataList is empty, starts GetFriendList. That task posts the user id and parses
 * the reply with ParsJson_Detals into DataList and the label list, and on success installs a new
 * adapter. Later selections set FriendId. Submit then runs SendCouponCodeAsyncTask, which posts
 * the user id, booster code and friend id. Both tasks share response, status, exception,
 * Error_Message, CustumLoader and the nameValuePairs list with the dialog, and onPostExecute reads
 * the fields that doInBackground set.
 */
package com.Welveno.game.KMK.Popups;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.Welveno.game.KMK.Data.GroupMemberDetails;
import com.Welveno.game.KMK.R;
import com.Welveno.game.KMK.Util.JSONfunctions;
import com.Welveno.game.KMK.Util.Util;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Gift_Friend_Booster_Popup extends Dialog implements android.view.View.OnClickListener {
	ArrayAdapter<String> GiftFriendAdapter;
	public Context context;
	Spinner lsit_spinner;
	ArrayList<GroupMemberDetails> DataList = new ArrayList<GroupMemberDetails>();
	ArrayList<String> SpinnerList_List = new ArrayList<String>();
	/**
	 * FriendId stays null until a non-placeholder position is selected after the list has loaded.
	 */
	public String Error_Message = "", FriendId;
	ArrayList<NameValuePair> nameValuePairs;
	CustumLoader CustumLoader;
	String response, status, booster_code, purchase_id;
	boolean exception;

	public Gift_Friend_Booster_Popup(Context context,String booster_code, String purchase_id) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		this.booster_code = booster_code;
		this.purchase_id = purchase_id;
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.giftafriend_booster_popup);
		// GetFriendList appends to this list. Only submit replaces it, so a repeated load sends
		// every pair added so far.
		nameValuePairs = new ArrayList<NameValuePair>();
		ImageView submit = (ImageView) findViewById(R.id.submit);
		submit.setOnClickListener(this);

		lsit_spinner = (Spinner) findViewById(R.id.lsit_spinner);

		LinearLayout close = (LinearLayout) findViewById(R.id.close);
		close.setOnClickListener(this);

		lsit_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
				// Spinner position 0 is the placeholder; later positions map to DataList one index
				// lower. The adapter is built from SpinnerList_List, which is filled in that order.
				if (DataList.size() != 0)
					FriendId = position>0 ? DataList.get(position-1).id : null;
				// the friend list is loaded on the first selection
				if (DataList.size() == 0) {
					// Loading depends only on DataList being empty. A failed load, or a reply with
					// no friends, lets the next selection try again.
					if (Util.isNetworkConnected(context))
						new GetFriendList().execute("https://quiz.example/webservice/getTempFriends.php?");
					else
						Util.alert_error("", "No Internet connection", context);
				}
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> parent) {			
			}
		});		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.submit:
			nameValuePairs = new ArrayList<NameValuePair>();
			// Both conditions are needed: position 0 is the placeholder, and an empty DataList
			// means no friend ids exist yet.
			if(lsit_spinner.getSelectedItemPosition() !=0 && DataList.size()!=0){
				String URLSend ="https://quiz.example/webservice/giftBooster.php?";
				// SendCouponCodeAsyncTask adds friend_id as well, so the request carries this pair
				// twice.
				nameValuePairs.add(new BasicNameValuePair("friend_id", FriendId));
				if (Util.isNetworkConnected(context))
					new SendCouponCodeAsyncTask().execute(URLSend);
				else
					Util.alert_error("", "No Internet connection", context);
			}
			else
				Util.alert_error("", "Please select friend name", context);
			break;

		case R.id.close:
			dismiss();
			break;
		}
	}
	
	/**
	 * Rebuilds both lists from scratch, with one spinner label "first last" per entry, behind a
	 * placeholder label when there is any. A code other than 1 sets exception and leaves
	 * Error_Message unchanged. A JSONException sets exception too.
	 */
	private void ParsJson_Detals(String Data) {
		try {
			DataList = new ArrayList<GroupMemberDetails>();
			SpinnerList_List = new ArrayList<String>();
			JSONObject jsonObject = new JSONObject(Data);
			// The friend array is read from the "mobile" key as a string and parsed again. With
			// three entries the labels become "Select friend" plus three names, so spinner
			// position 3 maps to DataList index 2.
			if (jsonObject.getInt("code") == 1) {
				JSONArray arr = new JSONArray(jsonObject.getString("mobile"));
				String LastName;
				Error_Message = "";
				for (int i = 0; i < arr.length(); i++) {
					GroupMemberDetails GroupMemberDetails1 = new GroupMemberDetails();
					JSONObject Obj = arr.getJSONObject(i);
					GroupMemberDetails1.id = Obj.getString("id");
					GroupMemberDetails1.FirstName = Obj.getString("first name");
					GroupMemberDetails1.LastName = Obj.getString("last name");
					GroupMemberDetails1.ProfilePicUrl = Obj.getString("profile_pic");
					GroupMemberDetails1.Mobilenumber = Obj.getString("mobile");
					GroupMemberDetails1.current_status = Obj.getString("current_status");
					LastName = Obj.getString("last name");
					SpinnerList_List.add(Obj.getString("first name") + " " + LastName);
					DataList.add(GroupMemberDetails1);
				}
				// With zero friends no placeholder is added, and both lists stay empty.
				if (DataList.size() > 0)
					SpinnerList_List.add(0, "Select friend");
			} else
				exception = true;
		} catch (JSONException e) {
			exception = true;
			e.printStackTrace();
		}
	}
	
	private class GetFriendList extends AsyncTask<String, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The fields are reset before each load, so only ParsJson_Detals can set exception.
			// The default message applies if the code is not 1, because the parser keeps
			// Error_Message unchanged then.
			response = status = "";
			exception = false;
			Error_Message = "Network Error please try again!";
			CustumLoader = new CustumLoader(context,"Loading...", "");
			CustumLoader.show();
		}
		
		@Override
		protected Void doInBackground(String... params) {
			String url = params[0];
			nameValuePairs.add(new BasicNameValuePair("user_id", "" + Util.getUserID(context)));
			nameValuePairs.add(new BasicNameValuePair("friend_needed", "yes"));
			response = JSONfunctions.getJSONfromURL(url, nameValuePairs);
			if (response != null)
				if (response.length() > 0)
					ParsJson_Detals(response);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			CustumLoader.dismiss();
			super.onPostExecute(result);
			// The adapter is replaced only when parsing succeeded; on a failure the spinner keeps
			// its old entries.
			if (response != null && response.length() > 0) {
				if (exception == false) {
					GiftFriendAdapter = new ArrayAdapter<String>(context,R.layout.giftafriendadapter, R.id.username, SpinnerList_List);					
					lsit_spinner.setAdapter(GiftFriendAdapter);
				} else {
					Util.alert_error("Alert", Error_Message, context);
					exception = false;
				}
			} else {
				Util.network_error(context);
				exception = false;
			}
		}
	}
	
	private class SendCouponCodeAsyncTask extends AsyncTask<String, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			CustumLoader = new CustumLoader(context, "Loading...", "");
			CustumLoader.show();
		}

		@Override
		protected Void doInBackground(String... params) {
			String url = params[0];
			nameValuePairs.add(new BasicNameValuePair("user_id", "" + Util.getUserID(context)));
			nameValuePairs.add(new BasicNameValuePair("booster", booster_code));
			nameValuePairs.add(new BasicNameValuePair("friend_id", FriendId));
			response = JSONfunctions.getJSONfromURL(url, nameValuePairs);
			if (response != null)
				if (response.length() > 0)
					try {
						JSONObject jsonObject = new JSONObject(response);
						status = jsonObject.getString("code");
						Error_Message = jsonObject.getString("msg");
						// Error_Message takes "msg" in both cases, but a success shows fixed text
						// instead.
						if (status.equalsIgnoreCase("1")) {
							exception = false;
						} else
							exception = true;
					} catch (JSONException e) {
						exception = true;
						e.printStackTrace();
					}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			CustumLoader.dismiss();
			super.onPostExecute(result);
			if (response != null && response.length() > 0) {
				if (exception == false) {
					// On success a confirmation alert is shown and the dialog closes; on failure
					// it stays open so the user can retry.
					Util.alert_error("Alert", "Booster send Successfully !", context);
					dismiss();					
				} else {
					Util.alert_error("Alert", Error_Message, context);
					exception = false;
				}
			} else {
				Util.network_error(context);
				exception = false;
			}
		}
	}
}
