package com.Welveno.game.KMK;

import android.graphics.Bitmap;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Welveno.game.KMK.Data.ChallengeFriendData;
import com.Welveno.game.KMK.Data.Player_Challenge;
import com.Welveno.game.KMK.Data.QuestionsData;
import com.Welveno.game.KMK.Lazyload.ImageLoader;
import com.Welveno.game.KMK.Util.Constants;
import com.Welveno.game.KMK.Util.Util;
import java.util.ArrayList;
import org.json.JSONArray;

public class ChallengGamePlayActivity extends MenuDrawerActivity {

	ChallengGamePlayActivity con;
	public boolean options_show;
	public boolean quest_show;
	QuestionTimer question_Timer;
	public boolean gamePlay_Start;
	public boolean game_over;
	public int correct_answer;
	public int question_count = 0;
	public QuestionsData[] questions_data;
	TextView question_count_txt, player1_answer, player2_answer,player3_answer,player4_answer
			;
	/**
	 * The Handler is created with the activity, so CalculateScore runs on the main thread.
	 */
	Handler win_handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			CalculateScore();
		};
	};
	ImageView player1_pic,player2_pic,player3_pic,player4_pic,right_wrong_1, right_wrong_2, right_wrong_3,
			right_wrong_4,left_img1,left_img2,left_img3,left_img4;
	Button options_1, options_2, options_3, options_4, grid_options_1,
			grid_options_2, grid_options_3, grid_options_4;
	LinearLayout player1,player2,player3,player4;
	ImageView boosters;
	public ArrayList<Player_Challenge> game_player;
	public ArrayList<ChallengeFriendData> friend_data;
	int next_quest_counter, game_id, conut_booster;
	boolean game_play_start = false, resendrequest;
	ImageLoader player_1_pic_loader,player_2_pic_loader,player_3_pic_loader,player_4_pic_loader;
	Animation show_questionfade_in;
	Waiting_Timer waiting_Timer;
	Timer_rematch Timer_rematch;
	Show_Timer_rematch Show_Timer_rematch;
	TextView name1,name2,name3,name4;
	public boolean waiting_for_opp = false;
	public String strMsg = "Waiting for Opponent to connect in ";
	Bitmap screen_shot;
	ArrayList<Bitmap> screens;
	boolean winScreen;
	LinearLayout game_play;
	GameTimer game_Timer;
	FrameLayout frameLayout;
	boolean isplay_sound_gameplay;
	boolean Status_Animation = false;
	Handler animationpause_handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			UpdateGame();		}
	};
	int game_time;
	boolean gamestart;
	public boolean room_creat;
	public boolean Rematch_Accept_Requested = false;
	boolean play_anim = false;
	boolean booster_use,fetchquestion,winner;
	int booster_points,completing_game_points,victory_points;
	FrameLayout show_round_view;
	RelativeLayout question_scrollview;
	/**
	 * api_call is set before the request starts so that Update does not post it a second time.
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
	JSONArray opponent_id = new JSONArray();
	Handler Alert_handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			Util.alert_error("Alert","No internet connection!",con);		}
	};
	
	WaitingScreen screen;
	String Countdown = "";
	int count_palyer_available = 0;
	/**
	 * Update compares its size with friend_data to tell when every invite was rejected.
	 */
	ArrayList<Integer> Reject_Request_id = new ArrayList<Integer>();

	boolean api_call;

	
	/**
	 * Cancel both timers first so that only one timer drives the game at a time.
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
			// CountDownTimer takes milliseconds, so this question timer runs for about 10 ms and
			// then hands over to GameTime_tick in onFinish.
			question_Timer = new QuestionTimer(10, 10);
			question_Timer.start();
		}
	}

	class QuestionTimer extends CountDownTimer {
		public QuestionTimer(long startTime, long Interval) {
			super(startTime, Interval);
		}

		@Override
		public void onFinish() {
			// Clearing the field lets QuestTime_tick start a fresh timer for the next question.
			question_Timer.cancel();
			question_Timer = null;
			quest_show = false;
			Message error_msg = Message.obtain();
			Options_handler.sendMessageDelayed(error_msg, 1);

			GameTime_tick();
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division drops the fraction: 9500 ms left gives 9 and 999 ms gives 0. With a
			// 10 ms start this is always 0.
			question_time = (int) (millisUntilFinished / 1000);

		}
	}

	/**
	 * This is called on each Update while on page 6. It shows the booster, highlights answers and
	 * advances rounds once everyone is done.
	 */
	public void In_Game_Timers() {
		if (game_over == false && gamePlay_Start) {
			if(!game_player.get(0).played && !booster_use)
			{
				if(game_time>6)
				{
					if(boosters.getVisibility() == View.INVISIBLE)
						boosters.setVisibility(View.VISIBLE);
				}else
				{
					conut_booster++;
					
					
					// While 6 or fewer seconds remain, every 4th call toggles visibility, for
					// example calls 4, 8 and 12. This makes the booster blink, but only if the
					// stored booster count is nonzero.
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
				// Once the local player has answered or used a booster, the booster icon stays
				// visible.
				if(boosters.getVisibility() == View.INVISIBLE)
					boosters.setVisibility(View.VISIBLE);
			}
			
			boolean play_flag = false;
			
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

				// The correct option is highlighted whenever the local player was wrong or ran out
				// of time.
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
				// The local player timed out without answering. Show whatever each player
				// answered, plus the correct option.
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
					// One pending player is enough to keep the round open, so stop at the first
					// one.
					play_flag = false;
					break;
				}
			}
			
			if(play_flag)
			{
				for (int i = 0; i < game_player.size(); i++) 
				{
					if (game_player.get(i).played) 
					{
						// List index i maps to on-screen slot i+1. Answers 1 to 4 show as A to D,
						// and any other value leaves the text unchanged.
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
				
				// This counts calls made after the round is complete. The board only advances on
				// the 11th such call, so the highlighted answers stay on screen for a while first.
				next_quest_counter++;
				
				if (game_Timer != null) {
					game_Timer.cancel();
					game_Timer = null;
				}
			

				// Record the booster flag while question_count still points at the question just
				// played.
				if(booster_use)
					questions_data[question_count].booster_used = 1;
				else
					questions_data[question_count].booster_used = 0;
				
				
				if (next_quest_counter > 10) {
					if(screen_shot != null)
					{
						screen_shot = null;
					}
				
					// The screenshot has to come before the highlights are cleared and before
					// question_count is incremented. That way the saved image shows the answers to
					// the question that just ended.
					screen_shot = takeScreenshot();
		
					SaveImage(screen_shot, question_count);
					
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

					question_count++;
	

					// For 5 questions, question_count 4 shows "LAST ROUND" and question_count 2
					// shows "3 out of 5".
					if (question_count < questions_data.length) 
					{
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

						// Without the animation, UpdateGame runs 2000 ms later through
						// animationpause_handler.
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
						// From here on, In_Game_Timers takes the game_over branch and waits for
						// all scores to sync.
						game_over = true;
									
						Message error_msg = Message.obtain();
						win_handler.sendMessageDelayed(error_msg, 1);
					
						
					}
				}
				
				
			}

		} else if (game_over && !winScreen) {
			boolean check = true;
			for (int i = 0; i < game_player.size(); i++) 
			{
				// A player who left the room does not hold up the result screen.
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


	public Bitmap takeScreenshot() {

		game_play.invalidate();
		View rootView = game_play.getRootView();
		rootView.setDrawingCacheEnabled(true);
		// The returned bitmap is the root view's drawing cache, not a copy.
		return rootView.getDrawingCache();
	}

	
	private void SaveImage(Bitmap finalBitmap,int n) {

		// For example, game_id 42 and n 3 give "42_Question-3.jpg".
		String fname = game_id + "_Question-"+ n + ".jpg";
		saveImage(this, finalBitmap, fname);
	}

	/**
	 * The local player is always added first, and the rest of the class relies on index 0 being
	 * that player.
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
	 * fetchquestion and winScreen keep the question download from starting again. With no network
	 * only an alert is shown.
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

	public void Update() {

		// Page 2 settles invites and rematch replies, page 3 waits for every player's questions,
		// and page 6 runs the rounds.
		switch (Constants.g_iPage) {
		case 2:
			// api_call is set by create_GameID, so a new game id is requested only once while
			// replies are pending.
			if(Rematch_Accept_Requested && api_call == false)
			{
				boolean check = true;
			
				// Start at 1 to skip the local player. Every opponent must have either accepted or
				// declined before the rematch is decided.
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
					
					for(int i = 0;i<game_player.size();i++)
					{
						if(game_player.get(i).Rematch_Accept_Request)
						{
							count_palyer_available = count_palyer_available+1;
							opponent_id.put(game_player.get(i).id);
						}
					}
						
					// This count includes the local player when its own accept flag is set, so
					// more than 1 means at least two participants.
					if(count_palyer_available >1)
					{
						// Walk backwards so that remove(i) never shifts an entry that has not been
						// checked yet.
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
			
			boolean check = true;
			
			if(screen.getprofile_forsoundplay && Status_Animation)
			{
				playSound_onlyonce(R.raw.connectionmade3use,false);
				screen.getprofile_forsoundplay = false;
			}
			
			
			PrintError("In screen.complete"+screen.complete+" "+game_player.get(0).question_fetch_done);
			if(screen.complete)
			{
				screen.complete = false;
				if(!game_player.get(0).question_fetch_done )
					getQuestion();
				
			}
			
			// Wait until every player still in the room has fetched the questions.
			for(int i=0;i<game_player.size();i++)
			{
				System.out.println("######  "+game_player.get(i).question_fetch_done+"  +"+i);
				if(!game_player.get(i).question_fetch_done && !game_player.get(i).left_room)
					check = false;
			}
			
			// game_play_start makes this setup run once, and it needs at least one opponent.
			if(check && !game_play_start)
			{
				if(game_player.size() >1)
				{
					game_play_start = true;
					StopOpponent_Timer();
					
					frameLayout.setVisibility(View.GONE);
					question_scrollview.setVisibility(View.VISIBLE);
					question_scrollview.startAnimation(show_questionfade_in);
					show_round_view.setVisibility(View.GONE);
					Constants.g_iPage = 6;
					Rematch_Accept_Requested = false;
					game_play.setVisibility(View.VISIBLE);
					gamePlay_Start = true;
					
					// Slots are filled in list order, and slot 1 is always the local player shown
					// as "You".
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
				if(game_play_start)
					Constants.g_iPage = 6;
			}
			
			break;
		case 6:
			
			if(!isplay_sound_gameplay && Status_Animation)
			{
				Play_SoundSpecific(2);
				isplay_sound_gameplay = true;
			}
				
			
			if(Rematch_Accept_Requested)
			{
				check = true;
				PrintError("Rematch request???????");
				// Unlike on page 2, here every opponent must have accepted before a new game id is
				// requested.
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
				// While a rematch is pending, no round logic runs.
				break;	
			}
			else
			{
				In_Game_Timers();
			}
				
		
		}

		try
		{
		if(!play_anim)
		{
			// Countdown is appended only when it is non-empty and no animation is playing.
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
	 * pos is the list index 0 to 3, and other values are ignored.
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

	private void RecycleImages() 
	{
		// questions_data must be non-null here. Recycled bitmaps are set to null, so a second call
		// skips them.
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
	
	private void RecycleScreenshotImages() {

		// A null or empty list is left alone. Otherwise every bitmap is recycled and the list is
		// dropped.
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
}
