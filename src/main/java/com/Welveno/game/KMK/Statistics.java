/*
 * Activity that shows the signed-in player's game statistics as five animated circular gauges
 * (win, loss, tie, average score, average time) plus a total-played count. Loading runs in a fixed
 * chain: the connectivity receiver registered in onResume calls getconnection, which starts
 * ProfileAsyncTask. On success, ProfileAsyncTask builds the statistics page once, fills in name,
 * city and picture, and then starts getStatistic. getStatistic fetches the daily and weekly
 * figures and hands the daily ones to SetDailyValues, which starts one fill thread per gauge. Both
 * tasks share the response and exception fields and the loader dialog, which this sequential chain
 * keeps from clashing.
 */
package com.Welveno.game.KMK;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.InflateException;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Welveno.game.KMK.Data.MyStatistics;
import com.Welveno.game.KMK.InterFacce.AvailableConnection;
import com.Welveno.game.KMK.Lazyload.ImageLoader;
import com.Welveno.game.KMK.Popups.CustumLoader;
import com.Welveno.game.KMK.Util.CircularSeekBar;
import com.Welveno.game.KMK.Util.JSONfunctions;
import com.Welveno.game.KMK.Util.Util;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class Statistics extends MenuDrawerActivity implements AvailableConnection
{

	/**
	 * View fields stay null until get_Page_statistic inflates the page; profile_pic doubles as the
	 * "page already added" marker in ProfileAsyncTask.onPostExecute.
	 */
	ImageView profile_pic;
	TextView address, User_name;
	getStatistic getStatistic;
	/**
	 * Each list is rebuilt on every statistics fetch and holds one entry on success; after a
	 * failed fetch they are empty, not null.
	 */
	ArrayList<MyStatistics> Weekly_List, Daily_List;
	boolean game_history, game_details;
	String profile_url;
	boolean exception;
	ProfileAsyncTask ProfileAsyncTask;
	String response, status;
	LinearLayout statistic_board;
	CustumLoader CustumLoader;
	int UserId=0;
	String mobilenumber="";
	TextView progresstv_win, progresstv_tie, progresstv_loss,progresstv_avgscore,progresstv_avgtime;

	CircularSeekBar win,loss, avgscore, avgtime;
	 TextView total_count;
	 CircularSeekBar tie;
	 GameOverForHistory gameOverForHistory;
	 String Pagefrom="";
	 int Statistic_ID=0;
	 TextView statistic_current_date;
	 
	 /**
	  * Both tasks post here with arg1 = 1, so they get the generic network error; other arg1
	  * values show the plain no-connection alert.
	  */
	 Handler Alert_handler = new Handler() 
		{
			public void handleMessage(Message msg)
			{
			  if (msg.arg1 == 1) {
				  Util.network_error(Statistics.this);
			  } else {
				  Util.alert_error("Alert", "No internet connection!", Statistics.this);
			  }
			}
		};
	int code;	 

	/**
	 * No request is made here; the first fetch comes from the connectivity broadcast delivered
	 * once onResume registers the receiver.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.statisticsactivity);
        Page_No = 14;
		statistic_board = (LinearLayout) findViewById(R.id.statistic_board);
		UserId = getIntent().getIntExtra("user_id", 0);
		mobilenumber = getIntent().getStringExtra("mobilenumber");
		Pagefrom=getIntent().getStringExtra("Pagefrom");
		BindView();
	}


	public void onBackPressed() 
	{
		// Pagefrom comes from the launching intent; "Menu" routes back through the drawer's own
		// back handling, anything else just closes this screen.
		if (Pagefrom.equals("Menu")) {
			CallBackPress();
		} else 
		{
			this.finish();
		}
	}

	/**
	 * bind view method
	 */
	private void BindView() {
		CallMenuActinBar();
	}


	/**
	 * Each field holds the latest fill thread for one gauge so the next replay of that gauge can
	 * interrupt it.
	 */
	Thread MyThread_win, MyThread_lose, MyThreadavgscore, MyThread_tie ,MyThread_time;
	String Today="";
	/**
	 * Inflates the statistics page, wires the gauges, labels and Daily/Weekly tabs, and returns
	 * the root for the caller to add to statistic_board; on InflateException it returns null.
	 */
	private View get_Page_statistic() {
		View View1 = null;
		try {
			View1 = getLayoutInflater().inflate(R.layout.statistic, null);
			profile_pic = (ImageView) View1.findViewById(R.id.profile_pic);
			address = (TextView) View1.findViewById(R.id.address);
			User_name = (TextView) View1.findViewById(R.id.user_name_pic);
			final ImageView Daily =(ImageView) View1.findViewById(R.id.Daily);
			final ImageView Weekly=(ImageView) View1.findViewById(R.id.Weekly);
			// Shows the locally stored name until the profile response overwrites it with first
			// and last name.
			User_name.setText(Util.UppercaseFirstLetters("" + Util.getSelfName(this)));
			win = (CircularSeekBar) View1.findViewById(R.id.win);
			loss = (CircularSeekBar) View1.findViewById(R.id.loss);
			tie = (CircularSeekBar) View1.findViewById(R.id.tie);
			avgscore = (CircularSeekBar) View1
					.findViewById(R.id.avgscore);
			avgtime=(CircularSeekBar) View1.findViewById(R.id.avgtime);
			
			progresstv_win = (TextView) View1.findViewById(R.id.progresstv_win);
			progresstv_tie= (TextView) View1.findViewById(R.id.progresstv_tie);
			progresstv_avgscore = (TextView) View1.findViewById(R.id.progresstv_avgscore);
			progresstv_avgtime=(TextView)View1.findViewById(R.id.progresstv_avgtime);
			progresstv_loss = (TextView) View1.findViewById(R.id.progresstv_loss);

		    total_count=(TextView)View1.findViewById(R.id.total_count);
			


			// Each gauge gets the same grey track and its own progress colour.
			win.setCircleColor(Color.parseColor("#dbe1e4"));
			win.setCircleProgressColor(Color.parseColor("#41b73e"));// 41b73e

			loss.setCircleColor(Color.parseColor("#dbe1e4"));//dbe1e4
			loss.setCircleProgressColor(Color.parseColor("#ef4a5a"));//ef4a5a

			tie.setCircleColor(Color.parseColor("#dbe1e4"));
			tie.setCircleProgressColor(Color.parseColor("#efc03e"));//efc03e

			avgscore.setCircleColor(Color.parseColor("#dbe1e4"));
			avgscore.setCircleProgressColor(Color.parseColor("#30e7e8"));

			avgtime.setCircleColor(Color.parseColor("#dbe1e4"));
			avgtime.setCircleProgressColor(Color.parseColor("#31c6f0"));
			
			Daily.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v)
				{
					// click_tab true means Daily is selected, so this only acts when coming from
					// Weekly; tapping the active tab does nothing.
					if(!click_tab)
					{
						Util.GA_Trackin(Statistics.this, "KMK: Statistics","on  Select Daily Statistics button clicked", "click");
						click_tab=true;
						ClearText();
						// The selected tab gets the plain drawable and the other one the "_hover"
						// drawable.
						Daily.setBackgroundResource(R.drawable.daily_tab);
						Weekly.setBackgroundResource(R.drawable.weekly_tab_hover);	
						if(Daily_List!=null)
						{
							SetDailyValues(Daily_List);
						}
					}
				}
			});
			Weekly.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v)
				{
					// Mirror of the Daily handler: acts only when Daily is currently selected,
					// then replays the gauges from the weekly entry.
					if (click_tab)
					{
						Util.GA_Trackin(Statistics.this, "KMK: Statistics","on  Select Weekly Statistics button clicked", "click");
						click_tab=false;
						ClearText();
						Daily.setBackgroundResource(R.drawable.daily_tab_hover);
						Weekly.setBackgroundResource(R.drawable.weekly_tab);	
						if(Daily_List!=null)
						{
							SetDailyValues(Weekly_List);
						}
					}	
				}
			});
		} catch (InflateException e) {
			e.printStackTrace();
		}
		return View1;
	}
	/**
	 * Blanks every label so old values don't show while the gauges refill; seekBarFillAnimation
	 * writes the new text only near the end of each fill.
	 */
	void ClearText()
	{
		progresstv_avgtime.setText("");
		progresstv_avgscore.setText("");
		progresstv_tie.setText("");
		progresstv_loss.setText("");
		progresstv_win.setText("");
		total_count.setText("");
	}

	/**
	 * call async task
	 */
	public void Call_Async_Statistic(int Statistic_ID) 
	{
		// Does nothing while offline; the receiver calls again once a connection appears.
		if (Util.isNetworkConnected(Statistics.this)) 
		{
			this.Statistic_ID=Statistic_ID;
			// A new chain starts only when neither task reference is set. ProfileAsyncTask clears
			// its own reference when it finishes, but getStatistic is cleared only after an empty
			// statistics response, so after a successful load later connectivity broadcasts don't
			// refetch.
			if (getStatistic == null && ProfileAsyncTask == null) 
			{
				ProfileAsyncTask = new ProfileAsyncTask();
				ProfileAsyncTask.execute("https://service.example/webservice/fetchusername.php?");
			}
		}
	}

   /**
    * Animation for winning status and status for specific things to show animated 
    */
	private void seekBarFillAnimation(final CircularSeekBar circularSeekBar,final TextView textView,final double limit,final String Postfix,Thread MyThread, final int position, final String values) 
	{
		// position selects the gauge (0 win, 1 loss, 2 average score, 3 average time, 4 tie), and
		// the matching bar is reset before the new fill starts.
		if (position == 0) {
			win.setProgress(0);
		} else if (position == 1) {
			loss.setProgress(0);
		}
		else if (position == 2) {
			avgscore.setProgress(0);
		}
		else if (position == 3) {
			avgtime.setProgress(0);
		}
		else if (position == 4) {
			tie.setProgress(0);
		}
		circularSeekBar.setProgress(0);
		circularSeekBar.clearAnimation();
		// Stops the previous fill for this gauge: its sleep throws InterruptedException and the
		// loop breaks.
		if (MyThread != null) {
			MyThread.interrupt();
		}

		final Thread MyThread1 = new Thread() 
		{
		int i = 0;
		// Built while the thread object is constructed on the calling UI thread, so it binds to
		// the main Looper and every posted progress update runs on the UI thread.
		Handler handler = new Handler();

			public void run() 
			{
				i = 0;
				// One step every 50 ms, from 0 up to below limit. For limit 40 that is 40 posts
				// over about 2 s, and the label is written when i reaches 39. For limit 0 the loop
				// never runs and no label is written, which is why SetDailyValues writes the zero
				// labels itself.
				while (i<limit)
				{
					handler.post(new Runnable() 
					{
						public void run() 
						{
							// The runnable reads the thread's shared counter when it runs, not
							// when it was posted, so a delayed post can show a later step.
							circularSeekBar.setProgress(i);
							// For an integer limit this holds only on the last step (i = limit -
							// 1). For a fractional average-time limit such as 12.5, it holds for i
							// = 11 and 12, so the label and pop-in run twice.
							if (i > limit - 2) 
							{
								if (position == 0) 
								{
									// A missing value or the literal text "null" from the server
									// is shown as 0.
									if(values!=null && !values.equalsIgnoreCase("null"))
									{
										progresstv_win.setText(""+ values+ Postfix);
									}	
									else
									{
										progresstv_win.setText("0"+Postfix);	
									}
									VisibleIcon(progresstv_win);
								} 
								else if (position == 1) 
								{
									if(values!=null && !values.equalsIgnoreCase("null"))
									{
										progresstv_loss.setText(""+values+ Postfix);
									}
									else
									{
										progresstv_loss.setText("0"+ Postfix);
									}	

									VisibleIcon(progresstv_loss);
								}
								else if (position == 2)
								{
									if(values!=null && !values.equalsIgnoreCase("null"))
									{
										progresstv_avgscore.setText(""+ values+ Postfix);
									}	
									else
									{
										progresstv_avgscore.setText("0"+ Postfix);
									}

									VisibleIcon(progresstv_avgscore);
								}
								else if (position == 3) 
								{
									if(values!=null && !values.equalsIgnoreCase("null"))
									{
										progresstv_avgtime.setText(""	+ values + Postfix);
									}	
									else
									{
										progresstv_avgtime.setText("0" + Postfix);
									}

									VisibleIcon(progresstv_avgtime);
								}
								else if (position == 4)
								{
									if(values!=null && !values.equalsIgnoreCase("null"))
									{
										progresstv_tie.setText(""	+ values + Postfix);
									}	
									else
									{
										progresstv_tie.setText("0" + Postfix);
									}
									VisibleIcon(progresstv_tie);
								}
							}
						}
					});
					try {
						sleep(50);
					} 
					catch (Exception e) 
					{
						break;
					}
					i++;
				}
			}
		};
		
		// Records the new thread in the gauge's field so the next call for this position can
		// interrupt it.
		if (position == 0) {// win
			MyThread_win = MyThread1;
		} 
		else if (position == 1) 
		{ // loss
			MyThread_lose = MyThread1;
		}
		else if (position == 2) 
		{ // average score
			MyThreadavgscore = MyThread1;
		}
		else if (position == 3) 
		{ // average time
			MyThread_time = MyThread1;
		}
		else if (position == 4) 
		{ // tie
			MyThread_tie = MyThread1;
		}
		MyThread1.start();
	}


	/**
	 * Daily is the default tab, which matches getStatistic showing the daily entry first.
	 */
	boolean click_tab = true;
	
	/**
	 * Replays all five gauges from the first list entry. Every pass reads index 0, and the lists
	 * built by getStatistic hold one entry, so the body runs once. An empty list does nothing. A
	 * percentage string that is not a plain integer (a decimal for timePercentage) throws
	 * NumberFormatException.
	 */
	private void SetDailyValues(ArrayList<MyStatistics> List) 
	{
		for (int i=0; i<List.size(); i++)
		{
			// The gauge's fill limit is the percentage field, while the label shows the separate
			// rounded or average field.
			seekBarFillAnimation(win,progresstv_win, Integer.parseInt(List.get(0).winPercentage),"%", MyThread_win,0,List.get(0).winPercentageRound);
			seekBarFillAnimation(loss,progresstv_loss, Integer.parseInt(List.get(0).losePercentage),"%", MyThread_lose, 1,List.get(0).losePercentageRound);
			seekBarFillAnimation(tie,progresstv_tie, Integer.parseInt(List.get(0).tiePercentage),"%", MyThread_tie,4,List.get(0).tiePercentageRound);
			seekBarFillAnimation(avgscore, progresstv_avgscore,Integer.parseInt(List.get(0).scorePercentage),"\nPoints", MyThreadavgscore, 2,List.get(0).average_score);
			seekBarFillAnimation(avgtime, progresstv_avgtime,Double.parseDouble(List.get(0).timePercentage),"\nSec", MyThread_time, 3,List.get(0).average_time);
			// A zero limit runs no fill steps, so each zero value gets its label written directly
			// here.
			if(Double.parseDouble(List.get(0).timePercentage)==0)
			{
				progresstv_avgtime.setText("0"+"\nSec");
			}
			if (Integer.parseInt(List.get(0).scorePercentage) == 0) 
			{
				progresstv_avgscore.setText(""+ "0\nPoints");
			}
			if (Integer.parseInt(List.get(0).tiePercentage) == 0)
			{
				progresstv_tie.setText("0" + "%");
			}
			if (Integer.parseInt(List.get(0).losePercentage) == 0) 
			{
				progresstv_loss.setText("0" + "%");
			}
			if (Integer.parseInt(List.get(0).winPercentage) == 0) 
			{
				progresstv_win.setText("0" + "%");
			}
			total_count.setText(List.get(0).total_played);
		}
	}
	/**
	 * Makes the label visible and pops it in by scaling both axes 0 → 1.2 → 1 over 400 ms.
	 */
	private void VisibleIcon(View imgvw)
	{
		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.setDuration(400);
		animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
		ArrayList<Animator> animatorList = new ArrayList<Animator>();
		ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(imgvw,"ScaleX", 0f, 1.2f, 1f);
		animatorList.add(scaleXAnimator);
		ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(imgvw,"ScaleY", 0f, 1.2f, 1f);
		animatorList.add(scaleYAnimator);
		animatorSet.playTogether(animatorList);
		imgvw.setVisibility(View.VISIBLE);
		animatorSet.start();
	}
	



	ConnectionChangeReceiver1 netReceiver; 
	/**
	 * Pairs with onResume: a new receiver is registered on every resume and the current one is
	 * unregistered here.
	 */
	@Override
	protected void onPause()
	{
		super.onPause();
		unregisterReceiver(netReceiver);
	}

	@Override
	protected void onResume()
	{
		// CONNECTIVITY_ACTION is a sticky broadcast, so registering delivers the current network
		// state right away, and that delivery triggers the first load.
		netReceiver = new ConnectionChangeReceiver1();
		IntentFilter filterNet = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(netReceiver, filterNet);
		super.onResume();
	}

	/**
	 * Treats the device as online when either the mobile or the Wi-Fi network info reports
	 * connected or connecting.
	 */
	public class ConnectionChangeReceiver1 extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			boolean isConnected = true;
			ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			NetworkInfo wifiNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			// Either a non-null mobile or a non-null Wi-Fi NetworkInfo being connected or
			// connecting counts.
			if ((activeNetInfo != null && activeNetInfo.isConnectedOrConnecting()) || (wifiNetInfo != null && wifiNetInfo.isConnectedOrConnecting())) 
			{                             
				isConnected = true;
			}
			else
			{
				isConnected = false;
			}
			// When online, it closes the no-connection popup and asks for data.
			// Call_Async_Statistic ignores the call if a task chain is already running or
			// finished.
			if (isConnected)
			{
				if (NoIntenetConnectionPopup
						.isShowing())
				{
					NoIntenetConnectionPopup.cancel();
				}
				getconnection();
			}
			else
			{
				NoIntenetConnectionPopup.show();
			}
		}
	}


	/**
	 * Connection callback from AvailableConnection; always requests with id 0.
	 */
	@Override
	public void getconnection() {
		Call_Async_Statistic(0);
	}


	/**
	 * First request in the chain: it looks up the profile by mobile number and, on success, starts
	 * getStatistic.
	 */
	private class ProfileAsyncTask extends AsyncTask<String, Void, Void> 
	{
		protected void onPreExecute()
		{
			super.onPreExecute();
			// The loader shown here stays up through getStatistic on success and is dismissed by
			// whichever task ends the chain.
			CustumLoader = new CustumLoader(Statistics.this, "Loading...", "");
			CustumLoader.show();
		}

		protected Void doInBackground(String... params) {
			String url = params[0];
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("mobile", "" + mobilenumber));
			response = JSONfunctions.getJSONfromURL(url, nameValuePairs);
			// With an empty or null response, status and exception are left unchanged and
			// onPostExecute takes its network-error branch.
			if (response!= null && response.length() > 0)
			{
				try 
				{
					JSONObject	jsonObject = new JSONObject(response);
					status = jsonObject.getString("code");
				// The code field is compared as a string, so only the text "1" counts as success.
				if (status.equalsIgnoreCase("1")) 
				{
					exception = false;
					JSONObject json_obj = jsonObject.getJSONObject("data");
					username = json_obj.getString("first name");
					Last_Name = json_obj.getString("last name");
					City_name = json_obj.getString("city");
					Date_Of_Birth = json_obj.getString("dob");
					profile_url = json_obj.getString("profile_pic");
					Gender = json_obj.getString("gender");
				} 
				else 
				{
					exception = true;
				}
				} 
				catch (JSONException e)
				{
					exception = true;
					e.printStackTrace();
				}
			}
			return null;
		}

		protected void onPostExecute(Void result) 
		{
			super.onPostExecute(result);
			// Cleared first so a later connectivity change can start a new profile request.
			ProfileAsyncTask = null;
			if (response != null && response.length() > 0)
			{
			if (!exception) {
				if (status.equalsIgnoreCase("1")) {

					// The page is inflated and added only once; later successful runs reuse the
					// existing views.
					if (profile_pic == null)
					{
						statistic_board.addView(get_Page_statistic());
					}
					// Shows the default image until ImageLoader has fetched profile_url.
					profile_pic.setImageResource(R.drawable.default_img);
				imageLoader = new ImageLoader(Statistics.this);
				if(profile_url!=null)
				{
					imageLoader.DisplayImage(profile_url, profile_pic,null, null, 0, 0, null, true);
				}
				User_name.setText(Util.UppercaseFirstLetters(username + " " + Last_Name));
				address.setText(Util.UppercaseFirstLetters(City_name));
				// Chained here on the UI thread, so the statistics request starts only after the
				// profile fields are filled in.
				getStatistic = new getStatistic();
				getStatistic.execute("https://service.example/webservice/myStatistics.php?");
				} 
			}
			else
			{
				// Parse failure or a non-"1" code: it closes the loader and resets exception so
				// the shared flag does not leak into the next request.
				CustumLoader.dismiss();
				CustumLoader=null;
				exception = false;
				Util.alert_error("",getString(R.string.no_network_error), Statistics.this);
			}
			}else{
			CustumLoader.dismiss();
			CustumLoader=null;
			exception = false;
            Util.network_error(Statistics.this);
		}
		

	}
  }


	ImageLoader imageLoader;
	String username, Gender, Last_Name, City_name,Date_Of_Birth;

	/**
	 * Second request in the chain: it fetches daily and weekly statistics for UserId, sending the
	 * same id as both user_id and friend_id.
	 */
	private class getStatistic extends AsyncTask<String, Void, Void> 
	{
		protected void onPreExecute()
		{
			super.onPreExecute();
		}

		protected Void doInBackground(String... params) {
			String url = params[0];
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("user_id", ""	+ UserId));
			nameValuePairs.add(new BasicNameValuePair("friend_id", "" + UserId));
			response = JSONfunctions.getJSONfromURL(url, nameValuePairs);
			// The lists are recreated before the response is checked, so any earlier values are
			// dropped even when this fetch fails.
			Weekly_List=new ArrayList<MyStatistics>();
			Daily_List=new ArrayList<MyStatistics>();
			if (response!= null && response.length() > 0) 
			{
				try
				{
					 JSONObject	jsonObject = new JSONObject(response);
					 // Unlike the profile task, code is read as an int and a value other than 1
					 // does not set exception; onPostExecute therefore checks code as well.
					 code=jsonObject.getInt("code");
					if(code==1)
					{
						exception =false;
						// data is read with getString and parsed again, which accepts either a
						// nested JSON object or a JSON string holding one; "daily" and "weekly"
						// are read the same way.
						JSONObject jsonObject2=new JSONObject(jsonObject.getString("data"));
						JSONObject jsonObjectdaily=new JSONObject(jsonObject2.getString("daily"));
						MyStatistics MyStatistics;
						MyStatistics = new MyStatistics();
						MyStatistics.average_game_points = jsonObjectdaily.getString("average_game_points");
						MyStatistics.average_victory_points = jsonObjectdaily.getString("average_victory_points");
						MyStatistics.average_completion_points = jsonObjectdaily.getString("average_completion_points");
						MyStatistics.win = jsonObjectdaily.getString("win");
						MyStatistics.tie = jsonObjectdaily.getString("tie");
						MyStatistics.lose = jsonObjectdaily.getString("lose");
						MyStatistics.winPercentage = jsonObjectdaily.getString("winPercentage");
						MyStatistics.losePercentage = jsonObjectdaily.getString("losePercentage");
						MyStatistics.tiePercentage = jsonObjectdaily.getString("tiePercentage");
						MyStatistics.winPercentageRound = jsonObjectdaily.getString("winPercentageRound");
						MyStatistics.losePercentageRound = jsonObjectdaily.getString("losePercentageRound");
						MyStatistics.tiePercentageRound = jsonObjectdaily.getString("tiePercentageRound");
						MyStatistics.average_score =jsonObjectdaily.getString("average_score");
						MyStatistics.average_time =jsonObjectdaily.getString("average_time");
						MyStatistics.total_played =jsonObjectdaily.getString("total_played");
						MyStatistics.scorePercentage=jsonObjectdaily.getString("scorePercentage");
						MyStatistics.timePercentage=jsonObjectdaily.getString("timePercentage");
						JSONObject jsonObjectWeekly=new JSONObject(jsonObject2.getString("weekly"));
						MyStatistics MyStatistics2;
						MyStatistics2= new MyStatistics();
						MyStatistics2.average_game_points = jsonObjectWeekly.getString("average_game_points");
						MyStatistics2.average_victory_points = jsonObjectWeekly.getString("average_victory_points");
						MyStatistics2.average_completion_points =jsonObjectWeekly.getString("average_completion_points");
						MyStatistics2.win = jsonObjectWeekly.getString("win");
						MyStatistics2.tie = jsonObjectWeekly.getString("tie");
						MyStatistics2.lose = jsonObjectWeekly.getString("lose");
						MyStatistics2.winPercentageRound = jsonObjectWeekly.getString("winPercentageRound");
						MyStatistics2.losePercentageRound = jsonObjectWeekly.getString("losePercentageRound");
						MyStatistics2.tiePercentageRound = jsonObjectWeekly.getString("tiePercentageRound");
						MyStatistics2.winPercentage = jsonObjectWeekly.getString("winPercentage");
						MyStatistics2.losePercentage = jsonObjectWeekly.getString("losePercentage");
						MyStatistics2.tiePercentage = jsonObjectWeekly.getString("tiePercentage");
						MyStatistics2.average_score =jsonObjectWeekly.getString("average_score");
						MyStatistics2.average_time =jsonObjectWeekly.getString("average_time");
						MyStatistics2.total_played =jsonObjectWeekly.getString("total_played");
						MyStatistics2.scorePercentage=jsonObjectWeekly.getString("scorePercentage");
						MyStatistics2.timePercentage=jsonObjectWeekly.getString("timePercentage");
						// Each list gets exactly one entry, which SetDailyValues reads at index 0.
						Weekly_List.add(MyStatistics2);
						Daily_List.add(MyStatistics);	
					}	
				} 
				catch (JSONException e)
				{
					// A missing key in either block abandons both, and whatever was added before
					// the failure stays in the lists.
					exception = 
							true;
					e.printStackTrace();
				}
			}
			return null;
		}

		protected void onPostExecute(Void result) 
		{
			
				// Closes the loader left open by ProfileAsyncTask, if it is still showing.
				if (CustumLoader != null) 
				{
					if (CustumLoader.isShowing()) 
					{
						CustumLoader.dismiss();
						CustumLoader = null;
					}
				}
				super.onPostExecute(result);
				if (response != null && response.length() > 0) 
				{
				// Success needs both a parse without exception and code 1; the daily entry is
				// shown to match the default Daily tab.
				if (!exception && code==1)
				{
					SetDailyValues(Daily_List);
					
				}
				else 
				{
					// A non-1 code or parse failure resets exception and posts arg1 = 1, so
					// Alert_handler shows the network error.
					exception = false;
					Message error_msg = Message.obtain();
					error_msg.arg1 = 1;
					Alert_handler.sendMessageDelayed(error_msg, 1);
				}
				} 
				else 
				{
					// Only this empty-response branch clears getStatistic, which lets a later
					// connectivity change start the chain again.
					getStatistic = null;
					exception = false;
					Message error_msg = Message.obtain();
					error_msg.arg1 = 1;
					Alert_handler.sendMessageDelayed(error_msg, 1);
				}
			}
		}
}
