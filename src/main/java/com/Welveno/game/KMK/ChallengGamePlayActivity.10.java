package com.Welveno.game.KMK;

import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import com.Welveno.game.KMK.Data.Finale_Registration_Data;
import com.Welveno.game.KMK.Data.Player_Challenge;
import com.Welveno.game.KMK.Util.JSONfunctions;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import org.json.JSONArray;

public class ChallengGamePlayActivity extends MenuDrawerActivity {
	
	ArrayList<Finale_Registration_Data> data_finale;
	String Countdown = "";
	
	int waiting_time;
	
	boolean resendrequest;
	
	ChallengGamePlayActivity con;
	String response;
	String time;
	
	public boolean Rematch_Accept_Requested = false;
	
	public String strMsg = "Waiting for Opponent to connect in ";
	
	public boolean exception = false;
	
	Waiting_Timer waiting_Timer;
	
	Handler create_GameID = new Handler()
	{
	 public void handleMessage(android.os.Message msg)
	 {
	     
		 api_call = true;
		 String[] theParams = { "https://rematch.example/webservice/rematchChallengeFriends.php?" };
		 new CreateGameID().execute(theParams);
	     
	 };
	};
	
	class Waiting_Timer extends CountDownTimer
	{

		public Waiting_Timer(long startTime,long Interval)
		{
			super(startTime, Interval);

		}

		@Override
		public void onFinish()
		{

			// More than one entry in game_player is needed to start.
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
			// Cleared so a later null check sees no running timer.
			waiting_Timer=null;
		}

		@Override
		public void onTick(long millisUntilFinished)
		{

			// Integer division drops the remainder, so 42500 ms left gives 42 and anything under
			// 1000 ms gives 0.
			waiting_time=(int) (millisUntilFinished / 1000);
			// The countdown text shows only in the last minute; 75 seconds left gives an empty
			// string.
			if(waiting_time<60)
				Countdown=waiting_time+"";
			else
				Countdown="";
			if(waiting_time<30){
				if(!user_joint){
					if(game_player.size()>2)
						strMsg="It seems the opponents has not responded to your request.. Let's wait for another ";
					else strMsg="It seems the opponent has not responded to your request.. Let's wait for another ";
				}
			}
		}
	}
	
	Timer_rematch Timer_rematch;
	
	class Timer_rematch extends CountDownTimer {

		public Timer_rematch(long startTime,long Interval)
		{
			super(startTime, Interval);
			
		}

		@Override
		public void onFinish()
		{
			// Counted afresh on every finish, so only the players of this round are included.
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
						// A player stays only if they accepted the rematch and have not left the
						// room.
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
						// The handler was created with the activity, so CreateGameID starts on
						// that thread a millisecond after onFinish returns.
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
	
	JSONArray opponent_id=new JSONArray();
	
	int count_palyer_available = 0;
	
	/*
	 * To Track Sponsors visits 
	 */
	
	class TrackSponcerAsync extends AsyncTask<String, Void, Void>{
		

	   @SuppressWarnings("unchecked")
	   @Override
	   protected Void doInBackground(String... params)
	   {
		   String url=params[0];
		   JSONfunctions.getJSONfromURL(url, null);
		   return null;
	   };
	   
	   protected void onPostExecute(Void result){
		   super.onPostExecute(result);
		   
	   };
	   
	   protected void onPreExecute(){
		   super.onPreExecute();
	   }
	}
	
	public ArrayList<Player_Challenge> game_player ;
	
	boolean Status_Animation=false;
	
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
	   
	   protected void onPostExecute(Void result){
		   super.onPostExecute(result);   
		   if(response!=null && response.length()>0) {
			   // After a parse failure the next response is skipped and the flag reset, so parsing
			   // runs again on the one after.
			   if(!exception){
				   // Both the server response and finale_date must use this pattern, and
				   // data_finale needs at least one entry.
				   SimpleDateFormat zDateFormatL = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				   try {
					Date current= zDateFormatL.parse(response);
					Date finale_date=zDateFormatL.parse(data_finale.get(0).finale_date);
					long time =getDifference(current, finale_date);
					
					// The timer starts only for a positive difference.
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
	  
	boolean winScreen;
	
	private boolean user_joint;
}
