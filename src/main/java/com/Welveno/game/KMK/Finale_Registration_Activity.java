/*
 * Shows the weekly finale screen: it fetches the finale list when a network connection is
 * reported, fetches server time, then binds the first finale entry to the view with a countdown
 * and a register button. Control runs from the receiver registered in onResume, to getconnection,
 * to GetCouponsAsyncTask, which parses into data and stores active entries in the Finale table,
 * then to getServerTime, which starts GameStartTimer and calls getView. The tasks share the
 * response, exception, status and data fields and rely on these running one after another. The
 * register button's id carries the registration state that its click handler branches on.
 */
package com.Welveno.game.KMK;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.AsyncTask.Status;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.Welveno.game.KMK.Data.Finale_Registration_Data;
import com.Welveno.game.KMK.Data.Sponsor_Data;
import com.Welveno.game.KMK.Database.DataSQLHelper;
import com.Welveno.game.KMK.Database.Table_Details;
import com.Welveno.game.KMK.InterFacce.AvailableConnection;
import com.Welveno.game.KMK.Lazyload.ImageLoader;
import com.Welveno.game.KMK.Popups.CustumLoader;
import com.Welveno.game.KMK.Util.JSONfunctions;
import com.Welveno.game.KMK.Util.SyncMyFriends;
import com.Welveno.game.KMK.Util.Util;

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

public class Finale_Registration_Activity extends MenuDrawerActivity implements Table_Details,AvailableConnection{

