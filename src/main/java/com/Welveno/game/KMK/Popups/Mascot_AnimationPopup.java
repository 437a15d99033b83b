/*
 * Shows a full-screen mascot dialog that plays a 20-frame image sequence and offers buy, register
 * and close buttons, which call back into the menu activity and then dismiss. seekBarFillAnimation
 * starts a background thread that posts one frame change every 500 ms through a Handler, about ten
 * seconds in all. onStop interrupts that thread, and onStart restarts the sequence from the first
 * frame if it was cut short.
 */
package com.Welveno.game.KMK.Popups;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.Welveno.game.KMK.MenuDrawerActivity;
import com.Welveno.game.KMK.R;

public class Mascot_AnimationPopup extends Dialog implements
		android.view.View.OnClickListener {
	public Context context;
	public Dialog d;

	ImageView view;
	int over_time;
	String Message, Title;
	MenuDrawerActivity Activity;
	View buy, register;
	private int[] mSplashAnimFrames = { R.drawable.reg_anim1,
			R.drawable.reg_anim2, R.drawable.reg_anim3, R.drawable.reg_anim4,
			R.drawable.reg_anim5, R.drawable.reg_anim6, R.drawable.reg_anim7,
			R.drawable.reg_anim8, R.drawable.reg_anim9, R.drawable.reg_anim10,
			R.drawable.reg_anim11, R.drawable.reg_anim12,
			R.drawable.reg_anim13, R.drawable.reg_anim14,
			R.drawable.reg_anim15, R.drawable.reg_anim16,
			R.drawable.reg_anim17, R.drawable.reg_anim18,
			R.drawable.reg_anim19, R.drawable.reg_anim20 };

	public Mascot_AnimationPopup(Context context, String Message,
			MenuDrawerActivity Activity) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		this.context = context;
		this.Message = Message;
		this.Activity = Activity;
		Title = "";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mascot_popup);
		view = (ImageView) findViewById(R.id.mascotView);
		buy = findViewById(R.id.buy);
		register = findViewById(R.id.register);
		ImageView close = (ImageView) findViewById(R.id.close);
		buy.setOnClickListener(this);
		register.setOnClickListener(this);
		close.setOnClickListener(this);
		seekBarFillAnimation();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.close:
			dismiss();
			break;

		case R.id.buy:
			Activity.CallPageStore();
			dismiss();
			break;

		case R.id.register:
			Activity.Call_WeekendFinale();
			dismiss();
			break;

		default:
			break;
		}
	}

	/**
	 * Index of the next frame; only the posted runnables advance it, so it counts frames actually
	 * set, and onStart resets it before a restart.
	 */
	int FRS = 0;

	private Thread animThread;
	private boolean animStopped;

	@Override
	protected void onStart() {
		super.onStart();
		// animStopped is set only when onStop found the thread still running, so a finished
		// sequence is not replayed.
		if (animStopped) {
			animStopped = false;
			FRS = 0;
			seekBarFillAnimation();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (animThread != null && animThread.isAlive()) {
			animThread.interrupt();
			animStopped = true;
		}
	}

	// Shows the mascot frames one after another, one every 500 ms
	private void seekBarFillAnimation() {
		Thread MyThread = new Thread() {
			int i = 0;
			// The Handler is created while the thread object is constructed, on the calling
			// thread, so the posted runnables run on that thread's looper and may touch the view.
			Handler handler = new Handler();

			@Override
			public void run() {
				for (i = 0; i < mSplashAnimFrames.length; i++) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							try {
								view.clearAnimation();
								view.refreshDrawableState();
								view.setImageResource(mSplashAnimFrames[FRS]);
							} catch (Exception e) {

							}
							FRS++;
						}
					});
					try {
						sleep(500);
					} catch (Exception e) {
						// An interrupt from onStop makes sleep throw, which ends the loop; a frame
						// already posted may still be drawn.
						return;
					}
				}
			}
		};
		MyThread.start();
		animThread = MyThread;
	}

}
