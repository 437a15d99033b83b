package com.Welveno.game.KMK;

import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.Welveno.game.KMK.Data.Finale_Registration_Data;
import com.Welveno.game.KMK.Data.MainCategoryData;
import com.Welveno.game.KMK.Data.Player_Challenge;
import com.Welveno.game.KMK.Data.QuestionsData;
import com.Welveno.game.KMK.Data.Sponsor_Data;
import com.Welveno.game.KMK.Lazyload.ImageLoader;
import com.Welveno.game.KMK.Util.Constants;
import com.Welveno.game.KMK.Util.JSONfunctions;
import com.Welveno.game.KMK.Util.Util;
import com.shephertz.app42.gaming.multiplayer.client.WarpClient;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChallengGamePlayActivity extends MenuDrawerActivity {
	int completing_game_points;
	int booster_points;
	public InGameTimer inGameTimer;
	public boolean exception = false;

	// ------------------ For Rematch ----------------------
	JSONObject object_Rematch = new JSONObject();
	JSONArray opponent_id = new JSONArray();

	int game_id;

	LayoutInflater inflate;
	ChallengGamePlayActivity con;
	View[] v;
	// hold data for player
	public ArrayList<Player_Challenge> game_player;
	public WarpClient client;

	// //////////////////Question Data///////////////////////
	public QuestionsData[] questions_data;

	HttpEntity resEntity;
	String response;
	String time;
	ArrayList<String> urls_list;
	// restarts the opponent timer with a missed-game message
	Handler StartOpponentTimer = new Handler() {
		// Handler() at field initialisation binds to the thread that builds the activity. Every
		// message, whatever its content, sets the message text and then restarts the opponent
		// timer at 60 seconds.
		@Override
		public void handleMessage(Message msg) {
			TimerErrorMessage = "Sorry You missed the game";
			StartOpponentTimer(60000);
		}
	};

	ArrayList<Finale_Registration_Data> data_finale;
	Dialog Show_sponcerimage_dialog;
	ArrayList<MainCategoryData> data = new ArrayList<MainCategoryData>();
	LinearLayout ads;
	RelativeLayout finale_con;
	LinearLayout finale_count;
	ImageView buy_ticket;
	String status;
	boolean winner = false;
	int victory_points = 0;

	public void onClickBuyCoin(View view) {
		Util.GA_Trackin(ChallengGamePlayActivity.this, "KMK: Game Play Page",
				"on Buy Coins button clicked", "click");
		leftPlayer();
		Intent intent = new Intent(ChallengGamePlayActivity.this,
				StoreActivity.class);
		startActivity(intent);
		finish();
	}

	public void onClickBuyTicket(View view) {
		Util.GA_Trackin(ChallengGamePlayActivity.this, "KMK: Game Play Page",
				"on Buy Ticket button clicked", "click");
		leftPlayer();
		Intent intent = new Intent(ChallengGamePlayActivity.this,
				StoreActivity.class);
		startActivity(intent);
		finish();
	}

	private void JsonParse(JSONArray jsonArray) {

		try {
			data_finale = new ArrayList<Finale_Registration_Data>();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jobject = jsonArray.getJSONObject(i);
				Finale_Registration_Data classobj = new Finale_Registration_Data();
				classobj.finale_id = jobject.getInt("finale_id");
				classobj.finale_date = jobject.getString("finale_date");
				classobj.celebrity_name = jobject.getString("celebrity_name");
				classobj.celebrity_photo = jobject.getString("celebrity_photo");
				classobj.youtube_link_for_waiting = jobject
						.getString("youtube_link");
				classobj.celebrity_video_link = jobject
						.getString("celebrity_video_link");
				String sponsor_data = jobject.getString("sponsor_details");
				JSONArray sponcer_array = new JSONArray(sponsor_data);

				// new JSONArray throws on malformed sponsor_details text. That aborts the whole
				// parse into the JSONException catch below, leaving data_finale partly filled and
				// the finale panel visibility unchanged.
				if (sponcer_array != null) {

					for (int j = 0; j < sponcer_array.length(); j++) {
						Sponsor_Data data = new Sponsor_Data();

						JSONObject object = sponcer_array.getJSONObject(j);

						data.sponsor_banner = object
								.getString("sponsor_image");
						data.id = object.getString("id");
						data.sponsor_name = object.getString("sponsor_name");
						data.big_banner = object
								.getString("large_sponsor_image");
						classobj.sponsor_details.add(data);
					}
				}

				// registered is optional; without it, active keeps whatever value a new
				// Finale_Registration_Data starts with.
				if (jobject.has("registered")) {
					JSONObject jobject1 = jobject.getJSONObject("registered");
					classobj.active = jobject1.getInt("active");
				}
				data_finale.add(classobj);

			}
			// Only the first finale's sponsors are shown, and only when it has at least one.
			if (data_finale.size() != 0
					&& data_finale.get(0).sponsor_details.size() != 0) {
				AddMySponcer(ads);
			}
			if (data_finale != null && data_finale.size() > 0) {

				SimpleDateFormat zDateFormatL = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				try {
					Date current = zDateFormatL.parse(Util
							.getServerTime(ChallengGamePlayActivity.this));
					Date finale_date = zDateFormatL
							.parse(data_finale.get(0).finale_date);
					long time = getDifference(current, finale_date);

					if (time > 0) {
						StartTimer(time);
					}

				} catch (Exception e) {
					exception = true;
					e.printStackTrace();
				}

				finale_con.setVisibility(View.VISIBLE);

				if (data_finale.get(0).active == 1) {
					finale_count.setVisibility(View.VISIBLE);
					buy_ticket.setVisibility(View.GONE);

				}
			} else {
				finale_con.setVisibility(View.GONE);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	public GameStartTimer gameStartTimer;
	public void StartTimer(long time) {
		// The previous countdown is cancelled first, so at most one GameStartTimer ticks at a
		// time.
		if (gameStartTimer != null) {
			gameStartTimer.cancel();
			gameStartTimer = null;
		}
		gameStartTimer = new GameStartTimer(time, 1000);
		gameStartTimer.start();
	}

	private void AddMySponcer(LinearLayout ads) {

		v = new View[data_finale.get(0).sponsor_details.size()];
		if (data_finale.get(0).sponsor_details.size() == 0) {
			ads.setVisibility(View.GONE);
		} else {
			// Clearing earlier banners keeps a repeated parse from stacking duplicates.
			ads.removeAllViews();
		}
		for (int i = 0; i < data_finale.get(0).sponsor_details.size(); i++) {

			v[i] = getLayoutInflater().inflate(R.layout.sponcerview1, null);

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params.weight = 1.0f;
			params.setMargins(5, 0, 5, 0);

			v[i].setLayoutParams(params);

			ImageView sponcerpic = (ImageView) v[i]
					.findViewById(R.id.sponcerpic);
			TextView sponcername = (TextView) v[i]
					.findViewById(R.id.sponcername);

			ImageLoader loader = new ImageLoader(con);
			loader.DisplayImage(
					data_finale.get(0).sponsor_details.get(i).sponsor_banner,
					sponcerpic, null, null, 0, 0, null, false);
			sponcername.setText(data_finale.get(0).sponsor_details.get(i).sponsor_name);
			// The id is the sponsor's index, 0 to n-1; the click handler maps the tapped view back
			// to its sponsor through getId.
			v[i].setId(i);

			v[i].setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The tracking request needs a network, but the popup opens either way.
					if (Util.isNetworkConnected(con)) {
						new TrackSponcerAsync()
								.execute("https://api.quizapp.example/webservice/trackEvents.php?"
										+ data_finale.get(0).sponsor_details.get(v.getId()).id);
					}
					Showsponcerimage(data_finale.get(0).sponsor_details.get(v.getId()));
				}
			});

			ads.addView(v[i]);
		}
	}

	public void Showsponcerimage(Sponsor_Data Sponsor_Data1) {
		Show_sponcerimage_dialog = new Dialog(
				ChallengGamePlayActivity.this,
				android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		// Must run before setContentView below, or the dialog rejects the feature request.
		Show_sponcerimage_dialog.requestWindowFeature(1);
		LayoutInflater inflate = getLayoutInflater();
		View v1 = inflate.inflate(R.layout.sponcer_image_popup, null);

		LinearLayout no = (LinearLayout) v1.findViewById(R.id.close);
		ImageView sponcerpic = (ImageView) v1.findViewById(R.id.sponcerpic);
		TextView sponcername = (TextView) v1.findViewById(R.id.sponcername);

		ImageLoader loader = new ImageLoader(ChallengGamePlayActivity.this);
		loader.DisplayImage(Sponsor_Data1.big_banner, sponcerpic, null, null,
				0, 0, null, false);
		sponcername.setText(Sponsor_Data1.sponsor_name);

		no.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Show_sponcerimage_dialog.dismiss();
			}
		});
		Show_sponcerimage_dialog.setContentView(v1);
		Show_sponcerimage_dialog.show();
	}

	class TrackSponcerAsync extends AsyncTask<String, Void, Void> {

		@Override
		protected Void doInBackground(String... params) {
			// Create Request to server and get response
			String url = params[0];
			JSONfunctions.getJSONfromURL(url, null);

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	}
	private long getDifference(Date current, Date finale) {

		Calendar startDateTime = Calendar.getInstance(TimeZone
				.getTimeZone("GMT-5:00"));
		startDateTime.setTime(current);

		Calendar endDateTime = Calendar.getInstance();
		endDateTime.setTime(finale);
		long milliseconds1 = startDateTime.getTimeInMillis();
		long milliseconds2 = endDateTime.getTimeInMillis();
		// The gap is returned without sign, so a finale already past yields the same count as one
		// equally far ahead. Each calendar holds its Date's instant whatever zone it carries, so
		// the GMT-5 zone does not change the result. For example, 10:00:00 to 12:30:00 gives
		// 9,000,000.
		long diff = Math.abs(milliseconds1 - milliseconds2);
		return diff;

	}

	private int ReturnDay(long mlsseconds) {

		// Each step truncates. For example, 200,000,000 ms becomes 200,000 s, then 3333 min, then
		// 55 h, then 2 days.
		int secs = (int) (mlsseconds / 1000);
		int mints = (int) secs / 60;
		int hrs = (int) mints / 60;
		int day = (int) hrs / 24;

		return day;
	}

	/**
	 * receiver for all broadcast request
	 * */
	ChallengGamePlayActivity.MyReceiver receiver_challenge;

	public void receiver_challenge() {
		// Unregistering first avoids a double registration; when nothing is registered yet, the
		// thrown exception is ignored.
		try {
			unregisterReceiver(receiver_challenge);

		} catch (Exception e) {
		}
		receiver_challenge = new ChallengGamePlayActivity.MyReceiver();
		IntentFilter filter1 = new IntentFilter();
		filter1.addAction("com.Welveno.game.KMK.ChallengGamePlayActivity");
		registerReceiver(receiver_challenge, filter1);
	}

	class InGameTimer extends CountDownTimer {

		public InGameTimer(long startTime, long Interval) {
			super(startTime, Interval);
		}

		@Override
		public void onFinish() {

			// The alert appears only on page 6, off the win screen, and while Status_Animation is
			// set.
			if ((Constants.g_iPage == 6)
					&& (!winScreen)) {
				try {
					if (Status_Animation) {
						showAlert(con, "Khel Minto Ka",
								"Opponent not responding!!!", false, "No",
								true, "Ok", 3);
					}

				} catch (Exception ex) {

				}

			}
			if (inGameTimer != null) {
				inGameTimer.cancel();

			}
			// Clearing the field lets IngameTimerStart and IngameTimerStop treat the timer as
			// gone.
			inGameTimer = null;

		}

		@Override
		public void onTick(long millisUntilFinished) {

		}
	}

	private void IngameTimerStart() {
		if (inGameTimer != null) {
			inGameTimer.cancel();
			inGameTimer = null;
		}
		// Gives the opponent a 60 second window; onTick is empty, so only onFinish has an effect.
		inGameTimer = new InGameTimer(60 * 1000, 1000);
		inGameTimer.start();
	}

	private void IngameTimerStop() {
		if (inGameTimer != null) {
			inGameTimer.cancel();
			inGameTimer = null;
		}
	}

	Opponent_Timer Opponent_Timer;

	private void StartOpponentTimer(int timestart) {

		if (Opponent_Timer != null) {
			Opponent_Timer.cancel();
			Opponent_Timer = null;
		}
		Opponent_Timer = new Opponent_Timer(timestart, 1000);
		Opponent_Timer.start();
	}

	public void StopOpponent_Timer() {
		if (Opponent_Timer != null) {
			Opponent_Timer.cancel();
			Opponent_Timer = null;
		}

	}

	private void CallThread_UserData(final String url) {

		// The upload does blocking network I/O, so it runs off the UI thread. It reads urls_list
		// and questions_data when the thread runs, not when it is started.
		Thread MyThread = new Thread() {
			int i = 0;
			Handler handler = new Handler();

			public void run() {
				doFileUpload(urls_list, questions_data);

			}
		};
		MyThread.start();
	}

	public void doFileUpload(ArrayList<String> urls,
			QuestionsData[] questions_data) {

		JSONObject json = null;
		System.out.println("Upload data");
		json = new JSONObject();
		try {
			json.put("game_id", game_id);
			json.put("user_id", Util.getUserID(con));
			// Scores come from the first entry of game_player.
			json.put("totalScore", game_player.get(0).final_score);
			int total_time = 0;

			for (int i = 0; i < questions_data.length; i++) {
				total_time = total_time + questions_data[i].time;
			}
			json.put("is_bot", "no");
			json.put("gamePoints", game_player.get(0).score);
			json.put("victoryPoints", victory_points);
			json.put("completionPoint", completing_game_points);
			json.put("boosterPoint", booster_points);
			// questions_data must hold at least one entry. The average truncates, e.g. times 5, 7
			// and 8 give 20 / 3 = 6.
			json.put("averageTime", total_time / questions_data.length);
			json.put("sub_category_id", Constants.sub_cat_id);
			if (winner) {
				json.put("winner", 1);
			} else {
				json.put("winner", 0);
			}
			JSONArray arr = new JSONArray();
			for (int i = 0; i < questions_data.length; i++) {
				JSONObject obj = new JSONObject();

				obj.put("question_id", questions_data[i].quest_id);
				obj.put("question_answered", questions_data[i].question_answered);
				obj.put("score", questions_data[i].score);
				obj.put("time", questions_data[i].time);
				obj.put("booster_used", questions_data[i].booster_used);
				arr.put(obj);

			}
			json.put("question_set", arr);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		try {

			MultipartEntity reqEntity = new MultipartEntity(
					HttpMultipartMode.BROWSER_COMPATIBLE);
			HttpClient client = new DefaultHttpClient();
			HttpPost post;
			post = new HttpPost("https://api.quizapp.example/webservice/endgame1.php?");
			System.out.println("selectedImages " + urls.size());

			for (int i = 0; i < urls.size(); i++) {

				File file1 = new File(urls.get(i));
				FileBody bin1 = new FileBody(file1);
				reqEntity.addPart("files[]", bin1);
			}

			reqEntity.addPart("data", new StringBody(json.toString()));

			System.out.println("reqEntity  " + reqEntity.getContentLength());
			reqEntity.addPart("user_id", new StringBody(Util.getUserID(this)
					+ ""));
			reqEntity.addPart("app_token", new StringBody(
					Util.getAPPSessionID(this) + ""));
			reqEntity.addPart("token", new StringBody(Util.getSessionID(this)
					+ ""));

			post.setEntity(reqEntity);
			HttpResponse response = client.execute(post);
			resEntity = response.getEntity();
			String response_str = EntityUtils.toString(resEntity);
			System.out.println("response_str" + response_str);
			if (response_str != null) {
				Log.i("RESPONSE", response_str);
				System.out.println("@@@@@@@@@@@@@@@@@@@@@@response_str"
						+ response_str);
				JSONObject object = new JSONObject(response_str);
				int code = object.getInt("code");
				// Any other code leaves status as it was. The field is shared with CreateGameID
				// and Close_Room.
				if (code == 1) {
					status = "success";
				}
				// Screenshots are deleted whenever the response parses, whatever its code. A
				// network or parse failure keeps them on disk.
				DeleteScreenShotAfterUpload(urls);
			}

		}

		catch (Exception ex) {
			Log.e("Debug", "error: " + ex.getMessage(), ex);
		}
	}

	// send game id for play against frnds
	private class CreateGameID extends AsyncTask<String, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(String... params) {
			// Create Request to server and get response
			String url = params[0];
			// A fresh array on each run keeps repeated rematch requests from piling up ids; the
			// put calls below overwrite keys in the reused object_Rematch.
			opponent_id = new JSONArray();
			// Starts at index 1, skipping the first entry, and also leaves out this user's own id.
			for (int i = 1; i < game_player.size(); i++) {
				if (game_player.get(i).id != Util
						.getUserID(ChallengGamePlayActivity.this)) {
					opponent_id.put(game_player.get(i).id);
				}

			}
			try {
				object_Rematch.put("user_id",
						Util.getUserID(ChallengGamePlayActivity.this.con));
				object_Rematch.put("sub_cat_id", Constants.sub_cat_id);
				object_Rematch.put("room_id",
						Util.getRoomId(ChallengGamePlayActivity.this.con));
				object_Rematch.put("friends", opponent_id);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}

			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("data", object_Rematch
					.toString()));

			response = JSONfunctions.getJSONfromURL(url, nameValuePairs);
			PrintError("Remacth Response    " + response);

			if (response != null && response.length() > 0) {
				JSONObject jObj;
				try {
					jObj = new JSONObject(response);
					status = jObj.getString("code");
					// Only code "1" carries a data object with the new game_id.
					if (status.equalsIgnoreCase("1")) {

						JSONObject main = jObj.getJSONObject("data");
						game_id = main.getInt("game_id");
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
			// An empty response, a parse failure or a code other than "1" all show the same
			// network error alert.
			if (response != null && response.length() > 0) {
				if (!exception) {

					if (status.equalsIgnoreCase("1")) {
						sendGameID();

					} else {

						showAlert(
								ChallengGamePlayActivity.this.con,
								"Khel Minto Ka",
								getString(R.string.no_network_error),
								false,
								null,
								true,
								"Ok",
								2);

					}

				} else {

					showAlert(
							ChallengGamePlayActivity.this.con,
							"Khel Minto Ka",
							getString(R.string.no_network_error),
							false,
							null,
							true,
							"Ok",
							2);

					// Resetting the flag lets the next request start with no stale error.
					exception = false;
				}
			} else {

				showAlert(
						ChallengGamePlayActivity.this.con,
						"Khel Minto Ka",
						getString(R.string.no_network_error),
						false,
						null,
						true,
						"Ok",
						2);

				exception = false;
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
			// Create Request to server and get response
			String url = params[0];

			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("game_id", "" + game_id));

			response = JSONfunctions.getJSONfromURL(url, nameValuePairs);

			if (response != null && response.length() > 0) {
				JSONObject jObj;
				try {
					jObj = new JSONObject(response);
					System.out.println("@!@!@!@!  " + jObj);
					status = jObj.getString("code");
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
			// The flag is reset only for an empty response; a response that fails to parse leaves
			// exception set.
			if (response == null || response.length() <= 0) {
				exception = false;
			}

		}
	}
}
