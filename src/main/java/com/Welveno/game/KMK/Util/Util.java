package com.Welveno.game.KMK.Util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.Welveno.game.KMK.R;
import com.Welveno.game.KMK.Data.Contacts;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * The values the app keeps between runs (one SharedPreferences file, "KMK"), the shared sound
 * players, and the dialog, network, date and text helpers. String getters give "" when nothing is
 * stored.
 */
public final class Util {

	private Util() {
	}

	/** Sound-effect player. */
	public static MediaPlayer mp;
	/** Background music. */
	public static MediaPlayer mpbackground;
	/** Waiting-screen and one-off sounds. */
	public static MediaPlayer mpwaiting;

	/** Phone contacts matched with the server, filled by SyncMyFriends. */
	public static ArrayList<Contacts> contacts_data = new ArrayList<Contacts>();

	private static final String SERVER_DATE = "yyyy-MM-dd HH:mm:ss";

	private static SharedPreferences prefs(Context ctx) {
		return ctx.getSharedPreferences("KMK", Context.MODE_PRIVATE);
	}

	private static String getString(Context ctx, String key) {
		return prefs(ctx).getString(key, "");
	}

	private static void putString(Context ctx, String key, String value) {
		prefs(ctx).edit().putString(key, value == null ? "" : value).commit();
	}

	private static void putInt(Context ctx, String key, int value) {
		prefs(ctx).edit().putInt(key, value).commit();
	}

	private static void putBoolean(Context ctx, String key, boolean value) {
		prefs(ctx).edit().putBoolean(key, value).commit();
	}

	// ---- the player ----

	public static void setUserID(Context ctx, int id) {
		putInt(ctx, "user_id", id);
	}

	public static int getUserID(Context ctx) {
		return prefs(ctx).getInt("user_id", 0);
	}

	/** The mobile number registered with. */
	public static void setUserName(Context ctx, String name) {
		putString(ctx, "user_name", name);
	}

	public static String getUserName(Context ctx) {
		return getString(ctx, "user_name");
	}

	public static void setSelfName(Context ctx, String name) {
		putString(ctx, "self_name", name);
	}

	public static String getSelfName(Context ctx) {
		return getString(ctx, "self_name");
	}

	public static void setSelfProfile(Context ctx, String url) {
		putString(ctx, "self_profile", url);
	}

	public static String getSelfProfile(Context ctx) {
		return getString(ctx, "self_profile");
	}

	public static void setAddress(Context ctx, String city) {
		putString(ctx, "address", city);
	}

	public static void setProfileData(Context ctx, String json) {
		putString(ctx, "profile_data", json);
	}

	public static String getProfileData(Context ctx) {
		return getString(ctx, "profile_data");
	}

	public static void setBooster(Context ctx, int count) {
		putInt(ctx, "booster", count);
	}

	public static int getBooster(Context ctx) {
		return prefs(ctx).getInt("booster", 0);
	}

	public static void setRegisterStatus(Context ctx, boolean registered) {
		putBoolean(ctx, "register_status", registered);
	}

	public static boolean getRegisterStatus(Context ctx) {
		return prefs(ctx).getBoolean("register_status", false);
	}

	public static void setProfileStatus(Context ctx, boolean done) {
		putBoolean(ctx, "profile_status", done);
	}

	public static boolean getProfileStatus(Context ctx) {
		return prefs(ctx).getBoolean("profile_status", false);
	}

	public static void setFbStatus(Context ctx, boolean linked) {
		putBoolean(ctx, "fb_status", linked);
	}

	public static boolean getFbStatus(Context ctx) {
		return prefs(ctx).getBoolean("fb_status", false);
	}

	public static void setFBId(Context ctx, String id) {
		putString(ctx, "fb_id", id);
	}

	public static String getFBId(Context ctx) {
		return getString(ctx, "fb_id");
	}

	public static void setGoogleStatus(Context ctx, boolean linked) {
		putBoolean(ctx, "google_status", linked);
	}

