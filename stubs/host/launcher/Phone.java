package launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsSpinner;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import com.arellomobile.android.push.PushManager;

/**
 * Stands in for the Android device that runs KMK under Robolectric: it starts the activities and
 * services the app asks for and takes them through their lifecycle as Android does (the screen
 * below pauses and stops, a finished one is destroyed, the one below resumes), lets the app's time
 * pass, holds a phone book and a mobile network, and passes a person's taps, swipes and typing on
 * to the screen in front. It shows what is on screen; it drives nothing the app does itself.
 */
public class Phone {
	/** An activity on the back stack, and whether it is resumed (in front) or stopped (below). */
	private static final class Screen {
		final ActivityController<? extends Activity> controller;
		boolean resumed = true, stopped;

		Screen(ActivityController<? extends Activity> controller) {
			this.controller = controller;
		}

		Activity activity() {
			return controller.get();
		}
	}

	private final List<Screen> stack = new ArrayList<>();
	private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
	/** An intent for another app (a picture chooser, a share sheet) that shows over the app, and who asked. */
	private Intent otherApp;
	private Activity otherAppCaller;
	private String lastScreen = "";
	private Toast lastToast;
	/** Where each new screen is printed, or null. */
	public java.io.PrintStream out;
	/** App seconds that pass per real second in run() (1: as on a phone; more lets a test wait less). */
	public double pace = 1;

	/** A new device: its mobile data on and the phone book of stubs/host/contacts.txt. */
	public Phone() {
		network(true);
		PhoneBook.install();
	}

	/** Starts the web-service stand-in in this device's class loader (so its pushes reach the app), or resets it. */
	public static void standIn() throws Exception {
		server.WebServiceStandIn.start();
		server.WebServiceStandIn.reset();
		server.WebServiceStandIn.pushSink = PushManager::deliverPush;
	}

