/*
 * Shows a splash screen that plays a frame-by-frame mascot animation, then the thought of the day,
 * and then sends the user onward. onCreate parses the saved thought JSON into a Thoughts object
 * and picks a random tip. A background thread then posts one frame change to the UI thread every
 * 300 ms. The runnable for the last frame inflates the thought card and starts a five-second
 * Time_Coundown, whose onFinish picks the next activity from the registration and profile status.
 * onDestroy interrupts the thread and cancels the timer so neither keeps driving the screen.
 */
package com.Welveno.game.KMK;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.Welveno.game.KMK.Data.Thoughts;
import com.Welveno.game.KMK.Util.Util;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class Mascot_Animation extends Activity {

	FrameLayout mascot_animation;
	/**
	 * Frame drawables in play order; the count (34) sets the animation's run time, about 34 × 300
	 * ms ≈ 10 s, and which frame shows the thought card.
	 */
	private int[] mSplashAnimFrames = { R.drawable.thought_anim1,
			R.drawable.thought_anim2, R.drawable.thought_anim3,
			R.drawable.thought_anim4, R.drawable.thought_anim5,
			R.drawable.thought_anim6, R.drawable.thought_anim7,
			R.drawable.thought_anim8, R.drawable.thought_anim9,
			R.drawable.thought_anim10, R.drawable.thought_anim11,
			R.drawable.thought_anim12, R.drawable.thought_anim13,
			R.drawable.thought_anim14, R.drawable.thought_anim15,
			R.drawable.thought_anim16, R.drawable.thought_anim17,
			R.drawable.thought_anim18, R.drawable.thought_anim19,
			R.drawable.thought_anim20, R.drawable.thought_anim21,
			R.drawable.thought_anim22, R.drawable.thought_anim23,
			R.drawable.thought_anim24, R.drawable.thought_anim25,
			R.drawable.thought_anim26, R.drawable.thought_anim27,
			R.drawable.thought_anim28, R.drawable.thought_anim29,
			R.drawable.thought_anim30, R.drawable.thought_anim31,
			R.drawable.thought_anim32, R.drawable.thought_anim33,
			R.drawable.thought_anim46, };

	/**
	 * Counts frame runnables that have already run on the UI thread; it is read and incremented
	 * only there, so it tracks frames shown rather than the loop index.
	 */
	int FRS = 0;

	Time_Coundown Time_Coundown;

	Thread MyThread;

	Thoughts Thoughts;

	int over_time;
	Animation animationFade;

	TextView tips;

	String[] tips_txt = {
			"Don't know the Answer to a question ? Don't worry.. Remove 2 wrong answers by using a booster",
			"Competing and Winning against the Best is Everything..!! Experience it.. Register for the Wekly Finale Today !!",
			"Being on the top 10 of the Leaderboard is a matter of Pride.. Pride to many is everything.. How about you ?",
			"We believe knowledge always pays\u2026Let's find out how good you are every Thursday @ 9:00 PM. Register Now !!",
			"Booster is a very useful weapon during the game\u2026 Simply click and remove 2 wrong answers (Availabe on Top left of your game screen)",
			"Some Play for Pride..Some for Money and Some for both..Choose your's and Register for the Weekly Finale today !!!",
			"No debit / credit cards and still want to purchase coins ? No problem pay using your Mobile operator.." };

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.mascot_animation);
		mascot_animation = (FrameLayout) findViewById(R.id.mascot_animation);
		// If the stored thought is not valid JSON or lacks a key, the trace is printed and
		// Thoughts stays null or partly filled; the later setText calls are wrapped in a catch so
		// the sequence still goes on.
		try {
			JSONObject object_cat = new JSONObject(
					Util.getThoughtOday(Mascot_Animation.this));

			Thoughts = new Thoughts();

			Thoughts.id = object_cat.getInt("id");
			Thoughts.date = object_cat.getString("date");
			Thoughts.thought = object_cat.getString("thought");
			Thoughts.author = object_cat.getString("author");
			Thoughts.active = object_cat.getString("active");
			Thoughts.created_at = object_cat.getString("created_at");
			Thoughts.updated_at = object_cat.getString("updated_at");

		} catch (JSONException e) {
			e.printStackTrace();
		}
		animationFade = AnimationUtils.loadAnimation(this, R.anim.fade_in);

		OnstartAnimation();
		tips = (TextView) findViewById(R.id.tips);

		Random rn = new Random();
		// nextInt(n) returns 0 to n-1, so with seven tips ran is 0..6.
		int ran = rn.nextInt(tips_txt.length);

		if (ran >= tips_txt.length)
			ran = tips_txt.length - 1;

		tips.setText(tips_txt[ran]);
	}

	public void OnstartAnimation() {
		seekBarFillAnimation(Thoughts);

	}

	private void seekBarFillAnimation(final Thoughts Thoughts) {

		mascot_animation.setVisibility(View.VISIBLE);

		// Interrupting an earlier animation thread makes its sleep throw, and its catch returns,
		// so it posts no further frames.
		if (MyThread != null) {
			MyThread.interrupt();
			MyThread = null;
		}

		// Posts one frame every 300 ms; once the last frame is reached the
		// thought of the day is shown and the countdown to the next screen starts.
		MyThread = new Thread() {

			int i = 0;

			// Built in the thread's field initializer, which runs on the calling UI thread, so the
			// handler is bound to the main looper and the posted runnables can touch views.
			Handler handler = new Handler();

			@Override
			public void run() {

				for (i = 0; i < mSplashAnimFrames.length; i++) {

					handler.post(new Runnable() {

						@Override
						public void run() {
							try {
								mascot_animation
										.setBackgroundResource(mSplashAnimFrames[i]);
							} catch (Exception e) {
							}

							// True only when FRS is length - 1, the final runnable: with 34
							// frames, 33 + 2 = 35 > 34, while 32 + 2 = 34 is not.
							if ((FRS) + 2 > mSplashAnimFrames.length) {

								View view = getLayoutInflater().inflate(
										R.layout.thought_of_day_lyout, null);

								TextView thought = (TextView) view
										.findViewById(R.id.thought);
								TextView name = (TextView) view
										.findViewById(R.id.name);

								// Thoughts is null when parsing failed, so the card is then added
								// with whatever text the layout holds.
								try {
									thought.setText(Thoughts.thought);
									name.setText(Thoughts.author);
								} catch (Exception e) {
								}

								view.setAnimation(animationFade);

								mascot_animation.addView(view);

								// Five seconds in all; onTick is empty, so only onFinish acts.
								Time_Coundown = new Time_Coundown(5000, 1000);
								Time_Coundown.start();
							}

							FRS++;
						}
					});

					// An interrupt during the sleep ends the loop, which is how onDestroy and a
					// restart stop the animation.
					try {
						sleep(300);
					} catch (Exception e) {
						return;
					}
				}
			}
		};
		MyThread.start();
	}

	@Override
	protected void onDestroy() {
		// Interrupting the thread and cancelling the timer stop frame posting and keep the
		// countdown's onFinish from starting another screen.
		if (MyThread != null) {
			MyThread.interrupt();
			MyThread = null;
		}
		if (Time_Coundown != null) {
			Time_Coundown.cancel();
			Time_Coundown = null;
		}
		super.onDestroy();
	}

	/**
	 * Left empty so Back cannot skip the splash sequence.
	 */
	@Override
	public void onBackPressed() {

	}

	class Time_Coundown extends CountDownTimer {

		public Time_Coundown(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {

			// Not registered goes to RegisterActivity, registered without a profile to
			// CreateProfileActivity, registered with a profile to CategoriesActivity. Each branch
			// finishes this activity so it is not left on the back stack.
			if (Util.getRegisterStatus(Mascot_Animation.this)) {

				if (Util.getProfileStatus(Mascot_Animation.this)) {
					Intent i = new Intent(Mascot_Animation.this,
							CategoriesActivity.class);
					// When launched from a push, fillIn copies the incoming extras, and with flag
					// 2 (Intent.FILL_IN_DATA) its data too, into the categories intent so the
					// event reaches that screen.
					if (getIntent() != null
							&& getIntent().hasExtra("PUSH_RECEIVE_EVENT"))
						i.fillIn(getIntent(), 2);
					startActivity(i);
					finish();
				} else {
					Intent i = new Intent(Mascot_Animation.this,
							CreateProfileActivity.class);
					startActivity(i);
					finish();
				}

			} else {
				Intent i = new Intent(Mascot_Animation.this,
						RegisterActivity.class);
				startActivity(i);
				finish();
			}

		}

		@Override
		public void onTick(long millisUntilFinished) {

		}
	}

}
