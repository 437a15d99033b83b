package com.Welveno.game.KMK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.AdapterView;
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

/** H1-H5 profile, I1-I3 statistics, L1-L2 leaderboard, then the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {
	private static final int CRICKET = 11, SPACE = 21;
	private final Phone phone = new Phone();
	private int me;

	@Before
	public void standIn() throws Exception {
		Phone.standIn();
		me = Players.signIn("9000000001", "Asha");
	}

	// ---- fixtures: games played as GamePlayActivity posts them (endgame1 for the player, endgame for its bot) ----

	/** A game against a bot in a subcategory: the player scores mine, the bot theirs; returns the game id. */
	static int play(int user, int sub, int mine, int theirs) throws Exception {
		int game = data(URL.CreateRoom, "user_id", "" + user, "sub_cat_id", "" + sub, "room_id", "r" + System.nanoTime())
				.getInt("game_id");
		int bot = data(URL.Bot_Profile, "game_id", "" + game).getJSONObject("bot_data").getInt("id");
		JSONArray qs = data(URL.FetchQuestions, "game_id", "" + game).getJSONArray("questions");
		JSONArray set = new JSONArray();
		for (int i = 0; i < qs.length(); i++)
			set.put(new JSONObject().put("question_id", qs.getJSONObject(i).getInt("id")).put("question_answered", 1)
					.put("score", mine / qs.length()).put("time", 4).put("booster_used", 0));
		post(URL.Game_Over, "data", result(game, user, mine, mine > theirs ? 1 : 0).put("question_set", set).toString());
		post(URL.GamePlayHistory, "data", result(game, bot, theirs, mine > theirs ? 1 : 0).put("is_bot", "yes")
				.put("question_set", new JSONArray()).toString());
		return game;
	}

	private static JSONObject result(int game, int user, int total, int winner) throws Exception {
		return new JSONObject().put("game_id", game).put("user_id", user).put("totalScore", total).put("gamePoints", total)
				.put("victoryPoints", 0).put("completionPoint", 0).put("boosterPoint", 0).put("averageTime", 4.0)
				.put("winner", winner);
	}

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
		Activity a = phone.start(new Intent(RuntimeEnvironment.getApplication(), MyProfileActivity.class).putExtra("page", false));
		phone.run(2);
		return (MyProfileActivity) a;
	}

	private void tab(int index) {
		((TabHost) phone.view("tabhost")).setCurrentTab(index);
		phone.run(2);
	}

	private static void tap(ListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	private String text(String id) {
		return ((TextView) phone.view(id)).getText().toString();
	}

	// ---- H ----

	@Test
	public void h1ViewMyProfile() {
		MyProfileActivity p = myProfile();
		assertEquals("Asha", p.Fname.getText().toString());
		assertEquals("Mumbai", p.City.getText().toString());
		assertFalse(p.Fname.isEnabled());
		assertTrue(phone.screen().contains("Profile"));
	}
}
