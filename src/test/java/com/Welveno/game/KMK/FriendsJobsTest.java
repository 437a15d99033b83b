/*
 * Exercises the friends and groups screen and the activity center under Robolectric: players,
 * friendships, groups and gifts are set up on the server through Players.call, the device
 * phonebook is filled through PhoneBook.hold, and the screens are then driven through the Phone
 * helper. Most helpers find views by the text they show: row picks a list child, tap finds a
 * visible labelled view inside it, pick goes through the ListView so its item listener fires, and
 * action taps an entry in the latest popup window. until and showing look at the screen and at
 * every dialog still open, so messages shown in alerts are found as well. The later tests check
 * rules such as admin-only group actions, the handling of a reply that is not JSON, requests to an
 * existing friend and a server that does not answer.
 */
package com.Welveno.game.KMK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.Welveno.game.KMK.Util.Util;

import launcher.Phone;
import launcher.PhoneBook;

/** Friends and groups and the activity center, then the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class FriendsJobsTest {
	private final Phone phone = new Phone();

	/**
	 * Each test starts with an empty cached contact list and no phonebook contacts, so contacts
	 * from an earlier test cannot show up as friends.
	 */
	@Before
	public void standIn() throws Exception {
		Phone.standIn();
		Util.contacts_data.clear();
		PhoneBook.hold();
	}


	/**
	 * "Create Group" showing is taken as the sign that the friends screen has loaded.
	 */
	private void friendsScreen() {
		phone.start(new Intent(RuntimeEnvironment.getApplication(), FriendsAndGroupActivity.class));
		until("Create Group", 5);
	}

	/** Lets time pass until the text shows (on screen or in any alert still open), for at most the seconds given. */
	private void until(String text, double seconds) {
		phone.until(() -> showing(text), seconds);
	}

	/**
	 * Checks dialogs as well as the screen, because alerts and pickers draw in their own windows;
	 * a dialog that has been dismissed is skipped.
	 */
	private boolean showing(String text) {
		if (phone.screen().contains(text)) return true;
		for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs())
			if (d.isShowing() && shows(d.getWindow().getDecorView(), text)) return true;
		return false;
	}

	/** The row of the list with this id name (on the dialog or screen in front) that shows the text. */
	private View row(String listId, String text) {
		// Only direct children are searched, so a row scrolled out of view, and never inflated, is
		// not found.
		ViewGroup list = (ViewGroup) phone.view(listId);
		for (int i = 0; i < list.getChildCount(); i++) if (shows(list.getChildAt(i), text)) return list.getChildAt(i);
		// The failure message includes the whole screen text, to show what was there instead.
		throw new AssertionError("no row " + text + " in " + listId + "\n" + phone.screen());
	}

	/**
	 * Searches the whole subtree depth-first; a TextView matches when its text contains the words,
	 * not only when it equals them.
	 */
	private static boolean shows(View v, String text) {
		if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return true;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
		return false;
	}

	/** Taps the view in the row that shows this word or has it as its description. */
	private void tap(View row, String label) {
		View v = labelled(row, label);
		if (v == null) throw new AssertionError("no " + label + " in row\n" + phone.screen());
		v.performClick();
		phone.run(0.4);
	}

	/**
	 * An invisible view hides its whole subtree, so a button that is present but hidden counts as
	 * absent, and null is returned.
	 */
	private static View labelled(View v, String label) {
		if (v.getVisibility() != View.VISIBLE) return null;
		// The content description is checked first, so an icon with no text can be found by its
		// description; text must match exactly here.
		if (label.equals(String.valueOf(v.getContentDescription()))
				|| v instanceof TextView && ((TextView) v).getText().toString().equals(label)) return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = labelled(((ViewGroup) v).getChildAt(i), label);
				if (found != null) return found;
			}
		return null;
	}

	private void tap(View row) {
		row.performClick();
		phone.run(0.4);
	}


	/** Taps a list row as a finger would, so the list's item listener hears it. */
	private void pick(String listId, String text) {
		// performClick on a row view does not reach the list's OnItemClickListener;
		// performItemClick with the row's position and id does.
		android.widget.ListView list = (android.widget.ListView) phone.view(listId);
		View row = row(listId, text);
		int pos = list.getPositionForView(row);
		list.performItemClick(row, pos, list.getItemIdAtPosition(pos));
		phone.run(0.5);
	}

	/** Taps the n-th item of the action popup shown last. */
	private void action(int n) {
		// Reads the most recently shown PopupWindow; its R.id.tracks holds the action entries in
		// order, and the tests use 0 for Delete and 1 for Edit.
		android.widget.PopupWindow popup = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ViewGroup tracks = popup.getContentView().findViewById(R.id.tracks);
		tracks.getChildAt(n).performClick();
		phone.run(0.4);
	}

	private int actions() {
		return ((ViewGroup) org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.tracks)).getChildCount();
	}

	private static JSONObject profile(String mobile) throws Exception {
		return new JSONObject(Players.call("fetchusername.php", "mobile", mobile)).getJSONObject("data");
	}

	private static int group(int admin, String name, int... members) throws Exception {
		StringBuilder ids = new StringBuilder();
		// Joins the ids with commas and no spaces, so members 2 and 3 become "[2,3]".
		for (int m : members) ids.append(ids.length() == 0 ? "" : ",").append(m);
		// The group admin is passed as user_id; the member counts in the tests, such as "3/10" for
		// an admin and two members, include that admin.
		return new JSONObject(Players.call("createGroup.php", "user_id", "" + admin, "group_name", name, "friend_list", "[" + ids + "]"))
				.getJSONObject("data").getInt("group_id");
	}

	private static void befriend(int a, int b) throws Exception {
		// A request from a, accepted by b with type "1", leaves the two as friends.
		Players.call("sendFriendrequest.php", "user_id", "" + a, "friend_id", "" + b);
		Players.call("acceptFriendrequest.php", "user_id", "" + b, "friend_id", "" + a, "type", "1");
	}

	private void groupsTab() {
		click("group_friends_tab");
		// Waits for a member count such as "2/10", which shows the groups have loaded.
		until("/10", 5);
	}

	private void see(String text) {
		until(text, 5);
		assertTrue("expected " + text + " on\n" + phone.screen(), showing(text));
	}

	private void click(String idName) {
		phone.click(idName);
		phone.run(0.4);
	}

	@Test
	public void seeKmkFriendsAndStatus() throws Exception {
		// Ravi is made a friend and set online; Meera and Karan are only reached through the
		// phonebook; Nisha is in the phonebook but not registered.
		int ravi = Players.make("9000000002", "Ravi");
		Players.make("9000000003", "Meera");
		Players.make("9000000004", "Karan");
		int asha = Players.signIn("9000000001", "Asha");
		befriend(asha, ravi);
		Players.call("updateOnlineStatus.php", "id", "" + ravi, "status", "1");
		// Meera's number is stored with a country code, spaces and a dash, yet she is still
		// matched to her registered number 9000000003.
		PhoneBook.hold(new String[] {"Meera N", "+91 90000-00003"}, new String[] {"Karan", "9000000004"}, new String[] {"Nisha", "9876543210"});
		friendsScreen();
		see("Meera Test");
		String screen = phone.screen();
		// a server friend and the registered contacts, online before offline; no unregistered contact
		assertTrue(screen, screen.indexOf("Ravi Test") < screen.indexOf("Karan Test"));
		assertTrue(screen, screen.indexOf("Karan Test") < screen.indexOf("Meera Test"));
		pick("kmk_friends", "Ravi");
		assertEquals(View.VISIBLE, phone.view("viewprofile_btn").getVisibility());
		pick("kmk_friends", "Meera");
		assertEquals(View.VISIBLE, phone.view("create_btn").getVisibility());
		assertEquals(View.GONE, phone.view("viewprofile_btn").getVisibility());
	}

	@Test
	public void searchPlayersAndSendRequest() throws Exception {
		int ravi = Players.make("9000000002", "Ravi");
		int asha = Players.signIn("9000000001", "Asha");
		friendsScreen();
		click("search");
		// The search is typed in lower case and still finds "Ravi".
		phone.type("headername", "rav");
		until("Ravi Test", 5);
		tap(row("category_list", "Ravi"), "Add friend");
		see("Request send successfully!");
		// Ravi's status reply lists Asha's id as a friend_id, which shows that the request reached
		// him.
		assertTrue(Players.call("updateStatus.php", "id", "" + ravi, "status", "1").contains("\"friend_id\":\"" + asha + "\""));
		click("yes");
		phone.type("headername", "nobody");
		phone.run(1);
		assertEquals(View.VISIBLE, phone.view("norecordfound").getVisibility());
	}

	@Test
	public void connectFacebookAndAddFacebookFriends() throws Exception {
		int ravi = Players.make("9000000002", "Ravi");
		// Links Ravi's player to the second Facebook id, so he appears as a registered Facebook
		// friend.
		Players.call("insertfbgooglelogin.php", "fb_login", "100000000000102", "mobile", "9000000002");
		int asha = Players.signIn("9000000001", "Asha");
		friendsScreen();
		click("fb_friends_tab");
		click("fb_login");
		see("Karan Singh");
		assertTrue(Util.getFbStatus(RuntimeEnvironment.getApplication()));
		assertEquals("100000000000101", Util.getFBId(RuntimeEnvironment.getApplication()));
		// Karan Singh has no player linked to his Facebook id, so his row offers no Add friend.
		assertEquals(null, labelled(row("fb_friends", "Karan Singh"), "Add friend"));
		tap(row("fb_friends", "Ravi Kumar"), "Add friend");
		see("Request send successfully!");
		assertTrue(Players.call("updateStatus.php", "id", "" + ravi, "status", "1").contains("\"friend_id\":\"" + asha + "\""));
	}

	@Test
	public void inviteFacebookFriends() throws Exception {
		Players.signIn("9000000001", "Asha");
		// The friend list is kept so that it can be put back in the finally block even if an
		// assertion fails.
		JSONArray friends = standin.LocalAccounts.get("facebook").getJSONArray("friends");
		// an account none of whose friends are on Facebook yet: the tab offers the invite link
		standin.LocalAccounts.get("facebook").put("friends", new JSONArray());
		try {
			friendsScreen();
			click("fb_friends_tab");
			click("fb_login");
			until("Invite", 3);
			assertEquals("No Friends Available in Facebbok", phone.toast());
		} finally {
			standin.LocalAccounts.get("facebook").put("friends", friends);
		}
		assertEquals(View.VISIBLE, phone.view("invite_fbfrnds").getVisibility());
		click("invite_fbfrnds");
		see("Meera Nair");
		ListView list = (ListView) labelled(phone.dialog().getWindow().getDecorView(), "Meera Nair").getParent();
		// Ticks the second entry of the invite list, position 1, before sending.
		list.performItemClick(list.getChildAt(1), 1, 1);
		tap(phone.dialog().getWindow().getDecorView(), "Send");
		assertEquals("Request sent", phone.toast());
	}

	@Test
	public void connectGoogleAndAddGoogleFriends() throws Exception {
		int ravi = Players.make("9000000002", "Ravi");
		// Links Ravi's player to a Google id, so his Google row offers Add friend.
		Players.call("insertfbgooglelogin.php", "google_id", "110000000000000000102", "mobile", "9000000002");
		int asha = Players.signIn("9000000001", "Asha");
		friendsScreen();
		click("google_friends_tab");
		click("google_login");
		see("Priya Das");
		assertTrue(Util.getGoogleStatus(RuntimeEnvironment.getApplication()));
		tap(row("google_friends", "Ravi Kumar"), "Add friend");
		see("Request send successfully!");
		assertTrue(Players.call("updateStatus.php", "id", "" + ravi, "status", "1").contains("\"friend_id\":\"" + asha + "\""));
		// signed in, the screen's client connects at once; the network coming back reloads the tab through it
		friendsScreen();
		click("google_friends_tab");
		see("Priya Das");
		// Cutting the network shows the error, and restoring it reloads the tab.
		phone.network(false);
		see("No internet connection");
		phone.network(true);
		see("Priya Das");
	}

	@Test
	public void inviteAPhoneContact() throws Exception {
		int asha = Players.signIn("9000000001", "Asha");
		// The number is stored with a space; after Nisha registers as 9876543210 the invite is
		// still credited to Asha.
		PhoneBook.hold(new String[] {"Nisha", "98765 43210"});
		friendsScreen();
		click("mobile_friends_tab");
		tap(row("phone_friends", "Nisha"), "Invite");
		see("Invitation send successfully!");
		// Nisha joining later earns Asha the invite reward
		Players.make("9876543210", "Nisha");
		// Asha's status reply names Nisha, which shows the invite reward was created.
		assertTrue(Players.call("updateStatus.php", "id", "" + asha, "status", "1").contains("\"first name\":\"Nisha\""));
	}

	@Test
	public void createAGroup() throws Exception {
		int ravi = Players.make("9000000002", "Ravi"), meera = Players.make("9000000003", "Meera");
		int asha = Players.signIn("9000000001", "Asha");
		befriend(asha, ravi);
		befriend(asha, meera);
		friendsScreen();
		see("Meera Test");
		pick("kmk_friends", "Ravi");
		pick("kmk_friends", "Meera");
		click("create_btn");
		// Submitting an empty name raises the alert; "yes" dismisses it and the name is then
		// filled in.
		click("submit");
		see("Please enter group name.");
		click("yes");
		phone.type("group_name", "Quiz Club");
		click("submit");
		see("Group created");
		click("yes");
		groupsTab();
		tap(row("group_friends", "Quiz Club"));
		see("Meera Test");
		see("Ravi Test");
		// The creator is listed as a member alongside the two friends picked.
		see("Asha Test");
	}

	@Test
	public void viewGroupsAndMembers() throws Exception {
		int ravi = Players.make("9000000002", "Ravi"), meera = Players.make("9000000003", "Meera");
		int asha = Players.signIn("9000000001", "Asha");
		group(asha, "Quiz Club", ravi, meera);
		group(ravi, "Cricket Fans", asha);
		friendsScreen();
		groupsTab();
		// An admin and two members give "3/10"; the group Ravi made with Asha gives "2/10".
		assertTrue(shows(row("group_friends", "Quiz Club"), "3/10"));
		assertTrue(shows(row("group_friends", "Cricket Fans"), "2/10"));
		tap(row("group_friends", "Quiz Club"));
		String screen = phone.screen();
		// Members are listed alphabetically: Asha, then Meera, then Ravi.
		assertTrue(screen, screen.indexOf("Asha Test") < screen.indexOf("Meera Test") && screen.indexOf("Meera Test") < screen.indexOf("Ravi Test"));
		assertEquals(View.VISIBLE, phone.view("add_frnds_group").getVisibility());
		assertEquals(View.VISIBLE, phone.view("challenge_btn").getVisibility());
		// Back leaves the member view and returns to the group list.
		phone.back();
		phone.run(0.4);
		assertEquals(View.VISIBLE, phone.view("group_friends").getVisibility());
	}

	@Test
	public void createAGroupFromTheGroupsTab() throws Exception {
		int ravi = Players.make("9000000002", "Ravi");
		int asha = Players.signIn("9000000001", "Asha");
		befriend(asha, ravi);
		friendsScreen();
		click("group_friends_tab");
		phone.run(1);
		// With no groups yet, the tab shows createGroup_btn.
		assertEquals(View.VISIBLE, phone.view("createGroup_btn").getVisibility()); // no groups yet
		click("createGroup_btn");
		see("Ravi");
		click("done");
		see("Please select friends");
		click("yes");
		// In this picker a plain row tap selects a friend.
		tap(row("kmk_friends", "Ravi"));
		click("done");
		phone.type("group_name", "Duo");
		click("submit");
		see("Group created");
		click("yes");
		until("/10", 5);
		// The new group holds Asha and Ravi, hence "2/10".
		assertTrue(shows(row("group_friends", "Duo"), "2/10"));
	}

	@Test
	public void renameAGroup() throws Exception {
		int ravi = Players.make("9000000002", "Ravi");
		int asha = Players.signIn("9000000001", "Asha");
		group(asha, "Quiz Club", ravi);
		friendsScreen();
		groupsTab();
		tap(row("group_friends", "Quiz Club"), "Group options");
		// Action 1 is Edit; an empty name is rejected before the rename is sent.
		action(1);
		phone.type("group_name", "");
		click("submit");
		see("Please enter group name.");
		click("yes");
		phone.type("group_name", "Brain Trust");
		click("submit");
		see("Group Name Changed Successfully !");
		click("yes");
		see("Brain Trust");
		// The rename is stored on the server, so the member Ravi sees the new name.
		assertTrue(Players.call("viewGroup.php", "user_id", "" + ravi).contains("Brain Trust"));
	}

	@Test
	public void deleteAGroup() throws Exception {
		int ravi = Players.make("9000000002", "Ravi");
		int asha = Players.signIn("9000000001", "Asha");
		group(asha, "Quiz Club", ravi);
		group(asha, "Old Gang", ravi);
		friendsScreen();
		groupsTab();
		tap(row("group_friends", "Old Gang"), "Group options");
		// Action 0 is Delete, and a confirmation dialog comes first.
		action(0);
		see("Are you sure you want to delete Old Gang group");
		click("yes");
		phone.run(1);
		assertEquals("Group deleted", phone.toast());
		// Only the chosen group is removed; the other group stays.
		assertTrue(phone.screen().contains("Quiz Club"));
		assertTrue(!phone.screen().contains("Old Gang"));
	}

	@Test
	public void addMembersToAGroup() throws Exception {
		int ravi = Players.make("9000000002", "Ravi"), meera = Players.make("9000000003", "Meera");
		int asha = Players.signIn("9000000001", "Asha");
		befriend(asha, meera);
		befriend(asha, ravi);
		group(asha, "Quiz Club", ravi);
		friendsScreen();
		groupsTab();
		tap(row("group_friends", "Quiz Club"));
		click("add_frnds_group");
		see("Meera");
		click("done");
		see("Please select friends you wish to add");
		click("yes");
		// Ravi, already a member, is not offered in the add list.
		assertTrue(!phone.screen().contains("Ravi Test"));
		tap(row("kmk_friends", "Meera"));
		click("done");
		see("Member Added Successfully !");
		click("yes");
		tap(row("group_friends_memebres", "Meera"));
		assertTrue(Players.call("viewGroup.php", "user_id", "" + meera).contains("Quiz Club"));
	}

	@Test
	public void removeMembersFromAGroup() throws Exception {
		int ravi = Players.make("9000000002", "Ravi"), meera = Players.make("9000000003", "Meera");
		int asha = Players.signIn("9000000001", "Asha");
		group(asha, "Quiz Club", ravi, meera);
		friendsScreen();
		groupsTab();
		tap(row("group_friends", "Quiz Club"));
		// Delete with no member ticked only shows a toast.
		click("delet_group");
		assertEquals("No Friend Selected", phone.toast());
		tap(row("group_friends_memebres", "Ravi"));
		click("delet_group");
		see("Are you sure you want to delete member?");
		click("yes");
		phone.run(1);
		assertEquals("Member Deleted Successfully !", phone.toast());
		see("Meera Test");
		assertTrue(!phone.screen().contains("Ravi Test"));
		// After removal, Ravi's own group list no longer includes the group.
		assertTrue(!Players.call("viewGroup.php", "user_id", "" + ravi).contains("Quiz Club"));
	}

	private void activityCenter() {
		phone.start(new Intent(RuntimeEnvironment.getApplication(), ActivityCenter.class));
		// Gives the center time to load its lists before any header is tapped.
		phone.run(1.5);
	}

	@Test
	public void reviewNotifications() throws Exception {
		int ravi = Players.make("9000000002", "Ravi");
		int asha = Players.signIn("9000000001", "Asha");
		// One friend request and one coin gift give the request and gift sections something to
		// show.
		Players.call("sendFriendrequest.php", "user_id", "" + ravi, "friend_id", "" + asha);
		Players.call("giftCoins.php", "user_id", "" + ravi, "friend_id", "" + asha, "coins", "10");
		activityCenter();
		click("challenge_rwq_header");
		see("No more challenge...");
		click("friend_request_header");
		assertEquals(View.VISIBLE, phone.view("friend_request_list").getVisibility());
		assertTrue(shows(phone.view("friend_request_list"), "Ravi"));
		click("gifts_header");
		assertEquals(View.VISIBLE, phone.view("booster_Gifts").getVisibility());
		assertEquals(View.GONE, phone.view("friend_request_list").getVisibility());
		see("You have received Coins from Ravi Test");
		assertEquals(2, ((ViewGroup) phone.view("booster_Gifts")).getChildCount()); // the gift and the sign-up ticket
	}

	@Test
	public void acceptOrRejectAFriendRequest() throws Exception {
		int ravi = Players.make("9000000002", "Ravi"), meera = Players.make("9000000003", "Meera");
		int asha = Players.signIn("9000000001", "Asha");
		Players.call("sendFriendrequest.php", "user_id", "" + ravi, "friend_id", "" + asha);
		Players.call("sendFriendrequest.php", "user_id", "" + meera, "friend_id", "" + asha);
		activityCenter();
		click("friend_request_header");
		// Runs between the two taps so the list refreshes before the next row is looked up.
		tap(row("friend_request_list", "Ravi"), "Accept");
		phone.run(1);
		tap(row("friend_request_list", "Meera"), "Decline");
		see("No more friends request...");
		// Accepting makes the two players friends on both sides; the declined Meera is on neither
		// list.
		assertTrue(Players.call("getTempFriends.php", "user_id", "" + ravi).contains("\"id\":" + asha));
		assertTrue(Players.call("getTempFriends.php", "user_id", "" + asha).contains("\"id\":" + ravi));
		assertTrue(!Players.call("getTempFriends.php", "user_id", "" + asha).contains("\"id\":" + meera));
	}

	@Test
	public void collectAGiftOrInviteReward() throws Exception {
		int ravi = Players.make("9000000002", "Ravi");
		int asha = Players.signIn("9000000001", "Asha");
		Players.call("giftCoins.php", "user_id", "" + ravi, "friend_id", "" + asha, "coins", "10");
		// Inviting a number that later registers creates a reward gift of 2 coins.
		Players.call("sendInvite.php", "user_id", "" + asha, "mobile", "[\"9000000009\"]");
		Players.make("9000000009", "Nisha");
		// The starting balance is read first, so the checks are relative: +10 after the gift, +12
		// after the reward.
		int coins = profile("9000000001").getInt("coins");
		activityCenter();
		click("gifts_header");
		tap(row("booster_Gifts", "Coins from Ravi"));
		phone.run(1);
		assertEquals(coins + 10, profile("9000000001").getInt("coins"));
		tap(row("booster_Gifts", "2 Coins for Nisha"));
		phone.run(1);
		assertEquals(coins + 12, profile("9000000001").getInt("coins"));
		assertEquals(1, ((ViewGroup) phone.view("booster_Gifts")).getChildCount()); // the ticket is left
	}

	@Test
	public void registerWithAFreeTicket() throws Exception {
		Players.signIn("9000000001", "Asha");
		activityCenter();
		click("gifts_header");
		// With no other gifts, the sign-up ticket is the only child, at index 0.
		tap(((ViewGroup) phone.view("booster_Gifts")).getChildAt(0));
		assertTrue(phone.waitFor(Finale_Registration_Activity.class, 5) instanceof Finale_Registration_Activity);
	}

	// ---- the rules the jobs rest on ----

	@Test
	public void onlyTheAdminMayRenameOrDeleteAGroup() throws Exception {
		int ravi = Players.make("9000000002", "Ravi");
		int asha = Players.signIn("9000000001", "Asha");
		// Ravi is the admin and Asha only a member.
		group(ravi, "Cricket Fans", asha);
		friendsScreen();
		groupsTab();
		tap(row("group_friends", "Cricket Fans"), "Group options");
		assertEquals(1, actions()); // a member is offered Delete only, no Edit
		action(0);
		click("yes");
		phone.run(1);
		assertEquals("Only the group admin can delete the group", phone.toast());
		// The refused delete leaves the group on the server.
		assertTrue(Players.call("viewGroup.php", "user_id", "" + ravi).contains("Cricket Fans"));
	}

	@Test
	public void aFriendListReplyThatIsNoJsonShowsAnErrorAndIsNotReused() throws Exception {
		int ravi = Players.make("9000000002", "Ravi");
		int asha = Players.signIn("9000000001", "Asha");
		befriend(asha, ravi);
		// Puts an HTML reply into the cached friend list, so the screen tries to parse text that
		// is not JSON.
		Util.setTempFriends(RuntimeEnvironment.getApplication(), "<html>Service Unavailable</html>");
		friendsScreen();
		see(RuntimeEnvironment.getApplication().getString(R.string.no_network_error));
		assertEquals("", Util.getTempFriends(RuntimeEnvironment.getApplication()));
		friendsScreen();
		see("Ravi Test");
	}

	@Test
	public void aRequestToAnExistingFriendIsRefused() throws Exception {
		int ravi = Players.make("9000000002", "Ravi");
		int asha = Players.signIn("9000000001", "Asha");
		friendsScreen();
		click("search");
		phone.type("headername", "Ravi");
		until("Ravi Test", 5);
		// The row is taken from the search result before the two become friends, so its Add friend
		// button is stale.
		View stale = row("category_list", "Ravi");
		befriend(ravi, asha); // meanwhile they became friends on another device
		tap(stale, "Add friend");
		see("You are already friends with Ravi Test");
		click("yes");
		phone.type("headername", "Rav");
		phone.run(1);
		// Searching again returns Ravi without an Add friend button.
		assertEquals(null, labelled(row("category_list", "Ravi"), "Add friend"));
	}

	@Test
	public void aRequestTheServerNeverAnswersIsNotReportedAsSent() throws Exception {
		Players.make("9000000002", "Ravi");
		Players.signIn("9000000001", "Asha");
		friendsScreen();
		click("search");
		phone.type("headername", "Ravi");
		until("Ravi Test", 5);
		// The server stops while the network stays up, so the request is sent but never answered.
		server.WebServiceStandIn.stop(); // the server goes away while the phone stays online
		try {
			tap(row("category_list", "Ravi"), "Add friend");
			see("No Responce From Server Please try again!");
			assertTrue(!showing("Request send successfully!"));
		} finally {
			// Restarting in finally brings the server back even if an assertion above fails.
			server.WebServiceStandIn.start();
		}
	}

	@Test
	public void theLastOtherMemberCanBeRemovedButNotTheAdmin() throws Exception {
		int ravi = Players.make("9000000002", "Ravi");
		int asha = Players.signIn("9000000001", "Asha");
		group(asha, "Quiz Club", ravi);
		friendsScreen();
		groupsTab();
		tap(row("group_friends", "Quiz Club"));
		tap(row("group_friends_memebres", "Asha")); // the own row can't be ticked
		click("delet_group");
		assertEquals("No Friend Selected", phone.toast());
		tap(row("group_friends_memebres", "Ravi"));
		click("delet_group");
		click("yes");
		phone.run(1);
		assertEquals("Member Deleted Successfully !", phone.toast());
		phone.back();
		phone.run(0.4);
		// After removing the last other member, only the admin remains, hence "1/10".
		assertTrue(shows(row("group_friends", "Quiz Club"), "1/10"));
		tap(row("group_friends", "Quiz Club"));
		// With only the admin left, the group offers no challenge.
		assertEquals(View.GONE, phone.view("challenge_btn").getVisibility());
	}
}