	public static boolean getGoogleStatus(Context ctx) {
		return prefs(ctx).getBoolean("google_status", false);
	}

	public static void setGoogleId(Context ctx, String id) {
		putString(ctx, "google_id", id);
	}

	public static String getGoogleId(Context ctx) {
		return getString(ctx, "google_id");
	}

	/** Cached getTempFriends answer; null is kept as "". */
	public static void setTempFriends(Context ctx, String response) {
		putString(ctx, "temp_friends", response);
	}

	public static String getTempFriends(Context ctx) {
		return getString(ctx, "temp_friends");
	}

	public static double getLocLat(Context ctx) {
		return prefs(ctx).getFloat("loc_lat", 0);
	}

	public static double getLocLong(Context ctx) {
		return prefs(ctx).getFloat("loc_long", 0);
	}

	// ---- device, session, push ----

	/** Written by PushWooshCentral when the push service registers the device. */
	public static void setDeviceToken(Context ctx, String token) {
		putString(ctx, "device_token", token);
	}

	public static String getDeviceToken(Context ctx) {
		return getString(ctx, "device_token");
	}

	/** Written by JSONfunctions.GetSesionID. */
	public static void setAPPSessionID(Context ctx, String token) {
		putString(ctx, "app_token", token);
	}

	public static String getAPPSessionID(Context ctx) {
		return getString(ctx, "app_token");
	}

	public static void setSessionID(Context ctx, String token) {
		putString(ctx, "token", token);
	}

	public static String getSessionID(Context ctx) {
		return getString(ctx, "token");
	}

	/**
	 * App state, sent to the server as "status": 0 in the background, 1 on the menu screens, 2 in a
	 * game, 3 in the finale. getAppON reads what this writes.
	 */
	public static void setAppOFF(Context ctx, int state) {
		putInt(ctx, "app_state", state);
	}

	public static int getAppON(Context ctx) {
		return prefs(ctx).getInt("app_state", 0);
	}

	// ---- the current game ----

	public static void setRoomId(Context ctx, String roomId) {
		putString(ctx, "room_id", roomId);
	}

	public static String getRoomId(Context ctx) {
		return getString(ctx, "room_id");
	}

	public static void setGameId(Context ctx, String gameId) {
		putString(ctx, "game_id", gameId);
	}

	public static String getGameId(Context ctx) {
		return getString(ctx, "game_id");
	}

	/** The opponent's user name, or the bot's id. */
	public static void setOppName(Context ctx, String name) {
		putString(ctx, "opp_name", name);
	}

	public static String getOppName(Context ctx) {
		return getString(ctx, "opp_name");
	}

	// ---- times and the finale ----

	public static void setServerTime(Context ctx, String time) {
		putString(ctx, "server_time", time);
	}

	public static String getServerTime(Context ctx) {
		return getString(ctx, "server_time");
	}

	public static void setBootTime(Context ctx, String time) {
		putString(ctx, "boot_time", time);
	}

	public static String getBootTime(Context ctx) {
		return getString(ctx, "boot_time");
	}

	/**
	 * When the finale countdown was last stored (setFinale_Timer), the last moment the device is
	 * known to have been on.
	 */
	public static String getShutdownTime(Context ctx) {
		return getString(ctx, "shutdown_time");
	}

	/** Seconds left to the finale; the time of storing is kept as getShutdownTime. */
	public static void setFinale_Timer(Context ctx, long seconds) {
		prefs(ctx).edit().putLong("finale_timer", seconds)
				.putString("shutdown_time", new SimpleDateFormat(SERVER_DATE).format(new Date())).commit();
	}

	public static long getFinale_Timer(Context ctx) {
		return prefs(ctx).getLong("finale_timer", 0);
	}

	/** The registered finale's JSON. */
	public static void setFinaleData(Context ctx, String json) {
		putString(ctx, "finale_data", json);
	}

