/*
 * Shows a month-by-month list in which tapping a month header fills and expands that month's
 * thought container and collapses all the others. Holders are kept per position in an array sized
 * once from the data in the constructor, so the data must not grow after construction. Expanding
 * measures the container's natural height and animates its layout height up from zero; collapsing
 * animates from the current height down to zero and then hides the container. Tapping a thought
 * row hides the activity's thought list and passes that thought to the activity's
 * OnstartAnimation.
 */
package com.Welveno.game.KMK.Adapter;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Welveno.game.KMK.Data.ThoughtOfDay_Data;
import com.Welveno.game.KMK.Data.Thoughts;
import com.Welveno.game.KMK.KMKWall;
import com.Welveno.game.KMK.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class KMK_WALL_Thought_OfDay_Adapter extends ArrayAdapter<ThoughtOfDay_Data> {

	Context con;
	LayoutInflater inflater;
	private ArrayList<ThoughtOfDay_Data> data;
	/**
	 * One holder per position; click handlers on other rows reach these slots to collapse them.
	 */
	MyHolder[] MyHolder;
	KMKWall activity;

	public KMK_WALL_Thought_OfDay_Adapter(Context context, ArrayList<ThoughtOfDay_Data> data, LayoutInflater inflater, KMKWall activity) {
		super(context, R.layout.kmk_wall_monthwise_container, data);
		con = context;
		this.inflater = inflater;
		this.data = data;
		this.activity = activity;
		this.MyHolder = new MyHolder[data.size()];
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A fresh holder replaces the slot on every call, so the branch below runs each time and
		// the slot always refers to the latest row built for that position.
		MyHolder[position] = new MyHolder();

		if (MyHolder[position] != null && MyHolder[position].convertView == null) {
			if (position % 2 == 0) {
				MyHolder[position].convertView = inflater.inflate(R.layout.kmk_wall_monthwise_container, null);
			} else {
				MyHolder[position].convertView = inflater.inflate(R.layout.kmk_wall_monthwise_container, null);
			}

			MyHolder[position].mont_of_yr = (TextView) MyHolder[position].convertView.findViewById(R.id.mont_of_yr);
			MyHolder[position].ly_thought_container = (LinearLayout) MyHolder[position].convertView.findViewById(R.id.ly_thought_container);

			// Header, container and row all carry the position as id so the click handler can
			// index MyHolder with v.getId().
			MyHolder[position].convertView.setId(position);
			MyHolder[position].ly_thought_container.setId(position);
			MyHolder[position].mont_of_yr.setId(position);

			MyHolder[position].convertView.setTag(MyHolder[position]);
			MyHolder[position].ly_thought_container.setTag(MyHolder[position]);
			MyHolder[position].convertView.setTag(MyHolder[position]);

			MyHolder[position].mont_of_yr.setText(data.get(position).month_name);

			MyHolder[position].mont_of_yr.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A hidden container is refilled, every other drawn month is collapsed and
					// this one expanded; a visible one is just collapsed.
					if (MyHolder[v.getId()].ly_thought_container.getVisibility() != View.VISIBLE) {
						AddThoughtsContainer(MyHolder[position].ly_thought_container, data.get(position).Thoughts);
						for (int i = 0; i < data.size(); i++) {
							if (v.getId() != i) {
								// Slots stay null for positions that have never been drawn, so
								// those are skipped.
								if (MyHolder[i] != null) {
									collapse(MyHolder[i].ly_thought_container);
								}
							}
						}
						expand(MyHolder[v.getId()].ly_thought_container);
					} else {
						collapse(MyHolder[v.getId()].ly_thought_container);
					}
				}
			});

		}

		return MyHolder[position].convertView;

	}

	public class MyHolder {
		View convertView;
		TextView mont_of_yr;

		LinearLayout ly_thought_container;
	}

	public void AddThoughtsContainer(LinearLayout layout, final ArrayList<Thoughts> list) {
		// Clearing first keeps repeated expands from stacking duplicate thought rows.
		layout.removeAllViews();

		for (int i = 0; i < list.size(); i++) {
			View view = inflater.inflate(R.layout.kmk_wall_thought_of_day_list_container, null);
			TextView though_name = (TextView) view.findViewById(R.id.though_name);
			Calendar c = Calendar.getInstance();
			// Dates are parsed strictly as year-month-day and shown as day, full month name, year;
			// the formatters are created anew for each row.
			SimpleDateFormat formate = new SimpleDateFormat("yyyy-MM-dd");
			formate.setLenient(false);
			DateFormat dateFormat = new SimpleDateFormat("dd-MMMM-yyyy");
			dateFormat.setLenient(false);
			String selecteddate = list.get(i).date;
			try {
				Date mDate = formate.parse(list.get(i).date);
				selecteddate = dateFormat.format(mDate);
			} catch (ParseException e) {
				e.printStackTrace();
			}

			though_name.setText(selecteddate + " ..... by " + list.get(i).author);
			// The row id is its index in list, so the click handler can fetch the matching
			// thought.
			view.setId(i);
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					activity.list_thoughts.setVisibility(View.GONE);
					activity.OnstartAnimation(list.get(v.getId()));
				}
			});
			layout.addView(view);
		}
	}

	/**
	 * Each animation frame writes the animated integer into the view's layout height; only an
	 * animation ending at 0 also sets the view to GONE when it finishes.
	 */
	public ValueAnimator slideAnimator(int start, int end, final View mLinearLayout) {

		ValueAnimator animator = ValueAnimator.ofInt(start, end);

		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator valueAnimator) {
				// Update Height
				int value = (Integer) valueAnimator.getAnimatedValue();

				ViewGroup.LayoutParams layoutParams = mLinearLayout.getLayoutParams();
				layoutParams.height = value;
				mLinearLayout.setLayoutParams(layoutParams);
			}
		});
		if (end == 0) {
			animator.addListener(new Animator.AnimatorListener() {

				@Override
				public void onAnimationStart(Animator animation) {

				}

				@Override
				public void onAnimationRepeat(Animator animation) {

				}

				@Override
				public void onAnimationEnd(Animator animation) {
					// Height is 0 now; hide the view as well
					mLinearLayout.setVisibility(View.GONE);
				}

				@Override
				public void onAnimationCancel(Animator animation) {

				}
			});
		}
		return animator;
	}

	private void expand(View mLinearLayout) {
		mLinearLayout.setVisibility(View.VISIBLE);

		// Width is limited to the parent's inner width so text wraps, and height is unspecified so
		// the content reports its full natural height as the target.
		final View parent = (View) mLinearLayout.getParent();
		final int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight(), View.MeasureSpec.EXACTLY);
		final int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		mLinearLayout.measure(widthSpec, heightSpec);

		// The view is made VISIBLE before animating so the growing height shows; it grows from 0
		// to the height just measured.
		ValueAnimator mAnimator = slideAnimator(0, mLinearLayout.getMeasuredHeight(), mLinearLayout);

		mAnimator.start();

	}

	private void collapse(View mLinearLayout) {
		// Collapse starts from the currently laid-out height, so a container that was never shown
		// animates from 0 to 0 and is then set to GONE.
		int finalHeight = mLinearLayout.getHeight();

		ValueAnimator mAnimator = slideAnimator(finalHeight, 0, mLinearLayout);

		mAnimator.start();

	}

}
