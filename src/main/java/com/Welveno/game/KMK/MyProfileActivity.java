package com.Welveno.game.KMK;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.InflateException;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.Welveno.game.KMK.Adapter.History_Subcategory;
import com.Welveno.game.KMK.Adapter.History_Subcategory_Game_Adapter;
import com.Welveno.game.KMK.Data.Game_Data;
import com.Welveno.game.KMK.Data.Game_Member_Data;
import com.Welveno.game.KMK.Data.History_Cat_Game_Data;
import com.Welveno.game.KMK.Data.History_Game_Data;
import com.Welveno.game.KMK.Data.MyStatistics;
import com.Welveno.game.KMK.Data.Mypurchase_history;
import com.Welveno.game.KMK.Data.Mypurchase_history_gift;
import com.Welveno.game.KMK.Data.SubCategoryData;
import com.Welveno.game.KMK.InterFacce.AvailableConnection;
import com.Welveno.game.KMK.Lazyload.ImageLoader;
import com.Welveno.game.KMK.Popups.CustumLoader;
import com.Welveno.game.KMK.Popups.MypurchaseHoistory_Popup;
import com.Welveno.game.KMK.Util.CircularSeekBar;
import com.Welveno.game.KMK.Util.Constants;
import com.Welveno.game.KMK.Util.JSONfunctions;
import com.Welveno.game.KMK.Util.Util;
import com.app.ashish.custumUi.ActionView;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog.OnDateSetListener;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own listener for pager swipes, tab taps and picked dates, and it implements
 * AvailableConnection, whose getconnection the connectivity receiver calls when a network comes
 * back.
 */
