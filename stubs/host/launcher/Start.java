package launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import com.Welveno.game.KMK.SplashActivity;

/**
 * Stands in for the Android device that launches KMK: starts the web-service stand-in, then, in
 * Robolectric, launches SplashActivity as the launcher does and follows every Activity and Service
 * the app starts, printing each screen it reaches. A person drives it from standard input, one
 * line each: "click ID", "type ID TEXT", "check ID", "back", "wait SECONDS", "quit". The device's
 * storage (shared_prefs, databases) is kept between runs in -Dkmk.device (default target/device).
 */
public class Start {

	public static void main(String[] args) throws Exception {
		Result result = JUnitCore.runClasses(Device.class);
		result.getFailures().forEach(f -> System.out.println(f.getTrace()));
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@RunWith(RobolectricTestRunner.class)
	public static class Device {
		private final List<Activity> stack = new ArrayList<>();
		private String lastScreen = "";
		private android.widget.Toast lastToast;

		@Test
		public void launch() throws Exception {
			// Started inside the device's class loader, so that its pushes reach the app's PushManager.
			server.WebServiceStandIn.start();
			Path storage = Path.of(System.getProperty("kmk.device", "target/device"));
			Path data = RuntimeEnvironment.getApplication().getDataDir().toPath();
			copy(storage, data);
			Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
			stack.add(Robolectric.buildActivity(SplashActivity.class, launch).setup().get());
			BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
			run(3);
			for (String line; (line = in.readLine()) != null && !line.trim().equals("quit");) {
				line = line.trim();
				if (line.startsWith("wait ")) run(Double.parseDouble(line.substring(5)));
				else {
					try { act(line); } catch (RuntimeException e) { System.out.println("? " + line + ": " + e); }
					run(2);
				}
				copy(data, storage);
			}
			copy(data, storage);
			server.WebServiceStandIn.stop();
		}

		private Activity top() {
			stack.removeIf(a -> a.isFinishing() || a.isDestroyed());
			return stack.isEmpty() ? null : stack.get(stack.size() - 1);
		}

		/** Lets the app run for the given seconds of its time, starting what it asks for. */
		private void run(double seconds) throws Exception {
			ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
			for (int step = 0; step < seconds * 10; step++) {
				Thread.sleep(100);
				shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				Intent next;
				while ((next = app.getNextStartedActivity()) != null) {
					Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
					stack.add(Robolectric.buildActivity(type, next).setup().get());
				}
				while ((next = app.getNextStartedService()) != null) {
					Class<? extends Service> type = Class.forName(next.getComponent().getClassName()).asSubclass(Service.class);
					Robolectric.buildService(type, next).create().startCommand(0, 1);
				}
				print();
			}
		}

		private void act(String line) {
			String[] part = line.split(" ", 3);
			View root = root();
			if (part[0].equals("back")) {
				Dialog dialog = dialog();
				if (dialog != null) dialog.onBackPressed(); else top().onBackPressed();
				return;
			}
			if (part.length < 2 || root == null) { System.out.println("? " + line); return; }
			int id = root.getResources().getIdentifier(part[1], "id", "com.Welveno.game.KMK");
			View view = id == 0 ? null : root.findViewById(id);
			if (view == null) { System.out.println("? no view " + part[1]); return; }
			switch (part[0]) {
				case "click": view.performClick(); break;
				case "check": ((CompoundButton) view).toggle(); break;
				case "type": ((EditText) view).setText(part.length > 2 ? part[2] : ""); break;
				default: System.out.println("? " + line);
			}
		}

		private Dialog dialog() {
			Dialog dialog = ShadowDialog.getLatestDialog();
			return dialog != null && dialog.isShowing() ? dialog : null;
		}

		private View root() {
			Dialog dialog = dialog();
			if (dialog != null) return dialog.getWindow().getDecorView();
			Activity top = top();
			return top == null ? null : top.getWindow().getDecorView();
		}

		private void print() {
			if (org.robolectric.shadows.ShadowToast.getLatestToast() != lastToast && (lastToast = org.robolectric.shadows.ShadowToast.getLatestToast()) != null)
				System.out.println("  (toast) " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
			Activity top = top();
			View root = root();
			if (top == null || root == null) return;
			StringBuilder screen = new StringBuilder("== " + top.getClass().getSimpleName()
					+ (dialog() != null ? " + " + dialog().getClass().getSimpleName() : "") + "\n");
			texts(root, screen);
			// A ticking countdown alone does not make a new screen.
			String key = screen.toString().replaceAll("[0-9]", "");
			if (!key.equals(lastScreen)) {
				lastScreen = key;
				System.out.print(screen);
			}
		}

		private void texts(View view, StringBuilder out) {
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

		private static void copy(Path from, Path to) throws IOException {
			for (String dir : new String[] {"shared_prefs", "databases"}) {
				File source = from.resolve(dir).toFile();
				if (!source.isDirectory()) continue;
				Files.createDirectories(to.resolve(dir));
				try (Stream<Path> files = Files.list(source.toPath())) {
					for (Path file : (Iterable<Path>) files::iterator)
						Files.copy(file, to.resolve(dir).resolve(file.getFileName()), StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
	}
}
