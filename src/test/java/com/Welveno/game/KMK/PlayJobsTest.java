/*
 * Drives the quiz app's screens under Robolectric through a Phone helper that starts activities,
 * advances time in small steps, clicks views by id and reads the screen as text. The tests cover
 * home, subcategories, games against the bot or a second player, and the rules for points, the
 * round timer and boosters. Each test first signs in one player, and every game started through
 * startGame is kept so the After hook can make it leave its room. A human opponent is an inner
 * class that connects through WarpClient and answers the chat messages the game sends. Waits are
 * bounded loops of time steps, so a state the app never reaches fails an assertion instead of
 * hanging.
 */
package com.Welveno.game.KMK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.List;

import com.Welveno.game.KMK.Util.Constants;
import com.Welveno.game.KMK.Util.Util;

import com.shephertz.app42.gaming.multiplayer.client.WarpClient;
import com.shephertz.app42.gaming.multiplayer.client.events.ChatEvent;
import com.shephertz.app42.gaming.multiplayer.client.listener.NotifyListener;

import launcher.Phone;

/** Home and play, then the rules a game rests on: points, the bot, the round timer, boosters. */
@RunWith(RobolectricTestRunner.class)
public class PlayJobsTest {
	private final Phone phone = new Phone();
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Id returned when the player signs in, used as user_id in direct server calls and compared
	 * with leaderboard rows.
	 */
	private int me;

	@Before
	public void standIn() throws Exception {
		Phone.standIn();
		phone.pace = 10;
		// When the KMK_SHOW environment variable is set, the phone writes its output to standard
		// out.
		if (System.getenv("KMK_SHOW") != null) phone.out = System.out;
		me = Players.signIn("9000000001", "Asha");
	}

	@Test
	public void homeListsCategoriesAlphabeticallyAndOpensOne() {
		phone.start(new Intent(app, CategoriesActivity.class));
		phone.run(2);
		String s = phone.screen();
		// Order is checked by position in the screen text, Geography before History before Nature;
		// the screen text is the failure message.
		assertTrue(s, s.indexOf("Geography") < s.indexOf("History") && s.indexOf("History") < s.indexOf("Nature"));
		assertEquals(5, Constants.Recommended_Category.size());
		tap("History");
		assertTrue(phone.waitFor(SubCategoriesActivity.class, 3) instanceof SubCategoriesActivity);
		assertTrue(phone.screen().contains("Indian History"));
	}

	@Test
	public void homeWithFewerThanFiveCategoriesListsThemAll() throws Exception {
		Field state = server.WebServiceStandIn.class.getDeclaredField("state");
		state.setAccessible(true);
		Object s = state.get(null);
		Field categories = s.getClass().getDeclaredField("categories");
		categories.setAccessible(true);
		List<?> all = (List<?>) categories.get(s);
		// subList(3, size).clear() removes every entry from index 3 on in place, so the backing
		// list keeps only its first three categories.
		all.subList(3, all.size()).clear();   // Sports, Science and Geography stay
		phone.start(new Intent(app, CategoriesActivity.class));
		phone.run(2);
		assertTrue(phone.screen().contains("Sports"));
		// With only three categories, the recommended list takes all three rather than five.
		assertEquals(3, Constants.Recommended_Category.size());
	}

	@Test
	public void finaleBannerAlternatesAndOpensTheFinale() {
		phone.start(new Intent(app, CategoriesActivity.class));
		phone.run(2);
		assertEquals("Next Finale", ((TextView) phone.view("header1")).getText().toString());
		// After 5.5 more seconds the banner must have switched from its first text to the second.
		phone.run(5.5);
		assertEquals("Win Prize", ((TextView) phone.view("header1")).getText().toString());
		phone.click("finale_details");
		assertTrue(phone.waitFor(Finale_Registration_Activity.class, 3) instanceof Finale_Registration_Activity);
	}

