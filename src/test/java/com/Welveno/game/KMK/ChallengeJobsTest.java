/*
 * Tests challenges between two phones. This phone runs one player's app through launcher.Phone,
 * and each Remote is the other player, with its own WarpClient connection and direct calls to the
 * web service URLs. Setup makes Asha and Bina friends, picks a new WarpClient name for this device
 * and fixes the subcategory in Constants; teardown makes any open challenge screen leave its room.
 * Tests follow the challenger, the invitee in ActivityCenter or from a push popup, declines, the
 * Friends & Groups and search routes, rematch, expiry and an opponent leaving. Results are checked
 * through the server's challenge state, the room chats a Remote hears, and the app's screens and
 * fields.
 */
package com.Welveno.game.KMK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import android.content.Context;
import android.content.Intent;

import com.Welveno.game.KMK.Util.Constants;
import com.Welveno.game.KMK.Util.JSONfunctions;
import com.Welveno.game.KMK.Util.URL;
import com.Welveno.game.KMK.Util.Util;
import com.arellomobile.android.push.PushManager;
import com.shephertz.app42.gaming.multiplayer.client.WarpClient;
import com.shephertz.app42.gaming.multiplayer.client.events.ChatEvent;
import com.shephertz.app42.gaming.multiplayer.client.events.RoomEvent;
import com.shephertz.app42.gaming.multiplayer.client.listener.ChatRequestListener;
import com.shephertz.app42.gaming.multiplayer.client.listener.NotifyListener;
import com.shephertz.app42.gaming.multiplayer.client.listener.RoomRequestListener;
import com.shephertz.app42.gaming.multiplayer.client.listener.ZoneRequestListener;

import launcher.Phone;

/**
 * Challenges. This phone runs one player's app; the other player is a second phone
 * (Remote): its own AppWarp client in the stand-in room and the web service's scripts, as its app
 * would call them.
 */
@RunWith(RobolectricTestRunner.class)
public class ChallengeJobsTest {
	/**
	 * Mobile numbers of the two players that setup makes; some tests also make Chitra with
	 * 9000000003.
	 */
	private static final String ASHA = "9000000001", BINA = "9000000002";
	private final Phone phone = new Phone();
	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * Server user ids of Asha and Bina, set in setup; the int parameter bina inside tests is this
	 * id.
	 */
	private int asha, bina;
	/** This phone's AppWarp client: a new one per test, so no earlier test's screens still listen to it. */
	private static String device;
	/**
	 * Static, so it keeps counting across tests in the same run and every test gets a new device
	 * name, phone1 first.
	 */
	private static int devices;

	@Before
	public void players() throws Exception {
		Phone.standIn();
		// Tests that play in the room set this to 1.
		phone.pace = 4;
		device = "phone" + ++devices;
		// Selected before any Remote is built; Remote switches to its own mobile to get a separate
		// client, then selects this name again.
		WarpClient.select(device);
		asha = Players.make(ASHA, "Asha");
		bina = Players.make(BINA, "Bina");
		// The two calls make Asha and Bina friends: Asha sends a request and Bina accepts it with
		// type 1.
		call(URL.SendFriendrequest, "user_id", "" + asha, "friend_id", "" + bina);
		call(URL.AcceptFriendrequest, "user_id", "" + bina, "friend_id", "" + asha, "type", "1");
		Constants.sub_cat_id = 11;   // Sports > Cricket in the seed
		Constants.sub_cat_name = "Cricket";
	}

	/** The player puts the phone down: the challenge screen left open leaves its room, so no later test hears it. */
	@After
	public void leave() {
		// Only screens still held in the static field are told to leave.
		if (ChallengGamePlayActivity.challengGamePlayActivity != null) ChallengGamePlayActivity.challengGamePlayActivity.leftPlayer();
	}

	// ---- The challenger's app, the invitee on the other phone ----

