// Stand-in for ActionView (com.app.ashish.custumUi), the app's copy of an action icon widget: a View
// that draws its current action (DrawerAction's three bars, BackAction's arrow) in its colour and, on
// setAction, turns to the new one with a half turn (rotation 0 clockwise, 1 counter-clockwise). From
// XML it reads the app's attributes av_color (default white) and av_action (0 drawer, 1 back).
package com.app.ashish.custumUi;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.app.ashish.custumUi.action.Action;
import com.app.ashish.custumUi.action.BackAction;
import com.app.ashish.custumUi.action.DrawerAction;

public class ActionView extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float[] from, to;
	private float progress = 1f;
	private int direction = 1;
	private ValueAnimator animator;

	public ActionView(Context context) {
		this(context, null);
	}

	public ActionView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ActionView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		int color = Color.WHITE;
		Action action = new DrawerAction();
		TypedArray a = attribute(context, attrs, "av_color");
		if (a != null) {
			color = a.getColor(0, color);
			a.recycle();
		}
		a = attribute(context, attrs, "av_action");
		if (a != null) {
			if (a.getInt(0, 0) == 1) {
				action = new BackAction();
			}
			a.recycle();
		}
		paint.setColor(color);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND);
		to = action.getLineData();
		from = to;
	}

	private static TypedArray attribute(Context context, AttributeSet attrs, String name) {
		int id = context.getResources().getIdentifier(name, "attr", context.getPackageName());
		return attrs == null || id == 0 ? null : context.obtainStyledAttributes(attrs, new int[] { id });
	}

	public void setAction(Action action, int rotation) {
		from = current();
		to = action.getLineData();
		direction = rotation == 1 ? -1 : 1;
		if (animator != null) {
			animator.cancel();
		}
		animator = ValueAnimator.ofFloat(0f, 1f).setDuration(300);
		animator.addUpdateListener(v -> {
			progress = (Float) v.getAnimatedValue();
			invalidate();
		});
		progress = 0f;
		animator.start();
	}

	/**
	 * The lines as drawn now, unrotated: on the way, the new action is reached turned by half a
	 * turn, which the canvas rotation undoes at the end.
	 */
	private float[] current() {
		float[] lines = new float[12];
		for (int i = 0; i < 12; i++) {
			float target = progress < 1f ? 1f - to[i] : to[i];
			lines[i] = progress < 1f ? from[i] + (target - from[i]) * progress : to[i];
		}
		return lines;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int left = getPaddingLeft(), top = getPaddingTop();
		float w = getWidth() - left - getPaddingRight(), h = getHeight() - top - getPaddingBottom();
		if (w <= 0 || h <= 0) {
			return;
		}
		paint.setStrokeWidth(Math.min(w, h) / 10f);
		canvas.save();
		canvas.rotate(progress < 1f ? direction * 180f * progress : 0f, left + w / 2, top + h / 2);
		float[] lines = current();
		for (int i = 0; i < 12; i += 4) {
			canvas.drawLine(left + lines[i] * w, top + lines[i + 1] * h, left + lines[i + 2] * w, top + lines[i + 3] * h, paint);
		}
		canvas.restore();
	}
}