	/**
	 * Parsed finale entries, replaced on each list fetch. The screen only ever reads index 0, and
	 * getconnection refetches only while this list is empty.
	 */
	ArrayList<Finale_Registration_Data> data= new ArrayList<Finale_Registration_Data>();
	/**
	 * status holds the last response "code". time holds the countdown text that onTick builds and
	 * the UI runnable then reads.
	 */
	String status,time;
	public GameStartTimer gameStartTimer;
	ImageView register;
	CustumLoader CustumLoader;
	/**
	 * Shared by all three tasks. Each task clears it before its request, and each onPostExecute
	 * branches on whether it is null or empty.
	 */
	String response;
	String Error_Message = "Network error please try again";
	/**
	 * Set in doInBackground on a bad code or bad JSON and read in onPostExecute. Each failure
	 * branch sets it back to false so the next task starts clean.
	 */
	public boolean exception = false;
	/**
	 * Raw JSON and id of the first parsed entry. The register task writes them to the Finale table
	 * after a successful registration.
	 */
	String FinaleData="",FinaleId="";
	Handler Alert_handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			Util.alert_error("Alert", "No internet connection!", Finale_Registration_Activity.this);
		}
	};
	GetCouponsAsyncTask GetCouponsAsyncTask;
	/**
	 * Set by GameStartTimer once fewer than five minutes remain for a registered user. After that,
	 * the register button opens gameplay instead of showing a message.
	 */
	boolean game_start;
	Dialog Show_sponcerimage_dialog;
	/**
	 * One inflated sponsor view per sponsor of the first entry. Each view's id is its index in
	 * that sponsor list.
	 */
	View[] v;
	TextView date,lefttime,prize,prize2,sponcername_header;
	/**
	 * Tracks which of the two register images is showing, so that each handler message swaps to
	 * the other one.
	 */
	boolean hover;
	LinearLayout ads;
	
	
	
	@Override
	public void onBackPressed() {
		// The countdown is cancelled before leaving, so that its onFinish cannot show an alert or
		// touch views after this screen is gone.
		StopTimer();
		CallBackPress();
	}
	public void StopTimer(){
		if(gameStartTimer!=null){
			gameStartTimer.cancel();
		}
	}
	/**
	 * Parses a "yyyy-MM-dd HH:mm:ss" string and returns its two-digit day of month. GetMonths,
	 * Getyear and GetTime use the same parse.
	 */
	@SuppressLint("SimpleDateFormat") private String GetDate(String input_date){
		SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date dt1 =null;
		try {
			dt1 = format1.parse(input_date);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return (String) DateFormat.format("dd", dt1);
	}
	@SuppressLint("SimpleDateFormat") private String GetMonths(String input_date){
		SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date dt1 =null;
		try {
			dt1 = format1.parse(input_date);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// This returns at most the first three letters of the month name.
		String month = DateFormat.format("MMM", dt1)+"";
		return month.substring(0,Math.min(3, month.length()));
	}
	@SuppressLint("SimpleDateFormat") private String Getyear(String input_date){
		SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date dt1 =null;
		try {
			dt1 = format1.parse(input_date);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The four-digit year is formatted and characters 2 and 3 are kept, so the result is the
		// year's last two digits.
		return (DateFormat.format("yyyy", dt1)+"").toString().substring(2,4);
	}
	@SuppressLint("SimpleDateFormat") private String GetTime(String input_date){
		SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date dt1 =null;
		try {
			dt1 = format1.parse(input_date);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returns only the 24-hour clock part of the parsed date and time.
		return DateFormat.format("HH:mm:ss", dt1).toString();
	}
	
	
	/**
	 * Plays the zoom animation only while lefttimeflag is false and then latches the flag. Nothing
	 * in this class clears the flag, so repeated ticks do not restart the animation.
	 */
	private void VisibleIcon(View imgvw) {
		
		Animation anim = AnimationUtils.loadAnimation(this, R.anim.zooming_finale_claim);
		if(!lefttimeflag){
			imgvw.startAnimation(anim);
			lefttimeflag=true;
		}
			
	}
	
	/**
	 * Whole days by truncating division: 90,000,000 ms gives 90,000 s, then 1,500 min, then 25 h,
	 * then 1 day.
	 */
	private int ReturnDay(long mlsseconds) {
		int secs = (int) (mlsseconds / 1000);
		int mints = secs / 60;
		int hrs = mints / 60;
		int days = hrs / 24;
		return days;
	}
	/**
	 * The countdown fires onTick every 1000 ms until time ms have passed.
	 */
	public void StartTimer(long time){
		gameStartTimer=new GameStartTimer(time, 1000);
		gameStartTimer.start();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// No data is requested here. Loading starts from getconnection once the connectivity
		// receiver registered in onResume reports a connection.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.finale_regiostration_activity);
		Page_No =2;
		// get the view
		
		ImageView infoicon=(ImageView) findViewById(R.id.infoicon);
		infoicon.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Util.alert_error("", "BOOK YOUR SEATS !!!\nRegistration starts every Thursday 12:00 AM till Wednesday 11:59 PM for the Weekly Finale..\nHurry !!! The sooner the Better !!!", Finale_Registration_Activity.this);
								
			}
		});
		
		CallMenuActinBar();
	}
	
	
	/**
	 * Posts a click event for one sponsor banner. params[0] is the URL and params[1] the banner
	 * id, and the response is ignored.
	 */
	class TrackSponcerAsync extends AsyncTask<String, Void,Void>{
		
	    @Override
		protected void onPreExecute() {
			
			super.onPreExecute();
		}
	 	@Override
		protected Void doInBackground(String... params) {
	 		
			String url = params[0];
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("category", "Button"));
			nameValuePairs.add(new BasicNameValuePair("status", "1"));
			nameValuePairs.add(new BasicNameValuePair("label", "Submit"));
			nameValuePairs.add(new BasicNameValuePair("action", "clicked"));
			nameValuePairs.add(new BasicNameValuePair("banner_id", params[1]));
			JSONfunctions.getJSONfromURL(url, nameValuePairs);
			return null;
		}
	 	
	    @Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			
		}
	}
	
	@Override
	protected void onPause(){
		super.onPause();
		// Balances the registration made in onResume. Each resume creates and registers a fresh
		// receiver, so each pause unregisters exactly that one.
		unregisterReceiver(netReceiver);
	}
	@Override
	protected void onResume() {
		netReceiver = new ConnectionChangeReceiver1();
		IntentFilter filterNet = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
		registerReceiver(netReceiver, filterNet);
		super.onResume();
		
	}
	/**
	 * Loads the finale list for the current user and hands off to getServerTime when at least one
	 * entry parses.
	 */
	private class GetCouponsAsyncTask extends AsyncTask<String, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The loader shown here stays up on the success path until getServerTime finishes.
			// Every failure branch below dismisses it directly.
			CustumLoader = new CustumLoader(Finale_Registration_Activity.this, "Loading...", "");
			CustumLoader.show();

		}

		@Override
		protected Void doInBackground(String... params) {
			response = null;
			exception = false;
			// data is replaced on the background thread before parsing, so a failed fetch leaves
			// it empty.
			data = new ArrayList<Finale_Registration_Data>();
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("user_id", Util.getUserID(Finale_Registration_Activity.this)+""));
			response = JSONfunctions.getJSONfromURL(params[0], nameValuePairs);
			PrintError("temp " + response);
			System.out.println("@@@@@New  " + response);
			if (response != null && response.length() > 0) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					status = jsonObject.getString("code");
					// Only code "1", matched without regard to case, counts as success. Any other
					// code leads to the no-finale view.
					if (status.equalsIgnoreCase("1")) {
						JSONArray array = new JSONArray(jsonObject.getString("data"));
						JsonParse(array);
						// Saves the raw data array string through Util for use elsewhere.
						Util.setFinaleDataGameOver(Finale_Registration_Activity.this, jsonObject.getString("data"));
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
					// A successful response with an empty array shows the no-finale view instead
					// of starting the server-time fetch.
					if (data!=null && data.size()>0) {
						new getServerTime().execute("https://api.quizgame.example/webservice/currentDateTime.php");
					} else {
						CustumLoader.dismiss();
						findViewById(R.id.nofinaleweekend).setVisibility(View.VISIBLE);
					}
						
				} else {
					CustumLoader.dismiss();
					exception = false;
					findViewById(R.id.nofinaleweekend).setVisibility(View.VISIBLE);
				}
			} else {
				CustumLoader.dismiss();
				exception = false;
				Util.network_error(Finale_Registration_Activity.this);
				findViewById(R.id.nofinaleweekend).setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Turns each array element into a Finale_Registration_Data with its sponsor list. A missing
	 * key throws JSONException, which the outer catch handles, so entries parsed before that
	 * element stay in data. Each entry whose active value is 1 clears the Finale table and inserts
	 * itself, so with several active entries the last one processed remains.
	 */
	private void JsonParse(JSONArray array) {
		try {
			for (int i = 0; i < array.length(); i++) {
				JSONObject jsonObject = array.getJSONObject(i);
				Finale_Registration_Data classobj = new Finale_Registration_Data();
				classobj.finale_id = jsonObject.getInt("finale_id");
				classobj.finale_date = jsonObject.getString("finale_date");
				classobj.celebrity_name = jsonObject.getString("celebrity_name");
				classobj.celebrity_photo = jsonObject.getString("celebrity_photo");
				classobj.prize = jsonObject.getString("prize");
				classobj.other_prize = jsonObject.getString("other_prize");
				classobj.youtube_link_for_waiting = jsonObject.getString("youtube_link");
				classobj.sponsor_name=jsonObject.getString("sponsor_header");
				classobj.celebrity_video_link=jsonObject.getString("celebrity_video_link");
				String sponsor_data=jsonObject.getString("sponsor_details");
				// sponsor_details arrives as a string holding a JSON array, so it is parsed in a
				// second step.
				JSONArray array1=new JSONArray(sponsor_data);
				if(array!=null){
					for(int j=0;j<array1.length();j++){
						Sponsor_Data data=new Sponsor_Data();
						JSONObject object=array1.getJSONObject(j);
						data.sponsor_banner=object.getString("sponsor_image");
						data.id=object.getString("id");
						data.sponsor_name=object.getString("sponsor_name");
						data.big_banner=object.getString("large_sponsor_image");
						System.out.println("@@@@@@@@@@  "+data.big_banner);
						classobj.sponsor_details.add(data);
						
						}
				}
				
				// registered is also a nested JSON string. Its active value drives the button: 0
				// means can register, 1 means registered, and anything else routes to the store
				// prompt.
				JSONObject temp = new JSONObject(jsonObject.getString("registered"));
				classobj.active = temp.getInt("active");
				// These keep the first array element's raw JSON and id. The register task writes
				// them to the Finale table after a successful registration.
				if(i==0){
				FinaleData=jsonObject+"";
				FinaleId=jsonObject.getInt("finale_id")+"";
				}
				data.add(classobj);
				
				if(classobj.active==1){
					try{
						DataSQLHelper DataSQLHelper = new DataSQLHelper(this);
						SQLiteDatabase sqLiteDatabase =  DataSQLHelper.getWritableDatabase();
						// Delete and insert use separate helper instances. If the insert below
						// fails, the table is left empty and the stored finale data stays "".
						DataSQLHelper.delete_Row_where(sqLiteDatabase, "Finale", "", "");
						Util.setFinaleData(this,"");
						sqLiteDatabase.close(); DataSQLHelper.close();
					}catch (Exception e) {
						e.printStackTrace();
					}
					
					// Data is inserted here
					try{
						DataSQLHelper DataSQLHelper1 = new DataSQLHelper(this);
						SQLiteDatabase sqLiteDatabase1 =  DataSQLHelper1.getWritableDatabase();
						ContentValues Values = new ContentValues();
						Values.put("Finale_ID", jsonObject.getString("finale_id"));
						Values.put("Finale_Data", jsonObject+"");
						Util.setFinaleData(this,jsonObject+"");
						DataSQLHelper1.insert_rows(sqLiteDatabase1, "Finale", Values);
						sqLiteDatabase1.close(); DataSQLHelper1.close();
					}catch (Exception e) {
						PrintError("In PArser 1"+e.getMessage());
						e.printStackTrace();
					}
				
				}
				
			}
		} catch (JSONException e) {
			PrintError("In PArser "+e.getMessage());
			e.printStackTrace();
		}

	}
	/**
	 * Adds one sponsor tile per sponsor of the first entry. The view id set to the loop index lets
	 * the shared click listener find its sponsor through v.getId().
	 */
	private void AddMySponcer(final LinearLayout layout){
		v=new View[data.get(0).sponsor_details.size()];
		for(int i=0;i<data.get(0).sponsor_details.size();i++){
			v[i] = getLayoutInflater().inflate(R.layout.sponcerview, null);
			LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(5, 0, 5, 0);
			v[i].setLayoutParams(layoutParams);
			ImageView sponcerpic =(ImageView) v[i].findViewById(R.id.sponcerpic);
			TextView sponcername=(TextView) v[i].findViewById(R.id.sponcername);
			ImageLoader loader = new ImageLoader(Finale_Registration_Activity.this);
			v[i].setId(i);
			v[i].setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The tracking call is skipped when offline, but the large banner popup is
					// still shown.
					if(Util.isNetworkConnected(Finale_Registration_Activity.this))
						new TrackSponcerAsync().execute("https://api.quizgame.example/webservice/trackEvents.php?",data.get(0).sponsor_details.get(v.getId()).id);
					Showsponcerimage(data.get(0).sponsor_details.get(v.getId()));
				}
			});
			loader.DisplayImage(data.get(0).sponsor_details.get(i).sponsor_banner, sponcerpic,null, null, 0, 0,null,false);
			sponcername.setText(data.get(0).sponsor_details.get(i).sponsor_name);
			layout.addView(v[i]);
		}
	}
	/**
	 * Binds the first entry to the screen. It needs data to be non-empty, which holds because
	 * getServerTime is only started after a non-empty parse.
	 */
	public void getView() {
		findViewById(R.id.nofinaleweekend).setVisibility(View.GONE);
		sponcername_header=(TextView) findViewById(R.id.sponcername_header);
		sponcername_header.setText(data.get(0).sponsor_name+"");
		ads=(LinearLayout) findViewById(R.id.ads);
		prize = (TextView) findViewById(R.id.prize);
		prize.setText(data.get(0).prize);
		prize2 = (TextView) findViewById(R.id.prize2);
		prize2.setText(data.get(0).other_prize);
		
		findViewById(R.id.main_con).setVisibility(View.VISIBLE);
		date = (TextView) findViewById(R.id.date);
		lefttime = (TextView) findViewById(R.id.time);
		register = (ImageView) findViewById(R.id.register);
		// Builds text such as "dd Mon yy" from the three helpers, and shows the time of day
		// separately.
		date.setText(GetDate(data.get(0).finale_date)+" "+GetMonths(data.get(0).finale_date)+" "+Getyear(data.get(0).finale_date));
		lefttime.setText(GetTime(data.get(0).finale_date));
		System.out.println(data.get(0).active+"   "+"@@@@@@@@ Test");
		// the button's id carries the registration state read in the click handler
		register.setId(data.get(0).active);
		// State 0 shows the button and starts the blinking loop (a Timer of 1000 ms that fires
		// finale_update_handler, which restarts it). State 1 shows the already-registered image.
		// Any other state runs the same loop from a 500 ms first Timer.
		if (data.get(0).active == 0) {
			register.setVisibility(View.VISIBLE);
			register.setTag("no");
			timer= new Timer(1000, 500);
			timer.start();
			
		} else if (data.get(0).active == 1) {
			register.setImageResource(R.drawable.selector_already_registered);
			register.setTag("yes");
		} else {
			timer= new Timer(500, 100);
			timer.start();
		}
		
		
		register.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Util.GA_Trackin(Finale_Registration_Activity.this, "KMK: Weekend Finale Page", "on Register button clicked", "click");
				// Id 0 registers for the finale; when v.getId() is 0, data.get(v.getId()) is the
				// first entry. Id 1 either opens gameplay, if the countdown has enabled it, or
				// says the user is already registered. Any other id offers the store.
				if (v.getId() == 0) {
					if(Util.isNetworkConnected(Finale_Registration_Activity.this))
					new register().execute("https://api.quizgame.example/webservice/redeem_ticket.php?", data.get(v.getId()).finale_id + "");
					else Util.alert_error("", "No internet connection", Finale_Registration_Activity.this);
				} else if (v.getId() == 1) {

					if (game_start) {
						// The countdown is cancelled and cleared before gameplay starts, so its
						// onFinish cannot show the no-finale alert over the new screen.
						if(gameStartTimer!=null)
						gameStartTimer.cancel();
						gameStartTimer=null;
						Intent intent = new Intent(Finale_Registration_Activity.this, FinalFinaleGamePlayActivity.class);
						startActivity(intent);
					} else 
						Util.alert_error("","You have already registered for the upcoming weekly finale..see you on Finale Day..", Finale_Registration_Activity.this);
				} else {
					Alert_PurchasedTicket("", "Buy finale ticket from KMK store to register !!");
				}

			}
		});
		
		AddMySponcer(ads);

	}
	
	
	/**
	 * Fetches the server's current time. The response is expected to be a bare "yyyy-MM-dd
	 * HH:mm:ss" string, and the difference from the finale time becomes the countdown length.
	 */
	private class getServerTime extends AsyncTask<String, Void,Void>{
	    @Override
		protected void onPreExecute() {
	    	response = null;
	    	
			super.onPreExecute();
		}
	    // ************DO in Back Ground************//
		@Override
		protected Void doInBackground(String... params) {
			String url = params[0];
			ArrayList<NameValuePair> nameValuePairs_temp = new ArrayList<NameValuePair>();
				response = JSONfunctions.getJSONfromURL(url, nameValuePairs_temp);
			PrintError("In PArser response "+response);
			
			if(response!=null && response.length()>0){
			}
			return null;
		}
	    // ************Post Executer ************//
	    @Override
		protected void onPostExecute(Void result) {
			// Dismisses the loader that GetCouponsAsyncTask opened.
			CustumLoader.dismiss();
			super.onPostExecute(result);
			if(response!=null && response.length()>0){
				if (!exception) {
					SimpleDateFormat zDateFormatL = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					try {
						
						Date current=zDateFormatL.parse(response);
						Date finale_date=zDateFormatL.parse(data.get(0).finale_date);
						
						// getDifference returns an absolute gap, so time is greater than zero
						// whenever the two instants differ. A parse failure skips the countdown
						// but still binds the view.
						long time=getDifference(current,finale_date);
						if(time>0){
							StartTimer(time);
						}
				        
				  		   } catch (Exception e) {
				  			 exception=true;
				  		   e.printStackTrace();
				  		  }
					getView();
				} else
					exception = false;
			}else {
				// No server time: the finale is shown as when its time does not parse, without
				// a countdown.
				exception = false;
				// The finale is bound without a countdown, as in the parse-failure case.
				getView();
			}
		} 
		
	}
	
	
	
	/**
	 * Both Calendars are set from the given Date objects, so getTimeInMillis returns each Date's
	 * own epoch instant whatever the Calendar's zone. The result is the absolute difference:
	 * finale two hours away gives 7,200,000 ms.
	 */
	private long getDifference(Date current, Date finale) {
		Calendar startDateTime =null;
		Calendar endDateTime =null;
		startDateTime = Calendar.getInstance(TimeZone.getTimeZone("GMT-5:00"));
		startDateTime.setTime(current);
		endDateTime = Calendar.getInstance();
		endDateTime.setTime(finale);
		
		long milliseconds1 = startDateTime.getTimeInMillis();
		long milliseconds2 = endDateTime.getTimeInMillis();
		long diff = Math.abs(milliseconds1 - milliseconds2);
		
		return diff;
	}
	
	/**
	 * Registers the user for the finale id in params[1] at the URL in params[0]. On code "1" it
	 * replaces the Finale table row with FinaleId and FinaleData.
	 */
	private class register extends AsyncTask<String, Void,Void>{
		
	    @Override
		protected void onPreExecute() {
	    	super.onPreExecute();
	    	CustumLoader = new CustumLoader(Finale_Registration_Activity.this, "Loading...", "");
	    	CustumLoader.show();

		}
	    // ************DO in Back Ground************//
		@Override
		protected Void doInBackground(String... params) {
			response=null;
			exception=false;
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("user_id", Util.getUserID(Finale_Registration_Activity.this)+""));
			nameValuePairs.add(new BasicNameValuePair("finale_id",params[1]));
			response = JSONfunctions.getJSONfromURL(params[0], nameValuePairs);
			if(response!=null && response.length()>0){
				
				try {
					JSONObject jsonObject = new JSONObject(response);
					status=jsonObject.getString("code");
					// msg is read before the code check so it can be shown on failure. If msg is
					// missing, the JSONException keeps the previous Error_Message.
					Error_Message=jsonObject.getString("msg");
					if(status.equalsIgnoreCase("1")){
						try{
							DataSQLHelper DataSQLHelper = new DataSQLHelper(Finale_Registration_Activity.this);
							SQLiteDatabase sqLiteDatabase =  DataSQLHelper.getWritableDatabase();
							DataSQLHelper.delete_Row_where(sqLiteDatabase, "Finale", "", "");
							ContentValues Values = new ContentValues();
							Values.put("Finale_ID", FinaleId);
							Values.put("Finale_Data", FinaleData);
							Util.setFinaleData(Finale_Registration_Activity.this,FinaleData+"");
							DataSQLHelper.insert_rows(sqLiteDatabase, "Finale", Values);
							sqLiteDatabase.close(); DataSQLHelper.close();
							
						}catch (Exception e) {
							e.printStackTrace();
						}
					}else {
						Error_Message=jsonObject.getString("msg");
						exception=true;
					}
				} catch (JSONException e) {
					exception=true;
					
					e.printStackTrace();
				}
				
			}
			return null;
		}
		
	    @Override
		protected void onPostExecute(Void result) {
			CustumLoader.dismiss();
			super.onPostExecute(result);
			if(response!=null && response.length()>0){
				if (!exception) {
					Util.alert_error("","Registered successfully !!", Finale_Registration_Activity.this);
					
					// Marks the first entry registered, then stops the blinking loop by cancelling
					// the Timer and dropping queued handler messages. Without this the loop would
					// keep swapping the button image.
					data.get(0).active=1;
					if(timer!=null){
						timer.cancel();
						timer=null;
					}
					finale_update_handler.removeCallbacksAndMessages(null);
					if (data.get(0).active == 0) {
						register.setVisibility(View.VISIBLE);
					} else if (data.get(0).active == 1) {
						// Changing the id moves later clicks to the registered branch of the click
						// handler.
						register.setId(1);
						register.setImageResource(R.drawable.selector_already_registered);
					}
						
				} else {
					exception = false;
					Util.alert_error("", Error_Message, Finale_Registration_Activity.this);

				}
			} else {
				exception = false;
				Util.network_error(Finale_Registration_Activity.this);

			}
		} 
		
	}
	
	
	
	/**
	 * Starts the list fetch only when connected, no fetch task is running, and no data is loaded
	 * yet, so repeated connectivity broadcasts do not refetch. It also starts a contacts sync
	 * while Util.contacts_data is empty.
	 */
	@Override
	public void getconnection() {
		if(Util.isNetworkConnected(this)){
			if(GetCouponsAsyncTask==null || GetCouponsAsyncTask.getStatus()==Status.FINISHED){
				
				if(data.size()==0){
					GetCouponsAsyncTask=new GetCouponsAsyncTask();
					GetCouponsAsyncTask.execute("https://api.quizgame.example/webservice/weekendFinale.php?");
				}
			}
			if(Util.contacts_data.size()==0)
			new SyncMyFriends(Finale_Registration_Activity.this).GetContacts();
		}
			
	}
	
	/**
	 * Shows a one-button dialog with the Cancel option hidden. Ok opens the store and finishes
	 * this activity.
	 */
	public void Alert_PurchasedTicket(String Title,String msg) {
		final Dialog alertbox =new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		alertbox.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View v=getLayoutInflater().inflate(R.layout.alert_yesno, null);
		TextView text = (TextView)v.findViewById(R.id.textDialog);
		text.setText(getResources().getString(R.string.app_name));
		TextView message=(TextView) v.findViewById(R.id.message);
		message.setText(msg);
		TextView no=(TextView) v.findViewById(R.id.no);
		no.setText("Cancel");
		no.setVisibility(View.GONE);
		no.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				alertbox.dismiss();
				
			}
		});	
		TextView yes=(TextView) v.findViewById(R.id.yes);
		yes.setText("Ok");
		
		yes.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent =new Intent(Finale_Registration_Activity.this, StoreActivity.class);
					startActivity(intent);
					finish();
				}
			});
		alertbox.setContentView(v);
		alertbox.show();
	 
	}
	
	/**
	 * Shows the sponsor's large banner and name full-screen. The dialog is kept in a field so the
	 * close listener can dismiss it.
	 */
	public void Showsponcerimage(Sponsor_Data Sponsor_Data1) {
		Show_sponcerimage_dialog = new Dialog(Finale_Registration_Activity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		Show_sponcerimage_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View v = getLayoutInflater().inflate(R.layout.sponcer_image_popup, null);
		LinearLayout no = (LinearLayout)v.findViewById(R.id.close);
		ImageView sponcerpic =(ImageView) v.findViewById(R.id.sponcerpic);
		TextView sponcername=(TextView) v.findViewById(R.id.sponcername);
		ImageLoader loader = new ImageLoader(Finale_Registration_Activity.this);
		loader.DisplayImage(Sponsor_Data1.big_banner, sponcerpic,null, null, 0, 0,null,false);
		sponcername.setText(Sponsor_Data1.sponsor_name);
		no.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Show_sponcerimage_dialog.dismiss();
			}
		});

		Show_sponcerimage_dialog.setContentView(v);
		Show_sponcerimage_dialog.show();
	}
	
	/**
	 * Cancels both timers and queued handler messages so that no callback updates views after
	 * destruction.
	 */
	@Override
	protected void onDestroy() {
		if(gameStartTimer!=null)
			gameStartTimer.cancel();
		if(timer!=null){
			timer.cancel();
			timer=null;

		}
		finale_update_handler.removeCallbacksAndMessages(null);
		gameStartTimer=null;
		super.onDestroy();
	}
	
	boolean lefttimeflag;
	/**
	 * Counts down to the finale. Each tick shows the remaining time and, in the last five minutes,
	 * turns a registered user's button into a join button. Finishing shows the no-finale state.
	 */
	public class GameStartTimer extends CountDownTimer{

		public GameStartTimer(long startTime, long Interval) {
			super(startTime, Interval);
		}
		
		@Override
		public void onFinish() {
			// The field is cleared so that later cancel calls and gameplay launches see no running
			// countdown.
			if(gameStartTimer!=null){
				gameStartTimer.cancel();
				gameStartTimer=null;
			}
			try{
				findViewById(R.id.main_con).setVisibility(View.GONE);
				findViewById(R.id.nofinaleweekend).setVisibility(View.VISIBLE);
				Util.alert_error("", "There is no Finale this Week", Finale_Registration_Activity.this);
			}catch (Exception e) {
			}
		}
		@Override
		public void onTick(long millisUntilFinished) {
			
			// Formats the remaining ms as HH:mm:ss in UTC so no zone offset shifts the hours.
			// Because HH wraps every 24 hours, whole days are added back: 90,061,000 ms formats as
			// "01:01:01", which becomes "25:1:1" after adding one day. parseInt drops the leading
			// zeros in that case.
			TimeZone tz = TimeZone.getTimeZone("UTC"); 
			SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");
			df.setTimeZone(tz);
			Date date = new Date(millisUntilFinished);
			time= df.format(date);
			String[] tmfrmt=time.split(":");
			if(ReturnDay(millisUntilFinished)>0){
				time=(Integer.parseInt(tmfrmt[0])+(ReturnDay(millisUntilFinished)*24))+":"+Integer.parseInt(tmfrmt[1])+":"+Integer.parseInt(tmfrmt[2]);
			}
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (lefttime != null)
						lefttime.setText(time);
				}
			});

			// Below 300 seconds, with the first entry registered, the button becomes the join
			// button and game_start is set. This repeats on every remaining tick, but the
			// animation plays only once.
			if (millisUntilFinished /1000 < 300) {
				if(register!=null && data.get(0).active==1){
					game_start=true;
					register.setImageResource(R.drawable.selector_joingame);
					register.setEnabled(true);
					register.setClickable(true);
					VisibleIcon(register);
				}	
			}

		}
	}

	ConnectionChangeReceiver1 netReceiver;
	/**
	 * Counts as connected when the mobile or the Wi-Fi network is connected or connecting. Since
	 * && binds tighter than ||, each network is null-checked before use. On connect it closes the
	 * inherited no-internet popup and calls getconnection; otherwise it shows the popup.
	 */
	public class ConnectionChangeReceiver1 extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			final ConnectivityManager conMgr = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			final NetworkInfo activeNetwork = conMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			final NetworkInfo wifiNetwork = conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

			boolean isConnected = activeNetwork != null
					&& (activeNetwork.isConnectedOrConnecting()) || wifiNetwork != null
					&& wifiNetwork.isConnectedOrConnecting();

			if (isConnected) {

				if (NoIntenetConnectionPopup.isShowing())
					NoIntenetConnectionPopup.cancel();
				getconnection();
			} else {
				NoIntenetConnectionPopup.show();
			}
		}
	}

	/**
	 * Does nothing per tick. On finish it clears the field and posts a message to
	 * finale_update_handler after 1 ms, which swaps the image and starts the next Timer.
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
			timer=null;
			Message error_msg = Message.obtain();
			finale_update_handler.sendMessageDelayed(error_msg, 1);
			
		}
	}
	Timer timer;
	/**
	 * Each message flips hover and the register image, then starts a new 1000 ms Timer, so the
	 * image alternates about once a second until the Timer is cancelled and messages removed.
	 */
	Handler finale_update_handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (!hover) {
				hover = true;
				register.setImageResource(R.drawable.register_hover);
			} else {
				register.setImageResource(R.drawable.register);
				hover = false;
			}
			timer= new Timer(1000, 500);
			timer.start();
		}
	};
	
	
}