	@Test
	public void challengeFriendsFromSubcategory() throws Exception {
		ChallengGamePlayActivity game = challengeFromApp(bina);
		// Bina's Activity Center list must hold a friend invite from Asha, while Asha's screen
		// waits for her.
		JSONObject invite = challengesOf(BINA).getJSONObject(0);
		assertEquals("friend", invite.getString("type"));
		assertEquals("" + asha, invite.getString("user_id"));
		assertTrue(phone.screen().contains("Waiting for Opponent to connect in"));

		// Bina connects only after the invite exists; accepting joins the invite's room and tells
		// the server.
		Remote bina = new Remote(BINA);
		bina.accept(invite);
		phone.run(4);
		// Two entries in game_player mean both players are in the game, and Bina must have heard
		// the Start_Game chat.
		assertEquals(2, game.game_player.size());
		assertTrue(bina.chats.toString(), bina.heard("Start_Game"));
	}

	@Test
	public void challengeGroupFromSubcategory() throws Exception {
		// Creates the group Quizzers, with Bina as its only member, straight on the server before
		// Asha signs in.
		call(URL.Server_Domain + "createGroup.php", "user_id", "" + asha, "group_name", "Quizzers", "friend_list", "[" + bina + "]");
		Players.signIn(ASHA, "Asha");
		ChallengeFriendsActivity screen = (ChallengeFriendsActivity) phone.start(
				new Intent(app, ChallengeFriendsActivity.class).putExtra("for_group", true));
		phone.run(3);
		// The first group's row is clicked through the adapter's own view.
		screen.FreindChallenge_GroupList_adapter.getView(0, null, null).performClick();
		phone.click("challenge_btn");
		phone.waitFor(ChallengGamePlayActivity.class, 5);
		phone.run(3);
		JSONObject invite = challengesOf(BINA).getJSONObject(0);
		assertEquals("group", invite.getString("type"));
		assertTrue(phone.screen().contains("Waiting for"));
	}

	// ---- The invitee's app, the challenger on the other phone ----

	@Test
	public void acceptInActivityCenter() throws Exception {
		// Asha challenges first; Bina then signs in on this phone and opens the challenge list.
		Players.imagesThatNeverLoad(); // the game starts without its pictures
		Remote asha = new Remote(ASHA);
		int game = asha.challenge(bina);
		Players.signIn(BINA, "Bina");
		phone.start(new Intent(app, ActivityCenter.class));
		phone.run(3);
		phone.click("challenge_rwq_header");
		phone.run(1);
		described("Play").performClick();
		ChallengGamePlayActivity play = (ChallengGamePlayActivity) phone.waitFor(ChallengGamePlayActivity.class, 3);
		phone.run(3);
		// After Play, the server must record Bina as accepted and the screen must show the join
		// message.
		assertEquals("accepted", server.WebServiceStandIn.challengeState(game, BINA));
		assertTrue(phone.screen().contains("Hurray! You have joined the game"));
		asha.say(new JSONObject().put("message", "Start_Game"));
		// Waits up to 30 half-second steps, 15 seconds in all, for Bina's app to tell the room
		// that its questions are fetched.
		for (int i = 0; i < 30 && !asha.heard("fetching question done"); i++) phone.run(0.5);
		assertTrue(asha.chats.toString(), asha.heard("fetching question done"));
		assertEquals(game, play.game_id);
	}

	@Test
	public void declineInActivityCenter() throws Exception {
		int game = new Remote(ASHA).challenge(bina);
		Players.signIn(BINA, "Bina");
		phone.start(new Intent(app, ActivityCenter.class));
		phone.run(3);
		phone.click("challenge_rwq_header");
		phone.run(1);
		described("Decline").performClick();
		phone.run(3);
		// Decline must mark the challenge rejected, drop it from the server's list and empty the
		// screen's list, leaving ActivityCenter on top.
		assertEquals("rejected", server.WebServiceStandIn.challengeState(game, BINA));
		assertEquals(0, challengesOf(BINA).length());
		assertTrue(phone.top() instanceof ActivityCenter);
		assertEquals(0, ((ActivityCenter) phone.top()).Challenge_List.size());
	}

