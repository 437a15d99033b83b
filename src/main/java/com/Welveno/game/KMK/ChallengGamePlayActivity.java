/*
 * Runs a multiplayer quiz challenge screen: it joins or creates a real-time room through
 * WarpClient, waits for invited players, downloads one shared question set, plays timed rounds,
 * then shows a results screen that offers a rematch. A Runnable posted in onCreate calls Update
 * about every 100 ms, and Update branches on Constants.g_iPage (2 waiting or rematch, 3 question
 * download, 6 play). Room messages arrive in onRealTimeMessagedReceived, which updates the
 * game_player list, where index 0 is always the local player; timers and Handlers move work onto
 * the main thread. Each question runs in a fixed order: UpdateGame, QuestTime_tick, QuestionTimer,
 * Options_handler, GameTimer. In_Game_Timers then ends the round once every player has answered,
 * timed out or left. After the last round the scores are synced, screenshots and answers are
 * uploaded, and several AsyncTasks load the finale and sponsor panels.
 */
package com.Welveno.game.KMK;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Welveno.game.KMK.Data.ChallengeFriendData;
import com.Welveno.game.KMK.Data.Finale_Registration_Data;
import com.Welveno.game.KMK.Data.MainCategoryData;
import com.Welveno.game.KMK.Data.Player_Challenge;
import com.Welveno.game.KMK.Data.QuestionsData;
import com.Welveno.game.KMK.Data.Sponsor_Data;
import com.Welveno.game.KMK.Lazyload.ImageLoader;
import com.Welveno.game.KMK.Listeners.ListenerChallenge;
import com.Welveno.game.KMK.Popups.Flag_Gamplay_Popup;
import com.Welveno.game.KMK.Popups.InSight_popup;
import com.Welveno.game.KMK.Popups.Remach_Popup;
import com.Welveno.game.KMK.Util.Constants;
import com.Welveno.game.KMK.Util.DataWrapper;
import com.Welveno.game.KMK.Util.JSONfunctions;
import com.Welveno.game.KMK.Util.Util;
import com.Welveno.game.KMK.Util.setTextviewSize;
import com.Welveno.game.KMK.Views.Show_RoundGamplay_Animation;
import com.app.ashish.custumUi.ActionView;
import com.shephertz.app42.gaming.multiplayer.client.WarpClient;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Random;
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

@SuppressWarnings("deprecation")
public class ChallengGamePlayActivity extends MenuDrawerActivity {

