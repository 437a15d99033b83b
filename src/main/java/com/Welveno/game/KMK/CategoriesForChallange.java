/*
 * Lists the main categories from which a friend or group challenge is built. onCreate reads the
 * wrapped friend list, the friend flag and, for group challenges, the group id, then sets up the
 * drawer bar and the list. Loading is driven by the connectivity receiver, registered in onResume
 * and removed in onPause. Going online calls getconnection, which starts CategoriesAsyncTask. That
 * task shows a loader, posts the user id and parses the rows off the UI thread, then sorts and
 * binds them through CategoryAdapterChallange. Going offline shows NoIntenetConnectionPopup.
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

import com.Welveno.game.KMK.Adapter.CategoryAdapterChallange;
import com.Welveno.game.KMK.Data.ChallengeFriendData;
import com.Welveno.game.KMK.Data.MainCategoryData;
import com.Welveno.game.KMK.InterFacce.AvailableConnection;
import com.Welveno.game.KMK.Popups.CustumLoader;
import com.Welveno.game.KMK.Util.DataWrapper;
import com.Welveno.game.KMK.Util.JSONfunctions;
import com.Welveno.game.KMK.Util.URL;
import com.Welveno.game.KMK.Util.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The main categories, for challenging the friends (extra friend true) or the group (GroupId) it
 * is given in the wrapped "data". A row tap (CategoryAdapterChallange) passes them on to
 * SubCategoriesForChallange. Back returns to the opener.
 */
public class CategoriesForChallange extends MenuDrawerActivity implements AvailableConnection {

	/** Read by CategoryAdapterChallange when a row is tapped. */
	public boolean friend;
	/**
	 * Stays null for a friend challenge.
	 */
	public String GroupId;
	public ArrayList<ChallengeFriendData> friend_data;

	/**
	 * The background task replaces this list as a whole; while it is empty, getconnection keeps
	 * trying to load.
	 */
	ArrayList<MainCategoryData> data = new ArrayList<MainCategoryData>();
	ListView list;
	CategoryAdapterChallange adapter;
	CategoriesAsyncTask CategoriesAsyncTask;
	CustumLoader CustumLoader;
	/**
	 * Written in doInBackground and read in onPostExecute, which runs after it.
	 */
	String response, status;
	boolean exception;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.maincategories);
		// The intent must carry both the DataWrapper under "data" and extras; without them,
		// onCreate fails at the getParliaments or getExtras call.
		DataWrapper dw = (DataWrapper) getIntent().getSerializableExtra("data");
		friend_data = dw.getParliaments();
		friend = getIntent().getExtras().getBoolean("friend");
		// A group id comes only with a group challenge.
		if (!friend)
			GroupId = getIntent().getExtras().getString("GroupId");
		CallMenuActinBar();
		// The home screen's search does not apply here.
		findViewById(R.id.search).setVisibility(View.GONE);
		list = (ListView) findViewById(R.id.category_list);
		// With no dividers and a transparent cache colour hint, scrolling doesn't paint a solid
		// background over the rows.
		list.setDivider(null);
		list.setCacheColorHint(0);
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open drawer; only a second press leaves.
		if (mMenuDrawer != null && mMenuDrawer.isMenuVisible())
			mMenuDrawer.toggleMenu();
		else
			finish();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with the registration in onResume, where a new receiver is made each time, so no
		// load starts while paused.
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

	/** Loads only while the list is empty and no load is running. */
	@Override
	public void getconnection() {
		if (data.size() == 0 && Util.isNetworkConnected(this)) {
			// A finished task, including a failed one, may be replaced. A running one blocks
			// duplicates when connectivity broadcasts arrive in a row.
			if (CategoriesAsyncTask == null || CategoriesAsyncTask.getStatus() == AsyncTask.Status.FINISHED) {
				CategoriesAsyncTask = new CategoriesAsyncTask();
				CategoriesAsyncTask.execute(URL.MainCategories);
			}
		}
	}

	/** Posts user_id; reads code "1" and the data rows as CategoriesActivity does. */
	private class CategoriesAsyncTask extends AsyncTask<String, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A new loader is made for each run and dismissed in onPostExecute.
			CustumLoader = new CustumLoader(CategoriesForChallange.this, "Loading...", "");
			CustumLoader.show();
		}

		@Override
		protected Void doInBackground(String... params) {
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("user_id", "" + Util.getUserID(CategoriesForChallange.this)));
			response = JSONfunctions.getJSONfromURL(params[0], nameValuePairs);
			// A null or empty reply skips parsing and leaves data as it was; onPostExecute then
			// reports a network error.
			if (response != null && response.length() > 0) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					status = jsonObject.getString("code");
					if (status.equals("1")) {
						exception = false;
						JSONArray array = jsonObject.getJSONArray("data");
						// Rows go into a local list and are swapped in only after all of them
						// parse, so a JSONException partway through leaves data unchanged and a
						// later load can still run.
						ArrayList<MainCategoryData> rows = new ArrayList<MainCategoryData>();
						for (int i = 0; i < array.length(); i++) {
							JSONObject jobj = array.getJSONObject(i);
							MainCategoryData cate_data = new MainCategoryData();
							cate_data.category_name = jobj.getString("category_name");
							cate_data.category_type = jobj.getString("category_type");
							cate_data.category_img_url = jobj.getString("category_image");
							cate_data.sponsored_image = jobj.getString("sponsored_image");
							cate_data.category_id = jobj.getInt("id");
							cate_data.played_percentage = jobj.getInt("played_percentage");
							// A category with played_percentage 0 gets recom 1; any other keeps
							// recom's default.
							if (cate_data.played_percentage == 0)
								cate_data.recom = 1;
							rows.add(cate_data);
						}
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
			CustumLoader.dismiss();
			super.onPostExecute(result);
			if (response != null && response.length() > 0 && !exception) {
				// Sorts case-insensitively and ignores surrounding spaces: " science", "Art" and
				// "music" become Art, music, science.
				Collections.sort(data, new Comparator<MainCategoryData>() {
					public int compare(MainCategoryData result1, MainCategoryData result2) {
						return result1.category_name.trim().toLowerCase().compareTo(result2.category_name.trim().toLowerCase());
					}
				});
				// A new adapter is built on each successful load.
				adapter = new CategoryAdapterChallange(CategoriesForChallange.this, getLayoutInflater(), data,
						CategoriesForChallange.this);
				list.setAdapter(adapter);
			} else {
				// Cleared so the next run doesn't start from a failed state.
				exception = false;
				Util.network_error(CategoriesForChallange.this);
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
			// Connecting counts as online here, but getconnection checks again with
			// Util.isNetworkConnected before loading.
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
