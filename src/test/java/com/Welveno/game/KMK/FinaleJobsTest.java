/*
 * Robolectric tests that drive the KMK Wall and weekend-finale screens and check what they show
 * and what they send. Each test first calls standIn with the finale's start offset in seconds,
 * signs players in through Players, and can seed results with play, which calls the server scripts
 * directly the way the game does. It then opens a screen with open and polls with until while
 * phone lets app time pass. Views are looked up by their resource id names. The
 * kmk.finale.startSeconds property is shared through System properties, so clearClock removes it
 * after every test, and frames stay paused so they follow the clock.
 */
package com.Welveno.game.KMK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import com.Welveno.game.KMK.Data.Finale_Winner_Data;
import com.Welveno.game.KMK.Database.DataSQLHelper;
import com.Welveno.game.KMK.Service.UpdateOnlineService;
import com.Welveno.game.KMK.Util.EncodeDecode64;
import com.Welveno.game.KMK.Util.JSONfunctions;
import com.Welveno.game.KMK.Util.Util;

import launcher.Phone;

/**
 * KMK Wall and the weekend finale, each from the screen it starts on, then the rules
 * they rest on. The stand-in's next finale starts kmk.finale.startSeconds after its reset.
 */
@RunWith(RobolectricTestRunner.class)
public class FinaleJobsTest {
	/**
	 * A fresh Phone for each test, since JUnit builds a new instance of the class per test method.
	 */
	private final Phone phone = new Phone();
	private final Context app = RuntimeEnvironment.getApplication();

	/** Frames come as the app's time passes, not each frame on request (that would let it run ahead). */
	@Before
	public void framesFollowTheClock() {
		// Without pausing, Robolectric would hand out frames at once, so frame-driven countdowns
		// and animations would not line up with the time phone.run advances.
		ShadowChoreographer.setPaused(true);
	}

	@After
	public void clearClock() {
		// The start offset lives in a JVM-wide property, so it is removed here; otherwise a later
		// test could inherit a previous test's offset.
		System.clearProperty("kmk.finale.startSeconds");
	}

	// ---------------- K. KMK Wall ----------------

	@Test
	public void weeklyWinnersAreListedWithTheCelebrity() throws Exception {
		// Offset 0 puts the finale start at the reset itself, so results seeded by play count for
		// the current finale.
		standIn(0);
		int me = Players.signIn("9000000001", "Asha"), bela = Players.make("9000000002", "Bela");
		int chet = Players.make("9000000003", "Chet");
		Players.call("sendFriendrequest.php", "user_id", "" + bela, "friend_id", "" + me);
		Players.call("acceptFriendrequest.php", "user_id", "" + me, "friend_id", "" + bela, "type", "1");
		// The assertions show these six answers are all right, so this player gets 6 right answers
		// and 6 × 18 = 108 game points.
		play(bela, 3, 3, 2, 2, 3, 2);
		// Only the first two answers match, so this player gets 2 right answers and places second.
		play(chet, 3, 3, 1, 1, 1, 1);
		open(KMKWall.class);
		until(() -> phone.screen().contains("points_tv"), 10);
		// Page 1 is India and page 0 is Friends, as chosen by winners. Friends holds the accepted
		// friend but not the third player.
		String india = page(1), friends = page(0);
		// Own row first (not played: NA), the winner with the prize, the runner-up, the celebrity.
		assertTrue(india, india.matches("(?s)rank_tv: NA.*Asha Test.*rank_tv: 1.*Rs 10,000.*Bela Test.*points_tv: 6"
				+ ".*rank_tv: 2.*KMK goodies for the top 10.*Chet Test.*points_tv: 2.*Kiran Mehra.*"));
		// Both users must take part in the friendship: one sends the request and the other accepts
		// with type 1.
		assertTrue(friends, friends.contains("Bela Test") && !friends.contains("Chet Test"));
		phone.click("infoicon");
		phone.run(1);
		assertTrue(phone.screen().contains("Weekly Finale Winners... These Top 10 Winners are the \"BEST\" for this week."));
	}

