/*
 * Runs a real-time two-player quiz match on Android. It connects to a WarpClient room, waits for
 * an opponent or falls back to a bot, downloads a question set, plays timed rounds, then replaces
 * the layout with a results screen that shows scores, screenshots of each round, recommended
 * categories and sponsor and finale details. A 100 ms loop (Update) switches on the shared
 * Constants.g_iPage value. CountDownTimer subclasses, Handler messages posted to the UI thread,
 * AsyncTask network calls and JSON room messages move the game from stage to stage. Round state
 * lives in shared fields such as questions_data, question_count, the played and timer-finish flags
 * of each side and the two score totals. Room messages ("opponent played", "timer finish",
 * "CapitalScore", "rematch", "fetching question done") carry each side's moves to the other.
 * Reset_Value must run before a new match because it clears that state and re-inflates the
 * gameplay layout, and bindView must follow it to bind the fresh views.
 */
package com.Welveno.game.KMK;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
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

import com.Welveno.game.KMK.Data.Finale_Registration_Data;
import com.Welveno.game.KMK.Data.MainCategoryData;
import com.Welveno.game.KMK.Data.QuestionsData;
import com.Welveno.game.KMK.Lazyload.ImageLoader;
import com.Welveno.game.KMK.Listeners.ListenerGamePlay;
import com.Welveno.game.KMK.Popups.CustumLoader;
import com.Welveno.game.KMK.Popups.Remach_Popup;
import com.Welveno.game.KMK.Util.Constants;
import com.Welveno.game.KMK.Util.PushWooshCentral;
import com.Welveno.game.KMK.Util.Util;
import com.app.ashish.custumUi.ActionView;
import com.shephertz.app42.gaming.multiplayer.client.WarpClient;
import java.util.ArrayList;
import java.util.Random;

import org.apache.http.HttpEntity;
import android.graphics.Color;
import android.text.Html;
import android.util.TypedValue;
import com.Welveno.game.KMK.Data.UserData;
import com.Welveno.game.KMK.Util.setTextviewSize;
import java.io.File;
import org.json.JSONException;
import org.json.JSONObject;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View.OnClickListener;
import android.view.Window;
import com.Welveno.game.KMK.Popups.Flag_Gamplay_Popup;
import com.Welveno.game.KMK.Popups.InSight_popup;
import org.json.JSONArray;
import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Environment;
import com.Welveno.game.KMK.Data.Sponsor_Data;
import com.Welveno.game.KMK.Views.Show_RoundGamplay_Animation;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import android.os.AsyncTask;
import android.util.Log;
import android.view.ViewGroup;
import com.Welveno.game.KMK.Util.JSONfunctions;
import java.util.Calendar;
import java.util.TimeZone;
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
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;

//Main class for gameplay activity
public class GamePlayActivity extends MenuDrawerActivity {
    /**
     * Pager on the results screen that pages through the saved round screenshots;
     * GameWinLostScreen creates it and gives it a PhotoPagerAdapter.
     */
    private ViewPager pager;
    /**
     * Listener that ConnectUser registers for every WarpClient request type; listen.sendMsg
     * carries each JSON game message to the room, and its recon flag is cleared before leaving the
     * results screen.
     */
    public ListenerGamePlay listen;
    
    /**
     * Response entity of the last multipart end-game upload; doFileUpload reads it into a string
     * and parses its code.
     */
    HttpEntity resEntity;
    /**
     * The requests in this class share response, status and exception (all but CheckForRoomAsyncTask
     * and the bot result thread, which keep their own). Each request overwrites them, and each AsyncTask reads them back in onPostExecute.
     */
    String response = null;

    //waiting screen
    WaitingScreen screen;
    /**
     * Set by waiting_handler once the opponent is known. After that, Update stops appending the
     * Countdown seconds to the waiting text.
     */
    boolean play_anim = false;

    //Variables for Question
    //game play data
    //weather game is over return true.
    public boolean game_over = false;
    /**
     * When true, getQuestion and the leave paths in Take_Action also post Close_Room for game_id;
     * the results screen and those paths set it back to false.
     */
    public boolean room_create;
    // check the gameplay is start.
    public boolean gamePlay_Start = false;
    /**
     * Question set of the current game, indexed by question_count. FetchingQuestionsAsyncTask only
     * fills it when at least five questions arrive. Reset_Value sets it back to null, so anything
     * that indexes it needs a finished download.
     */
    public QuestionsData[] questions_data;
    /**
     * WarpClient singleton obtained in ConnectUser; leftPlayer disconnects it and sets this to
     * null, so later calls to leftPlayer do nothing.
     */
    public WarpClient client;
    //Important question counter
    //to count no. of question.
    public int question_count = 0;
    // opponent player's time to answer the question.
    public int opponent_time;
    /**
     * Number (1 to 4) of the right option for the current question. UpdateGame copies it from
     * quest_correct_ans, and the player's choice, the opponent's choice and the bot's choice are
     * each compared against it.
     */
    public int correct_answer;

    //Timer Variable
    //Ingame timer
    //game playing Timer
    GameTimer game_Timer;
    /**
     * Very short timer created by QuestTime_tick. Its onFinish reveals the options and starts the
     * answer clock.
     */
    QuestionTimer question_Timer;
    /**
     * Ten-second timer restarted by WaitingForOppTimer(); its onFinish only clears waiting_for_opp
     * and the field itself.
     */
    public WaitingForOppTimer WaitingForOpp_Timer;
    /**
     * Countdown to the first finale on the results screen. StartTimer replaces any running
     * instance, and each tick writes the remaining time into lefttime.
     */
    public GameStartTimer gameStartTimer;
    //opponent waiting timer
    public OpponentWaitingTimer OpponentWaitingTimer;
    /**
     * Ten-second fallback started after room creation. getQuestion cancels it once a question
     * download begins. If it runs out first, the game switches to a bot opponent.
     */
    public BotTimer BotTimer1;
    /**
     * Sixty-second watchdog restarted by IngameTimerStart at every new question. If it expires on
     * the gameplay page, an alert reports that the opponent is not responding.
     */
    public InGameTimer inGameTimer;
    /**
     * Bot's answer delay in a bot game. GameTime_tick creates it with cpu_playtime seconds, and
     * its onFinish runs CPU_Logic.
     */
    GameTimer_Bot gameTimer_Bot;

    /**
     * Drives the 100 ms Update loop through runnable. Every exit path removes runnable from it so
     * the loop stops before the activity finishes.
     */
    Handler mHandler = new Handler();
    //use to store current game time.
    int game_time;
    /**
     * True while a question is being drawn and its options are still hidden.
     * QuestionTimer.onFinish clears it, and the booster button only works once it is false.
     */
    public boolean quest_show;
    /**
     * Seconds left on the bot's clock, rounded up by GameTimer_Bot.onTick.
     */
    int oppont_timer = 12;
    public boolean options_show;
    //game sound
    boolean game_play_start = false;
    /**
     * Hundredths of a second left on the 12-second answer clock. GameTimer sets it, and the
     * progress bar fills to 1200 minus this value.
     */
    int new_game_time;
    /**
     * Makes the clock-ticking sound start only once per question, when fewer than 7 seconds
     * remain. onPause sets it true so a tick while paused does not start the sound, and each new
     * GameTimer clears it.
     */
    boolean reamiaingTime_sound = false;
    Runnable runnable;
    LayoutInflater inflate;
    int option_selected;
    //Opponent answer data
    //option selected by opponent
    int opponent_option_selected;
    /**
     * Opponent's user id, taken from a "rematch responce" message or from the bot profile.
     * CreateGameID sends it when it asks for a rematch game id.
     */
    public int opponent_id;
    public boolean opponent_left;
    //booster imageview
    ImageView boosters;
    // opponent's questions are ready
    // --- Opponent Variable
    public boolean opp_quest_done;
    // own questions are ready
    public boolean self_quest_done;
    /**
     * Set by a mid-game surrender (Take_Action 4). While the activity is resumed, the results
     * screen then shows a loss and no victory points, whatever the scores.
     */
    boolean gameexit;
    /**
     * Ensures the gameplay music starts only once after Update reaches page 6. Reset_Value clears
     * it, and so do the results-screen buttons.
     */
    boolean isplay_sound_gameplay;
    /**
     * Points for the last answer, booster bonus included. sendPlay sends it to the opponent in the
     * "opponent played" message and then sets it back to 0.
     */
    int question_score;

    // Views of the gameplay layout
    TextView player1_answer, player2_answer, player3_answer, player4_answer;
    TextView player1_name, player2_name, player3_name;
    ProgressBar player_1_progress, player_2_progress, player_3_progress, player_4_progress;
    LinearLayout player1, player2, player3, player4;
    TextView score1, score2, score3, score4;
    ProgressBar question_progressbar;
    //UI
    TextView question_txt;

    RelativeLayout option_container;
    //Grid option buttons
    LinearLayout list_option, grid_option;
    //Question and alternative buttons
    Button options_1, options_2, options_3, options_4;
    Button grid_options_1, grid_options_2, grid_options_3, grid_options_4;

	ImageView score_board;

    RelativeLayout question_visual_img_lay;
    ImageView question_visual_img;
    ImageView insight_btn;

    TextView question_count_txt;
    TextView game_points_txt;

    TextView lefttime;
    Remach_Popup popup;

	RelativeLayout finale_con;
	LinearLayout finale_count;

    Dialog Show_sponcerimage_dialog;
    /**
     * Slot in Constants.users that ProfileAsyncTask fills; GetProfilePic sets it before starting
     * the task.
     */
    int pos = 0;
    /**
     * Value ProfileAsyncTask sends as "mobile"; GetProfilePic sets it together with pos.
     */
    String user_name;

    /**
     * Full wake lock that keeps the screen on while the activity is in the foreground. onCreate
     * and onResume acquire it, and onPause and onDestroy release it when it is held.
     */
    protected PowerManager.WakeLock mWakeLock;

    /**
     * Loading popup shown while SendFriendRequest is running and dismissed in its onPostExecute.
     */
    CustumLoader CustumLoader;
    /**
     * Number of round screenshots found for this game. It sizes the pager, the dots and the view
     * and photo arrays. At 0, the pager area and the insight and flag buttons are disabled.
     */
    int NUM_VIEWS;
    /**
     * Display size read in onCreate. getBitmap scales question images to 0.6167 of the width and
     * 0.2675 of the height.
     */
    int _screenHeight;
    int _scrrenWidth;
    PhotoPagerAdapter adapter;
    ImageView addfriend;
    LinearLayout ads;
    ActionView back;
    //  store player's booster point in current game if booster is used.
    int booster_points;
    // store bot's booster point in current game if booster is used.
    int booster_points_bot;
    TextView booster_points_txt;
    //Booster data
    //weather player has use booster
    boolean booster_use;
    int boosters_count_bot;
    TextView boosters_count_txt;
    ImageView buy_ticket;
    ImageView[] category_icon;
    ImageView challenge_random;
    //Declaration for Scoring mechanism
    int completing_game_points;
    int completing_game_points_bot;
    TextView completing_game_points_txt;
    // use to blink the boosters  and check the game timer.
    int conut_booster;
    /**
     * Seconds the bot takes on the current question, 3 to 8, picked by CPU_SETPLAY_TIME. It sets
     * both the bot's timer length and its score.
     */
    int cpu_playtime;
    /**
     * Finale entries parsed by JsonParse. Only the first entry's sponsors, date and active flag
     * are shown.
     */
    ArrayList<Finale_Registration_Data> data_finale;
    ImageView exit_game;
    /**
     * Non-null once a question download has started for this game, so getQuestion starts only one
     * download. Reset_Value clears it, and so does the refetch path when too few questions arrive.
     */
    FetchingQuestionsAsyncTask fetchingQuestionsAsyncTask;
    ImageView flag_btn;
    FrameLayout frameLayout;
    /**
     * Server game id. It comes from the room lookup, room creation, CreateGameID or the opponent's
     * "rematchGameID" message, and is sent with question, close-room and end-game requests. It
     * also prefixes the screenshot file names.
     */
    int game_id;
    LinearLayout game_play;
    /**
     * Set when the match ends because someone left or an alert was confirmed; the results screen
     * then disables the rematch button.
     */
    boolean gamealllefted;
    ImageLoader image_loader;
    ImageLoader[] img_download_profile;
    TextView name1;
    TextView name2;
    TextView name3;
    TextView name4;
    /**
     * Counts 100 ms ticks after both sides are done with a question. When it passes 10 (about 1.1
     * s), the screenshot is saved and the next question is loaded.
     */
    int next_quest_counter;
    // option answered by the opponent for the current question.
    int opponent_answered;
    // Opponent
    //opponent has played and selected an answer.
    public boolean opponent_played;
    int over_time;
    /**
     * Page shown in the results pager; the insight and flag buttons use it as an index into
     * questions_data.
     */
    int pager_position;
    LinearLayout pagination;
    View[] pagination_dots;
    ImageView[] photos;
    TextView play_name;
    LinearLayout player1_lay;
    ImageView player1_pic;
    TextView player1_score;
    LinearLayout player2_lay;
    ImageView player2_pic;
    TextView player2_score;
    LinearLayout player3_lay;
    ImageView player3_pic;
    TextView player3_score;
    ImageView player4_pic;
    ImageLoader player_1_pic_loader;
    ImageLoader player_2_pic_loader;
    ImageLoader player_3_pic_loader;
    ImageLoader player_4_pic_loader;
    //Player answer data
    // option answered by the player for the current question.
    int player_answered;
    /**
     * Set by sendPlay once the player answers. It blocks further answers and the booster, freezes
     * game_time, and SetNextQuetion clears it.
     */
    public boolean player_played;
    ImageView playwinner_btn;
    ProgressBar[] progressbars;
    PushWooshCentral push_woosh;
    RelativeLayout question_scrollview;
    int question_time;
    TextView recom_catname;
    LinearLayout recommended_categories;
    TextView[] recommended_name;
    ImageView rematch;
    //right ans wrong ans
    ImageView right_wrong_1;
    ImageView right_wrong_2;
    ImageView right_wrong_3;
    ImageView right_wrong_4;
    /**
     * Bitmaps decoded from this game's screenshot files, one per pager page.
     * RecycleScreenshotImages recycles them and drops the list.
     */
    ArrayList<Bitmap> screens;
    ImageView share;
    Animation show_questionfade_in;
    FrameLayout show_round_view;
    String status;
    /**
     * Finale countdown text built by GameStartTimer.onTick as hours:minutes:seconds.
     */
    String time;
    TextView time_txt;
    ImageView txt1;
    TextView txt2;
    /**
     * Paths of this game's screenshot files, sorted by name. CallThread_UserData uploads them and
     * then deletes them.
     */
    ArrayList<String> urls_list;
    View[] v;
    /**
     * Ten on a win, otherwise 0. It is added to the player's final score on the results screen and
     * reported in the upload.
     */
    int victory_points;
    /**
     * Ten when the player loses a bot game, reported in the bot's result upload.
     */
    int victory_points_bot;
    TextView victory_points_txt;
    View[] view;
    View[] view_rec;
    int waiting_time;
    TextView win_lost_txt;
    ImageView win_player1_pic;
    ImageView win_player2_pic;
    ImageView win_player3_pic;

    /**
     * Set when an answer is chosen so that Highlight_Player, which runs on every tick, plays the
     * right or wrong feedback only once; Highlight_Player clears it after playing.
     */
    boolean Vibrate_flag = false;
    /**
     * Two-digit seconds text for the answer clock, for example "05". GameTimer.onTick writes it.
     */
    public String time_show = "10";
    //this will check the game timer is over or not, here for opponent's game time.
    public boolean opp_timer_finish = false;
    //this will check the game timer is over or not, here for player's game time.
    public boolean player_timer_finish = false;
    ImageLoader[] img_download = new ImageLoader[2];
    /**
     * Phrase ("Won against ", "Lost to ", "Tie to ") spliced into the share text before the
     * opponent's first name.
     */
    String ShareSAtstus = "";
    /**
     * Ensures the win, lose or tie sound plays only once per results screen.
     */
    boolean playsoundwinloss = false;
    // Choose Catagory(UI)
    ArrayList<MainCategoryData> data = new ArrayList<MainCategoryData>();
    boolean submitdata = false;
    /**
     * True after Restart_animation. It stops OpponentWaitingTimer from swapping in the "hard to
     * find" message while waiting for a rematch.
     */
    boolean rematch_boolean = false;

