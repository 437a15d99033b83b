/*
 * Runs a two-panel screen: a weekly finale winners leaderboard split into Friends and India pages,
 * and a month-by-month thought of the day list with a frame-by-frame mascot animation. A
 * connectivity broadcast calls getconnection, which starts FinaleWinnerAsyncTask; its background
 * step parses the response through ParsJosn and AddCeleibrityData into Winner_Data_India,
 * Winner_Data_Friends, MyPostion_Finale_Winner_Data and finaleData, and onPostExecute then
 * attaches the pager adapter whose pages are built by GetView_Friends and GetView_India. Tapping a
 * row opens SetComparisonscreen, which compares the user's entry with that row. Thoughts come from
 * a local file read by ParseJsonThoughts into ThoughtList. The shared field onpage (0 for winners,
 * 1 for thoughts) controls both network fetching and back navigation, and selected_pos keeps the
 * tab host and the pager on the same index.
 */
package com.Welveno.game.KMK;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.AsyncTask.Status;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;

import com.Welveno.game.KMK.Adapter.ComparisonAdapter;
import com.Welveno.game.KMK.Adapter.KMK_WALL_Thought_OfDay_Adapter;
import com.Welveno.game.KMK.Adapter.KMK_WALL_Winner_Adapter;
import com.Welveno.game.KMK.Data.ComaprisonQuestionsData;
import com.Welveno.game.KMK.Data.Finale_Registration_Data;
import com.Welveno.game.KMK.Data.Finale_Winner_Data;
import com.Welveno.game.KMK.Data.ThoughtOfDay_Data;
import com.Welveno.game.KMK.Data.Thoughts;
import com.Welveno.game.KMK.InterFacce.AvailableConnection;
import com.Welveno.game.KMK.Lazyload.ImageLoader;
import com.Welveno.game.KMK.Popups.CustumLoader;
import com.Welveno.game.KMK.Util.JSONfunctions;
import com.Welveno.game.KMK.Util.Util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the page and tab listeners so the tab strip and the ViewPager can mirror each other,
 * and AvailableConnection so the connectivity receiver can call getconnection.
 */
