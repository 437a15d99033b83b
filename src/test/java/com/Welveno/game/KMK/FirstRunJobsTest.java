/*
 * Drives the first-run screens under Robolectric through the Phone helper: registering a mobile
 * number, verifying the OTP in its popup (typed, resent or sent by email), filling in the profile
 * form, and linking Facebook or Google+ or skipping that step. Each test acts on views by their id
 * names, lets looper time pass with run, until or waitFor, and then checks what follows: the
 * alert, toast or activity that appears, the values Util keeps on the device and, through
 * WebServiceStandIn and JSONfunctions, what the server holds. The helpers at the end either play
 * the register steps through the UI or, in verified, reach the same server and device state by
 * direct calls, so the profile tests can open the form on their own.
 */
package com.Welveno.game.KMK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Spinner;
import android.widget.TextView;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.Welveno.game.KMK.Popups.Otp_Popup;
import com.Welveno.game.KMK.Util.JSONfunctions;
import com.Welveno.game.KMK.Util.URL;
import com.Welveno.game.KMK.Util.Util;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import launcher.Phone;
import server.WebServiceStandIn;

/** Section A of the jobs: register, the OTP popup, the profile form and the social connect screen. */
@RunWith(RobolectricTestRunner.class)
public class FirstRunJobsTest {
	/**
	 * Ten digits, so it passes the length check that the nine-digit "981234567" fails; the same
	 * number is the key for lastOtp and for the profile lookups.
	 */
	private static final String MOBILE = "9812345678";
	private final Phone phone = new Phone();
	private final Context app = RuntimeEnvironment.getApplication();

	/**
	 * Runs before every test; JUnit builds a new instance per test, so phone and app are fresh
	 * each time as well.
	 */
	@Before
	public void standIn() throws Exception {
		Phone.standIn();
	}

	// ---- Register a mobile number ----

	@Test
	public void registeringANumberOpensTheOtpPopup() {
		Dialog otp = register(MOBILE);
		assertTrue(otp instanceof Otp_Popup);
		assertEquals(MOBILE, Util.getUserName(app));
		// A positive id shows that the id returned on registration was stored on the device before
		// the popup opened.
		assertTrue(Util.getUserID(app) > 0);
		// The OTP the server issued for this number must be exactly four digits.
		assertTrue(WebServiceStandIn.lastOtp(MOBILE).matches("\\d{4}"));
	}

	@Test
	public void registerAsksForTenDigitsTheTermsBoxAndANetwork() {
		// Checks the validation order, one failing rule per tap: empty number, then length, then
		// the terms box, then the network.
		phone.start(new Intent(app, RegisterActivity.class));
		phone.click("login");
		assertEquals("Please enter your mobile number", phone.toast());
		phone.type("mobile_no", "981234567");
		phone.click("terms_chk");
		phone.click("login");
		assertEquals("Please enter your 10 digit mobile number", phone.toast());
		phone.type("mobile_no", MOBILE);
		phone.click("terms_chk");   // unticked again
		phone.click("login");
		assertEquals("Please accept terms and condition", phone.toast());
		phone.click("terms_chk");
		// With no active network the connectivity check fails before any request goes out.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		phone.click("login");
		// Gives the alert time to show before its message text is read.
		phone.run(0.5);
		assertEquals("No internet connection!", text("message"));
		// A null OTP proves that no register call reached the server.
		assertNull(WebServiceStandIn.lastOtp(MOBILE));
	}

	// ---- Terms and privacy policy ----

	@Test
	public void termsAcceptTicksTheBoxAndPolicyOnlyShows() {
		phone.start(new Intent(app, RegisterActivity.class));
		phone.click("Privacypolicy");
		assertEquals("Privacy Policy", text("text"));
		assertFalse(text("text_ins").isEmpty());
		// The privacy policy opens in the same dialog as the terms, but without the accept button.
		assertEquals(View.GONE, phone.view("accept").getVisibility());
		phone.click("close");
		phone.click("terms_cond");
		assertEquals("Terms & Conditions", text("text"));
		assertFalse(text("text_ins").isEmpty());
		phone.click("accept");
		assertNull(phone.dialog());
		phone.type("mobile_no", MOBILE);
		phone.click("login");
		assertTrue(phone.until(() -> phone.dialog() instanceof Otp_Popup, 5));
	}

	// ---- Verify the OTP ----

