/*
 * Each GetContacts call starts a new ContactsAsyncTask with URL.CheckActiveUser as its only
 * parameter. doInBackground reads the phone book, builds and posts the request, and turns the
 * answer into Contacts, all off the main thread. onPostExecute then swaps the result into
 * Util.contacts_data on the main thread. A null result, from a code other than "1" or from any
 * exception, leaves the previous list untouched.
 */
package com.Welveno.game.KMK.Util;

import android.app.Activity;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.ContactsContract;

import com.Welveno.game.KMK.Data.Contacts;
import com.Welveno.game.KMK.Data.PhoneContact;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Matches the phone book with the server's players in the background and fills
 * Util.contacts_data. Numbers lose spaces and dashes and keep their last 10 characters; they are
 * posted to fetchactiveuser.php as "data" = {"data":{"mobile_no":[…],"user_id":id,
 * "friend_needed":"yes"}}. Each entry of the answer's data.users becomes a contact: registered
 * players with their server name, id, status and picture, the others with the phone book's name
 * and photo. The player's own number is left out.
 */
public class SyncMyFriends {

	/**
	 * The activity supplies the content resolver and the stored user id and number.
	 */
	private final Activity activity;

	public SyncMyFriends(Activity activity) {
		this.activity = activity;
	}

	public void GetContacts() {
		new ContactsAsyncTask().execute(URL.CheckActiveUser);
	}

	private class ContactsAsyncTask extends AsyncTask<String, Void, ArrayList<Contacts>> {

		@Override
		protected ArrayList<Contacts> doInBackground(String... params) {
			ArrayList<PhoneContact> phone = new ArrayList<PhoneContact>();
			// The Phone table has one row per number, so a person with several numbers gives
			// several PhoneContacts. The null projection asks for all columns.
			Cursor cursor = activity.getContentResolver().query(
					ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					PhoneContact contact = new PhoneContact();
					contact.name_ = cursor.getString(cursor
							.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
					String number = cursor.getString(cursor
							.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
					// Rows without a number are skipped, so they never reach the request or the
					// name lookup below.
					if (number == null)
						continue;
					number = number.replace(" ", "").replace("-", "");
					// For example, "+91 12345-67890" becomes "+911234567890", then "1234567890".
					// Numbers shorter than 10 characters are kept whole.
					if (number.length() >= 10)
						number = number.substring(number.length() - 10);
					contact.phone_number = number;
					contact.pic_url = cursor.getString(cursor
							.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_THUMBNAIL_URI));
					phone.add(contact);
				}
				cursor.close();
			}
			try {
				JSONArray numbers = new JSONArray();
				for (PhoneContact contact : phone)
					numbers.put(contact.phone_number);
				JSONObject obj = new JSONObject();
				obj.put("mobile_no", numbers);
				obj.put("user_id", Util.getUserID(activity));
				obj.put("friend_needed", "yes");
				JSONObject main = new JSONObject();
				main.put("data", obj);

				ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
				pairs.add(new BasicNameValuePair("data", main.toString()));
				// A null answer, meaning no response, cannot be parsed, so the catch below turns
				// it into a null result.
				String response = JSONfunctions.getJSONfromURL(params[0], pairs);

				JSONObject json = new JSONObject(response);
				if (!json.getString("code").equals("1"))
					return null;
				JSONArray users = json.getJSONObject("data").getJSONArray("users");
				// The stored user name is the registered mobile number, and it is compared exactly
				// with each "mobile" to drop the player's own entry.
				String self = Util.getUserName(activity);
				ArrayList<Contacts> list = new ArrayList<Contacts>();
				for (int i = 0; i < users.length(); i++) {
					JSONObject user = users.getJSONObject(i);
					String mobile = user.getString("mobile");
					if (mobile.equals(self))
						continue;
					Contacts contact = new Contacts();
					contact.phoneNumbers = mobile;
					contact.registered_status = user.getString("registered");
					if (contact.registered_status.equalsIgnoreCase("yes")) {
						// The keys "first name" and "last name" contain a space and must match the
						// server's answer exactly.
						contact.name = user.getString("first name") + " " + user.getString("last name");
						contact.user_id = user.getInt("id");
						contact.current_status = user.getInt("current_status");
						contact.photo = user.getString("profile_pic");
					} else {
						// The first phone-book entry whose normalized number equals the server's
						// gives the name and photo. With no match, both stay unset.
						for (PhoneContact p : phone) {
							if (p.phone_number.equals(mobile)) {
								contact.name = p.name_;
								contact.photo = p.pic_url;
								break;
							}
						}
					}
					// Unregistered numbers are added even when no phone-book entry matched.
					list.add(contact);
				}
				return list;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(ArrayList<Contacts> list) {
			// Clearing and then refilling the list on the main thread replaces the old list only
			// when the sync succeeded.
			if (list != null) {
				Util.contacts_data.clear();
				Util.contacts_data.addAll(list);
			}
		}
	}
}
