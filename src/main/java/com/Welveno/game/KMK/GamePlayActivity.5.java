package com.Welveno.game.KMK;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.Welveno.game.KMK.Data.QuestionsData;
import com.Welveno.game.KMK.Lazyload.ImageLoader;
import com.Welveno.game.KMK.Listeners.ListenerGamePlay;
import com.Welveno.game.KMK.Popups.Flag_Gamplay_Popup;
import com.Welveno.game.KMK.Popups.InSight_popup;
import com.Welveno.game.KMK.Util.Constants;
import com.Welveno.game.KMK.Util.Util;
import com.app.ashish.custumUi.ActionView;
import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GamePlayActivity extends MenuDrawerActivity {
	GamePlayActivity con;
	ArrayList<Bitmap> screens;
    private ViewPager pager;
    PhotoPagerAdapter adapter;
	ImageView score_board, share, flag_btn, addfriend, insight_btn, rematch,
	playwinner_btn, challenge_random;
	ImageView buy_ticket;
	ImageView txt1;
	ImageView win_player1_pic, win_player2_pic, win_player3_pic;
	ImageView player1_pic, player2_pic, player3_pic;
	ImageView[] photos;
	public QuestionsData[] questions_data;
	View[] view;
	LayoutInflater inflate;
	public boolean room_create;
	int NUM_VIEWS;
	TextView lefttime,recom_catname;
	TextView booster_points_txt, completing_game_points_txt, game_points_txt, victory_points_txt;
	TextView play_name, txt2, win_lost_txt, score1;
	TextView player1_name, player2_name, player3_name;
	TextView player1_score, player2_score, player3_score;
	RelativeLayout finale_con;
	LinearLayout ads,recommended_categories;
	LinearLayout pagination;
	LinearLayout player1_lay, player2_lay, player3_lay;
	public OpponentWaitingTimer OpponentWaitingTimer;
	LinearLayout finale_count;
	ActionView back;
	int booster_points;
	int completing_game_points;
	int victory_points;
	int victory_points_bot;
	GameTimer game_Timer;
	boolean game_play_start;
	boolean gamealllefted;
	boolean gameexit;
	boolean isplay_sound_gameplay;
	ImageLoader[] img_download_profile;
	public ListenerGamePlay listen;
	Runnable runnable;
	WaitingScreen screen;
	Handler mHandler = new Handler();
	boolean Vibrate_flag = false;
	String strMsg = "Waiting for Opponent to connect in ";
	int i = 0;
	public boolean bot_availableity = false;
	boolean winner = false;
	public boolean winScreen = false;
	String ShareSAtstus = "";
	boolean playsoundwinloss = false;
	boolean Rematch_Accept_Requested = false;
	// Restarts the waiting animation and requests a new game id for a rematch against the bot
	Handler create_GameID = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Restart_animation();
			new CreateGameID().execute(new String[]{"https://game-service.example/webservice/rematchRandom.php?"});
		}
	};
	boolean Status_Animation = false;
	
	int pager_position;

	private class HomePageListener extends ViewPager.SimpleOnPageChangeListener {
		@Override
		public void onPageSelected(int position) {
			pager_position = position;
			SetDefalutcolo_pagination();
			// The pager page index is used directly as an index into questions_data, so pages must
			// match questions one for one. Insight is enabled only when the English info is
			// non-blank after trimming.
			if (questions_data[position].info_eng.trim().length() != 0) {
				insight_btn.setBackgroundResource(R.drawable.selector_insight);
				insight_btn.setAlpha(1.0f);
				insight_btn.setEnabled(true);
			} else {
				insight_btn.setAlpha(0.5f);
				insight_btn.setEnabled(false);
			}
			// SetDefalutcolo_pagination resets all dots first, so only the selected page keeps the
			// active dot.
			pagination_dots[position].setBackgroundResource(R.drawable.active_dot);
		}
	}

	public void GameWinLostScreen() {
		// This replaces the content view, so every view field below must be looked up again from
		// the winlost layout.
		setContentView(R.layout.winlost);
		game_play_start=false;
		Rematch_Accept_Requested = false;
		
		IngameTimerStop();
		try{
			Vibrate_flag = true;
			// The timer is nulled after cancel so a later pass through here does not cancel it
			// twice.
			if(game_Timer!=null){
			game_Timer.cancel();
			game_Timer=null;
			}
		}catch (Exception e) {
		}
		
		try {
			Util.mpwaiting.stop();
		} catch (Exception e) {
		}
		Util.setAppOFF(this, 1);
		if(Status_Animation)
			Play_SoundSpecific(1);
		winScreen = true;
		mMenuDrawer.setTouchMode(1);
		room_create=false;
		ImageView menu = (ImageView) findViewById(R.id.menu);
		back = (ActionView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The waiting screen's timer and the pending runnable are stopped before leaving,
				// so they do not fire on a finished activity.
				if(screen.timer!=null)
				screen.timer.cancel();
				GamplayIsRunning = false;
				leftPlayer();
				mHandler.removeCallbacks(runnable);
				Intent intent = new Intent(GamePlayActivity.this,
						CategoriesActivity.class);
				finish();
				startActivity(intent);
			}
		});
		menu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mMenuDrawer.toggleMenu();
			}
		});
		finale_con=(RelativeLayout) findViewById(R.id.finale_con);
		insight_btn = (ImageView) findViewById(R.id.insight_btn);
		play_name = (TextView) findViewById(R.id.play_name);
		play_name.setText(Util.UppercaseFirstLetters(Util.getSelfName(this)));
		finale_count=(LinearLayout) findViewById(R.id.finale_count);
		buy_ticket=(ImageView) findViewById(R.id.buy_ticket);
		recom_catname=(TextView) findViewById(R.id.recom_catname);
		
		flag_btn = (ImageView) findViewById(R.id.flag_btn);
		addfriend = (ImageView) findViewById(R.id.addfriend);
		pagination = (LinearLayout) findViewById(R.id.pagination);
		recommended_categories = (LinearLayout) findViewById(R.id.recommended_categories);
		
		win_lost_txt = (TextView) findViewById(R.id.win_txt);
		
		// A quit while Status_Animation is set counts as a loss before any score comparison, so a
		// player who leaves while ahead still gets zero victory points.
		if(gameexit && Status_Animation)
		{
			if(!playsoundwinloss)
			{playsoundwinloss=true;
			playSound_onlyonce(R.raw.gamelose, false);
			}
			win_lost_txt.setText("YOU LOST");
			ShareSAtstus = "Lost to ";
			victory_points_bot = 0;
			victory_points = 0;
			winner = false;
		}
		else if (Constants.users[0].final_score > Constants.users[1].final_score) {
			win_lost_txt.setText("YOU WIN");
			winner = true;
			victory_points = 10;
			ShareSAtstus = "Won against ";
			// playsoundwinloss stops the outcome sound from playing again while it stays set.
			if(!playsoundwinloss)
			{playsoundwinloss=true;
				playSound_onlyonce(R.raw.gamewin, false);
			}
		} else if (Constants.users[0].final_score == Constants.users[1].final_score) {
			win_lost_txt.setText("TIE");
			victory_points = 0;
			if(!playsoundwinloss)
			{
				playsoundwinloss=true;
				playSound_onlyonce(R.raw.gametie, false);
			}
			ShareSAtstus = "Tie to ";
		} 
		else if (Constants.users[0].final_score < Constants.users[1].final_score) {
			if(!playsoundwinloss)
			{playsoundwinloss=true;
			playSound_onlyonce(R.raw.gamelose, false);
			}
			win_lost_txt.setText("YOU LOST");
			victory_points_bot = 10;
			// The 10-point bonus goes into the opponent's final score only for a bot. For a human
			// opponent only victory_points_bot is set, and their final_score stays unchanged here.
			if (bot_availableity)
				Constants.users[1].final_score = Constants.users[1].final_score
						+ 10;
			victory_points = 0;
			ShareSAtstus = "Lost to ";
			winner = false;
		}
		else
		{
			playSound_onlyonce(R.raw.gamelose, false);
			ShareSAtstus = "Lost to ";
		}

		// Victory points are added after the outcome branch and before Totalscore is sent. For
		// example, a final score of 40 with a win sends 50, and a tie or loss sends 40.
		Constants.users[0].final_score += victory_points;
		JSONObject json = new JSONObject();
		try {
			json.put("message", "CapitalScore");
			json.put("Totalscore", Constants.users[0].final_score);
			json.put("userID", Util.getUserName(GamePlayActivity.this.con));
			listen.sendMsg(json.toString());
		} catch (JSONException e) {

			e.printStackTrace();
		}
		con = this;
		inflate = getLayoutInflater();
		// One loader is created per user, so index 0 loads the own picture and index 1 loads the
		// opponent's.
		img_download_profile = new ImageLoader[Constants.users.length];
		for (int i = 0; i < Constants.users.length; i++) {
			img_download_profile[i] = new ImageLoader(con);
		}

		txt1 = (ImageView) findViewById(R.id.user_name_pic);
		img_download_profile[0].DisplayImage(
				Constants.users[0].ProfilePicUrl, txt1,  null,
				null, 0,0, null,true);
		txt2 = (TextView) findViewById(R.id.total_score);
		
		completing_game_points_txt = (TextView) findViewById(R.id.completing_txt);
		completing_game_points_txt.setText(completing_game_points+"");
		
		game_points_txt = (TextView) findViewById(R.id.game_txt);
		// Game points exclude boosters. For example, a score1 of 70 with 20 booster points shows
		// 50.
		game_points_txt.setText((Constants.users[0].score1-booster_points)+"");
	
		booster_points_txt = (TextView) findViewById(R.id.booster_txt);
		booster_points_txt.setText(booster_points+"");
		
		victory_points_txt = (TextView) findViewById(R.id.victory_txt);
		victory_points_txt.setText(victory_points+"");
		
		txt2.setText(Constants.users[0].final_score + "");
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
		
		// Only the two-player case fills a result row: the opponent goes in the first slot and the
		// other two rows are hidden.
		if (Constants.users.length == 2) {
			player1_lay.setVisibility(View.VISIBLE);
			player1_name.setText(Constants.users[1].FirstName + "");
			player1_score.setText(Constants.users[1].final_score + "");
			img_download_profile[1].DisplayImage(
					Constants.users[1].ProfilePicUrl, win_player1_pic, null,
					null, 0,0, null,true);

			player2_lay.setVisibility(View.GONE);
			player3_lay.setVisibility(View.GONE);

		}
		// The share text is built once here and captured by the share listener. It must follow the
		// outcome branch, because ShareSAtstus is only set there.
		final String AppShare="Hi !! I "+ShareSAtstus+Constants.users[1].FirstName +" in "+ Constants.sub_cat_name +" on KMK. The World's only APP © that let's the user compete against the entire NATION and WIN CASH PRIZE. Available on  "+Constants.APpLink;
		
		Screenshots();
		// Screenshots() must fill screens before this point, because the view and photo arrays are
		// sized from it.
		NUM_VIEWS=screens.size();
		view=new View[NUM_VIEWS];
		adapter=new PhotoPagerAdapter();
		photos=new ImageView[NUM_VIEWS];
		pager = (ViewPager) findViewById(R.id.pager_view);
		pager.setOnPageChangeListener(new HomePageListener());
		pager.setAdapter(adapter);
		pager.setCurrentItem(0);
		
		// An empty screenshot list hides the whole pager area instead of showing a blank pager.
		if(NUM_VIEWS==0) findViewById(R.id.pageview_layout).setVisibility(View.GONE);
		
		 AddPagination();
		 if (Util.isNetworkConnected(con)) {
				CallThread_UserData("https://game-service.example/webservice/endgame.php");
				// This runs after the bot bonus above, so the bot's posted final_score already
				// includes the extra 10.
				CallThread_BotDataData("https://game-service.example/webservice/endgame.php", questions_data.length+"", Constants.users[1].final_score+"", Constants.users[1].score1+"");
		 }
		challenge_random = (ImageView) findViewById(R.id.challenge_btn);
		challenge_random.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				listen.recon = false;
				playSound_onlyonce(R.raw.playnow,false);
				listen.recon = false;
				isplay_sound_gameplay = false;
				leftPlayer();
				mHandler.removeCallbacks(runnable);
				Intent i=new Intent(con, ChallengeFriendsActivity.class);
				con.startActivity(i);
				finish();
			}
		});
		playwinner_btn = (ImageView) findViewById(R.id.playwinner_btn);
		playwinner_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				listen.recon = false;
				Util.GA_Trackin(GamePlayActivity.this, "KMK: Game Play Page", "on  Challenge Random button clicked", "click");
				isplay_sound_gameplay = false;
				mHandler.removeCallbacks(runnable);
				leftPlayer();
				Intent i = new Intent(GamePlayActivity.this,
						GamePlayActivity.class);
				finish();
				startActivity(i);
				mMenuDrawer.setTouchMode(0);
			}
		});
		rematch = (ImageView) findViewById(R.id.rematch);
		// A rematch is offered only when the game was completed with points and not every player
		// left.
		if(completing_game_points==0 || gamealllefted){
			rematch.setAlpha(0.5f);
			rematch.setEnabled(false);
		}
		rematch.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// This flag ignores repeated taps until the win/lost screen is built again, which
				// resets it to false.
				if (!Rematch_Accept_Requested) {
					Util.GA_Trackin(GamePlayActivity.this, "KMK: Game Play Page", "on Rematch button clicked", "click");
					strMsg = "Waiting for Opponent to connect in ";
					Constants.g_iPage = 2;
					playSound_onlyonce(R.raw.playnow,false);
					Reset_Value();
					bindView();
					if (OpponentWaitingTimer != null) {
						OpponentWaitingTimer.cancel();
					}
					// The opponent gets 60000 ms in total, ticking every 1000 ms, so the countdown
					// runs for 60 seconds.
					OpponentWaitingTimer = new OpponentWaitingTimer(
							60000, 1000);
					OpponentWaitingTimer.start();
					

					listen.recon = false;
					isplay_sound_gameplay = false;
					
					if(bot_availableity)
					{
						mMenuDrawer.setTouchMode(0);
						Message error_msg1 = Message.obtain();
						// The bot rematch is queued on the create_GameID handler rather than run
						// inline. The waiting view bound just above is in place before the
						// animation restarts and the game id request starts.
						create_GameID.sendMessageDelayed(error_msg1, 1);
					}
					else
					{
						JSONObject json = new JSONObject();
						try {
							json.put("message", "rematch");
							json.put("userID",
									Util.getUserName(GamePlayActivity.this.con));
							json.put("KMKUserId", Util.getUserID(GamePlayActivity.this.con));
							json.put("userName",
									Util.getSelfName(GamePlayActivity.this.con));
							json.put("userProfilePic",
									Util.getSelfProfile(GamePlayActivity.this.con));
							listen.sendMsg(json.toString());
						} catch (JSONException e) {

							e.printStackTrace();
						}
					}
					Rematch_Accept_Requested = true;
				}
			}
		});
		addfriend.setVisibility(View.VISIBLE);
		addfriend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Util.GA_Trackin(GamePlayActivity.this, "KMK: Game Play Page", "on  Add Friend button clicked", "click");
				if (Util.isNetworkConnected(con)) {
					new SendFriendRequest().execute("https://game-service.example/webservice/sendFriendrequest.php?",
							Constants.users[1].id + "");
				} else {
					Util.alert_error("Alert", "No Internet connection", con);
				}
			}
		});

		share = (ImageView) findViewById(R.id.share_btn);
		share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Util.GA_Trackin(GamePlayActivity.this, "KMK: Game Play Page", "on Share Score button clicked", "click");

				Util.Share_Score("KHEL MIONTO KA", AppShare,GamePlayActivity.this);
			}
		});
		score_board = (ImageView) findViewById(R.id.score_board);
		score_board.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Util.GA_Trackin(GamePlayActivity.this, "KMK: Game Play Page", "on Score button clicked", "click");

				Intent i = new Intent(GamePlayActivity.this,
						ScoreBoardActivity.class);
				startActivity(i);
			}
		});
		
		// With no screenshots there is no page to select, so pager_position would not point at a
		// shown question. Insight and flag are disabled for that case.
		if(NUM_VIEWS==0)
		{
			insight_btn.setAlpha(0.5f);
			insight_btn.setEnabled(false);
			flag_btn.setAlpha(0.5f);
			flag_btn.setEnabled(false);
		}
		insight_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Util.GA_Trackin(GamePlayActivity.this, "KMK: Game Play Page", "on Insight clicked", "click");

				if (questions_data[pager_position].info_eng.length() != 0) {
					new InSight_popup(GamePlayActivity.this,
							questions_data[pager_position].info_eng,
							GamePlayActivity.this).show();
				}
			}
		});

		flag_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Util.GA_Trackin(GamePlayActivity.this, "KMK: Game Play Page", "on Flag button clicked", "click");

				new Flag_Gamplay_Popup(GamePlayActivity.this,questions_data[pager_position].quest_id+"",Util.getUserID(getApplicationContext())+"").show();
			}
		});
		Add_RecommendedCategory(recommended_categories);
		
		lefttime=(TextView) findViewById(R.id.finale_timer_count);
		ads=(LinearLayout) findViewById(R.id.ads);
		try {
			JsonParse(new JSONArray(Util.getFinaleDataGameOver(this)));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// Finale data is fetched only when none is stored. Without a network, Alert_handler
		// reports the error instead.
		if(Util.getFinaleDataGameOver( this).equals(""))
		{
			if(Util.isNetworkConnected(this))
			new GetCouponsAsyncTask().execute(new String[]{"https://game-service.example/webservice/weekendFinale.php?"});
			else
			{
				Message error_msg = Message.obtain();
				Alert_handler.sendMessageDelayed(error_msg,1);
			}
			
		}
		
		// Question bitmaps are freed only after the pager and popups are set up. Each quest_img is
		// nulled, so a second call skips it, but the images cannot be shown again afterwards.
		RecycleImages();
		
	}
	private void RecycleImages() {
		for(int i=0;i<questions_data.length;i++){
			if(questions_data[i].quest_img!=null){
				questions_data[i].quest_img.recycle();
				questions_data[i].quest_img=null;
			}
		}		
	}
	/**
	 * Every screenshot bitmap is recycled and the list is dropped. Screenshots() has to run again
	 * before the pager can be rebuilt.
	 */
	private void RecycleScreenshotImages() {
		if(screens!=null && screens.size()!=0){
			for(int i=0;i<screens.size();i++){
				if(screens.get(i)!=null){
					screens.get(i).recycle();
				}
			}
			screens.removeAll(screens);
			screens=null;
		}		
	}

	
	}
