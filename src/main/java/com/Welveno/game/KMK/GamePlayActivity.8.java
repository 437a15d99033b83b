package com.Welveno.game.KMK;

import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.Welveno.game.KMK.Data.QuestionsData;
import com.Welveno.game.KMK.Listeners.ListenerGamePlay;
import com.Welveno.game.KMK.Util.Constants;
import com.Welveno.game.KMK.Util.JSONfunctions;
import com.Welveno.game.KMK.Util.Util;
import com.shephertz.app42.gaming.multiplayer.client.WarpClient;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The async tasks below share response, status and exception, and each onPostExecute clears
 * exception so the next task starts from false.
 */
public class GamePlayActivity extends MenuDrawerActivity {
	int game_id;
	public int opponent_id;
	public boolean self_quest_done;

	String time;
	GameTimer_Bot gameTimer_Bot;
	GameTimer game_Timer;
	// --- Opponent Variable
	public boolean opp_quest_done;
	public boolean player_played;

	public int question_count = 0;
	public String time_show = "10";


	public boolean opp_timer_finish = false;
	public boolean player_timer_finish = false;
	int oppont_timer = 12;
	TextView time_txt, question_count_txt, lefttime;
	ProgressBar question_progressbar;
	String status;
	String response;
	public WarpClient client;
	FetchingQuestionsAsyncTask fetchingQuestionsAsyncTask;



	int game_time;
	public ListenerGamePlay listen;
	int new_game_time;
	boolean reamiaingTime_sound;

	String strMsg = "Waiting for Opponent to connect in ";

	public QuestionsData[] questions_data;
	int i = 0;
	GamePlayActivity con;

	public boolean exception = false;
	boolean Status_Animation = false;

	class GameTimer extends CountDownTimer {
		public GameTimer(long startTime, long Interval) {
			super(startTime, Interval);
			reamiaingTime_sound = false;
		}

		public void CallPausestate() {
			( GamePlayActivity.this).onPause();
		}

		public void CallOnResumestate() {
			( GamePlayActivity.this).onResume();
		}

