package com.Welveno.game.KMK;

import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.Welveno.game.KMK.Data.Player_Challenge;
import com.Welveno.game.KMK.Lazyload.ImageLoader;
import com.Welveno.game.KMK.Util.Util;
import com.Welveno.game.KMK.Views.Show_RoundGamplay_Animation;
import java.util.ArrayList;

public class ChallengGamePlayActivity extends MenuDrawerActivity {

	/**
	 * con is used from bindView on, for boosters and image loaders, so it must be set before
	 * bindView runs.
	 */
	ChallengGamePlayActivity con;
	public int question_count = 0;
	public ArrayList<Player_Challenge> game_player;
	LinearLayout game_play;
	ImageView left_img1, left_img2, left_img3, left_img4;
	ImageView right_wrong_1, right_wrong_2, right_wrong_3, right_wrong_4;

	// option controller
	RelativeLayout option_container;
	Button options_1, options_2, options_3, options_4, grid_options_1,
			grid_options_2, grid_options_3, grid_options_4;

	TextView question_txt;
	RelativeLayout question_visual_img_lay;
	ImageView question_visual_img;

	// Player controller
	LinearLayout player1, player2, player3, player4;
	TextView player1_answer, player2_answer, player3_answer, player4_answer;

	ProgressBar player_1_progress, player_2_progress, player_3_progress,
			player_4_progress;

	ImageLoader player_1_pic_loader, player_2_pic_loader, player_3_pic_loader,
			player_4_pic_loader;

	ImageView player1_pic, player2_pic, player3_pic, player4_pic;
	TextView name1, name2, name3, name4, score1, score2, score3, score4,
			question_count_txt;
	ProgressBar question_progressbar;

	TextView time_txt;
	String user_name;
	boolean self, winScreen;
	WaitingScreen screen;
	ImageView exit_game;

	FrameLayout frameLayout;
	boolean Group = false;

	boolean Vibrate_flag = false;

	// booster config
	ImageView boosters;
	TextView boosters_count_txt;
	boolean booster_use;
	LinearLayout list_option, grid_option;

	FrameLayout show_round_view;
	RelativeLayout question_scrollview;

	public String strMsg = "Waiting for Opponent to connect in ";

