/*
 * Holder for a user's name, picture, gender, scores and coins; strings start empty and numbers at
 * zero.
 */
package com.Welveno.game.KMK.Data;

public class UserData {

    public int id;
    public String FirstName = "";
    public String LastName = "";
    public String ProfilePicUrl = "";
    public String Gender = "";
    public int score1 = 0;
    public int final_score = 0;
    public int coins = 0;
    public boolean score_sync;

    public UserData() {

    }

}
