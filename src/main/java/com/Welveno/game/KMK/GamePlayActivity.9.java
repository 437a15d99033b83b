package com.Welveno.game.KMK;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.Welveno.game.KMK.Data.Finale_Registration_Data;
import com.Welveno.game.KMK.Data.QuestionsData;
import com.Welveno.game.KMK.Popups.CustumLoader;
import com.Welveno.game.KMK.Util.Constants;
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

public class GamePlayActivity extends MenuDrawerActivity {
	CustumLoader CustumLoader;
	GamePlayActivity con;
	ImageView buy_ticket;
	ImageView insight_btn;
	ArrayList<Finale_Registration_Data> data_finale;

	LayoutInflater inflate;
	LinearLayout finale_count;

	QuestionTimer question_Timer;
	int question_time;

	public boolean quest_show;

	public OpponentWaitingTimer OpponentWaitingTimer;

	public boolean waiting_for_opp = false;

	public InGameTimer inGameTimer;

	public WaitingForOppTimer WaitingForOpp_Timer;
	public QuestionsData[] questions_data;
	int waiting_time;

	String strMsg = "Waiting for Opponent to connect in ";
	String Countdown = "";

	public boolean exception = false;
	public boolean winScreen = false;

	boolean rematch_boolean = false;

	private class PhotoPagerAdapter extends PagerAdapter {

		public int getCount() {
			return NUM_VIEWS;
		}

		public Object instantiateItem(View collection, int position) {

			// Each page's view is inflated once and cached in view[], so later calls for the same
			// position only re-add it. Page 0's insight button state is set here, when its view is
			// first built. The listener handles later page changes.
			if (view[position] == null) {
				view[position] = inflate
						.inflate(R.layout.photo_dailog_container, null);
				photos[position] = (ImageView) view[position]
						.findViewById(R.id.photo);
				photos[position].setImageBitmap(screens.get(position));
				if (position == 0) {
					// The insight button is enabled only when info_eng has non-blank text.
					// Otherwise it is dimmed to half alpha and disabled. questions_data must hold
					// at least NUM_VIEWS entries.
					if (questions_data[position].info_eng.trim().length() != 0) {
						insight_btn.setBackgroundResource(R.drawable.selector_insight);
						insight_btn.setAlpha((float) 1.0);
						insight_btn.setEnabled(true);
					} else {
						insight_btn.setAlpha((float) .5);
						insight_btn.setEnabled(false);
					}
				}
			}
			((ViewPager) collection).addView(view[position], 0);

			return view[position];
		}

		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView((View) arg2);

		}

