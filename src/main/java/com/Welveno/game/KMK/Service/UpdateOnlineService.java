/*
 * Polls a status web service every 30 seconds, turns its replies into finale reminders, and
 * refreshes a session id every 18 minutes. onCreate starts GenerateSessionTimer, and
 * onStartCommand sends a request on a worker thread when online, or otherwise starts the 30-second
 * HittingTimer plus a FinaleTimer if a countdown is stored. After each request Options_handler
 * starts the next HittingTimer. A successful reply runs getFinaleData, which compares each stored
 * finale date with the saved server time to remind, alert, arm FinaleTimer or clear an ended
 * finale, before the reply is broadcast or parsed.
 */
package com.Welveno.game.KMK.Service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.Welveno.game.KMK.Data.Activity_Center_Challenge_Data;
import com.Welveno.game.KMK.Data.Fiale_Details_Data;
import com.Welveno.game.KMK.Data.Finale_Registration_Data;
import com.Welveno.game.KMK.Database.DataSQLHelper;
import com.Welveno.game.KMK.Database.Table_Details;
import com.Welveno.game.KMK.Finale_Registration_Activity;
import com.Welveno.game.KMK.R;
import com.Welveno.game.KMK.SplashActivity;
import com.Welveno.game.KMK.Util.JSONfunctions;
import com.Welveno.game.KMK.Util.JSONfunctionsForService;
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

public class UpdateOnlineService extends Service implements Table_Details {

	Context con;
	String response;
	int Status = 0;

	HittingTimer hit_Timer;
	FinaleTimer finaleTimer;
	int over_time;
	int finale_left_time;

	/**
	 * from_boot comes from the start intent; notification_show, once set by showLocalNotification,
	 * stays true for the life of this service instance, so the 10-minute reminder shows at most
	 * once.
	 */
	boolean from_boot, notification_show;

	/**
	 * Set when a reply fails to parse; CallThread then skips the next non-empty reply and clears
	 * the flag.
	 */
	public boolean exception = false;

	DataSQLHelper helper;
	SQLiteDatabase db;
	Cursor cursor;
	boolean notification_start_game;

	GenerateSessionTimer generateSessionTimer;

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	public static Context staticcontex;

	@Override
	public void onCreate() {

		super.onCreate();
		con = this;
		staticcontex = UpdateOnlineService.this;
		// 18 minutes (1,080,000 ms) per round, ticking each second; each finish starts the next
		// round and a session-id request.
		generateSessionTimer = new GenerateSessionTimer(1080000L, 1000);
		generateSessionTimer.start();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		notification_start_game = false;

		try {
			// A null intent or one without extras throws here; the catch keeps from_boot at its
			// earlier value, false for a fresh instance.
			from_boot = intent.getExtras().getBoolean("from_boot");
		} catch (Exception e) {

		}

		if (Util.isNetworkConnected(con)) {
			CallThread("https://game.example/webservice/updateStatus.php");
		} else {
			hit_Timer = new HittingTimer(30000L, 500);
			hit_Timer.start();

			// A positive stored value is the finale countdown in seconds, written by FinaleTimer
			// on each tick.
			if (Util.getFinale_Timer(con) > 0) {

				if (from_boot) {
					// If either stored time fails to parse, the catch leaves no finale timer
					// running.
					try {
						SimpleDateFormat zDateFormatL = new SimpleDateFormat(
								"yyyy-MM-dd HH:mm:ss");
						Date boot_time = zDateFormatL.parse(Util
								.getBootTime(con));
						Date finale_date = zDateFormatL.parse(Util
								.getShutdownTime(con));

						// Seconds the device was off. Example: stored 900, shutdown 10:00:00, boot
						// 10:05:00 gives 300, so the timer runs 600 s, passed as 600,000 ms.
						long time = getDifference(finale_date, boot_time);

						if (finaleTimer != null) {
							finaleTimer.cancel();
							finaleTimer = null;
						}
						finaleTimer = new FinaleTimer(
								(Util.getFinale_Timer(con) - time) * 1000,
								30000L);
						finaleTimer.start();

					} catch (Exception e) {

					}
				} else {
					// Any earlier finale timer is cancelled first so only one counts down and
					// writes the stored value.
					if (finaleTimer != null) {
						finaleTimer.cancel();
						finaleTimer = null;
					}

					if (Util.getFinale_Timer(con) > 0) {
						finaleTimer = new FinaleTimer(
								Util.getFinale_Timer(con) * 1000,
								30000L);
						finaleTimer.start();
					}
				}
			}
		}

		return super.onStartCommand(intent, flags, startId);
	}

