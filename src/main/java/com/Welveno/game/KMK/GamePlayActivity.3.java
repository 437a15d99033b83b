package com.Welveno.game.KMK;
import android.os.CountDownTimer;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.Welveno.game.KMK.Data.QuestionsData;
import com.Welveno.game.KMK.Data.UserData;
import com.Welveno.game.KMK.Lazyload.ImageLoader;
import com.Welveno.game.KMK.Listeners.ListenerGamePlay;
import com.Welveno.game.KMK.Util.Constants;
import com.Welveno.game.KMK.Util.Util;
import java.util.ArrayList;
import java.util.Random;
import org.json.JSONException;
import org.json.JSONObject;

public class GamePlayActivity extends MenuDrawerActivity {

	LinearLayout game_play;
	ImageView boosters;
	ImageView exit_game;
	TextView name1, name2, name3, name4, score1, score2, score3, score4, question_count_txt, player1_answer, player2_answer, player3_answer,
			player4_answer;

	LinearLayout player1, player2, player3, player4, list_option, grid_option;
	Button options_1, options_2, options_3, options_4, grid_options_1, grid_options_2, grid_options_3, grid_options_4;

	ImageView player1_pic, player2_pic, player3_pic, player4_pic, right_wrong_1, right_wrong_2, right_wrong_3, right_wrong_4;
	WaitingScreen screen;
	RelativeLayout option_container;

	TextView question_txt, time_txt, boosters_count_txt;

	GamePlayActivity con;

	public ListenerGamePlay listen;

	public QuestionsData[] questions_data;

	public int correct_answer;
	int player_answered;

	boolean booster_use;

	ImageView question_visual_img;
	RelativeLayout question_visual_img_lay;

	public boolean player_timer_finish = false;

	public BotTimer BotTimer1;

	public int question_count = 0;

	public int player_score = 0;

	int game_id;

	boolean Vibrate_flag = false;

	ProgressBar player_1_progress;
	ProgressBar player_2_progress;
	ProgressBar player_3_progress;
	ProgressBar player_4_progress;
	ProgressBar question_progressbar;

	ImageLoader player_1_pic_loader;
	ImageLoader player_2_pic_loader;

	ImageLoader player_3_pic_loader;
	ImageLoader player_4_pic_loader;

	FrameLayout frameLayout, show_round_view;

	String strMsg = "Waiting for Opponent to connect in ";

	String user_name;

	int pos;

	int i = 0;

	int game_time;

	public boolean quest_show;

	ImageLoader[] img_download = new ImageLoader[2];

	public boolean player_played;

	int question_score;

	public boolean player_correct = false;

	public boolean winScreen = false;

	boolean Rematch_Accept_Requested = false;

	RelativeLayout question_scrollview;

	public boolean room_create;

	FetchingQuestionsAsyncTask fetchingQuestionsAsyncTask;

	@Override
	protected void onStart() {
		super.onStart();
	}

