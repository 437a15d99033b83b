/*
 * Shows a full-screen dialog where the user picks friends for a new group. On creation it reads
 * every phone number in the device contacts and cuts each to its last ten digits. It then posts
 * them as JSON to a web service from a background task. The registered users in the reply, plus
 * the user's existing friends, become the list shown by the adapter. The picks, held in
 * selection_id as positions in that list, are copied into ChallengeFriendData and passed to
 * Enter_Group_Name_Popup. Closing or pressing back dismisses the dialog and asks the activity to
 * reload its group list.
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
import android.view.InflateException;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.Welveno.game.KMK.Adapter.Popup_FriendListForF_G_Adapter;
import com.Welveno.game.KMK.Data.ChallengeFriendData;
import com.Welveno.game.KMK.Data.Contacts;
import com.Welveno.game.KMK.Data.Friend_Data;
import com.Welveno.game.KMK.Data.PhoneContact;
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

/**
 * The dialog is its own click listener for the close and done buttons set up in onCreate.
 */
public class SelectFriendList_Popup extends Dialog implements android.view.View.OnClickListener {
	
	public Dialog d;
	public Context context;
	EditText otp_edt;
	FriendsAndGroupActivity FriendsAndGroupActivity;
	
	//FOR CONTACT DATA LOADING
		ListView lview;
		/**
		 * Built over temp once the reply arrives; it is also given this dialog.
		 */
		Popup_FriendListForF_G_Adapter adapter;
		/**
		 * Holds every user entry parsed from the reply, registered or not; the background task
		 * only appends to it.
		 */
		ArrayList<Contacts> contacts_data = new ArrayList<Contacts>();
	
		//FOR PASSING TO ENTER GROUP NAME
		public ArrayList<Integer> selection_id;
		/**
		 * Rebuilt on each successful press of done and handed to the group name popup.
		 */
		public ArrayList<ChallengeFriendData> challenge_frnd_data = new ArrayList<ChallengeFriendData>();
		
		/**
		 * Set by the background task when the reply code is not "1" or the JSON cannot be parsed.
		 * onPostExecute reads it and sets it back to false on its error paths.
		 */
		public boolean exception=false;
		
		//GET CONTACT ASYNC TASK
		CustumLoader CustumLoader;
		/**
		 * Filled from the reply's "friends" array and merged into the shown list after the
		 * contacts.
		 */
		ArrayList<Friend_Data> my_Friend;
		/**
		 * Raw reply text. It is null when the fetch returned nothing, which onPostExecute treats
		 * as a network error.
		 */
		String response;
		//USER_ID
		String userid;
		
		/**
		 * One entry per phone row in the device contacts. GetContacts rewrites the numbers in
		 * place to their short form so they can be matched against the server's "mobile" values.
		 */
		ArrayList<PhoneContact> phone_conact = new ArrayList<PhoneContact>();
		/**
		 * Request body built by GetContacts and read by doInBackground; it stays empty if building
		 * the JSON throws.
		 */
		String json_string = "";
		
		/**
		 * The activity is kept so that close and back can ask it to reload its group list.
		 */
		public SelectFriendList_Popup(Context a, FriendsAndGroupActivity FriendsAndGroupActivity) {
			super(a,android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
			this.context = a;
			this.FriendsAndGroupActivity = FriendsAndGroupActivity;
		}
		
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.selectfriendlist_popup);
			lview = (ListView) findViewById(R.id.kmk_friends);
			Button Submit = (Button) findViewById(R.id.done);
			Submit.setOnClickListener(this);
			findViewById(R.id.close).setOnClickListener(this);
			