	@Test
	public void subcategoriesAreSearchedAndFlipToTheirActions() {
		phone.start(new Intent(app, SubCategoriesActivity.class).putExtra("categoryid", 3).putExtra("categoryname", "Geography"));
		phone.run(2);
		// The row is the view whose parent is the list, and its id indexes the adapter's pager
		// array below.
		View row = row("World Capitals");
		tap(row, "World Capitals");
		// Tapping the row moves its pager from page 0 to page 1.
		assertEquals(1, ((SubCategoriesActivity) phone.top()).adapter.pager[row.getId()].getCurrentItem());
		phone.click("search");
		// Upper-case "CAPI" must still match "World Capitals" while hiding "Rivers", so the filter
		// ignores case.
		phone.type("search_edt", "CAPI");
		phone.run(0.5);
		assertTrue(phone.screen().contains("World Capitals"));
		assertFalse(phone.screen().contains("Rivers"));
		phone.type("search_edt", "xyz");
		phone.run(0.5);
		assertFalse(phone.screen().contains("World Capitals"));
		// Closing the search must restore the full list, including rows the last query hid.
		phone.click("close");
		phone.run(1);
		assertTrue(phone.screen().contains("Rivers And Mountains"));
	}

	@Test
	public void subcategoriesLoadOnAWifiOnlyDevice() {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		// Removes the mobile NetworkInfo and makes a connected wifi entry the active network, so
		// the screen has to load on wifi alone.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		shadowOf(cm).setActiveNetworkInfo(wifi);
		phone.start(new Intent(app, SubCategoriesActivity.class).putExtra("categoryid", 3).putExtra("categoryname", "Geography"));
		phone.run(2);
		assertTrue(phone.screen().contains("World Capitals"));
	}

	@Test
	public void aCategoryWithNoSubcategoriesOpensToAnEmptyList() throws Exception {
		// Geography, the stand-in's third category, is left with no subcategories.
		java.lang.reflect.Field state = server.WebServiceStandIn.class.getDeclaredField("state");
		state.setAccessible(true);
		Object s = state.get(null);
		java.lang.reflect.Field categories = s.getClass().getDeclaredField("categories");
		categories.setAccessible(true);
		// Index 2 is the third category; clearing its subs list leaves the server with nothing to
		// return for categoryid 3.
		Object geography = ((java.util.List<?>) categories.get(s)).get(2);
		java.lang.reflect.Field subs = geography.getClass().getDeclaredField("subs");
		subs.setAccessible(true);
		((java.util.List<?>) subs.get(geography)).clear();
		phone.start(new Intent(app, SubCategoriesActivity.class).putExtra("categoryid", 3).putExtra("categoryname", "Geography"));
		phone.run(2);
		// The list must exist and hold zero rows, not fail to open.
		assertEquals(0, ((AbsListView) phone.view("category_list")).getCount());
	}

	@Test
	public void gameAgainstTheBotEndsOnTheResultAndIsKept() throws Exception {
		GamePlayActivity g = play(11, 5, true);
		String s = phone.screen();
		assertTrue(s, s.contains("YOU WIN") || s.contains("TIE") || s.contains("YOU LOST"));
		int total = num("total_score");
		// The total must equal the sum of game, booster, completing and victory points.
		assertEquals(num("game_txt") + num("booster_txt") + num("completing_txt") + num("victory_txt"), total);
		// The victory part is 10 only on a win; a tie or a loss gives 0.
		assertEquals(s.contains("YOU WIN") ? 10 : 0, num("victory_txt"));
		// The bot plays under the first name of Constants.users[1].
		assertEquals(Constants.users[1].FirstName, text("player1_name"));
		JSONArray board = new JSONArray();
		// The score may reach the server after the result screen shows, so the leaderboard is
		// polled for up to 20 half-second steps until it returns a row.
		for (int i = 0; i < 20 && board.length() == 0; i++) {
			phone.run(0.5);
			board = call("leaderboardCategoryWise.php", "user_id", "" + me, "sub_cat_id", "11").getJSONArray("data");
		}
		assertEquals("" + me, board.getJSONObject(0).getString("id"));
		// The leaderboard total for this player must equal the total shown on the result screen.
		assertEquals("" + total, board.getJSONObject(0).getString("total"));
		phone.back();
		assertTrue(phone.waitFor(CategoriesActivity.class, 3) instanceof CategoriesActivity);
	}

