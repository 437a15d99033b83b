/*
 * Draws a light gray background circle, then a wedge of 360 × progress / max degrees starting at
 * startAngle, then an optional outline ring and a centered percentage. The constructor reads
 * styled attributes and falls back to defaults for each one left out. setProgress clamps the value
 * and invalidates, and onDraw recomputes the geometry from the current size and padding on every
 * draw.
 */
package com.Welveno.game.KMK.ProgressPieView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.Welveno.game.KMK.R;

/**
 * A pie that fills clockwise from ppvStartAngle (degrees, -90 = twelve o'clock) as the progress
 * grows, inside an optional ring, with the percentage written in the middle.
 */
public class ProgressPieView extends View {

	private int progress, max = 100;
	private int startAngle = -90;
	private boolean showStroke = true, showText = true;
	private float strokeWidth;
	private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();

	public ProgressPieView(Context context) {
		this(context, null);
	}

	public ProgressPieView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ProgressPieView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		float density = context.getResources().getDisplayMetrics().density;
		// attrs is null when built from code through the one-argument constructor, and then every
		// default below applies.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ProgressPieView, defStyle, 0);
		progress = a.getInt(R.styleable.ProgressPieView_ppvProgress, 0);
		max = a.getInt(R.styleable.ProgressPieView_ppvMax, 100);
		startAngle = a.getInt(R.styleable.ProgressPieView_ppvStartAngle, -90);
		// The default of 3 dp is turned into pixels by density; at density 2 that gives 6 px.
		strokeWidth = a.getDimension(R.styleable.ProgressPieView_ppvStrokeWidth, 3 * density);
		showStroke = a.getBoolean(R.styleable.ProgressPieView_ppvShowStroke, true);
		showText = a.getBoolean(R.styleable.ProgressPieView_ppvShowText, true);
		backgroundPaint.setColor(a.getColor(R.styleable.ProgressPieView_ppvBackgroundColor,
				Color.LTGRAY));
		progressPaint.setColor(a.getColor(R.styleable.ProgressPieView_ppvProgressColor,
				Color.rgb(51, 181, 229)));
		strokePaint.setColor(a.getColor(R.styleable.ProgressPieView_ppvStrokeColor,
				Color.rgb(51, 181, 229)));
		textPaint.setColor(a.getColor(R.styleable.ProgressPieView_android_textColor, Color.BLACK));
		textPaint.setTextSize(a.getDimension(R.styleable.ProgressPieView_android_textSize,
				TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
						context.getResources().getDisplayMetrics())));
		a.recycle();
		strokePaint.setStyle(Paint.Style.STROKE);
		textPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setProgress(int progress) {
		// Kept within 0..max: with max 100, 150 becomes 100 and -5 becomes 0. A max of 0 or below
		// always yields 0.
		this.progress = Math.max(0, Math.min(progress, max));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The ring is stroked centred on the circle's edge, so pulling the radius in by half the
		// stroke keeps it inside the content box.
		float inset = showStroke ? strokeWidth / 2 : 0;
		// Radius is half the smaller content side, minus the inset. For 200 × 120 content and a 6
		// px stroke, that is 60 − 3 = 57.
		float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
				getHeight() - getPaddingTop() - getPaddingBottom()) / 2f - inset;
		// A content area too small, or made negative by padding, draws nothing.
		if (size <= 0)
			return;
		float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
		float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		oval.set(cx - size, cy - size, cx + size, cy + size);
		canvas.drawCircle(cx, cy, size, backgroundPaint);
		// Progress 25 of 100 sweeps 90 degrees. useCenter true closes the arc through the centre
		// into a wedge. Nothing is drawn for zero progress or a max of 0.
		if (max > 0 && progress > 0)
			canvas.drawArc(oval, startAngle, 360f * progress / max, true, progressPaint);
		if (showStroke) {
			strokePaint.setStrokeWidth(strokeWidth);
			canvas.drawCircle(cx, cy, size, strokePaint);
		}
		if (showText) {
			// Integer division truncates, so 2 of 3 shows 66%; a max of 0 shows 0%.
			String text = (max > 0 ? progress * 100 / max : 0) + "%";
			// ascent is negative, so subtracting half of ascent + descent shifts the baseline to
			// center the glyphs vertically on cy.
			canvas.drawText(text, cx, cy - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
		}
	}
}