	@Test
	public void theRightOtpOpensCreateProfile() {
		Dialog otp = register(MOBILE);
		Activity register = phone.top();
		// The OTP goes straight into the dialog's field, because phone.type looks views up by id
		// name rather than inside this dialog.
		type(otp, R.id.otp_edt, WebServiceStandIn.lastOtp(MOBILE));
		otp.findViewById(R.id.submit).performClick();
		CreateProfileActivity form = (CreateProfileActivity) phone.waitFor(CreateProfileActivity.class, 5);
		// Code "1" marks a number with no profile yet; aReturningNumberGetsItsProfileBack expects
		// "2" for a known one.
		assertEquals("1", form.getIntent().getStringExtra("code"));
		assertFalse(otp.isShowing());
		// Register is finished, so back from the form does not return to it.
		assertTrue(register.isFinishing());
	}

	@Test
	public void aBlankOrWrongOtpKeepsThePlayerOnThePopup() {
		Dialog otp = register(MOBILE);
		otp.findViewById(R.id.submit).performClick();
		// With the field empty, submit only raises the alert; "yes" dismisses it while the popup
		// stays open.
		assertEquals("OTP requied to validate your account", text("message"));
		phone.click("yes");
		String right = WebServiceStandIn.lastOtp(MOBILE);
		// Picks a code that cannot match: if the right OTP is "0000" it types "1111", otherwise
		// "0000".
		type(otp, R.id.otp_edt, right.equals("0000") ? "1111" : "0000");
		otp.findViewById(R.id.submit).performClick();
		assertTrue(phone.until(() -> phone.screen().contains("incorrect"), 5));
		phone.click("yes");
		assertTrue(otp.isShowing());
		assertTrue(phone.top() instanceof RegisterActivity);
		type(otp, R.id.otp_edt, right);
		otp.findViewById(R.id.submit).performClick();
		assertTrue(phone.waitFor(CreateProfileActivity.class, 5) instanceof CreateProfileActivity);
	}

	// ---- Resend the OTP ----

	@Test
	public void resendWaitsForTheCountdownAndTheSecondOneEndsThePopup() {
		Dialog otp = register(MOBILE);
		View resend = otp.findViewById(R.id.resendotp);
		// Resend starts disabled and is only enabled once the countdown has run out.
		assertFalse(resend.isEnabled());
		minutePasses();
		assertTrue(resend.isEnabled());
		resend.performClick();
		assertTrue(phone.until(() -> String.valueOf(phone.toast()).startsWith("A new OTP has been sent"), 5));
		// A successful resend disables the button again and restarts the countdown.
		assertFalse(resend.isEnabled());
		minutePasses();
		resend.performClick();
		phone.run(1);
		assertTrue(otp.isShowing());
		minutePasses();
		assertFalse(otp.isShowing());
	}

	// ---- Get the OTP by email ----

	@Test
	public void theOtpSentByEmailVerifies() {
		Dialog otp = register(MOBILE);
		otp.findViewById(R.id.unablereceive_code).performClick();
		// The email pane replaces the OTP pane inside the same popup.
		assertEquals(View.VISIBLE, otp.findViewById(R.id.ly_Resnd_Otp_screen).getVisibility());
		type(otp, R.id.emailid_edt, "asha@mail.example");
		otp.findViewById(R.id.submit).performClick();
		assertTrue(phone.until(() -> otp.findViewById(R.id.ly_otp_screen).getVisibility() == View.VISIBLE, 5));
		// Once the OTP is mailed, the popup returns to the OTP pane with the email field cleared.
		assertEquals("", ((TextView) otp.findViewById(R.id.emailid_edt)).getText().toString());
		type(otp, R.id.otp_edt, WebServiceStandIn.lastOtp(MOBILE));
		otp.findViewById(R.id.submit).performClick();
		assertTrue(phone.waitFor(CreateProfileActivity.class, 5) instanceof CreateProfileActivity);
	}

	@Test
	public void theEmailPaneAsksForAValidAddress() {
		Dialog otp = register(MOBILE);
		otp.findViewById(R.id.unablereceive_code).performClick();
		// Submitting an empty email and then a half address checks the two email messages in turn.
		otp.findViewById(R.id.submit).performClick();
		assertEquals("please enter Email Id", text("message"));
		phone.click("yes");
		type(otp, R.id.emailid_edt, "asha@");
		otp.findViewById(R.id.submit).performClick();
		assertEquals("please enter valid Email Id", text("message"));
		phone.click("yes");
		// back_otp switches the panes back without sending anything.
		otp.findViewById(R.id.back_otp).performClick();
		assertEquals(View.VISIBLE, otp.findViewById(R.id.ly_otp_screen).getVisibility());
		assertEquals(View.GONE, otp.findViewById(R.id.ly_Resnd_Otp_screen).getVisibility());
	}

