/*
 * Shows a full-screen dialog that lists the device's phone contacts, lets the user search and tick
 * them, and sends the chosen numbers to an invite web service. onCreate wires the views and calls
 * GetContacts, which reads the contacts provider, cleans and de-duplicates numbers, and installs
 * an InviteFriendsAdapter and a search watcher that swaps adapters as the query changes. The
 * selection is the activity's InviteConatctList, which onCreate resets. The Done button turns that
 * list into a JSONArray and starts SendInvite, which posts it, reports the server's answer and
 * dismisses the dialog.
 */
package com.Welveno.game.KMK.Popups;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.Welveno.game.KMK.Adapter.InviteFriendsAdapter;
import com.Welveno.game.KMK.Adapter.Popup_AddMemberFriendList_Adapter;
import com.Welveno.game.KMK.Data.Contacts;
import com.Welveno.game.KMK.Data.Friend_Data;
import com.Welveno.game.KMK.Data.PhoneContact;
import com.Welveno.game.KMK.InviteFriendsActivity;
import com.Welveno.game.KMK.R;
import com.Welveno.game.KMK.Util.JSONfunctions;
import com.Welveno.game.KMK.Util.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InviteFriendList_Popup extends Dialog implements
		android.view.View.OnClickListener {
	public Context context;
	public Dialog d;
	EditText search_edt;

	CheckBox selectall;
	InviteFriendsAdapter InviteFriendsAdapter;
	Popup_AddMemberFriendList_Adapter adapter;
	TextView submit;
	String status, response;
	ArrayList<Friend_Data> my_Friend;
	String userid, gameid, roomid;
	ListView list;
	InviteFriendsActivity InviteFriends;
	ArrayList<Contacts> contacts_data = new ArrayList<Contacts>();
	CustumLoader CustumLoader;
	public boolean exception = false;
	/**
	 * Every contact kept by GetContacts, in provider name order; searching builds adapters from
	 * this list but never changes it.
	 */
	ArrayList<PhoneContact> phone_conact = new ArrayList<PhoneContact>();
	public InputMethodManager imm;
	View v;
	EditText otp_edt;
	JSONArray array;

	public InviteFriendList_Popup(Context context, InviteFriendsActivity Activity) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		this.context = context;
		this.InviteFriends = Activity;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.invitefriendlist_popup);
		// Each showing starts with an empty selection, and onClick treats a size of zero as
		// nothing chosen.
		InviteFriends.InviteConatctList = new ArrayList<String>();

		imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		list = (ListView) findViewById(R.id.kmk_friends);
		submit = (TextView) findViewById(R.id.done);
		selectall = (CheckBox) findViewById(R.id.selectall);
		search_edt = (EditText) findViewById(R.id.search_edt);
		// Footer for an empty result; it is inflated once, then added and removed as the list
		// contents change.
		v = getLayoutInflater().inflate(R.layout.nomoredata, null);

		selectall
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// The adapter is null when no contacts were loaded; after a search it is
						// the filtered adapter, so the call reaches only the rows currently
						// listed.
						if (InviteFriendsAdapter != null) {
							InviteFriendsAdapter.setcheckAll(isChecked);
						}
					}
				});
		submit.setOnClickListener(this);
		ImageView close = (ImageView) findViewById(R.id.close);
		close.setOnClickListener(this);
		GetContacts();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.close:
			imm.hideSoftInputFromWindow(submit.getWindowToken(), 0);
			dismiss();
			break;

		case R.id.done:
			imm.hideSoftInputFromWindow(submit.getWindowToken(), 0);

			if (InviteFriends.InviteConatctList.size() != 0) {
				array = new JSONArray();
				if (Util.isNetworkConnected(context)) {
					String temp;
					// Numbers are sent without the +91 country code
					for (int i = 0; i < InviteFriends.InviteConatctList.size(); i++) {
						if (!InviteFriends.InviteConatctList.get(i).contains(
								"+91")) {
							array.put(InviteFriends.InviteConatctList.get(i));
						} else {
							temp = InviteFriends.InviteConatctList.get(i)
									.replace("+91", "");
							array.put(temp);
						}

					}
					// SendInvite reads the array field, so the array must be fully built before
					// execute; doInBackground ignores the string argument.
					new SendInvite().execute("");
				} else {
					Message error_msg = Message.obtain();
					// Posting through Alert_handler, even with a 1 ms delay, shows the alert from
					// the message queue of the thread that built the dialog, after this click
					// returns.
					Alert_handler.sendMessageDelayed(error_msg, 1);
				}

			} else {
				Util.alert_error("Alert",
						"Select friends you want to invite",context);

			}

			break;
		default:
			break;
		}
	}

	Handler Alert_handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			Util.alert_error("Alert", "No internet connection!", context);
		}
	};

	String json_string = "";
	/**
	 * Numbers already added to phone_conact; because the cursor is sorted by name, the contact
	 * whose name sorts first keeps a shared number.
	 */
	ArrayList<String> Phonenumber = new ArrayList<String>();
	String Message_Server = "";

	public void GetContacts() {
		String order = ContactsContract.Contacts.DISPLAY_NAME + " ASC";
		ContentResolver cr = context.getContentResolver();
		Cursor cursor = cr.query(
				ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null,
				null, order);
		// This runs on the calling thread, which is the UI thread when called from onCreate, so a
		// large address book delays the dialog's first draw.
		while (cursor.moveToNext()) {

			PhoneContact phone_con = new PhoneContact();
			String name = cursor
					.getString(cursor
							.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
			phone_con.name_ = name;

			// Spaces and dashes are stripped at once, e.g. "+91 98765-43210" becomes
			// "+919876543210".
			String phoneNumber = cursor
					.getString(
							cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER))
					.replaceAll(" ", "").replaceAll("-", "");
			phone_con.phone_number = Util.ReplaceFisrtZeroNumber(phoneNumber
					.replaceAll(" ", ""));

			String picUrl = cursor
					.getString(cursor
							.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_THUMBNAIL_URI));
			phone_con.pic_url = picUrl;
			cursor.getInt(cursor
					.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
			// A contact is dropped if its name is blank or if the value from
			// Util.ReplaceFisrtZeroNumber is 9 characters or shorter.
			if (phone_con.name_.trim().length() != 0
					&& phone_con.phone_number.trim().length() > 9) {

				if (phoneNumber.contains(" ")) {
					phoneNumber = phoneNumber.replaceAll(" ", "");
				}
				if (phoneNumber.contains("-")) {
					phoneNumber = phoneNumber.replaceAll("-", "");
				}
				// The stored and compared number is the stripped string without +91, which
				// replaces the Util value set above, so the example becomes "9876543210" and
				// matches the same number saved without a prefix.
				if (phoneNumber.contains("+91")) {
					phoneNumber = phoneNumber.replace("+91", "");
				}
				phone_con.phone_number = phoneNumber;
				// Skip numbers that were already added
				if (!Phonenumber.contains(phoneNumber)) {
					phone_conact.add(phone_con);
					Phonenumber.add(phoneNumber);
				}

			}
		}
		cursor.close();

		list.addFooterView(v);
		if (phone_conact.size() != 0) {
			InviteFriendsAdapter = new InviteFriendsAdapter(InviteFriends,
					InviteFriends.getLayoutInflater(), phone_conact,
					InviteFriends);
			list.setAdapter(InviteFriendsAdapter);
		} else {
			list.setAdapter(null);
		}

		search_edt.addTextChangedListener(new TextWatcher() {

			public void afterTextChanged(Editable arg0) {

			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// Any edit first removes the footer; only the branches that end with no rows add
				// it back.
				list.removeFooterView(v);

				if (s != null && s.length() != 0 && phone_conact.size() != 0) {

					FilterListAdapter(s.toString());
				} else {

					if (phone_conact.size() != 0) {
						InviteFriendsAdapter = new InviteFriendsAdapter(
								InviteFriends, InviteFriends
										.getLayoutInflater(), phone_conact,
								InviteFriends);
						list.setAdapter(InviteFriendsAdapter);
					} else {

						list.setAdapter(null);
						list.addFooterView(v);

					}

				}
			}

		});

	}

	/**
	 * Keeps contacts whose name contains the query as a substring, ignoring case, so "an" keeps
	 * "Anand" and "Joanne". With no match the list is emptied and the footer returns. Each call
	 * builds a new list and adapter, and phone_conact is left as it was.
	 */
	private void FilterListAdapter(String name) {
		list.removeFooterView(v);
		ArrayList<PhoneContact> TempData = new ArrayList<PhoneContact>();
		for (int i = 0; i < phone_conact.size(); i++) {
			if (phone_conact.get(i).name_.toString().toUpperCase()
					.contains(name.toString().toUpperCase())) {
				TempData.add(phone_conact.get(i));
			}
		}

		if (TempData.size() != 0) {
			InviteFriendsAdapter = new InviteFriendsAdapter(InviteFriends,
					InviteFriends.getLayoutInflater(), TempData, InviteFriends);
			list.setAdapter(InviteFriendsAdapter);
		} else {
			list.setAdapter(null);
			list.addFooterView(v);
		}
	}

	/**
	 * Sorts the given list in place by trimmed, lower-cased name and returns that same list;
	 * entries with equal names all remain.
	 */
	public ArrayList<PhoneContact> RemoveDuplicates(
			ArrayList<PhoneContact> people) {

		Collections.sort(people, new Comparator<PhoneContact>() {
			@Override
			public int compare(PhoneContact result1, PhoneContact result2) {
				return result1.name_.trim().toLowerCase()
						.compareTo(result2.name_.trim().toLowerCase());
			}
		});

		return people;
	}

	@Override
	public void onBackPressed() {
		dismiss();
	}

	class SendInvite extends AsyncTask<String, Void, Void> {
		boolean status;
		/**
		 * This stays the network-error text unless the server replies with code 1; a null or empty
		 * response, any other code or JSON that fails to parse all keep it.
		 */
		String ErrorMessage = "Network Error Please Try again!";

		protected Void doInBackground(String... arg) {
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("user_id", new StringBuilder(
					String.valueOf(Util.getUserID(context))).toString()));
			// Concatenation uses the array's JSON text, e.g. ["9876543210","9123456789"], as the
			// mobile value.
			nameValuePairs.add(new BasicNameValuePair("mobile", ""+array));
			String Responce = JSONfunctions.getJSONfromURL(
					"https://api.invite.example/webservice/sendInvite.php?",
					nameValuePairs);
			try {
				if (Responce != null && Responce.length() != 0) {

					JSONObject json = new JSONObject(Responce);
					int code = json.getInt("code");
					if(code==1){
						ErrorMessage = "Invitation Sent Successfully !!";
					}
					
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return null;

		}

		protected void onPostExecute(Void result) {
			CustumLoader.cancel();

			// The alert is shown on the activity because this dialog is dismissed right after.
			Util.alert_error("", ErrorMessage, InviteFriends);
			dismiss();
			super.onPostExecute(result);
		}

		protected void onPreExecute() {
			CustumLoader = new CustumLoader(context,
					"", "Loading...");
			CustumLoader.show();
			super.onPreExecute();
		}
	}

}
