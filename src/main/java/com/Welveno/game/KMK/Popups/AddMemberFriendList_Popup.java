/*
 * Full-screen dialog that lets the user pick phone contacts or existing friends to add to the
 * group selected in FriendsAndGroupActivity. onCreate starts Getcontacts, which reads the phone
 * book in the background through GetContacts and builds the request JSON. Its onPostExecute then
 * starts ContactsAsyncTask, which posts that JSON and parses the returned users and friends. On
 * the UI thread it merges them into temp, sorts them and binds the list. onClick on the done
 * button turns the entries of selection_id, which are positions in temp, into ids that
 * ADD_DELETE_AsyncTask posts. Both network tasks write the shared status, response and exception
 * fields, so they depend on running one after the other.
 */
package com.Welveno.game.KMK.Popups;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.view.InflateException;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.Welveno.game.KMK.Adapter.Popup_AddMemberFriendList_Adapter;
import com.Welveno.game.KMK.Data.ChallengeFriendData;
import com.Welveno.game.KMK.Data.Contacts;
import com.Welveno.game.KMK.Data.Friend_Data;
import com.Welveno.game.KMK.Data.GroupDetails_Data;
import com.Welveno.game.KMK.Data.PhoneContact;
import com.Welveno.game.KMK.FriendsAndGroupActivity;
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

