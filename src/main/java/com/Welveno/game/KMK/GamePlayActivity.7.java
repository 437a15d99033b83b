package com.Welveno.game.KMK;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Welveno.game.KMK.Data.Finale_Registration_Data;
import com.Welveno.game.KMK.Data.QuestionsData;
import com.Welveno.game.KMK.Data.Sponsor_Data;
import com.Welveno.game.KMK.Data.UserData;
import com.Welveno.game.KMK.Lazyload.ImageLoader;
import com.Welveno.game.KMK.Util.Constants;
import com.Welveno.game.KMK.Util.JSONfunctions;
import com.Welveno.game.KMK.Util.Util;
import com.shephertz.app42.gaming.multiplayer.client.WarpClient;

import java.io.File;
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

public class GamePlayActivity extends  MenuDrawerActivity{

	GamePlayActivity con;
	View v[];
	public GameStartTimer gameStartTimer;
	public WarpClient client;
	public int opponent_id;
	public QuestionsData questions_data[];
	public InGameTimer inGameTimer;
	public BotTimer BotTimer1;
	int game_id;
 
	ArrayList<Finale_Registration_Data> data_finale;
	/**
	 * The requests in this class share response, status and exception. Each request overwrites
	 * them, and each AsyncTask reads them back in onPostExecute.
	 */
	String response;
	String status;
	HttpEntity resEntity;
	LayoutInflater inflate;
	ArrayList<String> urls_list;
	int i = 0;
	int victory_points,completing_game_points,booster_points;
	int victory_points_bot,completing_game_points_bot,booster_points_bot;
	ArrayList<Integer> bot_questions_data = new ArrayList<Integer>();
	public boolean exception = false;
	public boolean bot_availableity = false;
	int over_time;
	boolean winner = false;
	boolean submitdata = false;
	
	public void StartTimer(long time) {
		// Cancels any previous countdown so that only one runs at a time. Ticks come every 1000
		// ms.
		if(gameStartTimer != null) {
			gameStartTimer.cancel();
			gameStartTimer = null;
		}
		gameStartTimer = new GameStartTimer(time, 1000);
		gameStartTimer.start();
		
	}

