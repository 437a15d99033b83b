package com.Welveno.game.KMK.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's local database: the registered finale, category states and incoming challenges (see
 * Table_Details). Each table's first column is its key, so inserting a row again replaces it.
 */
public class DataSQLHelper extends SQLiteOpenHelper implements Table_Details {

	public DataSQLHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE_FINALE + " (" + FINALE_ID + " TEXT PRIMARY KEY, "
				+ FINALE_DATA + " TEXT)");
		db.execSQL("CREATE TABLE " + TABLE_CATEGORY + " (" + CATEGORY_ID + " INTEGER PRIMARY KEY, "
				+ CATEGORY_STATUS + " INTEGER)");
		db.execSQL("CREATE TABLE " + TABLE_REQUEST + " (" + REQUEST_GAME_ID + " TEXT PRIMARY KEY, "
				+ REQUEST_DATA + " TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public long insert_rows(SQLiteDatabase db, String table, ContentValues values) {
		return db.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/**
	 * An empty or null column deletes every row of the table.
	 */
	public int delete_Row_where(SQLiteDatabase db, String table, String column, String value) {
		if (column == null || column.length() == 0)
			return db.delete(table, null, null);
		return db.delete(table, column + "=?", new String[] { value });
	}

	/**
	 * A null column gives every row of the table.
	 */
	public Cursor getvalue_By_colums(SQLiteDatabase db, String table, String column, String value) {
		if (column == null)
			return db.query(table, null, null, null, null, null, null);
		return db.query(table, null, column + "=?", new String[] { value }, null, null, null);
	}

	/**
	 * Saves a challenge under its game id, replacing an earlier copy.
	 */
	public void InsertRequest(String gameId, String json) {
		ContentValues values = new ContentValues();
		values.put(REQUEST_GAME_ID, gameId);
		values.put(REQUEST_DATA, json);
		insert_rows(getWritableDatabase(), TABLE_REQUEST, values);
	}

	public void deleteRequest(String gameId) {
		delete_Row_where(getWritableDatabase(), TABLE_REQUEST, REQUEST_GAME_ID, gameId);
	}
}
