/*
 * Mutable holder for one challenge entry; callers set its public fields directly.
 */
package com.Welveno.game.KMK.Data;

public class Activity_Center_Challenge_Data {

    /**
     * Datetime starts empty rather than null like the other strings, and show_button starts true.
     */
    public String Datetime = "";
    public String mobile;
    public String profile_pic;
    public String user_id;
    public String username;
    public String game_id;
    public String room_id;
    public String sub_cat_id;
    public String type;
    public boolean show_button = true;


    public Activity_Center_Challenge_Data() {
    }
}