public class KMKWall extends MenuDrawerActivity implements OnPageChangeListener,
		AvailableConnection, OnTabChangeListener {
	KMKWinner_PagerAdapter Pager_adapter;
	FinaleWinnerAsyncTask FinaleWinnerAsyncTask;
	CustumLoader CustumLoader;
	Time_Coundown Time_Coundown;
	LinearLayout booster_Gifts, friend_request_list, challenge_request_list;
	private TabHost mTabHost;
	ViewPager mViewPager;
	TextView kmk_thoughts_tab, finale_winner_tab, current_date;
	LinearLayout finale_winner_container, comparison;
	RelativeLayout kmk_thought_container;
	Animation animationFade;
	ImageLoader imageLoader;

	KMK_WALL_Winner_Adapter KMK_WALL_Winner_Adapter;
	KMK_WALL_Thought_OfDay_Adapter day_Adapter;
	/**
	 * Raw body of the last winners request, written in doInBackground and read in onPostExecute;
	 * null or empty means the request produced nothing and a network error alert is shown.
	 */
	String response;
	int code, over_time;
	/**
	 * Starts as true in onPreExecute and on every failure path, and is cleared only when the
	 * server code is "1", so onPostExecute treats anything else as an error.
	 */
	boolean exception;
	String status;

	/**
	 * One entry per month, appended by ParseJsonThoughts in MonthsArray order; nothing in this
	 * class clears it.
	 */
	ArrayList<ThoughtOfDay_Data> ThoughtList = new ArrayList<ThoughtOfDay_Data>();
	/**
	 * 0 while the winners panel is active and 1 once the thoughts tab has been bound;
	 * getconnection acts only at 0, and onBackPressed unwinds comparison views only at 0.
	 */
	int onpage = 0;
	TextView User_name, statistic_current_date;
	ImageView profile_pic, infoicon;
	public ListView list_thoughts;
	/**
	 * Stays null until the first animation looks it up in seekBarFillAnimation, which is why other
	 * methods null-check it before use.
	 */
	public FrameLayout mascot_animation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before any findViewById below, or every lookup returns null.
		setContentView(R.layout.kmk_wall);

		kmk_thoughts_tab = (TextView) findViewById(R.id.kmk_thoughts_tab);
		finale_winner_tab = (TextView) findViewById(R.id.finale_winner_tab);
		finale_winner_container = (LinearLayout) findViewById(R.id.finale_winner_container);
		kmk_thought_container = (RelativeLayout) findViewById(R.id.kmk_thought_container);
		list_thoughts = (ListView) findViewById(R.id.list_thoughts);
		comparison = (LinearLayout) findViewById(R.id.comparison);

		// The screen opens on the winners panel, so its tab text is white and the thoughts tab is
		// black.
		kmk_thought_container.setVisibility(View.GONE);
		finale_winner_container.setVisibility(View.VISIBLE);
		kmk_thoughts_tab.setTextColor(Color.BLACK);
		finale_winner_tab.setTextColor(Color.WHITE);
		infoicon = (ImageView) findViewById(R.id.infoicon);
		/*
		 * This is information Caller
		 */
		infoicon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Util.alert_error(
						"",
						"Weekly Finale Winners... These Top 10 Winners are the \"BEST\" for this week.\nThey have beaten the \"REST\" and WON the CASH PRIZE.",
						KMKWall.this);
			}
		});
		// This is thought Fetch Data

		ParseJsonThoughts(MonthsArray);
		// Switching to thoughts first stops any running mascot animation and brings the list back,
		// then BindThouhtOfDay sets onpage to 1 and builds a fresh adapter.
		kmk_thoughts_tab.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mascot_animation != null) {
					mascot_animation.removeAllViews();
					mascot_animation.removeAllViewsInLayout();
					mascot_animation.setVisibility(View.GONE);
				}
				if (MyThread != null) {
					// Interrupting wakes the frame thread from sleep(300); its catch returns, so
					// no further frames are posted.
					MyThread.interrupt();
					MyThread = null;
				}
				list_thoughts.setVisibility(View.VISIBLE);
				// On the first click day_Adapter is still null, so the list is left empty until
				// BindThouhtOfDay below sets a new adapter.
				list_thoughts.setAdapter(day_Adapter);
				kmk_thought_container.setVisibility(View.VISIBLE);
				finale_winner_container.setVisibility(View.GONE);
				kmk_thoughts_tab.setTextColor(Color.WHITE);
				finale_winner_tab.setTextColor(Color.BLACK);
				infoicon.setVisibility(View.GONE);
				BindThouhtOfDay();
			}
		});
		// Returning to winners stops the animation thread and resets onpage to 0, so the next
		// connectivity broadcast can reattach the pager through getconnection.
		finale_winner_tab.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (MyThread != null) {
					MyThread.interrupt();
					MyThread = null;
				}
				kmk_thought_container.setVisibility(View.GONE);
				finale_winner_container.setVisibility(View.VISIBLE);
				kmk_thoughts_tab.setTextColor(Color.BLACK);
				finale_winner_tab.setTextColor(Color.WHITE);
				infoicon.setVisibility(View.VISIBLE);
				onpage = 0;

			}
		});

		Page_No = 8;
		// Loaded once and reused as the fade-in for every thought view added in
		// seekBarFillAnimation.
		animationFade = AnimationUtils.loadAnimation(this, R.anim.fade_in);
		// Sets up the tab host and the pager, but no pager adapter is attached until winner data
		// exists.
		BindView();

	}

	@Override
	public void onBackPressed() {
		try {
			// MyThread is not cleared when the animation ends on its own, so back still returns
			// from a completed thought to the list.
			if (MyThread != null) {
				if (mascot_animation != null) {
					mascot_animation.removeAllViews();
					mascot_animation.removeAllViewsInLayout();
				}
				if (MyThread != null) {
					MyThread.interrupt();
					MyThread = null;
				}
				mascot_animation.removeAllViews();
				list_thoughts.setVisibility(View.VISIBLE);
				mascot_animation.setVisibility(View.GONE);
				list_thoughts.setAdapter(day_Adapter);
			} else if (container_question != null && onpage == 0
					&& container_question.getVisibility() == View.VISIBLE) {
				// Back from the per-question view shows the score summary again; both containers
				// exist only after SetComparisonscreen has run.
				container_user.setVisibility(View.VISIBLE);
				container_question.setVisibility(View.GONE);
			} else if (comparison != null && onpage == 0
					&& comparison.getVisibility() == View.VISIBLE) {
				// Back from the comparison panel shows the leaderboard again.
				comparison.setVisibility(View.GONE);
				finale_winner_container.setVisibility(View.VISIBLE);
			} else {
				CallBackPress();
			}
		} catch (Exception e) {
			CallBackPress();
		}
	}

	/**
	 * Load the Kmk wall default view, the weekly finale Winners
	 */
	private void BindView() {
		CallMenuActinBar();
		Bind_WinnerKMK();
	}

	/**
	 * Thought Of the Day Tab. It will have a month wise Thought with Animation
	 */
	private void BindThouhtOfDay() {
		// Marks the thoughts panel active, so getconnection and the comparison branches of
		// onBackPressed do nothing while it is shown.
		onpage = 1;
		// If the parse in onCreate produced nothing, a retry runs on the main thread 500 ms later;
		// the adapter below is built at once from the list as it stands.
		if (ThoughtList.size() == 0) {
			Message error_msg1 = Message.obtain();
			fetchdata_thought.sendMessageDelayed(error_msg1, 500);
		}
		day_Adapter = new KMK_WALL_Thought_OfDay_Adapter(
				getApplicationContext(), ThoughtList, getLayoutInflater(),
				this);
		list_thoughts.setAdapter(day_Adapter);
	}

	/* Handler to load the thoughts */
	Handler fetchdata_thought = new Handler() {
		// Runs on the main thread because the Handler is created while the activity is
		// constructed; the message carries nothing and only triggers a parse.
		public void handleMessage(Message msg) {
			ParseJsonThoughts(MonthsArray);
		};
	};
	/**
	 * The parse walks months in this order and stops at the month that holds today's thought. For
	 * example, if today falls in January, ThoughtList gets October, November, December and
	 * January, with January cut off at today's entry.
	 */
	String[] MonthsArray = { "October", "November", "December", "January",
			"February", "March", "April", "May", "June", "July", "August",
			"September" };

	/**
	 * Reads the thought file through Util.getThoughtFile and expects a "data" object keyed by
	 * month name, each holding an array of thoughts. Each month becomes one ThoughtOfDay_Data. If
	 * no date matches today, all twelve months are added. A JSONException, such as a missing month
	 * key, ends the parse: the months already added stay, and the month being built is dropped.
	 */
	public void ParseJsonThoughts(String[] MonthsArray) {
		JSONObject object;
		try {
			boolean check = false;
			object = new JSONObject(Util.getThoughtFile(this));
			// Reading the value as a string and parsing it again works whether "data" holds a
			// nested object or a string containing JSON.
			JSONObject databoj = new JSONObject(object.getString("data"));
			for (int i = 0; i < MonthsArray.length; i++) {
				JSONArray janmonth_array = new JSONArray(
						databoj.getString(MonthsArray[i]));
				ThoughtOfDay_Data ThoughtOfDay_Data = new ThoughtOfDay_Data();
				// Every month entry gets id 1; months are told apart by month_name.
				ThoughtOfDay_Data.id = 1;
				ThoughtOfDay_Data.month_name = MonthsArray[i];
				for (int i1 = 0; i1 < janmonth_array.length(); i1++) {
					JSONObject object_cat = janmonth_array.getJSONObject(i1);
					Thoughts Thoughts = new Thoughts();
					Thoughts.id = object_cat.getInt("id");
					Thoughts.date = object_cat.getString("date");
					Thoughts.thought = object_cat.getString("thought");
					Thoughts.author = object_cat.getString("author");
					Thoughts.active = object_cat.getString("active");
					Thoughts.created_at = object_cat.getString("created_at");
					Thoughts.updated_at = object_cat.getString("updated_at");
					ThoughtOfDay_Data.Thoughts.add(Thoughts);
					// Stop at today's thought
					if (Thoughts.date.equals(Util.getDate_(this))) {
						check = true;
						break;
					}
				}
				// The month is added after its inner loop, so the month containing today keeps
				// only the thoughts up to and including today's.
				ThoughtList.add(ThoughtOfDay_Data);
				if (check) {
					break;
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * KMK Winner Tab Friends Tab will be first Tab View
	 */
	private void Bind_WinnerKMK() {
		// Creates the pager adapter but does not set it; the pager stays empty until getconnection
		// or onPostExecute attaches it once data is present.
		onpage = 0;
		mTabHost = (TabHost) findViewById(R.id.tabhost);
		mViewPager = (ViewPager) mTabHost.findViewById(R.id.viewpager);
		current_date = (TextView) findViewById(R.id.current_date);
		Pager_adapter = new KMKWinner_PagerAdapter();
		mViewPager.setOnPageChangeListener(this);
		initialiseTabHost(mTabHost);
	}

	private void initialiseTabHost(TabHost mTabHost) {
		// setup() must be called before addTab on a TabHost that was obtained with findViewById.
		mTabHost.setup();

		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		@SuppressWarnings("unused")
		int widthPixels = displaymetrics.widthPixels;

		// Tab order (Friends at 0, India at 1) matches the page order in
		// KMKWinner_PagerAdapter.instantiateItem, so one index in selected_pos serves both.
		addTab(new TextView(this), "Friends");
		addTab(new TextView(this), "India");

		mTabHost.setCurrentTab(0);
		// The listener is registered after the initial selection, so that selection does not call
		// onTabChanged.
		mTabHost.setOnTabChangedListener(this);
	}

	/**
	 * Tab content is an empty TextView; the tab supplies only the indicator, and the visible lists
	 * live in the ViewPager.
	 */
	private void addTab(final View view, String tag) {
		final View tabview = createTabView(mTabHost.getContext(), tag);
		TabSpec setContent = mTabHost.newTabSpec(tag).setIndicator(tabview)
				.setContent(new MyTabFactory(getApplicationContext()) {
					@Override
					public View createTabContent(String tag) {
						return view;
					}
				});
		mTabHost.addTab(setContent);
	}

	/*
	 * This is to set Tab names, custom textview added to tabs
	 */
	private static View createTabView(final Context context, final String text) {
		// Inflated with a null parent because the view is handed to the tab spec as its indicator.
		View view = LayoutInflater.from(context).inflate(
				R.layout.tabs_bg_live_beed, null);
		TextView tv = (TextView) view.findViewById(R.id.tabsText);
		tv.setText(text);
		return view;
	}

	/**
	 * A new receiver is created in every onResume and unregistered in onPause, so each register
	 * call is paired with one unregister.
	 */
	ConnectionChangeReceiver1 netReceiver;

	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(netReceiver);
	}

	@Override
	protected void onResume() {
		// This receiver is what calls getconnection, so the winners fetch happens when a
		// connectivity broadcast arrives after registration.
		netReceiver = new ConnectionChangeReceiver1();
		IntentFilter filterNet = new IntentFilter(
				ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(netReceiver, filterNet);
		super.onResume();

	}

	ArrayList<String> Dates_List = new ArrayList<String>();

	@Override
	public void getconnection() {
		if (onpage == 0 && Winner_Data_India.size() == 0) {
			if (Util.isNetworkConnected(this)) {
				// An AsyncTask instance can execute only once, so a new task is created after the
				// previous one has finished; a task that is still running blocks a second request.
				if (FinaleWinnerAsyncTask == null
						|| FinaleWinnerAsyncTask.getStatus() == Status.FINISHED) {
					FinaleWinnerAsyncTask = new FinaleWinnerAsyncTask();
					if (Winner_Data_India.size() == 0)
						FinaleWinnerAsyncTask
								.execute(new String[] { "https://kmk.example/webservice/finaleWinner.php?" });
				}
			}
		} else if (onpage == 0) {
			mViewPager.setAdapter(Pager_adapter);
			mViewPager.setCurrentItem(selected_pos);
		}
	}

	/**
	 * Default alert text, replaced by the server's "msg" when the response code is not "1";
	 * Alert_handler shows it for arg1 2.
	 */
	String Error_Responce = "Network error please try again";

	/**
	 * onPreExecute shows the loader and resets the shared state; doInBackground posts user_id and
	 * type=all and parses the result off the UI thread; onPostExecute dismisses the loader and
	 * then either shows the pages or posts an alert.
	 */
	public class FinaleWinnerAsyncTask extends
			AsyncTask<String, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			CustumLoader = new CustumLoader(KMKWall.this, "Loading...", "");
			CustumLoader.show();
			response = "";
			exception = true;
		}

		@Override
		protected Void doInBackground(String... params) {

			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			// The user id is sent as text by concatenating it with an empty string.
			nameValuePairs.add(new BasicNameValuePair("user_id", ""
					+ Util.getUserID(KMKWall.this)));

			nameValuePairs.add(new BasicNameValuePair("type", "all"));
			String url = params[0];
			response = JSONfunctions.getJSONfromURL(url, nameValuePairs);
			System.out.println("@@@@@@@@ Errror" + response);
			if (response != null && response.length() > 0) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					status = jsonObject.getString("code");
					// Success is the string "1" in "code", compared without regard to case.
					if (status.equalsIgnoreCase("1")) {
						// ParsJosn catches its own JSONException, so exception is cleared even if
						// parsing stopped partway and the lists are only partly filled.
						ParsJosn(jsonObject.getString("data"));
						exception = false;
					} else {
						// If "msg" is also missing, getString throws, the catch below sets
						// exception, and the default Error_Responce text stays.
						Error_Responce = jsonObject.getString("msg");
						exception = true;

					}

				} catch (JSONException e) {
					exception = true;
					e.printStackTrace();
				}
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// The loader is dismissed first so it closes on every path below.
			CustumLoader.dismiss();
			super.onPostExecute(result);
			if (response != null && response.length() > 0) {
				if (!exception) {
					mViewPager.setAdapter(Pager_adapter);
					mViewPager.setCurrentItem(selected_pos);
					// finaleData is never null, but finale_date stays unset until ParsJosn reaches
					// finale_detail.
					if (finaleData != null && finaleData.finale_date != null)
						current_date.setText(Util
								.GetLeaderDate(finaleData.finale_date));

				} else {

					// arg1 2 selects the alert that shows the server's message; posting with a 1
					// ms delay runs it from the main queue after onPostExecute returns.
					exception = false;
					Message error_msg = Message.obtain();
					error_msg.arg1 = 2;
					Alert_handler.sendMessageDelayed(error_msg, 1);
				}
			} else {
				exception = false;
				Message error_msg = Message.obtain();
				// arg1 1 selects Util.network_error, used when no response body came back.
				error_msg.arg1 = 1;
				Alert_handler.sendMessageDelayed(error_msg, 1);
			}
		}
	}

	/**
	 * The current user's own entry, also stored first in both lists; row clicks compare against
	 * its id so the user is never compared with themselves.
	 */
	Finale_Winner_Data MyPostion_Finale_Winner_Data;
	/**
	 * After one fetch, India holds the user, then the top10 entries, then the celebrity entry when
	 * present; Friends holds the user, then the friends. getconnection fetches only while India is
	 * empty, so a successful fetch fills both lists once.
	 */
	ArrayList<Finale_Winner_Data> Winner_Data_India = new ArrayList<Finale_Winner_Data>();
	ArrayList<Finale_Winner_Data> Winner_Data_Friends = new ArrayList<Finale_Winner_Data>();

	/**
	 * Scratch counters for the scoring in ParsJosn and AddCeleibrityData; rightcount is reset to 0
	 * before each entry is scored.
	 */
	int rightcount = 0, rightcount_user = 0, righttime = 0;

	/**
	 * Data is the "data" object as text. myPosition is parsed in its own try, so a missing or
	 * broken block still leaves an entry that is added to both lists. After that, any
	 * JSONException aborts the remaining steps (top10, scoring, celebrity, friends, finale_detail)
	 * and leaves the lists as far as they got.
	 */
	private void ParsJosn(String Data) {
		JSONArray array = null;
		try {
			Finale_Winner_Data Finale_Winner_Data_mypos = new Finale_Winner_Data();
			try {
				JSONObject jsonObject_mypos = new JSONObject(new JSONObject(
						Data).getString("myPosition"));
				Finale_Winner_Data_mypos.id = jsonObject_mypos.getInt("id");

				Finale_Winner_Data_mypos.first_name = jsonObject_mypos
						.getString("first name");
				Finale_Winner_Data_mypos.last_name = jsonObject_mypos
						.getString("last name");
				Finale_Winner_Data_mypos.dob = jsonObject_mypos
						.getString("dob");
				Finale_Winner_Data_mypos.gender = jsonObject_mypos
						.getString("gender");
				Finale_Winner_Data_mypos.mobile = jsonObject_mypos
						.getString("mobile");
				Finale_Winner_Data_mypos.position = jsonObject_mypos
						.getInt("position");
				Finale_Winner_Data_mypos.total_score = jsonObject_mypos
						.getString("total_score");
				Finale_Winner_Data_mypos.average_time = jsonObject_mypos
						.getString("average_time");
				Finale_Winner_Data_mypos.victory_points = jsonObject_mypos
						.getString("victory_points");
				Finale_Winner_Data_mypos.completion_point = jsonObject_mypos
						.getString("completion_point");
				Finale_Winner_Data_mypos.profile_pic = jsonObject_mypos
						.getString("profile_pic");
				Finale_Winner_Data_mypos.game_points = jsonObject_mypos
						.getString("game_points");
				Finale_Winner_Data_mypos.created_at = jsonObject_mypos
						.getString("created_at");
				Finale_Winner_Data_mypos.city = jsonObject_mypos
						.getString("city");

				JSONArray array2 = jsonObject_mypos
						.getJSONArray("question_details");
				for (int j = 0; j < array2.length(); j++) {
					JSONObject jsonObject2 = array2.getJSONObject(j);
					ComaprisonQuestionsData myData = new ComaprisonQuestionsData();
					myData.id = jsonObject2.getInt("id");
					myData.user_id = jsonObject2.getInt("user_id");
					myData.finale_id = jsonObject2.getInt("finale_id");
					myData.question_id = jsonObject2.getInt("question_id");
					myData.answer = jsonObject2.getString("answer");
					myData.score = jsonObject2.getString("score");
					// Times arrive in milliseconds and are stored in seconds; for example, answers
					// taking 3500 and 4200 ms give a total_Time of 7.7 and per-question times of
					// 3.5 and 4.2.
					Finale_Winner_Data_mypos.total_Time += Float
							.parseFloat(jsonObject2.getString("time")) / 1000;
					myData.time = Float.parseFloat(jsonObject2
							.getString("time")) / 1000;
					Finale_Winner_Data_mypos.ComaprisonQuestionsData.add(myData);
				}

			} catch (Exception e) {
			}

			// Added whether or not the myPosition parse completed, so each list starts with this
			// user's entry, and both lists share the same object.
			MyPostion_Finale_Winner_Data = Finale_Winner_Data_mypos;
			Winner_Data_India.add(MyPostion_Finale_Winner_Data);
			Winner_Data_Friends.add(MyPostion_Finale_Winner_Data);

			// Each question_set item supplies an id and a correct_answer, which are used to mark
			// every entry's answers.
			JSONArray array_questionset = new JSONObject(Data)
					.getJSONObject("question_set").getJSONArray("data");
			array = new JSONObject(Data).getJSONArray("top10");

			for (int i = 0; i < array.length(); i++) {
				JSONObject jsonObject = array.getJSONObject(i);
				Finale_Winner_Data Finale_Winner_Data = new Finale_Winner_Data();
				Finale_Winner_Data.id = jsonObject.getInt("id");
				Finale_Winner_Data.first_name = jsonObject
						.getString("first name");
				Finale_Winner_Data.last_name = jsonObject
						.getString("last name");
				Finale_Winner_Data.dob = jsonObject.getString("dob");
				Finale_Winner_Data.gender = jsonObject.getString("gender");
				Finale_Winner_Data.mobile = jsonObject.getString("mobile");
				Finale_Winner_Data.position = jsonObject.getInt("position");
				Finale_Winner_Data.total_score = jsonObject
						.getString("total_score");
				Finale_Winner_Data.average_time = jsonObject
						.getString("average_time");
				Finale_Winner_Data.victory_points = jsonObject
						.getString("victory_points");
				Finale_Winner_Data.completion_point = jsonObject
						.getString("completion_point");
				Finale_Winner_Data.profile_pic = jsonObject
						.getString("profile_pic");
				Finale_Winner_Data.game_points = jsonObject
						.getString("game_points");
				Finale_Winner_Data.created_at = jsonObject
						.getString("created_at");
				Finale_Winner_Data.city = jsonObject.getString("city");

				JSONArray array2 = jsonObject
						.getJSONArray("question_details");
				for (int j = 0; j < array2.length(); j++) {
					JSONObject jsonObject2 = array2.getJSONObject(j);
					ComaprisonQuestionsData myData = new ComaprisonQuestionsData();
					myData.id = jsonObject2.getInt("id");
					myData.user_id = jsonObject2.getInt("user_id");
					myData.finale_id = jsonObject2.getInt("finale_id");
					myData.question_id = jsonObject2.getInt("question_id");
					Finale_Winner_Data.total_Time += Float.parseFloat(jsonObject2
							.getString("time")) / 1000;
					myData.answer = jsonObject2.getString("answer");
					myData.score = jsonObject2.getString("score");
					myData.time = Float.parseFloat(jsonObject2
							.getString("time")) / 1000;
					Finale_Winner_Data.ComaprisonQuestionsData.add(myData);
				}
				Winner_Data_India.add(Finale_Winner_Data);

			}

			// Count the right answers of each entry against the question set
			for (int i = 0; i < Winner_Data_India.size(); i++) {
				rightcount = 0;
				Finale_Winner_Data Finale_Winner_Data = new Finale_Winner_Data();
				Finale_Winner_Data = Winner_Data_India.get(i);

				// For each answer the whole question set is scanned; a matching question id copies
				// correct_answer into rightwrong, and an answer equal to it counts as right.
				// Example: question ids 5, 6 and 7 with correct answers "2", "1" and "4", and
				// answers 5→"2" and 6→"3", give rightcount 1 and total_questionssize 3, so the
				// comparison shows 1 right and 2 wrong.
				for (int j2 = 0; j2 < Winner_Data_India.get(i).ComaprisonQuestionsData
						.size(); j2++) {
					for (int j = 0; j < array_questionset.length(); j++) {
						JSONObject jsonObject2 = array_questionset
								.getJSONObject(j);
						if (jsonObject2.getInt("id") == Winner_Data_India
								.get(i).ComaprisonQuestionsData.get(j2).question_id) {
							Finale_Winner_Data.ComaprisonQuestionsData.get(j2).rightwrong = jsonObject2
									.getString("correct_answer");
							if (jsonObject2.getString("correct_answer")
									.equals(Winner_Data_India.get(i).ComaprisonQuestionsData
											.get(j2).answer)) {
								rightcount++;
							}
						}
					}

				}

				Finale_Winner_Data.rightcount = rightcount;
				Finale_Winner_Data.total_questionssize = array_questionset
						.length();
				// The entry was edited in place, so set(i) writes back the same object.
				Winner_Data_India.set(i, Finale_Winner_Data);
			}

			// Runs after India has been scored, so the celebrity entry keeps its own count and is
			// not scored against the question set.
			AddCeleibrityData(Data, array_questionset);

			JSONArray arrayfriends = new JSONObject(Data)
					.getJSONArray("friends");

			for (int i = 0; i < arrayfriends.length(); i++) {
				JSONObject jsonObject = arrayfriends.getJSONObject(i);
				Finale_Winner_Data Finale_Winner_Data = new Finale_Winner_Data();
				Finale_Winner_Data.id = jsonObject.getInt("id");
				Finale_Winner_Data.first_name = jsonObject
						.getString("first name");
				Finale_Winner_Data.last_name = jsonObject
						.getString("last name");
				Finale_Winner_Data.dob = jsonObject.getString("dob");
				Finale_Winner_Data.gender = jsonObject.getString("gender");
				Finale_Winner_Data.mobile = jsonObject.getString("mobile");
				Finale_Winner_Data.total_score = jsonObject
						.getString("total_score");
				Finale_Winner_Data.average_time = jsonObject
						.getString("average_time");
				Finale_Winner_Data.position = jsonObject.getInt("position");
				Finale_Winner_Data.victory_points = jsonObject
						.getString("victory_points");
				Finale_Winner_Data.completion_point = jsonObject
						.getString("completion_point");
				Finale_Winner_Data.profile_pic = jsonObject
						.getString("profile_pic");
				Finale_Winner_Data.game_points = jsonObject
						.getString("game_points");
				Finale_Winner_Data.created_at = jsonObject
						.getString("created_at");
				Finale_Winner_Data.city = jsonObject.getString("city");

				JSONArray array2 = jsonObject
						.getJSONArray("question_details");
				for (int j = 0; j < array2.length(); j++) {
					JSONObject jsonObject2 = array2.getJSONObject(j);
					ComaprisonQuestionsData myData = new ComaprisonQuestionsData();
					myData.id = jsonObject2.getInt("id");
					myData.user_id = jsonObject2.getInt("user_id");
					myData.finale_id = jsonObject2.getInt("finale_id");
					myData.question_id = jsonObject2.getInt("question_id");
					Finale_Winner_Data.total_Time += Float.parseFloat(jsonObject2
							.getString("time")) / 1000;
					myData.answer = jsonObject2.getString("answer");
					myData.score = jsonObject2.getString("score");
					myData.time = Float.parseFloat(jsonObject2
							.getString("time")) / 1000;
					Finale_Winner_Data.ComaprisonQuestionsData.add(myData);
				}

				Winner_Data_Friends.add(Finale_Winner_Data);

			}

			// Friends are scored the same way; the user's shared entry at index 0 is scored again,
			// and because rightcount starts at 0 the result is unchanged.
			for (int i = 0; i < Winner_Data_Friends.size(); i++) {
				rightcount = 0;
				Finale_Winner_Data Finale_Winner_Data = new Finale_Winner_Data();
				Finale_Winner_Data = Winner_Data_Friends.get(i);

				for (int j2 = 0; j2 < Winner_Data_Friends.get(i).ComaprisonQuestionsData
						.size(); j2++) {
					for (int j = 0; j < array_questionset.length(); j++) {
						JSONObject jsonObject2 = array_questionset
								.getJSONObject(j);
						if (jsonObject2.getInt("id") == Winner_Data_Friends
								.get(i).ComaprisonQuestionsData.get(j2).question_id) {
							Finale_Winner_Data.ComaprisonQuestionsData.get(j2).rightwrong = jsonObject2
									.getString("correct_answer");
							if (jsonObject2.getString("correct_answer")
									.equals(Winner_Data_Friends.get(i).ComaprisonQuestionsData
											.get(j2).answer)) {
								rightcount++;
							}
						}
					}

				}

				Finale_Winner_Data.rightcount = rightcount;
				Finale_Winner_Data.total_questionssize = array_questionset
						.length();
				Winner_Data_Friends.set(i, Finale_Winner_Data);
			}

			// Walks the question set once more for the user's entry alone, adding matches to
			// rightcount_user and storing it as rightcount. finale_detail is parsed on every pass
			// and the last result becomes finaleData, so with an empty question set finaleData
			// keeps the object it was initialised with.
			for (int j = 0; j < array_questionset.length(); j++) {
				JSONObject jsonObject2 = array_questionset.getJSONObject(j);

				Finale_Winner_Data Finale_Winner_Data = new Finale_Winner_Data();
				Finale_Winner_Data = MyPostion_Finale_Winner_Data;
				for (int j2 = 0; j2 < MyPostion_Finale_Winner_Data.ComaprisonQuestionsData
						.size(); j2++) {
					if (jsonObject2.getInt("id") == MyPostion_Finale_Winner_Data.ComaprisonQuestionsData
							.get(j2).question_id) {
						Finale_Winner_Data.ComaprisonQuestionsData.get(j2).rightwrong = jsonObject2
								.getString("correct_answer");
						if (jsonObject2.getString("correct_answer").equals(
								MyPostion_Finale_Winner_Data.ComaprisonQuestionsData
										.get(j2).answer)) {
							rightcount_user++;
						}
					}
				}
				Finale_Winner_Data.total_questionssize = array_questionset
						.length();
				Finale_Winner_Data.rightcount = rightcount_user;
				MyPostion_Finale_Winner_Data = Finale_Winner_Data;

				JSONObject finaledetails = new JSONObject(Data)
						.getJSONObject("finale_detail");
				Finale_Registration_Data Finale_Registration_Data = new Finale_Registration_Data();
				Finale_Registration_Data.finale_id = finaledetails
						.getInt("id");
				Finale_Registration_Data.prize = finaledetails
						.getString("prize");
				Finale_Registration_Data.finale_date = finaledetails
						.getString("finale_date");
				Finale_Registration_Data.other_prize = finaledetails
						.getString("other_prize");
				// Read by the winner adapters and by onPostExecute for the date label.
				finaleData = Finale_Registration_Data;
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Builds a pseudo-entry for the celebrity from finale_detail. Position -1 makes the comparison
	 * screen show NA for rank. An answer of "1" counts as right and adds 12 minus its time to
	 * righttime, and game_points is twice righttime. Example: details (answer "1", 4 s) and
	 * (answer "0", 3 s) give rightcount 1, total_score "1", righttime 8, game_points "16" and
	 * total_Time 7. Celebrity times are not divided by 1000.
	 */
	private void AddCeleibrityData(String Data, JSONArray array_questionset)
			throws JSONException {
		rightcount = 0;
		righttime = 0;
		JSONObject jsonObject = new JSONObject(Data)
				.getJSONObject("finale_detail");

		Finale_Winner_Data Finale_Winner_Data = new Finale_Winner_Data();
		Finale_Winner_Data.id = jsonObject.getInt("id");
		Finale_Winner_Data.first_name = jsonObject.getString("celebrity_name");
		Finale_Winner_Data.last_name = "";
		Finale_Winner_Data.dob = "";
		Finale_Winner_Data.gender = "";
		Finale_Winner_Data.mobile = "";
		Finale_Winner_Data.position = -1;
		Finale_Winner_Data.average_time = "";
		Finale_Winner_Data.victory_points = "";
		Finale_Winner_Data.completion_point = "";
		Finale_Winner_Data.profile_pic = jsonObject
				.getString("celebrity_photo");
		Finale_Winner_Data.created_at = jsonObject.getString("created_at");
		Finale_Winner_Data.city = "Mumbai";

		JSONArray array2 = jsonObject.getJSONArray("celebrity_details");
		for (int j = 0; j < array2.length(); j++) {
			JSONObject jsonObject2 = array2.getJSONObject(j);
			ComaprisonQuestionsData myData = new ComaprisonQuestionsData();
			myData.id = jsonObject2.getInt("id");
			myData.finale_id = jsonObject2.getInt("finale_id");
			myData.Type = "Celeibrity";
			myData.question_id = jsonObject2.getInt("question_id");
			Finale_Winner_Data.total_Time += Float.parseFloat(jsonObject2
					.getString("celebrity_time_taken"));
			myData.answer = jsonObject2.getString("celebrity_answer");
			// Uses the running total_Time, which already includes this answer; with times 4 then 3
			// the scores are "8.0" and then "14.0".
			myData.score = "" + 2 * Finale_Winner_Data.total_Time;
			myData.time = Float.parseFloat(jsonObject2
					.getString("celebrity_time_taken"));
			if (myData.answer.equals("1")) {
				rightcount++;
				// The compound assignment casts back to int, so fractions are dropped: 0 + (12 -
				// 4.5) stores 7.
				righttime += 12 - myData.time;

			}
			Finale_Winner_Data.ComaprisonQuestionsData.add(myData);
		}
		Finale_Winner_Data.rightcount = rightcount;

		Finale_Winner_Data.total_questionssize = array_questionset.length();
		Finale_Winner_Data.total_score = "" + rightcount;
		Finale_Winner_Data.game_points = "" + 2 * righttime;
		// The entry is appended to India only when finale_detail's type is exactly "celebrity".
		if (jsonObject.getString("type").equals("celebrity"))
			Winner_Data_India.add(Finale_Winner_Data);
	}

	/**
	 * Builds a new Friends page each time the pager asks for it. Only the first 26 entries are
	 * shown, copied into a temporary list. Row positions still index the full Winner_Data_Friends
	 * correctly because the copy is a prefix of it.
	 */
	public View GetView_Friends() {
		View Container = getLayoutInflater().inflate(
				R.layout.overall_leaderboard_container, null);
		if (Winner_Data_Friends.size() > 26) {
			ArrayList<Finale_Winner_Data> Winner_Data_temp = new ArrayList<Finale_Winner_Data>();
			for (int i = 0; i < 26; i++) {
				Winner_Data_temp.add(Winner_Data_Friends.get(i));
			}
			KMK_WALL_Winner_Adapter = new KMK_WALL_Winner_Adapter(this,
					Winner_Data_temp, getLayoutInflater(), this, finaleData);
		} else {
			KMK_WALL_Winner_Adapter = new KMK_WALL_Winner_Adapter(this,
					Winner_Data_Friends, getLayoutInflater(), this, finaleData);
		}
		ListView list = (ListView) Container.findViewById(R.id.list);
		list.setAdapter(KMK_WALL_Winner_Adapter);

		list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Tapping the user's own row, matched by id, does nothing.
				if (MyPostion_Finale_Winner_Data.id != Winner_Data_Friends
						.get(position).id) {
					SetComparisonscreen(Winner_Data_Friends.get(position));
				}
			}
		});

		return Container;
	}

	/**
	 * Same as GetView_Friends but for the India list, including the celebrity entry when it is
	 * within the first 26.
	 */
	public View GetView_India() {

		View Container = getLayoutInflater().inflate(
				R.layout.overall_leaderboard_container, null);

		ListView list = (ListView) Container.findViewById(R.id.list);
		if (Winner_Data_India.size() > 26) {
			ArrayList<Finale_Winner_Data> Winner_Data_India_temp = new ArrayList<Finale_Winner_Data>();
			for (int i = 0; i < 26; i++) {
				Winner_Data_India_temp.add(Winner_Data_India.get(i));
			}
			KMK_WALL_Winner_Adapter = new KMK_WALL_Winner_Adapter(this,
					Winner_Data_India_temp, getLayoutInflater(), this,
					finaleData);
		} else {
			KMK_WALL_Winner_Adapter = new KMK_WALL_Winner_Adapter(this,
					Winner_Data_India, getLayoutInflater(), this, finaleData);
		}
		list.setAdapter(KMK_WALL_Winner_Adapter);
		list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (MyPostion_Finale_Winner_Data.id != Winner_Data_India.get(
						position).id) {
					SetComparisonscreen(Winner_Data_India.get(position));
				}
			}
		});
		return Container;
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	int selected_pos;

	@Override
	public void onPageSelected(int position) {
		selected_pos = mViewPager.getCurrentItem();
		mViewPager.setCurrentItem(selected_pos);
		mTabHost.setCurrentTab(selected_pos);
	}

	class Time_Coundown extends CountDownTimer {

		public Time_Coundown(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
		}

		@Override
		public void onTick(long millisUntilFinished) {

		}

	}

	/**
	 * Always serves two pages built from the current lists. The page object is the view itself, so
	 * isViewFromObject compares identity, and destroyItem removes that view from the pager.
	 */
	private class KMKWinner_PagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// Two pages, one for each tab added in initialiseTabHost.
			return 2;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public void finishUpdate(View arg0) {

		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == (View) object;
		}

		@Override
		public Object instantiateItem(View collection, int position) {

			View Container = null;

			// Page 0 is the Friends list, page 1 is India
			if (position == 0) {
				Container = GetView_Friends();
			} else {
				Container = GetView_India();
			}

			((ViewPager) collection).addView(Container, 0);
			return Container;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader classLoader) {

		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {

		}
	}

	@Override
	public void onTabChanged(String tabId) {
		selected_pos = mTabHost.getCurrentTab();
		mTabHost.setCurrentTab(selected_pos);
		mViewPager.setCurrentItem(selected_pos);
	}

	/**
	 * Counts the frame runnables that have run in the current animation; it is reset when each
	 * animation starts and decides when the thought text appears.
	 */
	int FRS = 0;
	/**
	 * Ensures the thought view is added only once per animation run.
	 */
	boolean mascotaddated = false;
	/**
	 * Background pacing thread for the mascot frames; interrupted by either tab click, by back, or
	 * when a new animation starts.
	 */
	Thread MyThread;
	String Today = "";
	Finale_Registration_Data finaleData = new Finale_Registration_Data();

	/**
	 * Public entry point that starts the mascot animation for the given thought.
	 */
	public void OnstartAnimation(final Thoughts Thoughts) {
		seekBarFillAnimation(Thoughts);
	}

	/**
	 * Clears any previous run, then starts a thread that posts one frame change every 300 ms. The
	 * thread's Handler is created when the Thread object is constructed on the calling thread, so
	 * the posted runnables run on that thread's looper, not on the background thread, which has
	 * none.
	 */
	private void seekBarFillAnimation(final Thoughts Thoughts) {
		if (mascot_animation != null) {
			mascot_animation.removeAllViews();
			mascot_animation.removeAllViewsInLayout();
		}
		FRS = 0;
		if (MyThread != null) {
			MyThread.interrupt();
			MyThread = null;
		}
		mascot_animation = (FrameLayout) findViewById(R.id.mascot_animation);
		mascot_animation.setVisibility(View.VISIBLE);
		mascotaddated = false;
		MyThread = new Thread() {
			int i = 0;
			Handler handler = new Handler();

			@Override
			public void run() {
				i = 0;
				// With 34 frames the run lasts about 10 s.
				while (i < mSplashAnimFrames.length) {
					handler.post(new Runnable() {
						public void run() {
							// The runnable reads i when it runs, not when it was posted; this try
							// swallows the index error if it runs after i has moved past the last
							// frame.
							try {
								mascot_animation.removeAllViews();
								mascot_animation
										.setBackgroundResource(mSplashAnimFrames[i]);
							} catch (Exception e) {
							}
							// Show the thought once the last frames are reached
							if (FRS + 2 > mSplashAnimFrames.length
									&& !mascotaddated) {
								View view = getLayoutInflater().inflate(
										R.layout.thought_of_day_lyout, null);
								TextView thought = (TextView) view
										.findViewById(R.id.thought);
								TextView name = (TextView) view
										.findViewById(R.id.name);
								try {
									thought.setText(Thoughts.thought);
									name.setText("-" + Thoughts.author);
								} catch (Exception e) {
								}

								view.setAnimation(animationFade);
								mascot_animation.addView(view);
								mascotaddated = true;
							}
							FRS++;
						}
					});

					try {
						// Sets the 300 ms frame pace; an interrupt during the sleep ends the
						// thread through the return below.
						sleep(300);
					} catch (Exception e) {
						return;
					}
					i++;
				}
			}
		};
		MyThread.start();
	}

	/**
	 * 34 frame drawables in display order; the length sets both the loop count and the point at
	 * which the thought is shown.
	 */
	private int[] mSplashAnimFrames = { R.drawable.thought_anim1,
			R.drawable.thought_anim2, R.drawable.thought_anim3,
			R.drawable.thought_anim4, R.drawable.thought_anim5,
			R.drawable.thought_anim6, R.drawable.thought_anim7,
			R.drawable.thought_anim8, R.drawable.thought_anim9,
			R.drawable.thought_anim10, R.drawable.thought_anim11,
			R.drawable.thought_anim12, R.drawable.thought_anim13,
			R.drawable.thought_anim14, R.drawable.thought_anim15,
			R.drawable.thought_anim16, R.drawable.thought_anim17,
			R.drawable.thought_anim18, R.drawable.thought_anim19,
			R.drawable.thought_anim20, R.drawable.thought_anim21,
			R.drawable.thought_anim22, R.drawable.thought_anim23,
			R.drawable.thought_anim24, R.drawable.thought_anim25,
			R.drawable.thought_anim26, R.drawable.thought_anim27,
			R.drawable.thought_anim28, R.drawable.thought_anim29,
			R.drawable.thought_anim30, R.drawable.thought_anim31,
			R.drawable.thought_anim32, R.drawable.thought_anim33,
			R.drawable.thought_anim46 };

	AnimationDrawable mailAnimation;
	/**
	 * arg1 1 shows the network error, 2 shows Error_Responce from the server, and any other value
	 * shows the no-internet alert; onPostExecute posts the first two.
	 */
	Handler Alert_handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.arg1 == 1) {
				Util.network_error(KMKWall.this);
			} else if (msg.arg1 == 2) {
				Util.alert_error("Alert", Error_Responce, KMKWall.this);
			} else {
				// No network connection
				Util.alert_error("Alert", "No internet connection!",
						KMKWall.this);
			}
		};
	};
	/**
	 * Null until the first comparison is opened, which is why onBackPressed checks them before
	 * use.
	 */
	RelativeLayout container_question, container_user;

	/**
	 * Switches to the comparison panel and fills the user's side from MyPostion_Finale_Winner_Data
	 * and the other side from the tapped entry, starting on the summary container. A user position
	 * of -1 shows NA in place of the figures. The per-question list is given the user's entry and
	 * the opponent's answers, and if building it throws, the list keeps its previous adapter.
	 */
	public void SetComparisonscreen(Finale_Winner_Data Finale_Winner_Data) {
		comparison.setVisibility(View.VISIBLE);
		finale_winner_container.setVisibility(View.GONE);
		ListView listView = (ListView) findViewById(R.id.listView1);
		container_question = (RelativeLayout) findViewById(R.id.container_question);
		container_user = (RelativeLayout) findViewById(R.id.container_user);
		container_user.setVisibility(View.VISIBLE);
		container_question.setVisibility(View.GONE);

		TextView view = (TextView) findViewById(R.id.totalscore);
		TextView user_date = (TextView) findViewById(R.id.user_date);
		TextView username = (TextView) findViewById(R.id.username);
		TextView user_time = (TextView) findViewById(R.id.user_time);
		TextView user_rank = (TextView) findViewById(R.id.user_rank);
		TextView user_location = (TextView) findViewById(R.id.user_location);
		TextView user_right_ans = (TextView) findViewById(R.id.user_right_ans);
		TextView user_wrong_ans = (TextView) findViewById(R.id.user_wrong_ans);
		TextView user_total_time = (TextView) findViewById(R.id.user_total_time);
		TextView user_score = (TextView) findViewById(R.id.user_score);
		ImageView UserProfile = (ImageView) findViewById(R.id.UserProfile);
		UserProfile.setImageResource(R.drawable.default_img);
		TextView user_score_append = (TextView) findViewById(R.id.user_score_append);

		TextView opponent_date = (TextView) findViewById(R.id.opponent_date);
		TextView opponet_name = (TextView) findViewById(R.id.opponet_name);
		TextView opponent_time = (TextView) findViewById(R.id.opponent_time);
		TextView opponent_rank = (TextView) findViewById(R.id.opponent_rank);
		TextView Opponenet_location = (TextView) findViewById(R.id.Opponenet_location);
		TextView opponenet_right_ans = (TextView) findViewById(R.id.opponenet_right_ans);
		TextView opponenet_wrong_ans = (TextView) findViewById(R.id.opponenet_wrong_ans);
		TextView opponenet_total_time = (TextView) findViewById(R.id.opponenet_total_time);
		TextView Opponenet_score = (TextView) findViewById(R.id.Opponenet_score);
		ImageView OppoenentPofile = (ImageView) findViewById(R.id.OppoenentPofile);
		OppoenentPofile.setImageResource(R.drawable.default_img);
		TextView view1 = (TextView) findViewById(R.id.Opponenet_score_append);
		if (MyPostion_Finale_Winner_Data.position != -1) {
			user_date.setText(GetFInaleDate(
					MyPostion_Finale_Winner_Data.created_at, "Date"));
			username.setText(MyPostion_Finale_Winner_Data.first_name + " "
					+ MyPostion_Finale_Winner_Data.last_name);
			user_time.setText(GetFInaleDate(
					MyPostion_Finale_Winner_Data.created_at, "Time"));
			user_rank.setText(MyPostion_Finale_Winner_Data.position + " Rank");
			// Only the text before the first comma is shown, so "Town, Region" becomes "Town ".
			user_location.setText(MyPostion_Finale_Winner_Data.city
					.split(",")[0] + " ");
			user_right_ans.setText(MyPostion_Finale_Winner_Data.rightcount
					+ " ");
			// Wrong answers are derived as total minus right; 3 questions with 1 right shows "2 ".
			user_wrong_ans
					.setText((MyPostion_Finale_Winner_Data.total_questionssize - MyPostion_Finale_Winner_Data.rightcount)
							+ " ");
			// total_Time is a float, so it shows with a decimal, for example "7.7 Secs".
			user_total_time
					.setText(MyPostion_Finale_Winner_Data.total_Time + " Secs");
			user_score
					.setText(MyPostion_Finale_Winner_Data.total_score);
		} else {
			user_date.setText("NA");
			username.setText(MyPostion_Finale_Winner_Data.first_name + " "
					+ MyPostion_Finale_Winner_Data.last_name);
			user_time.setText("NA");
			user_location.setText(MyPostion_Finale_Winner_Data.city
					.split(",")[0] + " ");
			user_right_ans.setText("NA");
			// The NA labels use a fixed 14 sp size instead of the size the number fields use.
			user_right_ans.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
			user_wrong_ans.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
			user_wrong_ans.setText("NA");
			user_total_time.setText("NA");
			user_score.setText("NA");
			user_rank.setText("NA");
			user_score_append.setVisibility(View.GONE);
		}
		opponent_date.setText(GetFInaleDate(Finale_Winner_Data.created_at,
				"Date"));
		opponet_name.setText(Finale_Winner_Data.first_name + " "
				+ Finale_Winner_Data.last_name);
		opponent_time.setText(GetFInaleDate(Finale_Winner_Data.created_at,
				"Time"));
		// Position -1 marks the celebrity entry, which has no rank.
		if (Finale_Winner_Data.position != -1)
			opponent_rank.setText(Finale_Winner_Data.position + " Rank");
		else {
			opponent_rank.setText("NA");
		}
		Opponenet_location.setText(Finale_Winner_Data.city.split(",")[0] + " ");
		opponenet_right_ans.setText(Finale_Winner_Data.rightcount + " ");
		opponenet_wrong_ans.setText((Finale_Winner_Data.total_questionssize - Finale_Winner_Data.rightcount)
				+ " ");
		opponenet_total_time.setText(Finale_Winner_Data.total_Time + " Secs");
		Opponenet_score.setText(Finale_Winner_Data.total_score);
		ImageLoader imageLoader_user, imageLoader_opponent;
		imageLoader_user = new ImageLoader(this);
		imageLoader_opponent = new ImageLoader(this);

		imageLoader_user.DisplayImage(
				MyPostion_Finale_Winner_Data.profile_pic, UserProfile, null,
				null, 100, 100, null, true);
		imageLoader_opponent.DisplayImage(Finale_Winner_Data.profile_pic,
				OppoenentPofile, null, null, 100, 100, null, true);

		try {
			ComparisonAdapter ComparisonAdapter = new ComparisonAdapter(this,
					getLayoutInflater(), MyPostion_Finale_Winner_Data,
					Finale_Winner_Data.ComaprisonQuestionsData);

			listView.setAdapter(ComparisonAdapter);
		} catch (Exception e) {
		}
	}

	/**
	 * Has the public void (View) shape that layout onClick attributes require; it swaps the
	 * summary for the per-question view, and back reverses the swap.
	 */
	public void onClick_Score(View view) {
		container_user.setVisibility(View.GONE);
		container_question.setVisibility(View.VISIBLE);
		Util.GA_Trackin(this, "KMK ::Finale Winner Screen page",
				"click on Total Score", "click");
	}

	/**
	 * Parses text in "yyyy-MM-dd HH:mm:ss" form and reformats it: Type "Time" (exact match) gives
	 * "HH:mm:ss", and any other Type gives "dd-MM-yyyy".
	 */
	public static String GetFInaleDate(String Data, String Type) {
		Date current = null;
		SimpleDateFormat zDateFormatL = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		try {
			current = zDateFormatL.parse(Data);
			if (Type.equals("Time"))
				zDateFormatL = new SimpleDateFormat("HH:mm:ss");
			else {
				zDateFormatL = new SimpleDateFormat("dd-MM-yyyy");
			}
		} catch (Exception e) {
		}

		return zDateFormatL.format(current);
	}

	/**
	 * When mobile or Wi-Fi is connected or connecting, it hides the no-connection popup and asks
	 * getconnection to load or restore the winners; otherwise it shows the popup.
	 */
	public class ConnectionChangeReceiver1 extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			ConnectivityManager conMgr = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			// Types 0 and 1 are ConnectivityManager.TYPE_MOBILE and TYPE_WIFI. The device counts
			// as connected when either exists and is connected or connecting.
			NetworkInfo activeNetwork = conMgr.getNetworkInfo(0);
			NetworkInfo activeNetwork2 = conMgr.getNetworkInfo(1);

			boolean isConnected = (activeNetwork != null && activeNetwork
					.isConnectedOrConnecting())
					|| (activeNetwork2 != null && activeNetwork2
							.isConnectedOrConnecting());

			if (isConnected) {
				if (NoIntenetConnectionPopup.isShowing()) {
					NoIntenetConnectionPopup.cancel();
				}
				// Each connect broadcast calls getconnection; the guards there keep this from
				// starting a second fetch while one is running.
				getconnection();
			} else {

				NoIntenetConnectionPopup.show();
			}
		}
	}
}
