package com.Welveno.game.KMK;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.Html;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.Welveno.game.KMK.Data.QuestionsData;
import com.Welveno.game.KMK.Data.UserData;
import com.Welveno.game.KMK.Lazyload.ImageLoader;
import com.Welveno.game.KMK.Listeners.ListenerGamePlay;
import com.Welveno.game.KMK.Util.Constants;
import com.Welveno.game.KMK.Util.Util;
import com.Welveno.game.KMK.Util.setTextviewSize;
import com.shephertz.app42.gaming.multiplayer.client.WarpClient;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;
import org.json.JSONException;
import org.json.JSONObject;

public class GamePlayActivity extends MenuDrawerActivity
{

	
	public ListenerGamePlay listen;
	public WarpClient client;
	Handler mHandler = new Handler();
	protected PowerManager.WakeLock mWakeLock;
	Runnable runnable;
	
	
	int game_id; 
	public QuestionsData[] questions_data;
	public int correct_answer;
	
	public int opponent_time;  // opponent player's time to answer the question.
	
	//Booster data
	boolean booster_use; //weather player has use booster
	ImageView boosters;  //booster imageview
	int conut_booster; // use to blink the boosters  and check the game timer.
	int cpu_playtime;
	int booster_points;  //  store player's booster point in current game if booster is used.
	int booster_points_bot; // store bot's booster point in current game if booster is used.
		
	//Important question counter
	public int question_count = 0; //to count no. of question.
	
	//Opponent answer data
	int opponent_option_selected; //option selected by opponent
	int opponent_answered;  // option answered by the opponent for the current question.
	public int opponent_score = 0; // store opponent's score in current game.
	
	//Player answer data
	int player_answered; // option answered by the player for the current question.
	
	//Declaration for Scoring mechanism
	int completing_game_points=0;
	int completing_game_points_bot=0;
	
		
	//game play data
	public boolean game_over;//weather game is over return true.
	public boolean gamePlay_Start; // check the gameplay is start.
	public boolean winScreen = false;  // whether the win/lose screen is shown
	int next_quest_counter;
	int game_time;  //use to store current game time.
	public boolean opp_timer_finish=false;  //this will check the game timer is over or not, here for opponent's game time.
	public boolean player_timer_finish=false; //this will check the game timer is over or not, here for player's game time.	
	public boolean self_quest_done; // own questions are ready
	public boolean opp_quest_done;  // opponent's questions are ready
	
	
	//game sound 
	boolean game_play_start; 
	boolean play_anim;
	boolean isplay_sound_gameplay;	
	
	WaitingScreen screen;	
	String strMsg = "Waiting for Opponent to connect in " ;
	String Countdown = "";
	
	// Opponent
	public boolean opponent_played; //opponent has played and selected an answer.
	int i = 0;
	public boolean opponent_correct=false; //whether the opponent answered the current question correctly.
	public boolean player_correct=false;   //whether the player answered the current question correctly.
	Random random = new Random();
	public boolean player_played;
	
	//Ingame timer
	GameTimer game_Timer;
	public OpponentWaitingTimer OpponentWaitingTimer;
	public WaitingForOppTimer WaitingForOpp_Timer;
	
	//UI
	TextView question_txt;
	RelativeLayout question_scrollview;
	RelativeLayout question_visual_img_lay;
	ImageView question_visual_img;	
	Button options_1;
	Button options_2;
	Button options_3;
	Button options_4;
	LinearLayout list_option;
	LinearLayout grid_option;
	Button grid_options_1;
	Button grid_options_2;
	Button grid_options_3;
	Button grid_options_4;
	RelativeLayout option_container;
	
	ImageView right_wrong_1;
	ImageView right_wrong_2;
	
	LinearLayout game_play;
	FrameLayout show_round_view;
	
	TextView name1;
	TextView name2;	
	TextView name3;
	TextView name4;	
	
	LinearLayout player1;
	LinearLayout player2;
	LinearLayout player3;
	LinearLayout player4;
	
	ImageView player1_pic;
	ImageView player2_pic;	
	ImageView player3_pic;
	ImageLoader player_1_pic_loader;	
	ImageLoader player_2_pic_loader;
	ImageLoader player_3_pic_loader;
	ImageView player4_pic;
	ImageLoader player_4_pic_loader;
	
