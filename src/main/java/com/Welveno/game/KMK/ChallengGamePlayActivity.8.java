package com.Welveno.game.KMK;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.Welveno.game.KMK.Data.ChallengeFriendData;
import com.Welveno.game.KMK.Data.Player_Challenge;
import com.Welveno.game.KMK.Data.QuestionsData;
import com.Welveno.game.KMK.Listeners.ListenerChallenge;
import com.Welveno.game.KMK.Util.Constants;
import com.Welveno.game.KMK.Util.JSONfunctions;
import com.Welveno.game.KMK.Util.Util;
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
 * Challenge game-play screen: creates a room for friends or a group, waits for the opponent,
 * downloads the questions and their images, then reports completion to the other side through
 * listen.
 */
@SuppressWarnings("deprecation")
public class ChallengGamePlayActivity extends MenuDrawerActivity {

	ChallengGamePlayActivity con;
	String response;
	String status;
	/**
	 * Decalred the values of the question with there required data like content
	 * text, its image, information on its respected answer and correct answer
	 */
	public QuestionsData questions_data[];
	/**
	 * Object of ListenerChallenge to get all the listen responses of the
	 * sockets and manipulate on their response
	 */
	public ListenerChallenge listen;
	/** index of the question which is currently going on in game play */
	public int question_count = 0;

	/** group id of the group in case of group challenge */
	String GroupId = "";

	/** game id decalred globally for game accretion and usgae */
	int game_id;

	/** timer text to be displayed on the timer */
	String time;
	/** Class object for GameStartTimer */
	public GameStartTimer gameStartTimer;
	TextView lefttime;
	TextView question_count_txt;

	/** Status text shown to the player */
	public String strMsg = "Waiting for Opponent to connect in ";
	public boolean exception = false;

	public ArrayList<Player_Challenge> game_player;
	public ArrayList<ChallengeFriendData> friend_data;

	/**
	 * Private class for creating room when challenger wants to play and waiting
	 * for other person to accept while playing
	 */
	private class CreateRoomAsyncTask extends AsyncTask<String, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(String... params) {
			String url = params[0];

			JSONObject json = new JSONObject();
			try {
				json.put("user_id", "" + Util.getUserID(con));
				json.put("room_id", Util.getRoomId(con));
				json.put("sub_cat_id", Constants.sub_cat_id);

				JSONArray friends = new JSONArray();
				// Friend ids go into a JSON array inside the single "value" parameter.
				for (int i = 0; i < friend_data.size(); i++) {
					friends.put(friend_data.get(i).frnd_id);
				}
				json.put("friends", friends);

			} catch (JSONException e) {
				e.printStackTrace();
			}

			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("value", json.toString()));
			// response, status and exception are activity fields shared by every task;
			// onPostExecute reads the values left here.
			response = JSONfunctions.getJSONfromURL(url, nameValuePairs);

			PrintError("response   " + response);

			// A null or empty response leaves exception unchanged; onPostExecute checks response
			// again and shows the network alert.
			if (response != null && response.length() > 0) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					status = jsonObject.getString("code");

