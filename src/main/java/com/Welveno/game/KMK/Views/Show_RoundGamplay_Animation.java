/*
 * Builds the round banner shown between questions for either GamePlayActivity or
 * ChallengGamePlayActivity, whichever the constructor received. When the banner's two-second timer
 * ends, it calls that activity's UpdateGame. BindView must run first, since it inflates the layout
 * and finds the views. Round one starts with a three-second get-ready panel whose timer then calls
 * ShowRoundAnim; later rounds call ShowRoundAnim at once. The static StopScreen field ties all
 * instances together, so starting banners through ShowRoundAnim leaves at most one banner timer
 * running.
 */
package com.Welveno.game.KMK.Views;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Welveno.game.KMK.ChallengGamePlayActivity;
import com.Welveno.game.KMK.GamePlayActivity;
import com.Welveno.game.KMK.R;

public class Show_RoundGamplay_Animation {

	LinearLayout animateLayout;
	LinearLayout lygetready;
	
	AttributeSet attrs; 
	View view;
	GamePlayActivity gamePlayActivity;
	ChallengGamePlayActivity challengGamePlayActivity;
	Context context;
	LayoutInflater inflater;
	int Round_Number;
	TextView RoundNumber;
	
	GetReadyScreen GetReadyScreen;
	/**
	 * Static, so every instance shares it. While a banner timer of the same instance runs,
	 * ShowRoundAnim does nothing; a timer of another instance is cancelled and replaced.
	 * Clearing it in onFinish opens the guard again.
	 */
	static StopScreen StopScreen;
	RelativeLayout mainlyout_round;
	
	/**
	 * Each constructor fills one activity field and leaves the other null, and the null checks in
	 * BindView and the timers use that to choose the activity.
	 */
	public Show_RoundGamplay_Animation(Context context, GamePlayActivity gamePlayActivity, int Round_Number2, LayoutInflater inflate) {
		
		this.gamePlayActivity = gamePlayActivity;
		this.context = context;
		this.inflater = inflate;
		this.Round_Number = Round_Number2;
	}
	
	public Show_RoundGamplay_Animation(Context context,
			ChallengGamePlayActivity gamePlayActivity, int Round_Number2,
			LayoutInflater inflate) {
		 
		this.challengGamePlayActivity = gamePlayActivity;
		this.context = context;
		this.inflater = inflate;
		this.Round_Number = Round_Number2;
	}

	public View BindView(){
		view = inflater.inflate(R.layout.show_roundgameplay_animation, null);
		
		mainlyout_round = (RelativeLayout)view.findViewById(R.id.mainlyout_round);
		// Swallows taps so they don't reach the views underneath
		mainlyout_round.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		
		RoundNumber = (TextView)view.findViewById(R.id.showRound);
		animateLayout = (LinearLayout)view.findViewById(R.id.animateLayout);
		lygetready = (LinearLayout)view.findViewById(R.id.lygetready);
		
		
		// If neither activity field is set, no panel or timer starts and the view is returned just
		// as inflated.
		if(gamePlayActivity != null){
			if(Round_Number==1){
				ShowGetReady();
			}else{
				ShowRoundAnim();
			}
		}else if(challengGamePlayActivity != null){
			// The challenge path also needs questions loaded: with questions_data null or empty,
			// round one skips get-ready and goes straight to the banner.
			if(challengGamePlayActivity.questions_data != null && challengGamePlayActivity.questions_data.length != 0 && 1 == Round_Number){
				ShowGetReady();
			}else{
				ShowRoundAnim();
			}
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
		if(StopScreen != null && StopScreen.owner != this){
			StopScreen.cancel();
			StopScreen = null;
		}
		if(StopScreen == null){
		animateLayout.setVisibility(View.VISIBLE);
		lygetready.setVisibility(View.GONE);
		lygetready.removeAllViews();
		// A round equal to the question count reads "LAST ROUND". With 5 questions, round 5 shows
		// that and round 3 shows "ROUND 3".
		if(gamePlayActivity != null){
			if(gamePlayActivity.questions_data.length == Round_Number){
				RoundNumber.setText("LAST ROUND");
			}else{
				RoundNumber.setText("ROUND "+Round_Number);
			}
		}else if(challengGamePlayActivity != null){
			
			if(challengGamePlayActivity.questions_data != null && challengGamePlayActivity.questions_data.length != 0 && challengGamePlayActivity.questions_data.length == Round_Number){
				
				RoundNumber.setText("LAST ROUND");
				
			}else{
				RoundNumber.setText("ROUND "+Round_Number);
			}
			
		}
		
		
		StopScreen = new StopScreen(2000, 1000);
		StopScreen.start();
		}
	}
	
	
	
	class StopScreen extends CountDownTimer{

		/**
		 * Captures the enclosing instance when the timer is made. ShowRoundAnim compares it with
		 * this to tell its own running timer from another instance's.
		 */
		Show_RoundGamplay_Animation owner = Show_RoundGamplay_Animation.this;

		public StopScreen(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			
			// Clearing the shared field before calling UpdateGame means any ShowRoundAnim reached
			// from inside UpdateGame can start a new timer.
			StopScreen.cancel();
			StopScreen = null;
			
			if(gamePlayActivity != null){
				gamePlayActivity.UpdateGame();	
			}else if(challengGamePlayActivity != null){
				challengGamePlayActivity.UpdateGame(); 
			}
			
			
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
			
			// ShowRoundAnim is reached only while the field is still set, unlike the finale
			// banner, which calls it unconditionally.
			if(GetReadyScreen != null){
				GetReadyScreen.cancel();
				GetReadyScreen = null;
				
				animateLayout.setVisibility(View.VISIBLE);
				lygetready.setVisibility(View.GONE);
				
				ShowRoundAnim();
			}
			
			
		}

		@Override
		public void onTick(long millisUntilFinished) {
			
		}
		
		
	}
}
