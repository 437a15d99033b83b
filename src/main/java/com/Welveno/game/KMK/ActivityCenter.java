/*
 * Runs a screen with three collapsible sections: challenge requests, friend requests, and gifts
 * (coin gifts, invite rewards and finale tickets). Loading starts from the connectivity receiver
 * registered in onResume, which calls getconnection to run GetActivities. That task posts to the
 * server, and PareseData fills the list fields. Challenge JSON goes through the helper store and
 * is read back through getRequest, so stored requests reappear on later loads. The Bind methods
 * then inflate one row per entry, and BindChalleng starts a 5-second loop that calls RefreshList
 * to re-age challenges in place. Accept, reject and remove actions each call the server and, on
 * success, run a fresh GetActivities.
 */
package com.Welveno.game.KMK;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Welveno.game.KMK.Data.Activity_Center_Challenge_Data;
import com.Welveno.game.KMK.Data.Activity_Center_Friend_Request_Data;
import com.Welveno.game.KMK.Data.Activity_Center_Gifts_Data;
import com.Welveno.game.KMK.Data.finale_registration;
import com.Welveno.game.KMK.InterFacce.AvailableConnection;
import com.Welveno.game.KMK.Lazyload.ImageLoader;
import com.Welveno.game.KMK.Popups.CustumLoader;
import com.Welveno.game.KMK.Util.Constants;
import com.Welveno.game.KMK.Util.JSONfunctions;
import com.Welveno.game.KMK.Util.Util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements AvailableConnection through getconnection and Setvalues. Each parse replaces the list
 * fields with new objects, so any local alias of an old list keeps the old contents.
 */