public class MyProfileActivity extends MenuDrawerActivity implements OnPageChangeListener, OnTabChangeListener, AvailableConnection,
		OnDateSetListener {
	ViewPager mViewPager;
	TabHost mTabHost;
	MYPagerAdapter videos_adapter;
	Context context;
	public View view;
	ConnectionChangeReceiver1 netReceiver;
	/**
	 * selected_pos is the tab to reopen when ProfileAsyncTask rebuilds the pager; curent_page is
	 * the last page reported to onPageSelected, and getconnection and the back handling use it to
	 * decide which page state to act on.
	 */
	int selected_pos = 0, curent_page = 0;
	/**
	 * Filled by JsonParse on a purchase-history fetch; once Mypurchase_DATA is non-empty, a tap on
	 * the purchase row opens the popup from these lists without asking the server again.
	 */
	public ArrayList<Mypurchase_history> Mypurchase_DATA = new ArrayList<Mypurchase_history>();
	public ArrayList<Mypurchase_history_gift> Mypurchase_history_giftDATA = new ArrayList<Mypurchase_history_gift>();
	/**
	 * Taken from the launching intent's "page" extra; true makes bindView choose the Statistics
	 * tab (index 1) as the one to open, false the Profile tab.
	 */
	boolean flag_page = false;
	/**
	 * Shared by all the tasks: doInBackground sets it on a parse failure or a non-success code,
	 * and onPostExecute resets it to false once the error is shown, so the next task starts clean.
	 */
	public boolean exception = false;

	/**
	 * Shows network errors on the UI thread: arg1 == 1 calls Util.network_error, and any other
	 * value, including the default 0 of Message.obtain(), shows the plain "No internet
	 * connection!" alert. Senders post with a 1 ms delay, so the dialog opens on a later turn of
	 * the message loop.
	 */
	Handler Alert_handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.arg1 == 1)
				Util.network_error(MyProfileActivity.this);
			else
				Util.alert_error("Alert", "No internet connection!", context);
		}
	};

	/**
	 * Checks, in this order: an open side menu closes first; then the history levels unwind (game
	 * result back to game list, game list back to sub-category list); then an edit in progress is
	 * discarded; only when none applies does the inherited back handling run.
	 */
	@Override
	public void onBackPressed() {

		if ((mMenuDrawer != null) && (mMenuDrawer.isMenuVisible())) {
			mMenuDrawer.toggleMenu();
		} else if (game_details && !game_history && curent_page == 2) {
			// Game list back to sub-category list: the adapter from the last sub-category fetch is
			// reused, so nothing is requested again, and the top-level action bar comes back.
			game_details = false;
			titlename.setText("History");
			listViewHistory.setAdapter(history_Subcategory);
			back.setVisibility(View.GONE);
			actionView.setVisibility(View.VISIBLE);
			mMenuDrawer.setTouchMode(1);

		} else if (game_details && game_history && curent_page == 2) {

			// Single game result back to its game list: game_details stays true, so the next back
			// press takes the branch above and returns to the sub-categories; the back arrow stays
			// visible for that.
			game_history = false;
			listViewHistory.setVisibility(View.VISIBLE);
			game_history_view.setVisibility(View.GONE);
			back.setVisibility(View.VISIBLE);
			actionView.setVisibility(View.GONE);
			mMenuDrawer.setTouchMode(1);
		} else if (bottom_btn_ly != null && bottom_btn_ly.getVisibility() == View.VISIBLE) {
			// Bottom buttons visible means edit mode; this branch undoes it exactly as the Cancel
			// button does, dropping any picked picture and restoring the text fields from the last
			// loaded profile values.
			ProfilebaseString = null;
			img.DisplayImage(profile_url, profile_pic, null, null, 0, 0, null, true);
			Fname.setEnabled(false);
			VisibleIcon(edit);
			Lname.setEnabled(false);
			gender_selection.setEnabled(false);
			Dob.setEnabled(false);
			City.setEnabled(false);
			profile_pic.setEnabled(false);
			mypurchase.setVisibility(View.VISIBLE);

			Fname.setText(username);
			Lname.setText(Last_Name);
			Dob.setText(Date_Of_Birth);
			City.setText(City_name);
			titlename.setText("My Profile");
			deletpic.setVisibility(View.GONE);
			bottom_btn_ly.setVisibility(View.GONE);
			gender_selection.setBackgroundResource(R.drawable.firs_name_text_bg);
			Dob.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			choosepic.setVisibility(View.GONE);
		} else {
			CallBackPress();
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept for hiding the soft keyboard before the date picker, the image chooser and page
		// builds.
		imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		mMenuDrawer.setTouchMode(1);
		context = this;
		inflater = getLayoutInflater();
		this.Page_No = 4;
		try {
			// getExtras() returns null when the activity was started without extras, and the
			// resulting exception is caught here so the flag falls back to false.
			flag_page = getIntent().getExtras().getBoolean("page");
		} catch (Exception e) {
			flag_page = false;
		}
		bindView();
	}

	/**
	 * Builds the activity shell: layout, action bar, the back arrow and the three tabs. No pager
	 * adapter is set here; ProfileAsyncTask attaches it once the profile is loaded.
	 */
	public void bindView() {
		setContentView(R.layout.my_profile);
		mTabHost = (TabHost) findViewById(R.id.tabhost);
		titlename = (TextView) findViewById(R.id.titlename);
		CallMenuActinBar();
		back = (ActionView) findViewById(R.id.back);
		// Same history unwinding as onBackPressed, but without the edit-mode branch, and when
		// nothing is left to unwind it finishes the activity instead of using the inherited back
		// handling.
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if ((mMenuDrawer != null) && (mMenuDrawer.isMenuVisible())) {
					mMenuDrawer.toggleMenu();
				} else if (game_details && !game_history && curent_page == 2) {

					game_details = false;
					titlename.setText("History");
					listViewHistory.setAdapter(history_Subcategory);
					back.setVisibility(View.GONE);
					actionView.setVisibility(View.VISIBLE);
					mMenuDrawer.setTouchMode(1);

				} else if (game_details && game_history && curent_page == 2) {

					game_history = false;
					listViewHistory.setVisibility(View.VISIBLE);
					game_history_view.setVisibility(View.GONE);
					back.setVisibility(View.VISIBLE);
					actionView.setVisibility(View.GONE);
					mMenuDrawer.setTouchMode(1);
				} else
					finish();
			}

		});

		mViewPager = (ViewPager) mTabHost.findViewById(R.id.viewpager);

		// The tabs must exist before selected_pos is chosen; the choice only takes effect when
		// ProfileAsyncTask sets the adapter and calls setCurrentItem and setCurrentTab with it.
		initialiseTabHost(mTabHost);
		if (flag_page)
			selected_pos = 1;
		else
			selected_pos = 0;

		mViewPager.setOnPageChangeListener(this);

	}

	private void initialiseTabHost(TabHost mTabHost) {
		// setup() must run before any tab is added, because this TabHost is not hosted in a
		// TabActivity.
		mTabHost.setup();
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		int widthPixels = displaymetrics.widthPixels;

		// Tab order fixes the indexes used everywhere else: 0 Profile, 1 Statistics, 2 History,
		// matching the pager positions in MYPagerAdapter and the curent_page checks.
		addTab(new TextView(context), "Profile");
		addTab(new TextView(context), "Statistics");
		addTab(new TextView(context), "History");

		mTabHost.setCurrentTab(0);
		mTabHost.setOnTabChangedListener(this);

	}

	/**
	 * The tab content factory returns the empty TextView passed in, so the TabHost only supplies
	 * the indicator strip; the visible page content lives in the ViewPager.
	 */
	private void addTab(View view, String tag) {

		View tabview = createTabView(context, tag);
		TabSpec setContent = mTabHost.newTabSpec(tag).setIndicator(tabview)

		.setContent(new MyTabFactory(context) {
			@Override
			public View createTabContent(String tag) {

				return view;
			}
		});

		mTabHost.addTab(setContent);
	}

	private View createTabView(final Context context, final String text) {
		View view = LayoutInflater.from(context).inflate(R.layout.tabs_bg_live_beed, null);
		TextView tv = (TextView) view.findViewById(R.id.tabsText);
		tv.setText(text);
		return view;
	}

	/**
	 * Holds the last page built by the adapter; each instantiateItem call overwrites it.
	 */
	View PagerView = null;

	/**
	 * Fixed three-page adapter that inflates a fresh page every time the pager asks for one, using
	 * the older View-based overloads of PagerAdapter.
	 */
	private class MYPagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return 3;
		}

		@Override
		public Object instantiateItem(View collection, int position) {
			// Each page builder reassigns the activity's view fields (Fname, win, listViewHistory
			// and so on), so after a page is destroyed and rebuilt those fields refer to the
			// newest copy.
			if (position == 0) {
				PagerView = get_Page_Info();
			}

			else if (position == 1) {
				PagerView = get_Page_statistic();
			}

			else {
				PagerView = get_Page_history();
			}

			((ViewPager) collection).addView(PagerView, 0);

			return PagerView;
		}

		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView((View) arg2);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// A page matches its key because instantiateItem returns the page view itself as the
			// key.
			return arg0 == ((View) arg1);
		}

		@Override
		public Parcelable saveState() {
			// No pager state is saved; after a rebuild each page is filled again from the
			// activity's fields.
			return null;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public void finishUpdate(View arg0) {
		}

		@Override
		public void startUpdate(View arg0) {
		}

	}

	/**
	 * The profile strings start empty so the profile and statistics pages can show before the
	 * first load; profile_url stays null until a successful profile fetch.
	 */
	String Last_Name = "", City_name = "", Date_Of_Birth = "", profile_url, response, url_pic;
	Drawable dob_icon;
	/**
	 * Integer result code of the last statistics or history reply, read again in that task's
	 * onPostExecute.
	 */
	int code;
	/**
	 * Same order as the indexes get_Page_Info passes to setSelection: 0 for male, 1 for female, 2
	 * for anything else.
	 */
	String[] Genderlist = new String[] { "Male", "Female", "Others" };
	/**
	 * cat is the sub-category id sent by getPlayedSubCategoryGame; game_id is the game sent by
	 * getGameHistory. Both are set by the history list's click handler just before the task
	 * starts.
	 */
	int cat, game_id;
	/**
	 * Game row the user tapped, handed with the fetched players to GameOverForHistory.
	 */
	History_Cat_Game_Data game_temp;
	/**
	 * game_details is true while the history list shows one sub-category's games; game_history is
	 * true while the single-game result frame replaces the list.
	 */
	boolean game_details, game_history;

	public InputMethodManager imm;
	LinearLayout mypurchase, bottom_btn_ly;
	Button edit, deletpic;
	FrameLayout game_history_view;
	CustumLoader CustumLoader;
	CircularSeekBar win, loss, tie, avgscore, avgtime;
	ActionView back;
	TextView progresstv_win, progresstv_loss, progresstv_tie, progresstv_avgscore, progresstv_avgtime, total_count, titlename, name,
			address;
	ArrayAdapter adapter;
	EditText Fname, Lname;
	TextView Dob;
	ImageView profile_pic, choosepic, Submit, Cancel;
	public AutoCompleteTextView City;
	/**
	 * ProfilebaseString holds the Base64 text of a newly picked picture; null means no new
	 * picture, and the save request then sends an empty profile_pic.
	 */
	String Gender, ProfilebaseString;
	LayoutInflater inflater;
	ListView listViewHistory;
	History_Subcategory history_Subcategory;
	ArrayList<SubCategoryData> data;
	ArrayList<History_Cat_Game_Data> cat_Game_Datas;
	History_Subcategory_Game_Adapter subcategory_Game_Adapter;
	ArrayList<History_Game_Data> game_Data;
	/**
	 * null means not loaded yet: page selection and reconnection start getStatistic while either
	 * list is null. When loaded, each holds a single entry.
	 */
	ArrayList<MyStatistics> Daily_List, Weekly_List;
	String status, username;
	getcitylist getcitylist;
	Bitmap bitmap;
	String selectedImagePath;
	String ErrorMessage = "";
	ArrayList<String> result_finale = new ArrayList<String>();

	/**
	 * Task handles are kept so a page fetch starts again only after the previous one of the same
	 * kind has finished.
	 */
	ProfileAsyncTask ProfileAsyncTask;
	getStatistic getStatistic;
	getPlayedSubCategory getPlayedSubCategory;
	GameOverForHistory gameOverForHistory;

	/**
	 * Counts as connected when a non-null mobile or a non-null Wi-Fi network info is connected or
	 * connecting. On connect it closes the popup and loads whatever the current page still
	 * lacks.
	 */
	public class ConnectionChangeReceiver1 extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			boolean isConnected = true;
			ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			NetworkInfo activeNetInfo2 = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			// The result is "not connected" only when both types are absent or idle; for example a
			// null mobile entry together with connected Wi-Fi still counts as connected.
			if ((activeNetInfo == null || !activeNetInfo.isConnectedOrConnecting()) && (activeNetInfo2 == null || !activeNetInfo2.isConnectedOrConnecting()))
				isConnected = false;

			if (isConnected) {
				if (NoIntenetConnectionPopup.isShowing())
					NoIntenetConnectionPopup.cancel();
				// Reloads only what the current page still lacks; when everything is loaded this
				// does nothing beyond resetting titles and the history view.
				getconnection();
			} else {
				NoIntenetConnectionPopup.show();
			}
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with the registration in onResume; a new receiver object is created on each
		// resume, so the one unregistered here is always the latest.
		unregisterReceiver(netReceiver);
	}

	@Override
	protected void onResume() {
		netReceiver = new ConnectionChangeReceiver1();
		IntentFilter filterNet = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		// Registered while the activity is in the foreground, so connectivity changes can close
		// the offline popup and trigger loading.
		registerReceiver(netReceiver, filterNet);
		super.onResume();
	}

	@Override
	public void getconnection() {
		if (curent_page == 2) {
			game_history = false;
			game_history_view.removeAllViews();
			listViewHistory.setVisibility(View.VISIBLE);
			if (data == null) {
				if (Util.isNetworkConnected(this)) {
					if (getPlayedSubCategory == null || getPlayedSubCategory.getStatus() == AsyncTask.Status.FINISHED) {
						getPlayedSubCategory = new getPlayedSubCategory();
						getPlayedSubCategory.execute("https://quiz-api.example/webservice/getCategoryplayedbyuser.php?");
					}
				}
			}
			titlename.setText("History");
		} else if (curent_page == 1) {
			titlename.setText("Statistics");
			if (Weekly_List == null || Daily_List == null) {
				if (Util.isNetworkConnected(this)) {
					if (getStatistic == null || getStatistic.getStatus() == AsyncTask.Status.FINISHED) {
						getStatistic = new getStatistic();
						getStatistic.execute("https://quiz-api.example/webservice/myStatistics.php?");
					}
				}
			}
		}

		else if (curent_page == 0) {
			if (Util.isNetworkConnected(context)) {
				if (username == null)
					if (ProfileAsyncTask == null || ProfileAsyncTask.getStatus() == AsyncTask.Status.FINISHED) {
						ProfileAsyncTask = new ProfileAsyncTask();
						ProfileAsyncTask.execute("https://quiz-api.example/webservice/fetchusername.php?");
					}
			}
		}

	}

	@Override
	public void onTabChanged(String tabId) {
		selected_pos = mTabHost.getCurrentTab();
		mTabHost.setCurrentTab(selected_pos);
		mViewPager.setCurrentItem(selected_pos);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
		int pos = mViewPager.getCurrentItem();
		mViewPager.setCurrentItem(pos);
		mTabHost.setCurrentTab(pos);
		selected_pos = pos;
		curent_page = position;
		back.setVisibility(View.GONE);
		actionView.setVisibility(View.VISIBLE);
		mMenuDrawer.setTouchMode(1);
		if (position == 2) {
			game_history = false;
			game_history_view.removeAllViews();
			listViewHistory.setVisibility(View.VISIBLE);
			if (data == null) {
				if (Util.isNetworkConnected(this)) {
					if (getPlayedSubCategory == null || getPlayedSubCategory.getStatus() == AsyncTask.Status.FINISHED) {
						getPlayedSubCategory = new getPlayedSubCategory();
						getPlayedSubCategory.execute("https://quiz-api.example/webservice/getCategoryplayedbyuser.php?");
					}
				}
			} else {
				game_details = false;
				history_Subcategory = new History_Subcategory(MyProfileActivity.this, data, inflater, MyProfileActivity.this);
				listViewHistory.setAdapter(history_Subcategory);
			}
			titlename.setText("History");
		} else if (position == 1) {
			titlename.setText("Statistics");
			if (Weekly_List == null || Daily_List == null) {
				if (Util.isNetworkConnected(this)) {
					if (getStatistic == null || getStatistic.getStatus() == AsyncTask.Status.FINISHED) {
						getStatistic = new getStatistic();
						getStatistic.execute("https://quiz-api.example/webservice/myStatistics.php?");
					}
				}
			}
		} else if (position == 0) {
			// edit is INVISIBLE only while editing, so returning to the Profile page keeps the
			// "Edit Profile" title during an unfinished edit.
			if (edit.getVisibility() == View.VISIBLE)
				titlename.setText("My Profile");
			else
				titlename.setText("Edit Profile");
		}
	}

	/**
	 * Fetches city suggestions for the typed text and installs them as the City field's dropdown.
	 */
	class getcitylist extends AsyncTask<String, Void, ArrayList<String>> {

		String data = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected ArrayList<String> doInBackground(String... params) {
			// The typed text is appended to the query as the key; the server reply is turned into
			// a list of names by ParseCity.
			data = JSONfunctions
					.getJSONfromURL("https://quiz-api.example/webservice/city.php?key=" + params[0], null);
			return ParseCity(data);
		}

		@Override
		protected void onPostExecute(ArrayList<String> result) {
			// The latest finished request decides the suggestions; requests started on earlier
			// keystrokes are not cancelled, so they may still finish and set an adapter.
			result_finale = result;
			if (result != null) {
				ArrayAdapter adapter = new ArrayAdapter(MyProfileActivity.this, R.layout.autocomplete_textview, result);
				City.setAdapter(adapter);
			}
			super.onPostExecute(result);

		}

	}

	/**
	 * Reads "city_name" from each object of a top-level JSON array, for example two objects with
	 * "A" and "B" give ["A", "B"]. A null reply gives an empty list, and a parse error returns the
	 * names read so far, so callers never receive null.
	 */
	private ArrayList<String> ParseCity(String CityData) {
		ArrayList<String> data = new ArrayList<String>();
		try {
			if (CityData != null) {
				JSONArray cityarray = new JSONArray(CityData);
				for (int i = 0; i < cityarray.length(); i++) {
					data.add(cityarray.getJSONObject(i).getString("city_name"));
				}
				return data;
			} else
				return data;
		} catch (JSONException e) {
			e.printStackTrace();
			return data;
		}
	}

	/**
	 * Reads the whole response body into one string; readLine strips line breaks and nothing adds
	 * them back, so a three-line body comes back as a single line. Errors inside the read are
	 * logged and leave data empty.
	 */
	private String downloadUrl(String strUrl) throws IOException {
		String data = "";
		InputStream iStream = null;
		HttpURLConnection urlConnection = null;
		try {
			URL url = new URL(strUrl);
			urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.connect();
			iStream = urlConnection.getInputStream();
			BufferedReader br = new BufferedReader(new InputStreamReader(iStream));
			StringBuffer sb = new StringBuffer();
			String line;
			while ((line = br.readLine()) != null) {
				sb.append(line);
			}
			data = sb.toString();
			br.close();
		} catch (Exception e) {
			Log.d("Exception while downloading url", e.toString());
		} finally {
			iStream.close();
			urlConnection.disconnect();
		}
		return data;
	}

	/**
	 * Builds the profile page in read-only form from the loaded profile fields and wires the edit,
	 * cancel, save, picture, date, city and purchase controls. It reads Gender without a null
	 * check; the pager adapter that calls this is only created after ProfileAsyncTask has set
	 * Gender.
	 */
	private View get_Page_Info() {
		imm.hideSoftInputFromWindow(actionView.getWindowToken(), 0);
		// A new image loader for each build, kept in img so Cancel and back can redisplay the
		// stored picture.
		img = new ImageLoader(context);
		try {
			viewview_Info = inflater.inflate(R.layout.profile, null);
			profile_pic = (ImageView) viewview_Info.findViewById(R.id.profile_pic);
			choosepic = (ImageView) viewview_Info.findViewById(R.id.choosepic);

			mypurchase = (LinearLayout) viewview_Info.findViewById(R.id.mypurchase);
			Fname = (EditText) viewview_Info.findViewById(R.id.f_name);
			Lname = (EditText) viewview_Info.findViewById(R.id.l_name);
			gender_selection = (Spinner) viewview_Info.findViewById(R.id.gender);
			gender_selection.setBackgroundResource(R.drawable.firs_name_text_bg);
			Dob = (TextView) viewview_Info.findViewById(R.id.Dob);
			City = (AutoCompleteTextView) viewview_Info.findViewById(R.id.city);

			Submit = (ImageView) viewview_Info.findViewById(R.id.submit);
			Cancel = (ImageView) viewview_Info.findViewById(R.id.cancel_btn);
			bottom_btn_ly = (LinearLayout) viewview_Info.findViewById(R.id.bottom_btn_ly);
			// Pages always start in view mode: buttons hidden, every input disabled, the picture
			// chooser hidden.
			bottom_btn_ly.setVisibility(View.GONE);
			img.DisplayImage(profile_url, profile_pic, null, null, 0, 0, null, true);
			Fname.setEnabled(false);
			Lname.setEnabled(false);
			gender_selection.setEnabled(false);
			Dob.setEnabled(false);
			City.setEnabled(false);
			profile_pic.setEnabled(false);
			choosepic.setVisibility(View.GONE);
			Fname.setText(username);
			Lname.setText(Last_Name);
			Dob.setText(Date_Of_Birth);
			City.setText(City_name);
			// Loaded now but attached to Dob only in edit mode, so the calendar icon signals that
			// the date can be changed.
			dob_icon = getResources().getDrawable(R.drawable.calender_icon);
			Dob.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			// Same reset as the edit branch of onBackPressed; both must change together or back
			// and Cancel would leave the page in different states.
			Cancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					ProfilebaseString = null;
					img.DisplayImage(profile_url, profile_pic, null, null, 0, 0, null, true);
					Fname.setEnabled(false);
					VisibleIcon(edit);
					Lname.setEnabled(false);
					gender_selection.setEnabled(false);
					Dob.setEnabled(false);
					City.setEnabled(false);
					profile_pic.setEnabled(false);
					mypurchase.setVisibility(View.VISIBLE);

					Fname.setText(username);
					Lname.setText(Last_Name);
					Dob.setText(Date_Of_Birth);
					City.setText(City_name);
					titlename.setText("My Profile");
					deletpic.setVisibility(View.GONE);
					bottom_btn_ly.setVisibility(View.GONE);
					gender_selection.setBackgroundResource(R.drawable.firs_name_text_bg);
					Dob.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
					choosepic.setVisibility(View.GONE);

				}
			});
			// Fields are checked in order and the first empty one shows its toast and stops; only
			// a complete form is sent. The gender check rejects a selected entry whose text is
			// "Select Gender".
			Submit.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (Fname.getText().toString().trim().length() == 0) {
						Toast.makeText(MyProfileActivity.this, "Please enter your first name", Toast.LENGTH_SHORT).show();
					} else if (Lname.getText().toString().trim().length() == 0) {
						Toast.makeText(MyProfileActivity.this, "Please enter your last name", Toast.LENGTH_SHORT).show();
					} else if (Dob.getText().toString().trim().length() == 0) {
						Toast.makeText(MyProfileActivity.this, "Please enter your DOB", Toast.LENGTH_SHORT).show();
					} else if (gender_selection.getSelectedItem().toString().trim().equalsIgnoreCase("Select Gender")) {
						Toast.makeText(MyProfileActivity.this, "Please select your gender", Toast.LENGTH_SHORT).show();
					} else if (City.getText().toString().trim().length() == 0) {
						Toast.makeText(MyProfileActivity.this, "Please enter city", Toast.LENGTH_SHORT).show();
					} else {
						Util.GA_Trackin(MyProfileActivity.this, "KMK: My Profile",
								"on  Select Save Profile button clicked", "click");
						// Offline: a message with arg1 left at 0 makes Alert_handler show the
						// plain no-connection alert.
						if (Util.isNetworkConnected(MyProfileActivity.this))
							new CreateProfileAsyncTask().execute("https://quiz-api.example/webservice/updateProfileUser.php");
						else {
							Message error_msg = Message.obtain();
							Alert_handler.sendMessageDelayed(error_msg, 1);
						}

					}
				}
			});

			// Restyles the spinner's visible text (child 0) on every selection; any exception,
			// such as a missing child, is ignored and the default style stays.
			gender_selection.setOnItemSelectedListener(new OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					try {
						((TextView) parent.getChildAt(0)).setTextColor(Color.WHITE);
						((TextView) parent.getChildAt(0)).setTextSize(15);
						((TextView) parent.getChildAt(0)).setTypeface(Constants.Helvetica_Thin35);
						((TextView) parent.getChildAt(0)).setGravity(Gravity.LEFT);
					} catch (Exception e) {
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {

				}

			});
			// Server gender text maps case-insensitively: "male" to 0, "female" to 1, and any
			// other value, including an empty string, to 2.
			if (Gender.equalsIgnoreCase("male"))
				gender_selection.setSelection(0);
			else if (Gender.equalsIgnoreCase("Female"))
				gender_selection.setSelection(1);
			else
				gender_selection.setSelection(2);

			Dob.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					imm.hideSoftInputFromWindow(Fname.getWindowToken(), 0);
					opendialogPicker();

				}
			});

			edit = (Button) viewview_Info.findViewById(R.id.edit);
			edit.setTypeface(Constants.Helvetica_Thin35);

			// Switches to edit mode: inputs enabled, the purchase row hidden, Submit, Cancel and
			// delete shown with the pop-in animation. edit becomes INVISIBLE, not GONE, and
			// onPageSelected reads that to choose the title.
			edit.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Util.GA_Trackin(MyProfileActivity.this, "KMK: My Profile",
							"on  Select Edit Profile button clicked", "click");
					edit.setVisibility(View.INVISIBLE);
					choosepic.setVisibility(View.VISIBLE);
					mypurchase.setVisibility(View.INVISIBLE);
					titlename.setText("Edit Profile");
					Fname.setEnabled(true);
					gender_selection.setEnabled(true);
					Lname.setEnabled(true);
					Dob.setEnabled(true);
					City.setEnabled(true);
					profile_pic.setEnabled(true);
					bottom_btn_ly.setVisibility(View.VISIBLE);
					VisibleIcon(Submit);
					VisibleIcon(Cancel);
					VisibleIcon(deletpic);
					Dob.setCompoundDrawablesWithIntrinsicBounds(null, null, dob_icon, null);
					gender_selection.setBackgroundResource(R.drawable.drop_down_n_bg);

				}
			});

			// The delete button shows only in edit mode; the edit button reveals it.
			deletpic = (Button) viewview_Info.findViewById(R.id.deletpic);
			deletpic.setTypeface(Constants.Helvetica_Thin35);
			deletpic.setVisibility(View.GONE);

			deletpic.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (Util.isNetworkConnected(MyProfileActivity.this))
						Alert_DeletprofilePic("", "Are you sure you want to delete your display picture?");
					else {
						Message error_msg = Message.obtain();
						Alert_handler.sendMessageDelayed(error_msg, 1);
					}
				}
			});

			// A threshold of 1 shows suggestions from the first typed character.
			City.setThreshold(1);

			City.setOnEditorActionListener(new OnEditorActionListener() {

				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					// Returning false leaves the Done key's default handling in place after the
					// keyboard is hidden.
					if (actionId == EditorInfo.IME_ACTION_DONE) {
						imm.hideSoftInputFromWindow(Fname.getWindowToken(), 0);
					}
					return false;
				}
			});

			City.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					// Only user edits fetch suggestions: Cancel, back and the page build disable
					// City before calling setText, so restoring the stored city starts no request.
					if (City.isEnabled()) {
						getcitylist = new getcitylist();
						getcitylist.execute(s.toString());
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			});

			City.setTypeface(Constants.Helvetica_Thin35);
			choosepic.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Util.GA_Trackin(MyProfileActivity.this, "KMK: My Profile",
							"on  Select Choose Profile Picture button clicked", "click");
					imm.hideSoftInputFromWindow(actionView.getWindowToken(), 0);
					pickImage();

				}
			});
			// The first tap downloads the purchase history; later taps reuse the filled lists.
			// Offline it sends arg1 = 1, so Util.network_error is shown rather than the plain
			// alert.
			mypurchase.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Util.GA_Trackin(MyProfileActivity.this, "KMK: My Profile",
							"on  Select My Purchase button clicked", "click");
					if (Mypurchase_DATA.size() == 0) {
						if (Util.isNetworkConnected(context))
							new MypurchaseHistory().execute("https://quiz-api.example/webservice/myPurchases.php?");

						else {
							Message error_msg = Message.obtain();
							error_msg.arg1 = 1;
							Alert_handler.sendMessageDelayed(error_msg, 1);
						}

					} else
						new MypurchaseHoistory_Popup(MyProfileActivity.this, MyProfileActivity.this, Mypurchase_DATA,Mypurchase_history_giftDATA,
								getLayoutInflater()).show();

				}

			});
		} catch (InflateException e) {
		}
		return viewview_Info;
	}

	View viewview_Info = null;
	ImageLoader img;
	Spinner gender_selection;
	String Addressset = "";

	/**
	 * Builds the statistics page: picture and name header, five circular bars with their labels,
	 * and Daily/Weekly switches. It uses a local image loader and picture view, so the profile
	 * page's profile_pic field is left alone.
	 */
	private View get_Page_statistic() {
		View viewview_statistic = null;
		ImageLoader img = new ImageLoader(this);
		try {
			viewview_statistic = inflater.inflate(R.layout.statistic, null);
			ImageView profile_pic = (ImageView) viewview_statistic.findViewById(R.id.profile_pic);
			if (profile_url != null)
				img.DisplayImage(profile_url, profile_pic, null, null, 0, 0, null, true);
			name = (TextView) viewview_statistic.findViewById(R.id.user_name_pic);
			address = (TextView) viewview_statistic.findViewById(R.id.address);
			ImageView Daily = (ImageView) viewview_statistic.findViewById(R.id.Daily);
			ImageView Weekly = (ImageView) viewview_statistic.findViewById(R.id.Weekly);
			// Name and city come from the fields ProfileAsyncTask filled; the page shows them as
			// they were when it was built.
			name.setText(Util.UppercaseFirstLetters(username) + "  " + Util.UppercaseFirstLetters(Last_Name));
			address.setText(Util.UppercaseFirstLetters("" + City_name));
			win = (CircularSeekBar) viewview_statistic.findViewById(R.id.win);
			loss = (CircularSeekBar) viewview_statistic.findViewById(R.id.loss);
			tie = (CircularSeekBar) viewview_statistic.findViewById(R.id.tie);
			avgscore = (CircularSeekBar) viewview_statistic.findViewById(R.id.avgscore);
			avgtime = (CircularSeekBar) viewview_statistic.findViewById(R.id.avgtime);

			progresstv_win = (TextView) viewview_statistic.findViewById(R.id.progresstv_win);
			progresstv_tie = (TextView) viewview_statistic.findViewById(R.id.progresstv_tie);
			progresstv_avgscore = (TextView) viewview_statistic.findViewById(R.id.progresstv_avgscore);
			progresstv_avgtime = (TextView) viewview_statistic.findViewById(R.id.progresstv_avgtime);
			progresstv_loss = (TextView) viewview_statistic.findViewById(R.id.progresstv_loss);
			total_count = (TextView) viewview_statistic.findViewById(R.id.total_count);

			// All five bars share one track colour and differ only in their progress colour.
			win.setCircleColor(Color.parseColor("#dbe1e4"));
			win.setCircleProgressColor(Color.parseColor("#41b73e"));
			loss.setCircleColor(Color.parseColor("#dbe1e4"));
			loss.setCircleProgressColor(Color.parseColor("#ef4a5a"));
			tie.setCircleColor(Color.parseColor("#dbe1e4"));
			tie.setCircleProgressColor(Color.parseColor("#efc03e"));

			avgscore.setCircleColor(Color.parseColor("#dbe1e4"));
			avgscore.setCircleProgressColor(Color.parseColor("#30e7e8"));
			avgtime.setCircleColor(Color.parseColor("#dbe1e4"));
			avgtime.setCircleProgressColor(Color.parseColor("#31c6f0"));
			Daily.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// click_tab true means Daily is selected; tapping the tab that is already
					// selected does nothing.
					if (!click_tab) {
						Util.GA_Trackin(MyProfileActivity.this, "KMK: Statistics",
								"on  Select Daily Statistics button clicked", "click");
						click_tab = true;
						Daily.setBackgroundResource(R.drawable.daily_tab);
						Weekly.setBackgroundResource(R.drawable.weekly_tab_hover);
						ClearText();
						if (Daily_List != null) {
							SetDailyValues(Daily_List);
						}
					}

				}
			});

			Weekly.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (click_tab) {
						Util.GA_Trackin(MyProfileActivity.this, "KMK: Statistics",
								"on  Select Weekly Statistics button clicked", "click");
						click_tab = false;
						ClearText();
						Daily.setBackgroundResource(R.drawable.daily_tab_hover);
						Weekly.setBackgroundResource(R.drawable.weekly_tab);
						// Checking Daily_List also covers Weekly_List, because both lists are
						// created together in getStatistic and cleared together on failure and on
						// profile reload.
						if (Daily_List != null) {
							SetDailyValues(Weekly_List);
						}

					}
				}
			});

		} catch (InflateException e) {
		}
		return viewview_statistic;
	}

	/**
	 * Starts with Daily selected, matching getStatistic, which shows the daily values when it
	 * finishes.
	 */
	boolean click_tab = true;

	/**
	 * Builds the history page: one list that serves two levels, and a frame that later holds a
	 * single game's result. On a tap, game_details decides whether the row is a sub-category or a
	 * game.
	 */
	private View get_Page_history() {
		try {
			ViewHistory = inflater.inflate(R.layout.history, null);
			listViewHistory = (ListView) ViewHistory.findViewById(R.id.listView);
			game_history_view = (FrameLayout) ViewHistory.findViewById(R.id.game_history_view);
			listViewHistory.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Util.GA_Trackin(MyProfileActivity.this, "KMK: Statistics",
							"on  Select History Of game button clicked", "click");
					back.setVisibility(View.VISIBLE);
					actionView.setVisibility(View.GONE);
					mMenuDrawer.setTouchMode(1);
					if (!game_details) {
						// Sub-category level: the chosen id and name are kept for the game fetch
						// and copied into Constants; when offline nothing is fetched and the list
						// stays as it is.
						titlename.setText(data.get(position).subcategory_name);
						cat = data.get(position).subcategory_id;
						Constants.sub_cat_id = data.get(position).subcategory_id;
						Constants.sub_cat_name = data.get(position).subcategory_name;
						if (Util.isNetworkConnected(MyProfileActivity.this)) {
							new getPlayedSubCategoryGame()
									.execute("https://quiz-api.example/webservice/getGamehistoryofuserbysubcategory.php?");
						}
					} else {
						// Game level: keeps the tapped game row and its id for getGameHistory and
						// GameOverForHistory.
						game_temp = cat_Game_Datas.get(position);
						game_id = cat_Game_Datas.get(position).game_id;
						if (Util.isNetworkConnected(MyProfileActivity.this)) {
							new getGameHistory().execute("https://quiz-api.example/webservice/fetchGameplayhistory.php?");
						}
					}
				}
			});

		} catch (InflateException e) {
		}
		return ViewHistory;
	}

	View ViewHistory = null;

	/**
	 * Loads the profile and, on success, rebuilds all three pages. A loader is created only when
	 * none is open, so when CreateProfileAsyncTask chains into this task its spinner stays on
	 * screen until this one finishes.
	 */
	private class ProfileAsyncTask extends AsyncTask<String, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (CustumLoader == null) {
				CustumLoader = new CustumLoader(MyProfileActivity.this, "Loading...", "");
				CustumLoader.show();
			}
		}

		@Override
		protected Void doInBackground(String... params) {
			String url = params[0];
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			// The user is identified by the stored mobile value from Util.getUserName.
			nameValuePairs.add(new BasicNameValuePair("mobile", "" + Util.getUserName(context)));
			response = JSONfunctions.getJSONfromURL(url, nameValuePairs);
			if (response != null && response.length() > 0)
				try {
					JSONObject jsonObject = new JSONObject(response);
					// Here the reply's code is compared as text: "1" means success; any other
					// value sets exception and ends in network_error.
					status = jsonObject.getString("code");
					if (status.equalsIgnoreCase("1")) {
						exception = false;
						JSONObject json_obj = jsonObject.getJSONObject("data");
						username = json_obj.getString("first name");
						Last_Name = json_obj.getString("last name");
						City_name = json_obj.getString("city");
						Date_Of_Birth = json_obj.getString("dob");
						profile_url = json_obj.getString("profile_pic");
						Gender = json_obj.getString("gender");
					} else
						exception = true;
				} catch (JSONException e) {
					exception = true;
					e.printStackTrace();
				}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Cleared after dismissing so the next ProfileAsyncTask creates a fresh loader instead
			// of reusing this one.
			CustumLoader.dismiss();
			CustumLoader = null;
			super.onPostExecute(result);
			if (response != null && response.length() > 0) {
				if (!exception) {
					if (status.equalsIgnoreCase("1")) {
						// Statistics are cleared so they are fetched again for the new profile,
						// then a new adapter rebuilds every page from the fresh fields; applying
						// selected_pos keeps the user on the tab they were on.
						Weekly_List = null;
						Daily_List = null;
						videos_adapter = new MYPagerAdapter();
						mViewPager.setAdapter(videos_adapter);
						mViewPager.setCurrentItem(selected_pos);
						mTabHost.setCurrentTab(selected_pos);
					}
				} else {
					exception = false;
					Util.network_error(MyProfileActivity.this);
				}
			} else {
				exception = false;
				Util.network_error(MyProfileActivity.this);
			}
		}
	}

	/*******************************Edit Profile**********************************/
	private class CreateProfileAsyncTask extends AsyncTask<String, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			response = "";
			status = "";
			exception = false;
			CustumLoader = new CustumLoader(MyProfileActivity.this, "Loading...", "");
			CustumLoader.show();
		}

		@Override
		protected Void doInBackground(String... params) {
			String url = params[0];
			JSONObject json = new JSONObject();
			try {
				json.put("first_name", Fname.getText().toString().trim());
				json.put("id", Util.getUserID(MyProfileActivity.this));
				json.put("default_language", Util.getSettLanguage(MyProfileActivity.this));
				// Name and city are stored locally before the request is sent, whatever the server
				// then answers.
				Util.setSelfName(MyProfileActivity.this, Fname.getText().toString());
				Util.setAddress(MyProfileActivity.this, City.getText().toString());
				json.put("last_name", Lname.getText().toString().trim());
				json.put("dob", Dob.getText().toString().trim());
				json.put("gender", gender_selection.getSelectedItem().toString().trim());
				json.put("city", City.getText().toString().trim());
				json.put("pushwoosh_token", Util.getDeviceToken(MyProfileActivity.this));
				json.put("mobile", Util.getUserName(MyProfileActivity.this));

				// A new picture is sent as Base64 text; an empty string is sent when no picture
				// was picked.
				if (ProfilebaseString != null) {
					json.put("profile_pic", ProfilebaseString);
				} else
					json.put("profile_pic", "");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}

			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			// The whole profile goes as one form field named "data" that holds the JSON text.
			nameValuePairs.add(new BasicNameValuePair("data", json.toString()));
			response = JSONfunctions.getJSONfromURL(url, nameValuePairs);
			if (response != null && response.length() > 0)
				try {
					JSONObject jsonObject = new JSONObject(response);
					status = jsonObject.getString("code");
					// On success the stored profile status is set and the picture URL is read from
					// the reply; on failure the reply's "data" string becomes the message shown to
					// the user.
					if (status.equalsIgnoreCase("1")) {
						Util.setProfileStatus(MyProfileActivity.this, true);
						JSONObject json_obj = jsonObject.getJSONObject("data");
						url_pic = json_obj.getString("profile_pic");
						exception = false;
					} else {
						ErrorMessage = jsonObject.getString("data");
						exception = true;
					}
				} catch (JSONException e) {
					exception = true;
					e.printStackTrace();
				}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (response != null && response.length() > 0) {
				if (!exception) {
					// On success the loader stays open and passes to ProfileAsyncTask; offline, no
					// follow-up task will close it, so it is dismissed here before the error is
					// shown.
					if (status.equalsIgnoreCase("1")) {
						Util.setSelfProfile(MyProfileActivity.this, url_pic);
						if (Util.isNetworkConnected(context))
							new ProfileAsyncTask().execute("https://quiz-api.example/webservice/fetchusername.php?");
						else {
							CustumLoader.dismiss();
							CustumLoader = null;
							Message error_msg = Message.obtain();
							error_msg.arg1 = 1;
							Alert_handler.sendMessageDelayed(error_msg, 1);
						}
					}
				}
				else {
					CustumLoader.dismiss();
					exception = false;
					Util.alert_error("", ErrorMessage, MyProfileActivity.this);
				}
			} else {
				CustumLoader.dismiss();
				exception = false;
				Util.network_error(MyProfileActivity.this);
			}
		}
	}

	/**
	 * The chooser offers the gallery's GET_CONTENT as the main choice and the camera as an extra
	 * entry; request code 0 is what onActivityResult checks for.
	 */
	public void pickImage() {
		final Intent galleryIntent = new Intent();
		galleryIntent.setType("image/*");
		galleryIntent.setAction(Intent.ACTION_GET_CONTENT);
		galleryIntent.addCategory(Intent.CATEGORY_OPENABLE);
		final Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		Intent chooser = new Intent(Intent.ACTION_CHOOSER);

		chooser.putExtra(Intent.EXTRA_INTENT, galleryIntent);
		chooser.putExtra(Intent.EXTRA_TITLE, "Choose profile picture");
		Intent[] intentArray = { cameraIntent };
		chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);
		startActivityForResult(chooser, 0);

	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Gallery picks return a content URI in getData(); camera captures return none and put a
		// small bitmap in the "data" extra, handled in the else branch.
		if (requestCode == 0 && resultCode == RESULT_OK) {
			if (data.getData() != null)
				try {
					Bitmap previous = bitmap;
					InputStream stream = getContentResolver().openInputStream(data.getData());
					BitmapFactory.Options options = new BitmapFactory.Options();
					BitmapFactory.Options o = new BitmapFactory.Options();
					// inSampleSize 1 decodes the picture at full size, and that full bitmap is
					// what gets Base64-encoded for upload.
					o.inSampleSize = 1;
					bitmap = BitmapFactory.decodeStream(stream, null, o);
					stream.close();
					if (bitmap != null) {
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
						ProfilebaseString = Util.encodeTobase64(bitmap);
						profile_pic.setImageBitmap(bitmap);
						// The previous bitmap is recycled only after the new one is on screen, so
						// the view never shows a recycled bitmap.
						if (previous != null)
							previous.recycle();
					} else {
						// When decoding fails the old bitmap is kept and the user is asked for
						// another image.
						bitmap = previous;
						Util.alert_error("Alrt", "Please select another image", this);
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			else
				try {
					// Camera result: a missing extra or a wrong type lands in the catch and shows
					// the same request for another image.
					bitmap = (Bitmap) data.getExtras().get("data");
					profile_pic.setImageBitmap(bitmap);
					ProfilebaseString = Util.encodeTobase64(bitmap);
				} catch (Exception e) {
					Util.alert_error("Alrt", "Please select another image", this);
				}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@SuppressLint("NewApi")
	public static String getRealPathFromURI_API19(Context context, Uri uri) {
		String filePath = "";
		String wholeID = DocumentsContract.getDocumentId(uri);

		// Split at colon, use second item in the array
		String id = wholeID.split(":")[1];

		String[] column = { MediaStore.Images.Media.DATA };

		// where id is equal to
		String sel = MediaStore.Images.Media._ID + "=?";

		Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, column, sel,
				new String[] { id }, null);

		// Both queries use the same one-column projection, so the index taken from the first
		// cursor is also valid for the second.
		int columnIndex = cursor.getColumnIndex(column[0]);

		if (cursor.getCount() == 0) {
			cursor.close();
			cursor = context.getContentResolver().query(MediaStore.Images.Media.INTERNAL_CONTENT_URI, column, sel,
					new String[] { id }, null);
		}

		if (cursor.moveToFirst()) {
			filePath = cursor.getString(columnIndex);
		}
		cursor.close();
		return filePath;
	}

	/**
	 * Turns a full month name into its two-digit number in the default locale, for example "March"
	 * gives "03"; a name that does not parse throws ParseException.
	 */
	public String formatMonth(String month) throws ParseException {
		SimpleDateFormat monthParse = new SimpleDateFormat("MMMM");
		SimpleDateFormat monthDisplay = new SimpleDateFormat("MM");
		return monthDisplay.format(monthParse.parse(month));
	}

	/**
	 * Opens the date picker at the date in Dob, read as day-month-year; when Dob is empty or does
	 * not parse, the calendar keeps the current date and the picker opens on today.
	 */
	private void opendialogPicker() {
		/********** get current date to show in popup dialog ************/
		int year, month, day;
		if (Dob.getText().length() > 0) {
			SimpleDateFormat sdfg = new SimpleDateFormat("dd-MM-yyyy");
			Date d1 = null;
			try {
				d1 = sdfg.parse(Dob.getText().toString());
			} catch (ParseException e) {
				e.printStackTrace();
			}
			Calendar tdy1 = Calendar.getInstance();
			if (d1 != null) {
				tdy1.setTime(d1);

			}

			year = tdy1.get(Calendar.YEAR);
			// Calendar months start at 0, the same as the picker expects, so no adjustment is made
			// here.
			month = tdy1.get(Calendar.MONTH);
			day = tdy1.get(Calendar.DAY_OF_MONTH);
		} else {
			Calendar c = Calendar.getInstance();
			year = c.get(Calendar.YEAR);
			month = c.get(Calendar.MONTH);
			day = c.get(Calendar.DAY_OF_MONTH);
		}

		/**************** open popup to choose day month year ************/

		DatePickerDialog dpd = DatePickerDialog.newInstance(this, year, month, day);
		dpd.show(getFragmentManager(), "Datepickerdialog");

	}

	@Override
	public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
		String date = dayOfMonth + "-" + (monthOfYear + 1) + "-" + year;
		Dob.setText(date);
	}

	/**
	 * Downloads purchases, gifts and coin logs, then opens the purchase popup or shows an error
	 * message.
	 */
	class MypurchaseHistory extends AsyncTask<String, Void, Void> {

		@Override
		protected Void doInBackground(String... params) {
			// Starts from failure: with no reply at all, onPostExecute still shows this network
			// message.
			Error_message = "Network problem please try again!";
			exception = true;
			status = response = null;
			String url = params[0];
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("user_id", "" + Util.getUserID(context)));

			response = JSONfunctions.getJSONfromURL(url, nameValuePairs);

			if (response != null && response.length() > 0) {
				// The lists are replaced only when a reply arrived, so a failed fetch keeps
				// whatever the previous fetch loaded.
				Mypurchase_DATA = new ArrayList<Mypurchase_history>();
				Mypurchase_history_giftDATA = new ArrayList<Mypurchase_history_gift>();
				try {
					JSONObject jsonObject = new JSONObject(response);

					status = jsonObject.getString("code");
					if (status.equalsIgnoreCase("1")) {
						Error_message = "";
						JsonParse(jsonObject.getJSONObject("data"));
						exception = false;
					} else {
						// Any code other than "1" is reported as having no transaction history.
						Error_message = "No transaction history available.";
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
			super.onPostExecute(result);

			if (CustumLoader != null)
				CustumLoader.dismiss();

			if (!exception) {

				new MypurchaseHoistory_Popup(MyProfileActivity.this, MyProfileActivity.this, Mypurchase_DATA,Mypurchase_history_giftDATA,
						getLayoutInflater()).show();

			} else {
				Util.alert_error("", Error_message, MyProfileActivity.this);

			}
		}

		@Override
		protected void onPreExecute() {

			CustumLoader = new CustumLoader(context, "Loading...", "");
			CustumLoader.show();
			super.onPreExecute();
		}

	}

	/**
	 * Reads three arrays from the reply's data object. Purchases go to Mypurchase_DATA; "gifted"
	 * and "log" entries both go to the gift list, marked by Tag, with id set to the index within
	 * their own array, so the first gift and the first log entry both get id 0.
	 */
	private void JsonParse(JSONObject jsonobjs) {

		try {
			JSONArray array_purchase = jsonobjs.getJSONArray("my_purchases");
			for (int i = 0; i < array_purchase.length(); i++) {
				try {
					JSONObject jsonObject = array_purchase.getJSONObject(i);
					Mypurchase_history Mypurchase_history1 = new Mypurchase_history();

					Mypurchase_history1.scheme_id = jsonObject.getInt("scheme_id");
					Mypurchase_history1.finale_id = jsonObject.getInt("finale_id");
					Mypurchase_history1.coin = jsonObject.getInt("coin");
					Mypurchase_history1.finale_id = jsonObject.getInt("finale_id");
					Mypurchase_history1.scheme_name = jsonObject.getString("scheme_name");
					Mypurchase_history1.amount = jsonObject.getString("amount");
					Mypurchase_history1.mode_of_payment = jsonObject.getString("mode_of_payment");
					Mypurchase_history1.network = jsonObject.getString("network");
					Mypurchase_history1.connection_type = jsonObject.getString("connection_type");
					Mypurchase_history1.price = jsonObject.getString("price");
					Mypurchase_history1.purchase_id = jsonObject.getString("purchase_id");
					Mypurchase_history1.created_at = jsonObject.getString("created_at");
					Mypurchase_history1.transaction_id = jsonObject.getString("transaction_id");
					Mypurchase_DATA.add(Mypurchase_history1);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			JSONArray array_gifted = jsonobjs.getJSONArray("gifted");
			for (int i = 0; i < array_gifted.length(); i++) {
				try {
					JSONObject jsonObject = array_gifted.getJSONObject(i);
					Mypurchase_history_gift Mypurchase_history1 = new Mypurchase_history_gift();
					Mypurchase_history1.id=i;
					Mypurchase_history1.Tag="gifted";
					Mypurchase_history1.firstname = jsonObject.getString("first name");
					Mypurchase_history1.lastname = jsonObject.getString("last name");
					Mypurchase_history1.mobile = jsonObject.getString("mobile");
					Mypurchase_history1.friend_id = jsonObject.getInt("friend_id");
					Mypurchase_history1.coins = jsonObject.getString("coins");
					Mypurchase_history1.created_at = jsonObject.getString("created_at");
					Mypurchase_history_giftDATA.add(Mypurchase_history1);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			JSONArray array_logs = jsonobjs.getJSONArray("log");
			for (int i = 0; i < array_logs.length(); i++) {
				try {
					JSONObject jsonObject = array_logs.getJSONObject(i);
					Mypurchase_history_gift Mypurchase_history1 = new Mypurchase_history_gift();
					Mypurchase_history1.id=i;
					Mypurchase_history1.Tag="log";
					Mypurchase_history1.product_name = jsonObject.getString("product_name");
					Mypurchase_history1.coins = jsonObject.getString("coins");
					Mypurchase_history1.type = jsonObject.getString("type");
					Mypurchase_history1.created_at = jsonObject.getString("created_at");
					Mypurchase_history_giftDATA.add(Mypurchase_history1);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

	String Error_message = "Network problem please try again!";

	/**
	 * Opens a full-screen yes/no dialog showing the app name and a fixed question about deleting
	 * the photo. Yes starts the removal only when online; offline the dialog stays open and the
	 * no-connection alert is shown.
	 */
	public void Alert_DeletprofilePic(String Title, String msg) {

		final Dialog alertbox = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		alertbox.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View v = getLayoutInflater().inflate(R.layout.alert_yesno, null);
		TextView text = (TextView) v.findViewById(R.id.textDialog);
		text.setText(getResources().getString(R.string.app_name));
		TextView msg_text = (TextView) v.findViewById(R.id.message);
		msg_text.setText("Are you sure you want to delete photo?");
		TextView no = (TextView) v.findViewById(R.id.no);
		no.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Util.GA_Trackin(MyProfileActivity.this, "KMK:CategoriesActivity",
						"click on Delete Photo No Button", "click");
				alertbox.dismiss();
			}
		});
		TextView yes = (TextView) v.findViewById(R.id.yes);
		yes.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Util.GA_Trackin(MyProfileActivity.this, "KMK:CategoriesActivity",
						"click on Delete Photo Yes Button", "click");

				if (Util.isNetworkConnected(MyProfileActivity.this)) {
					alertbox.dismiss();
					new DeleteProfilePocAsyncTask()
							.execute("https://quiz-api.example/webservice/removeProfilePicture.php?");
				} else {
					Message error_msg = Message.obtain();
					Alert_handler.sendMessageDelayed(error_msg, 1);
				}
			}
		});
		alertbox.setContentView(v);
		alertbox.show();
	}

	/**
	 * Removes the profile picture on the server; on success shows the default image and clears
	 * profile_url, the URL that Cancel and the page builders pass to the image loader.
	 */
	private class DeleteProfilePocAsyncTask extends AsyncTask<String, Void, Void> {
		String errormsg = "Network error please try again!";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			CustumLoader = new CustumLoader(MyProfileActivity.this, "Loading...", "");
			CustumLoader.show();
		}

		@Override
		protected Void doInBackground(String... params) {
			String url = params[0];
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("user_id", "" + Util.getUserID(context)));
			response = JSONfunctions.getJSONfromURL(url, nameValuePairs);
			if (response != null && response.length() > 0)
				try {
					JSONObject jsonObject = new JSONObject(response);
					status = jsonObject.getString("code");
					// The server's "msg" replaces the default text whether the call succeeded or
					// not, and is shown on failure.
					errormsg = jsonObject.getString("msg");
					if (status.equalsIgnoreCase("1")) {
						exception = false;
					} else {
						exception = true;
					}
				} catch (JSONException e) {
					exception = true;
					e.printStackTrace();
				}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			CustumLoader.dismiss();
			CustumLoader = null;
			super.onPostExecute(result);
			if (response != null && response.length() > 0) {
				if (!exception) {
					profile_pic.setImageResource(R.drawable.default_img);
					profile_url = "";
				} else {
					exception = false;
					Util.alert_error("", errormsg, MyProfileActivity.this);
				}
			} else {
				exception = false;
				Util.alert_error("", errormsg, MyProfileActivity.this);
			}
		}
	}

	/***************** Statistic **************************************************************/

	private class getStatistic extends AsyncTask<String, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			CustumLoader = new CustumLoader(MyProfileActivity.this, "Loading...", "");
			CustumLoader.show();
		}

		@Override
		protected Void doInBackground(String... params) {

			String url = params[0];
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

			// The signed-in user's id is sent both as user_id and as friend_id.
			nameValuePairs.add(new BasicNameValuePair("user_id", "" + Util.getUserID(MyProfileActivity.this)));
			nameValuePairs.add(new BasicNameValuePair("friend_id", "" + Util.getUserID(MyProfileActivity.this)));
			response = JSONfunctions.getJSONfromURL(url, nameValuePairs);
			PrintError(response);
			try {
				if (response != null && response.length() > 0) {
					// Both lists are recreated before parsing; each holds one entry when code is
					// 1, and onPostExecute clears them again after a failed reply.
					Weekly_List = new ArrayList<MyStatistics>();
					Daily_List = new ArrayList<MyStatistics>();
					JSONObject jsonObject = new JSONObject(response);
					code = jsonObject.getInt("code");
					if (code == 1) {
						exception = false;
						// data, daily and weekly are each read with getString and parsed again,
						// which accepts both a nested object and a string holding JSON.
						JSONObject jsonObject2 = new JSONObject(jsonObject.getString("data"));
						JSONObject jsonObjectdaily = new JSONObject(jsonObject2.getString("daily"));
						MyStatistics MyStatistics1 = new MyStatistics();
						MyStatistics1.average_game_points = jsonObjectdaily.getString("average_game_points");
						MyStatistics1.average_victory_points = jsonObjectdaily.getString("average_victory_points");
						MyStatistics1.average_completion_points = jsonObjectdaily
								.getString("average_completion_points");
						MyStatistics1.win = jsonObjectdaily.getString("win");
						MyStatistics1.tie = jsonObjectdaily.getString("tie");
						MyStatistics1.lose = jsonObjectdaily.getString("lose");
						MyStatistics1.winPercentage = jsonObjectdaily.getString("winPercentage");
						MyStatistics1.losePercentage = jsonObjectdaily.getString("losePercentage");
						MyStatistics1.tiePercentage = jsonObjectdaily.getString("tiePercentage");
						MyStatistics1.winPercentageRound = jsonObjectdaily.getString("winPercentageRound");
						MyStatistics1.losePercentageRound = jsonObjectdaily.getString("losePercentageRound");
						MyStatistics1.tiePercentageRound = jsonObjectdaily.getString("tiePercentageRound");
						MyStatistics1.average_score = jsonObjectdaily.getString("average_score");
						MyStatistics1.average_time = jsonObjectdaily.getString("average_time");
						MyStatistics1.total_played = jsonObjectdaily.getString("total_played");
						MyStatistics1.scorePercentage = jsonObjectdaily.getString("scorePercentage");
						MyStatistics1.timePercentage = jsonObjectdaily.getString("timePercentage");

						JSONObject jsonObjectWeekly = new JSONObject(jsonObject2.getString("weekly"));
						MyStatistics MyStatistics2 = new MyStatistics();
						MyStatistics2.average_game_points = jsonObjectWeekly.getString("average_game_points");
						MyStatistics2.average_victory_points = jsonObjectWeekly.getString("average_victory_points");
						MyStatistics2.average_completion_points = jsonObjectWeekly
								.getString("average_completion_points");
						MyStatistics2.win = jsonObjectWeekly.getString("win");
						MyStatistics2.tie = jsonObjectWeekly.getString("tie");
						MyStatistics2.lose = jsonObjectWeekly.getString("lose");
						MyStatistics2.winPercentage = jsonObjectWeekly.getString("winPercentage");
						MyStatistics2.losePercentage = jsonObjectWeekly.getString("losePercentage");
						MyStatistics2.tiePercentage = jsonObjectWeekly.getString("tiePercentage");
						MyStatistics2.winPercentageRound = jsonObjectWeekly.getString("winPercentageRound");
						MyStatistics2.losePercentageRound = jsonObjectWeekly.getString("losePercentageRound");
						MyStatistics2.tiePercentageRound = jsonObjectWeekly.getString("tiePercentageRound");
						MyStatistics2.average_score = jsonObjectWeekly.getString("average_score");
						MyStatistics2.average_time = jsonObjectWeekly.getString("average_time");
						MyStatistics2.total_played = jsonObjectWeekly.getString("total_played");
						MyStatistics2.scorePercentage = jsonObjectWeekly.getString("scorePercentage");
						MyStatistics2.timePercentage = jsonObjectWeekly.getString("timePercentage");
						Weekly_List.add(MyStatistics2);
						Daily_List.add(MyStatistics1);
					}
				}
			} catch (JSONException e) {
				exception = true;
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			CustumLoader.dismiss();
			super.onPostExecute(result);

			if (response != null && response.length() > 0) {
				// Success shows the daily figures whatever tab is selected; any other outcome
				// clears both lists so the next page visit or reconnection fetches again.
				if (!exception && code == 1) {
					SetDailyValues(Daily_List);
				} else {
					Weekly_List = null;
					Daily_List = null;
					exception = false;
					Message error_msg = Message.obtain();
					error_msg.arg1 = 1;
					Alert_handler.sendMessageDelayed(error_msg, 1);
				}
			} else {
				exception = false;
				Message error_msg = Message.obtain();
				error_msg.arg1 = 1;
				Alert_handler.sendMessageDelayed(error_msg, 1);

			}

		}
	}

	/************************ Seek Bar Animation **************************************************/
	Thread MyThread_win, MyThread_lose, MyThread_tie, MyThread_time, MyThreadavgscore;

	/**
	 * Fills one bar step by step from 0 up to limit on a worker thread, one step every 50 ms, and
	 * writes the final label near the end. position picks the bar's label and thread field: 0 win,
	 * 1 loss, 2 average score, 3 average time, 4 tie. The MyThread parameter only brings in the
	 * thread to interrupt; the new thread is stored through the position switch.
	 */
	private void seekBarFillAnimation(final CircularSeekBar circularSeekBar, final TextView textView, final double limit,
			final String Postfix, Thread MyThread, final int position, final String values) {
		circularSeekBar.setProgress(0);
		circularSeekBar.clearAnimation();
		if (MyThread != null) {
			MyThread.interrupt();
		}

		MyThread = new Thread() {
			int i = 0;
			// Created while the Thread object is constructed, on the calling UI thread, so every
			// posted runnable runs on that thread.
			Handler handler = new Handler();

			@Override
			public void run() {
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (position == 0) {
							// A missing value, or the text "null" in any case, is shown as 0
							// straight away; real values appear only when the fill finishes.
							if (values == null || values.equalsIgnoreCase("Null"))
								progresstv_win.setText("0" + Postfix);
						} else if (position == 1) {
							if (values == null || values.equalsIgnoreCase("Null"))
								progresstv_loss.setText("0" + Postfix);
						} else if (position == 2) {
							if (values == null || values.equalsIgnoreCase("Null"))
								progresstv_avgscore.setText("0" + Postfix);
						} else if (position == 3) {
							if (values == null || values.equalsIgnoreCase("Null"))
								progresstv_avgtime.setText("0" + Postfix);
						} else if (position == 4) {
							if (values == null || values.equalsIgnoreCase("Null"))
								progresstv_tie.setText("0" + Postfix);
						}
					}
				});
				// limit may be fractional for the time bar: 12.5 gives steps 0 to 12. With a limit
				// of 0 the loop never runs, so no final label is written here.
				for (i = 0; i < limit; i++) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							// The runnable reads the thread's field i when it runs on the UI
							// thread, not the value it had when posted.
							circularSeekBar.setProgress(i);
							// The label is written once i passes limit - 2; with limit 40 that is
							// at step 39, the last one.
							if (i > limit - 2) {
								if (position == 0) {
									if (values != null && !values.equalsIgnoreCase("Null")) {
										progresstv_win.setText(values + Postfix);
									} else {
										progresstv_win.setText("0" + Postfix);
									}
									VisibleIcon(progresstv_win);
								} else if (position == 1) {
									if (values != null && !values.equalsIgnoreCase("Null")) {
										progresstv_loss.setText(values + Postfix);
									} else {
										progresstv_loss.setText("0" + Postfix);
									}
									VisibleIcon(progresstv_loss);
								} else if (position == 2) {
									if (values != null && !values.equalsIgnoreCase("Null")) {
										progresstv_avgscore.setText(values + Postfix);
									} else {
										progresstv_avgscore.setText("0" + Postfix);
									}
									VisibleIcon(progresstv_avgscore);
								}

								else if (position == 3) {
									if (values != null && !values.equalsIgnoreCase("Null")) {
										progresstv_avgtime.setText(values + Postfix);
									} else {
										progresstv_avgtime.setText("0" + Postfix);
									}
									VisibleIcon(progresstv_avgtime);
								} else if (position == 4) {
									if (values != null && !values.equalsIgnoreCase("Null")) {
										progresstv_tie.setText(values + Postfix);
									} else {
										progresstv_tie.setText("0" + Postfix);
									}
									VisibleIcon(progresstv_tie);
								}
							}
						}
					});
					try {
						// Step delay of the fill animation; an interrupt stops it
						Thread.sleep(50);
					} catch (Exception e) {
						return;
					}
				}
			}
		};

		if (position == 0)
			MyThread_win = MyThread;
		else if (position == 1)
			MyThread_lose = MyThread;
		else if (position == 2)
			MyThreadavgscore = MyThread;
		else if (position == 3)
			MyThread_time = MyThread;
		else if (position == 4) 
			MyThread_tie = MyThread;

		MyThread.start();
	}

	/**
	 * Blanks every statistic label so old figures do not show while the bars refill.
	 */
	void ClearText() {
		progresstv_avgtime.setText("");
		progresstv_avgscore.setText("");
		progresstv_tie.setText("");
		progresstv_loss.setText("");
		progresstv_win.setText("");
		total_count.setText("");

	}

	/**
	 * Shows one statistics entry: each bar animates to its percentage, and its label shows the
	 * rounded percentage or the average. Only entry 0 is read on every pass, matching
	 * getStatistic, which puts exactly one entry in each list.
	 */
	private void SetDailyValues(ArrayList<MyStatistics> List) {
		ClearText();
		for (int i = 0; i < List.size(); i++) {
			// Percentages other than time are parsed as whole numbers, so "45" gives a limit of
			// 45; time uses Double, so "12.5" is accepted.
			seekBarFillAnimation(win, progresstv_win, Integer.parseInt(List.get(0).winPercentage), "%", MyThread_win, 0,
					List.get(0).winPercentageRound);
			seekBarFillAnimation(loss, progresstv_loss, Integer.parseInt(List.get(0).losePercentage), "%", MyThread_lose,
					1, List.get(0).losePercentageRound);
			seekBarFillAnimation(tie, progresstv_tie, Integer.parseInt(List.get(0).tiePercentage), "%", MyThread_tie, 4,
					List.get(0).tiePercentageRound);
			seekBarFillAnimation(avgscore, progresstv_avgscore, Integer.parseInt(List.get(0).scorePercentage),
					"\nPoints", MyThreadavgscore, 2, List.get(0).average_score);
			seekBarFillAnimation(avgtime, progresstv_avgtime, Double.parseDouble(List.get(0).timePercentage), "\nSec",
					MyThread_time, 3, List.get(0).average_time);
			// A zero percentage gives the animation nothing to run, so the label is written
			// directly here; for example winPercentage "0" shows "0%".
			if (Double.parseDouble(List.get(0).timePercentage) == 0)
				progresstv_avgtime.setText(List.get(0).average_time + "\nSec");

			if (Integer.parseInt(List.get(0).scorePercentage) == 0)
				progresstv_avgscore.setText(List.get(0).average_score + "\nPoints");

			if (Integer.parseInt(List.get(0).tiePercentage) == 0)
				progresstv_tie.setText(List.get(0).tiePercentage + "%");

			if (Integer.parseInt(List.get(0).losePercentage) == 0)
				progresstv_loss.setText(List.get(0).losePercentage + "%");

			if (Integer.parseInt(List.get(0).winPercentage) == 0)
				progresstv_win.setText(List.get(0).winPercentage + "%");
			// Total games played is shown as the server sent it.
			total_count.setText(List.get(0).total_played);

		}
	}

	/********************** History *************************************************/

	private class getPlayedSubCategoryGame extends AsyncTask<String, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			CustumLoader = new CustumLoader(MyProfileActivity.this, "Loading...", "");
			CustumLoader.show();
		}

		@Override
		protected Void doInBackground(String... params) {

			String url = params[0];
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

			nameValuePairs.add(new BasicNameValuePair("user_id", "" + Util.getUserID(context)));
			nameValuePairs.add(new BasicNameValuePair("sub_cat_id", "" + cat));
			response = JSONfunctions.getJSONfromURL(url, nameValuePairs);
			try {
				if (response != null && response.length() > 0) {
					JSONObject jsonObject = new JSONObject(response);

					code = jsonObject.getInt("code");
					if (code == 1) {
						exception = false;

						JSONArray array1 = jsonObject.getJSONArray("data");
						if (array1 != null) {
							// The game list is replaced only when code is 1 and data is an array;
							// otherwise the previous list stays.
							cat_Game_Datas = new ArrayList<History_Cat_Game_Data>();
							for (int i = 0; i < array1.length(); i++) {
								JSONObject jsonObject2 = array1.getJSONObject(i);
								History_Cat_Game_Data temp = new History_Cat_Game_Data();
								temp.game_id = jsonObject2.getInt("game_id");
								temp.date_details = jsonObject2.getString("date_details");
								temp.winner_id = jsonObject2.getInt("winner_id");
								JSONArray array2 = jsonObject2.getJSONArray("game_member");
								if (array2 != null) {
									for (int j = 0; j < array2.length(); j++) {
										Game_Member_Data temp_data = new Game_Member_Data();
										JSONObject jsonObject3 = array2.getJSONObject(j);
										temp_data.id = jsonObject3.getInt("id");
										temp_data.game_id = jsonObject3.getInt("game_id");
										temp_data.mobile = jsonObject3.getString("mobile");
										temp_data.profile_pic = jsonObject3.getString("profile_pic");
										temp_data.first_name = jsonObject3.getString("first name");
										temp_data.last_name = jsonObject3.getString("last name");
										temp.member_Datas.add(temp_data);
									}
								}
								// A game whose member list has exactly one entry is left out of
								// the list.
								if (array2.length() != 1)
									cat_Game_Datas.add(temp);
							}
						}

					}
				}
			} catch (JSONException e) {
				exception = true;
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			CustumLoader.dismiss();
			super.onPostExecute(result);

			if (response != null && response.length() > 0) {
				if (!exception) {
					if (code == 1) {
						// game_details true makes the next list tap open a game result and makes
						// back return to the sub-categories.
						game_details = true;

						subcategory_Game_Adapter = new History_Subcategory_Game_Adapter(MyProfileActivity.this, cat_Game_Datas,
								inflater, MyProfileActivity.this);
						listViewHistory.setAdapter(subcategory_Game_Adapter);
					} else {
						exception = false;
						Message error_msg = Message.obtain();
						error_msg.arg1 = 1;
						Alert_handler.sendMessageDelayed(error_msg, 1);
					}
				} else {
					exception = false;
					Message error_msg = Message.obtain();
					error_msg.arg1 = 1;
					Alert_handler.sendMessageDelayed(error_msg, 1);
				}
			} else {
				exception = false;
				Message error_msg = Message.obtain();
				error_msg.arg1 = 1;
				Alert_handler.sendMessageDelayed(error_msg, 1);
			}
		}
	}

	/**
	 * Fetches one game's per-player results, each with its per-question data, and shows them in
	 * the result frame built by GameOverForHistory.
	 */
	private class getGameHistory extends AsyncTask<String, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			CustumLoader = new CustumLoader(MyProfileActivity.this, "Loading...", "");
			CustumLoader.show();

		}

		@Override
		protected Void doInBackground(String... params) {

			String url = params[0];
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

			nameValuePairs.add(new BasicNameValuePair("game_id", "" + game_id));
			response = JSONfunctions.getJSONfromURL(url, nameValuePairs);
			try {
				if (response != null && response.length() > 0) {
					JSONObject jsonObject = new JSONObject(response);
					code = jsonObject.getInt("code");
					if (code == 1) {
						exception = false;
						JSONArray array1 = jsonObject.getJSONArray("data");
						if (array1 != null) {
							game_Data = new ArrayList<History_Game_Data>();
							for (int i = 0; i < array1.length(); i++) {
								JSONObject jsonObject2 = array1.getJSONObject(i);
								PrintError(jsonObject2.toString());
								History_Game_Data temp = new History_Game_Data();
								temp.user_id = jsonObject2.getInt("user_id");
								temp.total_score = jsonObject2.getInt("total_score");
								temp.average_time = jsonObject2.getInt("average_time");
								temp.profile_pic = jsonObject2.getString("profile_pic");
								temp.first_name = jsonObject2.getString("first name");
								temp.last_name = jsonObject2.getString("last name");
								temp.score = jsonObject2.getInt("game_points");
								temp.victory_point = jsonObject2.getInt("victory_points");
								temp.completing_point = jsonObject2.getInt("completion_point");
								temp.boosterpoint = jsonObject2.getInt("booster_point");
								JSONArray array_temp = jsonObject2.getJSONArray("game_data");
								if (array_temp != null) {
									for (int j = 0; j < array_temp.length(); j++) {
										JSONObject jsonObject3 = array_temp.getJSONObject(j);
										Game_Data tempgm = new Game_Data();
										tempgm.active = jsonObject3.getInt("active");
										tempgm.id = jsonObject3.getInt("id");
										tempgm.game_id = jsonObject3.getInt("game_id");
										tempgm.user_id = jsonObject3.getInt("user_id");
										tempgm.question_id = jsonObject3.getInt("question_id");
										tempgm.answer = jsonObject3.getInt("answer");
										tempgm.booster_used = jsonObject3.getInt("booster_used");
										tempgm.score = jsonObject3.getInt("score");
										tempgm.time = jsonObject3.getInt("time");

										tempgm.info_english = jsonObject3.getString("info_english");
										tempgm.screenshot = jsonObject3.getString("screenshot");
										temp.game_data.add(tempgm);
									}
								}
								game_Data.add(temp);
							}
						}

					}

				}
			} catch (JSONException e) {
				exception = true;
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			CustumLoader.dismiss();
			super.onPostExecute(result);

			if (response != null && response.length() > 0) {
				// A failure code or a parse error is reported as missing history; only a missing
				// reply is reported as a network problem.
				if (!exception && code == 1) {
					// The list is hidden and the frame emptied before the new result view is
					// added, so only one result is shown at a time.
					game_history = true;
					listViewHistory.setVisibility(View.GONE);
					game_history_view.setVisibility(View.VISIBLE);
					game_history_view.removeAllViews();
					gameOverForHistory = new GameOverForHistory(getLayoutInflater(), MyProfileActivity.this, game_temp,
							game_Data, game_id);
					try {
						// If building the result view throws, the frame stays empty and no message
						// is shown.
						game_history_view.addView(gameOverForHistory.GameWinLostScreen());
					} catch (Exception e) {

					}
				} else {
					exception = false;
					Util.alert_error("", "No game history available.", MyProfileActivity.this);
				}
			} else {
				exception = false;
				Message error_msg = Message.obtain();
				error_msg.arg1 = 1;
				Alert_handler.sendMessageDelayed(error_msg, 1);
			}

		}
	}

	/**
	 * Fetches the sub-categories the user has played and shows them sorted in the history list.
	 */
	private class getPlayedSubCategory extends AsyncTask<String, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			CustumLoader = new CustumLoader(MyProfileActivity.this, "Loading...", "");
			CustumLoader.show();
		}

		@Override
		protected Void doInBackground(String... params) {

			String url = params[0];
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

			nameValuePairs.add(new BasicNameValuePair("user_id", "" + Util.getUserID(context)));
			response = JSONfunctions.getJSONfromURL(url, nameValuePairs);
			try {
				if (response != null && response.length() > 0) {
					JSONObject jsonObject = new JSONObject(response);

					code = jsonObject.getInt("code");
					if (code == 1) {
						exception = false;

						JSONArray array1 = jsonObject.getJSONArray("data");
						if (array1 != null) {
							data = new ArrayList<SubCategoryData>();
							for (int i = 0; i < array1.length(); i++) {
								JSONObject jobj = array1.getJSONObject(i);
								SubCategoryData cate_data = new SubCategoryData();
								cate_data.subcategory_name = jobj.getString("category_name");
								cate_data.subcategory_img_url = jobj.getString("category_image");
								cate_data.subcategory_id = jobj.getInt("sub_cat_id");
								// Played percentage is set to 100 for every sub-category listed
								// here.
								cate_data.played_percentage=100;
								data.add(cate_data);
							}
						}

					}

				}
			} catch (JSONException e) {
				exception = true;
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			CustumLoader.dismiss();
			super.onPostExecute(result);

			if (response != null && response.length() > 0) {
				if (!exception) {
					if (code == 1) {
						// Sorted by trimmed, lower-cased name, so " beta" and "Alpha" come out as
						// "Alpha", " beta".
						Collections.sort(data, new Comparator<SubCategoryData>() {
							@Override
							public int compare(SubCategoryData result1, SubCategoryData result2) {
								return result1.subcategory_name.trim().toLowerCase()
										.compareTo(result2.subcategory_name.trim().toLowerCase());
							}
						});
						history_Subcategory = new History_Subcategory(MyProfileActivity.this, data, inflater,
								MyProfileActivity.this);
						listViewHistory.setAdapter(history_Subcategory);
					} else {
						exception = false;
						Message error_msg = Message.obtain();
						error_msg.arg1 = 1;
						Alert_handler.sendMessageDelayed(error_msg, 1);
					}
				} else {
					exception = false;
					Message error_msg = Message.obtain();
					error_msg.arg1 = 1;
					Alert_handler.sendMessageDelayed(error_msg, 1);
				}
			} else {
				exception = false;
				Message error_msg = Message.obtain();
				error_msg.arg1 = 1;
				Alert_handler.sendMessageDelayed(error_msg, 1);

			}
		}
	}

	/**
	 * Makes a button visible and pops it in: scale grows from 0 past 1.2 back to 1 over 400 ms.
	 * Java picks this overload for Button arguments and the View version for everything else; both
	 * behave the same.
	 */
	private void VisibleIcon(Button imgvw) {
		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.setDuration(400);
		animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());

		ArrayList<Animator> animatorList = new ArrayList<Animator>();
		ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(imgvw, "ScaleX", 0f, 1.2f, 1f);
		animatorList.add(scaleXAnimator);
		ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(imgvw, "ScaleY", 0f, 1.2f, 1f);
		animatorList.add(scaleYAnimator);
		animatorSet.playTogether(animatorList);
		// Visibility is set before start, so the scale animation runs on a view that is already
		// shown.
		imgvw.setVisibility(View.VISIBLE);
		animatorSet.start();
	}

	/**
	 * Same pop-in as the Button version, used for the picture button, labels and other plain
	 * views.
	 */
	private void VisibleIcon(View imgvw) {
		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.setDuration(400);
		animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());

		ArrayList<Animator> animatorList = new ArrayList<Animator>();
		ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(imgvw, "ScaleX", 0f, 1.2f, 1f);
		animatorList.add(scaleXAnimator);
		ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(imgvw, "ScaleY", 0f, 1.2f, 1f);
		animatorList.add(scaleYAnimator);
		animatorSet.playTogether(animatorList);
		imgvw.setVisibility(View.VISIBLE);
		animatorSet.start();
	}
}