	private void CallThread(final String url) {
		Thread MyThread = new Thread() {
			Handler handler = new Handler();
			int i = 0;

			public void run() {
				Status = Util.getAppON(con);
				ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("id", ""
						+ Util.getUserID(con)));
				nameValuePairs.add(new BasicNameValuePair("status", ""
						+ Status));

				response = JSONfunctionsForService.getJSONfromURL(url,
						nameValuePairs);

				if (response != null && response.length() > 0) {

					// After a parse failure this reply is skipped and the flag cleared, so
					// processing resumes with the next poll.
					if (!exception) {
						// A plain substring test: any reply containing the word passes, and
						// ParseJason later checks the msg field itself.
						if (response.contains("success")) {
							try {
								// Runs before the broadcast so finale reminders and timers react
								// to this poll; any failure in it is swallowed and the reply is
								// still passed on.
								getFinaleData();
							} catch (Exception e) {

							}
							broadcastAddTask(response);
						}
					} else {
						exception = false;
					}

				} else {
					// An empty or null reply clears the flag as well.
					exception = false;

				}

				Message error_msg = Message.obtain();
				// Returns to the main thread, where Options_handler was built, so the next
				// HittingTimer is made on a thread with a Looper.
				Options_handler.sendMessageDelayed(error_msg, 1);

			}
		};
		MyThread.start();

	}

	private void broadcastAddTask(String msg) {
		// While getAppON is nonzero the raw reply is broadcast under the MenuDrawerActivity
		// action; at zero it is parsed here and stored in the database instead.
		if (Util.getAppON(this) != 0) {
			Intent nofityIntent = new Intent("com.Welveno.game.KMK.MenuDrawerActivity");
			nofityIntent.putExtra("Action", msg);
			sendBroadcast(nofityIntent);
		} else {
			ParseJason(msg);
		}
	}

	/**
	 * Stores each entry of data.requests through helper.InsertRequest, keyed by its game_id with
	 * the whole entry as JSON; helper is the field getFinaleData assigned earlier in the same
	 * poll. A reply whose msg is not success stores nothing.
	 */
	private void ParseJason(final String response) {
		if (response != null && response.length() > 0) {

			try {
				JSONObject jsonObject = new JSONObject(response);
				String status = jsonObject.getString("msg");
				if (status.equalsIgnoreCase("success")) {

					JSONObject jsonObject2 = new JSONObject(
							jsonObject.getString("data"));

					JSONArray array = new JSONArray(
							jsonObject2.getString("requests"));
					ArrayList<Activity_Center_Challenge_Data> al = new ArrayList<Activity_Center_Challenge_Data>();
					for (int i = 0; i < array.length(); i++) {
						JSONObject j_loop = array.getJSONObject(i);

						final Activity_Center_Challenge_Data Activity_Center_Challenge_Data1 = new Activity_Center_Challenge_Data();
						Activity_Center_Challenge_Data1.game_id = (j_loop
								.getString("game_id"));

						helper.InsertRequest(j_loop.getString("game_id"),
								j_loop.toString());
					}
				}
			} catch (JSONException e) {
				// Marks the failure so the next reply is skipped, as CallThread shows.
				exception = true;

				e.printStackTrace();
			}

		}
	}

	/**
	 * Broadcasts msg whatever the app state; showFinaleStartNotification uses it to send Finale
	 * Start.
	 */
	private void broadcastAddTask(String msg,
			Finale_Registration_Data new_finale_list1) {

		Intent nofityIntent = new Intent("com.Welveno.game.KMK.MenuDrawerActivity");

		nofityIntent.putExtra("Action", msg);
		sendBroadcast(nofityIntent);

	}

	// handler for webservice
	Handler Options_handler = new Handler() {
		public void handleMessage(Message msg) {

			// Runs on the main thread after each request, starting the 30-second wait before the
			// next one.
			hit_Timer = new HittingTimer(30000L, 500);
			hit_Timer.start();

		}
	};

	/**
	 * Fetches a session id in the background through JSONfunctions.GetSesionID.
	 */
	class GenerateSessionID extends AsyncTask<Void, Void, Void> {
		String Responce = null;

		@Override
		protected Void doInBackground(Void... params) {
			Responce = JSONfunctions.GetSesionID(null, null);
			System.out.println("Responcexxxxxxxxx " + Responce);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			// A null result starts another attempt right away, repeating until one returns a
			// non-null value.
			if (Responce == null) {
				new GenerateSessionID().execute();
			}
			super.onPostExecute(result);

		}

		@Override
		protected void onPreExecute() {

			super.onPreExecute();

		}

	}

	class GenerateSessionTimer extends CountDownTimer {

		public GenerateSessionTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {

			// The finished timer is replaced by a fresh 18-minute one before the session request,
			// so the cycle repeats for the service's lifetime.
			if (generateSessionTimer != null) {
				generateSessionTimer.cancel();
				generateSessionTimer = null;
			}

			generateSessionTimer = new GenerateSessionTimer(
					1080000L, 1000);
			generateSessionTimer.start();
			new GenerateSessionID().execute();

		}

		@Override
		public void onTick(long millisUntilFinished) {

			Log.d("Timerofgame", "" + millisUntilFinished / 1000);

		}
	}

	public class HittingTimer extends CountDownTimer {

		public HittingTimer(long startTime, long Interval) {
			super(startTime, Interval);
		}

		@Override
		public void onFinish() {

			if (hit_Timer != null) {
				hit_Timer.cancel();
			}
			hit_Timer = null;

			// Offline, the timer restarts for another 30 seconds instead of sending.
			if (Util.isNetworkConnected(con)) {
				CallThread("https://game.example/webservice/updateStatus.php");
			} else {
				hit_Timer = new HittingTimer(30000L, 500);
				hit_Timer.start();
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {

			over_time = (int) (millisUntilFinished / 1000);

		}

	}

	/**
	 * Counts down to the finale in 30-second ticks, saving the seconds left on each tick so a
	 * later start, such as after boot, can resume from that value.
	 */
	public class FinaleTimer extends CountDownTimer {

		public FinaleTimer(long startTime, long Interval) {
			super(startTime, Interval);
		}

		@Override
		public void onFinish() {

			// Cancels and stores no time left, so a later start does not count down again.
			finaleTimer.cancel();
			Util.setFinale_Timer(UpdateOnlineService.this, 0);

		}

		@Override
		public void onTick(long millisUntilFinished) {

			// Example: 590,000 ms left gives 590, inside the 301 to 600 window, so the one-time
			// reminder shows; at 290 s showFinaleStartNotification is called on each tick, every
			// 30 s, unless the app state is 3.
			finale_left_time = (int) (millisUntilFinished / 1000);

			Util.setFinale_Timer(UpdateOnlineService.this ,millisUntilFinished/1000 );
			
			if (finale_left_time <= 600
					&& !notification_show && finale_left_time > 300) {
				showLocalNotification();
			} else if (finale_left_time <= 300
					&& Util.getAppON(con) != 3) {
				try {
					showFinaleStartNotification();
				} catch (Exception e) {
				}
			}
		}

	}

	/**
	 * Reminder posted under id 1000, the same id as the finale-over notice, so either replaces the
	 * other; its text asks the user to connect when the device is offline at that moment.
	 */
	void showLocalNotification() {

		notification_show = true;

		NotificationManager notificationMgr = (NotificationManager) con
				.getSystemService(Context.NOTIFICATION_SERVICE);
		final Notification notification = new Notification(R.drawable.ic_launcher,
				"", System.currentTimeMillis());

		Intent intent2 = (new Intent(con, Finale_Registration_Activity.class));
		intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TASK);
		intent2.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		PendingIntent contentIntent = PendingIntent.getActivity(con, 0,
				intent2, 0);

		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.defaults |= Notification.DEFAULT_SOUND;
		// Vibration as Android reads it: wait 0 ms, vibrate 100, pause 200, vibrate 300.
		long[] pattern = { 0, 100, 200, 300, };

		notification.vibrate = pattern;

		if (Util.isNetworkConnected(con)) {
			notification.setLatestEventInfo(con, "Notification",
					"Get ready for Finale. It will start in 10 min", contentIntent);
		} else {
			notification.setLatestEventInfo(con, "Notification",
					"Please connect to Network. Finale will start in 10 min. ",
					contentIntent);
		}
		notificationMgr.notify(1000, notification);
	}

	/**
	 * Opens the splash screen when tapped, under the same id 1000 as the reminder.
	 */
	void showFinaleOverLocalNotification() {

		NotificationManager notificationMgr = (NotificationManager) con
				.getSystemService(Context.NOTIFICATION_SERVICE);
		final Notification notification = new Notification(R.drawable.ic_launcher,
				"", System.currentTimeMillis());

		Intent intent2 = (new Intent(con, SplashActivity.class));
		intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TASK);
		intent2.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		PendingIntent contentIntent = PendingIntent.getActivity(con, 0,
				intent2, 0);

		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.defaults |= Notification.DEFAULT_SOUND;
		long[] pattern = { 0, 100, 200, 300, };

		notification.vibrate = pattern;

		notification.setLatestEventInfo(con, "Notification", "Finale Over",
				contentIntent);

		notificationMgr.notify(1000, notification);
	}

	/**
	 * App states 2 and 3 show nothing. State 0 records from value 2 and posts notification 1001,
	 * which opens the finale registration screen; state 1 sends a Finale Start broadcast instead.
	 * notification_start_game is set for every state other than 2 and 3.
	 */
	public void showFinaleStartNotification() {

		Status = Util.getAppON(con);

		if (Status != 3 && Status != 2) {

			notification_start_game = true;
			if (Status == 0) {

				NotificationManager notificationMgr = (NotificationManager) con
						.getSystemService(Context.NOTIFICATION_SERVICE);
				final Notification notification = new Notification(R.drawable.ic_launcher,
						"", System.currentTimeMillis());

				Intent intent2;
				intent2 = (new Intent(this, Finale_Registration_Activity.class));
				Util.setFrom(con, 2);

				intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TASK);
				intent2.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
						intent2, 0);

				notification.flags |= Notification.FLAG_AUTO_CANCEL;
				notification.defaults |= Notification.DEFAULT_SOUND;
				long[] pattern = { 0, 100, 200, 300, };

				notification.vibrate = pattern;

				if (Util.isNetworkConnected(con)) {
					notification.setLatestEventInfo(con, "Notification",
							"Finale is going to start. Please join the game",
							contentIntent);
				} else {
					notification
							.setLatestEventInfo(con, "Notification",
									"Finale is going to start. Please connect to Network to join finale game",
									contentIntent);
				}
				notificationMgr.notify(1001, notification);

			} else if (Status == 1) {

				broadcastAddTask("Finale Start", null);

			}
		}
	}

	/**
	 * Reads every row of the Finale table, whose second column holds one finale as JSON, and acts
	 * on each row by the seconds between the saved server time and its finale date. A new
	 * DataSQLHelper is made on each call and stays in the helper field after being closed.
	 */
	public void getFinaleData() {
		if (helper != null) {
			helper = null;
		}

		helper = new DataSQLHelper(this);
		db = helper.getWritableDatabase();
		cursor = helper.getvalue_By_colums(db, "Finale", null, null);

		String json_data = "";
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();

			while (!cursor.isAfterLast()) {

				json_data = cursor.getString(1);

				try {
					JSONObject object = new JSONObject(json_data);
					if (object != null) {
						Finale_Registration_Data new_finale_list1 = new Finale_Registration_Data();
						new_finale_list1.celebrity_name = object
								.getString("celebrity_name");
						new_finale_list1.celebrity_photo = object
								.getString("celebrity_photo");

						String jsonObject = object.getString("details");
						JSONArray detaisarr = new JSONArray(jsonObject);
						if (detaisarr != null) {
							for (int j_details = 0; j_details < detaisarr
									.length(); j_details++) {
								Fiale_Details_Data fiale_Details_Data1 = new Fiale_Details_Data();
								JSONObject object1 = detaisarr
										.getJSONObject(j_details);
								fiale_Details_Data1.title = object1
										.getString("title");
								fiale_Details_Data1.details = object1
										.getString("details");
								new_finale_list1.Fiale_Details_Data
										.add(fiale_Details_Data1);
							}
						}

						new_finale_list1.finale_date = object
								.getString("finale_date");
						new_finale_list1.finale_id = object.getInt("finale_id");
						new_finale_list1.youtube_link_for_waiting = object
								.getString("youtube_link");

						SimpleDateFormat zDateFormatL = new SimpleDateFormat(
								"yyyy-MM-dd HH:mm:ss");

						try {
							// The server time is the one saved from status replies; if it or the
							// finale date fails to parse, the row is skipped.
							Date current = zDateFormatL.parse(Util
									.getServerTime(con));
							Date finale_date = zDateFormatL
									.parse(new_finale_list1.finale_date);

							// getDifference is absolute, so before() is what tells a coming finale
							// from a past one. Example: server 10:00:00, finale 10:20:00 gives
							// 1200, which falls to the last branch and arms FinaleTimer for
							// 1,200,000 ms.
							long time = getDifference(current, finale_date);

							if (time > 0 && current.before(finale_date)) {

								// Between 301 and 600 seconds, and only if no reminder was shown
								// yet.
								if (time <= 600
										&& !notification_show && time > 300) {

									showLocalNotification();
									// stop scanning further rows once the reminder is shown
									break;
								} else if (time <= 300
										&& Util.getAppON(con) != 3) {
									// The row's raw JSON is saved through Util.setFinaleData
									// before the start alert fires.
									Util.setFinaleData(con,
											cursor.getString(1));
									showFinaleStartNotification();
								} else {
									// Reached when more than 600 s remain, or when a nearer case
									// does not apply (reminder already shown, or app state 3); any
									// running countdown is replaced by one for the current gap.
									if (finaleTimer != null) {
										finaleTimer.cancel();
										finaleTimer = null;
									}

									if (finaleTimer == null) {
										Util.setFinaleData(con,
												cursor.getString(1));
										// Seconds converted to the milliseconds CountDownTimer
										// expects. The poll runs on its own thread, which has no
										// Looper, so the timer is made and started on the main one.
										new Handler(Looper.getMainLooper()).post(new Runnable() {
											public void run() {
												finaleTimer = new FinaleTimer(time
														* 1000,
														30000L);

												finaleTimer.start();
											}
										});
									}
								}
							} else {
								// delete as Finale is over
								if (Util.getAppON(this) != 3) {
									// Unless the app state is 3, a finale at or before the server
									// time clears every Finale row, the saved finale and game-over
									// data, then shows Finale Over.
									DataSQLHelper helper1 = new DataSQLHelper(
											this);
									SQLiteDatabase db1 = helper1
											.getWritableDatabase();
									helper1.delete_Row_where(db1, "Finale",
											"", "");

									Util.setFinaleData(this, "");
									Util.setFinaleDataGameOver(con, "");
									showFinaleOverLocalNotification();
								}

								// Whatever the app state, the from value returns to 0 and no
								// finale countdown remains.
								Util.setFrom(con, 0);
								if (finaleTimer != null) {
									finaleTimer.cancel();
									finaleTimer = null;
								}
							}

						} catch (ParseException e) {
							e.printStackTrace();
						}

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				cursor.moveToNext();
			}
		}
		db.close();
		cursor.close();
		helper.close();
	}

	/**
	 * Returns the absolute gap in whole seconds, e.g. 10:00:00 and 10:09:30 give 570.
	 * Calendar.getTimeInMillis reports epoch time whatever zone the Calendar has, so both values
	 * are the Dates' own instants.
	 */
	private long getDifference(Date current, Date finale) {

		Calendar startDateTime = Calendar
				.getInstance(TimeZone.getTimeZone("GMT-5:00"));

		startDateTime.setTime(current);

		Calendar endDateTime = Calendar.getInstance();
		endDateTime.setTime(finale);

		long Millis1 = startDateTime.getTimeInMillis();
		long Millis2 = endDateTime.getTimeInMillis();
		long diff = Math.abs(Millis1 - Millis2) / 1000;

		return diff;
	}
}
