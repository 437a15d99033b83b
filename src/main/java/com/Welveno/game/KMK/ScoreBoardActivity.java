/*
 * Lists ranked players for the subcategory held in Constants. Each onResume registers a
 * connectivity receiver, and each onPause removes it. The receiver shows the no-connection popup,
 * or clears it and calls getconnection, which starts the AsyncTask only while no rows are held and
 * no task is running. The task posts user and subcategory ids, parses the rows into a new list and
 * swaps it into data on success. onPostExecute then binds a new adapter or shows a network error.
 * The response, status and exception fields carry the outcome from the background thread to the UI
 * thread.
 */
package com.Welveno.game.KMK;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.Welveno.game.KMK.Adapter.ScoreBoard_Adapter;
import com.Welveno.game.KMK.Data.LeaderBoard_Data;
import com.Welveno.game.KMK.InterFacce.AvailableConnection;
import com.Welveno.game.KMK.Popups.CustumLoader;
import com.Welveno.game.KMK.Util.Constants;
import com.Welveno.game.KMK.Util.JSONfunctions;
import com.Welveno.game.KMK.Util.URL;
import com.Welveno.game.KMK.Util.Util;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The score board of the subcategory in Constants.sub_cat_id / sub_cat_name, which the opener sets.
 * Back returns to the opener. The load is started by the connectivity receiver, as on the other
 * list screens.
 */
public class ScoreBoardActivity extends MenuDrawerActivity implements AvailableConnection {

	ListView list;
	TextView norecordfound;
	ArrayList<LeaderBoard_Data> data = new ArrayList<LeaderBoard_Data>();
	ScoreBoard_Adapter adapter;
	ScoreBoardAsyncTask ScoreBoardAsyncTask;
	CustumLoader CustumLoader;
	/**
	 * Written in doInBackground and read in onPostExecute; AsyncTask runs the two in that order.
	 */
	String response, status;
	/**
	 * Set when the code is not "1" or parsing fails, and cleared before the error is shown, so
	 * each run starts from false.
	 */
	boolean exception;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scoreboardactivity);
		TextView subcatname = (TextView) findViewById(R.id.subcatname);
		subcatname.setText(Util.UppercaseFirstLetters(Constants.sub_cat_name));
		norecordfound = (TextView) findViewById(R.id.norecordfound);
		list = (ListView) findViewById(R.id.list);
		list.setDivider(null);
		// A transparent cache colour hint keeps the list from painting a solid colour behind rows
		// while scrolling.
		list.setCacheColorHint(0);
		Call_ActionView_back_Finish();
	}

	@Override
	public void onBackPressed() {
		// An open drawer is closed first; only a second back press leaves the screen.
		if (mMenuDrawer != null && mMenuDrawer.isMenuVisible())
			mMenuDrawer.toggleMenu();
		else
			finish();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with onResume, which registers a new receiver on every resume.
		unregisterReceiver(netReceiver);
	}

	@Override
	protected void onResume() {
		// CONNECTIVITY_ACTION is sticky, so registering delivers the current state at once and
		// starts the first load.
		netReceiver = new ConnectionChangeReceiver1();
		registerReceiver(netReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		super.onResume();
	}

	/** Loads only while nothing is loaded and no load is running. */
	@Override
	public void getconnection() {
		// A board that loaded with zero rows still has size 0, so it loads again on the next
		// connectivity broadcast.
		if (data.size() == 0 && Util.isNetworkConnected(this)) {
			// An AsyncTask instance runs only once, so a new one is made after the last has
			// finished. A running task blocks a second start.
			if (ScoreBoardAsyncTask == null || ScoreBoardAsyncTask.getStatus() == AsyncTask.Status.FINISHED) {
				ScoreBoardAsyncTask = new ScoreBoardAsyncTask();
				ScoreBoardAsyncTask.execute(URL.LeaderboardCategoryWise);
			}
		}
	}

	/**
	 * Posts user_id and sub_cat_id; reads code "1" and data, the ranked rows
	 * [{id (numeric), username, total, profile_pic}].
	 */
	private class ScoreBoardAsyncTask extends AsyncTask<String, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			CustumLoader = new CustumLoader(ScoreBoardActivity.this, "Loading...", "");
			CustumLoader.show();
		}

		@Override
		protected Void doInBackground(String... params) {
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("user_id", "" + Util.getUserID(ScoreBoardActivity.this)));
			nameValuePairs.add(new BasicNameValuePair("sub_cat_id", "" + Constants.sub_cat_id));
			response = JSONfunctions.getJSONfromURL(params[0], nameValuePairs);
			// A null or empty response leaves data untouched, and onPostExecute shows the network
			// error for it.
			if (response != null && response.length() > 0) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					// The code is compared as a string, and only "1" counts as success.
					status = jsonObject.getString("code");
					if (status.equals("1")) {
						exception = false;
						JSONArray array = jsonObject.getJSONArray("data");
						ArrayList<LeaderBoard_Data> rows = new ArrayList<LeaderBoard_Data>();
						for (int i = 0; i < array.length(); i++) {
							JSONObject object = array.getJSONObject(i);
							LeaderBoard_Data row = new LeaderBoard_Data();
							row.id = object.getString("id");
							row.username = object.getString("username");
							row.total = object.getString("total");
							row.profile_pic = object.getString("profile_pic");
							rows.add(row);
						}
						// Rows are built in a local list and assigned whole. A JSON error partway
						// through leaves the previous data in place.
						data = rows;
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
			// Dismissed first, on every outcome.
			CustumLoader.dismiss();
			super.onPostExecute(result);
			if (response != null && response.length() > 0 && !exception) {
				// A successful answer with no rows shows the no-record text over an empty list.
				norecordfound.setVisibility(data.size() == 0 ? View.VISIBLE : View.GONE);
				adapter = new ScoreBoard_Adapter(ScoreBoardActivity.this, data, getLayoutInflater(), ScoreBoardActivity.this);
				list.setAdapter(adapter);
			} else {
				exception = false;
				Util.network_error(ScoreBoardActivity.this);
			}
		}
	}

	ConnectionChangeReceiver1 netReceiver;

	public class ConnectionChangeReceiver1 extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			ConnectivityManager conMgr = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetInfo = conMgr.getActiveNetworkInfo();
			// Connecting counts as online, so a load may start before the link is fully up.
			if (activeNetInfo != null && activeNetInfo.isConnectedOrConnecting()) {
				if (NoIntenetConnectionPopup.isShowing())
					NoIntenetConnectionPopup.cancel();
				getconnection();
			} else {
				NoIntenetConnectionPopup.show();
			}
		}
	}
}
