/*
 * Shows a full-screen one-time-password dialog with two swappable panels: an OTP entry panel and
 * an email panel for users who did not receive the code. Submit sends the code or the email
 * address, and "resend" asks for a new OTP. Each request runs in its own AsyncTask that talks to a
 * web service and parses a JSON reply with "code" and "data". The tasks pass their outcome to
 * onPostExecute through the shared fields exception, status and Error_message. A 60-second
 * countdown keeps resend disabled; once the second resend's countdown runs out, the dialog closes.
 */
package com.Welveno.game.KMK.Popups;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Welveno.game.KMK.CreateProfileActivity;
import com.Welveno.game.KMK.R;
import com.Welveno.game.KMK.Util.JSONfunctions;
import com.Welveno.game.KMK.Util.Util;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class Otp_Popup extends Dialog implements android.view.View.OnClickListener, DialogInterface.OnDismissListener {

	/**
	 * The running resend countdown. It is set to null whenever it is cancelled or finishes, so
	 * null means no countdown is active.
	 */
	Coundresend coundresend;
	public Dialog d;
	public static EditText otp_edt;
	EditText emailid_edt;
	ImageView submit;
	TextView resendotp, back_otp;
	public Context context;
	String code;
	String user_status;
	TextView header;
	/**
	 * Selects which panel is active and so what submit does: false is the OTP entry panel, true is
	 * the email panel.
	 */
	boolean page_no = false;
	/**
	 * Counts successful resend clicks (network present). Coundresend.onFinish closes the dialog
	 * when this reaches 2.
	 */
	int GETCOUNTRESEND = 0;
	LinearLayout ly_Resnd_Otp_screen, ly_otp_screen;
	CustumLoader CustumLoader;
	/**
	 * Set by each task's doInBackground and read in its onPostExecute. True means the request
	 * failed, the reply could not be parsed, or the server's code was not "1".
	 */
	boolean exception;
	String Error_message = "Network problem please try again!";
	String status, response;
	TextView countdown_txt;
	// animations
	Animation animationIn, animationout, push_out, push_in;
	TextView unablereceive_code;

	public Otp_Popup(Context context, String code, String user_status) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		this.code = code;
		this.context = context;
		this.user_status = user_status;
		// The four animations are loaded once here and reused on every panel switch.
		animationIn = AnimationUtils.loadAnimation(context, R.anim.otp_left);
		animationout = AnimationUtils.loadAnimation(context, R.anim.otp_right);
		push_in = AnimationUtils.loadAnimation(context, R.anim.push_in);
		push_out = AnimationUtils.loadAnimation(context, R.anim.push_out);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.otp_popup);
		submit = (ImageView) findViewById(R.id.submit);
		otp_edt = (EditText) findViewById(R.id.otp_edt);
		emailid_edt = (EditText) findViewById(R.id.emailid_edt);
		resendotp = (TextView) findViewById(R.id.resendotp);
		back_otp = (TextView) findViewById(R.id.back_otp);
		header = (TextView) findViewById(R.id.headername);
		countdown_txt = (TextView) findViewById(R.id.countdown_txt);
		unablereceive_code = (TextView) findViewById(R.id.unablereceive_code);
		LinearLayout close = (LinearLayout) findViewById(R.id.close);

		ly_Resnd_Otp_screen = (LinearLayout) findViewById(R.id.ly_Resnd_Otp_screen);
		ly_otp_screen = (LinearLayout) findViewById(R.id.ly_otp_screen);

		close.setOnClickListener(this);
		back_otp.setOnClickListener(this);
		submit.setOnClickListener(this);
		resendotp.setOnClickListener(this);
		unablereceive_code.setOnClickListener(this);
		ly_Resnd_Otp_screen.setOnClickListener(this);
		ly_otp_screen.setOnClickListener(this);

		// Starts the first 60-second countdown with one-second ticks. Resend stays disabled and
		// dimmed until onFinish turns it back on.
		coundresend = new Coundresend(1000 * 60, 1000);
		coundresend.start();

		resendotp.setEnabled(false);
		resendotp.setAlpha(0.5f);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.resendotp:

			// A resend counts, restarts the 60-second lockout and fires the request only when a
			// network is present; otherwise it shows the no-internet alert.
			if (Util.isNetworkConnected(context)) {

				GETCOUNTRESEND = GETCOUNTRESEND + 1;

				coundresend = new Coundresend(1000 * 60, 1000);
				coundresend.start();

				resendotp.setEnabled(false);
				resendotp.setAlpha(0.5f);

				Util.GA_Trackin(context, "KMK:OTP_Popup", "OTP Resend click", "Click");

				new Resend_codeAsync()
						.execute("https://game.example/webservice/resendOTP.php?");
			} else {
				// Posts an empty message to Alert_handler after 1 ms, which shows the "No internet
				// connection!" alert.
				Message error_msg = Message.obtain();
				Alert_handler.sendMessageDelayed(error_msg, 1);
			}
			break;

		case R.id.close:
			dismiss();
			break;
		// Slides in the email panel. Setting page_no to true makes submit send the email address
		// instead of validating an OTP.
		case R.id.unablereceive_code:
			header.setText("ONE TIME PASSWORD");
			page_no = true;
			ly_Resnd_Otp_screen.startAnimation(animationIn);
			ly_otp_screen.startAnimation(animationout);
			ly_Resnd_Otp_screen.setVisibility(View.VISIBLE);
			ly_otp_screen.setVisibility(View.GONE);
			break;
		case R.id.back_otp:
			header.setText("ONE TIME PASSWORD");
			page_no = false;
			ly_Resnd_Otp_screen.startAnimation(push_out);
			ly_otp_screen.startAnimation(push_in);
			ly_Resnd_Otp_screen.setVisibility(View.GONE);
			ly_otp_screen.setVisibility(View.VISIBLE);
			break;
		case R.id.submit:
			// On the email panel the address must be non-empty and pass Util.isEmailValid before
			// the network check. On the OTP panel only a non-empty code is needed.
			if (page_no) {
				if (emailid_edt.getText().toString().trim().length() == 0)

				{
					Util.alert_error("", "please enter Email Id", context);
				} else if (!Util.isEmailValid(emailid_edt.getText()
						.toString().trim())) {
					Util.alert_error("", "please enter valid Email Id", context);
				} else if (Util.isNetworkConnected(context)) {

					new Unable_ToReach_Async()
							.execute("https://game.example/webservice/sendOTPviaEmail.php?");
				} else {
					Message error_msg = Message.obtain();
					Alert_handler.sendMessageDelayed(error_msg, 1);
				}
			} else {
				if (otp_edt.getText().toString().trim().length() == 0)

				{
					Util.alert_error("", "OTP requied to validate your account", context);
				} else if (Util.isNetworkConnected(context)) {

					Util.GA_Trackin(context, "KMK:OTP_Popup",
							"OTP Submitted", "Click");

					new submit_codeAsync()
							.execute("https://game.example/webservice/validateOTP.php?");
				} else {
					Message error_msg = Message.obtain();
					Alert_handler.sendMessageDelayed(error_msg, 1);
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Its one job is to show the no-internet alert, whatever message it receives.
	 */
	Handler Alert_handler = new Handler() {
		public void handleMessage(Message msg) {
			Util.alert_error("Alert", "No internet connection!", context);
		};
	};

	// *************submit_code************************//

	class submit_codeAsync extends AsyncTask<String, Void, Void> {

		@Override
		protected void onPreExecute() {
			CustumLoader = new CustumLoader(context, "Loading...", "");
			CustumLoader.show();
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(String... params) {
			// Defaults the outcome to failure with the no-network text, so an empty or null reply
			// leaves exception true and shows that text.
			Error_message = context.getResources().getString(
					R.string.no_network_error);
			exception = true;
			status = response = null;
			String url = params[0];
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("otp_code", otp_edt
					.getText().toString().trim()));
			nameValuePairs.add(new BasicNameValuePair("mobile", Util
					.getUserName(context)));

			response = JSONfunctions.getJSONfromURL(url, nameValuePairs);

			if (response != null && response.length() > 0) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					status = jsonObject.getString("code");
					Error_message = jsonObject.getString("data");
					// The server's "data" field becomes Error_message whatever the code, so a
					// rejection shows the server's own text.
					if (status.equalsIgnoreCase("1")) {
						exception = false;
					} else {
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
			if (CustumLoader != null) {
				CustumLoader.dismiss();
			}
			// On success, stops the resend countdown and opens CreateProfileActivity with
			// user_status passed as the "code" extra. It then closes the dialog and finishes the
			// host, which assumes context is an Activity.
			if (!exception) {
				if (status.equalsIgnoreCase("1")) {
					if (coundresend != null) {
						coundresend.cancel();
						coundresend = null;
					}
					Util.GA_Trackin(context, "KMK:OTP_Popup",
							"OTP Submitted successfully", "Success");
					Intent i = new Intent(context, CreateProfileActivity.class);
					i.putExtra("code", user_status);
					i.putExtra("profile_data", Util.getProfileData(context));
					context.startActivity(i);
					dismiss();
					((Activity) context).finish();
				}
			} else {
				exception = false;
				Util.alert_error("", Error_message, context);
			}
			super.onPostExecute(result);
		}

	}

	// ****************** Resend Code **************
	class Resend_codeAsync extends AsyncTask<String, Void, Void> {

		@Override
		protected void onPreExecute() {
			CustumLoader = new CustumLoader(context, "Loading...", "");
			CustumLoader.show();
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(String... params) {
			// Same reset-to-failure pattern as submit_codeAsync, sending only the mobile number
			// taken from Util.getUserName.
			exception = true;
			Error_message = context.getString(R.string.no_network_error);
			status = response = null;
			String url = params[0];
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("mobile", Util
					.getUserName(context)));
			response = JSONfunctions.getJSONfromURL(url, nameValuePairs);

			if (response != null && response.length() > 0) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					status = jsonObject.getString("code");
					Error_message = jsonObject.getString("data");
					if (status.equalsIgnoreCase("1")) {
						exception = false;
					} else {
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
			if (CustumLoader != null) {
				CustumLoader.dismiss();
			}
			// Separates no reply, shown through Util.network_error, from a server reply. An
			// accepted reply toasts the server's "data" text; a rejected one shows it as an alert.
			if (response != null && response.length() > 0) {
				if (!exception) {
					Util.GA_Trackin(context, "KMK:OTP_Popup",
							"OTP resend successfully", "Success");
					Toast.makeText(context, Error_message, Toast.LENGTH_SHORT)
							.show();
				} else {
					exception = false;
					Util.alert_error("", Error_message, context);
				}
			} else {
				Util.network_error(context);
			}
			super.onPostExecute(result);
		}

	}

	/**
	 * One-shot timer that shows the seconds left in countdown_txt and, when done, re-enables
	 * resend. Trace: the first timer ends with count 0, a resend makes it 1, another makes it 2,
	 * and the end of that third timer dismisses the dialog.
	 */
	class Coundresend extends CountDownTimer {

		public Coundresend(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			countdown_txt.setText("");
			countdown_txt.invalidate();
			if (coundresend != null) {
				coundresend.cancel();
				coundresend = null;
			}

			resendotp.setEnabled(true);
			resendotp.setAlpha(1.0f);
			if (GETCOUNTRESEND == 2) {
				dismiss();
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division truncates, so 59999 ms left shows "59".
			countdown_txt.setText(String
					.valueOf(millisUntilFinished / 1000));

		}
	}

	/**
	 * Sends the entered email address and mobile number so the OTP is delivered by email. Unlike
	 * the other tasks it does not reset Error_message to the no-network text.
	 */
	class Unable_ToReach_Async extends AsyncTask<String, Void, Void> {

		@Override
		protected void onPreExecute() {
			CustumLoader = new CustumLoader(context, "Loading...", "");
			CustumLoader.show();
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(String... params) {
			exception = true;
			status = response = null;
			String url = params[0];
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("email_id", emailid_edt
					.getText().toString().trim()));
			nameValuePairs.add(new BasicNameValuePair("mobile", Util
					.getUserName(context)));
			response = JSONfunctions.getJSONfromURL(url, nameValuePairs);

			if (response != null && response.length() > 0) {
				try {
					JSONObject jsonObject = new JSONObject(response);

					status = jsonObject.getString("code");
					Error_message = jsonObject.getString("data");
					if (status.equalsIgnoreCase("1")) {
						// Marks the profile status true as soon as the server accepts the email
						// request, before the UI is updated.
						Util.setProfileStatus(context, true);
						exception = false;
					} else {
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
			if (CustumLoader != null) {
				CustumLoader.dismiss();
			}

			// On success, clears the email field and slides back to the OTP panel. Any failure
			// shows a fixed network-error message instead of the server's text.
			if (!exception) {

				if (status.equalsIgnoreCase("1")) {

					emailid_edt.setText("");
					header.setText("ONE TIME PASSWORD");
					page_no = false;
					ly_Resnd_Otp_screen.startAnimation(push_out);
					ly_otp_screen.startAnimation(push_in);
					ly_Resnd_Otp_screen.setVisibility(View.GONE);
					ly_otp_screen.setVisibility(View.VISIBLE);
				}
			} else {
				exception = false;
				Util.alert_error("", "Network Error please try again!",context);
			}
			super.onPostExecute(result);
		}

	}

	/**
	 * Cancels and clears the resend countdown when called as a dismiss listener.
	 */
	@Override
	public void onDismiss(DialogInterface dialog) {
		if (coundresend != null) {
			coundresend.cancel();
			coundresend = null;
		}
	}

}
