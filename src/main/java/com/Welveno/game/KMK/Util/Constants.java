package com.Welveno.game.KMK.Util;

import android.graphics.Typeface;

import com.Welveno.game.KMK.Data.MainCategoryData;
import com.Welveno.game.KMK.Data.UserData;

import java.util.ArrayList;

/**
 * Process-wide values shared between screens. Nothing here is stored; see Util for what is kept
 * across runs.
 */
public class Constants {

	/**
	 * Display size in pixels, set by the home and drawer screens.
	 */
	public static int SCREENWIDTH, SCREENHEIGHT;

	/**
	 * Loaded from the assets by Fonts.Apply_Fonts; null until then.
	 */
	public static Typeface Helvetica_Thin35;

	/**
	 * Step of the game and AppWarp connection: 10 init, 7 connecting, 1 connected, 11 room created,
	 * 9 joining, 2 in room, 3 waiting for questions, 6 rounds running.
	 */
	public static int g_iPage = 10;

	/**
	 * MenuDrawerActivity.Page_No of the game screen, apart from every menu page number.
	 */
	public static final int Gamplay = 12;

	public static int notificatiioncount = 0;

	/**
	 * Players of the current random game.
	 */
	public static UserData[] users = new UserData[2];

	public static ArrayList<MainCategoryData> Recommended_Category = new ArrayList<MainCategoryData>();
	public static ArrayList<Integer> Recommended_Percent = new ArrayList<Integer>();

	public static int sub_cat_id;
	public static String sub_cat_name = "";
	public static String room_id = "";
	public static int GAMEID = -1;
	public static int theme_id;

	/**
	 * Last known location, sent at registration.
	 */
	public static double lat, lon;

	public static final String Vendor = "android";

	/**
	 * AppWarp credentials.
	 */
	public static final String apiKey = "kmk-appwarp-api-key";
	public static final String secretKey = "kmk-appwarp-secret-key";

	/**
	 * Store link appended to shared texts.
	 */
	public static final String APpLink = "https://play.google.com/store/apps/details?id=com.Welveno.game.KMK";
}
