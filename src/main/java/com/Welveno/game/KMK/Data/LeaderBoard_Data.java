/*
 * Holder for one leaderboard row; total is a string, and cityname starts empty.
 */
package com.Welveno.game.KMK.Data;

public class LeaderBoard_Data {

    public String username;
    public String mobile;
    public String id;
    public String total;
    public String profile_pic;
    public String cityname = "";

    public LeaderBoard_Data() {
    }
}
