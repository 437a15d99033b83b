package com.Welveno.game.KMK;

import android.graphics.Color;
import android.os.Message;
import android.text.Html;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Welveno.game.KMK.Data.ChallengeFriendData;
import com.Welveno.game.KMK.Data.Player_Challenge;
import com.Welveno.game.KMK.Data.QuestionsData;
import com.Welveno.game.KMK.Lazyload.ImageLoader;
import com.Welveno.game.KMK.Listeners.ListenerChallenge;
import com.Welveno.game.KMK.Util.Constants;
import com.Welveno.game.KMK.Util.Util;
import com.Welveno.game.KMK.Util.setTextviewSize;
import com.shephertz.app42.gaming.multiplayer.client.WarpClient;
import java.util.ArrayList;
import java.util.Random;
import org.json.JSONException;
import org.json.JSONObject;

public class ChallengGamePlayActivity extends MenuDrawerActivity {
	ChallengGamePlayActivity con;	
	boolean Vibrate_flag = false;
	public String strMsg = "Waiting for Opponent to connect in ";
	public boolean room_creat;	
	LinearLayout game_play;
	ImageView question_visual_img;
	RelativeLayout question_visual_img_lay;
	RelativeLayout option_container;
	Button options_1;
	Button options_2;
	Button options_3;
	Button options_4;
	Button grid_options_1;
	Button grid_options_2;
	Button grid_options_3;
	Button grid_options_4;
	LinearLayout list_option;
	LinearLayout grid_option;
	TextView question_txt;
	ProgressBar question_progressbar;
	ProgressBar player_1_progress;
	ProgressBar player_2_progress;
	ProgressBar player_3_progress;
	ProgressBar player_4_progress;
	TextView time_txt;
	ImageView right_wrong_1;
	TextView score1;	
	int game_time;	
	FrameLayout show_round_view;
	RelativeLayout question_scrollview;
	Animation show_questionfade_in;
	int question_score;
	public ArrayList<Player_Challenge> game_player;
	public ArrayList<ChallengeFriendData> friend_data;
	public QuestionsData questions_data[];
	public int question_count = 0;
	public int correct_answer;
	ImageLoader image_loader;
	public ListenerChallenge listen;
	public WarpClient client;
    boolean booster_use;

