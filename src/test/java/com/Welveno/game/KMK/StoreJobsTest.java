/*
 * Covers the store: opening it from the drawer, the mascot reminder and finale registration,
 * buying boosters, finale tickets and combo packs with coins, buying coins through
 * billing.Billing, and gifting coins, coupons and boosters to friends. Each test signs in Asha,
 * who starts with 100 coins and 3 boosters and, through a server setting changed before sign-in,
 * no free finale ticket. Results are checked on screen and through GET_StoreDetails and
 * MyPurchases. Billing.paid decides whether a coin purchase completes and is reset after each
 * test.
 */
package com.Welveno.game.KMK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.Spinner;

import java.lang.reflect.Field;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.Welveno.game.KMK.Util.JSONfunctions;
import com.Welveno.game.KMK.Util.URL;
import com.Welveno.game.KMK.Util.Util;

import billing.Billing;
import launcher.Phone;

/** The store's entries, buying with coins and money, and gifts, then the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class StoreJobsTest {
	private final Phone phone = new Phone();
	private int me;

	@Before
	@SuppressWarnings("unchecked")
	public void standIn() throws Exception {
		Phone.standIn();
		// Players here start with no free finale ticket, so the store's tickets are theirs to buy.
		Field state = server.WebServiceStandIn.class.getDeclaredField("state");
		state.setAccessible(true);
		Object s = state.get(null);
		Field settings = s.getClass().getDeclaredField("settings");
		settings.setAccessible(true);
		((Map<String, Object>) settings.get(s)).put("signup_tickets", 0);
		me = Players.signIn("9000000001", "Asha");
	}

	@After
	public void unpaid() {
		// Billing.paid is static, so a test that sets it would otherwise carry it into later
		// tests.
		Billing.paid = false;
	}

	/** Makes players who are in the signed-in player's phone contacts, as SyncMyFriends sends them. */
	private int[] contacts(String... names) throws Exception {
		// Contact n gets mobile "900000001" + n: Bina 9000000010, Chetan 9000000011, clear of
		// Asha's 9000000001 and Dev's 9000000020.
		int[] ids = new int[names.length];
		org.json.JSONArray mobiles = new org.json.JSONArray();
		for (int i = 0; i < names.length; i++) {
			ids[i] = Players.make("900000001" + i, names[i]);
			mobiles.put("900000001" + i);
		}
		JSONObject data = new JSONObject().put("data", new JSONObject().put("user_id", me).put("mobile_no", mobiles));
		// Posting the list to fetchactiveuser.php ties these players to Asha as her contacts.
		JSONfunctions.getJSONfromURL(URL.Server_Domain + "fetchactiveuser.php", Players.pairs("data", data.toString()));
		return ids;
	}

	/** The player's wallet on the stand-in: coins and boosters. */
	private static JSONObject wallet(int user) throws Exception {
		// Tests read the reply's top-level coins and booster fields.
		return new JSONObject(JSONfunctions.getJSONfromURL(URL.GET_StoreDetails, Players.pairs("user_id", "" + user)));
	}

	private static String purchases(int user) {
		return JSONfunctions.getJSONfromURL(URL.MyPurchases, Players.pairs("user_id", "" + user));
	}

	private void store() {
		phone.start(new Intent(RuntimeEnvironment.getApplication(), StoreActivity.class));
		phone.run(1.5);
	}

	/** Home, as it shows again (and resumes) when a player comes back to it. */
	private CategoriesActivity home() {
		CategoriesActivity home = (CategoriesActivity) phone.start(new Intent(RuntimeEnvironment.getApplication(), CategoriesActivity.class));
		phone.run(1);
		return home;
	}

	private void tap(String list, int row) {
		ListView lv = (ListView) phone.view(list);
		// Clicks a row built by the adapter, so the item listener runs without layout, then waits
		// for the reply.
		lv.performItemClick(lv.getAdapter().getView(row, null, lv), row, row);
		phone.run(1.5);
	}

	private void pick(int position) {
		((Spinner) phone.view("lsit_spinner")).setSelection(position);
		phone.run(0.5);
	}

	private void shows(String text) {
		assertTrue(phone.screen(), phone.screen().contains(text));
	}

	@Test
	public void storeOpensFromDrawerMascotAndFinaleRegistration() {
		home();
		phone.click("menu");
		phone.click("store");
		assertTrue(phone.waitFor(StoreActivity.class, 3) instanceof StoreActivity);
		// 100 is the starting coin count.
		shows("100");
		// The reminder is shown directly on home; both its buy and register buttons lead to the
		// store.
		home().Mascot_AnimationPopup.show();
		phone.click("buy");
		assertTrue(phone.waitFor(StoreActivity.class, 3) instanceof StoreActivity);
		home().Mascot_AnimationPopup.show();
		phone.click("register");
		Finale_Registration_Activity finale = (Finale_Registration_Activity) phone.waitFor(Finale_Registration_Activity.class, 3);
		// Android hands a new connectivity receiver the sticky connectivity broadcast; the screen loads on it.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
		// Waits at most ten runs of 0.5 for the screen to set register after the broadcast.
		for (int i = 0; i < 10 && finale.register == null; i++)
			phone.run(0.5);
		finale.register.performClick();
		phone.run(0.5);
		shows("Buy finale ticket from KMK store to register !!");
		phone.click("yes");
		assertTrue(phone.waitFor(StoreActivity.class, 3) instanceof StoreActivity);
	}

	@Test
	public void buysBoostersWithCoins() throws Exception {
		store();
		shows("You have 3 boosters");
		tap("booster_container", 0);
		shows("3 Boosters bought");
		assertEquals(6, Util.getBooster(RuntimeEnvironment.getApplication()));
		// Row 0 costs 30 coins for 3 boosters: coins 100 to 70, boosters 3 to 6 on the device.
		assertEquals(70, wallet(me).getInt("coins"));
		assertTrue(purchases(me).contains("3 Boosters"));
	}

	@Test
	public void buysFinaleTicketThatRegisters() throws Exception {
		store();
		phone.click("FINALE_TICKET");
		// The first ticket costs 50 coins and shows a coupon; tapping it again, now owned,
		// registers.
		tap("finalticket_container", 0);
		shows("Coupon code:");
		phone.click("close");
		assertEquals(50, wallet(me).getInt("coins"));
		tap("finalticket_container", 0);
		shows("Registered successfully");
	}

	@Test
	public void buysComboPack() throws Exception {
		store();
		phone.click("COMBO_PACK");
		tap("combopack_container", 0);
		shows("Coupon code:");
		JSONObject w = wallet(me);
		// The combo pack costs 90 coins and adds 5 boosters: 100 to 10, 3 to 8.
		assertEquals(10, w.getInt("coins"));
		assertEquals(8, w.getInt("booster"));
	}

	@Test
	public void unpaidCoinPackAddsNoCoins() throws Exception {
		store();
		phone.click("coin_con");
		phone.run(1);
		// Row 0 of purchaseSchemeLy is the 100-coin pack; with Billing.paid false the payment
		// fails and coins stay 100.
		shows("100 Coins");
		((android.view.ViewGroup) phone.view("purchaseSchemeLy")).getChildAt(0).performClick();
		phone.run(0.5);
		shows("The payment was not completed, so no coins were added.");
		assertEquals(100, wallet(me).getInt("coins"));
	}

	@Test
	public void paidCoinPackIsCreditedAndListed() throws Exception {
		Billing.paid = true;
		store();
		phone.click("coin_con");
		phone.run(1);
		((android.view.ViewGroup) phone.view("purchaseSchemeLy")).getChildAt(0).performClick();
		phone.run(1.5);
		shows("100 coins added");
		// Paid, the pack adds 100 coins, 100 to 200, and MyPurchases lists its first entry.
		assertEquals(200, wallet(me).getInt("coins"));
		assertTrue(purchases(me).contains("\"my_purchases\":[{"));
	}

	@Test
	public void giftsCoinsToFriend() throws Exception {
		int bina = contacts("Bina")[0];
		store();
		phone.click("coin_con");
		phone.run(1);
		phone.click("giftafriend");
		phone.run(1.5);
		ListView friends = (ListView) phone.view("friendsList");
		// Row 0 is Bina, the one contact; 20 coins leave Asha 80 and show as +20 for Bina and -20
		// for Asha.
		friends.getAdapter().getView(0, null, friends).performClick();
		phone.type("coins_edt", "20");
		phone.click("btn_gift");
		phone.run(1.5);
		shows("20 coins gifted to Bina");
		assertEquals(80, wallet(me).getInt("coins"));
		assertTrue(purchases(bina).contains("+20"));
		assertTrue(purchases(me).contains("-20"));
	}

	@Test
	public void giftsBoughtCouponToFriend() throws Exception {
		int bina = contacts("Bina", "Chetan")[0], dev = Players.make("9000000020", "Dev");
		// Bina is a contact and a friend on the server, Dev a friend only: each is listed once.
		for (int friend : new int[] {bina, dev}) {
			// A request and its acceptance through the scripts make each a friend on the server.
			Players.call("sendFriendrequest.php", "user_id", "" + me, "friend_id", "" + friend);
			Players.call("acceptFriendrequest.php", "user_id", "" + friend, "friend_id", "" + me, "type", "1");
		}
		store();
		phone.click("FINALE_TICKET");
		tap("finalticket_container", 0);
		phone.click("Giftafriend");
		phone.run(1.5);
		// Position 0 holds no friend; Bina, Chetan and Dev each appear once, so there are 4
		// entries and position 3 is Dev.
		assertEquals(4, ((Spinner) phone.view("lsit_spinner")).getCount());
		pick(3);
		phone.click("submit");
		phone.run(1.5);
		shows("Coupon code send Successfully !");
		assertTrue(purchases(dev).contains("Finale ticket"));
		assertTrue(purchases(me).contains("gifted to Dev"));
	}

	@Test
	public void giftsCouponByEmailAfterItsTwoInputMessages() throws Exception {
		contacts("Bina");
		store();
		phone.click("FINALE_TICKET");
		tap("finalticket_container", 0);
		phone.click("Giftafriend");
		phone.run(1);
		// Submit with neither a friend nor an email asks for an option; an address without @ is
		// refused next, before a valid one sends.
		phone.click("submit");
		shows("Please select any one option");
		phone.click("yes");
		phone.type("emailid_edt", "friend.mail.example");
		phone.click("submit");
		shows("Please enter valid email id");
		phone.click("yes");
		phone.type("emailid_edt", "friend@mail.example");
		phone.click("submit");
		phone.run(1.5);
		shows("Coupon code send Successfully !");
		assertTrue(purchases(me).contains("gifted to friend@mail.example"));
	}

	@Test
	public void giftsBoughtBoosterToFriend() throws Exception {
		int chetan = contacts("Bina", "Chetan")[1];
		store();
		tap("booster_container", 0);
		phone.click("Giftafriend");
		phone.run(1.5);
		// Submit with no friend picked is refused; pick(2) then chooses Chetan.
		phone.click("submit");
		shows("Please select friend name");
		phone.click("yes");
		pick(2);
		phone.click("submit");
		phone.run(1.5);
		shows("Booster send Successfully !");
		// Chetan goes from 3 to 6; Asha bought 3 and gave them away, so her server count is back
		// at 3.
		assertEquals(6, wallet(chetan).getInt("booster"));
		assertEquals(3, wallet(me).getInt("booster"));
	}

	@Test
	public void notEnoughCoinsBuysNothingAndGiftsNothing() throws Exception {
		contacts("Bina");
		store();
		// Row 1 costs 90, leaving 10 coins; row 0 at 30 is then refused, and so is a gift of 11.
		tap("booster_container", 1);
		phone.click("close");
		tap("booster_container", 0);
		shows("You don't have enough coins. Tap your coins to buy more.");
		phone.click("yes");
		phone.click("coin_con");
		phone.run(1);
		phone.click("giftafriend");
		phone.run(1.5);
		ListView friends = (ListView) phone.view("friendsList");
		friends.getAdapter().getView(0, null, friends).performClick();
		phone.type("coins_edt", "11");
		phone.click("btn_gift");
		shows("You don't have enough coins");
		assertEquals(10, wallet(me).getInt("coins"));
	}

	@Test
	public void aFinaleTicketIsBoughtAndRegisteredOnce() throws Exception {
		Billing.paid = true;
		store();
		phone.click("coin_con");
		phone.run(1);
		((android.view.ViewGroup) phone.view("purchaseSchemeLy")).getChildAt(0).performClick();
		phone.run(1.5);
		// 100 paid coins make 200; the ticket costs 50, leaving 150, and the combo pack is then
		// refused with the ticket message and charges nothing.
		phone.click("yes");
		phone.click("backpurchase");
		phone.click("FINALE_TICKET");
		tap("finalticket_container", 0);
		phone.click("close");
		phone.click("COMBO_PACK");
		tap("combopack_container", 0);
		shows("You already have a ticket for this finale");
		assertEquals(150, wallet(me).getInt("coins"));
		phone.click("yes");
		phone.click("FINALE_TICKET");
		// Tapping the owned ticket registers; a further tap reports the registration already made.
		tap("finalticket_container", 0);
		phone.click("yes");
		tap("finalticket_container", 0);
		shows("You have already registered for this finale.");
	}
}
