package com.Welveno.game.KMK;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.Welveno.game.KMK.Util.Constants;
import com.Welveno.game.KMK.Util.Util;
import org.json.JSONException;
import org.json.JSONObject;

//Main class for gameplay activity
public class GamePlayActivity extends MenuDrawerActivity {

    //Question and alternative buttons
    Button options_1;
    Button options_2;
    Button options_3;
    Button options_4;

    //Grid option buttons
    LinearLayout grid_option;
    Button grid_options_1;
    Button grid_options_2;
    Button grid_options_3;
    Button grid_options_4;


    public int opponent_time;							//opponent time

    ImageView right_wrong_1;						//right ans wrong ans 
    ImageView right_wrong_2;

    public boolean opponent_correct = false;		//whether the opponent answered correctly
    public boolean player_correct = false;			//whether the player answered correctly

    GamePlayActivity con;		
    GameTimer game_Timer;							//game playing Timer
    public OpponentWaitingTimer OpponentWaitingTimer;		//opponent waiting timer
    public BotTimer BotTimer1;

    WaitingScreen screen;							//waiting screen

    Handler mHandler = new Handler();
    Runnable runnable;

    public int opponent_id;
    int opponent_answered;
    int opponent_option_selected;
    public int opponent_score = 0;
    public boolean opponent_played;
    public boolean opp_quest_done;
    public boolean opp_timer_finish = false;

    public int correct_answer;
    int game_id;
    int completing_game_points;

    boolean gamealllefted;
    boolean gameexit;
    public boolean room_create;
    public boolean bot_availableity = false;
    boolean Vibrate_flag = false;

    LayoutInflater inflate;
    View[] v;
    public boolean winScreen =false;							//to check win screen show 

    /**
     * Handler() binds to the looper of the thread that builds the activity, so anything posted
     * here runs on the UI thread. Network callbacks post here instead of touching views directly.
     */
    Handler create_GameID = new Handler(){
        public void handleMessage(Message msg){
            Restart_animation();
            new CreateGameID().execute("https://game-server.example/webservice/rematchRandom.php?");
        }
    };


    /**
     * Marks the player's chosen option (1 to 4) as right or wrong from player_correct. Any other
     * value changes nothing. The grid buttons are used when the grid layout is visible, the list
     * buttons otherwise.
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
                    // Vibrate_flag is a one-shot: it is cleared before the sound plays, so calling
                    // this again for the same answer repaints the button without replaying sound
                    // or vibration.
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
     * The image depends only on opponent_correct; ans is not read.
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
     * Always shows the wrong marker on the player's own slot.
     */
    public void Highlight_Own() {
        right_wrong_1.setVisibility(View.VISIBLE);
        right_wrong_1.setImageResource(R.drawable.wrong);
    }

