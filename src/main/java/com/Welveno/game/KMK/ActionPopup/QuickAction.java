/*
 * Shows a popup of tappable action items next to an anchor view. The constructor inflates a
 * horizontal or vertical layout holding a track container and two arrows, then sets up the
 * PopupWindow. addActionItem adds one row per ActionItem, in call order, and wires its tap to the
 * click listener. show measures the content against the screen, places it centred on the anchor
 * but kept on screen, and shows the arrow that points at the anchor. It then plays a scale
 * animation whose pivot comes from animStyle, so items should be added before show for them to
 * count in the measurement.
 */
package com.Welveno.game.KMK.ActionPopup;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.Welveno.game.KMK.R;

import java.util.ArrayList;

/**
 * A small popup menu of ActionItems shown next to an anchor view, below it when there is more
 * room below and above it otherwise, with an arrow pointing at the anchor.
 */
public class QuickAction {

	/**
	 * Any orientation other than HORIZONTAL uses the vertical layouts, for both the popup and its
	 * rows.
	 */
	public static final int HORIZONTAL = 0;
	public static final int VERTICAL = 1;

	// Where the popup grows from when it shows; AUTO grows from the arrow.
	public static final int ANIM_GROW_FROM_LEFT = 1;
	public static final int ANIM_GROW_FROM_RIGHT = 2;
	public static final int ANIM_GROW_FROM_CENTER = 3;
	/**
	 * REFLECT grows from the left edge when the anchor's centre is in the left half of the screen,
	 * and from the right edge otherwise; values outside 1 to 4 act as AUTO.
	 */
	public static final int ANIM_REFLECT = 4;
	public static final int ANIM_AUTO = 5;

	/**
	 * pos is the item's index in the order it was added, the same index getActionItem takes.
	 */
	public interface OnActionItemClickListener {
		void onItemClick(QuickAction source, int pos, int actionId);
	}

	/**
	 * Fires on every dismissal: an item tap, an outside touch, back, or a call to dismiss.
	 */
	public interface OnDismissListener {
		void onDismiss();
	}

	private final PopupWindow window;
	private final LayoutInflater inflater;
	private final View root;
	private final ViewGroup tracks;
	private final ImageView arrowUp, arrowDown;
	private final int orientation;
	/**
	 * Index i here matches child i of tracks, because both are appended together in addActionItem.
	 */
	private final ArrayList<ActionItem> actionItems = new ArrayList<ActionItem>();
	private OnActionItemClickListener itemClickListener;
	private OnDismissListener dismissListener;
	private int animStyle = ANIM_AUTO;

