package com.Welveno.game.KMK.Database;

/**
 * Names of the local database, its tables and columns. Callers also use the literal table names.
 */
public interface Table_Details {

	String DATABASE_NAME = "KMK.db";
	int DATABASE_VERSION = 1;

	/** The finale the player registered for: id and its JSON. */
	String TABLE_FINALE = "Finale";
	String FINALE_ID = "Finale_ID";
	String FINALE_DATA = "Finale_Data";

	/** Category id and its status, read by position (0, 1). */
	String TABLE_CATEGORY = "Category_Details";
	String CATEGORY_ID = "Category_ID";
	String CATEGORY_STATUS = "Category_Status";

	/** Incoming challenges: game id and the request's JSON, read by position (0, 1). */
	String TABLE_REQUEST = "REQUERST_Table_Name";
	String REQUEST_GAME_ID = "Game_ID";
	String REQUEST_DATA = "Request_Data";
}
