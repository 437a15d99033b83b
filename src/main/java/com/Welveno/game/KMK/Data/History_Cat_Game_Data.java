/*
 * Holder for one past game in a category: id, date text, winner id and its members.
 */
package com.Welveno.game.KMK.Data;

import java.util.ArrayList;

public class History_Cat_Game_Data {
    public int game_id;
    public String date_details = "";
    public int winner_id;
    /**
     * Starts empty, never null.
     */
    public ArrayList<Game_Member_Data> member_Datas = new ArrayList<Game_Member_Data>();

    public History_Cat_Game_Data() {
    }
}
