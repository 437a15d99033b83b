/*
 * Takes every setting from XML attributes once, in the constructor, with code defaults for any
 * that are absent. At runtime only the colours and the progress change, and each setter calls
 * invalidate. onDraw works out the geometry from the padded content box on every frame and paints
 * in a fixed order: the fill, the track, the progress, then the pointer, so each layer covers the
 * one before.
 */
package com.Welveno.game.KMK.Util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.Welveno.game.KMK.R;

/**
 * A circular gauge: a track arc from start_angle to end_angle (degrees, 0 = three o'clock,
 * clockwise; equal angles mean a full circle) with the progress drawn over it, an optional
 * pointer at the progress end and an optional fill inside.
 */
public class CircularSeekBar extends View {

	/**
	 * setProgress holds progress within 0..max. The value from XML is used as read.
	 */
	private int progress, max = 100;
	private float startAngle = 270f, endAngle = 270f;
	private float strokeWidth, pointerRadius;
	private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint pointerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();

	public CircularSeekBar(Context context) {
		this(context, null);
	}

	public CircularSeekBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircularSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		float density = context.getResources().getDisplayMetrics().density;
		// The TypedArray must be recycled once it has been read, as done below.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircularSeekBar, defStyle, 0);
		progress = a.getInt(R.styleable.CircularSeekBar_progress, 0);
		max = a.getInt(R.styleable.CircularSeekBar_max, 100);
		startAngle = a.getFloat(R.styleable.CircularSeekBar_start_angle, 270f);
		endAngle = a.getFloat(R.styleable.CircularSeekBar_end_angle, 270f);
		// The default stroke is 5 dp, converted to pixels by the screen density.
		strokeWidth = a.getDimension(R.styleable.CircularSeekBar_circle_stroke_width, 5 * density);
		pointerRadius = a.getDimension(R.styleable.CircularSeekBar_pointer_radius, 0);
		circlePaint.setColor(a.getColor(R.styleable.CircularSeekBar_circle_color, Color.DKGRAY));
		progressPaint.setColor(a.getColor(R.styleable.CircularSeekBar_circle_progress_color,
				Color.argb(235, 74, 138, 255)));
		fillPaint.setColor(a.getColor(R.styleable.CircularSeekBar_circle_fill, Color.TRANSPARENT));
		pointerPaint.setColor(a.getColor(R.styleable.CircularSeekBar_pointer_color,
				Color.argb(235, 74, 138, 255)));
		a.recycle();
		circlePaint.setStyle(Paint.Style.STROKE);
		progressPaint.setStyle(Paint.Style.STROKE);
		// fillPaint and pointerPaint keep the default FILL style, so their circles are solid
		// discs. The round cap only rounds the ends of the progress arc.
		progressPaint.setStrokeCap(Paint.Cap.ROUND);
	}

	public void setCircleColor(int color) {
		circlePaint.setColor(color);
		invalidate();
	}

	public void setCircleProgressColor(int color) {
		progressPaint.setColor(color);
		invalidate();
	}

	public void setProgress(int progress) {
		this.progress = Math.max(0, Math.min(progress, max));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The inset keeps half of the stroke and the whole pointer inside the content box. For
		// example, a 200x200 box with stroke 10 and pointer 8 gives an inset of 8 and a radius of
		// 92.
		float inset = Math.max(strokeWidth / 2, pointerRadius);
		float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
				getHeight() - getPaddingTop() - getPaddingBottom()) / 2f - inset;
		if (size <= 0)
			return;
		float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
		float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		oval.set(cx - size, cy - size, cx + size, cy + size);
		// Java's % keeps the sign, so adding 360 and taking % again maps any difference into
		// 0..359. For example, start 135 and end 45 give -90, then 270.
		float total = ((endAngle - startAngle) % 360 + 360) % 360;
		if (total == 0)
			total = 360;
		// For example, a total of 270 with progress 50 of 100 gives a sweep of 135. A max of 0
		// gives no progress.
		float sweep = max > 0 ? total * progress / max : 0;

		// The fill uses the arc's radius, so the inner half of the stroke is drawn over the edge
		// of the fill.
		canvas.drawCircle(cx, cy, size, fillPaint);
		circlePaint.setStrokeWidth(strokeWidth);
		progressPaint.setStrokeWidth(strokeWidth);
		canvas.drawArc(oval, startAngle, total, false, circlePaint);
		if (sweep > 0)
			canvas.drawArc(oval, startAngle, sweep, false, progressPaint);
		if (pointerRadius > 0) {
			// drawArc measures angles clockwise from three o'clock with y pointing down, and
			// cos/sin use the same frame. So start 270 with no sweep puts the pointer at the top,
			// at (cx, cy - size).
			double angle = Math.toRadians(startAngle + sweep);
			canvas.drawCircle(cx + (float) (size * Math.cos(angle)),
					cy + (float) (size * Math.sin(angle)), pointerRadius, pointerPaint);
		}
	}
}
