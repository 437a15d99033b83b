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

public class GamePlayActivity extends MenuDrawerActivity {
    private ViewPager pager;
    public ListenerGamePlay listen;
    
    HttpEntity resEntity;
    String response = null;

    WaitingScreen screen;
    boolean play_anim = false;

    //Variables for Question
    public boolean game_over = false;
    public boolean room_create;
    public boolean gamePlay_Start = false;
    public QuestionsData[] questions_data;
    public WarpClient client;
    public int question_count = 0;
    public int opponent_time;
    public int correct_answer;

    //Timer Variable
    GameTimer game_Timer;
    QuestionTimer question_Timer;
    public WaitingForOppTimer WaitingForOpp_Timer;
    public GameStartTimer gameStartTimer;
    public OpponentWaitingTimer OpponentWaitingTimer;
    public BotTimer BotTimer1;
    public InGameTimer inGameTimer;
    GameTimer_Bot gameTimer_Bot;

    Handler mHandler = new Handler();
    int game_time;
    public boolean quest_show;
    /**
     * Starts at 12, matching the 12-second game timer.
     */
    int oppont_timer = 12;
    public boolean options_show;
    boolean game_play_start = false;
    int new_game_time;
    boolean reamiaingTime_sound = false;
    Runnable runnable;
    LayoutInflater inflate;
    int option_selected;
    int opponent_option_selected;
    public int opponent_id;
    public boolean opponent_left;
    ImageView boosters;
    public boolean opp_quest_done;
    public boolean self_quest_done;
    boolean gameexit;
    boolean isplay_sound_gameplay;
    int question_score;

    // Views of the gameplay layout
    TextView player1_answer, player2_answer, player3_answer, player4_answer;
    TextView player1_name, player2_name, player3_name;
    ProgressBar player_1_progress, player_2_progress, player_3_progress, player_4_progress;
    LinearLayout player1, player2, player3, player4;
    TextView score1, score2, score3, score4;
    ProgressBar question_progressbar;
    TextView question_txt;

    RelativeLayout option_container;
    LinearLayout list_option, grid_option;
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
    int pos = 0;
    String user_name;

    protected PowerManager.WakeLock mWakeLock;

    CustumLoader CustumLoader;
    int NUM_VIEWS;
    int _screenHeight;
    int _scrrenWidth;
    PhotoPagerAdapter adapter;
    ImageView addfriend;
    LinearLayout ads;
    ActionView back;
    int booster_points;
    int booster_points_bot;
    TextView booster_points_txt;
    boolean booster_use;
    int boosters_count_bot;
    TextView boosters_count_txt;
    ImageView buy_ticket;
    ImageView[] category_icon;
    ImageView challenge_random;
    int completing_game_points;
    int completing_game_points_bot;
    TextView completing_game_points_txt;
    int conut_booster;
    int cpu_playtime;
    ArrayList<Finale_Registration_Data> data_finale;
    ImageView exit_game;
    FetchingQuestionsAsyncTask fetchingQuestionsAsyncTask;
    ImageView flag_btn;
    FrameLayout frameLayout;
    int game_id;
    LinearLayout game_play;
    boolean gamealllefted;
    ImageLoader image_loader;
    ImageLoader[] img_download_profile;
    TextView name1;
    TextView name2;
    TextView name3;
    TextView name4;
    int next_quest_counter;
    int opponent_answered;
    public boolean opponent_played;
    int over_time;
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
    int player_answered;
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
    ImageView right_wrong_1;
    ImageView right_wrong_2;
    ImageView right_wrong_3;
    ImageView right_wrong_4;
    ArrayList<Bitmap> screens;
    ImageView share;
    Animation show_questionfade_in;
    FrameLayout show_round_view;
    String status;
    String time;
    TextView time_txt;
    ImageView txt1;
    TextView txt2;
    ArrayList<String> urls_list;
    View[] v;
    int victory_points;
    int victory_points_bot;
    TextView victory_points_txt;
    View[] view;
    View[] view_rec;
    int waiting_time;
    TextView win_lost_txt;
    ImageView win_player1_pic;
    ImageView win_player2_pic;
    ImageView win_player3_pic;

    boolean Vibrate_flag = false;
    public String time_show = "10";
    public boolean opp_timer_finish = false;
    public boolean player_timer_finish = false;
    ImageLoader[] img_download = new ImageLoader[2];
    String ShareSAtstus = "";
    boolean playsoundwinloss = false;
    ArrayList<MainCategoryData> data = new ArrayList<MainCategoryData>();
    boolean submitdata = false;
    boolean rematch_boolean = false;

