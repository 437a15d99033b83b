/*
 * Holder for one player's result in a past game: totals and points as ints, plus the per-question
 * Game_Data rows.
 */
package com.Welveno.game.KMK.Data;

import java.util.ArrayList;

public class History_Game_Data {
    public int user_id;
    public String first_name;
    public String last_name;
    public String profile_pic;
    public int boosterpoint;
    public int total_score;
    public int victory_point;
    public int completing_point;
    public int average_time;
    public int score;
    /**
     * Starts empty, so callers can append rows without a null check.
     */
    public ArrayList<Game_Data> game_data = new ArrayList<Game_Data>();

    public History_Game_Data() {

    }
}
