/*
 * Lists phone contacts, showing online, playing or offline status for registered ones and an
 * Invite button for the rest, which posts that contact's number to an invite web service in the
 * background. Rows are inflated once per position and cached in parallel arrays sized in the
 * constructor, so later calls return the same view and ignore convertView. The constructor also
 * resets the activity's selection_id list and, when present, challenge_frnd_data, so creating the
 * adapter clears earlier selection state.
 */
package com.Welveno.game.KMK.Adapter;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.telephony.SmsManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Welveno.game.KMK.Data.Contacts;
import com.Welveno.game.KMK.FriendsAndGroupActivity;
import com.Welveno.game.KMK.Lazyload.ImageLoader;
import com.Welveno.game.KMK.Popups.CustumLoader;
import com.Welveno.game.KMK.R;
import com.Welveno.game.KMK.Util.JSONfunctions;
import com.Welveno.game.KMK.Util.Util;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KmkContactFriendListAdapter extends ArrayAdapter<Contacts> {
	private ArrayList<Contacts> data = new ArrayList<Contacts>();
	Context con;
	LayoutInflater inflater;
	FriendsAndGroupActivity scr;
	LinearLayout[] list_container;
	TextView[] name;
	ImageView[] profile_pic;
	ImageView[] on_off;
	View[] view;
	TextView[] phonenumber;
	ImageLoader[] img_download;
	/**
	 * Holds the numbers for the invite in progress; each button tap replaces it before starting
	 * SendInvite.
	 */
	JSONArray array;
	Button[] invite;
	CustumLoader CustumLoader;

	public KmkContactFriendListAdapter(Context context, ArrayList<Contacts> data, LayoutInflater inflater, FriendsAndGroupActivity scr) {
		super(context, R.layout.challenge_friend_contact_list_container, data);
		con = context;
		this.inflater = inflater;
		this.data = data;
		this.scr = scr;
		view = new View[data.size()];

		list_container = new LinearLayout[data.size()];

		profile_pic = new ImageView[data.size()];

		on_off = new ImageView[data.size()];

		name = new TextView[data.size()];

		phonenumber = new TextView[data.size()];

		invite = new Button[data.size()];

		img_download = new ImageLoader[data.size()];
		scr.selection_id = null;
		scr.selection_id = new ArrayList<>();
		// challenge_frnd_data is replaced with an empty list only when it already exists; a null
		// list stays null.
		if (scr.challenge_frnd_data != null) {
			scr.challenge_frnd_data = null;
			scr.challenge_frnd_data=new ArrayList<>();
		}

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (view[position] == null) {
			view[position] = inflater.inflate(R.layout.challenge_friend_contact_list_container, null);

			view[position].setId(position);
			on_off[position] = (ImageView) view[position].findViewById(R.id.status);
			invite[position] = (Button) view[position].findViewById(R.id.button);
			// Registration is tested case-insensitively against "yes"; registered contacts get a
			// status icon and no Invite button.
			if (data.get(position).registered_status.equalsIgnoreCase("yes")) {

				on_off[position].setVisibility(View.VISIBLE);

				// Status 1 means online, 2 means playing, and any other value shows offline.
				if (data.get(position).current_status == 1) {
					on_off[position].setImageResource(R.drawable.online);
				} else if (data.get(position).current_status == 2) {
					on_off[position].setImageResource(R.drawable.playing);
				} else {
					on_off[position].setImageResource(R.drawable.offline);
				}
				invite[position].setVisibility(View.GONE);
				// list_container is filled only for registered contacts; other slots stay null.
				list_container[position] = (LinearLayout) view[position].findViewById(R.id.container);
			} else {
				invite[position].setVisibility(View.VISIBLE);
				// The button id is the position, so the click handler finds the contact through
				// v.getId().
				invite[position].setId(position);
				invite[position].setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						array = new JSONArray();
						// One number goes into a fresh JSON array, so a number 12345 is later sent
						// as the text ["12345"] in the mobile parameter.
						array.put(data.get(v.getId()).phoneNumbers);
						new SendInvite().execute("");
					}
				});
				on_off[position].setVisibility(View.GONE);

			}

			name[position] = (TextView) view[position].findViewById(R.id.name);
			phonenumber[position] = (TextView) view[position].findViewById(R.id.phonenumber);

			name[position].setText(Util.UppercaseFirstLetters(data.get(position).name));
			phonenumber[position].setVisibility(View.VISIBLE);
			phonenumber[position].setText(data.get(position).phoneNumbers);

			profile_pic[position] = (ImageView) view[position].findViewById(R.id.profile_pic);

			img_download[position] = new ImageLoader(con);

			// A photo path without "http" is shown as a local URI; otherwise ImageLoader fetches
			// it.
			if (data.get(position).photo != null && data.get(position).photo.length() > 0) {
				if (!data.get(position).photo.contains("http")) {
					profile_pic[position].setImageURI(Uri.parse(data.get(position).photo));
				} else

				{
					img_download[position].DisplayImage(data.get(position).photo, profile_pic[position], null, null, 0, 0, null, true);
				}

			}

		}
		return view[position];
	}

	public void sendSMSMessage(String contacts) {
		String message = "KMK Invitation to Play Game";

		try {
			SmsManager sms = SmsManager.getDefault();
			// The text is split by SmsManager and sent as a multipart message; any exception is
			// printed and not rethrown.
			ArrayList<String> parts = sms.divideMessage(message);
			sms.sendMultipartTextMessage(contacts, null, parts, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	class SendInvite extends AsyncTask<String, Void, Void> {

		/**
		 * The error text stays unless the service answers with code 1, so a null, empty or
		 * unparseable response ends in the network error alert.
		 */
		String ErrorMessage = "Network Error Please Try again!";
		boolean status;

		@Override
		protected Void doInBackground(String... f_url) {

			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("user_id", "" + Util.getUserID(con)));
			// array is read here on the background thread, so a tap that starts another invite
			// replaces it.
			nameValuePairs.add(new BasicNameValuePair("mobile", array + ""));

			String Responce = JSONfunctions.getJSONfromURL("https://api.example/webservice/sendInvite.php?", nameValuePairs);

			if (Responce != null && Responce.length() != 0) {
				try {
					JSONObject json = new JSONObject(Responce);
					if (json.getInt("code") == 1) {
						ErrorMessage = "Invitation send successfully!";
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			return null;

		}

		@Override
		protected void onPostExecute(Void unused) {
			// The loader field is assigned in onPreExecute, which runs first, so it exists by now;
			// a second invite started meanwhile replaces the field.
			CustumLoader.cancel();
			Util.alert_error("", ErrorMessage, con);
			super.onPostExecute(unused);
		}

		@Override
		protected void onPreExecute() {
			CustumLoader = new CustumLoader(con, "", "Loading...");
			CustumLoader.show();
			super.onPreExecute();
		}

	}

}
