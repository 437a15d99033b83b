package com.Welveno.game.KMK;

import android.content.Context;
import android.view.View;
import android.widget.TabHost;

/**
 * Tab content factory. The base gives an empty view; callers override createTabContent.
 */
public class MyTabFactory implements TabHost.TabContentFactory {

	private final Context mContext;

	public MyTabFactory(Context context) {
		mContext = context;
	}

	@Override
	public View createTabContent(String tag) {
		View v = new View(mContext);
		v.setMinimumWidth(0);
		v.setMinimumHeight(0);
		return v;
	}
}