					// Only code "1", compared case-insensitively, counts as success, and game_id
					// is read only then.
					if (status.equalsIgnoreCase("1")) {
						exception = false;
						JSONObject json_obj = jsonObject.getJSONObject("data");
						game_id = json_obj.getInt("game_id");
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
			super.onPostExecute(result);

			if (response != null && response.length() > 0) {
				if (!exception) {

					if (status.equalsIgnoreCase("1")) {
						// The push request is sent before the waiting countdown starts.
						new PushwooshHit()
								.execute("https://quiz.example/webservice/sendPush.php?");
						WaitingTime_tick();
					}
				} else {
					// exception is reset before the alert so the next task starts from false.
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

	/**
	 * Countdown Handler
	 */
	Show_Timer_rematch Show_Timer_rematch;

	/**
	 * Countdown while waiting for the opponent; updates the remaining seconds
	 * and the waiting message
	 */
	class Show_Timer_rematch extends CountDownTimer {

		public Show_Timer_rematch(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division truncates, so 59999 ms shows 59; the countdown text is shown only
			// below 60 seconds.
			waiting_time = (int) (millisUntilFinished / 1000);
			if (waiting_time < 60) {
				Countdown = "" + waiting_time;
			} else {
				Countdown = "";
			}
			// Once under 30 seconds remain and user_joint is still false, the waiting message is
			// replaced.
			if (waiting_time < 30 && !user_joint) {
				strMsg = "Waiting for opponent connect in ";
			}
		}
	}

	/**
	 * Handler that restarts the opponent timer with the missed game message
	 */
	Handler StartOpponentTimer = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The handler resets the message to the missed-game text and restarts the opponent
			// timer for 60 s.
			TimerErrorMessage = "Sorry You missed the game";
			StartOpponentTimer(60000);
		}
	};

	/** Error message shown when fetching the questions fails */
	String ErrorMessage = "Fetching Question error please try again!";
	boolean fetchquestion = false;
	boolean fetchquestionretry = false;
	String TimerErrorMessage = "Sorry You missed the game";

	/** Background task for storing a group game on the server */
	private class CreateRoomAsyncTask_For_Group extends
			AsyncTask<String, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(String... params) {
			String url = params[0];

			JSONObject json = new JSONObject();

			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			// The group room sends each field as a separate form parameter rather than one JSON
			// "value".
			nameValuePairs.add(new BasicNameValuePair("user_id", ""
					+ Util.getUserID(con)));
			nameValuePairs.add(new BasicNameValuePair("group_id", GroupId));
			nameValuePairs.add(new BasicNameValuePair("room_id", Util
					.getRoomId(con)));
			nameValuePairs.add(new BasicNameValuePair("sub_cat_id", ""
					+ Constants.sub_cat_id));

			response = JSONfunctions.getJSONfromURL(url, nameValuePairs);

			if (response != null && response.length() > 0) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					status = jsonObject.getString("code");

					if (status.equalsIgnoreCase("1")) {
						exception = false;
						JSONObject json_obj = jsonObject.getJSONObject("data");
						game_id = json_obj.getInt("game_id");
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
			super.onPostExecute(result);

			if (response != null && response.length() > 0) {
				if (!exception) {

					if (status.equalsIgnoreCase("1")) {
						new PushwooshHit()
								.execute("https://quiz.example/webservice/sendPush.php?");
						WaitingTime_tick();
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

	/**
	 * Private class for getting questions to be fetch on the background as
	 * getting the response from the server once
	 */
	private class FetchingQuestionsAsyncTask extends
			AsyncTask<String, Void, Void> {

		boolean rehitapi;

		@Override
		protected void onPreExecute() {
			// The running opponent timer is stopped before it is restarted for 60 s with the
			// download-failure message, so that message applies while questions load.
			StopOpponent_Timer();
			TimerErrorMessage = "Oops !! something went wrong.";
			StartOpponentTimer(60000);
			fetchquestion = true;
			PrintError("In GetQuestion onPreExecute");
			strMsg = "Downloading Questions";
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(String... params) {
			String url = params[0];

			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("sub_id",
					new StringBuilder().append(Constants.sub_cat_id).toString()));
			nameValuePairs.add(new BasicNameValuePair("game_id",
					new StringBuilder().append(game_id).toString()));

			response = JSONfunctions.getJSONfromURL(url, nameValuePairs);

			if (response != null && response.length() > 0) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					status = jsonObject.getString("code");
					if (status.equalsIgnoreCase("1")) {
						exception = false;
						JSONObject json_obj_data = jsonObject
								.getJSONObject("data");
						JSONArray json_arr = json_obj_data
								.getJSONArray("questions");

						if (json_arr != null) {

							// At least 5 questions are required; a shorter list sets rehitapi, and
							// onPostExecute then asks for the questions again instead of starting.
							if (json_arr.length() > 0
									&& json_arr.length() >= 5) {
								questions_data = new QuestionsData[json_arr
										.length()];

								for (int i = 0; i < json_arr.length(); i++) {
									questions_data[i] = new QuestionsData();

									JSONObject obj = json_arr.getJSONObject(i);
									questions_data[i].quest_id = obj.getInt("id");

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

									questions_data[i].info_eng = obj.getString("info_eng");
									questions_data[i].info_hindi = obj.getString("info_hindi");

									// The progress text follows each parsed question, e.g.
									// "Downloading Questions\n3 out of 10".
									strMsg = "Downloading Questions\n" + (i + 1)
											+ " out of " + json_arr.length();
								}

								// retry the same image until it has been downloaded
								for (int i = 0; i < questions_data.length; i++) {

									// Questions with an empty image URL are skipped, so their
									// quest_img is never set here.
									if (questions_data[i].quest_img_url
											.length() > 0) {
										try {
											questions_data[i].quest_img = getBitmap(questions_data[i].quest_img_url);
											strMsg = "Downloading Images\n"
													+ (i + 1) + " out of "
													+ json_arr.length();

											if (questions_data[i].quest_img == null) {
												i--;
											}
										} catch (Exception e) {
											i--;
										}
									}
								}
							} else {
								rehitapi = true;
							}
						} else {
							exception = true;
							ErrorMessage = "Parsing Error please try agin!";
						}
					} else {
						exception = true;
						ErrorMessage = getString(R.string.no_network_error);
					}

				} catch (JSONException e) {
					exception = true;
					ErrorMessage = getString(R.string.no_network_error);
					e.printStackTrace();
				}
			} else {
				// A null or empty response flips fetchquestionretry. The first such response sets
				// it, so onPostExecute starts one more fetch. A second one in a row clears it, so
				// the error path runs instead.
				if (!fetchquestionretry) {
					fetchquestionretry = true;
				} else {
					fetchquestionretry = false;
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			PrintError("In GetQuestion onPostExecute"+ response);
			PrintError("##########------------------*** Game id FetchingQuestions onPostExecute" + game_id);

			// When a retry is pending, no result is handled; a new fetch task is started instead.
			if (!fetchquestionretry) {
				if (response != null && response.length() > 0) {
					if (!exception && !rehitapi) {
						if (status.equalsIgnoreCase("1")) {
							
							// The waiting countdown is cancelled once the questions are ready.
							if(Show_Timer_rematch != null){
								Show_Timer_rematch.cancel();
								Show_Timer_rematch = null;
							} 
							// This marks the first game_player entry as done before the message
							// tells the other side.
							game_player.get(0).question_fetch_done = true;
	
							question_count_txt.setText((question_count + 1)
									+ " out of " + questions_data.length);
							JSONObject json = new JSONObject();
							try {
								json.put("message", "fetching question done");
								json.put("fetching question done", 1);
								json.put("userName", Util.getSelfName(con));
								json.put("userProfilePic", Util.getSelfProfile(con));
								json.put("userID", "" + Util.getUserName(con));
	
								listen.sendMsg(json.toString());
	
							} catch (JSONException e) {
								e.printStackTrace();
							}
	
								strMsg = "Please wait while questions for opponent also gets downloaded";	
						} else {
							showAlert(con, "Khel Minto Ka",
									ErrorMessage, false, null,true, "Ok", 1);
							exception = false;
						}
						
												
					} else if (rehitapi) {
						// Both flags are cleared before asking again; fetchquestion was set true
						// in onPreExecute.
						rehitapi = false;
						fetchquestion = false;
						getQuestion();
					} else {
						
						if(status.equalsIgnoreCase("1")){
							showAlert(con, "Khel Minto Ka",
									ErrorMessage, false, null,
									true, "Ok", 1);
							exception = false;
						}else{
							showAlert(con, "Khel Minto Ka",
									ErrorMessage, false, null,
									true, "Ok", 1);
							exception = false;
						}
					}
				} else {
					// The failure alert is skipped if the first player's questions are already
					// marked done.
					if (!game_player.get(0).question_fetch_done) {
						showAlert(con, "Khel Minto Ka",
								ErrorMessage, false, null, true, "Ok", 1);
						exception = false;
					}
				}
				// The retry flag is cleared so the next fetch starts fresh.
				fetchquestionretry = false;
			} else {
				strMsg = "Downloading Questions";
				new FetchingQuestionsAsyncTask()
				.execute("https://quiz.example/webservice/fetchquestions.php?");
			}
		}
	}

	/**
	 * Countdown until the game starts; shows the remaining time as hours,
	 * minutes and seconds
	 */
	class GameStartTimer extends CountDownTimer {

		public GameStartTimer(long startTime, long Interval) {
			super(startTime, Interval);
		}

		@Override
		public void onFinish() {
			// When the countdown ends, the timer cancels itself and clears the gameStartTimer
			// field.
			if (gameStartTimer != null) {
				gameStartTimer.cancel();
			}
			gameStartTimer = null;
		}

		@Override
		public void onTick(long millisUntilFinished) {
			TimeZone tz = TimeZone.getTimeZone("UTC");
			// UTC keeps the local offset out of the hour field, so the millisecond count formats
			// as a plain duration.
			SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");
			df.setTimeZone(tz);
			time = df.format(new Date(millisUntilFinished));
			
			String[] tmfrmt = time.split(":");
			
			// HH wraps at 24 hours, so ReturnDay(...)*24 is added back to the hour field. If
			// ReturnDay gives 1 for 25h 5m 7s, "01:05:07" becomes "25:5:7", since parseInt drops
			// the leading zeros.
			if(ReturnDay(millisUntilFinished) > 0){	
				time = (Integer.parseInt(tmfrmt[0]) + (ReturnDay(millisUntilFinished)*24)) + ":" + (Integer.parseInt(tmfrmt[1])) + ":" + (Integer.parseInt(tmfrmt[2]));
			}
			
			// The label is updated on the UI thread, and only when lefttime exists.
			con.runOnUiThread(new Runnable() {
	
				@Override
				public void run() {
					if (lefttime != null)
						lefttime.setText(time);
				}
			});
		}

	}

}