	// ---- Create the profile ----

	@Test
	public void aNewPlayerCreatesTheProfile() throws Exception {
		// Sets up the server and device state of a verified number without going through the
		// popup.
		verified(MOBILE);
		Activity form = phone.start(new Intent(app, CreateProfileActivity.class).putExtra("code", "1")
				.putExtra("profile_data", Util.getProfileData(app)));
		phone.click("profile_pic");
		Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Bitmap photo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.BLUE);
		// A "data" bitmap extra is the form a camera thumbnail result takes.
		shadowOf(form).receiveResult(chooser, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		phone.type("first_name", "Asha");
		phone.type("last_name", "Verma");
		pickBirthday(1990, 2, 5);
		// Months count from 0, so month 2 in pickBirthday shows as 3: 1990, 2, 5 becomes
		// "5-3-1990".
		assertEquals("5-3-1990", text("dob"));
		((Spinner) phone.view("gender")).setSelection(1);
		((Spinner) phone.view("language")).setSelection(1);
		AutoCompleteTextView city = (AutoCompleteTextView) phone.view("city");
		phone.type("city", "Mum");
		// City suggestions load asynchronously after typing; the test waits until the adapter has
		// at least one entry.
		assertTrue(phone.until(() -> city.getAdapter() != null && city.getAdapter().getCount() > 0, 5));
		assertEquals("Mumbai", city.getAdapter().getItem(0));
		phone.type("city", "Mumbai");
		phone.click("submit");
		assertTrue(phone.waitFor(SocialConnect.class, 5) instanceof SocialConnect);
		assertTrue(Util.getRegisterStatus(app) && Util.getProfileStatus(app));
		assertTrue(Util.getSelfProfile(app).startsWith("https://"));
		JSONObject saved = profileOnServer(MOBILE);
		assertEquals("Asha", saved.getString("first name"));
		assertEquals("5-3-1990", saved.getString("dob"));
		// Spinner position 1 is saved as "Female" for gender and as "English" for language.
		assertEquals("Female", saved.getString("gender"));
		assertEquals("English", saved.getString("default_language"));
		assertEquals("Mumbai", saved.getString("city"));
		assertEquals(Util.getSelfProfile(app), saved.getString("profile_pic"));
	}

	@Test
	public void theProfileFormNamesTheFirstMissingField() throws Exception {
		verified(MOBILE);
		// An empty profile_data string leaves every field blank, so each submit reports the first
		// field still missing.
		phone.start(new Intent(app, CreateProfileActivity.class).putExtra("code", "1").putExtra("profile_data", ""));
		phone.click("submit");
		assertEquals("Please enter your first name", phone.toast());
		phone.type("first_name", "Asha");
		phone.click("submit");
		assertEquals("Please enter your last name", phone.toast());
		phone.type("last_name", "Verma");
		phone.click("submit");
		assertEquals("Please enter your DOB", phone.toast());
		pickBirthday(1990, 2, 5);
		phone.click("submit");
		// No gender message appears between DOB and language, although the gender spinner is never
		// touched.
		assertEquals("Please select your Language", phone.toast());
		((Spinner) phone.view("language")).setSelection(2);
		phone.click("submit");
		assertEquals("Please enter your city", phone.toast());
		assertTrue(phone.top() instanceof CreateProfileActivity);
		// Every rejected submit leaves the profile flag unset and the form on top.
		assertFalse(Util.getProfileStatus(app));
	}

	@Test
	public void aReturningNumberGetsItsProfileBack() throws Exception {
		// A player that already exists on the server; the assertions below expect the last name,
		// DOB and city that Players.make gives it.
		Players.make(MOBILE, "Ravi");
		Dialog otp = register(MOBILE);
		type(otp, R.id.otp_edt, WebServiceStandIn.lastOtp(MOBILE));
		otp.findViewById(R.id.submit).performClick();
		CreateProfileActivity form = (CreateProfileActivity) phone.waitFor(CreateProfileActivity.class, 5);
		assertEquals("2", form.getIntent().getStringExtra("code"));
		assertEquals("Ravi", text("first_name"));
		assertEquals("Test", text("last_name"));
		assertEquals("01-01-1990", text("dob"));
		assertEquals("Mumbai", text("city"));
		phone.type("first_name", "Ravindra");
		((Spinner) phone.view("language")).setSelection(1);
		phone.click("submit");
		assertTrue(phone.waitFor(SocialConnect.class, 5) instanceof SocialConnect);
		assertEquals("Ravindra", profileOnServer(MOBILE).getString("first name"));
		// Editing the prefilled form updates both the server record and the name cached on the
		// device.
		assertEquals("Ravindra", Util.getSelfName(app));
	}

