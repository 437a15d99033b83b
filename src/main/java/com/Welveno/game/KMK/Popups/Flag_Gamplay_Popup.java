/*
 * A full-screen dialog that lets the user report a problem with a question. The user picks a
 * problem type from a spinner and writes a comment, and the dialog posts both, with the question
 * and user ids, to a flag web service. onClick checks the input and connectivity, then starts
 * FlagSending_Async. That task and the dialog share the fields status, response, exception and
 * error_message: doInBackground writes them and onPostExecute reads them. From them it chooses a
 * success toast and dismissal, the server's message, or a generic network error.
 */
package com.Welveno.game.KMK.Popups;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.Welveno.game.KMK.R;
import com.Welveno.game.KMK.Util.JSONfunctions;
import com.Welveno.game.KMK.Util.Util;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class Flag_Gamplay_Popup extends Dialog implements android.view.View.OnClickListener {
	public Context context;
	EditText edt_problem;
	public InputMethodManager imm;
	CustumLoader CustumLoader;
	String status, response;
	boolean exception;
	/**
	 * Shown when a response arrives but is not valid JSON. Nothing resets it, so after one parsed
	 * reply it holds that reply's "msg" for later attempts instead of this default.
	 */
	String error_message = "Network error please try again";
	/**
	 * Built with the no-argument Handler, so it runs on the looper of the thread that created the
	 * dialog. It ignores the message contents and only shows the no-connection alert.
	 */
	Handler Alert_handler = new Handler() {
		public void handleMessage(Message msg) {
			Util.alert_error("Alert", "No internet connection!", context);
		}
	};
	Spinner problem_type;
	String User_Id, Quetion_Id;
	
	public Flag_Gamplay_Popup(Context context, String Quetion_Id, String User_Id) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		this.context = context;
		this.Quetion_Id = Quetion_Id;
		this.User_Id = User_Id;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.flag_gamplay);
		imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		problem_type = (Spinner) findViewById(R.id.problem_type);
		ImageView submit = (ImageView) findViewById(R.id.submit);
		submit.setOnClickListener(this);

		edt_problem = (EditText) findViewById(R.id.edt_problem);

		LinearLayout close = (LinearLayout) findViewById(R.id.close);
		close.setOnClickListener(this);

		problem_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit:
			imm.hideSoftInputFromWindow(edt_problem.getWindowToken(), 0);
			// Position 0 counts as "nothing chosen", so the comment check only runs after a real
			// type is picked.
			if (problem_type.getSelectedItemPosition() == 0)
				Util.alert_error("", "Please select problem type ", context);				
			else if (edt_problem.getText().toString().trim().length() == 0)
				Util.alert_error("", "Please enter flag ", context);				
			else {
				if (Util.isNetworkConnected(context))
					new FlagSending_Async().execute("https://quiz.example/webservice/flagQuestion.php?");
				else {
					Message error_msg = Message.obtain();
					// A 1 ms delayed message, so the alert appears after this click callback has
					// returned rather than inside it.
					Alert_handler.sendMessageDelayed(error_msg, 1);
				}
			}
			break;

		case R.id.close:
			imm.hideSoftInputFromWindow(edt_problem.getWindowToken(), 0);
			dismiss();				
			break;
		}
	}

	class FlagSending_Async extends AsyncTask<String, Void, Void> {
		@Override
		protected void onPreExecute() {
			CustumLoader = new CustumLoader(context, "Loading...", "");
			CustumLoader.show();
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(String... params) {
			// The task starts in the failure state. A null or empty reply, a missing key or a
			// parse error leaves it there; only a "code" of "1" clears exception.
			exception = true;
			status = response = null;
			String url = params[0];
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("type", problem_type.getSelectedItem().toString()));
			nameValuePairs.add(new BasicNameValuePair("question_id", Quetion_Id));
			nameValuePairs.add(new BasicNameValuePair("user_id", User_Id));
			nameValuePairs.add(new BasicNameValuePair("comment", edt_problem.getText().toString().trim()));
			response = JSONfunctions.getJSONfromURL(url, nameValuePairs);
			if (response != null && response.length() > 0) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					status = jsonObject.getString("code");					
					// For a reply like {"code":"1","msg":"ok"}, the profile status flag is set and
					// "ok" is kept. Any other code keeps its "msg" as the error text.
					if (status.equalsIgnoreCase("1")) {
						Util.setProfileStatus(context, true);
						error_message = jsonObject.getString("msg");						
						exception = false;
					} else {
						error_message = jsonObject.getString("msg");						
						exception = true;
					}
				} catch (JSONException e) {
					exception = true;
					e.printStackTrace();
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			CustumLoader.dismiss();
			// Three outcomes: no reply shows the network error; a failure shows error_message;
			// success with code "1" shows a toast and closes the dialog. exception is reset after
			// each error so it does not carry over.
			if (response != null && response.length() > 0) {
				if (exception == false) {
					if (status.equalsIgnoreCase("1")) {						
						Toast.makeText(context, "Report send Successfully !", Toast.LENGTH_SHORT).show();
						dismiss();
					}
				} else {
					exception = false;
					Util.alert_error("", error_message, context);
				}
			} else {
				exception = false;
				Util.network_error(context);
			}
			super.onPostExecute(result);
		}
	}
}
