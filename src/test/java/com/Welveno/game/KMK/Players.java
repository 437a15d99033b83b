package com.Welveno.game.KMK;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;

import com.Welveno.game.KMK.Util.JSONfunctions;
import com.Welveno.game.KMK.Util.URL;
import com.Welveno.game.KMK.Util.Util;

/**
 * Test fixture: a player who went through the first run before the test starts. It makes the
 * player on the web-service stand-in through the app's own JSONfunctions (register, OTP, profile)
 * and keeps on the device what RegisterActivity, Otp_Popup and CreateProfileActivity keep, so a
 * test can start at the screen its job starts from.
 */
public final class Players {
	private Players() {}

	/** Makes the player on the stand-in and returns the user id; nothing is kept on the device. */
	public static int make(String mobile, String firstName) throws Exception {
		JSONObject user = new JSONObject(JSONfunctions.getJSONfromURL(URL.RegisterUser,
				pairs("mobile", mobile, "os", "android", "pushwoosh_token", "")));
		int id = user.getJSONObject("data").getInt("id");
		JSONfunctions.getJSONfromURL(URL.Submit_OTP,
				pairs("otp_code", server.WebServiceStandIn.lastOtp(mobile), "mobile", mobile));
		JSONObject profile = new JSONObject().put("first_name", firstName).put("id", id).put("last_name", "Test")
				.put("dob", "01-01-1990").put("gender", "Male").put("city", "Mumbai")
				.put("default_language", "English").put("mobile", mobile).put("pushwoosh_token", "").put("profile_pic", "");
		JSONfunctions.getJSONfromURL(URL.CreateProfile, pairs("data", profile.toString()));
		return id;
	}

	/** Makes the player and signs this device in as them, with the help already seen. */
	public static int signIn(String mobile, String firstName) throws Exception {
		int id = make(mobile, firstName);
		Context c = RuntimeEnvironment.getApplication();
		JSONObject profile = new JSONObject(JSONfunctions.getJSONfromURL(URL.GetProfile, pairs("mobile", mobile)))
				.getJSONObject("data");
		Util.setUserID(c, id);
		Util.setUserName(c, mobile);
		Util.setProfileData(c, profile.toString());
		Util.setSelfName(c, firstName);
		Util.setProfileStatus(c, true);
		Util.setRegisterStatus(c, true);
		Util.setHelpShowDOC(c, true);
		return id;
	}

	/** Posts the name/value pairs to a script of the web service, as the app's JSONfunctions does. */
	public static String call(String script, String... nameValues) {
		return JSONfunctions.getJSONfromURL(URL.Server_Domain + script, pairs(nameValues));
	}

	/** Every question the stand-in serves comes with a picture at an address that is not there. */
	public static void imagesThatNeverLoad() throws Exception {
		java.lang.reflect.Field state = server.WebServiceStandIn.class.getDeclaredField("state");
		state.setAccessible(true);
		Object s = state.get(null);
		java.lang.reflect.Field questions = s.getClass().getDeclaredField("questions");
		questions.setAccessible(true);
		for (Object q : ((java.util.Map<?, ?>) questions.get(s)).values()) {
			java.lang.reflect.Field image = q.getClass().getDeclaredField("image");
			image.setAccessible(true);
			image.set(q, URL.Server_Domain + "missing.png");
		}
	}

	public static List<NameValuePair> pairs(String... nameValues) {
		List<NameValuePair> pairs = new ArrayList<>();
		for (int i = 0; i < nameValues.length; i += 2) pairs.add(new BasicNameValuePair(nameValues[i], nameValues[i + 1]));
		return pairs;
	}
}
