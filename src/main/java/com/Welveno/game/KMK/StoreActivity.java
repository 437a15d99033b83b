/*
 * Runs the coin store, a screen whose every server call goes through one task type,
 * StoreAsyncTask, tagged with an action code. The task adds user_id to the request, shows a
 * loader, and on a reply with code 1 acts according to its action code. A LOAD fills three item
 * lists, one per tab. Taps on rows, the coin counter and the coin popup's buttons build a request
 * through BuyItem, BuyCoins or GiftCoins, and each sends it through Call. The coins field holds
 * the last balance any reply reported, and the local checks before buying or gifting are made
 * against it.
 */
package com.Welveno.game.KMK;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.Welveno.game.KMK.Adapter.GiftFriendAdapter;
import com.Welveno.game.KMK.Data.Finale_Dates;
import com.Welveno.game.KMK.Data.GroupMemberDetails;
import com.Welveno.game.KMK.Data.Product_Data;
import com.Welveno.game.KMK.Data.Store_Data;
import com.Welveno.game.KMK.InterFacce.AvailableConnection;
import com.Welveno.game.KMK.Popups.CustumLoader;
import com.Welveno.game.KMK.Popups.Gift_Friend_Booster_Popup;
import com.Welveno.game.KMK.Popups.Gift_Friend_Popup;
import com.Welveno.game.KMK.Util.JSONfunctions;
import com.Welveno.game.KMK.Util.URL;
import com.Welveno.game.KMK.Util.Util;
import com.Welveno.game.KMK.crausalView.CustomAdapter;
import com.Welveno.game.KMK.crausalView.CustomAdapter_ComboPack;
import com.Welveno.game.KMK.crausalView.CustomAdapter_Ticket;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import billing.Billing;

/**
 * The KMK store: the coin balance, boosters, finale tickets and combo packs bought with coins
 * (one tab each), coin packs bought with money through the billing service, and coins gifted to a
 * friend. A bought ticket registers its finale when tapped again.
 */
public class StoreActivity extends MenuDrawerActivity implements AvailableConnection {

	/**
	 * Action codes: each task carries one, and onPostExecute's switch picks the branch that
	 * handles the reply by it.
	 */
	static final int LOAD = 0, BUY_BOOSTER = 1, BUY_TICKET = 2, REGISTER = 3, COIN_PACKS = 4,
			PURCHASE_COINS = 5, FRIENDS = 6, GIFT_COINS = 7;

