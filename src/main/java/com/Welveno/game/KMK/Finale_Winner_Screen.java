package com.Welveno.game.KMK;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.Welveno.game.KMK.Adapter.ComparisonAdapter;
import com.Welveno.game.KMK.Data.ComaprisonQuestionsData;
import com.Welveno.game.KMK.Data.Finale_Registration_Data;
import com.Welveno.game.KMK.Data.Finale_Winner_Data;
import com.Welveno.game.KMK.InterFacce.AvailableConnection;
import com.Welveno.game.KMK.Lazyload.ImageLoader;
import com.Welveno.game.KMK.Popups.ClaimFinale_Popup;
import com.Welveno.game.KMK.Popups.CustumLoader;
import com.Welveno.game.KMK.Util.JSONfunctions;
import com.Welveno.game.KMK.Util.URL;
import com.Welveno.game.KMK.Util.Util;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The weekly finale's results after the celebrity's video: the winner, the player's own rank and
 * the celebrity (finaleWinner.php, read as KMKWall reads it). A player in the top 10 can claim the
 * reward through ClaimFinale_Popup, which sets claimRewarded and calls DisableClaim and
 * BindComparisonScreen. The player's answers can be compared with the celebrity's (or, with no
 * celebrity, the winner's), and the next finale registered for. Back goes home.
 */
public class Finale_Winner_Screen extends MenuDrawerActivity implements AvailableConnection {

	/** Set by ClaimFinale_Popup once the claim is sent. */
	public boolean claimRewarded;

	View finale_winner_container, comparison, container_user, container_question, lyout_claim, nextpage;
	Finale_Winner_Data MyPosition, Winner, Celebrity;
	Finale_Registration_Data finaleData;
	int finale_id;
	FinaleWinnerAsyncTask FinaleWinnerAsyncTask;
	CustumLoader CustumLoader;
	String response, status, Error_Responce;
	boolean exception;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.finale_winner_screen);
		// No drawer item is this screen. The last one set before the finale was the finale
		// registration (2), whose guard would stop the register button below.
		Page_No = -1;
		try {
			finale_id = new JSONObject(Util.getFinaleData(this)).getInt("finale_id");
		} catch (JSONException e) {
		}
		// The finale game left the app in state 3, which the drawer screens never change and which
		// keeps the finished finale stored.
		Util.setAppOFF(this, 1);
		CallMenuActinBar();

		finale_winner_container = findViewById(R.id.finale_winner_container);
		comparison = findViewById(R.id.comparison);
		container_user = findViewById(R.id.container_user);
		container_question = findViewById(R.id.container_question);
		lyout_claim = findViewById(R.id.lyout_claim);
		nextpage = findViewById(R.id.nextpage);
		findViewById(R.id.claim).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Util.GA_Trackin(Finale_Winner_Screen.this, "KMK ::Finale Winner Screen page", "click on Claim", "click");
				new ClaimFinale_Popup(Finale_Winner_Screen.this, finaleData.finale_id, finaleData.other_prize,
						finaleData.prize).show();
			}
		});
		nextpage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BindComparisonScreen();
			}
		});
		findViewById(R.id.registerforfinale).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Util.GA_Trackin(Finale_Winner_Screen.this, "KMK ::Finale Winner Screen page", "click on Register", "click");
				Call_WeekendFinale();
			}
		});
	}

	/** Back steps out of the answers, then out of the comparison, then goes home. */
	@Override
	public void onBackPressed() {
		if (container_question.getVisibility() == View.VISIBLE) {
			container_user.setVisibility(View.VISIBLE);
			container_question.setVisibility(View.GONE);
		} else if (comparison.getVisibility() == View.VISIBLE) {
			comparison.setVisibility(View.GONE);
			finale_winner_container.setVisibility(View.VISIBLE);
		} else {
			CallBackPress();
		}
	}

	/** Called by ClaimFinale_Popup after a claim: the reward can't be claimed twice. */
	public void DisableClaim() {
		findViewById(R.id.claim).setEnabled(false);
		lyout_claim.setVisibility(View.GONE);
	}

	/**
	 * Shows the player's answers beside the celebrity's (the winner's when the finale had no
	 * celebrity), as KMKWall's comparison does.
	 */
	public void BindComparisonScreen() {
		Finale_Winner_Data opponent = Celebrity != null ? Celebrity : Winner;
		finale_winner_container.setVisibility(View.GONE);
		comparison.setVisibility(View.VISIBLE);
		container_user.setVisibility(View.VISIBLE);
		container_question.setVisibility(View.GONE);
		BindSide(MyPosition, R.id.UserProfile, R.id.username, R.id.user_location, R.id.user_date, R.id.user_time,
				R.id.user_rank, R.id.user_right_ans, R.id.user_wrong_ans, R.id.user_total_time, R.id.user_score);
		BindSide(opponent, R.id.OppoenentPofile, R.id.opponet_name, R.id.Opponenet_location, R.id.opponent_date,
				R.id.opponent_time, R.id.opponent_rank, R.id.opponenet_right_ans, R.id.opponenet_wrong_ans,
				R.id.opponenet_total_time, R.id.Opponenet_score);
		ListView listView = (ListView) findViewById(R.id.listView1);
		listView.setAdapter(new ComparisonAdapter(this, getLayoutInflater(), MyPosition, opponent.ComaprisonQuestionsData));
	}

	/** One side of the comparison; a player with no answers shows NA. */
	private void BindSide(Finale_Winner_Data d, int pic, int name, int location, int date, int time, int rank,
			int right, int wrong, int total, int score) {
		boolean played = d.ComaprisonQuestionsData.size() > 0;
		ImageView picture = (ImageView) findViewById(pic);
		picture.setImageResource(R.drawable.default_img);
		new ImageLoader(this).DisplayImage(d.profile_pic, picture, null, null, 100, 100, null, true);
		((TextView) findViewById(name)).setText(d.first_name + " " + d.last_name);
		((TextView) findViewById(location)).setText(d.city.split(",")[0]);
		((TextView) findViewById(date)).setText(played ? Util.GetDateTime(d.created_at, "Date") : "NA");
		((TextView) findViewById(time)).setText(played ? Util.GetDateTime(d.created_at, "Time") : "NA");
		((TextView) findViewById(rank)).setText(d.position > 0 ? d.position + " Rank" : "NA");
		((TextView) findViewById(right)).setText(played ? "" + d.rightcount : "NA");
		((TextView) findViewById(wrong)).setText(played ? "" + (d.total_questionssize - d.rightcount) : "NA");
		((TextView) findViewById(total)).setText(played ? d.total_Time + " Secs" : "NA");
		((TextView) findViewById(score)).setText(played ? d.total_score : "NA");
	}

	/** The answers of the comparison, question by question (android:onClick in comparisionscreen). */
	public void onClick_Score(View view) {
		container_user.setVisibility(View.GONE);
		container_question.setVisibility(View.VISIBLE);
		Util.GA_Trackin(this, "KMK ::Finale Winner Screen page", "click on Total Score", "click");
	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(netReceiver);
	}

	@Override
	protected void onResume() {
		// CONNECTIVITY_ACTION is sticky, so registering delivers the current state at once and
		// starts the first load.
		netReceiver = new ConnectionChangeReceiver1();
		registerReceiver(netReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		super.onResume();
	}

	/** Loads only until the results have come and while no load is running. */
	@Override
	public void getconnection() {
		if (MyPosition == null && Util.isNetworkConnected(this)) {
			if (FinaleWinnerAsyncTask == null || FinaleWinnerAsyncTask.getStatus() == AsyncTask.Status.FINISHED) {
				FinaleWinnerAsyncTask = new FinaleWinnerAsyncTask();
				FinaleWinnerAsyncTask.execute(URL.finaleWinner);
			}
		}
	}

	/**
	 * Posts user_id, type "all" (as KMKWall) and the finale_id just played when it is known; reads
	 * code "1" and data {myPosition, question_set.data, top10, finale_detail}, or msg.
	 */
	private class FinaleWinnerAsyncTask extends AsyncTask<String, Void, Void> {
		Finale_Winner_Data mine;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			CustumLoader = new CustumLoader(Finale_Winner_Screen.this, "Loading...", "");
			CustumLoader.show();
			exception = true;
			Error_Responce = null;
		}

		@Override
		protected Void doInBackground(String... params) {
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("user_id", "" + Util.getUserID(Finale_Winner_Screen.this)));
			nameValuePairs.add(new BasicNameValuePair("type", "all"));
			if (finale_id != 0)
				nameValuePairs.add(new BasicNameValuePair("finale_id", "" + finale_id));
			response = JSONfunctions.getJSONfromURL(params[0], nameValuePairs);
			if (response != null && response.length() > 0) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					status = jsonObject.getString("code");
					if (status.equals("1")) {
						JSONObject data = new JSONObject(jsonObject.getString("data"));
						JSONArray questions = data.getJSONObject("question_set").getJSONArray("data");
						// A player with no position (did not finish) still gets a record.
						try {
							mine = ReadPlayer(new JSONObject(data.getString("myPosition")), questions);
						} catch (JSONException e) {
							mine = new Finale_Winner_Data();
							mine.first_name = Util.getSelfName(Finale_Winner_Screen.this);
							mine.last_name = "";
							mine.city = "";
							mine.profile_pic = Util.getSelfProfile(Finale_Winner_Screen.this);
							mine.total_questionssize = questions.length();
						}
						JSONArray top10 = data.getJSONArray("top10");
						if (top10.length() > 0)
							Winner = ReadPlayer(top10.getJSONObject(0), questions);
						JSONObject detail = data.getJSONObject("finale_detail");
						finaleData = new Finale_Registration_Data();
						finaleData.finale_id = detail.getInt("id");
						finaleData.prize = detail.getString("prize");
						finaleData.other_prize = detail.getString("other_prize");
						finaleData.finale_date = detail.getString("finale_date");
						finaleData.celebrity_name = detail.getString("celebrity_name");
						finaleData.celebrity_photo = detail.getString("celebrity_photo");
						finaleData.type = detail.getString("type");
						if (finaleData.type.equals("celebrity"))
							Celebrity = ReadCelebrity(detail, questions);
						exception = false;
					} else {
						Error_Responce = jsonObject.getString("msg");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			CustumLoader.dismiss();
			super.onPostExecute(result);
			if (response != null && response.length() > 0 && !exception) {
				MyPosition = mine;
				BindResults();
			} else if (Error_Responce != null) {
				Util.alert_error("Alert", Error_Responce, Finale_Winner_Screen.this);
			} else {
				Util.network_error(Finale_Winner_Screen.this);
			}
		}
	}

	/** Fills the winner, the player's own result and the celebrity, and offers the claim. */
	private void BindResults() {
		if (Winner != null) {
			((TextView) findViewById(R.id.rank_txt)).setText("#" + Winner.position);
			((TextView) findViewById(R.id.winner_txt)).setText("Winner - " + finaleData.prize);
			((TextView) findViewById(R.id.name_winner_txt)).setText(Winner.first_name + " " + Winner.last_name);
			((TextView) findViewById(R.id.winner_city_txt)).setText(Winner.city.split(",")[0]);
			((TextView) findViewById(R.id.total_score)).setText("Score: " + Winner.total_score);
			new ImageLoader(this).DisplayImage(Winner.profile_pic, (ImageView) findViewById(R.id.user_name_pic),
					null, null, 0, 0, null, true);
		} else {
			findViewById(R.id.finalewinnerly).setVisibility(View.GONE);
		}
		((TextView) findViewById(R.id.my_rank_txt)).setText(MyPosition.position > 0 ? "#" + MyPosition.position : "NA");
		((TextView) findViewById(R.id.my_name_txt)).setText(MyPosition.first_name + " " + MyPosition.last_name);
		((TextView) findViewById(R.id.quote_txt)).setText("You answered " + MyPosition.rightcount + " of "
				+ MyPosition.total_questionssize + " right");
		new ImageLoader(this).DisplayImage(MyPosition.profile_pic, (ImageView) findViewById(R.id.my_name_pic),
				null, null, 0, 0, null, true);
		((TextView) findViewById(R.id.selibratywishes_txt)).setText("Thank you for playing the finale with "
				+ finaleData.celebrity_name);
		new ImageLoader(this).DisplayImage(finaleData.celebrity_photo, (ImageView) findViewById(R.id.selebritypic),
				null, null, 0, 0, null, true);
		// The top 10 win a reward.
		if (MyPosition.position >= 1 && MyPosition.position <= 10 && !claimRewarded)
			lyout_claim.setVisibility(View.VISIBLE);
		if (Celebrity != null || Winner != null)
			nextpage.setVisibility(View.VISIBLE);
	}

	/**
	 * A player entry with its answers (times in ms, kept in s) marked against the question set by
	 * question_id, as KMKWall.ParsJosn does.
	 */
	private Finale_Winner_Data ReadPlayer(JSONObject o, JSONArray questions) throws JSONException {
		Finale_Winner_Data d = new Finale_Winner_Data();
		d.id = o.getInt("id");
		d.first_name = o.getString("first name");
		d.last_name = o.getString("last name");
		d.position = o.getInt("position");
		d.total_score = o.getString("total_score");
		d.profile_pic = o.getString("profile_pic");
		d.created_at = o.getString("created_at");
		d.city = o.getString("city");
		d.total_questionssize = questions.length();
		JSONArray answers = o.getJSONArray("question_details");
		for (int j = 0; j < answers.length(); j++) {
			JSONObject a = answers.getJSONObject(j);
			ComaprisonQuestionsData q = new ComaprisonQuestionsData();
			q.id = a.getInt("id");
			q.user_id = a.getInt("user_id");
			q.finale_id = a.getInt("finale_id");
			q.question_id = a.getInt("question_id");
			q.answer = a.getString("answer");
			q.score = a.getString("score");
			q.time = Float.parseFloat(a.getString("time")) / 1000;
			// ComparisonAdapter reads the type of each opponent answer.
			q.Type = "Player";
			d.total_Time += q.time;
			for (int k = 0; k < questions.length(); k++) {
				if (questions.getJSONObject(k).getInt("id") == q.question_id) {
					q.rightwrong = questions.getJSONObject(k).getString("correct_answer");
					if (q.rightwrong.equals(q.answer))
						d.rightcount++;
				}
			}
			d.ComaprisonQuestionsData.add(q);
		}
		return d;
	}

	/** The celebrity's answers from finale_detail, an answer "1" being right, as KMKWall reads them. */
	private Finale_Winner_Data ReadCelebrity(JSONObject detail, JSONArray questions) throws JSONException {
		Finale_Winner_Data d = new Finale_Winner_Data();
		d.id = detail.getInt("id");
		d.first_name = detail.getString("celebrity_name");
		d.last_name = "";
		d.city = "";
		d.profile_pic = detail.getString("celebrity_photo");
		d.created_at = detail.getString("created_at");
		d.total_questionssize = questions.length();
		JSONArray answers = detail.getJSONArray("celebrity_details");
		for (int j = 0; j < answers.length(); j++) {
			JSONObject a = answers.getJSONObject(j);
			ComaprisonQuestionsData q = new ComaprisonQuestionsData();
			q.id = a.getInt("id");
			q.finale_id = a.getInt("finale_id");
			q.question_id = a.getInt("question_id");
			q.Type = "Celeibrity";
			q.answer = a.getString("celebrity_answer");
			q.time = Float.parseFloat(a.getString("celebrity_time_taken"));
			d.total_Time += q.time;
			if (q.answer.equals("1"))
				d.rightcount++;
			d.ComaprisonQuestionsData.add(q);
		}
		d.total_score = "" + d.rightcount;
		return d;
	}

	ConnectionChangeReceiver1 netReceiver;

	public class ConnectionChangeReceiver1 extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			ConnectivityManager conMgr = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetInfo = conMgr.getActiveNetworkInfo();
			if (activeNetInfo != null && activeNetInfo.isConnectedOrConnecting()) {
				if (NoIntenetConnectionPopup.isShowing())
					NoIntenetConnectionPopup.cancel();
				getconnection();
			} else {
				NoIntenetConnectionPopup.show();
			}
		}
	}
}
