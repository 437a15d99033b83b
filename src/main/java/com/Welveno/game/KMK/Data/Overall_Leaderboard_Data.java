/*
 * Holder for a leaderboard snapshot: two date strings and a list of LeaderBoard_Data rows that
 * starts empty.
 */
package com.Welveno.game.KMK.Data;

import java.util.ArrayList;

public class Overall_Leaderboard_Data {

    public String Date;
    public String Todays_Date;
    public ArrayList<LeaderBoard_Data> Data = new ArrayList<LeaderBoard_Data>();

    public Overall_Leaderboard_Data() {
    }
}
