/*
 * Runs the screen where a user creates or edits a profile, collecting names, date of birth,
 * gender, language, city and an optional picture, then posting them to a web service. Profile
 * JSON, whether stored or passed in the launching intent, is parsed by ReadProfileData into fields
 * that SetProfileData copies into the widgets. Each keystroke in the city box starts a getcitylist
 * lookup whose parsed names replace the suggestion adapter. A chosen or captured picture is
 * base64-encoded into ProfilebaseString, which CreateProfileAsyncTask sends with the form. On
 * success the task moves on to SocialConnect and finishes this activity.
 */
package com.Welveno.game.KMK;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.Welveno.game.KMK.Lazyload.ImageLoader;
import com.Welveno.game.KMK.Popups.CustumLoader;
import com.Welveno.game.KMK.Util.Constants;
import com.Welveno.game.KMK.Util.JSONfunctions;
import com.Welveno.game.KMK.Util.PushWooshCentral;
import com.Welveno.game.KMK.Util.SyncMyFriends;
import com.Welveno.game.KMK.Util.Util;
import com.arellomobile.android.push.PushManager;
import com.mobileapptracker.MATGender;
import com.mobileapptracker.MobileAppTracker;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateProfileActivity extends FragmentActivity implements
		DatePickerDialog.OnDateSetListener {
	static final int ALTERNATIVEDATESELECTOR_ID = 1;
	Bitmap bitmap;
	int SELECT_PICTURE = 0;
	String selectedImagePath = "";
	Context con;
	String url_pic, response, status;
	/**
	 * Base64 text of the picked picture, set in onActivityResult; null means no picture, which is
	 * sent as an empty string.
	 */
	String ProfilebaseString;
	ImageView profile_pic, submit;
	public EditText Fname, Lname;
	public static TextView Dob;
	public AutoCompleteTextView City;
	public InputMethodManager imm;
	/**
	 * Backing list for city suggestions, replaced by the result of each finished lookup.
	 */
	ArrayList<String> result_finale = new ArrayList<String>();
	ArrayAdapter adapter;
	/**
	 * Latest city lookup task, kept so the next keystroke can cancel it before starting another.
	 */
	getcitylist getcitylist;
	String city, language;
	Spinner language_selection;
	Spinner gender_selection;
	/**
	 * The "code" extra from the launching intent; "2" means editing an existing profile, which
	 * selects the update endpoint and turns on widget prefill.
	 */
	String code;
	/**
	 * Filled by ReadProfileData and copied into the widgets by SetProfileData.
	 */
	String profile_data, gender, first_name, last_name, dob, profile_pic_url;
	boolean Showpopup;
	/**
	 * Starts as the no-network string and is replaced by the server's "data" text when a reply
	 * reports failure; onPostExecute shows it.
	 */
	String ErrorMessage = "";
	CustumLoader CustumLoader;
	/**
	 * Set by the background step of CreateProfileAsyncTask, then read and reset to false by its
	 * onPostExecute.
	 */
	public boolean exception = false;
	PushWooshCentral push_woosh;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		ErrorMessage = getString(R.string.no_network_error);

		setContentView(R.layout.create_profile);
		con = this;

		// Parses a stored profile before any views are bound; any exception from this is swallowed
		// so the screen still opens.
		try {
			if (!Util.getProfileData(CreateProfileActivity.this).equals(""))
				ReadProfileData(Util.getProfileData(CreateProfileActivity.this));
		} catch (Exception e) {
		}

		try {
			// With no extras getExtras() returns null and the call throws; the catch leaves code
			// null, which the rest of the class treats as a new profile.
			code = getIntent().getExtras().getString("code");
		} catch (Exception e) {
		}
		// Views must be bound before the edit branch below, because ReadProfileData ends in
		// SetProfileData, which writes into these widgets.
		bindView();
		if (code != null) {
			if (code.equalsIgnoreCase("2")) {
				// User comes for editing with profile data
				profile_data = getIntent().getExtras().getString("profile_data");
				ReadProfileData(profile_data);
				Showpopup = true;
			} else {
				Showpopup = false;
			}
		}

		// Starts push registration early when no device token is stored yet; submit checks again
		// before sending.
		if (Util.getDeviceToken(CreateProfileActivity.this).length() == 0) {
			createPishwooshID();
		}

		// Created here so that onResume can register its receivers and onPause can unregister
		// them.
		push_woosh = new PushWooshCentral(CreateProfileActivity.this,
				CreateProfileActivity.this, false);

	}

	@Override
	protected void onResume() {
		super.onResume();
		push_woosh.registerReceivers();
		// Stores 1 while this screen is in the foreground and 0 from onPause.
		Util.setAppOFF(CreateProfileActivity.this, 1);

	}

	@Override
	protected void onPause() {
		super.onPause();
		push_woosh.unregisterReceivers();
		Util.setAppOFF(CreateProfileActivity.this, 0);

	}

	/**
	 * Reads keys such as "first name" and "last name" (with a space) from the profile JSON, saving
	 * id, picture, booster and name through Util. A missing key throws JSONException, which is
	 * printed; fields assigned before it keep their new values and SetProfileData is skipped.
	 */
	public void ReadProfileData(String res) {
		try {
			JSONObject json_obj = new JSONObject(res);
			Util.setUserID(con, json_obj.getInt("id"));
			first_name = json_obj.getString("first name");
			last_name = json_obj.getString("last name");
			dob = json_obj.getString("dob");
			gender = json_obj.getString("gender");
			city = json_obj.getString("city");
			language = json_obj.getString("default_language");
			profile_pic_url = json_obj.getString("profile_pic");
			Util.setSelfProfile(con, json_obj.getString("profile_pic"));
			Util.setBooster(CreateProfileActivity.this, Integer.parseInt(json_obj
					.getString("booster")));
			Util.setSelfName(con, first_name);
			SetProfileData();

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	public void SetProfileData() {
		// Widgets are filled only in edit mode, code "2".
		if (code.equalsIgnoreCase("2")) {
			ImageLoader loader = new ImageLoader(con);
			if (profile_pic_url != null && profile_pic_url.length() > 0) {
				loader.DisplayImage(profile_pic_url, profile_pic, null, null, 0, 0,
						null, true);
			}

			Fname.setText(first_name);
			Lname.setText(last_name);
			Dob.setText(dob);
			City.setText(city);

			// Matches the spinner item text against the stored language ignoring case; when
			// several items match, the last one stays selected.
			for (int i = 0; i < language_selection.getCount(); i++) {
				if (language_selection.getItemAtPosition(i).toString().equalsIgnoreCase(language))
					language_selection.setSelection(i);
			}

			// Maps gender text to a spinner position, for example "Female" to 1; a value other
			// than male, female or others leaves the selection unchanged.
			if (gender.equalsIgnoreCase("male")) {
				gender_selection.setSelection(0);
			} else if (gender.equalsIgnoreCase("female")) {
				gender_selection.setSelection(1);
			} else if (gender.equalsIgnoreCase("others")) {
				gender_selection.setSelection(2);
			}

		}
	}

	/**
	 * Decodes at full resolution (sample size 1) from the stream given by getHttpConnection;
	 * IOExceptions are printed and yield a null bitmap.
	 */
	private Bitmap downloadImage(String url) {

		Bitmap bitmap = null;
		BitmapFactory.Options bmOptions = new BitmapFactory.Options();
		bmOptions.inSampleSize = 1;
		try {
			InputStream stream = getHttpConnection(url);
			bitmap = BitmapFactory
					.decodeStream(stream, null, bmOptions);
			stream.close();
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		return bitmap;
	}

	// Makes HttpURLConnection and returns InputStream
	private InputStream getHttpConnection(String urlString) throws IOException {
		InputStream stream = null;
		URL url = new URL(urlString);
		URLConnection connection = url.openConnection();

		try {
			HttpURLConnection httpConnection = (HttpURLConnection) connection;
			httpConnection.setRequestMethod("GET");
			httpConnection.connect();

			// Only a 200 response produces a stream; other status codes or exceptions return null
			// instead of an error body.
			if (httpConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				stream = httpConnection.getInputStream();
			}
		}

		catch (Exception ex) {
			ex.printStackTrace();
		}
		return stream;
	}

	/**
	 * Finds every widget and attaches its listener; it must run before any code touches Fname,
	 * City or the spinners.
	 */
	public void bindView() {
		profile_pic = (ImageView) findViewById(R.id.profile_pic);
		profile_pic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				imm.hideSoftInputFromWindow(Fname.getWindowToken(), 0);
				pickImage();
			}
		});

		Fname = (EditText) findViewById(R.id.first_name);
		imm.hideSoftInputFromWindow(Fname.getWindowToken(), 0);

		Lname = (EditText) findViewById(R.id.last_name);
		Dob = (TextView) findViewById(R.id.dob);
		Dob.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				imm.hideSoftInputFromWindow(Fname.getWindowToken(), 0);
				opendialogPicker();

			}
		});

		City = (AutoCompleteTextView) findViewById(R.id.city);
		// Suggestions appear after a single typed character.
		City.setThreshold(1);
		adapter = new ArrayAdapter<String>(this,
				R.layout.autocomplete_textview, result_finale);
		City.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

				if (actionId == EditorInfo.IME_ACTION_DONE) {
					imm.hideSoftInputFromWindow(Fname.getWindowToken(), 0);
				}
				// Returning false lets the default Done handling run after the keyboard is hidden.
				return false;
			}
		});

		City.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// Every text change starts a new lookup and cancels the earlier one, so only the
				// latest response reaches the adapter.
				if (getcitylist != null) {
					getcitylist.cancel(true);
				}
				getcitylist = new getcitylist();
				getcitylist.execute(s.toString());

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}

		});
		City.setTypeface(Constants.Helvetica_Thin35);

		gender_selection = (Spinner) findViewById(R.id.gender);
		gender_selection.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Restyles the shown selection, child 0, as white 15sp text; an exception, for
				// example when child 0 is not a TextView, is ignored.
				try {
					((TextView) parent.getChildAt(0)).setTextColor(Color.WHITE);
					((TextView) parent.getChildAt(0)).setTextSize(15);
					((TextView) parent.getChildAt(0))
							.setTypeface(Constants.Helvetica_Thin35);
				} catch (Exception e) {
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		language_selection = (Spinner) findViewById(R.id.language);
		language_selection
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id) {
						// Same restyling for the language spinner, at 12sp.
						try {
							((TextView) parent.getChildAt(0))
									.setTextColor(Color.WHITE);
							((TextView) parent.getChildAt(0)).setTextSize(12);
						} catch (Exception e) {
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});

		submit = (ImageView) findViewById(R.id.submit);
		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Requests a push token again if none is stored yet, because the request body
				// sends that token.
				if (Util.getDeviceToken(CreateProfileActivity.this).length() == 0) {
					createPishwooshID();
				}
				imm.hideSoftInputFromWindow(Fname.getWindowToken(), 0);
				// Checks run in order and the first failure shows a toast and stops; the "Select
				// Gender" and "Select Language" placeholder items count as unset.
				if (Fname.getText().toString().trim().length() == 0) {
					Toast.makeText(con, "Please enter your first name",
							Toast.LENGTH_SHORT).show();
				} else if (Lname.getText().toString().trim().length() == 0) {
					Toast.makeText(con, "Please enter your last name",
							Toast.LENGTH_SHORT).show();
				} else if (Dob.getText().toString().trim().length() == 0) {
					Toast.makeText(con, "Please enter your DOB", Toast.LENGTH_SHORT)
							.show();
				} else if (gender_selection.getSelectedItem().toString().trim()
						.equalsIgnoreCase("Select Gender")) {
					Toast.makeText(con, "Please select your gender",
							Toast.LENGTH_SHORT).show();
				} else if (language_selection.getSelectedItem().toString().trim()
						.equalsIgnoreCase("Select Language")) {
					Toast.makeText(con, "Please select your Language",
							Toast.LENGTH_SHORT).show();
				} else if (City.getText().toString().trim().length() == 0) {
					Toast.makeText(con, "Please enter your city", Toast.LENGTH_SHORT)
							.show();
				} else {
					Util.GA_Trackin(CreateProfileActivity.this,
							"KMK ::Create Profile page", "click on Submit", "click");
					if (Util.isNetworkConnected(con)) {
						// Edit mode posts to the update endpoint, and any other code, including
						// null, posts to the insert endpoint.
						if (code != null
								&& code.equalsIgnoreCase("2")) {
							new CreateProfileAsyncTask()
									.execute("https://api.example/webservice/updateProfileUser.php");
						} else {
							new CreateProfileAsyncTask()
									.execute("https://api.example/webservice/insertprofileuser.php?");
						}
					} else {
						// With no network, a message posted to Alert_handler after 1 ms shows the
						// alert from the handler.
						Message error_msg = Message.obtain();
						Alert_handler.sendMessageDelayed(error_msg, 1);
					}
				}
			}
		});
	}

	/**
	 * Created on the activity's thread, so handleMessage runs there and can show the alert dialog.
	 */
	Handler Alert_handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Util.alert_error("Alert", "No internet connection!", con);
		}
	};

	/**
	 * onPreExecute shows a loader on the UI thread, doInBackground builds and sends the request
	 * and parses the reply into fields, and onPostExecute reads those fields to move on or alert.
	 */
	private class CreateProfileAsyncTask extends AsyncTask<String, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			CustumLoader = new CustumLoader(CreateProfileActivity.this, "Loading...",
					"");
			CustumLoader.show();
		}

		@Override
		protected Void doInBackground(String... params) {

			String url = params[0];
			JSONObject json = new JSONObject();
			try {
				json.put("first_name", Fname.getText().toString().trim());
				json.put("id", Util.getUserID(CreateProfileActivity.this));
				// Name and city are saved locally before the server replies, so they persist even
				// if the request fails.
				Util.setSelfName(con, Fname.getText().toString().trim());
				Util.setAddress(con, City.getText().toString().trim());

				json.put("last_name", Lname.getText().toString().trim());
				json.put("dob", Dob.getText().toString().trim());
				json.put("gender", gender_selection.getSelectedItem().toString()
						.trim());
				json.put("city", City.getText().toString().trim());
				json.put("default_language", language_selection.getSelectedItem()
						.toString().trim());
				// The mobile number sent is whatever Util.getUserName returns, trimmed.
				json.put("mobile", Util.getUserName(con).trim());
				json.put("pushwoosh_token", Util.getDeviceToken(con));

				// The "profile_pic" key is always present: the base64 text or an empty string.
				if (ProfilebaseString != null) {
					json.put("profile_pic", ProfilebaseString);
				} else {
					json.put("profile_pic", "");
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}

			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			// The whole profile travels as one form pair named "data" holding the JSON text.
			nameValuePairs.add(new BasicNameValuePair("data", json.toString()));
			response = JSONfunctions.getJSONfromURL(url, nameValuePairs);

			// A success reply looks like {"code":"1","data":{"profile_pic":"..."}}; any other code
			// puts the "data" string into ErrorMessage. A null or empty reply leaves status and
			// exception untouched, so onPostExecute shows the current ErrorMessage.
			if (response != null && response.length() > 0) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					status = jsonObject.getString("code");
					if (status.equalsIgnoreCase("1")) {
						Util.setProfileStatus(con, true);
						JSONObject json_obj = jsonObject.getJSONObject("data");
						url_pic = json_obj.getString("profile_pic");
						exception = false;
					} else {
						ErrorMessage = jsonObject.getString("data");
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
			// The loader is dismissed first, in every outcome.
			CustumLoader.dismiss();
			super.onPostExecute(result);

			if (response != null && response.length() > 0) {
				if (!exception) {
					if (status.equalsIgnoreCase("1")) {
						Util.setSelfProfile(con, url_pic);

						MobileAppTracker mobileAppTracker = MobileAppTracker
								.getInstance();
						mobileAppTracker.setUserName((Fname.getText()
								.toString() + " " + Lname.getText().toString()));
						// Maps the spinner's gender to the tracker's values, with "others" sent as
						// UNKNOWN.
						if (gender_selection.getSelectedItem().toString().trim()
								.equalsIgnoreCase("male")) {
							mobileAppTracker.setGender(MATGender.MALE);
						} else if (gender_selection.getSelectedItem().toString()
								.trim().equalsIgnoreCase("female")) {
							mobileAppTracker.setGender(MATGender.FEMALE);
						} else if (gender_selection.getSelectedItem().toString()
								.trim().equalsIgnoreCase("others")) {
							mobileAppTracker.setGender(MATGender.UNKNOWN);
						}
						mobileAppTracker.setUserId(Util
								.getUserID(CreateProfileActivity.this)
								+ "");
						mobileAppTracker.measureEvent("registration");

						// After success, contacts are synced and the user is marked registered.
						// Finishing here keeps Back from returning to this form.
						new SyncMyFriends(CreateProfileActivity.this).GetContacts();
						Util.setRegisterStatus(CreateProfileActivity.this, true);

						Intent i = new Intent(CreateProfileActivity.this,
								SocialConnect.class);
						startActivity(i);
						CreateProfileActivity.this.finish();

					}
				} else {
					// The flag is reset so the next submit starts clean.
					exception = false;
					Util.alert_error("Alert", ErrorMessage, con);
				}
			} else {
				exception = false;
				Util.alert_error("Alert", ErrorMessage, con);
			}

		}
	}

	/**
	 * Fetches city suggestions for the typed text and replaces the dropdown adapter with them.
	 */
	class getcitylist extends AsyncTask<String, Void, ArrayList<String>> {
		String data = "";

		@Override
		protected ArrayList<String> doInBackground(String... params) {
			String key;
			try {
				// UTF-8 is always supported, so the raw-text fallback only guards the checked
				// exception.
				key = URLEncoder.encode(params[0], "UTF-8");
			} catch (UnsupportedEncodingException e) {
				key = params[0];
			}
			data = JSONfunctions
					.getJSONfromURL("https://api.example/"
							+ "webservice/city.php?key=" + key, null);

			// A null or malformed reply becomes an empty list, which clears the dropdown.
			return ParseCity(data);
		}

		@Override
		protected void onPostExecute(ArrayList<String> result) {
			// A cancelled AsyncTask runs onCancelled instead of this method, so only the latest
			// lookup reaches the adapter.
			result_finale = result;
			if (result != null) {
				ArrayAdapter adapter = new ArrayAdapter<String>(
						CreateProfileActivity.this,
						R.layout.autocomplete_textview, result);
				City.setAdapter(adapter);

			}
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

	}

	/**
	 * Expects an array of objects with "city_name", for example [{"city_name":"Pune"}] gives
	 * ["Pune"]. If an element lacks the key, the names already added are kept and returned.
	 */
	private ArrayList<String> ParseCity(String CityData) {
		ArrayList<String> data = new ArrayList<String>();
		try {
			if (CityData != null) {
				JSONArray cityarray = new JSONArray(CityData);
				for (int i = 0; i < cityarray.length(); i++) {
					data.add(cityarray.getJSONObject(i).getString("city_name"));
				}
				return data;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return data;

	}

	/**
	 * Joins all lines of the response body without separators; an exception is logged and the
	 * result stays "".
	 */
	private String downloadUrl(String strUrl) throws IOException {
		String data = "";
		InputStream iStream = null;
		HttpURLConnection urlConnection = null;
		try {
			URL url = new URL(strUrl);

			urlConnection = (HttpURLConnection) url.openConnection();

			urlConnection.connect();

			iStream = urlConnection.getInputStream();

			BufferedReader br = new BufferedReader(new InputStreamReader(iStream));

			StringBuffer sb = new StringBuffer();

			String line = "";
			while ((line = br.readLine()) != null) {

				sb.append(line);
			}

			data = sb.toString();

			br.close();

		} catch (Exception e) {
			Log.d("Exception while downloading url", e.toString());
		} finally {
			iStream.close();
			urlConnection.disconnect();
		}
		return data;
	}

	/**
	 * Opens a chooser whose main option is a gallery pick, with camera capture added as an extra
	 * choice; request code 0 is matched in onActivityResult.
	 */
	public void pickImage() {
		Intent gallery = new Intent();
		gallery.setType("image/*");
		gallery.setAction(Intent.ACTION_GET_CONTENT);
		gallery.addCategory(Intent.CATEGORY_OPENABLE);

		// create intent to open the camera app
		Intent intent = new Intent(
				android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
		Intent chooser = new Intent(Intent.ACTION_CHOOSER);
		chooser.putExtra(Intent.EXTRA_INTENT, gallery);
		chooser.putExtra(Intent.EXTRA_TITLE, "Choose profile picture");
		Intent[] intentArray = { intent };
		chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);
		startActivityForResult(chooser, 0);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 0) {
			if (resultCode == RESULT_OK) {
				// A content Uri means a gallery pick. With no Uri the camera returned its image in
				// the "data" extra.
				if (data.getData() != null) {
					// Gallery Image

					InputStream stream;
					try {
						if (bitmap != null) {
							// The previous bitmap is recycled before a new one replaces it.
							bitmap.recycle();
						}

						stream = getContentResolver().openInputStream(data.getData());
						BitmapFactory.Options bmOptions = new BitmapFactory.Options();
						BitmapFactory.Options o = new BitmapFactory.Options();
						// A sample size of 1 decodes at full resolution.
						o.inSampleSize = 1;

						bitmap = BitmapFactory
								.decodeStream(stream, null, o);

						stream.close();

						// A stream that does not decode as an image clears the preview and the
						// picture, so none is sent.
						if (bitmap == null) {
							profile_pic.setImageBitmap(null);
							ProfilebaseString = null;
							Util.alert_error("Alert", "Please select another image",
									CreateProfileActivity.this);
						} else {
							ByteArrayOutputStream baos = new ByteArrayOutputStream();
							bitmap.compress(Bitmap.CompressFormat.JPEG, 100,
									baos);
							// The picture is sent as Util.encodeTobase64 text, not the raw JPEG
							// stream above.
							ProfilebaseString = Util.encodeTobase64(bitmap);

							profile_pic.setImageBitmap(bitmap);
						}

					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}

				} else {
					// Clicked Image
					try {
						// A camera intent without an output Uri returns a small thumbnail bitmap
						// in the "data" extra; missing extras throw and lead to the alert.
						bitmap = (Bitmap) data.getExtras().get("data");
						profile_pic.setImageBitmap(bitmap);
						ProfilebaseString = Util.encodeTobase64(bitmap);
					} catch (Exception e) {
						Util.alert_error("Alrt", "Please select another image",
								CreateProfileActivity.this);
					}
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public String getPath(Uri uri) {
		String[] projection = { MediaStore.Images.Media.DATA };
		// managedQuery ties the cursor to the activity lifecycle; the path is read from the first
		// row.
		Cursor cursor = managedQuery(uri, projection, null, null, null);
		int column_index = cursor.getColumnIndexOrThrow(projection[0]);
		cursor.moveToFirst();
		return cursor.getString(column_index);
	}

	@Override
	public void onBackPressed() {
		// Back never leaves directly; it asks for confirmation first.
		exit("KMK", "Are you sure you want to exit?");
	}

	/**
	 * The dialog title always shows the app name, and msg fills the body. No only dismisses; Yes
	 * clears the register flag and ends the process.
	 */
	public void exit(String Title, String msg) {

		final Dialog alertbox = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		Util.GA_Trackin(CreateProfileActivity.this, "KMK ::Create Profile page",
				"click on Exit alert", "click");

		alertbox.requestWindowFeature(Window.FEATURE_NO_TITLE);

		View v = getLayoutInflater().inflate(R.layout.alert_yesno, null);

		TextView text = (TextView) v.findViewById(R.id.textDialog);
		text.setText(getResources().getString(R.string.app_name));

		TextView message = (TextView) v.findViewById(R.id.message);
		message.setText(msg);

		TextView no = (TextView) v.findViewById(R.id.no);

		no.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				alertbox.dismiss();
			}
		});
		TextView yes = (TextView) v.findViewById(R.id.yes);

		yes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				alertbox.dismiss();
				// The register flag is cleared before the process is killed, because nothing after
				// killProcess is assured to run.
				Util.setRegisterStatus(CreateProfileActivity.this, false);
				int p = android.os.Process.myPid();
				android.os.Process.killProcess(p);
				finish();
			}
		});
		alertbox.setContentView(v);
		alertbox.show();
	}

	/**
	 * Startup errors from the push manager are ignored, and registration is requested anyway.
	 */
	private void createPishwooshID() {
		PushManager pushManager = PushManager.getInstance(this);
		try {
			pushManager.onStartup(this);
		} catch (Exception e) {
		}

		// Register for push!
		pushManager.registerForPushNotifications();
	}

	private void opendialogPicker() {

		Calendar calendar;
		int year, month, day;
		// Prefills the picker from the current text parsed as dd-MM-yyyy, for example "05-03-1990"
		// gives year 1990, month 2 (zero-based) and day 5. Unparseable text falls back to today.
		if (Dob.getText().length() > 0) {
			SimpleDateFormat sdfg = new SimpleDateFormat("dd-MM-yyyy");
			Date d1 = null;
			try {
				d1 = sdfg.parse(Dob.getText().toString());
			} catch (ParseException e) {
				e.printStackTrace();
			}

			Calendar tdy1 = Calendar.getInstance();

			if (d1 != null) {
				tdy1.setTime(d1);
			}

			year = tdy1.get(Calendar.YEAR);
			month = tdy1.get(Calendar.MONTH);
			day = tdy1.get(Calendar.DAY_OF_MONTH);

		}

		else {

			calendar = Calendar.getInstance();
			year = calendar.get(Calendar.YEAR);
			month = calendar.get(Calendar.MONTH);
			day = calendar.get(Calendar.DAY_OF_MONTH);

		}

		final DatePickerDialog dpd = DatePickerDialog.newInstance(this, year,
				month, day);
		dpd.show(getFragmentManager(), "Datepickerdialog");

	}

	@Override
	public void onDateSet(DatePickerDialog view, int year, int monthOfYear,
			int dayOfMonth) {

		// monthOfYear is zero-based, so one is added; no zero padding, so 5 March 1990 becomes
		// "5-3-1990", which the dd-MM-yyyy parser above still reads back.
		String date = dayOfMonth + "-" + (monthOfYear + 1) + "" + "-" + year;
		Dob.setText(date);

	}

}
