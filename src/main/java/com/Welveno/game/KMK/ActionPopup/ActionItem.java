package com.Welveno.game.KMK.ActionPopup;

import android.graphics.drawable.Drawable;

/**
 * One entry of a QuickAction menu: the id handed back on a tap, a title (may be null) and an
 * icon.
 */
public class ActionItem {

	int actionId;
	String title;
	Drawable icon;

	public ActionItem(int actionId, String title, Drawable icon) {
		this.actionId = actionId;
		this.title = title;
		this.icon = icon;
	}
}