	public void UpdateGame() 
	{
		// Past the last question this does nothing, so callers need no bounds check.
		if(question_count < questions_data.length)
		{
			IngameTimerStart();	
			Util.GA_Trackin(this, "KMK: Main Challenge Game Page","Set Next Questions","click");
			
			question_scrollview.setVisibility(View.VISIBLE);
			question_scrollview.startAnimation(show_questionfade_in);
			
			game_play.setVisibility(View.VISIBLE);
			show_round_view.setVisibility(View.GONE);
			
			// A booster applies only to the question it was used on.
			booster_use = false;
			
			correct_answer = questions_data[question_count].quest_correct_ans;
		
			// An empty image url selects the list layout; any other value selects the grid layout
			// with the image.
			if (!questions_data[question_count].quest_img_url.equalsIgnoreCase("")) {
	
				question_txt.setTextSize(
						TypedValue.COMPLEX_UNIT_SP,
						setTextviewSize.Getsize(String.valueOf(questions_data[question_count].quest_text),true));
				// Adding "" turns the parsed Spanned into a plain String, so tags are stripped and
				// their styling is not kept.
				question_txt.setText(Html.fromHtml(questions_data[question_count].quest_text) + "");
	
				question_visual_img_lay.setVisibility(View.VISIBLE);
				
				image_loader = new ImageLoader(con);
				question_visual_img.setImageBitmap(questions_data[question_count].quest_img);
	
				// Each question is read with at least four options.
				grid_options_1.setText(Html.fromHtml(questions_data[question_count].quest_options[0] +""));
				grid_options_1.setTextColor(Color.WHITE);
				grid_options_2.setText(Html.fromHtml(questions_data[question_count].quest_options[1] +""));
				grid_options_2.setTextColor(Color.WHITE);
				grid_options_3.setText(Html.fromHtml(questions_data[question_count].quest_options[2] +""));
				grid_options_3.setTextColor(Color.WHITE);
				grid_options_4.setText(Html.fromHtml(questions_data[question_count].quest_options[3] +""));
				grid_options_4.setTextColor(Color.WHITE);
				
				// One size is computed from all four options so the buttons match.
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
			
			option_container.setVisibility(View.GONE);
			list_option.setVisibility(View.GONE);
					
			// Matches the 12-second limit used in sendPlay.
			time_txt.setText("12");
			question_progressbar.setProgress(0);
			player_1_progress.setProgress(0);
			player_2_progress.setProgress(0);
			player_3_progress.setProgress(0);
			player_4_progress.setProgress(0);
			
			// Buttons hidden by a booster on the last question must be shown again before the new
			// one.
			setVisible();				
			QuestTime_tick();
		}
	}

	public void ConnectUser()
	{
		Constants.g_iPage = 10;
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
				// When not yet connected, only the connect request is made here; no room is
				// created or joined in this call.
				client.connectWithUserName(Util.getUserName(con));
			} else {
				if (room_creat) {
					
					Constants.g_iPage = 1;
					
					int max_player;
					
					// Room size is the player plus the invited friends, capped at four to match
					// the four player progress bars; 0 friends gives 1 and 2 friends gives 3.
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
					strMsg = "Hurray! You have joined the game, Awaiting for other users to connect in ";
					Constants.g_iPage = 11;	
					
					try {
						// The joining player subscribes to the room whose id is stored through
						// Util rather than creating one.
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
	

	public void leftPlayer()
	{
		if (client != null) {		
			// The room id is read again for each call, so it must still be stored when leaving.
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
			// Cleared so a repeated call does nothing.
			client = null;
		}
	}

	public void sendPlay() {
		
		if(question_count < questions_data.length)
		{
			Vibrate_flag = true;
			
			questions_data[question_count].question_answered = game_player.get(0).answered;		
					
			// Time taken on a 12-second question; a game_time of 9 records 3.
			questions_data[question_count].time = Math.abs(12 - game_time);
			
			if (game_player.get(0).answered == correct_answer) {
				questions_data[question_count].correct_ans = true;
				
				// Points are twice the remaining game_time, e.g. 9 gives 18, or 28 with a booster.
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
			
			JSONObject json = new JSONObject();
			try 
			{
				json.put("message", "opponent played");
				json.put("opponent played", 1);
				json.put("userID", Util.getUserName(con) + "");
				json.put("selectedOption", game_player.get(0).answered+ "");
				json.put("score", question_score);
				// Same elapsed value as stored locally, sent as a string, while score is sent as a
				// number.
				json.put("time", Math.abs(12-game_time)+ "");
							
				listen.sendMsg(json.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Cleared after every send, so a wrong answer reports a score of 0 to the opponent.
			question_score=0;
		}		
	}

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
	 * INVISIBLE keeps the button's space so the others do not shift; values outside 1..4 hide
	 * nothing.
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
        // The count is lowered with no check that it is positive.
        Util.setBooster(con, Util.getBooster(con) - 1);

        // Read by sendPlay to add the 10-point bonus, and only on a correct answer; UpdateGame
        // clears it for each new question.
        booster_use = true;

        Message error_msg = Message.obtain();
        Update_booster_txt.sendMessageDelayed(error_msg, 1);

        ArrayList<Integer> index_hide = new ArrayList<Integer>();

        // With correct_answer in 1..4 this leaves exactly three entries, which nextInt(3) spans;
        // any other value leaves four, and the fourth is never picked.
        for(int i=1;i<=4;i++)
        {
            if(correct_answer != i)
                index_hide.add(i);
        }

        int rand=0;
        Random random = new Random();
        rand = random.nextInt(3);

        // Both picks index the three wrong options. The second pick is redrawn until it differs
        // from the first, so exactly two distinct wrong options are hidden and the correct one
        // always stays visible.
        setHideOption(index_hide.get(rand));

        int old = rand;

        rand = random.nextInt(3);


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
}