	/**
	 * The signed-in player places second with 2 right and 4 wrong answers; the other player places
	 * first with all 6 right.
	 */
	@Test
	public void comparingWithAWinnerShowsBothSidesThenEachAnswer() throws Exception {
		standIn(0);
		int me = Players.signIn("9000000001", "Asha"), bela = Players.make("9000000002", "Bela");
		play(bela, 3, 3, 2, 2, 3, 2);
		play(me, 3, 3, 1, 1, 1, 1);
		open(KMKWall.class);
		until(() -> phone.screen().contains("points_tv"), 10);
		// tapRow searches from the end of the list, so this taps the player's ranked row, not the
		// own-row header. Tapping one's own row opens no comparison.
		tapRow(1, "Asha");
		assertEquals(View.GONE, phone.view("comparison").getVisibility());
		tapRow(1, "Bela");
		assertEquals("Asha Test", text("username"));
		assertEquals("2 Rank", text("user_rank"));
		assertEquals("2 ", text("user_right_ans"));
		assertEquals("4 ", text("user_wrong_ans"));
		assertEquals("Bela Test", text("opponet_name"));
		assertEquals("1 Rank", text("opponent_rank"));
		assertEquals("6 ", text("opponenet_right_ans"));
		// totalscore opens the per-question list, which has one row per question (6). Each back
		// press then steps out one level: from the questions to the user view, then to the winners
		// list.
		phone.click("totalscore");
		phone.run(1);
		assertEquals(View.VISIBLE, phone.view("container_question").getVisibility());
		assertEquals(6, ((ListView) phone.view("listView1")).getAdapter().getCount());
		phone.back();
		assertEquals(View.VISIBLE, phone.view("container_user").getVisibility());
		phone.back();
		assertEquals(View.VISIBLE, phone.view("finale_winner_container").getVisibility());
	}

	@Test
	public void thoughtsOfTheDayAreTheOnesTheSplashKept() throws Exception {
		// Here the app goes through its real launch, so the thought of the day comes from what the
		// splash stored in Util.
		standIn(0);
		Players.signIn("9000000001", "Asha");
		phone.launch();
		phone.waitFor(CategoriesActivity.class, 30);
		// The categories screen shows a loading dialog, so the test waits for it to close before
		// opening the menu.
		until(() -> phone.dialog() == null, 30); // the categories' loader
		JSONObject today = new JSONObject(Util.getThoughtOday(app));
		phone.click("menu");
		phone.click("kmk_thoughts");
		phone.waitFor(KMKWall.class, 5);
		until(() -> phone.dialog() == null, 10);
		phone.click("kmk_thoughts_tab");
		phone.run(1);
		java.util.Date now = new java.util.Date();
		String month = new java.text.SimpleDateFormat("MMMM", java.util.Locale.ENGLISH).format(now);
		ListView months = (ListView) phone.view("list_thoughts");
		// October first, up to this month.
		assertEquals((java.util.Calendar.getInstance().get(java.util.Calendar.MONTH) + 3) % 12 + 1, months.getAdapter().getCount());
		// Tapping the month row expands it to show that month's days, each labeled "dd-MMMM-yyyy
		// ..... by author".
		tap(find(months, month));
		View last = find(months, new java.text.SimpleDateFormat("dd-MMMM-yyyy", java.util.Locale.ENGLISH).format(now) + " ..... by "
				+ today.getString("author"));
		tap(last);
		until(() -> phone.screen().contains(today.optString("thought", "?")), 15);
		// The mascot's name label shows the author with a leading dash.
		assertEquals("-" + today.getString("author"), ((TextView) phone.view("mascot_animation").findViewById(R.id.name)).getText().toString());
		phone.back();
		assertEquals(View.VISIBLE, phone.view("list_thoughts").getVisibility());
	}

	// ---------------- W. Weekend finale ----------------