	@Test
	public void aQuestionWhosePictureNeverLoadsIsPlayedWithoutIt() throws Exception {
		// Question pictures never finish loading; the game must still show the first question.
		Players.imagesThatNeverLoad();
		GamePlayActivity g = startGame(11);
		untilQuestion(g);
		assertTrue(phone.screen().contains("1 out of 5"));
		assertEquals(View.VISIBLE, phone.view("visual_lay").getVisibility());
	}

	@Test
	public void boosterHidesTwoWrongOptionsUntilNoneAreLeft() throws Exception {
		// Starts with exactly one booster, so the second use below finds none.
		Util.setBooster(app, 1);
		GamePlayActivity g = startGame(31);
		untilQuestion(g);
		phone.click("boosters_con");
		phone.run(0.3);
		assertEquals("0", text("boosters_count_txt"));
		int hidden = 0;
		// Counts options 1 to 4 that are not visible; a booster must hide exactly two.
		for (int i = 1; i <= 4; i++) if (phone.view("option" + i).getVisibility() != View.VISIBLE) hidden++;
		assertEquals(2, hidden);
		// The correct option must never be among the hidden ones.
		assertEquals(View.VISIBLE, phone.view("option" + g.correct_answer).getVisibility());
		phone.click("option" + g.correct_answer);
		untilNextQuestion(g);
		phone.click("boosters_con");
		phone.run(0.3);
		// A second use with zero boosters shows a message instead of hiding options.
		assertTrue(phone.screen().contains("You do not have boosters in your account"));
	}

	@Test
	public void quitWhileWaitingGoesHomeAndSurrenderInPlayIsALoss() throws Exception {
		GamePlayActivity g = startGame(31);
		phone.run(1);
		// Back while still waiting for an opponent asks to surrender, and yes goes home.
		phone.back();
		assertTrue(phone.screen().contains("Are you sure you want to surrender ?"));
		phone.click("yes");
		assertTrue(phone.waitFor(CategoriesActivity.class, 3) instanceof CategoriesActivity);
		int other = Players.make("9000000002", "Bina");
		phone.run(1);
		// After the quit, findRandomUser for a new player in the same subcategory is expected to
		// answer code 2.
		assertEquals("2", call("findRandomUser.php", "user_id", "" + other, "sub_cat_id", "31").getString("code"));

		g = startGame(31);
		untilQuestion(g);
		// The exit button during play asks a different question from back while waiting.
		phone.click("exit");
		assertTrue(phone.screen().contains("Are you sure you want to exit the game ?"));
		phone.click("yes");
		phone.run(1);
		// Surrendering during play ends on the result screen as a loss, with rematch disabled.
		assertTrue(g.winScreen);
		assertTrue(phone.screen().contains("YOU LOST"));
		assertFalse(phone.view("rematch").isEnabled());
	}

	@Test
	public void shareTellsTheOutcome() {
		GamePlayActivity g = surrendered(31);
		phone.click("share_btn");
		// The share button starts a chooser whose wrapped intent carries the outcome text.
		Intent chooser = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
		// The message names the bot and the subcategory that startGame set for 31.
		assertTrue(text, text.startsWith("Hi !! I Lost to " + Constants.users[1].FirstName + " in World Capitals on KMK"));
	}

	@Test
	public void insightShowsTheRoundsExplanation() throws Exception {
		GamePlayActivity g = play(11, 5, true);
		ViewPager pager = (ViewPager) phone.view("pager_view");
		int page = 0;
		while (g.questions_data[page].info_eng.isEmpty()) page++;
		pager.setCurrentItem(page);
		phone.run(0.5);
		assertTrue(phone.view("insight_btn").isEnabled());
		phone.click("insight_btn");
		phone.run(0.5);
		assertTrue(phone.screen().contains(g.questions_data[page].info_eng));
	}