	/** Launches the app as the launcher does. */
	public Activity launch() {
		return start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName(RuntimeEnvironment.getApplication(), "com.Welveno.game.KMK.SplashActivity"));
	}

	/**
	 * Starts the activity an intent names, as Android does: the screen in front pauses, the new one
	 * is created, started, resumed and given the window's focus, then the one below stops.
	 * CLEAR_TASK and CLEAR_TOP finish the screens they clear (an activity that CLEAR_TOP finds is
	 * made anew: no launch mode is single).
	 */
	public Activity start(Intent intent) {
		int flags = intent.getFlags();
		if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0 && (flags & Intent.FLAG_ACTIVITY_NEW_TASK) != 0)
			for (Screen s : stack) s.activity().finish();
		else if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0)
			for (int i = stack.size() - 1; i >= 0; i--)
				if (stack.get(i).activity().getClass().getName().equals(intent.getComponent().getClassName())) {
					for (Screen s : stack.subList(i, stack.size())) s.activity().finish();
					break;
				}
		for (Screen s : stack) pause(s);
		try {
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			ActivityController<? extends Activity> created = Robolectric.buildActivity(type, intent).setup();
			// Under a paused Choreographer (the start's) the window is attached at the next frame.
			if (created.get().getWindow().getDecorView().getViewRootImpl() == null)
				shadowOf(Looper.getMainLooper()).idleFor(ShadowChoreographer.getFrameDelay());
			if (created.get().getWindow().getDecorView().getViewRootImpl() != null) created.windowFocusChanged(true);
			Screen screen = new Screen(created);
			stack.add(screen);
			sweep();
			for (Screen s : stack) if (s != screen && !s.stopped) {
				s.controller.stop();
				s.stopped = true;
			}
			return screen.activity();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void pause(Screen s) {
		if (!s.resumed) return;
		s.controller.pause().windowFocusChanged(false);
		s.resumed = false;
	}

	/** Destroys the finished screens and resumes the one that comes to the front. */
	private void sweep() {
		for (Screen s : new ArrayList<>(stack)) {
			if (!s.activity().isFinishing() && !s.activity().isDestroyed()) continue;
			stack.remove(s);
			if (s.activity().isDestroyed()) continue;
			pause(s);
			if (!s.stopped) s.controller.stop();
			s.controller.destroy();
		}
		Screen front = stack.isEmpty() || otherApp != null ? null : stack.get(stack.size() - 1);
		if (front != null && !front.resumed) {
			if (front.stopped) front.controller.restart();
			front.controller.resume().topActivityResumed(true).windowFocusChanged(true);
			front.resumed = true;
			front.stopped = false;
		}
	}

	/** The activity in front. */
	public Activity top() {
		for (int i = stack.size() - 1; i >= 0; i--) {
			Activity a = stack.get(i).activity();
			if (!a.isFinishing() && !a.isDestroyed()) return a;
		}
		return null;
	}

	/** Lets the given seconds pass (the app's clock and real time alike), starting what the app asks for. */
	public void run(double seconds) {
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		for (int step = 0; step < seconds * 10; step++) {
			try {
				Thread.sleep((long) (100 / pace));
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return;
			}
			// With the Choreographer paused (the start), a frame comes every frame delay, as a screen
			// refreshes, so view animations keep their pace; unpaused, each frame is drawn when asked for.
			long frame = ShadowChoreographer.isPaused() ? Math.max(1, ShadowChoreographer.getFrameDelay().toMillis()) : 100;
			for (long ms = 0; ms < 100; ms += frame)
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(frame, 100 - ms)));
			Intent next;
			while ((next = app.getNextStartedActivity()) != null) {
				if (next.getComponent() != null) start(next);
				else {
					// Another app (gallery, camera, share) comes in front, for the test or person to answer.
					otherApp = next;
					otherAppCaller = top();
					for (Screen s : stack) pause(s);
				}
			}
			while ((next = app.getNextStoppedService()) != null) {
				ServiceController<? extends Service> running = services.remove(next.getComponent().getClassName());
				if (running != null) running.destroy();
			}
			while ((next = app.getNextStartedService()) != null) {
				ServiceController<? extends Service> running = services.get(next.getComponent().getClassName());
				try {
					// A running service gets the new start; a stopped one is made anew.
					if (running == null) {
						Class<? extends Service> type = Class.forName(next.getComponent().getClassName()).asSubclass(Service.class);
						services.put(next.getComponent().getClassName(), running = Robolectric.buildService(type, next).create());
					}
					running.withIntent(next).startCommand(0, 1);
				} catch (ClassNotFoundException e) {
					throw new IllegalStateException(e);
				}
			}
			sweep();
			print();
		}
	}

	/** Runs until the activity in front is of the given class, or the seconds are up. */
	public Activity waitFor(Class<? extends Activity> type, double seconds) {
		until(() -> type.isInstance(top()), seconds);
		return top();
	}

	/** Runs until the condition holds, or the seconds are up; whether it holds. */
	public boolean until(java.util.function.BooleanSupplier done, double seconds) {
		for (int i = 0; i < seconds * 5 && !done.getAsBoolean(); i++) run(0.2);
		return done.getAsBoolean();
	}

	/** The dialog in front (the last shown of those still showing over the activity in front), if one shows. */
	public Dialog dialog() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		Activity front = top();
		for (int i = shown.size() - 1; i >= 0; i--) {
			Context owner = shown.get(i).getContext();
			while (owner instanceof ContextWrapper && !(owner instanceof Activity)) owner = ((ContextWrapper) owner).getBaseContext();
			if (shown.get(i).isShowing() && (!(owner instanceof Activity) || owner == front)) return shown.get(i);
		}
		return null;
	}

	/** The view with this id name on the dialog in front, or else on the activity in front. */
	public View view(String idName) {
		int id = RuntimeEnvironment.getApplication().getResources().getIdentifier(idName, "id", "com.Welveno.game.KMK");
		View root = root();
		View view = id == 0 || root == null ? null : root.findViewById(id);
		// A view with no id is named as the screen prints it: by its kind.
		if (view == null && root != null) view = ofKind(root, idName);
		if (view == null) throw new IllegalArgumentException("no view " + idName + " on screen");
		return view;
	}

	private static View ofKind(View v, String kind) {
		if (!v.isShown()) return null;
		if (v.getClass().getSimpleName().equals(kind)) return v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = ofKind(((ViewGroup) v).getChildAt(i), kind);
			if (found != null) return found;
		}
		return null;
	}

	/** The view with this id name, or else the first shown view whose text or description is this text. */
	public View find(String idOrText) {
		try {
			return view(idOrText);
		} catch (IllegalArgumentException e) {
			ArrayList<View> found = new ArrayList<>();
			View root = root();
			if (root != null) root.findViewsWithText(found, idOrText, View.FIND_VIEWS_WITH_TEXT | View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
			found.removeIf(v -> !v.isShown());
			for (View v : found)
				if (v instanceof TextView && ((TextView) v).getText().toString().trim().equals(idOrText)
						|| idOrText.equals(String.valueOf(v.getContentDescription()))) return v;
			if (found.isEmpty()) throw e;
			return found.get(0);
		}
	}

	/** A finger's tap: it lands on the view or the clickable view around it, and a disabled one does nothing. */
	public void click(String idOrText) {
		View v = find(idOrText);
		if (!v.isShown()) throw new IllegalArgumentException(idOrText + " is not on screen");
		while (!v.isClickable() && v.getParent() instanceof View && !(v.getParent() instanceof AdapterView)) v = (View) v.getParent();
		if (!v.isClickable() && v.getParent() instanceof AdapterView) {
			// A row of a list: the list takes the tap.
			AdapterView<?> list = (AdapterView<?>) v.getParent();
			pick(list, list.getPositionForView(v));
		} else if (v.isEnabled()) v.performClick();
	}

	public void type(String idName, String text) {
		EditText field = (EditText) view(idName);
		field.requestFocus();
		field.setText(text);
		field.setSelection(field.getText().length());
	}

	/** Typing on the keyboard: the field is cleared, then takes one key at a time. */
	public void keys(String idName, String text) {
		type(idName, "");
		EditText field = (EditText) view(idName);
		for (char key : text.toCharArray()) {
			field.append(String.valueOf(key));
			run(0.3);
		}
	}

	public void back() {
		if (otherApp != null) {
			// Leaving the other app answers the app that asked: nothing was chosen.
			answer(Activity.RESULT_CANCELED, null);
			return;
		}
		Dialog dialog = dialog();
		if (dialog != null) dialog.onBackPressed();
		else if (top() != null) top().onBackPressed();
	}

	/** A picture file chosen in the gallery that the app asked for, as the gallery returns it. */
	public void photo(String file) {
		if (otherApp == null) throw new IllegalArgumentException("no app asks for a picture");
		if (!new File(file).isFile()) throw new IllegalArgumentException("no file " + file);
		answer(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(file).getAbsoluteFile())));
	}

	/** The other app in front answers the app that asked and goes; what was asked of it. */
	public Intent answer(int result, Intent data) {
		Intent asked = otherApp;
		otherApp = null;
		try {
			if (otherAppCaller != null) shadowOf(otherAppCaller).receiveResult(asked, result, data);
		} catch (RuntimeException notForResult) {
			// A share sheet answers nothing.
		}
		sweep();
		return asked;
	}

	/** Takes the device's mobile data up or down, with the connectivity broadcast a phone sends. */
	public void network(boolean on) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobile = ShadowNetworkInfo.newInstance(on ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		shadowOf(cm).setActiveNetworkInfo(on ? mobile : null);
		// A device holds its connectivity state as a sticky broadcast, which a receiver registered later gets at once.
		RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
				.putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, !on));
	}

	/** Taps row N of a list, grid or gallery; chooses item N of a spinner, or suggestion N of a field that suggests. */
	public void pick(String idName, int n) {
		pick(view(idName), n);
	}

	private void pick(View v, int n) {
		String kind = v.getClass().getSimpleName();
		if (v instanceof AutoCompleteTextView) {
			AutoCompleteTextView field = (AutoCompleteTextView) v;
			if (!field.isPopupShowing()) throw new IllegalArgumentException(kind + " shows no suggestions");
			try {
				// The finger taps the suggestion in the field's drop-down list.
				java.lang.reflect.Field popup = AutoCompleteTextView.class.getDeclaredField("mPopup");
				popup.setAccessible(true);
				((android.widget.ListPopupWindow) popup.get(field)).performItemClick(n);
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
			return;
		}
		AdapterView<?> list = (AdapterView<?>) v;
		Adapter adapter = list.getAdapter();
		if (adapter == null || n < 0 || n >= adapter.getCount()) throw new IllegalArgumentException(kind + " has no row " + n);
		if (list instanceof AbsSpinner && !(list instanceof Gallery)) {
			list.setSelection(n);
			return;
		}
		if (list instanceof AbsListView) {
			// The finger scrolls the row into sight first.
			list.setSelection(n);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		View row = list.getChildAt(n - list.getFirstVisiblePosition());
		if (row == null) row = adapter.getView(n, null, list);
		// A row that takes taps itself gets the finger; otherwise the list does.
		if (row.isClickable()) {
			if (row.isEnabled()) row.performClick();
		} else if (!(adapter instanceof android.widget.ListAdapter) || ((android.widget.ListAdapter) adapter).isEnabled(n))
			list.performItemClick(row, n, adapter.getItemId(n));
	}

	/** A finger held on the view. */
	public void hold(String idOrText) {
		View v = find(idOrText);
		while (!v.isLongClickable() && v.getParent() instanceof View) v = (View) v.getParent();
		if (v.isEnabled()) v.performLongClick();
	}

	/** A finger drawn across the view: "left", "right", "up" or "down" (down on a list pulls it to refresh). */
	public void swipe(String idName, String direction) {
		View v = view(idName);
		float w = v.getWidth(), h = v.getHeight(), x0 = w / 2, y0 = h / 2, x1 = x0, y1 = y0;
		switch (direction) {
			case "left": x0 = w * 0.9f; x1 = w * 0.1f; break;
			case "right": x0 = w * 0.1f; x1 = w * 0.9f; break;
			case "up": y0 = h * 0.9f; y1 = h * 0.1f; break;
			case "down": y0 = h * 0.05f; y1 = h * 0.95f; break;
			default: throw new IllegalArgumentException("swipe left, right, up or down");
		}
		long down = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x0, y0, 0));
		for (int i = 1; i <= 10; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			v.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
					x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x1, y1, 0));
		if (v instanceof SwipeRefreshLayout) settle((ViewGroup) v);
	}

	/**
	 * Robolectric runs a view's animation to its end without the view's own onAnimationEnd, which
	 * a device's drawing calls; a pulled list's spinner waits for it to refresh. It is called here.
	 */
	private static void settle(ViewGroup pulled) {
		for (int i = 0; i < pulled.getChildCount(); i++) {
			View child = pulled.getChildAt(i);
			if (child.getAnimation() == null) continue;
			for (int frame = 0; frame < 100 && child.getAnimation() != null; frame++)
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			try {
				java.lang.reflect.Method end = View.class.getDeclaredMethod("onAnimationEnd");
				end.setAccessible(true);
				end.invoke(child);
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/**
	 * One line a person typed: "click ID|TEXT", "hold ID|TEXT", "type ID TEXT", "check ID",
	 * "pick ID N", "swipe ID left|right|up|down", "photo FILE", "net on|off", "back" or "wait SECONDS".
	 */
	public void act(String line) {
		String[] part = line.trim().split(" ", 3);
		String arg = line.trim().substring(part[0].length()).trim();
		switch (part[0]) {
			case "back": back(); run(2); break;
			case "wait": run(Double.parseDouble(part[1])); break;
			case "click": click(arg); run(2); break;
			case "hold": hold(arg); run(2); break;
			case "check": click(part[1]); run(2); break;
			case "type": keys(part[1], part.length > 2 ? part[2] : ""); run(0.5); break;
			case "pick": pick(part[1], Integer.parseInt(part[2])); run(2); break;
			case "swipe": swipe(part[1], part[2]); run(2); break;
			case "photo": photo(arg); run(2); break;
			case "net": network(arg.equals("on")); run(2); break;
			default: throw new IllegalArgumentException("unknown: " + line);
		}
	}

	private View root() {
		Dialog dialog = dialog();
		if (dialog != null) return dialog.getWindow().getDecorView();
		Activity top = top();
		return top == null ? null : top.getWindow().getDecorView();
	}

	/** What the screen in front shows: its activity, dialog, texts, lists, and the words of its image buttons. */
	public String screen() {
		if (otherApp != null) {
			Intent shown = otherApp.getParcelableExtra(Intent.EXTRA_INTENT);
			return "== another app: " + otherApp.getStringExtra(Intent.EXTRA_TITLE) + " ("
					+ (shown != null ? shown : otherApp).getAction() + "; photo FILE or back)\n";
		}
		Activity top = top();
		View root = root();
		if (top == null || root == null) return "";
		StringBuilder screen = new StringBuilder("== " + top.getClass().getSimpleName()
				+ (dialog() != null ? " + " + dialog().getClass().getSimpleName() : "") + "\n");
		texts(root, screen, "  ");
		return screen.toString();
	}

	/** The text of the last toast shown, or null. */
	public String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	private void print() {
		if (out == null) return;
		if (ShadowToast.getLatestToast() != lastToast && (lastToast = ShadowToast.getLatestToast()) != null)
			out.println("  (toast) " + ShadowToast.getTextOfLatestToast());
		String screen = screen();
		// A ticking countdown alone does not make a new screen; a turned page does.
		String key = screen.replaceAll("[0-9]", "") + screen.replaceAll("(?m)^(?!.*: page ).*$", "");
		if (!key.equals(lastScreen)) {
			lastScreen = key;
			out.print(screen);
		}
	}

	private static void texts(View view, StringBuilder out, String indent) {
		if (view.getVisibility() != View.VISIBLE) return;
		String id = view.getId() > 0 && view.getId() >>> 24 == 0x7f ? view.getResources().getResourceEntryName(view.getId()) : "";
		String name = view.getClass().getSimpleName() + (id.isEmpty() ? "" : " " + id);
		if (!(view instanceof TextView) && view.getContentDescription() != null)
			out.append(indent).append('[').append(view.getContentDescription()).append("] ").append(id).append('\n');
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			String shown = text.getText().length() > 0 ? text.getText().toString()
					: text.getHint() != null ? "(" + text.getHint() + ")" : "";
			if (!shown.isEmpty() || view instanceof EditText)
				out.append(indent).append(name).append(": ").append(shown.replace('\n', ' ')).append('\n');
			if (view instanceof AutoCompleteTextView && ((AutoCompleteTextView) view).isPopupShowing())
				items(((AutoCompleteTextView) view).getAdapter(), out, indent + "  suggestion ");
		}
		if (view instanceof AbsSpinner && !(view instanceof Gallery) && ((AbsSpinner) view).getAdapter() != null) {
			out.append(indent).append(name).append(": ").append(((AbsSpinner) view).getSelectedItem()).append('\n');
			items(((AbsSpinner) view).getAdapter(), out, indent + "  item ");
			return;
		}
		if (view instanceof ViewPager && ((ViewPager) view).getAdapter() != null)
			out.append(indent).append(name).append(": page ").append(((ViewPager) view).getCurrentItem() + 1)
					.append(" of ").append(((ViewPager) view).getAdapter().getCount()).append('\n');
		if (view instanceof SwipeRefreshLayout) out.append(indent).append(name).append(" (pull down to refresh)\n");
		if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null)
			out.append(indent).append(name).append(": ").append(((AdapterView<?>) view).getCount()).append(" rows\n");
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View child = ((ViewGroup) view).getChildAt(i);
				// A pager shows the page in front only.
				if (view instanceof ViewPager && page(child) != ((ViewPager) view).getCurrentItem()) continue;
				if (view instanceof AdapterView) {
					out.append(indent).append("  #").append(((AdapterView<?>) view).getFirstVisiblePosition() + i).append('\n');
					texts(child, out, indent + "    ");
				} else texts(child, out, indent);
			}
	}

	/** The page a pager's child holds (its layout's position), or the current one for a decor. */
	private static int page(View child) {
		ViewPager.LayoutParams params = (ViewPager.LayoutParams) child.getLayoutParams();
		if (params.isDecor) return ((ViewPager) child.getParent()).getCurrentItem();
		try {
			java.lang.reflect.Field position = ViewPager.LayoutParams.class.getDeclaredField("position");
			position.setAccessible(true);
			return position.getInt(params);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void items(Adapter adapter, StringBuilder out, String prefix) {
		for (int i = 0; adapter != null && i < adapter.getCount(); i++)
			out.append(prefix).append(i).append(": ").append(adapter.getItem(i)).append('\n');
	}
}