	public QuickAction(Context context, int orientation) {
		this.orientation = orientation;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		root = inflater.inflate(orientation == HORIZONTAL ? R.layout.popup_horizontal
				: R.layout.popup_vertical, null);
		tracks = (ViewGroup) root.findViewById(R.id.tracks);
		arrowUp = (ImageView) root.findViewById(R.id.arrow_up);
		arrowDown = (ImageView) root.findViewById(R.id.arrow_down);
		root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		// The background is colour 0, fully transparent, so only the layout's own drawing shows;
		// focus lets the back key reach the popup.
		window = new PopupWindow(context);
		window.setContentView(root);
		window.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setBackgroundDrawable(new ColorDrawable(0));
		window.setTouchable(true);
		window.setFocusable(true);
		window.setOutsideTouchable(true);
		window.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				if (dismissListener != null)
					dismissListener.onDismiss();
			}
		});
	}

	public void addActionItem(ActionItem action) {
		// Read before the add, so it equals the new item's index: the third item added gets pos 2.
		final int pos = actionItems.size();
		final int actionId = action.actionId;
		actionItems.add(action);

		// Inflated against tracks for its layout params but not attached; it is attached at the
		// end of this method.
		View item = inflater.inflate(orientation == HORIZONTAL ? R.layout.action_item_horizontal
				: R.layout.action_item_vertical, tracks, false);
		ImageView icon = (ImageView) item.findViewById(R.id.iv_icon);
		TextView title = (TextView) item.findViewById(R.id.tv_title);
		// A null icon or title hides its view, so it takes no space in the row.
		if (action.icon != null)
			icon.setImageDrawable(action.icon);
		else
			icon.setVisibility(View.GONE);
		if (action.title != null)
			title.setText(action.title);
		else
			title.setVisibility(View.GONE);
		item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The click listener runs first, then dismiss, which in turn fires the dismiss
				// listener.
				if (itemClickListener != null)
					itemClickListener.onItemClick(QuickAction.this, pos, actionId);
				dismiss();
			}
		});
		tracks.addView(item);
	}

	/**
	 * Throws IndexOutOfBoundsException for an index outside 0 to size-1.
	 */
	public ActionItem getActionItem(int index) {
		return actionItems.get(index);
	}

	public void setAnimStyle(int animStyle) {
		this.animStyle = animStyle;
	}

	public void setOnActionItemClickListener(OnActionItemClickListener listener) {
		itemClickListener = listener;
	}

	public void setOnDismissListener(OnDismissListener listener) {
		dismissListener = listener;
	}

	public void show(View anchor) {
		int[] location = new int[2];
		anchor.getLocationOnScreen(location);
		Rect anchorRect = new Rect(location[0], location[1], location[0] + anchor.getWidth(),
				location[1] + anchor.getHeight());
		DisplayMetrics dm = anchor.getResources().getDisplayMetrics();

		// AT_MOST with the screen size gives the wrap_content content its natural size, capped at
		// the screen.
		root.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.AT_MOST),
				View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.AT_MOST));
		int rootWidth = root.getMeasuredWidth();
		int rootHeight = root.getMeasuredHeight();

		// Centres the popup on the anchor, then clamps it to the screen; for example, screen 1080,
		// popup 400, anchor centre 100 gives 100-200=-100, then 0. If the popup is wider than the
		// screen, max(0, …) wins.
		int x = Math.max(0, Math.min(anchorRect.centerX() - rootWidth / 2, dm.widthPixels - rootWidth));
		// Goes above only when there is strictly more room above the anchor than below it; a tie
		// places it below. Example: height 1920, top 1500, bottom 1600 gives 1500 > 320, so above.
		boolean onTop = anchorRect.top > dm.heightPixels - anchorRect.bottom;
		int y = onTop ? Math.max(0, anchorRect.top - rootHeight) : anchorRect.bottom;

		// Above the anchor, the down arrow at the bottom points at it. The other arrow is
		// INVISIBLE rather than GONE, so it keeps its space.
		ImageView shown = onTop ? arrowDown : arrowUp;
		ImageView hidden = onTop ? arrowUp : arrowDown;
		hidden.setVisibility(View.INVISIBLE);
		shown.setVisibility(View.VISIBLE);
		// The arrow's left margin inside the popup: anchor centre 100, x 0 and arrow width 40 give
		// 80. The new margin takes effect when the window lays out on show.
		int arrowX = anchorRect.centerX() - x - shown.getMeasuredWidth() / 2;
		((ViewGroup.MarginLayoutParams) shown.getLayoutParams()).leftMargin = Math.max(0, arrowX);

		float pivotX;
		switch (animStyle) {
		case ANIM_GROW_FROM_LEFT:
			pivotX = 0f;
			break;
		case ANIM_GROW_FROM_RIGHT:
			pivotX = 1f;
			break;
		case ANIM_GROW_FROM_CENTER:
			pivotX = 0.5f;
			break;
		case ANIM_REFLECT:
			pivotX = anchorRect.centerX() < dm.widthPixels / 2 ? 0f : 1f;
			break;
		default:
			// AUTO (and any unknown style) grows from the arrow's spot as a fraction of the width,
			// for example (100-0)/400 = 0.25. A zero width falls back to the centre rather than
			// dividing by zero.
			pivotX = rootWidth > 0 ? (anchorRect.centerX() - x) / (float) rootWidth : 0.5f;
		}
		// Scales from 30% to full size over 200 ms. The vertical pivot is the bottom edge when
		// above the anchor and the top edge when below, so the popup grows out from the anchor's
		// side.
		ScaleAnimation grow = new ScaleAnimation(0.3f, 1f, 0.3f, 1f, Animation.RELATIVE_TO_SELF,
				pivotX, Animation.RELATIVE_TO_SELF, onTop ? 1f : 0f);
		grow.setDuration(200);

		// With NO_GRAVITY, x and y are the popup's top-left corner in the same screen coordinates
		// that getLocationOnScreen gave.
		window.showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
		root.startAnimation(grow);
	}

	public void dismiss() {
		window.dismiss();
	}
}
