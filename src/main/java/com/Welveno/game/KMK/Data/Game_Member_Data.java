/*
 * Holder for one member of a game; History_Cat_Game_Data keeps a list of these.
 */
package com.Welveno.game.KMK.Data;

public class Game_Member_Data {

    public int id;
    public int game_id;
    public String first_name;
    public String last_name;
    public String profile_pic;
    public String mobile;

    public Game_Member_Data() {
    }

}
