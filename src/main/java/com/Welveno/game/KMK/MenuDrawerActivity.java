/*
 * Serves as the base activity for the game's menu-driven screens. It attaches a side drawer whose
 * entries launch the other screens, and it keeps three shared media players in Util playing or
 * paused across the lifecycle and phone calls. It also holds a wake lock while it is alive.
 * Broadcasts on the activity's own action carry either a server response, which ParseJason turns
 * into challenge, friend-request, gift and invite lists plus a badge count, or a "Finale Start"
 * signal that opens the finale gameplay screen. A countdown timer shows a mascot popup while the
 * local Finale table is empty, and onResume and onPause register and release receivers, timers and
 * sounds in pairs.
 */
package com.Welveno.game.KMK;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.PowerManager;
import android.os.Vibrator;
import android.support.v4.app.FragmentActivity;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.Welveno.game.KMK.Data.Activity_Center_Challenge_Data;
import com.Welveno.game.KMK.Data.Activity_Center_Friend_Request_Data;
import com.Welveno.game.KMK.Data.Activity_Center_Gifts_Data;
import com.Welveno.game.KMK.Database.DataSQLHelper;
import com.Welveno.game.KMK.Database.Table_Details;
import com.Welveno.game.KMK.Help.Help;
import com.Welveno.game.KMK.InterFacce.AvailableConnection;
import com.Welveno.game.KMK.Popups.Mascot_AnimationPopup;
import com.Welveno.game.KMK.Popups.NoIntenetConnectionPopup;
import com.Welveno.game.KMK.Service.SetCurrentStatusService;
import com.Welveno.game.KMK.Service.UpdateOnlineService;
import com.Welveno.game.KMK.Util.Constants;
import com.Welveno.game.KMK.Util.Fonts;
import com.Welveno.game.KMK.Util.PushWooshCentral;
import com.Welveno.game.KMK.Util.Util;
import com.app.ashish.custumUi.ActionView;
import com.app.ashish.custumUi.action.BackAction;
import com.app.ashish.custumUi.action.DrawerAction;
import com.google.analytics.tracking.android.EasyTracker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import net.simonvt.menudrawer.MenuDrawer;
import net.simonvt.menudrawer.MenuDrawer.OnDrawerStateChangeListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MenuDrawerActivity extends FragmentActivity implements
		AvailableConnection, Table_Details {
	ActionView actionView, ActionView_back;
	protected PowerManager.WakeLock mWakeLock;
	NoIntenetConnectionPopup NoIntenetConnectionPopup;
	View NoIntenetConnectionView;
	countDownMascot countDownMascot;
	Mascot_AnimationPopup Mascot_AnimationPopup;
	public MenuDrawer mMenuDrawer;
	/**
	 * True while the drawer is open and false after it closes; only the drawer state listener in
	 * onCreate changes it.
	 */
	boolean flag = false;
	TextView count_request, notify_count;

	LinearLayout my_profile, overall_leaderboard, statistics, weekend,
			activities, frnds_grps, store, home, invite, settings,
			kmk_thoughts, contribute_content;
	MyReceiver receiver;
	CallReceiver callReceiver;
	/**
	 * Static, so one value is shared by every instance. Each drawer entry compares it with its own
	 * screen number and skips starting that screen when they match; in this class only the
	 * statistics entry assigns it, to 9.
	 */
	public static int Page_No;
	DataSQLHelper helper;
	SQLiteDatabase db;
	Cursor cursor;
	PushWooshCentral push_woosh;
	/**
	 * The mascot timer's onFinish skips the popup while this is true.
	 */
	boolean GamplayIsRunning;
	/**
	 * Set true in onPause and back to false in onResume and CallOnResumestate.
	 */
	public boolean pauseflag;
	MediaPlayer mp;

	Help help;
	/**
	 * Builds the help dialog on first use with the twelve images in help_img, then reuses that
	 * same instance on every later call.
	 */
	public void Show_Help() {
		if (help == null)
			help = new Help(MenuDrawerActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen,help_img);
		help.show();
	}
	int[] help_img = {R.drawable.help1,
			R.drawable.help2,
			R.drawable.help3,
			R.drawable.help4,
			R.drawable.help5,
			R.drawable.help6,
			R.drawable.help7,
			R.drawable.help8,
			R.drawable.help9,
			R.drawable.help10,
			R.drawable.help11,
			R.drawable.help12};
	
	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order here matters: requestWindowFeature has to come before the drawer attaches and
		// inflates content, and super.onCreate runs only at the very end, after views, receivers
		// and the database are set up.
		clearmemory();
		// Publishes this activity through a static field of the service, so the service can reach
		// it after this point.
		UpdateOnlineService.staticcontex = this;
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
		playSound_onlyonce(R.raw.metallicwhoosh, false);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// The full wake lock is held for the activity's whole life; onDestroy releases it only if
		// it is still held.
		mWakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "My Tag");
		mWakeLock.acquire();

		mMenuDrawer = MenuDrawer.attach(this, 1);
		Fonts.Apply_Fonts(MenuDrawerActivity.this);
		@SuppressWarnings("deprecation")
		Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay();
		// Screen size goes into static Constants so other classes can read it; the scroll view
		// below is sized to this height.
		Constants.SCREENWIDTH = display.getWidth();
		Constants.SCREENHEIGHT = display.getHeight();
		mMenuDrawer.setMenuView(R.layout.menudrawer);
		EasyTracker.getInstance(this).activityStart(this);
		NoIntenetConnectionView = getLayoutInflater().inflate(
				R.layout.nointernetconnectionpopup, null);
		NoIntenetConnectionPopup = new NoIntenetConnectionPopup(this,
				NoIntenetConnectionView);
		NoIntenetConnectionView.findViewById(R.id.retry).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						getconnection();
					}
				});
		// The action view's icon follows the drawer: a closed drawer shows the drawer action and
		// an open one shows the back action. actionView is bound only by CallMenuActinBar, so a
		// state change before that call fails inside the try and is ignored.
		mMenuDrawer
				.setOnDrawerStateChangeListener(new OnDrawerStateChangeListener() {
					@Override
					public void onDrawerStateChange(int oldState, int newState) {
						try {
							if (newState == MenuDrawer.STATE_CLOSED) {
								actionView.setAction(new DrawerAction(), 0);
								flag = false;
							} else if (newState == MenuDrawer.STATE_OPEN) {
								actionView.setAction(new BackAction(), 1);
								flag = true;

							}
						} catch (Exception e) {

						}
					}
				});
		RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, Constants.SCREENHEIGHT);
		ScrollView scrollView=(ScrollView) findViewById(R.id.scroll);
		scrollView.setLayoutParams(params);
		ViewbindView();
		
		push_woosh = new PushWooshCentral(MenuDrawerActivity.this, this, false);
		// Registers the broadcast receiver now; onResume registers it again, but RegisterReceiver_
		// unregisters the old receiver first so only one stays active.
		RegisterReceiver_();
		if (helper != null)
			helper = null;
		helper = new DataSQLHelper(this);
		db = helper.getWritableDatabase();
		// An empty Finale table arms the mascot popup with an 800000 ms timer (13 min 20 s).
		// onResume, which always follows onCreate, cancels it and starts a 180000 ms timer
		// instead.
		cursor = helper.getvalue_By_colums(db, "Finale",null,null);
		if(cursor!=null && cursor.getCount() == 0){
			Mascot_AnimationPopup = new Mascot_AnimationPopup (this, "", MenuDrawerActivity.this);
			countDownMascot = new countDownMascot(800000, 10000, MenuDrawerActivity.this);
			countDownMascot.start();	
		}
		
		super.onCreate(savedInstanceState);

	}

	/**
	 * Only asks the VM for a garbage collection; it releases nothing itself.
	 */
	private void clearmemory() {
		System.gc();
	}

	@Override
	public void onBackPressed() {
		// Routes the back key through CallBackPress, so an open drawer is closed before any
		// navigation happens.
		CallBackPress();

	}

	@Override
	protected void onResume() {
		// The call receiver is registered here and removed again in onPause.
		RegisterCallReceiver_();
		super.onResume();
		pauseflag = false;
		// With no background player yet, Play_SoundSpecific(1) creates one; otherwise the existing
		// player is restarted only when the game-sound setting is on and it is not already
		// playing.
		if (Util.mpbackground == null)
			Play_SoundSpecific(1);
		else {
			try {
				if (Util.getSettGameSound(getApplicationContext())
						&& Util.mpbackground != null
						&& !Util.mpbackground.isPlaying())
					Util.mpbackground.start();

			} catch (Exception e) {
			}

		}
		Play_OnceSound();
		PrintError("My count" + cursor.getCount());	
		// While the Finale table is empty, each resume restarts the mascot countdown at 3 minutes.
		// Once the table has rows, any pending timer is cancelled and dropped. The check uses the
		// cursor opened in onCreate, which is not queried again here.
		if (cursor != null && cursor.getCount() == 0) {
			if (countDownMascot != null)
				countDownMascot.cancel();
			countDownMascot = new countDownMascot(180000, 10000,
					MenuDrawerActivity.this);
			countDownMascot.start();
		}else if(countDownMascot != null){
			countDownMascot.cancel();
			countDownMascot =null;
		}
		Play_Sound();
		push_woosh.registerReceivers();
		// App-state flag in Util: unless it already reads 3, resume sets it to 1 and pause sets it
		// back to 0.
		if (Util.getAppON(this) != 3)
			Util.setAppOFF(this, 1);
		RegisterReceiver_();
		// Both badge views are hidden when the shared count is 0 and shown otherwise; notify_count
		// displays the count through Util.doublDigit.
		try {
			if (Constants.notificatiioncount == 0) {
				if (count_request != null)
					count_request.setVisibility(View.GONE);
				if (notify_count != null)
					notify_count.setVisibility(View.GONE);
			} else {
				if (count_request != null)
					count_request.setVisibility(View.VISIBLE);
				if (notify_count != null)
					notify_count.setVisibility(View.VISIBLE);
			}
			if (notify_count != null)
				notify_count.setText(Util.doublDigit(String.valueOf(Constants.notificatiioncount)));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The timer is cancelled and nulled so it cannot fire while another screen is in front;
		// onResume builds a new one when it is needed.
		if(countDownMascot!=null){
			countDownMascot.cancel();	
		}
		countDownMascot = null;
			Pause_Sound();
		Pause_OnceSound();
		pauseflag = true;
		push_woosh.unregisterReceivers();
		if (Util.getAppON(this) != 3)
			Util.setAppOFF(this, 0);

		try {
			// Wrapped in try because the receiver may not be registered at this point.
			unregisterReceiver(receiver);
		} catch (Exception e) {
		}
		UnRegisterCallReceiver_();
	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	/**
	 * Binds every drawer entry and must run after the drawer's menu layout is set. Most entries
	 * start their screen only when Page_No differs from the entry's number (home 0, activity
	 * center 1, weekend finale 2, friends 3, profile 4, store 5, leaderboard 6, settings 7,
	 * thoughts 8, statistics 9, contribute and invite 10), and they toggle the drawer either way.
	 */
	public void ViewbindView() {
		home = (LinearLayout) findViewById(R.id.home);
		home.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i;
				mMenuDrawer.toggleMenu();
				Util.GA_Trackin(MenuDrawerActivity.this, "KMK: Menu",
						"on  Select Home button clicked", "click");
				// Home goes back to CategoriesActivity with CLEAR_TOP and finishes this screen, so
				// the existing categories screen is reused instead of a new copy being stacked on
				// top.
				if (Page_No != 0) {
					i = new Intent(MenuDrawerActivity.this,
							CategoriesActivity.class);
					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);
					overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
					finish();
				}
			}
		});
		
		weekend = (LinearLayout) findViewById(R.id.weekend);
		weekend.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Util.GA_Trackin(MenuDrawerActivity.this, "KMK: Menu",
						"on  Select Weekend Finale button clicked", "click");
				mMenuDrawer.toggleMenu();
				Call_WeekendFinale();
			}

		});
		statistics = (LinearLayout) findViewById(R.id.statistic);

		statistics.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Page_No != 9) {
					Util.GA_Trackin(MenuDrawerActivity.this, "KMK: Menu",
							"on  Select Statistics button clicked", "click");
					Fonts.Apply_Fonts(MenuDrawerActivity.this);
					Intent i = new Intent(MenuDrawerActivity.this,
							Statistics.class);
					i.putExtra("user_id", Util.getUserID(MenuDrawerActivity.this));
					i.putExtra("mobilenumber",
							Util.getUserName(MenuDrawerActivity.this));
					i.putExtra("Pagefrom", "Menu");
					i.putExtra("page", true);
					// Statistics is the only entry that records its page number before starting
					// its screen.
					Page_No = 9;
					startActivity(i);

				}
				mMenuDrawer.toggleMenu();
			}

		});

		store = (LinearLayout) findViewById(R.id.store);
		store.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Util.GA_Trackin(MenuDrawerActivity.this, "KMK: Menu",
						"on  Select Store button clicked", "click");
				CallPageStore();
				mMenuDrawer.toggleMenu();
			}
		});

		invite = (LinearLayout) findViewById(R.id.invite_share);
		invite.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Util.GA_Trackin(MenuDrawerActivity.this, "KMK: Menu",
						"on  Select Invite & Earn button clicked", "click");
				CallPageInvite();
				mMenuDrawer.toggleMenu();
			}
		});

		kmk_thoughts = (LinearLayout) findViewById(R.id.kmk_thoughts);
		kmk_thoughts.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Page_No != 8) {
					Util.GA_Trackin(MenuDrawerActivity.this, "KMK: Menu",
							"on  Select KMK Thoughts button clicked", "click");
					Fonts.Apply_Fonts(MenuDrawerActivity.this);
					Intent i = new Intent(MenuDrawerActivity.this, KMKWall.class);
					startActivity(i);
				}
				mMenuDrawer.toggleMenu();
			}
		});

		activities = (LinearLayout) findViewById(R.id.activities);

		// The request badge starts from the shared count and is hidden when that count is 0.
		count_request = (TextView) findViewById(R.id.count_request);
		count_request.setText(String.valueOf(Constants.notificatiioncount));
		if (Constants.notificatiioncount == 0)
			count_request.setVisibility(View.GONE);
		else
			count_request.setVisibility(View.VISIBLE);
		activities.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Page_No != 1) {
					Util.GA_Trackin(MenuDrawerActivity.this, "KMK: Menu",
							"on  Select Activivty Center button clicked",
							"click");
					Fonts.Apply_Fonts(MenuDrawerActivity.this);
					Intent i = new Intent(MenuDrawerActivity.this,
							ActivityCenter.class);
					startActivity(i);
				}
				mMenuDrawer.toggleMenu();
			}
		});

		frnds_grps = (LinearLayout) findViewById(R.id.frnd_grp);
		frnds_grps.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mMenuDrawer.toggleMenu();
				if (Page_No != 3) {
					Util.GA_Trackin(MenuDrawerActivity.this, "KMK: Menu",
							"on  Select Friends and groups button clicked",
							"click");
					Fonts.Apply_Fonts(MenuDrawerActivity.this);
					Intent i = new Intent(MenuDrawerActivity.this,
							FriendsAndGroupActivity.class);
					startActivity(i);
				}

			}
		});

		my_profile = (LinearLayout) findViewById(R.id.Menu_my_profile);
		my_profile.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Page_No != 4) {
					Util.GA_Trackin(MenuDrawerActivity.this, "KMK: Menu",
							"on  Select My Profile button clicked", "click");
					Fonts.Apply_Fonts(MenuDrawerActivity.this);
					Intent i = new Intent(MenuDrawerActivity.this,
							MyProfileActivity.class);
					i.putExtra("page", false);
					startActivity(i);
				}
				mMenuDrawer.toggleMenu();
			}
		});

		overall_leaderboard = (LinearLayout) findViewById(R.id.overall_leaderboard);
		overall_leaderboard.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Page_No != 6) {
					Util.GA_Trackin(MenuDrawerActivity.this, "KMK: Menu",
							"on  Select KMK LeaderBoard button clicked",
							"click");
					Fonts.Apply_Fonts(MenuDrawerActivity.this);
					Intent i = new Intent(MenuDrawerActivity.this,
							Overall_Leaderboard.class);
					startActivity(i);
				}
				mMenuDrawer.toggleMenu();
			}
		});

		settings = (LinearLayout) findViewById(R.id.settings);
		settings.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Page_No != 7) {
					Util.GA_Trackin(MenuDrawerActivity.this, "KMK: Menu",
							"on  Select Setting button clicked", "click");
					Fonts.Apply_Fonts(MenuDrawerActivity.this);
					Intent i = new Intent(MenuDrawerActivity.this,
							SettingsActivity.class);
					startActivity(i);
				}
				mMenuDrawer.toggleMenu();
			}
		});
		
		contribute_content = (LinearLayout)findViewById(R.id.contribute);
		contribute_content.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (Page_No != 10) {
					Util.GA_Trackin(MenuDrawerActivity.this, "KMK: Menu",
							"on  Select Contibute button clicked", "click");
					Fonts.Apply_Fonts(MenuDrawerActivity.this);
					Intent i =new Intent(MenuDrawerActivity.this,ContributeWebView.class);
					startActivity(i);
				}
				mMenuDrawer.toggleMenu();
				
			}
		});

		// Shows "V" followed by the installed versionName; if the lookup fails, the label is left
		// as it is.
		try {
			PackageInfo pInfo = getPackageManager().getPackageInfo(
					getPackageName(), 0);

			TextView version = (TextView) findViewById(R.id.version);
			version.setText("V" + pInfo.versionName);

		} catch (Exception e) {
		}
	}

	
	/**
	 * Rebuilds all four lists from a server JSON response. On "success", each entry of
	 * data.requests is stored in the local request table by game_id. The whole stored table is
	 * then reread, and each challenge is kept or deleted according to its age against
	 * data.server_date. friend_request, gifted_coins and invites are read next, and myDetails is
	 * checked for a device-token mismatch. The badge count is recomputed even on failure, and
	 * Setvalues receives the raw response last.
	 */
	private void ParseJason(String response) {

		// New list objects are created on each call, so any reference taken from an earlier call
		// keeps the old contents.
		Challenge_List = new ArrayList<Activity_Center_Challenge_Data>();
		Friend_Request_List = new ArrayList<Activity_Center_Friend_Request_Data>();
		Gifts_List = new ArrayList<Activity_Center_Gifts_Data>();
		Gifts_Invite = new ArrayList<Activity_Center_Gifts_Data>();

		JSONObject j_loop;
		// Counts only challenges that are still young enough to accept; this number feeds the
		// badge total.
		int getrequestcount=0;
		if (response != null && response.length() > 0) {
			try {
				JSONObject jsonObject = new JSONObject(response);
				String status = jsonObject.getString("msg");
				if (status.equalsIgnoreCase("success")) {
					JSONObject jsonObject2 = new JSONObject(jsonObject
							.getString("data"));

					JSONArray array = new JSONArray(
							jsonObject2.getString("requests"));
					ArrayList<Activity_Center_Challenge_Data> Challenge_List_temp = new ArrayList<Activity_Center_Challenge_Data>();
					for (int i = 0; i < array.length(); i++) {
						j_loop = array.getJSONObject(i);
						Activity_Center_Challenge_Data Activity_Center_Challenge_Data = new Activity_Center_Challenge_Data();
						Activity_Center_Challenge_Data.game_id = j_loop
								.getString("game_id");
						helper.InsertRequest(j_loop.getString("game_id"),
								j_loop.toString());
					}

					String server_date = jsonObject2.getString("server_date");
				
					// Rereads every stored request, not only those in this response, so requests
					// saved by earlier broadcasts are classified again here. Column 1 of each row
					// holds the stored JSON.
					Cursor cursor = getRequest();
					if (cursor != null && cursor.getCount() > 0) {
						cursor.moveToFirst();
						while (!cursor.isAfterLast()) {
							String json_data = cursor.getString(1);
							try {
								j_loop = new JSONObject(json_data);
								if (j_loop != null) {
									Activity_Center_Challenge_Data Activity_Center_Challenge_Data = new Activity_Center_Challenge_Data();
									Activity_Center_Challenge_Data.game_id = j_loop
											.getString("game_id");
									Activity_Center_Challenge_Data.user_id = j_loop
											.getString("user_id");
									Activity_Center_Challenge_Data.room_id = j_loop
											.getString("room_id");
									Activity_Center_Challenge_Data.sub_cat_id = j_loop
											.getString("sub_cat_id");
									Activity_Center_Challenge_Data.type = j_loop
											.getString("type");
									Activity_Center_Challenge_Data.username = j_loop
											.getString("username");
									Activity_Center_Challenge_Data.mobile = j_loop
											.getString("mobile");
									Activity_Center_Challenge_Data.Datetime = j_loop
											.getString("created_at");
									Activity_Center_Challenge_Data.profile_pic = j_loop
											.getString("profile_pic");
									Challenge_List_temp
											.add(Activity_Center_Challenge_Data);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							cursor.moveToNext();

						}
						for (int i = 0; i < Challenge_List_temp.size(); i++) {
							// server_date and created_at are both parsed with this pattern; if
							// either parse fails, exception is set and only that entry is skipped.
							SimpleDateFormat zDateFormatL = new SimpleDateFormat(
									"yyyy-MM-dd HH:mm:ss");

							Date current;
							Date finale_date;
							try {
								current = zDateFormatL.parse(server_date);
								finale_date = zDateFormatL
										.parse(Challenge_List_temp.get(i).Datetime);
								// Worked cases: server 12:00:30 and created 12:00:00 gives 30000
								// ms, below 45000, so the button shows and the challenge is
								// counted. Created 11:00:30 gives 3600000 ms, so it is listed
								// without a button and not counted. Created five hours earlier
								// gives 18000000 ms, at least 14400000, so the row is deleted from
								// the local table.
								long time = getDifference(current, finale_date);
								
								// under 45 seconds the request can still be accepted, under 4 hours it is only listed
								if (time < 45 * 1000) {
									Challenge_List_temp.get(i).show_button = true;
									Challenge_List.add(Challenge_List_temp
											.get(i));
									getrequestcount++;
								} else if (time >= 45 * 1000
										&& time < 4 * 60 * 60 * 1000) {
									Challenge_List_temp.get(i).show_button = false;
									Challenge_List.add(Challenge_List_temp
											.get(i));
								} else
									helper.deleteRequest(Challenge_List_temp
											.get(i).game_id);
							} catch (Exception e) {
								exception = true;
								e.printStackTrace();
							}
						}
					}
					// Friend requests are copied field by field; a missing key throws
					// JSONException, which ends the whole parse with exception set.
					JSONArray array_friend = new JSONArray(
							jsonObject2.getString("friend_request"));
					for (int i = 0; i < array_friend.length(); i++) {
						j_loop = array_friend.getJSONObject(i);
						Activity_Center_Friend_Request_Data class_obj = new Activity_Center_Friend_Request_Data();
						class_obj.friend_id = j_loop.getString("friend_id");
						class_obj.friend_request_id = j_loop
								.getString("friend_request_id");
						class_obj.mobile = j_loop.getString("mobile");
						class_obj.profile_pic = j_loop
								.getString("profile_pic");
						class_obj.user_id = j_loop.getString("user_id");
						class_obj.username = j_loop.getString("username");
						Friend_Request_List.add(class_obj);
					}
					JSONArray array_gift = new JSONArray(
							jsonObject2.getString("gifted_coins"));
					
					for (int i = 0; i < array_gift.length(); i++) {
						j_loop = array_gift.getJSONObject(i);
						Activity_Center_Gifts_Data class_obj = new Activity_Center_Gifts_Data();
						// ID is the entry's index within this response, not a server value.
						class_obj.friend_id = j_loop.getInt("friend_id");
						class_obj.coins = j_loop.getInt("coins");
						class_obj.gift_id = j_loop.getInt("gift_id");
						class_obj.username = j_loop.getString("username");
						class_obj.Datetime = j_loop.getString("created_at");
						class_obj.ID = i;
						Gifts_List.add(class_obj);
					}
					
					JSONArray invite = new JSONArray(
							jsonObject2.getString("invites"));
				
					// Each invite gets a fixed coins value of 2, no date, and "first name" and
					// "last name" joined with a space. Invites are not counted in the badge.
					for (int i = 0; i < invite.length(); i++) {
						j_loop = invite.getJSONObject(i);
						Activity_Center_Gifts_Data class_obj = new Activity_Center_Gifts_Data();
						class_obj.friend_id = j_loop.getInt("id");
						class_obj.coins= 2;
						class_obj.gift_id = j_loop.getInt("notification_id");
						class_obj.username =j_loop.getString("first name")+" "+j_loop.getString("last name");
						class_obj.Datetime = null;
						class_obj.ID = i;
						Gifts_Invite.add(class_obj);
					}					
					
					
					JSONObject jsonObject3 = new JSONObject(
							jsonObject2.getString("myDetails"));

					// Runs only when the locally stored device token is non-empty. If the server's
					// token for this user differs, local login details are cleared and the Logout
					// dialog explains why.
					if (Util.getDeviceToken(MenuDrawerActivity.this).length() != 0) {
						if (!jsonObject3.getString("pushwoosh_token").equals(
								Util.getDeviceToken(MenuDrawerActivity.this))) {
							Util.LogoutDetails(MenuDrawerActivity.this);
							Logout("","You have recently registered on another device");							
						}
					}

					try {
						if(notify_count==null)
						 notify_count = (TextView) findViewById(R.id.notify_count);
						if(count_request==null)
						 count_request = (TextView) findViewById(R.id.count_request);
					} catch (Exception e) {
					}
					// Badge total is friend requests plus acceptable challenges plus gifts, for
					// example 2 + 1 + 3 = 6.
					count_request.setText(String.valueOf(Friend_Request_List
							.size() + getrequestcount+ Gifts_List
							.size()));
					exception = false;
				} else
					exception = true;
			} catch (JSONException e) {
				exception = true;
				e.printStackTrace();
			}
		}
		// Computed outside the try, so the shared count follows the freshly reset lists even after
		// a failed parse, when they may be partly filled or empty.
		Constants.notificatiioncount = Friend_Request_List
				.size() + getrequestcount + Gifts_List.size();
		
		try {
			if (notify_count == null)
				notify_count = (TextView) findViewById(R.id.notify_count);
			if (count_request == null)
				count_request = (TextView) findViewById(R.id.count_request);
			if (Constants.notificatiioncount == 0) {
				if (count_request != null)
					count_request.setVisibility(View.GONE);
				if (notify_count != null)
					notify_count.setVisibility(View.GONE);
			} else {
				if (count_request != null)
					count_request.setVisibility(View.VISIBLE);
				if (notify_count != null)
					notify_count.setVisibility(View.VISIBLE);
			}
			if (notify_count != null)
				notify_count.setText(Util.doublDigit(String.valueOf(Constants.notificatiioncount)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		Setvalues(response);
	}

	/**
	 * Empty here; it is public, so a subclass can override it to use the freshly parsed lists
	 * after each broadcast.
	 */
	public void Setvalues(String response) {
	}

	/**
	 * True when the last response was not "success" or failed to parse; set back to false after a
	 * full parse.
	 */
	boolean exception = false;

	/**
	 * Unregisters any previous receiver first, ignoring errors such as when none is registered
	 * yet. It then listens for the activity's own action string, which MyReceiver checks again
	 * before handling.
	 */
	public void RegisterReceiver_() {
		try {
			unregisterReceiver(receiver);
		} catch (Exception ex) {

		}
		receiver = new MyReceiver();

		IntentFilter filter1 = new IntentFilter();
		filter1.addAction("com.Welveno.game.KMK.MenuDrawerActivity");
		registerReceiver(receiver, filter1);
	}

	

	/**
	 * playSound compares the requested resource against this id; a match only resumes Util.mp
	 * instead of rebuilding the player.
	 */
	int oldsoundid = R.raw.boosteruse;

	/**
	 * Plays page music through Util.mp, looping at half volume. A different resource stops and
	 * releases the old player before a new one is created. On a player error the player is
	 * released and Util.mp is cleared, so a later call creates a fresh one.
	 */
	private void playSound(final int soundResId) 
	{
		try {
			System.gc();
		} catch (Exception e) 
		{
		}
		if (oldsoundid == soundResId) {
			try {
				if (!Util.mp.isPlaying()) {

					Util.mp.start();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} else {
			try {
				Util.mp.stop();
				Util.mp.release();
				Util.mp = null;
			} catch (Exception ex) {
			}
			// MediaPlayer.create returns null when the resource cannot be prepared, and in that
			// case the setup below is skipped.
			MediaPlayer mp = MediaPlayer.create(this.getApplicationContext(),
					soundResId);
			Util.mp = mp;

			if (mp != null) {
				mp.setOnErrorListener(new OnErrorListener() {

					@Override
					public boolean onError(MediaPlayer mp, int what, int extra) {
						mp.release();
						Util.mp = null;
						return true;
					}
				});

				mp.setOnCompletionListener(new OnCompletionListener() {

					@Override
					public void onCompletion(MediaPlayer mp) {

					}
				});
				if (mp != null) {
					mp.setVolume(0.5f, 0.5f);
					mp.setLooping(true);
					mp.start();
				}
			}
		}
	}

	/**
	 * Plays background music through Util.mpbackground. An existing player is only restarted, and
	 * only when game sound is on and it is not playing; otherwise a new one is created, looping at
	 * 0.1 volume. It never switches tracks while a player already exists.
	 */
	private void playBAcgroundSound(final int soundResId)
			throws IllegalStateException {

		try {
			System.gc();
		} catch (Exception e) {
		}
		if (Util.mpbackground != null) {
			try {
				if (Util.getSettGameSound(getApplicationContext())
						&& Util.mpbackground != null
						&& !Util.mpbackground.isPlaying()) {
					Util.mpbackground.start();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} else {
			MediaPlayer mp = MediaPlayer.create(this.getApplicationContext(),
					soundResId);
			Util.mpbackground = mp;

			if (mp != null) {
				mp.setOnErrorListener(new OnErrorListener() {

					@Override
					public boolean onError(MediaPlayer mp, int what, int extra) {
						mp.release();
						Util.mpbackground = null;
						return true;
					}
				});

				mp.setOnCompletionListener(new OnCompletionListener() {

					@Override
					public void onCompletion(MediaPlayer mp) {

					}
				});
				if (mp != null) {
					mp.setVolume(0.1f, 0.1f);
					mp.setLooping(true);
					mp.start();
				}
			}
		}

	}

	/**
	 * Stops and releases Util.mp and clears it, so the next playSound builds a new player.
	 */
	private void Stop_Sound() {
		try {
			if (Util.mp != null) {
				Util.mp.stop();
				Util.mp.release();
				Util.mp = null;
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * Plays a one-shot effect through Util.mpwaiting and also keeps it in the local mp field. Any
	 * previous effect is stopped and released first. A new one starts only when game sound is on,
	 * with repeatflag deciding whether it loops; onCreate uses it without looping for the opening
	 * whoosh.
	 */
	public void playSound_onlyonce(final int soundResId, boolean repeatflag) {
		try {

			Util.mpwaiting.stop();
			Util.mpwaiting.release();
			if (mp != null) {
				mp.stop();
				mp.release();
			}
		} catch (Exception ex) {
		}
		Util.mpwaiting = null;
		if (Util.getSettGameSound(getApplicationContext())) {

			mp = MediaPlayer.create(this.getApplicationContext(), soundResId);
			Util.mpwaiting = mp;

			if (Util.mpwaiting != null) {
				Util.mpwaiting.setOnErrorListener(new OnErrorListener() {

					@Override
					public boolean onError(MediaPlayer mp, int what, int extra) {
						mp.release();
						Util.mpwaiting = null;
						return true;
					}
				});

				Util.mpwaiting
						.setOnCompletionListener(new OnCompletionListener() {

							@Override
							public void onCompletion(MediaPlayer mp) {

							}
						});
				if (Util.mpwaiting != null) {
					Util.mpwaiting.setVolume(1.7f, 1.7f);
					Util.mpwaiting.setLooping(repeatflag);

					Util.mpwaiting.start();
				}
			}
		}
	}

	/**
	 * Pauses without releasing, so Play_Sound, onResume and CallOnResumestate can resume the same
	 * players later.
	 */
	protected void Pause_Sound() {
		try {
			if (Util.mp != null) {
				Util.mp.pause();
			}
			if (Util.mpbackground != null) {
				Util.mpbackground.pause();

			}

		} catch (Exception ex) {
		}
	}

	/**
	 * Resumes page music only when game sound is on and the player exists but is not playing.
	 */
	protected void Play_Sound() {
		try {
			if (Util.getSettGameSound(getApplicationContext()) && Util.mp != null
					&& !Util.mp.isPlaying()) {
				Util.mp.start();
			}
		} catch (Exception ex) {
		}
	}

	protected void Pause_OnceSound() {
		try {
			if (Util.mpwaiting != null) {
				Util.mpwaiting.pause();
			}
		} catch (Exception ex) {
		}

	}

	/**
	 * Resumes the effect player under the same rules as Play_Sound.
	 */
	private void Play_OnceSound() {
		try {
			if (Util.getSettGameSound(getApplicationContext())
					&& Util.mpwaiting != null && !Util.mpwaiting.isPlaying()) {

				Util.mpwaiting.start();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Vibrates for duration milliseconds only when the vibrate setting is on.
	 */
	public void On_Off_Vibration(int duration) {
		if (Util.getSettVibrate(getApplicationContext())) {
			Vibrator vb = (Vibrator) MenuDrawerActivity.this
					.getSystemService(Context.VIBRATOR_SERVICE);
			vb.vibrate(duration);
		}
	}

	/**
	 * Maps a page code to music: 1 is the background track, 2 gameplay music with the background
	 * paused, 3 waiting-screen music and 4 game-complete music. Codes 2 to 4 release the current
	 * Util.mp first. Any other code does nothing while sound is on; with sound off, page,
	 * background and effect players are all paused.
	 */
	public void Play_SoundSpecific(int sound_page) {
		if (Util.getSettGameSound(getApplicationContext())) {
			if (sound_page == 1) {
				Stop_Sound();
				playBAcgroundSound(R.raw.alloverscreen);
			} else if (sound_page == 4) {
				Stop_Sound();
				playSound(R.raw.game_complete);
			} else if (sound_page == 3) {
				Stop_Sound();
				playSound(R.raw.waitingscreen);
			} else if (sound_page == 2) {
				Stop_Sound();
				playSound(R.raw.gameplay_music);
				try {
					if (Util.mpbackground != null
							&& Util.mpbackground.isPlaying())
						Util.mpbackground.pause();
				} catch (Exception e) {
				}
			}
		} else {
			Pause_Sound();
			Pause_OnceSound();
		}
	}

	/**
	 * Opens the store unless Page_No is 5; the store drawer entry calls this.
	 */
	public void CallPageStore() {
		if (Page_No != 5) {
			Fonts.Apply_Fonts(MenuDrawerActivity.this);
			Intent i = new Intent(MenuDrawerActivity.this, StoreActivity.class);
			startActivity(i);
		}
	}

	/**
	 * Opens invites unless Page_No is 10, the same number the contribute entry checks.
	 */
	public void CallPageInvite() {
		if (Page_No != 10) {
			Fonts.Apply_Fonts(MenuDrawerActivity.this);
			Intent i = new Intent(MenuDrawerActivity.this,
					InviteFriendsActivity.class);
			startActivity(i);
		}
	}

	/**
	 * Opens finale registration unless Page_No is 2; the weekend drawer entry calls this.
	 */
	public void Call_WeekendFinale() {
		if (Page_No != 2) {
			Fonts.Apply_Fonts(MenuDrawerActivity.this);
			Intent i = new Intent(MenuDrawerActivity.this,
					Finale_Registration_Activity.class);
			startActivity(i);
		}
	}

	/**
	 * Closes an open drawer; otherwise it returns to CategoriesActivity with CLEAR_TOP and
	 * finishes this activity.
	 */
	protected void CallBackPress() {
		if (mMenuDrawer != null && mMenuDrawer.isMenuVisible())
			mMenuDrawer.toggleMenu();
		else {
			Intent i = new Intent(MenuDrawerActivity.this,
					CategoriesActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			finish();
		}
	}

	/**
	 * Binds the menu view and badge from the current layout, so it has to run after a layout
	 * containing R.id.menu is set. The drawer state listener can update actionView only after this
	 * call, and tapping the view toggles the drawer.
	 */
	public void CallMenuActinBar() {
		actionView = (ActionView) findViewById(R.id.menu);
		notify_count= (TextView) findViewById(R.id.notify_count) ;
		try {
			if (Constants.notificatiioncount == 0)
			{
				count_request.setVisibility(View.GONE);
				if(notify_count!=null)
				notify_count.setVisibility(View.GONE);
			}
			else
			{
				count_request.setVisibility(View.VISIBLE);
				notify_count.setVisibility(View.VISIBLE);
			}
			notify_count.setText(Util.doublDigit(String.valueOf(Constants.notificatiioncount)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		actionView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mMenuDrawer.toggleMenu();
			}
		});

	}

	/**
	 * Makes the action bar's back view behave the same way as the hardware back key.
	 */
	public void Call_ActionView_back_() {
		ActionView_back = (ActionView) findViewById(R.id.back);
		ActionView_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				CallBackPress();
			}
		});
	}

	/**
	 * Back variant that closes an open drawer or else just finishes this activity, without opening
	 * the categories screen.
	 */
	public void Call_ActionView_back_Finish() {
		ActionView_back = (ActionView) findViewById(R.id.back);
		ActionView_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mMenuDrawer != null && mMenuDrawer.isMenuVisible())
					mMenuDrawer.toggleMenu();
				else
					finish();
			}
		});
		
	}

	public void TogglemenuArraow() {
	};

	/**
	 * Single-button dialog, since the "no" view is hidden and the title line shows the app name.
	 * Pressing Ok clears the dismiss listener before dismissing, so the logout steps run only
	 * once. Any other dismissal runs the same steps from the listener: stop both services, open
	 * SplashActivity with CLEAR_TOP, and finish.
	 */
	public void Logout(String Title,String msg) {
		final Dialog alertbox = new Dialog(MenuDrawerActivity.this,
				android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		alertbox.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View v = getLayoutInflater().inflate(R.layout.alert_yesno, null);
		TextView text = (TextView) v.findViewById(R.id.textDialog);
		text.setText(getResources().getString(R.string.app_name));
		TextView message = (TextView) v.findViewById(R.id.message);
		message.setText(msg);
		TextView no = (TextView) v.findViewById(R.id.no);
		no.setVisibility(View.GONE);
		no.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				alertbox.dismiss();
			}
		});
		final TextView yes = (TextView) v.findViewById(R.id.yes);
		yes.setText("Ok");
		yes.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				alertbox.setOnDismissListener(null);
				alertbox.dismiss();
				stopService(new Intent(MenuDrawerActivity.this,
						UpdateOnlineService.class));
				stopService(new Intent(MenuDrawerActivity.this,
						SetCurrentStatusService.class));
				
				Intent i = new Intent(MenuDrawerActivity.this,
						SplashActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
				finish();
			}
		});
		alertbox.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				alertbox.dismiss();
				stopService(new Intent(MenuDrawerActivity.this,
						UpdateOnlineService.class));
				stopService(new Intent(MenuDrawerActivity.this,
						SetCurrentStatusService.class));
				
				Intent i = new Intent(MenuDrawerActivity.this,
						SplashActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
				finish();
			}
		});
		alertbox.setContentView(v);
		alertbox.show();
	}

	/**
	 * The retry button on the no-connection popup calls this; its body is empty here.
	 */
	@Override
	public void getconnection() {
	}

	/**
	 * Handles broadcasts on the activity's action. An "Action" extra equal to "Finale Start" opens
	 * the finale gameplay screen when the network is connected; any other value is parsed by
	 * ParseJason as a server response.
	 */
	public class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			handleIntent(intent);
		}

		private void handleIntent(Intent intent) {
			if (intent != null && intent.getAction().equals("com.Welveno.game.KMK.MenuDrawerActivity")) 
			{
				String s = intent.getExtras().getString("Action");
				if(!s.equals("Finale Start"))
					ParseJason(s);
				else {
					if(Util.isNetworkConnected(MenuDrawerActivity.this)){
						Intent i=new Intent(MenuDrawerActivity.this,FinalFinaleGamePlayActivity.class);
						startActivity(i);
					}
				}
					
			}

		}

	}

	/**
	 * Filled by ParseJason on each broadcast; these are public, so other classes can read them
	 * after Setvalues runs.
	 */
	public ArrayList<Activity_Center_Challenge_Data> Challenge_List = new ArrayList<Activity_Center_Challenge_Data>();
	public ArrayList<Activity_Center_Friend_Request_Data> Friend_Request_List = new ArrayList<Activity_Center_Friend_Request_Data>();
	ArrayList<Activity_Center_Gifts_Data> Gifts_List = new ArrayList<Activity_Center_Gifts_Data>(),
			Gifts_Invite = new ArrayList<Activity_Center_Gifts_Data>();
	/**
	 * Replaces helper with a new DataSQLHelper and reopens db before querying the request table.
	 * Both branches return the same cursor, which may be null or empty.
	 */
	public Cursor getRequest() {
		Cursor cursor = null;
		if (helper != null)
			helper = null;
		helper = new DataSQLHelper(this);
		db = helper.getWritableDatabase();
		cursor = helper.getvalue_By_colums(db,"REQUERST_Table_Name",null,null);
		if (cursor != null && cursor.getCount() > 0) {
			return cursor;
		} else
			return cursor;
	}

	/**
	 * Like RegisterReceiver_, it drops any previous call receiver before registering for
	 * PHONE_STATE broadcasts.
	 */
	public void RegisterCallReceiver_() {
		try {
			unregisterReceiver(callReceiver);
		} catch (Exception ex) {

		}
		callReceiver = new CallReceiver();

		IntentFilter filter1 = new IntentFilter();
		filter1.addAction("android.intent.action.PHONE_STATE");
		registerReceiver(callReceiver, filter1);
	}

	/**
	 * Stops the telephony listener before unregistering; errors are ignored when nothing is
	 * registered.
	 */
	public void UnRegisterCallReceiver_() {
		try {
			if (callReceiver != null && callReceiver.telManager != null)
				callReceiver.telManager.listen(callReceiver.phoneListener, PhoneStateListener.LISTEN_NONE);
			unregisterReceiver(callReceiver);

		} catch (Exception ex) {

		}
	}

	/**
	 * Pauses effects and music, with players left intact so CallOnResumestate can resume them.
	 */
	public void CallPausestate() {
		Pause_OnceSound();
		Pause_Sound();
	}

	/**
	 * Repeats onResume's sound steps without touching receivers or timers.
	 */
	public void CallOnResumestate() {
		pauseflag = false;
		if (Util.mpbackground == null)
			Play_SoundSpecific(1);
		else {
			try {
				if (Util.getSettGameSound(getApplicationContext())
						&& Util.mpbackground != null
						&& !Util.mpbackground.isPlaying())
					Util.mpbackground.start();

			} catch (Exception e) {
			}

		}
		Play_OnceSound();
		Play_Sound();
	}

	@Override
	protected void onDestroy() {
		
		 try {
	            System.gc();
	        } catch (Exception e) {
	        }
		if (mWakeLock != null && mWakeLock.isHeld())
			mWakeLock.release();
		super.onDestroy();
	}
	
	/**
	 * Each calendar takes its Date's instant, so the time zones do not change getTimeInMillis. The
	 * result is the absolute gap in milliseconds: 12:00:30 against 12:00:00 gives 30000, in either
	 * order.
	 */
	private long getDifference(Date current, Date finale) {
		Calendar startDateTime = Calendar.getInstance(TimeZone
				.getTimeZone("GMT-5:00"));
		startDateTime.setTime(current);

		Calendar endDateTime = Calendar.getInstance();

		endDateTime.setTime(finale);

		long milliseconds1 = startDateTime.getTimeInMillis();
		long milliseconds2 = endDateTime.getTimeInMillis();
		long diff = Math.abs(milliseconds1 - milliseconds2);
		return diff;
	}

	/**
	 * Empty here; onResume passes the Finale row count to it.
	 */
	public void PrintError(String Error){
	}
	
	/**
	 * Each PHONE_STATE broadcast registers the same phoneListener with the telephony manager. The
	 * manager is kept in telManager so UnRegisterCallReceiver_ can stop the listener.
	 */
	public class CallReceiver extends BroadcastReceiver {
		Context context;
		TelephonyManager telManager;

		@Override
		public void onReceive(Context context, Intent intent) {
			this.context = context;
			telManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			telManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);

		}

		private final PhoneStateListener phoneListener = new PhoneStateListener() {

			@Override
			public void onCallStateChanged(int state, String incomingNumber) {

				// Ringing pauses all sounds. Idle resumes them unless Util's app flag reads 0, the
				// value onPause stores, so a call that ends while the screen is paused does not
				// restart music.
				switch (state) {
				case TelephonyManager.CALL_STATE_RINGING:
					try {
						CallPausestate();
					} catch (Exception e) {

					}
					break;
				case TelephonyManager.CALL_STATE_IDLE:
					try {
						if(Util.getAppON(MenuDrawerActivity.this)!=0)
						CallOnResumestate();
					} catch (Exception e) {

					}
					break;
				default:

					break;
				}
			}

		};
	}
	/**
	 * Single-run countdown whose onTick does nothing; only onFinish acts, deciding whether to show
	 * the mascot popup.
	 */
	class countDownMascot extends CountDownTimer {
		MenuDrawerActivity activity;
		
		public countDownMascot(long millisInFuture, long countDownInterval,
				MenuDrawerActivity activity) {
			super(millisInFuture, countDownInterval);
			this.activity = activity;
			

		}

		@Override
		public void onFinish() {
			// Shows the popup only when the drawer is closed, no gameplay is running, the app flag
			// is neither 2 nor 3, and the Finale cursor still has no rows. The popup is cancelled
			// and then shown; if that throws, a fresh 800000 ms timer retries later.
			if(!mMenuDrawer.isMenuVisible() && !GamplayIsRunning &&  
					Util.getAppON(MenuDrawerActivity.this)!=2 && Util.getAppON(MenuDrawerActivity.this)!=3 &&  cursor != null && cursor.getCount()==0){
				try{
					Mascot_AnimationPopup.cancel();
					Mascot_AnimationPopup.show();
				}catch (Exception e) {
					countDownMascot = new countDownMascot(800000, 10000, activity);
					countDownMascot.start();				
				}
			}
			
		}

		@Override
		public void onTick(long millisUntilFinished) {

		}
	}
	
}
