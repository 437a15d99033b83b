// Stand-in for MenuDrawer 2.0.x (net.simonvt.menudrawer.MenuDrawer), the sliding menu. attach wraps
// the activity's whole window (the app's drag mode 1, MENU_DRAG_WINDOW), so the activity's own
// setContentView still fills the content; the menu view lies beside it, shown when the content slides
// aside (80% of the width). toggleMenu opens and closes it; the touch mode decides whether it can be
// dragged open (0 none, 1 from the left edge, 2 from anywhere); a tap on the slid content closes it.
// Each state change is reported to the listener.
package net.simonvt.menudrawer;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Wraps the activity's window in a two-pane group: the menu container sits beneath, and the
 * content container is shifted right by the offset. setOffset clamps that offset to 0 through 80%
 * of the width and shows the menu only while it is above zero; touches move it, and on release it
 * settles open or closed.
 */
public class MenuDrawer extends ViewGroup {
	public static final int STATE_CLOSED = 0;
	public static final int STATE_DRAGGING = 2;
	public static final int STATE_OPEN = 8;
	private static final int TOUCH_MODE_NONE = 0, TOUCH_MODE_FULLSCREEN = 2;

	public interface OnDrawerStateChangeListener {
		void onDrawerStateChange(int oldState, int newState);
	}

	private final FrameLayout menuContainer, contentContainer;
	private final int touchSlop, bezelSize;
	private OnDrawerStateChangeListener listener;
	private int state = STATE_CLOSED, offset, touchMode = 1, dragStartOffset;
	private float downX;
	private boolean dragging;

	private MenuDrawer(Activity activity) {
		super(activity);
		menuContainer = new FrameLayout(activity);
		contentContainer = new FrameLayout(activity);
		menuContainer.setVisibility(INVISIBLE);
		addView(menuContainer);
		addView(contentContainer);
		touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
		bezelSize = (int) (24 * getResources().getDisplayMetrics().density);
	}

	/**
	 * The drag mode argument is ignored here, so the whole window is always wrapped, unlike the
	 * library, which wraps only the content view in its content drag mode.
	 */
	public static MenuDrawer attach(Activity activity, int dragMode) {
		MenuDrawer drawer = new MenuDrawer(activity);
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		View content = decor.getChildAt(0);
		decor.removeView(content);
		drawer.contentContainer.addView(content, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		decor.addView(drawer, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		return drawer;
	}

	public void setMenuView(int layoutResId) {
		menuContainer.removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutResId, menuContainer, true);
	}

	public void setOnDrawerStateChangeListener(OnDrawerStateChangeListener listener) {
		this.listener = listener;
	}

	public void setTouchMode(int mode) {
		touchMode = mode;
	}

	public boolean isMenuVisible() {
		return offset != 0;
	}

	/**
	 * Opens or closes at once, with no animation and no opening or closing state reported, unlike
	 * the library, whose toggleMenu animates by default.
	 */
	public void toggleMenu() {
		if (state == STATE_OPEN) {
			closeMenu();
		} else {
			openMenu();
		}
	}

	private void openMenu() {
		setOffset(menuSize());
		setState(STATE_OPEN);
	}

	private void closeMenu() {
		setOffset(0);
		setState(STATE_CLOSED);
	}

	private int menuSize() {
		int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
		return width * 8 / 10;
	}

	private void setOffset(int newOffset) {
		offset = Math.max(0, Math.min(menuSize(), newOffset));
		contentContainer.setTranslationX(offset);
		menuContainer.setVisibility(offset > 0 ? VISIBLE : INVISIBLE);
	}

	private void setState(int newState) {
		if (newState != state) {
			int oldState = state;
			state = newState;
			if (listener != null) {
				listener.onDrawerStateChange(oldState, newState);
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec), height = MeasureSpec.getSize(heightMeasureSpec);
		menuContainer.measure(MeasureSpec.makeMeasureSpec(width * 8 / 10, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		contentContainer.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		menuContainer.layout(0, 0, menuContainer.getMeasuredWidth(), b - t);
		contentContainer.layout(0, 0, r - l, b - t);
		if (state == STATE_OPEN) {
			setOffset(menuSize());
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			dragging = false;
			return onSlidContent();
		}
		return ev.getActionMasked() == MotionEvent.ACTION_MOVE && startDrag(ev.getX() - downX);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			return onSlidContent() || canDragOpen();
		case MotionEvent.ACTION_MOVE:
			if (startDrag(ev.getX() - downX)) {
				setOffset(dragStartOffset + (int) (ev.getX() - downX));
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (dragging) {
				dragging = false;
				if (offset > menuSize() / 2) {
					openMenu();
				} else {
					closeMenu();
				}
			} else if (onSlidContent()) {
				closeMenu();
			}
			return true;
		default:
			return true;
		}
	}

	private boolean onSlidContent() {
		return state == STATE_OPEN && downX > offset;
	}

	private boolean canDragOpen() {
		return touchMode == TOUCH_MODE_FULLSCREEN || touchMode != TOUCH_MODE_NONE && downX < bezelSize;
	}

	private boolean startDrag(float dx) {
		if (!dragging && touchMode != TOUCH_MODE_NONE && Math.abs(dx) > touchSlop
				&& (state == STATE_OPEN ? dx < 0 : dx > 0 && canDragOpen())) {
			dragging = true;
			dragStartOffset = offset;
			setState(STATE_DRAGGING);
		}
		return dragging;
	}
}