	TextView player1_answer;
	TextView player2_answer;
	
	FrameLayout frameLayout;
	
	Animation show_questionfade_in;
		
	ImageLoader image_loader;
		
	ArrayList<Integer> bot_questions_data = new ArrayList<Integer>();
	
	//Game Activity context
	GamePlayActivity con;	
	
    boolean  Status_Animation = false;
	
	public void CalculateScore()
	{
		// The final score is the completion points plus score1; booster_points is not added here.
		Constants.users[0].final_score = completing_game_points + Constants.users[0].score1;
		JSONObject json = new JSONObject();
		try
		{
			json.put("message", "CapitalScore");
			json.put("Totalscore", Constants.users[0].final_score);
			json.put("userID", Util.getUserName(con));
			listen.sendMsg(json.toString());
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}
	
	public void LeftRoom()
	{
		// Everything is zeroed before sending, so the other side receives a Totalscore of 0.
		completing_game_points = 0;
		Constants.users[0].score1 = 0;
		booster_points = 0;
		Constants.users[0].final_score = 0;
		JSONObject json = new JSONObject();
		try
		{
			json.put("message", "CapitalScore");
			json.put("Totalscore", Constants.users[0].final_score);
			json.put("userID", Util.getUserName(con));
			listen.sendMsg(json.toString());
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}
	
	public void CalculateScoreBot()
	{
		// The bot always gets a fixed 10 completion points.
		completing_game_points_bot = 10;
		booster_points_bot = 0;
		Constants.users[1].final_score = completing_game_points_bot + Constants.users[1].score1;
		// This flag lets In_Game_Timers show the win/lose screen once the game is over.
		Constants.users[1].score_sync = true;
	}
	
	public void In_Game_Timers()
	{
		if (!game_over && gamePlay_Start)
		{
			// blink the booster icon in the last seconds while it is still unused
			if (!player_played && !booster_use && game_time <= 6)
			{
				conut_booster++;
				// The icon toggles only on every 4th tick, and only while the player still owns at
				// least one booster.
				if (conut_booster % 4 == 0 && Util.getBooster(this) != 0)
				{
					if (boosters.getVisibility() == View.INVISIBLE)
					{
						boosters.setVisibility(View.VISIBLE);
					}
					else
					{
						boosters.setVisibility(View.INVISIBLE);
					}
				}
			}
			else if (boosters.getVisibility() == View.INVISIBLE)
			{
				boosters.setVisibility(View.VISIBLE);
			}
			
			if (player_played)
			{
				Highlight_Player(player_answered);
				if (opponent_played || opp_timer_finish)
				{
					Highlight_Opponent(opponent_answered);
				}
				if (!player_correct)
				{
					Highlight_Correct(correct_answer);
				}
				if (player_timer_finish && (!opponent_played || !player_correct))
				{
					Highlight_Correct(correct_answer);
				}
			}
			else if (player_timer_finish)
			{
				Highlight_Own();
				Highlight_Opponent(opponent_answered);
				Highlight_Correct(correct_answer);
			}
			
			// both sides are done with the current question
			if ((player_played && opponent_played) || (player_played && opp_timer_finish)
					|| (opponent_played && player_timer_finish) || (player_timer_finish && opp_timer_finish))
			{
				// Cancelling and nulling the timer keeps it from running again on later ticks of
				// the same question.
				if (game_Timer != null)
				{
					game_Timer.cancel();
					game_Timer = null;
				}
				
				if (player_played)
				{
					// Answers 1 to 4 map to A to D; any other value leaves the label unchanged.
					if (player_answered == 1)
						player1_answer.setText("A");
					else if (player_answered == 2)
						player1_answer.setText("B");
					else if (player_answered == 3)
						player1_answer.setText("C");
					else if (player_answered == 4)
						player1_answer.setText("D");
				}
				if (opponent_played)
				{
					if (opponent_answered == 1)
						player2_answer.setText("A");
					else if (opponent_answered == 2)
						player2_answer.setText("B");
					else if (opponent_answered == 3)
						player2_answer.setText("C");
					else if (opponent_answered == 4)
						player2_answer.setText("D");
				}
				
				next_quest_counter++;
				if (booster_use)
				{
					// This is written on every finished tick, so the booster state at the moment
					// the question moves on is what is kept.
					questions_data[question_count].booster_used = 1;
				}
				else
				{
					questions_data[question_count].booster_used = 0;
				}
				
				// keep the answers on screen for a few ticks before moving on
				if (next_quest_counter > 10)
				{
					next_quest_counter = 0;
					// The screenshot must come before SetNextQuetion so it shows this question
					// with its highlighted answers.
					SaveImage(takeScreenshot(), question_count);
					SetNextQuetion();
				}
			}
		}
		else if (game_over && !winScreen && Constants.users[1].score_sync)
		{
			GameWinLostScreen();
		}
	}
	
	@Override
	protected void onDestroy()
	{
		if (winScreen) {
			RecycleScreenshotImages();
		}
		IngameTimerStop();
		// screen or its timer may be absent here, so any exception is swallowed.
		try{if(screen.timer!=null){screen.timer.cancel();}}catch(Exception e){}
		if(game_Timer!=null){game_Timer.cancel();game_Timer=null;}
		if(OpponentWaitingTimer!=null){OpponentWaitingTimer.cancel();OpponentWaitingTimer=null;}
		
		try {
			mHandler.removeCallbacksAndMessages(runnable);

			GamplayIsRunning=false;
			
			leftPlayer();
			
			mHandler.removeCallbacks(runnable);
		} catch (Exception e) {
		}
		
		// This call is outside any try, so it throws if the wake lock was never created.
		mWakeLock.release();
		try{
			Util.mp.stop();
			Util.mp.release();
			Util.mp=null;
		}catch(Exception e)
		{
			
		}
		// Teardown of timers, the handler and the shared player runs before the superclass
		// destroy.
		super.onDestroy();
	}
	
	private void DeleteScreenShotAfterUpload(ArrayList<String> urls) 
	{
		try
		{
			// Any exception stops the loop, so later files in the list are left in place.
			for(int i=0;i<urls.size();i++)
			{
				File ifile = new File(urls.get(i));
				ifile.delete();
			}
		}catch(Exception e){}

	}
	public Bitmap takeScreenshot() 
	{
		game_play.invalidate();
		View rootView = game_play.getRootView();
		rootView.setDrawingCacheEnabled(true);
		// This returns the root view's drawing cache, not a separate copy of the screen.
		return rootView.getDrawingCache();
	}

	private void SaveImage(Bitmap finalBitmap, int n) {

		// With game_id 42 and question 3, the file is named "42_Question-3.jpg".
		String fname = game_id+"_Question-" + n + ".jpg";
		saveImage(GamePlayActivity.this, finalBitmap, fname);		
	}
		
	class WaitingForOppTimer extends CountDownTimer 
	{
		public WaitingForOppTimer(long startTime,long interval) 
		{
			super(startTime, interval);
		}
		@Override
		public void onFinish() 
		{
			WaitingForOpp_Timer.cancel();
			WaitingForOpp_Timer=null;
			waiting_for_opp = false;
		}

		@Override
		public void onTick(long millisUntilFinished) 
		{
	
		}

	}
	
	public void WaitingForOppTimer()
	{
		// Any running timer is cancelled first, so only one wait countdown is active at a time.
		if(WaitingForOpp_Timer!=null)
		{
			WaitingForOpp_Timer.cancel();
			WaitingForOpp_Timer=null;
		}
		// The timer runs 10 seconds with 1 second ticks and only clears waiting_for_opp when it
		// finishes.
		WaitingForOpp_Timer = new WaitingForOppTimer(10*1000,1000);
		WaitingForOpp_Timer.start();
	}
	
	public  void Start()
	{
		Reset_Value();
		// The array always has length 2, so Update takes the two-player layout branch.
		Constants.users = new UserData[2];
		ConnectUser();
		
	}
	
	public void Update() 
	{
		switch (Constants.g_iPage) 
		{
		case 2:
			isplay_sound_gameplay=false;
			break;
		case 3:
			if(screen.getprofile_forsoundplay) 
			{
				playSound_onlyonce(R.raw.connectionmade3use,false); 
				screen.getprofile_forsoundplay = false;
			}
			PrintError("Game Id screen.complete"+game_id+screen.complete);
			if (screen.complete) 
			{
				
				screen.complete = false;
				getQuestion();
			}
			
			// game_play_start keeps this setup to a single run even though Update is called again
			// and again on page 3.
			if (self_quest_done && opp_quest_done && !game_play_start) 
			{
				screen.complete = false;

				game_play_start = true;

				Constants.g_iPage = 6;

				frameLayout.setVisibility(View.GONE);
				game_play.setVisibility(View.VISIBLE);
				question_scrollview.setVisibility(View.VISIBLE);
				question_scrollview.startAnimation(show_questionfade_in);
				setClickable(true);
				show_round_view.setVisibility(View.GONE);
				gamePlay_Start = true;
				
				right_wrong_1.setVisibility(View.INVISIBLE);
				right_wrong_2.setVisibility(View.INVISIBLE);

				if (Constants.users.length == 2)
				{
					player1.setVisibility(View.VISIBLE);
					player2.setVisibility(View.VISIBLE);
					player3.setVisibility(View.INVISIBLE);
					player4.setVisibility(View.INVISIBLE);
					
					name1.setText("You");
					name2.setText(""+Constants.users[1].FirstName);
					
					player_1_pic_loader.DisplayImage(Util.getSelfProfile(con), player1_pic, null, null, 0, 0, null, true);
					player_2_pic_loader.DisplayImage(Constants.users[1].ProfilePicUrl, player2_pic, null, null, 0, 0, null, true);
				} 
				else if (Constants.users.length == 3)
				{
					player1.setVisibility(View.VISIBLE);
					player2.setVisibility(View.VISIBLE);
					player3.setVisibility(View.VISIBLE);
					player4.setVisibility(View.INVISIBLE);
					
					name1.setText("You");
					name2.setText(""+Constants.users[1].FirstName);
					name3.setText(""+Constants.users[2].FirstName);
					
					player_1_pic_loader.DisplayImage(Constants.users[0].ProfilePicUrl, player1_pic, null, null, 0, 0, null, true);
					player_2_pic_loader.DisplayImage(Constants.users[1].ProfilePicUrl, player2_pic, null, null, 0, 0, null, true);
					player_3_pic_loader.DisplayImage(Constants.users[2].ProfilePicUrl, player3_pic, null, null, 0, 0, null, true);

				} 
				else if (Constants.users.length == 4) 
				{
					player1.setVisibility(View.VISIBLE);
					player2.setVisibility(View.VISIBLE);
					player3.setVisibility(View.VISIBLE);
					player4.setVisibility(View.VISIBLE);
					
					name1.setText("You");
					name2.setText(""+Constants.users[1].FirstName);
					name3.setText(""+Constants.users[2].FirstName);
					name4.setText(""+Constants.users[3].FirstName);
					
					player_1_pic_loader.DisplayImage(Constants.users[0].ProfilePicUrl, player1_pic, null, null, 0, 0, null, true);
					player_2_pic_loader.DisplayImage(Constants.users[1].ProfilePicUrl, player2_pic, null, null, 0, 0, null, true);
					player_3_pic_loader.DisplayImage(Constants.users[2].ProfilePicUrl, player3_pic, null, null, 0, 0, null, true);
					player_4_pic_loader.DisplayImage(Constants.users[3].ProfilePicUrl, player4_pic, null, null, 0, 0, null, true);

				}
				
				if (Status_Animation) 
				{
					// Each question starts with 12 seconds, the same 12 that the bot's score is
					// measured against.
					game_time=12;
					boosters.setVisibility(View.VISIBLE);
					Show_Round_Animation();
				}
				else
				{
					// Without the round animation, the question is shown through UpdateGame after
					// a 1000 ms delay.
					Message error_msg = Message.obtain();
					animationpause_handler.sendMessageDelayed(error_msg, 1000);
				}
			}
			else if(game_play_start)
			{
				Constants.g_iPage = 6;
			}
			break;
		case 6:
			if(!isplay_sound_gameplay)
			{
				if (Status_Animation) 
				{
					Play_SoundSpecific(2);
					isplay_sound_gameplay=true;
				}
				
			}
			
			In_Game_Timers();
			break;
		}
		// The countdown is appended only while no animation plays and the countdown text is not
		// empty. Failures are ignored because screen may not exist yet.
		try {if(!play_anim && Countdown.length()!=0)screen.settextValue(strMsg+Countdown); else screen.settextValue(strMsg);} catch (Exception e) {}
	}
	
	public void CPU_SETPLAY_TIME()
	{
		// GeRandom_No(3, 6) yields 3..8 seconds, not 3..6.
		cpu_playtime = GeRandom_No(3, 6);
	}
	
	// returns min plus a random value in [0, max)
	private int GeRandom_No(int min, int max) 
	{
		// Range is min to min+max-1, not min to max: (3, 6) gives 3..8, (1, 4) gives 1..4 and (0,
		// 2) gives 0 or 1.
		int rand = random.nextInt(max);
		return min + rand;
	}
	
	// Bot answers correctly about half the time, otherwise picks a random option
	public void CPU_Logic()
	{
		
		// The opponent_played guard makes the bot answer at most once per question, however often
		// this is called.
		if(!opponent_played)
		{
			opponent_played = true;
			int rtwrong = GeRandom_No(0, 2);
				if(rtwrong == 0)
				{
					opponent_option_selected = questions_data[question_count].quest_correct_ans;
				}
				else
				{
					// This pick in 1..4 can still land on the correct option, so the bot is right
					// more often than the coin flip alone.
					opponent_option_selected = GeRandom_No(1, 4);
				}
				
				bot_questions_data.add(opponent_option_selected);
				
				i++;
			
			opponent_answered = opponent_option_selected;
			opponent_time=cpu_playtime;
			
			
			if(correct_answer == opponent_answered)
			{
				// cpu_playtime is 3..8, so a correct bot answer earns 18 down to 8 points; with
				// cpu_playtime 5 it earns (12 - 5) * 2 = 14. The abs never changes the value here.
				opponent_score +=(Math.abs((int) (12 - cpu_playtime)))*2;
				opponent_correct=true;
			}
			else
			{
				opponent_correct=false;
			}Message error_msg = Message.obtain();
			 Score_handler.sendMessageDelayed(error_msg, 1);
		}
			
	}	
	
	// Animation Pause Handler for Start the game again.
	Handler animationpause_handler = new Handler()
	{
		public void handleMessage(android.os.Message msg)
		{
			UpdateGame();
		}
	};
	
	public void UpdateGame() 
	{
		
		
		question_scrollview.setVisibility(View.VISIBLE);
		question_scrollview.startAnimation(show_questionfade_in);
		setClickable(true);
		game_play.setVisibility(View.VISIBLE);
		show_round_view.setVisibility(View.GONE);
		// The booster state is reset for every new question.
		booster_use = false;

		correct_answer = questions_data[question_count].quest_correct_ans;

		// A question with an image URL uses the grid buttons, and one without uses the list
		// buttons.
		if (!questions_data[question_count].quest_img_url.equalsIgnoreCase("")) 
		{
			question_visual_img_lay.setVisibility(View.VISIBLE);
			image_loader = new ImageLoader(con);
			
			question_txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, setTextviewSize.Getsize(""+questions_data[question_count].quest_text, true));
			question_txt.setText(Html.fromHtml("" + questions_data[question_count].quest_text));
			
			question_visual_img.setImageBitmap(questions_data[question_count].quest_img);
			
			grid_options_1.setText(Html.fromHtml("" + questions_data[question_count].quest_options[0]));
			grid_options_1.setTextColor(Color.WHITE);
			
			grid_options_2.setText(Html.fromHtml("" + questions_data[question_count].quest_options[1]));
			grid_options_2.setTextColor(Color.WHITE);
			
			grid_options_3.setText(Html.fromHtml("" + questions_data[question_count].quest_options[2]));
			grid_options_3.setTextColor(Color.WHITE);
			
			grid_options_4.setText(Html.fromHtml("" + questions_data[question_count].quest_options[3]));
			grid_options_4.setTextColor(Color.WHITE);
			
			// One size is computed from all four options so that every button shows the same text
			// size.
			float text_size = setTextviewSize.Getsize(""+questions_data[question_count].quest_options[0],
																""+questions_data[question_count].quest_options[1],
																""+questions_data[question_count].quest_options[2],
																""+questions_data[question_count].quest_options[3],
																true);
			
			grid_options_1.setTypeface(Constants.Helvetica_Thin35);
			grid_options_2.setTypeface(Constants.Helvetica_Thin35);
			grid_options_3.setTypeface(Constants.Helvetica_Thin35);			
			grid_options_4.setTypeface(Constants.Helvetica_Thin35);			
			
			grid_options_1.setTextSize(TypedValue.COMPLEX_UNIT_SP, text_size);
			grid_options_2.setTextSize(TypedValue.COMPLEX_UNIT_SP, text_size);
			grid_options_3.setTextSize(TypedValue.COMPLEX_UNIT_SP, text_size);
			grid_options_4.setTextSize(TypedValue.COMPLEX_UNIT_SP, text_size);

		} 
		else 
		{	
			question_txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, setTextviewSize.Getsize(""+questions_data[question_count].quest_text, false));
			question_txt.setText(Html.fromHtml("" + questions_data[question_count].quest_text));
			question_visual_img_lay.setVisibility(View.GONE);
			grid_option.setVisibility(View.GONE);
			
			options_1.setText(Html.fromHtml("" + questions_data[question_count].quest_options[0]));	
			options_1.setTextColor(Color.WHITE);
			options_2.setText(Html.fromHtml("" + questions_data[question_count].quest_options[1]));
			options_2.setTextColor(Color.WHITE);
			options_3.setText(Html.fromHtml("" + questions_data[question_count].quest_options[2]));
			options_3.setTextColor(Color.WHITE);
			options_4.setText(Html.fromHtml("" + questions_data[question_count].quest_options[3]));
			options_4.setTextColor(Color.WHITE);

			float text_size =setTextviewSize.Getsize(""+questions_data[question_count].quest_options[0],
																""+questions_data[question_count].quest_options[1],
																""+questions_data[question_count].quest_options[2],
																""+questions_data[question_count].quest_options[3],
																false);
			
			options_1.setTypeface(Constants.Helvetica_Thin35);
			options_2.setTypeface(Constants.Helvetica_Thin35);
			options_3.setTypeface(Constants.Helvetica_Thin35);			
			options_4.setTypeface(Constants.Helvetica_Thin35);			
			
			options_1.setTextSize(TypedValue.COMPLEX_UNIT_SP, text_size);
			options_2.setTextSize(TypedValue.COMPLEX_UNIT_SP, text_size);
			options_3.setTextSize(TypedValue.COMPLEX_UNIT_SP, text_size);
			options_4.setTextSize(TypedValue.COMPLEX_UNIT_SP, text_size);

		}

		option_container.setVisibility(View.GONE);
		list_option.setVisibility(View.GONE);
		
		setVisible();
		QuestTime_tick();
	}
	
	public void ConnectUser()
	{
		Constants.g_iPage=10;
		listen = new ListenerGamePlay(GamePlayActivity.this);
		WarpClient.initialize(Constants.apiKey, Constants.secretKey);
		try 
		{
			client = WarpClient.getInstance();
			// The same listener receives every kind of callback from the client.
			client.addConnectionRequestListener(listen);
			client.addChatRequestListener(listen);
			client.addLobbyRequestListener(listen);
			client.addNotificationListener(listen);
			client.addRoomRequestListener(listen);
			client.addUpdateRequestListener(listen);
			client.addZoneRequestListener(listen);
			// 0 means already connected
			if(client.getConnectionState() != 0)
			{
				client.connectWithUserName(Util.getUserName(con));
			}
			else
			{
				// When the client is already connected, the connect step is skipped and the code
				// goes straight to looking for a room.
				Constants.g_iPage = 7;
				CheckForRoomAvailable();
			}
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
}
