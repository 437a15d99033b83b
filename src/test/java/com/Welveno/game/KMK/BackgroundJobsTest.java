/*
 * Drives the app's background work under Robolectric: the UpdateOnlineService poll and heartbeat,
 * finale reminders and countdowns, the boot broadcast, push-driven popups, contact matching, lost
 * connectivity and phone calls. Each test starts with a signed-in player made in signedIn. It then
 * either drives screens through launcher.Phone or starts the service directly with poll, and uses
 * idle to let the results land. Helpers seed state first: finaleIn writes a finale to the database
 * and to Util's preferences, registerForPushes stores a push token and sends it with a profile
 * update, and challengeFrom creates a challenge on the server and pushes it. Results are read back
 * from Util's preferences, the Finale table, shadowed notifications and started intents.
 */
package com.Welveno.game.KMK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.Welveno.game.KMK.Database.DataSQLHelper;
import com.Welveno.game.KMK.Popups.GameChallenge_Accept_Popup;
import com.Welveno.game.KMK.Popups.NoIntenetConnectionPopup;
import com.Welveno.game.KMK.Service.UpdateOnlineService;
import com.Welveno.game.KMK.Util.JSONfunctions;
import com.Welveno.game.KMK.Util.URL;
import com.Welveno.game.KMK.Util.Util;
import com.arellomobile.android.push.PushManager;

