package com.Welveno.game.KMK.InterFacce;

/**
 * A screen that can restart its first load once the connection is back (retry button,
 * connectivity receivers).
 */
public interface AvailableConnection {

	void getconnection();
}