    /**
     * Restarts WaitingForOppTimer on the UI thread when a message is posted.
     */
    Handler Waiting_handler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            WaitingForOppTimer();
        }

        ;
    };
    /**
     * Final scoring at game end, posted by SetNextQuetion after the last question. It copies both
     * running totals into users[].score1 before the totals are computed.
     */
    Handler win_handler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            Constants.users[0].score1 = player_score;
            Constants.users[1].score1 = opponent_score;
            // Every finished game earns 10 completion points, which CalculateScore adds to the
            // total.
            completing_game_points = 10;
            // Rebuilds the booster bonus from the saved questions: 10 for each correct answer that
            // used a booster, matching the 10 that sendPlay added to player_score. For example,
            // two boosted correct answers give 20. The results screen subtracts this to show plain
            // game points.
            if (questions_data != null) {
                for (int i = 0; i < questions_data.length; i++) {
                    if (questions_data[i].correct_ans) {
                        if (questions_data[i].booster_used == 1) {
                            booster_points = booster_points + 10;
                        }
                    }
                }
            }
            // CalculateScore sends the player's total to the room. In a bot game,
            // CalculateScoreBot computes the bot's total here and sets score_sync, which lets
            // In_Game_Timers open the results screen without waiting for a room message.
            CalculateScore();
            if (bot_availableity) {
                CalculateScoreBot();
            }
        }
    };
    // Shows the answer options: the list for text questions, the grid for picture questions
    Handler Options_handler = new Handler() {

        public void handleMessage(android.os.Message msg) {
                option_container.setVisibility(View.VISIBLE);
                if (questions_data[question_count].quest_img_url.equalsIgnoreCase("")) {
                    list_option.setVisibility(View.VISIBLE);
                } else {
                    grid_option.setVisibility(View.VISIBLE);
                }

        }
    };
    int i = 0;

    /**
     * Bot answer times in seconds, one per answered question; CallThread_BotDataData sums them for
     * the bot's average time.
     */
    ArrayList<Integer> bot_questions_data = new ArrayList<Integer>();

    /**
     * Built by QuestTime_tick with a 10 ms length, so it finishes almost at once. It separates
     * drawing a new question (UpdateGame) from revealing its options and starting the answer
     * clock.
     */
    class QuestionTimer extends CountDownTimer {

        public QuestionTimer(long startTime, long interval) {
            super(startTime, interval);

        }

        @Override
        public void onFinish() {
            // This runs in order: clear the timer, hide the question, post to Options_handler,
            // then GameTime_tick.
            // Clearing the field lets QuestTime_tick build a new timer for the next question.
            question_Timer.cancel();
            question_Timer = null;
            quest_show = false;
            Message error_msg = Message.obtain();
            Options_handler.sendMessageDelayed(error_msg, 1);

            GameTime_tick();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            question_time = (int) (millisUntilFinished / 1000);
        }
    }

    /**
     * Watchdog for a stalled opponent; IngameTimerStart creates it with 60 s each time a question
     * starts.
     */
    class InGameTimer extends CountDownTimer {

        public InGameTimer(long startTime, long interval) {
            super(startTime, interval);
        }

        @Override
        public void onFinish() {
            // Only reported while the match itself is on (page 6). Action 3 of the alert leaves
            // for the categories screen.
            if (Constants.g_iPage == 6) {
                showAlert(con, "Khel Minto Ka", "Opponent not responding!!!", false, "No", true, "Ok", 3);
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
 
    // When no opponent joins in time, the game continues against a bot
    public class BotTimer extends CountDownTimer {
        public BotTimer(long startTime, long interval) {
            super(startTime, interval);
        }
        @Override
        public void onFinish() {
            // The field is cleared so StartBotTimer can create a new timer later.
            // This assumes the finishing instance is the one held in BotTimer1. If that field is
            // already null, cancel() throws here.
            BotTimer1.cancel();
            BotTimer1 = null;
            // From here on, the opponent's answers, timing and score come from CPU_Logic,
            // GameTimer_Bot and CalculateScoreBot instead of room messages.
            bot_availableity = true;
            if (con != null) {
                new Bot_ProfileAsyncTask()
                .execute("https://api.quizgame.example/webservice/bot.php?");
            }
        }
        @Override
        public void onTick(long millisUntilFinished) {
            over_time = (int) (millisUntilFinished / 1000);
        }
    }

    /**
     * Player's running total for this game: for each correct answer, 2 points per second left,
     * plus 10 when a booster was used.
     */
    public int player_score = 0;
    // store opponent's score in current game.
    public int opponent_score = 0;
    /**
     * True once BotTimer ran out and the game is against the bot. It switches opponent timing,
     * answering and scoring to local code and makes the bot's questions count as ready.
     */
    public boolean bot_availableity;
    //whether the opponent answered the current question correctly.
    public boolean opponent_correct;
    //whether the player answered the current question correctly.
    public boolean player_correct;
    /**
     * True when the player's final score beat the opponent's. It is sent as "winner" in the
     * player's upload and inverted in the bot's upload.
     */
    boolean winner;
    //Game Activity context
    GamePlayActivity con;
    /**
     * Opens alerts on the UI thread for show_error. Type 1 means the opponent left, type 2 is an
     * incoming rematch request whose text is in msg1, and type 3 means a rematch was declined.
     */
    Handler Show_Alert = new Handler() {

        public void handleMessage(android.os.Message msg) {
            int type = msg.arg1;
            try {
                if (type == 1) {
                    // The alert has no negative button, so OK or any dismissal runs action 1: it
                    // scores the match and opens results when on page 6, otherwise it leaves. The
                    // timers are stopped here so the clocks do not keep running under the alert.
                    showAlert(con, "Khel Minto Ka", "Opponent has left the game.", false, null, true, "Ok", 1);
                    IngameTimerStop();
                    if (game_Timer != null) {
                        game_Timer.cancel();
                        game_Timer = null;
                    }
                    if (OpponentWaitingTimer != null) {
                        OpponentWaitingTimer.cancel();
                        OpponentWaitingTimer = null;
                    }
                    gamealllefted = true;
                } else if (type == 2) {
                    // A new popup is created on every request; the visibility check then always
                    // passes for the fresh popup.
                    popup = new Remach_Popup(con, msg1, GamePlayActivity.this);
                    if (popup != null && !(popup.isShowing())) {
                        if (popup != null) {

                                popup.show();
                        }
                    }
                } else if (type == 3) {
                    showAlert(con, "Khel Minto Ka", "Opponent has declined", false, null, true, "Ok", 2);
                }
            } catch (Exception e) {

            }
        }

        ;
    };
    /**
     * Failure flag shared by most AsyncTasks. Each onPostExecute resets it to false after
     * handling, so the next request starts clean.
     */
    public boolean exception;
    /**
     * Rematch prompt shown by the type-2 alert, built from the opponent's userName.
     */
    String msg1;

    // whether the win/lose screen is shown
    public boolean winScreen;

    ImageLoader[] imgloader;
    /**
     * Sets up the match. It loads the fade animation, takes the wake lock, resets state and starts
     * the connection (Start), binds the views and starts the 100 ms loop. It then fetches the
     * player's own profile into users[0] and starts the 60-second search for an opponent.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		show_questionfade_in = AnimationUtils.loadAnimation(this, R.anim.show_questionfade_in);
        con = this;
        // Marks the app as in foreground state 2. GameTimer plays the clock sound only while
        // Util.getAppON returns 2, onPause sets 0 and the results screen sets 1.
        Util.setAppOFF(GamePlayActivity.this, 2);
        Page_No = Constants.Gamplay;
		WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		isplay_sound_gameplay=false;
		_scrrenWidth = display.getWidth();
		_screenHeight=display.getHeight();
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		mWakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK,
		        "My Tag");
		mWakeLock.acquire();
		GamplayIsRunning = true;

        // Start calls Reset_Value, which inflates this layout again, so bindView must come after
        // Start to look up the views that end up on screen.
        setContentView(R.layout.gameplay);
        Start();
        bindView();
        // Game loop: Update() runs every 100 ms
        runnable = new Runnable() {
            @Override
            public void run() {
                Update();
                mHandler.postDelayed(this, 100);
            }
        };
        mHandler.post(runnable);
        // The player's own profile goes into slot 0. Start must run first because it allocates
        // Constants.users.
        GetProfilePic("" + Util.getUserName(con), 0);
        push_woosh = new PushWooshCentral(this, this, true);
        // Overall limit for finding an opponent. Its onFinish offers to leave unless play has
        // begun or results are shown.
        OpponentWaitingTimer = new OpponentWaitingTimer(60000, 1000);
        OpponentWaitingTimer.start();
        // Disable swipe gestures of the menu drawer
        mMenuDrawer.setTouchMode(0);
    }
    boolean Status_Animation = false;
    @Override
    protected void onResume() {
        // Status_Animation tracks whether the activity is resumed. Round intros and sounds play
        // only while it is true; otherwise a delayed UpdateGame is posted instead.
        Status_Animation = true;
        if (!mWakeLock.isHeld()) {
            mWakeLock.acquire();
        }
		// In the last 6 seconds of an unanswered question, the waiting music is resumed. If there
		// is no player, reamiaingTime_sound is cleared so GameTimer.onTick can start the clock
		// sound again.
		if (game_time < 7 && !player_played) {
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
		// Replays the end-of-game sound when the player comes back to the results screen.
		if (winScreen) {
            Play_SoundSpecific(1);
		}
        super.onResume();
        push_woosh.registerReceivers();
        Util.setAppOFF(GamePlayActivity.this, 2);
    }
    /**
     * Pausing stops the wake lock, marks the app as state 0 and blocks the clock sound.
     */
    @Override
    protected void onPause() {
        Status_Animation = false;
        if (mWakeLock.isHeld()) {
            mWakeLock.release();
        }
        reamiaingTime_sound=true;
        Util.setAppOFF(GamePlayActivity.this, 0);
        // If the app left the foreground while the waiting screen flag is set and no result is
        // shown, screen.complete is raised, so the next Update on page 3 requests the questions.
        if (screen.flag_visibility && Util.getAppON(this) == 0&&!winScreen) {
            screen.complete = true;
        }
        super.onPause();
        push_woosh.unregisterReceivers();
    }

    /**
     * Starts the 12-second answer clock for the player. In a bot game it also picks the bot's
     * delay and starts its timer. The null checks stop a second call from stacking timers.
     */
    public void GameTime_tick() {
        if (bot_availableity) {
            CPU_SETPLAY_TIME();
            
        }
        if (game_Timer == null) {
            // 12000 ms with 10 ms ticks, so the bar moves smoothly. Each tick derives the
            // rounded-up seconds and the 0 to 1200 bar value from millisUntilFinished.
            game_Timer = new GameTimer(12000, 10);
            game_Timer.start();
        }
        // For example, cpu_playtime 5 gives a 5000 ms timer, after which CPU_Logic answers for the
        // bot.
        if (bot_availableity && gameTimer_Bot==null) {
            gameTimer_Bot = new GameTimer_Bot(cpu_playtime*1000, 10);
            gameTimer_Bot.start();
        }
    }
    /**
     * Bot's answer clock. Finishing it plays the bot's move, and in In_Game_Timers it counts like
     * the opponent having finished.
     */
    class GameTimer_Bot extends CountDownTimer {

        public GameTimer_Bot(long startTime, long interval) {
            super(startTime, interval);
        }

        @Override
        public void onFinish() {


            // The field is cleared so the next GameTime_tick can create a fresh bot timer.
            gameTimer_Bot.cancel();
            gameTimer_Bot = null;
            // The flag keeps CPU_Logic from running twice for one question; SetNextQuetion clears
            // it.
            if (!opp_timer_finish) {
                opp_timer_finish = true;
                CPU_Logic();
            }   
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // The +1 rounds the shown seconds up, because integer division truncates: 11,999 ms
            // shows 12, not 11, and the last partial second shows 1 rather than 0.
            // Opponent seconds left, rounded up the same way as game_time.
            oppont_timer = (int) (millisUntilFinished / 1000) + 1;
        }
    }


    
    // Stops the running timers and restarts the question timer, which then shows the options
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
            // 10 ms length with a 10 ms interval, so onFinish runs right after the question is
            // drawn.
            question_Timer = new QuestionTimer(10, 10);
            question_Timer.start();

        }
    }

    public boolean waiting_for_opp = false;
    /**
     * Text of the waiting screen. Update appends Countdown to it, OpponentWaitingTimer can replace
     * it after 30 s, and the question download overwrites it with progress text.
     */
    String strMsg = "Waiting for Opponent to connect in ";
    /**
     * Seconds left in the opponent search as text; OpponentWaitingTimer.onTick fills it.
     */
    String Countdown = "";
    /**
     * Random source for the bot's delay and answer choice.
     */
    Random random = new Random();

    /**
     * Ten-second timer whose only effect on finishing is to clear waiting_for_opp and itself.
     */
    class WaitingForOppTimer extends CountDownTimer {

        public WaitingForOppTimer(long startTime, long interval) {
            super(startTime, interval);

        }
        @Override
        public void onFinish() {
            WaitingForOpp_Timer.cancel();
            WaitingForOpp_Timer = null;
            waiting_for_opp = false;
        }
        @Override
        public void onTick(long millisUntilFinished) {
        }
    }
   
    /**
     * Starts the bot fallback timer on the UI thread, where the CountDownTimer must be created.
     */
    Handler StartBotAlert_handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            try {
                StartBotTimer();
            } catch (Exception e) {
            }
        }
    };

 
    /**
     * When arg1 is 1, it shows "No Player found". Callers that use a plain Message.obtain() leave
     * arg1 at 0 and get the no-internet alert.
     */
    Handler Alert_handler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            try {
                if (msg.arg1 == 1) {
                    Util.alert_error("Alert", "No Player found", con);
                } else {
                    Util.alert_error("Alert", "No internet connection!", con);
                }
            } catch (Exception e) {

            }
        }

        ;
    };


    /**
     * Loads a profile picture URL into a new ImageView on the UI thread. The view is not added to
     * any layout.
     */
    Handler DownloadImage_handler = new Handler() {

        public void handleMessage(android.os.Message msg) {
           String URL= msg.getData().getString("URL");
            ImageView view = new ImageView(getApplicationContext());
            ImageLoader image_loader=
                    new ImageLoader(
                            getApplicationContext());
            image_loader.DisplayImage(URL,
                    view, null, null,
                    0, 0, null, true);

        }
    };
   
    /**
     * Refreshes the booster count after one is used; counts above 999 show as "1k+".
     */
    Handler Update_booster_txt = new Handler() {

        public void handleMessage(android.os.Message msg) {
            if (Util.getBooster(con) > 999) {
                boosters_count_txt.setText("1k+");
            } else {
                boosters_count_txt.setText("" + Util.getBooster(con));
            }
        }

       
    };

    /**
     * Runs once the opponent is fixed: after a rematch game id arrives, after sendGameID, or when
     * the bot profile is ready. It moves to page 3, shows the opponent's picture, stops the
     * 60-second search and starts the waiting screen's play sequence.
     */
    Handler waiting_handler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            Constants.g_iPage = 3;
            screen.player_2_pic_loader.DisplayImage(Constants.users[1].ProfilePicUrl,
                    screen.top_opponent_profile_pic, null, null, 0, 0, null, true);
            if (OpponentWaitingTimer!=null) {
                OpponentWaitingTimer.cancel();
                OpponentWaitingTimer=null;
            }
            // play_anim is set first, so the check that follows is always true and
            // screen.GetPlay() runs.
            play_anim = true;
            if (play_anim) {
                screen.GetPlay();
            }
        }

        
    };

    // THIS HANDLER SHOW UPDATED SCORE AND HIGHLIGHT ANSWER BASED ON ANSWER
    // ALSO UPDATE PROGRESSBAR
    Handler Score_handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            score2.setText("" + opponent_score);
            player_2_progress.setProgress(opponent_time);
            Highlight_Opponent(opponent_answered);

        }
    };
    /**
     * On the results screen, player1_score holds the opponent's total, so a late "CapitalScore"
     * message updates that field.
     */
    Handler OppoScore_handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (player1_score != null) {
                player1_score.setText("" + Constants.users[1].final_score);
            }
        }
    };

    /**
     * Example: new_game_time 450 (4.5 s left) fills 1200 − 450 = 750 of the bar.
     */
    Handler SetGameTimer_handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            time_txt.setText(time_show);
            question_progressbar.setProgress(Math.abs(1200 - new_game_time));
        }
    };

    /**
     * Handler() binds to the looper of the thread that builds the activity, so anything posted
     * here runs on the UI thread. Network callbacks post here instead of touching views directly.
     */
    // Restarts the waiting animation and requests a new game id for a rematch against the bot
    Handler create_GameID = new Handler() {

        public void handleMessage(android.os.Message msg) {
            Restart_animation();
            // Restart_animation puts the waiting screen back and clears state; the task then asks
            // the server for a new game id with opponent_id.
            new CreateGameID().execute("https://api.quizgame.example/webservice/rematchRandom.php?");
        }
    };
    /**
     * Stops the rematch button from sending a second request. getQuestion and the results screen
     * reset it.
     */
    boolean Rematch_Accept_Requested = false;

    // Animation Pause Handler for Start the game again.
    Handler animationpause_handler = new Handler() {
       
        public void handleMessage(android.os.Message msg) {
            UpdateGame();
        }
    };
    
	
	/**
	 * The player's final total is the completion points plus score1; for example, 10 + 58 = 68. It
	 * is sent as "CapitalScore", which the opponent stores as users[1].final_score and marks
	 * synced.
	 */
	public void CalculateScore()
	{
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
	
	/**
	 * Zeroes the player's points and sends a total of 0, so a surrender reaches the opponent as a
	 * score of 0. completing_game_points at 0 also disables rematch on the results screen.
	 */
	public void LeftRoom()
	{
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
	
	/**
	 * The bot gets the same 10 completion points and no booster points. score_sync is set locally
	 * because no room message will bring the bot's total.
	 */
	public void CalculateScoreBot()
	{
		completing_game_points_bot = 10;
		booster_points_bot = 0;
		Constants.users[1].final_score = completing_game_points_bot + Constants.users[1].score1;
		Constants.users[1].score_sync = true;
	}
	
	/**
	 * Round logic run from Update every 100 ms on page 6. It blinks the booster and shows markers
	 * and the correct option as answers come in. Once both sides have answered or timed out, it
	 * shows the answer letters, records booster use and, after about 1.1 s, saves a screenshot and
	 * loads the next question. After game_over it waits for the opponent's final score before
	 * opening results.
	 */
	public void In_Game_Timers()
	{
		if (!game_over && gamePlay_Start)
		{
			// blink the booster icon in the last seconds while it is still unused
			if (!player_played && !booster_use && game_time <= 6)
			{
				conut_booster++;
				// Every fourth tick toggles the icon, so it blinks every 400 ms, and only if the
				// player still has boosters.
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
			
			// These run on every tick, so the highlights stay in place while the answers are
			// shown. Highlight_Player's sound is limited by Vibrate_flag.
			if (player_played)
			{
				Highlight_Player(player_answered);
				if (opponent_played || opp_timer_finish)
				{
					Highlight_Opponent(opponent_answered);
				}
				// A wrong answer also reveals the right option at once.
				if (!player_correct)
				{
					Highlight_Correct(correct_answer);
				}
				// Also reveals the right option after the clock ran out when the opponent hasn't
				// played or the player was wrong.
				if (player_timer_finish && (!opponent_played || !player_correct))
				{
					Highlight_Correct(correct_answer);
				}
			}
			else if (player_timer_finish)
			{
				// Time ran out with no answer, so the player is marked wrong and both the
				// opponent's marker and the right option are shown.
				Highlight_Own();
				Highlight_Opponent(opponent_answered);
				Highlight_Correct(correct_answer);
			}
			
			// both sides are done with the current question
			if ((player_played && opponent_played) || (player_played && opp_timer_finish)
					|| (opponent_played && player_timer_finish) || (player_timer_finish && opp_timer_finish))
			{
				// Reached when each side has either answered or run out of time. The answer clock
				// is no longer needed then, so it is stopped.
				if (game_Timer != null)
				{
					game_Timer.cancel();
					game_Timer = null;
				}
				
				// Options 1 to 4 are shown as letters A to D under each player; any other value
				// leaves the label unchanged.
				if (player_played)
				{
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
				
				// Counts ticks since both sides finished, so the revealed answers stay on screen
				// briefly.
				next_quest_counter++;
				// Saved per question so win_handler can add 10 booster points for each correct
				// boosted answer and so the upload reports it.
				if (booster_use)
				{
					questions_data[question_count].booster_used = 1;
				}
				else
				{
					questions_data[question_count].booster_used = 0;
				}
				
				// keep the answers on screen for a few ticks before moving on
				if (next_quest_counter > 10)
				{
					// Reset here because it keeps counting on every tick until this branch runs.
					next_quest_counter = 0;
					// The screenshot is taken before SetNextQuetion clears the highlights, so it
					// shows the answered state. The file name carries game_id and question_count,
					// which Screenshots later matches.
					SaveImage(takeScreenshot(), question_count);
					SetNextQuetion();
				}
			}
		}
		else if (game_over && !winScreen && Constants.users[1].score_sync)
		{
			// game_over comes from SetNextQuetion and score_sync from the opponent's
			// "CapitalScore" message or CalculateScoreBot, so results wait until both totals are
			// known.
			GameWinLostScreen();
		}
	}
	
	/**
	 * Stops every timer and the loop, leaves and disconnects the room, releases the wake lock and
	 * the shared media player; each step is guarded so a missing object does not stop the rest.
	 */
	@Override
	protected void onDestroy()
	{
		if (winScreen) {
			RecycleScreenshotImages();
		}
		IngameTimerStop();
		try{if(screen.timer!=null){screen.timer.cancel();}}catch(Exception e){}
		if(game_Timer!=null){game_Timer.cancel();game_Timer=null;}
		if(OpponentWaitingTimer!=null){OpponentWaitingTimer.cancel();OpponentWaitingTimer=null;}
		
		try {
			// Both removals target the same Runnable; GamplayIsRunning is cleared between them and
			// the room is left.
			mHandler.removeCallbacksAndMessages(runnable);

			GamplayIsRunning=false;
			
			leftPlayer();
			
			mHandler.removeCallbacks(runnable);
		} catch (Exception e) {
		}
		
		// The lock can already be released by onPause, so it is checked before release.
		if (mWakeLock.isHeld()) mWakeLock.release();
		try{
			Util.mp.stop();
			Util.mp.release();
			Util.mp=null;
		}catch(Exception e)
		{
			
		}
		super.onDestroy();
	}
	
	/**
	 * Deletes each uploaded screenshot file. Failures are ignored, and an exception stops the
	 * remaining deletions.
	 */
	private void DeleteScreenShotAfterUpload(ArrayList<String> urls) 
	{
		try
		{
			for(int i=0;i<urls.size();i++)
			{
				File ifile = new File(urls.get(i));
				ifile.delete();
			}
		}catch(Exception e){}

	}
	/**
	 * Returns the root view's drawing cache, which belongs to the view. SaveImage compresses it to
	 * a file right away instead of keeping it.
	 */
	public Bitmap takeScreenshot() 
	{
		game_play.invalidate();
		View rootView = game_play.getRootView();
		rootView.setDrawingCacheEnabled(true);
		return rootView.getDrawingCache();
	}

	/**
	 * Example: game 345 at question index 2 gives "345_Question-2.jpg" in the app's private files;
	 * the index is 0-based.
	 */
	private void SaveImage(Bitmap finalBitmap, int n) {

		String fname = game_id+"_Question-" + n + ".jpg";
		saveImage(GamePlayActivity.this, finalBitmap, fname);		
	}
	
	/**
	 * Restarts the 10-second waiting timer, cancelling any running one first.
	 */
	public void WaitingForOppTimer()
	{
		if(WaitingForOpp_Timer!=null)
		{
			WaitingForOpp_Timer.cancel();
			WaitingForOpp_Timer=null;
		}
		WaitingForOpp_Timer = new WaitingForOppTimer(10*1000,1000);
		WaitingForOpp_Timer.start();
	}
	
	/**
	 * Order matters: Reset_Value clears state and inflates the layout, users is replaced by two
	 * empty slots, then ConnectUser begins connecting.
	 */
	public  void Start()
	{
		Reset_Value();
		Constants.users = new UserData[2];
		ConnectUser();
		
	}
	
	/**
	 * Loop body run every 100 ms. Page 3 waits for both question sets and then switches to page 6
	 * and shows the first question; page 6 starts the music once and runs In_Game_Timers. The
	 * waiting text is refreshed on every tick.
	 */
	public void Update() 
	{
		switch (Constants.g_iPage) 
		{
		case 2:
			isplay_sound_gameplay=false;
			break;
		case 3:
			// Plays the "connection made" sound once when the waiting screen raises its flag.
			if(screen.getprofile_forsoundplay) 
			{
				playSound_onlyonce(R.raw.connectionmade3use,false); 
				screen.getprofile_forsoundplay = false;
			}
			PrintError("Game Id screen.complete"+game_id+screen.complete);
			// screen.complete is raised by the waiting screen or by onPause; clearing it first
			// makes it trigger only one call to getQuestion.
			if (screen.complete) 
			{
				
				screen.complete = false;
				getQuestion();
			}
			
			// Play starts only when our own download is done and the opponent has sent "fetching
			// question done" (or it is a bot game). game_play_start keeps this block from running
			// twice.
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

				// Start allocates two slots, so the two-player branch is the one that fits here;
				// the three- and four-slot branches read users[2] and users[3].
				if (Constants.users.length == 2)
				{
					player1.setVisibility(View.VISIBLE);
					player2.setVisibility(View.VISIBLE);
					player3.setVisibility(View.INVISIBLE);
					player4.setVisibility(View.INVISIBLE);
					
					name1.setText("You");
					name2.setText(""+Constants.users[1].FirstName);
					
					// The player's own picture comes from the saved profile, not from users[0].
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
				
				// Only while the activity is resumed is the round intro shown; otherwise
				// UpdateGame is posted after 1 s and draws the question without it.
				if (Status_Animation) 
				{
					game_time=12;
					boosters.setVisibility(View.VISIBLE);
					Show_Round_Animation();
				}
				else
				{
					// The intro is skipped while paused; the question appears after a one-second
					// delay instead.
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
		// The seconds are appended only before an opponent is found and after OpponentWaitingTimer
		// has filled Countdown. The try block covers a null screen.
		try {if(!play_anim && Countdown.length()!=0)screen.settextValue(strMsg+Countdown); else screen.settextValue(strMsg);} catch (Exception e) {}
	}
	
	/**
	 * The bot's delay for the coming question; GameTime_tick calls this before it starts
	 * GameTimer_Bot.
	 */
	public void CPU_SETPLAY_TIME()
	{
		// 3 + nextInt(6), so 3 to 8 seconds.
		cpu_playtime = GeRandom_No(3, 6);
	}
	
	// returns min plus a random value in [0, max)
	private int GeRandom_No(int min, int max) 
	{
		// Examples: (0, 2) gives 0 or 1, (1, 4) gives 1 to 4, and (3, 6) gives 3 to 8.
		int rand = random.nextInt(max);
		return min + rand;
	}
	
	// Bot answers correctly about half the time, otherwise picks a random option
	public void CPU_Logic()
	{
		
		if(!opponent_played)
		{
			opponent_played = true;
			// 0 means the bot answers correctly, so about half the answers are forced right. The
			// random pick from 1 to 4 can also land on the right option.
			int rtwrong = GeRandom_No(0, 2);
				if(rtwrong == 0)
				{
					opponent_option_selected = questions_data[question_count].quest_correct_ans;
				}
				else
				{
					opponent_option_selected = GeRandom_No(1, 4);
				}
				
				// Records the bot's time for this question for the average in its upload.
				bot_questions_data.add(cpu_playtime);
				
				i++;
			
			opponent_answered = opponent_option_selected;
			opponent_time=cpu_playtime;
			
			
			if(correct_answer == opponent_answered)
			{
				// Same rule as the player: 2 points per second left. Answering at 5 s gives (12 −
				// 5) × 2 = 14.
				opponent_score +=(Math.abs((int) (12 - cpu_playtime)))*2;
				opponent_correct=true;
			}
			else
			{
				opponent_correct=false;
			}Message error_msg = Message.obtain();
			 // Views may only be touched on the UI thread, so the score display is posted to
			 // Score_handler.
			 Score_handler.sendMessageDelayed(error_msg, 1);
		}
			
	}	
	
	/**
	 * Draws the question at question_count. Picture questions get their image and the grid
	 * options; text questions get the list options. Text sizes are chosen to fit, the options stay
	 * hidden and the booster is re-enabled, then QuestTime_tick briefly delays before
	 * Options_handler reveals them.
	 */
	public void UpdateGame() 
	{
		
		
		question_scrollview.setVisibility(View.VISIBLE);
		question_scrollview.startAnimation(show_questionfade_in);
		setClickable(true);
		game_play.setVisibility(View.VISIBLE);
		show_round_view.setVisibility(View.GONE);
		// Each question starts without a booster; booster_working sets it again.
		booster_use = false;

		// correct_answer must be set before any answer arrives, because sendPlay, CPU_Logic and
		// the "opponent played" handler compare against it.
		correct_answer = questions_data[question_count].quest_correct_ans;

		if (!questions_data[question_count].quest_img_url.equalsIgnoreCase("")) 
		{
			question_visual_img_lay.setVisibility(View.VISIBLE);
			image_loader = new ImageLoader(con);
			
			question_txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, setTextviewSize.Getsize(""+questions_data[question_count].quest_text, true));
			question_txt.setText(Html.fromHtml("" + questions_data[question_count].quest_text));
			
			// quest_img stays null when all three download tries failed.
			question_visual_img.setImageBitmap(questions_data[question_count].quest_img);
			
			grid_options_1.setText(Html.fromHtml("" + questions_data[question_count].quest_options[0]));
			grid_options_1.setTextColor(Color.WHITE);
			
			grid_options_2.setText(Html.fromHtml("" + questions_data[question_count].quest_options[1]));
			grid_options_2.setTextColor(Color.WHITE);
			
			grid_options_3.setText(Html.fromHtml("" + questions_data[question_count].quest_options[2]));
			grid_options_3.setTextColor(Color.WHITE);
			
			grid_options_4.setText(Html.fromHtml("" + questions_data[question_count].quest_options[3]));
			grid_options_4.setTextColor(Color.WHITE);
			
			// One size for all four options so they match, picked by setTextviewSize from the
			// texts of all four.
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

		// Hidden until Options_handler shows the right layout when the question timer ends.
		option_container.setVisibility(View.GONE);
		list_option.setVisibility(View.GONE);
		
		// Makes visible again any options the booster hid in the previous question.
		setVisible();
		QuestTime_tick();
	}
	
	/**
	 * Creates the listener, registers it for all WarpClient event types and connects with the user
	 * name. If the client is already connected, it goes straight to the room lookup (page 7).
	 * Exceptions are only printed.
	 */
	public void ConnectUser()
	{
		Constants.g_iPage=10;
		listen = new ListenerGamePlay(GamePlayActivity.this);
		// initialize runs before getInstance so the client instance exists with the app's keys.
		WarpClient.initialize(Constants.apiKey, Constants.secretKey);
		try 
		{
			client = WarpClient.getInstance();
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
				// With the connection already up, the room search starts at once.
				Constants.g_iPage = 7;
				CheckForRoomAvailable();
			}
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * Looks up the gameplay views after each layout inflation and puts a new WaitingScreen into
	 * the waiting frame. It wires the booster, the exit button and the eight answer buttons.
	 */
	public void bindView() {

		frameLayout = (FrameLayout) findViewById(R.id.waiting_screen);
		show_round_view = (FrameLayout) findViewById(R.id.show_round_view);
		// A fresh WaitingScreen is made on every bind because Reset_Value drops the old one.
		screen = new WaitingScreen(GamePlayActivity.this, getLayoutInflater(), GamePlayActivity.this);
		frameLayout.addView(screen.getView());

		question_scrollview = (RelativeLayout) findViewById(R.id.question_scrollview);

		game_play = (LinearLayout) findViewById(R.id.game_play);
		game_play.setVisibility(View.GONE);

		show_round_view.setVisibility(View.GONE);

		boosters = (ImageView) findViewById(R.id.boosters);

		boosters_count_txt = (TextView) findViewById(R.id.boosters_count_txt);

		// Counts above 999 show as "1k+".
		if (Util.getBooster(con) > 999)
			boosters_count_txt.setText("1k+");
		else
			boosters_count_txt.setText(Util.getBooster(con) + "");

		RelativeLayout booster_con = (RelativeLayout) findViewById(R.id.boosters_con);

		booster_con.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The booster works only after the options are revealed, before the player
				// answers, and once per question. A tap with no boosters left shows an alert
				// instead.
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
				// Pauses the bot fallback while the exit prompt is open.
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
		player_1_progress.setSecondaryProgress(100);
		player_2_progress = (ProgressBar) findViewById(R.id.player_2_progress);
		player_2_progress.setSecondaryProgress(100);
		player_3_progress = (ProgressBar) findViewById(R.id.player_3_progress);
		player_3_progress.setSecondaryProgress(100);
		player_4_progress = (ProgressBar) findViewById(R.id.player_4_progress);
		player_4_progress.setSecondaryProgress(100);

		question_progressbar = (ProgressBar) findViewById(R.id.question_progressbar);
		// The answer clock bar runs from 0 to 1200, one unit per 10 ms of the 12-second clock.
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
				// An answer is taken only once per question and only before the clock ends;
				// right_wrong_1 is made visible for the player's marker.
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

		// The grid buttons repeat the list handlers for picture questions; sendPlay sets
		// Vibrate_flag even where the handler does not.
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

	/**
	 * Scores and broadcasts the player's answer. It records the choice and time taken, gives 2
	 * points per second left on a correct answer plus 10 with a booster, and marks the player as
	 * played. It then sends "opponent played" with the option, points and time.
	 */
	public void sendPlay() {

		// Ignores answers past the end of the question set.
		if (question_count < questions_data.length) {

			// Send Update Option to Opponent

			Vibrate_flag = true;

			questions_data[question_count].question_answered = player_answered;

			// Time taken in seconds; for example, with 9 seconds left it stores 3.
			questions_data[question_count].time = Math.abs(12 - game_time);

			if (player_answered == correct_answer) {
				questions_data[question_count].correct_ans = true;
				// The score is stored without the booster bonus, which is counted separately
				// through booster_used in win_handler.
				questions_data[question_count].score = game_time * 2;
				player_score += (game_time * 2);
				question_score = (game_time * 2);
				player_correct = true;

				PrintError("~~~~~~~~~~~" + player_score);
				// score1 holds only this answer's points here; win_handler overwrites it with
				// player_score at game end.
				Constants.users[0].score1 = game_time * 2;

				right_wrong_1.setImageResource(R.drawable.right);

				// Example: a correct answer at 9 seconds left gives 18 points, or 28 with a
				// booster.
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
			player_played = true;

			player_1_progress.setProgress(Math.abs(12 - game_time));

			JSONObject json = new JSONObject();
			try {
				json.put("message", "opponent played");
				json.put("opponent played", "1");
				json.put("userID", Util.getUserName(con) + "");
				json.put("selectedOption", player_answered + "");
				// question_score includes the booster bonus, so the opponent adds the same amount
				// that player_score grew by.
				json.put("score", question_score + "");
				json.put("time", Math.abs(12 - game_time));
				listen.sendMsg(json.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// Reset so a wrong answer next time sends 0 points.
			question_score = 0;

			try {
				// Stops the waiting music once the player has answered; the try block covers a
				// null player.
				Util.mpwaiting.pause();
			} catch (Exception e) {

			}

		}

	}

	/**
	 * Shows all eight option buttons again after booster hiding.
	 */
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
	 * Turns taps on or off for all eight option buttons, for example during the round intro.
	 */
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

	/**
	 * Hides option op (1 to 4) in both the list and the grid; any other value does nothing.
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

	// Uses one booster and hides two different wrong options
	public void booster_working() {
		// The booster is taken from the saved count first, then the text refresh is posted to the
		// UI handler.
		Util.setBooster(con, Util.getBooster(con) - 1);
		booster_use = true;
		Message error_msg = Message.obtain();
		Update_booster_txt.sendMessageDelayed(error_msg, 1);

		ArrayList<Integer> index_hide = new ArrayList<Integer>();

		// The three wrong options; for example, correct_answer 2 gives [1, 3, 4].
		for (int i = 1; i <= 4; i++) {
			if (correct_answer != i) {
				index_hide.add(i);
			}
		}

		Random random = new Random();

		int rand = random.nextInt(3);

		setHideOption(index_hide.get(rand));

		int old = rand;

		rand = random.nextInt(3);

		// The second index is redrawn until it differs from the first, so two different wrong
		// options are hidden. For example, index 0 then 2 hides options 1 and 4.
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

	/**
	 * Starts the server room lookup if there is a network; otherwise it shows the no-internet
	 * alert.
	 */
	public void CheckForRoomAvailable() {
		if (Util.isNetworkConnected(con))
			new CheckForRoomAsyncTask().execute(new String[] { "https://api.quizgame.example/webservice/findRandomUser.php?" });
		else {
			Message error_msg = Message.obtain();
			Alert_handler.sendMessageDelayed(error_msg, 1);
		}
	}

	/**
	 * Registers a room with the server if there is a network; otherwise it shows the no-internet
	 * alert.
	 */
	public void CreatingRoom() {
		if (Util.isNetworkConnected(con))
			new CreateRoomAsyncTask().execute(new String[] { "https://api.quizgame.example/webservice/createRoom.php?" });
		else {
			Message error_msg = Message.obtain();
			Alert_handler.sendMessageDelayed(error_msg, 1);
		}
	}

	/**
	 * Starts the 10-second bot fallback only when none is running;
	 * CreateRoomAsyncTask.onPostExecute calls it.
	 */
	public void StartBotTimer() {
		if (BotTimer1 == null) {
			BotTimer1 = new BotTimer(10 * 1000, 1 * 1000);
			BotTimer1.start();
		}
	}

	/**
	 * ProfileAsyncTask reads the name and slot from the user_name and pos fields, not from
	 * arguments, so they are set before the task starts.
	 */
	public void GetProfilePic(String username, int pos) {

		user_name = username;
		this.pos = pos;

		// The slot gets a fresh UserData before the task fills its fields.
		Constants.users[pos] = new UserData();

		img_download[pos] = new ImageLoader(con);

		if (Util.isNetworkConnected(con))
			new ProfileAsyncTask().execute(new String[] { "https://api.quizgame.example/webservice/fetchusername.php?" });
		else {
			Message error_msg = Message.obtain();
			Alert_handler.sendMessageDelayed(error_msg, 1);
		}
	}

	/**
	 * Called when the bot profile is ready; waiting_handler moves the waiting screen on as if an
	 * opponent had joined.
	 */
	public void FetchingQuestions() {
		Message error_msg1 = Message.obtain();
		waiting_handler.sendMessageDelayed(error_msg1, 1);
	}

	/**
	 * Cancels the bot fallback, because an opponent or bot is now fixed. It starts the question
	 * download once per game and asks the server to close the room when room_create is set.
	 */
	private void getQuestion() {

		if (BotTimer1 != null) {
			BotTimer1.cancel();
			BotTimer1 = null;
		}

		PrintError("Game Id getQuestion" + game_id);

		if (Util.isNetworkConnected(con)) {
			if (fetchingQuestionsAsyncTask == null) {
				strMsg = "Downloading Questions";
				fetchingQuestionsAsyncTask = new FetchingQuestionsAsyncTask();
				fetchingQuestionsAsyncTask.execute(new String[] { "https://api.quizgame.example/webservice/fetchquestions.php?" });
				// The server room is closed once questions are requested, but only when
				// room_create is set.
				if (room_create) {
					new Close_Room().execute(new String[] { "https://api.quizgame.example/webservice/closeRoom.php?" });
				}
			}
		} else {
			Message error_msg = Message.obtain();
			Alert_handler.sendMessageDelayed(error_msg, 1);
		}
		// A new game is starting, so the rematch button may be used again later.
		Rematch_Accept_Requested = false;

	}


    /**
     * Colours the player's option green or red in whichever option layout is visible. It plays the
     * right or wrong sound once per answer, with a 300 ms vibration for a wrong one.
     */
    public void Highlight_Player(int ans) {
        switch (ans) {
            case 1:{
                if(player_correct){
                    if(grid_option.getVisibility() ==View.VISIBLE){
                        grid_options_1.setBackgroundResource(R.drawable.a);
                    }else{
                        options_1.setBackgroundResource(R.drawable.right_ans_list);
                    }
                    // In_Game_Timers calls this on every tick, so the flag limits the feedback to
                    // the first call after an answer.
                    if(Vibrate_flag){
                        Vibrate_flag=false;
                        playSound_onlyonce(R.raw.rightanswer2,false);
                    }
                }else{
                    if(grid_option.getVisibility() ==View.VISIBLE){
                        grid_options_1.setBackgroundResource(R.drawable.d);
                    }else{
                        options_1.setBackgroundResource(R.drawable.wrong_ans_list);
                    }
                    if(Vibrate_flag){
                        Vibrate_flag=false;
                        On_Off_Vibration(300);
                        playSound_onlyonce(R.raw.wrongans2,false);
                    }
                }
                break;
            }
            case 2:{
                if(player_correct){
                    if(grid_option.getVisibility() ==View.VISIBLE){
                        grid_options_2.setBackgroundResource(R.drawable.a);
                    }else{
                        options_2.setBackgroundResource(R.drawable.right_ans_list);
                    }
                    if(Vibrate_flag){
                        Vibrate_flag=false;
                        playSound_onlyonce(R.raw.rightanswer2,false);
                    }
                }else{
                    if(grid_option.getVisibility() ==View.VISIBLE){
                        grid_options_2.setBackgroundResource(R.drawable.d);
                    }else{
                        options_2.setBackgroundResource(R.drawable.wrong_ans_list);
                    }
                    if(Vibrate_flag){
                        Vibrate_flag=false;
                        On_Off_Vibration(300);
                        playSound_onlyonce(R.raw.wrongans2,false);
                    }
                }
                break;
            }
            case 3:{
                if(player_correct){
                    if(grid_option.getVisibility() ==View.VISIBLE){
                        grid_options_3.setBackgroundResource(R.drawable.a);
                    }else{
                        options_3.setBackgroundResource(R.drawable.right_ans_list);
                    }
                    if(Vibrate_flag){
                        Vibrate_flag=false;
                        playSound_onlyonce(R.raw.rightanswer2,false);
                    }
                }else{
                    if(grid_option.getVisibility() ==View.VISIBLE){
                        grid_options_3.setBackgroundResource(R.drawable.d);
                    }else{
                        options_3.setBackgroundResource(R.drawable.wrong_ans_list);
                    }
                    if(Vibrate_flag){
                        Vibrate_flag=false;
                        On_Off_Vibration(300);
                        playSound_onlyonce(R.raw.wrongans2,false);
                    }
                }
                break;
            }
            case 4:{
                if(player_correct){
                    if(grid_option.getVisibility() ==View.VISIBLE){
                        grid_options_4.setBackgroundResource(R.drawable.a);
                    }else{
                        options_4.setBackgroundResource(R.drawable.right_ans_list);
                    }
                    if(Vibrate_flag){
                        Vibrate_flag=false;
                        playSound_onlyonce(R.raw.rightanswer2,false);
                    }
                }else{
                    if(grid_option.getVisibility() ==View.VISIBLE){
                        grid_options_4.setBackgroundResource(R.drawable.d);
                    }else{
                        options_4.setBackgroundResource(R.drawable.wrong_ans_list);
                    }
                    if(Vibrate_flag){
                        Vibrate_flag=false;
                        On_Off_Vibration(300);
                        playSound_onlyonce(R.raw.wrongans2,false);
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Shows the opponent's marker. Its image depends only on opponent_correct.
     */
    public void Highlight_Opponent(int ans){
        right_wrong_2.setVisibility(View.VISIBLE);
        if(opponent_correct){
            right_wrong_2.setImageResource(R.drawable.right);
        }else{
            right_wrong_2.setImageResource(R.drawable.wrong);
        }

    }

    /**
     * Shows a wrong marker for the player when the clock ran out without an answer.
     */
    public void Highlight_Own() {
        right_wrong_1.setVisibility(View.VISIBLE);
        right_wrong_1.setImageResource(R.drawable.wrong);
    }

    /**
     * Marks the option numbered ans (1 to 4) as the right answer in the visible option layout.
     */
    public void Highlight_Correct(int ans) {
        switch (ans) {
            case 1:{
                if(grid_option.getVisibility() ==View.VISIBLE){
                    grid_options_1.setBackgroundResource(R.drawable.a);
                }else{
                    options_1.setBackgroundResource(R.drawable.right_ans_list);
                }
                break;
            }
            case 2:{
                if(grid_option.getVisibility() ==View.VISIBLE){
                    grid_options_2.setBackgroundResource(R.drawable.a);
                }else{
                    options_2.setBackgroundResource(R.drawable.right_ans_list);
                }
                break;
            }
            case 3:{
                if(grid_option.getVisibility() ==View.VISIBLE){
                    grid_options_3.setBackgroundResource(R.drawable.a);
                }else{
                    options_3.setBackgroundResource(R.drawable.right_ans_list);
                }
                break;
            }
            case 4:{
                if(grid_option.getVisibility() ==View.VISIBLE){
                    grid_options_4.setBackgroundResource(R.drawable.a);
                }else{
                    options_4.setBackgroundResource(R.drawable.right_ans_list);
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Handles JSON room messages by page. Page 2 (waiting for a rematch) handles game ids and
     * rematch replies, page 3 handles the opponent's questions-ready notice, and page 6 handles
     * moves, timeouts, final scores and rematch traffic. Messages on other pages are dropped, and
     * bad JSON is only printed.
     */
    public void onRealTimeMessagedReceived(String data) {

        switch (Constants.g_iPage) {
            case 2:
                try {
                    JSONObject obj = new JSONObject(data);

                    // The opponent created the rematch game; its id becomes ours and
                    // waiting_handler moves to the waiting screen.
                    if(obj.getString("message").equalsIgnoreCase("rematchGameID")){
                        game_id=obj.getInt("GameID");
                        {
                            Message error_msg = Message.obtain();
                            waiting_handler.sendMessageDelayed(error_msg, 1);
                        }
                    }else if(obj.getString("message").equalsIgnoreCase("rematch responce")){

                        // On "Yes", the opponent's id is kept and this side asks the server for
                        // the rematch game id; any other reply shows the declined alert.
                        if(obj.getString("responce message").equalsIgnoreCase("Yes")){
                            opponent_id = obj.getInt("KMKUserId");	 
                            mMenuDrawer.setTouchMode(0);
                            {
                                Message error_msg = Message.obtain();
                                create_GameID.sendMessageDelayed(error_msg, 1);
                            }
                        }else{
                            {
                                show_error(3);
                            }
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;
            case 3:
                try {
                    JSONObject obj = new JSONObject(data);
                    // Lets Update start play once our own questions are also ready.
                    if(obj.getString("message").equalsIgnoreCase("fetching question done")){
                        opp_quest_done=true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 6:

                try {
                    JSONObject obj = new JSONObject(data);
                    // The opponent's points count only if their option matches our correct_answer;
                    // the view update is posted to Score_handler.
                    if(obj.getString("message").equalsIgnoreCase("opponent played") && obj.getInt("opponent played")==1){
                        opponent_played = true;							

                        opponent_option_selected = obj.getInt("selectedOption");
                        opponent_answered = opponent_option_selected;	
                        opponent_time = obj.getInt("time");

                        if(correct_answer == opponent_answered){
                            opponent_score +=obj.getInt("score");
                            opponent_correct = true;							
                        }else{
                            opponent_correct =false;			
                        }

                        {
                            Message error_msg = Message.obtain();
                            Score_handler.sendMessageDelayed(error_msg, 1);
                        }

                    }else if(obj.getString("message").equalsIgnoreCase("timer finish") && obj.getInt("timer finish")==1){
                        // The opponent's clock ran out; In_Game_Timers treats this like the
                        // opponent having finished.
                        opp_timer_finish=true;
                    }else if(obj.getString("message").equalsIgnoreCase("CapitalScore")){
                        // The opponent's total arrives once at game end; score_sync lets
                        // In_Game_Timers open the results screen.
                        Constants.users[1].final_score = obj.getInt("Totalscore");
                        Constants.users[1].score_sync = true;
                        // If results are already showing, the opponent's displayed score is
                        // refreshed.
                        if(winScreen){
                            Message error_msg = Message.obtain();
                            OppoScore_handler.sendMessageDelayed(error_msg, 1);
                        }

                    }else if(obj.getString("message").equalsIgnoreCase("rematch")){
                        // An incoming rematch request is shown as a popup on the UI thread.
                        msg1 =obj.getString("userName")+" wants to rematch?";
                        show_error(2);
                    }else if(obj.getString("message").equalsIgnoreCase("rematch responce")){

                        // Same rematch reply handling as on page 2.
                        if(obj.getString("responce message").equalsIgnoreCase("Yes")){
                        	opponent_id = obj.getInt("KMKUserId");	                        								

                            mMenuDrawer.setTouchMode(0);
                            Message error_msg = Message.obtain();
                            create_GameID.sendMessageDelayed(error_msg, 1);
                        }else{

                            show_error(3);
                        }
                    }else if(obj.getString("message").equalsIgnoreCase("rematchGameID")){
                    	
                        // Same game-id handling as on page 2.
                        game_id=obj.getInt("GameID");
                        {
                            Message error_msg = Message.obtain();
                            waiting_handler.sendMessageDelayed(error_msg, 1);
                        }
                        
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;
            default: break;
        }

    }

    public void onRealTimeMessagedSent() {

        switch(Constants.g_iPage)
        {
            default: break;

        }

    }

    /**
     * Posts type to Show_Alert so the alert opens on the UI thread: 1 opponent left, 2 rematch
     * request, 3 declined.
     */
    public void show_error(int type){
        Message error_msg =Message.obtain();
        error_msg.arg1=type;
        Show_Alert.sendMessageDelayed(error_msg, 1);
    }

    /**
     * Before results, back asks to surrender: action 3 on the rematch-waiting page 2, otherwise
     * action 4. On the results screen it stops the timers, the music and the room, then opens the
     * categories screen.
     */
    @Override
    public void onBackPressed(){
        if(!winScreen){
            // Page 2 means no match is running yet, so action 3 just leaves; action 4 also scores
            // a surrender during play.
            if(Constants.g_iPage==2){
                showAlert(con, "Khel Minto Ka","Are you sure you want to surrender ?", true, "No",true,"Yes",3);
            }else{
                showAlert(con, "Khel Minto Ka","Are you sure you want to surrender ?", true, "No",true,"Yes",4);
            }
        }else{
            {
                if(screen.timer!=null){
                    screen.timer.cancel();
                    
                }
            }
            if(OpponentWaitingTimer!=null){
                OpponentWaitingTimer.cancel();
                OpponentWaitingTimer =null;
            }

            try {
                Util.mpwaiting.stop();
            } catch (Exception e) {
            }

            if(BotTimer1!=null){
                BotTimer1.cancel();
            }

            // The loop stops before leaving so Update does not touch the finished activity.
            mHandler.removeCallbacksAndMessages(runnable);

            GamplayIsRunning=false;
            leftPlayer();

            mHandler.removeCallbacks(runnable);

            Intent intent = new Intent(this,CategoriesActivity.class);
            finish();
            startActivity(intent);
        }
    }

    /**
     * Builds a full-screen yes/no dialog. Yes stops the loop, marks the game as left, stops sound
     * and timers and runs Take_Action(action).
     */
    public void showAlert(Context con,String Title,String Message,boolean negativ_show,String negative_txt,boolean positiveshow,String positive_txt,final int action) {
        try {
            final Dialog alertbox = new Dialog(this,android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
            alertbox.requestWindowFeature(Window.FEATURE_NO_TITLE);

            View v = getLayoutInflater().inflate(R.layout.alert_yesno, null);

            TextView text = (TextView) v.findViewById(R.id.textDialog);
            text.setText(getResources().getString(R.string.app_name));
            TextView message = (TextView) v.findViewById(R.id.message);
            message.setText(Message);

            TextView no = (TextView) v.findViewById(R.id.no);
            // Alerts without a negative button act as notices, and their dismiss listener runs the
            // action.
            if (!negativ_show) {
                no.setVisibility(View.GONE);
            } else {       
                no.setText(negative_txt);
            }

            no.setOnClickListener(new OnClickListener() {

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
            yes.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    mHandler.removeCallbacks(runnable);
                    gamealllefted=true;
                    // The dismiss listener is removed first, so dismissing here does not run the
                    // action a second time.
                    alertbox.setOnDismissListener(null);
                    alertbox.dismiss();
                    Play_SoundSpecific(1);

                    try {
                        Util.mpwaiting.stop();
                    } catch (Exception e) {
                    }
                    if (screen.timer != null) {
                        screen.timer.cancel();
                        
                    }
                    // Every path out of the alert runs through Take_Action, which also stops the
                    // answer clock and the watchdog.
                    Take_Action(action);

                }



            });

            alertbox.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    // an alert without a negative button acts on any dismissal
                    if (!negativ_show) {
                        alertbox.dismiss();
                        if(game_Timer != null){
                            game_Timer.cancel();
                            game_Timer = null;
                        }
                        gamealllefted=true;
                        Play_SoundSpecific(1);

                        if (screen.timer != null) {
                            screen.timer.cancel();
                           
                        }
                        try {
                            Util.mpwaiting.stop();
                        } catch (Exception e) {
                        }
                        Take_Action(action);
                    }

                }
            });

            alertbox.setContentView(v);
            alertbox.show();
        } catch (Exception e) {
        }

    }

    /**
     * Actions: 1 ends a scored match (results when playing, otherwise leave), 2 leaves to
     * categories, 3 leaves and closes the room, and 4 is a surrender (zero score and results when
     * playing, otherwise leave). Every call first cancels the answer clock and the watchdog, and
     * at the end the opponent search timer.
     */
    public void Take_Action(int action){
        if(game_Timer != null){
            game_Timer.cancel();
            game_Timer = null;
        }
        IngameTimerStop();
        // Outside page 6, actions 1, 3 and 4 do the same thing: close the room if room_create is
        // set, cancel the bot fallback, leave the room and go to categories.
        switch (action) {
            case 1:{  
        	
                // Page 6 means a match is running, so there are scores to finish.
                if (Constants.g_iPage == 6) {

                    completing_game_points = 10;
                    CalculateScore();
                    if(bot_availableity){
                        CalculateScoreBot();
                    }

                    if(!winScreen){
                        GameWinLostScreen();
                    }
                } 
                else {


                    // The page check repeats the else condition; only room_create decides here.
                    if(Constants.g_iPage !=6 && room_create){
                        room_create=false;
                        new Close_Room().execute("https://game-server.example/webservice/closeRoom.php?");
                    }
                    if(BotTimer1!=null){
                        BotTimer1.cancel();
                    }

                    GamplayIsRunning=false;
                    leftPlayer();

                    mHandler.removeCallbacks(runnable);
                    Intent intent = new Intent(this,
                            CategoriesActivity.class);
                    finish();
                    startActivity(intent);
                }
                break;
            }
            case 2:{

                if(BotTimer1!=null){
                    BotTimer1.cancel();
                }

                leftPlayer();

                GamplayIsRunning=false;
                mHandler.removeCallbacks(runnable);
                Intent intent = new Intent(this,CategoriesActivity.class);
                finish();
                startActivity(intent);

                break;
            }
            case 3:{
                if(Constants.g_iPage !=6 && room_create){
                    room_create=false;
                    new Close_Room().execute("https://game-server.example/webservice/closeRoom.php?");
                }
                if(BotTimer1!=null){
                    BotTimer1.cancel();
                }

                GamplayIsRunning=false;
                leftPlayer();

                mHandler.removeCallbacks(runnable);
                Intent intent = new Intent(this,CategoriesActivity.class);
                finish();
                startActivity(intent);
                break;
            }
            case 4:{
                if (Constants.g_iPage == 6) {

                    // LeftRoom sends a score of 0, and gameexit forces a loss on the results
                    // screen.
                    LeftRoom();
                    if(bot_availableity){
                        CalculateScoreBot();
                    }
                    // Read by GameWinLostScreen to show the loss.
                    gameexit =true;

                    if(!winScreen){
                        GameWinLostScreen();
                    }

                    leftPlayer();
                    mHandler.removeCallbacks(runnable);
                } 
                else {

                    if(Constants.g_iPage !=6 && room_create){
                        room_create=false;
                        new Close_Room().execute("https://game-server.example/webservice/closeRoom.php?");
                    }
                    if(BotTimer1!=null){
                        BotTimer1.cancel();
                    }

                    GamplayIsRunning=false;
                    leftPlayer();

                    mHandler.removeCallbacks(runnable);
                    Intent intent = new Intent(this,CategoriesActivity.class);
                    finish();
                    startActivity(intent);
                }
                break;
            }
            default:
                break;
        }
        if(OpponentWaitingTimer!=null){
            OpponentWaitingTimer.cancel();
            OpponentWaitingTimer =null;
        }

    }

	/**
	 * Keeps pager_position, the active dot and the insight button in step with the shown
	 * screenshot page. The page index doubles as the question index.
	 */
	private class HomePageListener extends ViewPager.SimpleOnPageChangeListener {
		@Override
		public void onPageSelected(int position) {
			pager_position = position;
			SetDefalutcolo_pagination();
			// Insight is enabled only for questions with non-blank English info.
			if (questions_data[position].info_eng.trim().length() != 0) {
				insight_btn.setBackgroundResource(R.drawable.selector_insight);
				insight_btn.setAlpha(1.0f);
				insight_btn.setEnabled(true);
			} else {
				insight_btn.setAlpha(0.5f);
				insight_btn.setEnabled(false);
			}
			pagination_dots[position].setBackgroundResource(R.drawable.active_dot);
		}
	}

	/**
	 * Replaces the layout with the results. It decides win, loss or tie from the final scores,
	 * adds victory points and resends the total, and shows the score breakdown and the screenshot
	 * pager. It then wires the buttons, lists recommended categories and finale data, and uploads
	 * the results.
	 */
	public void GameWinLostScreen() {
		// The gameplay views are gone after this, so handlers that touch them must not run
		// afterwards.
		setContentView(R.layout.winlost);
		game_play_start=false;
		Rematch_Accept_Requested = false;
		
		IngameTimerStop();
		try{
			Vibrate_flag = true;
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
		// App state 1 marks the results screen, so GameTimer's clock sound check no longer passes.
		Util.setAppOFF(this, 1);
		if(Status_Animation)
			Play_SoundSpecific(1);
		winScreen = true;
		// Re-enables the menu drawer's touch gestures on the results screen.
		mMenuDrawer.setTouchMode(1);
		room_create=false;
		ImageView menu = (ImageView) findViewById(R.id.menu);
		back = (ActionView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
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
		
		// A surrender while resumed counts as a loss with no victory points for either side,
		// whatever the scores.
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
			// A win earns 10 victory points, added to the player's total below.
			win_lost_txt.setText("YOU WIN");
			winner = true;
			victory_points = 10;
			ShareSAtstus = "Won against ";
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
			// When the player loses a bot game, the bot gets the 10 victory points in its total as
			// well.
			victory_points_bot = 10;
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

		// Example: a total of 68 on a win becomes 78. It is resent so the opponent sees the total
		// with victory points.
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
		// One loader per user slot, used for the result pictures.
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
		// Game points exclude the booster bonus: score1 58 with one boosted correct answer shows
		// 48 game points and 10 booster points.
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
		
		// With two slots, the first row shows the opponent and the other rows are hidden.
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
		// Share text built from the result phrase, the opponent's name and the sub category.
		final String AppShare="Hi !! I "+ShareSAtstus+Constants.users[1].FirstName +" in "+ Constants.sub_cat_name +" on KMK. The World's only APP © that let's the user compete against the entire NATION and WIN CASH PRIZE. Available on  "+Constants.APpLink;
		
		// Screenshots must run first because NUM_VIEWS and the pager arrays come from the size of
		// screens.
		Screenshots();
		NUM_VIEWS=screens.size();
		view=new View[NUM_VIEWS];
		adapter=new PhotoPagerAdapter();
		photos=new ImageView[NUM_VIEWS];
		pager = (ViewPager) findViewById(R.id.pager_view);
		pager.setOnPageChangeListener(new HomePageListener());
		pager.setAdapter(adapter);
		pager.setCurrentItem(0);
		
		// With no screenshots, the pager area is hidden.
		if(NUM_VIEWS==0) findViewById(R.id.pageview_layout).setVisibility(View.GONE);
		
		 AddPagination();
		 // CallThread_UserData uploads the player's per-question data and screenshots; in a bot
		 // game the bot's result is posted separately.
		 if (Util.isNetworkConnected(con)) {
				CallThread_UserData("https://game-service.example/webservice/endgame.php");
				if (bot_availableity)
					CallThread_BotDataData("https://game-service.example/webservice/endgame.php", questions_data.length+"", Constants.users[1].final_score+"", Constants.users[1].score1+"");
		 }
		challenge_random = (ImageView) findViewById(R.id.challenge_btn);
		challenge_random.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// Leaves the room and opens the challenge-friends screen.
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
		// Rematch is disabled when completion points are 0 (the player surrendered through
		// LeftRoom) or someone left.
		if(completing_game_points==0 || gamealllefted){
			rematch.setAlpha(0.5f);
			rematch.setEnabled(false);
		}
		rematch.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only the first tap sends a request; getQuestion clears the flag when the next
				// game starts.
				if (!Rematch_Accept_Requested) {
					Util.GA_Trackin(GamePlayActivity.this, "KMK: Game Play Page", "on Rematch button clicked", "click");
					strMsg = "Waiting for Opponent to connect in ";
					Constants.g_iPage = 2;
					playSound_onlyonce(R.raw.playnow,false);
					// Reset_Value re-inflates the gameplay layout, so bindView rebinds it, and a
					// new 60-second search starts.
					Reset_Value();
					bindView();
					if (OpponentWaitingTimer != null) {
						OpponentWaitingTimer.cancel();
					}
					OpponentWaitingTimer = new OpponentWaitingTimer(
							60000, 1000);
					OpponentWaitingTimer.start();
					

					listen.recon = false;
					isplay_sound_gameplay = false;
					
					// A bot rematch asks the server for a new game id straight away. Otherwise a
					// "rematch" message goes to the opponent, whose reply comes in through
					// onRealTimeMessagedReceived.
					if(bot_availableity)
					{
						mMenuDrawer.setTouchMode(0);
						Message error_msg1 = Message.obtain();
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
					// Set after either path so the button ignores further taps.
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
		
		// Without screenshots there is no question page to explain or flag, so insight and flag
		// are disabled.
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

				// The insight popup opens only for the question on the shown page when it has
				// English info.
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
			// Cached finale data is parsed first. Empty or bad JSON throws and is only printed.
			JsonParse(new JSONArray(Util.getFinaleDataGameOver(this)));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// Only when nothing is cached is the finale list fetched from the server.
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
		
		// The question bitmaps are no longer needed; the pager uses the screenshot bitmaps
		// instead.
		RecycleImages();
		
	}
	/**
	 * Recycles each downloaded question image and drops it.
	 */
	private void RecycleImages() {
		for(int i=0;i<questions_data.length;i++){
			if(questions_data[i].quest_img!=null){
				questions_data[i].quest_img.recycle();
				questions_data[i].quest_img=null;
			}
		}		
	}
	/**
	 * Recycles every decoded screenshot and drops the list; it does nothing when screens is null
	 * or empty.
	 */
	private void RecycleScreenshotImages() {
		if(screens!=null && screens.size()!=0){
			for(int i=0;i<screens.size();i++){
				if(screens.get(i)!=null){
					screens.get(i).recycle();
				}
			}
			// Empties the list before the reference is dropped.
			screens.removeAll(screens);
			screens=null;
		}		
	}

	/**
	 * Shows up to five categories from Constants.Recommended_Category. Each row's view id is its
	 * index, which the click handler uses to pick the category, leave the room and open its sub
	 * categories.
	 */
	private void Add_RecommendedCategory(LinearLayout recommended_categories) {
		data = new ArrayList<MainCategoryData>();
		recommended_categories.removeAllViews();

		// The new list from the line above is replaced by the shared one, and the arrays below are
		// sized from it.
		data = Constants.Recommended_Category;

		int count1;
		view_rec = new View[data.size()];
		category_icon = new ImageView[data.size()];
		recommended_name = new TextView[data.size()];
		progressbars = new ProgressBar[data.size()];
		imgloader = new ImageLoader[data.size()];
		// At most five rows; for example, 8 categories show 5 and 3 show 3. With none, the heading
		// is hidden.
		if (data.size() < 5) {
			count1 = data.size();
		} else {
			count1 = 5;
		}
		if (count1 == 0) {
			if (recom_catname != null) {
				recom_catname.setVisibility(View.GONE);
			}
		}

		for (int i = 0; i < count1; i++) {
			if (view_rec[i] == null) {
				view_rec[i] = getLayoutInflater().inflate(
						R.layout.recommended_category_container, null);
				recommended_name[i] = (TextView) view_rec[i]
						.findViewById(R.id.recommended_name);
				category_icon[i] = (ImageView) view_rec[i]
						.findViewById(R.id.category_icon);
				imgloader[i] = new ImageLoader(this);
				progressbars[i] = (ProgressBar) view_rec[i]
						.findViewById(R.id.progressBarToday);

				recommended_name[i].setText(data.get(i).category_name);
				// The id stores the row index for the click handler.
				view_rec[i].setId(i);

				imgloader[i].DisplayImage(data.get(i).category_img_url,
						category_icon[i], null, null, 100, 100, null, true);

				progressbars[i].setSecondaryProgress(100);
				progressbars[i].setProgress(data.get(i).played_percentage);

				view_rec[i].setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Util.GA_Trackin(GamePlayActivity.this,
								"KMK: Game Play Page",
								"on Recommended Category button clicked",
								"click");

						int arg2 = v.getId();
						setTheme(arg2);

						leftPlayer();
						mHandler.removeCallbacks(runnable);
						Intent SubCategories = new Intent(
								GamePlayActivity.this,
								SubCategoriesActivity.class);
						SubCategories.putExtra("categoryname",
								data.get(arg2).category_name);
						SubCategories.putExtra("categoryid",
								data.get(arg2).category_id);

						startActivity(SubCategories);
						finish();
					}
				});

			}
			recommended_categories.addView(view_rec[i]);
		}
	}

	/**
	 * Clears all per-match state so a new or repeated match starts from zero. It also inflates the
	 * gameplay layout again, which detaches the old views, so bindView must follow.
	 */
	public void Reset_Value() {

		rematch_boolean = false;
		isplay_sound_gameplay = false;
		strMsg = "Waiting for Opponent to connect in ";
		fetchingQuestionsAsyncTask = null;
		playsoundwinloss = false;
		winScreen = false;
		play_anim = false;
		// The old waiting screen is dropped; bindView creates a new one.
		if (screen != null) {
			screen = null;
		}
		// Inflating here means every later view lookup must come from bindView.
		setContentView(R.layout.gameplay);
		gamePlay_Start = false;
		quest_show = true;
		options_show = false;
		game_over = false;
		player_played = false;
		opponent_played = false;
		self_quest_done = false;
		opp_quest_done = false;
		waiting_for_opp = false;
		opp_timer_finish = false;
		player_timer_finish = false;
		winner = false;
		booster_use = false;
		player_score = 0;
		completing_game_points = 0;
		booster_points = 0;
		victory_points = 0;
		question_count = 0;
		// Clears the room and game ids so the new match asks for fresh ones.
		Constants.room_id = "";
		game_id = 0;
		opponent_score = 0;
		completing_game_points_bot = 0;
		booster_points_bot = 0;
		bot_questions_data.clear();
		try {
			if (Constants.users != null) {
				if (Constants.users.length == 2) {
					if (Constants.users[1] != null) {
						Constants.users[1].final_score = 0;
					}
					Constants.users[1].score1 = 0;
					Constants.users[1].score_sync = false;
				}
			}
		} catch (Exception e) {

		}
		// Cleared so a new download fills it; code that indexes questions_data needs that download
		// first.
		questions_data = null;
		RecycleScreenshotImages();
	}

	/**
	 * Puts the waiting screen back for a rematch: page 2, a new 60-second search, cleared state
	 * and rebound views.
	 */
	public void Restart_animation() {
		// Set before the timer starts so the rematch keeps its waiting text.
		rematch_boolean = true;
		Constants.g_iPage = 2;
		strMsg = "Waiting for Opponent to connect in ";
		if (OpponentWaitingTimer != null) {
			OpponentWaitingTimer.cancel();
		}
		OpponentWaitingTimer = new OpponentWaitingTimer(60 * 1000L, 1 * 1000L);
		OpponentWaitingTimer.start();
		Reset_Value();
		bindView();
	}

	/**
	 * One dot per screenshot, with the first dot marked active.
	 */
	private void AddPagination() {
		pagination_dots = new View[NUM_VIEWS];
		for (int i = 0; i < NUM_VIEWS; i++) {
			pagination_dots[i] = getLayoutInflater().inflate(
					R.layout.pagination_dots, null);

			pagination.addView(pagination_dots[i]);
			pagination_dots[0]
					.setBackgroundResource(R.drawable.active_dot);

		}
	}

	/**
	 * Marks every dot inactive before onPageSelected activates the current one.
	 */
	private void SetDefalutcolo_pagination() {
		for (int i = 0; i < NUM_VIEWS; i++) {
			pagination_dots[i]
					.setBackgroundResource(R.drawable.default_dot);
		}

	}

	/**
	 * Decodes a screenshot file for the pager.
	 */
	Bitmap ReadImage(String photoPath) {
		Bitmap myBitmap;
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Decodes at half width and height to cut memory.
		options.inSampleSize = 2;
		options.inPreferredConfig = Bitmap.Config.ALPHA_8;
		myBitmap = BitmapFactory.decodeFile(photoPath, options);

		return myBitmap;
	}

	/**
	 * Lists the full paths of the files in a folder under external storage; it returns an empty
	 * list when the folder cannot be read.
	 */
	ArrayList<String> GetFileList(String Path) {
		String root_sd = Environment.getExternalStorageDirectory().toString();
		ArrayList<String> myList = new ArrayList<String>();
		File f = new File(root_sd + "/KMK Screenshot/" + Path);
		File[] list = f.listFiles();

		if (list != null) {
			for (int i = 0; i < list.length; i++) {
				myList.add(root_sd + "/KMK Screenshot/" + Path + "/"
						+ list[i].getName());

			}
			return myList;
		}
		return myList;

	}

	public void Screenshots() {

		// Only files in the app's private files directory named as screenshots of the current game
		// id are picked up.
		final File[] list = this.getFilesDir().listFiles();
		urls_list = new ArrayList<String>();
		for (int i = 0; i < list.length; i++) {
			if (list[i].getName().startsWith(game_id + "_Question-")) {

				urls_list.add(list[i].getAbsolutePath());
			}
		}
		// Sorted by trimmed, lowercased path, so the pager follows file-name order.
		Collections.sort(urls_list, new Comparator<String>() {

			@Override
			public int compare(String result1, String result2) {
				return result1.trim().toLowerCase()
						.compareTo(result2.trim().toLowerCase());
			}
		});

		// One bitmap per matched file, in the sorted order.
		screens = new ArrayList<Bitmap>();
		if (urls_list != null) {
			for (int i = 0; i < urls_list.size(); i++) {
				if (urls_list.get(i) != null) {
					screens.add(ReadImage(urls_list.get(i)));

				}
			}
		}
	}

	/**
	 * Sends the new game id to the opponent as "rematchGameID" so both sides use it, then moves
	 * this side to the waiting screen.
	 */
	public void sendGameID() {
		JSONObject json1 = new JSONObject();
		try {
			json1.put("message", "rematchGameID");
			json1.put("userID", Util.getUserName(con));
			json1.put("KMKUserId", Util.getUserID(con));
			json1.put("userName", Util.getSelfName(con));
			json1.put("userProfilePic", Util.getSelfProfile(con));
			json1.put("GameID", game_id);
			listen.sendMsg(json1.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		Message error_msg1 = Message.obtain();
		waiting_handler.sendMessageDelayed(error_msg1, 1);
	}

	/**
	 * Leaves and unsubscribes the stored room, disconnects, unregisters the listener and sets
	 * client to null.
	 */
	public void leftPlayer() {

		if (client != null) {
			// The room id comes from preferences set by the room lookup or room creation.
			client.leaveRoom(Util.getRoomId(con));

			client.unsubscribeRoom(Util.getRoomId(con));
			client.disconnect();

			client.removeChatRequestListener(listen);
			client.removeConnectionRequestListener(listen);
			client.removeChatRequestListener(listen);
			client.removeLobbyRequestListener(listen);
			client.removeNotificationListener(listen);
			client.removeRoomRequestListener(listen);
			client.removeUpdateRequestListener(listen);
			client.removeZoneRequestListener(listen);
			client.disconnect();
			// With client set to null, later calls skip all of this.
			client = null;
		}

	}

	/**
	 * Asks for garbage collection before passing the event on.
	 */
	@Override
	public void onLowMemory() {
		Runtime.getRuntime().gc();
		super.onLowMemory();

	}

	/**
	 * A single-button alert. OK, or any dismissal, leaves the room, stops timers and sound and
	 * returns to categories.
	 */
	public void alert_error_NoOpponent(String title, String msg, final Context con) {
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

		TextView yes = (TextView) v.findViewById(R.id.yes);
		yes.setText("Ok");
		yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dismiss listener is removed first so the leave steps do not run twice.
				alertbox.setOnDismissListener(null);
				alertbox.dismiss();

				leftPlayer();

				mHandler.removeCallbacks(runnable);
				if (screen.timer != null) {
					screen.timer.cancel();
				}
				try {
					Util.mpwaiting.stop();

				} catch (Exception e) {

				}
				if (BotTimer1 != null) {
					BotTimer1.cancel();
				}

				Intent intent = new Intent(con, CategoriesActivity.class);
				((Activity) con).finish();
				con.startActivity(intent);

			}
		});
		alertbox.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {

				alertbox.dismiss();

				leftPlayer();
				mHandler.removeCallbacks(runnable);
				if (screen.timer != null) {
					screen.timer.cancel();
				}
				try {
					Util.mpwaiting.stop();

				} catch (Exception e) {

				}
				if (BotTimer1 != null) {
					BotTimer1.cancel();
				}

				Intent intent = new Intent(GamePlayActivity.this,
						CategoriesActivity.class);
				startActivity(intent);
				finish();

			}
		});

		alertbox.setContentView(v);
		alertbox.show();
	}

	/**
	 * Hides the question and options, resets the clock text and bars, and shows the round intro
	 * view for round question_count + 1.
	 */
	private void Show_Round_Animation() {
		Pause_OnceSound();
		question_scrollview.setVisibility(View.GONE);
		setClickable(false);
		show_round_view.setVisibility(View.VISIBLE);
		time_txt.setText(12 + "");
		question_progressbar.setProgress(0);
		option_container.setVisibility(View.GONE);
		list_option.setVisibility(View.GONE);
		time_txt.setText(12 + "");
		player_1_progress.setProgress(0);
		player_2_progress.setProgress(0);

		show_round_view.removeAllViews();
		// The intro view is rebuilt for each round with the next round number.
		show_round_view.addView(new Show_RoundGamplay_Animation(
				getApplicationContext(), GamePlayActivity.this,
				question_count + 1, getLayoutInflater()).BindView());

	}

	/**
	 * Moves to the next question. It restarts the watchdog, clears both sides' flags and
	 * increments question_count. With questions left it resets the option backgrounds, the clock
	 * and the round label and shows the intro; past the last question it ends the game.
	 */
	public void SetNextQuetion() {
		// The watchdog restarts at each new question so it measures time spent on one round.
		IngameTimerStart();
		next_quest_counter = 0;
		opponent_played = false;
		player_played = false;
		opp_timer_finish = false;
		player_timer_finish = false;

		player_correct = false;
		opponent_correct = false;
		// Incremented before the range check, so the else branch runs after the last question.
		question_count++;
		if (question_count < questions_data.length) {
			right_wrong_1.setVisibility(View.INVISIBLE);
			right_wrong_2.setVisibility(View.INVISIBLE);

			player1_answer.setText("");
			player2_answer.setText("");
			options_1
					.setBackgroundResource(R.drawable.ans_list);
			options_2
					.setBackgroundResource(R.drawable.ans_list);
			options_3
					.setBackgroundResource(R.drawable.ans_list);
			options_4
					.setBackgroundResource(R.drawable.ans_list);
			grid_options_1
					.setBackgroundResource(R.drawable.b);
			grid_options_2
					.setBackgroundResource(R.drawable.b);
			grid_options_3
					.setBackgroundResource(R.drawable.b);
			grid_options_4
					.setBackgroundResource(R.drawable.b);

			// The clock shows the full 12 s until the new GameTimer starts.
			game_time = 12;
			boosters.setVisibility(View.VISIBLE);
			// Example: with 5 questions, index 4 shows "LAST ROUND" and index 1 shows "2 out of
			// 5".
			if (question_count == questions_data.length - 1) {
				question_count_txt.setText("LAST ROUND");
			} else {
				question_count_txt.setText((question_count + 1) + " out of "
						+ questions_data.length);
			}

			// When the activity is not resumed, the intro is skipped and UpdateGame is posted
			// after 1 s.
			if (Status_Animation) {
				Show_Round_Animation();
			} else {
				Message error_msg = Message.obtain();
				animationpause_handler.sendMessageDelayed(error_msg, 1000);
			}

			quest_show = true;
		} else {
			// question_count is held on the last valid index, so code that still indexes
			// questions_data stays in range.
			question_count = questions_data.length - 1;
			game_over = true;
			player_played = false;
			opponent_played = false;
			Message error_msg = Message.obtain();
			// Final scoring runs on the UI thread through win_handler.
			win_handler.sendMessageDelayed(error_msg, 1);

		}
	}

	/**
	 * Downloads and decodes an image, then scales it to a fixed share of the screen; 720 × 1280
	 * gives 444 × 342. Any failure returns null, which the download loop counts as a failed try.
	 */
	public Bitmap getBitmap(String url) {
		try {
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			// BitmapFactory treats sample sizes of 1 or less as 1, so the image is decoded at full
			// size before scaling.
			o2.inSampleSize = 0;
			InputStream in = (InputStream) new URL(url).getContent();
			Bitmap bitmap;
			try {
				bitmap = BitmapFactory.decodeStream(in, null, o2);
			} finally {
				in.close();
			}
			// Width and height are scaled separately, so the picture's aspect ratio changes with
			// the screen's.
			bitmap = Bitmap.createScaledBitmap(bitmap,
					(int) (_scrrenWidth * 0.6167),
					(int) (_screenHeight * 0.2675), true);

			return bitmap;
		} catch (Throwable ex) {
			ex.printStackTrace();
			return null;
		}
	}

	/**
	 * Writes the bitmap to the app's private files under imageName; errors are only printed.
	 */
	public void saveImage(Context context, Bitmap b, String imageName) {
		FileOutputStream foStream;
		try {
			foStream = context.openFileOutput(imageName, Context.MODE_WORLD_READABLE);
			try {
				// PNG is lossless, so the quality value is ignored.
				b.compress(Bitmap.CompressFormat.PNG, 50, foStream);
			} finally {
				foStream.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Leaves the room and opens the store.
	 */
	public void onClickBuyCoin(View view) {
		Util.GA_Trackin(this, "KMK: Game Play Page",
				"on Buy Coins button clicked",
				"click");
		leftPlayer();
		Intent intent = new Intent(this, StoreActivity.class);
		startActivity(intent);
		finish();

	}

	public void onClickBuyTicket(View view) {
		Util.GA_Trackin(this, "KMK: Game Play Page",
				"on Buy Ticket button clicked",
				"click");
		leftPlayer();
		Intent intent = new Intent(this, StoreActivity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * Parses finale entries, with their sponsors and optional registration flag, into data_finale.
	 * It then shows the first finale's sponsors and starts a countdown from the saved server time.
	 * Errors in the display part are ignored.
	 */
	private void JsonParse(JSONArray JsonArray1) {
		try {

			data_finale = new ArrayList<Finale_Registration_Data>();

			for (int i = 0; i < JsonArray1.length(); i++) {

				JSONObject jsonObject = JsonArray1.getJSONObject(i);

				Finale_Registration_Data classobj = new Finale_Registration_Data();

				classobj.finale_id = jsonObject.getInt("finale_id");
				classobj.finale_date = jsonObject.getString("finale_date");
				classobj.celebrity_name = jsonObject
						.getString("celebrity_name");
				classobj.celebrity_photo = jsonObject
						.getString("celebrity_photo");
				classobj.youtube_link_for_waiting = jsonObject
						.getString("youtube_link");
				classobj.celebrity_video_link = jsonObject
						.getString("celebrity_video_link");
				// sponsor_details is a JSON string holding an array, parsed separately.
				String sponsor_data = jsonObject.getString("sponsor_details");

				JSONArray sponsor_array = new JSONArray(sponsor_data);
				if (sponsor_array != null) {
					for (int j = 0; j < sponsor_array.length(); j++) {

						Sponsor_Data data = new Sponsor_Data();
						JSONObject jObject = sponsor_array.getJSONObject(j);

						data.sponsor_banner = jObject
								.getString("sponsor_image");
						data.id = jObject.getString("id");
						data.sponsor_name = jObject.getString("sponsor_name");
						data.big_banner = jObject
								.getString("large_sponsor_image");

						classobj.sponsor_details.add(data);
					}

				}
				// "registered" is optional; without it, active keeps its default.
				if (jsonObject.has("registered")) {

					JSONObject highscoreObj = jsonObject
							.getJSONObject("registered");
					classobj.active = highscoreObj.getInt("active");
				}

				data_finale.add(classobj);
			}
			try {
				// Sponsors are drawn only when the first finale has any.
				if (data_finale.size() != 0
						&& data_finale.get(0).sponsor_details.size() != 0) {
					AddMySponcer(ads);
				}

				if (data_finale != null && data_finale.size() > 0) {
					SimpleDateFormat zDateFormatL = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					Date current;
					Date finale_date;
					try {
						current = zDateFormatL.parse(Util
								.getServerTime(GamePlayActivity.this));
						finale_date = zDateFormatL
								.parse(data_finale.get(0).finale_date);

						// With current time first, the result is the milliseconds until the
						// finale; only a future finale starts the countdown.
						long time = getDifference(current, finale_date);
						if (time > 0) {
							StartTimer(time);

						}
					} catch (Exception e) {
						exception = true;
						e.printStackTrace();
					}
					finale_con.setVisibility(View.VISIBLE);
					// A registered user sees the finale count instead of the buy-ticket button.
					if (data_finale.get(0).active == 1
							|| cursor.getCount() != 0) {
						finale_count.setVisibility(View.VISIBLE);
						buy_ticket.setVisibility(View.GONE);
					}
				} else {
					finale_con.setVisibility(View.GONE);
					lefttime.setText("");
				}

			} catch (Exception e) {
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Replaces any running finale countdown with one of time milliseconds, ticking every second.
	 */
	public void StartTimer(long time) {
		if(gameStartTimer != null) {
			gameStartTimer.cancel();
			gameStartTimer = null;
		}
		gameStartTimer = new GameStartTimer(time, 1000);
		gameStartTimer.start();
		
	}
	/**
	 * @description this function is used to put all the sponcer into the layout dynaminacally
	 */
	private void AddMySponcer(LinearLayout layout) {
		// Each view's id is its sponsor index, so the click handler finds its sponsor. A click
		// sends a tracking request when online and always opens the large banner.
		v = new View[data_finale.get(0).sponsor_details.size()];

		if (data_finale.get(0).sponsor_details.size()==0) {
			layout.setVisibility(View.GONE);
		}
		else
			layout.removeAllViews();
		for (int i = 0; i < data_finale.get(0).sponsor_details.size(); i++) {

			v[i] = getLayoutInflater().inflate(R.layout.sponcerview1, null);
			LinearLayout.LayoutParams params = new  LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
			params.weight=1.0f;
			params.setMargins(5, 0, 5, 0);
			v[i].setLayoutParams(params);
			ImageView sponcerpic = (ImageView) v[i].findViewById(R.id.sponcerpic);
			TextView sponcername = (TextView) v[i].findViewById(R.id.sponcername);
			ImageLoader imgloader = new ImageLoader(con);
			imgloader.DisplayImage(data_finale.get(0).sponsor_details.get(i).sponsor_banner, sponcerpic, null, null, 0, 0, null, false);
			sponcername.setText(data_finale.get(0).sponsor_details.get(i).sponsor_name);
			// The id is the sponsor's index for the click handler.
			v[i].setId(i);
			v[i].setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if(Util.isNetworkConnected(con)) {
						new TrackSponcerAsync().execute("https://quiz.example/webservice/trackEvents.php?" + data_finale.get(0).sponsor_details.get(v.getId()).id);
					}
					Showsponcerimage(data_finale.get(0).sponsor_details.get(v.getId()));
				}
			});
			layout.addView(v[i]);
		}
	}

	/**
	 * @description this function is used to show the sponcer images on big popup
	 * @param Sponsor_Data
	 */
	public void Showsponcerimage(Sponsor_Data Sponsor_Data) {
		Show_sponcerimage_dialog = new Dialog(GamePlayActivity.this,
				android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		// Remove the dialog window title bar
		Show_sponcerimage_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View v = getLayoutInflater().inflate(R.layout.sponcer_image_popup, null);

		LinearLayout no = (LinearLayout) v.findViewById(R.id.close);

		ImageView sponcerpic = (ImageView) v.findViewById(R.id.sponcerpic);
		TextView sponcername = (TextView) v.findViewById(R.id.sponcername);
		ImageLoader imgloader = new ImageLoader(GamePlayActivity.this);
		imgloader.DisplayImage(Sponsor_Data.big_banner, sponcerpic, null, null, 0, 0, null, false);
		sponcername.setText(Sponsor_Data.sponsor_name);
		no.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Show_sponcerimage_dialog.dismiss();
			}
		});
		Show_sponcerimage_dialog.setContentView(v);
		Show_sponcerimage_dialog.show();
	}

	/**
	 * Sends one request to the tracking URL; the result is ignored.
	 */
	class TrackSponcerAsync extends AsyncTask<String, Void, Void> {

		@Override
		protected Void doInBackground(String... params) {
			String url = params[0];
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
	
	//date diiferenec.


	private long getDifference(Date finale,Date current)
	{

		// Callers pass the current time first and the finale date second, so the result is the
		// milliseconds until the finale. getTimeInMillis returns each Date's own instant, whatever
		// the Calendar's time zone.
		Calendar startDateTime =  Calendar.getInstance(TimeZone.getTimeZone("GMT-5:00"));
		startDateTime.setTime(finale);
		Calendar endDateTime= Calendar.getInstance();
		endDateTime.setTime(current);


		long milliseconds1 = startDateTime.getTimeInMillis();
		long milliseconds2 = endDateTime.getTimeInMillis();
		// The second date minus the first, so a second date already past gives a negative gap.
		long diff = milliseconds2 - milliseconds1;
		return diff;
	}

	private int ReturnDay(long mlsseconds)
	{
		// Whole days by integer division: 90,000,000 ms is 25 hours, so 1 day.
		int diffSeconds = (int) (mlsseconds / 1000);
		int diffMinutes = diffSeconds / 60;
		int diffHours = diffMinutes / 60;
		int diffInDays = diffHours / 24;

		return diffInDays;
	}


	/**
	 * Stops any running watchdog and starts a new 60-second one.
	 */
	private void IngameTimerStart() {
		IngameTimerStop();
		if(inGameTimer == null) {
			inGameTimer = new InGameTimer(60000, 1000);
			inGameTimer.start();
		} else {
			IngameTimerStop();
		}
	}
	/**
	 * Cancels and clears the watchdog; it does nothing when none is running.
	 */
	private void IngameTimerStop() {
		if(inGameTimer != null) {
			inGameTimer.cancel();
			inGameTimer = null;
		}
	}

	/**
	 * Runs doFileUpload on a new thread, because the network call cannot run on the UI thread.
	 */
	private void CallThread_UserData(final String url) {

		Thread MyThread = new Thread(){

			int i=0;

			Handler handler;

			{
				handler = new Handler();
			}
			@Override
			public void run() {
				// Sends the fields as they are when the thread runs; the results screen has set
				// them by then.
				doFileUpload(urls_list, questions_data);
			}
		};
		MyThread.start();
	}
	/**
	 * Posts the bot's game result to the given url on a background thread.
	 * 
	 * @param url
	 * @param final_score
	 */
	private void CallThread_BotDataData(final String url,final String QuetionLength , final String final_score,final String score1) {

		Thread MyThread = new Thread(){

			int i=0;

			Handler handler;

			{
				handler = new Handler();
			}
			@Override
			public void run() {

				// Everything after this only touches local variables, so a reply has no effect.
				submitdata = false;
				JSONObject jsonobject = new JSONObject();
				try {
					jsonobject.put("game_id", game_id);
					// The bot's id, stored with setOppName by Bot_ProfileAsyncTask.
					jsonobject.put("user_id", Util.getOppName(GamePlayActivity.this));
					jsonobject.put("totalScore", final_score);
					
					int total_time=0;
					
					// Sums the bot's answer times; for example, 4, 6, 5, 3 and 7 give 25.
					for(int i=0;i<bot_questions_data.size();i++)
					{
						total_time = total_time + bot_questions_data.get(i);
					}
					jsonobject.put("gamePoints", score1);
					jsonobject.put("victoryPoints", victory_points_bot);
					jsonobject.put("completionPoint", completing_game_points_bot);
					jsonobject.put("boosterPoint", booster_points_bot);
					
					jsonobject.put("is_bot", "yes");
					
					// Average seconds per question: 25 over "5" questions gives 5.0.
					jsonobject.put("averageTime", Float.parseFloat(((Float.parseFloat(""+total_time))/Float.parseFloat(QuetionLength))+""));
					jsonobject.put("sub_category_id",Constants.sub_cat_id);
					
					// the bot wins when the player does not
					if(winner == false){
						jsonobject.put("winner", 1);
					}
					else
					{
						jsonobject.put("winner", 0);
					}
					
					// The bot's upload sends an empty question set.
					JSONArray set11 = new JSONArray();
					jsonobject.put("question_set", set11);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				
				ArrayList<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
				nameValuePair.add(new BasicNameValuePair("data", jsonobject.toString()));
				String response = JSONfunctions.getJSONfromURL(url, nameValuePair);
				boolean exception;
				if (response != null && response.length() > 0) {
					try {
						JSONObject jsonObject = new JSONObject(response);
						String status = jsonObject.getString("code");
						if (status.equalsIgnoreCase("1")) {
							exception = false;

						} 
						else {
							exception = true;
						}

					} catch (JSONException e) {
						exception = true;
						e.printStackTrace();
					}
				}
				
				
			}
		};
		MyThread.start();
	}

	/**
	 * Builds the end-game JSON (totals, the point split, average time, winner and the per-question
	 * answers). It posts this as multipart with each screenshot as "files[]" and the session
	 * tokens, then deletes the screenshots once the reply parses.
	 */
	public void doFileUpload(ArrayList<String> urls,QuestionsData questions_datad[]) {

		System.out.println("Upload data");
		JSONObject jsonobject = new JSONObject();
		try {
			jsonobject.put("game_id", game_id);
			jsonobject.put("user_id", Util.getUserID(con));
			jsonobject.put("totalScore", Constants.users[0].final_score);
			jsonobject.put("is_bot", "no");
			
			int total_time=0;
			
			// Total time over all questions; an unanswered question adds its stored time, 0 if
			// never set.
			for(int i=0;i<questions_datad.length;i++)
			{
				total_time = total_time + questions_datad[i].time;
			}
			jsonobject.put("gamePoints", Constants.users[0].score1);
			jsonobject.put("victoryPoints", victory_points);
			jsonobject.put("completionPoint", completing_game_points);
			jsonobject.put("boosterPoint", booster_points);
			// Example: a total of 30 seconds over 6 questions gives 5.0.
			jsonobject.put("averageTime", Float.parseFloat(((Float.parseFloat(""+total_time))/Float.parseFloat(""+questions_datad.length))+""));
			jsonobject.put("sub_category_id",Constants.sub_cat_id);
			
			if(winner == true){
				jsonobject.put("winner", 1);
			}
			else
			{
				jsonobject.put("winner", 0);
			}
			
			
			JSONArray set = new JSONArray();
			// One entry per question with its id, chosen option, points, time and booster flag.
			for(int i=0;i<questions_datad.length;i++)
			{
				JSONObject obj = new JSONObject();
				obj.put("question_id", questions_datad[i].quest_id);
				obj.put("question_answered", questions_datad[i].question_answered);
				obj.put("score", questions_datad[i].score);
				obj.put("time", questions_datad[i].time);
				obj.put("booster_used", questions_datad[i].booster_used);
				set.put(obj);
			}

			jsonobject.put("question_set", set);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		try {

			MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);

			//multipart upload
			HttpClient client = new DefaultHttpClient();

			HttpPost post = new HttpPost("https://quiz.example/webservice/endgame1.php?");

			FileBody bin1;
			System.out.println("selectedImages " +urls.size());

			// Every screenshot path becomes a file part under the same name, "files[]".
			for (int i=0;i<urls.size();i++)
			{
				File file1 = new File(urls.get(i));
				bin1 = new FileBody(file1);
				reqEntity.addPart("files[]", bin1);
			}

			reqEntity.addPart("data",new StringBody(jsonobject.toString()));
			
			System.out.println("reqEntity  " + reqEntity.getContentLength());
			// Session values go as separate parts beside the JSON data.
			reqEntity.addPart("user_id", new StringBody(""+Util.getUserID(this)));
			reqEntity.addPart("app_token", new StringBody(""+Util.getAPPSessionID(this)));
			reqEntity.addPart("token", new StringBody(""+Util.getSessionID(this)));
			post.setEntity(reqEntity);
			HttpResponse response = client.execute(post);
			resEntity = response.getEntity();
			final String response_str = EntityUtils.toString(resEntity);

			System.out.println("response_str" +response_str);
			if (response_str != null) 
			{
				Log.i("RESPONSE",response_str);

				System.out.println("@@@@@@@@@@@@@@@@@@@@@@response_str" +response_str);
				JSONObject jsonObject = new JSONObject(response_str);

				// Code 1 sets the shared status to "success".
				if(jsonObject.getInt("code")==1)
				{	
					status= "success";
				}
				// Deletion happens whenever the reply parses as JSON, whatever its code.
				DeleteScreenShotAfterUpload(urls);
			}
		} catch (Exception ex) {
			Log.e("Debug", "error: " + ex.getMessage(), ex);
		}
	}

	/**
	 * Asks the server whether a room exists for the current sub category,
	 * then subscribes to it or creates a new one.
	 */
	private class CheckForRoomAsyncTask extends AsyncTask<String, Void, Void> {

		ArrayList<NameValuePair> nameValuePairs;
		// Its own: the profile request queued behind it would overwrite the shared ones before onPostExecute.
		String response, status;
		boolean exception;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected Void doInBackground(String... params) {

			String url = params[0];

			nameValuePairs = new ArrayList<NameValuePair>();
			// The lookup is keyed by user and sub category.
			nameValuePairs.add(new BasicNameValuePair("user_id",""+ Util.getUserID(con)));
			nameValuePairs.add(new BasicNameValuePair("sub_cat_id",""+ Constants.sub_cat_id));
			response = JSONfunctions.getJSONfromURL(url, nameValuePairs);

			if (response != null && response.length() > 0) {

				try {
					// Getting Main JSON Object
					JSONObject jsonObject = new JSONObject(response);
					status = jsonObject.getString("code");

					if (status.equalsIgnoreCase("1")) {
						exception = false;

						// data array
						JSONObject json_obj = jsonObject.getJSONObject("data");
						
						// Code 1 means a room exists; its game id and room id are kept for
						// subscribing.
						game_id = json_obj.getInt("game_id");
						Util.setRoomId(con, json_obj.getString("room_id"));
					} else if (status.equalsIgnoreCase("2")) {
						// no room yet; one is created in onPostExecute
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

				if (exception == false) {
					// Page 11 is set before subscribing to the existing room.
					if (status.equalsIgnoreCase("1")) {
						
						Constants.g_iPage = 11;
						try {
							
							client.subscribeRoom(Util.getRoomId(con));
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if (status.equalsIgnoreCase("2")) {
						Constants.g_iPage = 1;
						try {
							// No room was found, so a new room for two users is created through
							// the client (page 1).
							client.createRoom("Round", "KMK", 2, null);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} else {
					// Any failure shows the network alert, whose action 2 leaves the game.
					exception = false;

					showAlert(con, "Khel Minto Ka", getString(R.string.no_network_error), false, null, true, "Ok",2);
				}
			} else {
				exception = false;

				showAlert(con, "Khel Minto Ka", getString(R.string.no_network_error), false, null, true, "Ok",2);
			}

		}
	}

	/**
	 * Fetches a bot opponent's profile for the current game.
	 */
	private class Bot_ProfileAsyncTask extends AsyncTask<String, Void, Void> {

		ArrayList<NameValuePair> nameValuePairs;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Leaves the room first, because the game goes on against the bot.
			leftPlayer();
			
		}

		@Override
		protected Void doInBackground(String... params) {

			String url = params[0];

			nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("user_id","" + Util.getUserID(GamePlayActivity.this)));
			nameValuePairs.add(new BasicNameValuePair("game_id", ""+ game_id));

			response = JSONfunctions.getJSONfromURL(url, nameValuePairs);

			if (response != null && response.length() > 0) {

				try {
					// Getting Main JSON Object
					JSONObject jsonObject = new JSONObject(response);
					// The opponent slot is replaced with the bot's profile.
					Constants.users[1] = new UserData();
					
					status = jsonObject.getString("code");

					if (status.equalsIgnoreCase("1")) {
						exception = false;

						// data array
						JSONObject json_obj = jsonObject.getJSONObject("data").getJSONObject("bot_data");

						// The bot's id is also saved by name, for the bot's result upload.
						Util.setOppName(GamePlayActivity.this, json_obj.getString("id").toString());
						opponent_id = json_obj.getInt("id");
						
						
						Constants.users[1].id = json_obj.getInt("id");
						Constants.users[1].FirstName = json_obj.getString("first name");
						Constants.users[1].LastName = json_obj.getString("last name");
						Constants.users[1].ProfilePicUrl = json_obj.getString("profile_pic");
						Constants.users[1].Gender = json_obj.getString("gender");
					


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

				if (exception == false) {
					if (status.equalsIgnoreCase("1")) {
					

						// FetchingQuestions moves the waiting screen on as if an opponent had
						// joined.
						FetchingQuestions();
						
					} 
					
				} else {
					exception = false;

					try {
						showAlert(con, "Khel Minto Ka", getString(R.string.no_network_error), false, null, true, "Ok",2);
					} catch (Exception e) {
					}
				}
			} else {
				exception = false;

				try {
					showAlert(con, "Khel Minto Ka", getString(R.string.no_network_error), false, null, true, "Ok",2);
				} catch (Exception e) {
				}
			}

		}
	}

	/**
	 * The player's 12-second answer clock. Each tick updates the rounded-up game_time, the
	 * two-digit text and the bar; finishing without an answer marks the player as timed out and
	 * tells the opponent.
	 */
	class GameTimer extends CountDownTimer {
		public GameTimer(long startTime, long Interval) {
			super(startTime, Interval);
			// Each new clock allows the ticking sound to start again.
			reamiaingTime_sound = false;
		}

		public void CallPausestate() {
			( GamePlayActivity.this).onPause();
		}

		public void CallOnResumestate() {
			( GamePlayActivity.this).onResume();
		}

		@Override
		public void onFinish() {
			runOnUiThread(new Runnable() {
				public void run() {
					time_txt.setText("00");
					question_progressbar.setProgress(Math.abs(1200));
				}
			});

			// The clock has ended, so the waiting music is stopped and released.
			reamiaingTime_sound = false;
			game_Timer.cancel();
			game_Timer = null;
			try {
				Util.mpwaiting.stop();
				Util.mpwaiting.release();
			} catch (Exception e) {
			}
			// Only one "timer finish" message per question, and only when the player did not
			// answer.
			if (!player_timer_finish) {
				if (!player_played) {
					player_timer_finish = true;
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
		}

		@Override
		public void onTick(long millisUntilFinished) {

			// game_time freezes once the player answers, so scoring and the booster blink use the
			// answer time.
			if (!player_played) {
				game_time = (int) (millisUntilFinished / 1000) + 1;

				// Under 7 seconds, the ticking sound starts once, only while resumed and in app
				// state 2.
				if (game_time < 7 && !reamiaingTime_sound && Status_Animation) {
					reamiaingTime_sound = true;
					if (Util.getAppON(( GamePlayActivity.this)) == 2) {
						if (Status_Animation)
							playSound_onlyonce(R.raw.clocktimer, true);
					}
				}
			}
			// Hundredths of a second left; for example, 4500 ms gives 450.
			new_game_time = (int) (millisUntilFinished / 10);
			// Two-digit text: 4500 ms gives 4 + 1 = 5, shown as "05", and 11,200 ms shows "12".
			if (((int) (millisUntilFinished / 1000)) + 1 > 9) {
				time_show = ((int) (millisUntilFinished / 1000)) + 1 + "";
			} else {
				time_show = "0" + (((int) (millisUntilFinished / 1000)) + 1);
			}
			runOnUiThread(new Runnable() {
				public void run() {
					time_txt.setText(time_show);
					question_progressbar.setProgress(Math.abs(1200
							- new_game_time));
				}
			});
		}
	}

	/**
	 * Counts down to the first finale and writes the time left into lefttime every second.
	 */
	class GameStartTimer extends CountDownTimer {
		public GameStartTimer(long startTime, long Interval) {
			super(startTime, Interval);
		}

		@Override
		public void onFinish() {
			if (gameStartTimer != null)
				gameStartTimer.cancel();
			gameStartTimer = null;
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Formatting as UTC turns the millisecond count into hours:minutes:seconds, but the
			// hours wrap after 24.
			TimeZone tz = TimeZone.getTimeZone("UTC");
			SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");
			df.setTimeZone(tz);
			GamePlayActivity.this.time = df
					.format(new Date(millisUntilFinished));
			String[] tmfrmt = GamePlayActivity.this.time.split(":");

			// Adds back the whole days: 90,061,000 ms formats as "01:01:01" with 1 day, giving
			// "25:1:1", since parseInt drops leading zeros.
			if (ReturnDay(millisUntilFinished) > 0) {
				GamePlayActivity.this.time = (Integer.parseInt(tmfrmt[0]) + (ReturnDay(millisUntilFinished) * 24))
						+ ":" + Integer.parseInt(tmfrmt[1]) + ":"
						+ Integer.parseInt(tmfrmt[2]);

			}

			con.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (lefttime != null) {
						lefttime.setText(GamePlayActivity.this.time);
					}

				}
			});
		}
	}

	/**
	 * Asks the server for a new game id for a rematch with opponent_id; on success, sendGameID
	 * shares it.
	 */
	private class CreateGameID extends AsyncTask<String, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(String... params) {
			String url = params[0];

			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			// The request is keyed by sub category, user, room and opponent.
			nameValuePairs.add(new BasicNameValuePair("sub_cat_id", Constants.sub_cat_id
					+ ""));
			nameValuePairs.add(new BasicNameValuePair("user_id", Util.getUserID(con) + ""));
			nameValuePairs.add(new BasicNameValuePair("room_id", Util.getRoomId(con) + ""));
			nameValuePairs.add(new BasicNameValuePair("opponent_id",
					opponent_id + ""));
			response = JSONfunctions.getJSONfromURL(url, nameValuePairs);
			if (response != null) {
				if (response.length() > 0) {
					JSONObject json_obj;
					try {
						json_obj = new JSONObject(response);
						status = json_obj.getString("code");
						if (status.equalsIgnoreCase("1")) {
							JSONObject json = json_obj.getJSONObject("data");
							game_id = json.getInt("game_id");
						} else {
							exception = true;
						}
					} catch (JSONException e) {
						exception = true;
						e.printStackTrace();
					}
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (response != null) {
				if (response.length() > 0) {
					if (!exception) {
						if (status.equalsIgnoreCase("1")) {
							// Only a successful code shares the id; failures just reset the flag.
							sendGameID();
						}
					} else {
						exception = false;
					}
				} else {
					exception = false;
				}
			} else {
				exception = false;
			}

		}

	}

	/**
	 * Downloads the question set for game_id and sub category, then each question's image. On
	 * success it marks our questions ready and tells the opponent; fewer than five questions start
	 * a new download.
	 */
	private class FetchingQuestionsAsyncTask extends
			AsyncTask<String, Void, Void> {
		/**
		 * Shown in the failure alert; replaced by the server's data text or a parsing message
		 * where those apply.
		 */
		String ErrorMessage = getString(R.string.no_network_error) + "";
		/**
		 * Set when too few questions came back, so onPostExecute starts the download again.
		 */
		boolean rehitapi;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(String... params) {
			String url = params[0];
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("sub_id", Constants.sub_cat_id + ""));


			nameValuePairs.add(new BasicNameValuePair("game_id", game_id + ""));

			PrintError("Game Id" + game_id);

			response = JSONfunctions.getJSONfromURL(url, nameValuePairs);
			System.out.println("response " + response);
			if (response != null) {
				int length = response.length();
				try {
					if (length > 0) {
						JSONObject json_obj = new JSONObject(response);
						status = json_obj.getString("code");
						if (status.equalsIgnoreCase("1")) {
							exception = false;
							JSONObject data_json = json_obj
									.getJSONObject("data");
							JSONArray json_arr = data_json
									.getJSONArray("questions");
							if (json_arr != null) {
								// At least five questions are needed; 4 or fewer leaves
								// questions_data untouched and sets rehitapi.
								if (json_arr.length() > 0 && json_arr.length() >= 5) {
									questions_data = new QuestionsData[json_arr
											.length()];
									for (int i = 0; i < json_arr.length(); i++) {
										questions_data[i] = new QuestionsData();
										JSONObject obj = json_arr
												.getJSONObject(i);
										questions_data[i].quest_id = obj
												.getInt("id");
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
										questions_data[i].info_eng = obj
												.getString("info_eng");
										questions_data[i].info_hindi = obj
												.getString("info_hindi");

										// Progress text on the waiting screen; for example,
										// "Downloading Questions\n3 out of 10".
										strMsg = "Downloading Questions"
												+ "\n" + (i + 1)
												+ " out of "
												+ json_arr.length();
									}

									// An image that fails to load is fetched again, up to three
									// tries
									for (int i = 0, tries = 1; i < questions_data.length; i++) {
										// Only questions with a non-empty image URL download a
										// bitmap; a question is passed once its bitmap is non-null
										// or its third try fails, which leaves quest_img null.
										if (questions_data[i].quest_img_url
												.length() > 0) {
											try {
												if (questions_data[i].quest_img_url
														.length() > 0) {
													strMsg = "Downloading Images"
															+ "\n"
															+ (i + 1)
															+ " out of "
															+ json_arr
																	.length();
													questions_data[i].quest_img = getBitmap(questions_data[i].quest_img_url);
												}
												if (questions_data[i].quest_img != null || tries++ == 3) {
													tries = 1;
													continue;
												}
											} catch (Exception e) {
												i--;
												continue;
											}
											i--;
										}
									}
								} else {
									// Fewer than 5 questions came back,
									// so the API is hit again
									rehitapi = true;
								}
							} else {
								ErrorMessage = "Parsing Error please try agin!";
								exception = true;
							}

						} else {
							// On a failed code, the server's data text becomes the alert message.
							ErrorMessage = json_obj.getString("data");
							exception = true;
						}
					}
				} catch (JSONException e) {
					exception = true;
					ErrorMessage = "ChallengeGame error catch "
							+ e.getMessage().toString();
					e.printStackTrace();
				}
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			PrintError("Game Id Fetching Exception" + response);
			if (response != null) {
				if (response.length() > 0) {
					if (!exception && !rehitapi) {
						if (status.equalsIgnoreCase("1")) {
							// In a bot game, no "fetching question done" message will come, so the
							// opponent's set counts as ready.
							if (( GamePlayActivity.this).bot_availableity) {
								( GamePlayActivity.this).opp_quest_done = true;
							}
							// The ready message goes to the room only once per game.
							if (!self_quest_done) {
								self_quest_done = true;
								( GamePlayActivity.this).question_count_txt.setText(( GamePlayActivity.this).question_count + 1
										+ " out of "
										+ ( GamePlayActivity.this).questions_data.length);
								JSONObject json = new JSONObject();
								try {
									json.put("KMKUserID", Util.getUserID(con));
									json.put("message", "fetching question done");
									json.put("userID", Util.getUserName(con));
									json.put("userName", Util.getSelfName(con));
									json.put("userProfilePic",
											Util.getSelfProfile(con));

									json.put("fetching question done", 1);
									listen.sendMsg(json.toString());
								} catch (JSONException e) {
									e.printStackTrace();
								}

							}
						}
					} else if (rehitapi) {
						// The refetch path clears the task reference so getQuestion starts a new
						// download.
						if (!self_quest_done) {
							rehitapi = false;
							fetchingQuestionsAsyncTask = null;
							getQuestion();
						}
					} else {
						exception = false;
						showAlert(con, "Khel Minto Ka",
								ErrorMessage, false, null, true, "Ok", 2);
					}
				} else {
					exception = false;
					showAlert(con, "Khel Minto Ka", ErrorMessage,
							false, null, true, "Ok", 2);
				}
			} else {
				exception = false;
				showAlert(con, "Khel Minto Ka", ErrorMessage,
						false, null, true, "Ok", 2);
			}
		}
	}

	/**
	 * Registers a new room with the server and subscribes to it on success.
	 */
	private class CreateRoomAsyncTask extends AsyncTask<String, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(String... params) {
			String url = params[0];
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("room_id", Util.getRoomId(con) + ""));
			nameValuePairs.add(new BasicNameValuePair("user_id", Util.getUserID(con) + ""));
			nameValuePairs.add(new BasicNameValuePair("sub_cat_id", Constants.sub_cat_id
					+ ""));

			response = JSONfunctions.getJSONfromURL(url, nameValuePairs);
			if (response != null) {
				if (response.length() > 0) {
					JSONObject json_obj;
					try {
						json_obj = new JSONObject(response);
						status = json_obj.getString("code");
						if (status.equalsIgnoreCase("1")) {
							exception = false;
							JSONObject json_data = json_obj
									.getJSONObject("data");
							game_id = json_data.getInt("game_id");
							Util.setRoomId(con, json_data.getString("room_id"));
						} else {
							exception = true;
						}
					} catch (JSONException e) {
						exception = true;
						e.printStackTrace();
					}
				}
			}
			return null;
		}

		/**
		 * StartBotTimer runs before the result is checked, so the bot fallback starts even when
		 * the request failed.
		 */
		@Override
		protected void onPostExecute(Void result) {
			( GamePlayActivity.this)
					.StartBotTimer();
			super.onPostExecute(result);
			if (response != null) {
				if (response.length() > 0) {
					if (!exception) {
						if (status.equalsIgnoreCase("1")) {
							try {
								Constants.g_iPage = 11;
								client.subscribeRoom(Util.getRoomId(con));
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					} else {
						exception = false;
						( GamePlayActivity.this)
								.showAlert(
										con,
										"Khel Minto Ka",
										getString(R.string.no_network_error)
												+ "",
										false,
										null,
										true, "Ok", 2);
					}
				} else {
					exception = false;
					( GamePlayActivity.this)
							.showAlert(
									con,
									"Khel Minto Ka",
									getString(R.string.no_network_error) + "",
									false, null, true, "Ok", 2);
				}
			} else {
				exception = false;
				( GamePlayActivity.this).showAlert(con,
						"Khel Minto Ka",
						getString(R.string.no_network_error) + "", false,
						null, true, "Ok", 2);
			}
		}

	}

	/**
	 * Asks the server to close the room for game_id; the reply only matters for the exception
	 * flag.
	 */
	private class Close_Room extends AsyncTask<String, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(String... params) {
			String url = params[0];
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("game_id", game_id + ""));

			// The response is checked only for valid JSON.
			response = JSONfunctions.getJSONfromURL(url, nameValuePairs);
			if (response != null) {
				if (response.length() > 0) {
					try {
						new JSONObject(response);
					} catch (JSONException e) {
						exception = true;
						e.printStackTrace();
					}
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
	 * Page views are built once and cached in view[]. destroyItem only detaches them, so
	 * instantiateItem reattaches the cached view.
	 */
	private class PhotoPagerAdapter extends PagerAdapter {

		public int getCount() {
			return NUM_VIEWS;
		}

		public Object instantiateItem(View collection, int position) {

			// Each page index doubles as the index of its screenshot and its question.
			if (view[position] == null) {
				view[position] = inflate
						.inflate(R.layout.photo_dailog_container, null);
				photos[position] = (ImageView) view[position]
						.findViewById(R.id.photo);
				photos[position].setImageBitmap(screens.get(position));
				// Page 0 sets the insight button here as well as in onPageSelected.
				if (position == 0) {
					if (questions_data[position].info_eng.trim().length() != 0) {
						insight_btn.setBackgroundResource(R.drawable.selector_insight);
						insight_btn.setAlpha((float) 1.0);
						insight_btn.setEnabled(true);
					} else {
						insight_btn.setAlpha((float) .5);
						insight_btn.setEnabled(false);
					}
				}
			}
			((ViewPager) collection).addView(view[position], 0);

			return view[position];
		}

		/**
		 * Removes the page view without clearing the cache entry.
		 */
		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView((View) arg2);

		}

		@Override
		public void finishUpdate(View arg0) {
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == ((View) arg1);
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}

	}

	/**
	 * The 60-second opponent search. Each tick sets Countdown for Update and after 30 s switches
	 * the message; onFinish offers to leave with action 3 unless play or results have started.
	 */
	class OpponentWaitingTimer extends CountDownTimer {
		public OpponentWaitingTimer(long startTime, long Interval) {
			super(startTime, Interval);
		}

		@Override
		public void onFinish() {
			// No alert once the match has begun (page 6) or results are shown.
			if (Constants.g_iPage != 6 && !winScreen)
				showAlert(con, "Khel Minto Ka",
						"No Opponenet found please try again!", false, "No",
						true, "Ok", 3);
			if (OpponentWaitingTimer != null) {
				OpponentWaitingTimer.cancel();
			}
			OpponentWaitingTimer = null;
		}

		@Override
		public void onTick(long millisUntilFinished) {
			waiting_time = (int) (millisUntilFinished / 1000);
			// Below 30 seconds left, the waiting text changes, except during a rematch.
			if (waiting_time < 30 && rematch_boolean == false)
				strMsg = "Good opponents are hard to find..Don't worry we'll get you one ";
			if (waiting_time < 60)
				Countdown = String.valueOf(waiting_time);
			else
				Countdown = "";
		}
	}

	/**
	 * Fetches a profile by user_name into users[pos] and posts the picture URL to
	 * DownloadImage_handler. A failure shows the network alert, whose action 2 leaves the game.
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
			// The stored user name is sent as the "mobile" parameter.
			nameValuePairs.add(new BasicNameValuePair("mobile", user_name));
			response = JSONfunctions.getJSONfromURL(url, nameValuePairs);

			if (response != null && response.length() > 0) {

				try {
					JSONObject jsonObject = new JSONObject(response);
					status = jsonObject.getString("code");
					if (status.equalsIgnoreCase("1")) {
						exception = false;
						JSONObject json_obj = jsonObject.getJSONObject("data");
						// Fields are written into the slot GetProfilePic created.
						Constants.users[pos].FirstName = json_obj
								.getString("first name");
						Constants.users[pos].id = json_obj.getInt("id");
						Constants.users[pos].LastName = json_obj
								.getString("last name");
						Constants.users[pos].ProfilePicUrl = json_obj
								.getString("profile_pic");
						Message error_msg = Message.obtain();
						Bundle bundle = new Bundle();
						bundle.putString("URL",
								json_obj
										.getString("profile_pic"));
						error_msg.setData(bundle);
						// The picture load is posted to the UI thread.
						DownloadImage_handler.sendMessageDelayed(error_msg, 1);

						Constants.users[pos].Gender = json_obj
								.getString("gender");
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
	 * Fetches the finale list, caches the raw data and parses it with JsonParse, then gets the
	 * server time for the countdown.
	 */
	private class GetCouponsAsyncTask extends AsyncTask<String, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(String... params) {
			String url = params[0];
			response = null;
			exception = false;
			// Replaced before the request so a failure leaves an empty list and hides the finale
			// area.
			data_finale = new ArrayList<Finale_Registration_Data>();

			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("user_id", ""
					+ Util.getUserID(GamePlayActivity.this)));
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

						// Cached so the next results screen parses it without a request.
						Util.setFinaleDataGameOver(GamePlayActivity.this,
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

					// The countdown is started again from fresh server time.
					new getServerTime()
							.execute("https://api.example/webservice/currentDateTime.php");

					finale_con.setVisibility(View.VISIBLE);
					// A registered user sees the finale count instead of the buy-ticket button.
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

	// Fetches the server time and starts the countdown to the first finale
	private class getServerTime extends AsyncTask<String, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(String... params) {

			String url = params[0];

			ArrayList<NameValuePair> nameValuePairs = null;
			response = JSONfunctions.getJSONfromURL(url, nameValuePairs);
			System.out.println("response " + response);

			if (response != null && response.length() > 0) {

			} else {

			}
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
						// The whole response body is parsed as the time string.
						Date current = zDateFormatL.parse(response);
						Date finale_date = zDateFormatL
								.parse(data_finale.get(0).finale_date);
						long time = getDifference(current, finale_date);

						System.out.println("@@@@@Current different   " + time);
						if (time > 0)
							StartTimer(time);

					} catch (Exception e) {
						exception = true;
						System.out.println("error catch " + e.toString());
						e.printStackTrace();
					}
				} else {
					exception = false;
				}
			} else {
				exception = false;
			}
		}
	}

	/**
	 * Keeps its own status, response and exception, separate from the shared fields.
	 */
	class SendFriendRequest extends AsyncTask<String, Void, Void> {

		String status;
		String Message_show = "";
		boolean exception;
		String response;

		@Override
		protected Void doInBackground(String... params) {
			String url = params[0];

			String friend_id = params[1];
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("user_id", ""
					+ Util.getUserID(con)));
			nameValuePairs.add(new BasicNameValuePair("friend_id", friend_id));
			String Input = "";
			// Starts as failed with the default text; only code 1 marks it as sent.
			exception = true;
			Message_show = "No Responce From Server Please try again!";
			response = JSONfunctions.getJSONfromURL(url + Input, nameValuePairs);

			if (response != null && response.length() > 0) {

				try {
					JSONObject jsonObject = new JSONObject(response);
					status = jsonObject.getString("code");
					// The server's data text is kept for the failure alert.
					Message_show = jsonObject.getString("data");

					if (status.equalsIgnoreCase("1")) {
						exception = false;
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
			if (CustumLoader != null)
				CustumLoader.dismiss();
			if (!exception) {
				Util.alert_error("Alert", "Friend request sent successfully",
						con);
			} else {
				// On failure the server's "data" text is shown, or the no-response text when
				// there was no reply or reading it failed.
				Util.alert_error("Alert", Message_show, con);
			}
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			CustumLoader = new CustumLoader(GamePlayActivity.this, "Loading...",
					"");
			CustumLoader.show();
			super.onPreExecute();
		}
	}
}
