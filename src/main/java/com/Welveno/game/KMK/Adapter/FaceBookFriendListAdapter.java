/*
 * Shows a friend list in which each row has a name, a profile picture and an action icon whose
 * state comes from the entry's AppUser and is_friend fields. Rows are built once per position and
 * cached in parallel arrays sized from the list at construction, so convertView is ignored and the
 * list must not grow afterwards. Tapping an add icon starts SendRequestInfo. That task sends
 * user_id and friend_id, reports the server's reply in an alert and, on success, switches that
 * row's icon to pending.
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

public class FaceBookFriendListAdapter extends ArrayAdapter<Friend_Data>{
	
	/**
	 * Per-position arrays index-aligned with data; an entry stays null until getView first builds
	 * that row.
	 */
	TextView name[];
	CustumLoader CustumLoader;
	private ArrayList<Friend_Data> data = new ArrayList<Friend_Data>();
	View view[];
	/**
	 * A true value makes a tap on the icon show the already-sent alert instead of sending a
	 * request.
	 */
	boolean add_invite[];
	Context con;
	LayoutInflater inflater;
	ImageView profile_pic[];
	ImageView add_friend[];
	ImageLoader img_download[];
	FriendsAndGroupActivity scr;
	/**
	 * These hold the latest request's result: doInBackground writes them and onPostExecute reads
	 * them, and because they live on the adapter, overlapping requests share them.
	 */
	String response,status;
	String Message_show="";
	boolean exception;
	
	
	public FaceBookFriendListAdapter(Context context,ArrayList<Friend_Data> data,LayoutInflater inflater,FriendsAndGroupActivity scr) {
		super(context,R.layout.challenge_friend_google_list_container,data);
		
		this.con = context;
		this.inflater= inflater;
		this.data=data;
		this.scr = scr;
		view=new View[data.size()];
		profile_pic=new ImageView[data.size()];
		add_friend = new ImageView[data.size()];
		name=new TextView[data.size()];
		add_invite = new boolean[data.size()];
		img_download=new ImageLoader[data.size()];
		
		
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		if(view[position]==null)
		{
			view[position]=inflater.inflate(R.layout.challenge_friend_google_list_container, null);
			name[position]=(TextView)view[position].findViewById(R.id.name);
			name[position].setText(Util.UppercaseFirstLetters(data.get(position).f_name));
			profile_pic[position]=(ImageView)view[position].findViewById(R.id.profile_pic);
			add_friend[position]= (ImageView) view[position].findViewById(R.id.add_friend);
			img_download[position]=new ImageLoader(con);
			add_friend[position].setId(position);
			// Rules in order: app users who are already friends or have "request_send" get no
			// icon. Other app users get the add icon. Non-app users marked "pending" get the
			// pending icon with add_invite set. Anyone else gets no icon.
			if(data.get(position).AppUser && data.get(position).is_friend.equalsIgnoreCase("yes"))
				add_friend[position].setVisibility(View.GONE);
			else if(data.get(position).AppUser && data.get(position).is_friend.equalsIgnoreCase("request_send") ){
				
				add_friend[position].setVisibility(View.GONE);
				add_friend[position].setImageResource(R.drawable.selector_addfriend);
				add_friend[position].setClickable(false);
			
			}
			else if(data.get(position).AppUser && !data.get(position).is_friend.equalsIgnoreCase("yes") ){

				add_friend[position].setImageResource(R.drawable.selector_addfriend);
				add_invite[position] = false;
				add_friend[position].setVisibility(View.VISIBLE);
				
			}else if(data.get(position).is_friend!=null && data.get(position).is_friend.equals("pending")){
				
				add_friend[position].setImageResource(R.drawable.selector_pending);
				add_invite[position] = true;
				add_friend[position].setVisibility(View.VISIBLE);
			
			}else
			{
				add_friend[position].setVisibility(View.GONE);
			}
			
			
			
			add_friend[position].setOnClickListener(new View.OnClickListener() {
					
					
					
					@Override
					public void onClick(View v) {
						
						
						if(add_invite[position]){
							
							Util.alert_error("Alert", "you are already send friend request ", con);
							
						}
						else{
							
							if(Util.isNetworkConnected(con)){
								
								SendRequestInfo task = new SendRequestInfo();
								// The task keeps the row index so that, on success, it can flag
								// and repaint this row's icon.
								task.position = position;
								task.execute("https://api.quizgame.example/webservice/sendFriendrequest.php?",""+data.get(position).id);
								
							}
							else{
								
								Util.alert_error("Alert", "No Internet connection", con);
							}
							
						}
						
						
					}
				});
			
			// The picture is loaded only when a URL is present; otherwise the layout's own image
			// stays.
			if(
					data.get(position).profile_pic_url!=null
					){
				img_download[position].DisplayImage(data.get(position).profile_pic_url,profile_pic[position],null,null,0,0,null,true);
			}
			
	 
		}
		return view[position];
	}
	
	
	/**
	 * Runs one friend request. onPreExecute shows a loader stored in the adapter field,
	 * doInBackground calls the web service off the UI thread, and onPostExecute dismisses that
	 * loader and alerts with the outcome.
	 */
	private class SendRequestInfo extends AsyncTask<String, Void, Void> {

		int position = -1;

		@Override
		protected Void doInBackground(String... params) {
			String url=params[0];
			String friend_id = params[1];
			
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

			nameValuePairs.add(new BasicNameValuePair("user_id", ""+Util.getUserID(con)));
			nameValuePairs.add(new BasicNameValuePair("friend_id", friend_id));	
			String Input="";

			response = JSONfunctions.getJSONfromURL(url+Input,nameValuePairs);

			// On a null or empty response, status keeps its earlier value. Each request starts from
			// the error state; only a success code clears it.
			exception=true;
			Message_show="No Responce From Server Please try again!";
			if(response!=null && response.length()>0)
			{
				try {

					JSONObject jsonObject = new JSONObject(response);

					// Only a code of "1" (any case) counts as success; if "code" parses but "data"
					// is missing, Message_show keeps the default no-response text.
					status = jsonObject.getString("code");
				    Message_show = jsonObject.getString("data");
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
			if(CustumLoader!=null)
				CustumLoader.dismiss();
			if(!exception)
			{
				Util.alert_error("Alert", "Request send successfully!", con);
				// If position was never set it stays -1, and only the alert is shown.
				if(position>=0){
					add_invite[position] = true;
					add_friend[position].setImageResource(R.drawable.selector_pending);
				}
				
			}else{
				Util.alert_error("Alert", Message_show, con);
			}

			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			CustumLoader = new CustumLoader(con, "Loading...", "");
			CustumLoader.show();
			super.onPreExecute();
		}

		
	}
	

}
