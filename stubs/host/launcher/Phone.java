package launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.arellomobile.android.push.PushManager;

/**
 * Stands in for the Android device that runs KMK under Robolectric: it starts the activities and
 * services the app asks for, lets the app's time pass, and passes a person's taps and typing on
 * to the screen in front. It shows what is on screen; it drives nothing the app does itself.
 */
public class Phone {
	private final List<Activity> stack = new ArrayList<>();
	private String lastScreen = "";
	private Toast lastToast;
	/** Where each new screen is printed, or null. */
	public java.io.PrintStream out;
	/** App seconds that pass per real second in run() (1: as on a phone; more lets a test wait less). */
	public double pace = 1;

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

	/** Starts the activity an intent names, as Android does (create, start, resume). */
	public Activity start(Intent intent) {
		// The network is up: as on a device, CONNECTIVITY_ACTION stays sticky for receivers registered later.
		android.content.IntentFilter net = new android.content.IntentFilter(android.net.ConnectivityManager.CONNECTIVITY_ACTION);
		if (RuntimeEnvironment.getApplication().registerReceiver(null, net) == null)
			RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
		try {
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			// A device holds its connectivity state as a sticky broadcast, which a screen that
			// listens for it gets the moment it registers.
			RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
			Activity activity = Robolectric.buildActivity(type, intent).setup().get();
			stack.add(activity);
			return activity;
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The activity in front. */
	public Activity top() {
		stack.removeIf(a -> a.isFinishing() || a.isDestroyed());
		return stack.isEmpty() ? null : stack.get(stack.size() - 1);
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
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Intent next;
			// An intent for another app (gallery, camera, share) is left to the test or person to answer.
			while ((next = app.getNextStartedActivity()) != null) if (next.getComponent() != null) start(next);
			while ((next = app.getNextStartedService()) != null) {
				try {
					Class<? extends Service> type = Class.forName(next.getComponent().getClassName()).asSubclass(Service.class);
					Robolectric.buildService(type, next).create().startCommand(0, 1);
				} catch (ClassNotFoundException e) {
					throw new IllegalStateException(e);
				}
			}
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

	/** The dialog in front (the last shown of those still showing), if one shows. */
	public Dialog dialog() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--)
			if (shown.get(i).isShowing()) return shown.get(i);
		return null;
	}

	/** The view with this id name on the dialog in front, or else on the activity in front. */
	public View view(String idName) {
		int id = RuntimeEnvironment.getApplication().getResources().getIdentifier(idName, "id", "com.Welveno.game.KMK");
		View root = root();
		View view = id == 0 || root == null ? null : root.findViewById(id);
		if (view == null) throw new IllegalArgumentException("no view " + idName + " on screen");
		return view;
	}

	public void click(String idName) {
		view(idName).performClick();
	}

	public void type(String idName, String text) {
		((EditText) view(idName)).setText(text);
	}

	public void back() {
		Dialog dialog = dialog();
		if (dialog != null) dialog.onBackPressed();
		else top().onBackPressed();
	}

	/** One line a person typed: "click ID", "type ID TEXT", "check ID", "back" or "wait SECONDS". */
	public void act(String line) {
		String[] part = line.trim().split(" ", 3);
		switch (part[0]) {
			case "back": back(); run(2); break;
			case "wait": run(Double.parseDouble(part[1])); break;
			case "click": click(part[1]); run(2); break;
			case "check": ((CompoundButton) view(part[1])).toggle(); run(2); break;
			case "type": type(part[1], part.length > 2 ? part[2] : ""); run(0.5); break;
			default: throw new IllegalArgumentException("unknown: " + line);
		}
	}

	private View root() {
		Dialog dialog = dialog();
		if (dialog != null) return dialog.getWindow().getDecorView();
		Activity top = top();
		return top == null ? null : top.getWindow().getDecorView();
	}

	/** What the screen in front shows: its activity, dialog, texts, and the words of its image buttons. */
	public String screen() {
		Activity top = top();
		View root = root();
		if (top == null || root == null) return "";
		StringBuilder screen = new StringBuilder("== " + top.getClass().getSimpleName()
				+ (dialog() != null ? " + " + dialog().getClass().getSimpleName() : "") + "\n");
		texts(root, screen);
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
		// A ticking countdown alone does not make a new screen.
		String key = screen.replaceAll("[0-9]", "");
		if (!key.equals(lastScreen)) {
			lastScreen = key;
			out.print(screen);
		}
	}

	private static void texts(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) return;
		String id = view.getId() > 0 && view.getId() >>> 24 == 0x7f ? view.getResources().getResourceEntryName(view.getId()) : "";
		if (!(view instanceof TextView) && view.isClickable() && view.getContentDescription() != null)
			out.append("  [").append(view.getContentDescription()).append("] ").append(id).append('\n');
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			String shown = text.getText().length() > 0 ? text.getText().toString()
					: text.getHint() != null ? "(" + text.getHint() + ")" : "";
			if (!shown.isEmpty() || view instanceof EditText)
				out.append("  ").append(view.getClass().getSimpleName()).append(id.isEmpty() ? "" : " " + id)
						.append(": ").append(shown.replace('\n', ' ')).append('\n');
		}
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
	}
}
