package launcher;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.stream.Stream;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * Stands in for the Android device's launcher: starts the web-service stand-in, launches KMK in
 * Robolectric through {@link Phone}, and prints each screen it reaches. A person drives it from
 * standard input, one line each (see {@link Phone#act}), and "quit". The device's storage
 * (shared_prefs, databases) is kept between runs in -Dkmk.device (default target/device); the
 * stand-in's state lasts as long as it runs (a running stand-in, started alone with its main, is
 * used rather than a new one).
 */
public class Start {

	public static void main(String[] args) throws Exception {
		Result result = JUnitCore.runClasses(Device.class);
		result.getFailures().forEach(f -> System.out.println(f.getTrace()));
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@RunWith(RobolectricTestRunner.class)
	public static class Device {

		@Test
		public void launch() throws Exception {
			try {
				Phone.standIn();
			} catch (java.net.BindException e) {
				System.out.println("(using the web-service stand-in already running)");
			}
			Path storage = Path.of(System.getProperty("kmk.device", "target/device"));
			Path data = RuntimeEnvironment.getApplication().getDataDir().toPath();
			copy(storage, data);
			// The phone's push service goes on delivering to the device token an earlier run registered.
			com.arellomobile.android.push.PushManager.getInstance(RuntimeEnvironment.getApplication())
					.onStartup(RuntimeEnvironment.getApplication());
			// A phone draws its frames as its clock goes; drawing does not move the clock on.
			ShadowChoreographer.setPaused(true);
			Phone phone = new Phone();
			phone.out = System.out;
			phone.launch();
			phone.run(3);
			// The person types while the phone's time goes on.
			BlockingQueue<String> typed = new LinkedBlockingQueue<>();
			Thread keyboard = new Thread(() -> {
				try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
					for (String line; (line = in.readLine()) != null;) typed.add(line);
				} catch (IOException e) {
					// the input ends
				}
				typed.add("quit");
			});
			keyboard.setDaemon(true);
			keyboard.start();
			for (String line; !(line = next(typed, phone)).trim().equals("quit");) {
				if (line.isBlank()) continue;
				try {
					phone.act(line);
				} catch (RuntimeException e) {
					System.out.println("? " + line + ": " + e.getMessage());
				}
				copy(data, storage);
			}
			copy(data, storage);
			server.WebServiceStandIn.stop();
		}

		private static String next(BlockingQueue<String> typed, Phone phone) {
			String line;
			while ((line = typed.poll()) == null) phone.run(0.2);
			return line;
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
