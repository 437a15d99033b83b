/*
 * Loads the main category list from a web service, merges each category's stored status from a
 * local SQLite table, picks up to five least-played categories into a shared recommended list, and
 * opens a subcategory screen when a row is tapped. onCreate starts two services and calls
 * bindView, which calls getconnection; that runs CategoriesAsyncTask only while the list is empty
 * and the network is up, and the result reaches the ListView through handler. A cached weekend
 * finale JSON string drives a banner that switches between the finale date and the prize every
 * five seconds, using finale_update_handler and Timer. If no finale string is cached after the
 * list loads, GetCouponsAsyncTask fetches and stores one. A connectivity receiver is registered in
 * onResume and unregistered in onPause; it shows or hides a no-connection popup and retries the
 * load.
 */
package com.Welveno.game.KMK;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.Welveno.game.KMK.Adapter.CategoryAdapter;
import com.Welveno.game.KMK.Data.Finale_Registration_Data;
import com.Welveno.game.KMK.Data.MainCategoryData;
import com.Welveno.game.KMK.Database.DataSQLHelper;
import com.Welveno.game.KMK.Database.Table_Details;
import com.Welveno.game.KMK.InterFacce.AvailableConnection;
import com.Welveno.game.KMK.Popups.CustumLoader;
import com.Welveno.game.KMK.Service.SetCurrentStatusService;
import com.Welveno.game.KMK.Service.UpdateOnlineService;
import com.Welveno.game.KMK.Util.Constants;
import com.Welveno.game.KMK.Util.JSONfunctions;
import com.Welveno.game.KMK.Util.Util;
import com.shephertz.app42.gaming.multiplayer.client.WarpClient;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fields response, status and exception are written by both background tasks in doInBackground
 * and read in their onPostExecute, so the two tasks share them.
 */
public class CategoriesActivity extends MenuDrawerActivity implements Table_Details, AvailableConnection {
	/* Category Interface */
	public ListView list;
	public CategoryAdapter adapter;
	/**
	 * Categories in parse order, later sorted by name; getconnection starts a load only while this
	 * is empty, so a reconnect after a successful load does not fetch again.
	 */
	ArrayList<MainCategoryData> data = new ArrayList<MainCategoryData>();
	CategoriesAsyncTask CategoriesAsyncTask;
	ImageView menu_btn, search_icon;
	TextView headername;
	DataSQLHelper helper;
	SQLiteDatabase db;
	Cursor cursor;
	CustumLoader CustumLoader;
	String response, status;
	LinearLayout finale_details;
	TextView header1, header2;
	/**
	 * Banner toggle: false means the next message shows the finale date, true means it shows the
	 * prize.
	 */
	boolean date = false;
	/**
	 * Last finale entry built by JsonParse; it stays null until a cached finale string yields one.
	 */
	Finale_Registration_Data classobj;
	Timer timer;
	Context con;
	LayoutInflater inflate;

