package com.Welveno.game.KMK.Util;

import com.Welveno.game.KMK.Data.ChallengeFriendData;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Carries a friend list in the "data" Intent extra.
 */
public class DataWrapper implements Serializable {

	private ArrayList<ChallengeFriendData> parliaments;

	public DataWrapper(ArrayList<ChallengeFriendData> data) {
		this.parliaments = data;
	}

	public ArrayList<ChallengeFriendData> getParliaments() {
		return parliaments;
	}
}
