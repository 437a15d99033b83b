/*
 * Holder for one player's state in a challenge: profile, score, chosen option and a set of
 * progress flags.
 */
package com.Welveno.game.KMK.Data;

public class Player_Challenge {

    /**
     * Defaults to No Name, unlike the empty defaults of LastName, Gender and ProfilePicUrl.
     */
    public String FirstName = "No Name";
    public String LastName = "";
    public int id;
    public int time;
    public boolean score_sync;
    public String Gender = "";

    public int final_score;
    public int score;
    public int option_selected;
    public int answered;

    public String ProfilePicUrl = "";

    public String user_name;
    /**
     * All flags start false; user_name starts null.
     */
    public boolean correct;
    public boolean played;
    public boolean timer_finish;
    public boolean Rematch_Accept_Request;
    public boolean Rematch_Accept_decline;
    public boolean question_fetch_done;
    public boolean left_room;


}
