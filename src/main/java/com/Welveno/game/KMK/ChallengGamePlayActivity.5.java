package com.Welveno.game.KMK;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.Welveno.game.KMK.Data.Player_Challenge;
import com.Welveno.game.KMK.Data.QuestionsData;
import com.Welveno.game.KMK.Lazyload.ImageLoader;
import com.Welveno.game.KMK.Listeners.ListenerChallenge;
import com.Welveno.game.KMK.Popups.Flag_Gamplay_Popup;
import com.Welveno.game.KMK.Popups.InSight_popup;
import com.Welveno.game.KMK.Util.Constants;
import com.Welveno.game.KMK.Util.Util;
import com.app.ashish.custumUi.ActionView;
import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChallengGamePlayActivity extends MenuDrawerActivity   {
	ChallengGamePlayActivity con;
	public QuestionsData[] questions_data;

	public ArrayList<Player_Challenge> game_player;
 
	public boolean room_creat;
	Opponent_Timer Opponent_Timer;

	boolean isplay_sound_gameplay;

	public String strMsg = "Waiting for Opponent to connect in ";

	public boolean Rematch_Accept_Requested = false;

	boolean api_call;
	boolean gameexit;
	boolean Status_Animation = false;
	Waiting_Timer waiting_Timer;

	/**
	 * Builds the result screen; game_player index 0 is always the local user and the other entries
	 * are opponents. setContentView must run first so every findViewById below looks up views in
	 * the winlost layout.
	 */
	public void GameWinLostScreen() {
		setContentView(R.layout.winlost);
		IngameTimerStop();
		game_play_start = false;
		api_call = false;
		question_count = 0;
		
		// The round timers are cancelled and cleared so that none of them fires into the result
		// screen.
		if(game_Timer!=null)
		{
			game_Timer.cancel();
			game_Timer=null;
		}
		if(Opponent_Timer!=null)
		{
			Opponent_Timer.cancel();
			Opponent_Timer=null;
		}
		// Rematch flags are cleared for this user and every player, so a later rematch starts with
		// no earlier accept or decline.
		Rematch_Accept_Requested = false;
		for(int i=0;i<game_player.size();i++)
		{
			game_player.get(i).Rematch_Accept_Request=false;
			game_player.get(i).Rematch_Accept_decline=false;
		}
		game_id_send = false;
		if (Status_Animation) {
			Play_SoundSpecific(1);
		}
		Util.setAppOFF(this, 1);
		winScreen = true;
		mMenuDrawer.setTouchMode(1);

		finale_con = (RelativeLayout) findViewById(R.id.finale_con);
		finale_count = (LinearLayout) findViewById(R.id.finale_count);
		buy_ticket = (ImageView) findViewById(R.id.buy_ticket);
		recom_catname = (TextView) findViewById(R.id.recom_catname);
		win_lost_txt = (TextView) findViewById(R.id.win_txt);
		insight_btn = (ImageView) findViewById(R.id.insight_btn);
		flag_btn = (ImageView) findViewById(R.id.flag_btn);
		pagination = (LinearLayout) findViewById(R.id.pagination);
		recommended_categories = (LinearLayout) findViewById(R.id.recommended_categories);
		TextView play_name = (TextView) findViewById(R.id.play_name);
		play_name.setText(Util.UppercaseFirstLetters(Util.getSelfName(this)));
		back = (ActionView) findViewById(R.id.back);

		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(screen.timer != null)
				screen.timer.cancel();

				leftPlayer();

				GamplayIsRunning = false;
				Intent i = new Intent(ChallengGamePlayActivity.this,
						CategoriesActivity.class);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
				finish();
				leftPlayer();
				if(waiting_Timer!=null)
					waiting_Timer.cancel();
				mHandler.removeCallbacks(runnable);
			}
		});
		boolean winner_chk = true;
		// A win needs a score strictly above every opponent's. With only one player the loop never
		// runs and the result is a win.
		for (int i = 1; i < game_player.size(); i++) {
			if (game_player.get(0).final_score > game_player.get(i).final_score) {
			} else {
				winner_chk = false;
				break;
			}
		}

		if (winner_chk) {
			winner = true;
			// Only a win earns 10 victory points; a tie or a loss earns 0.
			victory_points = 10;

			win_lost_txt.setText("You Win");
			ShareSAtstus = "Won against ";
			
			// playsoundwinloss makes the result sound play once. arg1 picks the sound: 0 for a
			// win, 1 for a loss, 2 for a tie.
			if (!playsoundwinloss) {
				if (Status_Animation) {
					playsoundwinloss = true;
					Message error_msg = Message.obtain();
					error_msg.arg1 = 0;
					PlaySound_handler.sendMessageDelayed(error_msg, 100);
				}
			}
		} else {
			victory_points = 0;

			// Tie when all scores are equal, or when nobody scored higher and someone scored the same
			winner_chk = true;
			for (int i = 1; i < game_player.size(); i++) {
				if (game_player.get(0).final_score != game_player.get(i).final_score) {
					winner_chk = false;
					break;
				}
			}
			if (!winner_chk) {
				boolean no_greater_score = true;
				for (int i = 1; i < game_player.size(); i++) {
					if (game_player.get(0).final_score < game_player.get(i).final_score) {
						no_greater_score = false;
						break;
					}
				}
				if (no_greater_score) {
					for (int i = 1; i < game_player.size(); i++) {
						if (game_player.get(0).final_score == game_player.get(i).final_score) {
							winner_chk = true;
							break;
						}
					}

				}
			}

			// A tie is shown only if gameexit is false; otherwise equal scores fall through to
			// "You Lost".
			if (winner_chk && !gameexit) {
				winner = false;

				win_lost_txt.setText("Tie");
				ShareSAtstus = "Tie to ";
				
				if (!playsoundwinloss) {
					if (Status_Animation) {
						playsoundwinloss = true;
						Message error_msg = Message.obtain();
						error_msg.arg1 = 2;
						PlaySound_handler.sendMessageDelayed(error_msg, 100);
					}
				}
			} else {
				winner = false;

				win_lost_txt.setText("You Lost");
				ShareSAtstus = "Lost to ";
				if (!playsoundwinloss) {
					if (Status_Animation) {
						playsoundwinloss = true;
						Message error_msg = Message.obtain();
						error_msg.arg1 = 1;
						PlaySound_handler.sendMessageDelayed(error_msg, 100);
					}
				}
			}
		}

		// Update Value
	
		game_player.get(0).final_score += victory_points;

		
		JSONObject json = new JSONObject();
		try {
			json.put("message", "CapitalScore");
			// The total sent here already includes the victory points.
			json.put("Totalscore", game_player.get(0).final_score + "");
			json.put("userID", Util.getUserName(con) + "");
			listen.sendMsg(json.toString());

		} catch (JSONException e) {
			e.printStackTrace();
		}
		con = this;
		inflate = getLayoutInflater();

		// There is one loader per player, indexed like game_player; loader 0 loads the user's own
		// picture.
		img_download_profile = new ImageLoader[game_player.size()];
		for (int i = 0; i < game_player.size(); i++) {
			img_download_profile[i] = new ImageLoader(con);

		}

		txt1 = (ImageView) findViewById(R.id.user_name_pic);

		img_download_profile[0].DisplayImage(game_player.get(0).ProfilePicUrl,
				txt1, null, null, 0, 0, null, true);

		txt2 = (TextView) findViewById(R.id.total_score);
		completing_game_points_txt = (TextView) findViewById(R.id.completing_txt);
		completing_game_points_txt.setText(completing_game_points + "");

		game_points_txt = (TextView) findViewById(R.id.game_txt);
		// Game points are shown without the booster share. For example, a score of 35 with 5
		// booster points shows 30.
		game_points_txt.setText((game_player.get(0).score - booster_points) + "");

		booster_points_txt = (TextView) findViewById(R.id.booster_txt);
		booster_points_txt.setText(booster_points + "");

		victory_points_txt = (TextView) findViewById(R.id.victory_txt);
		victory_points_txt.setText(victory_points + "");

		txt2.setText(game_player.get(0).final_score + "");

		player1_lay = (LinearLayout) findViewById(R.id.player1_lay);
		player2_lay = (LinearLayout) findViewById(R.id.player2_lay);
		player3_lay = (LinearLayout) findViewById(R.id.player3_lay);

		player1_name = (TextView) findViewById(R.id.player1_name);
		player2_name = (TextView) findViewById(R.id.player2_name);
		player3_name = (TextView) findViewById(R.id.player3_name);

		player1_score = (TextView) findViewById(R.id.player1_score);
		player2_score = (TextView) findViewById(R.id.player2_score);
		player3_score = (TextView) findViewById(R.id.player3_score);

		win_player1_pic = (ImageView) findViewById(R.id.player1_pic);
		win_player2_pic = (ImageView) findViewById(R.id.player2_pic);
		win_player3_pic = (ImageView) findViewById(R.id.player3_pic);

		String ShareOppName = "";
		// Layout slots 1 to 3 show opponents 1 to 3; the user is never in a slot. Any count other
		// than 3 or 4 players shows only the first opponent.
		if (game_player.size() == 2) {
			player1_lay.setVisibility(View.VISIBLE);
			player1_name.setText(game_player.get(1).FirstName + "");
			player1_score.setText(game_player.get(1).final_score + "");

			img_download_profile[1].DisplayImage(
					game_player.get(1).ProfilePicUrl, win_player1_pic, null,
					null, 0, 0, null, true);

			player2_lay.setVisibility(View.GONE);
			player3_lay.setVisibility(View.GONE);
			ShareOppName = game_player.get(1).FirstName;
		} else if (game_player.size() == 3) {
			player1_lay.setVisibility(View.VISIBLE);
			player1_name.setText(game_player.get(1).FirstName + "");
			player1_score.setText(game_player.get(1).final_score + "");

			img_download_profile[1].DisplayImage(
					game_player.get(1).ProfilePicUrl, win_player1_pic, null,
					null, 0, 0, null, true);

			player2_lay.setVisibility(View.VISIBLE);
			player2_name.setText(game_player.get(2).FirstName + "");
			player2_score.setText(game_player.get(2).final_score + "");

			img_download_profile[2].DisplayImage(
					game_player.get(2).ProfilePicUrl, win_player2_pic, null,
					null, 0, 0, null, true);
			player3_lay.setVisibility(View.GONE);
			ShareOppName = game_player.get(1).FirstName + ","
					+ game_player.get(2).FirstName;
		} else if (game_player.size() == 4) {
			player1_lay.setVisibility(View.VISIBLE);
			player1_name.setText(game_player.get(1).FirstName + "");
			player1_score.setText(game_player.get(1).final_score + "");

			img_download_profile[1].DisplayImage(
					game_player.get(1).ProfilePicUrl, win_player1_pic, null,
					null, 0, 0, null, true);

			player2_lay.setVisibility(View.VISIBLE);
			player2_name.setText(game_player.get(2).FirstName + "");
			player2_score.setText(game_player.get(2).final_score + "");

			img_download_profile[2].DisplayImage(
					game_player.get(2).ProfilePicUrl, win_player2_pic, null,
					null, 0, 0, null, true);

			player3_lay.setVisibility(View.VISIBLE);
			player3_name.setText(game_player.get(3).FirstName + "");
			player3_score.setText(game_player.get(3).final_score + "");

			img_download_profile[3].DisplayImage(
					game_player.get(3).ProfilePicUrl, win_player3_pic, null,
					null, 0, 0, null, true);

			ShareOppName = game_player.get(1).FirstName + ","
					+ game_player.get(2).FirstName + ","
					+ game_player.get(3).FirstName;
		} else {
			player1_lay.setVisibility(View.VISIBLE);
			player1_name.setText(game_player.get(1).FirstName + "");
			player1_score.setText(game_player.get(1).final_score + "");

			img_download_profile[1].DisplayImage(
					game_player.get(1).ProfilePicUrl, win_player1_pic, null,
					null, 0, 0, null, true);

			player2_lay.setVisibility(View.GONE);
			player3_lay.setVisibility(View.GONE);
			ShareOppName = game_player.get(1).FirstName;
		}
		

		// Declared final because the share listener below uses it.
		final String AppShare = "Hi !! I " + ShareSAtstus + ShareOppName + " in " + Constants.sub_cat_name +
				" on KMK. The World's only APP \u00a9 that let's the user compete against the entire NATION and WIN CASH PRIZE. Available on  "+ Constants.APpLink;

		Screenshots();
		// The pager, its views and the pagination dots are all sized from the screenshot count.
		// With zero screenshots the pager is hidden and the insight and flag buttons are disabled
		// further down.
		NUM_VIEWS = screens.size(); 
		view = new View[NUM_VIEWS];

		adapter = new PhotoPagerAdapter();
		photos = new ImageView[NUM_VIEWS];
		pager = (ViewPager) findViewById(R.id.pager_view);
		pager.setOnPageChangeListener(new HomePageListener());

		pager.setAdapter(adapter);
		pager.setCurrentItem(0);

		if (NUM_VIEWS == 0) {
			findViewById(R.id.pageview_layout).setVisibility(View.GONE);
		}
		AddPagination();
		
		if (Util.isNetworkConnected(con)) {
			CallThread_UserData("https://game-server.example/webservice/endgame.php");
		}

		challenge_random = (ImageView) findViewById(R.id.challenge_btn);
		challenge_random.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				playSound_onlyonce(R.raw.playnow, false);
				listen.recon=false;
				
				isplay_sound_gameplay=false;
				leftPlayer();
				
				mHandler.removeCallbacks(runnable);
				
				Intent i = new Intent(con, ChallengeFriendsActivity.class);
				
				con.startActivity(i);
				
				finish();
			}

		});

		playwinner_btn = (ImageView) findViewById(R.id.playwinner_btn);

		playwinner_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				
				listen.recon=false;
				Util.GA_Trackin(ChallengGamePlayActivity.this,"KMK: Game Play Page","on  Challenge Random button clicked","click");
				
					
				isplay_sound_gameplay=false;
				
				  
				mHandler.removeCallbacks(runnable);
				
				leftPlayer();
				
				Intent i = new Intent(ChallengGamePlayActivity.this,
						GamePlayActivity.class);
			
				// finish() runs before startActivity here, while the back handler starts the next
				// screen first.
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			
				finish();
				startActivity(i);
			
				
				mMenuDrawer.setTouchMode(0);
				
				
			}

		});

		rematch = (ImageView) findViewById(R.id.rematch);
		// Rematch stays disabled when no completion points were earned or every opponent left.
		if (completing_game_points == 0 || gamealllefted) {
			rematch.setAlpha(0.5F);
			rematch.setEnabled(false);
			leftPlayer();
		}
		rematch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				
				// Rematch_Accept_Requested blocks repeated taps until the result screen runs again
				// and clears it.
				if (!Rematch_Accept_Requested) {
					
					playSound_onlyonce(R.raw.playnow, false);

					// Players who left are dropped. i-- re-checks the same index, because removal
					// shifts the next player down into it.
					for(int i=0;i<game_player.size();i++)
					{
						if(game_player.get(i).left_room)
						{
							game_player.remove(i);
							i--;
						}
					}
					mMenuDrawer.setTouchMode(0);

					Reset_Value();
					Player_RestValues();
					bindView();
					if(waiting_Timer!=null)
					{
						waiting_Timer.cancel();
						waiting_Timer=null;
					}
					isplay_sound_gameplay=false;
					if (Group) {
						strMsg = "Waiting for other players in ";
					} else{
						strMsg = "Waiting for Opponent to connect in ";
					}
					listen.recon=false;
					// The local user is reset to fetch questions again and is marked as asking for
					// a rematch.
					game_player.get(0).question_fetch_done=false;
					Rematch_Accept_Requested = true;
					game_player.get(0).Rematch_Accept_Request = true;
					game_player.set(0, game_player.get(0));
				
					

					room_creat = false;
					rematch_flag = true;
				
					// Both timers run for 30 seconds with 1-second ticks. Timer_rematch ends the
					// wait, and Show_Timer_rematch only updates the countdown text.
					Timer_rematch =new Timer_rematch(1000 * 30, 1000);
			    	Timer_rematch.start();
			    	Show_Timer_rematch =new Show_Timer_rematch(1000 * 30, 1000);
			    	Show_Timer_rematch.start();
					
					JSONObject json = new JSONObject();
					try {
						json.put("message", "rematch");
						json.put("userID", Util.getUserName(con) + "");
						json.put("KMKUserId", Util.getUserID(con));
						json.put("userName", Util.getSelfName(con));
						json.put("userProfilePic", Util.getSelfProfile(con));						

						listen.sendMsg(json.toString());
					} catch (JSONException e) {
						e.printStackTrace();
					}
					Constants.g_iPage = 2;

				} 
			}

		});

		share = (ImageView) findViewById(R.id.share_btn);

		share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Util.Share_Score("KHEL MIONTO KA", AppShare, ChallengGamePlayActivity.this);

			}
		});

		score_board = (ImageView) findViewById(R.id.score_board);
		
		
		score_board.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(con,
						ScoreBoardActivity.class);
		    	con.startActivity(i);
			}
		});
		
		
		
		if (NUM_VIEWS == 0) {
			insight_btn.setAlpha(0.5F);
			insight_btn.setEnabled(false);

			flag_btn.setAlpha(0.5F);
			flag_btn.setEnabled(false);
		}

		insight_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// pager_position is set by HomePageListener, so the question is the one whose
				// screenshot is on screen. Insight opens only when its text is not blank.
				if (questions_data[pager_position].info_eng.trim().length() != 0) {
					InSight_popup d_a = new InSight_popup(
							ChallengGamePlayActivity.this,
							questions_data[pager_position].info_eng,
							ChallengGamePlayActivity.this);
					d_a.show();
					
				}
			}
		});

		flag_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Flag_Gamplay_Popup d_a = new Flag_Gamplay_Popup(
						ChallengGamePlayActivity.this,""+questions_data[pager_position].quest_id, Util
								.getUserID(getApplicationContext()) + "");
				d_a.show();
			}
		});

		Add_RecommendedCategory(recommended_categories);

		lefttime = (TextView) findViewById(R.id.finale_timer_count);
		ads = (LinearLayout) findViewById(R.id.ads);

		try {
			// Cached finale data is parsed first. A JSON error is only logged and leaves the
			// finale views as they are.
			JsonParse(new JSONArray(Util.getFinaleDataGameOver(this)));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		screen.complete = false;

		// The finale data is fetched only when the cache is empty. Offline, an alert is posted
		// through Alert_handler instead.
		if (Util.getFinaleDataGameOver(this).equals("")) {
			if (Util.isNetworkConnected(this)) {
				new GetCouponsAsyncTask()
						.execute("https://game-server.example/webservice/weekendFinale.php?");
			} else {
				Message error_msg = Message.obtain();
				Alert_handler.sendMessageDelayed(error_msg, 1);
			}
		}

	
		RecycleImages();
	}

    GameTimer game_Timer;

	boolean playsoundwinloss = false;

	Runnable runnable;
	Handler mHandler = new Handler();

	ActionView back;

	boolean gamealllefted;
	Timer_rematch Timer_rematch;
	Show_Timer_rematch Show_Timer_rematch;
	boolean rematch_flag;

	ImageView[] photos;

	/**
	 * Only drives the rematch countdown text. onFinish does nothing, because the timeout is
	 * handled by Timer_rematch.
	 */
	class Show_Timer_rematch extends CountDownTimer {
		public Show_Timer_rematch(long startTime, long interval) {
			super(startTime, interval);
		}

		@Override
		public void onFinish() {
		}

		@Override
		public void onTick(long millisUntilFinished) {

			// Integer division truncates, so 29,999 ms left gives 29.
			waiting_time = (int) (millisUntilFinished / 1000);

			// With a 30-second run this is always below 60. A value of 60 or more would blank the
			// countdown.
			if (waiting_time < 60)
				Countdown = waiting_time + "";
			else
				Countdown = "";
			
			// Below 30 seconds, which holds from the first tick, the wording changes while no
			// opponent has joined.
			if ((waiting_time < 30)&&!user_joint) {
				strMsg = "Waiting for opponent connect in ";
			}
			
		}
	}

	
	WaitingScreen screen;

	

	ArrayList<Bitmap> screens;

	LayoutInflater inflate;
	ImageView win_player1_pic, win_player2_pic, win_player3_pic;

	ImageLoader[] img_download_profile;

	int completing_game_points;
	int booster_points;
	public int question_count = 0;

	boolean Group = false;

	ImageView insight_btn, flag_btn;

	LinearLayout recommended_categories;
	TextView recom_catname;

	ImageView txt1;
	TextView txt2, player1_name, player2_name, player3_name, player1_score,
			player2_score, player3_score, win_lost_txt, completing_game_points_txt, booster_points_txt, game_points_txt, victory_points_txt;

	RelativeLayout finale_con;

	LinearLayout finale_count;
	ImageView buy_ticket;

	boolean winScreen;

	LinearLayout player1_lay, player2_lay, player3_lay;

	TextView lefttime;
	LinearLayout ads;


	ImageView challenge_random, playwinner_btn, rematch;

	ImageView share,score_board;

	int pager_position;
	int victory_points = 0;
	boolean winner = false;

	public ListenerChallenge listen;
	boolean game_play_start, game_id_send;

	String ShareSAtstus = "";

	Handler Alert_handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			Util.alert_error("Alert", "No internet connection!",
					ChallengGamePlayActivity.this.con);
		}
	};

	int NUM_VIEWS;

	View[] view;

	private ViewPager pager;

	LinearLayout pagination;
 

	PhotoPagerAdapter adapter;

	/**
	 * Keeps pager_position and the insight button in step with the visible screenshot. Screenshot
	 * i is taken to belong to questions_data[i].
	 */
	private class HomePageListener extends
			ViewPager.SimpleOnPageChangeListener {

		@Override
		public void onPageSelected(int position) {
			pager_position = position;
			// All dots are reset before the selected one is marked active.
			SetDefalutcolo_pagination();
			if (questions_data[position].info_eng.trim().length() != 0) {
				insight_btn.setAlpha(1.0F);
				insight_btn.setEnabled(true);
			} else {
				insight_btn.setAlpha(0.5F);
				insight_btn.setEnabled(false);
			}
			pagination_dots[position]
					.setBackgroundResource(R.drawable.active_dot);

		}
	}

}
