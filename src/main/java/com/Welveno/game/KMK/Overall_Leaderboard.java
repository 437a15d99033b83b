/*
 * Shows a date-by-date points leaderboard in a ViewPager and, when a row is tapped, a statistics
 * board for that player. A connectivity receiver registered in onResume calls getconnection, which
 * starts GetOverAllLeaderBoard. That task parses dates and per-date rows into Dates_List and
 * Overall_Leaderboard_List, and OverAll_PagerAdapter builds one list page per loaded date. Tapping
 * a row runs Call_Async_Statistic and Get_statistic_board; SetDailyValues then shows the result,
 * starting one fill thread per ring through seekBarFillAnimation. Both tasks write the shared
 * response, code and exception fields, and selected_pos ties the current page to both lists, so
 * these must stay in step with the pager.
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
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.Welveno.game.KMK.Adapter.OverAllLeaderBoard_Adapter;
import com.Welveno.game.KMK.Data.LeaderBoard_Data;
import com.Welveno.game.KMK.Data.MyStatistics;
import com.Welveno.game.KMK.Data.Overall_Leaderboard_Data;
import com.Welveno.game.KMK.InterFacce.AvailableConnection;
import com.Welveno.game.KMK.Lazyload.ImageLoader;
import com.Welveno.game.KMK.Popups.CustumLoader;
import com.Welveno.game.KMK.Util.CircularSeekBar;
import com.Welveno.game.KMK.Util.JSONfunctions;
import com.Welveno.game.KMK.Util.Util;
import com.app.ashish.custumUi.ActionView;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements AvailableConnection through getconnection, and OnPageChangeListener so that swipes
 * keep selected_pos and the arrow buttons in step with the pager.
 */