		@Override
		public void onFinish() {
			// CountDownTimer callbacks touch views only through runOnUiThread.
			runOnUiThread(new Runnable() {
				public void run() {
					time_txt.setText("00");
					// Full bar at zero, matching the 1200 scale used in onTick.
					question_progressbar.setProgress(Math.abs(1200));
				}
			});

			reamiaingTime_sound = false;
			// The finished timer is dropped so it is never restarted or cancelled again.
			game_Timer.cancel();
			game_Timer = null;
			try {
				// Any failure here is ignored so the timer-finish message below is still sent.
				Util.mpwaiting.stop();
				Util.mpwaiting.release();
			} catch (Exception e) {
			}
			// player_timer_finish makes "timer finish" go out only once, and not at all if the
			// player already answered.
			if (!player_timer_finish) {
				if (!player_played) {
					player_timer_finish = true;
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
		}

		@Override
		public void onTick(long millisUntilFinished) {

			if (!player_played) {
				// Whole seconds left, rounded up: 6400 ms gives 7 and 5999 ms gives 6, so the
				// warning sound starts once less than 6 seconds remain.
				game_time = (int) (millisUntilFinished / 1000) + 1;

				// reamiaingTime_sound makes the clock sound play only once per timer; the
				// constructor and onFinish reset it.
				if (game_time < 7 && !reamiaingTime_sound && Status_Animation) {
					reamiaingTime_sound = true;
					if (Util.getAppON(( GamePlayActivity.this)) == 2) {
						if (Status_Animation)
							playSound_onlyonce(R.raw.clocktimer, true);
					}
				}
			}
			// new_game_time is in hundredths of a second, so the bar counts up from 1200 toward 0
			// left: 4500 ms left gives 450 and a progress of 750.
			new_game_time = (int) (millisUntilFinished / 10);
			// Keeps the display at two digits: 9500 ms shows "10" and 3200 ms shows "04".
			if (((int) (millisUntilFinished / 1000)) + 1 > 9) {
				time_show = ((int) (millisUntilFinished / 1000)) + 1 + "";
			} else {
				time_show = "0" + (((int) (millisUntilFinished / 1000)) + 1);
			}
			runOnUiThread(new Runnable() {
				public void run() {
					time_txt.setText(time_show);
					question_progressbar.setProgress(Math.abs(1200
							- new_game_time));
				}
			});
		}
	}

	public boolean bot_availableity = false;

	class GameTimer_Bot extends CountDownTimer {
		public GameTimer_Bot(long startTime, long Interval) {
			super(startTime, Interval);
		}

		@Override
		public void onFinish() {
			( GamePlayActivity.this).gameTimer_Bot.cancel();
			( GamePlayActivity.this).gameTimer_Bot = null;
			// opp_timer_finish makes CPU_Logic run only once per bot timer.
			if (!opp_timer_finish) {
				opp_timer_finish = true;
				CPU_Logic();
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Opponent seconds left, rounded up the same way as game_time.
			oppont_timer = (int) (millisUntilFinished / 1000) + 1;

		}
	}

	class GameStartTimer extends CountDownTimer {
		public GameStartTimer(long startTime, long Interval) {
			super(startTime, Interval);
		}

		@Override
		public void onFinish() {
			if (gameStartTimer != null)
				gameStartTimer.cancel();
			gameStartTimer = null;
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Formatting the remaining millis in UTC makes the Date read as a duration with no
			// zone offset.
			TimeZone tz = TimeZone.getTimeZone("UTC");
			SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");
			df.setTimeZone(tz);
			GamePlayActivity.this.time = df
					.format(new Date(millisUntilFinished));
			String[] tmfrmt = GamePlayActivity.this.time.split(":");

			// HH only goes up to 23, so ReturnDay times 24 is added to the hour; the fields then
			// lose their leading zeros.
			if (ReturnDay(millisUntilFinished) > 0) {
				GamePlayActivity.this.time = (Integer.parseInt(tmfrmt[0]) + (ReturnDay(millisUntilFinished) * 24))
						+ ":" + Integer.parseInt(tmfrmt[1]) + ":"
						+ Integer.parseInt(tmfrmt[2]);

			}

			con.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// The label may be absent in this layout, so the text is set only if it
					// exists.
					if (lefttime != null) {
						lefttime.setText(GamePlayActivity.this.time);
					}

				}
			});
		}
	}

	public GameStartTimer gameStartTimer;

	private class CreateGameID extends AsyncTask<String, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(String... params) {
			String url = params[0];

			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("sub_cat_id", Constants.sub_cat_id
					+ ""));
			nameValuePairs.add(new BasicNameValuePair("user_id", Util.getUserID(con) + ""));
			nameValuePairs.add(new BasicNameValuePair("room_id", Util.getRoomId(con) + ""));
			nameValuePairs.add(new BasicNameValuePair("opponent_id",
					opponent_id + ""));
			response = JSONfunctions.getJSONfromURL(url, nameValuePairs);
			if (response != null) {
				if (response.length() > 0) {
					JSONObject json_obj;
					try {
						json_obj = new JSONObject(response);
						status = json_obj.getString("code");
						// game_id is set only for code "1"; any other code flags an error.
						if (status.equalsIgnoreCase("1")) {
							JSONObject json = json_obj.getJSONObject("data");
							game_id = json.getInt("game_id");
						} else {
							exception = true;
						}
					} catch (JSONException e) {
						exception = true;
						e.printStackTrace();
					}
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (response != null) {
				if (response.length() > 0) {
					if (!exception) {
						// sendGameID runs only with a non-empty response, no error and code "1";
						// every other path just clears the flag.
						if (status.equalsIgnoreCase("1")) {
							sendGameID();
						}
					} else {
						exception = false;
					}
				} else {
					exception = false;
				}
			} else {
				exception = false;
			}

		}

	}