	public void bindView() {

		Play_SoundSpecific(3);
		frameLayout = (FrameLayout) findViewById(R.id.waiting_screen);
		show_round_view = (FrameLayout) findViewById(R.id.show_round_view);
		question_scrollview = (RelativeLayout) findViewById(R.id.question_scrollview);

		// Until play starts only the waiting screen shows. game_play and show_round_view are
		// hidden below.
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

		// Counts of 1000 and up show as "1k+", so 1500 shows "1k+" and 999 shows "999".
		// Util.getBooster is read again for the text.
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
				// A booster can be used only once per question, outside the question display, and
				// before the player at index 0 has answered. That is the same player the option
				// buttons answer for.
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

		exit_game = (ImageView) findViewById(R.id.exit);
		exit_game.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Exit is refused once the win screen is up.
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
		// A full secondary value draws the whole track behind the player's progress.
		player_1_progress.setSecondaryProgress(100);

		player_2_progress = (ProgressBar) findViewById(R.id.player_2_progress);
		player_2_progress.setSecondaryProgress(100);

		player_3_progress = (ProgressBar) findViewById(R.id.player_3_progress);
		player_3_progress.setSecondaryProgress(100);

		player_4_progress = (ProgressBar) findViewById(R.id.player_4_progress);
		player_4_progress.setSecondaryProgress(100);

		// Question progress
		question_progressbar = (ProgressBar) findViewById(R.id.question_progressbar);
		// The question bar runs from 0 to 1200 and starts empty.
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
		// Options stay hidden until a question is shown.
		option_container.setVisibility(View.GONE);
		// question elements
		question_txt = (TextView) findViewById(R.id.question_text);

		// list option based map
		options_1 = (Button) findViewById(R.id.option1);
		options_1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// At most one answer per question. Both played and timer_finish block further
				// taps. Vibrate_flag is armed here so Highlight_Player plays its sound only for
				// this tap.
				if (!game_player.get(0).played
						&& !game_player.get(0).timer_finish) {
					// Only player 1's mark is shown, whichever option was picked.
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
		// Grid buttons set the same answer numbers 1 to 4 as the list buttons. Only the layout
		// differs.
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

	public void GetProfileData(String username,boolean self) {

		user_name = username;
		this.self = self;
		// Another player's profile arriving in a room this device created means the opponent
		// joined. user_joint then stops the rematch timer from overwriting strMsg.
		if (!self && room_creat) {
			user_joint = true;
			strMsg = "Hurray! opponent has accepted your request, Awaiting for other users to connect in ";

		}

		// One loader is added per profile request, even when offline.
		img_download.add(new ImageLoader(con));
		if (Util.isNetworkConnected(con)) {
			new ProfileAsyncTask(username).execute(username);
		} else {
			// The alert is posted to Alert_handler's thread rather than shown directly from the
			// caller.
			Message error_msg = Message.obtain();
			Alert_handler.sendMessageDelayed(error_msg, 1);
		}

	}

	private void Show_Round_Animation() {

		// The question area is hidden while the animation view is shown.
		question_scrollview.setVisibility(View.GONE);
		show_round_view.setVisibility(View.VISIBLE);
		show_round_view.removeAllViews();
		// The view receives question_count + 1, so the first question (count 0) passes 1. The old
		// view is removed first so only one animation shows.
		show_round_view.addView(new Show_RoundGamplay_Animation(
				getApplicationContext(), ChallengGamePlayActivity.this,
				question_count + 1, getLayoutInflater()).BindView());

	}

	public void CreatingRoom() {

		if (Util.isNetworkConnected(con)) {
			// Group chooses the group endpoint, otherwise the friends endpoint.
			if (Group) {
				new CreateRoomAsyncTask_For_Group()
						.execute("https://quiz.example/webservice/challengeGroup.php?");

			} else {
				new CreateRoomAsyncTask()
						.execute("https://quiz.example/webservice/challengeFriends.php?");
			}
		} else {
			// Offline, no request is made and only the alert is shown.
			Message error_msg = Message.obtain();
			Alert_handler.sendMessageDelayed(error_msg, 1);
		}

	}

	public void FetchingQuestions() {
		
		// Set before the timers are cancelled. The waiting screen update is posted to
		// waiting_handler, not run inline.
		fetch_question_call = true;
		PrintError("##########------------------*** Game id FetchingQuestions"
				+ game_id);
		Message error_msg1 = Message.obtain();
		waiting_handler.sendMessageDelayed(error_msg1, 1);

		// Each timer is cancelled and nulled, so its ticks stop and a second call skips it.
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
	 * ans must be 1 to 4, matching game_player.get(0).answered. Any other value changes nothing.
	 * Only the button in the visible layout, grid or list, is recoloured. A wrong answer also
	 * vibrates.
	 */
	public void Highlight_Player(int ans) {
		switch (ans) {
		case 1:

			if (game_player.get(0).correct) {

				if (grid_option.getVisibility() == View.VISIBLE) {
					grid_options_1.setBackgroundResource(R.drawable.a);
				} else {
					options_1.setBackgroundResource(R.drawable.right_ans_list);
				}
				// Clearing the flag makes repeat highlights of the same answer silent.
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
	 * Set only in GetProfileData, when another player joins a room created here.
	 */
	private boolean user_joint;

	// Shows the "no internet" alert from the handler's thread
	Handler Alert_handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			Util.alert_error("Alert", "No internet connection!",
					con);
		}
	};

	int game_id;

	Opponent_Timer Opponent_Timer;

	Waiting_Timer waiting_Timer;

	class Show_Timer_rematch extends CountDownTimer {

		public Show_Timer_rematch(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);

		}

		/**
		 * Does nothing when the count ends. Any timeout handling must be added here.
		 */
		@Override
		public void onFinish() {

		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Whole seconds left, rounded down. For example, 45,900 ms left gives 45 and Countdown
			// "45". Countdown stays empty while 60 or more seconds remain.
			waiting_time = (int) (millisUntilFinished / 1000);
			if (waiting_time < 60) {
				Countdown = waiting_time + "";
			} else {
				Countdown = "";
			}

			// Under 30 seconds with no opponent joined, the shorter waiting text replaces strMsg.
			// Once user_joint is set, the accepted-request text from GetProfileData is kept.
			if (waiting_time < 30) {
				if (!user_joint) {
					strMsg = "Waiting for opponent connect in ";
				}
			}

		}

	}

	/**
	 * The field shares its class's name. Where the name is used as a value, as in
	 * FetchingQuestions, it means this field, not the type.
	 */
	Show_Timer_rematch Show_Timer_rematch;

	ArrayList<ImageLoader> img_download = new ArrayList<ImageLoader>();

	
	/**
	 * Set only in FetchingQuestions.
	 */
	public boolean fetch_question_call = false;

	public boolean quest_show;

	public boolean room_creat;

}