			// Created before GetContacts runs, so it exists before the list is filled.
			selection_id = new ArrayList<Integer>();
			GetContacts();
		}
		

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			
			case R.id.close:
				dismiss();
				FriendsAndGroupActivity.Call_GropList();
				break;
				
			case R.id.done:
				
				// Allows at most eight picks: with nine selected, only the toast is shown and
				// nothing is passed on.
				if(selection_id.size() > 8){
					Toast.makeText(context, "Friend list should not be greater than 9",Toast.LENGTH_SHORT).show();
				}
				else{
					if(selection_id.size() > 0){
						
						//ADD DATA IN NEW ARRAY( WITH CHOOSEN FRND ONLY)
						
						if(challenge_frnd_data!=null)
							challenge_frnd_data=null;

						// A fresh list means a second press on done does not carry over friends
						// from an earlier press.
						challenge_frnd_data = new ArrayList<ChallengeFriendData>();
				
						for(int i=0; i<selection_id.size(); i++)
						{
							ChallengeFriendData frnd_data = new ChallengeFriendData();
							
							// Each selection is a position in temp, the list the adapter shows, so
							// id, number, photo and name come from the row the user picked.
							frnd_data.frnd_id = temp.get(selection_id.get(i)).user_id;
							frnd_data.frnd_no = temp.get(selection_id.get(i)).phoneNumbers;
							frnd_data.frnd_pic = temp.get(selection_id.get(i)).photo;
							frnd_data.frnd_name = temp.get(selection_id.get(i)).name;
							
							challenge_frnd_data.add(frnd_data);
						}
						
						//SHOWING GROUP NAME POPUP
						Enter_Group_Name_Popup f_G_name = new Enter_Group_Name_Popup(context, challenge_frnd_data, FriendsAndGroupActivity);
						// The name popup opens on top; this dialog is not dismissed here.
						f_G_name.show();
					}
					else
						Util.alert_error("Alert", "Please select friends", context);
				}
				break;

			default:
				break;
			}
			
		}
		
		//GETTING DATA FROM CONTACTS
		ArrayList<Contacts> temp;
		
		/**
		 * Runs on the calling thread. Each Phone data row becomes one PhoneContact, so a contact
		 * with two numbers is added twice under the same name.
		 */
		public void GetContacts() {
		    ContentResolver cr = context.getContentResolver();
		    Cursor cur = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
		        null, null, null, null);
		    while (cur.moveToNext()) {
		        
		    	PhoneContact phone_con = new PhoneContact();
		        String name = cur.getString(cur
		            .getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
		        phone_con.name_ = name;
		        
		        //GETTING NUMBER
		        String phoneNumber = cur.getString(cur
		            .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
		        phone_con.phone_number = phoneNumber;

		        //GETTING PHOTO
		        String photo_url = cur.getString(cur
		            .getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_THUMBNAIL_URI));
		        phone_con.pic_url = photo_url;

		        phone_conact.add(phone_con);
		    }
		    cur.close();
		    
		    //CREATE JSON OBJECT
		    try{
		    	JSONObject json = new JSONObject();
		    	JSONObject json_main = new JSONObject();
		    	
		    	JSONArray jArray = new JSONArray();
		    	
		    	for(int i=0; i<phone_conact.size(); i++){
		    		
		    		String number = phone_conact.get(i).phone_number;
		    		 	
		    		// Spaces and hyphens are stripped.
		    		if(number.contains(" ")){
		    			number = number.replace(" ", "");
		    		}
		    		if(number.contains("-")){
		    			number = number.replace("-", "");
		    		}
		    		// Keeps only the last ten characters, which drops a country prefix. For
		    		// example, "+91 98765-43210" becomes "+919876543210" (13 chars) after
		    		// stripping, then "9876543210". Numbers shorter than ten characters are kept
		    		// as they are.
		    		if(number.length() >= 10){
		    			int size = number.length();
		    			number = number.substring(size - 10);
		    		}
		    		// Writing the short form back is what lets the reply's mobile numbers be
		    		// matched against local names later.
		    		phone_conact.get(i).phone_number = number;
		    		jArray.put(number);
		    	}
		    	
		    	// The body has the shape
		    	// {"data":{"mobile_no":[...],"user_id":...,"friend_needed":"yes"}}.
		    	json.put("mobile_no", jArray);
		    	json.put("user_id", Util.getUserID(context));
		    	json.put("friend_needed", "yes");
		    	json_main.put("data", json);
		    	json_string = json_main.toString();
		    }
		    catch(JSONException e){
		    	e.printStackTrace();
		    }
		    
		    
		    //CALLING SYNC FRIENDS
		    if(Util.isNetworkConnected(context)){
		   		 new ContactsAsyncTask().execute("https://api.example/webservice/fetchactiveuser.php");
			}
			else{
				Message msg = Message.obtain();
				// With no network, the alert is shown from a later pass of the message loop rather
				// than inside onCreate.
				Alert_handler.sendMessageDelayed(msg, 1);
		   }
		}
		
		/**
		 * Created on the thread that builds the dialog; it ignores the message contents and always
		 * shows the no-internet alert.
		 */
		Handler Alert_handler = new Handler() {
			
			@Override
			public void handleMessage(Message msg) {
				Util.alert_error("Alert", "No internet connection!", SelectFriendList_Popup.this.context);
			}

		};
		
		//FOR GETTING CONTACTS LIST
		private class ContactsAsyncTask extends AsyncTask<String, Void, Void>{
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				//STARTING CUSTUM LOADER
				CustumLoader = new CustumLoader(context,"Loading...","");
				CustumLoader.show();
			}
			
			@Override
			protected Void doInBackground(String... params) {
				
				String url = params[0];
				ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		        // The whole JSON body goes as a single form field named "data".
		        nameValuePairs.add(new BasicNameValuePair("data",json_string));
				
				// Reset before each request, so onPostExecute finds a list even when the reply has
				// no friends.
				my_Friend = new ArrayList<Friend_Data>();
				String Json = JSONfunctions.getJSONfromURL(url,nameValuePairs);
				response = Json;
				
				//NULL CHECKS
				if(Json!=null){
					int length = Json.length();
					
					try{
						if(length > 0){
							JSONObject object = new JSONObject(Json);
							status = object.getString("code");
							
							// Code "1" means success; any other code sets exception and parses
							// nothing.
							if(status.equalsIgnoreCase("1")){
								exception = false;
								JSONObject json_obj = object.getJSONObject("data");
								JSONArray categories = json_obj.getJSONArray("users");
								
								if(categories!= null){
									if(categories.length() > 0){
										
										for(int i=0; i<categories.length(); i++){
											JSONObject cat = categories.getJSONObject(i);
											
											Contacts data = new Contacts();
											
											//REGISTERED STATUS
											data.registered_status = cat.getString("registered");
											data.phoneNumbers = cat.getString("mobile");
											
											
											// An unregistered entry takes its name and photo from
											// the first local contact whose short number equals
											// the server's mobile; with no match, both stay unset.
											// A registered entry uses the server's profile fields
											// instead.
											if(!data.registered_status.equalsIgnoreCase("yes")){
												for(int j=0; j<phone_conact.size(); j++){
													if(phone_conact.get(j).phone_number.equals(cat.getString("mobile"))){
														data.name = phone_conact.get(j).name_;
														data.photo = phone_conact.get(j).pic_url;
														break;
													}
												}
											}
											else{
												data.name = cat.getString("first name")+" "+cat.getString("last name");
												data.user_id = cat.getInt("id");
												data.current_status = cat.getInt("current_status");
												data.photo = cat.getString("profile_pic");
											}
											contacts_data.add(data);
										}		
									}	
								}
								//GETTING FRIENDS_ARRAY
								JSONArray friend_array = json_obj.getJSONArray("friends");
								if(friend_array != null){
									
									if(friend_array.length() > 0){
										my_Friend = null;
										my_Friend = new ArrayList<Friend_Data>();
									}
									for(int x=0; x<friend_array.length(); x++){
										JSONObject obj = friend_array.getJSONObject(x);
										
										Friend_Data data = new Friend_Data();
										data.id = obj.getInt("id");
										data.current_status = obj.getInt("current_status");
										data.f_name = obj.getString("first name");
										data.l_name = obj.getString("last name");
										data.google_id = obj.getString("googleid");
										data.profile_pic_url = obj.getString("profile_pic");
										data.fb_id = obj.getString("facebookid");
										data.mobile = obj.getString("mobile");
										
										my_Friend.add(data);
										data = null;
									}
								}
							}
							else
								exception=true;
						}
					}catch(JSONException e){
						exception=true;
						e.printStackTrace();
					}
				}
				return null;
			}
			
			String status;
			
			@Override
			protected void onPostExecute(Void result) {
				//CANCEL CUSTUM LOADER
				CustumLoader.dismiss();
				super.onPostExecute(result);
				
				//EXCEPTION CHECK
				if(response != null){
					if(response.length() > 0){
						if(exception == false){
							if(status.equalsIgnoreCase("1")){
								try{
									// Only registered contacts are shown. equalsIgnoreCase lets
									// the server's "yes" match "Yes".
									temp = new ArrayList<Contacts>();
									
									for(int i=0; i<contacts_data.size(); i++){
										
										if(contacts_data.get(i).registered_status.equalsIgnoreCase("Yes")){
											temp.add(contacts_data.get(i));
										}
									}
									
									// A friend whose mobile already appears in temp is skipped, so
									// it shows once. Any other friend is appended as a registered
									// row that carries only the first name.
									if(my_Friend.size() > 0){
										
										for(int i=0; i<my_Friend.size(); i++){
											boolean check = true;
											
											for(int j=0; j<temp.size(); j++){
												
												if(temp.get(j).phoneNumbers.equalsIgnoreCase(my_Friend.get(i).mobile)){
													check = false;
													break;
												}
											}
											if(check){
												Contacts dt = new Contacts();
												dt.current_status = my_Friend.get(i).current_status;
												dt.name = my_Friend.get(i).f_name;
												dt.phoneNumbers = my_Friend.get(i).mobile;
												dt.photo = my_Friend.get(i).profile_pic_url;
												dt.registered_status = "Yes";
												dt.user_id = my_Friend.get(i).id;
												
												temp.add(dt);
												dt = null;
											}
										}
									}
									// Positions in this list are what selection_id refers to when
									// done is pressed.
									adapter = new Popup_FriendListForF_G_Adapter(context, temp ,getLayoutInflater(), SelectFriendList_Popup.this);
									lview.setAdapter(adapter);
								}catch(InflateException e){}
							}
						}
						else{
							exception = false;
							Util.network_error(context);
						}
					}
					else{
						exception = false;
						Util.network_error(context);
					}
				}
				else{
					exception = false;
					Util.network_error(context);
				}
			}
		}
		/**
		 * Back behaves like the close button: dismiss, then refresh the activity's group list.
		 */
		public void onBackPressed() {
			dismiss();
			FriendsAndGroupActivity.Call_GropList();
		}
}