	@Test
	public void acceptOrRejectFromPush() throws Exception {
		Players.signIn(BINA, "Bina");
		registerDevice(BINA, "Bina");
		phone.start(new Intent(app, ActivityCenter.class));
		phone.run(2);
		Remote asha = new Remote(ASHA);
		int first = asha.challenge(bina);
		phone.run(2);
		// The popup's class name must appear in the screen dump.
		assertTrue(phone.screen(), phone.screen().contains("GameChallenge_Accept_Popup"));
		// The popup acts on Constants.GAMEID, so it is pointed at the first challenge; after the
		// reject it must be reset to -1.
		Constants.GAMEID = first;
		phone.click("reject");
		phone.run(2);
		assertEquals("rejected", server.WebServiceStandIn.challengeState(first, BINA));
		assertEquals(-1, Constants.GAMEID);

		// A second challenge must raise the popup again; accepting it must record Bina as accepted
		// and open the game.
		int second = asha.challenge(bina);
		phone.run(2);
		phone.click("accept");
		phone.waitFor(ChallengGamePlayActivity.class, 3);
		phone.run(3);
		assertEquals("accepted", server.WebServiceStandIn.challengeState(second, BINA));
		assertTrue(phone.screen().contains("Hurray! You have joined the game"));
	}

	// ---- The challenger's app hears the invitees decline ----

	@Test
	public void resendOrPlayRandomAfterDecline() throws Exception {
		ChallengGamePlayActivity game = challengeFromApp(bina);
		// Bina declines on the server, and the challenger's app must show that the opponent
		// declined.
		decline(BINA, game.game_id);
		phone.run(3);
		assertTrue(phone.screen(), phone.screen().contains("Opponent has declined"));
		phone.click("resend");
		phone.run(4);
		// Resend must open a new challenge screen with a new game id, pending for Bina.
		ChallengGamePlayActivity again = (ChallengGamePlayActivity) phone.top();
		assertTrue(again != game && again.game_id != game.game_id);
		assertEquals("pending", server.WebServiceStandIn.challengeState(again.game_id, BINA));

		// After a second decline, Play Now must lead to a random game.
		decline(BINA, again.game_id);
		phone.run(3);
		phone.click("playnow");
		assertTrue(phone.waitFor(GamePlayActivity.class, 4) instanceof GamePlayActivity);
	}

	/** Play Now goes on to a random game of its own, not into the challenge's room it has just left. */
	@Test
	public void playNowAfterADeclineStartsARandomGame() throws Exception {
		ChallengGamePlayActivity game = challengeFromApp(bina);
		String challengeRoom = Util.getRoomId(app);
		decline(BINA, game.game_id);
		phone.run(3);
		// The new game's first two requests (the room, then the profile) both answer before its main thread hears the first.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		phone.click("playnow");
		phone.waitFor(GamePlayActivity.class, 4);
		ShadowPausedAsyncTask.overrideExecutor(null);
		phone.run(3);
		assertFalse(phone.screen(), phone.screen().contains("Something went wrong"));
		// The random game must store a different room id from the challenge's.
		assertNotEquals(challengeRoom, Util.getRoomId(app));
	}

	@Test
	public void inviteeDeclinedInGame() throws Exception {
		int chitra = Players.make("9000000003", "Chitra");
		// With two invitees, one decline must leave the game open and add Bina's id to
		// Reject_Request_id.
		ChallengGamePlayActivity game = challengeFromApp(bina, chitra);
		decline(BINA, game.game_id);
		phone.run(2);
		assertTrue(phone.screen(), phone.screen().contains("declined your challenge in Cricket"));
		assertTrue(game.Reject_Request_id.contains(bina));
	}