	/**
	 * The activity itself. It is the Context for Util calls, dialogs and image loaders, and is
	 * assigned in onCreate and again in GameWinLostScreen.
	 */
	ChallengGamePlayActivity con;
	public boolean options_show;
	/**
	 * True while a question's text is on screen and its options are not yet shown. The booster
	 * click is refused while it holds. Start, Reset_Value and the move to the next question set
	 * it, and QuestionTimer clears it.
	 */
	public boolean quest_show;
	/**
	 * Very short countdown between showing a question and showing its options. QuestTime_tick
	 * replaces it for every question.
	 */
	QuestionTimer question_Timer;
	/**
	 * Set when page 3 starts the rounds. In_Game_Timers does no round work until it is true.
	 */
	public boolean gamePlay_Start;
	/**
	 * Set once the last question is done. In_Game_Timers then waits for every player's final score
	 * before it opens the results.
	 */
	public boolean game_over;
	/**
	 * Option number, 1 to 4, of the current question's right answer. UpdateGame copies it from
	 * questions_data, and it is compared with each player's answered value.
	 */
	public int correct_answer;
	/** index of the question which is currently going on in game play */
	public int question_count = 0;
	// Declaring an array of questions data class object to store all question with options.
	// //////////////////Question Data///////////////////////
	/**
	 * Decalred the values of the question with there required data like content
	 * text, its image, information on its respected answer and correct answer
	 */
	public QuestionsData[] questions_data;
	/**
	 * question_count_txt shows the round label. player1_answer to player4_answer show each slot's
	 * chosen letter, A to D, once a round is over.
	 */
	TextView question_count_txt, player1_answer, player2_answer,player3_answer,player4_answer
			;
	/**
	 * The last round posts here, so CalculateScore runs later from the message queue and not
	 * inside the Update call that ended the game.
	 */
	Handler win_handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			CalculateScore();
		};
	};
	/**
	 * right_wrong_1 to right_wrong_4 show a tick or cross per player slot. left_img1 to left_img4
	 * appear through UpdateLeftUser.
	 */
	ImageView player1_pic,player2_pic,player3_pic,player4_pic,right_wrong_1, right_wrong_2, right_wrong_3,
			right_wrong_4,left_img1,left_img2,left_img3,left_img4;
	/**
	 * options_1 to options_4 are the list layout for text questions and grid_options_1 to
	 * grid_options_4 the grid for picture questions. Both sets use the answer numbers 1 to 4.
	 */
	Button options_1, options_2, options_3, options_4, grid_options_1,
			grid_options_2, grid_options_3, grid_options_4;
	// Player controller
	LinearLayout player1,player2,player3,player4;
	// booster config
	ImageView boosters;
	// Room Based Challenge
	// hold data for player
	public ArrayList<Player_Challenge> game_player;
	/**
	 * The invited friends, read from the intent only when room_creat is set. It stays null on the
	 * joining side, which is why Update checks it for null.
	 */
	public ArrayList<ChallengeFriendData> friend_data;
	/** game id decalred globally for game accretion and usgae */
	int next_quest_counter, game_id, conut_booster;
	/**
	 * game_play_start keeps page 3 from starting the rounds twice and is cleared on the results
	 * screen. resendrequest keeps the all-declined handling in Update to a single run.
	 */
	boolean game_play_start = false, resendrequest;
	ImageLoader player_1_pic_loader,player_2_pic_loader,player_3_pic_loader,player_4_pic_loader;
	/**
	 * Fade-in played on the question area whenever a new question or the first round appears. It
	 * is loaded in onCreate.
	 */
	Animation show_questionfade_in;
	/**
	 * 60 s wait for invitees after the room is stored on the server. WaitingTime_tick starts it
	 * only if none is running.
	 */
	Waiting_Timer waiting_Timer;
	/**
	 * 30 s window during which rematch answers are collected. Its onFinish tallies who accepted.
	 */
	Timer_rematch Timer_rematch;
	/**
	 * Countdown Handler
	 */
	Show_Timer_rematch Show_Timer_rematch;
	TextView name1,name2,name3,name4;
	/**
	 * Reset to false in Start and Reset_Value.
	 */
	public boolean waiting_for_opp = false;
	/** Status text shown to the player */
	public String strMsg = "Waiting for Opponent to connect in ";
	/**
	 * Latest capture of the game screen, taken at the end of each round and saved under the
	 * current game id.
	 */
	Bitmap screen_shot;
	/**
	 * Bitmaps decoded from the saved screenshots for the results pager. RecycleScreenshotImages
	 * frees them.
	 */
	ArrayList<Bitmap> screens;
	/**
	 * True once the results layout is shown. Alerts, timers, back handling and score messages all
	 * check it.
	 */
	boolean winScreen;
	/**
	 * Root layout of the question area. Screenshots are taken from its root view.
	 */
	LinearLayout game_play;
	/**
	 * 12 s answer countdown of the current question. Set to null whenever it is cancelled, so
	 * GameTime_tick can start a new one.
	 */
	GameTimer game_Timer;
	/**
	 * Holds the WaitingScreen view shown before play starts.
	 */
	FrameLayout frameLayout;
	/**
	 * Makes the gameplay sound play only once on page 6. Reset for every new game.
	 */
	boolean isplay_sound_gameplay;
	/**
	 * True between onResume and onPause. Dialogs, sounds and the round animation are shown only
	 * while it holds.
	 */
	boolean Status_Animation = false;
	/**
	 * While the activity is not in front, rounds skip the round animation, and this handler calls
	 * UpdateGame after a 2 s pause.
	 */
	Handler animationpause_handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			UpdateGame();		}
	};
	/**
	 * Whole seconds left on the answer timer, counting from 12 down to 1. It sets the score, the
	 * booster blink and the recorded time, and is reset to 12 before the round animation.
	 */
	int game_time;
	/**
	 * Set by onRealTimeMessagedSent after the rematch game id has gone out. Update page 2 turns it
	 * into a start request.
	 */
	boolean gamestart;
	/**
	 * True on the side that created the room. It chooses between creating and subscribing in
	 * ConnectUser and enables the start checks in Update.
	 */
	public boolean room_creat;
	/**
	 * Set when this player asks for a rematch. It switches Update pages 2 and 6 to counting
	 * rematch answers.
	 */
	public boolean Rematch_Accept_Requested = false;
	/**
	 * Set once the waiting screen's players-found animation has run. After that the status text no
	 * longer gets the countdown appended.
	 */
	boolean play_anim = false;
	/**
	 * booster_use marks the current question as boosted. fetchquestion blocks a second download
	 * while one is running. winner is sent with the end-of-game upload.
	 */
	boolean booster_use,fetchquestion,winner;
	/**
	 * Point parts of the final score. completing_game_points is 10 after a finished game and 0
	 * after LeftRoom, and the results screen reads it to enable the rematch button.
	 */
	int booster_points,completing_game_points,victory_points;
	FrameLayout show_round_view;
	RelativeLayout question_scrollview;
	/**
	 * Starts the rematch game id request. api_call is set first, so Update page 2 stops recounting
	 * rematch answers while the request runs.
	 */
	Handler create_GameID = new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			api_call = true;
			CreateGameID countGame = new CreateGameID();
			countGame.execute("https://api.example/webservice/rematchChallengeFriends.php?");
					}
	};
	/**
	 * Ids of the players who accepted a rematch. The Update tally and Timer_rematch append to it,
	 * and CreateGameID rebuilds it before the request.
	 */
	JSONArray opponent_id = new JSONArray();
	// Shows the "no internet" alert from the handler's thread
	Handler Alert_handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			Util.alert_error("Alert","No internet connection!",con);		}
	};
	
	/**
	 * Waiting screen helper. Its complete and getprofile_forsoundplay flags and its timer are read
	 * throughout the waiting phase.
	 */
	WaitingScreen screen;
	/**
	 * Seconds left as text, empty while 60 s or more remain. Update appends it to strMsg.
	 */
	String Countdown = "";
	int count_palyer_available = 0;
	/**
	 * User ids whose decline arrived by broadcast. MyReceiver skips duplicates, and Update
	 * compares its size with friend_data.
	 */
	ArrayList<Integer> Reject_Request_id = new ArrayList<Integer>();

	/**
	 * True while a rematch game id request is running. GameWinLostScreen clears it.
	 */
	boolean api_call;

	
	/**
	 * Cancels any running question or answer timer so a new question never overlaps the last
	 * countdown, then starts QuestionTimer. When that timer finishes it shows the options and
	 * starts GameTimer.
	 */
	public void QuestTime_tick() {
		if (question_Timer != null) {
			question_Timer.cancel();
			question_Timer = null;
		}

		if (game_Timer != null) {
			game_Timer.cancel();
			game_Timer = null;
		}
		
		if (question_Timer == null) {
			// Both values are milliseconds: a 10 ms countdown that ticks every 10 ms. The options
			// therefore follow the question text almost at once.
			question_Timer = new QuestionTimer(10, 10);
			question_Timer.start();
		}
	}

	/**
	 * Countdown between a question appearing and its options appearing.
	 */
	class QuestionTimer extends CountDownTimer {
		public QuestionTimer(long startTime, long Interval) {
			super(startTime, Interval);
		}

		@Override
		public void onFinish() {
			// Clearing the field lets QuestTime_tick start a fresh timer for the next question.
			// quest_show is cleared before the options handler runs, and GameTime_tick follows the
			// handoff.
			question_Timer.cancel();
			question_Timer = null;
			quest_show = false;
			// hand over to the options handler once the question time is up
			Message error_msg = Message.obtain();
			Options_handler.sendMessageDelayed(error_msg, 1);

			GameTime_tick();
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Whole seconds left. With a 10 ms countdown this is always 0.
			question_time = (int) (millisUntilFinished / 1000);

		}
	}

	/**
	 * Called from Update on page 6. During play it blinks or shows the booster icon, redraws each
	 * player's marks, and moves to the next question once the round is over. After game_over it
	 * waits for every player's final score before opening the results.
	 */
	public void In_Game_Timers() {
		if (game_over == false && gamePlay_Start) {
			// The icon blinks only while the local player has not answered and has not used a
			// booster. Otherwise it stays visible.
			if(!game_player.get(0).played && !booster_use)
			{
				if(game_time>6)
				{
					if(boosters.getVisibility() == View.INVISIBLE)
						boosters.setVisibility(View.VISIBLE);
				}else
				{
					conut_booster++;
					
					
					// Update runs about every 100 ms, so with under 7 s left and boosters in
					// stock, the icon toggles on every fourth call, about every 400 ms.
					if(conut_booster%4 ==0)
					{
						if(Util.getBooster(this)!= 0)
						{
							if(boosters.getVisibility() == View.INVISIBLE)
								boosters.setVisibility(View.VISIBLE);
							else
								boosters.setVisibility(View.INVISIBLE);
						}
					}
				}
			}else
			{
				if(boosters.getVisibility() == View.INVISIBLE)
					boosters.setVisibility(View.VISIBLE);
			}
			
			// Starts false, so an empty player list never counts as a finished round.
			boolean play_flag = false;
			
			// Once the local player has answered, marks are redrawn on every call, for self and
			// for each opponent that has answered. After a wrong answer or a timeout the right
			// option is also highlighted.
			if(game_player.get(0).played)
			{

				Highlight_Player(game_player.get(0).answered);

				for (int j = 0; j < game_player.size(); j++) 
				{
					if (game_player.get(j).played) 
					{

						Highlight_Opponent(game_player.get(j).answered, j);
					}
				}

				if (game_player.get(0).correct == false)
				{
					Highlight_Correct(correct_answer);
				}
				
				if(game_player.get(0).timer_finish)
				{
					Highlight_Correct(correct_answer);
				}
				
			}else if(game_player.get(0).timer_finish)
			{
				for(int i=0;i<game_player.size();i++)
				{
					if(game_player.get(i).timer_finish)
						Highlight_Opponent(game_player.get(i).answered, i);
					else if(game_player.get(i).played)
						Highlight_Opponent(game_player.get(i).answered, i);
				}

				Highlight_Correct(correct_answer);
				
			}
			
			// the round is over once every player has answered, timed out or left
			for (int i = 0; i < game_player.size(); i++) 
			{
				if (game_player.get(i).played) 
				{
					play_flag = true;
				}else if(game_player.get(i).timer_finish)
				{
					play_flag = true;
				}else if(game_player.get(i).left_room)
				{
					play_flag = true;
				}else
				{
					play_flag = false;
					break;
				}
			}
			
			if(play_flag)
			{
				// The letters are written on every tick while the round stays over, until the next
				// question clears them.
				for (int i = 0; i < game_player.size(); i++) 
				{
					if (game_player.get(i).played) 
					{
						if(i == 0)
						{
							if(game_player.get(i).answered == 1)
							{
								player1_answer.setText("A");
							}else if(game_player.get(i).answered == 2)
							{
								player1_answer.setText("B");
							}else if(game_player.get(i).answered == 3)
							{
								player1_answer.setText("C");
							}else if(game_player.get(i).answered == 4)
							{
								player1_answer.setText("D");
							}
						}else if(i == 1)
						{
							if(game_player.get(i).answered == 1)
							{
								player2_answer.setText("A");
							}else if(game_player.get(i).answered == 2)
							{
								player2_answer.setText("B");
							}else if(game_player.get(i).answered == 3)
							{
								player2_answer.setText("C");
							}else if(game_player.get(i).answered == 4)
							{
								player2_answer.setText("D");
							}
						}else if(i == 2)
						{
							if(game_player.get(i).answered == 1)
							{
								player3_answer.setText("A");
							}else if(game_player.get(i).answered == 2)
							{
								player3_answer.setText("B");
							}else if(game_player.get(i).answered == 3)
							{
								player3_answer.setText("C");
							}else if(game_player.get(i).answered == 4)
							{
								player3_answer.setText("D");
							}
						}else if(i == 3)
						{
							if(game_player.get(i).answered == 1)
							{
								player4_answer.setText("A");
							}else if(game_player.get(i).answered == 2)
							{
								player4_answer.setText("B");
							}else if(game_player.get(i).answered == 3)
							{
								player4_answer.setText("C");
							}else if(game_player.get(i).answered == 4)
							{
								player4_answer.setText("D");
							}
						}
							
					}
				}
				
				// Counts ticks after the round is over. The question changes on the eleventh tick,
				// about 1.1 s at the 100 ms loop, which leaves time to read the marks.
				next_quest_counter++;
				
				if (game_Timer != null) {
					game_Timer.cancel();
					game_Timer = null;
				}
			

				// Records whether a booster was used on this question. CalculateScore and the
				// upload read it.
				if(booster_use)
					questions_data[question_count].booster_used = 1;
				else
					questions_data[question_count].booster_used = 0;
				
				
				if (next_quest_counter > 10) {
					if(screen_shot != null)
					{
						screen_shot = null;
					}
				
					// Captures the finished round for the results pager. SaveImage stores it in
					// app storage under the current game id.
					screen_shot = takeScreenshot();
		
					SaveImage(screen_shot, question_count);
					
					// Clears each player's round flags so the next question starts with nobody
					// answered or timed out.
					for(int i=0;i<game_player.size();i++)
					{
						game_player.get(i).played = false;
						game_player.get(i).timer_finish = false;
					}

					next_quest_counter = 0;

					for (int i = 0; i < game_player.size(); i++) 
					{
						game_player.get(i).played = false;
						game_player.get(i).timer_finish = false;
						game_player.get(i).correct = false;
						
					}

					right_wrong_1.setVisibility(View.INVISIBLE);
					right_wrong_2.setVisibility(View.INVISIBLE);
					right_wrong_3.setVisibility(View.INVISIBLE);
					right_wrong_4.setVisibility(View.INVISIBLE);
					
					player1_answer.setText("");
					player2_answer.setText("");
					player3_answer.setText("");
					player4_answer.setText("");
				
					
					options_1.setBackgroundResource(R.drawable.ans_list);
					options_2.setBackgroundResource(R.drawable.ans_list);
					options_3.setBackgroundResource(R.drawable.ans_list);
					options_4.setBackgroundResource(R.drawable.ans_list);

					grid_options_1.setBackgroundResource(R.drawable.b);
					grid_options_2.setBackgroundResource(R.drawable.b);
					grid_options_3.setBackgroundResource(R.drawable.b);
					grid_options_4.setBackgroundResource(R.drawable.b);

					// Moves to the next question. Reaching questions_data.length ends the game
					// instead.
					question_count++;
	

					if (question_count < questions_data.length) 
					{
						// For 10 questions, index 9 shows "LAST ROUND" and index 3 shows "4 out of
						// 10".
						if(question_count == questions_data.length-1)
						{
							question_count_txt.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
							question_count_txt.setText("LAST ROUND");
							
						}else
						{
							question_count_txt.setTextSize(TypedValue.COMPLEX_UNIT_SP,17);
							question_count_txt.setText((question_count + 1) + " out of "
								+ questions_data.length);
						}

						// In front, the round animation runs. Otherwise UpdateGame is posted after
						// 2 s.
						if(Status_Animation)
						{
							game_time = 12;
							boosters.setVisibility(View.VISIBLE);
							Show_Round_Animation();
													
						}else
						{
							Message error_msg = Message.obtain();
							animationpause_handler.sendMessageDelayed(error_msg, 2000);

						}
						
						quest_show = true;

					} else 
					{
						// Marks the game finished and posts CalculateScore. Later calls take the
						// game_over branch below.
						game_over = true;
									
						Message error_msg = Message.obtain();
						win_handler.sendMessageDelayed(error_msg, 1);
					
						
					}
				}
				
				
			}

		} else if (game_over && !winScreen) {
			// The results wait until every player has sent a final score or left the room.
			boolean check = true;
			for (int i = 0; i < game_player.size(); i++) 
			{
				if(game_player.get(i).score_sync || game_player.get(i).left_room)
				{
					
				}else
				{
					check=false;
					break;
				}

			}
			
			if(check)
			{
				GameWinLostScreen();
			}
		}

	}


	/**
	 * Returns the root view's drawing cache, which stays enabled after the first call.
	 */
	public Bitmap takeScreenshot() {

		game_play.invalidate();
		View rootView = game_play.getRootView();
		rootView.setDrawingCacheEnabled(true);
		return rootView.getDrawingCache();
	}

	
	/**
	 * Names the file by game and question index: game 42, question 3 gives "42_Question-3.jpg".
	 * Screenshots later picks files by this prefix.
	 */
	private void SaveImage(Bitmap finalBitmap,int n) {

		String fname = game_id + "_Question-"+ n + ".jpg";
		saveImage(this, finalBitmap, fname);
	}

	/**
	 * Resets all per-game flags and makes the player list hold only the local player, at index 0,
	 * which every other method treats as self. It then connects to the room server.
	 */
	public void Start() {
		if (game_player != null) {
			game_player = null;
		}
		
		game_player = new ArrayList<Player_Challenge>();

		Player_Challenge self_player = new Player_Challenge();

		self_player.user_name = Util.getUserName(con);
		self_player.id = Util.getUserID(con);
		self_player.ProfilePicUrl = Util.getSelfProfile(con);
		self_player.question_fetch_done = false;
		game_player.add(self_player);

		gamePlay_Start = false;
		quest_show = true;
		options_show = false;
		game_over = false;
		waiting_for_opp = false;
		winner = false;
		booster_use = false;
		completing_game_points = 0;
		booster_points = 0;
		victory_points = 0;

		questions_data = null;
		winScreen = false;
		
		ConnectUser();
	}
	
	/**
	 * Starts the question download only when the network is up, the results are not shown and no
	 * download is running. Without network it posts the no-internet alert.
	 */
	private void getQuestion() {
		PrintError("In GetQuestion"+winScreen+game_player.get(0).question_fetch_done);
		if(Util.isNetworkConnected(con))
		{		
			if(!winScreen && !fetchquestion)
			{
				strMsg = "Downloading Questions";
				FetchingQuestionsAsyncTask fetchQuestion = new FetchingQuestionsAsyncTask();
				fetchQuestion.execute("https://api.example/webservice/fetchquestions.php?");
			}
		}else
		{
			Message error_msg = Message.obtain();
			Alert_handler.sendMessageDelayed(error_msg, 1);
		}
	}

	/**
	 * Called about every 100 ms by the runnable from onCreate. Page 2 handles waiting and rematch
	 * starts, page 3 waits until every player has downloaded the questions, and page 6 runs the
	 * rounds. Every call ends by refreshing the waiting screen's status text.
	 */
	public void Update() {

		switch (Constants.g_iPage) {
		case 2:
			// Rematch tally on page 2. It runs only when no game id request is in flight.
			if(Rematch_Accept_Requested && api_call == false)
			{
				boolean check = true;
			
				// Starts at index 1, so the local player's own answer is not counted. The check
				// passes once each opponent has either accepted or declined.
				for(int i = 1;i<game_player.size();i++)
				{
					if(!game_player.get(i).Rematch_Accept_Request && !game_player.get(i).Rematch_Accept_decline)
						check = false;
				}

				if(check)
				{
					if(Timer_rematch != null)
					{
						Timer_rematch.cancel();
						Timer_rematch = null;
					}
					
					count_palyer_available = 0;
					
					// Counts every accepter, self included, so a count above 1 means at least one
					// opponent agreed.
					for(int i = 0;i<game_player.size();i++)
					{
						if(game_player.get(i).Rematch_Accept_Request)
						{
							count_palyer_available = count_palyer_available+1;
							opponent_id.put(game_player.get(i).id);
						}
					}
						
					if(count_palyer_available >1)
					{
						// Removes from the end so removals do not shift entries not yet checked.
						for(int i = game_player.size()-1;i>=0;i--)
						{
							if(!(game_player.get(i).Rematch_Accept_Request) || game_player.get(i).left_room)
							{
								game_player.remove(i);
							}
						}
						
						if(game_player.size() > 1)
						{
							// 0: touch mode none
							mMenuDrawer.setTouchMode(0);
							Message error_msg1 = Message.obtain();
							create_GameID.sendMessageDelayed(error_msg1, 1);
							
						}else
						{
							show_error(1);
						}
					
					}
				}
			}
			
			// gamestart is set once the rematch game id has been sent, so the rematch requester
			// starts the game here.
			if(Rematch_Accept_Requested && gamestart)
			{
				sendStartGameRequest();
				gamestart = false;
				
			}else if(room_creat && Reject_Request_id != null && friend_data != null && Reject_Request_id.size() == friend_data.size() && !resendrequest)
			{
				resendrequest = true;
				
				if(Status_Animation)
				alert_ErrorOppoentConfirmation("Alert", "Opponent has declined", con, true);
				if(waiting_Timer != null)
				waiting_Timer.cancel();
				if(Timer_rematch != null)
				{
					Timer_rematch.cancel();
					Timer_rematch = null;
				}
				if(Show_Timer_rematch != null)
				{
					Show_Timer_rematch.cancel();
					Show_Timer_rematch = null;
				}
			}else if(room_creat && friend_data != null && game_player != null && (game_player.size() == 4 || game_player.size() == friend_data.size()+1 || (friend_data.size()+1 == (game_player.size()+Reject_Request_id.size()) && game_player.size() >1))
					)
			{
				sendStartGameRequest();	
			}
			
			
			break;

		case 3:
			
			// Page 3: download the questions and wait until every player still in the room reports
			// its download done.
			boolean check = true;
			
			// The connection sound plays once, when the waiting screen has loaded the profiles and
			// the activity is in front.
			if(screen.getprofile_forsoundplay && Status_Animation)
			{
				playSound_onlyonce(R.raw.connectionmade3use,false);
				screen.getprofile_forsoundplay = false;
			}
			
			
			PrintError("In screen.complete"+screen.complete+" "+game_player.get(0).question_fetch_done);
			// When the waiting screen reports complete, the questions are requested unless this
			// player already has them.
			if(screen.complete)
			{
				screen.complete = false;
				if(!game_player.get(0).question_fetch_done )
					getQuestion();
				
			}
			
			// Players who left do not block the start.
			for(int i=0;i<game_player.size();i++)
			{
				System.out.println("######  "+game_player.get(i).question_fetch_done+"  +"+i);
				if(!game_player.get(i).question_fetch_done && !game_player.get(i).left_room)
					check = false;
			}
			
			if(check && !game_play_start)
			{
				// A lone player cannot start. The alert's action 2 returns to the categories
				// screen.
				if(game_player.size() >1)
				{
					game_play_start = true;
					StopOpponent_Timer();
					
					frameLayout.setVisibility(View.GONE);
					question_scrollview.setVisibility(View.VISIBLE);
					question_scrollview.startAnimation(show_questionfade_in);
					show_round_view.setVisibility(View.GONE);
					// Page 6 sends later Update calls to the round logic.
					Constants.g_iPage = 6;
					Rematch_Accept_Requested = false;
					game_play.setVisibility(View.VISIBLE);
					gamePlay_Start = true;
					
					// Shows one slot per player. Slot 1 is always "You" and the rest are in list
					// order.
					if(game_player.size() == 2)
					{
						player1.setVisibility(View.VISIBLE);
						player2.setVisibility(View.VISIBLE);
						player3.setVisibility(View.INVISIBLE);
						player4.setVisibility(View.INVISIBLE);
						
						name1.setText("You");
						name2.setText(game_player.get(1).FirstName+"");
						
						player_1_pic_loader.DisplayImage(game_player.get(0).ProfilePicUrl, player1_pic,null,null,0,0,null,true);
						player_2_pic_loader.DisplayImage(game_player.get(1).ProfilePicUrl, player2_pic,null,null,0,0,null,true);
					}else if(game_player.size() == 3)
					{
						player1.setVisibility(View.VISIBLE);
						player2.setVisibility(View.VISIBLE);
						player3.setVisibility(View.VISIBLE);
						player4.setVisibility(View.INVISIBLE);
						
						name1.setText("You");
						name2.setText(game_player.get(1).FirstName+"");
						name3.setText(game_player.get(2).FirstName+"");

						player_1_pic_loader.DisplayImage(game_player.get(0).ProfilePicUrl, player1_pic,null,null,0,0,null,true);
						player_2_pic_loader.DisplayImage(game_player.get(1).ProfilePicUrl, player2_pic,null,null,0,0,null,true);
						player_3_pic_loader.DisplayImage(game_player.get(2).ProfilePicUrl, player3_pic,null,null,0,0,null,true);

					}else if(game_player.size() == 4)
					{
						player1.setVisibility(View.VISIBLE);
						player2.setVisibility(View.VISIBLE);
						player3.setVisibility(View.VISIBLE);
						player4.setVisibility(View.VISIBLE);
						
						name1.setText("You");
						name2.setText(game_player.get(1).FirstName+"");
						name3.setText(game_player.get(2).FirstName+"");
						name4.setText(game_player.get(3).FirstName+"");

						player_1_pic_loader.DisplayImage(game_player.get(0).ProfilePicUrl, player1_pic,null,null,0,0,null,true);
						player_2_pic_loader.DisplayImage(game_player.get(1).ProfilePicUrl, player2_pic,null,null,0,0,null,true);
						player_3_pic_loader.DisplayImage(game_player.get(2).ProfilePicUrl, player3_pic,null,null,0,0,null,true);
						player_4_pic_loader.DisplayImage(game_player.get(3).ProfilePicUrl, player4_pic,null,null,0,0,null,true);

					}
					
					right_wrong_1.setVisibility(View.INVISIBLE);
					right_wrong_2.setVisibility(View.INVISIBLE);
					right_wrong_3.setVisibility(View.INVISIBLE);
					right_wrong_4.setVisibility(View.INVISIBLE);
					
					
					// The first round gets the same animation or 2 s pause as later rounds.
					if(Status_Animation)
					{
						game_time = 12;
						boosters.setVisibility(View.VISIBLE);
						Show_Round_Animation();
						
					}else
					{
						Message error_msg = Message.obtain();
						animationpause_handler.sendMessageDelayed(error_msg, 2000);
					}
					
					
				}else {
					showAlert(con, "Khel Minto Ka", "Oops !! Something went wrong.", false,  null, true, "Ok",2);
				}
			}else
			{
				// The game already started, so a stray return to page 3 is sent back to page 6.
				if(game_play_start)
					Constants.g_iPage = 6;
			}
			
			break;
		case 6:
			
			// The gameplay sound plays once per game, when the activity is in front.
			if(!isplay_sound_gameplay && Status_Animation)
			{
				Play_SoundSpecific(2);
				isplay_sound_gameplay = true;
			}
				
			
			// A rematch asked for from the results screen, with the page still 6. The game id is
			// requested once every opponent has accepted.
			if(Rematch_Accept_Requested)
			{
				check = true;
				PrintError("Rematch request???????");
				for (int i = 1; i < game_player.size(); i++) 
				{
					if(!game_player.get(i).Rematch_Accept_Request)
					check = false;
				}
				
				if(check)
				{
					// 0: touch mode none
					mMenuDrawer.setTouchMode(0);
					Message error_msg1 = Message.obtain();
					create_GameID.sendMessageDelayed(error_msg1, 1);
					
				}
				break;	
			}
			else
			{
				In_Game_Timers();
			}
				
		
		}

		// Any exception from the waiting screen is swallowed, so Update returns normally and the
		// runnable reposts itself.
		try
		{
		if(!play_anim)
		{
			// Until the players-found animation runs, the seconds left follow the message, for
			// example "Waiting for Opponent to connect in 45".
			if(Countdown.length() != 0)
				screen.settextValue(strMsg+Countdown);
			else
				screen.settextValue(strMsg);
		}else
		{
			screen.settextValue(strMsg);
		}
		}catch(Exception e)
		{
			
		}
		
	}
	
	/**
	 * Shows the "left" badge on slot pos, from 0 to 3. Other values change nothing.
	 */
	public void UpdateLeftUser(int pos)
	{
		if(pos == 0)
		{
			left_img1.setVisibility(View.VISIBLE);
			
		}else if(pos == 1)
		{
			left_img2.setVisibility(View.VISIBLE);

		}else if(pos == 2)
		{
			left_img3.setVisibility(View.VISIBLE);

		}else if(pos == 3)
		{
			left_img4.setVisibility(View.VISIBLE);

		}

	}

	/**
	 * Frees the question images once the results screen is built. questions_data must not be null
	 * here, and each quest_img is left null.
	 */
	private void RecycleImages() 
	{
		if(questions_data.length != 0)
		{
			for (int i = 0; i < questions_data.length; i++) 
			{
				if (questions_data[i].quest_img != null) 
				{
					questions_data[i].quest_img.recycle();
					questions_data[i].quest_img = null;
				}
			}
		}	
	}
	
	/**
	 * Frees the results-screen bitmaps and drops the list, so a rematch starts without them.
	 */
	private void RecycleScreenshotImages() {

		if (screens == null || screens.size() == 0) {
			
		} else {
			for (int i = 0; i < screens.size(); i++) {
				if (screens.get(i) != null) {
					screens.get(i).recycle();
				}

			}
			screens.removeAll(screens);
			screens = null;
		}

	}

	/**
	 * Set when an answer is sent and cleared by Highlight_Player. The right or wrong sound and the
	 * vibration therefore play once per answer, even though the highlight is redrawn on every
	 * tick.
	 */
	boolean Vibrate_flag = false;

	ImageView question_visual_img;
	RelativeLayout question_visual_img_lay;
	// option controller
	RelativeLayout option_container;

	LinearLayout list_option;
	LinearLayout grid_option;
	TextView question_txt;
	ProgressBar question_progressbar;
	ProgressBar player_1_progress;
	ProgressBar player_2_progress;
	ProgressBar player_3_progress;
	ProgressBar player_4_progress;
	TextView time_txt;

	TextView score1;	

	int question_score;

	ImageLoader image_loader;
	// ListenerChallenge responsible for realtime room creation and communication
	/**
	 * Object of ListenerChallenge to get all the listen responses of the
	 * sockets and manipulate on their response
	 */
	public ListenerChallenge listen;
	public WarpClient client;

	/**
	 * Shows question question_count: it restarts the 60 s watchdog, fills the text and the four
	 * options, resets the progress bars and starts the question timers. Nothing happens once the
	 * index passes the last question.
	 */
	public void UpdateGame() 
	{
		if(question_count < questions_data.length)
		{
			// Restarts the 60 s watchdog. Its onFinish warns about a silent opponent.
			IngameTimerStart();	
			Util.GA_Trackin(this, "KMK: Main Challenge Game Page","Set Next Questions","click");
			
			question_scrollview.setVisibility(View.VISIBLE);
			question_scrollview.startAnimation(show_questionfade_in);
			
			game_play.setVisibility(View.VISIBLE);
			show_round_view.setVisibility(View.GONE);
			
			// The booster becomes usable again for the new question.
			booster_use = false;
			
			correct_answer = questions_data[question_count].quest_correct_ans;
		
			// A non-empty quest_img_url selects the grid with the picture, and an empty one
			// selects the list. Options_handler later shows the same layout.
			if (!questions_data[question_count].quest_img_url.equalsIgnoreCase("")) {
	
				question_txt.setTextSize(
						TypedValue.COMPLEX_UNIT_SP,
						setTextviewSize.Getsize(String.valueOf(questions_data[question_count].quest_text),true));
				question_txt.setText(Html.fromHtml(questions_data[question_count].quest_text) + "");
	
				question_visual_img_lay.setVisibility(View.VISIBLE);
				
				image_loader = new ImageLoader(con);
				question_visual_img.setImageBitmap(questions_data[question_count].quest_img);
	
				grid_options_1.setText(Html.fromHtml(questions_data[question_count].quest_options[0] +""));
				grid_options_1.setTextColor(Color.WHITE);
				grid_options_2.setText(Html.fromHtml(questions_data[question_count].quest_options[1] +""));
				grid_options_2.setTextColor(Color.WHITE);
				grid_options_3.setText(Html.fromHtml(questions_data[question_count].quest_options[2] +""));
				grid_options_3.setTextColor(Color.WHITE);
				grid_options_4.setText(Html.fromHtml(questions_data[question_count].quest_options[3] +""));
				grid_options_4.setTextColor(Color.WHITE);
				
				// One text size is computed from all four options so they match.
				float text_size = setTextviewSize.Getsize(questions_data[question_count].quest_options[0] +"", questions_data[question_count].quest_options[1] + "",questions_data[question_count].quest_options[2] + "",questions_data[question_count].quest_options[3]+"",true);
				
				grid_options_1.setTypeface(Constants.Helvetica_Thin35);
				grid_options_2.setTypeface(Constants.Helvetica_Thin35);
				grid_options_3.setTypeface(Constants.Helvetica_Thin35);
				grid_options_4.setTypeface(Constants.Helvetica_Thin35);
				grid_options_1.setTextSize(TypedValue.COMPLEX_UNIT_SP, text_size);
				grid_options_2.setTextSize(TypedValue.COMPLEX_UNIT_SP, text_size);
				grid_options_3.setTextSize(TypedValue.COMPLEX_UNIT_SP, text_size);
				grid_options_4.setTextSize(TypedValue.COMPLEX_UNIT_SP, text_size);
	
			} else {
	
				question_txt.setTextSize(
						TypedValue.COMPLEX_UNIT_SP,setTextviewSize.Getsize(String.valueOf(questions_data[question_count].quest_text),false));
				question_txt.setText(Html.fromHtml(questions_data[question_count].quest_text) + "");
	
				question_visual_img_lay.setVisibility(View.GONE);
				grid_option.setVisibility(View.GONE);
				
				options_1.setText(Html.fromHtml(questions_data[question_count].quest_options[0] +""));
				options_1.setTextColor(Color.WHITE);
				options_2.setText(Html.fromHtml(questions_data[question_count].quest_options[1] +""));
				options_2.setTextColor(Color.WHITE);
				options_3.setText(Html.fromHtml(questions_data[question_count].quest_options[2] +""));
				options_3.setTextColor(Color.WHITE);
				options_4.setText(Html.fromHtml(questions_data[question_count].quest_options[3] +""));
				options_4.setTextColor(Color.WHITE);
				
				float text_size = setTextviewSize.Getsize(questions_data[question_count].quest_options[0] +"", questions_data[question_count].quest_options[1] + "",questions_data[question_count].quest_options[2] + "",questions_data[question_count].quest_options[3]+"",false);
					
				options_1.setTypeface(Constants.Helvetica_Thin35);
				options_2.setTypeface(Constants.Helvetica_Thin35);
				options_3.setTypeface(Constants.Helvetica_Thin35);
				options_4.setTypeface(Constants.Helvetica_Thin35);
				options_1.setTextSize(TypedValue.COMPLEX_UNIT_SP, text_size);
				options_2.setTextSize(TypedValue.COMPLEX_UNIT_SP, text_size);
				options_3.setTextSize(TypedValue.COMPLEX_UNIT_SP, text_size);
				options_4.setTextSize(TypedValue.COMPLEX_UNIT_SP, text_size);
			}
			
			// The options stay hidden until QuestionTimer finishes.
			option_container.setVisibility(View.GONE);
			list_option.setVisibility(View.GONE);
					
			// Matches GameTimer's 12 s.
			time_txt.setText("12");
			question_progressbar.setProgress(0);
			player_1_progress.setProgress(0);
			player_2_progress.setProgress(0);
			player_3_progress.setProgress(0);
			player_4_progress.setProgress(0);
			
			// Brings back options that a booster hid in the previous round.
			setVisible();				
			QuestTime_tick();
		}
	}

	/**
	 * Sets page 10, registers the listener for every WarpClient event group, then creates or
	 * subscribes to the room if already connected. If not connected it only asks to connect;
	 * nothing on that path creates or joins a room.
	 */
	public void ConnectUser()
	{
		Constants.g_iPage = 10;
		// The listener receives room_creat, which tells it which side of the challenge this device
		// is.
		listen = new ListenerChallenge(this, room_creat);
		WarpClient.initialize(Constants.apiKey, Constants.secretKey);
		
		try {
			client = WarpClient.getInstance();
			client.addConnectionRequestListener(listen);
			client.addChatRequestListener(listen);
			client.addLobbyRequestListener(listen);
			client.addNotificationListener(listen);
			client.addRoomRequestListener(listen);
			client.addUpdateRequestListener(listen);
			client.addZoneRequestListener(listen);
			
			System.out.println("####### ");
			
			// state 0 means already connected
			if (client.getConnectionState() != 0) {
				client.connectWithUserName(Util.getUserName(con));
			} else {
				if (room_creat) {
					
					Constants.g_iPage = 1;
					
					int max_player;
					
					// Room size is self plus invitees, capped at 4. 2 friends give 3, and 5
					// friends give 4.
					if(friend_data.size() < 3)
					{
						max_player = 1+friend_data.size();
					}
					else
						max_player = 4;
					
					try {
						client.createRoom("Round", Util.getUserName(this),max_player, null);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					// The joining side subscribes to the room id kept by Util and waits on page
					// 11.
					strMsg = "Hurray! You have joined the game, Awaiting for other users to connect in ";
					Constants.g_iPage = 11;	
					
					try {
						client.subscribeRoom(Util.getRoomId(this));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}


	/**
	 * Leaves and unsubscribes the stored room, removes the listener from every event group, then
	 * drops the client. Further calls do nothing until ConnectUser runs again.
	 */
	public void leftPlayer()
	{
		if (client != null) {		
			client.leaveRoom(Util.getRoomId(con));
			client.unsubscribeRoom(Util.getRoomId(con));
			client.removeChatRequestListener(listen);
			client.removeConnectionRequestListener(listen);
			client.removeChatRequestListener(listen);
			client.removeLobbyRequestListener(listen);
			client.removeNotificationListener(listen);
			client.removeRoomRequestListener(listen);
			client.removeUpdateRequestListener(listen);
			client.removeZoneRequestListener(listen);
			client = null;
		}
	}

	/**
	 * Records the local answer in questions_data, scores it, marks self as played and sends the
	 * answer to the room. It only runs while a question is current.
	 */
	public void sendPlay() {
		
		if(question_count < questions_data.length)
		{
			Vibrate_flag = true;
			
			questions_data[question_count].question_answered = game_player.get(0).answered;		
					
			// Time taken in seconds. Answering with 5 showing records 7.
			questions_data[question_count].time = Math.abs(12 - game_time);
			
			// A right answer scores 2 points per second left. With 5 left that is 10, and a
			// booster adds 10, giving 20.
			if (game_player.get(0).answered == correct_answer) {
				questions_data[question_count].correct_ans = true;
				
				game_player.get(0).score += game_time * 2;
				questions_data[question_count].score  = game_time * 2;
				question_score=game_time * 2;
				game_player.get(0).correct = true;
					
				if (booster_use)
				{
					question_score += 10;
					game_player.get(0).score += 10;
				}							
				
				right_wrong_1.setImageResource(R.drawable.right);								
			} else {
				questions_data[question_count].correct_ans = false;
				game_player.get(0).correct = false;									
				right_wrong_1.setImageResource(R.drawable.wrong);					
			}
				
			score1.setText(""+ game_player.get(0).score);
			
			game_player.get(0).played = true;
			game_player.get(0).played = true;
			player_1_progress.setProgress(Math.abs(12 - game_time));
			
			// Opponents read selectedOption, score and time from this message on their page 6
			// branch.
			JSONObject json = new JSONObject();
			try 
			{
				json.put("message", "opponent played");
				json.put("opponent played", 1);
				json.put("userID", Util.getUserName(con) + "");
				json.put("selectedOption", game_player.get(0).answered+ "");
				json.put("score", question_score);
				json.put("time", Math.abs(12-game_time)+ "");
							
				listen.sendMsg(json.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Cleared so the next question starts from 0.
			question_score=0;
		}		
	}

	/**
	 * Makes all eight option buttons visible again, undoing setHideOption.
	 */
	public void setVisible()
	{
		grid_options_1.setVisibility(View.VISIBLE);
		grid_options_2.setVisibility(View.VISIBLE);
		grid_options_3.setVisibility(View.VISIBLE);
		grid_options_4.setVisibility(View.VISIBLE);
		options_1.setVisibility(View.VISIBLE);
		options_2.setVisibility(View.VISIBLE);
		options_3.setVisibility(View.VISIBLE);
		options_4.setVisibility(View.VISIBLE);
	}

	/**
	 * Hides both buttons, list and grid, for option op, from 1 to 4.
	 */
	public void setHideOption(int op)
	{
		if(op == 1)
		{
			grid_options_1.setVisibility(View.INVISIBLE);
			options_1.setVisibility(View.INVISIBLE);
		}
		else if(op == 2)
		{
			grid_options_2.setVisibility(View.INVISIBLE);
			options_2.setVisibility(View.INVISIBLE);
		}
		else if(op == 3)
		{
			grid_options_3.setVisibility(View.INVISIBLE);
			options_3.setVisibility(View.INVISIBLE);
		}
		else if(op == 4)
		{
			grid_options_4.setVisibility(View.INVISIBLE);
			options_4.setVisibility(View.INVISIBLE);
		}
	}

    // Uses one booster and hides two different wrong options
    public void booster_working()
    {
        // The stored count drops first, then the label refreshes through Update_booster_txt.
        Util.setBooster(con, Util.getBooster(con) - 1);

        booster_use = true;

        Message error_msg = Message.obtain();
        Update_booster_txt.sendMessageDelayed(error_msg, 1);

        ArrayList<Integer> index_hide = new ArrayList<Integer>();

        // The three wrong options. With correct answer 2 the list is [1, 3, 4].
        for(int i=1;i<=4;i++)
        {
            if(correct_answer != i)
                index_hide.add(i);
        }

        int rand=0;
        Random random = new Random();
        // Index into the three wrong options, 0 to 2. Rolls of 0 then 2 hide options 1 and 4.
        rand = random.nextInt(3);

        setHideOption(index_hide.get(rand));

        int old = rand;

        rand = random.nextInt(3);


        // Rolls again until the second index differs, so two different options are hidden.
        if(old == rand)
        {
            do{
                rand = random.nextInt(3);
            }while(old==rand);

            setHideOption( index_hide.get(rand));
        }
        else
        {
            setHideOption( index_hide.get(rand));
        }
    }

	TextView score2, score3, score4;

	String user_name;
	boolean self;

	ImageView exit_game;

	boolean Group = false;

	TextView boosters_count_txt;

	/**
	 * Looks up every gameplay view, sets up the waiting screen and the click handlers. It must
	 * follow setContentView(R.layout.gameplay), and runs in onCreate, on rematch and in
	 * Restart_animation.
	 */
	public void bindView() {

		Play_SoundSpecific(3);
		frameLayout = (FrameLayout) findViewById(R.id.waiting_screen);
		show_round_view = (FrameLayout) findViewById(R.id.show_round_view);
		question_scrollview = (RelativeLayout) findViewById(R.id.question_scrollview);

		screen = new WaitingScreen(ChallengGamePlayActivity.this,
				getLayoutInflater(), this);
		frameLayout.addView(screen.getView());
		game_play = (LinearLayout) findViewById(R.id.game_play);
		game_play.setVisibility(View.GONE);
		show_round_view.setVisibility(View.GONE);

		// /////////////////// Find Element's //////////////////

		// Boosters
		boosters = (ImageView) findViewById(R.id.boosters);
		boosters_count_txt = (TextView) findViewById(R.id.boosters_count_txt);

		// Counts above 999 show as "1k+".
		if (Util.getBooster(con) > 999) {
			boosters_count_txt.setText("1k+");
		} else {
			boosters_count_txt.setText(""
					+ Util.getBooster(con));
		}

		RelativeLayout booster_con = (RelativeLayout) findViewById(R.id.boosters_con);
		booster_con.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A booster works only once the options are shown, before answering and at most
				// once per question.
				if (!booster_use && !quest_show && !game_player.get(0).played) {

					if (Util.getBooster(con) > 0) {
						playSound_onlyonce(R.raw.boosteruse, false);
						booster_working();
					} else {
						Util.alert_error("",
								"You do not have boosters in your account",
								con);
					}

					Util.GA_Trackin(ChallengGamePlayActivity.this,
							"KMK: Main Challenge Game Page", "Clicki on "
									+ "Booster" + " button", "click");

				}

			}
		});

		// Action 4 leaves the room; on page 6 it also shows the results.
		exit_game = (ImageView) findViewById(R.id.exit);
		exit_game.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!winScreen) {
					showAlert(con, "Khel Minto Ka",
							"Are you sure you want to exit the game ?", true,
							"No", true, "Yes", 4);
				}
			}
		});

		// /// question tag count
		question_count_txt = (TextView) findViewById(R.id.question_count);

		// Players name
		name1 = (TextView) findViewById(R.id.name1);
		name2 = (TextView) findViewById(R.id.name2);
		name3 = (TextView) findViewById(R.id.name3);
		name4 = (TextView) findViewById(R.id.name4);

		// Players score
		score1 = (TextView) findViewById(R.id.score1);
		score2 = (TextView) findViewById(R.id.score2);
		score3 = (TextView) findViewById(R.id.score3);
		score4 = (TextView) findViewById(R.id.score4);

		// answers tag
		player1_answer = (TextView) findViewById(R.id.player1_answer);
		player2_answer = (TextView) findViewById(R.id.player2_answer);
		player3_answer = (TextView) findViewById(R.id.player3_answer);
		player4_answer = (TextView) findViewById(R.id.player4_answer);

		// right / wrong marks
		right_wrong_1 = (ImageView) findViewById(R.id.right_wrong_1);
		right_wrong_2 = (ImageView) findViewById(R.id.right_wrong_2);
		right_wrong_3 = (ImageView) findViewById(R.id.right_wrong_3);
		right_wrong_4 = (ImageView) findViewById(R.id.right_wrong_4);

		// Players profile image
		player1_pic = (ImageView) findViewById(R.id.player1_pic);
		player2_pic = (ImageView) findViewById(R.id.player2_pic);
		player3_pic = (ImageView) findViewById(R.id.player3_pic);
		player4_pic = (ImageView) findViewById(R.id.player4_pic);

		// left Players profile image
		left_img1 = (ImageView) findViewById(R.id.left_img1);
		left_img2 = (ImageView) findViewById(R.id.left_img2);
		left_img3 = (ImageView) findViewById(R.id.left_img3);
		left_img4 = (ImageView) findViewById(R.id.left_img4);

		// Players progress
		player_1_progress = (ProgressBar) findViewById(R.id.player_1_progress);
		// Secondary progress 100 serves as each player bar's full background track.
		player_1_progress.setSecondaryProgress(100);

		player_2_progress = (ProgressBar) findViewById(R.id.player_2_progress);
		player_2_progress.setSecondaryProgress(100);

		player_3_progress = (ProgressBar) findViewById(R.id.player_3_progress);
		player_3_progress.setSecondaryProgress(100);

		player_4_progress = (ProgressBar) findViewById(R.id.player_4_progress);
		player_4_progress.setSecondaryProgress(100);

		// Question progress
		question_progressbar = (ProgressBar) findViewById(R.id.question_progressbar);
		// 1200 steps of 10 ms make the 12 s answer time, matching GameTimer's progress.
		question_progressbar.setSecondaryProgress(1200);
		question_progressbar.setProgress(0);
		question_progressbar.setMax(1200);

		// All player layout
		player1 = (LinearLayout) findViewById(R.id.player1);
		player2 = (LinearLayout) findViewById(R.id.player2);
		player3 = (LinearLayout) findViewById(R.id.player3);
		player4 = (LinearLayout) findViewById(R.id.player4);

		// All player pic loader
		player_1_pic_loader = new ImageLoader(con);
		player_2_pic_loader = new ImageLoader(con);
		player_3_pic_loader = new ImageLoader(con);
		player_4_pic_loader = new ImageLoader(con);

		// ////////////////// Find Option View////////////
		list_option = (LinearLayout) findViewById(R.id.list_option);
		grid_option = (LinearLayout) findViewById(R.id.grid_option);

		option_container = (RelativeLayout) findViewById(R.id.option_container);
		option_container.setVisibility(View.GONE);
		// question elements
		question_txt = (TextView) findViewById(R.id.question_text);

		// list option based map
		options_1 = (Button) findViewById(R.id.option1);
		options_1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// One answer per question: ignored after answering or after the timer ran out.
				if (!game_player.get(0).played
						&& !game_player.get(0).timer_finish) {
					right_wrong_1.setVisibility(View.VISIBLE);
					game_player.get(0).answered = 1;
					Vibrate_flag = true;
					sendPlay();

					Util.GA_Trackin(ChallengGamePlayActivity.this,
							"KMK: Main Challenge Game Page",
							"Select  Option 1", "click");

				}

			}
		});
		options_2 = (Button) findViewById(R.id.option2);

		options_2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!game_player.get(0).played
						&& !game_player.get(0).timer_finish) {
					right_wrong_1.setVisibility(View.VISIBLE);
					game_player.get(0).answered = 2;
					Vibrate_flag = true;
					sendPlay();
					Util.GA_Trackin(ChallengGamePlayActivity.this,
							"KMK: Main Challenge Game Page",
							"Select  Option 2", "click");
				}
			}
		});
		options_3 = (Button) findViewById(R.id.option3);

		options_3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!game_player.get(0).played
						&& !game_player.get(0).timer_finish) {
					right_wrong_1.setVisibility(View.VISIBLE);
					game_player.get(0).answered = 3;
					Vibrate_flag = true;
					sendPlay();
					Util.GA_Trackin(ChallengGamePlayActivity.this,
							"KMK: Main Challenge Game Page",
							"Select  Option 3", "click");

				}
			}
		});
		options_4 = (Button) findViewById(R.id.option4);

		options_4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!game_player.get(0).played
						&& !game_player.get(0).timer_finish) {
					right_wrong_1.setVisibility(View.VISIBLE);
					game_player.get(0).answered = 4;
					Vibrate_flag = true;
					sendPlay();
					Util.GA_Trackin(ChallengGamePlayActivity.this,
							"KMK: Main Challenge Game Page",
							"Select  Option 4", "click");
				}
			}
		});

		// Grid option based map
		grid_options_1 = (Button) findViewById(R.id.grid_option1);
		grid_options_1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!game_player.get(0).played
						&& !game_player.get(0).timer_finish) {
					right_wrong_1.setVisibility(View.VISIBLE);
					game_player.get(0).answered = 1;
					Vibrate_flag = true;
					sendPlay();
					Util.GA_Trackin(ChallengGamePlayActivity.this,
							"KMK: Main Challenge Game Page",
							"Select  Option 1", "click");
				}
			}
		});
		grid_options_2 = (Button) findViewById(R.id.grid_option2);

		grid_options_2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!game_player.get(0).played
						&& !game_player.get(0).timer_finish) {
					right_wrong_1.setVisibility(View.VISIBLE);
					game_player.get(0).answered = 2;
					Vibrate_flag = true;
					sendPlay();
					Util.GA_Trackin(ChallengGamePlayActivity.this,
							"KMK: Main Challenge Game Page",
							"Select  Option 2", "click");
				}
			}
		});
		grid_options_3 = (Button) findViewById(R.id.grid_option3);
		grid_options_3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!game_player.get(0).played
						&& !game_player.get(0).timer_finish) {
					right_wrong_1.setVisibility(View.VISIBLE);
					game_player.get(0).answered = 3;
					Vibrate_flag = true;
					sendPlay();
					Util.GA_Trackin(ChallengGamePlayActivity.this,
							"KMK: Main Challenge Game Page",
							"Select  Option 3", "click");
				}
			}
		});
		grid_options_4 = (Button) findViewById(R.id.grid_option4);
		grid_options_4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!game_player.get(0).played
						&& !game_player.get(0).timer_finish) {
					right_wrong_1.setVisibility(View.VISIBLE);
					game_player.get(0).answered = 4;
					Vibrate_flag = true;
					sendPlay();
					Util.GA_Trackin(ChallengGamePlayActivity.this,
							"KMK: Main Challenge Game Page",
							"Select  Option 4", "click");
				}
			}
		});

		// question
		time_txt = (TextView) findViewById(R.id.timer);

		question_visual_img = (ImageView) findViewById(R.id.visual_img);

		question_visual_img_lay = (RelativeLayout) findViewById(R.id.visual_lay);

	}

	/**
	 * Called for self or an opponent whose profile is needed. An opponent joining the creator's
	 * room switches to the accepted message. The profile is then downloaded by ProfileAsyncTask.
	 */
	public void GetProfileData(String username,boolean self) {

		user_name = username;
		this.self = self;
		if (!self && room_creat) {
			user_joint = true;
			strMsg = "Hurray! opponent has accepted your request, Awaiting for other users to connect in ";

		}

		// One loader is appended per call.
		img_download.add(new ImageLoader(con));
		if (Util.isNetworkConnected(con)) {
			new ProfileAsyncTask(username).execute(username);
		} else {
			Message error_msg = Message.obtain();
			Alert_handler.sendMessageDelayed(error_msg, 1);
		}

	}

	/**
	 * Replaces the question area with the round banner for round question_count + 1, where 0 shows
	 * round 1.
	 */
	private void Show_Round_Animation() {

		question_scrollview.setVisibility(View.GONE);
		show_round_view.setVisibility(View.VISIBLE);
		show_round_view.removeAllViews();
		show_round_view.addView(new Show_RoundGamplay_Animation(
				getApplicationContext(), ChallengGamePlayActivity.this,
				question_count + 1, getLayoutInflater()).BindView());

	}

	/**
	 * Stores the challenge on the server: the group endpoint when Group is set, the friends
	 * endpoint otherwise. Without network it posts the no-internet alert.
	 */
	public void CreatingRoom() {

		if (Util.isNetworkConnected(con)) {
			if (Group) {
				new CreateRoomAsyncTask_For_Group()
						.execute("https://quiz.example/webservice/challengeGroup.php?");

			} else {
				new CreateRoomAsyncTask()
						.execute("https://quiz.example/webservice/challengeFriends.php?");
			}
		} else {
			Message error_msg = Message.obtain();
			Alert_handler.sendMessageDelayed(error_msg, 1);
		}

	}

	/**
	 * Downloads nothing itself. It allows unknown players to be added on page 3, starts the
	 * waiting screen's players-found animation and stops the waiting timers. The download starts
	 * later from getQuestion.
	 */
	public void FetchingQuestions() {
		
		fetch_question_call = true;
		PrintError("##########------------------*** Game id FetchingQuestions"
				+ game_id);
		Message error_msg1 = Message.obtain();
		waiting_handler.sendMessageDelayed(error_msg1, 1);

		if (Opponent_Timer != null) {
			Opponent_Timer.cancel();
			Opponent_Timer = null;
		}
		if (waiting_Timer != null) {
			waiting_Timer.cancel();
			waiting_Timer = null;
		}
		if (Show_Timer_rematch != null) {
			Show_Timer_rematch.cancel();
			Show_Timer_rematch = null;
		}
	}


	/**
	 * Colours the local player's chosen option green or red in whichever layout is showing.
	 * Because it is redrawn on every tick, Vibrate_flag keeps the sound to one play.
	 */
	public void Highlight_Player(int ans) {
		switch (ans) {
		case 1:

			// correct was set in sendPlay from the same answer.
			if (game_player.get(0).correct) {

				if (grid_option.getVisibility() == View.VISIBLE) {
					grid_options_1.setBackgroundResource(R.drawable.a);
				} else {
					options_1.setBackgroundResource(R.drawable.right_ans_list);
				}
				if (Vibrate_flag) {
					Vibrate_flag = false;
					playSound_onlyonce(R.raw.rightanswer2, false);
				}

			} else {
				if (grid_option.getVisibility() == View.VISIBLE) {
					grid_options_1.setBackgroundResource(R.drawable.d);
				} else {
					options_1.setBackgroundResource(R.drawable.wrong_ans_list);
				}
				if (Vibrate_flag) {
					Vibrate_flag = false;
					On_Off_Vibration(300);
					playSound_onlyonce(R.raw.wrongans2, false);
				}
			}

			break;
		case 2:

			if (game_player.get(0).correct) {
				if (grid_option.getVisibility() == View.VISIBLE) {
					grid_options_2.setBackgroundResource(R.drawable.a);
				} else {
					options_2.setBackgroundResource(R.drawable.right_ans_list);
				}
				if (Vibrate_flag) {
					Vibrate_flag = false;
					playSound_onlyonce(R.raw.rightanswer2, false);
				}

			} else {
				if (grid_option.getVisibility() == View.VISIBLE) {
					grid_options_2.setBackgroundResource(R.drawable.d);
				} else {
					options_2.setBackgroundResource(R.drawable.wrong_ans_list);
				}
				if (Vibrate_flag) {
					Vibrate_flag = false;
					On_Off_Vibration(300);
					playSound_onlyonce(R.raw.wrongans2, false);
				}
			}
			break;
		case 3:

			if (game_player.get(0).correct) {
				if (grid_option.getVisibility() == View.VISIBLE) {
					grid_options_3.setBackgroundResource(R.drawable.a);
				} else {
					options_3.setBackgroundResource(R.drawable.right_ans_list);
				}
				if (Vibrate_flag) {
					Vibrate_flag = false;
					playSound_onlyonce(R.raw.rightanswer2, false);
				}

			} else {
				if (grid_option.getVisibility() == View.VISIBLE) {
					grid_options_3.setBackgroundResource(R.drawable.d);
				} else {
					options_3.setBackgroundResource(R.drawable.wrong_ans_list);
				}
				if (Vibrate_flag) {
					Vibrate_flag = false;
					On_Off_Vibration(300);
					playSound_onlyonce(R.raw.wrongans2, false);
				}
			}
			break;
		case 4:

			if (game_player.get(0).correct) {
				if (grid_option.getVisibility() == View.VISIBLE) {
					grid_options_4.setBackgroundResource(R.drawable.a);
				} else {
					options_4.setBackgroundResource(R.drawable.right_ans_list);
				}
				if (Vibrate_flag) {
					Vibrate_flag = false;
					playSound_onlyonce(R.raw.rightanswer2, false);
				}

			} else {
				if (grid_option.getVisibility() == View.VISIBLE) {
					grid_options_4.setBackgroundResource(R.drawable.d);
				} else {
					options_4.setBackgroundResource(R.drawable.wrong_ans_list);
				}
				if (Vibrate_flag) {
					Vibrate_flag = false;
					On_Off_Vibration(300);
					playSound_onlyonce(R.raw.wrongans2, false);
				}
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Set once an opponent has joined or accepted. It keeps the accepted-request text instead of
	 * the no-answer text.
	 */
	private boolean user_joint;

	Opponent_Timer Opponent_Timer;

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
			// Whole seconds left, rounded down. For example, 45,900 ms left gives 45 and Countdown
			// "45". Countdown stays empty while 60 or more seconds remain.
			// Integer division truncates, so 29,999 ms left gives 29.
			// Integer division truncates, so 59999 ms shows 59; the countdown text is shown only
			// below 60 seconds.
			waiting_time = (int) (millisUntilFinished / 1000);
			if (waiting_time < 60) {
				Countdown = waiting_time + "";
			} else {
				Countdown = "";
			}

			// Under 30 seconds with no opponent joined, the shorter waiting text replaces strMsg.
			// Once user_joint is set, the accepted-request text from GetProfileData is kept.
			// Below 30 seconds, which holds from the first tick, the wording changes while no
			// opponent has joined.
			// Once under 30 seconds remain and user_joint is still false, the waiting message is
			// replaced.
			// Below 30 seconds, without a joined user, the waiting text switches to the shorter
			// wording.
			if (waiting_time < 30) {
				if (!user_joint) {
					strMsg = "Waiting for opponent connect in ";
				}
			}

		}

	}

	/**
	 * One loader per GetProfileData call.
	 */
	ArrayList<ImageLoader> img_download = new ArrayList<ImageLoader>();


	/**
	 * Set by FetchingQuestions. It lets page 3 add a player first heard of through a "fetching
	 * question done" message.
	 */
	public boolean fetch_question_call = false;

	/**
	 * Set once this player has chosen to leave or the opponents have left. It disables rematch on
	 * the results screen.
	 */
	boolean gamealllefted;

	public boolean startgamestatus = false;

	LayoutInflater inflate;

	/**
	 * Runs the Update loop and is cleared of it on every exit path.
	 */
	Handler mHandler = new Handler();

	/**
	 * Rematch button of the results screen. Room messages disable it when another player asks
	 * first.
	 */
	ImageView rematch;

	Runnable runnable;

	/**
	 * Rematch question text shown by the type 2 alert.
	 */
	String msg1;

	/**
	 * Computes the local final score, sends it to the room as CapitalScore and marks self as
	 * synced. Victory points are still 0 here; GameWinLostScreen adds them and sends again.
	 */
	public void CalculateScore() {
		victory_points = 0;
		
		completing_game_points = 10;
		booster_points = 0;
		
		// booster_points counts 10 per correctly answered boosted question. sendPlay already added
		// those 10 to score, so this is only used to split the total on the results screen.
		if (questions_data != null) {
			for (int i = 0; i < questions_data.length; i++)
				if (questions_data[i].correct_ans
						&& questions_data[i].booster_used == 1)
					booster_points += 10;
		}
		
		// For example, score 86 gives 86 + 10 + 0 = 96.
		game_player.get(0).final_score = game_player.get(0).score
				+ completing_game_points + victory_points;
		JSONObject json = new JSONObject();
		try {
			
			json.put("message", "CapitalScore");
			json.put("Totalscore", "" + game_player.get(0).final_score);
			json.put("userID", "" + Util.getUserName(con));
			listen.sendMsg(json.toString());
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		game_player.get(0).score_sync = true;
		
	}

	/**
	 * Shows a tick or cross on slot pos, from 0 to 3, from that player's correct flag.
	 */
	public void Highlight_Opponent(int ans, int pos) {
		switch (pos) {
		case 0:
			right_wrong_1.setVisibility(View.VISIBLE);
			if (game_player.get(pos).correct)
				right_wrong_1.setImageResource(R.drawable.right);
			else
				right_wrong_1.setImageResource(R.drawable.wrong);
			break;
		case 1:
			right_wrong_2.setVisibility(View.VISIBLE);
			
			if (game_player.get(pos).correct)
				right_wrong_2.setImageResource(R.drawable.right);
			else
				right_wrong_2.setImageResource(R.drawable.wrong);
			break;
		
		case 2:
			right_wrong_3.setVisibility(View.VISIBLE);
			if (game_player.get(pos).correct)
				right_wrong_3.setImageResource(R.drawable.right);
			else
				right_wrong_3.setImageResource(R.drawable.wrong);
			break;
		
		case 3:
			right_wrong_4.setVisibility(View.VISIBLE);
			if (game_player.get(pos).correct)
				right_wrong_4.setImageResource(R.drawable.right);
			else
				right_wrong_4.setImageResource(R.drawable.wrong);
			break;
		}
	}

	/**
	 * Shows option ans, from 1 to 4, as right in whichever layout is visible.
	 */
	public void Highlight_Correct(int ans) {
		switch (ans) {
		
		case 1:
			if (grid_option.getVisibility() == View.VISIBLE)
				grid_options_1.setBackgroundResource(R.drawable.a);
			else
				options_1.setBackgroundResource(R.drawable.right_ans_list);
			break;
		case 2:
			if (grid_option.getVisibility() == View.VISIBLE)
				grid_options_2.setBackgroundResource(R.drawable.a);
			else
				options_2.setBackgroundResource(R.drawable.right_ans_list);
			break;
		case 3:
			if (grid_option.getVisibility() == View.VISIBLE)
				grid_options_3.setBackgroundResource(R.drawable.a);
			else
				options_3.setBackgroundResource(R.drawable.right_ans_list);
			break;
		case 4:
			if (grid_option.getVisibility() == View.VISIBLE)
				grid_options_4.setBackgroundResource(R.drawable.a);
			else
				options_4.setBackgroundResource(R.drawable.right_ans_list);
			break;
		}
	}

	/**
	 * Handles room messages by page. Page 2 takes rematch traffic and the start signal, page 3
	 * takes download reports, and page 6 takes answers, timeouts, final scores and rematch
	 * traffic. Messages for other pages are ignored.
	 */
	public void onRealTimeMessagedReceived(String data) {
		System.out
				.println("##########------------------Message get :" + data + "Page numbr "
						+ Constants.g_iPage);
		PrintError("In Onrealtime Receive" + data);
		switch (Constants.g_iPage) {
		case 2: {
			try {
				JSONObject obj = new JSONObject(data);
				if (obj.getString("message").equalsIgnoreCase("rematchGameID")) {
					
					// The rematch creator's game id and accepted players replace the current ones.
					// The waiting animation and a 60 s missed-game timer then start.
					game_id = obj.getInt("GameID");
					GetJson_Playe_Rematch(obj.getString("CraetPlayerJson"));
					Message error_msg1 = Message.obtain();
					waiting_handler.sendMessageDelayed(error_msg1, 1);
					Message _msg1 = Message.obtain();
					StartOpponentTimer.sendMessageDelayed(_msg1, 1);
					
				} else if (obj.getString("message").equalsIgnoreCase(
						"Start_Game")) {
					// Another player started the game: move to page 3 and stop the opponent timer.
					Constants.g_iPage = 3;
					if (Opponent_Timer != null) {
						Opponent_Timer.cancel();
						Opponent_Timer = null;
					}
					startgamestatus = true;
					FetchingQuestions();
				} else if (obj.getString("message").equalsIgnoreCase(
						"rematch responce")) {
					// A yes marks the sender as accepting. The Update tally uses that to decide
					// the start.
					if (obj.getString("responce message")
							.equalsIgnoreCase("Yes")) {
						
						if (Rematch_Accept_Requested) {
							user_joint = true;
							strMsg = "Hurray! opponent has accepted your request, Awaiting for other users to connect in ";
						}
						for (int i = 0; i < game_player.size(); i++) {
							if (obj.getString("userID").equals(
									"" + game_player.get(i).user_name)) {
								game_player.get(i).Rematch_Accept_Request = true;
								game_player.set(i, game_player.get(i));
							}
						}
					} else {
						for (int i = 0; i < game_player.size(); i++) {
							if (obj.getString("userID").equals(
									"" + game_player.get(i).user_name)) {
								game_player.get(i).Rematch_Accept_decline = true;
								game_player.set(i, game_player.get(i));
							}
						}
						// A no marks the sender as declining. Once every opponent has declined,
						// for example 2 of 3 players, non-accepting players are removed. The
						// declined alert is shown on every no.
						int count_palyer_decline = 0;
						for (int i = 0; i < game_player.size(); i++) {
							if (game_player.get(i).Rematch_Accept_decline)
								count_palyer_decline++;
						}
						if (count_palyer_decline == game_player.size() - 1)
							for (int i = 0; i < game_player.size(); i++) {
								if (!game_player.get(i).Rematch_Accept_Request
										|| game_player.get(i).left_room) {
									// drop players who did not accept the rematch or left the room
									game_player.remove(i);
									i--;
								}
							}
						show_error(3);
					}
					
				} else if (obj.getString("message")
						.equalsIgnoreCase("opponent played")
						|| obj.getString("message").equalsIgnoreCase(
								"timer finish")) {
					
					// Play traffic while still waiting on page 2 means the game went on without
					// this player.
					Message error_msg = Message.obtain();
					lostGame.sendMessageDelayed(error_msg, 1);
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
			break;
		
		case 3: {
			try {
				JSONObject obj = new JSONObject(data);
				if (obj.getString("message").equalsIgnoreCase(
						"fetching question done")) {
					// Marks the sender's download done. An unknown sender is added as a new player
					// only after FetchingQuestions has run.
					String id = obj.getString("userID");
					boolean added = false;
					for (int i = 0; i < game_player.size(); i++) {
						if (id.equals(game_player.get(i).user_name)
								&& !game_player.get(i).question_fetch_done) {
							game_player.get(i).question_fetch_done = true;
							added = true;
						}
					}
					System.out.println("########Response added  fetching question done in come"
							+ data + "  " + added);
					if (!added && fetch_question_call) {
						Player_Challenge opponet_player = new Player_Challenge();
						opponet_player.user_name = id;
						opponet_player.FirstName = obj.getString("userName");
						opponet_player.ProfilePicUrl = obj
								.getString("userProfilePic");
						opponet_player.question_fetch_done = true;
						game_player.add(opponet_player);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
			break;
		
		case 6: {
			
			try {
				JSONObject obj = new JSONObject(data);
				// An opponent answered. Its points count only if its answer matches the right
				// answer here; the slot is then redrawn on the main thread.
				if (obj.getString("message").equalsIgnoreCase("opponent played")) {
					if (obj.getInt("opponent played") == 1) {
						String id = obj.getString("userID");
						for (int i = 0; i < game_player.size(); i++) {
							if (id.equals(game_player.get(i).user_name)) {
								game_player.get(i).played = true;
								game_player.get(i).answered = obj
										.getInt("selectedOption");
								game_player.get(i).time = obj.getInt("time");
								if (correct_answer == game_player.get(i).answered) {
									game_player.get(i).score += obj
											.getInt("score");
									game_player.get(i).correct = true;
								} else {
									game_player.get(i).correct = false;
								}
								Message error_msg = Message.obtain();
								error_msg.arg1 = i;
								Score_handler.sendMessageDelayed(error_msg, 1);
								break;
							}
						}
					}
				} else if (obj.getString("message").equalsIgnoreCase(
						"timer finish")) {
					// The sender's time ran out. In_Game_Timers counts it as finished for the
					// round.
					if (obj.getInt("timer finish") == 1) {
						String id = obj.getString("userID");
						for (int i = 0; i < game_player.size(); i++) {
							if (id.equals(game_player.get(i).user_name)) {
								game_player.get(i).timer_finish = true;
								break;
							}
						}
					}
				} else if (obj.getString("message")
						.equalsIgnoreCase("CapitalScore")) {
					String id = obj.getString("userID");
					for (int i = 0; i < game_player.size(); i++) {
						if (id.equals(game_player.get(i).user_name)) {
							game_player.get(i).final_score = obj
									.getInt("Totalscore");
							game_player.get(i).score_sync = true;
							if (winScreen) {
								Message error_msg = Message.obtain();
								error_msg.arg1 = i;
								OppoScore_handler.sendMessageDelayed(
										error_msg, 1);
							}
							break;
						}
					}
				} else if (obj.getString("message")
						.equalsIgnoreCase("rematch")) {
					try {
						// Another player asked first, so this player's rematch button is disabled
						// and the request popup appears. The button may not exist yet, hence the
						// empty catch.
						rematch.setAlpha(.5f);
						rematch.setEnabled(false);
					} catch (Exception e) {
					}
					
					msg1 = obj.getString("userName") + " wants to rematch?";
					
					for (int i = 0; i < game_player.size(); i++) {
						if (obj.getString("userID").equals(
								""
										+ game_player
												.get(i).user_name)) {
							game_player
									.get(i).Rematch_Accept_Request = true;
							game_player.set(i, game_player.get(i));
						}
					}
					show_error(2);
					
				} else if (obj.getString("message").equalsIgnoreCase(
						"rematch responce")) {
					if (obj.getString("responce message").equalsIgnoreCase("Yes")) {
						for (int i = 0; i < game_player.size(); i++) {
							if (obj.getString("userID").equals(
									"" + game_player.get(i).user_name)) {
								game_player.get(i).Rematch_Accept_Request = true;
								game_player.set(i, game_player.get(i));
							}
						}
					} else {
						show_error(3);
					}
				} else if (obj.getString("message").equalsIgnoreCase(
						"rematchGameID")) {
					// A game id sent while still on page 6 rebuilds the players and starts the
					// waiting animation.
					game_id = obj.getInt("GameID");
					GetJson_Playe_Rematch(obj.getString("CraetPlayerJson"));
					Message error_msg1 = Message.obtain();
					waiting_handler.sendMessageDelayed(error_msg1, 1);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		}

		
		
		}
		
	}

	/**
	 * After sendGameID, the next confirmed send sets gamestart, and Update page 2 then starts the
	 * rematch.
	 */
	public void onRealTimeMessagedSent() {
		
		if (game_id_send) {
			game_id_send = false;
			gamestart = true;
		}
		switch (Constants.g_iPage) {
		
		}
	}

	/**
	 * Set by sendGameID; onRealTimeMessagedSent turns it into gamestart.
	 */
	boolean game_id_send;

	// restarts the opponent timer with a missed-game message
	/**
	 * Handler that restarts the opponent timer with the missed game message
	 */
	Handler StartOpponentTimer = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			TimerErrorMessage = "Sorry You missed the game";
			StartOpponentTimer(60000);
			
		}
	};

	/**
	 * Full-screen dialog. action picks what Take_Action does: 1 scores or leaves, 2 returns to
	 * categories, 3 surrenders after a silent opponent, 4 confirms exit. It is shown only while
	 * the activity is in front.
	 */
	public void showAlert(Context con, String Title, String Message,
			boolean negativ_show, String negative_txt, boolean positiveshow,
			String positive_txt, final int action) {
		final Dialog alertbox = new Dialog(this,
				android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		alertbox.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		View v = getLayoutInflater().inflate(R.layout.alert_yesno, null);
		TextView text = (TextView) v.findViewById(R.id.textDialog);
		text.setText(getResources().getString(R.string.app_name));
		
		TextView message = (TextView) v.findViewById(R.id.message);
		message.setText(Message);
		
		Util.GA_Trackin(this, "KMK: Main Challenge Game Page",
				"Click on Exit Alert", "click");
		
		TextView no = (TextView) v.findViewById(R.id.no);
		// Without a negative button the dialog is just a notice, and any dismissal, back included,
		// runs the action.
		if (!negativ_show) {
			no.setVisibility(View.GONE);
		} else {
			no.setText(negative_txt);
		}
		no.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				alertbox.dismiss();
				
			}
		});
		
		TextView yes = (TextView) v.findViewById(R.id.yes);
		if (!positiveshow) {
			yes.setVisibility(View.GONE);
		} else {
			yes.setText(positive_txt);
		}
		yes.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The dismiss listener is removed first so the action runs only once.
				alertbox.setOnDismissListener(null);
				alertbox.dismiss();
				gamealllefted = true;
				if (game_Timer != null) {
					game_Timer.cancel();
					game_Timer = null;
				}
				gamealllefted = true;
				Play_SoundSpecific(1);
				Take_Action(action);
				if (screen.timer != null) {
					screen.timer.cancel();
					
				}
				try {
					Util.mpwaiting.stop();
				} catch (Exception e) {
				}
			}
		});
		
		alertbox.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (!negativ_show) {
					alertbox.dismiss();
					gamealllefted = true;
					if (game_Timer != null) {
						game_Timer.cancel();
						game_Timer = null;
					}
					Play_SoundSpecific(1);
					Take_Action(action);
					if (screen.timer != null) {
						screen.timer.cancel();
						
					}
					try {
						Util.mpwaiting.stop();
					} catch (Exception e) {
					}
				}
			}
		});
		
		alertbox.setContentView(v);
		if (Status_Animation)
			alertbox.show();
	}

	/**
	 * Stops the watchdog, answer and opponent timers, then performs the dialog action.
	 */
	public void Take_Action(int action) {
		IngameTimerStop();
		if (game_Timer != null) {
			game_Timer.cancel();
			game_Timer = null;
		}
		if (Opponent_Timer != null) {
			Opponent_Timer.cancel();
			Opponent_Timer = null;
		}
		switch (action) {
		
		// On page 6 the results appear with the computed score. Elsewhere the player leaves to
		// categories.
		case 1:
			CalculateScore();
			if (Constants.g_iPage == 6) {
				GameWinLostScreen();
			} else {
				leftPlayer();
				mHandler.removeCallbacks(runnable);
				if (waiting_Timer != null) {
					waiting_Timer.cancel();
				}
				GamplayIsRunning = false;
				Intent intent = new Intent(this, CategoriesActivity.class);
				GamplayIsRunning = false;
				startActivity(intent);
				finish();
			}
			break;
		case 2:
			leftPlayer();
			mHandler.removeCallbacks(runnable);
			if (waiting_Timer != null) {
				waiting_Timer.cancel();
			}
			
			Intent intent = new Intent(this, CategoriesActivity.class);
			GamplayIsRunning = false;
			startActivity(intent);
			finish();
			break;
		
		// Surrender sends a zero score. If the results are not up yet they are shown, otherwise
		// the player leaves.
		case 3:
			LeftRoom();
			gameexit = true;
			if (Constants.g_iPage == 6) {
				if (!winScreen)
					GameWinLostScreen();
				else {
					leftPlayer();
					mHandler.removeCallbacks(runnable);
					if (waiting_Timer != null) {
						waiting_Timer.cancel();
					}
					GamplayIsRunning = false;
					Intent intent1 = new Intent(this, CategoriesActivity.class);
					GamplayIsRunning = false;
					startActivity(intent1);
					finish();
				}
				
			}
			
			break;
		
		// An exit during play shows the results with a zero score before leaving the room.
		// Elsewhere it goes straight to categories.
		case 4: {
			if (Constants.g_iPage == 6) {
				LeftRoom();
				gameexit = true;
				if (!winScreen)
					GameWinLostScreen();
				leftPlayer();
			} else {
				leftPlayer();
				mHandler.removeCallbacks(runnable);
				if (waiting_Timer != null) {
					waiting_Timer.cancel();
				}
				GamplayIsRunning = false;
				Intent intent1 = new Intent(this, CategoriesActivity.class);
				GamplayIsRunning = false;
				startActivity(intent1);
				finish();
			}
			
		}
			break;
		}
		if (game_Timer != null) {
			game_Timer.cancel();
			game_Timer = null;
		}
	}

	/**
	 * Surrenders: zeroes every point part, sends a final score of 0, marks self as synced and
	 * leaves the room. The zero completion points later disable rematch.
	 */
	public void LeftRoom() {
		completing_game_points = 0;
		booster_points = 0;
		victory_points = 0;
		game_player.get(0).final_score = 0;
		game_player.get(0).score = 0;
		JSONObject json = new JSONObject();
		try {
			
			json.put("message", "CapitalScore");
			json.put("Totalscore", "" + game_player.get(0).final_score);
			json.put("userID", "" + Util.getUserName(con));
			listen.sendMsg(json.toString());
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		game_player.get(0).score_sync = true;
		leftPlayer();
		mHandler.removeCallbacks(runnable);
		if (waiting_Timer != null) {
			waiting_Timer.cancel();
		}
		GamplayIsRunning = false;
	}

	/**
	 * Routes an error type to the Show_Alert handler. On the results screen, type 1 instead
	 * disables the rematch button and leaves the room.
	 */
	public void show_error(final int type) {
		
		if (!winScreen && type == 1) {
			Message error_msg = Message.obtain();
			error_msg.arg1 = type;
			Show_Alert.sendMessageDelayed(error_msg, 1);
			
		} else if (!winScreen && type == 3) {
			Message error_msg = Message.obtain();
			error_msg.arg1 = type;
			Show_Alert.sendMessageDelayed(error_msg, 1);
			
		} else if (!winScreen && type == 4) {
			Message error_msg = Message.obtain();
			error_msg.arg1 = type;
			Show_Alert.sendMessageDelayed(error_msg, 1);
		} else if (type == 1) {
			
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					if (rematch != null)
						try {
							rematch.setAlpha((float) .5);
							rematch.setEnabled(false);
							leftPlayer();
						} catch (Exception e) {
						}
				}
			});
			
		} else {
			Message error_msg = Message.obtain();
			error_msg.arg1 = type;
			Show_Alert.sendMessageDelayed(error_msg, 1);
		}
	}

	/**
	 * Sends the new game id with the accepted players' ids, then starts the waiting animation.
	 * game_id_send makes the next confirmed send start the game.
	 */
	public void sendGameID() {
		JSONObject json = new JSONObject();
		
		try {
			
			json.put("message", "rematchGameID");
			json.put("CraetPlayerJson", CraetPlayerJson(game_player));
			json.put("userID", "" + Util.getUserName(con));
			json.put("KMKUserId", Util.getUserID(con));
			json.put("userName", Util.getSelfName(con));
			json.put("userProfilePic", Util.getSelfProfile(con));
			json.put("GameID", game_id);
			
			listen.sendMsg(json.toString());
			game_id_send = true;
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Message error_msg1 = Message.obtain();
		waiting_handler.sendMessageDelayed(error_msg1, 1);
	}

	/**
	 * Before the results, back asks whether to surrender, with action 4. On the results screen it
	 * stops the timers and sound, returns to categories and leaves the room.
	 */
	@Override
	public void onBackPressed() {
		if (!winScreen) {
			
			if (Constants.g_iPage == 2) {
				
				showAlert(con, "Khel Minto Ka",
						"Are you sure you want to surrender ?", true, "No",
						true, "Yes", 4);
				
			} else {
				showAlert(con, "Khel Minto Ka",
						"Are you sure you want to surrender ?", true, "No",
						true, "Yes", 4);
			}
			
		} else {
			
			if (screen.timer != null) {
				screen.timer.cancel();
				
			}
			if (game_Timer != null) {
				game_Timer.cancel();
				game_Timer = null;
			}
			try {
				Util.mpwaiting.stop();
			} catch (Exception e) {
				
			}
			GamplayIsRunning = false;
			
			Intent intent = new Intent(this, CategoriesActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			leftPlayer();
			
			if (waiting_Timer != null) {
				waiting_Timer.cancel();
			}
			mHandler.removeCallbacks(runnable);
		}
	}

	boolean gameexit;

	/**
	 * Replaces the gameplay layout with the results: decides win, tie or loss, sends the final
	 * total, shows each player's score, builds the screenshot pager, uploads the game and sets up
	 * rematch, share and finale panels. The gameplay view fields are stale until bindView runs
	 * again.
	 */
	public void GameWinLostScreen() {
		setContentView(R.layout.winlost);
		IngameTimerStop();
		game_play_start = false;
		api_call = false;
		question_count = 0;
		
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
		// Clears all rematch flags so a new request starts from nobody accepted.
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
		// A win needs a final score strictly above every opponent. 96 against 80 and 70 wins, and
		// 96 against 96 does not.
		boolean winner_chk = true;
		for (int i = 1; i < game_player.size(); i++) {
			if (game_player.get(0).final_score > game_player.get(i).final_score) {
			} else {
				winner_chk = false;
				break;
			}
		}

		if (winner_chk) {
			winner = true;
			victory_points = 10;

			win_lost_txt.setText("You Win");
			ShareSAtstus = "Won against ";
			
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
				// For example, 50 against 50 and 30 has no higher score and one equal, so it is a
				// tie.
				if (no_greater_score) {
					for (int i = 1; i < game_player.size(); i++) {
						if (game_player.get(0).final_score == game_player.get(i).final_score) {
							winner_chk = true;
							break;
						}
					}

				}
			}

			// A player who surrendered always sees a loss, even with equal scores.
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

		
		// final_score already holds score plus completion points. The victory points are added to
		// it, and the new total is sent again, so 96 becomes 106 for a win.
		JSONObject json = new JSONObject();
		try {
			json.put("message", "CapitalScore");
			json.put("Totalscore", game_player.get(0).final_score + "");
			json.put("userID", Util.getUserName(con) + "");
			listen.sendMsg(json.toString());

		} catch (JSONException e) {
			e.printStackTrace();
		}
		con = this;
		inflate = getLayoutInflater();

		// One loader per player for the result row pictures.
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
		// Booster points are shown apart from game points. A score of 86 with two boosted right
		// answers shows 66 and 20.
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

		// Opponents fill up to three rows in list order, and their names make up the share text.
		String ShareOppName = "";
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
		

		final String AppShare = "Hi !! I " + ShareSAtstus + ShareOppName + " in " + Constants.sub_cat_name +
				" on KMK. The World's only APP \u00a9 that let's the user compete against the entire NATION and WIN CASH PRIZE. Available on  "+ Constants.APpLink;

		// Loads this game's screenshots, one pager page and one dot per file.
		Screenshots();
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
		
		// The upload runs on its own thread.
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
			
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			
				finish();
				startActivity(i);
			
				
				mMenuDrawer.setTouchMode(0);
				
				
			}

		});

		rematch = (ImageView) findViewById(R.id.rematch);
		// Rematch is off after a surrender, which leaves completion points at 0, or after players
		// left.
		if (completing_game_points == 0 || gamealllefted) {
			rematch.setAlpha(0.5F);
			rematch.setEnabled(false);
			leftPlayer();
		}
		rematch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				
				// Ignored once this player has asked. Leavers are removed, the gameplay screen is
				// rebuilt and a rematch request is sent.
				if (!Rematch_Accept_Requested) {
					
					playSound_onlyonce(R.raw.playnow, false);

					for(int i=0;i<game_player.size();i++)
					{
						if(game_player.get(i).left_room)
						{
							game_player.remove(i);
							i--;
						}
					}
					mMenuDrawer.setTouchMode(0);

					// Reset_Value inflates the gameplay layout, so bindView must follow before any
					// view is used.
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
					game_player.get(0).question_fetch_done=false;
					Rematch_Accept_Requested = true;
					game_player.get(0).Rematch_Accept_Request = true;
					game_player.set(0, game_player.get(0));
				
					

					room_creat = false;
					rematch_flag = true;
				
					// Rematch answers are counted for 30 s, and the waiting countdown shows the
					// same span.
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
					// Page 2 makes Update and the room handler treat the next messages as rematch
					// traffic.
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
				// pager_position follows the page shown, so insight and flag act on that question.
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
			// Cached finale data is shown first. A missing cache triggers a fresh download below.
			JsonParse(new JSONArray(Util.getFinaleDataGameOver(this)));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		screen.complete = false;

		if (Util.getFinaleDataGameOver(this).equals("")) {
			if (Util.isNetworkConnected(this)) {
				new GetCouponsAsyncTask()
						.execute("https://game-server.example/webservice/weekendFinale.php?");
			} else {
				Message error_msg = Message.obtain();
				Alert_handler.sendMessageDelayed(error_msg, 1);
			}
		}

	
		// The question images are no longer needed once the pager uses screenshots.
		RecycleImages();
	}

	boolean playsoundwinloss = false;

	ActionView back;

	boolean rematch_flag;

	ImageView[] photos;

	ImageView win_player1_pic, win_player2_pic, win_player3_pic;

	ImageLoader[] img_download_profile;

	ImageView insight_btn, flag_btn;

	LinearLayout recommended_categories;
	TextView recom_catname;

	ImageView txt1;
	TextView txt2, player1_name, player2_name, player3_name, player1_score,
			player2_score, player3_score, win_lost_txt, completing_game_points_txt, booster_points_txt, game_points_txt, victory_points_txt;

	RelativeLayout finale_con;

	LinearLayout finale_count;
	ImageView buy_ticket;

	LinearLayout player1_lay, player2_lay, player3_lay;

	TextView lefttime;
	LinearLayout ads;


	ImageView challenge_random, playwinner_btn;

	ImageView share,score_board;

	int pager_position;

	String ShareSAtstus = "";

	int NUM_VIEWS;

	View[] view;

	private ViewPager pager;

	LinearLayout pagination;


	PhotoPagerAdapter adapter;

	/**
	 * Moves the active dot and enables insight only for questions that have insight text.
	 */
	private class HomePageListener extends
			ViewPager.SimpleOnPageChangeListener {

		@Override
		public void onPageSelected(int position) {
			pager_position = position;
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

	View[] pagination_dots;
	View[] v;
	int _scrrenWidth;
	int _screenHeight;

	ArrayList<String> urls_list;

	Dialog alertbox_left;
	Dialog alertbox;

	boolean friend;

	View[] view_rec;

	ProgressBar[] progressbars;
	ImageView[] category_icon;
	ImageLoader[] imgloader;
	TextView[] recommended_name;

	/** group id of the group in case of group challenge */
	String GroupId = "";

	ArrayList<MainCategoryData> data = new ArrayList<MainCategoryData>();

	/**
	 * Shows up to 5 recommended categories. Each row opens that category's subcategories and
	 * leaves the room.
	 */
	private void Add_RecommendedCategory(LinearLayout recommended_categories) {
		data = new ArrayList<MainCategoryData>();
		recommended_categories.removeAllViews();
		data = Constants.Recommended_Category;
		view_rec = new View[data.size()];
		category_icon = new ImageView[data.size()];
		recommended_name = new TextView[data.size()];
		progressbars = new ProgressBar[data.size()];
		imgloader = new ImageLoader[data.size()];
		int count = 0;
		if (data.size() < 5) {
			count = data.size();
		} else {
			count = 5;
		}
		if (count == 0) {
			if (recom_catname != null) {
				recom_catname.setVisibility(View.GONE);
			}
		}
		for (int j = 0; j < count; j++) {
			if (view_rec[j] == null) {
				view_rec[j] = (View) getLayoutInflater().inflate(
						R.layout.recommended_category_container, null);
				recommended_name[j] = (TextView) view_rec[j]
						.findViewById(R.id.recommended_name);
				category_icon[j] = (ImageView) view_rec[j]
						.findViewById(R.id.category_icon);
				imgloader[j] = new ImageLoader(ChallengGamePlayActivity.this);
				progressbars[j] = (ProgressBar) view_rec[j]
						.findViewById(R.id.progressBarToday);
				recommended_name[j].setText(data.get(j).category_name);
				// The index is stored as the view id, so the click handler finds its category.
				view_rec[j].setId(j);
				imgloader[j].DisplayImage(data.get(j).category_img_url,
						category_icon[j], null, null, 100, 100, null, true);
				progressbars[j].setSecondaryProgress(100);
				progressbars[j].setProgress(data.get(j).played_percentage);
				view_rec[j].setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Util.GA_Trackin(ChallengGamePlayActivity.this,
								"KMK: Game Play Page",
								"on Recommended Category button clicked",
								"click");
						int pos = v.getId();
						setTheme(pos);
						leftPlayer();
						mHandler.removeCallbacks(runnable);
						Intent SubCategories = new Intent(
								ChallengGamePlayActivity.this,
								SubCategoriesActivity.class);
						SubCategories.putExtra("categoryname",
								data.get(pos).category_name);
						SubCategories.putExtra("categoryid",
								data.get(pos).category_id);
						startActivity(SubCategories);
						finish();
					}
				});

			}
			recommended_categories.addView(view_rec[j]);
		}

	}

	/**
	 * Adds one dot per screenshot and marks the first one active.
	 */
	private void AddPagination() {
		pagination_dots = new View[NUM_VIEWS];
		for (int i = 0; i < NUM_VIEWS; i++) {
			pagination_dots[i] = (View) getLayoutInflater().inflate(
					R.layout.pagination_dots, null);
			pagination.addView(pagination_dots[i]);
			pagination_dots[0]
					.setBackgroundResource(R.drawable.active_dot);
		}

	}

	private void SetDefalutcolo_pagination() {
		for (int i = 0; i < NUM_VIEWS; i++) {
			pagination_dots[i].setBackgroundResource(R.drawable.default_dot);
		}
	}

	/**
	 * Decodes at half width and height, a quarter of the pixels, to keep the pager light.
	 */
	Bitmap ReadImage(String photoPath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 2;
		options.inPreferredConfig = Bitmap.Config.ALPHA_8;
		Bitmap bitmap = BitmapFactory.decodeFile(photoPath, options);
		return bitmap;
	}

	/**
	 * Lists a folder under external storage. A missing folder gives an empty list.
	 */
	ArrayList<String> GetFileList(String Path) {
		ArrayList<String> myList = new ArrayList<String>();
		String root_sd = Environment.getExternalStorageDirectory().toString();
		File file = new File(root_sd + "/KMK Screenshot/" + Path);
		File list[] = file.listFiles();
		if (list != null) {
			for (int i = 0; i < list.length; i++) {
				myList.add(root_sd + "/KMK Screenshot/" + Path + "/"
						+ list[i].getName());

			}
			return myList;
		} else {
			return myList;
		}

	}

	/**
	 * Collects the app files named with this game's id, sorts them by lowercased path and decodes
	 * each one. saveImage writes into getFilesDir through openFileOutput, which is why they are
	 * found here.
	 */
	public void Screenshots() {
		File[] data = getFilesDir().listFiles();
		urls_list = new ArrayList<String>();
		for (int i = 0; i < data.length; i++) {
			// Only the current game's screenshots, named game_id + "_Question-" + n, are picked up.
			if (data[i].getName().startsWith(game_id + "_Question-")) {
				urls_list.add(data[i].getAbsolutePath());
			}
		}
		Collections.sort(urls_list, new Comparator<String>() {
			public int compare(String result1, String result2) {
				return result1.trim().toLowerCase().compareTo(result2.trim().toLowerCase());
			}
		});
		screens = new ArrayList<Bitmap>();
		if (urls_list != null) {
			for (int i = 0; i < urls_list.size(); i++) {
				if (urls_list.get(i) != null) {
					screens.add(ReadImage(urls_list.get(i)));
				}

			}
			return;
		}

	}

	/**
	 * Shows score and time for opponent slots 1 to 3. Index 0 changes nothing.
	 */
	private void Display_Score(int player) {
		if (player == 1) {
			score2.setText("" + game_player.get(player).score);
			player_2_progress.setProgress(game_player.get(player).time);
		} else if (player == 2) {
			score3.setText("" + game_player.get(player).score);
			player_3_progress.setProgress(game_player.get(player).time);
		} else if (player == 3) {
			score4.setText("" + game_player.get(player).score);
			player_4_progress.setProgress(game_player.get(player).time);

		}
	}

	/**
	 * Starts the 60 s invitee wait, ticking every 500 ms, only if none is running.
	 */
	public void WaitingTime_tick() {

		if (waiting_Timer == null) {
			waiting_Timer = new Waiting_Timer(60000, 500);
			waiting_Timer.start();
		}

	}

	/**
	 * Closes the waiting dialogs, moves to page 3, sends Start_Game to the room, closes the room
	 * on the server and begins the question phase.
	 */
	private void sendStartGameRequest() {
		startgamestatus = true;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (alertbox_left != null) {
					alertbox_left.dismiss();
					alertbox_left = null;
				}
				if (alertbox != null) {
					alertbox.dismiss();
					alertbox = null;
				}

			}
		});
		Constants.g_iPage = 3;

		JSONObject json = new JSONObject();
		try {
			json.put("message", "Start_Game");
			json.put("userID", Util.getUserName(con) + "");
			listen.sendMsg(json.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new Close_Room()
				.execute("https://game.example/webservice/closeRoom.php?");
		FetchingQuestions();

	}

	/**
	 * Resets the game state and the view for a new round.
	 */
	public void Reset_Value() {
		user_joint = false;
		isplay_sound_gameplay = false;
		strMsg = "Waiting for Opponent to connect in ";
		screen.getprofile_forsoundplay = true;
		playsoundwinloss = false;
		play_anim = false;
		winScreen = false;
		screen.complete = false;
		fetchquestion = false;
		// A fresh gameplay layout is inflated, so every view field must be bound again by
		// bindView.
		setContentView(R.layout.gameplay);
		gamePlay_Start = false;
		quest_show = true;
		options_show = false;
		game_over = false;
		startgamestatus = false;
		fetch_question_call = false;
		waiting_for_opp = false;
		winner = false;
		booster_use = false;
		completing_game_points = 0;
		booster_points = 0;
		victory_points = 0;
		question_count = 0;
		Constants.room_id = "";
		RecycleScreenshotImages();
	}

	/**
	 * Resets for another game, waits 30 s for opponents and rebinds the views, with the page set
	 * back to 2.
	 */
	public void Restart_animation() {
		mMenuDrawer.setTouchMode(0);
		if (Group) {
			strMsg = "Waiting for other players in ";
		} else {
			strMsg = "Waiting for Opponent to connect in ";

		}
		Constants.g_iPage = 2;
		Reset_Value();

		TimerErrorMessage = "Sorry You missed the game";
		StartOpponentTimer(30000);
		Player_RestValues();
		bindView();

	}

	/**
	 * Clears every player's per-game data, including scores, answers and flags, while keeping
	 * identity fields.
	 */
	private void Player_RestValues() {

		for (int i = 0; i < game_player.size(); i++) {

			game_player.get(i).Rematch_Accept_Request = true;
			game_player.get(i).answered = 0;
			game_player.get(i).correct = false;
			game_player.get(i).final_score = 0;
			game_player.get(i).left_room = false;
			game_player.get(i).option_selected = 0;
			game_player.get(i).played = false;
			game_player.get(i).question_fetch_done = false;
			game_player.get(i).Rematch_Accept_Request = false;
			game_player.get(i).Rematch_Accept_decline = false;
			game_player.get(i).score = 0;
			game_player.get(i).score_sync = false;
			game_player.get(i).time = 0;
			game_player.get(i).timer_finish = false;
			game_player.set(i, game_player.get(i));
		}
	}

	/**
	 * Shown by Opponent_Timer and lostGame. The question download changes it to a generic error.
	 */
	String TimerErrorMessage = "Sorry You missed the game";

	/**
	 * Leaves the room, stops the loop and opens the categories screen.
	 */
	public void Call_Category_Screen() {
		leftPlayer();
		mHandler.removeCallbacks(runnable);
		Intent intent = new Intent(this, CategoriesActivity.class);
		startActivity(intent);
		finish();
	}

	// Alert_NO Opponent
	public void alert_error_NoOpponent(String title, String msg, Context con) {
		final Dialog alertbox = new Dialog(this,
				android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

		// Stops the timers before the dialog, so no other timeout alert appears over it. Both OK
		// and any dismissal return to categories.
		IngameTimerStop();
		if (game_Timer != null) {
			game_Timer.cancel();
			game_Timer = null;
		}
		if (Opponent_Timer != null) {
			Opponent_Timer.cancel();
			Opponent_Timer = null;
		}
		alertbox.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View v = getLayoutInflater().inflate(R.layout.alert_yesno, null);
		TextView text = (TextView) v.findViewById(R.id.textDialog);
		text.setText(getResources().getString(R.string.app_name));
		TextView message = (TextView) v.findViewById(R.id.message);
		message.setText(msg);
		TextView no = (TextView) v.findViewById(R.id.no);
		no.setVisibility(View.GONE);
		no.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				alertbox.dismiss();
			}
		});

		TextView yes = (TextView) v.findViewById(R.id.yes);
		yes.setText("Ok");
		yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dismiss listener is removed first so the exit runs only once.
				alertbox.setOnDismissListener(null);
				alertbox.dismiss();
				leftPlayer();
				mHandler.removeCallbacks(runnable);
				Play_SoundSpecific(1);
				Intent intent = new Intent(ChallengGamePlayActivity.this,
						CategoriesActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();

			}
		});
		alertbox.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				alertbox.dismiss();
				leftPlayer();
				mHandler.removeCallbacks(runnable);
				Play_SoundSpecific(1);
				Intent intent = new Intent(ChallengGamePlayActivity.this,
						CategoriesActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
		});
		alertbox.setContentView(v);

		alertbox.show();
	}

	// alertbox Confirmation

	public void alert_ErrorOppoentConfirmation(String title, String msg,
			Context con, boolean show_btn) {
		try {
			// Closes a departure notice before showing the decline dialog. resend re-launches this
			// screen with the same invitees, and playnow opens GamePlayActivity.
			if (alertbox_left != null) {
				if (alertbox_left.isShowing()) {
					alertbox_left.dismiss();

				}

			}
			alertbox = new Dialog(ChallengGamePlayActivity.this,
					android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
			Animation animation = AnimationUtils.loadAnimation(this,
					R.anim.slide_up_waitingscreen);

			alertbox.requestWindowFeature(Window.FEATURE_NO_TITLE);
			View v = getLayoutInflater().inflate(
					R.layout.alertoppoenent_confirmation, null);
			TextView text = (TextView) v.findViewById(R.id.textDialog);
			text.setText(getResources().getString(R.string.app_name));
			TextView message = (TextView) v.findViewById(R.id.message);
			message.setText(msg);
			final TextView resend = (TextView) v.findViewById(R.id.resend);
			resend.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					resend.setEnabled(false);

					alertbox.dismiss();
					leftPlayer();
					// With friend set, the same friends are invited in a new task. Otherwise the
					// group id is passed on again.
					if (friend == true) {
						playSound_onlyonce(R.raw.playnow, false);

						Intent i = new Intent(ChallengGamePlayActivity.this,
								ChallengGamePlayActivity.class);
						i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
						i.putExtra("room_creat", true);
						i.putExtra("friend", true);
						i.putExtra("game_id", game_id);
						i.putExtra("data", new DataWrapper(
								friend_data));
						finish();
						startActivity(i);
					} else {
						playSound_onlyonce(R.raw.playnow, false);

						Intent i = new Intent(ChallengGamePlayActivity.this,
								ChallengGamePlayActivity.class);
						i.putExtra("room_creat", true);
						i.putExtra("friend", false);
						i.putExtra("GroupId", GroupId);
						i.putExtra("data", new DataWrapper(
								friend_data));
						startActivity(i);
						finish();
					}
				}
			});
			final TextView playnow = (TextView) v.findViewById(R.id.playnow);
			if (show_btn == false) {
				playnow.setVisibility(View.GONE);
				resend.setVisibility(View.GONE);
			}
			playnow.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					alertbox.dismiss();
					playnow.setEnabled(false);
					leftPlayer();
					playSound_onlyonce(R.raw.playnow, false);
					Intent i = new Intent(ChallengGamePlayActivity.this,
							GamePlayActivity.class);
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(i);
					finish();

				}
			});
			alertbox.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
				}
			});
			alertbox.setContentView(v);
			v.startAnimation(animation);
			if (alertbox != null) {
				if (Status_Animation == true) {
					alertbox.show();
				}
			}
		} catch (Exception e) {
		}
	}

	public void alertbox_left(String title, String msg, Context con,
			boolean show_btn) {
		// Departure notice for a declined invitation. It reuses the confirmation layout, with both
		// buttons hidden when show_btn is false.
		try {
			if (alertbox_left != null) {
				if (alertbox_left.isShowing()) {
					alertbox_left.dismiss();

				}

			}

			alertbox_left = new Dialog(
					ChallengGamePlayActivity.this,
					android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
			Animation animation = AnimationUtils.loadAnimation(this,
					R.anim.slide_up_waitingscreen);

			alertbox_left.requestWindowFeature(Window.FEATURE_NO_TITLE);
			View v = getLayoutInflater().inflate(
					R.layout.alertoppoenent_confirmation, null);
			TextView text = (TextView) v.findViewById(R.id.textDialog);
			text.setText(getResources().getString(R.string.app_name));
			TextView message = (TextView) v.findViewById(R.id.message);
			message.setText(msg);
			TextView resend = (TextView) v.findViewById(R.id.resend);
			final TextView playnow = (TextView) v.findViewById(R.id.playnow);
			if (show_btn == false) {
				playnow.setVisibility(View.GONE);
				resend.setVisibility(View.GONE);
			}
			alertbox_left.setContentView(v);
			v.startAnimation(animation);
			if (Status_Animation == true) {
				alertbox_left.show();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Builds {"Player_Accepted":[{"id":...},...]} from the player list. The rematch game id
	 * message carries it.
	 */
	private JSONObject CraetPlayerJson(ArrayList<Player_Challenge> game_player) {

		JSONArray array = new JSONArray();
		JSONObject json_Player = new JSONObject();
		for (int i = 0; i < game_player.size(); i++) {
			JSONObject json = new JSONObject();
			try {
				json.put("id", game_player.get(i).id);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			array.put(json);
		}
		try {
			json_Player.put("Player_Accepted", array);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return json_Player;
	}

	/**
	 * Rebuilds the player list from a rematch message: self first, marked as accepting, then each
	 * current player whose id is listed. Ids not already present are skipped.
	 */
	private void GetJson_Playe_Rematch(String PlayerDetails) {
		ArrayList<Player_Challenge> Tempgame_player = new ArrayList<Player_Challenge>();
		try {
			JSONObject object = new JSONObject(PlayerDetails);
			JSONArray array = new JSONArray(object.getString("Player_Accepted"));
			Player_Challenge self_player = new Player_Challenge();
			self_player.user_name = Util.getUserName(con);
			self_player.id = Util.getUserID(con);
			self_player.ProfilePicUrl = Util.getSelfProfile(con);
			self_player.FirstName = Util.getSelfName(con);

			self_player.Rematch_Accept_Request = true;
			self_player.question_fetch_done = false;
			Tempgame_player.add(self_player);

			for (int i = 0; i < array.length(); i++) {
				JSONObject json_obj = array.getJSONObject(i);
				// The local player is skipped because it is already at index 0.
				if (Util.getUserID(con) != json_obj.getInt("id")) {
					for (int j = 0; j < game_player.size(); j++) {
						if (json_obj.getInt("id") == game_player.get(j).id) {
							game_player.get(j).Rematch_Accept_Request = true;
							Tempgame_player.add(game_player.get(j));
						}
					}
				}
			}
			boolean Receiver_request = false;
			game_player = new ArrayList<Player_Challenge>();
			for (int i = 0; i < Tempgame_player.size(); i++) {
				if (Tempgame_player.get(i).id == Util.getUserID(this)) {
					Receiver_request = Tempgame_player.get(0).Rematch_Accept_Request;
				}
			}
			game_player = Tempgame_player;

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Downloads an image and scales it to 61.67% of screen width and 26.75% of height. 1080 x 1920
	 * gives 666 x 513. Any failure returns null, and the download retry loop checks for that.
	 */
	public Bitmap getBitmap(String url) {
		Bitmap b = null;
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 0;
			InputStream in = (InputStream) new URL(url).getContent();
			try {
				b = BitmapFactory.decodeStream(in, null, options);
			} finally {
				in.close();
			}
			b = Bitmap.createScaledBitmap(b, (int) (_scrrenWidth * .6167),
					(int) (_screenHeight * .2675), true);
		} catch (Throwable ex) {
			ex.printStackTrace();
			b = null;
		}
		return b;
	}

	/**
	 * Compresses the bitmap as PNG into app storage. Any failure is printed and the file may be
	 * left out.
	 */
	public void saveImage(Context context, Bitmap b, String name) {
		try {
			FileOutputStream out = context.openFileOutput(name,
					Context.MODE_WORLD_READABLE);
			try {
				b.compress(Bitmap.CompressFormat.PNG, 50, out);
			} finally {
				out.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 60 s watchdog restarted for each question.
	 */
	public InGameTimer inGameTimer;
	/**
	 * Shared error flag of every AsyncTask here. Each onPostExecute clears it after showing an
	 * error.
	 */
	public boolean exception = false;

	// ------------------ For Rematch ----------------------
	JSONObject object_Rematch = new JSONObject();

	HttpEntity resEntity;
	/**
	 * Shared response text of every AsyncTask here. Only the task that just ran should read it.
	 */
	String response;
	/** timer text to be displayed on the timer */
	String time;

	/**
	 * Finale entries. Only the first one drives the timer, the sponsor row and the ticket state.
	 */
	ArrayList<Finale_Registration_Data> data_finale;
	Dialog Show_sponcerimage_dialog;

	/**
	 * Server result code of the last task; "1" means success.
	 */
	String status;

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

	/**
	 * Reads the finale entries with their sponsors. It starts the countdown when the finale is in
	 * the future and shows the finale panel. A registered entry with active 1 shows the count
	 * instead of the ticket button.
	 */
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

				if (jobject.has("registered")) {
					JSONObject jobject1 = jobject.getJSONObject("registered");
					classobj.active = jobject1.getInt("active");
				}
				data_finale.add(classobj);

			}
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
					// Milliseconds from the stored server time to the finale; the countdown only
					// starts for a positive gap.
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

	/** Class object for GameStartTimer */
	public GameStartTimer gameStartTimer;
	/**
	 * Replaces any running finale countdown with one of time milliseconds, ticking each second.
	 */
	public void StartTimer(long time) {
		if (gameStartTimer != null) {
			gameStartTimer.cancel();
			gameStartTimer = null;
		}
		gameStartTimer = new GameStartTimer(time, 1000);
		gameStartTimer.start();
	}

	/**
	 * One sponsor tile per entry, each with weight 1, so they share the row. A click logs the
	 * visit when online and opens the large banner.
	 */
	private void AddMySponcer(LinearLayout ads) {

		v = new View[data_finale.get(0).sponsor_details.size()];
		if (data_finale.get(0).sponsor_details.size() == 0) {
			ads.setVisibility(View.GONE);
		} else {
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
			v[i].setId(i);

			v[i].setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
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

	/**
	 * requestWindowFeature(1) is Window.FEATURE_NO_TITLE. The close area dismisses the dialog.
	 */
	public void Showsponcerimage(Sponsor_Data Sponsor_Data1) {
		Show_sponcerimage_dialog = new Dialog(
				ChallengGamePlayActivity.this,
				android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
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

	/*
	 * To Track Sponsors visits 
	 */
	class TrackSponcerAsync extends AsyncTask<String, Void, Void> {

		@Override
		protected Void doInBackground(String... params) {
			// Create Request to server and get response
			String url = params[0];
			// The visit is only logged; the reply is not read.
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
		// The gap is returned with sign, so a finale already past yields a negative count. Each
		// calendar holds its Date's instant whatever zone it carries, so
		// the GMT-5 zone does not change the result. For example, 10:00:00 to 12:30:00 gives
		// 9,000,000.
		long diff = milliseconds2 - milliseconds1;
		return diff;

	}

	/**
	 * Whole days in a span. 90,061,000 ms gives 90,061 s, 1,501 min, 25 h and 1 day.
	 */
	private int ReturnDay(long mlsseconds) {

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

	/**
	 * Drops any earlier receiver, ignoring the error if none was registered, then listens for this
	 * screen's decline broadcasts.
	 */
	public void receiver_challenge() {
		try {
			unregisterReceiver(receiver_challenge);

		} catch (Exception e) {
		}
		receiver_challenge = new ChallengGamePlayActivity.MyReceiver();
		IntentFilter filter1 = new IntentFilter();
		filter1.addAction("com.Welveno.game.KMK.ChallengGamePlayActivity");
		registerReceiver(receiver_challenge, filter1);
	}

	/**
	 * Watchdog for a question. UpdateGame restarts it, and the results screen, Take_Action and
	 * onDestroy stop it.
	 */
	class InGameTimer extends CountDownTimer {

		public InGameTimer(long startTime, long Interval) {
			super(startTime, Interval);
		}

		@Override
		public void onFinish() {

			// The alert appears only on page 6, off the win screen, and while Status_Animation is
			// set.
			// The "not responding" alert only shows while g_iPage is 6, the win screen is not up
			// and Status_Animation is set.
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
			inGameTimer = null;

		}

		@Override
		public void onTick(long millisUntilFinished) {

		}
	}

	/**
	 * Restarts the 60 s watchdog, so each question gets a full minute.
	 */
	private void IngameTimerStart() {
		if (inGameTimer != null) {
			inGameTimer.cancel();
			inGameTimer = null;
		}
		inGameTimer = new InGameTimer(60 * 1000, 1000);
		inGameTimer.start();
	}

	private void IngameTimerStop() {
		if (inGameTimer != null) {
			inGameTimer.cancel();
			inGameTimer = null;
		}
	}

	/**
	 * Restarts the missed-game countdown with timestart milliseconds. TimerErrorMessage must be
	 * set first.
	 */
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

	/**
	 * Runs the end-of-game upload on a separate thread, since doFileUpload blocks on the network.
	 */
	private void CallThread_UserData(final String url) {

		Thread MyThread = new Thread() {
			int i = 0;
			Handler handler = new Handler();

			public void run() {
				doFileUpload(urls_list, questions_data);

			}
		};
		MyThread.start();
	}

	/**
	 * Posts the game summary and every screenshot in one multipart request, then deletes the
	 * screenshots once a reply arrives. questions_data must hold the finished game.
	 */
	public void doFileUpload(ArrayList<String> urls,
			QuestionsData[] questions_data) {

		JSONObject json = null;
		System.out.println("Upload data");
		json = new JSONObject();
		try {
			json.put("game_id", game_id);
			json.put("user_id", Util.getUserID(con));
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
			// Integer average of the per-question times. Times 3, 7, 12, 0 and 5 give 27 / 5 = 5.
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

			// Each screenshot goes as a separate "files[]" part.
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
			// Screenshots are deleted after any reply. A code of 1 sets status to "success".
			if (response_str != null) {
				Log.i("RESPONSE", response_str);
				System.out.println("@@@@@@@@@@@@@@@@@@@@@@response_str"
						+ response_str);
				JSONObject object = new JSONObject(response_str);
				int code = object.getInt("code");
				if (code == 1) {
					status = "success";
				}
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

		/**
		 * Sends the accepted opponents and the room to the server and reads the new game id.
		 * onPostExecute then sends it to the room or shows the network error with action 2.
		 */
		@Override
		protected Void doInBackground(String... params) {
			// Create Request to server and get response
			String url = params[0];
			// Rebuilt from players 1 onward, skipping the local id, so earlier appends are
			// discarded.
			opponent_id = new JSONArray();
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
		/**
		 * Tells the server the room for game_id is closed once play starts. The reply only updates
		 * status.
		 */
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
			if (response == null || response.length() <= 0) {
				exception = false;
			}

		}
	}

	/**
	 * Private class for creating room when challenger wants to play and waiting
	 * for other person to accept while playing
	 */
	private class CreateRoomAsyncTask extends AsyncTask<String, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		/**
		 * Sends the invited friends' ids with room and subcategory. On code 1, onPostExecute sends
		 * the invitation push and starts the 60 s wait.
		 */
		@Override
		protected Void doInBackground(String... params) {
			String url = params[0];

			JSONObject json = new JSONObject();
			try {
				json.put("user_id", "" + Util.getUserID(con));
				json.put("room_id", Util.getRoomId(con));
				json.put("sub_cat_id", Constants.sub_cat_id);

				JSONArray friends = new JSONArray();
				for (int i = 0; i < friend_data.size(); i++) {
					friends.put(friend_data.get(i).frnd_id);
				}
				json.put("friends", friends);

			} catch (JSONException e) {
				e.printStackTrace();
			}

			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("value", json.toString()));
			response = JSONfunctions.getJSONfromURL(url, nameValuePairs);

			PrintError("response   " + response);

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

	/** Error message shown when fetching the questions fails */
	String ErrorMessage = "Fetching Question error please try again!";

	/**
	 * Toggled by empty replies. The first empty reply starts another download, and a second one
	 * shows the error instead.
	 */
	boolean fetchquestionretry = false;

	/** Background task for storing a group game on the server */
	private class CreateRoomAsyncTask_For_Group extends
			AsyncTask<String, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		/**
		 * Group version of the room request, sent as separate form fields. On code 1 it sends the
		 * push and starts the 60 s wait.
		 */
		@Override
		protected Void doInBackground(String... params) {
			String url = params[0];

			JSONObject json = new JSONObject();

			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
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

		/**
		 * Set when fewer than 5 questions come back. onPostExecute then clears fetchquestion and
		 * asks again.
		 */
		boolean rehitapi;

		/**
		 * Restarts the opponent timer at 60 s with a generic error, so a stalled download ends in
		 * an alert.
		 */
		@Override
		protected void onPreExecute() {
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

							// A set with fewer than 5 questions is not used.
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

									// The waiting screen shows progress, for example "Downloading
									// Questions\n3 out of 10".
									strMsg = "Downloading Questions\n" + (i + 1)
											+ " out of " + json_arr.length();
								}

								// retry the same image until it has been downloaded, up to three tries; one
								// that still fails leaves quest_img null and its question shows without it
								for (int i = 0, tries = 1; i < questions_data.length; i++) {

									if (questions_data[i].quest_img_url
											.length() > 0) {
										try {
											questions_data[i].quest_img = getBitmap(questions_data[i].quest_img_url);
											strMsg = "Downloading Images\n"
													+ (i + 1) + " out of "
													+ json_arr.length();

											if (questions_data[i].quest_img == null && tries++ < 3) {
												i--;
											} else {
												tries = 1;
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
				// No reply: the first time sets the flag for a retry, and a second time clears it
				// so the error path runs.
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

			// On success, it stops the rematch countdown, marks self as done, labels round 1 and
			// tells the room. Update page 3 then waits for the other players.
			if (!fetchquestionretry) {
				if (response != null && response.length() > 0) {
					if (!exception && !rehitapi) {
						if (status.equalsIgnoreCase("1")) {
							
							if(Show_Timer_rematch != null){
								Show_Timer_rematch.cancel();
								Show_Timer_rematch = null;
							} 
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
					if (!game_player.get(0).question_fetch_done) {
						showAlert(con, "Khel Minto Ka",
								ErrorMessage, false, null, true, "Ok", 1);
						exception = false;
					}
				}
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
			if (gameStartTimer != null) {
				gameStartTimer.cancel();
			}
			gameStartTimer = null;
		}

		/**
		 * Formats the time left as HH:mm:ss in UTC, which wraps every 24 h, then adds the whole
		 * days back to the hours. 90,061,000 ms formats as "01:01:01", and one day makes it
		 * "25:1:1".
		 */
		@Override
		public void onTick(long millisUntilFinished) {
			TimeZone tz = TimeZone.getTimeZone("UTC");
			SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");
			df.setTimeZone(tz);
			time = df.format(new Date(millisUntilFinished));
			
			String[] tmfrmt = time.split(":");
			
			if(ReturnDay(millisUntilFinished) > 0){	
				time = (Integer.parseInt(tmfrmt[0]) + (ReturnDay(millisUntilFinished)*24)) + ":" + (Integer.parseInt(tmfrmt[1])) + ":" + (Integer.parseInt(tmfrmt[2]));
			}
			
			con.runOnUiThread(new Runnable() {
	
				@Override
				public void run() {
					if (lefttime != null)
						lefttime.setText(time);
				}
			});
		}

	}

	boolean reamiaingTime_sound;

	public String time_show = "12";

	int new_game_time;

	int question_time;

	/**
	 * Missed-game countdown. It feeds the seconds text, and when it runs out before the results it
	 * leaves the room and shows TimerErrorMessage.
	 */
	class Opponent_Timer extends CountDownTimer {

		public Opponent_Timer(long startTime, long Interval) {
			super(startTime, Interval);
		}

		@Override
		public void onFinish() {
			if (!winScreen) {
				try {
					leftPlayer();
					alert_error_NoOpponent("Alert", TimerErrorMessage, con);
				} catch (Exception e) {
				}
			}
			if (Opponent_Timer != null) {
				Opponent_Timer.cancel();
				Opponent_Timer = null;
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {
			waiting_time = (int) (millisUntilFinished / 1000);
			if (waiting_time < 60)
				Countdown = waiting_time + "";
			else
				Countdown = "";
		}
	}

	/**
	 * 12 s answer countdown ticking every 10 ms. It updates the clock text, the bar and game_time,
	 * and when it ends with no answer it tells the room this player timed out.
	 */
	class GameTimer extends CountDownTimer {

		public GameTimer(long startTime, long Interval) {
			super(startTime, Interval);
			reamiaingTime_sound = false;
		}

		@Override
		public void onFinish() {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					time_txt.setText("00");
					// 6 * 200 is 1200, the bar's maximum, so the bar shows full at time up.
					question_progressbar.setProgress(Math.abs(6 * 200));
				}
			});
			reamiaingTime_sound = false;
			game_Timer.cancel();
			game_Timer = null;
			try {
				Util.mpwaiting.stop();
				Util.mpwaiting.release();
			} catch (Exception e) {
			}
			// The timeout is sent only if self neither answered nor timed out already.
			if (!game_player.get(0).timer_finish && !game_player.get(0).played) {
				game_player.get(0).timer_finish = true;
				JSONObject json = new JSONObject();
				try {
					json.put("message", "timer finish");
					json.put("timer finish", 1);
					json.put("userID", Util.getUserName(con));
					listen.sendMsg(json.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// game_time stops changing once self has answered, keeping the value that was scored.
			// With 4,530 ms left it is 5.
			if (!game_player.get(0).played) {
				game_time = (int) (millisUntilFinished / 1000) + 1;
				if (game_time < 7) {
					if (!reamiaingTime_sound && Status_Animation) {
						reamiaingTime_sound = true;
						if (!winScreen && Status_Animation)
							playSound_onlyonce(R.raw.clocktimer, true);
					}
				}
			}
			// With 4,530 ms left this is 453, giving bar progress 1200 - 453 = 747 and clock text
			// "05".
			new_game_time = (int) (millisUntilFinished / 10);

			if ((int) (millisUntilFinished / 1000) + 1 > 9)
				time_show = (int) (millisUntilFinished / 1000) + 1 + "";
			else
				time_show = "0" + ((int) (millisUntilFinished / 1000) + 1);

			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					time_txt.setText(time_show);
					question_progressbar.setProgress(Math.abs(6 * 200 - new_game_time));
				}
			});
		}
	}

	int waiting_time;

	/**
	 * Receives a broadcast that an invitee declined. For the current game it records the user once
	 * and shows the departure notice with the category name.
	 */
	public class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			handleIntent(intent);
		}

		private void handleIntent(Intent intent) {
			if (intent == null
					|| !intent.getAction().equals(
							"com.Welveno.game.KMK.ChallengGamePlayActivity"))
				return;
			String str = intent.getExtras().getString("Action");
			int userid = intent.getExtras().getInt("userid");
			int gameid = intent.getExtras().getInt("game_id");
			if (game_id == gameid) {
				boolean check = true;
				for (int i = 0; i < Reject_Request_id.size(); i++) {
					if (Reject_Request_id.get(i) == userid) {
						check = false;
						break;
					}
				}
				if (check) {
					Reject_Request_id.add(userid);
					alertbox_left("Alert", str + Constants.sub_cat_name, con, false);
				}
			}
		}
	}

	/**
	 * Downloads the finale data, caches and parses it, then fetches the server time to start the
	 * countdown. Failure hides the finale panel.
	 */
	private class GetCouponsAsyncTask extends AsyncTask<String, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(String... params) {
			response = null;
			exception = false;
			data_finale = new ArrayList<Finale_Registration_Data>();
			String url = params[0];
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("user_id", "" + Util.getUserID(ChallengGamePlayActivity.this)));

			response = JSONfunctions.getJSONfromURL(url, nameValuePairs);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (response != null && response.length() > 0) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					status = jsonObject.getString("code");
					if (status.equalsIgnoreCase("1")) {
						Util.setFinaleDataGameOver(ChallengGamePlayActivity.this,
								jsonObject.getString("data"));
						JsonParse(new JSONArray(jsonObject.getString("data")));
					} else {
						exception = true;
					}
				} catch (JSONException e) {
					exception = true;
					System.out.println("error catch " + e.toString());
					e.printStackTrace();
				}
			}
			if (!exception) {
				if (data_finale != null && data_finale.size() > 0) {
					new getServerTime()
							.execute("https://game.example/webservice/currentDateTime.php");
					finale_con.setVisibility(View.VISIBLE);
					if (data_finale.get(0).active == 1) {
						finale_count.setVisibility(View.VISIBLE);
						buy_ticket.setVisibility(View.GONE);
					}
				} else {
					finale_con.setVisibility(View.GONE);
				}
			} else {
				exception = false;
				finale_con.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * Asks the server to notify the invitees. The wording names a group when Group is set, and the
	 * reply is not read.
	 */
	private class PushwooshHit extends AsyncTask<String, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(String... params) {
			String url = params[0];
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("user_id", "" + Util.getUserID(con)));
			nameValuePairs.add(new BasicNameValuePair("game_id", "" + game_id));
			nameValuePairs.add(new BasicNameValuePair("category", Constants.sub_cat_name));
			String SendMessage;
			if (Group)
				SendMessage = Util.getSelfName(ChallengGamePlayActivity.this)
						+ " has challenged group for KMK -" + Constants.sub_cat_name;
			else
				SendMessage = Util.getSelfName(ChallengGamePlayActivity.this)
						+ " has challenged you for KMK - " + Constants.sub_cat_name;

			nameValuePairs.add(new BasicNameValuePair("message", SendMessage));

			response = JSONfunctions.getJSONfromURL(url, nameValuePairs);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
		}

	}

	/**
	 * Pages the round screenshots. Each page view is built once and kept in view[], and the first
	 * page also sets the insight button state.
	 */
	private class PhotoPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return NUM_VIEWS;
		}

		@Override
		public Object instantiateItem(View collection, int position) {
			if (view[position] == null) {
				view[position] = inflate.inflate(R.layout.photo_dailog_container, null);
				photos[position] = (ImageView) view[position].findViewById(R.id.photo);
				photos[position].setImageBitmap(screens.get(position));
				if (position == 0) {
					if (questions_data[position].info_eng.trim().length() != 0) {
						insight_btn.setBackgroundResource(R.drawable.selector_insight);
						insight_btn.setAlpha(1.0f);
						insight_btn.setEnabled(true);
					} else {
						insight_btn.setAlpha(0.5f);
						insight_btn.setEnabled(false);
					}
				}
			}
			((ViewPager) collection).addView(view[position], 0);
			return view[position];
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == ((View) object);
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}
	}

	private class ProfileAsyncTask extends AsyncTask<String, Void, Void> {
		String usename;
		Player_Challenge opponet_player;

		/**
		 * Runs on the calling thread. An opponent not yet listed is added with only the user name,
		 * so the list has the right size before the profile arrives.
		 */
		public ProfileAsyncTask(String user_name) {
			if (!self) {
				boolean check = true;
				for (int j = 0; j < game_player.size(); j++) {
					if (game_player.get(j).user_name.equals(user_name)) {
						check = false;
						break;
					}
				}
				if (check) {
					usename = user_name;
					Player_Challenge opponet_player = new Player_Challenge();
					opponet_player.user_name = user_name;
					game_player.add(opponet_player);
				}
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		/**
		 * Looks up the profile by the username sent as the mobile field. Self fills index 0, and
		 * an opponent entry is replaced whole while keeping its download-done flag.
		 */
		@Override
		protected Void doInBackground(String... params) {
			String usename = params[0];
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("mobile", usename));
			response = JSONfunctions.getJSONfromURL(
					"https://game.example/webservice/fetchusername.php?", nameValuePairs);
			PrintError("Big issue  " + response);
			if (response != null && response.length() > 0) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					status = jsonObject.getString("code");
					if (status.equalsIgnoreCase("1")) {
						exception = false;
						JSONObject json_obj = jsonObject.getJSONObject("data");
						if (self) {
							game_player.get(0).id = json_obj.getInt("id");
							game_player.get(0).FirstName = json_obj.getString("first name");
							game_player.get(0).LastName = json_obj.getString("last name");
							game_player.get(0).ProfilePicUrl = json_obj.getString("profile_pic");
							game_player.get(0).Gender = json_obj.getString("gender");
						} else {
							for (int i = 0; i < game_player.size(); i++) {
								if (game_player.get(i).user_name.equals(usename)) {
									Player_Challenge opponet_player = new Player_Challenge();
									opponet_player.question_fetch_done = false;
									opponet_player.id = json_obj.getInt("id");
									opponet_player.user_name = usename;
									opponet_player.FirstName = json_obj.getString("first name");
									opponet_player.LastName = json_obj.getString("last name");
									opponet_player.ProfilePicUrl = json_obj
											.getString("profile_pic");
									opponet_player.Gender = json_obj.getString("gender");
									opponet_player.question_fetch_done = game_player.get(i).question_fetch_done;
									game_player.set(i, opponet_player);
									break;
								}
							}
						}
					} else {
						exception = true;// this would show no network error
					}
				} catch (JSONException e) {
					exception = true;
					e.printStackTrace();
				}
			}
			return null;
		}

		/**
		 * A failed lookup shows the network error with action 2, which leaves to categories.
		 */
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (response != null && response.length() > 0) {
				if (!exception) {
					status.equalsIgnoreCase("1");
				} else {
					exception = false;// this would show no network error
					showAlert(con, "Khel Minto Ka", getString(R.string.no_network_error), false,
							null, true, "Ok", 2);
				}
			} else {
				exception = false;// this would show no network error
				showAlert(con, "Khel Minto Ka", getString(R.string.no_network_error), false, null,
						true, "Ok", 2);
			}
		}
	}

	/**
	 * 60 s wait for invitees to join. When it ends the game starts if anyone joined; otherwise the
	 * no-opponent dialog shows and the room is left.
	 */
	class Waiting_Timer extends CountDownTimer
	{

		public Waiting_Timer(long startTime,long Interval)
		{
			super(startTime, Interval);

		}

		@Override
		public void onFinish()
		{

			if(game_player.size()>1){
				sendStartGameRequest();
			}else{
				resendrequest=true;
				if(Status_Animation){
					if(!winScreen){
						alert_ErrorOppoentConfirmation("Alert","No Opponent Connect", con,true);
						leftPlayer();
					}
				}
			}
			
			if(waiting_Timer!=null){
				waiting_Timer.cancel();
			}
			waiting_Timer=null;
		}

		@Override
		public void onTick(long millisUntilFinished)
		{

			waiting_time=(int) (millisUntilFinished / 1000);
			if(waiting_time<60)
				Countdown=waiting_time+"";
			else
				Countdown="";
			// Under 30 s with nobody joined, the text says the opponent or opponents have not
			// answered, depending on player count.
			if(waiting_time<30){
				if(!user_joint){
					if(game_player.size()>2)
						strMsg="It seems the opponents has not responded to your request.. Let's wait for another ";
					else strMsg="It seems the opponent has not responded to your request.. Let's wait for another ";
				}
			}
		}
	}

	/**
	 * Ends the 30 s rematch window. If anyone besides self accepted, the game id request starts;
	 * otherwise show_error(4) reports that nobody agreed.
	 */
	class Timer_rematch extends CountDownTimer {

		public Timer_rematch(long startTime,long Interval)
		{
			super(startTime, Interval);
			
		}

		@Override
		public void onFinish()
		{
			count_palyer_available=0;
			if(Timer_rematch!=null){
				Timer_rematch.cancel();
				Timer_rematch=null;
			}
			if(Rematch_Accept_Requested)
			{
				for(int i=0;i<game_player.size();i++)
				{
					if(game_player.get(i).Rematch_Accept_Request)
					{
						count_palyer_available++;
						opponent_id.put(game_player.get(i).id);
					}
				}
				if(count_palyer_available>1)
				{
					
					for(int i=0;i<game_player.size();i++)
					{
						if(!game_player.get(i).Rematch_Accept_Request || game_player.get(i).left_room)
						{
							game_player.remove(i);
							// stay on this index, the next player has moved into it
							i--;
						}
					}
					if(game_player.size()>1){	
						mMenuDrawer.setTouchMode(0);
						Message error_msg= Message.obtain();
						create_GameID.sendMessageDelayed(error_msg, 1);
					}else{
						show_error(1);
					}
					
				}else{
					show_error(4);
				}
			}
		}

		@Override
		public void onTick(long millisUntilFinished)
		{

		}
	}

/**
 * To get Server Time 
 *
 */
	private class getServerTime extends AsyncTask<String, Void, Void>{
		

	    
	   
	   @Override
	   protected void onPreExecute(){
		   super.onPreExecute();
	   }
	   
	   @SuppressWarnings("unchecked")
	   @Override
	   protected Void doInBackground(String... params)
	   {
		   String url=params[0];
		   response=JSONfunctions.getJSONfromURL(url,null);
		   if(response!=null)               
		   {
			   if(response.length()>0);
		   }
		   return null;
	   };
	   
	   /**
	    * Parses the reply as the current server time, yyyy-MM-dd HH:mm:ss, and starts the finale
	    * countdown if the finale is ahead. A parse failure sets exception.
	    */
	   protected void onPostExecute(Void result){
		   super.onPostExecute(result);   
		   if(response!=null && response.length()>0) {
			   if(!exception){
				   SimpleDateFormat zDateFormatL = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				   try {
					Date current= zDateFormatL.parse(response);
					Date finale_date=zDateFormatL.parse(data_finale.get(0).finale_date);
					long time =getDifference(current, finale_date);
					
					if(time>0){
						StartTimer(time);
					}
				} catch (Exception e) {
					exception=true;
					e.printStackTrace();
				}
			   }else{
				   exception=false;
			   }
		   }
		   else
			   exception=false;
			}
		   
	   };

	/**
	 * The running challenge screen, set in onCreate and cleared in onDestroy. A newly accepted
	 * challenge tells it the player left before launching over it.
	 */
	public static ChallengGamePlayActivity challengGamePlayActivity;

	/**
	 * Reads the intent, builds the gameplay screen, registers the decline receiver, connects to
	 * the room and starts the 100 ms Update loop.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		challengGamePlayActivity = this;
		show_questionfade_in = AnimationUtils.loadAnimation(this, R.anim.show_questionfade_in);
		// con must be set before bindView, Start and the handlers use it.
		con = this;
		Util.setAppOFF(ChallengGamePlayActivity.this, 2);
		Page_No = Constants.Gamplay;
		WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		isplay_sound_gameplay = false;
		_scrrenWidth = display.getWidth();
		_screenHeight = display.getHeight();
		GamplayIsRunning = true;

		// The creating side passes room_creat true, friend, the invited friends in data and, for a
		// group, GroupId; the invited side passes room_creat false and game_id.
		room_creat = getIntent().getExtras().getBoolean("room_creat");
		friend = getIntent().getExtras().getBoolean("friend");
		game_id = getIntent().getExtras().getInt("game_id");
		if (room_creat) {
			DataWrapper dw = (DataWrapper) getIntent().getSerializableExtra("data");
			friend_data = dw.getParliaments();
			if (!friend) {
				Group = true;
				GroupId = getIntent().getExtras().getString("GroupId");
			}
		}

		setContentView(R.layout.gameplay);
		bindView();
		receiver_challenge();
		// Connects to the multiplayer client with ListenerChallenge, then creates or joins the room.
		Start();
		// Game loop: Update() runs every 100 ms
		runnable = new Runnable() {
			@Override
			public void run() {
				Update();
				mHandler.postDelayed(this, 100);
			}
		};
		// Update runs once at once; each run reposts itself after 100 ms.
		mHandler.post(runnable);
		// Disable swipe gestures of the menu drawer
		mMenuDrawer.setTouchMode(0);
	}

	/**
	 * Back in front: dialogs and sounds are allowed again, and the clock sound resumes if fewer
	 * than 7 s were left and self had not answered.
	 */
	@Override
	protected void onResume() {
		Status_Animation = true;
		// The waiting sound resumes only when under 7 is left and the player has not yet played.
		if (game_time < 7 && !game_player.get(0).played) {
			if (Util.mpwaiting == null) {
				reamiaingTime_sound = false;
			} else {
				try {
					if (!Util.mpwaiting.isPlaying()) {
						Util.mpwaiting.start();
					}
				} catch (Exception e) {
				}
			}
		}
		if (winScreen) {
			Play_SoundSpecific(1);
		}
		super.onResume();
		Util.setAppOFF(ChallengGamePlayActivity.this, 2);
	}

	/**
	 * Going to background blocks dialogs and sounds. Setting reamiaingTime_sound keeps GameTimer
	 * from starting the clock sound meanwhile.
	 */
	@Override
	protected void onPause() {
		Status_Animation = false;
		reamiaingTime_sound = true;
		Util.setAppOFF(ChallengGamePlayActivity.this, 0);
		// With the app off, the waiting screen counts as complete unless the win screen is up.
		if (screen.flag_visibility && Util.getAppON(this) == 0 && !winScreen) {
			screen.complete = true;
		}
		super.onPause();
	}

	/**
	 * Clears the static reference, frees the screenshots, cancels every timer, unregisters the
	 * receiver, stops the loop, leaves the room and releases the shared player.
	 */
	@Override
	protected void onDestroy() {
		if (challengGamePlayActivity == this) {
			challengGamePlayActivity = null;
		}
		if (winScreen) {
			RecycleScreenshotImages();
		}
		IngameTimerStop();
		StopOpponent_Timer();
		try {
			if (screen.timer != null) {
				screen.timer.cancel();
			}
		} catch (Exception e) {
		}
		if (game_Timer != null) {
			game_Timer.cancel();
			game_Timer = null;
		}
		if (waiting_Timer != null) {
			waiting_Timer.cancel();
			waiting_Timer = null;
		}
		unregisterReceiver(receiver_challenge);
		try {
			mHandler.removeCallbacksAndMessages(runnable);
			GamplayIsRunning = false;
			leftPlayer();
			mHandler.removeCallbacks(runnable);
		} catch (Exception e) {
		}
		try {
			Util.mp.stop();
			Util.mp.release();
			Util.mp = null;
		} catch (Exception e) {
		}
		super.onDestroy();
	}

	/**
	 * Starts the 12 s answer timer, ticking every 10 ms, only if none is running.
	 */
	public void GameTime_tick() {
		if (game_Timer == null) {
			game_Timer = new GameTimer(12000, 10);
			game_Timer.start();
		}
	}

	// Shows the answer options: the list for text questions, the grid for picture questions
	Handler Options_handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			option_container.setVisibility(View.VISIBLE);
			if (questions_data[question_count].quest_img_url.equalsIgnoreCase("")) {
				list_option.setVisibility(View.VISIBLE);
			} else {
				grid_option.setVisibility(View.VISIBLE);
			}
		}
	};

	/**
	 * Refreshes the booster count label after a booster is used, showing "1k+" above 999.
	 */
	Handler Update_booster_txt = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (Util.getBooster(con) > 999) {
				boosters_count_txt.setText("1k+");
			} else {
				boosters_count_txt.setText("" + Util.getBooster(con));
			}
		}
	};

	/**
	 * Starts the waiting screen's players-found animation, once per game: a rematch sends it both
	 * with the new game id and when the questions are fetched, and Reset_Value clears play_anim.
	 */
	Handler waiting_handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (!play_anim) {
				play_anim = true;
				screen.GetPlay();
			}
		}
	};

	// Shows the score and time of the player at index arg1 of game_player and marks the answer
	Handler Score_handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Display_Score(msg.arg1);
			Highlight_Opponent(game_player.get(msg.arg1).answered, msg.arg1);
		}
	};

	// On the win screen, player index 1 to 3 of game_player shows in player1_score to player3_score
	Handler OppoScore_handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.arg1 == 1 && player1_score != null) {
				player1_score.setText("" + game_player.get(1).final_score);
			} else if (msg.arg1 == 2 && player2_score != null) {
				player2_score.setText("" + game_player.get(2).final_score);
			} else if (msg.arg1 == 3 && player3_score != null) {
				player3_score.setText("" + game_player.get(3).final_score);
			}
		}
	};

	/**
	 * arg1 is the show_error type: 1 every opponent left, 2 a rematch request (msg1), 3 the
	 * opponent declined, 4 no opponent took up the rematch in time.
	 */
	Handler Show_Alert = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int type = msg.arg1;
			try {
				if (type == 1) {
					showAlert(con, "Khel Minto Ka", "Opponent has left the game.", false, null, true, "Ok", 1);
					IngameTimerStop();
					if (game_Timer != null) {
						game_Timer.cancel();
						game_Timer = null;
					}
					StopOpponent_Timer();
					gamealllefted = true;
				} else if (type == 2) {
					Remach_Popup popup = new Remach_Popup(con, msg1, ChallengGamePlayActivity.this);
					popup.show();
				} else if (type == 3) {
					showAlert(con, "Khel Minto Ka", "Opponent has declined", false, null, true, "Ok", 2);
				} else if (type == 4) {
					showAlert(con, "Khel Minto Ka", "No Opponent Connect", false, null, true, "Ok", 2);
				}
			} catch (Exception e) {
			}
		}
	};

	/**
	 * The game is already being played without this player, who is still waiting on page 2: leave
	 * the room and say the game was missed. leftPlayer clears client, so a second message does
	 * nothing.
	 */
	Handler lostGame = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (client != null) {
				leftPlayer();
				alert_error_NoOpponent("Alert", TimerErrorMessage, con);
			}
		}
	};

	// arg1 picks the result sound: 0 for a win, 1 for a loss, 2 for a tie
	Handler PlaySound_handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.arg1 == 0) {
				playSound_onlyonce(R.raw.gamewin, false);
			} else if (msg.arg1 == 1) {
				playSound_onlyonce(R.raw.gamelose, false);
			} else if (msg.arg1 == 2) {
				playSound_onlyonce(R.raw.gametie, false);
			}
		}
	};

	/**
	 * Deletes each uploaded screenshot file. Errors are ignored, so a file that cannot be deleted
	 * stays.
	 */
	private void DeleteScreenShotAfterUpload(ArrayList<String> urls) {
		try {
			for (int i = 0; i < urls.size(); i++) {
				File ifile = new File(urls.get(i));
				ifile.delete();
			}
		} catch (Exception e) {
		}
	}
}