public class AddMemberFriendList_Popup extends Dialog implements
		android.view.View.OnClickListener {
	public Context context;
	String status, roomid, userid , gameid;
	public Dialog d;
	EditText otp_edt;
	public FriendsAndGroupActivity FriendsAndGroupActivity;
	ArrayList<Friend_Data> my_Friend;
	ArrayList<Contacts> contacts_data = new ArrayList<Contacts>();
	public ArrayList<GroupDetails_Data> data_old;
	/**
	 * Positions into temp, not into contacts_data; onClick resolves each one with temp.get, so the
	 * list must still be in the sorted order the adapter was given.
	 */
	public ArrayList<Integer> selection_id;
	public ArrayList<ChallengeFriendData> challenge_frnd_data = new ArrayList<ChallengeFriendData>();
	Popup_AddMemberFriendList_Adapter adapter;
	ListView list;
	/**
	 * Set true by a background task when the server code is not "1" or the JSON fails to parse;
	 * each onPostExecute error branch resets it to false once the error has been shown.
	 */
	public boolean exception = false;
	ArrayList<PhoneContact> phone_conact = new ArrayList<PhoneContact>();
	/**
	 * Filled by GetContacts and sent as the "data" parameter by ContactsAsyncTask; stays empty if
	 * building the JSON throws.
	 */
	String json_string = "";
	/**
	 * Shared by ContactsAsyncTask and ADD_DELETE_AsyncTask; each task's onPostExecute reads the
	 * value its own doInBackground left here.
	 */
	String response;
	ProgressBar progressBar1;
	/**
	 * The list actually shown; it stays null until ContactsAsyncTask's onPostExecute succeeds.
	 */
	ArrayList<Contacts> temp;
	CustumLoader CustumLoader;
	/**
	 * The Handler is created while the dialog is constructed, so it posts to that thread's looper.
	 * Every failure path (null or empty response, non-"1" code, JSON error, no network) sends it a
	 * message that shows this same alert.
	 */
	Handler Alert_handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Util.alert_error("Alert", "No internet connection!", context);

		}
	};

	public AddMemberFriendList_Popup(Context context,
			FriendsAndGroupActivity FriendsAndGroupActivity,
			ArrayList<GroupDetails_Data> data) {
		// The translucent full-screen theme makes the dialog cover the whole activity.
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		this.context = context;
		this.FriendsAndGroupActivity = FriendsAndGroupActivity;
		this.data_old = data;

	}

	String Message_Server = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.selectfriendlist_popup);
		list = (ListView) findViewById(R.id.kmk_friends);
		Button submit = (Button) findViewById(R.id.done);
		progressBar1 = (ProgressBar) findViewById(R.id.progressBar1);
		submit.setOnClickListener(this);
		selection_id = new ArrayList<Integer>();
		progressBar1.setVisibility(View.GONE);
		// Starts the load chain: Getcontacts, then ContactsAsyncTask, then the adapter is bound.
		new Getcontacts().execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.close:

			dismiss();
			break;

		case R.id.done:
			// Enforces a cap of 10 on the group size: for example, 8 existing members plus 3
			// selected gives 11 and is rejected, while 8 plus 2 passes.
			if (data_old.get(FriendsAndGroupActivity.index).UserData.size()
					+ selection_id.size() > 10) {
				Util.alert_error("Alert", "Please select friends less than 10",
						context);
			} else {
				JSONArray selected = new JSONArray();
				if (selection_id.size() > 0) {
					if (challenge_frnd_data != null)
						challenge_frnd_data = null;
					// The list is rebuilt on every press, so earlier taps do not leave stale
					// entries behind.
					challenge_frnd_data = new ArrayList<ChallengeFriendData>();
					for (int i = 0; i < selection_id.size(); i++) {
						ChallengeFriendData frnd_data = new ChallengeFriendData();
						frnd_data.frnd_id = temp.get(selection_id.get(i)).user_id;
						frnd_data.frnd_no = temp.get(selection_id.get(i)).phoneNumbers;
						frnd_data.frnd_pic = temp.get(selection_id.get(i)).photo;
						frnd_data.frnd_name = temp.get(selection_id.get(i)).name;
						challenge_frnd_data.add(frnd_data);
						FriendsAndGroupActivity.from_addmember = true;
					}
					for (int i = 0; i < challenge_frnd_data.size(); i++) {
						selected.put(challenge_frnd_data.get(i).frnd_id);
					}
					if (selection_id.size() != 0) {

						if (Util.isNetworkConnected(context)) {

							// selected + "" serializes the JSONArray of ids, for example [12,34],
							// and this becomes the add_friend_list parameter.
							new ADD_DELETE_AsyncTask()
									.execute(new String[] {
											"https://api.gamehost.example/webservice/editGroup.php?",
											selected + "" });
						} else {
							Toast.makeText(context, "No internet Connection",
									Toast.LENGTH_SHORT).show();
						}

					} else {
						Toast.makeText(context, "No Friend Selected",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Util.alert_error("Alert",
							"Please select friends you wish to add", context);
				}
			}
			break;

		}

	}

	/**
	 * Runs on the Getcontacts background thread. It reads every phone row, so a contact with two
	 * numbers yields two PhoneContact entries, and then normalizes the numbers and packs them into
	 * json_string.
	 */
	public void GetContacts() {
		Cursor phones = context.getContentResolver().query(
				ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null,
				null, null);
		while (phones.moveToNext()) {
			PhoneContact phone_con = new PhoneContact();
			String name = phones
					.getString(phones
							.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
			phone_con.name_ = name;

			String phoneNumber = phones
					.getString(phones
							.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
			phone_con.phone_number = phoneNumber;

			String picUrl = phones
					.getString(phones
							.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_THUMBNAIL_URI));
			phone_con.pic_url = picUrl;

			phone_conact.add(phone_con);
		}
		phones.close();
		/*
		 * { "data": { "mobile_no": [ ... ], "user_id": "...",
		 * "friend_needed": "yes" } }
		 */
		try {
			JSONObject main_obj = new JSONObject();
			JSONObject obj = new JSONObject();
			JSONArray array = new JSONArray();
			for (int i = 0; i < phone_conact.size(); i++) {
				String phone_no_ = phone_conact.get(i).phone_number;
				// Spaces and dashes are stripped and only the last 10 characters are kept. For
				// example, "+1 555-123-4567" becomes "+15551234567" and then "5551234567", while
				// numbers shorter than 10 characters stay unchanged.
				if (phone_no_.contains(" ")) {
					phone_no_ = phone_no_.replace(" ", "");
				}
				if (phone_no_.contains("-")) {
					phone_no_ = phone_no_.replace("-", "");
				}
				// keep only the last 10 digits
				if (phone_no_.length() >= 10) {
					phone_no_ = phone_no_.substring(phone_no_.length() - 10);
				}
				// The normalized number is written back so that ContactsAsyncTask can match it
				// with equals against the server's "mobile" value.
				phone_conact.get(i).phone_number = phone_no_;
				array.put(phone_no_);
			}
			obj.put("mobile_no", array);
			obj.put("user_id", Util.getUserID(context));
			obj.put("friend_needed", "yes");
			main_obj.put("data", obj);
			json_string = main_obj.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Posts json_string to the given URL and parses the result into contacts_data and my_Friend,
	 * then builds the displayed list in onPostExecute.
	 */
	private class ContactsAsyncTask extends AsyncTask<String, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(String... params) {
			String url = params[0];
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("data", json_string));
			// Created before the request so that my_Friend is never null when onPostExecute reads
			// its size.
			my_Friend = new ArrayList<Friend_Data>();

			response = JSONfunctions.getJSONfromURL(url, nameValuePairs);
			if (response != null) {
				if (response.length() > 0) {

					try {

						JSONObject json_main_obj = new JSONObject(response);
						status = json_main_obj.getString("code");

						if (status.equalsIgnoreCase("1")) {

							exception = false;

							JSONObject data_obj = json_main_obj
									.getJSONObject("data");

							JSONArray users_array = data_obj.getJSONArray("users");

							if (users_array != null) {
								if (users_array.length() > 0) {

									for (int i = 0; i < users_array.length(); i++) {
										JSONObject users_obj = users_array
												.getJSONObject(i);
										Contacts contacts_data_obj = new Contacts();
										contacts_data_obj.registered_status = users_obj
												.getString("registered");
										contacts_data_obj.phoneNumbers = users_obj
												.getString("mobile");

										// Unregistered numbers have no server profile, so the name
										// and photo come from the first local phone-book row whose
										// normalized number matches.
										if (!contacts_data_obj.registered_status
												.equalsIgnoreCase("yes")) {
											// GET DATA USING PHONE NUMBER

											for (int j = 0; j < phone_conact
													.size(); j++) {
												if (phone_conact.get(j).phone_number
														.equals(users_obj
																.getString("mobile"))) {
													contacts_data_obj.name = phone_conact
															.get(j).name_;
													contacts_data_obj.photo = phone_conact
															.get(j).pic_url;

													break;
												}
											}
										} else {
											contacts_data_obj.name = users_obj
													.getString("first name")
													+ " "
													+ users_obj
															.getString("last name");

											contacts_data_obj.user_id = users_obj
													.getInt("id");
											contacts_data_obj.current_status = users_obj
													.getInt("current_status");
											contacts_data_obj.photo = users_obj
													.getString("profile_pic");
										}
										// Drops the entry whose mobile equals the value returned
										// by Util.getUserName.
										if (!Util.getUserName(context).equals(
												users_obj.getString("mobile"))) {

											boolean add = true;
											// Skips anyone whose id is already in the group's
											// UserData. The id is compared as a string, so user_id
											// + "" must match the stored id text.
											for (int j = 0; j < data_old
													.get(FriendsAndGroupActivity.index).UserData
													.size(); j++) {
												if (data_old
														.get(FriendsAndGroupActivity.index).UserData
														.get(j).id
														.equals(contacts_data_obj.user_id
																+ "")) {
													add = false;
													break;
												}
											}
											if (add) {
												contacts_data
														.add(contacts_data_obj);
											}
										}
									}
								}
							}
							// getJSONArray throws when "friends" is missing, which sets exception;
							// any users already added to contacts_data remain in that list.
							JSONArray friends_array = data_obj
									.getJSONArray("friends");
							if (friends_array != null) {
								if (friends_array.length() > 0) {
									my_Friend = null;
									my_Friend = new ArrayList<Friend_Data>();
								}
								for (int i = 0; i < friends_array.length(); i++) {
									JSONObject friens_data_obj = friends_array
											.getJSONObject(i);
									Friend_Data friend_data_class = new Friend_Data();
									friend_data_class.id = friens_data_obj
											.getInt("id");
									friend_data_class.current_status = friens_data_obj
											.getInt("current_status");
									friend_data_class.f_name = friens_data_obj
											.getString("first name");
									friend_data_class.mobile = friens_data_obj
											.getString("mobile");
									friend_data_class.l_name = friens_data_obj
											.getString("last name");
									friend_data_class.google_id = friens_data_obj
											.getString("googleid");
									friend_data_class.profile_pic_url = friens_data_obj
											.getString("profile_pic");
									friend_data_class.fb_id = friens_data_obj
											.getString("facebookid");
									my_Friend.add(friend_data_class);

								}
							}
						} else {
							exception = true;
						}
					} catch (JSONException e1) {
						exception = true;
						e1.printStackTrace();
					}
				}
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			progressBar1.setVisibility(View.GONE);
			super.onPostExecute(result);

			boolean check = false;
			if (response != null) {
				if (response.length() > 0) {
					if (!exception) {

						if (status.equalsIgnoreCase("1")) {

							try {
								// Only registered contacts that getMemberexist does not find among
								// the current group members are kept.
								temp = new ArrayList<Contacts>();
								for (int i = 0; i < contacts_data.size(); i++) {
									if (contacts_data.get(i).registered_status
											.equalsIgnoreCase("Yes")) {
										if (!getMemberexist(contacts_data
												.get(i).phoneNumbers)) {
											temp.add(contacts_data.get(i));
										}
									}
								}

								// Each friend whose mobile does not already appear in temp
								// (compared case-insensitively) is added as a registered contact,
								// using only the first name.
								if (my_Friend.size() > 0) {
									for (int i = 0; i < my_Friend.size(); i++) {
										check = true;
										for (int j = 0; j < temp.size(); j++) {
											if (temp.get(j).phoneNumbers.equalsIgnoreCase(my_Friend
													.get(i).mobile)) {
												check = false;
												break;
											}
										}
										if (check) {
											Contacts new_fried = new Contacts();
											new_fried.current_status = my_Friend
													.get(i).current_status;
											new_fried.name = my_Friend
													.get(i).f_name;
											new_fried.phoneNumbers = my_Friend
													.get(i).mobile;
											new_fried.photo = my_Friend
													.get(i).profile_pic_url;
											new_fried.registered_status = "Yes";
											new_fried.user_id = my_Friend
													.get(i).id;
											if (!getMemberexist(new_fried.phoneNumbers))
												temp.add(new_fried);
										}
									}
								}

								// Sorts by trimmed, lower-cased name, so "bob" and " Bob" sort
								// together; selection_id positions refer to this order.
								Collections.sort(temp,
										new Comparator<Contacts>() {
											@Override
											public int compare(Contacts r1,
													Contacts r2) {

												return r1.name
														.trim()
														.toLowerCase()
														.compareTo(
																r2.name.trim()
																		.toLowerCase());
											}
										});
								// The adapter receives this popup as well as temp, which gives it
								// access to the popup's public fields such as selection_id.
								adapter = new Popup_AddMemberFriendList_Adapter(
										context, temp, getLayoutInflater(),
										AddMemberFriendList_Popup.this);
								list.setAdapter(adapter);
							} catch (InflateException e) {

							}

						}

					} else {
						// Resetting the flag here keeps the next request from seeing this failure.
						exception = false;

						// ERROR Pop up when no internet connection

						Message error_msg = Message.obtain();
						Alert_handler.sendMessageDelayed(error_msg, 1);

					}
					// RESPONSE NULL MESSAGE
				} else {
					exception = false;

					// ERROR Pop up when no internet connection

					Message error_msg = Message.obtain();
					Alert_handler.sendMessageDelayed(error_msg, 1);

				}
			} else {
				exception = false;

				// ERROR Pop up when no internet connection
				Message error_msg = Message.obtain();
				Alert_handler.sendMessageDelayed(error_msg, 1);
			}

		}
	}

	/**
	 * Shows the progress bar before loading contacts and only starts the server request if a
	 * network is available. Otherwise it raises the shared no-connection alert.
	 */
	private class Getcontacts extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			GetContacts();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			if (Util.isNetworkConnected(context)) {

				new ContactsAsyncTask()
						.execute(new String[] { "https://api.gamehost.example/webservice/fetchactiveuser.php" });
			} else {

				Message error_msg = Message.obtain();
				Alert_handler.sendMessageDelayed(error_msg, 1);

			}
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			progressBar1.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}

	}

	/**
	 * Uses a substring test, so a stored member number "+15551234567" matches the 10-digit
	 * "5551234567" produced by GetContacts.
	 */
	private boolean getMemberexist(String number) {
		boolean member = false;
		for (int i = 0; i < FriendsAndGroupActivity.GroupMemberDetails.size(); i++) {
			if (FriendsAndGroupActivity.GroupMemberDetails.get(i).Mobilenumber
					.contains(number)) {
				member = true;
				break;
			}

		}

		return member;
	}

	/**
	 * Sets from_addmember on back as well, just as a successful add does.
	 */
	public void onBackPressed() {
		dismiss();
		FriendsAndGroupActivity.from_addmember = true;

	}

	/**
	 * Expects params[0] to be the endpoint and params[1] the JSON id list. It posts these with the
	 * user id, group name and group id, plus an empty delete list, so the request only adds
	 * members.
	 */
	private class ADD_DELETE_AsyncTask extends AsyncTask<String, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			CustumLoader = new CustumLoader(context, "Loading...", "");
			CustumLoader.show();

		}

		@Override
		protected Void doInBackground(String... params) {
			String url = params[0];
			String Input = "";
			ArrayList<NameValuePair> nameValuePairs_LoginApi = new ArrayList<NameValuePair>();
			nameValuePairs_LoginApi.add(new BasicNameValuePair("user_id", Util
					.getUserID(context) + ""));
			nameValuePairs_LoginApi.add(new BasicNameValuePair("group_name",
					FriendsAndGroupActivity.group_name));
			nameValuePairs_LoginApi.add(new BasicNameValuePair(
					"add_friend_list", params[1]));
			nameValuePairs_LoginApi.add(new BasicNameValuePair(
					"delete_friend_list", "[]"));
			nameValuePairs_LoginApi.add(new BasicNameValuePair("group_id",
					FriendsAndGroupActivity.group_id));
			response = JSONfunctions.getJSONfromURL(url + Input,
					nameValuePairs_LoginApi);
			if (response != null) {
				if (response.length() > 0) {
					try {
						JSONObject jobj = new JSONObject(response);
						status = jobj.getString("code");
						// A missing "msg" key throws even when the code is "1", which makes the
						// result count as a failure.
						Message_Server = jobj.getString("msg");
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
			// The loader is dismissed first so that the alert which follows is not hidden behind
			// it.
			CustumLoader.dismiss();
			super.onPostExecute(result);
			if (response != null && response.length() > 0) {
				if (!exception) {
					Util.alert_error("Alert", "Member Added Successfully !",
							context);
					FriendsAndGroupActivity.from_addmember = true;
					// On success it flags the add, asks the activity to reload its group list, and
					// closes the popup.
					FriendsAndGroupActivity.Call_GropList();
					dismiss();
				} else {
					Util.alert_error("Alert", Message_Server, context);
					exception = false;
				}
			} else {
				// A null or empty response means the request itself failed, so the network error
				// is shown rather than a server message.
				Util.network_error(context);
				exception = false;
			}
		}
	}
}