	@Test
	public void flagAsksTypeAndCommentThenReports() throws Exception {
		// Answers one round right and then surrenders, which is enough to reach the result screen
		// with flag enabled.
		GamePlayActivity g = play(31, 1, true);
		phone.click("flag_btn");
		phone.click("submit");
		// With no problem type chosen, submit complains about the type first.
		assertTrue(phone.screen().contains("Please select problem type"));
		phone.dialog().dismiss();
		((Spinner) phone.view("problem_type")).setSelection(1);
		phone.click("submit");
		// With a type but no comment, submit then asks for the comment.
		assertTrue(phone.screen().contains("Please enter flag"));
		phone.dialog().dismiss();
		phone.type("edt_problem", "Two answers are right");
		phone.click("submit");
		phone.run(1);
		assertEquals("Report send Successfully !", phone.toast());
	}

	@Test
	public void scoreBoardRanksWhatWasPlayed() throws Exception {
		int other = Players.make("9000000002", "Bina");
		// Bina plays a game of her own on the server: a room is created, closed, and ended with a
		// total of 500.
		int game = call("createRoom.php", "user_id", "" + other, "sub_cat_id", "31", "room_id", "r1").getJSONObject("data").getInt("game_id");
		call("closeRoom.php", "game_id", "" + game);
		call("endgame1.php", "data", new JSONObject().put("game_id", game).put("user_id", other).put("totalScore", 500).toString());
		surrendered(31);
		phone.run(1);
		phone.click("score_board");
		phone.waitFor(ScoreBoardActivity.class, 3);
		phone.run(1);
		String s = phone.screen();
		// Bina's 500 must rank above Asha's surrendered game on the score board.
		assertTrue(s, s.indexOf("Bina") >= 0 && s.indexOf("Bina") < s.indexOf("Asha"));
	}

	@Test
	public void rematchTheBotStartsANewGameAtOnce() throws Exception {
		GamePlayActivity g = play(31, 5, true);
		int first = g.game_id;
		phone.click("rematch");
		phone.run(3);
		assertFalse(g.winScreen);
		// A rematch against the bot gets a new positive game id and clears the result screen.
		assertTrue(g.game_id != first && g.game_id > 0);
		untilQuestion(g);
		assertTrue(phone.screen().contains("1 out of 5"));
	}

	@Test
	public void rematchAHumanRestartsBothWithTheNewGame() throws Exception {
		Opponent bina = new Opponent();
		GamePlayActivity g = playHuman(bina);
		int first = g.game_id;
		phone.click("rematch");
		phone.run(1);
		// Rematching a human sends a "rematch" message and then a "rematchGameID" carrying the
		// same new game id this device uses.
		assertNotNull(bina.last("rematch"));
		assertTrue(g.game_id != first && g.game_id > 0);
		assertEquals(g.game_id, bina.last("rematchGameID").getInt("GameID"));
		untilQuestion(g);
		assertTrue(phone.screen().contains("1 out of 5"));
	}

	@Test
	public void acceptingARematchRequestRestartsTheGame() throws Exception {
		Opponent bina = new Opponent();
		GamePlayActivity g = playHuman(bina);
		// Bina asks for a rematch; the game must show her request by name.
		bina.say("rematch", "userName", "Bina");
		phone.run(0.5);
		assertTrue(phone.screen().contains("Bina wants to rematch?"));
		phone.click("accept");
		phone.run(0.5);
		// Accepting replies "Yes" over chat before any new game id arrives.
		assertEquals("Yes", bina.last("rematch responce").getString("responce message"));
		assertFalse(g.winScreen);
		// Bina's side creates the new game on the server, and the accepting device must adopt that
		// id once it hears it.
		int game = call("rematchRandom.php", "user_id", "" + bina.id, "opponent_id", "" + me, "sub_cat_id", "31").getJSONObject("data").getInt("game_id");
		bina.say("rematchGameID", "GameID", game);
		untilQuestion(g);
		assertEquals(game, g.game_id);
	}

