// Part of the stand-ins for AppWarp's client (com.shephertz...WarpClient) and Pushwoosh's
// PushManager (com.arellomobile.android.push): this process's link to the game server and the push
// service, which the web-service stand-in keeps for every start on the machine (server.Relay). A
// request is a JSON POST to http://<kmk.server.host>:<kmk.server.http.port>/relay/<what>, the
// address the stand-in serves. What the services send this process waits in its mailbox there; one
// background thread fetches it. Each message that comes, with a poll or with an answer, goes to the
// handler of its "kind".
package standin;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

public final class Mailbox {
	/** This process's mailbox at the stand-in. */
	private static final String BOX = UUID.randomUUID().toString();
	private static final Map<String, Consumer<JSONObject>> handlers = new ConcurrentHashMap<String, Consumer<JSONObject>>();
	private static Thread fetcher;

	private Mailbox() {
	}

	/**
	 * Sends the request from this process and hands on the messages that come with the answer; the
	 * stand-in's answer, or null when it can't be reached.
	 */
	public static JSONObject call(String what, JSONObject request) {
		try {
			request.put("box", BOX);
			HttpURLConnection c = (HttpURLConnection) new URL("http", System.getProperty("kmk.server.host", "localhost"),
					Integer.getInteger("kmk.server.http.port", 80), "/relay/" + what).openConnection();
			c.setConnectTimeout(5000);
			c.setReadTimeout(60000);
			c.setDoOutput(true);
			try (OutputStream out = c.getOutputStream()) {
				out.write(request.toString().getBytes(StandardCharsets.UTF_8));
			}
			JSONObject answer;
			try (InputStream in = c.getInputStream()) {
				answer = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			}
			JSONArray messages = answer.optJSONArray("messages");
			for (int i = 0; messages != null && i < messages.length(); i++) {
				JSONObject message = messages.optJSONObject(i);
				Consumer<JSONObject> handler = message == null ? null : handlers.get(message.optString("kind"));
				try {
					if (handler != null) handler.accept(message);
				} catch (RuntimeException e) {
					Log.w("Mailbox", "message " + message + ": " + e);
				}
			}
			return answer;
		} catch (IOException | JSONException e) {
			Log.w("Mailbox", what + ": " + e);
			return null;
		}
	}

	/** Hands each message of this kind that reaches this process to the handler, on the thread that fetched it. */
	public static synchronized void listen(String kind, Consumer<JSONObject> handler) {
		handlers.put(kind, handler);
		if (fetcher == null) {
			fetcher = new Thread(Mailbox::fetch, "stand-in mailbox");
			fetcher.setDaemon(true);
			fetcher.start();
		}
	}

	private static void fetch() {
		while (true) {
			if (call("poll", new JSONObject()) == null) {
				// The stand-in is not up (yet): ask again in a moment.
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					return;
				}
			}
		}
	}
}
