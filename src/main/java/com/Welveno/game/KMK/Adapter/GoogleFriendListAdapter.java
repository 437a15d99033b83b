/*
 * Lists contacts on the friends screen with a name and profile picture, and for app users who are
 * not yet friends shows an add button that sends a friend request. Rows and their widgets are
 * built once per position and cached in arrays sized at construction. A tap on the add button
 * starts Send_RequestAsyncTask, which shows a loader, posts the user and friend ids on a
 * background thread, and parses the reply into the adapter fields exception and Message_show. Back
 * on the UI thread it alerts the user and, on success, marks that row as pending so later taps
 * send nothing.
 */
package com.Welveno.game.KMK.Adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.Welveno.game.KMK.Data.Friend_Data;
import com.Welveno.game.KMK.FriendsAndGroupActivity;
import com.Welveno.game.KMK.Lazyload.ImageLoader;
import com.Welveno.game.KMK.Popups.CustumLoader;
import com.Welveno.game.KMK.R;
import com.Welveno.game.KMK.Util.JSONfunctions;
import com.Welveno.game.KMK.Util.Util;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class GoogleFriendListAdapter extends ArrayAdapter<Friend_Data> {

	private ArrayList<Friend_Data> data = new ArrayList<Friend_Data>();
	Context con;
	LayoutInflater inflater;
	String Message_show = "";

	View view[];
	ImageView profile_pic[], add_friend[];
	TextView name[];
	FriendsAndGroupActivity scr;

	boolean add_invite[];
	CustumLoader CustumLoader;
	boolean exception;
	String response, status;
	ImageLoader img_download[];

	public GoogleFriendListAdapter(Context context, ArrayList<Friend_Data> data, LayoutInflater inflat, FriendsAndGroupActivity screen) {
		super(context, R.layout.challenge_friend_google_list_container, data);
		con = context;
		this.inflater = inflat;
		this.data = data;
		scr = screen;
		view = new View[data.size()];
		profile_pic = new ImageView[data.size()];
		add_friend = new ImageView[data.size()];
		name = new TextView[data.size()];
		add_invite = new boolean[data.size()];
		img_download = new ImageLoader[data.size()];

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (view[position] == null) {

			view[position] = inflater.inflate(R.layout.challenge_friend_google_list_container, null);
			name[position] = (TextView) view[position].findViewById(R.id.name);
			name[position].setText(Util.UppercaseFirstLetters(data.get(position).f_name));
			profile_pic[position] = (ImageView) view[position].findViewById(R.id.profile_pic);
			add_friend[position] = (ImageView) view[position].findViewById(R.id.add_friend);
			img_download[position] = new ImageLoader(con);
			add_friend[position].setId(position);
			
			// is_friend is read only when AppUser is true, because of short-circuit evaluation, so
			// it must be non-null for app users; a non-app user never gets the button.
			if(data.get(position).AppUser&&data.get(position).is_friend.equalsIgnoreCase("yes"))
			{
				add_friend[position].setVisibility(View.GONE);
			}else if(data.get(position).AppUser&&!data.get(position).is_friend.equalsIgnoreCase("yes"))
			{
				add_friend[position].setImageResource(R.drawable.selector_addfriend);
				add_invite[position] = false;
				add_friend[position].setVisibility(View.VISIBLE);
			}else
			{
				add_invite[position] = false;
				add_friend[position].setVisibility(View.GONE);
			}
			
			add_friend[position].setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// add_invite turns true only after a successful reply; before that a tap
					// starts a request if the device is online, or shows an alert otherwise.
					if (!add_invite[position]) {
						if (Util.isNetworkConnected(con)) {
							Send_RequestAsyncTask task = new Send_RequestAsyncTask();
							// The row index travels with the task so the reply updates this row's
							// button; the default of -1 skips that update.
							task.position = position;
							task.execute("https://game.example/webservice/sendFriendrequest.php?",""+ data.get(position).id);
					} else {
						Util.alert_error("Alert", "No Internet connection", con);
						}
					}
				}
			});

			if (data.get(position).profile_pic_url != null) {
				img_download[position].DisplayImage(data.get(position).profile_pic_url,profile_pic[position], null,null, 0, 0, null, true);
			}

		}
		return view[position];
	}

	private class Send_RequestAsyncTask extends AsyncTask<String, Void, Void> {

		int position = -1;

		@SuppressWarnings("deprecation")
		@Override
		protected Void doInBackground(String... urlParams) {

			// urlParams[0] is the endpoint and urlParams[1] the friend id; both ids are sent as
			// form pairs, not in the URL.
			final String url = urlParams[0];
			String final_URL = "";
			final String friend_id = urlParams[1];

			final ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("user_id", "" + Util.getUserID(con)));
			nameValuePairs.add(new BasicNameValuePair("friend_id", friend_id));

			final_URL = url + "";
			response = JSONfunctions.getJSONfromURL(final_URL, nameValuePairs);

			// Both are adapter fields, so each request starts from the error state; only a
			// success code clears it.
			exception = true;
			Message_show = "No Responce From Server Please try again!";
			if (response != null) {
				if (response.length() > 0) {

					try {

						JSONObject jobj = new JSONObject(response);

						// getString throws when a key is missing, which lands in the catch; a
						// reply with code "0" and a data message keeps exception true but shows
						// the server's message, while a reply without "code" keeps the default
						// message.
						status = jobj.getString("code");
						Message_show = jobj.getString("data");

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
			}

			return null;

		}

		@Override
		protected void onPostExecute(Void result) {

			// The loader is an adapter field set in onPreExecute, so this dismisses the loader
			// shown most recently.
			if (CustumLoader != null)
				CustumLoader.dismiss();

			if (!exception) {
				Util.alert_error("Alert", "Request send successfully!", con);
				if (position >= 0) {
					// Marking the row as sent and switching to the pending image stops this button
					// from sending further requests.
					add_invite[position] = true;
					add_friend[position].setImageResource(R.drawable.selector_pending);
				}
			} else {
				Util.alert_error("Alert", Message_show, con);
			}

			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {

			// Runs on the UI thread before doInBackground, so the loader is on screen while the
			// request runs.
			CustumLoader = new CustumLoader(con, "Loading...", "");
			CustumLoader.show();
			super.onPreExecute();
		}
	}
}