	private class FetchingQuestionsAsyncTask extends
			AsyncTask<String, Void, Void> {
		/**
		 * Shown when the response is null or empty; later branches overwrite it with a parse or
		 * server message.
		 */
		String ErrorMessage = getString(R.string.no_network_error) + "";
		boolean rehitapi;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(String... params) {
			String url = params[0];
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("sub_id", Constants.sub_cat_id + ""));


			nameValuePairs.add(new BasicNameValuePair("game_id", game_id + ""));

			PrintError("Game Id" + game_id);

			response = JSONfunctions.getJSONfromURL(url, nameValuePairs);
			System.out.println("response " + response);
			if (response != null) {
				int length = response.length();
				try {
					if (length > 0) {
						JSONObject json_obj = new JSONObject(response);
						status = json_obj.getString("code");
						if (status.equalsIgnoreCase("1")) {
							exception = false;
							JSONObject data_json = json_obj
									.getJSONObject("data");
							JSONArray json_arr = data_json
									.getJSONArray("questions");
							if (json_arr != null) {
								// At least 5 questions are needed; fewer sets rehitapi instead of
								// filling questions_data.
								if (json_arr.length() > 0 && json_arr.length() >= 5) {
									questions_data = new QuestionsData[json_arr
											.length()];
									for (int i = 0; i < json_arr.length(); i++) {
										questions_data[i] = new QuestionsData();
										JSONObject obj = json_arr
												.getJSONObject(i);
										questions_data[i].quest_id = obj
												.getInt("id");
										questions_data[i].quest_text = obj
												.getString("question_text_eng");
										questions_data[i].quest_img_url = obj
												.getString("question_image_eng");
										questions_data[i].quest_options[0] = obj
												.getString("option1_eng");
										questions_data[i].quest_options[1] = obj
												.getString("option2_eng");
										questions_data[i].quest_options[2] = obj
												.getString("option3_eng");
										questions_data[i].quest_options[3] = obj
												.getString("option4_eng");
										questions_data[i].quest_correct_ans = obj
												.getInt("correct_answer");
										questions_data[i].info_eng = obj
												.getString("info_eng");
										questions_data[i].info_hindi = obj
												.getString("info_hindi");

										// Progress text read while loading, e.g. "Downloading
										// Questions\n3 out of 10".
										strMsg = "Downloading Questions"
												+ "\n" + (i + 1)
												+ " out of "
												+ json_arr.length();
									}

									// An image that fails to load is fetched again
									for (int i = 0; i < questions_data.length; i++) {
										// Only questions with a non-empty image URL download a
										// bitmap; a question is not passed until its bitmap is
										// non-null.
										if (questions_data[i].quest_img_url
												.length() > 0) {
											try {
												if (questions_data[i].quest_img_url
														.length() > 0) {
													strMsg = "Downloading Images"
															+ "\n"
															+ (i + 1)
															+ " out of "
															+ json_arr
																	.length();
													questions_data[i].quest_img = getBitmap(questions_data[i].quest_img_url);
												}
												if (questions_data[i].quest_img != null) {
													continue;
												}
											} catch (Exception e) {
												i--;
												continue;
											}
											i--;
										}
									}
								} else {
									// Fewer than 5 questions came back,
									// so the API is hit again
									rehitapi = true;
								}
							} else {
								ErrorMessage = "Parsing Error please try agin!";
								exception = true;
							}

						} else {
							ErrorMessage = json_obj.getString("data");
							exception = true;
						}
					}
				} catch (JSONException e) {
					exception = true;
					ErrorMessage = "ChallengeGame error catch "
							+ e.getMessage().toString();
					e.printStackTrace();
				}
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			PrintError("Game Id Fetching Exception" + response);
			if (response != null) {
				if (response.length() > 0) {
					// rehitapi is checked before the error branch, so a short question list
					// refetches rather than showing an alert.
					if (!exception && !rehitapi) {
						if (status.equalsIgnoreCase("1")) {
							// With a bot there is no opponent to report its questions, so the
							// opponent side is marked done at once.
							if (( GamePlayActivity.this).bot_availableity) {
								( GamePlayActivity.this).opp_quest_done = true;
							}
							// self_quest_done makes the "fetching question done" message go out
							// only once; the counter is 1-based, e.g. "1 out of 10".
							if (!self_quest_done) {
								self_quest_done = true;
								( GamePlayActivity.this).question_count_txt.setText(( GamePlayActivity.this).question_count + 1
										+ " out of "
										+ ( GamePlayActivity.this).questions_data.length);
								JSONObject json = new JSONObject();
								try {
									json.put("KMKUserID", Util.getUserID(con));
									json.put("message", "fetching question done");
									json.put("userID", Util.getUserName(con));
									json.put("userName", Util.getSelfName(con));
									json.put("userProfilePic",
											Util.getSelfProfile(con));

									json.put("fetching question done", 1);
									listen.sendMsg(json.toString());
								} catch (JSONException e) {
									e.printStackTrace();
								}

							}
						}
					} else if (rehitapi) {
						// Fetching again only while this player has no questions; the task field
						// is cleared so getQuestion can start a new one.
						if (!self_quest_done) {
							rehitapi = false;
							fetchingQuestionsAsyncTask = null;
							getQuestion();
						}
					} else {
						exception = false;
						showAlert(con, "Khel Minto Ka",
								ErrorMessage, false, null, true, "Ok", 2);
					}
				} else {
					exception = false;
					showAlert(con, "Khel Minto Ka", ErrorMessage,
							false, null, true, "Ok", 2);
				}
			} else {
				exception = false;
				showAlert(con, "Khel Minto Ka", ErrorMessage,
						false, null, true, "Ok", 2);
			}
		}
	}