	/**
	 * @description this function is used to put all the sponcer into the layout dynaminacally
	 */
	Dialog Show_sponcerimage_dialog;
	private void AddMySponcer(LinearLayout layout) {
		v = new View[data_finale.get(0).sponsor_details.size()];

		// With no sponsors the array is empty, the loop does nothing and the layout is hidden.
		// Otherwise, views left from an earlier call are removed first so sponsors are not
		// doubled.
		if (data_finale.get(0).sponsor_details.size()==0) {
			layout.setVisibility(View.GONE);
		}
		else
			layout.removeAllViews();
		for (int i = 0; i < data_finale.get(0).sponsor_details.size(); i++) {

			v[i] = getLayoutInflater().inflate(R.layout.sponcerview1, null);
			LinearLayout.LayoutParams params = new  LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
			// An equal weight for each view makes the sponsors share the row width evenly.
			params.weight=1.0f;
			params.setMargins(5, 0, 5, 0);
			v[i].setLayoutParams(params);
			ImageView sponcerpic = (ImageView) v[i].findViewById(R.id.sponcerpic);
			TextView sponcername = (TextView) v[i].findViewById(R.id.sponcername);
			ImageLoader imgloader = new ImageLoader(con);
			imgloader.DisplayImage(data_finale.get(0).sponsor_details.get(i).sponsor_banner, sponcerpic, null, null, 0, 0, null, false);
			sponcername.setText(data_finale.get(0).sponsor_details.get(i).sponsor_name);
			// The view id is the sponsor's index. The click listener uses it to look up
			// sponsor_details when the click happens, so that list must keep its order while these
			// views are shown.
			v[i].setId(i);
			v[i].setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if(Util.isNetworkConnected(con)) {
						new TrackSponcerAsync().execute("https://quiz.example/webservice/trackEvents.php?" + data_finale.get(0).sponsor_details.get(v.getId()).id);
					}
					Showsponcerimage(data_finale.get(0).sponsor_details.get(v.getId()));
				}
			});
			layout.addView(v[i]);
		}
	}

	/**
	 * @description this function is used to show the sponcer images on big popup
	 * @param Sponsor_Data
	 */
	public void Showsponcerimage(Sponsor_Data Sponsor_Data) {
		// Each call builds a new dialog and replaces the field. The close button dismisses
		// whichever dialog the field holds when it is clicked.
		Show_sponcerimage_dialog = new Dialog(GamePlayActivity.this,
				android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		// Remove the dialog window title bar
		Show_sponcerimage_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View v = getLayoutInflater().inflate(R.layout.sponcer_image_popup, null);

		LinearLayout no = (LinearLayout) v.findViewById(R.id.close);

		ImageView sponcerpic = (ImageView) v.findViewById(R.id.sponcerpic);
		TextView sponcername = (TextView) v.findViewById(R.id.sponcername);
		ImageLoader imgloader = new ImageLoader(GamePlayActivity.this);
		imgloader.DisplayImage(Sponsor_Data.big_banner, sponcerpic, null, null, 0, 0, null, false);
		sponcername.setText(Sponsor_Data.sponsor_name);
		no.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Show_sponcerimage_dialog.dismiss();
			}
		});
		Show_sponcerimage_dialog.setContentView(v);
		Show_sponcerimage_dialog.show();
	}

	class TrackSponcerAsync extends AsyncTask<String, Void, Void> {

		@Override
		protected Void doInBackground(String... params) {
			String url = params[0];
			// The reply is ignored; only the request itself matters.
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
	
	//date diiferenec.


	private long getDifference(Date finale,Date current)
	{

		Calendar startDateTime =  Calendar.getInstance(TimeZone.getTimeZone("GMT-5:00"));
		startDateTime.setTime(finale);
		Calendar endDateTime= Calendar.getInstance();
		endDateTime.setTime(current);


		long milliseconds1 = startDateTime.getTimeInMillis();
		long milliseconds2 = endDateTime.getTimeInMillis();
		// The gap is absolute, so the order of the two dates does not change the result.
		long diff = Math.abs(milliseconds1 - milliseconds2);
		return diff;
	}

	/**
	 * Truncates at every step. For example, 90,000,000 ms is 90,000 s, then 1,500 min, then 25 h,
	 * then 1 day.
	 */
	private int ReturnDay(long mlsseconds)
	{
		int diffSeconds = (int) (mlsseconds / 1000);
		int diffMinutes = diffSeconds / 60;
		int diffHours = diffMinutes / 60;
		int diffInDays = diffHours / 24;

		return diffInDays;
	}


	private void IngameTimerStart() {
		IngameTimerStop();
		if(inGameTimer != null) {
			// Runs for 60 seconds, ticking once per second.
			inGameTimer = new InGameTimer(60000, 1000);
			inGameTimer.start();
		} else {
			IngameTimerStop();
		}
	}
	private void IngameTimerStop() {
		if(inGameTimer != null) {
			inGameTimer.cancel();
			inGameTimer = null;
		}
	}
	class InGameTimer extends CountDownTimer 
	{
		public InGameTimer(long startTime, long Interval) {
			super(startTime, Interval);
		}

		@Override
		public void onFinish() {
			// The alert is shown only while Constants.g_iPage is 6. The timer clears itself either
			// way.
			if(Constants.g_iPage == 6) {
				showAlert(con, "Khel Minto Ka", "Opponent not responding!!!", false, "No", true, "Ok", 3);
			}
			if(inGameTimer != null) {
				inGameTimer.cancel();
			}
			inGameTimer = null;
		}
		@Override
		public void onTick(long millisUntilFinished) {
		}
	}

	private void CallThread_UserData(final String url) {

		Thread MyThread = new Thread(){

			int i=0;

			Handler handler;

			{
				// The initializer runs on the thread that calls this method, so new Handler()
				// binds to that thread's Looper. Calling from a thread without a Looper throws
				// before the thread starts.
				handler = new Handler();
			}
			@Override
			public void run() {
				doFileUpload(urls_list, questions_data);
			}
		};
		MyThread.start();
	}
	/**
	 * Posts the bot's game result to the given url on a background thread.
	 * 
	 * @param url
	 * @param final_score
	 */
	private void CallThread_BotDataData(final String url,final String QuetionLength , final String final_score,final String score1) {

		Thread MyThread = new Thread(){

			int i=0;

			Handler handler;

			{
				// Runs on the calling thread, so this method must be called from a thread that has
				// a Looper, such as the main thread.
				handler = new Handler();
			}
			@Override
			public void run() {

				// Cleared before the request starts.
				submitdata = false;
				JSONObject jsonobject = new JSONObject();
				try {
					jsonobject.put("game_id", game_id);
					jsonobject.put("user_id", Util.getOppName(GamePlayActivity.this));
					jsonobject.put("totalScore", final_score);
					
					int total_time=0;
					
					for(int i=0;i<bot_questions_data.size();i++)
					{
						total_time = total_time + bot_questions_data.get(i);
					}
					jsonobject.put("gamePoints", score1);
					jsonobject.put("victoryPoints", victory_points_bot);
					jsonobject.put("completionPoint", completing_game_points_bot);
					jsonobject.put("boosterPoint", booster_points_bot);
					
					jsonobject.put("is_bot", "yes");
					
					// QuetionLength is parsed from a string, and total_time is the sum of the
					// bot's per-question times. For example, 5, 7 and 9 with "3" give 7.0.
					jsonobject.put("averageTime", Float.parseFloat(((Float.parseFloat(""+total_time))/Float.parseFloat(QuetionLength))+""));
					jsonobject.put("sub_category_id",Constants.sub_cat_id);
					
					// the bot wins when the player does not
					if(winner == false){
						jsonobject.put("winner", 1);
					}
					else
					{
						jsonobject.put("winner", 0);
					}
					
					JSONArray set11 = new JSONArray();
					jsonobject.put("question_set", set11);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				
				// The JSON goes in a single "data" form field.
				ArrayList<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
				nameValuePair.add(new BasicNameValuePair("data", jsonobject.toString()));
				response = JSONfunctions.getJSONfromURL(url, nameValuePair);
				if (response != null && response.length() > 0) {
					try {
						JSONObject jsonObject = new JSONObject(response);
						status = jsonObject.getString("code");
						if (status.equalsIgnoreCase("1")) {
							exception = false;

						} 
						else {
							exception = true;
						}

					} catch (JSONException e) {
						exception = true;
						e.printStackTrace();
					}
				}
				
				
			}
		};
		MyThread.start();
	}

	public void doFileUpload(ArrayList<String> urls,QuestionsData questions_datad[]) {

		System.out.println("Upload data");
		JSONObject jsonobject = new JSONObject();
		try {
			jsonobject.put("game_id", game_id);
			jsonobject.put("user_id", Util.getUserID(con));
			jsonobject.put("totalScore", Constants.users[0].final_score);
			jsonobject.put("is_bot", "no");
			
			int total_time=0;
			
			for(int i=0;i<questions_datad.length;i++)
			{
				total_time = total_time + questions_datad[i].time;
			}
			jsonobject.put("gamePoints", Constants.users[0].score1);
			jsonobject.put("victoryPoints", victory_points);
			jsonobject.put("completionPoint", completing_game_points);
			jsonobject.put("boosterPoint", booster_points);
			// Average seconds per question. For example, times 10, 20 and 30 over 3 questions give
			// 20.0. With no questions this is 0/0, which is NaN. JSONObject rejects NaN with a
			// JSONException, so the fields after this one are left out of the payload.
			jsonobject.put("averageTime", Float.parseFloat(((Float.parseFloat(""+total_time))/Float.parseFloat(""+questions_datad.length))+""));
			jsonobject.put("sub_category_id",Constants.sub_cat_id);
			
			if(winner == true){
				jsonobject.put("winner", 1);
			}
			else
			{
				jsonobject.put("winner", 0);
			}
			
			
			JSONArray set = new JSONArray();
			for(int i=0;i<questions_datad.length;i++)
			{
				JSONObject obj = new JSONObject();
				obj.put("question_id", questions_datad[i].quest_id);
				obj.put("question_answered", questions_datad[i].question_answered);
				obj.put("score", questions_datad[i].score);
				obj.put("time", questions_datad[i].time);
				obj.put("booster_used", questions_datad[i].booster_used);
				set.put(obj);
			}

			jsonobject.put("question_set", set);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		try {

			MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);

			//multipart upload
			HttpClient client = new DefaultHttpClient();

			HttpPost post = new HttpPost("https://quiz.example/webservice/endgame1.php?");

			FileBody bin1;
			System.out.println("selectedImages " +urls.size());

			for (int i=0;i<urls.size();i++)
			{
				File file1 = new File(urls.get(i));
				bin1 = new FileBody(file1);
				// Each file path becomes its own "files[]" part. An empty list sends none.
				reqEntity.addPart("files[]", bin1);
			}

			// The credentials below travel as separate form parts next to "data".
			reqEntity.addPart("data",new StringBody(jsonobject.toString()));
			
			System.out.println("reqEntity  " + reqEntity.getContentLength());
			reqEntity.addPart("user_id", new StringBody(""+Util.getUserID(this)));
			reqEntity.addPart("app_token", new StringBody(""+Util.getAPPSessionID(this)));
			reqEntity.addPart("token", new StringBody(""+Util.getSessionID(this)));
			post.setEntity(reqEntity);
			HttpResponse response = client.execute(post);
			resEntity = response.getEntity();
			final String response_str = EntityUtils.toString(resEntity);

			System.out.println("response_str" +response_str);
			if (response_str != null) 
			{
				Log.i("RESPONSE",response_str);

				System.out.println("@@@@@@@@@@@@@@@@@@@@@@response_str" +response_str);
				JSONObject jsonObject = new JSONObject(response_str);

				if(jsonObject.getInt("code")==1)
				{	
					// status is set only on success. Any other code leaves the previous value in
					// place.
					status= "success";
				}
				// The screenshots are deleted whenever the reply parses and carries a "code", even
				// when that code is not 1. If the request, the parse or getInt throws, they stay
				// on disk.
				DeleteScreenShotAfterUpload(urls);
			}
		} catch (Exception ex) {
			Log.e("Debug", "error: " + ex.getMessage(), ex);
		}
	}

	/**
	 * Asks the server whether a room exists for the current sub category,
	 * then subscribes to it or creates a new one.
	 */
	private class CheckForRoomAsyncTask extends AsyncTask<String, Void, Void> {

		ArrayList<NameValuePair> nameValuePairs;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected Void doInBackground(String... params) {

			String url = params[0];

			nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("user_id",""+ Util.getUserID(con)));
			nameValuePairs.add(new BasicNameValuePair("sub_cat_id",""+ Constants.sub_cat_id));
			response = JSONfunctions.getJSONfromURL(url, nameValuePairs);

			if (response != null && response.length() > 0) {

				try {
					// Getting Main JSON Object
					JSONObject jsonObject = new JSONObject(response);
					status = jsonObject.getString("code");

					// "1" means a room already exists: keep its game_id and room id for
					// onPostExecute. "2" means none exists. Any other code is treated as a
					// failure.
					if (status.equalsIgnoreCase("1")) {
						exception = false;

						// data array
						JSONObject json_obj = jsonObject.getJSONObject("data");
						
						game_id = json_obj.getInt("game_id");
						Util.setRoomId(con, json_obj.getString("room_id"));
					} else if (status.equalsIgnoreCase("2")) {
						// no room yet; one is created in onPostExecute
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

				if (exception == false) {
					if (status.equalsIgnoreCase("1")) {
						
						// The page is set before the client call, so it changes even if
						// subscribeRoom throws.
						Constants.g_iPage = 11;
						try {
							
							client.subscribeRoom(Util.getRoomId(con));
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if (status.equalsIgnoreCase("2")) {
						Constants.g_iPage = 1;
						try {
							// Creates a room with a maximum of two users.
							client.createRoom("Round", "KMK", 2, null);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} else {
					// The flag is cleared before the alert so that the next request starts from
					// false.
					exception = false;

					showAlert(con, "Khel Minto Ka", getString(R.string.no_network_error), false, null, true, "Ok",2);
				}
			} else {
				exception = false;

				showAlert(con, "Khel Minto Ka", getString(R.string.no_network_error), false, null, true, "Ok",2);
			}

		}
	}
	
	public class BotTimer extends CountDownTimer {

		public BotTimer(long startTime, long Interval) {
			super(startTime, Interval);
		}

		@Override
		public void onFinish() {

			// This assumes the finishing instance is the one held in BotTimer1. If that field is
			// already null, cancel() throws here.
			BotTimer1.cancel();
			BotTimer1 = null;
			bot_availableity = true;
			if(con!= null){
				new Bot_ProfileAsyncTask().execute(("https://quiz.example/webservice/bot.php?"));
				
			}

		}
		@Override
		public void onTick(long millisUntilFinished) {

			// Whole seconds left, truncated. For example, 14,600 ms left gives 14.
			over_time = (int)(millisUntilFinished/1000);
		}
	}

	/**
	 * Fetches a bot opponent's profile for the current game.
	 */
	private class Bot_ProfileAsyncTask extends AsyncTask<String, Void, Void> {

		ArrayList<NameValuePair> nameValuePairs;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			leftPlayer();
			
		}

		@Override
		protected Void doInBackground(String... params) {

			String url = params[0];

			nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("user_id","" + Util.getUserID(GamePlayActivity.this)));
			nameValuePairs.add(new BasicNameValuePair("game_id", ""+ game_id));

			response = JSONfunctions.getJSONfromURL(url, nameValuePairs);

			if (response != null && response.length() > 0) {

				try {
					// Getting Main JSON Object
					JSONObject jsonObject = new JSONObject(response);
					// The opponent slot is replaced before the code is checked, so it is reset
					// even when the request fails.
					Constants.users[1] = new UserData();
					
					status = jsonObject.getString("code");

					if (status.equalsIgnoreCase("1")) {
						exception = false;

						// data array
						JSONObject json_obj = jsonObject.getJSONObject("data").getJSONObject("bot_data");

						// The opponent name is stored as the bot's id string. It is later sent as
						// user_id in the bot's result.
						Util.setOppName(GamePlayActivity.this, json_obj.getString("id").toString());
						opponent_id = json_obj.getInt("id");
						
						
						Constants.users[1].id = json_obj.getInt("id");
						Constants.users[1].FirstName = json_obj.getString("first name");
						Constants.users[1].LastName = json_obj.getString("last name");
						Constants.users[1].ProfilePicUrl = json_obj.getString("profile_pic");
						Constants.users[1].Gender = json_obj.getString("gender");
					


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

				if (exception == false) {
					if (status.equalsIgnoreCase("1")) {
					

						// Questions are fetched only after a code of "1". Any other code leaves
						// exception false and does nothing more.
						FetchingQuestions();
						
					} 
					
				} else {
					exception = false;

					try {
						showAlert(con, "Khel Minto Ka", getString(R.string.no_network_error), false, null, true, "Ok",2);
					} catch (Exception e) {
					}
				}
			} else {
				exception = false;

				try {
					showAlert(con, "Khel Minto Ka", getString(R.string.no_network_error), false, null, true, "Ok",2);
				} catch (Exception e) {
				}
			}

		}
	}
}
