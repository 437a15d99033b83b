// Stand-in for the Facebook SDK 3.x Request (com.facebook). Facebook's graph can't be reached, so a
// request is answered from the session's local account (stubs/social-accounts.json): "me" is the
// account, "me/friends" its friends list, and a post to "me/feed" or "me/photos" is kept in the
// account in memory. Callbacks run on the main thread, as the SDK's do.
package com.facebook;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.facebook.model.GraphUser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Request {
	private static int posts;

	private final Session session;
	private final String graphPath;
	private final Bundle parameters;
	private final HttpMethod httpMethod;
	private final Callback callback;

	public interface Callback {
		void onCompleted(Response response);
	}

	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}

	public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
		this.session = session;
		this.graphPath = graphPath;
		this.parameters = parameters != null ? parameters : new Bundle();
		this.httpMethod = httpMethod != null ? httpMethod : HttpMethod.GET;
		this.callback = callback;
	}

	/**
	 * The bitmap is stored under "picture" but execute never reads it, so no image is uploaded,
	 * unlike the SDK; the post kept in the account gets an empty message.
	 */
	public static Request newUploadPhotoRequest(Session session, Bitmap image, Callback callback) {
		Bundle parameters = new Bundle();
		parameters.putParcelable("picture", image);
		return new Request(session, "me/photos", parameters, HttpMethod.POST, callback);
	}

	public static Request newStatusUpdateRequest(Session session, String message, Callback callback) {
		Bundle parameters = new Bundle();
		parameters.putString("message", message);
		return new Request(session, "me/feed", parameters, HttpMethod.POST, callback);
	}

	public static void executeMeRequestAsync(Session session, final GraphUserCallback callback) {
		new Request(session, "me", null, HttpMethod.GET, response ->
				callback.onCompleted((GraphUser) response.getGraphObject(), response)).executeAsync();
	}

	/**
	 * Unlike the SDK, which runs the request off the main thread, execute itself runs on the main
	 * looper here too.
	 */
	public void executeAsync() {
		new Handler(Looper.getMainLooper()).post(() -> {
			Response response = execute();
			if (callback != null) {
				callback.onCompleted(response);
			}
		});
	}

	private Response execute() {
		if (session == null || !session.isOpened()) {
			return new Response(null, new FacebookRequestError("An active access token must be used."));
		}
		String path = graphPath.replaceAll("^/+|/+$", "");
		JSONObject account = session.account;
		try {
			if (httpMethod == HttpMethod.GET && path.equals("me")) {
				JSONObject me = new JSONObject(account.toString());
				me.remove("friends");
				me.remove("posts");
				return new Response(new LocalGraphObject(me), null);
			}
			if (httpMethod == HttpMethod.GET && path.equals("me/friends")) {
				JSONArray friends = account.optJSONArray("friends");
				return new Response(new LocalGraphObject(new JSONObject().put("data",
						friends != null ? friends : new JSONArray())), null);
			}
			if (httpMethod == HttpMethod.POST && (path.equals("me/feed") || path.equals("me/photos"))) {
				String id = account.optString("id") + "_" + (++posts);
				account.accumulate("posts", new JSONObject().put("id", id).put("to", path)
						.put("message", parameters.getString("message", "")));
				Log.i("Facebook", "posted " + id + " to " + path);
				return new Response(new LocalGraphObject(new JSONObject().put("id", id)), null);
			}
		} catch (JSONException e) {
			return new Response(null, new FacebookRequestError(e.toString()));
		}
		return new Response(null, new FacebookRequestError("Unknown path components: /" + path));
	}

	private static final class LocalGraphObject implements GraphUser {
		private final JSONObject json;

		LocalGraphObject(JSONObject json) {
			this.json = json;
		}

		@Override
		public JSONObject getInnerJSONObject() {
			return json;
		}

		@Override
		public String getId() {
			return json.optString("id", null);
		}
	}
}