	private class CreateRoomAsyncTask extends AsyncTask<String, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(String... params) {
			String url = params[0];
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("room_id", Util.getRoomId(con) + ""));
			nameValuePairs.add(new BasicNameValuePair("user_id", Util.getUserID(con) + ""));
			nameValuePairs.add(new BasicNameValuePair("sub_cat_id", Constants.sub_cat_id
					+ ""));

			response = JSONfunctions.getJSONfromURL(url, nameValuePairs);
			if (response != null) {
				if (response.length() > 0) {
					JSONObject json_obj;
					try {
						json_obj = new JSONObject(response);
						status = json_obj.getString("code");
						if (status.equalsIgnoreCase("1")) {
							exception = false;
							JSONObject json_data = json_obj
									.getJSONObject("data");
							game_id = json_data.getInt("game_id");
							// The room id from the server replaces the stored one before
							// subscribeRoom reads it in onPostExecute.
							Util.setRoomId(con, json_data.getString("room_id"));
						} else {
							exception = true;
						}
					} catch (JSONException e) {
						exception = true;
						e.printStackTrace();
					}
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			( GamePlayActivity.this)
					.StartBotTimer();
			super.onPostExecute(result);
			if (response != null) {
				if (response.length() > 0) {
					if (!exception) {
						if (status.equalsIgnoreCase("1")) {
							try {
								Constants.g_iPage = 11;
								client.subscribeRoom(Util.getRoomId(con));
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					} else {
						exception = false;
						( GamePlayActivity.this)
								.showAlert(
										con,
										"Khel Minto Ka",
										getString(R.string.no_network_error)
												+ "",
										false,
										null,
										true, "Ok", 2);
					}
				} else {
					exception = false;
					( GamePlayActivity.this)
							.showAlert(
									con,
									"Khel Minto Ka",
									getString(R.string.no_network_error) + "",
									false, null, true, "Ok", 2);
				}
			} else {
				exception = false;
				( GamePlayActivity.this).showAlert(con,
						"Khel Minto Ka",
						getString(R.string.no_network_error) + "", false,
						null, true, "Ok", 2);
			}
		}

	}

	private class Close_Room extends AsyncTask<String, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(String... params) {
			String url = params[0];
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("game_id", game_id + ""));

			response = JSONfunctions.getJSONfromURL(url, nameValuePairs);
			if (response != null) {
				if (response.length() > 0) {
					try {
						// The response is parsed only to flag malformed JSON; its contents are not
						// used.
						new JSONObject(response);
					} catch (JSONException e) {
						exception = true;
						e.printStackTrace();
					}
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// A null or empty response clears the flag, so no error is carried to the next task.
			if (response == null || response.length() <= 0) {
				exception = false;
			}
		}

	}
}
