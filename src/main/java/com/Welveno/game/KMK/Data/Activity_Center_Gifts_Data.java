/*
 * Plain holder for one gift entry; both strings start empty and the ints at zero.
 */
package com.Welveno.game.KMK.Data;

public class Activity_Center_Gifts_Data {
    public String Datetime = "";
    public String username = "";

    public int ID;
    public int friend_id;
    public int coins;
    public int gift_id;


    public Activity_Center_Gifts_Data() {
    }
}