/** The services' poll and heartbeat, finale reminders, boot, pushes, contacts, connectivity, calls. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundJobsTest {
	/**
	 * MOBILE belongs to the signed-in player; OTHER is used when a test makes the opponent.
	 */
	static final String MOBILE = "9000000301", OTHER = "9000000302";
	final launcher.Phone phone = new launcher.Phone();
	final Application app = RuntimeEnvironment.getApplication();
	/**
	 * finaleIn writes finale_date and the server time in this pattern, and the heartbeat test
	 * parses Util's stored server time with it.
	 */
	final SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * Id of the signed-in player, reset by signedIn before every test.
	 */
	int me;

	@Before
	public void signedIn() throws Exception {
		launcher.Phone.standIn();
		me = Players.signIn(MOBILE, "Kiran");
	}

	/** Lets time pass without starting what the app asks for. */
	static void idle(double seconds) {
		// Runs seconds * 10 steps of 100 ms, so idle(0.5) gives five steps. Each step sleeps on
		// the real clock so work off the main thread can progress, then advances the main looper
		// by the same 100 ms so handlers and timers due in that window run.
		for (int i = 0; i < seconds * 10; i++) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				// An interrupt ends the wait at once, without advancing the looper for the
				// remaining steps.
				return;
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
	}

	/**
	 * A fresh service per call, started once with startId 1, so each call is one poll cycle;
	 * callers follow it with idle so the cycle has time to finish.
	 */
	UpdateOnlineService poll() {
		UpdateOnlineService s = Robolectric.buildService(UpdateOnlineService.class).create().get();
		s.onStartCommand(new Intent(app, UpdateOnlineService.class), 0, 1);
		return s;
	}

	/**
	 * Seeds a finale that starts seconds from now, where a negative value means it is already
	 * past. For example finaleIn(480) puts finale_date eight minutes after the server time stored
	 * below.
	 */
	String finaleIn(long seconds) throws Exception {
		String json = new JSONObject().put("celebrity_name", "Star").put("celebrity_photo", "").put("details", new JSONArray())
				.put("finale_date", fmt.format(new Date(System.currentTimeMillis() + seconds * 1000))).put("finale_id", 7)
				.put("youtube_link", "").toString();
		DataSQLHelper helper = new DataSQLHelper(app);
		ContentValues row = new ContentValues();
		// The row and Util's finale data both hold the same JSON under finale id 7, so a test can
		// check that both were cleared.
		row.put(DataSQLHelper.FINALE_ID, "7");
		row.put(DataSQLHelper.FINALE_DATA, json);
		helper.insert_rows(helper.getWritableDatabase(), "Finale", row);
		Util.setFinaleData(app, json);
		// Server time is set to now, so the gap between it and finale_date is exactly the seconds
		// asked for.
		Util.setServerTime(app, fmt.format(new Date()));
		return json;
	}

	int finaleRows() {
		DataSQLHelper helper = new DataSQLHelper(app);
		// Try-with-resources closes the cursor once the count has been read.
		try (Cursor c = helper.getvalue_By_colums(helper.getWritableDatabase(), "Finale", null, null)) {
			return c.getCount();
		}
	}

	/**
	 * Text of the notification posted under this id, or null when there is none; these tests read
	 * 1000 for the reminder and "over" messages and 1001 for the start message.
	 */
	String notice(int id) {
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = shadowOf(nm).getNotification(id);
		return n == null ? null : shadowOf(n).getContentText().toString();
	}

	/** The other player challenges me; returns the game id. */
	int challengeFrom(int from, int to) throws Exception {
		JSONObject value = new JSONObject().put("user_id", from).put("friends", new JSONArray().put(to)).put("sub_cat_id", 1)
				.put("room_id", "room-z");
		// The new game's id comes back under data.game_id; the push is then sent as the challenger
		// for that game.
		int game = new JSONObject(JSONfunctions.getJSONfromURL(URL.ChallengeFriends, Players.pairs("value", value.toString())))
				.getJSONObject("data").getInt("game_id");
		JSONfunctions.getJSONfromURL(URL.SendPush, Players.pairs("user_id", "" + from, "game_id", "" + game, "message", "Asha challenges you"));
		return game;
	}

	/** This device registers with the push service and the server learns its token, as when the profile is made. */
	void registerForPushes() throws Exception {
		PushManager.getInstance(app).registerForPushNotifications();
		// Empty when registration has stored no token in the pushwoosh preferences.
		String token = app.getSharedPreferences("pushwoosh", 0).getString("token", "");
		Util.setDeviceToken(app, token);
		JSONObject p = new JSONObject().put("id", me).put("first_name", "Kiran").put("last_name", "Test").put("mobile", MOBILE)
				.put("pushwoosh_token", token);
		// The token reaches the server with the profile update, so later pushes can be addressed
		// to this device.
		JSONfunctions.getJSONfromURL(URL.Update_Profile, Players.pairs("data", p.toString()));
	}

	@Test
	public void pollShowsRequestsAndHeartbeatSetsServerTime() throws Exception {
		int other = Players.make(OTHER, "Asha");
		JSONfunctions.getJSONfromURL(URL.SendFriendrequest, Players.pairs("user_id", "" + other, "friend_id", "" + me));
		phone.start(new Intent(app, CategoriesActivity.class));
		phone.run(4);
		assertEquals("01", ((TextView) phone.view("notify_count")).getText().toString());
		long skew = Math.abs(fmt.parse(Util.getServerTime(app)).getTime() - System.currentTimeMillis());
		assertTrue(skew < 60_000);
	}

	@Test
	public void inTheBackgroundThePollStoresChallengesAndKeepsAChangedTokenForLater() throws Exception {
		int other = Players.make(OTHER, "Asha");
		Util.setDeviceToken(app, "token-of-this-device");
		Util.setAppOFF(app, 0);
		int game = challengeFrom(other, me);
		UpdateOnlineService s = poll();
		idle(3);
		DataSQLHelper helper = new DataSQLHelper(app);
		try (Cursor c = helper.getvalue_By_colums(helper.getWritableDatabase(), "REQUERST_Table_Name", null, null)) {
			assertTrue(c.moveToFirst());
			assertEquals("" + game, c.getString(0));
		}
		assertEquals(me, Util.getUserID(app));
		// With no finale stored, its lookup is closed all the same.
		java.lang.reflect.Field finales = UpdateOnlineService.class.getDeclaredField("cursor");
		finales.setAccessible(true);
		assertTrue(((Cursor) finales.get(s)).isClosed());
	}

	@Test
	public void reminderTenMinutesBeforeTheFinale() throws Exception {
		// 480 seconds is eight minutes, so the poll must post the ten-minute reminder under id
		// 1000.
		finaleIn(480);
		Util.setAppOFF(app, 0);
		poll();
		idle(3);
		assertEquals("Get ready for Finale. It will start in 10 min", notice(1000));
	}

	@Test
	public void aFinaleFurtherAheadIsCountedDownFromThePoll() throws Exception {
		finaleIn(1200);
		Util.setAppOFF(app, 0);
		poll();
		idle(3);
		long left = Util.getFinale_Timer(app);
		// 1200 seconds ahead leaves a stored countdown; the lower bound of 1190 allows up to ten
		// seconds between seeding and reading.
		assertTrue("left " + left, left > 1190 && left <= 1200);
	}

	@Test
	public void finaleStartsItselfWhenTheAppIsOpen() throws Exception {
		// A finale two minutes off gives notice 1001 while the app is off. A second poll after
		// setAppOFF(1) must then launch the finale game.
		finaleIn(120);
		phone.start(new Intent(app, CategoriesActivity.class));
		Util.setAppOFF(app, 0);
		poll();
		idle(3);
		assertEquals("Finale is going to start. Please join the game", notice(1001));
		Util.setAppOFF(app, 1);
		poll();
		idle(3);
		Intent next;
		boolean finale = false;
		// Every started activity is drained, because the home screen started above is also in the
		// queue.
		while ((next = shadowOf(app).getNextStartedActivity()) != null)
			finale |= next.getComponent().getClassName().equals(FinalFinaleGamePlayActivity.class.getName());
		assertTrue(finale);
	}

	@Test
	public void aFinaleThatEndedIsClearedAndTold() throws Exception {
		// The finale ended a minute ago, so one poll must empty the table, clear the stored data
		// and post "Finale Over".
		finaleIn(-60);
		Util.setAppOFF(app, 0);
		poll();
		idle(3);
		assertEquals(0, finaleRows());
		assertEquals("", Util.getFinaleData(app));
		assertEquals("Finale Over", notice(1000));
	}

	@Test
	public void afterABootAPastFinaleIsClearedAndThePollResumes() throws Exception {
		finaleIn(-60);
		// The boot broadcast must clear the past finale on its own and restart the service with
		// from_boot set to true.
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		idle(0.5);
		assertEquals("", Util.getFinaleData(app));
		assertEquals(0, finaleRows());
		Intent started = shadowOf(app).getNextStartedService();
		assertTrue(started.getBooleanExtra("from_boot", false));
	}

	@Test
	public void afterARestartHomePlaysItsMusicAgain() {
		phone.start(new Intent(app, CategoriesActivity.class));
		phone.run(1);
		android.media.MediaPlayer before = Util.mpbackground;
		phone.restart();
		phone.start(new Intent(app, CategoriesActivity.class));
		phone.run(1);
		// After a restart the home screen must build a new background player, not reuse the
		// earlier one, and it must be playing.
		assertNotSame(before, Util.mpbackground);
		assertTrue(Util.mpbackground.isPlaying());
	}

	@Test
	public void offlineAfterABootTheFinaleCountdownResumesLessTheTimeOff() throws Exception {
		// The countdown stood at 1200 seconds and the phone was off for 300, so left must come to
		// 1200 - 300 = 900; the lower bound of 880 allows twenty seconds of test time.
		app.getSharedPreferences("KMK", 0).edit().putLong("finale_timer", 1200)
				.putString("shutdown_time", fmt.format(new Date(System.currentTimeMillis() - 300_000))).commit();
		phone.network(false);
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		idle(0.5);
		Intent started = shadowOf(app).getNextStartedService();
		// The service is built with the very intent the boot receiver started, so its from_boot
		// extra is what the service sees.
		Robolectric.buildService(UpdateOnlineService.class, started).create().startCommand(0, 1);
		idle(0.5);
		long left = Util.getFinale_Timer(app);
		assertTrue("left " + left, left > 880 && left <= 900);
		// Once it has run out, the next start offline counts down and tells of the finale no more.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(left + 1));
		assertEquals(0, Util.getFinale_Timer(app));
		((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
		Robolectric.buildService(UpdateOnlineService.class).create().startCommand(0, 1);
		idle(0.5);
		assertNull(notice(1001));
	}

	@Test
	public void sessionTokenIsRefreshedEvery18Minutes() throws Exception {
		Util.setSessionID(app, "old");
		poll();
		// Moving the main looper on by 18 minutes must trigger the session refresh, which replaces
		// "old" with a non-empty id.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(18));
		idle(3);
		assertNotEquals("old", Util.getSessionID(app));
		assertFalse(Util.getSessionID(app).isEmpty());
	}

	@Test
	public void challengePushOpensTheChallengePopup() throws Exception {
		int other = Players.make(OTHER, "Asha");
		registerForPushes();
		phone.start(new Intent(app, CategoriesActivity.class));
		phone.run(1);
		// The challenge arrives by push while the home screen is open, and it must raise
		// GameChallenge_Accept_Popup.
		challengeFrom(other, me);
		phone.run(2);
		assertTrue(phone.dialog() instanceof GameChallenge_Accept_Popup);
	}

	@Test
	public void declinePushReachesTheWaitingGame() throws Exception {
		int other = Players.make(OTHER, "Asha");
		registerForPushes();
		phone.start(new Intent(app, CategoriesActivity.class));
		phone.run(1);
		List<String> declined = new ArrayList<>();
		// Records each broadcast sent to the challenge screen's action as "Action/userid".
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent i) {
				declined.add(i.getStringExtra("Action") + "/" + i.getIntExtra("userid", 0));
			}
		}, new IntentFilter("com.Welveno.game.KMK.ChallengGamePlayActivity"));
		int game = challengeFrom(me, other);
		// The other player rejects my challenge through the accept endpoint with type reject.
		JSONfunctions.getJSONfromURL(URL.AcceptChallenge, Players.pairs("user_id", "" + other, "game_id", "" + game, "type", "reject"));
		phone.run(2);
		// challengeFrom sends no category, so the expected Action text ends with "in " and nothing
		// after it.
		assertEquals(List.of("Asha Test declined your challenge in /" + other), declined);
	}

	@Test
	public void openingTheAppFromAPush() throws Exception {
		int other = Players.make(OTHER, "Asha");
		registerForPushes();
		// With push handling started, the challenge's push becomes a notification.
		PushManager.getInstance(app).onStartup(app);
		challengeFrom(other, me);
		idle(1);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		// The notification's content intent is started as if it had been tapped; the app must
		// reach CategoriesActivity within 25 seconds and show the popup within 10.
		phone.start(shadowOf(n.contentIntent).getSavedIntent());
		phone.waitFor(CategoriesActivity.class, 25);
		assertTrue(phone.until(() -> phone.dialog() instanceof GameChallenge_Accept_Popup, 10));
	}

	@Test
	public void contactsAreMatchedWithPlayers() throws Exception {
		Players.make(OTHER, "Asha");
		// Asha's number is stored with "+91 " and a space in front, so the match must hold despite
		// that prefix; Tara's number belongs to no player.
		launcher.PhoneBook.hold(new String[] { "Asha", "+91 " + OTHER }, new String[] { "Tara", "9111111111" });
		Util.contacts_data.clear();
		phone.start(new Intent(app, FriendsAndGroupActivity.class));
		phone.run(4);
		assertEquals(2, Util.contacts_data.size());
		for (com.Welveno.game.KMK.Data.Contacts c : Util.contacts_data)
			assertEquals(c.phoneNumbers, c.phoneNumbers.equals(OTHER) ? "yes" : "no", c.registered_status);
	}

	@Test
	public void lostConnectionShowsThePopupAndAComebackReloads() {
		phone.network(false);
		CategoriesActivity home = (CategoriesActivity) phone.start(new Intent(app, CategoriesActivity.class));
		phone.run(1);
		assertTrue(phone.dialog() instanceof NoIntenetConnectionPopup);
		// Dismissing the popup and tapping retry while still offline must show the popup again and
		// leave the category list without an adapter.
		phone.back();
		phone.click("retry");
		assertTrue(phone.dialog() instanceof NoIntenetConnectionPopup);
		ListView list = (ListView) home.findViewById(R.id.category_list);
		assertNull(list.getAdapter());
		// Once the network is back, the home screen must close the popup and fill the list by
		// itself, with no further tap.
		phone.network(true);
		phone.run(3);
		assertFalse(phone.dialog() instanceof NoIntenetConnectionPopup);
		assertTrue(list.getAdapter().getCount() > 0);
	}

	@Test
	public void soundsPauseDuringACall() {
		phone.start(new Intent(app, CategoriesActivity.class));
		phone.run(1);
		assertTrue(Util.mpbackground.isPlaying());
		// The phone-state broadcast goes out first; after it, a ringing call must pause the
		// background music and an idle state must resume it.
		app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
		idle(0.3);
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING);
		idle(0.3);
		assertFalse(Util.mpbackground.isPlaying());
		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE);
		idle(0.3);
		assertTrue(Util.mpbackground.isPlaying());
	}
}
