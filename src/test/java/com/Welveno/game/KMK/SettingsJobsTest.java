/*
 * Exercises settings, invitations, the contribute page, help, sign-out, exit and the side menu,
 * with the player Sita signed in before each test. Tests drive screens through launcher.Phone and
 * check three places: the views, the values Util keeps on the device, and what the web service
 * returns afterwards. Robolectric shadows report the media player, vibrator, process kills, web
 * view loads and started activities, so sound, vibration, exit and launches are read back from
 * them. Helpers open a screen, read a dialog's text and search view trees.
 */
package com.Welveno.game.KMK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowProcess;

import com.Welveno.game.KMK.Help.Help;
import com.Welveno.game.KMK.Popups.InviteFriendList_Popup;
import com.Welveno.game.KMK.Popups.Mascot_AnimationPopup;
import com.Welveno.game.KMK.Util.JSONfunctions;
import com.Welveno.game.KMK.Util.URL;
import com.Welveno.game.KMK.Util.Util;

/** Settings, invite, contribute, help, logout, exit and the side menu. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
	/**
	 * The signed-in player's mobile, under which signIn registers her.
	 */
	static final String MOBILE = "9000000201";
	final launcher.Phone phone = new launcher.Phone();
	final Application app = RuntimeEnvironment.getApplication();
	int me;

	@Before
	public void signedIn() throws Exception {
		launcher.Phone.standIn();
		me = Players.signIn(MOBILE, "Sita");
		// Every media source reports a 60000 ms duration, so the background music can be prepared
		// and played under Robolectric.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
	}

	/**
	 * Starts a screen with a plain intent and runs the phone for 1 before returning it.
	 */
	Activity open(Class<? extends Activity> screen) {
		Activity a = phone.start(new Intent(app, screen));
		phone.run(1);
		return a;
	}

	String dialogText() {
		Dialog d = phone.dialog();
		// Empty when no dialog is up, so contains() checks fail rather than match text on the
		// screen behind.
		return d == null ? "" : phone.screen();
	}

	@Test
	public void soundAndVibrationAreHeardAndFeltOnlyWhenOn() {
		SettingsActivity s = (SettingsActivity) open(SettingsActivity.class);
		// The background player is the static Util.mpbackground, already playing once settings
		// opens.
		assertTrue(Util.mpbackground != null && Util.mpbackground.isPlaying());
		phone.click("game_sound");
		assertFalse(Util.getSettGameSound(app));
		assertFalse(Util.mpbackground.isPlaying());
		// This click turns vibration off, so the direct On_Off_Vibration(300) call must not start
		// the vibrator; the next pair of clicks turns both back on.
		phone.click("vibrate");
		s.On_Off_Vibration(300);
		Vibrator v = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
		assertFalse(shadowOf(v).isVibrating());
		phone.click("vibrate");
		phone.click("game_sound");
		assertTrue(Util.mpbackground.isPlaying());
		s.On_Off_Vibration(300);
		assertTrue(shadowOf(v).isVibrating());
	}

	@Test
	public void notificationSwitchesAreSentAndKept() throws Exception {
		open(SettingsActivity.class);
		phone.click("challenge_noti");
		phone.run(2);
		// Only the challenge switch changes; push stays on.
		assertFalse(Util.getSettChallengeNoti(app));
		assertTrue(Util.getSettPushNoti(app));
		// Notification_Setting asked with only the user id returns the switches the server kept,
		// as "0" and "1" strings.
		JSONObject kept = new JSONObject(JSONfunctions.getJSONfromURL(URL.Notification_Setting,
				Players.pairs("user_id", "" + me))).getJSONObject("data");
		assertEquals("0", kept.getString("challenge"));
		assertEquals("1", kept.getString("push"));
		// A setting is kept across a restart: the screen opens again as it was left.
		phone.start(new Intent(app, SettingsActivity.class));
		// Challenge stays off and friend, never touched, stays on.
		assertFalse(((CheckBox) phone.view("challenge_noti")).isChecked());
		assertTrue(((CheckBox) phone.view("friend_noti")).isChecked());
	}

	@Test
	public void offlineSwitchIsPutBack() {
		Activity s = open(SettingsActivity.class);
		// With the network off the push click is undone: still checked, still stored as on, and
		// the no-connection dialog is up.
		phone.network(false);
		phone.click("push_noti");
		assertTrue(((CheckBox) s.findViewById(R.id.push_noti)).isChecked());
		assertTrue(Util.getSettPushNoti(app));
		assertTrue(dialogText().contains("No internet connection"));
	}

	@Test
	public void languageIsKeptForTheProfile() {
		open(SettingsActivity.class);
		((Spinner) phone.view("language")).setSelection(2);
		phone.run(1);
		// Position 2 of the language spinner is Hindi; it is stored at once and selected again on
		// reopening.
		assertEquals("Hindi", Util.getSettLanguage(app));
		phone.start(new Intent(app, SettingsActivity.class));
		assertEquals("Hindi", ((Spinner) phone.view("language")).getSelectedItem());
		// MyProfileActivity's save sends it as default_language.
	}

	@Test
	public void signingOutOfFacebookAndGoogle() {
		// Both sign-ins are marked on first so each sign-out has something to clear.
		Util.setFbStatus(app, true);
		Util.setGoogleStatus(app, true);
		open(SettingsActivity.class);
		phone.click("fb_out");
		assertFalse(Util.getFbStatus(app));
		assertTrue(dialogText().contains("You are signed out of Facebook."));
		phone.click("yes");
		phone.click("google_out");
		assertFalse(Util.getGoogleStatus(app));
		assertTrue(dialogText().contains("You are signed out of Google+."));
		phone.click("yes");
		// A second Facebook sign-out finds no sign-in and says so.
		phone.click("fb_out");
		assertTrue(dialogText().contains("You are not signed in with Facebook."));
	}

	@Test
	public void helpReplaysAndTheTutorialShowsAgainAtHome() {
		open(SettingsActivity.class);
		phone.click("help_btn");
		assertTrue(phone.dialog() instanceof Help);
		// Eleven next clicks from the first page reach the last, where the button reads Close; the
		// twelfth closes Help.
		for (int page = 1; page < 12; page++) phone.click("help_next");
		assertEquals("Close", ((TextView) phone.view("help_next")).getText().toString());
		phone.click("help_next");
		assertNull(phone.dialog());
		phone.click("reset_tut");
		// Reset clears the seen flag at once; home then shows Help again and sets the flag back.
		assertFalse(Util.getHelpShowDOC(app));
		phone.click("yes");
		phone.start(new Intent(app, CategoriesActivity.class));
		phone.run(4);
		assertTrue(phone.dialog() instanceof Help);
		assertTrue(Util.getHelpShowDOC(app));
	}

	@Test
	public void invitingContactsByFreeSms() throws Exception {
		// Ravi's number is held with country code, spaces and a dash, and is invited as
		// 9876543210.
		launcher.PhoneBook.hold(new String[] { "Ravi", "+91 98765-43210" }, new String[] { "Zoya", "9123456780" });
		InviteFriendsActivity invite = (InviteFriendsActivity) open(InviteFriendsActivity.class);
		phone.click("freesms");
		InviteFriendList_Popup popup = (InviteFriendList_Popup) phone.dialog();
		// Done with nobody ticked asks to select friends first.
		phone.click("done");
		assertTrue(dialogText().contains("Select friends you want to invite"));
		phone.click("yes");
		ListView list = (ListView) popup.findViewById(R.id.kmk_friends);
		View row = list.getAdapter().getView(0, null, list);
		// The row's check box is the first CheckBox found in it; ticking it adds the number to
		// InviteConatctList.
		CheckBox tick = find(row, CheckBox.class, null);
		tick.performClick();
		assertEquals(List.of("9876543210"), invite.InviteConatctList);
		popup.findViewById(R.id.done).performClick();
		phone.run(3);
		assertTrue(dialogText().contains("Invitation Sent Successfully !!"));
		// Ravi, invited, joins: the inviter sees the invite to collect.
		Players.make("9876543210", "Ravi");
		// Once Ravi joins with the invited number, the inviter's next UpdateOnline poll returns
		// one entry in data.invites.
		JSONObject poll = new JSONObject(JSONfunctions.getJSONfromURL(URL.UpdateOnline, Players.pairs("id", "" + me, "status", "1")));
		assertEquals(1, poll.getJSONObject("data").getJSONArray("invites").length());
	}

	@Test
	public void sharingTheInviteThroughOtherAppsAndFacebook() {
		open(InviteFriendsActivity.class);
		phone.view("intentcall").performClick();
		// intentcall starts a chooser whose wrapped intent carries the invite text.
		Intent chooser = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("Play KMK"));
		phone.click("facebook");
		phone.run(1);
		Dialog requests = phone.dialog();
		assertNotNull(requests);
		ListView friends = find(requests.getWindow().getDecorView(), ListView.class, null);
		// Picks the first friend in the Facebook request dialog, then its button found by the text
		// Send.
		friends.performItemClick(null, 0, 0);
		find(requests.getWindow().getDecorView(), Button.class, "Send").performClick();
		phone.run(1);
		assertEquals("Request sent", phone.toast());
	}

	@Test
	public void contributePageLoadsFromTheServer() throws Exception {
		open(CategoriesActivity.class);
		phone.click("menu");
		phone.click("contribute");
		Activity page = phone.waitFor(ContributeWebView.class, 3);
		// The web view's last loaded url must point to the server; it is then fetched directly to
		// check the page's content.
		String url = shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl();
		assertTrue(url.startsWith(URL.Server_Domain));
		try (InputStream in = new java.net.URL(url).openStream()) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("Contribute a question"));
		}
		phone.click("close");
		assertTrue(page.isFinishing());
	}

	@Test
	public void mascotReminderAfterThreeMinutesOpensTheFinale() {
		open(CategoriesActivity.class);
		// 181 seconds is one past three minutes, enough for the reminder to appear.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(181));
		assertTrue(phone.dialog() instanceof Mascot_AnimationPopup);
		// Register in the reminder starts Finale_Registration_Activity.
		phone.view("register").performClick();
		assertEquals(Finale_Registration_Activity.class.getName(),
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void loggedOutWhenRegisteredOnAnotherDevice() {
		// The player registered with an empty pushwoosh_token; this different token brings the
		// another-device sign-out, which sets the user id to 0 but keeps this device's token.
		Util.setDeviceToken(app, "token-of-this-device");
		open(CategoriesActivity.class);
		phone.run(4);
		assertTrue(dialogText().contains("You have recently registered on another device"));
		assertEquals(0, Util.getUserID(app));
		phone.click("yes");
		assertTrue(phone.waitFor(SplashActivity.class, 2) instanceof SplashActivity);
		assertEquals("token-of-this-device", Util.getDeviceToken(app));
	}

	@Test
	public void sameDeviceStaysSignedIn() throws Exception {
		// An empty token, the one registered, keeps the player signed in with no dialog.
		Util.setDeviceToken(app, "");
		open(CategoriesActivity.class);
		phone.run(4);
		assertEquals(me, Util.getUserID(app));
		assertNull(phone.dialog());
	}

	@Test
	public void exitAsksFirst() {
		open(CategoriesActivity.class);
		phone.back();
		assertTrue(dialogText().contains("Are you sure you want to exit?"));
		phone.click("no");
		// No keeps the process alive; yes kills it and sets the app-on flag to 0.
		assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));
		phone.back();
		phone.click("yes");
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
		assertEquals(0, Util.getAppON(app));
	}

	@Test
	public void sideMenuOpensEveryScreenButTheCurrentOne() {
		open(CategoriesActivity.class);
		String[][] items = { { "weekend", "Finale_Registration_Activity" }, { "statistic", "Statistics" }, { "store", "StoreActivity" },
				{ "invite_share", "InviteFriendsActivity" }, { "kmk_thoughts", "KMKWall" }, { "activities", "ActivityCenter" },
				{ "frnd_grp", "FriendsAndGroupActivity" }, { "Menu_my_profile", "MyProfileActivity" },
				{ "overall_leaderboard", "Overall_Leaderboard" }, { "settings", "SettingsActivity" }, { "contribute", "ContributeWebView" } };
		for (String[] item : items) {
			// Page_No is put back to 0 before every click so each entry is tried from the same
			// starting page.
			MenuDrawerActivity.Page_No = 0;
			phone.view(item[0]).performClick();
			Intent next = shadowOf(app).getNextStartedActivity();
			// The entry id is the failure message, naming the entry that opened the wrong screen.
			assertEquals(item[0], "com.Welveno.game.KMK." + item[1], next.getComponent().getClassName());
		}
		// Home is the current screen, so its entry starts nothing.
		phone.view("home").performClick();
		assertNull(shadowOf(app).getNextStartedActivity());
		assertTrue(((TextView) phone.view("version")).getText().toString().startsWith("V"));
		// Back closes an open menu first.
		CategoriesActivity home = (CategoriesActivity) phone.top();
		phone.view("menu").performClick();
		assertTrue(home.mMenuDrawer.isMenuVisible());
		phone.back();
		assertFalse(home.mMenuDrawer.isMenuVisible());
		assertNull(phone.dialog());
	}

	@SuppressWarnings("unchecked")
	static <T extends View> T find(View v, Class<T> type, String text) {
		if (type.isInstance(v) && (text == null || ((TextView) v).getText().toString().equals(text))) return (T) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T t = find(((ViewGroup) v).getChildAt(i), type, text);
				if (t != null) return t;
			}
		return null;
	}
}