	public void bindView() {

		frameLayout = (FrameLayout) findViewById(R.id.waiting_screen);
		show_round_view = (FrameLayout) findViewById(R.id.show_round_view);
		screen = new WaitingScreen(GamePlayActivity.this, getLayoutInflater(), GamePlayActivity.this);
		frameLayout.addView(screen.getView());

		question_scrollview = (RelativeLayout) findViewById(R.id.question_scrollview);

		game_play = (LinearLayout) findViewById(R.id.game_play);
		game_play.setVisibility(View.GONE);

		show_round_view.setVisibility(View.GONE);

		boosters = (ImageView) findViewById(R.id.boosters);

		boosters_count_txt = (TextView) findViewById(R.id.boosters_count_txt);

		// Counts above 999 are shown as "1k+" rather than the full number.
		if (Util.getBooster(con) > 999)
			boosters_count_txt.setText("1k+");
		else
			boosters_count_txt.setText(Util.getBooster(con) + "");

		RelativeLayout booster_con = (RelativeLayout) findViewById(R.id.boosters_con);

		booster_con.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The booster works only while no booster has been used, quest_show is false and
				// the player has not answered. The sound plays even when the account has no
				// boosters.
				if (booster_use == false && quest_show == false && player_played == false) {
					playSound_onlyonce(R.raw.boosteruse, false);
					if (Util.getBooster(con) > 0)
						booster_working();
					else
						Util.alert_error("", "You do not have boosters in your account", con);
				}
			}
		});

		exit_game = (ImageView) findViewById(R.id.exit);
		exit_game.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The bot timer is cancelled before the exit prompt and stays cancelled if the
				// player chooses No. On the win screen no prompt appears.
				if (BotTimer1 != null)
					BotTimer1.cancel();
				if (winScreen == false)
					showAlert(con, "Khel Minto Ka", "Are you sure you want to exit the game ?", true, "No", true, "Yes", 4);
			}
		});

		question_count_txt = (TextView) findViewById(R.id.question_count);

		name1 = (TextView) findViewById(R.id.name1);
		name2 = (TextView) findViewById(R.id.name2);
		name3 = (TextView) findViewById(R.id.name3);
		name4 = (TextView) findViewById(R.id.name4);
		score1 = (TextView) findViewById(R.id.score1);
		score2 = (TextView) findViewById(R.id.score2);
		score3 = (TextView) findViewById(R.id.score3);
		score4 = (TextView) findViewById(R.id.score4);

		player1_answer = (TextView) findViewById(R.id.player1_answer);
		player2_answer = (TextView) findViewById(R.id.player2_answer);
		player3_answer = (TextView) findViewById(R.id.player3_answer);
		player4_answer = (TextView) findViewById(R.id.player4_answer);

		right_wrong_1 = (ImageView) findViewById(R.id.right_wrong_1);
		right_wrong_2 = (ImageView) findViewById(R.id.right_wrong_2);
		right_wrong_3 = (ImageView) findViewById(R.id.right_wrong_3);
		right_wrong_4 = (ImageView) findViewById(R.id.right_wrong_4);

		player1_pic = (ImageView) findViewById(R.id.player1_pic);
		player2_pic = (ImageView) findViewById(R.id.player2_pic);
		player3_pic = (ImageView) findViewById(R.id.player3_pic);
		player4_pic = (ImageView) findViewById(R.id.player4_pic);

		player_1_progress = (ProgressBar) findViewById(R.id.player_1_progress);
		// A full secondary progress of 100 serves as the track behind each player's time bar.
		player_1_progress.setSecondaryProgress(100);
		player_2_progress = (ProgressBar) findViewById(R.id.player_2_progress);
		player_2_progress.setSecondaryProgress(100);
		player_3_progress = (ProgressBar) findViewById(R.id.player_3_progress);
		player_3_progress.setSecondaryProgress(100);
		player_4_progress = (ProgressBar) findViewById(R.id.player_4_progress);
		player_4_progress.setSecondaryProgress(100);

		question_progressbar = (ProgressBar) findViewById(R.id.question_progressbar);
		// The question bar runs from 0 to 1200, with the secondary progress filling the whole
		// range.
		question_progressbar.setSecondaryProgress(1200);
		question_progressbar.setProgress(0);
		question_progressbar.setMax(1200);

		player1 = (LinearLayout) findViewById(R.id.player1);
		player2 = (LinearLayout) findViewById(R.id.player2);
		player3 = (LinearLayout) findViewById(R.id.player3);
		player4 = (LinearLayout) findViewById(R.id.player4);

		player_1_pic_loader = new ImageLoader(con);
		player_2_pic_loader = new ImageLoader(con);
		player_3_pic_loader = new ImageLoader(con);
		player_4_pic_loader = new ImageLoader(con);

		list_option = (LinearLayout) findViewById(R.id.list_option);
		grid_option = (LinearLayout) findViewById(R.id.grid_option);

		option_container = (RelativeLayout) findViewById(R.id.option_container);
		option_container.setVisibility(View.GONE);

		question_txt = (TextView) findViewById(R.id.question_text);

		options_1 = (Button) findViewById(R.id.option1);

		options_1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Every option button marks right_wrong_1, the local player's slot. List and grid
				// buttons map to the same answer numbers 1 to 4.
				if (player_played == false && player_timer_finish == false) {
					right_wrong_1.setVisibility(View.VISIBLE);
					player_answered = 1;
					Vibrate_flag = true;
					sendPlay();
					Util.GA_Trackin(GamePlayActivity.this, "KMK: Game Play Page", "on  Select Option button clicked 1", "click");
				}
			}
		});
		options_2 = (Button) findViewById(R.id.option2);
		options_2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (player_played == false && player_timer_finish == false) {
					right_wrong_1.setVisibility(View.VISIBLE);
					player_answered = 2;
					Vibrate_flag = true;
					sendPlay();
					Util.GA_Trackin(GamePlayActivity.this, "KMK: Game Play Page", "on  Select Option button clicked 2", "click");
				}
			}
		});
		options_3 = (Button) findViewById(R.id.option3);
		options_3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (player_played == false && player_timer_finish == false) {
					right_wrong_1.setVisibility(View.VISIBLE);
					player_answered = 3;
					Vibrate_flag = true;
					sendPlay();
					Util.GA_Trackin(GamePlayActivity.this, "KMK: Game Play Page", "on  Select Option button clicked 3", "click");
				}
			}
		});
		options_4 = (Button) findViewById(R.id.option4);
		options_4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (player_played == false && player_timer_finish == false) {
					right_wrong_1.setVisibility(View.VISIBLE);
					player_answered = 4;
					Vibrate_flag = true;
					sendPlay();
					Util.GA_Trackin(GamePlayActivity.this, "KMK: Game Play Page", "on  Select Option button clicked 4", "click");
				}
			}
		});

		grid_options_1 = (Button) findViewById(R.id.grid_option1);
		grid_options_1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (player_played == false && player_timer_finish == false) {
					right_wrong_1.setVisibility(View.VISIBLE);
					player_answered = 1;
					Vibrate_flag = true;
					sendPlay();
					Util.GA_Trackin(GamePlayActivity.this, "KMK: Game Play Page", "on  Select Option button clicked 1", "click");
				}
			}
		});
		grid_options_2 = (Button) findViewById(R.id.grid_option2);
		grid_options_2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Vibrate_flag is not set here, but sendPlay sets it itself.
				if (player_played == false && player_timer_finish == false) {
					right_wrong_1.setVisibility(View.VISIBLE);
					player_answered = 2;
					sendPlay();
					Util.GA_Trackin(GamePlayActivity.this, "KMK: Game Play Page", "on  Select Option button clicked 2", "click");
				}
			}
		});
		grid_options_3 = (Button) findViewById(R.id.grid_option3);
		grid_options_3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (player_played == false && player_timer_finish == false) {
					right_wrong_1.setVisibility(View.VISIBLE);
					player_answered = 3;
					sendPlay();
					Util.GA_Trackin(GamePlayActivity.this, "KMK: Game Play Page", "on  Select Option button clicked 3", "click");
				}
			}
		});
		grid_options_4 = (Button) findViewById(R.id.grid_option4);
		grid_options_4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (player_played == false && player_timer_finish == false) {
					right_wrong_1.setVisibility(View.VISIBLE);
					player_answered = 4;
					Vibrate_flag = true;
					sendPlay();
					Util.GA_Trackin(GamePlayActivity.this, "KMK: Game Play Page", "on  Select Option button clicked 4", "click");
				}
			}
		});

		time_txt = (TextView) findViewById(R.id.timer);

		question_visual_img = (ImageView) findViewById(R.id.visual_img);
		question_visual_img_lay = (RelativeLayout) findViewById(R.id.visual_lay);
	}

	public void sendPlay() {

		// Answers that arrive after the last question are ignored, which also keeps questions_data
		// from being indexed past its end.
		if (question_count < questions_data.length) {

			// Send Update Option to Opponent

			Vibrate_flag = true;

			questions_data[question_count].question_answered = player_answered;

			questions_data[question_count].time = Math.abs(12 - game_time);

			if (player_answered == correct_answer) {
				questions_data[question_count].correct_ans = true;
				// Points equal twice the seconds left. With game_time 9, the player scores 18 and
				// the time recorded is |12 - 9| = 3.
				questions_data[question_count].score = game_time * 2;
				player_score += (game_time * 2);
				question_score = (game_time * 2);
				player_correct = true;

				PrintError("~~~~~~~~~~~" + player_score);
				Constants.users[0].score1 = game_time * 2;

				right_wrong_1.setImageResource(R.drawable.right);

				// The booster bonus of 10 goes into player_score and the sent question_score only.
				// The per-question record and Constants.users[0].score1 keep the unboosted value.
				if (booster_use) {
					question_score += 10;
					player_score += 10;
				}

				PrintError("~~~~~~~~~~~ booster_used " + player_score);

			} else {
				questions_data[question_count].correct_ans = false;
				player_correct = false;

				right_wrong_1.setImageResource(R.drawable.wrong);
			}

			score1.setText(player_score + "");
			// Setting player_played makes every option handler and the booster button ignore
			// further taps until it is cleared again.
			player_played = true;

			// The local player's bar shows seconds taken, not seconds left.
			player_1_progress.setProgress(Math.abs(12 - game_time));

			JSONObject json = new JSONObject();
			try {
				json.put("message", "opponent played");
				json.put("opponent played", "1");
				json.put("userID", Util.getUserName(con) + "");
				json.put("selectedOption", player_answered + "");
				json.put("score", question_score + "");
				// Only the time is sent as a number. The other fields go out as strings.
				json.put("time", Math.abs(12 - game_time));
				listen.sendMsg(json.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// The score is reset only after it has been sent, so the next question starts from 0.
			// A wrong answer always sends 0.
			question_score = 0;

			// Any failure while pausing the waiting music is ignored, so answering still
			// completes.
			try {
				Util.mpwaiting.pause();
			} catch (Exception e) {

			}

		}

	}

	public void setVisible() {
		grid_options_1.setVisibility(View.VISIBLE);
		grid_options_2.setVisibility(View.VISIBLE);
		grid_options_3.setVisibility(View.VISIBLE);
		grid_options_4.setVisibility(View.VISIBLE);

		options_1.setVisibility(View.VISIBLE);
		options_2.setVisibility(View.VISIBLE);
		options_3.setVisibility(View.VISIBLE);
		options_4.setVisibility(View.VISIBLE);
	}

	public void setClickable(boolean flag) {
		grid_options_1.setClickable(flag);
		grid_options_2.setClickable(flag);
		grid_options_3.setClickable(flag);
		grid_options_4.setClickable(flag);

		options_1.setClickable(flag);
		options_2.setClickable(flag);
		options_3.setClickable(flag);
		options_4.setClickable(flag);
	}

	public void setHideOption(int op) {

		if (op == 1) {
			grid_options_1.setVisibility(View.INVISIBLE);
			options_1.setVisibility(View.INVISIBLE);

		} else if (op == 2) {
			grid_options_2.setVisibility(View.INVISIBLE);
			options_2.setVisibility(View.INVISIBLE);

		} else if (op == 3) {
			grid_options_3.setVisibility(View.INVISIBLE);
			options_3.setVisibility(View.INVISIBLE);

		} else if (op == 4) {
			grid_options_4.setVisibility(View.INVISIBLE);
			options_4.setVisibility(View.INVISIBLE);
		}

	}

	// Uses one booster and hides two different wrong options
	public void booster_working() {
		// The booster count is decremented and booster_use set before any option is hidden, so a
		// second tap on the booster does nothing for this question. The count label is refreshed
		// through the Update_booster_txt handler, not set here.
		Util.setBooster(con, Util.getBooster(con) - 1);
		booster_use = true;
		Message error_msg = Message.obtain();
		Update_booster_txt.sendMessageDelayed(error_msg, 1);

		ArrayList<Integer> index_hide = new ArrayList<Integer>();

		for (int i = 1; i <= 4; i++) {
			if (correct_answer != i) {
				index_hide.add(i);
			}
		}

		Random random = new Random();

		// index_hide holds the three option numbers other than correct_answer. For example, if
		// correct_answer is 2, the list is [1, 3, 4]. A draw of 0 hides option 1, and the second
		// draw must then land on index 1 or 2, hiding option 3 or 4.
		int rand = random.nextInt(3);

		setHideOption(index_hide.get(rand));

		int old = rand;

		rand = random.nextInt(3);

		// The draw is repeated until it differs from the first, so two distinct options are
		// hidden. Both branches end by hiding index_hide.get(rand).
		if (old == rand) {
			while (true) {
				rand = random.nextInt(3);
				if (old != rand)
					break;
			}
			setHideOption(index_hide.get(rand));
		} else {
			setHideOption(index_hide.get(rand));
		}

	}

	public void CheckForRoomAvailable() {
		// Without a network, Alert_handler is messaged instead of starting the request. The same
		// pattern is used by the other network calls.
		if (Util.isNetworkConnected(con))
			new CheckForRoomAsyncTask().execute(new String[] { "https://api.quizgame.example/webservice/findRandomUser.php?" });
		else {
			Message error_msg = Message.obtain();
			Alert_handler.sendMessageDelayed(error_msg, 1);
		}
	}

	public void CreatingRoom() {
		if (Util.isNetworkConnected(con))
			new CreateRoomAsyncTask().execute(new String[] { "https://api.quizgame.example/webservice/createRoom.php?" });
		else {
			Message error_msg = Message.obtain();
			Alert_handler.sendMessageDelayed(error_msg, 1);
		}
	}

	/**
	 * Only one bot timer runs at a time: 10 seconds, ticking each second.
	 */
	public void StartBotTimer() {
		if (BotTimer1 == null) {
			BotTimer1 = new BotTimer(10 * 1000, 1 * 1000);
			BotTimer1.start();
		}
	}

	public void GetProfilePic(String username, int pos) {

		user_name = username;
		this.pos = pos;

		// Any earlier user entry at this position is replaced with a new UserData.
		Constants.users[pos] = new UserData();

		// img_download holds two loaders, so pos must be 0 or 1 here.
		img_download[pos] = new ImageLoader(con);

		if (Util.isNetworkConnected(con))
			new ProfileAsyncTask().execute(new String[] { "https://api.quizgame.example/webservice/fetchusername.php?" });
		else {
			Message error_msg = Message.obtain();
			Alert_handler.sendMessageDelayed(error_msg, 1);
		}
	}

	public void FetchingQuestions() {
		Message error_msg1 = Message.obtain();
		// The question fetch is started by a message to waiting_handler rather than by a direct
		// call.
		waiting_handler.sendMessageDelayed(error_msg1, 1);
	}

	private void getQuestion() {

		// The bot timer is stopped first so a bot is not brought in while questions are
		// downloading.
		if (BotTimer1 != null) {
			BotTimer1.cancel();
			BotTimer1 = null;
		}

		PrintError("Game Id getQuestion" + game_id);

		if (Util.isNetworkConnected(con)) {
			// Questions are fetched at most once while fetchingQuestionsAsyncTask stays set, and
			// only then is the room closed.
			if (fetchingQuestionsAsyncTask == null) {
				strMsg = "Downloading Questions";
				fetchingQuestionsAsyncTask = new FetchingQuestionsAsyncTask();
				fetchingQuestionsAsyncTask.execute(new String[] { "https://api.quizgame.example/webservice/fetchquestions.php?" });
				// Only the side that created the room closes it.
				if (room_create) {
					new Close_Room().execute(new String[] { "https://api.quizgame.example/webservice/closeRoom.php?" });
				}
			}
		} else {
			Message error_msg = Message.obtain();
			Alert_handler.sendMessageDelayed(error_msg, 1);
		}
		// The rematch request is cleared even when there is no network.
		Rematch_Accept_Requested = false;

	}

	// When no opponent joins in time, the game continues against a bot
	public class BotTimer extends CountDownTimer {

		public BotTimer(long startTime, long Interval) {
			super(startTime, Interval);
		}

		@Override
		public void onFinish() {
			// The field is cleared so StartBotTimer can create a new timer later.
			BotTimer1.cancel();
			BotTimer1 = null;
			bot_availableity = true;
			if (con != null) {
				new Bot_ProfileAsyncTask().execute(new String[] { "https://api.quizgame.example/webservice/bot.php?" });
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// This stores whole seconds left, rounded down. For example, 6500 ms gives 6.
			over_time = (int) (millisUntilFinished / 1000);
		}
	}

}
