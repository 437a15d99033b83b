package com.Welveno.game.KMK.Util;

import android.content.Context;
import android.graphics.Typeface;

/**
 * Loads the app's typefaces from the assets once.
 */
public class Fonts {

	/**
	 * Asset path of Constants.Helvetica_Thin35.
	 */
	private static final String HELVETICA_THIN35 = "fonts/Helvetica_Thin35.ttf";

	public static void Apply_Fonts(Context context) {
		if (Constants.Helvetica_Thin35 == null)
			Constants.Helvetica_Thin35 = Typeface.createFromAsset(context.getAssets(), HELVETICA_THIN35);
	}
}