	// ---- Connect Facebook or Google+, or skip ----

	@Test
	public void facebookConnectLinksTheAccountAndGoesHome() throws Exception {
		Players.signIn(MOBILE, "Asha");
		phone.start(new Intent(app, SocialConnect.class));
		phone.click("facebook_connect");
		assertTrue(phone.waitFor(CategoriesActivity.class, 5) instanceof CategoriesActivity);
		assertTrue(Util.getFbStatus(app));
		// The Facebook id comes from the account that the Facebook connect step returns during the
		// test.
		assertEquals("100000000000101", Util.getFBId(app));
		assertFalse(Util.getGoogleStatus(app));
	}

	@Test
	public void googlePlusConnectLinksTheAccountAndGoesHome() throws Exception {
		Players.signIn(MOBILE, "Asha");
		phone.start(new Intent(app, SocialConnect.class));
		phone.click("google_p_connect");
		assertTrue(phone.waitFor(CategoriesActivity.class, 5) instanceof CategoriesActivity);
		assertTrue(Util.getGoogleStatus(app));
		assertEquals("110000000000000000101", Util.getGoogleId(app));
	}

	@Test
	public void skipGoesHomeUnlinked() throws Exception {
		Players.signIn(MOBILE, "Asha");
		phone.start(new Intent(app, SocialConnect.class));
		phone.click("skip");
		assertTrue(phone.waitFor(CategoriesActivity.class, 5) instanceof CategoriesActivity);
		// Skip leaves both link flags false.
		assertFalse(Util.getFbStatus(app) || Util.getGoogleStatus(app));
	}

	// ---- helpers ----

	/** Register: the number typed, the terms box ticked, Login tapped; the OTP popup it opens. */
	private Dialog register(String mobile) {
		// Ticks the terms box and logs in, then waits up to five seconds for the OTP popup to
		// open.
		phone.start(new Intent(app, RegisterActivity.class));
		phone.type("mobile_no", mobile);
		phone.click("terms_chk");
		phone.click("login");
		assertTrue(phone.until(() -> phone.dialog() instanceof Otp_Popup, 5));
		return phone.dialog();
	}

	/** The state after registering and verifying a new number: registered and verified on the stand-in, kept on the device. */
	private void verified(String mobile) throws Exception {
		// Registers through the same URL and parameters the app uses, then submits the issued OTP,
		// so the number is verified on the server.
		JSONObject user = new JSONObject(JSONfunctions.getJSONfromURL(URL.RegisterUser,
				Players.pairs("mobile", mobile, "os", "android", "pushwoosh_token", "")));
		JSONfunctions.getJSONfromURL(URL.Submit_OTP, Players.pairs("otp_code", WebServiceStandIn.lastOtp(mobile), "mobile", mobile));
		// Stores the server's id and the mobile number, which is what the register screen leaves
		// on the device.
		Util.setUserID(app, user.getJSONObject("data").getInt("id"));
		Util.setUserName(app, mobile);
	}

	private JSONObject profileOnServer(String mobile) throws Exception {
		// Returns the data object of the server's profile reply, whose keys include "first name"
		// and "profile_pic".
		return new JSONObject(JSONfunctions.getJSONfromURL(URL.GetProfile, Players.pairs("mobile", mobile))).getJSONObject("data");
	}

	/** Taps the DOB field, picks the day in the date picker (month from 0) and taps OK. */
	private void pickBirthday(int year, int month, int day) {
		phone.click("dob");
		// Gives the date picker fragment time to be added before it is looked up by tag.
		phone.run(0.3);
		DatePickerDialog picker = (DatePickerDialog) phone.top().getFragmentManager().findFragmentByTag("Datepickerdialog");
		// The year is selected first so that the day is set within that year.
		picker.onYearSelected(year);
		picker.onDayOfMonthSelected(year, month, day);
		phone.click("ok");
		phone.run(0.5);
	}

	private void minutePasses() {
		// Advances the main looper 61 seconds, one more than a minute, so a minute-long countdown
		// is sure to finish; run then processes the resulting work.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		phone.run(0.5);
	}

	private String text(String id) {
		// Reads a TextView on the screen in front by its id name.
		return ((TextView) phone.view(id)).getText().toString();
	}

	/**
	 * Sets the text directly on a view inside the dialog, found by its resource id.
	 */
	private static void type(Dialog dialog, int id, String text) {
		((TextView) dialog.findViewById(id)).setText(text);
	}

}