	@Test
	public void weekendFinaleShowsItsPrizesAndCountsDownToItsStart() throws Exception {
		// The finale starts 25 seconds after the reset, so the countdown is running when the
		// screen opens.
		standIn(25);
		Players.signIn("9000000001", "Asha");
		open(Finale_Registration_Activity.class);
		until(() -> phone.screen().contains("Rs 10,000"), 10);
		String screen = phone.screen();
		assertTrue(screen, screen.contains("KMK goodies for the top 10") && screen.contains("Presented by KMK")
				&& screen.contains("KMK Partner"));
		// The countdown is read as H:MM:SS and compared after 2 seconds of app time to show it
		// goes down.
		int left = seconds(text("time"));
		phone.run(2);
		assertTrue(seconds(text("time")) < left);
		phone.click("infoicon");
		phone.run(0.5);
		assertTrue(phone.screen().contains("BOOK YOUR SEATS !!!"));
		phone.back();
		// The test waits a little past the full countdown; at that point the screen reports no
		// finale this week.
		until(() -> phone.screen().contains("There is no Finale this Week"), left + 5);
		phone.click("yes");
		assertEquals(View.VISIBLE, phone.view("nofinaleweekend").getVisibility());
	}

	@Test
	public void registeringSpendsTheTicketOnce() throws Exception {
		// A 600-second offset keeps the countdown running for the whole test, so the button stays
		// Register.
		standIn(600);
		Players.signIn("9000000001", "Asha");
		View register = openWeekendFinale();
		register.performClick();
		until(() -> phone.screen().contains("Registered successfully !!"), 10);
		phone.click("yes");
		register.performClick();
		phone.run(0.5);
		assertTrue(phone.screen().contains("You have already registered for the upcoming weekly finale..see you on Finale Day.."));
		// Registering stores the finale locally, and the stored JSON carries finale_id 1.
		assertTrue(Util.getFinaleData(app).contains("\"finale_id\":1"));
	}

	@Test
	public void joiningAtItsTimePlaysTheFinaleAndSendsTheResult() throws Exception {
		standIn(40);
		int me = Players.signIn("9000000001", "Asha");
		// The ticket is redeemed on the server before the screen opens, so the button turns into
		// Join once the countdown is close enough.
		Players.call("redeem_ticket.php", "user_id", "" + me);
		sessionAsTheSplashKeeps();
		View join = openWeekendFinale();
		// The test waits until at most 15 seconds remain before tapping Join.
		until(() -> seconds(text("time")) <= 15, 40);
		join.performClick();
		FinalFinaleGamePlayActivity game = (FinalFinaleGamePlayActivity) phone.waitFor(FinalFinaleGamePlayActivity.class, 5);
		until(() -> game.gamePlay_Start, 25);
		// The game runs on the app's own timers: its time passes faster from here on.
		for (int i = 0; i < 2000 && !game.winScreen; i++) {
			fast(0.1);
			if (!game.player_played && shown("option_container") && shown("list_option")) phone.click("option3");
		}
		// The result is sent; the pager shows each answer, then Continue.
		for (int i = 0; i < 40 && !shown("lymenu"); i++) {
			phone.run(0.2);
			fast(5);
		}
		assertTrue(phone.screen().contains("Rabindranath Tagore"));
		JSONObject mine = new JSONObject(Players.call("finaleWinner.php", "user_id", "" + me)).getJSONObject("data").getJSONObject("myPosition");
		// Answering option 3 to every question gives a total score of 3 on the server and first
		// place.
		assertEquals("3", mine.getString("total_score"));
		assertEquals(1, mine.getInt("position"));
		phone.click("lymenu");
		phone.run(1);
		assertTrue(phone.top() instanceof PlayYoutubeViedosActvity);
	}