	public static String getFinaleData(Context ctx) {
		return getString(ctx, "finale_data");
	}

	/** The finale list's JSON array. */
	public static void setFinaleDataGameOver(Context ctx, String json) {
		putString(ctx, "finale_list", json);
	}

	public static String getFinaleDataGameOver(Context ctx) {
		return getString(ctx, "finale_list");
	}

	public static void setFrom(Context ctx, int from) {
		putInt(ctx, "from", from);
	}

	// ---- settings, help, thoughts ----

	public static void setSettGameSound(Context ctx, boolean on) {
		putBoolean(ctx, "sett_game_sound", on);
	}

	public static boolean getSettGameSound(Context ctx) {
		return prefs(ctx).getBoolean("sett_game_sound", true);
	}

	public static void setSettVibrate(Context ctx, boolean on) {
		putBoolean(ctx, "sett_vibrate", on);
	}

	public static boolean getSettVibrate(Context ctx) {
		return prefs(ctx).getBoolean("sett_vibrate", true);
	}

	public static void setSettLanguage(Context ctx, String language) {
		putString(ctx, "sett_language", language);
	}

	public static String getSettLanguage(Context ctx) {
		return prefs(ctx).getString("sett_language", "English");
	}

	/** Notification switches (push, challenge, friend), as last accepted by the server. */
	public static void setSettPushNoti(Context ctx, boolean on) {
		putBoolean(ctx, "sett_push_noti", on);
	}

	public static boolean getSettPushNoti(Context ctx) {
		return prefs(ctx).getBoolean("sett_push_noti", true);
	}

	public static void setSettChallengeNoti(Context ctx, boolean on) {
		putBoolean(ctx, "sett_challenge_noti", on);
	}

	public static boolean getSettChallengeNoti(Context ctx) {
		return prefs(ctx).getBoolean("sett_challenge_noti", true);
	}

	public static void setSettFriendNoti(Context ctx, boolean on) {
		putBoolean(ctx, "sett_friend_noti", on);
	}

	public static boolean getSettFriendNoti(Context ctx) {
		return prefs(ctx).getBoolean("sett_friend_noti", true);
	}

	public static void setHelpShowDOC(Context ctx, boolean shown) {
		putBoolean(ctx, "help_shown", shown);
	}

	public static boolean getHelpShowDOC(Context ctx) {
		return prefs(ctx).getBoolean("help_shown", false);
	}

	/** thought.php's answer: {"data":{"<Month>":[thought, …], …}}. */
	public static void setThoughtFile(Context ctx, String json) {
		putString(ctx, "thought_file", json);
	}

	public static String getThoughtFile(Context ctx) {
		return getString(ctx, "thought_file");
	}

	/** Today's thought, one object of that file. */
	public static void setThoughtOday(Context ctx, String json) {
		putString(ctx, "thought_today", json);
	}

	public static String getThoughtOday(Context ctx) {
		return getString(ctx, "thought_today");
	}

	/**
	 * Forgets the signed-in player. The device token, the settings, the help flag and the thoughts
	 * stay.
	 */
	public static void LogoutDetails(Context ctx) {
		SharedPreferences p = prefs(ctx);
		SharedPreferences.Editor e = p.edit();
		for (String key : p.getAll().keySet()) {
			if (!key.equals("device_token") && !key.startsWith("sett_") && !key.equals("help_shown")
					&& !key.startsWith("thought_"))
				e.remove(key);
		}
		e.commit();
		contacts_data.clear();
	}

	// ---- network, dialogs, tracking ----

