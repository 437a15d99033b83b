/*
 * Shows two lists the caller already holds in one ListView. A tab tap swaps the adapter and
 * recolours the tabs, so the active tab is green and the other gray. It opens on the purchases
 * tab. The empty view's text is matched to the current tab and shows when that list has no rows.
 * Any registered click that is neither tab, here the close view, dismisses the dialog.
 */
package com.Welveno.game.KMK.Popups;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.Welveno.game.KMK.Adapter.Mypurchase_ProfileAdapter;
import com.Welveno.game.KMK.Adapter.Mypurchase_ReedeemAdapter;
import com.Welveno.game.KMK.Data.Mypurchase_history;
import com.Welveno.game.KMK.Data.Mypurchase_history_gift;
import com.Welveno.game.KMK.MyProfileActivity;
import com.Welveno.game.KMK.R;

import java.util.ArrayList;

/**
 * The purchase history My Profile fetched: one tab lists the coin purchases, the other what was
 * redeemed or gifted. Close dismisses it.
 */
public class MypurchaseHoistory_Popup extends Dialog implements View.OnClickListener {

	Context context;
	ArrayList<Mypurchase_history> purchases;
	ArrayList<Mypurchase_history_gift> redeemed;
	LayoutInflater inflater;
	TextView tab_purchases, tab_redeemed, empty;
	ListView listView;

	public MypurchaseHoistory_Popup(Context context, MyProfileActivity myProfileActivity,
			ArrayList<Mypurchase_history> purchases, ArrayList<Mypurchase_history_gift> redeemed,
			LayoutInflater inflater) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		this.context = context;
		this.purchases = purchases;
		this.redeemed = redeemed;
		this.inflater = inflater;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Inflated with the caller's inflater and a null root, so the layout's root parameters are
		// not applied against a parent.
		setContentView(inflater.inflate(R.layout.my_purchase_history_popup, null));
		tab_purchases = (TextView) findViewById(R.id.tab_purchases);
		tab_redeemed = (TextView) findViewById(R.id.tab_redeemed);
		empty = (TextView) findViewById(R.id.purchase_empty);
		listView = (ListView) findViewById(R.id.purchase_list);
		// Set before any adapter, so an empty list shows the text as soon as it is bound.
		listView.setEmptyView(empty);
		tab_purchases.setOnClickListener(this);
		tab_redeemed.setOnClickListener(this);
		findViewById(R.id.close).setOnClickListener(this);
		showPurchases(true);
	}

	@Override
	public void onClick(View v) {
		if (v == tab_purchases) {
			showPurchases(true);
		} else if (v == tab_redeemed) {
			showPurchases(false);
		} else {
			dismiss();
		}
	}

	/**
	 * true selects purchases and false the redeemed or gifted list. Each call builds a fresh
	 * adapter from the stored list, so switching tabs redraws that list from its start.
	 */
	private void showPurchases(boolean show) {
		tab_purchases.setBackgroundColor(show ? Color.parseColor("#2E7D32") : Color.GRAY);
		tab_redeemed.setBackgroundColor(show ? Color.GRAY : Color.parseColor("#2E7D32"));
		if (show) {
			empty.setText("No purchases yet.");
			listView.setAdapter(new Mypurchase_ProfileAdapter(context, purchases));
		} else {
			empty.setText("Nothing redeemed or gifted yet.");
			listView.setAdapter(new Mypurchase_ReedeemAdapter(context, redeemed));
		}
	}
}
