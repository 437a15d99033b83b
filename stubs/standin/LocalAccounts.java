// Part of the stand-ins for sign-in through the Facebook SDK (com.facebook) and Google+ through Play
// services (com.google.android.gms): sign-in can't happen here, so both open to local accounts read
// from one data file: the file the system property kmk.social.accounts names, else
// stubs/social-accounts.json under the working directory, else social-accounts.json on the class
// path. Its "facebook" object is the Facebook user with "friends"; its "google" object is the Google
// user with "people".
package standin;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public final class LocalAccounts {
	private static JSONObject accounts;

	private LocalAccounts() {
	}

	/** The account of a service: "facebook" or "google". */
	public static synchronized JSONObject get(String service) {
		if (accounts == null) {
			File file = new File(System.getProperty("kmk.social.accounts", "stubs/social-accounts.json"));
			try (InputStream in = file.isFile() ? new FileInputStream(file)
					: LocalAccounts.class.getResourceAsStream("/social-accounts.json")) {
				if (in == null) {
					throw new IllegalStateException("social-accounts.json not found (" + file.getAbsolutePath() + ")");
				}
				accounts = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			} catch (IOException | JSONException e) {
				throw new IllegalStateException("social-accounts.json unreadable", e);
			}
		}
		return accounts.optJSONObject(service);
	}

	/** Whether the Google account was picked on this device (Play services remembers it). */
	public static boolean isGoogleSignedIn(Context context) {
		return context.getSharedPreferences("standin.google", Context.MODE_PRIVATE).getBoolean("signed_in", false);
	}

	public static void setGoogleSignedIn(Context context, boolean signedIn) {
		context.getSharedPreferences("standin.google", Context.MODE_PRIVATE).edit().putBoolean("signed_in", signedIn).apply();
	}
}