	// ---- From Friends & Groups, through the categories for a challenge ----

	@Test
	public void challengeChosenFriendsFromFriendsAndGroups() throws Exception {
		Players.signIn(ASHA, "Asha");
		FriendsAndGroupActivity screen = (FriendsAndGroupActivity) phone.start(new Intent(app, FriendsAndGroupActivity.class));
		phone.run(3);
		// Picks the first friend row, then goes through category and subcategory.
		screen.list.performItemClick(screen.adapter.getView(0, null, screen.list), 0, 0);
		phone.click("challenge_btn");
		pickCategoryAndSubcategory();
		JSONObject invite = challengesOf(BINA).getJSONObject(0);
		assertEquals("friend", invite.getString("type"));
		// The invite must carry the subcategory that the pick stored in Constants.
		assertEquals("" + Constants.sub_cat_id, invite.getString("sub_cat_id"));
	}

	@Test
	public void challengeGroupFromFriendsAndGroups() throws Exception {
		call(URL.Server_Domain + "createGroup.php", "user_id", "" + asha, "group_name", "Quizzers", "friend_list", "[" + bina + "]");
		Players.signIn(ASHA, "Asha");
		FriendsAndGroupActivity screen = (FriendsAndGroupActivity) phone.start(new Intent(app, FriendsAndGroupActivity.class));
		phone.run(2);
		phone.click("group_friends_tab");
		phone.run(3);
		screen.FreindChallenge_GroupList_adapter.getView(0, null, null).performClick();
		phone.click("challenge_btn");
		pickCategoryAndSubcategory();
		assertEquals("group", challengesOf(BINA).getJSONObject(0).getString("type"));
	}

	@Test
	public void challengePlayersFoundBySearch() throws Exception {
		Players.make("9000000003", "Chitra");
		Players.signIn(ASHA, "Asha");
		FriendsAndGroupActivity screen = (FriendsAndGroupActivity) phone.start(new Intent(app, FriendsAndGroupActivity.class));
		phone.run(2);
		phone.click("search");
		phone.type("headername", "Chitra");
		phone.run(3);
		// The search results appear in the list with id category_list; picking the first must show
		// the challenge button.
		android.widget.ListView found = (android.widget.ListView) phone.view("category_list");
		found.performItemClick(found.getAdapter().getView(0, null, found), 0, 0);
		assertTrue(phone.view("challenge").isShown());
		phone.click("challenge");
		pickCategoryAndSubcategory();
		assertEquals(1, challengesOf("9000000003").length());
	}

	@Test
	public void rematchAChallenge() throws Exception {
		// The lower pace is set before the challenge starts, so the whole game runs at it.
		phone.pace = 1;   // in play, the app's own requests race at a faster pace
		ChallengGamePlayActivity game = challengeFromApp(bina);
		Remote bina = new Remote(BINA);
		bina.accept(challengesOf(BINA).getJSONObject(0));
		// After the result screen, Rematch must send Bina a rematch chat.
		playToTheEnd(game, bina);
		int first = game.game_id;
		phone.click("rematch");
		phone.run(1);
		assertTrue(bina.heard("rematch"));
		// A Yes answer must bring back a rematchGameID chat and switch the screen to a new game
		// id.
		bina.say(new JSONObject().put("message", "rematch responce").put("responce message", "Yes"));
		phone.run(3);
		assertTrue(bina.chats.toString(), bina.heard("rematchGameID"));
		assertTrue(game.game_id != first);
	}

	// ---- rules ----

	@Test
	public void aChallengeIsMissedAfter45SecondsByTheServersClock() throws Exception {
		new Remote(ASHA).challenge(bina);
		// The server's clock moves on 50 seconds, past the 45-second limit, before Bina opens the
		// list.
		server.WebServiceStandIn.shiftClock(50_000);
		Players.signIn(BINA, "Bina");
		phone.start(new Intent(app, ActivityCenter.class));
		phone.run(3);
		phone.click("challenge_rwq_header");
		phone.run(1);
		assertTrue(phone.screen(), phone.screen().contains("You missed the game"));
		// A missed challenge must show no visible Play button.
		assertTrue(shown("Play") == null);
	}

