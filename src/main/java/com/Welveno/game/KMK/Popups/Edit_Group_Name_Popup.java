/*
 * Shows a dialog prefilled with a group's current name and sends the edited name to the server to
 * rename that group. onCreate fills the field and wires the submit and close views. onClick
 * refuses a blank name and, when a connection exists, starts the background task. The task shows a
 * loader, posts the trimmed name with the user id and group id, and stores code and msg in fields.
 * onPostExecute then either refreshes the owning FriendsAndGroupActivity's group list and closes,
 * or shows the server or network error.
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
import android.widget.TextView;

import com.Welveno.game.KMK.FriendsAndGroupActivity;
import com.Welveno.game.KMK.R;
import com.Welveno.game.KMK.Util.JSONfunctions;
import com.Welveno.game.KMK.Util.Util;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class Edit_Group_Name_Popup extends Dialog implements View.OnClickListener {
	public Context context;
	public Dialog d;
	FriendsAndGroupActivity activity;
	EditText group_name;
	CustumLoader CustumLoader;
	String response;
	boolean exception;
	public String Error_Message = "";
	String status, group_id, Message;
	String nameofgroup;
	TextView header;

	public Edit_Group_Name_Popup(Context context, String group_id, String nameofgroup, FriendsAndGroupActivity activity) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		this.group_id = group_id;
		this.context = context;
		this.activity = activity;
		this.nameofgroup = nameofgroup;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.enter_group_name);
		ImageView submit = (ImageView) findViewById(R.id.submit);
		submit.setOnClickListener(this);
		group_name = (EditText) findViewById(R.id.group_name);
		try {
			group_name.setText("" + nameofgroup);
		} catch (Exception e) {

		}
		header = (TextView) findViewById(R.id.headername);
		// The layout is also used for creating groups, so the header is set to the edit title
		// here.
		header.setText("EDIT GROUP");
		LinearLayout close = (LinearLayout) findViewById(R.id.close);
		close.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.submit:
				String str_name = group_name.getText().toString().trim();
				// A field that is empty once trimmed is refused here; the value sent to the server is trimmed.
				if (str_name.length() > 0) {
					String URL8 = "https://api.quizgame.example/webservice/editGroup.php?";
					// Without a connection the click does nothing and no alert is shown.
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

	// Renames the group on the server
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
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("group_name", group_name.getText().toString().trim()));
			nameValuePairs.add(new BasicNameValuePair("user_id", "" + Util.getUserID(context) + ""));
			// Empty JSON arrays for the friends to add and to delete leave membership as it is, so
			// only the name changes.
			nameValuePairs.add(new BasicNameValuePair("add_friend_list", "[]"));
			nameValuePairs.add(new BasicNameValuePair("delete_friend_list", "[]"));
			nameValuePairs.add(new BasicNameValuePair("group_id", group_id));
			response = JSONfunctions.getJSONfromURL(url, nameValuePairs);

			if (response != null && response.length() > 0) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					status = jsonObject.getString("code");
					// msg is read before the code is checked, so its text is what the user sees
					// for a failing code. If either key is missing, the JSONException path marks
					// the request as failed and the last stored message is shown.
					Error_Message = jsonObject.getString("msg");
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

					Util.alert_error("Alert", "Group Name Changed Successfully !", context);
					// Reloads the activity's group list so the new name appears there before the
					// dialog closes.
					activity.Call_GropList();
					dismiss();
				} else {

					Util.alert_error("Alert", Error_Message, context);
					// Clearing the flag lets a later retry from this dialog start from a clean
					// state.
					exception = false;
				}

			} else {
				Util.network_error(context);
				exception = false;
			}
		}

	}
}
