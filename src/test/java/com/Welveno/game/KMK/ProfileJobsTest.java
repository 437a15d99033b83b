/*
 * Drives the profile, statistics, history, purchase-history and leaderboard screens through
 * launcher.Phone against the web service, with the player Asha signed in before each test. Games
 * are seeded by play(), which posts a room, its bot, the questions and both results the way the
 * game screen does, so the screens find real history to show. Screen helpers open each activity as
 * its caller does. pick() and png() feed the photo picker with bytes behind a registered content
 * uri. Tests check both what the screen shows and what GetProfile reads back from the server
 * afterwards.
 */
package com.Welveno.game.KMK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import java.io.ByteArrayInputStream;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.Welveno.game.KMK.Util.JSONfunctions;
import com.Welveno.game.KMK.Util.URL;

import launcher.Phone;

/** Profile, statistics and leaderboard, then the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {
	/**
	 * Subcategory ids sent as sub_cat_id; history shows CRICKET's games under the title "Cricket".
	 */
	private static final int CRICKET = 11, SPACE = 21;
	private final Phone phone = new Phone();
	/**
	 * User id of the signed-in player, passed to play() as the player's side of each game.
	 */
	private int me;

	@Before
	public void standIn() throws Exception {
		Phone.standIn();
		// Asha, mobile 9000000001, is the player every profile() call reads back; signIn made her
		// with last name Test and city Mumbai.
		me = Players.signIn("9000000001", "Asha");
	}

	// ---- fixtures: games played as GamePlayActivity posts them (endgame1 for the player, endgame for its bot) ----

	/** A game against a bot in a subcategory: the player scores mine, the bot theirs; returns the game id. */
	static int play(int user, int sub, int mine, int theirs) throws Exception {
		// room_id takes System.nanoTime() so each game in one test gets its own room.
		int game = data(URL.CreateRoom, "user_id", "" + user, "sub_cat_id", "" + sub, "room_id", "r" + System.nanoTime())
				.getInt("game_id");
		// The bot's id is needed because its result is posted under its own user_id.
		int bot = data(URL.Bot_Profile, "game_id", "" + game).getJSONObject("bot_data").getInt("id");
		JSONArray qs = data(URL.FetchQuestions, "game_id", "" + game).getJSONArray("questions");
		JSONArray set = new JSONArray();
		// Each question is scored mine / qs.length() with integer division: were there 7
		// questions, 100 would give 14 each, 98 in all, so only totalScore carries the exact
		// figure.
		for (int i = 0; i < qs.length(); i++)
			set.put(new JSONObject().put("question_id", qs.getJSONObject(i).getInt("id")).put("question_answered", 1)
					.put("score", mine / qs.length()).put("time", 4).put("booster_used", 0));
		// Both results carry the same winner flag, 1 only when the player outscored the bot; a tie
		// posts 0 on both. The bot's result is marked is_bot and has an empty question set.
		post(URL.Game_Over, "data", result(game, user, mine, mine > theirs ? 1 : 0).put("question_set", set).toString());
		post(URL.GamePlayHistory, "data", result(game, bot, theirs, mine > theirs ? 1 : 0).put("is_bot", "yes")
				.put("question_set", new JSONArray()).toString());
		return game;
	}

	/**
	 * gamePoints equals totalScore and the other point fields are 0, so any score the screens show
	 * comes from the total alone.
	 */
	private static JSONObject result(int game, int user, int total, int winner) throws Exception {
		return new JSONObject().put("game_id", game).put("user_id", user).put("totalScore", total).put("gamePoints", total)
				.put("victoryPoints", 0).put("completionPoint", 0).put("boosterPoint", 0).put("averageTime", 4.0)
				.put("winner", winner);
	}

	/**
	 * The whole reply is parsed as one JSON object; data() then takes its "data" member, so a
	 * reply without it throws JSONException.
	 */
	static JSONObject post(String url, String... pairs) throws Exception {
		return new JSONObject(JSONfunctions.getJSONfromURL(url, Players.pairs(pairs)));
	}

	private static JSONObject data(String url, String... pairs) throws Exception {
		return post(url, pairs).getJSONObject("data");
	}

	private static JSONObject profile(String mobile) throws Exception {
		return data(URL.GetProfile, "mobile", mobile);
	}

	// ---- the screens as their callers open them ----

	private MyProfileActivity myProfile() {
		// Opens MyProfileActivity with page=false, as its caller does, and runs the phone so the
		// screen loads before it is returned.
		Activity a = phone.start(new Intent(RuntimeEnvironment.getApplication(), MyProfileActivity.class).putExtra("page", false));
		phone.run(2);
		return (MyProfileActivity) a;
	}

	/** From home (as after the launch), the drawer's entry for a screen. */
	private Activity fromMenu(String entry, Class<? extends Activity> screen) {
		phone.start(new Intent(RuntimeEnvironment.getApplication(), CategoriesActivity.class));
		phone.run(2);
		phone.click("menu");
		phone.click(entry);
		// waitFor gives the screen up to 5 to appear; the assert carries the screen dump so a
		// wrong screen shows in the failure.
		Activity a = phone.waitFor(screen, 5);
		assertTrue(phone.screen(), screen.isInstance(a));
		phone.run(2);
		return a;
	}

	/**
	 * Switches MyProfileActivity's TabHost by index: these tests use 1 for statistics and 2 for
	 * history.
	 */
	private void tab(int index) {
		((TabHost) phone.view("tabhost")).setCurrentTab(index);
		phone.run(2);
	}

	private static void tap(ListView list, int position) {
		// Builds the row through the adapter and calls performItemClick, so the list's item
		// listener fires without layout; the position doubles as the id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	private String text(String id) {
		// Throws ClassCastException if the id does not name a TextView.
		return ((TextView) phone.view(id)).getText().toString();
	}

	// ---- H ----

	@Test
	public void viewMyProfile() {
		MyProfileActivity p = (MyProfileActivity) fromMenu("Menu_my_profile", MyProfileActivity.class);
		assertEquals("Asha", p.Fname.getText().toString());
		assertEquals("Mumbai", p.City.getText().toString());
		// Fields stay disabled until edit is clicked.
		assertFalse(p.Fname.isEnabled());
		assertTrue(phone.screen().contains("Profile"));
	}

	@Test
	public void editMyProfileWithCitySearch() throws Exception {
		MyProfileActivity p = myProfile();
		phone.click("edit");
		phone.type("f_name", "Meera");
		phone.type("l_name", "Rao");
		// DatePicker months are zero-based: year 1992, month 4, day 5 is saved as 5-5-1992.
		p.onDateSet(null, 1992, 4, 5);
		// Position 1 of the gender spinner is saved as Female.
		p.gender_selection.setSelection(1);
		// Typing "Pu" must make the city field's first suggestion Pune; the text is then set in
		// full because the test chooses no suggestion.
		phone.type("city", "Pu");
		phone.run(2);
		assertEquals("Pune", p.City.getAdapter().getItem(0));
		p.City.setText("Pune");
		phone.click("submit");
		// The run after submit lets the save reach the server before GetProfile is read; that
		// reply uses the keys "first name" and "last name".
		phone.run(3);
		JSONObject saved = profile("9000000001");
		assertEquals("Meera Rao 5-5-1992 Female Pune", saved.getString("first name") + " " + saved.getString("last name") + " "
				+ saved.getString("dob") + " " + saved.getString("gender") + " " + saved.getString("city"));
		// After saving, the screen shows the new name and locks the fields again.
		assertEquals("Meera", p.Fname.getText().toString());
		assertFalse(p.Fname.isEnabled());
	}

	@Test
	public void changeThenRemoveMyPhoto() throws Exception {
		MyProfileActivity p = myProfile();
		phone.click("edit");
		// A small plain 48-pixel PNG decodes on the device and is accepted by the server.
		pick(p, png(48, false));
		phone.click("submit");
		phone.run(3);
		String pic = profile("9000000001").getString("profile_pic");
		assertTrue(pic, pic.startsWith(URL.Server_Domain));
		phone.click("edit");
		// Removing the picture asks first; only yes clears it both on the server and in
		// profile_url.
		phone.click("deletpic");
		phone.run(1);
		assertTrue(phone.screen().contains("Are you sure you want to delete"));
		phone.click("yes");
		phone.run(2);
		assertEquals("", profile("9000000001").getString("profile_pic"));
		assertEquals("", p.profile_url);
	}

	@Test
	public void browseHistoryAndReplayAResult() throws Exception {
		// Two CRICKET games, won 100 to 60 and lost 40 to 90, give one subcategory row holding two
		// games.
		play(me, CRICKET, 100, 60);
		play(me, CRICKET, 40, 90);
		MyProfileActivity p = myProfile();
		tab(2);
		ListView list = (ListView) phone.view("listView");
		assertEquals(1, list.getAdapter().getCount());
		tap(list, 0);
		phone.run(2);
		assertEquals("Cricket", p.titlename.getText().toString());
		assertEquals(2, list.getAdapter().getCount());
		// Row 0 is the later game, the loss with 40, so its replay shows "You Lost".
		tap(list, 0);
		phone.run(2);
		String screen = phone.screen();
		assertTrue(screen, screen.contains("You Lost") && screen.contains("total_score: 40"));
		// Back from the replay returns to the same two-game list, made visible again.
		phone.back();
		phone.run(1);
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(2, list.getAdapter().getCount());
	}

	@Test
	public void viewMyPurchaseHistory() throws Exception {
		// Buying booster pack id 1 on the server adds the "3 Boosters" entry the popup lists.
		post(URL.BUY_BOOSTERS, "user_id", "" + me, "id", "1");
		myProfile();
		// The popup is opened twice to check that a second opening still lists one purchase, not
		// two.
		for (int open = 0; open < 2; open++) {
			phone.click("mypurchase");
			phone.run(2);
			assertTrue(phone.dialog() instanceof com.Welveno.game.KMK.Popups.MypurchaseHoistory_Popup);
			phone.click("tab_redeemed");
			phone.run(1);
			ListView list = (ListView) phone.view("purchase_list");
			assertEquals(1, list.getAdapter().getCount());
			assertTrue(phone.screen().contains("3 Boosters"));
			phone.click("close");
		}
	}

	// ---- I ----

	@Test
	public void myStatisticsFromTheMenu() throws Exception {
		// One win and one loss in different subcategories: total 2, win share 50.
		play(me, CRICKET, 100, 60);
		play(me, SPACE, 40, 90);
		fromMenu("statistic", Statistics.class);
		phone.run(2);
		assertEquals("2", text("total_count"));
		assertTrue(text("progresstv_win").startsWith("50"));
		assertTrue(text("user_name_pic").startsWith("Asha"));
	}

	@Test
	public void myStatisticsInMyProfileDailyAndWeekly() throws Exception {
		// Clock shifts place games 8 and 3 days back; the 8-day game falls outside the week, and
		// shiftClock(0) brings the third game to today.
		server.WebServiceStandIn.shiftClock(-8 * DAY);   // before the week: in neither figure
		play(me, CRICKET, 100, 60);
		server.WebServiceStandIn.shiftClock(-3 * DAY);
		play(me, CRICKET, 100, 60);
		server.WebServiceStandIn.shiftClock(0);
		play(me, CRICKET, 40, 90);
		myProfile();
		tab(1);
		phone.run(3);
		// Daily counts only today's loss, 1; Weekly adds the win from 3 days back, 2 games with
		// half won.
		assertEquals("1", text("total_count"));
		phone.click("Weekly");
		phone.run(4);
		assertEquals("2", text("total_count"));
		assertTrue(text("progresstv_win").startsWith("50"));
		phone.click("Daily");
		phone.run(3);
		assertEquals("1", text("total_count"));
	}

	@Test
	public void aFriendsStatistics() throws Exception {
		// Ravi is made but never signed in; the screen gets his id and mobile through extras, with
		// page=true.
		int ravi = Players.make("9000000002", "Ravi");
		// Ravi wins 120 to 30 and loses 20 to 30: 2 games, 50 percent.
		play(ravi, SPACE, 120, 30);
		play(ravi, SPACE, 20, 30);
		Activity s = phone.start(new Intent(RuntimeEnvironment.getApplication(), Statistics.class).putExtra("user_id", ravi)
				.putExtra("mobilenumber", "9000000002").putExtra("Pagefrom", "").putExtra("page", true));
		phone.run(4);
		assertTrue(text("user_name_pic").startsWith("Ravi"));
		assertEquals("2", text("total_count"));
		assertTrue(text("progresstv_win").startsWith("50"));
		phone.back();
		// Back finishes the friend's statistics screen.
		assertTrue(s.isFinishing());
	}

	// ---- L ----

	@Test
	public void dailyLeaderboardAndAPlayersStatistics() throws Exception {
		int ravi = Players.make("9000000002", "Ravi");
		// Today Asha scores 100 and Ravi 150 + 10 = 160, so Ravi ranks first and 160 is shown.
		play(me, CRICKET, 100, 60);
		play(ravi, SPACE, 150, 20);
		play(ravi, SPACE, 10, 20);
		fromMenu("overall_leaderboard", Overall_Leaderboard.class);
		ListView today = null;
		// Today's list is the ListView whose adapter holds exactly 2 rows, one per player; if
		// several matched, the last in tree order would be kept.
		for (View v : views(phone.top().getWindow().getDecorView()))
			if (v instanceof ListView && ((ListView) v).getAdapter() != null && ((ListView) v).getAdapter().getCount() == 2) today = (ListView) v;
		assertTrue(phone.screen(), today != null);
		String screen = phone.screen();
		assertTrue(screen, screen.indexOf("Ravi") < screen.indexOf("Asha") && screen.contains("160"));
		// Row 0 is Ravi, the top scorer, so his statistics open: two games, half won.
		tap(today, 0);
		phone.run(4);
		assertTrue(text("user_name_pic").startsWith("Ravi"));
		assertEquals("2", text("total_count"));
		assertTrue(text("progresstv_win").startsWith("50"));
	}

	// ---- rules ----

	/** Back from a subcategory's games returns to the subcategories at once. */
	@Test
	public void backFromHistoryGamesToSubcategories() throws Exception {
		play(me, CRICKET, 100, 60);
		play(me, CRICKET, 40, 90);
		MyProfileActivity p = myProfile();
		tab(2);
		ListView list = (ListView) phone.view("listView");
		tap(list, 0);
		phone.run(2);
		assertEquals(2, list.getAdapter().getCount());
		// Back from the games list goes straight to the subcategory list titled History, with its
		// one row.
		phone.back();
		phone.run(1);
		assertEquals("History", p.titlename.getText().toString());
		assertEquals(1, list.getAdapter().getCount());
	}

	/** A game the player was in but no result was posted for (a challenge accepted, then left) has no history to replay. */
	@Test
	public void gameWithoutAResultHasNoHistory() throws Exception {
		int ravi = Players.make("9000000002", "Ravi");
		// Ravi challenges Asha in SPACE and she accepts, but no result is ever posted, so history
		// lists the subcategory and game with nothing to replay.
		int game = data(URL.ChallengeFriends, "value", new JSONObject().put("user_id", ravi).put("friends", new JSONArray().put(me))
				.put("sub_cat_id", SPACE).put("room_id", "r1").toString()).getInt("game_id");
		post(URL.AcceptChallenge, "user_id", "" + me, "game_id", "" + game, "type", "accept");
		myProfile();
		tab(2);
		ListView list = (ListView) phone.view("listView");
		// First tap opens the subcategory, the second its only game.
		tap(list, 0);
		phone.run(2);
		tap(list, 0);
		phone.run(2);
		assertTrue(phone.screen().contains("No game history available."));
	}

	/** Each empty field stops the save with its own message, and nothing reaches the server. */
	@Test
	public void profileEditWithAnEmptyField() throws Exception {
		MyProfileActivity p = myProfile();
		phone.click("edit");
		// Each case pairs a field id with the toast its emptiness must raise; the field is
		// restored afterwards so the next case fails on its own field only.
		String[][] cases = {{"f_name", "Please enter your first name"}, {"l_name", "Please enter your last name"},
				{"Dob", "Please enter your DOB"}, {"city", "Please enter city"}};
		for (String[] c : cases) {
			TextView field = (TextView) phone.view(c[0]);
			CharSequence was = field.getText();
			field.setText("");
			phone.click("submit");
			phone.run(1);
			assertEquals(c[1], phone.toast());
			field.setText(was);
		}
		// Cancel drops the edits; the server still holds the profile signIn made, Asha Test.
		phone.click("cancel_btn");
		assertEquals("Asha Test", profile("9000000001").getString("first name") + " " + profile("9000000001").getString("last name"));
		assertFalse(p.Fname.isEnabled());
	}

	/** A picture that does not decode is refused on the device; one too large is refused by the server. */
	@Test
	public void photoUnreadableOrTooLarge() throws Exception {
		MyProfileActivity p = myProfile();
		phone.click("edit");
		// Bytes that are no image are refused on the device, before any upload.
		pick(p, "not a picture".getBytes());
		assertTrue(phone.screen() + phone.dialog(), phone.screen().contains("Please select another image"));
		phone.back();
		// Random pixels at 1400 by 1400 compress badly, so the file decodes on the device yet the
		// server refuses it and profile_pic stays empty.
		pick(p, png(1400, true));
		phone.click("submit");
		phone.run(4);
		assertTrue(phone.screen(), phone.screen().contains("too large"));
		assertEquals("", profile("9000000001").getString("profile_pic"));
	}

	/** A picture picked and then cancelled is not sent with a later save. */
	@Test
	public void photoCancelledIsNotSaved() throws Exception {
		MyProfileActivity p = myProfile();
		phone.click("edit");
		pick(p, png(48, false));
		// Cancelling after a pick must drop the picture, so the later submit saves no profile_pic.
		phone.click("cancel_btn");
		phone.click("edit");
		phone.click("submit");
		phone.run(3);
		assertEquals("", profile("9000000001").getString("profile_pic"));
	}

	// ---- picking a picture as the device's gallery answers ----

	private static final long DAY = 86_400_000L;

	/** Answers the app's chooser as the gallery does: a MediaStore content uri that opens to these bytes. */
	private void pick(MyProfileActivity p, byte[] image) {
		// The short run lets the app start its chooser before phone.answer replies to it.
		phone.click("choosepic");
		phone.run(0.2);
		// nanoTime modulo 1000 gives each pick a media id between 0 and 999.
		Uri uri = Uri.parse("content://media/external/images/media/" + System.nanoTime() % 1000);
		// The shadow content resolver hands these bytes to whatever opens the uri.
		shadowOf(p.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(image));
		// answer returns the intent the app started and delivers RESULT_OK with the uri; the app
		// must have asked through a chooser wrapping ACTION_GET_CONTENT.
		Intent chooser = phone.answer(Activity.RESULT_OK, new Intent().setData(uri));
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
		phone.run(1);
	}

	/** A square PNG: plain, or of random pixels (which compress badly). */
	private static byte[] png(int size, boolean noise) throws Exception {
		java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(size, size, java.awt.image.BufferedImage.TYPE_INT_RGB);
		// Seed 1 makes the noise the same on every run, so the too-large case is repeatable.
		java.util.Random rnd = new java.util.Random(1);
		for (int y = 0; y < size; y++)
			for (int x = 0; x < size; x++) img.setRGB(x, y, noise ? rnd.nextInt() : 0x2E7D32);
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		// PNG is lossless, so random pixels stay close to their raw size: 1400 × 1400 × 3 =
		// 5,880,000 bytes.
		javax.imageio.ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	/**
	 * Returns the root and all its descendants depth first, each parent before its children.
	 */
	private static java.util.List<View> views(View root) {
		java.util.List<View> all = new java.util.ArrayList<>();
		all.add(root);
		if (root instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) all.addAll(views(((android.view.ViewGroup) root).getChildAt(i)));
		return all;
	}
}
