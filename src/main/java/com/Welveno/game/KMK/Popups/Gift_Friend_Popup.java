/*
 * Shows a full-screen dialog for gifting a purchased coupon either to a friend picked from a
 * spinner or to a typed email address. A spinner selection made while no friends are loaded starts
 * GetFriendList. Its background step parses the reply through ParsJson_Detals into Datafinale and
 * the spinner labels, and the UI thread then installs the adapter. Submit picks the friend
 * endpoint or the email endpoint, and SendCouponCodeAsyncTask adds the user, coupon and purchase
 * parameters, posts them and reports the server's code and msg. Both tasks share response,
 * exception, Error_Message, nameValuePairs and the loader field with the dialog.
 */
package com.Welveno.game.KMK.Popups;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.Welveno.game.KMK.Data.GroupMemberDetails;
import com.Welveno.game.KMK.R;
import com.Welveno.game.KMK.Util.JSONfunctions;
import com.Welveno.game.KMK.Util.Util;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Gift_Friend_Popup extends Dialog implements android.view.View.OnClickListener{

	 public Context context;
	 EditText emailid_edt;
	 /**
	  * Merged friend list behind the spinner: entry i appears at spinner position i+1 once loaded,
	  * and while it is empty any selection event requests the list.
	  */
	 ArrayList<GroupMemberDetails> Datafinale=new ArrayList<GroupMemberDetails>();
	 ArrayList<GroupMemberDetails> Datamobile=new ArrayList<GroupMemberDetails>();
	 ArrayList<GroupMemberDetails> DataListfrnd=new ArrayList<GroupMemberDetails>();
	 ArrayList<String> SpinnerList_List=new ArrayList<String>();
	 /**
	  * Id of the friend chosen in the spinner, or null when the placeholder is chosen; the submit
	  * branch posts it as friend_id.
	  */
	 public String FriendId, Error_Message="";
	 ArrayAdapter<String> GiftFriendAdapter;
	 Spinner lsit_spinner;
	 CustumLoader CustumLoader;
	 String response;
	 ArrayList<NameValuePair> nameValuePairs;
	 /**
	  * Failure flag that background code sets and onPostExecute reads; each error branch resets it
	  * to false after its alert.
	  */
	 boolean exception;
	 String status, purchase_id,coupon_code;
	    /**
	     * coupon_code and purchase_id are held here until SendCouponCodeAsyncTask adds them to the
	     * request.
	     */
	    public Gift_Friend_Popup(Context context, String coupon_code, String purchase_id) {
	        super(context,android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
	        this.coupon_code=coupon_code;
	        this.purchase_id=purchase_id;
	        this.context = context;
	    }

	    @Override
	    protected void onCreate(Bundle savedInstanceState) 
	    {
	        super.onCreate(savedInstanceState);
	        requestWindowFeature(Window.FEATURE_NO_TITLE);
	        setContentView(R.layout.frienddetailscreen_popup);
	        // Created here so the first GetFriendList run has a list to append to; onClick
	        // replaces it before each send.
	        nameValuePairs=new ArrayList<NameValuePair>();
	        ImageView submit=(ImageView) findViewById(R.id.submit);
			submit.setOnClickListener(this);
			emailid_edt=(EditText) findViewById(R.id.emailid_edt);
			lsit_spinner=(Spinner) findViewById(R.id.lsit_spinner);
			LinearLayout close=(LinearLayout) findViewById(R.id.close);
			close.setOnClickListener(this);
			// The selection listener also acts as the loader: while Datafinale is empty, every
			// selection event starts a fetch instead of picking a friend.
			lsit_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					// Spinner position 0 is the placeholder; later positions map to Datafinale one index lower.
					if(Datafinale.size()!=0)
					{
						FriendId = position>0 ? Datafinale.get(position-1).id : null;
					}
					// Friend list not loaded yet: fetch it
					if(Datafinale.size()==0)
					{
						if(Util.isNetworkConnected(context))
						{
							String URL="https://api.service.example/webservice/getTempFriends.php?";
							new GetFriendList().execute(URL);
						}else
						{
							Util.alert_error("", "No Internet connection", context);
						}
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
					
				}
			});
	    }
	    @Override
	    public void onClick(View v) {
	        switch (v.getId()) {
	        case R.id.close:
			{
				dismiss();
			}
			break;
	        case R.id.submit:
			{
				nameValuePairs=new ArrayList<NameValuePair>();
				String URLSend="https://api.service.example/webservice/giftCouponViaEmail.php?";
				// Goes ahead when a real friend is chosen or the email box has text; for example,
				// position 0 with an empty box shows "Please select any one option".
				if((lsit_spinner.getSelectedItemPosition()!=0 && Datafinale.size()!=0) || emailid_edt.getText().toString().trim().length()!=0)
				{
					// The email is checked only when the placeholder is selected; the break leaves
					// the switch without sending anything.
					if(lsit_spinner.getSelectedItemPosition()==0)
					{	if(!Util.isEmailValid(emailid_edt.getText().toString().trim()))
						{
							Util.alert_error("", "Please enter valid email id", context);
							break;
						}
					}
						// A chosen friend wins over a typed email, so with both filled the request
						// goes to giftCoupon.php carrying friend_id only.
						if(lsit_spinner.getSelectedItemPosition()!=0 && Datafinale.size()!=0)
						{
							URLSend="https://api.service.example/webservice/giftCoupon.php?";
							nameValuePairs.add(new BasicNameValuePair("friend_id",  FriendId));
							
						}else if(emailid_edt.getText().toString().trim().length()!=0)
						{
							URLSend="https://api.service.example/webservice/giftCouponViaEmail.php?";
							nameValuePairs.add(new BasicNameValuePair("email",  emailid_edt.getText().toString().trim()));
						}
					if(Util.isNetworkConnected(context))
					{
						new SendCouponCodeAsyncTask().execute(URLSend);
					}else
					{
						Util.alert_error("", "No Internet connection", context);
					}
				}else
				{
					Util.alert_error("", "Please select any one option", context);
				}
			}
	        }
	    }
	   
	 
	    private class SendCouponCodeAsyncTask extends AsyncTask<String, Void, Void> 
	    {
			@Override
			protected void onPreExecute() 
			{
				super.onPreExecute();
				// The loader is kept in the shared field so that onPostExecute dismisses the same
				// instance.
				CustumLoader=new CustumLoader(context, "Loading...", "");
				CustumLoader.show();
			}

			@Override
			protected Void doInBackground(String... params) 
			{
				String URLSend=params[0];
				// Appends to the list that onClick built, so the request carries either friend_id
				// or email plus these three fields.
				nameValuePairs.add(new BasicNameValuePair("user_id",  ""+Util.getUserID(context)));
				nameValuePairs.add(new BasicNameValuePair("coupon_code",  coupon_code));
				nameValuePairs.add(new BasicNameValuePair("purchase_id",  purchase_id));
				response=JSONfunctions.getJSONfromURL(URLSend, nameValuePairs);
				if(response!=null && response.length()>0)
				{	
					 try {
					 JSONObject jsonObject = new JSONObject(response);
					 status=jsonObject.getString("code");
					 Error_Message=jsonObject.getString("msg");
					  // Only code "1" counts as success; any other code leaves the server's msg in
					  // Error_Message for the alert.
					  if(status.equalsIgnoreCase("1"))
						{
							exception=false;
						}else
						{
							exception=true;
						}
					} catch (JSONException e) {
						exception=true;
						e.printStackTrace();
					}
				}
				return null;
			}
			@Override
			protected void onPostExecute(Void result) {
				CustumLoader.dismiss();
				super.onPostExecute(result);
				// A null or empty response skipped parsing in doInBackground and ends in the
				// network-error branch here.
				if(response!=null && response.length()>0)
				{
					if(exception==false)
					{
						Util.alert_error("Alert", "Coupon code send Successfully !", context);
						// The dialog closes only on success, so after a failure the user can retry
						// with the same input.
						Gift_Friend_Popup.this.dismiss();
					}else
					{
						Util.alert_error("Alert", Error_Message, context);
						exception=false;
					}
				}else
				{
					Util.network_error(context);
					exception=false;
				}
			}
			
		}	
	    private class GetFriendList extends AsyncTask<String, Void, Void> 
		{
			@Override
			protected void onPreExecute() 
			{
				super.onPreExecute();
				// Clears state left by an earlier task so that onPostExecute judges only this
				// fetch; Error_Message is preset as the fallback alert text.
				response="";
				status="";
				exception=false;
				Error_Message="Network Error please try again!";
				CustumLoader=new CustumLoader(context, "Loading...", "");
				CustumLoader.show();
			}

			@Override
			protected Void doInBackground(String... params) 
			{
				String URLSend=params[0];
				nameValuePairs.add(new BasicNameValuePair("user_id",  ""+Util.getUserID(context)));
				nameValuePairs.add(new BasicNameValuePair("friend_needed", "yes"));
				response=JSONfunctions.getJSONfromURL(URLSend, nameValuePairs);
				if(response!=null && response.length()>0)
				{
					// Parsing runs off the UI thread; it fills Datafinale and SpinnerList_List, or
					// sets exception when parsing fails.
					ParsJson_Detals(response);
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				CustumLoader.dismiss();
				super.onPostExecute(result);
				if(response!=null && response.length()>0)
				{
					if(exception==false)
					{
						// Built on the UI thread from the labels made by ParsJson_Detals, whose
						// placeholder at index 0 keeps label i+1 aligned with Datafinale index i.
						GiftFriendAdapter=new ArrayAdapter<String>(context, R.layout.giftafriendadapter, R.id.username, SpinnerList_List);
						lsit_spinner.setAdapter(GiftFriendAdapter);
						
					}else
					{
						Util.alert_error("Alert", Error_Message, context);
						exception=false;
					}
					
				}else
				{
					Util.network_error(context);
					exception=false;
					
				}
			}
		}
	    /**
	     * Fills Datamobile from "mobile" and DataListfrnd from "friends". Datafinale becomes every
	     * mobile entry followed by friends whose number is not already present. Example: mobile
	     * [A:555], friends [B:555, C:777] gives Datafinale [A, C]. SpinnerList_List gets the
	     * names of Datafinale, in its order, behind a placeholder when there is any.
	     */
	    private void ParsJson_Detals(String data)
		{
		try {
			// Fresh lists replace earlier results, so a repeated fetch does not stack entries;
			// Datafinale is replaced only on the success path further down.
			Datamobile=new ArrayList<GroupMemberDetails>();
			DataListfrnd=new ArrayList<GroupMemberDetails>();
			SpinnerList_List=new ArrayList<String>();
			
			JSONObject jsonObject=new JSONObject(data);
			// A code other than 1 sets exception and leaves Datafinale as it was, so the alert
			// shows the message GetFriendList preset.
			if(jsonObject.getInt("code")==1)
			{
				// getString returns the array's text whether "mobile" holds a string or a nested
				// array, and it is reparsed here; a missing key throws into the catch.
				JSONArray jsonArray_friend=new JSONArray(jsonObject.getString("mobile"));
				Error_Message="";
				for(int i=0;i<jsonArray_friend.length();i++)
				{   
					JSONObject object=jsonArray_friend.getJSONObject(i);
					GroupMemberDetails _Details=new GroupMemberDetails();
					_Details.id=object.getString("id");
					_Details.FirstName=object.getString("first name");
					_Details.LastName=object.getString("last name");
					_Details.ProfilePicUrl=object.getString("profile_pic");
					_Details.Mobilenumber=object.getString("mobile");
					_Details.current_status=object.getString("current_status");
					SpinnerList_List.add(object.getString("first name")+" "+object.getString("last name"));
					Datamobile.add(_Details);
				}
				
				jsonArray_friend=new JSONArray(jsonObject.getString("friends"));
				Error_Message="";
				for(int i=0;i<jsonArray_friend.length();i++)
				{   
					JSONObject object=jsonArray_friend.getJSONObject(i);
					GroupMemberDetails _Details=new GroupMemberDetails();
					_Details.id=object.getString("id");
					_Details.FirstName=object.getString("first name");
					_Details.LastName=object.getString("last name");
					_Details.ProfilePicUrl=object.getString("profile_pic");
					_Details.Mobilenumber=object.getString("mobile");
					_Details.current_status=object.getString("current_status");
					DataListfrnd.add(_Details);
				}
				Datafinale=new ArrayList<GroupMemberDetails>();
				for(int i=0;i<Datamobile.size();i++)
				{
					Datafinale.add(Datamobile.get(i));
				}
				
				// Append friends whose mobile number is not already in the list
				if(DataListfrnd.size()>0)
				{
					for(int i=0;i<DataListfrnd.size();i++)
					{
						boolean check=true;
						for(int j=0;j<Datafinale.size();j++)
						{	
							// The comparison ignores case and also covers friends appended earlier
							// in this loop, so two friends with the same number add only the
							// first.
							if(Datafinale.get(j).Mobilenumber!=null
									&& Datafinale.get(j).Mobilenumber.equalsIgnoreCase(DataListfrnd.get(i).Mobilenumber))
							{
								check=false;
								break;
							}
						}
						if(check==true)
						{
							Datafinale.add(DataListfrnd.get(i));
							SpinnerList_List.add(DataListfrnd.get(i).FirstName+" "+DataListfrnd.get(i).LastName);
						}
					}
				}
				// The placeholder is added only when at least one entry exists, keeping position 0
				// as the "no friend" choice.
				if(Datafinale.size()>0)
					SpinnerList_List.add(0,"Select friend");
			}else
			{
				exception=true;
			}
			
		} catch (JSONException e) {
			// Malformed JSON or a missing key sets the generic network message that the alert
			// shows.
			exception=true;
			Error_Message="Network Error please try again!";
			
			e.printStackTrace();
		}
		
	}

	  
}
