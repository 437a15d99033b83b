/*
 * Runs a timed quiz finale: it waits for a start time read from the server, downloads questions
 * while measuring connection speed, plays each question against a celebrity, mascot or cause
 * opponent, then pages through per-question results while submitting the score. getServerTime arms
 * GameStartTimer, and each CountDownStartTimer that finishes calls countDown(0). The first such
 * call shows the download screen; once self_quest_done is set, a later call starts the game
 * through startGame. A Handler loop calls Update every 100 ms, which drives In_Game_Timers while
 * Constants.g_iPage is 6. Timers, option clicks and this loop share flags such as player_played,
 * player_timer_finish and question_count, and the async tasks share response, status and
 * exception.
 */
package com.Welveno.game.KMK;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.os.PowerManager;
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
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Welveno.game.KMK.Data.Fiale_Details_Data;
import com.Welveno.game.KMK.Data.FinaleQuestionsData;
import com.Welveno.game.KMK.Data.Finale_Registration_Data;
import com.Welveno.game.KMK.Data.Sponsor_Data;
import com.Welveno.game.KMK.Data.UserData;
import com.Welveno.game.KMK.Database.DataSQLHelper;
import com.Welveno.game.KMK.Database.Table_Details;
import com.Welveno.game.KMK.InterFacce.AvailableConnection;
import com.Welveno.game.KMK.Lazyload.ImageLoader;
import com.Welveno.game.KMK.Service.UpdateOnlineService;
import com.Welveno.game.KMK.Util.Constants;
import com.Welveno.game.KMK.Util.EncodeDecode64;
import com.Welveno.game.KMK.Util.JSONfunctions;
import com.Welveno.game.KMK.Util.PushWooshCentral;
import com.Welveno.game.KMK.Util.Util;
import com.Welveno.game.KMK.Util.setTextviewSize;
import com.Welveno.game.KMK.Views.CustomViewPager;
import com.Welveno.game.KMK.Views.FinaleShow_RoundGamplay_Animation;
import com.Welveno.game.KMK.Views.Probability_Finale_Animation;
import com.Welveno.game.KMK.crausalView.CustomAdapter_finalemoviewimages;
import com.Welveno.game.KMK.crausalView.CustomCircleGalary;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;
import java.util.TimeZone;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FinalFinaleGamePlayActivity extends MenuDrawerActivity implements Table_Details,
		AvailableConnection, ViewPager.OnPageChangeListener {
	/**
	 * Holds the player's profile and scores; win_handler copies player_score into score1, and
	 * CalculateScore derives final_score from it.
	 */
	UserData users;
	public int opponent_id;
	/**
	 * Filled by FetchingQuestionsAsyncTask with one entry per question, and null until then and
	 * again after Reset_Value; getQuestion treats null as "still needs fetching". Each entry also
	 * collects the player's answer, time and score for the result pager and the submission.
	 */
	public FinaleQuestionsData[] questions_data;
	/**
	 * Parsed in onCreate from the stored finale JSON. Its type picks the opponent card and decides
	 * whether a celebrity answer timer runs for each question.
	 */
	Finale_Registration_Data finale_Registration_Data;

	/**
	 * Runs the 100 ms Update loop posted in onCreate; removeCallbacks(runnable) on this handler
	 * stops that loop.
	 */
	Handler mHandler = new Handler();
	private static final String TAG = FinalFinaleGamePlayActivity.class.getSimpleName();

	public boolean quest_show;
	public boolean options_show;
	/**
	 * Set by sendPlay once the player picks an option; the click listeners ignore further taps
	 * until SetNextQuetion clears it.
	 */
	public boolean player_played;
	/**
	 * Set when SetNextQuetion runs past the last question; In_Game_Timers then stops running the
	 * question logic.
	 */
	public boolean game_over;
	public boolean opponent_left;
	/**
	 * Index into questions_data of the question on screen; SetNextQuetion advances it and puts it
	 * back on the last index when the game ends.
	 */
	public int question_count = 0;
	/**
	 * Copied from the current question in UpdateGame and compared with player_answered in
	 * sendPlay.
	 */
	public int correct_answer;
	boolean Vibrate_flag = false;

	Runnable runnable;
	public boolean gamePlay_Start;

	/**
	 * Set when the questions have finished downloading; GameStartTimer waits for it before
	 * switching to the final countdown.
	 */
	public boolean self_quest_done;
	/**
	 * Sum of points for correct answers, at 2 points per whole second still shown on the clock
	 * (see sendPlay).
	 */
	public int player_score = 0;
	int completing_game_points;
	int completing_game_points_bot;
	int boosters_count = 0;
	int boosters_count_bot;

	Context con;
	/**
	 * 1 to 4 for the option the player tapped, which is the quest_options index plus one.
	 */
	int player_answered;
	/**
	 * Set from the celebrity's recorded answer when Celebrity_answer_Timer finishes.
	 */
	int opponent_answered;
	int option_selected, opponent_option_selected;

	TextView tvCoundDown;

	View v[];
	CustomCircleGalary coverFlow_movie_Frame;
	CustomAdapter_finalemoviewimages _finale_moviewimages_adapter;
	int selected_pos;

	int _scrrenWidth;
	int _screenHeight;
	Dialog ShowInstruction_dialog;
	Dialog Show_sponcerimage_dialog;
	RelativeLayout count_downContainer;
	LinearLayout download_container;
	TextView usernameconnecting;
	TextView finale_timer_count;
	LinearLayout game_play;

	LinearLayout middle_ly;
	LinearLayout bottom_ly;
	TextView movietv;
	ImageView bannerimage;
	ImageLoader bannerimageloader;
	LinearLayout descriptiontv;
	ProgressBar ProgressBar;
	ImageView needleiv;
	/**
	 * Page index that AutoPager moves to next; it starts at -1 so that the first tick selects page
	 * 0.
	 */
	int auto = -1;
	/**
	 * Set once GameStartTimer has switched to the final countdown; after that it stops updating
	 * the clock text.
	 */
	boolean next_count;
	FrameLayout movie_Frame_container;

	/**
	 * Minimum milliseconds between the speed updates that mWorker sends.
	 */
	private static final int UPDATE_THRESHOLD = 300;
	/**
	 * Kilobit-per-second boundary used by networkType.
	 */
	private static final double EDGE_THRESHOLD = 176.0;

	/**
	 * Download size that the progress percentage in mWorker is measured against.
	 */
	private static final int EXPECTED_SIZE_IN_BYTES = 1048576;
	/**
	 * Multipliers that calculate uses to turn bytes per second into kilobits, and kilobits into
	 * megabits.
	 */
	private static final double BYTE_TO_KILOBIT = 0.0078125;
	private static final double KILOBIT_TO_MEGABIT = 0.0009765625;

	/**
	 * Message codes that mWorker sends to mHandlerspeedtest.
	 */
	private final int MSG_UPDATE_STATUS = 0;
	private final int MSG_UPDATE_CONNECTION_TIME = 1;
	private final int MSG_COMPLETE_STATUS = 2;

	/**
	 * Percentage shown in the question download bar: 20 after a valid reply, plus a share for each
	 * question image, and 100 when done.
	 */
	int prog;

	/**
	 * Switches from the waiting screens to play. It silences the background player, sets the page
	 * to 6 so the Update loop starts calling In_Game_Timers, clears stored finale rows, fills the
	 * player and opponent cards, and starts the first round intro.
	 */
	void startGame() {
		// Any failure stopping or releasing the shared background player, such as it being null,
		// is ignored so that the game still starts.
		try {
			Util.mpbackground.stop();
			Util.mpbackground.release();
		} catch (Exception e) {
		}
		
		Play_SoundSpecific(2);

		// Page 6 is the in-game page driven by Update()
		Constants.g_iPage = 6;
		self_quest_done = false;
		game_play.setVisibility(View.VISIBLE);
		question_scrollview.setVisibility(View.VISIBLE);
		question_scrollview.startAnimation(show_questionfade_in);
		show_round_view.setVisibility(View.GONE);

		gamePlay_Start = true;
		
		right_wrong_1.setVisibility(View.INVISIBLE);
		right_wrong_2.setVisibility(View.INVISIBLE);
		
		player1.setVisibility(View.VISIBLE);
		player2.setVisibility(View.VISIBLE);

		
		// Deletes every Finale row (empty where clause and arguments) so the stored registration
		// is not used again; failures are only logged.
		try {
			DataSQLHelper dbHelper = new DataSQLHelper(con);
			SQLiteDatabase database = dbHelper.getWritableDatabase();
			dbHelper.delete_Row_where(database, "Finale", "", "");
			database.close();
			dbHelper.close();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
		name1.setText("You");
		// The opponent card follows the registration type; any type other than celebrity or mascot
		// shows the Cause label with the mascot picture.
		if(finale_Registration_Data.type.equals("celebrity")){
			name2.setText(""+finale_Registration_Data.celebrity_name);
			player_2_pic_loader.DisplayImage(finale_Registration_Data.celebrity_photo,
					player2_pic, null, null, 0, 0, null, true);
		}else if(finale_Registration_Data.type.equals("mascot")){
			name2.setText("Mascot");
			player2_pic.setImageResource(R.drawable.mascot);
		}else{
			name2.setText("Cause");
			player2_pic.setImageResource(R.drawable.mascot);
		}
		player_1_pic_loader.DisplayImage(Util.getSelfProfile(con),
				player1_pic, null, null, 0, 0, null, true);
		
		Show_Round_Animation();
	}

	/**
	 * Hides the question and resets the clock text and the three bars. It then replaces the round
	 * view's contents with a fresh intro built from the current question's category and its
	 * 1-based number, so question_count 2 shows round 3.
	 */
	public void Show_Round_Animation() {
		question_scrollview.setVisibility(View.GONE);
		show_round_view.setVisibility(View.VISIBLE);
		
		time_game.setText("12");

		player_2_progress.setProgress(0);
		player_1_progress.setProgress(0);
		question_progressbar.setProgress(0);
		

		// Views are removed first so that only one intro view is ever inside show_round_view.
		show_round_view.removeAllViews();
		show_round_view.addView(new FinaleShow_RoundGamplay_Animation(
				getApplicationContext(),
				this, ""
						+ (questions_data[question_count].category_name),
				question_count + 1, getLayoutInflater()).BindView());
		
	}

	/**
	 * sendPlay adds 10 for each correct answer, and the total is passed to the probability meter
	 * shown before the sixth question.
	 */
	int probabiltycount = 0;
	
	/**
	 * Does the same reset as Show_Round_Animation but shows the probability meter built with
	 * probabiltycount; SetNextQuetion uses it only when the sixth question comes next.
	 */
	public void Show_Round_ProbabiltyMeter() {
		question_scrollview.setVisibility(View.GONE);
		show_round_view.setVisibility(View.VISIBLE);
		time_game.setText("12");

		player_2_progress.setProgress(0);
		player_1_progress.setProgress(0);
		question_progressbar.setProgress(0);

		show_round_view.removeAllViews();
		show_round_view.addView(new Probability_Finale_Animation(
				getApplicationContext(), this, probabiltycount,
				getLayoutInflater()).BindView());
	}

	/**
	 * Shows the current question and fills one of two option layouts: the grid buttons when the
	 * question has an image URL, the list buttons otherwise. setTextviewSize picks the text sizes,
	 * with its last argument true for the image layout. It then hides the options until
	 * Options_handler shows them and starts the 12 s question clock through QuestTime_tick.
	 */
	public void UpdateGame() {
		question_scrollview.setVisibility(View.VISIBLE);
		question_scrollview.startAnimation(show_questionfade_in);
		game_play.setVisibility(View.VISIBLE);
		show_round_view.setVisibility(View.GONE);
		correct_answer = questions_data[question_count].quest_correct_ans;
		// An empty image URL means a text-only question; Options_handler uses the same empty test
		// to choose between the list and the grid.
		if (!questions_data[question_count].quest_img_url
				.equalsIgnoreCase("")) {
			question_visual_img_lay.setVisibility(View.VISIBLE);
			question_txt.setTextSize(
					TypedValue.COMPLEX_UNIT_SP,
					setTextviewSize.Getsize(""
							+ questions_data[question_count].quest_text, true));
			question_txt.setText(Html
					.fromHtml("" + questions_data[question_count].quest_text));
			// This bitmap was downloaded and scaled in FetchingQuestionsAsyncTask, and getBitmap
			// leaves it null if that failed.
			question_visual_img
					.setImageBitmap(questions_data[question_count].quest_img);

			grid_options_1
					.setText(Html
							.fromHtml(questions_data[question_count].quest_options[0]));
			grid_options_1.setTextColor(Color.WHITE);
			grid_options_2
					.setText(Html
							.fromHtml(questions_data[question_count].quest_options[1]));
			grid_options_2.setTextColor(Color.WHITE);
			grid_options_3
					.setText(Html
							.fromHtml(questions_data[question_count].quest_options[2]));
			grid_options_3.setTextColor(Color.WHITE);
			grid_options_4
					.setText(Html
							.fromHtml(questions_data[question_count].quest_options[3]));
			grid_options_4.setTextColor(Color.WHITE);

			// One size is chosen from all four options so that the buttons match each other.
			float text_size1 = setTextviewSize
					.Getsize(
							questions_data[question_count].quest_options[0],
							questions_data[question_count].quest_options[1],
							questions_data[question_count].quest_options[2],
							questions_data[question_count].quest_options[3],
							true);

			grid_options_1.setTypeface(Constants.Helvetica_Thin35);
			grid_options_2.setTypeface(Constants.Helvetica_Thin35);
			grid_options_3.setTypeface(Constants.Helvetica_Thin35);
			grid_options_4.setTypeface(Constants.Helvetica_Thin35);
			grid_options_1
					.setTextSize(TypedValue.COMPLEX_UNIT_SP, text_size1);
			grid_options_2
					.setTextSize(TypedValue.COMPLEX_UNIT_SP, text_size1);
			grid_options_3
					.setTextSize(TypedValue.COMPLEX_UNIT_SP, text_size1);
			grid_options_4
					.setTextSize(TypedValue.COMPLEX_UNIT_SP, text_size1);
		} else {
			// No Visual Content in this Quetions
			question_txt.setTextSize(
					TypedValue.COMPLEX_UNIT_SP,
					setTextviewSize.Getsize(""
							+ questions_data[question_count].quest_text, false));
			question_txt.setText(Html
					.fromHtml("" + questions_data[question_count].quest_text));
			question_visual_img_lay.setVisibility(View.GONE);

			grid_option.setVisibility(View.GONE);

			options_1.setText(Html
					.fromHtml(questions_data[question_count].quest_options[0]));
			options_1.setTextColor(Color.WHITE);
			options_2.setText(Html
					.fromHtml(questions_data[question_count].quest_options[1]));
			options_2.setTextColor(Color.WHITE);
			options_3.setText(Html
					.fromHtml(questions_data[question_count].quest_options[2]));
			options_3.setTextColor(Color.WHITE);
			options_4.setText(Html
					.fromHtml(questions_data[question_count].quest_options[3]));
			options_4.setTextColor(Color.WHITE);

			float text_size2 = setTextviewSize
					.Getsize(
							questions_data[question_count].quest_options[0],
							questions_data[question_count].quest_options[1],
							questions_data[question_count].quest_options[2],
							questions_data[question_count].quest_options[3],
							false);

			options_1.setTypeface(Constants.Helvetica_Thin35);
			options_2.setTypeface(Constants.Helvetica_Thin35);
			options_3.setTypeface(Constants.Helvetica_Thin35);
			options_4.setTypeface(Constants.Helvetica_Thin35);

			options_1.setTextSize(TypedValue.COMPLEX_UNIT_SP, text_size2);
			options_2.setTextSize(TypedValue.COMPLEX_UNIT_SP, text_size2);
			options_3.setTextSize(TypedValue.COMPLEX_UNIT_SP, text_size2);
			options_4.setTextSize(TypedValue.COMPLEX_UNIT_SP, text_size2);
		}

		// The options are hidden here and shown by Options_handler after 1 ms, which picks the
		// list or the grid by the same empty-URL test.
		option_container.setVisibility(View.GONE);
		list_option.setVisibility(View.GONE);
		time_game.setText("12");

		question_progressbar.setProgress(0);
		player_1_progress.setProgress(0);
		player_2_progress.setProgress(0);

		// setVisible undoes any hiding done by setHideOption on both layouts.
		setVisible();
		QuestTime_tick();

	}

	/**
	 * Used by SetNextQuetion when Status_Animation is false: it skips the round intro and shows
	 * the next question after 1 s.
	 */
	Handler animationpause_handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			UpdateGame();
		}
	};

	public int opponent_time;

	public boolean winScreen = false;

	/**
	 * Posted by SetNextQuetion after the last question. It copies player_score into users.score1,
	 * computes the final score and starts the 3 s message that comes before the result screen.
	 */
	Handler win_handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			users.score1 = player_score;
			CalculateScore();
			SHowMotivationalText();
		}
	};

	Handler Options_handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			option_container.setVisibility(View.VISIBLE);
			if (questions_data[question_count].quest_img_url
					.equalsIgnoreCase(""))
				list_option.setVisibility(View.VISIBLE);
			else
				grid_option.setVisibility(View.VISIBLE);
		}

	};

	/**
	 * Cancels any running question clock, because GameTime_tick only creates one when game_Timer
	 * is null; this makes it start a fresh 12 s count.
	 */
	public void QuestTime_tick() {
		if (game_Timer != null) {
			game_Timer.cancel();
			game_Timer = null;

		}
		quest_show = false;
		Message error_msg = Message.obtain();
		Options_handler.sendMessageDelayed(error_msg, 1);
		GameTime_tick();
	}

	/**
	 * Starts a 12000 ms GameTimer asked to tick every 1 ms. For a celebrity opponent it also
	 * starts a timer lasting that question's celebrity_time_taken seconds, so 4 gives 4000 ms.
	 * Each timer is created only when its field is null.
	 */
	public void GameTime_tick() {
		if (game_Timer == null) {
			game_Timer = new GameTimer(12000, 1);
			game_Timer.start();

		}
		if (celebrity_answer_Timer == null && finale_Registration_Data.type.equals("celebrity")) {
			celebrity_answer_Timer = new Celebrity_answer_Timer(
					questions_data[question_count].celebrity_time_taken * 1000,
					1000);
			celebrity_answer_Timer.start();

		}
	}

	/**
	 * Completion points are fixed at 0 here, so final_score equals score1.
	 */
	public void CalculateScore() {
		completing_game_points = 0;
		users.final_score = completing_game_points + users.score1;
	}

	/**
	 * Called every 100 ms by the Update loop while the page is 6. Once the player has answered it
	 * marks the choice and its letter; if the clock ran out without an answer it shows the own and
	 * opponent markers. After the clock ends it counts calls and moves to the next question on the
	 * 11th call, about 1.1 s later. After game over, and before the result screen, it shows the
	 * closing text once users.score_sync is set.
	 */
	public void In_Game_Timers() {
		if (!game_over && gamePlay_Start) {

			// These highlights are repeated on every call; they only set backgrounds, images and
			// text.
			if (player_played) {
				Highlight_Player(player_answered);
				if (player_answered == 1)
					player1_answer.setText("A");
				else if (player_answered == 2)
					player1_answer.setText("B");
				else if (player_answered == 3)
					player1_answer.setText("C");
				else if (player_answered == 4)
					player1_answer.setText("D");
			} else if (player_timer_finish) {
				Highlight_Own();
				Highlight_Opponent(opponent_answered);

			}
			// SetNextQuetion resets next_quest_counter, so each question waits for its own 11
			// calls.
			if (player_timer_finish) {
				next_quest_counter++;
				if (next_quest_counter > 10)
					SetNextQuetion();
			}
		} else if (game_over && !winScreen) {

			if (users.score_sync) {
				SHowMotivationalText();
			}
		}
	}

	String msg1;

	@Override
	public void onBackPressed() {
		// Back only leaves once the result screen is done and the score is submitted
		if (back_enable && score_submite) {
			PaseSouinds();
			Intent intent = new Intent(FinalFinaleGamePlayActivity.this,
					PlayYoutubeViedosActvity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		}
	}

	public boolean waiting_for_opp = false;

	/**
	 * Reloads the game layout and clears the per-game state. setContentView replaces every view,
	 * so bindView must run afterwards before any view field is used; Restart_animation and
	 * onCreate both do this.
	 */
	public void Reset_Value() {
		winScreen = false;
		setContentView(R.layout.finale_gameplay);
		gamePlay_Start = false;
		quest_show = true;
		options_show = false;
		game_over = false;
		player_played = false;
		self_quest_done = false;
		waiting_for_opp = false;
		player_timer_finish = false;
		winner = false;
		player_score = 0;
		boosters_count = 0;

		completing_game_points = 0;
		question_count = 0;

		Constants.room_id = "";

		
		// Clearing the questions makes getQuestion fetch the set again.
		questions_data = null;
		
	}

	/**
	 * Sets the page to 2, which Update does not handle, so In_Game_Timers stays idle until
	 * startGame sets 6 again.
	 */
	public void Restart_animation() {
		Constants.g_iPage = 2;
		Reset_Value();
		bindView();
	}

	/**
	 * Runs when the positive button of showAlert is pressed. Action 1 ends the game into the
	 * result flow when play is on page 6, and otherwise leaves for CategoriesActivity. Action 2
	 * always leaves. Leaving stops the Update loop before the activity finishes.
	 */
	public void Take_Action(int action) {

		switch (action) {
		case 1:
			if (Constants.g_iPage == 6)
			{
				CalculateScore();
				SHowMotivationalText();
			}
			else
			{
				mHandler.removeCallbacks(runnable);
				Intent intent = new Intent(FinalFinaleGamePlayActivity.this,
						CategoriesActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				finish();
				startActivity(intent);
			}
			break;
		case 2:
			mHandler.removeCallbacks(runnable);
			Intent intent1 = new Intent(FinalFinaleGamePlayActivity.this,
					CategoriesActivity.class);
			intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			finish();
			startActivity(intent1);
			break;
		}
	}

	boolean winner = false;

	/**
	 * Shows the motivational layout for 3 s; showmottxt then opens the result pager.
	 */
	public void SHowMotivationalText() {
		
		setContentView(R.layout.showtextview);
		
		showmottxt show_text_time = new showmottxt(3000, 1000);
		show_text_time.start();
	}

	class showmottxt extends CountDownTimer {

		public showmottxt(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			GameWinLostScreen1();
		}

		@Override
		public void onTick(long millisUntilFinished) {

		}

	}

	LinearLayout menu;

	/**
	 * Builds the result screen: one pager page per question, pagination dots, and an AutoPager
	 * that advances a page every 9 s. The menu stays hidden until the last page has been reached
	 * and the submission has replied. Submission starts here when online, or later through
	 * getconnection when the network returns.
	 */
	public void GameWinLostScreen1() {

		// The shared background player reference is dropped before the result sound plays.
		Util.mpbackground = null;

		Play_SoundSpecific(1);

		winScreen = true;
		setContentView(R.layout.result_pager_view);
		
		menu = (LinearLayout) findViewById(R.id.lymenu);

		menu.setVisibility(View.INVISIBLE);
		menu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PaseSouinds();
				Intent intent = new Intent(FinalFinaleGamePlayActivity.this,
						PlayYoutubeViedosActvity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();

			}
		});
		
		pagination = (LinearLayout) findViewById(R.id.pagination);
		con = this;
		inflate = getLayoutInflater();

		// Every per-page array is sized to the question count; PhotoPagerAdapter.instantiateItem
		// fills the entries lazily.
		NUM_VIEWS = questions_data.length;
		view = new View[NUM_VIEWS];
		adapter = new PhotoPagerAdapter();
		question_no = new TextView[NUM_VIEWS];
		round_no = new TextView[NUM_VIEWS];
		question_text = new TextView[NUM_VIEWS];
		img_load = new ImageLoader[NUM_VIEWS];
		correct_ans = new TextView[NUM_VIEWS];
		user_ans = new TextView[NUM_VIEWS];
		que_img = new ImageView[NUM_VIEWS];
		result_1 = new LinearLayout[NUM_VIEWS];
		result_2 = new LinearLayout[NUM_VIEWS];
		moveleft = new Animation[NUM_VIEWS];
		zooming = new Animation[NUM_VIEWS];
		questionimg = new RelativeLayout[NUM_VIEWS];

		pager = (CustomViewPager) findViewById(R.id.pager_view);
		pager.setOnPageChangeListener(new HomePageListener());
		// pagersliding starts false, so the user cannot swipe until the pages have been shown and
		// the score is submitted.
		pager.setPagingEnabled(pagersliding);
		pager.setAdapter(adapter);
		pager.setCurrentItem(0);
		pager.setScrollDurationFactor(8);

		AddPagination();
		

		if (Util.isNetworkConnected(con)) {
			// A new task is created only when none exists or the last one has finished, since an
			// AsyncTask instance can execute only once.
			if (GameDataAsyncTask == null
					|| GameDataAsyncTask.getStatus() == AsyncTask.Status.FINISHED) {
				GameDataAsyncTask = new GameDataAsyncTask();
			}
			GameDataAsyncTask.execute("https://quiz-server.example/webservice/endFinale.php?");
		}
		
		// ///////////////Auto pager in Viewpager//////
		autoPager = new AutoPager((NUM_VIEWS + 1) * 9000, 9000);
		// The total length is (NUM_VIEWS + 1) × 9000 ms, so 10 questions give 99000 ms: one tick
		// per page plus one more.
		autoPager.start();

	}

	LayoutInflater inflate;
	View[] view;
	int NUM_VIEWS;

	ViewPager mViewPager;
	ImageLoader[] img_load;
	TextView[] question_no;
	TextView[] round_no;
	TextView[] question_text;
	TextView[] correct_ans;
	TextView[] user_ans;
	TextView[] recommended_name;
	ImageView[] que_img;
	LinearLayout[] result_1;
	LinearLayout[] result_2;
	RelativeLayout[] questionimg;
	Animation[] zooming;
	Animation[] moveleft;

	View[] view_rec;
	int pager_position;
	AutoPager autoPager;

	/**
	 * Pauses each shared media player that exists; errors are swallowed so that leaving the screen
	 * never fails because of sound.
	 */
	private void PaseSouinds() {
		
		try {
			if (Util.mp != null) {
				Util.mp.pause();
			}
			if (Util.mpbackground != null) {
				Util.mpbackground.pause();
			}
		} catch (Exception e) {
		}
		try {
			if (Util.mpwaiting != null) {
				Util.mpwaiting.pause();
			}
		} catch (Exception e) {
		}
		
	}

	private CustomViewPager pager;
	PhotoPagerAdapter adapter;

	/**
	 * Keeps the dots, the reveal animations and the exit rules in step with the visible page.
	 */
	private class HomePageListener extends ViewPager.SimpleOnPageChangeListener {
		@Override
		public void onPageSelected(int position) {
			pager_position = position;
			SetDefalutcolo_pagination();
			// Every dot is reset first, and then only the selected one gets the active drawable.
			pagination_dots[position]
					.setBackgroundResource(R.drawable.pagination_1);
			round_no[position].setVisibility(View.GONE);
			question_no[position].setVisibility(View.GONE);
			result_2[position].setVisibility(View.GONE);
			result_1[position].setVisibility(View.GONE);

			// Once sliding is allowed, pages show their content at once; before that, each page's
			// labels and result blocks animate in.
			if (pagersliding) {
				round_no[position].setVisibility(View.VISIBLE);
				question_no[position].setVisibility(View.VISIBLE);
				result_1[position].setVisibility(View.VISIBLE);
				result_2[position].setVisibility(View.VISIBLE);
			} else {
				
				round_no[position].startAnimation(moveleft[position]);
				question_no[position].startAnimation(zooming[position]);
				result_1[position].startAnimation(moveleft[position]);
				result_2[position].startAnimation(zooming[position]);
				question_no[position].setVisibility(View.VISIBLE);
				round_no[position].setVisibility(View.VISIBLE);
				result_2[position].setVisibility(View.VISIBLE);
				result_1[position].setVisibility(View.VISIBLE);
			}

			// Reaching the last page allows back; if the score is already submitted it also
			// unlocks swiping and the menu. GameDataAsyncTask does the same from its side when the
			// last page was reached first.
			if (position == NUM_VIEWS - 1) {
				back_enable = true;
				if (score_submite) {
					pagersliding = true;
					pager.setPagingEnabled(pagersliding);
					menu.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	LinearLayout pagination;
	View[] pagination_dots;

	/**
	 * Moves the pager one page per tick, using auto as the counter. The first tick comes when the
	 * timer starts, so page 0 is selected then, page 1 after 9 s, and so on; the tick after the
	 * last page cancels the timer.
	 */
	public class AutoPager extends CountDownTimer {
		public AutoPager(long startTime, long Interval) {
			super(startTime, Interval);
		}

		@Override
		public void onFinish() {
			if (autoPager != null)
				autoPager.cancel();
			autoPager = null;
		}

		@Override
		public void onTick(long millisUntilFinished) {
			auto++;
			// With 3 pages, ticks select 0, 1 and 2, and the fourth tick cancels.
			if (auto < NUM_VIEWS)
				pager.setCurrentItem(auto);
			else {
				if (autoPager != null)
					autoPager.cancel();
				autoPager = null;
			}
		}
	}

	/**
	 * Inflates one dot per page, all inactive, then marks the first dot active to match the
	 * starting page.
	 */
	private void AddPagination() {

		pagination_dots = new View[NUM_VIEWS];
		for (int i = 0; i < NUM_VIEWS; i++) {
			pagination_dots[i] = getLayoutInflater().inflate(
					R.layout.pagination_dots, null);
			pagination.addView(pagination_dots[i]);
			pagination_dots[i].setBackgroundResource(R.drawable.pagination_2);
		}

		pagination_dots[0].setBackgroundResource(R.drawable.pagination_1);

	}

	private void SetDefalutcolo_pagination() {
		for (int i = 0; i < NUM_VIEWS; i++) {
			pagination_dots[i].setBackgroundResource(R.drawable.pagination_2);
		}
	}

	/**
	 * Supplies result pages from the view cache; each page is inflated and filled the first time
	 * it is requested.
	 */
	private class PhotoPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return NUM_VIEWS;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == ((View) object);
		}

		@Override
		public Object instantiateItem(View collection, int position) {
			// view[position] caches the page, so a page that destroyItem removed is added back as
			// it was, with its earlier text and visibility.
			if (view[position] == null) {
				moveleft[position] = AnimationUtils.loadAnimation(
						FinalFinaleGamePlayActivity.this,
						R.anim.move_to_leftfinale);
				zooming[position] = AnimationUtils.loadAnimation(
						FinalFinaleGamePlayActivity.this,
						R.anim.zoomingfinaleanswer);

				view[position] = getLayoutInflater().inflate(
						R.layout.result_pager_container, null);

				question_text[position] = (TextView) view[position]
						.findViewById(R.id.question_text);
				question_no[position] = (TextView) view[position]
						.findViewById(R.id.question_no);
				round_no[position] = (TextView) view[position]
						.findViewById(R.id.round_no);
				correct_ans[position] = (TextView) view[position]
						.findViewById(R.id.correct_ans);
				user_ans[position] = (TextView) view[position]
						.findViewById(R.id.user_ans);
				que_img[position] = (ImageView) view[position]
						.findViewById(R.id.que_img);
				result_1[position] = (LinearLayout) view[position]
						.findViewById(R.id.result_1);
				result_2[position] = (LinearLayout) view[position]
						.findViewById(R.id.result_2);
				questionimg[position] = (RelativeLayout) view[position]
						.findViewById(R.id.questionimg);

				// Gives each question text view an id equal to its page index.
				question_text[position].setId(position);

				String temp;
				// Round numbers are two digits, so position 0 gives "01" and position 11 gives
				// "12"; the last question reads LAST ROUND instead.
				if (position + 1 < 10)
					temp = "0" + (position + 1);
				else
					temp = "" + (position + 1);

				if (position == questions_data.length - 1){
					round_no[position].setText("LAST ROUND");
					question_no[position].setText(" - LAST ANSWER");
				}
				else{
					round_no[position].setText("ROUND " + temp);
					question_no[position].setText(" - ANSWER  " + temp);
				}

				question_text[position]
						.setText(Html
								.fromHtml(questions_data[position].quest_text));
				
				img_load[position] = new ImageLoader(
						FinalFinaleGamePlayActivity.this);
				img_load[position].DisplayImage(
						questions_data[position].quest_img_url,
						que_img[position], null, null, 0, 0, null,true);
				// Without an image URL the image area is made invisible but still keeps its space.
				if (questions_data[position].quest_img_url == null
						|| questions_data[position].quest_img_url.length() == 0)
					questionimg[position].setVisibility(View.INVISIBLE);
	

				// Page 0 is shown before onPageSelected first fires, so its reveal animation is
				// started here.
				if (!pagersliding && position == 0) {
					
					round_no[position].startAnimation(moveleft[position]);
					question_no[position].startAnimation(zooming[position]);
					result_1[position].startAnimation(moveleft[position]);
					result_2[position].startAnimation(zooming[position]);
					question_no[position].setVisibility(View.VISIBLE);
					round_no[position].setVisibility(View.VISIBLE);
					result_2[position].setVisibility(View.VISIBLE);
					result_1[position].setVisibility(View.VISIBLE);
				}

				// question_answered holds 1 to 4 from sendPlay; any other value, including the
				// value left when sendPlay never ran for this question, shows No Answer.
				switch (questions_data[position].question_answered) {

				case 1:
					user_ans[position]
							.setText(Html
									.fromHtml(questions_data[position].quest_options[0]));

					break;
				case 2:
					user_ans[position]
							.setText(Html
									.fromHtml(questions_data[position].quest_options[1]));

					break;
				case 3:
					user_ans[position]
							.setText(Html
									.fromHtml(questions_data[position].quest_options[2]));

					break;
				case 4:
					user_ans[position]
							.setText(Html
									.fromHtml(questions_data[position].quest_options[3]));

					break;
				default:
					user_ans[position].setText("No Answer");
					break;
				}

				// A quest_correct_ans outside 1 to 4 leaves the correct-answer text as the layout
				// set it.
				switch (questions_data[position].quest_correct_ans) {
				case 1:
					correct_ans[position]
							.setText(Html
									.fromHtml(questions_data[position].quest_options[0]));

					break;
				case 2:
					correct_ans[position]
							.setText(Html
									.fromHtml(questions_data[position].quest_options[1]));

					break;
				case 3:
					correct_ans[position]
							.setText(Html
									.fromHtml(questions_data[position].quest_options[2]));

					break;
				case 4:
					correct_ans[position]
							.setText(Html
									.fromHtml(questions_data[position].quest_options[3]));

					break;
				}
			}

			((ViewPager) collection).addView(view[position], 0);
			return view[position];
		}

		/**
		 * The page view stays in the cache after it is removed here.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);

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

	/**
	 * Decodes a file at half width and half height (inSampleSize 2), so a 1000×800 image becomes
	 * 500×400; it returns null when decoding fails.
	 */
	Bitmap ReadImage(String photoPath) {
		Bitmap bitmap = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 2;
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		bitmap = BitmapFactory.decodeFile(photoPath, options);

		return bitmap;
	}

	/**
	 * Returns the full paths of the entries in the named folder under "KMK Screenshot" on external
	 * storage. A missing folder makes listFiles return null, which gives an empty list.
	 */
	ArrayList<String> GetFileList(String Path) {
		String root_sd = Environment.getExternalStorageDirectory().toString();
		File file = new File(root_sd + "/KMK Screenshot/" + Path);

		File[] list = file.listFiles();
		ArrayList<String> myList = new ArrayList<String>();

		if (list != null) {
			for (int i = 0; i < list.length; i++) {
				myList.add(root_sd + "/KMK Screenshot/" + Path + "/"
						+ list[i].getName());
			}
		}

		return myList;
	}

	@Override
	public void onLowMemory() {
		Runtime.getRuntime().gc();
		super.onLowMemory();
	}

	/**
	 * Returns the root view's drawing cache; the view owns this bitmap, and it can change when the
	 * cache is rebuilt.
	 */
	public Bitmap takeScreenshot() {
		game_play.invalidate();
		View rootView = game_play.getRootView();
		rootView.setDrawingCacheEnabled(true);
		return rootView.getDrawingCache();
	}

	/**
	 * Submits the game result. The background step builds a JSON body with the totals and one
	 * entry per question, encodes it with EncodeDecode64 using the app and session ids, and posts
	 * it as the value field. onPostExecute sets score_submite for any non-empty reply, but sets
	 * senddataToServer only for code "1", so getconnection tries again after a rejected
	 * submission.
	 */
	private class GameDataAsyncTask extends AsyncTask<String, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected Void doInBackground(String... params) {
			String url = params[0];

			JSONObject json = new JSONObject();
			try {
				json.put("finale_id", finale_Registration_Data.finale_id);
				json.put("user_id", Util.getUserID(con));
				// totalScore carries the count of correct answers (question_right), while
				// gamePoints carries the points total.
				json.put("totalScore", question_right);

				int total_time = 0;
				for (int i = 0; i < questions_data.length; i++)
				{
					total_time += questions_data[i].time;
				}
				
				json.put("gamePoints", users.score1);
				json.put("victoryPoints", 0);
				json.put("completionPoint", completing_game_points);
				json.put("boosterPoint", 0);
				// The average of the per-question times in integer milliseconds: times of 3000,
				// 4500 and 0 over 3 questions give 2500.
				json.put("averageTime", total_time/questions_data.length);
				
				JSONArray array_questionSet = new JSONArray();
				for (int i = 0; i < questions_data.length; i++)
				{
					JSONObject jObj = new JSONObject();
					jObj.put("question_id", questions_data[i].quest_id);
					jObj.put("question_answered", questions_data[i].question_answered);
					jObj.put("score", questions_data[i].score);
					jObj.put("time", questions_data[i].time);
					array_questionSet.put(jObj);
				}
				
				json.put("question_set", array_questionSet);
				
				
			} catch (JSONException e1) {
				e1.printStackTrace();
			}

			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("value", 
					EncodeDecode64.EncodeBase64(json.toString(),
							Util.getAPPSessionID(UpdateOnlineService.staticcontex),
							Util.getSessionID(UpdateOnlineService.staticcontex))));

			response = JSONfunctions.getJSONfromURL(url, nameValuePairs);

			// response, status and exception are fields shared with the other tasks in this class;
			// this task sets exception from the reply code.
			if (response != null && response.length() > 0) {

				try {
					JSONObject jsonObject = new JSONObject(response);
					status = jsonObject.getString("code");
					if (status.equalsIgnoreCase("1")) {
						exception = false;

					} else
						exception = true;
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
			// An empty or missing reply changes nothing, so score_submite stays false and back
			// stays blocked until a later submission gets a reply.
			if (response != null && response.length() > 0) {
				if (!exception) {
					senddataToServer = true;
					score_submite = true;
					// Unlocks the menu and swiping only if the last page was already reached;
					// otherwise HomePageListener does it later.
					if (back_enable) {
						menu.setVisibility(View.VISIBLE);
						pagersliding = true;
						pager.setPagingEnabled(pagersliding);
						menu.setVisibility(View.VISIBLE);

					}
				} else {
					// A rejected reply still counts as submitted for the exit rules, but paging
					// stays locked.
					exception = false;
					score_submite = true;
					if (back_enable) {
						menu.setVisibility(View.VISIBLE);

					}
				}

			} else {
				exception = false;
			}
		}

	}

	/**
	 * Downloads and decodes the question set, fills questions_data, and downloads each question's
	 * image in the background. Progress is 20 once the code is 1, then rises by 80 / count for
	 * each question with an image: 10 questions give 8 each. Integer division can leave it short
	 * (12 questions give 6 each), so onPostExecute sets 100 at the end. Success sets
	 * self_quest_done, which lets GameStartTimer begin the final countdown.
	 */
	private class FetchingQuestionsAsyncTask extends AsyncTask<String, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			prog = 0;
		}

		@Override
		protected Void doInBackground(String... params) {
			String url = params[0];

			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

			nameValuePairs.add(new BasicNameValuePair("user_id",""+Util.getUserID(con)));
			nameValuePairs.add(new BasicNameValuePair("finale_id", ""+finale_Registration_Data.finale_id));

			// The reply is decoded with the same app and session ids used to encode submissions,
			// and only then parsed.
			response = EncodeDecode64.DecodeBase64(JSONfunctions.getJSONfromURL(url, nameValuePairs),
					Util.getAPPSessionID(UpdateOnlineService.staticcontex),
							Util.getSessionID(UpdateOnlineService.staticcontex));

			

			if (response != null && response.length() > 0) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					status = jsonObject.getString("code");
					if (status.equalsIgnoreCase("1")) {
						exception = false;
						prog = 20;
						setPrograss(prog);
						JSONArray json_arr = jsonObject.getJSONArray("data");

						if (json_arr != null && json_arr.length() > 0) {
							questions_data = new FinaleQuestionsData[json_arr
									.length()];
							for (int i = 0; i < json_arr.length(); i++) {
								questions_data[i] = new FinaleQuestionsData();
								JSONObject obj = json_arr.getJSONObject(i);

								questions_data[i].question_type = obj
										.getString("question_type");
								questions_data[i].celebrity_answer = obj
										.getInt("celebrity_answer");
								questions_data[i].celebrity_time_taken = obj
										.getInt("celebrity_time_taken");

								questions_data[i].quest_id = obj
										.getInt("id");
								questions_data[i].quest_text = obj
										.getString("question_text_eng");

								questions_data[i].quest_img_url = obj
										.getString("question_image_eng");
								// Images are fetched here, off the UI thread, so that the game can
								// show them without waiting.
								if (questions_data[i].quest_img_url.length() > 0) {
									prog += 80 / json_arr.length();
									questions_data[i].quest_img = getBitmap(questions_data[i].quest_img_url);
									setPrograss(prog);
								}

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
								questions_data[i].info_eng = obj
										.getString("info_eng");
								// Every question needs a category_details object; a missing key
								// ends parsing through the JSONException path.
								JSONObject j=obj.getJSONObject("category_details");
								questions_data[i].category_name=j.getString("category_name");
								
							}
						}
					} else
						exception = true;
				} catch (JSONException e) {
					// A parse error marks the task as failed, and onPostExecute then skips the
					// success steps.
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
						prog = 100;
						setPrograss(prog);

						try {
							TextView datadownloading=(TextView) findViewById(R.id.datadownloading);
							datadownloading.setText("Please wait for the game to begin.... We strongly recommend you stay on this page");
						} catch (Exception e) {
						}
						
						// Shows the position before play starts, such as "1 out of 10".
						question_count_txt.setText((question_count + 1)+" out of "+ questions_data.length);
						self_quest_done = true;
					}

				} else {
					exception = false;
				}
			} else {
				exception = false;
			}

		}

	}

	// //Get Profile Data From Server/////////
	String user_name;
	FetchingQuestionsAsyncTask FetchingQuestionsAsyncTask;

	/**
	 * Creates a fresh UserData and, when online, looks up the profile by mobile number. When
	 * offline it posts Alert_handler with arg1 at 0, which shows the no-connection text.
	 */
	public void GetProfilePic(String username) {
		user_name = username;
		users = new UserData();
		img_download[0] = new ImageLoader(con);

		if (Util.isNetworkConnected(con)) {
			new ProfileAsyncTask()
					.execute("https://quiz-server.example/webservice/fetchusername.php?");
		} else {
			Message error_msg = Message.obtain();
			Alert_handler.sendMessageDelayed(error_msg, 1);
		}

	}// GetProfilePic

	/**
	 * Only sets the page to 3 through waiting_handler; Update takes no action for that page.
	 */
	public void FetchingQuestions() {
		Message error_msg1 = Message.obtain();
		waiting_handler.sendMessageDelayed(error_msg1, 1);
	}

	Handler waiting_handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Constants.g_iPage = 3;
		}
	};

	// Preloads the downloaded profile picture through the image loader
	Handler DownloadImage_handler1 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String url = msg.getData().getString("URL");
			// This ImageView is never attached to a layout; it only gives DisplayImage a target.
			ImageView imageView = new ImageView(getApplicationContext());
			ImageLoader image_loader = new ImageLoader(getApplicationContext());
			image_loader.DisplayImage(url, imageView, null, null, 0, 0, null, true);
		}
	};

	/**
	 * Count of correct answers, sent as totalScore.
	 */
	int question_right = 0;
	
	/**
	 * Failure flag shared by every task in this class; each onPostExecute resets it to false after
	 * a failure.
	 */
	public boolean exception = false;
	/**
	 * Fetches the first and last name, picture URL and gender into users, and hands the picture
	 * URL to DownloadImage_handler1 on the UI thread. A code other than 1, or a parse error, shows
	 * an error alert; an empty reply shows the no-connection alert.
	 */
	private class ProfileAsyncTask extends AsyncTask<String, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected Void doInBackground(String... params) {
			String url = params[0];

			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("mobile", user_name));

			response = JSONfunctions.getJSONfromURL(url, nameValuePairs);

			if (response != null && response.length() > 0) {
				try {

					JSONObject jsonObject = new JSONObject(response);
					status = jsonObject.getString("code");
					if (status.equalsIgnoreCase("1")){
						exception = false;
						JSONObject json_obj = jsonObject.getJSONObject("data");

						users.FirstName = json_obj.getString("first name");
						users.LastName = json_obj.getString("last name");
						users.ProfilePicUrl = json_obj.getString("profile_pic");

						Message error_msg = Message.obtain();
						Bundle bundle = new Bundle();
						bundle.putString("URL",
								json_obj.getString("profile_pic"));
						error_msg.setData(bundle);

						DownloadImage_handler1.sendMessageDelayed(error_msg, 1);
						users.Gender = json_obj.getString("gender");
					} else{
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

					}

				} else {
					exception = false;
					Util.alert_error("Alert", "Errors!", con);
				}
			} else {
				exception = false;
				Message error_msg = Message.obtain();
				Alert_handler.sendMessageDelayed(error_msg, 1);
			}

		}
	}

	/**
	 * Shows opponent_time on the opponent bar, then shows the opponent marker.
	 */
	Handler Score_handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			player_2_progress.setProgress(opponent_time);
			Highlight_Opponent(opponent_answered);

		}
	};

	public FinalFinaleGamePlayActivity() {
		super();
	}
	
	FrameLayout show_round_view;
	AlphaAnimation countdownanimation;
	GameTimer game_Timer;

	TextView question_count_txt;
	TextView name1;
	TextView name2;
	TextView player1_answer;
	TextView player2_answer;
	ImageView right_wrong_1;
	ImageView right_wrong_2;
	
	ImageView player1_pic;
	ImageView player2_pic;

	ProgressBar player_1_progress;
	ProgressBar player_2_progress;
	ProgressBar question_progressbar;
	
	LinearLayout player1;
	LinearLayout player2;
	
	ImageLoader player_1_pic_loader;
	ImageLoader player_2_pic_loader;

	LinearLayout list_option;
	LinearLayout grid_option;
	RelativeLayout option_container;

	TextView question_txt;
	/**
	 * The list buttons serve text-only questions and the grid buttons serve questions with an
	 * image; both sets record the same answer numbers.
	 */
	Button options_1, options_2, options_3, options_4;
	Button grid_options_1, grid_options_2, grid_options_3, grid_options_4;
	TextView time_game;
	ImageView question_visual_img;
	RelativeLayout question_visual_img_lay;
	CountDownStartTimer CountDownStartTimer;
	LinearLayout question_scrollview;
	Animation show_questionfade_in;
	boolean reamiaingTime_sound = false;

	boolean Status_Animation = false;
	String display_time;
	int game_time_new;
	int new_game_time;
	int question_time;
	int oppont_timer = 10;
	Celebrity_answer_Timer celebrity_answer_Timer;
	long game_time_milisecond;
	/**
	 * Set when the 12 s clock ends; it blocks answers and starts the 11-call wait before the next
	 * question.
	 */
	public boolean player_timer_finish = false;

	int cpu_playtime;

	PushWooshCentral push_woosh;
	ImageView exit_game;

	// Downloads a test file to measure the connection speed for the gauge
	private final Runnable mWorker = new Runnable() {
		// Runs on its own thread, started by getQuestion or getconnection. It reads the test file
		// one byte at a time; once at least UPDATE_THRESHOLD ms have passed since the last report,
		// it posts a speed for the bytes read since then. At the end it posts the overall speed.
		// Network errors are only logged.
		@Override
		public void run() {
			InputStream in = null;
			int bytesIn = 0;
			String downloadFileUrl = "http://speedtest.example/stest/sample.pdf";
			try {
				long start = System.currentTimeMillis();

				final URL url = new URL(downloadFileUrl);
				URLConnection con = url.openConnection();
				con.setUseCaches(false);
				// This latency covers only creating the connection object; it is sent to the
				// handler, which takes no action on it.
				long connectionLatency = System.currentTimeMillis() - start;
				in = con.getInputStream();

				Message msgUpdateConnection = Message.obtain(mHandlerspeedtest,
						MSG_UPDATE_CONNECTION_TIME);
				msgUpdateConnection.arg1 = (int) (connectionLatency);
				mHandlerspeedtest.sendMessage(msgUpdateConnection);

				long downloadStartTime = System.currentTimeMillis();
				long updateStart = System.currentTimeMillis();
				long updateDelta = 0;
				int bytesInThreshold = 0;


				while (true) {
					int readByte = in.read();
					if (readByte == -1) {
						break;
					}

					bytesIn++;
					bytesInThreshold++;
					// updateDelta is measured after each byte, so a report goes out on the first
					// byte read once 300 ms or more have passed.
					if (updateDelta >= UPDATE_THRESHOLD) {
						// Percent of the expected size: 524288 bytes read gives 50, and a larger
						// file can go past 100.
						int progress = (int) ((bytesIn / (double) EXPECTED_SIZE_IN_BYTES) * 100);

						// Send message to update display
						Message msg = Message.obtain(mHandlerspeedtest,
								MSG_UPDATE_STATUS, calculate(updateDelta,
										bytesInThreshold));
						msg.arg1 = progress;
						msg.arg2 = bytesIn;

						mHandlerspeedtest.sendMessage(msg);
						// The window restarts here so the next report covers only newer bytes.
						updateStart = System.currentTimeMillis();
						bytesInThreshold = 0;
					}
					updateDelta = System.currentTimeMillis() - updateStart;
				}

				long timeEllapsed = System.currentTimeMillis() - downloadStartTime;

				// Guards the division in calculate when the whole file arrives within the same
				// millisecond.
				if (timeEllapsed == 0) {
					timeEllapsed = 1;
				}

				// Send final message to complete download
				Message msg = Message.obtain(mHandlerspeedtest, MSG_COMPLETE_STATUS,
						calculate(timeEllapsed, bytesIn));
				msg.arg1 = bytesIn;
				mHandlerspeedtest.sendMessage(msg);
			} catch (MalformedURLException e) {
				Log.e(TAG, e.getMessage());
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
					}
				}
			}
		}
	};

	/**
	 * Speed figures sent to mHandlerspeedtest: bytes per second, and the same rate in kilobits and
	 * in megabits.
	 */
	private static class SpeedInfo {
		public double kilobits;
		public double megabits;
		public double downspeed;

		public SpeedInfo() {
			kilobits = 0.0;
			megabits = 0.0;
			downspeed = 0.0;
		}
	}

	/**
	 * Divides bytes by milliseconds in integer arithmetic, then multiplies by 1000. For example,
	 * 40000 bytes in 300 ms gives 133 × 1000 = 133000 bytes/s, 1039.0625 kilobits and about 1.015
	 * megabits. A rate of 0 is raised to 1.
	 */
	private SpeedInfo calculate(final long timeEllapsed,
			final long bytesDownloaded) {
		SpeedInfo info = new SpeedInfo();
		long bytespersecond = (bytesDownloaded / timeEllapsed) * 1000;

		if (bytespersecond == 0) {
			bytespersecond = 1;
		}

		double kilobits = bytespersecond * BYTE_TO_KILOBIT;
		double megabits = kilobits * KILOBIT_TO_MEGABIT;

		info.downspeed = bytespersecond;
		info.kilobits = kilobits;
		info.megabits = megabits;

		return info;
	}

	/**
	 * Returns 0 below EDGE_THRESHOLD kilobits per second and 1 otherwise, so 150 gives 0 and 176
	 * gives 1.
	 */
	private int networkType(double kbps) {
		int type = 1;
		if (kbps < EDGE_THRESHOLD) {
			type = 0;
		}
		return type;
	}

	// Rotates the speed gauge needle to match the measured speed
	public void Setmovment(double speed) {
		// Speeds above 2 pin the needle at 170 degrees; lower speeds map to speed × 100 degrees,
		// so 0.5 gives 50. The rotation runs from one degree short of the target, and fillAfter
		// keeps it there, so each update places the needle instead of sweeping it from its last
		// spot.
		double degree;
		if (speed > 2) {
			degree = 170;
		} else if (speed < 2 && speed > 0.1) {
			degree = speed * 100;
		} else {
			degree = speed * 100;
		}
		RotateAnimation rotate = new RotateAnimation((int) (degree - 1), (int) degree,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotate.setInterpolator(new LinearInterpolator());
		rotate.setFillAfter(true);
		findViewById(R.id.needleiv).startAnimation(rotate);
	}

	/**
	 * Receives mWorker's messages on the UI thread. Only interim updates move the needle, and any
	 * error while moving it is only logged.
	 */
	private final Handler mHandlerspeedtest = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_UPDATE_STATUS:
				SpeedInfo info1 = (SpeedInfo) msg.obj;
				try {
					Setmovment(info1.megabits);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case MSG_UPDATE_CONNECTION_TIME:
				break;

			case MSG_COMPLETE_STATUS:
				SpeedInfo obj = (SpeedInfo) msg.obj;
				break;

			default:
				super.handleMessage(msg);
				break;
			}
		}
	};

	long countdoentime = 0;

	/**
	 * Hides option op (1 to 4) in both the list and grid layouts; other values do nothing, and
	 * setVisible shows the options again.
	 */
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

	/**
	 * The 12 s clock for each question. onTick keeps game_time_new as whole seconds plus one and
	 * new_game_time in hundredths: 7500 ms left gives 8 and 750, so the bar shows 1200 - 750 = 450
	 * of 1200 and the text reads "08". onFinish marks the time as over, stops the waiting sound
	 * and fills the bar.
	 */
	public class GameTimer extends CountDownTimer {
		public GameTimer(long startTime, long Interval) {
			super(startTime, Interval);
			reamiaingTime_sound = false;
		}

		@Override
		public void onFinish() {
			reamiaingTime_sound = false;
			// Clears the field so that QuestTime_tick and GameTime_tick can start the next clock.
			game_Timer.cancel();
			game_Timer = null;

			if (!player_timer_finish)
				player_timer_finish = true;

			try {
				Util.mpwaiting.stop();
				Util.mpwaiting.release();
			} catch (Exception e) {
			}
			runOnUiThread(new Runnable() {
				public void run() {
					time_game.setText("00");
					question_progressbar.setProgress(Math.abs(1200));
				}
			});

		}

		@Override
		public void onTick(final long millisUntilFinished) {
			game_time_new = (int) ((millisUntilFinished / 1000) + 1);
			new_game_time = (int) ((millisUntilFinished / 10));
			game_time_milisecond = millisUntilFinished;

			if (!player_played) {
				// The clock sound plays once per question when fewer than 7 seconds show, the
				// screen is active, and Util.getAppON returns 3, the value that onCreate and
				// onResume store with Util.setAppOFF.
				game_time_new = (int) ((millisUntilFinished / 1000)) + 1;
				if (game_time_new < 7 && !reamiaingTime_sound
						&& Status_Animation) {
					reamiaingTime_sound = true;
					if (Util.getAppON(FinalFinaleGamePlayActivity.this) == 3 && Status_Animation) {
						playSound_onlyonce(R.raw.clocktimer, true);
					}
				}
			} else {
				game_time_milisecond = millisUntilFinished;
			}

			// Pads the seconds to two digits, so 8 becomes "08" and 12 stays "12".
			if (game_time_new > 9)
				time_show = "" + game_time_new;
			else
				time_show = "0" + game_time_new;

			runOnUiThread(new Runnable() {
				public void run() {
					question_progressbar.setProgress(Math.abs(1200
							- new_game_time));

					time_game.setText(time_show);
				}
			});
		}
	}

	public String time_show = "10";
	public boolean player_correct = false;
	public boolean opponent_correct = false;

	/**
	 * Acts only for delta 0, which a finishing CountDownStartTimer or getServerTime sends. On the
	 * first call, with the finale still ahead, it shows the download screen with instructions, the
	 * movie name and details, sets start_timer and fetches the questions. If the server time was
	 * read but the finale is not ahead, it clears the stored finale and reports that it was
	 * missed. Once start_timer is set, the next call hides the waiting screens and calls
	 * startGame.
	 */
	private void countDown(long delta) {

		if (delta != 0)
			return;
		else {

			if (!start_timer) {
				if (downloadstart) {

					count_downContainer.setVisibility(View.GONE);
					download_container.setVisibility(View.VISIBLE);
					if (ShowInstruction_dialog == null
							|| !(ShowInstruction_dialog.isShowing())) {
						ShowInstruction();
					}

					bottom_ly.setVisibility(View.VISIBLE);
					middle_ly.setVisibility(View.VISIBLE);
					movietv.setText(finale_Registration_Data.celebrity_name
							+ " Upcoming Movie");
					bannerimageloader.DisplayImage(
							finale_Registration_Data.banner_path, bannerimage,
							null, null, 100, 100, null, false);

					// Adds one detail row for each title/details pair in the registration data.
					for (int i = 0; i < finale_Registration_Data.Fiale_Details_Data
							.size(); i++) {
						View v = getLayoutInflater().inflate(
								R.layout.moview_details, null);
						TextView title = (TextView) v.findViewById(R.id.title);
						TextView description = (TextView) v
								.findViewById(R.id.description);
						title.setText(finale_Registration_Data.Fiale_Details_Data
								.get(i).title + " ");
						description
								.setText(finale_Registration_Data.Fiale_Details_Data
										.get(i).details);

						descriptiontv.addView(v);
					}
					start_timer = true;


					getQuestion();
				} else {
					// getserverTime is false only after getServerTime has parsed both times
					// without error; while it is still true nothing happens, and the waiting
					// screen stays.
					if (!getserverTime) {
						try {
							DataSQLHelper dbHelper = new DataSQLHelper(con);
							SQLiteDatabase database = dbHelper.getWritableDatabase();
							dbHelper.delete_Row_where(database, "Finale", "", "");
							database.close();
							dbHelper.close();
						} catch (Exception e1) {
							e1.printStackTrace();
						}
						exit("", "Sorry you miss the finale");
					}
				}
			} else {
				// Clears the stored time left before the game starts.
				Util.setFinale_Timer(con, 0);
				count_downContainer.setVisibility(View.GONE);
				download_container.setVisibility(View.GONE);
				if (ShowInstruction_dialog != null
						&& ShowInstruction_dialog.isShowing())
					ShowInstruction_dialog.dismiss();
				if (Show_sponcerimage_dialog != null
						&& Show_sponcerimage_dialog.isShowing())
					Show_sponcerimage_dialog.dismiss();
				bottom_ly.setVisibility(View.GONE);
				middle_ly.setVisibility(View.GONE);
				game_play.setVisibility(View.VISIBLE);

				startGame();
			}
		}

	}

	boolean start_timer;
	
	/**
	 * Shows the number and fades it out over 1 s, except for "0". The countdown sounds play only
	 * once start_timer is set: one sound for 0 and another for the other values up to 10.
	 */
	private void showanimation(int delta) {

		tvCoundDown.setText("" + delta);

		countdownanimation = new AlphaAnimation(1.0f, 0.0f);
		countdownanimation.setDuration(1000);
		if (!tvCoundDown.getText().equals("0"))
			tvCoundDown.startAnimation(countdownanimation);

		if (delta <= 10) {
			if (start_timer && delta == 0) {
				if (Status_Animation)
					playSound_onlyonce(R.raw.finalecoundown2, false);
			} else if (start_timer && delta != 0) {
				if (Status_Animation)
					playSound_onlyonce(R.raw.finalecounddown1, false);
			}
		}
	}

	LinearLayout sponcerview;

	/**
	 * Counts the seconds before countDown(0). The value shown is seconds left minus one, so 9500
	 * ms left shows 8. When it finishes it clears its own field and calls countDown(0).
	 */
	public class CountDownStartTimer extends CountDownTimer {
		public CountDownStartTimer(long startTime, long Interval) {
			super(startTime, Interval);
		}

		@Override
		public void onFinish() {
			if (CountDownStartTimer != null)
				CountDownStartTimer.cancel();
			CountDownStartTimer = null;
			countDown(0);

		}

		@Override
		public void onTick(long millisUntilFinished) {

			int delta = (int) (millisUntilFinished / 1000) - 1;
			showanimation(delta);

		}
	}

	/**
	 * Waits for the celebrity's recorded time, then shows the opponent marker and sets the
	 * opponent bar to that time in seconds.
	 */
	public class Celebrity_answer_Timer extends CountDownTimer {
		public Celebrity_answer_Timer(long startTime, long Interval) {
			super(startTime, Interval);
		}

		@Override
		public void onFinish() {
			celebrity_answer_Timer.cancel();
			celebrity_answer_Timer = null;
			opponent_answered = questions_data[question_count].celebrity_answer;
			if(opponent_answered == 1)
			{
				opponent_correct = true;
			}
			else
			{
				opponent_correct = false;
			}
			Highlight_Opponent(opponent_answered);
			player_2_progress.setProgress(questions_data[question_count].celebrity_time_taken);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			question_time = (int) (millisUntilFinished / 1000);
		}
	}

	String status;

	/**
	 * Looks up every game view, sets the bar maxima, and installs the answer listeners. The
	 * question bar counts to 1200, matching GameTimer's hundredths. It then sets up the countdown
	 * screen, which also starts the server time request and the first countdown. It must follow
	 * setContentView of the game layout.
	 */
	public void bindView() {
		show_round_view = (FrameLayout) findViewById(R.id.show_round_view);

		question_scrollview = (LinearLayout) findViewById(R.id.question_scrollview);

		game_play = (LinearLayout) findViewById(R.id.game_play);

		game_play.setVisibility(View.GONE);
		show_round_view.setVisibility(View.GONE);

		bannerimageloader = new ImageLoader(this);

		exit_game = (ImageView) findViewById(R.id.exit);
		exit_game.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});

		question_count_txt = (TextView) findViewById(R.id.question_count);
		name1 = (TextView) findViewById(R.id.name1);
		name2 = (TextView) findViewById(R.id.name2);
		
		player1_answer = (TextView) findViewById(R.id.player1_answer);
		player2_answer = (TextView) findViewById(R.id.player2_answer);

		
		right_wrong_1 = (ImageView) findViewById(R.id.right_wrong_1);
		right_wrong_2 = (ImageView) findViewById(R.id.right_wrong_2);
		
		
		
		player1_pic = (ImageView) findViewById(R.id.player1_pic);
		player2_pic = (ImageView) findViewById(R.id.player2_pic);
		
		
		player_1_progress = (ProgressBar) findViewById(R.id.player_1_progress);
		player_1_progress.setSecondaryProgress(100);
		player_2_progress = (ProgressBar) findViewById(R.id.player_2_progress);
		player_2_progress.setSecondaryProgress(100);
		question_progressbar = (ProgressBar) findViewById(R.id.question_progressbar);
		question_progressbar.setSecondaryProgress(100);
		question_progressbar.setMax(1200);
		
		player1 = (LinearLayout) findViewById(R.id.player1);
		player2 = (LinearLayout) findViewById(R.id.player2);
		
		player_1_pic_loader = new ImageLoader(con);
		player_2_pic_loader = new ImageLoader(con);

		list_option = (LinearLayout) findViewById(R.id.list_option);
		grid_option = (LinearLayout) findViewById(R.id.grid_option);

		option_container = (RelativeLayout) findViewById(R.id.option_container);
		option_container.setVisibility(View.GONE);

		question_txt = (TextView) findViewById(R.id.question_text);

		options_1 = (Button) findViewById(R.id.option1);
		// Each option accepts a tap only while the player has not answered and the clock has not
		// ended. sendPlay records the choice, and the Update loop then highlights it.
		options_1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!player_played && !player_timer_finish){
					right_wrong_1.setVisibility(View.VISIBLE);
					player_answered = 1;
					Vibrate_flag = true;
					playSound_onlyonce(R.raw.connectionmade3use, false);
					sendPlay();
				}
			}
		});
		options_2 = (Button) findViewById(R.id.option2);
		options_2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!player_played && !player_timer_finish){
					right_wrong_1.setVisibility(View.VISIBLE);
					player_answered = 2;
					Vibrate_flag = true;
					playSound_onlyonce(R.raw.connectionmade3use, false);
					sendPlay();
				}
			}
		});
		options_3 = (Button) findViewById(R.id.option3);
		options_3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!player_played && !player_timer_finish){
					right_wrong_1.setVisibility(View.VISIBLE);
					player_answered = 3;
					Vibrate_flag = true;
					playSound_onlyonce(R.raw.connectionmade3use, false);
					sendPlay();
				}
			}
		});
		options_4 = (Button) findViewById(R.id.option4);
		options_4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!player_played && !player_timer_finish){
					right_wrong_1.setVisibility(View.VISIBLE);
					player_answered = 4;
					Vibrate_flag = true;
					playSound_onlyonce(R.raw.connectionmade3use, false);
					sendPlay();
				}
			}
		});

		// The grid buttons repeat the list handlers and use the same answer numbers.
		grid_options_1 = (Button) findViewById(R.id.grid_option1);
		grid_options_1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!player_played && !player_timer_finish){
					right_wrong_1.setVisibility(View.VISIBLE);
					player_answered = 1;
					Vibrate_flag = true;
					playSound_onlyonce(R.raw.connectionmade3use, false);
					sendPlay();
				}
			}

		});
		grid_options_2 = (Button) findViewById(R.id.grid_option2);
		grid_options_2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!player_played && !player_timer_finish){
					right_wrong_1.setVisibility(View.VISIBLE);
					player_answered = 2;
					Vibrate_flag = true;
					playSound_onlyonce(R.raw.connectionmade3use, false);
					sendPlay();
				}
			}


		});
		grid_options_3 = (Button) findViewById(R.id.grid_option3);
		grid_options_3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!player_played && !player_timer_finish){
					right_wrong_1.setVisibility(View.VISIBLE);
					player_answered = 3;
					playSound_onlyonce(R.raw.connectionmade3use, false);
					sendPlay();
				}
			}
		});
		grid_options_4 = (Button) findViewById(R.id.grid_option4);
		grid_options_4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!player_played && !player_timer_finish){
					right_wrong_1.setVisibility(View.VISIBLE);
					player_answered = 4;
					playSound_onlyonce(R.raw.connectionmade3use, false);
					sendPlay();
				}
			}

		});

		time_game = (TextView) findViewById(R.id.timer_game);

		question_visual_img = (ImageView) findViewById(R.id.visual_img);
		question_visual_img_lay = (RelativeLayout) findViewById(R.id.visual_lay);
		
		BindCoundSownScreen();
	}

	/**
	 * Shows the connecting countdown and closes any instruction or sponsor dialog. It fills in the
	 * sponsors and the movie carousel when the registration data has them, then requests the
	 * server time and starts an 11 s CountDownStartTimer. When that timer finishes it calls
	 * countDown(0), which does nothing until the server time has been read.
	 */
	private void BindCoundSownScreen() {
		tvCoundDown = (TextView) findViewById(R.id.tvCoundDown);

		download_container = (LinearLayout) findViewById(R.id.download_container);
		count_downContainer = (RelativeLayout) findViewById(R.id.count_downContainer);

		usernameconnecting = (TextView) findViewById(R.id.usernameconnecting);
		usernameconnecting
				.setText("Welcome "
						+ " "
						+ Util.getCapFirst(Util.doublDigit(Util
								.getSelfName(FinalFinaleGamePlayActivity.this)))
						+ "\nConnecting to the finale");
		whatch = (ImageView) findViewById(R.id.whatch);
	
		count_downContainer.setVisibility(View.VISIBLE);
		download_container.setVisibility(View.GONE);
		if (ShowInstruction_dialog != null && ShowInstruction_dialog.isShowing())
			ShowInstruction_dialog.dismiss();
		if (Show_sponcerimage_dialog != null
				&& Show_sponcerimage_dialog.isShowing())
			Show_sponcerimage_dialog.dismiss();
		needleiv = (ImageView) findViewById(R.id.needleiv);

		sponcerview = (LinearLayout) findViewById(R.id.sponcerview);

		movietv = (TextView) findViewById(R.id.movietv);
		bannerimage = (ImageView) findViewById(R.id.bannerimage);
		descriptiontv = (LinearLayout) findViewById(R.id.descriptiontv);
		ProgressBar = (ProgressBar) findViewById(R.id.progressBar1);
		finale_timer_count = (TextView) findViewById(R.id.finale_timer_count);
		middle_ly = (LinearLayout) findViewById(R.id.middle_ly);
		bottom_ly = (LinearLayout) findViewById(R.id.bottom_ly);

		// Without sponsors the sponsor strip is made invisible.
		if (finale_Registration_Data != null
				&& finale_Registration_Data.sponsor_details != null
				&& finale_Registration_Data.sponsor_details.size() > 0)
			AddMySponcer(sponcerview);
		else
			bottom_ly.setVisibility(View.INVISIBLE);

		if (finale_Registration_Data != null
				&& finale_Registration_Data.CenterImages_Data != null
				&& finale_Registration_Data.CenterImages_Data.size() != 0)
			SetMovieDetails();

		new getServerTime()
				.execute("https://quiz-server.example/webservice/currentDateTime.php");

		CountDownStartTimer = new CountDownStartTimer(11000, 1000);
		CountDownStartTimer.start();
	}

	ImageView whatch;
	GameDataAsyncTask GameDataAsyncTask;

	/**
	 * Starts the question download and a speed test only when online, when no fetch is running and
	 * no questions are held yet. When offline it shows the no-connection alert.
	 */
	private void getQuestion() {
		if (Util.isNetworkConnected(con)) {
			if (FetchingQuestionsAsyncTask == null
					|| FetchingQuestionsAsyncTask.getStatus() == AsyncTask.Status.FINISHED) {

				if(questions_data == null)
				{
					FetchingQuestionsAsyncTask = new FetchingQuestionsAsyncTask();
					FetchingQuestionsAsyncTask
							.execute("https://quiz-server.example/webservice/fetchFinaleQuestions.php");
					new Thread(mWorker).start();
				}
			}
		} else {
			Message error_msg = Message.obtain();
			Alert_handler.sendMessageDelayed(error_msg, 1);
		}
	}
	
	
	/**
	 * Downloads the image at half resolution, then scales it to 0.6167 of the screen width by
	 * 0.2675 of its height, so a 720×1280 screen gives 444×342. Any error, including a decode that
	 * returns null, yields null.
	 */
	private Bitmap getBitmap(String url) {
		  Bitmap bm;
		  try {
			  BitmapFactory.Options o2 = new BitmapFactory.Options();
			  o2.inSampleSize = 2;
			  InputStream is = (InputStream)new URL(url).getContent();
			  try {
				  bm = BitmapFactory.decodeStream(is,null,o2);
			  } finally {
				  is.close();
			  }
			  bm = Bitmap.createScaledBitmap(bm, (int) (_scrrenWidth*0.6167), (int) (_screenHeight*0.2675), true);

		  } catch (Throwable ex){
			  ex.printStackTrace();
			  bm = null;
		  }
		  return bm;
		}

	/**
	 * Posts to the UI thread so that background tasks can move the download bar.
	 */
	void setPrograss(final int val) {
		runOnUiThread(new Runnable() {
			public void run() {
				FinalFinaleGamePlayActivity.this.ProgressBar.setProgress(val);
			}
		});
	}

	/**
	 * Builds the movie carousel from the registration's center images and adds it to
	 * movie_Frame_container.
	 */
	public void SetMovieDetails() {
		mViewPager = (ViewPager) findViewById(R.id.viewpager);

		movie_Frame_container = (FrameLayout) findViewById(R.id.movie_Frame_container);

		coverFlow_movie_Frame = new CustomCircleGalary(
				FinalFinaleGamePlayActivity.this);
		_finale_moviewimages_adapter = new CustomAdapter_finalemoviewimages(
				FinalFinaleGamePlayActivity.this,
				finale_Registration_Data.CenterImages_Data,
				FinalFinaleGamePlayActivity.this, getLayoutInflater());
		coverFlow_movie_Frame.setAdapter(_finale_moviewimages_adapter);
		coverFlow_movie_Frame.setPadding(0, 20, 0, 0);
		coverFlow_movie_Frame.setSelection(0, false);
		coverFlow_movie_Frame.setAnimationDuration(1000);

		movie_Frame_container.addView(coverFlow_movie_Frame);
		selected_pos = 0;
	}

	boolean back_enable;


	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {
		int pos = mViewPager.getCurrentItem();
		mViewPager.setCurrentItem(pos);
	}

	/*
	 * Alert Handler
	 */
	Handler Alert_handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// Every sender in this class obtains a fresh message without setting arg1, so arg1 is
			// 0 and the no-connection text is shown; a value of 1 would show the no-player text.
			int alert_code = msg.arg1;
			try {
				if (alert_code == 1)
					Util.alert_error("Alert", "No Player found", con);
				else
					Util.alert_error("Alert", "No internet connection!", con);

			} catch (Exception e) {
			}

		}
	};

	/**
	 * Shows a system alert; its positive button runs Take_Action(action), and its negative button
	 * only closes it.
	 */
	public void showAlert(Context con, String Title, String Message,
			boolean negativ_show, String negative_txt, boolean positiveshow,
			String positive_txt, final int action) {
		AlertDialog.Builder alertbox = new AlertDialog.Builder(con);
		alertbox.setIcon(R.drawable.ic_launcher);
		alertbox.setTitle(Title);
		alertbox.setMessage(Message);
		if (positiveshow) {
			alertbox.setPositiveButton(positive_txt,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface arg0, int arg1) {
							Take_Action(action);
						}
					});
		}
		if (negativ_show) {
			alertbox.setNegativeButton(negative_txt,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface arg0, int arg1) {

						}
					});
		}
		alertbox.show();
	}

	/**
	 * Reports a sponsor tap with fixed event fields and the banner id passed as the second
	 * parameter; the reply is ignored.
	 */
	class TrackSponcerAsync extends AsyncTask<String, Void, Void> {

		@Override
		protected Void doInBackground(String... params) {
			String url = params[0];

			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("category", "Button"));
			nameValuePairs.add(new BasicNameValuePair("status", "1"));
			nameValuePairs.add(new BasicNameValuePair("label", "Submit"));
			nameValuePairs.add(new BasicNameValuePair("action", "clicked"));
			nameValuePairs.add(new BasicNameValuePair("banner_id", params[1]));

			JSONfunctions.getJSONfromURL(url, nameValuePairs);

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

	// //////////Exit game alert box
	public void exit(String Title, String msg) {
		// Shows a full-screen notice with a single Ok button. Closing it in any way stops the
		// Update loop and the question clock, releases the wake lock if it is held, plays sound 1
		// and calls CallBackPress.
		final Dialog alertbox = new Dialog(this,
				android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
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
			public void onClick(View arg0) {
				alertbox.dismiss();
			}
		});

		TextView yes = (TextView) v.findViewById(R.id.yes);
		yes.setVisibility(View.VISIBLE);
		yes.setText("Ok");
		yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				alertbox.dismiss();
			}
		});

		alertbox.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface arg0) {
				
				try {
					mHandler.removeCallbacks(runnable);
				} catch (Exception e) {
				}

				if (game_Timer != null) {
					game_Timer.cancel();
					game_Timer = null;
				}
				
				
				// isHeld is checked first so that a lock already released in onPause is not
				// released again.
				if (mWakeLock.isHeld()) mWakeLock.release();
				Play_SoundSpecific(1);				

				CallBackPress();
			}
		});

		alertbox.setContentView(v);

		alertbox.show();

	}

	// //////////Instruction
	public void ShowInstruction() {
		// Kept in a field so the countdown code can close it when the game screens change.
		ShowInstruction_dialog = new Dialog(this,
				android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		ShowInstruction_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View v = getLayoutInflater().inflate(R.layout.finale_impnotes_popup,
				null);
		LinearLayout no = (LinearLayout) v.findViewById(R.id.close);
		no.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ShowInstruction_dialog.dismiss();
			}
		});

		ShowInstruction_dialog.setContentView(v);

		ShowInstruction_dialog.show();
	}

	public void Showsponcerimage(Sponsor_Data Sponsor_Data1) {

		Show_sponcerimage_dialog = new Dialog(this,
				android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		Show_sponcerimage_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View v = getLayoutInflater()
				.inflate(R.layout.sponcer_image_popup, null);
		LinearLayout no = (LinearLayout) v.findViewById(R.id.close);
		ImageView sponcerpic = (ImageView) v.findViewById(R.id.sponcerpic);
		TextView sponcername = (TextView) v.findViewById(R.id.sponcername);
		ImageLoader loader = new ImageLoader(con);
		loader.DisplayImage(Sponsor_Data1.big_banner, sponcerpic, null, null,
				0, 0, null, false);
		sponcername.setText(Sponsor_Data1.sponsor_name);
		no.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Show_sponcerimage_dialog.dismiss();
			}
		});

		Show_sponcerimage_dialog.setContentView(v);

		Show_sponcerimage_dialog.show();
	}

	// ////////ADD Sponcer viwe
	private void AddMySponcer(LinearLayout container) {
		// Each sponsor view gets its list index as its id, so the click handler can find the
		// matching sponsor.
		v = new View[finale_Registration_Data.sponsor_details.size()];
		try {
			TextView sponocer_header = (TextView) findViewById(R.id.sponcername_header);
			sponocer_header.setText(finale_Registration_Data.sponsor_name);
		} catch (Exception e) {
		}
		for (int i = 0; i < finale_Registration_Data.sponsor_details.size(); i++) {
			v[i] = getLayoutInflater().inflate(R.layout.sponcerview, null);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins(5, 0, 5, 0);
			v[i].setLayoutParams(lp);
			ImageView sponcerpic = (ImageView) v[i]
					.findViewById(R.id.sponcerpic);
			TextView sponcername = (TextView) v[i]
					.findViewById(R.id.sponcername);

			ImageLoader loader = new ImageLoader(
					FinalFinaleGamePlayActivity.this);
			loader.DisplayImage(
					finale_Registration_Data.sponsor_details.get(i).sponsor_banner,
					sponcerpic, null, null, 0, 0, null, false);

			sponcername
					.setText(finale_Registration_Data.sponsor_details.get(i).sponsor_name);
			v[i].setId(i);
			v[i].setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The tap is tracked only when online, but the large sponsor image opens
					// either way.
					if (Util.isNetworkConnected(con)) {
						new TrackSponcerAsync()
								.execute(
										"https://quiz-server.example/webservice/trackEvents.php?",
										finale_Registration_Data.sponsor_details
												.get(v.getId()).id);
					}

					Showsponcerimage(finale_Registration_Data.sponsor_details
							.get(v.getId()));
				}
			});
			container.addView(v[i]);
		}
	}

	protected PowerManager.WakeLock mWakeLock;

	/**
	 * Resets the game state and creates a fresh UserData.
	 */
	public void Start() {
		Reset_Value();
		users = new UserData();
	}

	/**
	 * Clears the per-question flags, the answer letters and the button backgrounds, then advances
	 * question_count. Before the sixth question it shows the probability meter, and before the
	 * others the round intro; with animations paused it shows the question after 1 s instead. Past
	 * the last question it puts question_count back on the last index so later reads stay in
	 * range, sets game_over and posts win_handler.
	 */
	public void SetNextQuetion() {
		next_quest_counter = 0;
		player_played = false;
		player_timer_finish = false;
		player_correct = false;
		opponent_correct = false;
		player1_answer.setText("");
		player2_answer.setText("");
		
		options_1.setBackgroundResource(R.drawable.ans_list);
		options_2.setBackgroundResource(R.drawable.ans_list);
		options_3.setBackgroundResource(R.drawable.ans_list);
		options_4.setBackgroundResource(R.drawable.ans_list);
		
		grid_options_1.setBackgroundResource(R.drawable.b);
		grid_options_2.setBackgroundResource(R.drawable.b);
		grid_options_3.setBackgroundResource(R.drawable.b);
		grid_options_4.setBackgroundResource(R.drawable.b);
		
		question_count++;
		if (question_count < questions_data.length) {
			right_wrong_1.setVisibility(View.INVISIBLE);
			right_wrong_2.setVisibility(View.INVISIBLE);
			question_count_txt.setText((question_count + 1)+" out of "+ questions_data.length);
			
			if (Status_Animation) {
				// question_count + 1 is the 1-based number, so this matches index 5.
				if (question_count + 1 == 6)
					Show_Round_ProbabiltyMeter();
				else {
					Show_Round_Animation();
				}
			} else {
				Message error_msg = Message.obtain();
				animationpause_handler.sendMessageDelayed(error_msg, 1000);
			}
			quest_show = true;
		} else {
			// question_count was just incremented to the length, such as 10 for 10 questions, and
			// here it goes back to 9.
			question_count = questions_data.length - 1;
			game_over = true;
			player_played = false;

			Message error_msg = Message.obtain();
			win_handler.sendMessageDelayed(error_msg, 1);

		}

	}

	int next_quest_counter;

	Random random = new Random();

	/**
	 * Picks a number from 1 to 10 inclusive.
	 */
	public void CPU_SETPLAY_TIME() {
		cpu_playtime = GeRandom_No(1, 10);
	}

	/**
	 * Returns min plus a value from 0 to max - 1, so the range is min to min + max - 1; (1, 10)
	 * gives 1 to 10.
	 */
	private int GeRandom_No(int min, int max) {
		int rand = random.nextInt(max);
		return min + rand;
	}

	/**
	 * Called from the 100 ms loop; only page 6 has any work.
	 */
	public void Update() {

		switch (Constants.g_iPage) {

		case 6:
			In_Game_Timers();
			break;
		}
	}

	/**
	 * Stops the loop and clears the stored game-over data. It cancels every timer held in a field
	 * so that none of them touch views after destruction, then releases the wake lock, ignoring
	 * the error raised when it is not held.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();

		try {
			mHandler.removeCallbacks(runnable);
			Util.setFinaleDataGameOver(this, "");
		} catch (Exception e) {
		}

		

		if (game_Timer != null) {
			game_Timer.cancel();
			game_Timer = null;
			
		}
		
		if (autoPager != null) {
			autoPager.cancel();
			autoPager = null;
		}
		if (CountDownStartTimer != null) {
			CountDownStartTimer.cancel();
			CountDownStartTimer = null;
		}
		if (gameStartTimer != null) {
			gameStartTimer.cancel();
			gameStartTimer = null;
		}
		if (celebrity_answer_Timer != null) {
			celebrity_answer_Timer.cancel();
			celebrity_answer_Timer = null;
		}

		try {
			mWakeLock.release();
		} catch (Exception e) {
		}

	}

	/**
	 * Turning Status_Animation off mutes the countdown and clock sounds and makes SetNextQuetion
	 * skip the intros. Setting reamiaingTime_sound to true keeps the clock sound from starting.
	 * The receiver registered in onResume is removed here.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		Status_Animation = false;
		reamiaingTime_sound = true;
		if (mWakeLock.isHeld()) {
			mWakeLock.release();
		}
		unregisterReceiver(netReceiver);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Status_Animation = true;
		if (!mWakeLock.isHeld()) {
			mWakeLock.acquire();
		}
		// When game_time_new is below 7 and the player has not answered, it resumes the waiting
		// sound if that player exists; otherwise it lets GameTimer start the sound again by
		// clearing reamiaingTime_sound.
		if (game_time_new < 7 && !player_played) {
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
		// A new receiver is registered on each resume, matching the unregister in onPause.
		netReceiver = new ConnectionChangeReceiver1();
		IntentFilter filterNet = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(netReceiver, filterNet);
		Util.setAppOFF(this, 3);
	}

	/**
	 * Stores the answer and the time used; tapping with 7500 ms left records 4500 ms. A correct
	 * answer adds twice the shown seconds (8 on the clock gives 16 points), counts toward
	 * question_right and stores the points on the question. The player bar then shows the seconds
	 * used, 12 - 8 = 4.
	 */
	public void sendPlay() {
		questions_data[question_count].question_answered = player_answered;
		questions_data[question_count].time = 12000 - game_time_milisecond;

		// Each correct answer, checked against the question data, raises the probability meter by
		// 10.
		if (questions_data[question_count].quest_correct_ans == questions_data[question_count].question_answered) {
			probabiltycount = probabiltycount + 10;
			
		}
		
		if (player_answered == correct_answer) {
			player_score = player_score + (game_time_new * 2);
			player_correct = true;
			question_right++;
			questions_data[question_count].score = game_time_new * 2;
		} else {
			player_correct = false;
		}
		
		player_played = true;
		player_1_progress.setProgress(Math.abs(12 - game_time_new));
	}

	/**
	 * Marks the tapped option in whichever layout is visible: the grid if grid_option is visible,
	 * otherwise the list. It then shows the own marker.
	 */
	public void Highlight_Player(int ans) {

		if (ans == 1) {
			if (grid_option.getVisibility() == View.VISIBLE) {
				grid_options_1.setBackgroundResource(R.drawable.finale_d);
			} else {
				options_1.setBackgroundResource(R.drawable.finale_wrong_ans_list);
			}
			if (Vibrate_flag) {
				Vibrate_flag = false;
			}
		} else if (ans == 2) {
			if (grid_option.getVisibility() == View.VISIBLE) {
				grid_options_2.setBackgroundResource(R.drawable.finale_d);
			} else {
				options_2.setBackgroundResource(R.drawable.finale_wrong_ans_list);
			}
			if (Vibrate_flag) {
				Vibrate_flag = false;
			}
		} else if (ans == 3) {
			if (grid_option.getVisibility() == View.VISIBLE) {
				grid_options_3.setBackgroundResource(R.drawable.finale_d);
			} else {
				options_3.setBackgroundResource(R.drawable.finale_wrong_ans_list);
			}
			if (Vibrate_flag) {
				Vibrate_flag = false;
			}
		} else if (ans == 4) {
			if (grid_option.getVisibility() == View.VISIBLE) {
				grid_options_4.setBackgroundResource(R.drawable.finale_d);
			} else {
				options_4.setBackgroundResource(R.drawable.finale_wrong_ans_list);
			}
			if (Vibrate_flag) {
				Vibrate_flag = false;
			}
		}

		Highlight_Own();
	}
	
	/**
	 * The marker follows opponent_correct; the answer number passed in is not used here.
	 */
	public void Highlight_Opponent(int ans) {
		right_wrong_2.setVisibility(View.VISIBLE);
		if (opponent_correct) {
			right_wrong_2.setImageResource(R.drawable.right);
		} else {
			right_wrong_2.setImageResource(R.drawable.wrong);
		}
	}

	public void Highlight_Own() {
		right_wrong_1.setVisibility(View.VISIBLE);
		right_wrong_1.setImageResource(R.drawable.orange_color);
	}

	/**
	 * Posts to Show_Alert, where type 1 offers action 1 and type 3 offers action 2; other types
	 * show nothing.
	 */
	public void show_error(int type) {
		Message error_msg = Message.obtain();
		error_msg.arg1 = type;
		Show_Alert.sendMessageDelayed(error_msg, 1);
	}

	Handler Show_Alert = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int type = msg.arg1;
			try {
				if (type == 1) {
					showAlert(con, "Khel Minto Ka",
							"Opponent has lefted game", false, null, true,
							"Ok", 1);
				} else if (type == 3) {
					showAlert(con, "Khel Minto Ka",
							"Opponent has decline", false, null, true, "Ok", 2);
				}

			} catch (Exception e) {
			}

		}
	};

	/**
	 * senddataToServer is set only when the server accepted the result; score_submite is set on
	 * any reply and gates back and the menu.
	 */
	boolean senddataToServer = false;
	boolean score_submite = false;
	/**
	 * False while the pages auto-advance with reveal animations. It becomes true once both the
	 * last page and the submission are done, which enables swiping and instant display.
	 */
	public boolean pagersliding;
	ImageLoader[] img_download = new ImageLoader[2];

	ConnectionChangeReceiver1 netReceiver;

	public class ConnectionChangeReceiver1 extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			boolean isConnected = false;

			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo ni1 = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			NetworkInfo ni2 = cm
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

			// Counts as connected when the mobile or Wi-Fi network info exists and is connected or
			// connecting.
			if ((ni1 != null && ni1.isConnectedOrConnecting())
					|| (ni2 != null && ni2.isConnectedOrConnecting()))
				isConnected = true;
			else
				isConnected = false;

			// On reconnect the no-connection popup is closed, and getconnection restarts the
			// pending downloads or the submission.
			if (isConnected) {
				if (NoIntenetConnectionPopup.isShowing()) {
					NoIntenetConnectionPopup.cancel();

				}

				getconnection();
			} else {
				NoIntenetConnectionPopup.show();
			}
		}
	}

	/**
	 * While waiting before the game, it restarts the speed test and fetches the questions if none
	 * are held. On the result screen it resubmits the score until the server has accepted it.
	 */
	@Override
	public void getconnection() {
		if (downloadstart && !winScreen) {
			try {
				new Thread(mWorker).start();
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Load Questions
			if (questions_data == null) {
				getQuestion();
			}

		} else if (winScreen && !senddataToServer) {// GameOver
			// Only start a new submission when none is running
			if (GameDataAsyncTask == null
					|| GameDataAsyncTask.getStatus() == AsyncTask.Status.FINISHED) {
				GameDataAsyncTask = new GameDataAsyncTask();
				GameDataAsyncTask.execute("https://quiz-server.example/webservice/endFinale.php?");
			}

		}

	}

	// /////////////server time
	boolean getserverTime = true;

	/**
	 * Reads the server's current time and compares it with the finale date. If the finale is past,
	 * or 5 s or less away, it clears the stored finale and shows the missed notice. Otherwise it
	 * sets downloadstart and goes straight to the download screen when 6 to 59 whole seconds
	 * remain. Whenever the finale is ahead by more than 1 s it also starts GameStartTimer for the
	 * whole gap.
	 */
	private class getServerTime extends AsyncTask<String, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected Void doInBackground(String... params) {
			String url = params[0];

			response = JSONfunctions.getJSONfromURL(url, null);

			if (response != null && response.length() > 0) {
				exception = false;

			} else
				exception = true;
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (response != null && response.length() > 0) {
				if (!exception) {
					SimpleDateFormat zDateFormatL = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");

					try {

						// The reply body itself is parsed as a date, so it must be exactly the
						// yyyy-MM-dd HH:mm:ss text.
						Date current = zDateFormatL.parse(response);
						Date finale_date = zDateFormatL
								.parse(finale_Registration_Data.finale_date);
						long time = getDifference(current, finale_date);

						if (current.after(finale_date)) {

							if (CountDownStartTimer != null)
								CountDownStartTimer.cancel();
							CountDownStartTimer = null;
							try {
								DataSQLHelper dbHelper = new DataSQLHelper(
										FinalFinaleGamePlayActivity.this);
								SQLiteDatabase database = dbHelper
										.getWritableDatabase();
								dbHelper.delete_Row_where(database,
										"Finale", "", "");
								database.close();
								dbHelper.close();
							} catch (Exception e1) {
								e1.printStackTrace();
							}
							exit("", "Sorry you miss the finale!!!");

						} else {
							downloadstart = true;

							// Uses whole seconds: a gap of 30500 ms counts as 30, inside the
							// range, while 60000 ms or more waits for the normal countdown.
							if ((((time) / 1000) < 60)
									&& (((time) / 1000) > 5)) {

								if (CountDownStartTimer != null)
									CountDownStartTimer.cancel();
								CountDownStartTimer = null;
								countDown(0);

							} else if (((time) / 1000) <= 5) {

								if (CountDownStartTimer != null)
									CountDownStartTimer.cancel();
								CountDownStartTimer = null;

								try {
									DataSQLHelper dbHelper = new DataSQLHelper(
											FinalFinaleGamePlayActivity.this);
									SQLiteDatabase database = dbHelper
											.getWritableDatabase();
									dbHelper.delete_Row_where(database,
											"Finale", "", "");
									database.close();
									dbHelper.close();
								} catch (Exception e1) {
									e1.printStackTrace();
								}

								exit("", "Sorry you miss the finale");
							}

							if (time / 1000 > 1) {
								gameStartTimer = new GameStartTimer(time, 1000);
								gameStartTimer.start();
							}

						}

					} catch (Exception e) {
						exception = true;
						e.printStackTrace();
					}

				} else
					exception = true;
			} else
				exception = true;
			// getserverTime ends false only on success; countDown relies on this to decide that
			// the finale was missed.
			getserverTime = exception;
		}

	}

	GameStartTimer gameStartTimer;

	/**
	 * Returns the absolute gap in milliseconds, so the order of the dates does not matter: times
	 * 90 s apart either way give 90000.
	 */
	private long getDifference(Date d1, Date d2) {

		// Server time is taken in GMT-5:00, the finale time in the default zone
		Calendar c1 = Calendar.getInstance(TimeZone.getTimeZone("GMT-5:00"));
		c1.setTime(d1);

		Calendar c2 = Calendar.getInstance();
		c2.setTime(d2);

		long t1 = c1.getTimeInMillis();
		long t2 = c2.getTimeInMillis();
		long diff = Math.abs(t1 - t2);

		return diff;
	}

	boolean downloadstart;

	String time;

	/**
	 * Counts down to the finale start once per second. It shows the time left as HH:mm:ss by
	 * formatting the duration as a UTC time (3725000 ms shows 01:02:05) and stores the seconds in
	 * Util. Once the questions are ready and fewer than 60 s remain, it switches to the countdown
	 * screen, one time only, with a CountDownStartTimer for the rest; that timer's finish starts
	 * the game.
	 */
	public class GameStartTimer extends CountDownTimer {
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

		@Override
		public void onTick(long millisUntilFinished) {

			countdoentime = (millisUntilFinished / 1000) - 1;

			if (!next_count) {

				TimeZone tz = TimeZone.getTimeZone("UTC");
				SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");
				df.setTimeZone(tz);

				time = df.format(new Date(millisUntilFinished));

				runOnUiThread(new Runnable() {
					public void run() {
						finale_timer_count.setText(time);
					}
				});
				Util.setFinale_Timer(con, millisUntilFinished / 1000);

				// self_quest_done is set only after countDown has already set start_timer, so the
				// new countdown's finish takes the startGame branch.
				if (self_quest_done && !next_count
						&& millisUntilFinished / 1000 < 60) {

					next_count = true;
					count_downContainer.setVisibility(View.VISIBLE);
					download_container.setVisibility(View.GONE);
					if (ShowInstruction_dialog != null
							&& ShowInstruction_dialog.isShowing())
						ShowInstruction_dialog.dismiss();
					if (Show_sponcerimage_dialog != null
							&& Show_sponcerimage_dialog.isShowing())
						Show_sponcerimage_dialog.dismiss();
					bottom_ly.setVisibility(View.GONE);
					middle_ly.setVisibility(View.GONE);
					
					if (CountDownStartTimer != null)
						CountDownStartTimer.cancel();
					CountDownStartTimer = null;
					CountDownStartTimer = new CountDownStartTimer(
							millisUntilFinished, 1000);
					CountDownStartTimer.start();

				}

			}
		}
	}

	String response;

	/**
	 * Parses the finale registration stored by Util into finale_Registration_Data and reads the
	 * screen size for image scaling. It then takes the wake lock, sets the layout, resets the
	 * state, binds the views and starts the 100 ms Update loop. One catch covers all the parsing,
	 * so an error leaves every field after it unset.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			Util.setFinaleDataGameOver(FinalFinaleGamePlayActivity.this, "");
			Util.setFrom(FinalFinaleGamePlayActivity.this, 0);		
			Play_SoundSpecific(1);
		} catch (Exception e) {
		}

		show_questionfade_in = AnimationUtils.loadAnimation(this,
				R.anim.show_questionfade_in);

		Util.setAppOFF(this, 3);
		String json_data = Util.getFinaleData(this);

		try {
			JSONObject object = new JSONObject(json_data);
			if (object != null) {

				finale_Registration_Data = new Finale_Registration_Data();

				finale_Registration_Data.celebrity_name = object
						.getString("celebrity_name");

				finale_Registration_Data.celebrity_photo = (object
						.getString("celebrity_photo"));

				finale_Registration_Data.sponsor_name = (object
						.getString("sponsor_header"));
				
				finale_Registration_Data.type = (object
						.getString("type"));

				// details, sponsor_details and center_images hold JSON array text, which is parsed
				// a second time.
				String jsonObject = object.getString("details");
				JSONArray detaisarr = new JSONArray(jsonObject);
				if (detaisarr != null) {
					for (int j = 0; j < detaisarr.length(); j++) {
						Fiale_Details_Data fiale = new Fiale_Details_Data();
						JSONObject temp = detaisarr.getJSONObject(j);
						fiale.title = temp.getString("title");
						fiale.details = temp.getString("details");
						finale_Registration_Data.Fiale_Details_Data.add(fiale);
					}
				}

				finale_Registration_Data.finale_date = object
						.getString("finale_date");

				finale_Registration_Data.finale_id = object.getInt("finale_id");

				String sponsor_data = object.getString("sponsor_details");
				JSONArray array = new JSONArray(sponsor_data);
				if (array != null) {
					for (int i = 0; i < array.length(); i++) {
						Sponsor_Data sponsor_data_data = new Sponsor_Data();
						JSONObject data = array.getJSONObject(i);

						sponsor_data_data.sponsor_banner = data
								.getString("sponsor_image");
						sponsor_data_data.id = data.getString("id");
						sponsor_data_data.sponsor_name = data
								.getString("sponsor_name");
						sponsor_data_data.big_banner = data
								.getString("large_sponsor_image");
						finale_Registration_Data.sponsor_details
								.add(sponsor_data_data);
					}
				}

				// youtube_link
				finale_Registration_Data.youtube_link_for_waiting = object
						.getString("youtube_link");

				// The same youtube_link value fills both the waiting video field and the celebrity
				// video field.
				finale_Registration_Data.celebrity_video_link = object
						.getString("youtube_link");

				finale_Registration_Data.banner_path = object
						.getString("banner_path");
				String jsonObject_center_images = object
						.getString("center_images");
				JSONArray detaisarr_center_images = new JSONArray(
						jsonObject_center_images);
				if (detaisarr_center_images != null) {
					for (int j = 0; j < detaisarr_center_images.length(); j++) {
						String data = detaisarr_center_images.getString(j);
						finale_Registration_Data.CenterImages_Data.add(data);
					}
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		Play_SoundSpecific(1);

		Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay();
		// The screen size feeds getBitmap's scaling of question images.
		_scrrenWidth = display.getWidth();
		_screenHeight = display.getHeight();
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// A full wake lock keeps the screen on through the wait and the game. It is released in
		// onPause (taken again in onResume), when the exit notice is dismissed or in onDestroy.
		mWakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "My Tag");
		mWakeLock.acquire();
		
		con=this;

		setContentView(R.layout.finale_gameplay);

		Start();

		bindView();
		
		// Reposts itself every 100 ms on mHandler until removeCallbacks(runnable) runs in
		// Take_Action, in exit or in onDestroy.
		runnable = new Runnable() {
			@Override
			public void run() {
				Update();
				mHandler.postDelayed(this, 100);

			}
		};

		mHandler.post(runnable);
		
		

		push_woosh = new PushWooshCentral(this, FinalFinaleGamePlayActivity.this,
				true);
		// Touch mode 0: the menu drawer cannot be opened by touch
		mMenuDrawer.setTouchMode(0);
	}

}