	@Test
	public void aRematchRequestLeftToTimeOutIsDeclined() throws Exception {
		Opponent bina = new Opponent();
		GamePlayActivity g = playHuman(bina);
		bina.say("rematch", "userName", "Bina");
		// Left unanswered for 46 seconds, the request is declined with "No" and the game goes
		// home.
		phone.run(46);
		assertEquals("No", bina.last("rematch responce").getString("responce message"));
		assertTrue(phone.waitFor(CategoriesActivity.class, 3) instanceof CategoriesActivity);
	}

	@Test
	public void anOpponentWhoStopsAnsweringIsReportedAfterAMinute() throws Exception {
		Opponent bina = new Opponent();
		// Bina answers only the first "opponent played" message, then stays silent.
		bina.answers = 1;
		GamePlayActivity g = startGame(31);
		// Waits up to 10 seconds for Constants.g_iPage to reach 2 before Bina joins.
		for (int i = 0; i < 100 && Constants.g_iPage != 2; i++) phone.run(0.1);
		bina.join(31);
		untilQuestion(g);
		phone.click("option" + g.correct_answer);
		untilNextQuestion(g);
		phone.click("option" + g.correct_answer);
		// The not-responding alert must stay hidden at 55 seconds and show by 59 seconds after the
		// second answer.
		phone.run(55);
		assertFalse(phone.screen().contains("Opponent not responding!!!"));
		phone.run(4);
		assertTrue(phone.screen().contains("Opponent not responding!!!"));
		phone.click("yes");
		android.app.Activity home = phone.waitFor(CategoriesActivity.class, 3);
		assertTrue(home instanceof CategoriesActivity);
		// Ok goes home once: with that home closed, no second one lies beneath it.
		home.finish();
		phone.run(1);
		// With the single home closed, the top activity must not be another CategoriesActivity.
		assertFalse(phone.top() instanceof CategoriesActivity);
	}

	@Test
	public void addTheOpponentAsAFriend() throws Exception {
		surrendered(31);
		phone.click("addfriend");
		phone.run(1);
		// The first request succeeds; the second for the same opponent reports it as pending.
		assertTrue(phone.screen().contains("Friend request sent successfully"));
		phone.dialog().dismiss();
		phone.click("addfriend");
		phone.run(1);
		assertTrue(phone.screen().contains("is pending"));
	}

	@Test
	public void recommendedCategoryOpensItsSubcategories() {
		phone.start(new Intent(app, CategoriesActivity.class));
		phone.run(2);
		// Home is opened first, then a game is surrendered, and Nature is tapped on the result
		// screen.
		surrendered(31);
		tap("Nature");
		assertTrue(phone.waitFor(SubCategoriesActivity.class, 3) instanceof SubCategoriesActivity);
		phone.run(1);
		assertTrue(phone.screen().contains("Animals"));
	}

	@Test
	public void sponsorShowsLarge() {
		surrendered(31);
		// Waits up to 5 seconds for the sponsor text, then taps it to open a dialog that close
		// dismisses.
		phone.until(() -> phone.screen().contains("KMK Partner"), 5);
		tap("KMK Partner");
		phone.run(0.5);
		assertNotNull(phone.dialog());
		assertTrue(phone.screen().contains("KMK Partner"));
		phone.click("close");
		assertTrue(phone.dialog() == null);
	}

	// ---- rules ----

