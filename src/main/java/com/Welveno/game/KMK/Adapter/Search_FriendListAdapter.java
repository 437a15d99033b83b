/*
 * Lists search results as rows with a name, a picture and an add button whose state follows
 * is_friend, and sends a friend request in the background when the button is tapped. Rows are
 * built once per position and kept in the ViewHolder_1 array, which upDateEntries recreates so
 * every row is rebuilt from the new data. Send_RequestAsyncTask posts the user id and friend id,
 * sets the adapter's exception, status and Message_show fields from the JSON reply, and
 * onPostExecute reads them to show an alert and, on success, switches the button to pending. A
 * loader dialog shown in onPreExecute is dismissed when the task ends.
 */
package com.Welveno.game.KMK.Adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Welveno.game.KMK.Data.Friend_Data;
import com.Welveno.game.KMK.Lazyload.ImageLoader;
import com.Welveno.game.KMK.Popups.CustumLoader;
import com.Welveno.game.KMK.Popups.SearchFriendPopup;
import com.Welveno.game.KMK.R;
import com.Welveno.game.KMK.Util.JSONfunctions;
import com.Welveno.game.KMK.Util.Util;
import com.facebook.widget.PickerFragment;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class Search_FriendListAdapter extends BaseAdapter implements PickerFragment.OnDataChangedListener
{
	LayoutInflater inflater;
	Context con;
	ArrayList<Friend_Data> data;
	/**
	 * Indexed by position; a null entry means that row has not been built yet.
	 */
	ViewHolder_1 ViewHolder_1[];
	View row;
	SearchFriendPopup SearchFriendPopup;
	CustumLoader CustumLoader;
	boolean flag=false;
	/**
	 * Shared by every Send_RequestAsyncTask: doInBackground writes these fields and onPostExecute
	 * reads them.
	 */
	String response;
	boolean exception;
	String status;

	String Message_show="";
	
	public Search_FriendListAdapter(Context con, ArrayList<Friend_Data> data,LayoutInflater inflater, SearchFriendPopup SearchFriendPopup)
	{
		this.con=con;
		this.inflater=inflater;
		this.data=data;		
		this.SearchFriendPopup=SearchFriendPopup;
		ViewHolder_1=new ViewHolder_1[data.size()];	
	}

	@Override
	public int getCount() 
	{
		return data.size();
	}

	@Override
	public Object getItem(int position) 
	{
		return data.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// Ids are plain positions, not stable ids tied to a friend.
		return position;
	}

	@Override
    public View getView(final int position, View convertView, ViewGroup parent) 
	{
		View view;
		try
		{
			// A position outside data throws here, and the catch below then returns the nomoredata
			// row instead.
			Friend_Data t=(Friend_Data)getItem(position);
			if(ViewHolder_1[position]==null)
			{
				ViewHolder_1[position]=new ViewHolder_1();
				 // Inflated against parent without attaching, so the row XML's layout params are
				 // applied.
				 view = inflater.inflate(R.layout.searchfrienlist_adaoter_container, parent, false);
				 
				ViewHolder_1[position].add=(ImageView) view.findViewById(R.id.add);
				ViewHolder_1[position].name=(TextView) view.findViewById(R.id.name);
				ViewHolder_1[position].container=(LinearLayout) view.findViewById(R.id.container);
				ViewHolder_1[position].profile_pic=(ImageView) view.findViewById(R.id.profile_pic);
				ViewHolder_1[position].img_download=new ImageLoader(con);
				
				// The add button's id is the position, which the click handler uses to look up the
				// friend in data.
				ViewHolder_1[position].add.setId(position);
				view.setId(position);
				
				// The whole holder array is stored as the tag; a reused row is read back from
				// holder.view, not from the tag.
				view.setTag(ViewHolder_1);
				ViewHolder_1[position].view=view;
				
				ViewHolder_1[position].container.setId(position);
				
				if(ViewHolder_1!=null)
				{
					// Capitalize the first char of string
					ViewHolder_1[position].name.setText(Util.UppercaseFirstLetters(t.username));
					if(t.profile_pic_url!=null)
					{
						ViewHolder_1[position].img_download.DisplayImage(t.profile_pic_url,ViewHolder_1[position].profile_pic, null, null, 0, 0, null, true);
					}
					
					// Only yes, pending and no are handled; any other value leaves the button as
					// the layout defines with no listener, and a null is_friend throws into the
					// catch block.
					if(t.is_friend.equals("yes"))
					{
						ViewHolder_1[position].add.setVisibility(View.GONE);
					}
					
					else if(t.is_friend.equals("pending"))
					{
						ViewHolder_1[position].add.setImageResource(R.drawable.selector_pending);
					}
					
					else if(t.is_friend.equals("no"))
					{
						ViewHolder_1[position].add.setVisibility(View.VISIBLE);
						ViewHolder_1[position].add.setOnClickListener(new View.OnClickListener() 
						{ 
							
							@Override
							public void onClick(View v) 
							{
								if(Util.isNetworkConnected(con))
								{
									Send_RequestAsyncTask task = new Send_RequestAsyncTask();
									task.add = (ImageView) v;
									task.friend = data.get(v.getId());
									// params[0] is the URL and params[1] the friend id as a
									// string.
									task.execute
									(
											"https://game.example/webservice/sendFriendrequest.php?","" + data.get(v.getId()).id
									);		   
								}
								else
									Util.alert_error("Alert","No Internet connection",con);
							}
						});					
					}						
				}				
			}
			else
			{
				// A reused row keeps the state it was built with until upDateEntries clears the
				// holders.
				view=ViewHolder_1[position].view;
			}				
		}
		catch(Exception e)
		{
			 view = inflater.inflate(R.layout.nomoredata, parent, false);
		}
		return view;
    }

	public class ViewHolder_1
	{
		ImageView add,profile_pic;
		TextView name;
		LinearLayout container;
		View view;
		ImageLoader img_download;
	}

	@Override
	public void onDataChanged(PickerFragment<?> pickerFragment) 
	{
		
	}
	
	public void upDateEntries(ArrayList<Friend_Data> entries) 
	{
		this.data = entries;
		// A fresh holder array forces every row to be rebuilt against the new entries.
		ViewHolder_1=new ViewHolder_1[data.size()];	
		this.notifyDataSetChanged();
		
	}
	
	
	/** 
	 * Sends a friend request to the server
	 */
	private class Send_RequestAsyncTask extends AsyncTask<String, Void, Void>
	{
		ImageView add;
		Friend_Data friend;

		@Override
		protected Void doInBackground(String... params) 
		{
			String url = params[0];
			String friend_id = params[1];

			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("user_id", "" + Util.getUserID(con)));   
			nameValuePairs.add(new BasicNameValuePair("friend_id",friend_id));  
			
			// Input is empty, so the URL is used unchanged; both ids travel in nameValuePairs.
			String Input = "";
			// Failure is assumed first: a null or empty reply leaves exception true with this
			// default message.
			exception = true;
			Message_show = "No Responce From Server Please try again!";
			response = JSONfunctions.getJSONfromURL(url+Input, nameValuePairs);
			if(response!=null && response.length()>0)
			{			
				try 
				{
					JSONObject jobj = new JSONObject(response);
					// A code of "1", compared ignoring case, counts as success; data becomes the
					// alert text in both cases, and a missing key throws JSONException, which
					// keeps exception true.
					status = jobj.getString("code");
					Message_show = jobj.getString("data");
					if(status.equalsIgnoreCase("1"))
					{
						exception = false;
					} 
					else
					{
						exception = true;
					}
				} 
				catch (JSONException e) 
				{	
					exception = true;
					e.printStackTrace();
				}
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) 
		{
			// The loader lives in an adapter field, so the one dismissed is the most recently
			// created.
			if(CustumLoader!=null)
				CustumLoader.dismiss();
			
			if(!exception)
			{
				Util.alert_error("Alert","Request send successfully!",con);
				// Changing friend.is_friend as well as the button means a row rebuilt from the
				// same object takes the pending branch.
				if(add!=null)
				{
					// The row now shows the pending state, so the request cannot be sent twice.
					friend.is_friend = "pending";
					add.setImageResource(R.drawable.selector_pending);
					add.setOnClickListener(null);
				}
			}
			else
			{
				Util.alert_error("Alert",Message_show,con);
			}
			super.onPostExecute(result);
		}
		
		@Override
		protected void onPreExecute() 
		{
			// Created before the request starts, and kept in the adapter field so onPostExecute
			// can dismiss it.
			CustumLoader= new CustumLoader(con, "Loading...", "");
			CustumLoader.show();
			super.onPreExecute();
		}
	}
}