    Handler Waiting_handler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            WaitingForOppTimer();
        }

        ;
    };
    Handler win_handler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            // The scores are copied into Constants.users before CalculateScore runs.
            Constants.users[0].score1 = player_score;
            Constants.users[1].score1 = opponent_score;
            // Finishing a game is worth a fixed 10 points.
            completing_game_points = 10;
            // questions_data is null when no questions were loaded. Only the fixed points apply
            // then.
            if (questions_data != null) {
                for (int i = 0; i < questions_data.length; i++) {
                    if (questions_data[i].correct_ans) {
                        if (questions_data[i].booster_used == 1) {
                            // Each correctly answered question that used a booster adds 10 points.
                            // For example, three such questions add 30. The total is added to, not
                            // reset, on each message.
                            booster_points = booster_points + 10;
                        }
                    }
                }
            }
            CalculateScore();
            // The bot side is scored only in a bot game.
            if (bot_availableity) {
                CalculateScoreBot();
            }
        }
    };
    // Shows the answer options: the list for text questions, the grid for picture questions
    Handler Options_handler = new Handler() {

        public void handleMessage(android.os.Message msg) {
                option_container.setVisibility(View.VISIBLE);
                // An empty image URL marks a text question, which uses the list layout; any other
                // value uses the grid. question_count must be a valid index here, and a null URL
                // would throw.
                if (questions_data[question_count].quest_img_url.equalsIgnoreCase("")) {
                    list_option.setVisibility(View.VISIBLE);
                } else {
                    grid_option.setVisibility(View.VISIBLE);
                }

        }
    };
    int i = 0;

    ArrayList<Integer> bot_questions_data = new ArrayList<Integer>();

    class QuestionTimer extends CountDownTimer {

        public QuestionTimer(long startTime, long interval) {
            super(startTime, interval);

        }

        @Override
        public void onFinish() {
            // Clearing the field lets QuestTime_tick build a new timer for the next question.
            question_Timer.cancel();
            question_Timer = null;
            quest_show = false;
            Message error_msg = Message.obtain();
            // The options are shown from a message sent 1 ms later, so GameTime_tick below runs
            // before the option views appear.
            Options_handler.sendMessageDelayed(error_msg, 1);

            GameTime_tick();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Truncates to whole seconds: 9,500 ms becomes 9.
            question_time = (int) (millisUntilFinished / 1000);
        }
    }

    class InGameTimer extends CountDownTimer {

        public InGameTimer(long startTime, long interval) {
            super(startTime, interval);
        }

        @Override
        public void onFinish() {
            // The alert is shown only when Constants.g_iPage is 6. Otherwise the timer just clears
            // itself.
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
 
    public class BotTimer extends CountDownTimer {
        public BotTimer(long startTime, long interval) {
            super(startTime, interval);
        }
        @Override
        public void onFinish() {
            BotTimer1.cancel();
            BotTimer1 = null;
            // Setting this before the profile request makes GameTime_tick and win_handler treat
            // the game as a bot game.
            bot_availableity = true;
            // con is assigned in onCreate. The request is skipped while it is still null.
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

    public int player_score = 0;
    public int opponent_score = 0;
    public boolean bot_availableity;
    public boolean opponent_correct;
    public boolean player_correct;
    boolean winner;
    GamePlayActivity con;
    Handler Show_Alert = new Handler() {

        public void handleMessage(android.os.Message msg) {
            // arg1 selects the action: 1 means the opponent left, 2 shows the rematch popup with
            // msg1, and 3 means the opponent declined. Any exception is swallowed.
            int type = msg.arg1;
            try {
                if (type == 1) {
                    showAlert(con, "Khel Minto Ka", "Opponent has left the game.", false, null, true, "Ok", 1);
                    // The in-game, game and opponent-waiting timers are stopped so none of them
                    // fires after the opponent has left.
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
    public boolean exception;
    String msg1;

    public boolean winScreen;

    ImageLoader[] imgloader;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		show_questionfade_in = AnimationUtils.loadAnimation(this, R.anim.show_questionfade_in);
        // con must be set first, because the handlers and GetProfilePic use it.
        con = this;
        Util.setAppOFF(GamePlayActivity.this, 2);
        Page_No = Constants.Gamplay;
		WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		isplay_sound_gameplay=false;
		_scrrenWidth = display.getWidth();
		_screenHeight=display.getHeight();
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// FULL_WAKE_LOCK keeps the screen and keyboard lit for as long as the lock is held.
		mWakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK,
		        "My Tag");
		mWakeLock.acquire();
		GamplayIsRunning = true;

        setContentView(R.layout.gameplay);
        Start();
        bindView();
        // Game loop: Update() runs every 100 ms
        runnable = new Runnable() {
            @Override
            public void run() {
                Update();
                // The runnable posts itself again, so the loop repeats until it is removed from
                // mHandler.
                mHandler.postDelayed(this, 100);
            }
        };
        mHandler.post(runnable);
        GetProfilePic("" + Util.getUserName(con), 0);
        push_woosh = new PushWooshCentral(this, this, true);
        // The wait for an opponent lasts 60 s with 1 s ticks. waiting_handler cancels it once an
        // opponent appears.
        OpponentWaitingTimer = new OpponentWaitingTimer(60000, 1000);
        OpponentWaitingTimer.start();
        // Disable swipe gestures of the menu drawer
        mMenuDrawer.setTouchMode(0);
    }
    boolean Status_Animation = false;
    @Override
    protected void onResume() {
        Status_Animation = true;
		// The waiting sound resumes only when under 7 is left and the player has not yet played.
		// With no player, reamiaingTime_sound is cleared instead.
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
		if (winScreen) {
            Play_SoundSpecific(1);
		}
        super.onResume();
        push_woosh.registerReceivers();
        Util.setAppOFF(GamePlayActivity.this, 2);
    }
    @Override
    protected void onPause() {
        Status_Animation = false;
        reamiaingTime_sound=true;
        // The app is marked off before the check below reads Util.getAppON.
        Util.setAppOFF(GamePlayActivity.this, 0);
        // The waiting screen is marked complete only when it is visible, the app is off, and the
        // win screen is not showing.
        if (screen.flag_visibility && Util.getAppON(this) == 0&&!winScreen) {
            screen.complete = true;
        }
        super.onPause();
        push_woosh.unregisterReceivers();
    }

    public void GameTime_tick() {
        if (bot_availableity) {
            CPU_SETPLAY_TIME();
            
        }
        // Creates a timer only when none exists, so repeated calls never run two 12-second game
        // timers at once.
        if (game_Timer == null) {
            game_Timer = new GameTimer(12000, 10);
            game_Timer.start();
        }
        // cpu_playtime is in seconds and is set by CPU_SETPLAY_TIME just above, so that call must
        // come first. For example, 5 gives a 5,000 ms bot timer.
        if (bot_availableity && gameTimer_Bot==null) {
            gameTimer_Bot = new GameTimer_Bot(cpu_playtime*1000, 10);
            gameTimer_Bot.start();
        }
    }
    class GameTimer_Bot extends CountDownTimer {

        public GameTimer_Bot(long startTime, long interval) {
            super(startTime, interval);
        }

        @Override
        public void onFinish() {


            // Cancelling and clearing the field lets GameTime_tick create a new bot timer for the
            // next question.
            gameTimer_Bot.cancel();
            gameTimer_Bot = null;
            // opp_timer_finish ensures CPU_Logic runs at most once until the flag is reset.
            if (!opp_timer_finish) {
                opp_timer_finish = true;
                CPU_Logic();
            }   
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // The +1 rounds the shown seconds up, because integer division truncates: 11,999 ms
            // shows 12, not 11, and the last partial second shows 1 rather than 0.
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
        // This is always true here, because both timers were just cleared. Each call therefore
        // starts exactly one fresh QuestionTimer.
        if (question_Timer == null) {
            // A 10 ms timer with a 10 ms interval finishes almost at once. It acts as a short
            // deferral, and its onFinish shows the options and starts the game timer.
            question_Timer = new QuestionTimer(10, 10);
            question_Timer.start();

        }
    }

    public boolean waiting_for_opp = false;
    String strMsg = "Waiting for Opponent to connect in ";
    String Countdown = "";
    Random random = new Random();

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
   
    Handler StartBotAlert_handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            try {
                StartBotTimer();
            } catch (Exception e) {
            }
        }
    };

 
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


    Handler DownloadImage_handler = new Handler() {

        public void handleMessage(android.os.Message msg) {
           String URL= msg.getData().getString("URL");
            // This ImageView is never added to a layout. It only gives DisplayImage a target.
            ImageView view = new ImageView(getApplicationContext());
            ImageLoader image_loader=
                    new ImageLoader(
                            getApplicationContext());
            image_loader.DisplayImage(URL,
                    view, null, null,
                    0, 0, null, true);

        }
    };
   
    Handler Update_booster_txt = new Handler() {

        public void handleMessage(android.os.Message msg) {
            // Counts above 999 are shown as "1k+".
            if (Util.getBooster(con) > 999) {
                boosters_count_txt.setText("1k+");
            } else {
                boosters_count_txt.setText("" + Util.getBooster(con));
            }
        }

       
    };

    Handler waiting_handler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            // The opponent-waiting timer is cancelled because an opponent was found.
            Constants.g_iPage = 3;
            screen.player_2_pic_loader.DisplayImage(Constants.users[1].ProfilePicUrl,
                    screen.top_opponent_profile_pic, null, null, 0, 0, null, true);
            if (OpponentWaitingTimer!=null) {
                OpponentWaitingTimer.cancel();
                OpponentWaitingTimer=null;
            }
            // play_anim is set just before the check, so GetPlay always runs here.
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
    Handler OppoScore_handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (player1_score != null) {
                player1_score.setText("" + Constants.users[1].final_score);
            }
        }
    };

    Handler SetGameTimer_handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            time_txt.setText(time_show);
            // Progress rises as new_game_time falls: at 1200 the bar shows 0, at 300 it shows 900,
            // at 0 it shows 1200. Math.abs keeps it non-negative if new_game_time goes above 1200.
            question_progressbar.setProgress(Math.abs(1200 - new_game_time));
        }
    };

    Handler create_GameID = new Handler() {

        public void handleMessage(android.os.Message msg) {
            // The animation restarts before the request for a new rematch game id is sent.
            Restart_animation();
            new CreateGameID().execute("https://api.quizgame.example/webservice/rematchRandom.php?");
        }
    };
    boolean Rematch_Accept_Requested = false;

    Handler animationpause_handler = new Handler() {
       
        public void handleMessage(android.os.Message msg) {
            UpdateGame();
        }
    };
    
}