	@Test
	public void pointsAreTwiceTheSecondsLeftPlusTenWithABooster() {
		Util.setBooster(app, 1);
		GamePlayActivity g = startGame(31);
		untilQuestion(g);
		phone.click("boosters_con");
		// Seconds left are read just before the answer, with no time run between, so the points
		// use the same value.
		int left = g.game_time;
		phone.click("option" + g.correct_answer);
		// Correct with a booster gives twice the seconds left plus 10; for example, 9 seconds left
		// gives 28.
		assertEquals(2 * left + 10, num("score1"));
		int first = num("score1");
		untilNextQuestion(g);
		left = g.game_time;
		phone.click("option" + g.correct_answer);
		// The second round has no booster, so it adds only twice the seconds left.
		assertEquals(first + 2 * left, num("score1"));
	}

	@Test
	public void theRoundTimerEndsAnUnansweredRoundAndTheBotAnswersInThreeToEightSeconds() throws Exception {
		GamePlayActivity g = startGame(31);
		for (int round = 0; round < 2; round++) {
			if (round == 0) untilQuestion(g); else untilNextQuestion(g);
			int before = g.opponent_score;
			double t = 0;
			// t counts the simulated seconds from the question showing until the bot plays, in
			// 0.1-second steps.
			while (!g.opponent_played) { phone.run(0.1); t += 0.1; }
			// The bot's answer time must fall between 3 and 8 seconds, and it must play within 0.2
			// seconds of that time.
			assertTrue("bot answered after " + g.opponent_time, g.opponent_time >= 3 && g.opponent_time <= 8 && t <= g.opponent_time + 0.2);
			int gained = g.opponent_score - before;
			// A right bot answer earns twice the seconds left out of 12, for example 2 * (12 - 5)
			// = 14; a wrong one earns 0.
			assertEquals(g.opponent_correct ? 2 * (12 - g.opponent_time) : 0, gained);
			while (!g.player_timer_finish) { phone.run(0.1); t += 0.1; }
			// An unanswered round ends between 11 and 12.6 seconds after the question shows.
			assertTrue("round ended after " + t, t >= 11 && t <= 12.6);
			phone.run(0.2);
			assertEquals("00", text("timer"));
			assertEquals(View.VISIBLE, phone.view("right_wrong_1").getVisibility());
			// The round ends at "00" with its mark shown, and the question is recorded as
			// unanswered.
			assertEquals(0, g.questions_data[round].question_answered);
		}
		untilNextQuestion(g);
		// After two unanswered rounds the player's score is still 0.
		assertEquals("0", text("score1"));
	}

	/** Leaves the game's room as the app does on leaving the screen, so no listener outlives its test. */
	@org.junit.After
	public void leave() {
		// A round's banner ends within 2 s; the game then leaves its room as on leaving the screen.
		phone.run(2.1);
		// Every game this test started leaves its room, including games already on their result
		// screen.
		for (GamePlayActivity g : games) g.leftPlayer();
	}

	/** The other player's app as the game hears it over AppWarp: joins the open room and answers as the app's protocol asks. */
	private final class Opponent {
		/**
		 * The second player's phone number, used both as the WarpClient user name and as userID in
		 * every message sent.
		 */
		final String mobile = "9000000002";
		final int id;
		final WarpClient client;
		/**
		 * Every chat message received, in order, so last can find the newest of a kind.
		 */
		final java.util.List<JSONObject> heard = new java.util.ArrayList<>();
		/**
		 * Number of "opponent played" messages still to answer; each one answered uses one.
		 */
		int answers = 5;

		Opponent() throws Exception {
			id = Players.make(mobile, "Bina");
			// The instance is taken while this player's mobile is selected, and the selection is
			// switched away afterwards.
			WarpClient.select(mobile);
			WarpClient.initialize(Constants.apiKey, Constants.secretKey);
			client = WarpClient.getInstance();
			WarpClient.select("");
			// A dynamic proxy stands for the listener: only onChatReceived does anything, parsing
			// the chat text as JSON, and every other callback returns null.
			client.addNotificationListener((NotifyListener) java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(),
					new Class<?>[] {NotifyListener.class}, (proxy, m, a) -> {
						if (m.getName().equals("onChatReceived")) hear(new JSONObject(((ChatEvent) a[0]).getMessage()));
						return null;
					}));
			client.connectWithUserName(mobile);
		}