	/** Set by GiftFriendAdapter when a friend's row is tapped. */
	public int giftFriendId;
	/** The tickets tab's list, index-aligned with CustomAdapter_Ticket's. */
	public ArrayList<Store_Data> Data_Tickets = new ArrayList<Store_Data>();
	ArrayList<Store_Data> Data_Boosters = new ArrayList<Store_Data>();
	ArrayList<Store_Data> Data_Combos = new ArrayList<Store_Data>();
	ArrayList<GroupMemberDetails> Data_Friends = new ArrayList<GroupMemberDetails>();
	/**
	 * Zero until a reply carries "coins"; BuyItem and GiftCoins refuse locally when it is too low,
	 * before any request.
	 */
	int coins;
	TextView coinstxt, BOOSTER_txt;
	Button BOOSTERS, FINALE_TICKET, COMBO_PACK;
	ListView booster_container, finalticket_container, combopack_container, friendsList;
	CustomAdapter_Ticket CustomAdapter_Ticket;
	Dialog purchase_popup;
	LinearLayout purchaseSchemeLy, friendsgiftsLy;
	EditText coins_edt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.storeactivity);
		// Identifies this screen to the inherited MenuDrawerActivity; it is set before
		// CallMenuActinBar builds the bar.
		Page_No = 5;
		CallMenuActinBar();
		coinstxt = (TextView) findViewById(R.id.coinstxt);
		BOOSTER_txt = (TextView) findViewById(R.id.BOOSTER_txt);
		booster_container = (ListView) findViewById(R.id.booster_container);
		finalticket_container = (ListView) findViewById(R.id.finalticket_container);
		combopack_container = (ListView) findViewById(R.id.combopack_container);
		BOOSTERS = (Button) findViewById(R.id.BOOSTERS);
		FINALE_TICKET = (Button) findViewById(R.id.FINALE_TICKET);
		COMBO_PACK = (Button) findViewById(R.id.COMBO_PACK);
		// The label first shows the booster count stored from an earlier run; the LOAD reply
		// refreshes it if it carries "booster".
		ShowBoosters();
		// The boosters tab is the first one shown.
		ShowTab(0);

		View.OnClickListener tabs = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Any view other than the first two buttons counts as the combo tab.
				ShowTab(v == BOOSTERS ? 0 : v == FINALE_TICKET ? 1 : 2);
			}
		};
		BOOSTERS.setOnClickListener(tabs);
		FINALE_TICKET.setOnClickListener(tabs);
		COMBO_PACK.setOnClickListener(tabs);
		booster_container.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				BuyItem(Data_Boosters.get(position), position);
			}
		});
		finalticket_container.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				BuyItem(Data_Tickets.get(position), position);
			}
		});
		combopack_container.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				BuyItem(Data_Combos.get(position), position);
			}
		});
		findViewById(R.id.coin_con).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OpenCoinPopup();
			}
		});
		findViewById(R.id.invitablefriends).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CallPageInvite();
			}
		});
		// Either starts the LOAD request or shows the inherited no-internet popup; getconnection
		// is also this class's AvailableConnection callback.
		getconnection();
	}

	@Override
	public void getconnection() {
		if (Util.isNetworkConnected(this)) {
			if (NoIntenetConnectionPopup.isShowing())
				NoIntenetConnectionPopup.cancel();
			// The empty list must be a mutable ArrayList, because doInBackground appends user_id
			// to it.
			new StoreAsyncTask(LOAD, null, -1, new ArrayList<NameValuePair>()).execute(URL.GET_StoreDetails);
		} else
			NoIntenetConnectionPopup.show();
	}

	private void ShowTab(int tab) {
		// Exactly one list is visible; for example, ShowTab(1) shows only the tickets list.
		booster_container.setVisibility(tab == 0 ? View.VISIBLE : View.GONE);
		finalticket_container.setVisibility(tab == 1 ? View.VISIBLE : View.GONE);
		combopack_container.setVisibility(tab == 2 ? View.VISIBLE : View.GONE);
		// The button of the tab shown is disabled and the other two are enabled, so ShowTab(1)
		// disables only FINALE_TICKET.
		BOOSTERS.setEnabled(tab != 0);
		FINALE_TICKET.setEnabled(tab != 1);
		COMBO_PACK.setEnabled(tab != 2);
	}

	private void ShowBoosters() {
		BOOSTER_txt.setText("You have " + Util.getBooster(this) + " boosters");
	}

	private void BindTickets() {
		// Built anew each time over the current Data_Tickets, so rows reflect any changed
		// registered_for_finale values; LOAD replaces the list object, so rebinding is required.
		CustomAdapter_Ticket = new CustomAdapter_Ticket(this, Data_Tickets, this, getLayoutInflater());
		finalticket_container.setAdapter(CustomAdapter_Ticket);
	}

	/**
	 * A ticket already bought registers its finale; anything else is bought with coins, if the
	 * balance covers its price. Boosters go to buyBoosters, tickets and combo packs (which carry a
	 * finale) to buyTicket.
	 */
	private void BuyItem(Store_Data item, int pos) {
		ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
		// For tickets, registered_for_finale is 1 when registered and 0 when bought but not yet
		// registered; any other value falls through to a purchase.
		if (item.type.equals("ticket") && item.registered_for_finale == 1) {
			Util.alert_error("", "You have already registered for this finale.", this);
			return;
		}
		if (item.type.equals("ticket") && item.registered_for_finale == 0) {
			// Registration always uses the first of the item's finale dates.
			pairs.add(new BasicNameValuePair("finale_id", item.Finale_Dates.get(0).finale_id + ""));
			Call(REGISTER, item, pos, pairs, URL.RedeemCoupon);
			return;
		}
		// price must parse as an int; with 40 coins and a price of 50, the alert shows and no
		// request is sent.
		if (coins < Integer.parseInt(item.price)) {
			Util.alert_error("", "You don't have enough coins. Tap your coins to buy more.", this);
			return;
		}
		pairs.add(new BasicNameValuePair("scheme_id", item.id + ""));
		pairs.add(new BasicNameValuePair("code", item.code));
		// Only "booster" goes to the booster URL; an unregistered ticket and every combo pack go
		// to the ticket URL with a finale_id.
		if (item.type.equals("booster"))
			Call(BUY_BOOSTER, item, pos, pairs, URL.BUY_BOOSTERS);
		else {
			pairs.add(new BasicNameValuePair("finale_id", item.Finale_Dates.get(0).finale_id + ""));
			Call(BUY_TICKET, item, pos, pairs, URL.BUY_TICKETS);
		}
	}

	private void Call(int action, Store_Data item, int pos, ArrayList<NameValuePair> pairs, String url) {
		// The no-network check happens before the task exists, so no loader is shown in that case.
		if (Util.isNetworkConnected(this))
			new StoreAsyncTask(action, item, pos, pairs).execute(url);
		else
			Util.alert_error("", "No internet connection", this);
	}

	/** The coin packs sold for money, and gifting coins to a friend. */
	private void OpenCoinPopup() {
		// Each call builds a new dialog, and the fields below are repointed at its views, so
		// replies for FRIENDS, COIN_PACKS and the coin field act on the latest popup.
		purchase_popup = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		purchase_popup.requestWindowFeature(Window.FEATURE_NO_TITLE);
		purchase_popup.setContentView(R.layout.purchasescheme_popup);
		purchaseSchemeLy = (LinearLayout) purchase_popup.findViewById(R.id.purchaseSchemeLy);
		friendsgiftsLy = (LinearLayout) purchase_popup.findViewById(R.id.friendsgiftsLy);
		friendsList = (ListView) purchase_popup.findViewById(R.id.friendsList);
		coins_edt = (EditText) purchase_popup.findViewById(R.id.coins_edt);
		// Reset so a friend picked in an earlier popup is not used; GiftCoins treats 0 as no
		// friend chosen.
		giftFriendId = 0;
		purchase_popup.findViewById(R.id.backpurchase).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				purchase_popup.dismiss();
			}
		});
		purchase_popup.findViewById(R.id.giftafriend).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				friendsgiftsLy.setVisibility(View.VISIBLE);
				ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
				pairs.add(new BasicNameValuePair("friend_needed", "yes"));
				// Asks for the friend list only when gifting is opened; the reply fills
				// friendsList.
				Call(FRIENDS, null, -1, pairs, URL.GetTempFriends);
			}
		});
		purchase_popup.findViewById(R.id.btn_gift).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GiftCoins();
			}
		});
		purchase_popup.show();
		// The coin packs are requested as soon as the popup shows; the COIN_PACKS reply adds one
		// button per pack.
		Call(COIN_PACKS, null, -1, new ArrayList<NameValuePair>(), URL.Product_Schemes);
	}

	/** Pays through the billing service; only a paid purchase is sent to be credited. */
	private void BuyCoins(Product_Data pack) {
		// A null id means no payment, and nothing is sent to the server in that case.
		String transaction_id = Billing.purchase(pack.code, pack.price);
		if (transaction_id == null) {
			Util.alert_error("", "The payment was not completed, so no coins were added.", this);
			return;
		}
		ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("scheme_id", pack.id + ""));
		pairs.add(new BasicNameValuePair("code", pack.code));
		pairs.add(new BasicNameValuePair("coin", pack.coin));
		pairs.add(new BasicNameValuePair("amount", pack.price));
		pairs.add(new BasicNameValuePair("mode_of_payment", "debit"));
		pairs.add(new BasicNameValuePair("transaction_id", transaction_id));
		// The billing transaction id is sent with the pack's code, coins and price so the server
		// can credit the coins.
		Call(PURCHASE_COINS, null, -1, pairs, URL.Purchase_Schemes);
	}

	private void GiftCoins() {
		// Empty or non-numeric text leaves amount at 0, which leads to the enter-coins message
		// rather than an exception.
		int amount = 0;
		try {
			amount = Integer.parseInt(coins_edt.getText().toString().trim());
		} catch (NumberFormatException e) {
		}
		// Checks run in a fixed order: friend, then amount, then balance. With 100 coins and 150
		// typed, only the balance message shows.
		if (giftFriendId == 0)
			Util.alert_error("", "Please select a friend", this);
		else if (amount <= 0)
			Util.alert_error("", "Please enter the coins to gift", this);
		else if (amount > coins)
			Util.alert_error("", "You don't have enough coins", this);
		else {
			ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
			pairs.add(new BasicNameValuePair("friend_id", giftFriendId + ""));
			pairs.add(new BasicNameValuePair("coins", amount + ""));
			Call(GIFT_COINS, null, -1, pairs, URL.GIFTS_COINS);
		}
	}

	/** After a purchase: its message, and the gift popup for the coupon or booster bought. */
	private void ShowPurchased(String msg, final String code, final String purchase_id, final boolean coupon) {
		final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.congratulation_purchase_popup);
		((TextView) dialog.findViewById(R.id.coupon_code)).setText(msg);
		dialog.findViewById(R.id.Giftafriend).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Tickets and combo packs pass their coupon code; boosters pass the scheme code.
				// The purchase_id from the reply goes to the gift popup in both cases.
				if (coupon)
					new Gift_Friend_Popup(StoreActivity.this, code, purchase_id).show();
				else
					new Gift_Friend_Booster_Popup(StoreActivity.this, code, purchase_id).show();
			}
		});
		dialog.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Every key is read with a getter that throws if it is absent, so one incomplete item aborts
	 * the whole LOAD; the JSONException is caught in onPostExecute as a network error.
	 */
	private Store_Data ParseItem(JSONObject object) throws JSONException {
		Store_Data item = new Store_Data();
		item.id = object.getInt("id");
		item.scheme_name = object.getString("scheme_name");
		item.code = object.getString("code");
		item.type = object.getString("type");
		item.price = object.getString("price");
		item.booster_value = object.getString("booster_value");
		item.ticket_value = object.getString("ticket_value");
		item.registered_for_finale = object.getInt("registered_for_finale");
		JSONArray dates = object.getJSONArray("Finale_Dates");
		for (int i = 0; i < dates.length(); i++) {
			Finale_Dates date = new Finale_Dates();
			date.finale_id = dates.getJSONObject(i).getInt("finale_id");
			date.finale_date = dates.getJSONObject(i).getString("finale_date");
			item.Finale_Dates.add(date);
		}
		return item;
	}

	/** Friends from the "mobile" and "friends" arrays, each id once. */
	private void ParseFriends(JSONObject jsonObject) throws JSONException {
		Data_Friends = new ArrayList<GroupMemberDetails>();
		ArrayList<String> ids = new ArrayList<String>();
		for (String key : new String[] { "mobile", "friends" }) {
			// The value is taken as text and parsed as an array.
			JSONArray array = new JSONArray(jsonObject.getString(key));
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);
				// An id in both arrays is kept once, from "mobile", which is read first; e.g. id
				// "7" present in both yields one entry.
				if (ids.contains(object.getString("id")))
					continue;
				GroupMemberDetails friend = new GroupMemberDetails();
				friend.id = object.getString("id");
				friend.FirstName = object.getString("first name");
				friend.LastName = object.getString("last name");
				friend.ProfilePicUrl = object.getString("profile_pic");
				friend.Mobilenumber = object.getString("mobile");
				friend.current_status = object.getString("current_status");
				ids.add(friend.id);
				Data_Friends.add(friend);
			}
		}
	}

	/**
	 * Sends user_id and the pairs given; a reply with code 1 is acted on by action, any other shows
	 * its msg. A "coins" in the reply is the new balance.
	 */
	private class StoreAsyncTask extends AsyncTask<String, Void, String> {
		/**
		 * pos is the tapped row's index, used only by REGISTER; item is null and pos is -1 for
		 * actions not tied to a row.
		 */
		int action, pos;
		Store_Data item;
		ArrayList<NameValuePair> nameValuePairs;
		/**
		 * A new loader for each task, so overlapping tasks each dismiss their own.
		 */
		CustumLoader CustumLoader;

		StoreAsyncTask(int action, Store_Data item, int pos, ArrayList<NameValuePair> nameValuePairs) {
			this.action = action;
			this.item = item;
			this.pos = pos;
			this.nameValuePairs = nameValuePairs;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			CustumLoader = new CustumLoader(StoreActivity.this, "Loading...", "");
			CustumLoader.show();
		}

		@Override
		protected String doInBackground(String... params) {
			// Added here to the caller's list, so each task needs its own list; every call site
			// passes a freshly built one.
			nameValuePairs.add(new BasicNameValuePair("user_id", "" + Util.getUserID(StoreActivity.this)));
			return JSONfunctions.getJSONfromURL(params[0], nameValuePairs);
		}

		@Override
		protected void onPostExecute(String response) {
			// Dismissed first, so every exit below, including the error returns, leaves no loader
			// showing.
			CustumLoader.dismiss();
			super.onPostExecute(response);
			if (response == null || response.length() == 0) {
				Util.network_error(StoreActivity.this);
				return;
			}
			try {
				JSONObject jsonObject = new JSONObject(response);
				if (jsonObject.getInt("code") != 1) {
					Util.alert_error("", jsonObject.getString("msg"), StoreActivity.this);
					return;
				}
				// Applies to every action, so the counter follows whichever reply last carried a
				// balance.
				if (jsonObject.has("coins")) {
					coins = jsonObject.getInt("coins");
					coinstxt.setText("" + coins);
				}
				switch (action) {
				case LOAD:
					if (jsonObject.has("booster")) {
						Util.setBooster(StoreActivity.this, jsonObject.getInt("booster"));
						ShowBoosters();
					}
					// The three lists are replaced rather than cleared; any type other than
					// "booster" or "ticket" counts as a combo pack.
					JSONArray array = jsonObject.getJSONArray("data");
					Data_Boosters = new ArrayList<Store_Data>();
					Data_Tickets = new ArrayList<Store_Data>();
					Data_Combos = new ArrayList<Store_Data>();
					for (int i = 0; i < array.length(); i++) {
						Store_Data data = ParseItem(array.getJSONObject(i));
						if (data.type.equals("booster"))
							Data_Boosters.add(data);
						else if (data.type.equals("ticket"))
							Data_Tickets.add(data);
						else
							Data_Combos.add(data);
					}
					// The boosters and combo packs get fresh adapters; the tickets go through
					// BindTickets so that CustomAdapter_Ticket stays reachable for REGISTER.
					booster_container.setAdapter(new CustomAdapter(StoreActivity.this, Data_Boosters, getLayoutInflater()));
					BindTickets();
					combopack_container.setAdapter(new CustomAdapter_ComboPack(StoreActivity.this, Data_Combos, getLayoutInflater()));
					break;
				case BUY_BOOSTER:
					// Unlike LOAD, "booster" is required here; a reply without it throws and ends
					// as a network error.
					Util.setBooster(StoreActivity.this, jsonObject.getInt("booster"));
					ShowBoosters();
					ShowPurchased(jsonObject.getString("msg"), item.code, jsonObject.getString("purchase_id"), false);
					break;
				case BUY_TICKET:
					if (jsonObject.has("booster")) {
						Util.setBooster(StoreActivity.this, jsonObject.getInt("booster"));
						ShowBoosters();
					}
					// The finale's ticket now shows as bought (a combo pack holds one too).
					for (Store_Data ticket : Data_Tickets)
						if (ticket.Finale_Dates.get(0).finale_id == item.Finale_Dates.get(0).finale_id
								&& ticket.registered_for_finale == -1)
							ticket.registered_for_finale = 0;
					// Rebinds so the ticket rows show their changed state.
					BindTickets();
					String coupon_code = jsonObject.getString("coupon_code");
					ShowPurchased(jsonObject.getString("msg") + "\nCoupon code: " + coupon_code
							+ "\nTap the ticket to register for its finale, or gift it.", coupon_code,
							jsonObject.getString("purchase_id"), true);
					break;
				case REGISTER:
					// pos is the tapped row's index, which matches CustomAdapter_Ticket's row
					// order because both come from Data_Tickets.
					CustomAdapter_Ticket.setviewafterpurchased(pos);
					Util.alert_error("", jsonObject.getString("msg"), StoreActivity.this);
					break;
				case COIN_PACKS:
					JSONArray packs = jsonObject.getJSONArray("data");
					// Cleared first so a new reply replaces the buttons instead of adding a second
					// set.
					purchaseSchemeLy.removeAllViews();
					for (int i = 0; i < packs.length(); i++) {
						// Declared final so each button's listener captures its own pack.
						final Product_Data pack = new Product_Data();
						pack.id = packs.getJSONObject(i).getInt("id");
						pack.code = packs.getJSONObject(i).getString("code");
						pack.coin = packs.getJSONObject(i).getString("coin");
						pack.price = packs.getJSONObject(i).getString("price");
						pack.scheme_name = packs.getJSONObject(i).getString("scheme_name");
						Button button = new Button(StoreActivity.this);
						// For example, a pack named Gold with 500 coins at 99 reads "Gold: 500
						// coins for Rs 99".
						button.setText(pack.scheme_name + ": " + pack.coin + " coins for Rs " + pack.price);
						button.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								BuyCoins(pack);
							}
						});
						purchaseSchemeLy.addView(button);
					}
					break;
				case FRIENDS:
					// Replaces Data_Friends with the parsed list before the adapter is built.
					ParseFriends(jsonObject);
					// The adapter reports one view type per row, so an empty list can't be set.
					if (Data_Friends.size() == 0)
						Util.alert_error("", "None of your friends plays KMK yet. Invite them first.", StoreActivity.this);
					else
						friendsList.setAdapter(new GiftFriendAdapter(StoreActivity.this, Data_Friends, getLayoutInflater()));
					break;
				case PURCHASE_COINS:
				case GIFT_COINS:
					// coins_edt is null until the coin popup has been built once.
					if (coins_edt != null)
						coins_edt.setText("");
					Util.alert_error("", jsonObject.getString("msg"), StoreActivity.this);
					break;
				}
			} catch (JSONException e) {
				// Any malformed or missing field in any branch ends here, after the loader is
				// gone.
				e.printStackTrace();
				Util.network_error(StoreActivity.this);
			}
		}
	}
}