	@Test
	public void anAcceptAfterADeclineIsRefused() throws Exception {
		Players.signIn(BINA, "Bina");
		registerDevice(BINA, "Bina");
		Remote asha = new Remote(ASHA);
		int game = asha.challenge(bina);
		phone.start(new Intent(app, ActivityCenter.class));
		phone.run(3);
		phone.click("challenge_rwq_header");
		phone.run(1);
		// Asha pushes the same game again, which raises the popup where Bina rejects it.
		asha.push(game);
		phone.run(2);
		phone.click("reject");
		phone.run(2);
		// Play is still tapped after the reject; the server must keep the challenge rejected.
		shown("Play").performClick();
		phone.waitFor(ChallengGamePlayActivity.class, 3);
		phone.run(3);
		assertEquals("rejected", server.WebServiceStandIn.challengeState(game, BINA));
	}

	@Test
	public void theGameEndsWhenTheOnlyOpponentLeaves() throws Exception {
		phone.pace = 1;
		challengeFromApp(bina);
		Remote bina = new Remote(BINA);
		bina.accept(challengesOf(BINA).getJSONObject(0));
		phone.run(4);
		assertTrue(bina.heard("Start_Game"));
		// Bina's client leaves the room after the game has started, and Asha's screen must say the
		// opponent left.
		bina.client.leaveRoom(bina.room);
		phone.run(2);
		assertTrue(phone.screen(), phone.screen().contains("Opponent has left the game."));
	}

	// ---- helpers ----

	/** CategoriesForChallange > first category > first subcategory, on to the challenge game. */
	private void pickCategoryAndSubcategory() throws Exception {
		CategoriesForChallange categories = (CategoriesForChallange) phone.waitFor(CategoriesForChallange.class, 3);
		phone.run(3);
		// Set to 0 first, so the final check that it is above 0 proves the subcategory pick stored
		// a new value.
		Constants.sub_cat_id = 0;
		categories.adapter.getView(0, null, categories.list).performClick();
		SubCategoriesForChallange subs = (SubCategoriesForChallange) phone.waitFor(SubCategoriesForChallange.class, 3);
		phone.run(3);
		subs.adapter.getView(0, null, subs.list).performClick();
		assertTrue(phone.waitFor(ChallengGamePlayActivity.class, 3) instanceof ChallengGamePlayActivity);
		phone.run(3);
		assertTrue(Constants.sub_cat_id > 0);
	}

	/** Asha's app challenges these players (friends of hers) from the subcategory, through the friends list. */
	private ChallengGamePlayActivity challengeFromApp(int... friends) throws Exception {
		// Bina is already a friend from setup; any other player is made Asha's friend first.
		for (int f : friends)
			if (f != bina) {
				call(URL.SendFriendrequest, "user_id", "" + asha, "friend_id", "" + f);
				call(URL.AcceptFriendrequest, "user_id", "" + f, "friend_id", "" + asha, "type", "1");
			}
		Players.signIn(ASHA, "Asha");
		registerDevice(ASHA, "Asha");
		ChallengeFriendsActivity screen = (ChallengeFriendsActivity) phone.start(
				new Intent(app, ChallengeFriendsActivity.class).putExtra("for_group", false));
		phone.run(3);
		// Clicks rows 0 to n-1, one row for each friend passed in.
		for (int i = 0; i < friends.length; i++) screen.adapter.getView(i, null, null).performClick();
		phone.click("challenge_btn");
		ChallengGamePlayActivity game = (ChallengGamePlayActivity) phone.waitFor(ChallengGamePlayActivity.class, 5);
		phone.run(3);
		return game;
	}

