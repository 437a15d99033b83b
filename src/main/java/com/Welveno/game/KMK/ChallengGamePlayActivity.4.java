package com.Welveno.game.KMK;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.Welveno.game.KMK.Data.Player_Challenge;
import com.Welveno.game.KMK.Data.QuestionsData;
import com.Welveno.game.KMK.Listeners.ListenerChallenge;
import com.Welveno.game.KMK.Util.Constants;
import com.Welveno.game.KMK.Util.Util;
import java.util.ArrayList;
import org.json.JSONException;
import org.json.JSONObject;

public class ChallengGamePlayActivity extends MenuDrawerActivity {
	
	private boolean user_joint;
	
	ChallengGamePlayActivity con;
	
	// Declaring an array of questions data class object to store all question with options.
	public QuestionsData[] questions_data;
	public int correct_answer;
	public ArrayList<Player_Challenge> game_player;
	
	// ListenerChallenge responsible for realtime room creation and communication
	public ListenerChallenge listen;
	
	int completing_game_points, booster_points, victory_points = 0;
	
	Opponent_Timer Opponent_Timer;
	GameTimer game_Timer;
	Waiting_Timer waiting_Timer;
	boolean gamealllefted;
	boolean gamestart;
	boolean winScreen;
	public boolean Rematch_Accept_Requested = false;
	public boolean fetch_question_call = false;
	public boolean startgamestatus = false;
	
	Button options_1, options_2, options_3, options_4;
	ImageView right_wrong_1, right_wrong_2, right_wrong_3, right_wrong_4;
	LayoutInflater inflate;
	
	Handler mHandler = new Handler();
	
	ImageView rematch;
	
	int game_id;
	
	Runnable runnable;
	Button grid_options_1, grid_options_2, grid_options_3, grid_options_4;
	LinearLayout grid_option;
	
	WaitingScreen screen;
	String msg1;
	public String strMsg = "Waiting for Opponent to connect in ";
	
	public void CalculateScore() {
		victory_points = 0;
		
		completing_game_points = 10;
		booster_points = 0;
		
		if (questions_data != null) {
			for (int i = 0; i < questions_data.length; i++)
				if (questions_data[i].correct_ans
						&& questions_data[i].booster_used == 1)
					booster_points += 10;
		}
		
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
					
					game_id = obj.getInt("GameID");
					GetJson_Playe_Rematch(obj.getString("CraetPlayerJson"));
					Message error_msg1 = Message.obtain();
					waiting_handler.sendMessageDelayed(error_msg1, 1);
					Message _msg1 = Message.obtain();
					StartOpponentTimer.sendMessageDelayed(_msg1, 1);
					
				} else if (obj.getString("message").equalsIgnoreCase(
						"Start_Game")) {
					Constants.g_iPage = 3;
					if (Opponent_Timer != null) {
						Opponent_Timer.cancel();
						Opponent_Timer = null;
					}
					startgamestatus = true;
					FetchingQuestions();
				} else if (obj.getString("message").equalsIgnoreCase(
						"rematch responce")) {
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
								}
							}
						show_error(3);
					}
					
				} else if (obj.getString("message")
						.equalsIgnoreCase("opponent played")
						|| obj.getString("message").equalsIgnoreCase(
								"timer finish")) {
					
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
	
	public void onRealTimeMessagedSent() {
		
		if (game_id_send) {
			game_id_send = false;
			gamestart = true;
		}
		switch (Constants.g_iPage) {
		
		}
	}
	
	boolean game_id_send;
	
	boolean Status_Animation = false;
	
	Handler StartOpponentTimer = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			TimerErrorMessage = "Sorry You missed the game";
			StartOpponentTimer(60000);
			
		}
	};
	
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
}
