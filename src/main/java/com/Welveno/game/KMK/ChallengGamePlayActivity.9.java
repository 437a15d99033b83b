package com.Welveno.game.KMK;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.Welveno.game.KMK.Data.Finale_Registration_Data;
import com.Welveno.game.KMK.Data.Player_Challenge;
import com.Welveno.game.KMK.Data.QuestionsData;
import com.Welveno.game.KMK.Listeners.ListenerChallenge;
import com.Welveno.game.KMK.Util.Constants;
import com.Welveno.game.KMK.Util.JSONfunctions;
import com.Welveno.game.KMK.Util.Util;
import java.util.ArrayList;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChallengGamePlayActivity extends MenuDrawerActivity {

	boolean Group = false;
	boolean reamiaingTime_sound;
	GameTimer game_Timer;
	Show_Timer_rematch Show_Timer_rematch;
	String user_name;
	int pager_position;
	String status;
	QuestionTimer question_Timer;
	public String time_show = "12";

	String response;
	public InGameTimer inGameTimer;
	Opponent_Timer Opponent_Timer;
	Dialog alertbox_left;

	int NUM_VIEWS;
	ChallengGamePlayActivity con;
	ArrayList<Bitmap> screens;

	View[] pagination_dots;
	ImageView[] photos;
	View[] view;
	public QuestionsData[] questions_data;
	public ListenerChallenge listen;
	LayoutInflater inflate;
	ImageView insight_btn;
	ImageView buy_ticket;
	RelativeLayout finale_con;
	LinearLayout finale_count;
	ArrayList<Finale_Registration_Data> data_finale;
	public ArrayList<Player_Challenge> game_player;
	boolean self;

	public String strMsg = "Waiting for Opponent to connect in ";
	TextView time_txt;
	ProgressBar question_progressbar;
	int game_time;
	int new_game_time;
	boolean Status_Animation = false;
	public boolean quest_show;
	int question_time;
	public boolean exception = false;
	String Countdown = "";
	ArrayList<Integer> Reject_Request_id = new ArrayList<Integer>();

	class Opponent_Timer extends CountDownTimer {

		public Opponent_Timer(long startTime, long Interval) {
			super(startTime, Interval);
		}

		@Override
		public void onFinish() {
			// Once the win screen is up, a running-out wait no longer counts the player as gone.
			if (!winScreen) {
				try {
					leftPlayer();
					alert_error_NoOpponent("Alert", TimerErrorMessage, con);
				} catch (Exception e) {
				}
			}
			if (Opponent_Timer != null) {
				Opponent_Timer.cancel();
				Opponent_Timer = null;
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {
			waiting_time = (int) (millisUntilFinished / 1000);
			// Countdown stays empty while 60 or more seconds remain, so only the last minute is
			// shown.
			if (waiting_time < 60)
				Countdown = waiting_time + "";
			else
				Countdown = "";
		}
	}

	String TimerErrorMessage = "Sorry You missed the game";

	class InGameTimer extends CountDownTimer {

		public InGameTimer(long startTime, long Interval) {
			super(startTime, Interval);
		}

		@Override
		public void onFinish() {
			// The "not responding" alert only shows while g_iPage is 6, the win screen is not up
			// and Status_Animation is set.
			if (Constants.g_iPage == 6 && !winScreen && Status_Animation) {
				try {
					showAlert(con, "Khel Minto Ka", "Opponent not responding!!!", false, "No",
							true, "Ok", 3);
				} catch (Exception e) {
				}
			}

			if (inGameTimer != null)
				inGameTimer.cancel();
			inGameTimer = null;
		}

		@Override
		public void onTick(long millisUntilFinished) {
		}
	}

	class GameTimer extends CountDownTimer {

		public GameTimer(long startTime, long Interval) {
			super(startTime, Interval);
			reamiaingTime_sound = false;
		}

		@Override
		public void onFinish() {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// Pins the display to the end state, a full bar of 6 * 200, because the last
					// onTick may fire before zero.
					time_txt.setText("00");
					question_progressbar.setProgress(Math.abs(6 * 200));
				}
			});
			reamiaingTime_sound = false;
			game_Timer.cancel();
			game_Timer = null;
			try {
				Util.mpwaiting.stop();
				Util.mpwaiting.release();
			} catch (Exception e) {
			}
			// timer_finish is set before sending, so the "timer finish" message goes out at most
			// once per player, and never after that player has played.
			if (!game_player.get(0).timer_finish && !game_player.get(0).played) {
				game_player.get(0).timer_finish = true;
				JSONObject json = new JSONObject();
				try {
					json.put("message", "timer finish");
					json.put("timer finish", 1);
					json.put("userID", Util.getUserName(con));
					listen.sendMsg(json.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {
			if (!game_player.get(0).played) {
				// Seconds are rounded up, so 5400 ms left gives 6 and the clock never reads 00
				// until onFinish.
				game_time = (int) (millisUntilFinished / 1000) + 1;
				if (game_time < 7) {
					// The clock sound plays at most once per timer, only in the last six seconds;
					// the flag is cleared again in the constructor and in onFinish.
					if (!reamiaingTime_sound && Status_Animation) {
						reamiaingTime_sound = true;
						if (!winScreen && Status_Animation)
							playSound_onlyonce(R.raw.clocktimer, true);
					}
				}
			}
			// Progress runs 0..1200 in hundredths of a second: 12000 ms left gives 1200 and
			// progress 0, 6000 ms gives 600 and progress 600.
			new_game_time = (int) (millisUntilFinished / 10);

			// Pads to two digits, so 9 seconds shows as "09" and 12 as "12".
			if ((int) (millisUntilFinished / 1000) + 1 > 9)
				time_show = (int) (millisUntilFinished / 1000) + 1 + "";
			else
				time_show = "0" + ((int) (millisUntilFinished / 1000) + 1);

			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					time_txt.setText(time_show);
					question_progressbar.setProgress(Math.abs(6 * 200 - new_game_time));
				}
			});
		}
	}

	class Show_Timer_rematch extends CountDownTimer {

		public Show_Timer_rematch(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
		}

		@Override
		public void onTick(long millisUntilFinished) {
			waiting_time = (int) (millisUntilFinished / 1000);
			if (waiting_time < 60)
				Countdown = waiting_time + "";
			else
				Countdown = "";

			// Below 30 seconds, without a joined user, the waiting text switches to the shorter
			// wording.
			if (waiting_time < 30 && !user_joint) {
				strMsg = "Waiting for opponent connect in ";
			}
		}
	}

	class QuestionTimer extends CountDownTimer {

		public QuestionTimer(long startTime, long Interval) {
			super(startTime, Interval);
		}

		@Override
		public void onFinish() {
			// quest_show is cleared before the options handler runs, and GameTime_tick follows the
			// handoff.
			question_Timer.cancel();
			question_Timer = null;
			quest_show = false;
			// hand over to the options handler once the question time is up
			Message error_msg = Message.obtain();
			Options_handler.sendMessageDelayed(error_msg, 1);
			GameTime_tick();
		}

		@Override
		public void onTick(long millisUntilFinished) {
			question_time = (int) (millisUntilFinished / 1000);
		}
	}

	int waiting_time, game_id;
	private boolean user_joint;
	boolean winScreen;

	public class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			handleIntent(intent);
		}

		private void handleIntent(Intent intent) {
			// Broadcasts with any other action are ignored.
			if (intent == null
					|| !intent.getAction().equals(
							"com.Welveno.game.KMK.ChallengGamePlayActivity"))
				return;
			String str = intent.getExtras().getString("Action");
			int userid = intent.getExtras().getInt("userid");
			int gameid = intent.getExtras().getInt("game_id");
			// Only rejections for the current game count; each user id raises the alert once per
			// activity, tracked in Reject_Request_id.
			if (game_id == gameid) {
				boolean check = true;
				for (int i = 0; i < Reject_Request_id.size(); i++) {
					if (Reject_Request_id.get(i) == userid) {
						check = false;
						break;
					}
				}
				if (check) {
					Reject_Request_id.add(userid);
					alertbox_left("Alert", str + Constants.sub_cat_name, con, false);
				}
			}
		}
	}

	private class GetCouponsAsyncTask extends AsyncTask<String, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(String... params) {
			// Results are reset on each run, so an earlier run's finale data can't be shown again.
			response = null;
			exception = false;
			data_finale = new ArrayList<Finale_Registration_Data>();
			String url = params[0];
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("user_id", "" + Util.getUserID(ChallengGamePlayActivity.this)));

			response = JSONfunctions.getJSONfromURL(url, nameValuePairs);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// An empty or null response leaves exception false and data_finale empty, so the
			// finale block is hidden.
			if (response != null && response.length() > 0) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					status = jsonObject.getString("code");
					// Only code "1" counts as success; the raw data is stored before it is parsed
					// into data_finale.
					if (status.equalsIgnoreCase("1")) {
						Util.setFinaleDataGameOver(ChallengGamePlayActivity.this,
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
			if (!exception) {
				if (data_finale != null && data_finale.size() > 0) {
					new getServerTime()
							.execute("https://game.example/webservice/currentDateTime.php");
					finale_con.setVisibility(View.VISIBLE);
					// An active finale shows the count and hides the ticket purchase.
					if (data_finale.get(0).active == 1) {
						finale_count.setVisibility(View.VISIBLE);
						buy_ticket.setVisibility(View.GONE);
					}
				} else {
					finale_con.setVisibility(View.GONE);
				}
			} else {
				// The flag is reset here so the next run starts clean.
				exception = false;
				finale_con.setVisibility(View.GONE);
			}
		}

	}

	private class PushwooshHit extends AsyncTask<String, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(String... params) {
			String url = params[0];
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("user_id", "" + Util.getUserID(con)));
			nameValuePairs.add(new BasicNameValuePair("game_id", "" + game_id));
			nameValuePairs.add(new BasicNameValuePair("category", Constants.sub_cat_name));
			String SendMessage;
			// The notification text differs for a group challenge and a one-to-one challenge.
			if (Group)
				SendMessage = Util.getSelfName(ChallengGamePlayActivity.this)
						+ " has challenged group for KMK -" + Constants.sub_cat_name;
			else
				SendMessage = Util.getSelfName(ChallengGamePlayActivity.this)
						+ " has challenged you for KMK - " + Constants.sub_cat_name;

			nameValuePairs.add(new BasicNameValuePair("message", SendMessage));

			response = JSONfunctions.getJSONfromURL(url, nameValuePairs);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
		}

	}

	/**
	 * Pages are inflated once and cached in view[], so photos, view and screens need at least
	 * NUM_VIEWS entries.
	 */
	private class PhotoPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return NUM_VIEWS;
		}

		@Override
		public Object instantiateItem(View collection, int position) {
			if (view[position] == null) {
				view[position] = inflate.inflate(R.layout.photo_dailog_container, null);
				photos[position] = (ImageView) view[position].findViewById(R.id.photo);
				photos[position].setImageBitmap(screens.get(position));
				// ViewPager does not call onPageSelected for the first page shown, so page 0 sets
				// the insight button state while it is built.
				if (position == 0) {
					// The insight button is only enabled when the question has non-blank info_eng
					// text.
					if (questions_data[position].info_eng.trim().length() != 0) {
						insight_btn.setBackgroundResource(R.drawable.selector_insight);
						insight_btn.setAlpha(1.0f);
						insight_btn.setEnabled(true);
					} else {
						insight_btn.setAlpha(0.5f);
						insight_btn.setEnabled(false);
					}
				}
			}
			((ViewPager) collection).addView(view[position], 0);
			return view[position];
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == ((View) object);
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}
	}

	private class HomePageListener extends ViewPager.SimpleOnPageChangeListener {

		@Override
		public void onPageSelected(int position) {
			pager_position = position;
			// All dots are reset before the selected one is marked active.
			SetDefalutcolo_pagination();
			if (questions_data[position].info_eng.trim().length() != 0) {
				insight_btn.setAlpha(1.0f);
				insight_btn.setEnabled(true);
			} else {
				insight_btn.setAlpha(0.5f);
				insight_btn.setEnabled(false);
			}
			pagination_dots[position].setBackgroundResource(R.drawable.active_dot);
		}
	}

	private class ProfileAsyncTask extends AsyncTask<String, Void, Void> {
		String usename;
		Player_Challenge opponet_player;

		public ProfileAsyncTask(String user_name) {
			// An unseen opponent gets a placeholder holding only user_name, so the fetch below can
			// find its slot; a name already in game_player is not added twice.
			if (!self) {
				boolean check = true;
				for (int j = 0; j < game_player.size(); j++) {
					if (game_player.get(j).user_name.equals(user_name)) {
						check = false;
						break;
					}
				}
				if (check) {
					usename = user_name;
					Player_Challenge opponet_player = new Player_Challenge();
					opponet_player.user_name = user_name;
					game_player.add(opponet_player);
				}
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(String... params) {
			String usename = params[0];
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("mobile", usename));
			response = JSONfunctions.getJSONfromURL(
					"https://game.example/webservice/fetchusername.php?", nameValuePairs);
			PrintError("Big issue  " + response);
			if (response != null && response.length() > 0) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					status = jsonObject.getString("code");
					if (status.equalsIgnoreCase("1")) {
						exception = false;
						JSONObject json_obj = jsonObject.getJSONObject("data");
						// For self, the profile fills game_player slot 0; otherwise it goes to the
						// entry with the matching user name.
						if (self) {
							game_player.get(0).id = json_obj.getInt("id");
							game_player.get(0).FirstName = json_obj.getString("first name");
							game_player.get(0).LastName = json_obj.getString("last name");
							game_player.get(0).ProfilePicUrl = json_obj.getString("profile_pic");
							game_player.get(0).Gender = json_obj.getString("gender");
						} else {
							for (int i = 0; i < game_player.size(); i++) {
								if (game_player.get(i).user_name.equals(usename)) {
									// The entry is replaced by a new object, so
									// question_fetch_done is carried over from the placeholder to
									// keep fetch progress.
									Player_Challenge opponet_player = new Player_Challenge();
									opponet_player.question_fetch_done = false;
									opponet_player.id = json_obj.getInt("id");
									opponet_player.user_name = usename;
									opponet_player.FirstName = json_obj.getString("first name");
									opponet_player.LastName = json_obj.getString("last name");
									opponet_player.ProfilePicUrl = json_obj
											.getString("profile_pic");
									opponet_player.Gender = json_obj.getString("gender");
									opponet_player.question_fetch_done = game_player.get(i).question_fetch_done;
									game_player.set(i, opponet_player);
									break;
								}
							}
						}
					} else {
						exception = true;// this would show no network error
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
			// A null or empty response and a failed parse both end in the same no-network alert,
			// and exception is reset before it shows.
			if (response != null && response.length() > 0) {
				if (!exception) {
					status.equalsIgnoreCase("1");
				} else {
					exception = false;// this would show no network error
					showAlert(con, "Khel Minto Ka", getString(R.string.no_network_error), false,
							null, true, "Ok", 2);
				}
			} else {
				exception = false;// this would show no network error
				showAlert(con, "Khel Minto Ka", getString(R.string.no_network_error), false, null,
						true, "Ok", 2);
			}
		}
	}

}
