/*
 * Shows the finale probability meter: a pie that fills toward the given progress, with a message
 * chosen by the same value. A five-second timer then calls Show_Round_Animation on
 * FinalFinaleGamePlayActivity.
 */
package com.Welveno.game.KMK.Views;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Welveno.game.KMK.FinalFinaleGamePlayActivity;
import com.Welveno.game.KMK.ProgressPieView.ProgressPieView;
import com.Welveno.game.KMK.R;

public class Probability_Finale_Animation {

	LinearLayout probabilityly;
	AttributeSet attrs; 
	View view;
	FinalFinaleGamePlayActivity gamePlayActivity;
	Context context;
	LayoutInflater inflater;
	int progress;
	
	StopScreen StopScreen;
	
	ProgressPieView progressBar1;
	Thread MyThread;
	
	
	public Probability_Finale_Animation(Context context, FinalFinaleGamePlayActivity gamePlayActivity,
			int progress2, LayoutInflater inflate) {
		this.gamePlayActivity = gamePlayActivity;
		this.context = context;
		this.inflater = inflate;
		this.progress = progress2;
	}
	
	
	public View BindView(){
		
		view = inflater.inflate(R.layout.probabilty_meter_animation, null);
		
		probabilityly = (LinearLayout)view.findViewById(R.id.probabilityly);
		
		progressBar1 = (ProgressPieView) view.findViewById(R.id.progressBar1);
		
		TextView pro_text = (TextView)view.findViewById(R.id.pro_text);
		
		// The bands are above 40, 31-40, 21-30, and everything else, which covers zero and
		// negatives.
		if(progress>40){
			pro_text.setText("You are doing great ... Keep up the pace");
		}else if(progress>30 && progress<=40){
			pro_text.setText("You are doing great... We recommend you increase your pace a little");
		}else if(progress>20 && progress<=30){
			pro_text.setText("So near.. Yet so Far... Half way mark reached c'mon....");
		}else{
			pro_text.setText("We are half way through... C'mon buck uppp....");
		}
		
		// With progress 0 the fill loop below never runs, so nothing there would start the timer;
		// it is started here instead.
		if(progress==0){
			
			StopScreen = new StopScreen(5000, 1000);
			StopScreen.start();
		}
		
		// Fills the pie step by step; near the end the timer to the next screen starts
		MyThread = new Thread() {

			int i=0;
			// Created while BindView builds the thread, so it is bound to the calling thread's
			// Looper. The posted updates therefore run on that thread, not on the background
			// thread.
			Handler handler = new Handler();

			public void run() {
				for(i=0;i<progress;i++){
					final int step = i;
					handler.post( new Runnable() {
						public void run() {
							progressBar1.setProgress(step);
							// True only for the last step, progress-1, so exactly one timer starts
							// from the loop. With progress 50 that step is posted about 2.45 s in,
							// and the round animation follows 5 s later.
							if(step>(progress-2)){
								StopScreen = new StopScreen(5000, 1000);
								StopScreen.start();
							}
						}          
					});
					try {
						Thread.sleep(50);
					} catch (Exception e) 
					{
						// An interrupt during the 50 ms sleep ends the fill early and the
						// remaining steps are not posted, so if it comes before the last step, no
						// timer starts.
						break;
					}
				}
			}
		};

		MyThread.start();

		return view;
		
	}
	
	
	
	class StopScreen extends CountDownTimer{

		public StopScreen(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			
			if(StopScreen != null){
				StopScreen.cancel();
				StopScreen = null;
				
				
			}
			gamePlayActivity.Show_Round_Animation();
		}

		@Override
		public void onTick(long millisUntilFinished) {
			
		}
		
		
	}
}
