// Stand-in for the Facebook SDK 3.x WebDialog (com.facebook.widget). Facebook's web dialog can't be
// loaded here, so the requests dialog lists the friends of the session's local account
// (stubs/social-accounts.json) with the message; Send completes with a request id and the ids
// picked (values "request", "to[0]", "to[1]", ...), Cancel or Back with a
// FacebookOperationCanceledException.
package com.facebook.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import standin.LocalAccounts;

public class WebDialog extends Dialog {
	private static long nextRequestId = 500000000000001L;

	private final OnCompleteListener listener;
	private boolean completed;

	public interface OnCompleteListener {
		void onComplete(Bundle values, FacebookException error);
	}

	WebDialog(Context context, int theme, String message, JSONArray friends, OnCompleteListener listener) {
		super(context, theme);
		this.listener = listener;
		final List<String> ids = new ArrayList<String>();
		List<String> names = new ArrayList<String>();
		for (int i = 0; friends != null && i < friends.length(); i++) {
			JSONObject friend = friends.optJSONObject(i);
			ids.add(friend.optString("id"));
			names.add(friend.optString("name"));
		}
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.DKGRAY);
		root.setPadding(24, 24, 24, 24);
		TextView title = new TextView(context);
		title.setText("Send requests");
		root.addView(title);
		if (message != null) {
			TextView text = new TextView(context);
			text.setText(message);
			root.addView(text);
		}
		final ListView list = new ListView(context);
		list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		list.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_multiple_choice, names));
		root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		LinearLayout buttons = new LinearLayout(context);
		Button cancel = new Button(context);
		cancel.setText("Cancel");
		cancel.setOnClickListener(v -> cancel());
		final Button send = new Button(context);
		send.setText("Send");
		send.setEnabled(false);
		list.setOnItemClickListener((parent, view, position, id) -> send.setEnabled(list.getCheckedItemCount() > 0));
		send.setOnClickListener(v -> {
			Bundle values = new Bundle();
			// The request id comes from a static counter, so ids differ only within one process
			// and begin at the same value each time it starts, unlike the SDK, where Facebook's
			// servers issue the id.
			values.putString("request", String.valueOf(nextRequestId++));
			int n = 0;
			for (int i = 0; i < ids.size(); i++) {
				if (list.isItemChecked(i)) {
					values.putString("to[" + (n++) + "]", ids.get(i));
				}
			}
			complete(values, null);
			dismiss();
		});
		buttons.addView(cancel);
		buttons.addView(send);
		root.addView(buttons);
		setContentView(root);
		setOnCancelListener(d -> complete(null, new FacebookOperationCanceledException("User canceled request")));
	}

	private void complete(Bundle values, FacebookException error) {
		if (!completed) {
			completed = true;
			if (listener != null) {
				listener.onComplete(values, error);
			}
		}
	}

	public static class RequestsDialogBuilder {
		private final Context context;
		private final Bundle parameters;
		private int theme = android.R.style.Theme_Translucent_NoTitleBar;
		private OnCompleteListener listener;

		public RequestsDialogBuilder(Context context, Session session, Bundle parameters) {
			if (session == null || !session.isOpened()) {
				throw new FacebookException("Attempted to use a Session that was not open.");
			}
			this.context = context;
			this.parameters = parameters != null ? parameters : new Bundle();
		}

		public RequestsDialogBuilder setTheme(int theme) {
			this.theme = theme;
			return this;
		}

		public RequestsDialogBuilder setOnCompleteListener(OnCompleteListener listener) {
			this.listener = listener;
			return this;
		}

		public WebDialog build() {
			// Only the "message" parameter is read here; the SDK passes every parameter to
			// Facebook's dialog, so "to", "title" and the rest change nothing in this stub.
			return new WebDialog(context, theme, parameters.getString("message"),
					LocalAccounts.get("facebook").optJSONArray("friends"), listener);
		}
	}
}
