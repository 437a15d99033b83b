/*
 * Asks for a name and creates a group on the server from the friends passed in by
 * FriendsAndGroupActivity. onClick refuses a name that is blank once trimmed and, when a
 * connection exists, starts the background task. The task sends the trimmed name, the user id and
 * a JSON array of the friends' frnd_id values, and stores code and msg in fields. On success
 * onPostExecute clears the activity's selection list, closes its friend-selection popup, reloads
 * the group list and dismisses this dialog. On failure it shows the server's message or a network
 * error.
 */
package com.Welveno.game.KMK.Popups;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.Welveno.game.KMK.Data.ChallengeFriendData;
import com.Welveno.game.KMK.FriendsAndGroupActivity;
import com.Welveno.game.KMK.R;
import com.Welveno.game.KMK.Util.JSONfunctions;
import com.Welveno.game.KMK.Util.Util;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Enter_Group_Name_Popup extends Dialog implements View.OnClickListener {
	public Context context;
	public Dialog d;
	FriendsAndGroupActivity activity;
	EditText group_name;
	CustumLoader CustumLoader;
	String response;
	boolean exception;
	/**
	 * ErrorMessage starts empty and takes the server's msg; it is shown when the code is not "1".
	 */
	String status, ErrorMessage = "", Message;
	ArrayList<ChallengeFriendData> friend_data;

	public Enter_Group_Name_Popup(Context context, ArrayList<ChallengeFriendData> friend_data,
	FriendsAndGroupActivity activity) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		this.friend_data = friend_data;
		this.context = context;
		this.activity = activity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.enter_group_name);
		ImageView submit = (ImageView) findViewById(R.id.submit);
		submit.setOnClickListener(this);
		group_name = (EditText) findViewById(R.id.group_name);
		LinearLayout close = (LinearLayout) findViewById(R.id.close);
		close.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.submit:
				String str_name = group_name.getText().toString();
				// The trimmed text is checked, so a name made only of spaces is refused; the name
				// sent is trimmed as well.
				if (str_name.trim().length() == 0) {
					Util.alert_error("Alert", "Please enter group name.", context);
				} else if (str_name.length() > 0) {
					String URL8 = "https://api.quizgame.example/webservice/createGroup.php?";
					if (Util.isNetworkConnected(context)) {

						new CategoriesAsyncTask().execute(URL8);

					}
				} else {

					Util.alert_error("Alert", "Please enter group name.", context);
				}
				break;
			case R.id.close:
				dismiss();
				break;
			default:
				break;
		}
	}

	// Creates the group with the selected friends on the server
	private class CategoriesAsyncTask extends AsyncTask<String, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			CustumLoader = new CustumLoader(context, "Loading...", "");
			CustumLoader.show();
		}

		@Override
		protected Void doInBackground(String... params) {
			String url = params[0];
			// Each selected friend's frnd_id goes into the array in list order, and its JSON text
			// is sent as friend_list. For example, two friends give a two-element array such as
			// [a,b], and an empty list sends [].
			JSONArray friends = new JSONArray();
			for (int i = 0; i < friend_data.size(); i++) {

				friends.put(friend_data.get(i).frnd_id);

			}
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("group_name", group_name.getText().toString().trim()));
			nameValuePairs.add(new BasicNameValuePair("user_id", "" + Util.getUserID(context) + ""));
			nameValuePairs.add(new BasicNameValuePair("friend_list", "" + friends));
			response = JSONfunctions.getJSONfromURL(url, nameValuePairs);
			// Passes the request pairs and the raw reply to the activity's PrintError.
			activity.PrintError("Member name   " + nameValuePairs + "  " + response);
			if (response != null && response.length() > 0) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					status = jsonObject.getString("code");
					ErrorMessage = jsonObject.getString("msg");
					if (status.equalsIgnoreCase("1")) {
						exception = false;

					} else {
						exception = true;

					}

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
			if (response != null && response.length() > 0) {

				if (!exception) {

					// After a successful create the activity's DataList is emptied; removeAll with
					// the list itself as argument removes every element.
					if (activity.DataList != null)
						activity.DataList.removeAll(activity.DataList);

					Util.alert_error("Alert", "Group created", context);
					try {
						// Errors from dismissing the activity's friend-selection popup, such as
						// when that field is null, are ignored, so the group list still reloads
						// and this dialog still closes.
						activity.SelectFriendList_Popup.dismiss();

					} catch (Exception e) {

					}
					activity.Call_GropList();

					dismiss();
				} else {

					Util.alert_error("Alert", ErrorMessage, context);
					exception = false;
				}

			} else {
				// With no reply the flag is cleared and the network error helper runs instead of
				// any parsing.
				exception = false;
				Util.network_error(context);

			}
		}

	}
}