    /**
     * Reveals the correct option with the same right-answer drawables as Highlight_Player, but
     * never plays a sound or vibrates.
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

    String msg1 ;

    /**
     * Incoming messages are handled only when Constants.g_iPage is 2, 3 or 6, and are ignored on
     * any other page. A missing key or malformed JSON throws JSONException, which is printed, and
     * the rest of that message is dropped.
     */
    public void onRealTimeMessagedReceived(String data) {

        switch (Constants.g_iPage) {
            case 2:
                try {
                    JSONObject obj = new JSONObject(data);

                    if(obj.getString("message").equalsIgnoreCase("rematchGameID")){
                        game_id=obj.getInt("GameID");
                        {
                            Message error_msg = Message.obtain();
                            // A 1 ms delayed message moves the follow-up onto the UI thread
                            // through the handler.
                            waiting_handler.sendMessageDelayed(error_msg, 1);
                        }
                    }else if(obj.getString("message").equalsIgnoreCase("rematch responce")){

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
                    // Both the message text and an "opponent played" value of 1 are required. If
                    // that key is missing, getInt throws and the whole message is skipped.
                    if(obj.getString("message").equalsIgnoreCase("opponent played") && obj.getInt("opponent played")==1){
                        opponent_played = true;							

                        opponent_option_selected = obj.getInt("selectedOption");
                        opponent_answered = opponent_option_selected;	
                        opponent_time = obj.getInt("time");

                        // correct_answer must already hold the current question's answer when this
                        // arrives. The opponent's score is added only for a correct pick, so a
                        // wrong pick adds 0.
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
                        opp_timer_finish=true;
                    }else if(obj.getString("message").equalsIgnoreCase("CapitalScore")){
                        // users[1] holds the opponent. The total is always stored, but it is
                        // pushed to the screen only if the win screen is already showing.
                        Constants.users[1].final_score = obj.getInt("Totalscore");
                        Constants.users[1].score_sync = true;
                        if(winScreen){
                            Message error_msg = Message.obtain();
                            OppoScore_handler.sendMessageDelayed(error_msg, 1);
                        }

                    }else if(obj.getString("message").equalsIgnoreCase("rematch")){
                        // msg1 holds the text for alert type 2 and is overwritten by each rematch
                        // request.
                        msg1 =obj.getString("userName")+" wants to rematch?";
                        show_error(2);
                    }else if(obj.getString("message").equalsIgnoreCase("rematch responce")){

                        if(obj.getString("responce message").equalsIgnoreCase("Yes")){
                        	opponent_id = obj.getInt("KMKUserId");	                        								

                            mMenuDrawer.setTouchMode(0);
                            Message error_msg = Message.obtain();
                            create_GameID.sendMessageDelayed(error_msg, 1);
                        }else{

                            show_error(3);
                        }
                    }else if(obj.getString("message").equalsIgnoreCase("rematchGameID")){
                    	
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
     * The alert type travels in arg1. It is posted rather than shown directly, so this can be
     * called from a network callback.
     */
    public void show_error(int type){
        Message error_msg =Message.obtain();
        error_msg.arg1=type;
        Show_Alert.sendMessageDelayed(error_msg, 1);
    }

    /**
     * Does nothing while player1_score is null, so a score that arrives early leaves only the
     * stored value in Constants.users.
     */
    Handler OppoScore_handler =new Handler(){
        public void handleMessage(Message msg){
            if(player1_score!=null){
                player1_score.setText(""+Constants.users[1].final_score);
            }
        }
    };

    /**
     * During play, back asks the player to confirm surrendering: on page 2 "Yes" runs action 3,
     * elsewhere action 4. Once the win screen is up, back tears everything down and returns to the
     * categories screen.
     */
    @Override
    public void onBackPressed(){
        if(!winScreen){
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
                // Any exception from stopping the waiting sound is ignored, so a player that is
                // absent or not playing never blocks leaving.
                Util.mpwaiting.stop();
            } catch (Exception e) {
            }

            if(BotTimer1!=null){
                BotTimer1.cancel();
            }

            // removeCallbacksAndMessages matches runnable as a token; removeCallbacks below
            // removes posts of the runnable itself.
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
     * Shows a full-screen yes/no dialog whose heading is always the app name. "No" only dismisses.
     * "Yes" stops the waiting sound and timers, then runs Take_Action(action).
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
                    // The pending runnable is removed first so it cannot fire after the player has
                    // chosen to leave.
                    mHandler.removeCallbacks(runnable);
                    gamealllefted=true;
                    alertbox.dismiss();
                    Play_SoundSpecific(1);

                    try {
                        Util.mpwaiting.stop();
                    } catch (Exception e) {
                    }
                    if (screen.timer != null) {
                        screen.timer.cancel();
                        
                    }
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
            // If building or showing the dialog throws, the exception is swallowed and no alert
            // appears.
            alertbox.show();
        } catch (Exception e) {
        }

    }

    /**
     * Every action first cancels and nulls game_Timer and stops the in-game timer. Action 1 on
     * page 6 scores and shows the result; elsewhere it leaves. Action 2 leaves without closing the
     * room. Action 3 closes a self-created room and leaves. Action 4 on page 6 leaves the room and
     * shows the result; elsewhere it behaves like 3.
     */
    public void Take_Action(int action){
        if(game_Timer != null){
            game_Timer.cancel();
            game_Timer = null;
        }
        IngameTimerStop();
        switch (action) {
            case 1:{  
        	
                if (Constants.g_iPage == 6) {

                    // Action 1 on the game page sets completing_game_points to 10 before scoring;
                    // bot scoring runs only when a bot is playing.
                    completing_game_points = 10;
                    CalculateScore();
                    if(bot_availableity){
                        CalculateScoreBot();
                    }

                    // winScreen guards against building the result screen twice.
                    if(!winScreen){
                        GameWinLostScreen();
                    }
                } 
                else {


                    if(Constants.g_iPage !=6 && room_create){
                        // room_create is cleared before the request is sent, so the room is closed
                        // at most once even if another leave path runs.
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

                    // Unlike the other branches, this one does not finish the activity: the player
                    // leaves the room but stays to see the result screen, with gameexit marking
                    // the early exit.
                    LeftRoom();
                    if(bot_availableity){
                        CalculateScoreBot();
                    }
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
        // Runs after every action, including unknown ones, so the opponent waiting timer never
        // outlives the game.
        if(OpponentWaitingTimer!=null){
            OpponentWaitingTimer.cancel();
            OpponentWaitingTimer =null;
        }

    }


}
