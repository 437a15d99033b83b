/*
 * Draws a pie wedge that grows clockwise from twelve o'clock as its radius shrinks, driven by a
 * self-reposting tick while the view is attached. Each frame works out progress from the elapsed
 * uptime since startedAt, so a late frame shows the right point rather than lagging. Detaching
 * stops the ticks but keeps startedAt, so a reattached view resumes against the original start.
 */
package com.Welveno.game.KMK.Util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.View;

import com.Welveno.game.KMK.WaitingScreen;

/**
 * The waiting screen's centre circle: once shown, it fills clockwise while it shrinks from the
 * view's size to the minimize size over the time set, then asks the waiting screen to move the
 * players into place.
 */
public class Circle_Fill_View extends View {

	WaitingScreen waitingScreen;
	int playerCount;
	int minimizeSize;
	long durationMs = 5000;
	/**
	 * -1 means not yet attached, and onDraw draws nothing. It is set only once, so reattaching
	 * does not restart the animation.
	 */
	long startedAt = -1;
	boolean done;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			invalidate();
			if (SystemClock.uptimeMillis() - startedAt < durationMs) {
				postDelayed(this, 16);
			} else if (!done) {
				done = true;
				waitingScreen.MovePlayerAnimation(playerCount);
			}
		}
	};

	public Circle_Fill_View(Context context, WaitingScreen waitingScreen, int playerCount) {
		super(context);
		this.waitingScreen = waitingScreen;
		this.playerCount = playerCount;
		paint.setColor(Color.BLACK);
	}

	public void SetMinimizeSize(int size) {
		minimizeSize = size;
	}

	public void SetTime(int seconds) {
		// onDraw reads durationMs on every frame, so changing it mid-run rescales progress at
		// once. The 1000L keeps the product in long.
		durationMs = seconds * 1000L;
	}

	public void SetCireclColor(int color) {
		paint.setColor(color);
		invalidate();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (!done) {
			if (startedAt < 0)
				startedAt = SystemClock.uptimeMillis();
			post(tick);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(tick);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (startedAt < 0)
			return;
		// For example, with a duration of 5000 and 2500 ms elapsed, t is 0.5. A zero duration
		// shows the finished state.
		float t = durationMs > 0 ? Math.min(1f,
				(SystemClock.uptimeMillis() - startedAt) / (float) durationMs) : 1f;
		float full = Math.min(getWidth(), getHeight()) / 2f;
		float small = Math.min(full, minimizeSize / 2f);
		// For a 400x300 view with minimizeSize 100: full is 150 and small is 50, so at t 0.5 r is
		// 100. Capping small at full keeps the circle from growing.
		float r = full - (full - small) * t;
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		oval.set(cx - r, cy - r, cx + r, cy + r);
		canvas.drawArc(oval, -90, 360 * t, true, paint);
	}
}