	/* Weekend Cups */
	Handler finale_update_handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Each message switches the banner between the date (two-digit day, three-letter
			// month, two-digit year) and the prize. It then starts a fresh five-second Timer whose
			// onFinish posts the next message, so the banner keeps switching until onDestroy
			// removes pending messages and cancels the timer. The timer is restarted even when
			// classobj or its date is null.
			if (classobj != null)
				if (classobj.finale_date != null) {
					if (!date) {
						date = true;
						finale_details.setBackgroundResource(R.drawable.next_finale_bg_normal);
						header1.setText("Next Finale");
						header2.setText(GetDate(classobj.finale_date) + " " + GetMonths(classobj.finale_date) + " " + Getyear(classobj.finale_date));
					} else {
						finale_details.setBackgroundResource(R.drawable.next_finale_bg_hover);
						date = false;
						header1.setText("Win Prize");
						header2.setText(classobj.prize);
					}
				}
			// Only onFinish matters here, because onTick is empty; the 1000 ms interval has no
			// effect on the banner.
			timer = new Timer(5000, 1000);
			timer.start();
		};
	};

	/**
	 * Set to true in doInBackground on a bad code or a JSON error, then reset to false in
	 * onPostExecute after it is read.
	 */
	public boolean exception = false;
	ConnectionChangeReceiver1 netReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must run before setContentView, because Android refuses feature
		// requests once content has been added.
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
		playSound_onlyonce(R.raw.metallicwhoosh, false);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.maincategories);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		startService(new Intent(this, UpdateOnlineService.class));
		startService(new Intent(this, SetCurrentStatusService.class));
		con = CategoriesActivity.this;
		inflate = getLayoutInflater();

		if (getIntent() != null) {
			getIntent().getBooleanExtra("Pooshwoosh", true);
		}

		// bindView may already start the network load, before the screen size below is stored.
		bindView();
		Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		// Screen size is kept in Constants so other code can read it without querying a Display.
		Constants.SCREENWIDTH = display.getWidth();
		Constants.SCREENHEIGHT = display.getHeight();
	}

	@Override
	protected void onPause() {
		// countDownMascot, Page_No and the mascot popup are inherited from MenuDrawerActivity.
		// Page_No is -1 while paused and 0 after onResume. The receiver registered in onResume is
		// unregistered here, which keeps the register and unregister calls paired.
		if (countDownMascot != null) {
			countDownMascot.cancel();
		}
		countDownMascot = null;
		unregisterReceiver(netReceiver);
		Page_No = -1;
		super.onPause();
	}

	@Override
	public void setTheme(int pos) {
		int thememode = (pos % 5);
		// bindView calls this with the tapped position just before it opens the subcategory
		// screen.
		Constants.theme_id = R.drawable.bg;
	}

	/**
	 * Shows a full-screen yes/no dialog. No only dismisses it. Yes disconnects from the
	 * multiplayer server when needed, marks the app off through Util.setAppOFF, and then kills the
	 * process.
	 */
	public void exit(String Title, String msg) {

		final Dialog alertbox = new Dialog(CategoriesActivity.this,android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		alertbox.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater inflater = getLayoutInflater();
		View v = inflater.inflate(R.layout.alert_yesno, null);

		TextView text = (TextView) v.findViewById(R.id.textDialog);
		text.setText(getResources().getString(R.string.app_name));
		TextView message = (TextView) v.findViewById(R.id.message);
		message.setText("Are you sure you want to exit?");

		TextView btn1 = (TextView) v.findViewById(R.id.no);
		btn1.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				Util.GA_Trackin(CategoriesActivity.this, "KMK:CategoriesActivity", "click on Exit No Button", "click");
				alertbox.dismiss();
			}
		});

		TextView btn2 = (TextView) v.findViewById(R.id.yes);
		btn2.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				Util.GA_Trackin(CategoriesActivity.this, "KMK:CategoriesActivity", "click on Exit Yes Button", "click");
				ConnectUser();
				Util.setAppOFF(CategoriesActivity.this, 0);
				alertbox.dismiss();
				// The app's own process is killed right after the dialog is dismissed.
				int p = android.os.Process.myPid();
				android.os.Process.killProcess(p);
				CategoriesActivity.this.finish();
			}
		});
		alertbox.setContentView(v);
		alertbox.show();
	}

	public WarpClient client;

	/**
	 * Initialises WarpClient with the keys in Constants and calls disconnect only when
	 * getConnectionState returns 0. Any exception from getInstance or disconnect is printed and
	 * ignored. Constants.g_iPage is set to 10 before any of this.
	 */
	public void ConnectUser() {
		Constants.g_iPage = 10;
		WarpClient.initialize(Constants.apiKey, Constants.secretKey);
		// to get an instance of WarpClient
		try {
			client = WarpClient.getInstance();
			int connectionstaus = client.getConnectionState();
			if (connectionstaus == 0) {
				client.disconnect();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	@Override
	protected void onResume() {
		playSound_onlyonce(R.raw.metallicwhoosh, false);
		// A new receiver object is created on every resume so that onPause can unregister exactly
		// the one that was registered.
		netReceiver = new ConnectionChangeReceiver1();
		IntentFilter filterNet = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
		registerReceiver(netReceiver, filterNet);
		Page_No = 0;
		try {
			// The mascot popup may not exist or may not be showing, so any exception from cancel
			// is ignored.
			Mascot_AnimationPopup.cancel();
		} catch (Exception ex) {
		}
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open menu drawer; only when no drawer is open does it ask whether
		// to exit.
		if (mMenuDrawer != null && mMenuDrawer.isMenuVisible()) {
			mMenuDrawer.toggleMenu();
		} else {
			exit("KMK", "Are you sure you want to exit?");
		}
	}

	public void bindView() {

		CallMenuActinBar();

		search_icon = (ImageView) findViewById(R.id.search);

		list = (ListView) findViewById(R.id.category_list);
		list.setDivider(null);
		list.setCacheColorHint(0);

		list.setOnItemClickListener(new OnItemClickListener() {

			// pos indexes data directly. This works because handler builds the adapter over this
			// same list after it has been sorted, so row order and list order match.
			public void onItemClick(AdapterView<?> parent, final View view, int pos, long id) {

				setTheme(pos);

				Intent subCategoriesIntent = new Intent(CategoriesActivity.this, SubCategoriesActivity.class);
				subCategoriesIntent.putExtra("categoryname", data.get(pos).category_name);
				subCategoriesIntent.putExtra("categoryid", data.get(pos).category_id);

				System.out.println("@@@@@@@@@@@@@@@@@@@  " + data.get(pos).category_id + "   " + data.get(pos).category_name);

				startActivity(subCategoriesIntent);

				int[] coordinates = new int[2];
				view.getLocationOnScreen(coordinates);

			}
		});

		// getconnection only starts an async task, so the banner views below are looked up before
		// any result can use them.
		getconnection();

		finale_details = (LinearLayout) findViewById(R.id.finale_details);
		header1 = (TextView) findViewById(R.id.header1);
		header2 = (TextView) findViewById(R.id.header2);

		// Shows the banner at once when a finale string is already cached; otherwise handler
		// fetches one after the categories load.
		if (Util.getFinaleDataGameOver(CategoriesActivity.this).length() > 0)
			finale();
	}

	/**
	 * Parses the cached finale string. When it yields a date, the banner is made visible, made to
	 * open the registration screen on tap, and given its first toggle message after 1 ms.
	 */
	private void finale() {
		JsonParse(Util.getFinaleDataGameOver(con));
		if (classobj != null)
			if (classobj.finale_date != null) {
				finale_details.setVisibility(View.VISIBLE);
				finale_details.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(CategoriesActivity.this, Finale_Registration_Activity.class);
						startActivity(intent);
					}
				});

				Message error_msg = Message.obtain();
				finale_update_handler.sendMessageDelayed(error_msg, 1);
			}
	}

	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Runs on the main thread after CategoriesAsyncTask succeeds. It builds a new adapter
			// over data and shows the help once; the saved flag stops it from showing again. It
			// requests the finale only when none is cached and the network is up.
			adapter = new CategoryAdapter(CategoriesActivity.this, inflate, data);
			list.setAdapter(adapter);
			list.invalidateViews();
			if (!Util.getHelpShowDOC(CategoriesActivity.this)) {
				Show_Help();
				Util.setHelpShowDOC(CategoriesActivity.this, true);
			}
			if (Util.getFinaleDataGameOver(CategoriesActivity.this).length() <= 0 && Util.isNetworkConnected(CategoriesActivity.this))
				new GetCouponsAsyncTask().execute("https://game.example/webservice/weekendFinale.php?");
		};
	};

	Handler Alert_handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			Util.alert_error("Alert", "No internet connection!", con);
		};
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pending banner messages are removed and the timer is cancelled, so the toggle chain
		// stops with the activity.
		finale_update_handler.removeCallbacksAndMessages(null);
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * Expects yyyy-MM-dd HH:mm:ss and returns the two-digit day; for example, a day part of 7
	 * gives "07". The same format is used by GetMonths and Getyear.
	 */
	private String GetDate(String input_date) {

		SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date dt1 = null;
		try {
			dt1 = format1.parse(input_date);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		String finalDay = (String) DateFormat.format("dd", dt1);
		return finalDay;
	}

	private String GetMonths(String input_date) {

		SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date dt1 = null;
		try {
			dt1 = format1.parse(input_date);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		String month = DateFormat.format("MMM", dt1).toString();
		// Keeps at most three characters of the short month name, for example "Mar"; a shorter
		// name is returned whole.
		return month.substring(0, Math.min(3, month.length()));
	}

	private String Getyear(String input_date) {

		SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date dt1 = null;
		try {
			dt1 = format1.parse(input_date);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		// Takes characters 2 and 3 of the four-digit year, which are its last two digits.
		return DateFormat.format("yyyy", dt1).toString().substring(2, 4);
	}

	/**
	 * Posts user_id to the finale URL. When the code is "1", the data field is stored as the
	 * cached finale string, and onPostExecute then hands it to finale().
	 */
	private class GetCouponsAsyncTask extends AsyncTask<String, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			response = null;
		}

		@Override
		protected Void doInBackground(String... params) {

			response = null;
			status = "";
			exception = false;
			String url = params[0];

			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

			nameValuePairs.add(new BasicNameValuePair("user_id", "" + Util.getUserID(CategoriesActivity.this)));

			response = JSONfunctions.getJSONfromURL(url, nameValuePairs);
			if (response != null && response.length() > 0) {
				try {

					JSONObject jsonObject = new JSONObject(response);
					status = jsonObject.getString("code");
					if (status.equalsIgnoreCase("1")) {
						Util.setFinaleDataGameOver(CategoriesActivity.this, jsonObject.getString("data"));

					} else {
						// Any code other than "1" counts as a failure, so onPostExecute skips
						// finale().
						exception = true;
					}

				} catch (JSONException e1) {
					exception = true;
					e1.printStackTrace();
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Failures here show nothing to the user; the flag is only reset.
			if (response != null && response.length() > 0) {
				if (!exception) {
					finale();
				} else {
					exception = false;
				}

			} else {
				exception = false;
			}
		}
	}

	/**
	 * Expects an array of objects with finale_id, finale_date and prize. Each element replaces
	 * classobj, so only the last one remains. A missing key stops the loop and can leave a new
	 * classobj with unset fields; finale() guards against this by checking finale_date for null.
	 */
	private void JsonParse(String json) {
		try {
			JSONArray jsonArray1 = new JSONArray(json);
			for (int i = 0; i < jsonArray1.length(); i++) {
				JSONObject jsonObject = jsonArray1.getJSONObject(i);
				classobj = new Finale_Registration_Data();
				classobj.finale_id = jsonObject.getInt("finale_id");
				classobj.finale_date = jsonObject.getString("finale_date");
				classobj.prize = jsonObject.getString("prize");
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Opens and closes its own helper and database for each row, with Category_Status starting at
	 * 0. Any exception is ignored.
	 */
	private void insert_Querydb_query(Context con, int cate_id) {
		try {
			DataSQLHelper helper = new DataSQLHelper(con);
			SQLiteDatabase db = helper.getWritableDatabase();

			ContentValues values = new ContentValues();
			values.put("Category_ID", cate_id);
			values.put("Category_Status", 0);

			helper.insert_rows(db, "Category_Details", values);

			db.close();
			helper.close();

		} catch (Exception e) {
		}
	}

	@Override
	public void getconnection() {
		// A task is started only when none exists or the previous one has finished, so repeated
		// network broadcasts cannot start overlapping loads.
		if (data.size() == 0 && Util.isNetworkConnected(con)) {
			if (CategoriesAsyncTask == null || CategoriesAsyncTask.getStatus() == AsyncTask.Status.FINISHED) {
				CategoriesAsyncTask = new CategoriesAsyncTask();
				CategoriesAsyncTask.execute("https://game.example/webservice/getmaincategory.php?");
			}
		}
	}

	private class CategoriesAsyncTask extends AsyncTask<String, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			CustumLoader = new CustumLoader(CategoriesActivity.this, "Loading...", "");
			CustumLoader.show();
		}

		@Override
		protected Void doInBackground(String... params) {
			String url = params[0];
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			// Both recommendation globals are reset before the request, so they stay empty if the
			// load fails.
			Constants.Recommended_Category = new ArrayList<MainCategoryData>();
			Constants.Recommended_Percent.clear();
			nameValuePairs.add(new BasicNameValuePair("user_id", "" + Util.getUserID(con)));
			response = JSONfunctions.getJSONfromURL(url, nameValuePairs);
			if (response != null && response.length() > 0) {
				try {

					JSONObject jsonObject = new JSONObject(response);
					status = jsonObject.getString("code");
					if (status.equalsIgnoreCase("1")) {
						exception = false;
						JSONArray storeUserreviewDataJson = jsonObject.getJSONArray("data");
						if (storeUserreviewDataJson != null) {
							for (int i = 0; i < storeUserreviewDataJson.length(); i++) {
								JSONObject jobj = storeUserreviewDataJson.getJSONObject(i);
								MainCategoryData cate_data = new MainCategoryData();
								cate_data.category_name = jobj.getString("category_name");
								cate_data.category_type = jobj.getString("category_type");
								cate_data.category_img_url = jobj.getString("category_image");
								cate_data.sponsored_image = jobj.getString("sponsored_image");
								cate_data.category_id = jobj.getInt("id");
								// Percentages are added to Recommended_Percent in parse order. A
								// category with 0 played percentage gets recom = 1.
								cate_data.played_percentage = jobj.getInt("played_percentage");
								Constants.Recommended_Percent.add(cate_data.played_percentage);
								if (cate_data.played_percentage == 0)
									cate_data.recom = 1;
								data.add(cate_data);
							}
							ArrayList<Integer> Cate_temp_id = new ArrayList<Integer>();
							ArrayList<Integer> Cate_temp_status = new ArrayList<Integer>();

							try {
								helper = new DataSQLHelper(con);
								db = helper.getWritableDatabase();

								// Columns 0 and 1 of each Category_Details row are read as the
								// category id and its status.
								cursor = helper.getvalue_By_colums(db, "Category_Details", null, null);
								if (cursor != null && cursor.getCount() > 0) {
									cursor.moveToFirst();
									while (!cursor.isAfterLast()) {
										Cate_temp_id.add(cursor.getInt(0)); // Category_ID
										Cate_temp_status.add(cursor.getInt(1)); // Category_status
										cursor.moveToNext();
									}
									db.close();
									cursor.close();
									helper.close();
								} else {
									db.close();
									cursor.close();
									helper.close();
									for (int i = 0; i < data.size(); i++) {
										data.get(i).category_status = 0;
										insert_Querydb_query(con, data.get(i).category_id);
										Cate_temp_id.add(data.get(i).category_id);
										Cate_temp_status.add(0);
									}
								}
								// Each fetched category takes its stored status, and a category
								// missing from the table gets status 0 and a new row. Example:
								// with stored ids 3 and 5 and fetched ids 3, 5 and 8, a row is
								// inserted only for 8.
								for (int i = 0; i < data.size(); i++) {
									boolean check = true;
									for (int j = 0; j < Cate_temp_id.size(); j++) {
										if (data.get(i).category_id == Cate_temp_id.get(j)) {
											check = false;
											data.get(i).category_status = Cate_temp_status.get(j);
											break;
										}
									}
									if (check) {
										data.get(i).category_status = 0;
										insert_Querydb_query(con, data.get(i).category_id);
									}
								}

							} catch (Exception e) {
							}
						}
					} else {
						exception = true;
					}
				} catch (JSONException e1) {
					// A JSON error throws away any categories parsed so far, which lets
					// getconnection try again later.
					data.clear();
					exception = true;
					e1.printStackTrace();
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// The loader is dismissed first, so it closes on success and on failure alike.
			CustumLoader.dismiss();
			super.onPostExecute(result);
			if (response != null && response.length() > 0) {
				if (!exception) {

					Constants.Recommended_Category = null;
					Constants.Recommended_Category = new ArrayList<MainCategoryData>();
					Constants.Recommended_Category.removeAll(Constants.Recommended_Category);
					Collections.sort(Constants.Recommended_Percent);

					// Sorted ascending, the first five percentages are the lowest. Categories
					// matching them are added in that order until five are held. Example:
					// percentages 40, 0, 25, 10, 5, 60 pick the categories with 0, 5, 10, 25 and
					// 40. This reads at most the first five indexes of Recommended_Percent.
					for (int i = 0; i < Math.min(5, Constants.Recommended_Percent.size()); i++) {
						for (int j = 0; j < data.size(); j++) {
							if (Constants.Recommended_Percent.get(i) == data.get(j).played_percentage && Constants.Recommended_Category.size() < 5 && !Constants.Recommended_Category.contains(data.get(j))) {
								Constants.Recommended_Category.add(data.get(j));
							}
						}
					}
					// Sorting by trimmed, lower-cased name happens after the recommendations are
					// picked, so the recommended list follows percentages while the visible list
					// is alphabetical.
					Collections.sort(data, new Comparator<MainCategoryData>() {
						public int compare(MainCategoryData result1, MainCategoryData result2) {
							return result1.category_name.trim().toLowerCase().compareTo(result2.category_name.trim().toLowerCase());
						}
					});
					Message error_msg = Message.obtain();
					// Building the adapter is deferred to handler by 1 ms.
					handler.sendMessageDelayed(error_msg, 1);
				} else {
					exception = false;
					// A bad code and an empty or missing response both show the same network
					// error.
					Util.network_error(CategoriesActivity.this);
				}
			} else {
				exception = false;
				Util.network_error(CategoriesActivity.this);
			}
		}
	}

	public class ConnectionChangeReceiver1 extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mobileInfo = conMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			NetworkInfo wifiInfo = conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

			// Either a mobile or a Wi-Fi connection that is up or coming up counts as online.
			if ((mobileInfo != null && mobileInfo.isConnectedOrConnecting()) || (wifiInfo != null && wifiInfo.isConnectedOrConnecting())) {
				// NoIntenetConnectionPopup is inherited from MenuDrawerActivity.
				if (NoIntenetConnectionPopup.isShowing()) {
					NoIntenetConnectionPopup.cancel();
				}
				try {
					// getconnection reloads only while data is empty, so getting the connection
					// back after a successful load does nothing more.
					getconnection();
				} catch (Exception ex) {
				}
			} else {
				NoIntenetConnectionPopup.show();
			}
		}
	}

	/**
	 * A five-second countdown drives the banner. onFinish clears the field and posts the next
	 * toggle message, and that handler in turn starts a new Timer.
	 */
	public class Timer extends CountDownTimer {
		public Timer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {

		}

		@Override
		public void onFinish() {
			timer.cancel();
			timer = null;
			Message error_msg = Message.obtain();
			finale_update_handler.sendMessageDelayed(error_msg, 1);
		}
	}
}