	@Test
	public void theCelebritysVideoIsCuedThenTheWinnerScreenFollows() throws Exception {
		standIn(0);
		int me = Players.signIn("9000000001", "Asha");
		play(me, 3, 3, 2, 2, 3, 2);
		// The screens opened next need finale data stored locally; keepFinale stores it without
		// going through registration.
		keepFinale(me);
		// CLEAR_TOP starts the video screen as the app would when coming back from the finale.
		phone.start(new Intent(app, PlayYoutubeViedosActvity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		phone.run(1);
		String screen = phone.screen();
		assertTrue(screen, screen.contains("Special Thanks From  Kiran Mehra") && screen.contains("KMKfinale01"));
		phone.click("lymenu");
		assertTrue(phone.waitFor(Finale_Winner_Screen.class, 5) instanceof Finale_Winner_Screen);
	}

	/**
	 * The second player wins with 6 right answers. The signed-in player ranks #2, with 2 of 6
	 * right as the quote shows.
	 */
	@Test
	public void winnerScreenShowsTheWinnerMyRankAndTheCelebrity() throws Exception {
		standIn(0);
		int me = Players.signIn("9000000001", "Asha"), bela = Players.make("9000000002", "Bela");
		play(bela, 3, 3, 2, 2, 3, 2);
		play(me, 3, 3, 1, 1, 1, 1);
		keepFinale(me);
		open(Finale_Winner_Screen.class);
		until(() -> phone.screen().contains("Winner - Rs 10,000"), 10);
		assertEquals("#1", text("rank_txt"));
		assertEquals("Bela Test", text("name_winner_txt"));
		assertEquals("#2", text("my_rank_txt"));
		assertEquals("You answered 2 of 6 right", text("quote_txt"));
		assertEquals("Thank you for playing the finale with Kiran Mehra", text("selibratywishes_txt"));
		// The claim layout is visible here.
		assertEquals(View.VISIBLE, phone.view("lyout_claim").getVisibility());
		phone.click("nextpage");
		phone.run(0.5);
		assertEquals("Kiran Mehra ", text("opponet_name"));
		phone.back();
		phone.click("registerforfinale");
		assertTrue(phone.waitFor(Finale_Registration_Activity.class, 5) instanceof Finale_Registration_Activity);
	}

	@Test
	public void claimingARewardTakesAChoiceAndAPanCard() throws Exception {
		standIn(0);
		int me = Players.signIn("9000000001", "Asha");
		play(me, 3, 3, 2, 2, 3, 2);
		keepFinale(me);
		open(Finale_Winner_Screen.class);
		until(() -> phone.view("lyout_claim").isShown(), 10);
		// Submitting before choosing a reward is refused first, then a 7-character PAN is refused.
		// The field upper-cases what is typed, so "abcde1234f" reads back as "ABCDE1234F".
		phone.click("claim");
		phone.run(0.5);
		phone.click("submit");
		assertAlert("Chose the reward you would like to claim for.");
		phone.click("cash");
		assertEquals("Rs 10,000", text("winner_gift_cash"));
		phone.type("pancard_edt", "abcde12");
		phone.click("submit");
		assertAlert("Enter valid Pan Card number");
		phone.type("pancard_edt", "abcde1234f");
		assertEquals("ABCDE1234F", text("pancard_edt"));
		phone.click("submit");
		until(() -> phone.screen().contains("We've received your details Successfully."), 10);
		phone.click("yes");
		// After a successful claim, the claim layout hides and the comparison view shows.
		assertFalse(phone.view("lyout_claim").isShown());
		assertEquals(View.VISIBLE, phone.view("comparison").getVisibility());
	}

	// ---------------- rules ----------------

	@Test
	public void registeringTwiceIsRefusedOnTheNextVisit() throws Exception {
		standIn(600);
		int me = Players.signIn("9000000001", "Asha");
		Players.call("redeem_ticket.php", "user_id", "" + me);
		// Redeeming a second time returns code 2, and the screen then refuses a second
		// registration.
		assertEquals(2, new JSONObject(Players.call("redeem_ticket.php", "user_id", "" + me)).getInt("code"));
		View register = openWeekendFinale();
		register.performClick();
		phone.run(0.5);
		assertTrue(phone.screen().contains("You have already registered for the upcoming weekly finale"));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void withoutTheServersTimeTheFinaleIsShownAllTheSame() throws Exception {
		standIn(600);
		Players.signIn("9000000001", "Asha");
		// Reflection reaches the static TABLE map that maps script names to handlers. The time
		// script is swapped for one that returns an empty body.
		java.lang.reflect.Field table = Class.forName("server.Scripts").getDeclaredField("TABLE");
		table.setAccessible(true);
		java.util.Map<String, Object> scripts = (java.util.Map<String, Object>) table.get(null);
		Object time = scripts.put("currentDateTime.php", (java.util.function.BiFunction<Object, Object, Object>) (st, r) -> "");
		try {
			open(Finale_Registration_Activity.class);
			until(() -> phone.screen().contains("Rs 10,000"), 10);
		} finally {
			// The original handler is put back in finally, so later tests get the server time
			// again even if this one fails.
			scripts.put("currentDateTime.php", time);
		}
	}

	@Test
	public void joiningAfterTheStartMissesTheFinale() throws Exception {
		standIn(0);
		int me = Players.signIn("9000000001", "Asha");
		Players.call("redeem_ticket.php", "user_id", "" + me);
		// At offset 0 the gap at the start second is 0, so 1.5 s of app time puts the player after
		// the start.
		phone.run(1.5); // past the finale's starting second, where the gap is 0 and no countdown starts
		View join = openWeekendFinale();
		phone.run(2); // the countdown's first ticks turn Register into Join
		join.performClick();
		phone.waitFor(FinalFinaleGamePlayActivity.class, 5);
		until(() -> phone.screen().contains("Sorry you miss the finale!!!"), 10);
		DataSQLHelper db = new DataSQLHelper(app);
		// A late join must leave nothing in the local Finale table.
		assertEquals(0, db.getvalue_By_colums(db.getWritableDatabase(), "Finale", null, null).getCount());
	}

	@Test
	public void equalScoresShareARank() throws Exception {
		standIn(0);
		int me = Players.signIn("9000000001", "Asha"), bela = Players.make("9000000002", "Bela");
		int chet = Players.make("9000000003", "Chet");
		// These two players get equal scores (3 right each) and share rank 1. The signed-in player
		// has 1 right and ranks 3, not 2, because the tie uses up rank 2.
		play(bela, 3, 3, 2, 1, 1, 1);
		play(chet, 3, 3, 2, 1, 1, 1);
		play(me, 3, 1, 1, 1, 1, 1);
		open(KMKWall.class);
		until(() -> phone.screen().contains("points_tv"), 10);
		String india = page(1);
		assertTrue(india, india.matches("(?s)rank_tv: 3.*Asha Test.*rank_tv: 1.*Rs 10,000.*(Bela|Chet) Test"
				+ ".*rank_tv: 1.*Rs 10,000.*(Bela|Chet) Test.*rank_tv: 3.*Asha Test.*"));
	}

	@Test
	public void aClaimIsCheckedByTheServiceToo() throws Exception {
		standIn(0);
		int me = Players.signIn("9000000001", "Asha");
		play(me, 3, 3, 2, 2, 3, 2);
		keepFinale(me);
		open(Finale_Winner_Screen.class);
		until(() -> phone.view("lyout_claim").isShown(), 10);
		// A ten-digit value gets the service's message rather than the screen's own PAN message. A
		// correct PAN then goes through once, and reopening the screen and claiming again is
		// refused as already claimed.
		claim("1234567890");
		assertAlert("Please enter a valid PAN card number");
		phone.back();
		claim("ABCDE1234F");
		until(() -> phone.screen().contains("We've received your details Successfully."), 10);
		phone.back();
		phone.back();
		open(Finale_Winner_Screen.class);
		until(() -> phone.view("lyout_claim").isShown(), 10);
		claim("ABCDE1234F");
		assertAlert("You have already claimed your reward");
	}

	// ---------------- helpers ----------------

	private void standIn(int finaleStartSeconds) throws Exception {
		// The offset is set before Phone.standIn runs.
		System.setProperty("kmk.finale.startSeconds", "" + finaleStartSeconds);
		Phone.standIn();
	}

	private Activity open(Class<? extends Activity> screen) {
		// open waits 0.5 s, then up to 10 s until no dialog remains or "Loading..." is gone from
		// the screen.
		Activity a = phone.start(new Intent(app, screen));
		phone.run(0.5);
		until(() -> phone.dialog() == null || !phone.screen().contains("Loading..."), 10);
		return a;
	}

	/** The Weekend Finale screen, loaded; its Register (or Join) button. */
	private View openWeekendFinale() {
		open(Finale_Registration_Activity.class);
		until(() -> phone.screen().contains("Rs 10,000"), 10);
		java.util.ArrayList<View> found = new java.util.ArrayList<>();
		// The Register button is matched by content description. The same View object is returned
		// even after its label later turns to Join; found.get(0) takes the first match.
		phone.top().getWindow().getDecorView().findViewsWithText(found, "Register", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
		return found.get(0);
	}

	/**
	 * claim always picks cash, types the PAN and submits, then lets 1 s pass for the reply.
	 */
	private void claim(String pan) {
		phone.click("claim");
		phone.run(0.5);
		phone.click("cash");
		phone.type("pancard_edt", pan);
		phone.click("submit");
		phone.run(1);
	}

	private void assertAlert(String message) {
		// assertAlert waits up to 5 s for the message, then dismisses the dialog with yes so the
		// next step can proceed.
		until(() -> phone.screen().contains(message), 5);
		phone.click("yes");
		phone.run(0.2);
	}

	private String text(String id) {
		return ((TextView) phone.view(id)).getText().toString();
	}

	/**
	 * Turns H:MM:SS into seconds. For example, "01:02:03" gives 1×3600 + 2×60 + 3 = 3723.
	 */
	private static int seconds(String hms) {
		String[] p = hms.split(":");
		return Integer.parseInt(p[0]) * 3600 + Integer.parseInt(p[1]) * 60 + Integer.parseInt(p[2]);
	}

	private void until(BooleanSupplier done, double seconds) {
		phone.until(done, seconds);
		// until rechecks the condition after phone.until returns; on failure the message carries
		// the screen's text.
		assertTrue("not reached:\n" + phone.screen(), done.getAsBoolean());
	}

	/** The main looper's time passes without waiting; activities the app starts are started. */
	private void fast(double seconds) {
		// Each step advances the main looper by 100 ms, so fast(5) is 50 steps and fast(0.1) is 1
		// step. Activities the app asked to start are launched after each step so flows that
		// switch screens keep going.
		for (int i = 0; i < seconds * 10; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Intent next;
			while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) phone.start(next);
		}
	}

	private boolean shown(String id) {
		// The id is resolved from its name at runtime. A missing view, or one that is not shown,
		// gives false.
		View v = phone.top().findViewById(app.getResources().getIdentifier(id, "id", app.getPackageName()));
		return v != null && v.isShown();
	}

	/** The texts of one page of the wall's winners pager (0 Friends, 1 India). */
	private String page(int n) {
		// Each row is built through the adapter with getView, so rows that the ListView has not
		// laid out are included too.
		ListView list = winners(n);
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) texts(list.getAdapter().getView(i, null, list), b);
		return b.toString();
	}

	private ListView winners(int n) {
		android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) phone.view("viewpager");
		for (int i = 0; i < pager.getChildCount(); i++) {
			// Pages whose list has no adapter yet are skipped.
			ListView list = (ListView) pager.getChildAt(i).findViewById(R.id.list);
			if (list.getAdapter() == null) continue;
			// Only India ends with the celebrity.
			Finale_Winner_Data last = (Finale_Winner_Data) list.getAdapter().getItem(list.getAdapter().getCount() - 1);
			// The boolean equality picks a page by its last row. n 1 wants the page that ends with
			// the celebrity row (position -1); n 0 wants any other page.
			if ((n == 1) == (last.position == -1 && last.first_name.equals("Kiran Mehra")))
				return list;
		}
		throw new AssertionError("no winners page " + n);
	}

	private void tapRow(int page, String firstName) {
		ListView list = winners(page);
		// The search runs from the end because the player's own row also appears at the top of the
		// list; the last match is the ranked row.
		for (int i = list.getAdapter().getCount() - 1; i >= 0; i--)
			if (((Finale_Winner_Data) list.getAdapter().getItem(i)).first_name.equals(firstName)) {
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
				phone.run(0.5);
				return;
			}
		throw new AssertionError("no row " + firstName);
	}

	/** The view showing exactly this text. */
	private static View find(View v, String text) {
		// A depth-first search in child order; it returns the first TextView whose whole text
		// equals the text, or null.
		if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), text);
				if (f != null) return f;
			}
		return null;
	}

	/** Taps what the view shows: the view, or the nearest row around it that takes taps. */
	private void tap(View v) {
		while (!v.hasOnClickListeners()) v = (View) v.getParent();
		v.performClick();
		phone.run(1);
	}

	private static void texts(View v, StringBuilder b) {
		if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
			// Only ids in the app's own package (top byte 0x7f) get their entry name as a label.
			// Framework ids and views with no id get an empty label, so lines read like "rank_tv:
			// 1".
			String id = v.getId() > 0 && v.getId() >>> 24 == 0x7f ? v.getResources().getResourceEntryName(v.getId()) : "";
			b.append(id).append(": ").append(((TextView) v).getText()).append('\n');
		}
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), b);
	}

	/** The session tokens SplashActivity asks for on every start. */
	private static void sessionAsTheSplashKeeps() {
		// The static context is set before GetSesionID is called; that call is made with null
		// arguments.
		UpdateOnlineService.staticcontex = RuntimeEnvironment.getApplication();
		JSONfunctions.GetSesionID(null, null);
	}

	/** The finale as the Weekend Finale screen keeps it for a registered player. */
	private void keepFinale(int user) throws Exception {
		// The first entry of the data array is stored as a JSON string.
		Util.setFinaleData(app, new JSONObject(Players.call("weekendFinale.php", "user_id", "" + user)).getJSONArray("data").getString(0));
	}


	/**
	 * The player registers for the current finale and sends answers (options 1-4, one per
	 * question, 3 s each) as FinalFinaleGamePlayActivity does: encoded with its session tokens.
	 */
	private static void play(int user, int... answers) throws Exception {
		// The answers array must have at least as many entries as there are questions, since each
		// question i reads answers[i].
		Players.call("redeem_ticket.php", "user_id", "" + user);
		JSONObject tokens = new JSONObject(Players.call("generateToken.php", "user_id", "" + user)).getJSONObject("data");
		String app = tokens.getString("app_token"), token = tokens.getString("token");
		// The questions come back encoded and are decoded with the same app_token and token pair
		// that later encodes the result.
		JSONArray qs = new JSONObject(EncodeDecode64.DecodeBase64(Players.call("fetchFinaleQuestions.php", "user_id", "" + user), app, token))
				.getJSONArray("data");
		JSONArray set = new JSONArray();
		int points = 0;
		for (int i = 0; i < qs.length(); i++) {
			boolean right = qs.getJSONObject(i).getInt("correct_answer") == answers[i];
			// Each right answer scores 18 and a wrong one 0. Six right answers give 108 game
			// points; two right give 36.
			points += right ? 18 : 0;
			set.put(new JSONObject().put("question_id", qs.getJSONObject(i).getInt("id")).put("question_answered", answers[i])
					.put("score", right ? 18 : 0).put("time", 3000));
		}
		JSONObject result = new JSONObject().put("finale_id", 1).put("user_id", user).put("gamePoints", points)
				.put("victoryPoints", 0).put("completionPoint", 0).put("boosterPoint", 0).put("averageTime", 3000)
				.put("question_set", set);
		// The whole result is sent as one encoded value parameter, with finale_id fixed at 1.
		Players.call("endFinale.php", "value", EncodeDecode64.EncodeBase64(result.toString(), app, token));
	}
}