	/** Plays the challenge to its result screen: each round Asha taps option A and Bina answers in the room, then Bina's total. */
	private void playToTheEnd(ChallengGamePlayActivity game, Remote bina) throws Exception {
		phone.run(2);
		bina.say(new JSONObject().put("message", "fetching question done").put("userName", "Bina").put("userProfilePic", ""));
		int answered = -1;
		boolean scored = false;
		// At most 120 half-second steps, 60 seconds, before the win screen is required.
		for (int i = 0; i < 120 && !game.winScreen; i++) {
			phone.run(0.5);
			// Bina's total of 30 is sent once, the first time the game is over.
			if (game.game_over && !scored) {
				scored = true;
				bina.say(new JSONObject().put("message", "CapitalScore").put("Totalscore", 30));
			}
			// Answers once per question: page 6 with a running timer, a question_count not yet
			// answered, the first player not yet played and the options visible.
			if (Constants.g_iPage == 6 && game.game_Timer != null && game.question_count != answered
					&& !game.game_player.get(0).played && game.option_container.getVisibility() == android.view.View.VISIBLE) {
				answered = game.question_count;
				phone.click("option1");
				// Bina's answer for the same round: option 2, 3 seconds, 10 points.
				bina.say(new JSONObject().put("message", "opponent played").put("opponent played", 1)
						.put("selectedOption", 2).put("time", 3).put("score", 10));
			}
		}
		assertTrue(phone.screen(), game.winScreen);
	}

	/** The invitee declines on their phone, as ActivityCenter does. */
	private static void decline(String mobile, int game) throws Exception {
		// Looks up the invitee's id by mobile and rejects with the same type value that Remote
		// uses.
		call(URL.AcceptChallenge, "user_id", "" + server.WebServiceStandIn.userId(mobile), "game_id", "" + game, "type", "reject");
	}

	/** Registers this device for pushes, as the first run does, and tells the web service its token. */
	private void registerDevice(String mobile, String name) throws Exception {
		PushManager.getInstance(app).registerForPushNotifications();
		// The token is read back from the pushwoosh preferences and sent to the server in the
		// profile.
		String token = app.getSharedPreferences("pushwoosh", Context.MODE_PRIVATE).getString("token", "");
		call(URL.CreateProfile, "data", new JSONObject().put("id", server.WebServiceStandIn.userId(mobile))
				.put("first_name", name).put("last_name", "Test").put("pushwoosh_token", token).toString());
		// Half a second lets the app handle the registration before the test goes on.
		phone.run(0.5);
	}

	/** The visible view on screen with this description (the rows' buttons, whose ids the app reuses). */
	private android.view.View described(String description) {
		android.view.View v = shown(description);
		if (v == null) throw new AssertionError("nothing shows " + description + "\n" + phone.screen());
		return v;
	}

