/*
 * Runs under Robolectric against the application context, checking Util's preference getters and
 * setters, EncodeDecode64's round trip keyed by two tokens, and DataSQLHelper's request and Finale
 * tables. The defaults asserted first (0 and the empty string) hold because Robolectric gives each
 * test a fresh application. The database test opens the writable database once and passes it to
 * every helper call that takes one, closing the helper only at the end.
 */
package com.Welveno.game.KMK.Util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.Welveno.game.KMK.Database.DataSQLHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Rules of the stored values, the finale's wire encoding and the local database that the jobs
 * rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilStoreTest {

	private final Context ctx = RuntimeEnvironment.getApplication();

	@Test
	public void appStateWrittenAsOffIsReadAsOn() {
		// A fresh store reads 0, and a value written with setAppOFF comes back from getAppON, so
		// the two share one stored value.
		assertEquals(0, Util.getAppON(ctx));
		Util.setAppOFF(ctx, 3);
		assertEquals(3, Util.getAppON(ctx));
	}

	@Test
	public void stringsDefaultToEmptyAndLogoutKeepsTheDevice() {
		assertEquals("", Util.getTempFriends(ctx));
		// Storing null still reads back as the empty string.
		Util.setTempFriends(ctx, null);
		assertEquals("", Util.getTempFriends(ctx));
		Util.setUserID(ctx, 7);
		Util.setDeviceToken(ctx, "device-1");
		Util.setSettGameSound(ctx, false);
		// LogoutDetails resets the user id to 0 but leaves the device token and the sound setting
		// of false in place.
		Util.LogoutDetails(ctx);
		assertEquals(0, Util.getUserID(ctx));
		assertEquals("device-1", Util.getDeviceToken(ctx));
		assertEquals(false, Util.getSettGameSound(ctx));
	}

	@Test
	public void finaleEncodingIsKeyedByBothTokens() {
		String json = "{\"user_id\":7,\"name\":\"Zoë\"}";
		String wire = EncodeDecode64.EncodeBase64(json, "app", "user");
		assertEquals(json, EncodeDecode64.DecodeBase64(wire, "app", "user"));
		// key "ab": '{' ^ 'a' = 0x1A, '}' ^ 'b' = 0x1F
		assertEquals("Gh8=", EncodeDecode64.EncodeBase64("{}", "a", "b"));
		// Empty tokens still give an encoding rather than failing.
		assertEquals("e30=", EncodeDecode64.EncodeBase64("{}", "", ""));
		// Empty input decodes to the empty string, while null passes through as null instead of
		// throwing.
		assertEquals("", EncodeDecode64.DecodeBase64("", "app", "user"));
		assertNull(EncodeDecode64.DecodeBase64(null, "app", "user"));
	}

	@Test
	public void aChallengeIsKeptOncePerGameAndFinaleRowsClearTogether() {
		DataSQLHelper helper = new DataSQLHelper(ctx);
		SQLiteDatabase db = helper.getWritableDatabase();
		// Inserting the same id twice leaves one row holding the second JSON, so InsertRequest
		// replaces the row for an id rather than adding another.
		helper.InsertRequest("12", "{\"v\":1}");
		helper.InsertRequest("12", "{\"v\":2}");
		Cursor c = helper.getvalue_By_colums(db, "REQUERST_Table_Name", null, null);
		assertEquals(1, c.getCount());
		c.moveToFirst();
		// Column 1 of the row is read as the stored JSON.
		assertEquals("{\"v\":2}", c.getString(1));
		c.close();
		helper.deleteRequest("12");
		assertEquals(0, count(helper, db, "REQUERST_Table_Name"));

		for (String id : new String[] { "1", "2" }) {
			ContentValues v = new ContentValues();
			v.put("Finale_ID", id);
			v.put("Finale_Data", "{}");
			helper.insert_rows(db, "Finale", v);
		}
		assertEquals(2, count(helper, db, "Finale"));
		// Empty where arguments delete every row of Finale, as the count of 0 afterwards shows.
		helper.delete_Row_where(db, "Finale", "", "");
		assertEquals(0, count(helper, db, "Finale"));
		helper.close();
	}

	/**
	 * Queries the whole table with no selection and closes the cursor before returning, so no
	 * cursor stays open when the helper closes.
	 */
	private static int count(DataSQLHelper helper, SQLiteDatabase db, String table) {
		Cursor c = helper.getvalue_By_colums(db, table, null, null);
		int n = c.getCount();
		c.close();
		return n;
	}
}