		@Override
		public void finishUpdate(View arg0) {
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Pages are the views themselves, so the key from instantiateItem is matched by
			// identity.
			return arg0 == ((View) arg1);
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}

	}

	int NUM_VIEWS;
	View[] view;
	ImageView[] photos;
	ArrayList<Bitmap> screens;
	int pager_position;
	View[] pagination_dots;

	private class HomePageListener extends
			ViewPager.SimpleOnPageChangeListener {
		public void onPageSelected(int position) {
			pager_position = position;
			// The selected dot is set after SetDefalutcolo_pagination, so it is the last
			// background applied to that dot.
			SetDefalutcolo_pagination();
			if (questions_data[position].info_eng.trim().length() != 0) {
				insight_btn.setBackgroundResource(R.drawable.selector_insight);
				insight_btn.setAlpha((float) 1.0);
				insight_btn.setEnabled(true);
			} else {
				insight_btn.setAlpha((float) .5);
				insight_btn.setEnabled(false);
			}
			pagination_dots[position]
					.setBackgroundResource(R.drawable.active_dot);
		}
	}

	class InGameTimer extends CountDownTimer {
		public InGameTimer(long startTime, long Interval) {
			super(startTime, Interval);
		}

		@Override
		public void onFinish() {
			if (Constants.g_iPage == 6)
				showAlert(con, "Khel Minto Ka", "Opponent not responding!!!",
						false, "No", true, "Ok", 3);
			if (inGameTimer != null) {
				inGameTimer.cancel();
			}
			// Clearing the field lets a new InGameTimer be created. Cancel on a finished timer has
			// no further effect.
			inGameTimer = null;

		}

		@Override
		public void onTick(long millisUntilFinished) {

		}
	}

	class OpponentWaitingTimer extends CountDownTimer {
		public OpponentWaitingTimer(long startTime, long Interval) {
			super(startTime, Interval);
		}

		@Override
		public void onFinish() {
			if (Constants.g_iPage != 6 && !winScreen)
				showAlert(con, "Khel Minto Ka",
						"No Opponenet found please try again!", false, "No",
						true, "Ok", 3);
			if (OpponentWaitingTimer != null) {
				OpponentWaitingTimer.cancel();
			}
			OpponentWaitingTimer = null;
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Whole seconds left, truncated, e.g. 29999 ms gives 29.
			waiting_time = (int) (millisUntilFinished / 1000);
			// Once switched, strMsg is not set back by this timer.
			if (waiting_time < 30 && rematch_boolean == false)
				strMsg = "Good opponents are hard to find..Don't worry we'll get you one ";
			// The countdown text is shown only under 60 s, e.g. 75 s left gives an empty string.
			if (waiting_time < 60)
				Countdown = String.valueOf(waiting_time);
			else
				Countdown = "";
		}
	}

	class WaitingForOppTimer extends CountDownTimer {
		public WaitingForOppTimer(long startTime, long Interval) {
			super(startTime, Interval);
		}

		@Override
		public void onFinish() {
			WaitingForOpp_Timer.cancel();
			WaitingForOpp_Timer = null;
			waiting_for_opp = false;
		}

		@Override
		public void onTick(long millisUntilFinished) {

		}
	}

	private class ProfileAsyncTask extends AsyncTask<String, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(String... params) {

			String url = params[0];

			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("mobile", user_name));
			response = JSONfunctions.getJSONfromURL(url, nameValuePairs);

			// This runs off the UI thread and writes Constants.users[pos], so pos must be a valid
			// index. The picture URL is passed to DownloadImage_handler under the key "URL".
			if (response != null && response.length() > 0) {

				try {
					JSONObject jsonObject = new JSONObject(response);
					status = jsonObject.getString("code");
					if (status.equalsIgnoreCase("1")) {
						exception = false;
						JSONObject json_obj = jsonObject.getJSONObject("data");
						// The server keys "first name" and "last name" contain a space.
						Constants.users[pos].FirstName = json_obj
								.getString("first name");
						Constants.users[pos].id = json_obj.getInt("id");
						Constants.users[pos].LastName = json_obj
								.getString("last name");
						Constants.users[pos].ProfilePicUrl = json_obj
								.getString("profile_pic");
						Message error_msg = Message.obtain();
						Bundle bundle = new Bundle();
						bundle.putString("URL",
								json_obj
										.getString("profile_pic"));
						error_msg.setData(bundle);
						DownloadImage_handler.sendMessageDelayed(error_msg, 1);

						Constants.users[pos].Gender = json_obj
								.getString("gender");
					} else {
						// Any code other than "1" counts as failure. exception is the activity
						// field shared with the other tasks.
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
			// A null or empty response and a failed parse both end in the same no-network alert.
			if (response != null && response.length() > 0) {
				if (!exception) {
					if (status.equalsIgnoreCase("1")) {
					}
				} else {
					exception = false;
					showAlert(con, "Khel Minto Ka",
							getString(R.string.no_network_error), false, null,
							true, "Ok", 2);
				}
			} else {
				exception = false;
				showAlert(con, "Khel Minto Ka",
						getString(R.string.no_network_error), false, null,
						true, "Ok", 2);
			}
		}
	}

	class QuestionTimer extends CountDownTimer {

		public QuestionTimer(long startTime, long Interval) {
			super(startTime, Interval);
		}

		@Override
		public void onFinish() {
			// This runs in order: clear the timer, hide the question, post to Options_handler,
			// then GameTime_tick.
			question_Timer.cancel();
			question_Timer = null;
			quest_show = false;
			Message error_msg = Message.obtain();
			Options_handler.sendMessageDelayed(error_msg, 1);
			GameTime_tick();
		}

		@Override
		public void onTick(long millisUntilFinished) {
			question_time = (int) (millisUntilFinished / 1000);

		}
	}

	private class GetCouponsAsyncTask extends AsyncTask<String, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(String... params) {
			String url = params[0];
			// response and exception are reset first. data_finale starts empty here and is only
			// filled by JsonParse in onPostExecute.
			response = null;
			exception = false;
			data_finale = new ArrayList<Finale_Registration_Data>();

			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("user_id", ""
					+ Util.getUserID(GamePlayActivity.this)));
			response = JSONfunctions.getJSONfromURL(url, nameValuePairs);

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			if (response != null && response.length() > 0) {

				try {
					JSONObject jsonObject = new JSONObject(response);
					status = jsonObject.getString("code");
					if (status.equalsIgnoreCase("1")) {

						// The raw data string is stored before parsing, so it is kept even if
						// JsonParse throws.
						Util.setFinaleDataGameOver(GamePlayActivity.this,
								jsonObject.getString("data"));
						JsonParse(new JSONArray(jsonObject.getString("data")));
					} else {
						exception = true;

					}
				} catch (JSONException e) {
					exception = true;
					System.out.println("error catch " + e.toString());
					e.printStackTrace();
				}
			}

			// A null or empty response leaves exception false and data_finale empty, which hides
			// finale_con.
			if (!exception) {
				if (data_finale != null && data_finale.size() > 0) {

					// The server time is requested only when at least one finale exists, because
					// getServerTime reads data_finale.get(0).
					new getServerTime()
							.execute("https://api.example/webservice/currentDateTime.php");

					finale_con.setVisibility(View.VISIBLE);
					// Only the first finale's active flag decides whether the count shows and the
					// ticket button hides.
					if (data_finale.get(0).active == 1) {
						finale_count.setVisibility(View.VISIBLE);
						buy_ticket.setVisibility(View.GONE);
					}

				} else {
					finale_con.setVisibility(View.GONE);
				}
			} else {
				exception = false;
				finale_con.setVisibility(View.GONE);
			}

		}
	}

	RelativeLayout finale_con;

	class TrackSponcerAsync extends AsyncTask<String, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(String... params) {

			String url = params[0];

			ArrayList<NameValuePair> nameValuePairs = null;

			// The request is sent without parameters, and its response is ignored.
			JSONfunctions.getJSONfromURL(url, nameValuePairs);

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

		}
	}

	String response, status;
	String time, user_name;
	int pos;

	// Fetches the server time and starts the countdown to the first finale
	private class getServerTime extends AsyncTask<String, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(String... params) {

			String url = params[0];

			ArrayList<NameValuePair> nameValuePairs = null;
			// This writes the shared response field that the other tasks also use.
			response = JSONfunctions.getJSONfromURL(url, nameValuePairs);
			System.out.println("response " + response);

			if (response != null && response.length() > 0) {

			} else {

			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (response != null && response.length() > 0) {

				if (!exception) {
					SimpleDateFormat zDateFormatL = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					try {
						// The whole response body is parsed with the same pattern as the finale
						// date.
						Date current = zDateFormatL.parse(response);
						Date finale_date = zDateFormatL
								.parse(data_finale.get(0).finale_date);
						long time = getDifference(current, finale_date);

						System.out.println("@@@@@Current different   " + time);
						// StartTimer is called only for a positive difference. Zero or negative
						// starts no countdown.
						if (time > 0)
							StartTimer(time);

					} catch (Exception e) {
						exception = true;
						System.out.println("error catch " + e.toString());
						e.printStackTrace();
					}
				} else {
					exception = false;
				}
			} else {
				exception = false;
			}
		}
	}

	class SendFriendRequest extends AsyncTask<String, Void, Void> {

		/**
		 * These fields shadow the activity's fields, so this task does not change the shared
		 * status, exception or response.
		 */
		String status;
		String Message_show = "";
		boolean exception;
		String response;

		@Override
		protected Void doInBackground(String... params) {
			String url = params[0];

			// Callers must pass the URL and then the friend id.
			String friend_id = params[1];
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("user_id", ""
					+ Util.getUserID(con)));
			nameValuePairs.add(new BasicNameValuePair("friend_id", friend_id));
			String Input = "";
			response = JSONfunctions.getJSONfromURL(url + Input, nameValuePairs);

			if (response != null && response.length() > 0) {

				try {
					JSONObject jsonObject = new JSONObject(response);
					status = jsonObject.getString("code");
					Message_show = jsonObject.getString("data");

					if (status.equalsIgnoreCase("1")) {
						exception = false;
					} else {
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
			// The loader shown in onPreExecute is dismissed before any alert.
			if (CustumLoader != null)
				CustumLoader.dismiss();
			if (!exception) {
				Util.alert_error("Alert", "Friend request sent successfully",
						con);
			} else {
				// On failure the server's "data" text is shown. It stays empty if reading it
				// failed.
				Util.alert_error("Alert", Message_show, con);
			}
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			CustumLoader = new CustumLoader(GamePlayActivity.this, "Loading...",
					"");
			CustumLoader.show();
			super.onPreExecute();
		}
	}

}