public class Overall_Leaderboard extends MenuDrawerActivity implements
		ViewPager.OnPageChangeListener  ,AvailableConnection{

	/**
	 * Its adapter is set only after a successful load, so the pager is empty until then.
	 */
	ViewPager mViewPager;
	OverAll_PagerAdapter Pager_adapter;
	/**
	 * Both background tasks write response, code and exception, and their onPostExecute methods
	 * read them, so only the task that ran last is reflected.
	 */
	String response;
	/**
	 * selected_pos indexes the shown page and is used for both Overall_Leaderboard_List and
	 * Dates_List; it is 0 until a load finds today's date.
	 */
	int code,selected_pos;
	boolean exception;
	/**
	 * Every date the server returned, in server order. It can be longer than
	 * Overall_Leaderboard_List, which stops at today, but the indices of the loaded entries match.
	 */
	ArrayList<String> Dates_List=new ArrayList<String>();
	/**
	 * One entry per loaded date and the source of the pager's page count. It is cleared only in
	 * the failure branch of the load task's onPostExecute.
	 */
	ArrayList<Overall_Leaderboard_Data> Overall_Leaderboard_List=new ArrayList<Overall_Leaderboard_Data>();
	CustumLoader CustumLoader;
	GetOverAllLeaderBoard GetOverAllLeaderBoard;
	OverAllLeaderBoard_Adapter OverAllLeaderBoard_Adapter;
	TextView current_date,total_count;
	/**
	 * The server's "today" value; the matching date picks the first page shown and ends loading.
	 */
	String Today="";
	ImageView left_arrow,right_arrow;
	ArrayList<MyStatistics> Statistic_Data=new ArrayList<MyStatistics>();
	/**
	 * True from Call_Async_Statistic until the statistics request ends or fails to start.
	 */
	public boolean flag_async;
	ImageView infoicon;
	ActionView back_key;
	LinearLayout finale_winner_container,statistic_board;
	//For Statistic bindings
	CircularSeekBar win, loss, avgscore, avgtime,tie;
	TextView progresstv_win, progresstv_loss, progresstv_avgscore,address,
			progresstv_avgtime,progresstv_tie,statistic_current_date,User_name;
	/**
	 * The latest fill thread for each ring, kept so that a new fill or a back press can interrupt
	 * it.
	 */
	Thread MyThread_win,MyThread_lose,MyThreadavgscore,MyThread_time,MyThread_tie;
	  /**
	   * Created during construction on the main thread, so alerts are shown on the UI thread even
	   * when the message is sent from a callback.
	   */
	  Handler Alert_handler=new Handler()
		 	{
		 		public void handleMessage(android.os.Message msg) 
		 		{
		 			// arg1 1 is sent by the load task when the server reply is unusable.
		 			// Message.obtain leaves arg1 at 0, which selects the no-internet alert.
		 			if(msg.arg1==1)
		 			{
		 				Util.network_error(Overall_Leaderboard.this);	
		 			}
		 			else
		 			{
		 				Util.alert_error("Alert","No internet connection!",Overall_Leaderboard.this);	
		 			}
		 		};
		 	};
		 	
	@Override
    protected void onPause() {
    	super.onPause();
    	// Matches the registration in onResume, so the receiver is never left registered while the
    	// activity is paused.
    	this.unregisterReceiver(netReceiver);
    }
    
    @Override
    protected void onResume() {
    	   // A fresh receiver is made on each resume. getconnection is called only from this
    	   // receiver, so the first load waits for a connectivity broadcast that arrives after
    	   // this registration.
    	   netReceiver = new ConnectionChangeReceiver1();
    	    IntentFilter filterNet = new IntentFilter(
    	    ConnectivityManager.CONNECTIVITY_ACTION);
    	    registerReceiver(netReceiver, filterNet);
    	super.onResume();
    }
    
	/**
	 * Either starts the first load or, when data is already present and the first page is
	 * selected, rebinds the pager to page 0. It does nothing when data exists and another page is
	 * selected.
	 */
	@Override
    public void getconnection() {
    	// A new task is created only when none has run or the last one has finished, because an
    	// AsyncTask instance can be executed only once. This also keeps two loads from running at
    	// the same time.
    	if(selected_pos==0&&Dates_List.size()==0){ if (Util.isNetworkConnected(this)&&(GetOverAllLeaderBoard==null||GetOverAllLeaderBoard.getStatus()==AsyncTask.Status.FINISHED)) {
        	    GetOverAllLeaderBoard=new GetOverAllLeaderBoard();
        	    GetOverAllLeaderBoard.execute("https://game.example/webservice/leaderboardOverall.php");
        	   }	
    	}else if(selected_pos==0){
    	
        	// Reached only when Dates_List is non-empty. Page 0 has no earlier date, so only the
        	// right arrow is shown.
        	current_date.setText(Util.GetLeaderDate(Overall_Leaderboard_List.get(selected_pos).Date));
    		mViewPager.setAdapter(Pager_adapter);
    		mViewPager.setCurrentItem(selected_pos);
    	left_arrow.setVisibility(View.INVISIBLE);
			right_arrow.setVisibility(View.VISIBLE);
    	}
    }
    
    /**
     * Shows a loader, fetches and parses every date's rows in the background, then binds the pager
     * and sets the arrows on the UI thread.
     */
    private class  GetOverAllLeaderBoard extends AsyncTask<String, Void, Void> 
	{

		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
			// CustumLoader is shared with Get_statistic_board; each onPreExecute replaces it, and
			// the matching onPostExecute dismisses it.
			CustumLoader=new CustumLoader(Overall_Leaderboard.this,"Loading...","");
			CustumLoader.show();
		}
		@Override
		protected Void doInBackground(String... params) 
		{
			String url = params[0];
			// Dates_List is replaced before parsing, so while parsing it holds only the dates
			// read so far.
			Dates_List=new ArrayList<String>();
			
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			// The list of name-value pairs is empty, so the request carries no parameters.
			response = JSONfunctions.getJSONfromURL(url, nameValuePairs);

			// A null or empty reply skips parsing, and onPostExecute reports it as a network
			// error.
			if (response != null) {			
				if(response.length()>0)
				{
					try {
						JSONObject jsonObject = new JSONObject(
								response);
						// Any code other than 1 skips parsing; onPostExecute then takes its
						// failure branch, because it requires code 1.
						code=jsonObject.getInt("code");
						if(code==1)
						{
							exception=false;
							// Parsing the string form of the value accepts data either as a nested
							// object or as a string that holds JSON; the same holds for dates and
							// leaderboard below.
							JSONObject jsonObject2=new JSONObject(jsonObject.getString("data"));
							Today=jsonObject2.getString("today");
							JSONArray array_Dates=new JSONArray(jsonObject2.getString("dates"));
							for(int i=0;i<array_Dates.length();i++)
							{
								Dates_List.add(array_Dates.getString(i));
								// If a date appears twice, the last match wins. If no date equals
								// Today, selected_pos keeps its previous value.
								if(array_Dates.getString(i).equals(Today))
								{
									selected_pos=i;
								}
							}
							JSONObject leaderboard=new JSONObject(jsonObject2.getString("leaderboard"));
							// Builds pages in date order up to and including today. For example,
							// dates [d0,d1,d2,d3] with today d1 load pages d0 and d1, with
							// selected_pos 1 and a page count of 2. If today is absent, all dates
							// are loaded.
							for(int i=0;i<Dates_List.size();i++)
							{
								Overall_Leaderboard_Data Overall_Leaderboard_Data=new Overall_Leaderboard_Data();
								Overall_Leaderboard_Data.Date=Dates_List.get(i);
								// Each date must be a key of the leaderboard object. A missing key
								// throws, which sets exception and ends parsing.
								JSONArray array=new JSONArray(leaderboard.getString(Dates_List.get(i)));
								for(int j=0;j<array.length();j++)
								{
									JSONObject object=array.getJSONObject(j);
									LeaderBoard_Data LeaderBoard_Data=new LeaderBoard_Data();
									// All six keys are required in every row; one missing key
									// fails the whole load.
									LeaderBoard_Data.id=object.getString("id");
									LeaderBoard_Data.total=object.getString("total");
									LeaderBoard_Data.username=object.getString("username");
									LeaderBoard_Data.profile_pic=object.getString("profile_pic");
									LeaderBoard_Data.mobile=object.getString("mobile");
									LeaderBoard_Data.cityname=object.getString("city");
									Overall_Leaderboard_Data.Data.add(LeaderBoard_Data);
								}
								
								Overall_Leaderboard_List.add(Overall_Leaderboard_Data);
								// Boards after today are not loaded
								if(Today.equals(Dates_List.get(i)))
								{
									break;
								}
							}
						}
					}
				    catch(JSONException e)
					{
						// Pages added before the failure stay in Overall_Leaderboard_List until
						// the failure branch of onPostExecute clears them.
						exception=true;
						e.printStackTrace();
					}
				}
			}
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			// The loader is dismissed first, so it closes on every outcome.
			CustumLoader.dismiss();
			super.onPostExecute(result);
			if (response != null) {
				if(response.length()>0)
				{
					if(!exception&&code==1)
					{
					   // Only the date text is guarded by this check; the adapter and current item
					   // below are set in every case.
					   if(selected_pos<Overall_Leaderboard_List.size())
					   current_date.setText(Util.GetLeaderDate(Overall_Leaderboard_List.get(selected_pos).Date));
						mViewPager.setAdapter(Pager_adapter);
						mViewPager.setCurrentItem(selected_pos);
						// With two or more pages on the last page, only the left arrow shows. On
						// other pages the arrows keep their current visibility. With zero or one
						// page, both are hidden.
						if(Overall_Leaderboard_List.size()!=1&&Overall_Leaderboard_List.size()!=0)
						{
							if(selected_pos==Overall_Leaderboard_List.size()-1)
							{
			      			   left_arrow.setVisibility(View.VISIBLE);
			      			   right_arrow.setVisibility(View.INVISIBLE);
							}
						}
						else
						{
			      			   left_arrow.setVisibility(View.INVISIBLE);
			      			   right_arrow.setVisibility(View.INVISIBLE);
						}
					}
					else
					{
						// Resets the state that getconnection tests (empty Dates_List,
						// selected_pos 0), so the next connectivity broadcast retries the load.
						exception=false;
						Dates_List=new ArrayList<String>();
						Overall_Leaderboard_List.clear();
						selected_pos=0;
						Message error_msg=Message.obtain();
						error_msg.arg1 =1;
						// arg1 1 makes Alert_handler show the network error dialog. Sending the
						// message queues the alert instead of showing it inside this callback.
						Alert_handler.sendMessageDelayed(error_msg, 1);	
					}
				}
				else
				{
					// Dates_List was already replaced with an empty list in doInBackground, so a
					// later broadcast can retry when selected_pos is 0.
					exception=false;
					Util.network_error(Overall_Leaderboard.this);	
				}
			}
			else
			{
				exception=false;
				Util.network_error(Overall_Leaderboard.this);	
			}
		}
	}
	 ConnectionChangeReceiver1 netReceiver;
	 /**
	  * Treats the device as online when network type 0 or type 1 (the platform's mobile and Wi-Fi
	  * types) is connected or connecting.
	  */
	 public class ConnectionChangeReceiver1 extends BroadcastReceiver {
	        @Override
	        public void onReceive(final Context context, final Intent intent)
	        {
	            boolean isConnected = true;
	            ConnectivityManager conMgr = (ConnectivityManager) context
	            .getSystemService(Context.CONNECTIVITY_SERVICE);
	            NetworkInfo activeNetInfo = conMgr.getNetworkInfo(0);
	            NetworkInfo mMobNetInfo = conMgr.getNetworkInfo(1);
	            if ((activeNetInfo == null || !activeNetInfo.isConnectedOrConnecting())
	                    && (mMobNetInfo == null || !mMobNetInfo.isConnectedOrConnecting())) 
	            {
	                isConnected = false;
	            }
		        if(isConnected)
		    	{
		        	 // Going online closes the no-connection popup and lets getconnection load the
		        	 // data or rebind the pager.
		        	 if(NoIntenetConnectionPopup.isShowing())
		        		 NoIntenetConnectionPopup.cancel();
		        	 getconnection();
		    	}
		        else
		        {
		        	// Going offline only shows the popup; data already loaded stays on screen.
		        	NoIntenetConnectionPopup.show();	
		        }
	        }
	    }
	/**
	 * Only finds and wires views here. The data arrives later, through the receiver registered in
	 * onResume.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.overall_leaderboard);
		finale_winner_container=(LinearLayout)findViewById(R.id.finale_winner_container);
		statistic_board=(LinearLayout)findViewById(R.id.statistic_board);
		headername = (TextView) findViewById(R.id.headername);
		headername.setText("KMK Leaderboard");
		Page_No=6;
		infoicon= (ImageView)findViewById(R.id.infoicon);
		infoicon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Util.alert_error("",
						"Top 10 winners ranked by points across all the categories will receive 10 FREE Coins each day. Each game counts so make sure you give it your BEST !!",
						Overall_Leaderboard.this);
			}
		});
		// Bind_Statistic looks up profile_pic, User_name, back_key and the ring labels, which
		// SetDailyValues and Call_Back_Press use later.
		Bind_OverAllBoard();
		Bind_Statistic();
	}
	/**
	 * Replaced with a new loader each time SetDailyValues shows a profile picture.
	 */
	ImageLoader imageLoader;
	/**
	 * Index of the tapped row within Data of the page at selected_pos, taken from the row view's
	 * id.
	 */
	int Statistic_ID=0;
	/**
	 * The arrows move selected_pos one step and move the pager; onPageSelected then updates the
	 * date text and the arrow visibility.
	 */
	private void Bind_OverAllBoard()
	{
		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		current_date=(TextView)findViewById(R.id.current_date);
		left_arrow=(ImageView)findViewById(R.id.left_arrow);
		right_arrow=(ImageView)findViewById(R.id.right_arrow);
		CallMenuActinBar();
		left_arrow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Steps back and undoes the step at the first page. For example, 0 becomes -1, is
				// restored to 0, and the pager does not move.
				selected_pos--;
				if(selected_pos>=0)
				{
					mViewPager.setCurrentItem(selected_pos);
				}
				else
				{
					selected_pos++;
				}
			}
		});
		
		right_arrow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
					// At the last page the step is undone. For example, with 3 pages and position
					// 2, 3 is not below 3, so selected_pos returns to 2.
					selected_pos++;
				
				if(selected_pos<Overall_Leaderboard_List.size())
				{
					mViewPager.setCurrentItem(selected_pos);
				}
				else
				{
					selected_pos--;
				}
				
				
			}
		});
		
		Pager_adapter = new OverAll_PagerAdapter();
		mViewPager.setOnPageChangeListener(this);
		if(Dates_List.size()!=0)
		{
		   current_date.setText(Util.GetLeaderDate(Overall_Leaderboard_List.get(selected_pos).Date));
			mViewPager.setAdapter(Pager_adapter);
			mViewPager.setCurrentItem(selected_pos);
		left_arrow.setVisibility(View.INVISIBLE);
			right_arrow.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Finds the ring and label views, sets each ring's two colors, wires the back button to
	 * Call_Back_Press, and empties the labels.
	 */
	private void Bind_Statistic() {
		win = (CircularSeekBar) findViewById(R.id.win);
		loss = (CircularSeekBar) findViewById(R.id.loss);
		tie = (CircularSeekBar) findViewById(R.id.tie);

		avgscore = (CircularSeekBar) findViewById(R.id.avgscore);
		avgtime = (CircularSeekBar) findViewById(R.id.avgtime);
		progresstv_win = (TextView) findViewById(R.id.progresstv_win);
		progresstv_tie = (TextView) findViewById(R.id.progresstv_tie);
		progresstv_avgscore = (TextView) findViewById(R.id.progresstv_avgscore);
        address =(TextView) findViewById(R.id.address);
		progresstv_avgtime = (TextView) findViewById(R.id.progresstv_avgtime);
		progresstv_loss = (TextView) findViewById(R.id.progresstv_loss);
		total_count = (TextView) findViewById(R.id.total_count);
		statistic_current_date=(TextView)findViewById(R.id.statistic_current_date);
		profile_pic=(ImageView)findViewById(R.id.profile_pic);
		User_name=(TextView)findViewById(R.id.user_name_pic);

		win.setCircleColor(Color.parseColor("#dbe1e4"));
		win.setCircleProgressColor(Color.parseColor("#41b73e"));
		loss.setCircleColor(Color.parseColor("#dbe1e4"));
		loss.setCircleProgressColor(Color.parseColor("#ef4a5a"));
		tie.setCircleColor(Color.parseColor("#dbe1e4"));
		tie.setCircleProgressColor(Color.parseColor("#efc03e"));
		avgscore.setCircleColor(Color.parseColor("#dbe1e4"));
		avgscore.setCircleProgressColor(Color.parseColor("#30e7e8"));
		avgtime.setCircleColor(Color.parseColor("#dbe1e4"));
		avgtime.setCircleProgressColor(Color.parseColor("#31c6f0"));
		back_key = (ActionView) findViewById(R.id.back);
		back_key.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Call_Back_Press();
			}
		});
		ClearText();
	}
	
	/**
	 * Unlike SetBlackText, this also empties total_count.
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
	ImageView profile_pic;
	/**
	 * Switches the screen into statistics mode: header, back button, hidden menu, rings reset to
	 * 0. It then fills the player details and starts the five ring fills. With the single entry
	 * Get_statistic_board adds, the loop runs once.
	 */
	private void SetDailyValues(ArrayList<MyStatistics> List) {
		win = (CircularSeekBar) findViewById(R.id.win);
		loss = (CircularSeekBar) findViewById(R.id.loss);
		tie = (CircularSeekBar) findViewById(R.id.tie);
		avgscore = (CircularSeekBar) findViewById(R.id.avgscore);
		avgtime = (CircularSeekBar) findViewById(R.id.avgtime);
		win.setCircleColor(Color.parseColor("#dbe1e4"));
		win.setCircleProgressColor(Color.parseColor("#41b73e"));
		loss.setCircleColor(Color.parseColor("#dbe1e4"));
		loss.setCircleProgressColor(Color.parseColor("#ef4a5a"));
		tie.setCircleColor(Color.parseColor("#dbe1e4"));
		tie.setCircleProgressColor(Color.parseColor("#efc03e"));
		avgscore.setCircleColor(Color.parseColor("#dbe1e4"));
		avgscore.setCircleProgressColor(Color.parseColor("#30e7e8"));
		avgtime.setCircleColor(Color.parseColor("#dbe1e4"));
		avgtime.setCircleProgressColor(Color.parseColor("#31c6f0"));
		Util.GA_Trackin(Overall_Leaderboard.this, "KMK: KMK LeaderBoard", "on  Select Statistic button clicked","click");
		// Empties the ring labels so values from a previous player do not show while the rings
		// refill.
		SetBlackText();
		headername.setText("Statistics");
		back_key.setVisibility(View.VISIBLE);
		findViewById(R.id.menu).setVisibility(View.INVISIBLE);
		win.setProgress(0);
		loss.setProgress(0);
		avgscore.setProgress(0);
		avgtime.setProgress(0);
		tie.setProgress(0);
		tie.refreshDrawableState();
		win.refreshDrawableState();
		loss.refreshDrawableState();
		avgscore.refreshDrawableState();
		avgtime.refreshDrawableState();
		tie.refreshDrawableState();
		for(int i=0;i<List.size();i++)
		{
			profile_pic.setImageResource(R.drawable.default_img);
			imageLoader = new ImageLoader(this);
			// Uses the same selected_pos and Statistic_ID that Get_statistic_board sent with its
			// request.
			imageLoader.DisplayImage(Overall_Leaderboard_List.get(selected_pos).Data.get(Statistic_ID).profile_pic, profile_pic, null,
			          null, 0, 0, null, true);
		   User_name.setText(Overall_Leaderboard_List.get(selected_pos).Data.get(Statistic_ID).username);
		   address.setText(Overall_Leaderboard_List.get(selected_pos).Data.get(Statistic_ID).cityname);
		   // Dates_List and Overall_Leaderboard_List share indices up to today, so this date
		   // matches the page shown.
		   statistic_current_date.setText(Util.GetLeaderDate(Dates_List.get(selected_pos)));
		   
		   // The percentage sets the number of 50 ms fill steps, and the rounded or average string
		   // is the text shown. For example, winPercentage "40" fills in about 2 s. The
		   // percentages must parse as integers; only timePercentage is parsed as a double.
		   seekBarFillAnimation(win,
					progresstv_win, Integer.parseInt(List.get(0).winPercentage),
					"%", MyThread_win,0,List.get(0).winPercentageRound);
		   seekBarFillAnimation(loss,
					progresstv_loss, Integer.parseInt(List.get(0).losePercentage),
					"%", MyThread_lose,1,List.get(0).losePercentageRound);
		   seekBarFillAnimation(tie,
					progresstv_tie, Integer.parseInt(List.get(0).tiePercentage),
					"%", MyThread_tie,4,List.get(0).tiePercentageRound);
		   seekBarFillAnimation(avgscore,
					progresstv_avgscore,Integer.parseInt( List.get(0).scorePercentage),
					"\nPoints", MyThreadavgscore,2,List.get(0).average_score);
		   seekBarFillAnimation(avgtime,
					progresstv_avgtime, Double.parseDouble(List.get(0).timePercentage),
					"\nSec", MyThread_time,3,List.get(0).average_time);
		   // A zero limit never runs the animation, so the text is set here
		   if (Double.parseDouble(List.get(0).timePercentage) == 0.0)
			   progresstv_avgtime.setText(List.get(0).average_time + "\nSec");
			// Score shows its average here, while tie, loss and win show the percentage string
			// itself, which is 0 in these branches.
			if (Integer.parseInt(List.get(0).scorePercentage) == 0)
				progresstv_avgscore.setText(List.get(0).average_score
							+ "\nPoints");
			if (Integer.parseInt(List.get(0).tiePercentage) == 0)
					progresstv_tie.setText(List.get(0).tiePercentage
							+ "%");
			if (Integer.parseInt(List.get(0).losePercentage) == 0)
				progresstv_loss.setText(List.get(0).losePercentage
							+ "%");
			if (Integer.parseInt(List.get(0).winPercentage) == 0)
				progresstv_win.setText(List.get(0).winPercentage
							+ "%");
			// The games-played count is set directly, without an animation.
			total_count.setText(List.get(0).total_played);
				
			
			
		}
	}
	
	
	/**
	 * Called with the tapped row's view id. When the device is offline, the request is not started
	 * and the no-internet alert is queued instead.
	 */
	public void Call_Async_Statistic(int Statistic_ID)
	{
		this.Statistic_ID=Statistic_ID;
		flag_async=true;
		if (Util.isNetworkConnected(this)) {
			new Get_statistic_board().execute();	
		}
		else
		{
			  flag_async=false;
			Message error_msg=Message.obtain();
			// Message.obtain leaves arg1 at 0, which selects the "No internet connection!" alert
			// in Alert_handler.
			Alert_handler.sendMessageDelayed(error_msg, 0);	
		}
	}
	
	
	
	
	/**
	 * Requests the statistics of the tapped player for the date of the current page and parses the
	 * single statistics object into Statistic_Data.
	 */
	class Get_statistic_board extends AsyncTask<Void, Void, Void>
	{
		
		protected Void doInBackground(Void... arg0) 
		{
			// A fresh list, so SetDailyValues never receives an entry from an earlier request.
			Statistic_Data=new ArrayList<MyStatistics>();
			 // Stays true unless code is 1. A non-success code therefore takes the branch that
			 // keeps the leaderboard visible, with no alert.
			 exception=true;
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			// Reads the leaderboard lists from the background thread, using selected_pos and
			// Statistic_ID as they are when the task runs. The same id is sent as both user_id and
			// friend_id.
			nameValuePairs.add(new BasicNameValuePair("user_id", Overall_Leaderboard_List.get(selected_pos).Data.get(Statistic_ID).id+""));
			nameValuePairs.add(new BasicNameValuePair("friend_id", Overall_Leaderboard_List.get(selected_pos).Data.get(Statistic_ID).id+""));
			nameValuePairs.add(new BasicNameValuePair("date", Dates_List.get(selected_pos)+""));
			response = JSONfunctions
					.getJSONfromURL(
							"https://game.example/webservice/userStatistics.php?",
							nameValuePairs);
			if (response != null) 
			{
				if (response.length() > 0) 
				{

					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(response);
						code = jsonObject.getInt("code");
						if (code == 1) 
						{
							exception=false;
							JSONObject jsonObject2=new JSONObject(jsonObject.getString("data"));
							JSONObject jsonObjectdaily=new JSONObject(jsonObject2.getString("statistics"));
							MyStatistics MyStatistics = new MyStatistics();
							// getString converts numeric values to strings. Each of the eleven
							// keys must be present, or the whole parse fails.
							MyStatistics.winPercentageRound = jsonObjectdaily.getString("winPercentageRound");
							MyStatistics.losePercentageRound = jsonObjectdaily.getString("losePercentageRound");
							MyStatistics.tiePercentageRound = jsonObjectdaily.getString("tiePercentageRound");
							MyStatistics.winPercentage = jsonObjectdaily.getString("winPercentage");
							MyStatistics.losePercentage = jsonObjectdaily.getString("losePercentage");
							MyStatistics.tiePercentage = jsonObjectdaily.getString("tiePercentage");
							MyStatistics.average_score = jsonObjectdaily.getString("average_score");
							MyStatistics.average_time = jsonObjectdaily.getString("average_time");
							MyStatistics.total_played = jsonObjectdaily.getString("total_played");
							MyStatistics.scorePercentage = jsonObjectdaily.getString("scorePercentage");
							MyStatistics.timePercentage = jsonObjectdaily.getString("timePercentage");
							Statistic_Data.add(MyStatistics);
						}
					} catch (JSONException e) 
					{
						exception = true;
						e.printStackTrace();
					}
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// The loader and flag_async are cleared before any result is handled, so they end in
			// the same state on every outcome.
			CustumLoader.dismiss();
			flag_async=false;
			
			if(response!=null)
			{
				if(response.length()>0)
				{
					// False exception means code 1 and a complete parse, so Statistic_Data holds
					// exactly one entry.
					if(!exception)
					{
						statistic_board.setVisibility(View.VISIBLE);
						infoicon.setVisibility(View.INVISIBLE);
						finale_winner_container.setVisibility(View.GONE);
						mMenuDrawer.setTouchMode(1);
						
						SetDailyValues(Statistic_Data);
					}
					else
					{
						// Reached on a non-success code or a parse failure. The leaderboard stays
						// in view and no message is shown.
						statistic_board.setVisibility(View.GONE);
						finale_winner_container.setVisibility(View.VISIBLE);
						mMenuDrawer.setTouchMode(1);
						
					}	
				}
				else
				{
					Util.network_error(Overall_Leaderboard.this);
				}
			}
			else
			{
				Util.network_error(Overall_Leaderboard.this);
			}
			super.onPostExecute(result);

		}

		@Override
		protected void onPreExecute() {
			CustumLoader=new CustumLoader(Overall_Leaderboard.this,"Loading...","");
			CustumLoader.show();
			super.onPreExecute();
		}
	}
	
	@Override
	public void onBackPressed() {
		Call_Back_Press();
	}
	
	TextView headername;
	/**
	 * Handles back in order of priority: an open menu drawer closes first, then the statistics
	 * board returns to the leaderboard, and only otherwise does the base CallBackPress run.
	 */
	protected void Call_Back_Press() {
		if(mMenuDrawer!=null&&mMenuDrawer.isMenuVisible())
		{
			mMenuDrawer.toggleMenu();
		}
		else if(statistic_board.getVisibility()==View.VISIBLE)
		{
			headername.setText("KMK Leaderboard");
			// Interrupting a fill thread while it sleeps ends its loop. A thread field that was
			// never set throws NullPointerException, which the catch absorbs, and the interrupts
			// after it in this block are skipped.
			try{
				MyThread_win.interrupt();
				MyThread_lose.interrupt();
				MyThread_tie.interrupt();
				MyThreadavgscore.interrupt();
				MyThread_time.interrupt();	
			}catch(Exception e){}
		
			mMenuDrawer.setTouchMode(1);
			infoicon.setVisibility(View.VISIBLE);
			statistic_board.setVisibility(View.GONE);
			finale_winner_container.setVisibility(View.VISIBLE);
			back_key.setVisibility(View.GONE);
			findViewById(R.id.menu).setVisibility(View.VISIBLE);
		}
		else
		{
			CallBackPress();
		}
	}
	@Override
	public void onPageScrollStateChanged(int arg0) {
	}
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}
	/**
	 * Keeps selected_pos equal to the page shown, whether the page was reached by a swipe or by an
	 * arrow.
	 */
	@Override
	public void onPageSelected(int arg0) 
	{
		int pos=mViewPager.getCurrentItem();
		selected_pos=pos;
		mViewPager.setCurrentItem(pos);
		current_date.setText(Util.GetLeaderDate(Overall_Leaderboard_List.get(pos).Date));
        if(Overall_Leaderboard_List.size()==0)
        {
			left_arrow.setVisibility(View.INVISIBLE);
			right_arrow.setVisibility(View.INVISIBLE);
        }
        else if(selected_pos==Overall_Leaderboard_List.size()-1)
		{
			left_arrow.setVisibility(View.VISIBLE);
			right_arrow.setVisibility(View.INVISIBLE);
		}
		else if(selected_pos==0)
		{
			left_arrow.setVisibility(View.INVISIBLE);
			right_arrow.setVisibility(View.VISIBLE);
		}
		else
		{
			left_arrow.setVisibility(View.VISIBLE);
			right_arrow.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Provides one page per entry of Overall_Leaderboard_List; each page is a ListView of that
	 * date's rows.
	 */
	private class OverAll_PagerAdapter extends PagerAdapter 
	{
		@Override
		public int getCount() 
		{
			return Overall_Leaderboard_List.size();
		}
		@Override
		public Object instantiateItem(View collection, int position) 
		{
			// Each page inflates its own list and adapter; the OverAllLeaderBoard_Adapter field
			// keeps the one created last.
			View Container=getLayoutInflater().inflate(R.layout.overall_leaderboard_container, null);
			ListView list=(ListView)Container.findViewById(R.id.list);
			OverAllLeaderBoard_Adapter=new OverAllLeaderBoard_Adapter(Overall_Leaderboard.this,Overall_Leaderboard_List.get(position).Data,getLayoutInflater(),Overall_Leaderboard.this);
			list.setAdapter(OverAllLeaderBoard_Adapter);
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) 
				{
					// The tapped row view's id is used as the index into this page's Data, so the
					// rows must carry that index as their id.
					Call_Async_Statistic(view.getId());
				}
			});
			// Adds the page at child index position when its Todays_Date equals Today, and at
			// index 0 otherwise. Any exception, such as a null Todays_Date or an index beyond the
			// child count, falls back to index 0.
			try{
				if(Overall_Leaderboard_List.get(position).Todays_Date.equals(Today))
				{
					((ViewPager) collection).addView(Container, position);
				}
				else
				{
					((ViewPager) collection).addView(Container, 0);
				}
			}catch(Exception e)
			{
				((ViewPager) collection).addView(Container, 0);	
			}
			return Container;
		}
		/**
		 * Removes the page view; instantiateItem inflates it again if the page comes back into
		 * range.
		 */
		@Override
		public void destroyItem(View collection, int position, Object view) 
		{
			((ViewPager) collection).removeView((View) view);
		}
		@Override
		public boolean isViewFromObject(View view, Object object) 
		{
			// instantiateItem returns the page view itself as its key, so matching by identity is
			// enough.
			return view == ((View) object);
		}
		@Override
		public void finishUpdate(View arg0) {}
		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {}
		/**
		 * No adapter state is saved, and restoreState ignores what it is given.
		 */
		@Override
		public Parcelable saveState() {
			return null;
		}
		@Override
		public void startUpdate(View arg0) {}
	}
	/**
	 * Empties the five ring labels but leaves total_count.
	 */
	public void SetBlackText() {
		progresstv_win.setText("");
		progresstv_tie.setText("");
		progresstv_avgscore.setText("");
		progresstv_avgtime.setText("");
		progresstv_loss.setText("");
		
	}
	// Fills the seek bar step by step up to limit and shows the value text near the end
	private void seekBarFillAnimation(final CircularSeekBar circularSeekBar,
			final TextView textView, final double limit, final String Postfix,
			Thread MyThread,final int position,final String values) 
	{
		circularSeekBar.setProgress(0);
		circularSeekBar.clearAnimation();
		if(position==0)
		{
			win.setProgress(0);
		}
		else if(position==1)
		{
			loss.setProgress(0);
		}
		else if(position==2)
		{
			avgscore.setProgress(0);
		}
		else if(position==3)
		{
			avgtime.setProgress(0);
		}
		else if(position==4)
		{
			tie.setProgress(0);
		}
	   // Stops the previous fill for this ring, so two loops do not drive the same ring.
	   if(MyThread!=null)
	   {
		   MyThread.interrupt();	   
	   }

	   Thread MyThread1 = new Thread() {
			int i = 0;
			// This field is set when the Thread object is constructed, on the calling thread. The
			// calling thread here is the UI thread, so the posted updates run on the main looper.
			Handler handler = new Handler();

			public void run() {
				i = 0;
				// One step every 50 ms. A limit of 0 never enters the loop, which is why
				// SetDailyValues sets the text itself in that case.
				while (i < limit) {
					handler.post(new Runnable() {

						public void run() {
							// The runnable reads the shared field i when it runs, not when it was
							// posted. For limit 12.5 the loop posts i = 0 through 12, and the
							// check below passes for 11 and 12, so the text and its pop animation
							// can run twice.
							circularSeekBar.setProgress(i);
							
							if(i>limit-2.0)
							{
							
							if(position==0){
								
								// The string "Null", in any case, is shown as 0.
								if(values.equalsIgnoreCase("Null"))
									progresstv_win.setText("0" + Postfix);
								else
									progresstv_win.setText(values + Postfix);
								VisibleIcon(progresstv_win);
							}
							else if(position==1){
								
								if(values.equalsIgnoreCase("Null"))
									progresstv_loss.setText("0" + Postfix);
								else
									progresstv_loss.setText(values + Postfix);
								VisibleIcon(progresstv_loss);
							}
							else if(position==2){
								
								if(values.equalsIgnoreCase("Null"))
									progresstv_avgscore.setText("0" + Postfix);	
								else
									progresstv_avgscore.setText(values
										+ Postfix);
								VisibleIcon(progresstv_avgscore);
							}
							else if(position==3){
								if(values.equalsIgnoreCase("Null"))
									progresstv_avgtime.setText("0" + Postfix);
								else
									progresstv_avgtime.setText(values
										+ Postfix);
								VisibleIcon(progresstv_avgtime);
							}
							else if(position==4){
								
								if(values.equalsIgnoreCase("Null"))
									progresstv_tie.setText("0" + Postfix);
								else
									progresstv_tie.setText(values + Postfix);
								VisibleIcon(progresstv_tie);
							}
							}
						}
					});
					try {
						Thread.sleep(50);
					} catch (Exception e) {
						// An interrupt during the sleep ends the fill. Updates that were already
						// posted still run.
						break;
					}
					i++;
				}
			}
		};
		// Stores the new thread for this ring so the next fill or Call_Back_Press can interrupt
		// it.
		if(position==0)
		{
			MyThread_win=MyThread1;
		}
		else if(position==1)
		{
			MyThread_lose=MyThread1; 
		}
		else if(position==2)
		{
			MyThreadavgscore=MyThread1; 
		}
		else if(position==3)
		{
			MyThread_time=MyThread1; 
		}
		else if(position==4)
		{
			MyThread_tie=MyThread1; 
		}
		
		MyThread1.start();
	}
	
	/**
	 * Makes the view visible and scales it from 0 up to 1.2 and back to 1 over 400 ms. Each call
	 * builds a new set, so a repeated call restarts the pop.
	 */
	private void VisibleIcon(View imgvw) {
		AnimatorSet set = new AnimatorSet();
		set.setDuration(400);
		set.setInterpolator(new AccelerateDecelerateInterpolator());

		ArrayList<Animator> animatorList = new ArrayList<Animator>();
		ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(imgvw, "ScaleX",
				0f, 1.2f, 1f);
		animatorList.add(scaleXAnimator);

		ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(imgvw, "ScaleY",
				0f, 1.2f, 1f);
		animatorList.add(scaleYAnimator);
		set.playTogether(animatorList);
		imgvw.setVisibility(View.VISIBLE);
		set.start();
	}

	
}