	private android.view.View shown(String description) {
		ArrayList<android.view.View> found = new ArrayList<>();
		// Searches the top screen's whole view tree by content description, and only a view that
		// is shown counts.
		phone.top().getWindow().getDecorView().findViewsWithText(found, description,
				android.view.View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
		for (android.view.View v : found) if (v.isShown()) return v;
		return null;
	}

	/** The challenges the web service lists for a player's Activity Center. */
	private JSONArray challengesOf(String mobile) throws Exception {
		int id = server.WebServiceStandIn.userId(mobile);
		// Sets the player's status to 1 and reads data.requests from the reply; this is where the
		// tests find invites.
		JSONObject status = call(URL.Server_Domain + "updateStatus.php", "id", "" + id, "status", "1");
		return status.getJSONObject("data").getJSONArray("requests");
	}

	static JSONObject call(String url, String... pairs) throws Exception {
		// Players.pairs turns the alternating name and value arguments into the request's
		// parameters.
		return new JSONObject(JSONfunctions.getJSONfromURL(url, Players.pairs(pairs)));
	}

	/** The other player's phone: its AppWarp client (by its mobile) and the scripts its app calls. */
	static final class Remote {
		final String mobile;
		final WarpClient client;
		final List<String> chats = new ArrayList<>();
		/**
		 * Set by accept from the invite, or by onCreateRoomDone after challenge creates a room.
		 */
		String room;

		Remote(String mobile) throws Exception {
			this.mobile = mobile;
			// Initializes and takes a client under this mobile, then selects the device name
			// again, so this phone's app keeps its own client.
			WarpClient.select(mobile);
			WarpClient.initialize("", "");
			client = WarpClient.getInstance();
			WarpClient.select(device);
			// One proxy serves several listener interfaces: it records each chat's message and the
			// id of a created room, and returns null for every call.
			Object listener = Proxy.newProxyInstance(getClass().getClassLoader(),
					new Class<?>[] {NotifyListener.class, ChatRequestListener.class, RoomRequestListener.class, ZoneRequestListener.class},
					(p, m, a) -> {
						if (m.getName().equals("onChatReceived")) chats.add(((ChatEvent) a[0]).getMessage());
						if (m.getName().equals("onCreateRoomDone")) room = ((RoomEvent) a[0]).getData().getId();
						return null;
					});
			client.addNotificationListener((NotifyListener) listener);
			client.addRoomRequestListener((RoomRequestListener) listener);
			client.addZoneRequestListener((ZoneRequestListener) listener);
			// Connects under the mobile number, which is the user name this client uses in the
			// room.
			client.connectWithUserName(mobile);
		}

		/** Accepts a listed challenge as ListenerChallenge does: subscribe, join, then tell the service. */
		void accept(JSONObject invite) throws Exception {
			room = invite.getString("room_id");
			client.subscribeRoom(room);
			client.joinRoom(room);
			call(URL.AcceptChallenge, "user_id", "" + server.WebServiceStandIn.userId(mobile), "game_id", invite.getString("game_id"), "type", "accept");
		}

		/** Challenges these players as ChallengGamePlayActivity does: a room, challengeFriends.php, sendPush.php. */
		int challenge(int... friends) throws Exception {
			// The room holds the challenger plus one place for each friend.
			client.createRoom("Round", mobile, friends.length + 1, null);
			// Running the main looper delivers onCreateRoomDone, so room is set before it is
			// subscribed to and joined.
			org.robolectric.shadows.ShadowLooper.idleMainLooper();
			client.subscribeRoom(room);
			client.joinRoom(room);
			JSONObject value = new JSONObject().put("user_id", "" + server.WebServiceStandIn.userId(mobile)).put("room_id", room)
					.put("sub_cat_id", Constants.sub_cat_id).put("friends", new JSONArray(friends));
			// The server's game id for the challenge; the push is then sent for that game.
			int game = call(URL.ChallengeFriends, "value", value.toString()).getJSONObject("data").getInt("game_id");
			push(game);
			return game;
		}

		void push(int game) throws Exception {
			// The category and message come from the Constants fields, so the push names the
			// subcategory that setup chose.
			call(URL.SendPush, "user_id", "" + server.WebServiceStandIn.userId(mobile), "game_id", "" + game,
					"category", Constants.sub_cat_name, "message", "Asha challenged you in " + Constants.sub_cat_name);
			org.robolectric.shadows.ShadowLooper.idleMainLooper();
		}

		void say(JSONObject chat) throws Exception {
			// Adds userID to the caller's object before sending it as chat text.
			client.sendChat(chat.put("userID", mobile).toString());
		}

		boolean heard(String message) throws Exception {
			// Each chat is parsed as JSON; optString returns an empty string when a chat has no
			// message key.
			for (String c : chats) if (new JSONObject(c).optString("message").equals(message)) return true;
			return false;
		}
	}
}
