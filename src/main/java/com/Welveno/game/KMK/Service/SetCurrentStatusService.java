/*
 * Keeps reporting the user's id and app state to a web service in a loop for as long as the
 * service runs. A start sends one request on a worker thread when online, or starts a 5-second
 * HittingTimer when not. Each finished request posts to Options_handler, which starts the next
 * timer, and each timer finish sends again or waits another 5 seconds while offline. The shared
 * started flag stops the loop after onDestroy and keeps repeated starts from launching a second
 * loop.
 */
package com.Welveno.game.KMK.Service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.Welveno.game.KMK.Util.JSONfunctionsForService;
import com.Welveno.game.KMK.Util.Util;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class SetCurrentStatusService extends Service {

	Context con;
	String response, status;
	int Status = 0;

	HittingTimer hit_Timer;

	boolean started = false;

	int over_time;

	// 5 sec
	int ASYNCTIME = 5 * 1000;

	public boolean exception = false;

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		con = this;
	}

	@Override
	public void onDestroy() {
		started = false;
		// Drops any pending restart message so the loop does not resume after teardown.
		Options_handler.removeCallbacksAndMessages(null);
		if (hit_Timer != null) {
			hit_Timer.cancel();
			hit_Timer = null;
		}
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// Guards against a second loop when the service is started again while already running.
		if (started) {
			return super.onStartCommand(intent, flags, startId);
		}
		started = true;

		if (Util.isNetworkConnected(con)) {
			CallThread("https://game.example/webservice/updateOnlineStatus.php?");
		} else {
			hit_Timer = new HittingTimer(ASYNCTIME, 500);
			hit_Timer.start();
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

				// A null or empty response leaves exception and the saved server time untouched,
				// and the loop still continues below.
				if (response != null && response.length() > 0) {

					try {
						JSONObject jsonObject = new JSONObject(response);
						status = jsonObject.getString("msg");
						if (status.equalsIgnoreCase("success")) {
							exception = false;

							// On success the server's date string is saved through
							// Util.setServerTime for other code to read.
							Util.setServerTime(con,
									jsonObject.getString("server_date"));
						} else {
							exception = true;
						}
					} catch (JSONException e) {
						exception = true;
						e.printStackTrace();
					}
				}

				Message error_msg = Message.obtain();

				// Hands control to the thread that built Options_handler, the service's main
				// thread, so the next HittingTimer is created there and not on this short-lived
				// worker thread.
				Options_handler.sendMessageDelayed(error_msg, 1);
			}
		};
		MyThread.start();

	}

	// handler for webservice
	Handler Options_handler = new Handler() {
		public void handleMessage(Message msg) {

			// A request still in flight when the service is destroyed ends here instead of
			// restarting the timer.
			if (!started) {
				return;
			}
			hit_Timer = new HittingTimer(ASYNCTIME, 500);
			hit_Timer.start();

		}
	};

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

			if (Util.isNetworkConnected(con)) {
				CallThread("https://game.example/webservice/updateOnlineStatus.php?");
			} else {
				hit_Timer = new HittingTimer(ASYNCTIME, 500);
				hit_Timer.start();
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {

			// Whole seconds left, e.g. 4,600 ms remaining gives 4.
			over_time = (int) (millisUntilFinished / 1000);

		}

	}
}