		void join(int sub) throws Exception {
			// Asks the server, as this player, for a random game in the subcategory and uses the
			// room it returns.
			JSONObject room = call("findRandomUser.php", "user_id", "" + id, "sub_cat_id", "" + sub).getJSONObject("data");
			// Subscribes before joining so the room's chat reaches the listener.
			client.subscribeRoom(room.getString("room_id"));
			client.joinRoom(room.getString("room_id"));
		}

		private void hear(JSONObject m) throws Exception {
			heard.add(m);
			String what = m.getString("message");
			// Each reply echoes the received message name as its own "message".
			if (what.equals("fetching question done")) say(what, "fetching question done", 1, "KMKUserID", id);
			else if (what.equals("opponent played") && answers-- > 0) say(what, "opponent played", 1, "selectedOption", 1, "score", 10, "time", 5);
			else if (what.equals("CapitalScore")) say(what, "Totalscore", 20);
			else if (what.equals("rematch")) say("rematch responce", "responce message", "Yes", "KMKUserId", id);
		}

		/**
		 * Returns the newest heard message with this name, or null if none has arrived.
		 */
		JSONObject last(String message) throws Exception {
			for (int i = heard.size() - 1; i >= 0; i--) if (heard.get(i).getString("message").equals(message)) return heard.get(i);
			return null;
		}

