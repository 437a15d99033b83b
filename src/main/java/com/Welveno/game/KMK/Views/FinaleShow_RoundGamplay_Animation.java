/*
 * Builds the round banner view for the finale game and, after a timed pause, hands control back to
 * FinalFinaleGamePlayActivity by calling UpdateGame. BindView must run first, because it inflates
 * the layout, sets the round text and finds the views the other methods use. For the first
 * question it shows a get-ready panel for three seconds, and that timer then calls ShowRoundAnim.
 * For later questions it goes straight to ShowRoundAnim, which shows the question banner and
 * starts a two-second timer. So question one reaches UpdateGame after about five seconds and later
 * questions after about two.
 */
package com.Welveno.game.KMK.Views;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Welveno.game.KMK.FinalFinaleGamePlayActivity;
import com.Welveno.game.KMK.R;

public class FinaleShow_RoundGamplay_Animation {

	LinearLayout animateLayout;
	LinearLayout lygetready;
	
	AttributeSet attrs; 
	View view;
	FinalFinaleGamePlayActivity gamePlayActivity;
	Context context;
	LayoutInflater inflater;
	String Round_Number;
	TextView RoundNumber,questionnumber;
	int question_count;
	StopScreen StopScreen;
	GetReadyScreen GetReadyScreen;
	
	
	public FinaleShow_RoundGamplay_Animation(Context context, FinalFinaleGamePlayActivity gamePlayActivity, String Round_Number2, int question_count, LayoutInflater inflate) {
		
		this.gamePlayActivity = gamePlayActivity;
		this.context = context;
		this.inflater = inflate;
		this.Round_Number = Round_Number2;
		this.question_count = question_count;
	}
	
	
	public View BindView(){
		view = inflater.inflate(R.layout.show_roundgameplay_animation, null);
		
		RoundNumber = (TextView)view.findViewById(R.id.showRound);
		lygetready = (LinearLayout)view.findViewById(R.id.lygetready);
		
		// question_count doubles as the round shown. With 10 questions, question_count 10 reads
		// "LAST ROUND" and question_count 4 reads "ROUND 4", each followed on a second line by
		// Round_Number in capitals.
		if(gamePlayActivity.questions_data != null && gamePlayActivity.questions_data.length != 0 && gamePlayActivity.questions_data.length == question_count){
	    	 RoundNumber.setText("LAST ROUND\n"+Round_Number.toUpperCase());
	     }else{
	    	 RoundNumber.setText("ROUND "+question_count+"\n"+Round_Number.toUpperCase());
	     }
		
		RoundNumber.setTextSize(TypedValue.COMPLEX_UNIT_SP, 36);
		questionnumber = (TextView)view.findViewById(R.id.questionnumber);
		animateLayout = (LinearLayout)view.findViewById(R.id.animateLayout);
		
		if(question_count==1){
			ShowGetReady();
		}else{
			ShowRoundAnim();
		}
		
		return view;
		
	}
	
	public void ShowGetReady(){
		
		animateLayout.setVisibility(View.GONE);
		lygetready.setVisibility(View.VISIBLE);
		lygetready.clearAnimation();
		GetReadyScreen = new GetReadyScreen(3000, 1000);
		GetReadyScreen.start();
	}
	
	public void ShowRoundAnim(){
		
		animateLayout.setVisibility(View.VISIBLE);
		lygetready.setVisibility(View.GONE);
		lygetready.removeAllViews();
		questionnumber.setText("QUESTION "+question_count);
		animateLayout.clearAnimation();
		StopScreen = new StopScreen(2000, 1000);
		StopScreen.start();
		
	}
	
	class StopScreen extends CountDownTimer{

		public StopScreen(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			
			StopScreen.cancel();
			StopScreen = null;
			gamePlayActivity.UpdateGame();
		}

		@Override
		public void onTick(long millisUntilFinished) {
			
		}
		
		
	}
	class GetReadyScreen extends CountDownTimer{

		public GetReadyScreen(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			
			// ShowRoundAnim runs below even when the field is already null, so the banner and its
			// timer follow the get-ready panel either way.
			if(GetReadyScreen != null){
				GetReadyScreen.cancel();
				GetReadyScreen = null;
				
				animateLayout.setVisibility(View.VISIBLE);
				lygetready.setVisibility(View.GONE);
				lygetready.removeAllViews();
				
			}
			ShowRoundAnim();
		}

		@Override
		public void onTick(long millisUntilFinished) {
			
		}
		
		
	}
}