	public static boolean isNetworkConnected(Context ctx) {
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * Modal alert with an Ok button; an empty title shows the app's name.
	 */
	public static void alert_error(String title, String msg, Context ctx) {
		final Dialog alertbox = new Dialog(ctx, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		alertbox.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View v = LayoutInflater.from(ctx).inflate(R.layout.alert_yesno, null);
		TextView text = (TextView) v.findViewById(R.id.textDialog);
		text.setText(title == null || title.length() == 0 ? ctx.getString(R.string.app_name) : title);
		TextView message = (TextView) v.findViewById(R.id.message);
		message.setText(msg);
		v.findViewById(R.id.no).setVisibility(View.GONE);
		TextView yes = (TextView) v.findViewById(R.id.yes);
		yes.setText("Ok");
		yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertbox.dismiss();
			}
		});
		alertbox.setContentView(v);
		alertbox.show();
	}

	/** The server could not be reached or answered wrongly. */
	public static void network_error(Context ctx) {
		alert_error("", ctx.getString(R.string.no_network_error), ctx);
	}

	public static void getCustomToast(Context ctx, String msg) {
		Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
	}

	/** An analytics event. */
	public static void GA_Trackin(Context ctx, String category, String action, String label) {
		EasyTracker.getInstance(ctx).send(MapBuilder.createEvent(category, action, label, null).build());
	}

	public static void Share_Score(String subject, String text, Context ctx) {
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("text/plain");
		share.putExtra(Intent.EXTRA_SUBJECT, subject);
		share.putExtra(Intent.EXTRA_TEXT, text);
		Intent chooser = Intent.createChooser(share, "Share via");
		if (!(ctx instanceof Activity))
			chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ctx.startActivity(chooser);
	}

	/** A text file from the assets, "" when it can't be read. */
	public static String ReadFromfile1(String fileName, Context ctx) {
		try {
			InputStream in = ctx.getAssets().open(fileName);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0)
				out.write(buf, 0, n);
			in.close();
			return out.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/** The picture as JPEG in Base64 (no line breaks). */
	public static String encodeTobase64(Bitmap image) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 100, out);
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}

	// ---- text ----

	public static boolean isEmailValid(String email) {
		return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	/** Drops a leading 0 of a phone number. */
	public static String ReplaceFisrtZeroNumber(String number) {
		if (number.startsWith("0"))
			return number.substring(1);
		return number;
	}

	/** Each word with a capital first letter. */
	public static String UppercaseFirstLetters(String text) {
		if (text == null)
			return "";
		StringBuilder sb = new StringBuilder(text.length());
		boolean start = true;
		for (char c : text.toCharArray()) {
			sb.append(start ? Character.toUpperCase(c) : c);
			start = Character.isWhitespace(c);
		}
		return sb.toString();
	}

	public static String getCapFirst(String text) {
		if (text == null || text.length() == 0)
			return "";
		return Character.toUpperCase(text.charAt(0)) + text.substring(1);
	}

	/** Pads to two characters with a leading 0 ("5" gives "05"); longer text stays. */
	public static String doublDigit(String text) {
		return text.length() < 2 ? "0" + text : text;
	}

	// ---- dates ----

	/** Today as the server writes dates ("yyyy-MM-dd"). */
	public static String getDate_(Context ctx) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	/** A server date, with or without its time, as "dd MMM yyyy"; unreadable text comes back as is. */
	public static String GetCHange_Date_Formate(String date) {
		return format(date, "dd MMM yyyy");
	}

	/** A server date, with or without its time, as "dd MMMM yyyy". */
	public static String GetLeaderDate(String date) {
		return format(date, "dd MMMM yyyy");
	}

	/** The "date" part (any case) as "dd MMM yyyy", any other part as the time "hh:mm a". */
	public static String GetDateTime(String dateTime, String part) {
		return format(dateTime, part.equalsIgnoreCase("date") ? "dd MMM yyyy" : "hh:mm a");
	}

	private static String format(String date, String pattern) {
		if (date == null)
			return "";
		String d = date.trim();
		try {
			Date parsed = d.length() > 10 ? new SimpleDateFormat(SERVER_DATE).parse(d)
					: new SimpleDateFormat("yyyy-MM-dd").parse(d);
			return new SimpleDateFormat(pattern, Locale.ENGLISH).format(parsed);
		} catch (ParseException e) {
			return d;
		}
	}
}
