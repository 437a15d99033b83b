package com.Welveno.game.KMK.Views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * A ViewPager whose swiping can be turned off (setCurrentItem still pages) and whose page
 * scroll can be slowed by a factor.
 */
public class CustomViewPager extends ViewPager {

	private boolean pagingEnabled = true;
	private ScrollerCustomDuration scroller;

	public CustomViewPager(Context context) {
		super(context);
	}

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPagingEnabled(boolean enabled) {
		pagingEnabled = enabled;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return pagingEnabled && super.onTouchEvent(event);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return pagingEnabled && super.onInterceptTouchEvent(event);
	}

	/**
	 * Stretches the duration of each page scroll by factor (8 = eight times as long).
	 */
	public void setScrollDurationFactor(double factor) {
		if (scroller == null) {
			try {
				// ViewPager keeps its Scroller private; this is the only way to time its scrolls.
				Field mScroller = ViewPager.class.getDeclaredField("mScroller");
				mScroller.setAccessible(true);
				Field interpolator = ViewPager.class.getDeclaredField("sInterpolator");
				interpolator.setAccessible(true);
				scroller = new ScrollerCustomDuration(getContext(),
						(Interpolator) interpolator.get(null));
				mScroller.set(this, scroller);
			} catch (Exception e) {
				return;
			}
		}
		scroller.factor = factor;
	}

	static class ScrollerCustomDuration extends Scroller {
		double factor = 1;

		ScrollerCustomDuration(Context context, Interpolator interpolator) {
			super(context, interpolator);
		}

		@Override
		public void startScroll(int startX, int startY, int dx, int dy, int duration) {
			super.startScroll(startX, startY, dx, dy, (int) (duration * factor));
		}
	}
}