		void say(String message, Object... kv) throws Exception {
			JSONObject m = new JSONObject().put("message", message).put("userID", mobile);
			// kv holds alternating keys and values and must have even length, or reading kv[i + 1]
			// throws.
			for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
			client.sendChat(m.toString());
		}
	}

	/** A whole game against the opponent, always answering right, to its result screen. */
	private GamePlayActivity playHuman(Opponent o) throws Exception {
		// Starts the game, waits for the waiting stage, lets Bina join, then answers all five
		// rounds right.
		GamePlayActivity g = startGame(31);
		for (int i = 0; i < 100 && Constants.g_iPage != 2; i++) phone.run(0.1);
		o.join(31);
		for (int r = 0; r < 5; r++) {
			if (r == 0) untilQuestion(g); else untilNextQuestion(g);
			phone.click("option" + g.correct_answer);
		}
		for (int i = 0; i < 300 && !g.winScreen; i++) phone.run(0.1);
		assertTrue("no result screen", g.winScreen);
		// The opponent's name on the result screen must be Bina, not the bot.
		assertEquals("Bina", text("player1_name"));
		phone.run(0.5);
		return g;
	}

	// ---- helpers ----

	private final java.util.List<GamePlayActivity> games = new java.util.ArrayList<>();

	private GamePlayActivity startGame(int sub) {
		// The static subcategory fields are set before the activity starts, since the game reads
		// them from Constants.
		Constants.sub_cat_id = sub;
		// Subcategory 11 is named Cricket; any other id is named World Capitals.
		Constants.sub_cat_name = sub == 11 ? "Cricket" : "World Capitals";
		GamePlayActivity g = (GamePlayActivity) phone.start(new Intent(app, GamePlayActivity.class));
		games.add(g);
		return g;
	}

	/** Runs until the question's options show, unanswered. */
	private void untilQuestion(GamePlayActivity g) {
		// Waits up to 600 steps of 0.1 seconds, 60 seconds, for a started game whose options show
		// while neither the player nor the round timer has finished.
		for (int i = 0; i < 600 && !(g.gamePlay_Start && phone.view("option_container").getVisibility() == View.VISIBLE
				&& !g.player_played && !g.player_timer_finish); i++) phone.run(0.1);
		assertTrue("no question", !g.player_played && g.gamePlay_Start);
	}

	private void untilNextQuestion(GamePlayActivity g) {
		int q = g.question_count;
		// Waits up to 30 seconds for question_count to change, then for that question's options.
		for (int i = 0; i < 300 && g.question_count == q; i++) phone.run(0.1);
		untilQuestion(g);
	}

	/** Plays a game against the bot, answering the first rounds (right or wrong), then surrendering or to its end. */
	private GamePlayActivity play(int sub, int rounds, boolean right) {
		GamePlayActivity g = startGame(sub);
		for (int r = 0; r < rounds; r++) {
			if (r == 0) untilQuestion(g); else untilNextQuestion(g);
			// A wrong answer is the next option round from the correct one: 1 gives 2, 3 gives 4,
			// and 4 wraps to 1.
			phone.click("option" + (right ? g.correct_answer : g.correct_answer % 4 + 1));
		}
		// Fewer than five rounds means waiting for the next question and surrendering there.
		if (rounds < 5) {
			untilNextQuestion(g);
			phone.click("exit");
			phone.click("yes");
		}
		// Waits up to 30 seconds for the result screen, then half a second more for it to settle.
		for (int i = 0; i < 300 && !g.winScreen; i++) phone.run(0.1);
		assertTrue("no result screen", g.winScreen);
		phone.run(0.5);
		return g;
	}

	private GamePlayActivity surrendered(int sub) {
		// Surrenders on the first question, reaching the result screen without answering.
		GamePlayActivity g = startGame(sub);
		untilQuestion(g);
		phone.click("exit");
		phone.click("yes");
		phone.run(1);
		assertTrue(g.winScreen);
		return g;
	}

	private String text(String id) {
		return ((TextView) phone.view(id)).getText().toString();
	}

	private int num(String id) {
		// Throws NumberFormatException if the view's text is not a whole number.
		return Integer.parseInt(text(id));
	}

	private static JSONObject call(String script, String... pairs) throws Exception {
		// Sends the script and parameter pairs through Players and parses the reply as a JSON
		// object.
		return new JSONObject(Players.call(script, pairs));
	}

	private void tap(String text) {
		// Searches the whole window of the top activity.
		tap(phone.top().getWindow().getDecorView(), text);
	}

	/** The list row showing this text. */
	private View row(String text) {
		// Climbs from the matching text to the ancestor whose parent is the list; fails if none
		// exists.
		View v = find(phone.top().getWindow().getDecorView(), text);
		while (v != null && !(v.getParent() instanceof AbsListView)) v = (View) v.getParent();
		if (v == null) throw new IllegalArgumentException("no row " + text + " on screen");
		return v;
	}

	/** Taps what shows this text, as a person would: its row in a list, or the nearest clickable view. */
	private void tap(View root, String text) {
		// The search runs depth-first, so the first visible match in child order is the one
		// tapped.
		View v = find(root, text);
		if (v == null) throw new IllegalArgumentException("no " + text + " on screen");
		for (View c = v; c != null; c = c.getParent() instanceof View ? (View) c.getParent() : null) {
			// A list row without its own click listener is clicked through the list, so the list's
			// item-click handler runs with the row's position and id.
			if (c.getParent() instanceof AbsListView && !c.hasOnClickListeners()) {
				AbsListView list = (AbsListView) c.getParent();
				int pos = list.getPositionForView(c);
				list.performItemClick(c, pos, list.getItemIdAtPosition(pos));
				phone.run(0.5);
				return;
			}
			// Otherwise the nearest view, itself or an ancestor, that has a click listener is
			// clicked, and time runs half a second.
			if (c.hasOnClickListeners()) {
				c.performClick();
				phone.run(0.5);
				return;
			}
		}
		throw new IllegalArgumentException(text + " is not clickable");
	}

	private static View find(View v, String text) {
		// An invisible view hides its whole subtree from the search.
		if (v.getVisibility() != View.VISIBLE) return null;
		// Matches the whole text, ignoring case, not a substring.
		if (v instanceof TextView && ((TextView) v).getText().toString().equalsIgnoreCase(text)) return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), text);
				if (f != null) return f;
			}
		return null;
	}
}