public class ActivityCenter extends MenuDrawerActivity implements AvailableConnection
{
	LinearLayout booster_Gifts, challenge_request_list, friend_request_list;
	TextView challenge_rwq_header, friend_request_header, gifts_header;
	Date current, finale_date;
	String status;
	/**
	 * Holds the challenge row views at the same index as their Challenge_List entries. RefreshList
	 * reads view[i] for Challenge_List.get(i), so both must be rebuilt together, which
	 * BindChalleng does.
	 */
	View[] view;
	ArrayList<Activity_Center_Gifts_Data> Gifts_List = new ArrayList<Activity_Center_Gifts_Data>();
	ArrayList<Activity_Center_Gifts_Data> Gifts_Invite = new ArrayList<Activity_Center_Gifts_Data>();
	ArrayList<Activity_Center_Challenge_Data> Challenge_List = new ArrayList<Activity_Center_Challenge_Data>();
	ArrayList<Activity_Center_Friend_Request_Data> Friend_Request_List = new ArrayList<Activity_Center_Friend_Request_Data>();
	ArrayList<finale_registration> FreeCoupons = new ArrayList<finale_registration>();
	/**
	 * One reference is shared by every task. Each task that shows a loader stores a new one here,
	 * and the dismiss in onPostExecute acts on whichever loader is stored at that moment.
	 */
	CustumLoader CustumLoader;
	/**
	 * Created with the activity, so the refresh runnable posted here runs on that thread.
	 */
	Handler mHandler = new Handler();
	/**
	 * GetActivities and removeNotification both write response in doInBackground and read it again
	 * in their onPostExecute.
	 */
	String response = "", response_accept, response_Friend_Request;
	/**
	 * Parsing and removeNotification set this flag; onPostExecute reads it to choose between
	 * binding the data and showing a network error. The error paths reset it to false so the next
	 * load starts clear.
	 */
	public boolean exception = false;
	ConnectionChangeReceiver1 netReceiver;
	/**
	 * Non-null means the first load has been started, and getconnection starts a load only while
	 * this is null. The failure paths set it back to null, so the next connectivity broadcast can
	 * retry.
	 */
	GetActivities GetActivities;
	/**
	 * Any message sent here shows the no-internet alert. The tasks send an empty message with a 1
	 * ms delay when a reload is needed but the device is offline.
	 */
	Handler Alert_handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			Util.alert_error("Alert", "No internet connection!", ActivityCenter.this);
		}
	};
	/**
	 * Set to true by the challenge reject button and false by play. Accept_Challenge_API_hit reads
	 * it to decide whether to show a loader and reload afterwards.
	 */
	boolean request_for = false;
	/**
	 * Friend_Request_API_hit fills these in the background and reads them in onPostExecute.
	 */
	String Code = "", Message_data = "";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notification_center);
		Page_No = 1;
		// Only looks up views here. The data arrives later, once the receiver registered in
		// onResume reports a connection.
		BindView();

	}

	@Override
	public void onBackPressed()
	{
		try
		{
			// Stops the 5-second refresh loop before leaving. While runnable is still null,
			// removeCallbacksAndMessages(null) clears every pending message of mHandler.
			mHandler.removeCallbacksAndMessages(runnable);
			mHandler.removeCallbacks(runnable);
		}
		catch (Exception e)
		{

		}
		CallBackPress();
	}

	private void BindView()
	{
		challenge_request_list = (LinearLayout) findViewById(R.id.challenge_request_list);
		friend_request_list = (LinearLayout) findViewById(R.id.friend_request_list);
		booster_Gifts = (LinearLayout) findViewById(R.id.booster_Gifts);
		challenge_rwq_header = (TextView) findViewById(R.id.challenge_rwq_header);
		friend_request_header = (TextView) findViewById(R.id.friend_request_header);
		gifts_header = (TextView) findViewById(R.id.gifts_header);
		CallMenuActinBar();
	}

	@SuppressWarnings("unused")
	private void PareseData(String results, boolean flag) throws JSONException
	{
		JSONObject jsonObject = new JSONObject(results);
		boolean refresh = false;
		// The lists are replaced before the status check, so a non-success message leaves them all
		// empty and sets exception.
		Gifts_List = new ArrayList<Activity_Center_Gifts_Data>();
		Challenge_List = new ArrayList<Activity_Center_Challenge_Data>();
		Friend_Request_List = new ArrayList<Activity_Center_Friend_Request_Data>();
		Gifts_Invite = new ArrayList<Activity_Center_Gifts_Data>();
		FreeCoupons = new ArrayList<finale_registration>();

		status = jsonObject.getString("msg");
		if (status.equalsIgnoreCase("success"))
		{
			JSONObject jsonObject2 = new JSONObject(jsonObject.getString("data"));
			JSONArray array_challeng = new JSONArray(jsonObject2.getString("requests"));
			ArrayList<Activity_Center_Challenge_Data> Challenge_List_temp = new ArrayList<Activity_Center_Challenge_Data>();
			// Each request is written to the helper store keyed by game_id, as its raw JSON. The
			// challenge rows are then built from the store's cursor, so requests saved by earlier
			// loads appear too. refresh turns true as soon as this response holds at least one
			// request.
			for (int i = 0; i < array_challeng.length(); i++)
			{
				JSONObject j_loop = array_challeng.getJSONObject(i);
				Activity_Center_Challenge_Data class_obj = new Activity_Center_Challenge_Data();
				class_obj.game_id = j_loop.getString("game_id");
				refresh = true;
				helper.InsertRequest(j_loop.getString("game_id"), j_loop.toString());
			}
			String server_date = jsonObject2.getString("server_date");

			if (flag)
			{
				server_date = Util.getServerTime(ActivityCenter.this);
			}
			// Column 1 of each cursor row holds the stored JSON text read below.
			Cursor request = getRequest();

			if (request != null)
				if (request.getCount() > 0)
				{
					request.moveToFirst();

					while (!request.isAfterLast())
					{
						String Group_data = request.getString(1);

						JSONObject jsonObject_loop;
						// A row whose text is not valid JSON, or lacks one of the keys, is skipped
						// and the loop moves on.
						try
						{
							jsonObject_loop = new JSONObject(Group_data);

							if (jsonObject_loop != null)
							{
								Activity_Center_Challenge_Data class_obj = new Activity_Center_Challenge_Data();
								class_obj.game_id = jsonObject_loop.getString("game_id");
								class_obj.user_id = jsonObject_loop.getString("user_id");
								class_obj.room_id = jsonObject_loop.getString("room_id");
								class_obj.sub_cat_id = jsonObject_loop.getString("sub_cat_id");
								class_obj.type = jsonObject_loop.getString("type");
								class_obj.username = jsonObject_loop.getString("username");
								class_obj.mobile = jsonObject_loop.getString("mobile");
								class_obj.Datetime = jsonObject_loop.getString("created_at");
								class_obj.profile_pic = jsonObject_loop.getString("profile_pic");

								Challenge_List_temp.add(class_obj);
							}

						}
						catch (JSONException e)
						{
							e.printStackTrace();
						}
						request.moveToNext();
					}

				}

			// Example with server time 12:00:00: created 11:59:30 gives 30000 ms and a live row;
			// created 10:00:00 gives 7200000 ms, under 14400000, and a missed row; created
			// 07:00:00 gives 18000000 ms and removes the row from the store. Because the gap is
			// absolute, timestamps ahead of the server time are aged the same way.
			for (int i = 0; i < Challenge_List_temp.size(); i++)
			{
				final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				try
				{
					// Both strings are parsed with the same format and default zone, so their
					// difference does not depend on that zone. A parse failure sets exception,
					// which GetActivities then reports as a network error.
					current = sdf.parse(server_date);
					finale_date = sdf.parse(Challenge_List_temp.get(i).Datetime);
					// Under 45 seconds the challenge is still playable, up to 4 hours it is shown as missed, older ones are deleted
					long differnce = getDifference(current, finale_date);
					if (differnce < (1000 * 45))
					{
						Challenge_List_temp.get(i).show_button = true;
						Challenge_List.add(Challenge_List_temp.get(i));
					}
					else if (differnce >= (1000 * 45) && differnce < (1000 * 60 * 60 * 4))
					{
						Challenge_List_temp.get(i).show_button = false;
						Challenge_List.add(Challenge_List_temp.get(i));
					}
					else
					{
						helper.deleteRequest(Challenge_List_temp.get(i).game_id);
					}
				}
				catch (Exception e)
				{
					exception = true;
					e.printStackTrace();
				}
			}
			// Each friend request maps one to one onto a data object; any missing key throws out
			// of PareseData.
			JSONArray array_friend = new JSONArray(jsonObject2.getString("friend_request"));
			for (int i = 0; i < array_friend.length(); i++)
			{
				JSONObject j_loop = array_friend.getJSONObject(i);
				Activity_Center_Friend_Request_Data class_obj = new Activity_Center_Friend_Request_Data();
				class_obj.friend_id = j_loop.getString("friend_id");

				class_obj.friend_request_id = j_loop.getString("friend_request_id");

				class_obj.mobile = j_loop.getString("mobile");
				class_obj.profile_pic = j_loop.getString("profile_pic");
				class_obj.Datetime = j_loop.getString("created_at");
				class_obj.user_id = j_loop.getString("user_id");
				class_obj.username = j_loop.getString("username");
				Friend_Request_List.add(class_obj);
			}
			JSONArray array_gift = new JSONArray(jsonObject2.getString("gifted_coins"));
			for (int i = 0; i < array_gift.length(); i++)
			{
				JSONObject j_loop = array_gift.getJSONObject(i);
				Activity_Center_Gifts_Data class_obj = new Activity_Center_Gifts_Data();
				class_obj.friend_id = j_loop.getInt("friend_id");

				class_obj.coins = j_loop.getInt("coins");

				class_obj.gift_id = j_loop.getInt("gift_id");
				class_obj.username = j_loop.getString("username");
				class_obj.Datetime = j_loop.getString("created_at");
				// ID records the position in the response array.
				class_obj.ID = i;
				Gifts_List.add(class_obj);
			}
			JSONArray array_gift_Invite = new JSONArray(jsonObject2.getString("invites"));
			for (int i = 0; i < array_gift_Invite.length(); i++)
			{
				JSONObject j_loop = array_gift_Invite.getJSONObject(i);
				Activity_Center_Gifts_Data class_obj = new Activity_Center_Gifts_Data();
				class_obj.friend_id = j_loop.getInt("id");

				// Invites always carry 2 coins, matching the "2 Coins" text built in BindGifts.
				class_obj.coins = 2;

				// gift_id holds the notification_id here. removeNotification sends params[2] under
				// both keys, so either endpoint receives this value.
				class_obj.gift_id = j_loop.getInt("notification_id");
				// The name is joined from the keys "first name" and "last name", which contain
				// spaces, with a space between them.
				class_obj.username = j_loop.getString("first name") + " " + j_loop.getString("last name");
				class_obj.Datetime = null;
				class_obj.ID = i;
				Gifts_Invite.add(class_obj);
			}

			JSONArray array_freecoup = new JSONArray(jsonObject2.getString("finale_registration"));
			for (int i = 0; i < array_freecoup.length(); i++)
			{
				JSONObject j_loop = array_freecoup.getJSONObject(i);
				finale_registration class_obj = new finale_registration();
				class_obj.finale_id = j_loop.getInt("finale_id");
				class_obj.date = j_loop.getString("created_at");
				class_obj.finale_date = j_loop.getString("finale_date");
				FreeCoupons.add(class_obj);
			}
			// Reached only after every array has parsed.
			exception = false;
		}
		else
		{
			exception = true;
		}

		// The list is reversed against store order, so cursor order A, B, C is shown as C, B, A.
		// This matches the order GetActivities uses.
		if (flag && refresh)
		{
			ArrayList<Activity_Center_Challenge_Data> temp = new ArrayList<Activity_Center_Challenge_Data>();
			for (int i = Challenge_List.size() - 1; i >= 0; i--)
			{
				temp.add(Challenge_List.get(i));
			}
			Challenge_List.clear();
			Challenge_List = temp;
			BindChalleng(challenge_request_list);
			BindFriendRequest(friend_request_list);
			BindGifts(booster_Gifts);
			Constants.notificatiioncount = 0;
		}
	}

	/**
	 * Clears and rebuilds the section. An empty list shows a placeholder row, and the header stays
	 * visible either way. Opening one section collapses the other two.
	 */
	private void BindFriendRequest(final LinearLayout friend_request_list)
	{
		friend_request_list.removeAllViews();
		if (Friend_Request_List.size() == 0)
		{
			friend_request_header.setVisibility(View.VISIBLE);
			NoMoreDataNotify(friend_request_list, "No more friends request...");
		}
		else
		{
			friend_request_header.setVisibility(View.VISIBLE);
		}
		friend_request_header.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (friend_request_list.getVisibility() != View.VISIBLE)
				{
					expand(friend_request_list);
					collapse(challenge_request_list);
					collapse(booster_Gifts);
				}
				else
				{
					collapse(friend_request_list);
				}
			}
		});

		for (int i = 0; i < Friend_Request_List.size(); i++)
		{
			ImageLoader imageLoader = new ImageLoader(ActivityCenter.this);
			View view = getLayoutInflater().inflate(R.layout.activity_friend_list_container, null);
			ImageView profile_pic = (ImageView) view.findViewById(R.id.profile_pic);
			TextView name = (TextView) view.findViewById(R.id.name);
			ImageView play_btn = (ImageView) view.findViewById(R.id.play_btn);
			ImageView decline_btn = (ImageView) view.findViewById(R.id.decline_btn);
			name.setText(Friend_Request_List.get(i).username);
			TextView datereq = (TextView) view.findViewById(R.id.datereq);
			datereq.setText(Util.GetDateTime(Friend_Request_List.get(i).Datetime, "date"));
			imageLoader.DisplayImage(Friend_Request_List.get(i).profile_pic, profile_pic, null, null, 0, 0, null, true);
			// Each button's id is its list position, and the click listeners use v.getId() to
			// index Friend_Request_List. Rebinding after every list change keeps those positions
			// valid.
			play_btn.setId(i);
			decline_btn.setId(i);
			decline_btn.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					if (Util.isNetworkConnected(ActivityCenter.this))
					{
						// Type "2" is sent for decline and "1" for accept, together with the
						// entry's friend_id.
						new Friend_Request_API_hit().execute("https://kmk.example/webservice/acceptFriendrequest.php?", Friend_Request_List.get(v.getId()).friend_id + "", "2");
						Util.GA_Trackin(ActivityCenter.this, "KMK:Activivty Center", "on  Select Reject Friend Request button clicked", "click");
					}
					else
					{
						Util.alert_error("", "No Internet connection", ActivityCenter.this);
					}
				}
			});
			play_btn.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					if (Util.isNetworkConnected(ActivityCenter.this))
					{
						Util.GA_Trackin(ActivityCenter.this, "KMK:Activivty Center", "on  Select Accept Friend Request button clicked", "click");
						new Friend_Request_API_hit().execute("https://kmk.example/webservice/acceptFriendrequest.php?", Friend_Request_List.get(v.getId()).friend_id + "", "1");
					}
					else
					{
						Util.alert_error("", "No Internet connection", ActivityCenter.this);
					}
				}
			});
			view.setId(i);
			friend_request_list.addView(view);
		}

	}

	/**
	 * The placeholder appears only when coin gifts, invites and tickets are all empty. Rows are
	 * added as coin gifts, then invites, then tickets through BindFreeTicket, which writes to the
	 * booster_Gifts field, the same layout passed in here.
	 */
	private void BindGifts(final LinearLayout booster_Gifts)
	{
		booster_Gifts.removeAllViews();
		if (Gifts_List.size() == 0 && FreeCoupons.size() == 0 && Gifts_Invite.size() == 0)
		{
			gifts_header.setVisibility(View.VISIBLE);
			NoMoreDataNotify(booster_Gifts, "No more Gifts...");
		}
		else
		{
			gifts_header.setVisibility(View.VISIBLE);
		}
		gifts_header.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (booster_Gifts.getVisibility() != View.VISIBLE)
				{
					expand(booster_Gifts);
					collapse(friend_request_list);
					collapse(challenge_request_list);
				}
				else
				{
					collapse(booster_Gifts);
				}
			}
		});
		for (int i = 0; i < Gifts_List.size(); i++)
		{
			View view = getLayoutInflater().inflate(R.layout.activity_gift_boloster, null);
			TextView count_nos = (TextView) view.findViewById(R.id.count_nos);
			TextView giftfrom = (TextView) view.findViewById(R.id.giftfrom);
			TextView pack_booster = (TextView) view.findViewById(R.id.pack_booster);
			TextView datereq = (TextView) view.findViewById(R.id.datereq);
			TextView rupees = (TextView) view.findViewById(R.id.rupees);
			view.setId(i);
			// Tapping a coin gift sends the user id and gift_id to the wipe endpoint. On a code of
			// 1, removeNotification reloads the whole screen.
			view.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					String url = "https://kmk.example/webservice/wipeBoosterFromNotification.php?";
					int id = v.getId();
					new removeNotification().execute(url, "" + Util.getUserID(ActivityCenter.this),"" + Gifts_List.get(id).gift_id);

				}
			});

			giftfrom.setText("You have received Coins from " + Gifts_List.get(i).username + " on " + Util.GetCHange_Date_Formate(Gifts_List.get(i).Datetime));
			rupees.setText(Gifts_List.get(i).coins + "");
			rupees.setId(i);
			booster_Gifts.addView(view);
		}
		// Invite rows number their ids from 0 again. Each listener indexes only its own list, so
		// ids shared with coin gift rows do not clash.
		for (int i = 0; i < Gifts_Invite.size(); i++)
		{
			View view = getLayoutInflater().inflate(R.layout.activity_gift_boloster, null);
			TextView count_nos = (TextView) view.findViewById(R.id.count_nos);
			TextView giftfrom = (TextView) view.findViewById(R.id.giftfrom);
			TextView pack_booster = (TextView) view.findViewById(R.id.pack_booster);
			TextView datereq = (TextView) view.findViewById(R.id.datereq);
			TextView rupees = (TextView) view.findViewById(R.id.rupees);
			view.setId(i);
			view.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					String url = "https://kmk.example/webservice/wipeInviteNotification.php?";
					int id = v.getId();
					new removeNotification().execute(url, "" + Util.getUserID(ActivityCenter.this),"" + Gifts_Invite.get(id).gift_id);

				}
			});

			giftfrom.setText("You have received 2 Coins for " + Gifts_Invite.get(i).username + " joining KMK ");
			rupees.setText(Gifts_Invite.get(i).coins + "");
			rupees.setId(i);
			booster_Gifts.addView(view);
		}
		BindFreeTicket(FreeCoupons);

	}

	/**
	 * Does not clear the layout; it appends after whatever BindGifts has already added. Every
	 * ticket row opens Call_WeekendFinale, so the row id is not used on click.
	 */
	public void BindFreeTicket(ArrayList<finale_registration> FreeCoupons)
	{
		for (int i = 0; i < FreeCoupons.size(); i++)
		{
			View view = getLayoutInflater().inflate(R.layout.activity_gift_ticket, null);
			TextView date = (TextView) view.findViewById(R.id.date);
			date.setText(Util.GetCHange_Date_Formate(FreeCoupons.get(i).finale_date));
			view.setId(i);
			view.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					Call_WeekendFinale();
				}
			});
			booster_Gifts.addView(view);
		}
	}

	/**
	 * Rebuilds the rows and a view array of the same length. It then calls StartHandler, so each
	 * rebind, including one triggered by RefreshList, restarts the 5-second loop.
	 */
	private void BindChalleng(final LinearLayout challenge_request_list)
	{
		challenge_request_list.removeAllViews();
		if (Challenge_List.size() == 0)
		{
			challenge_rwq_header.setVisibility(View.VISIBLE);
			NoMoreDataNotify(challenge_request_list, "No more challenge...");
		}
		else
		{
			challenge_rwq_header.setVisibility(View.VISIBLE);
		}

		view = null;
		view = new View[Challenge_List.size()];
		challenge_rwq_header.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (challenge_request_list.getVisibility() != View.VISIBLE)
				{
					expand(challenge_request_list);
					collapse(friend_request_list);
					collapse(booster_Gifts);
				}
				else
				{
					collapse(challenge_request_list);
				}
			}
		});

		for (int i = 0; i < Challenge_List.size(); i++)
		{
			ImageLoader imageLoader = new ImageLoader(ActivityCenter.this);
			view[i] = getLayoutInflater().inflate(R.layout.activity_challenge_request_list_container, null);
			ImageView profile_pic = (ImageView) view[i].findViewById(R.id.profile_pic);
			TextView name = (TextView) view[i].findViewById(R.id.name);
			TextView misschallenge = (TextView) view[i].findViewById(R.id.misschallenge);
			ImageView play_btn = (ImageView) view[i].findViewById(R.id.play_btn);
			ImageView decline_btn = (ImageView) view[i].findViewById(R.id.decline_btn);
			TextView datereq = (TextView) view[i].findViewById(R.id.datereq);
			LinearLayout button_con = (LinearLayout) view[i].findViewById(R.id.button_con);
			datereq.setText(Util.GetDateTime(Challenge_List.get(i).Datetime, "Date"));
			name.setText(Challenge_List.get(i).username);
			imageLoader.DisplayImage(Challenge_List.get(i).profile_pic, profile_pic, null, null, 0, 0, null, true);
			// show_button from the age check decides between the action buttons and the "missed"
			// text.
			if (Challenge_List.get(i).show_button)
			{
				button_con.setVisibility(View.VISIBLE);
			}
			else
			{
				button_con.setVisibility(View.GONE);
				misschallenge.setText("You missed the game");
			}
			play_btn.setId(i);
			decline_btn.setId(i);
			decline_btn.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					// Set before the task starts, so that the task's onPreExecute and
					// onPostExecute see reject mode.
					request_for = true;
					if (Util.isNetworkConnected(ActivityCenter.this))
					{
						Util.GA_Trackin(ActivityCenter.this, "KMK:Activivty Center", "on  Select Accept Game Request button clicked", "click");
						new Accept_Challenge_API_hit().execute("https://kmk.example/webservice/acceptChallenge.php?", Challenge_List.get(v.getId()).game_id, "reject");
					}
					else
					{
						Util.alert_error("", "No Internet connection", ActivityCenter.this);
					}
				}
			});
			play_btn.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					request_for = false;
					if (Util.isNetworkConnected(ActivityCenter.this))
					{
						Util.GA_Trackin(ActivityCenter.this, "KMK:Activivty Center", "on  Select Reject Game Request button clicked", "click");
						// Starts the game screen with room_creat false. Integer.parseInt throws
						// NumberFormatException if game_id or sub_cat_id is not numeric. The
						// stored request is deleted so it does not return, and the loop is stopped
						// before finish.
						Intent i = new Intent(ActivityCenter.this, ChallengGamePlayActivity.class);
						i.putExtra("room_creat", false);
						i.putExtra("game_id", Integer.parseInt(Challenge_List.get(v.getId()).game_id));
						Util.setRoomId(ActivityCenter.this, Challenge_List.get(v.getId()).room_id);
						Util.setGameId(ActivityCenter.this, Challenge_List.get(v.getId()).game_id);
						Constants.sub_cat_id = Integer.parseInt(Challenge_List.get(v.getId()).sub_cat_id);
						helper.deleteRequest(Challenge_List.get(v.getId()).game_id);
						mHandler.removeCallbacks(runnable);
						startActivity(i);
						finish();
					}
					else
					{
						Util.alert_error("", "No Internet connection", ActivityCenter.this);
					}

				}
			});
			view[i].setId(i);
			challenge_request_list.addView(view[i]);
		}
		StartHandler();
	}

	/**
	 * Appends a single text row to layout without clearing it.
	 */
	private void NoMoreDataNotify(LinearLayout layout, String Message)
	{
		View nomoredata = getLayoutInflater().inflate(R.layout.nomoredata, null);
		TextView nodata = (TextView) nomoredata.findViewById(R.id.nodata);
		nodata.setText(Message);
		layout.addView(nomoredata);
	}

	/**
	 * Animates the view's layout height from start to end. When end is 0, the view is set to GONE
	 * at the end, which is what the header listeners test through getVisibility.
	 */
	public ValueAnimator slideAnimator(int start, int end, final View mLinearLayout)
	{

		ValueAnimator animator = ValueAnimator.ofInt(start, end);

		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
		{

			@Override
			public void onAnimationUpdate(ValueAnimator valueAnimator)
			{
				// Update Height
				int value = (Integer) valueAnimator.getAnimatedValue();

				ViewGroup.LayoutParams layoutParams = mLinearLayout.getLayoutParams();
				layoutParams.height = value;
				mLinearLayout.setLayoutParams(layoutParams);
			}
		});

		if (end == 0)
		{
			animator.addListener(new Animator.AnimatorListener()
			{

				@Override
				public void onAnimationStart(Animator animation)
				{

				}

				@Override
				public void onAnimationRepeat(Animator animation)
				{

				}

				@Override
				public void onAnimationEnd(Animator animation)
				{
					// Height=0, but it set visibility to GONE
					mLinearLayout.setVisibility(View.GONE);
				}

				@Override
				public void onAnimationCancel(Animator animation)
				{
				}
			});
		}
		return animator;
	}

	/**
	 * The view is made visible before measure so it can be sized. UNSPECIFIED specs give its
	 * natural height, so content of 240 px animates from 0 to 240, and the height stays fixed at
	 * that pixel value afterwards.
	 */
	private void expand(View mLinearLayout)
	{
		// set Visible
		mLinearLayout.setVisibility(View.VISIBLE);

		final int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		final int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		mLinearLayout.measure(widthSpec, heightSpec);

		ValueAnimator mAnimator = slideAnimator(0, mLinearLayout.getMeasuredHeight(), mLinearLayout);
		mAnimator.start();
	}

	/**
	 * Animates from the current height down to 0. A view that is already 0 high runs from 0 to 0
	 * and is still set to GONE.
	 */
	private void collapse(View mLinearLayout)
	{
		int finalHeight = mLinearLayout.getHeight();

		ValueAnimator mAnimator = slideAnimator(finalHeight, 0, mLinearLayout);

		mAnimator.start();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// Matches the registration in onResume; each resume creates a new receiver.
		unregisterReceiver(netReceiver);
	}

	@Override
	protected void onResume()
	{
		netReceiver = new ConnectionChangeReceiver1();
		// Loading depends on onReceive, so data is fetched only through broadcasts that arrive
		// while this receiver is registered.
		IntentFilter filterNet = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
		registerReceiver(netReceiver, filterNet);
		super.onResume();
	}

	/**
	 * The network counts as present if mobile or wifi is connected or connecting. Then the offline
	 * popup is closed and getconnection runs; otherwise the popup is shown.
	 */
	public class ConnectionChangeReceiver1 extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mobile = conMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			NetworkInfo wifi = conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			boolean isConnected = false;
			if ((mobile != null && (mobile.isConnectedOrConnecting())) || (wifi != null && wifi.isConnectedOrConnecting()))
			{
				isConnected = true;
			}
			if (isConnected)
			{
				if (NoIntenetConnectionPopup.isShowing())
				{
					NoIntenetConnectionPopup.cancel();
				}
				getconnection();
			}
			else
			{
				NoIntenetConnectionPopup.show();
			}
		}
	}

	@Override
	public void getconnection()
	{
		// Both conditions must hold: no load started through this field, and a network available.
		// Loads started by the action tasks are separate objects and never set this field.
		if (GetActivities == null)
		if (Util.isNetworkConnected(ActivityCenter.this))
		{
			GetActivities = new GetActivities();
			GetActivities.execute("https://kmk.example/webservice/updateStatus.php");

		}
	}

	@Override
	public void Setvalues(String results)
	{
		// The base Setvalues runs first, then parsing with flag true. A JSONException is only
		// printed, leaving the lists as PareseData reset them.
		super.Setvalues(results);
		try
		{
			PareseData(results, true);
		}
		catch (JSONException e)
		{

			e.printStackTrace();
		}
	}

	/**
	 * Both calendars are set from Date instants, so getTimeInMillis returns each instant's epoch
	 * milliseconds. The result is their absolute gap, so argument order does not matter.
	 */
	private long getDifference(Date current2, Date finale_date2)
	{
		Calendar startDateTime = Calendar.getInstance(TimeZone.getTimeZone("GMT-5:00"));
		startDateTime.setTime(current2);
		Calendar endDateTime = Calendar.getInstance();
		endDateTime.setTime(finale_date2);
		long milliseconds1 = startDateTime.getTimeInMillis();
		long milliseconds2 = endDateTime.getTimeInMillis();
		long diff = Math.abs(milliseconds1 - milliseconds2);
		return diff;
	}

	/**
	 * Re-ages each challenge against the stored server time and updates its row in place through
	 * view[i]. Expired entries are collected during the loop, then removed and fully rebound.
	 * Challenge_List_temp is the same list as Challenge_List, so set(i, ...) writes back the same
	 * element. Example: a live row created 44 s ago is checked 5 s later, gives 49 s, and loses
	 * its buttons.
	 */
	private void RefreshList()
	{
		boolean refresh = false;
		ArrayList<Activity_Center_Challenge_Data> temp = new ArrayList<Activity_Center_Challenge_Data>();
		ArrayList<Activity_Center_Challenge_Data> Challenge_List_temp = Challenge_List;
		String server_date = Util.getServerTime(ActivityCenter.this);
		final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try
		{
			// If parsing fails, the previous value of current is used for this pass.
			current = sdf.parse(server_date);
		}
		catch (ParseException e2)
		{

			e2.printStackTrace();
		}

		// view has the same length as Challenge_List here because BindChalleng built both
		// together.
		for (int i = 0; i < Challenge_List_temp.size(); i++)
		{
			try
			{
				finale_date = sdf.parse(Challenge_List_temp.get(i).Datetime);
			}
			catch (ParseException e)
			{
				e.printStackTrace();
			}
			long differnce = getDifference(current, finale_date);
			if (differnce < (1000 * 45))
			{
				Challenge_List_temp.get(i).show_button = true;
				Challenge_List.set(i, Challenge_List_temp.get(i));
			}
			else if (differnce >= (1000 * 45) && differnce < (1000 * 60 * 60 * 4))
			{
				Challenge_List_temp.get(i).show_button = false;
				Challenge_List.set(i, Challenge_List_temp.get(i));
			}
			else
			{
				temp.add(Challenge_List_temp.get(i));
				refresh = true;
				helper.deleteRequest(Challenge_List_temp.get(i).game_id);
			}
			LinearLayout button_con = (LinearLayout) view[i].findViewById(R.id.button_con);
			TextView misschallenge = (TextView) view[i].findViewById(R.id.misschallenge);
			if (Challenge_List.get(i).show_button)
			{
				button_con.setVisibility(View.VISIBLE);
			}
			else
			{
				button_con.setVisibility(View.GONE);
				misschallenge.setText("You missed the game");
			}
		}
		// Removal happens after the loop so that indexes into view stay aligned while it runs.
		// BindChalleng then restarts the loop through StartHandler.
		if (refresh)
		{
			Challenge_List.removeAll(temp);
			BindChalleng(challenge_request_list);
		}

	}

	/**
	 * Fetches everything for this screen, sending the user id with status 1 and wipe yes. The
	 * request runs in the background; parsing and binding run in onPostExecute.
	 */
	private class GetActivities extends AsyncTask<String, Void, Void>
	{

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			CustumLoader = new CustumLoader(ActivityCenter.this, "Loading...", "");
			CustumLoader.show();
		}

		@Override
		protected Void doInBackground(String... params)
		{
		
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("id", "" + Util.getUserID(ActivityCenter.this)));
			nameValuePairs.add(new BasicNameValuePair("status", "1"));
			nameValuePairs.add(new BasicNameValuePair("wipe", "yes"));
			String url = params[0];
			// The result goes into the shared response field, which onPostExecute reads on the UI
			// thread.
			response = JSONfunctions.getJSONfromURL(url, nameValuePairs);
			return null;
		}

		protected void onPostExecute(Void result)
		{
			CustumLoader.dismiss();
			super.onPostExecute(result);
			// The lists are reset before parsing, so after a failed or empty response they
			// hold nothing from the previous load.
			Gifts_List = new ArrayList<Activity_Center_Gifts_Data>();
			Challenge_List = new ArrayList<Activity_Center_Challenge_Data>();
			Friend_Request_List = new ArrayList<Activity_Center_Friend_Request_Data>();
			Gifts_Invite = new ArrayList<Activity_Center_Gifts_Data>();
			if (response != null)
			{
				if (response.length() > 0)
				{
					try
					{
						PareseData(response, false);
					}
					catch (JSONException e)
					{
						exception = true;
						e.printStackTrace();
					}
				}
			}

			// A null response, an empty one, and a parse or status failure are each handled the
			// same way: the field is cleared so getconnection can retry, and a network error is
			// shown.
			if (response != null)
			{
				if (response.length() > 0)
				{
					if (!exception)
					{
						ArrayList<Activity_Center_Challenge_Data> temp = new ArrayList<Activity_Center_Challenge_Data>();
						for (int i = Challenge_List.size() - 1; i >= 0; i--)
						{
							temp.add(Challenge_List.get(i));
						}
						Challenge_List.clear();
						Challenge_List = temp;
						BindChalleng(challenge_request_list);
						BindFriendRequest(friend_request_list);
						BindGifts(booster_Gifts);
						Constants.notificatiioncount = 0;
					}
					else
					{
						GetActivities = null;
						exception = false;
						Util.network_error(ActivityCenter.this);
					}
				}
				else
				{

					GetActivities = null;
					exception = false;
					Util.network_error(ActivityCenter.this);
				}
			}
			else
			{
				GetActivities = null;
				exception = false;
				Util.network_error(ActivityCenter.this);
			}
		}
	}

	/**
	 * Holds the refresh loop currently scheduled; StartHandler replaces it and BackPress and play
	 * remove it.
	 */
	Runnable runnable;
	/**
	 * Sends params[2] as both gift_id and notification_id. A code of 1 leads to a full reload, or
	 * the offline alert when there is no network; any other code or invalid JSON shows a network
	 * error. A null or empty response only dismisses the loader.
	 */
	private class removeNotification extends AsyncTask<String, Void, Void>
	{

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			CustumLoader = new CustumLoader(ActivityCenter.this, "Loading...", "");
			CustumLoader.show();
		}

		@Override
		protected Void doInBackground(String... params)
		{
			String url = params[0];
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("user_id", params[1]));
			nameValuePairs.add(new BasicNameValuePair("gift_id", params[2]));
			nameValuePairs.add(new BasicNameValuePair("notification_id", params[2]));
			response = JSONfunctions.getJSONfromURL(url, nameValuePairs);
			if (response != null)
			{
				if (response.length() > 0)
				{
					try
					{

						JSONObject jsonobj = new JSONObject(response);
						int code = jsonobj.getInt("code");

						if (code == 1)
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
			}
			return null;
		}

		protected void onPostExecute(Void result)
		{
			CustumLoader.dismiss();
			super.onPostExecute(result);

			if (response != null)
			{
				if (response.length() > 0)
				{
					if (!exception)
					{

						if (Util.isNetworkConnected(ActivityCenter.this))
						{
							new GetActivities().execute("https://kmk.example/webservice/updateStatus.php");

						}
						else
						{
							Message error_msg = Message.obtain();
							Alert_handler.sendMessageDelayed(error_msg, 1);
						}
					}
					else
					{
						Util.network_error(ActivityCenter.this);
					}
				}
			}
		}
	}

	/**
	 * Cancels any previous loop, then posts a runnable that calls RefreshList and reposts itself
	 * every 5000 ms. The first run is queued right away, so it follows the current bind. Example:
	 * bound at t=0, refreshes run near 0, 5 and 10 s. Exceptions are caught so the loop keeps
	 * going.
	 */
	private void StartHandler()
	{
		try
		{
			mHandler.removeCallbacksAndMessages(runnable);
			mHandler.removeCallbacks(runnable);
		}
		catch (Exception e)
		{

		}
		runnable = new Runnable()
		{

			@Override
			public void run()
			{
				try
				{
					RefreshList();
				}
				catch (Exception e)
				{

					e.printStackTrace();
				}
				mHandler.postDelayed(this, 5000);
			}

		};
		mHandler.post(runnable);
	}

	/**
	 * Takes the url, the game_id and the type. The response is stored but not inspected. In reject
	 * mode it shows a loader, deletes the stored request whatever the server returns, and reloads;
	 * in play mode nothing follows in onPostExecute.
	 */
	private class Accept_Challenge_API_hit extends AsyncTask<String, Void, Void>
	{
		String game_id = "";
		@Override
		protected void onPreExecute()
		{
			if (request_for)
			{
				CustumLoader = new CustumLoader(ActivityCenter.this, "Loading...", "");
				CustumLoader.show();
			}
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(String... params)
		{
			String url = params[0];
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("user_id", "" + Util.getUserID(ActivityCenter.this)));
			nameValuePairs.add(new BasicNameValuePair("game_id", "" + params[1]));
			game_id = params[1];
			nameValuePairs.add(new BasicNameValuePair("type", "" + params[2]));
			response_accept = JSONfunctions.getJSONfromURL(url, nameValuePairs);
			if (response_accept != null)
			{
				if (response_accept.length() > 0)
				{
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result)
		{
			if (request_for)
			{
				CustumLoader.dismiss();
			}
			super.onPostExecute(result);
			if (request_for)
			{
				helper.deleteRequest(game_id);
				if (Util.isNetworkConnected(ActivityCenter.this))
				{
					new GetActivities().execute("https://kmk.example/webservice/updateStatus.php");
				}
				else
				{
					Message error_msg = Message.obtain();
					Alert_handler.sendMessageDelayed(error_msg, 1);
				}
			}

		}
	}

	/**
	 * Takes the url, the friend_id and type "1" or "2". A Code of "1" reloads the screen; an empty
	 * Code means no usable response and shows a network error; any other code shows the server's
	 * data text.
	 */
	private class Friend_Request_API_hit extends AsyncTask<String, Void, Void>
	{

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			CustumLoader = new CustumLoader(ActivityCenter.this, "Loading...", "");
			CustumLoader.show();
		}

		@Override
		protected Void doInBackground(String... params)
		{
			String url = params[0];

			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("user_id", "" + Util.getUserID(ActivityCenter.this)));
			nameValuePairs.add(new BasicNameValuePair("friend_id", "" + params[1]));
			nameValuePairs.add(new BasicNameValuePair("type", "" + params[2]));
			// Reset before the request so that a code from an earlier call is never reused when
			// the response is missing.
			Code = "";
			response_Friend_Request = JSONfunctions.getJSONfromURL(url, nameValuePairs);
			if (response_Friend_Request != null)
			{
				if (response_Friend_Request.length() > 0)
				{
					JSONObject jsonObject;
					try
					{
						jsonObject = new JSONObject(response_Friend_Request);

						Code = jsonObject.getString("code");
						if (jsonObject.getString("code").equals("1"))
						{
							Message_data = jsonObject.getString("data");
						}
						else
						{
							Message_data = jsonObject.getString("data");
						}
					}
					catch (JSONException e)
					{
						Code = "";
						e.printStackTrace();
					}
				}
			}

			return null;
		}

		protected void onPostExecute(Void result)
		{
			if (CustumLoader != null)
				CustumLoader.dismiss();
			if (Code.equals("1"))
			{
				if (Util.isNetworkConnected(ActivityCenter.this))
				{
					new GetActivities().execute("https://kmk.example/webservice/updateStatus.php");
				}
				else
				{
					Message error_msg = Message.obtain();
					Alert_handler.sendMessageDelayed(error_msg, 1);
				}
			}
			else if (Code.length() == 0)
			{
				Util.network_error(ActivityCenter.this);
			}
			else
			{
				Util.alert_error("", Message_data, ActivityCenter.this);
			}

			super.onPostExecute(result);
		}
	}
}
