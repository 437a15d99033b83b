/*
 * Collects a 10-digit mobile number and a terms-acceptance toggle, registers the device with a
 * remote web service, and then opens an OTP popup. onCreate caches the last known location and SIM
 * operator name, wires the view listeners, and creates the push helper whose receivers onResume
 * registers and onPause unregisters. A login click validates the input and the network, then
 * RegisterAsyncTask posts the form in the background and parses the JSON reply into the shared
 * response, status and exception fields. onPostExecute reads those fields on the UI thread to
 * choose between the OTP popup and an error alert.
 */
package com.Welveno.game.KMK;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.Welveno.game.KMK.Database.DataSQLHelper;
import com.Welveno.game.KMK.Database.Table_Details;
import com.Welveno.game.KMK.Popups.CustumLoader;
import com.Welveno.game.KMK.Popups.Otp_Popup;
import com.Welveno.game.KMK.Util.Constants;
import com.Welveno.game.KMK.Util.JSONfunctions;
import com.Welveno.game.KMK.Util.PushWooshCentral;
import com.Welveno.game.KMK.Util.Util;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends Activity implements Table_Details {
	ImageView login,terms_conditions,terms_chk;
	/**
	 * Written by doInBackground and read afterwards by onPostExecute; status is also handed to
	 * Otp_Popup.
	 */
	String response,status;
	DataSQLHelper myHelper;
	public InputMethodManager imm;
	EditText mob_no;
	CustumLoader CustumLoader;
	boolean terms_checked;
	Context con;
	/**
	 * Set true when the reply cannot be parsed or carries a code other than 1 or 2; onPostExecute
	 * resets it after showing the error so the next attempt starts from false.
	 */
	public boolean exception = false;
	PushWooshCentral push_woosh;
	LocationManager lm;
	Location l;
	String provider, operatorName;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
		imm=(InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		setContentView(R.layout.register);
		myHelper=new DataSQLHelper(this);
		con=this;
		lm = (LocationManager) getSystemService(LOCATION_SERVICE);
		Criteria c = new Criteria();
		// With empty Criteria and enabledOnly false, the chosen provider may be disabled, so the
		// last known location can be null; only a non-null fix overwrites Constants.lat/lon, which
		// later serve as fallback coordinates.
		provider = lm.getBestProvider(c, false);
		l = lm.getLastKnownLocation(provider);
		if(l!=null){
			Constants.lon = l.getLongitude();
			Constants.lat = l.getLatitude();
		}
		TelephonyManager telephonyManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);

		// Sent later as the mobile_operator request field.
		operatorName = telephonyManager.getSimOperatorName();
		terms_checked=false;
		bindView();
		// Must be built here because onResume, which runs after onCreate, calls registerReceivers
		// on it.
		push_woosh=new PushWooshCentral(this, this,false);
	}

	protected void onResume() {
		super.onResume();
		push_woosh.registerReceivers();
	}

	protected void onPause() {
		super.onPause();
		push_woosh.unregisterReceivers();
	}

	public void bindView(){

		mob_no = (EditText) findViewById(R.id.mobile_no);
		mob_no.setTypeface(Constants.Helvetica_Thin35);
		imm.hideSoftInputFromWindow(mob_no.getWindowToken(), 0);

		terms_chk = (ImageView) findViewById(R.id.terms_chk);
		terms_chk.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				imm.hideSoftInputFromWindow(mob_no.getWindowToken(), 0);
				// The flag and the drawable flip together, so the image always shows whether terms
				// were accepted; login checks only the flag.
				if(terms_checked){
					terms_checked=false;
					terms_chk.setImageResource(R.drawable.term_con1);
				}else{
					terms_checked=true;
					terms_chk.setImageResource(R.drawable.term_con2);
				}
			}
		});

		terms_conditions = (ImageView) findViewById(R.id.terms_cond);
		terms_conditions.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				new TermsConditionDialog(con,android.R.style.Theme_Translucent_NoTitleBar_Fullscreen,RegisterActivity.this,"termsncondition.txt", 0).show();
			}
		});

		ImageView Privacypolicy=(ImageView) findViewById(R.id.Privacypolicy);
		Privacypolicy.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				new TermsConditionDialog(con,android.R.style.Theme_Translucent_NoTitleBar_Fullscreen,RegisterActivity.this,"policy.txt", View.GONE).show();
			}
		});

		login = (ImageView) findViewById(R.id.login);
		login.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				imm.hideSoftInputFromWindow(mob_no.getWindowToken(), 0);
				// Checks run in order: empty or the literal text "mobile number", then exact
				// length 10, then terms, then network; for example "98765" passes the first check
				// but fails the length check and gets the 10-digit toast.
				if(mob_no.getText().toString().length()!=0 && !mob_no.getText().toString().equalsIgnoreCase("mobile number")){
					if(mob_no.getText().toString().length() == 10){
						if(terms_checked){
							if(Util.isNetworkConnected(con)){
								Util.GA_Trackin(RegisterActivity.this, "KMK:Mobile_Register", "Sing up click", "click");
								// The URL reaches doInBackground as params[0].
								new RegisterAsyncTask().execute("https://game.example/webservice/insertuser.php?");
							}else{
								Message error_msg = Message.obtain();
								// The message carries no data; the handler only shows the
								// no-internet alert.
								Alert_handler.sendMessageDelayed(error_msg, 1);
							}
						}else{
							Toast.makeText(con, "Please accept terms and condition", Toast.LENGTH_SHORT).show();
						}
					}else{
						Toast.makeText(con, "Please enter your 10 digit mobile number", Toast.LENGTH_SHORT).show();
					}
				}else{
					if(mob_no.getText().toString().length()>10){
						Toast.makeText(con, "Please enter your 10 digit mobile number", Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(con, "Please enter your mobile number", Toast.LENGTH_SHORT).show();	
					}
				}
			}
		});

	}
	/**
	 * Created during field initialisation on the UI thread, so handleMessage runs there and can
	 * show a dialog; the message contents are ignored.
	 */
	Handler Alert_handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			Util.alert_error("Alert","No internet connection!",con);
		}
	};

	/**
	 * The provider name fills both the title and the message; Settings opens the system
	 * location-source screen and Cancel just closes the dialog.
	 */
	public void showSettingsAlert(String provider) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(con);
		alertDialog.setTitle(provider + " SETTINGS");
		alertDialog.setMessage(provider + " is not enabled! Want to go to settings menu?");
		alertDialog.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Intent i = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				startActivity(i);
			}
		});
		alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		alertDialog.show();
	}

	@Override
	public void onBackPressed() {
		exit("KMK","Are you sure you want to exit?");
	}

	/**
	 * The header always shows the app name; yes dismisses the dialog and kills the app's own
	 * process, while no only dismisses it.
	 */
	public void exit(String Title,String msg){
		final Dialog alertbox = new Dialog(this,android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		alertbox.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View v = getLayoutInflater().inflate(R.layout.alert_yesno, null);
		TextView text = (TextView) v.findViewById(R.id.textDialog);
		text.setText(getResources().getString(R.string.app_name));
		TextView message = (TextView) v.findViewById(R.id.message);
		message.setText(msg);
		TextView no = (TextView) v.findViewById(R.id.no);
		no.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				alertbox.dismiss();
			}
		});
		TextView yes = (TextView) v.findViewById(R.id.yes);
		yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertbox.dismiss();
				int p = android.os.Process.myPid();
				android.os.Process.killProcess(p);
				finish();
			}
		});
		alertbox.setContentView(v);
		alertbox.show();
	}


	/**
	 * Shows a loader in onPreExecute, does the network call and parsing off the UI thread, and
	 * dismisses the loader in onPostExecute.
	 */
	private class RegisterAsyncTask extends				
	AsyncTask<String, Void, Void>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			CustumLoader= new CustumLoader(RegisterActivity.this, "Loading...", "");
			CustumLoader.show();
		}

		@Override
		protected Void doInBackground(String... params) {
			String url = params[0];
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("mobile",mob_no.getText().toString()));
			nameValuePairs.add(new BasicNameValuePair("os", Constants.Vendor));
			// Uses the stored location only when its latitude is above zero; otherwise the
			// Constants values captured in onCreate are sent, e.g. a stored latitude of 0 falls
			// back to Constants.lat.
			if(Util.getLocLat(con) > 0){
				nameValuePairs.add(new BasicNameValuePair("latitude", ""+Util.getLocLat(con)));
				nameValuePairs.add(new BasicNameValuePair("longitude", ""+Util.getLocLong(con)));	
			}else{
				nameValuePairs.add(new BasicNameValuePair("latitude", ""+Constants.lat));
				nameValuePairs.add(new BasicNameValuePair("longitude", ""+Constants.lon));	
			}
			nameValuePairs.add(new BasicNameValuePair("mobile_operator", operatorName));
			nameValuePairs.add(new BasicNameValuePair("pushwoosh_token",Util.getDeviceToken(con)));
			response = JSONfunctions.getJSONfromURL(url,nameValuePairs);
			System.out.println("@@@@@   "+response);
			// A null or empty reply skips parsing and leaves exception as it was; onPostExecute
			// treats that case as a network error.
			if(response!= null && response.length()>0){
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(response);
					status = jsonObject.getString("code");
					// Code "1" stores only the user id; code "2" also stores profile data and
					// finale rows; any other code marks the request as failed.
					if(status.equalsIgnoreCase("1")){
						JSONObject json_obj = jsonObject.getJSONObject("data");
						Util.setUserID(con, json_obj.getInt("id"));
						exception = false;
					}else if(status.equalsIgnoreCase("2")){
						// Known user: store profile and finale data locally
						JSONObject json_obj = jsonObject.getJSONObject("data");
						Util.setUserID(con, json_obj.getInt("id"));
						Util.setProfileData(con, json_obj.toString());
						JSONArray array = jsonObject.getJSONArray("finale");
						// Each finale element becomes one row keyed by its finale_id, with the
						// element's JSON as the data; the empty catch lets a bad element be
						// skipped without aborting the remaining inserts.
						for(int i=0 ; i< array.length() ; i++){
							JSONObject job = array.getJSONObject(i);
							try{
								Util.setFinaleDataGameOver(RegisterActivity.this, jsonObject.getString("finale"));
								// A fresh helper and database are opened and closed for every
								// element, so no connection stays open after the loop.
								DataSQLHelper helper=new DataSQLHelper(RegisterActivity.this);
								SQLiteDatabase db=helper.getWritableDatabase();
								ContentValues values=new ContentValues();
								values.put("Finale_ID", job.getString("finale_id"));
								values.put("Finale_Data", job + "");
								helper.insert_rows(db, "Finale", values);
								db.close();
								helper.close();
							}catch(Exception e){}
						}
						exception = false;
					}else{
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
			// Dismissed first so the loader never stays on screen behind the popup or the error
			// alert.
			CustumLoader.dismiss();
			super.onPostExecute(result);	

			if(response!= null && response.length()>0){

				// On success the typed number is saved as the user name and the popup receives the
				// status, so it sees "1" or "2".
				if(!exception){
					Util.setUserName(con, mob_no.getText().toString());
					Util.GA_Trackin(RegisterActivity.this, "KMK:Mobile_Register", "OTP generated successfully", "Success");
					new Otp_Popup(RegisterActivity.this, "0000",status).show();

				}else{
					// Reset so a retry after this error is not treated as a failure before the new
					// reply is parsed.
					exception = false;
					Util.alert_error("", getResources().getString(R.string.no_network_error),RegisterActivity.this);
				}
			}else{
				exception = false;
				Util.alert_error("", getResources().getString(R.string.no_network_error),RegisterActivity.this);
			}
		}
	}

}
