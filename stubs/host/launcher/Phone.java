package launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.service.notification.StatusBarNotification;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AbsSpinner;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.internal.ClassTracker;
import org.robolectric.internal.bytecode.RobolectricInternals;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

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
	private String lastScreen = "", lastSound = "", lastShown = "";
	private Toast lastToast;
	/** The app's media players (the phone's speaker), and the notifications already printed. */
	private final List<MediaPlayer> players = new ArrayList<>();
	private final Set<Notification> told = new HashSet<>();
	/** Where each new screen is printed, or null. */
	public java.io.PrintStream out;
	/** App seconds that pass per real second in run() (1: as on a phone; more lets a test wait less). */
	public double pace = 1;

	/** A new device: its clock set, its mobile data on, the phone book of stubs/host/contacts.txt, and a speaker (each sound clip lasts a minute). */
	public Phone() {
		// The app's classes read Robolectric's clock (they are instrumented): it shows the date, as a phone's does.
		SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
		network(true);
		PhoneBook.install();
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			ShadowMediaPlayer.MediaInfo clip = new ShadowMediaPlayer.MediaInfo(60000, 0);
			// At a looping clip's end Robolectric plays it again and its handler queues the next end a
			// second time, so the queued ends double each minute: starting over once drops the spare.
			clip.scheduleEventAtOffset(60000, (player, speaker) -> {
				if (!player.isLooping()) return;
				speaker.doStop();
				speaker.doStart();
			});
			return clip;
		});
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
	}

	/** A sound's name: the raw resource of an "android.resource://package/id" data source, else the source. */
	private static String sound(org.robolectric.shadows.util.DataSource source) {
		try {
			java.lang.reflect.Field name = source.getClass().getDeclaredField("dataSource");
			name.setAccessible(true);
			String uri = (String) name.get(source);
			try {
				return RuntimeEnvironment.getApplication().getResources().getResourceEntryName(Integer.parseInt(uri.substring(uri.lastIndexOf('/') + 1)));
			} catch (RuntimeException notAResource) {
				return uri;
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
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
				if (running != null && out != null) out.println("  (service) " + running.get().getClass().getSimpleName() + " stops");
			}
			while ((next = app.getNextStartedService()) != null) {
				ServiceController<? extends Service> running = services.get(next.getComponent().getClassName());
				try {
					// A running service gets the new start; a stopped one is made anew.
					if (running == null) {
						Class<? extends Service> type = Class.forName(next.getComponent().getClassName()).asSubclass(Service.class);
						services.put(next.getComponent().getClassName(), running = Robolectric.buildService(type, next).create());
						if (out != null) out.println("  (service) " + type.getSimpleName() + " runs");
					}
					running.withIntent(next).startCommand(0, 1);
				} catch (ClassNotFoundException e) {
					throw new IllegalStateException(e);
				}
			}
			sweep();
			print(false);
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

	/** The view with this id name (or kind) on the popup, dialog or activity in front: one on screen if any, else one hidden there. */
	public View view(String idName) {
		View root = root();
		List<View> shown = root == null ? new ArrayList<>() : named(root, idName, false, new ArrayList<>());
		return shown.isEmpty() ? hidden(root, idName) : shown.get(0);
	}

	/** The view with this id name under the root, shown or not. */
	private static View hidden(View root, String idName) {
		int id = RuntimeEnvironment.getApplication().getResources().getIdentifier(idName, "id", "com.Welveno.game.KMK");
		View view = id == 0 || root == null ? null : root.findViewById(id);
		if (view == null) throw new IllegalArgumentException("no view " + idName + " on screen");
		return view;
	}

	/** The view on screen with this id name, kind, text or description; else one whose text holds it; else a hidden one with this id name. */
	public View find(String idOrText) {
		View root = root();
		List<View> shown = root == null ? new ArrayList<>() : named(root, idOrText, true, new ArrayList<>());
		if (root != null && shown.isEmpty()) {
			root.findViewsWithText((ArrayList<View>) shown, idOrText, View.FIND_VIEWS_WITH_TEXT | View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
			shown.removeIf(v -> !onScreen(v));
		}
		return shown.isEmpty() ? hidden(root, idOrText) : shown.get(0);
	}

	/** The views on screen named so (by id name or kind, and by text or description if asked), in the order the screen prints them. */
	private static List<View> named(View v, String name, boolean text, List<View> out) {
		if (v.getVisibility() != View.VISIBLE) return out;
		if (name.equals(idName(v)) || name.equals(v.getClass().getSimpleName()) || text && (name.equals(String.valueOf(v.getContentDescription()))
				|| v instanceof TextView && ((TextView) v).getText().toString().trim().equals(name))) out.add(v);
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			if (!clipped(((ViewGroup) v).getChildAt(i))) named(((ViewGroup) v).getChildAt(i), name, text, out);
		return out;
	}

	private static String idName(View v) {
		return v.getId() > 0 && v.getId() >>> 24 == 0x7f ? v.getResources().getResourceEntryName(v.getId()) : "";
	}

	/**
	 * Whether what holds the view hides it from a finger: a pager's page not in front, or outside
	 * the holder's bounds (a scrolling holder, or one not laid out yet, hides nothing: a finger
	 * scrolls it into sight; nor does one as large as the window).
	 */
	private static boolean clipped(View child) {
		if (!(child.getParent() instanceof ViewGroup)) return false;
		ViewGroup holder = (ViewGroup) child.getParent();
		// A pager scrolls to its page as it draws, which Robolectric does not: its page in front is the one shown.
		if (holder instanceof ViewPager) return page(child) != ((ViewPager) holder).getCurrentItem();
		// The window's own edge is left out: Robolectric's screen is smaller than the phones the app was made for.
		View window = holder.getRootView();
		if (holder instanceof ScrollView || holder instanceof HorizontalScrollView || holder instanceof AbsListView
				|| holder.getWidth() == 0 || holder.getHeight() == 0
				|| holder.getWidth() >= window.getWidth() && holder.getHeight() >= window.getHeight()) return false;
		int left = child.getLeft() - holder.getScrollX(), top = child.getTop() - holder.getScrollY();
		return left >= holder.getWidth() || top >= holder.getHeight() || left + Math.max(1, child.getWidth()) <= 0
				|| top + Math.max(1, child.getHeight()) <= 0;
	}

	/** Whether the view lies within the screen (shown or not): nothing that holds it hides it. */
	private static boolean inSight(View v) {
		for (View c = v; c.getParent() instanceof View; c = (View) c.getParent())
			if (clipped(c)) return false;
		return true;
	}

	private static boolean onScreen(View v) {
		return v.isShown() && inSight(v);
	}

	/** A finger's tap on the view so named, or on the Nth (from 0) of the views on screen so named ("NAME N"). */
	public void click(String idOrText) {
		java.util.regex.Matcher place = java.util.regex.Pattern.compile("(.+) (\\d+)").matcher(idOrText);
		View root = root();
		if (place.matches() && root != null && named(root, idOrText, true, new ArrayList<>()).isEmpty()) {
			List<View> shown = named(root, place.group(1), true, new ArrayList<>());
			// Places count the views the screen prints so: one that holds another so named is not counted.
			shown.removeIf(v -> shown.stream().anyMatch(inner -> inner != v && holds(v, inner)));
			int n = Integer.parseInt(place.group(2));
			if (n < shown.size()) {
				tap(shown.get(n), idOrText);
				return;
			}
		}
		tap(find(idOrText), idOrText);
	}

	private static boolean holds(View outer, View inner) {
		for (android.view.ViewParent p = inner.getParent(); p != null; p = p.getParent())
			if (p == outer) return true;
		return false;
	}

	/**
	 * A finger on the view lands on it or on the clickable view around it (also where the view
	 * itself is hidden, as a blinking icon is), a row of a list that takes no taps itself gives the
	 * tap to the list, and a disabled view does nothing.
	 */
	private void tap(View v, String name) {
		View at = v;
		while (!(at.isShown() && at.isClickable()) && at.getParent() instanceof View && !(at.getParent() instanceof AdapterView))
			at = (View) at.getParent();
		if (!inSight(v) || !v.isShown() && !(at.isShown() && at.isClickable())) throw new IllegalArgumentException(name + " is not on screen");
		if (!at.isClickable() && at.getParent() instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) at.getParent();
			pick(list, list.getPositionForView(at), null);
		} else if (at.isEnabled()) at.performClick();
	}

	public void type(String idName, String text) {
		EditText field = (EditText) view(idName);
		field.requestFocus();
		field.setText(text);
		field.setSelection(field.getText().length());
	}

	/** Typing on the keyboard: the field is cleared, then takes one key at a time. */
	public void keys(String idName, String text) {
		EditText field = (EditText) view(idName);
		if (!field.isEnabled()) return;
		type(idName, "");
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
		View popup = popup();
		if (popup != null) {
			// A popup window takes the Back key first and closes.
			popup.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			popup.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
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

	/** The other app in front goes, answering the app that asked if it asked for a result; what was asked of it. */
	public Intent answer(int result, Intent data) {
		Intent asked = otherApp;
		otherApp = null;
		int request = -1;
		ShadowActivity.IntentForResult started;
		while (otherAppCaller != null && (started = shadowOf(otherAppCaller).getNextStartedActivityForResult()) != null)
			if (started.intent == asked) request = started.requestCode;
		if (request >= 0) shadowOf(otherAppCaller).receiveResult(asked, result, data);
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
		pick(view(idName), n, null);
	}

	/** Taps the control so named (by id name, kind, text or description) in row N of a list. */
	public void pick(String idName, int n, String control) {
		pick(view(idName), n, control);
	}

	private void pick(View v, int n, String control) {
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
		if (control != null) {
			List<View> in = named(row, control, true, new ArrayList<>());
			if (in.isEmpty()) throw new IllegalArgumentException("row " + n + " shows no " + control);
			tap(in.get(0), control);
			return;
		}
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
	 * One line a person typed: "click ID|TEXT [N]", "hold ID|TEXT", "type ID TEXT", "check ID",
	 * "pick ID N [CONTROL]", "swipe ID left|right|up|down", "photo FILE", "net on|off",
	 * "notification N", "call SECONDS", "restart", "open", "back" or "wait SECONDS".
	 */
	public void act(String line) {
		String[] part = line.trim().split(" ", 3);
		String arg = line.trim().substring(part[0].length()).trim();
		try {
			act(part, arg, line);
		} finally {
			print(true);
		}
	}

	private void act(String[] part, String arg, String line) {
		switch (part[0]) {
			case "back": back(); run(2); break;
			case "wait": run(Double.parseDouble(part[1])); break;
			case "click": click(arg); run(2); break;
			case "hold": hold(arg); run(2); break;
			case "check": click(part[1]); run(2); break;
			case "type": keys(part[1], part.length > 2 ? part[2] : ""); run(0.5); break;
			case "pick": {
				String[] row = part[2].split(" ", 2);
				pick(part[1], Integer.parseInt(row[0]), row.length > 1 ? row[1] : null);
				run(2);
				break;
			}
			case "notification": notification(Integer.parseInt(arg)); run(2); break;
			case "call": call(Double.parseDouble(arg)); run(2); break;
			case "restart": restart(); run(2); break;
			case "open": if (top() == null) launch(); run(2); break;
			case "swipe": swipe(part[1], part[2]); run(2); break;
			case "photo": photo(arg); run(2); break;
			case "net": network(arg.equals("on")); run(2); break;
			default: throw new IllegalArgumentException("unknown: " + line);
		}
	}

	private View root() {
		View popup = popup();
		if (popup != null) return popup;
		Dialog dialog = dialog();
		if (dialog != null) return dialog.getWindow().getDecorView();
		Activity top = top();
		return top == null ? null : top.getWindow().getDecorView();
	}

	/** The popup window in front (a panel over the activity in front that takes keys), if one shows. */
	private View popup() {
		Activity front = top();
		if (front == null) return null;
		List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(front.getWindowManager())).getViews();
		for (int i = windows.size() - 1; i >= 0; i--) {
			WindowManager.LayoutParams params = (WindowManager.LayoutParams) windows.get(i).getLayoutParams();
			if (params.type == WindowManager.LayoutParams.TYPE_APPLICATION_PANEL && (params.flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0
					&& windows.get(i).isShown()) return windows.get(i);
		}
		return null;
	}

	/** What the screen in front shows: its activity, dialog or popup, texts, lists, controls, and the words of its image buttons. */
	public String screen() {
		if (otherApp != null) {
			Intent shown = otherApp.getParcelableExtra(Intent.EXTRA_INTENT), handed = shown != null ? shown : otherApp;
			CharSequence title = otherApp.getCharSequenceExtra(Intent.EXTRA_TITLE);
			StringBuilder other = new StringBuilder("== another app: " + (title != null ? title + " " : "") + "(" + handed.getAction() + "; photo FILE or back)\n");
			if (handed.getData() != null) other.append("  address: ").append(handed.getData()).append('\n');
			if (handed.getCharSequenceExtra(Intent.EXTRA_SUBJECT) != null) other.append("  subject: ").append(handed.getCharSequenceExtra(Intent.EXTRA_SUBJECT)).append('\n');
			if (handed.getCharSequenceExtra(Intent.EXTRA_TEXT) != null) other.append("  text: ").append(handed.getCharSequenceExtra(Intent.EXTRA_TEXT)).append('\n');
			return other.toString();
		}
		Activity top = top();
		View root = root();
		if (top == null || root == null) return "";
		Dialog dialog = dialog();
		StringBuilder screen = new StringBuilder("== " + top.getClass().getSimpleName()
				+ (dialog != null ? " + " + dialog.getClass().getSimpleName() : "") + (root == popup() ? " + popup" : "") + "\n");
		texts(root, screen, "  ");
		return screen.toString();
	}

	/** The notifications in the shade. */
	private static StatusBarNotification[] shade() {
		return shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE)).getActiveNotifications();
	}

	/** A tap on notification N of the shade: it sends the notification's intent, and one that cancels itself on a tap goes. */
	public void notification(int n) {
		StatusBarNotification[] shade = shade();
		if (n < 0 || n >= shade.length) throw new IllegalArgumentException("no notification " + n);
		Notification tapped = shade[n].getNotification();
		if ((tapped.flags & Notification.FLAG_AUTO_CANCEL) != 0)
			((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE)).cancel(shade[n].getTag(), shade[n].getId());
		try {
			tapped.contentIntent.send();
		} catch (PendingIntent.CanceledException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The phone restarts: the app's screens, services and sounds end as its process does (its
	 * storage stays), then BOOT_COMPLETED goes to the receivers that ask for it.
	 */
	public void restart() {
		otherApp = null;
		for (Screen s : stack) {
			pause(s);
			if (!s.stopped) s.controller.stop();
			s.controller.destroy();
		}
		stack.clear();
		for (ServiceController<? extends Service> running : services.values()) running.destroy();
		services.clear();
		for (MediaPlayer player : players) player.release();
		players.clear();
		newProcess();
		if (out != null) out.println("== (the phone restarts)");
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
	}

	/**
	 * The app's process ends with the phone: each app class it loaded (instrumented by Robolectric,
	 * see robolectric.properties) has its static fields set again as a new process sets them.
	 */
	private static void newProcess() {
		ClassLoader loader = Phone.class.getClassLoader();
		try {
			Path app = Path.of(loader.getResource("com/Welveno/game/KMK/SplashActivity.class").toURI()).getParent();
			try (Stream<Path> files = Files.walk(app)) {
				for (Path file : (Iterable<Path>) files::iterator) {
					String name = "com.Welveno.game.KMK." + app.relativize(file).toString().replace(".class", "").replace(File.separatorChar, '.');
					if (!file.toString().endsWith(".class") || !((ClassTracker) loader).isClassLoaded(name)) continue;
					Class<?> type = Class.forName(name, false, loader);
					if (type.isInterface()) continue;
					for (Field field : type.getDeclaredFields())
						if (Modifier.isStatic(field.getModifiers())) {
							field.setAccessible(true);
							field.set(null, field.getType().isPrimitive() ? Array.get(Array.newInstance(field.getType(), 1), 0) : null);
						}
					try {
						RobolectricInternals.performStaticInitialization(type);
					} catch (IllegalArgumentException noStaticInitializer) {
						// its fields start at their defaults
					}
				}
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** A call rings for the given seconds, then ends: the call state and the PHONE_STATE broadcast of a phone. */
	public void call(double seconds) {
		ring(TelephonyManager.CALL_STATE_RINGING, TelephonyManager.EXTRA_STATE_RINGING);
		run(seconds);
		ring(TelephonyManager.CALL_STATE_IDLE, TelephonyManager.EXTRA_STATE_IDLE);
	}

	private void ring(int state, String extra) {
		if (out != null) out.println("  (call) " + extra.toLowerCase());
		shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE)).setCallState(state);
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, extra));
	}

	/** The text of the last toast shown, or null. */
	public String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Prints what changed; with all, a screen whose numbers alone changed too (once a typed line is done). */
	private void print(boolean all) {
		if (out == null) return;
		if (ShadowToast.getLatestToast() != lastToast && (lastToast = ShadowToast.getLatestToast()) != null)
			out.println("  (toast) " + ShadowToast.getTextOfLatestToast());
		StatusBarNotification[] shade = shade();
		for (int i = 0; i < shade.length; i++)
			if (told.add(shade[i].getNotification()))
				out.println("  (notification " + i + ") " + shadowOf(shade[i].getNotification()).getContentTitle() + ": "
						+ shadowOf(shade[i].getNotification()).getContentText());
		// The speaker: which sounds play.
		StringBuilder sound = new StringBuilder();
		for (MediaPlayer player : players) {
			ShadowMediaPlayer speaker = Shadow.extract(player);
			if (speaker.getState() == ShadowMediaPlayer.State.STARTED)
				sound.append(' ').append(sound(speaker.getDataSource()));
		}
		if (!sound.toString().equals(lastSound)) out.println("  (sound)" + ((lastSound = sound.toString()).isEmpty() ? " none" : sound));
		String screen = screen();
		// A ticking countdown alone does not make a new screen while time passes; a turned page does.
		String key = screen.replaceAll("[0-9]", "") + screen.replaceAll("(?m)^(?!.*: page ).*$", "");
		if (!key.equals(lastScreen) || all && !screen.equals(lastShown)) {
			lastScreen = key;
			out.print(lastShown = screen);
		}
	}

	private static void texts(View view, StringBuilder out, String indent) {
		if (view.getVisibility() != View.VISIBLE) return;
		int start = out.length();
		String id = idName(view);
		String name = view.getClass().getSimpleName() + (id.isEmpty() ? "" : " " + id);
		if (!(view instanceof TextView) && view.getContentDescription() != null)
			out.append(indent).append('[').append(view.getContentDescription()).append("] ").append(id).append('\n');
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			String shown = text.getText().length() > 0 ? text.getText().toString()
					: text.getHint() != null ? "(" + text.getHint() + ")" : "";
			if (view instanceof Checkable) shown = (((Checkable) view).isChecked() ? "[x] " : "[ ] ") + shown;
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
				// A pager shows the page in front only; a holder hides what lies outside it.
				if (clipped(child)) continue;
				if (view instanceof AdapterView) {
					out.append(indent).append("  #").append(((AdapterView<?>) view).getFirstVisiblePosition() + i).append('\n');
					texts(child, out, indent + "    ");
				} else texts(child, out, indent);
			}
		// A control with nothing to read is named by its kind, with the picture it shows.
		if (view.isClickable() && out.length() == start && !(view.getParent() instanceof AdapterView))
			out.append(indent).append(name).append(picture(view)).append('\n');
	}

	/** " (picture NAME)": the drawable resource the view (or the first picture in it) shows, if known. */
	private static String picture(View view) {
		if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
			int res = shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
			if (res != 0 && res != -1) return " (picture " + view.getResources().getResourceEntryName(res) + ")";
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			String inside = picture(((ViewGroup) view).getChildAt(i));
			if (!inside.isEmpty()) return inside;
		}
		return "";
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
