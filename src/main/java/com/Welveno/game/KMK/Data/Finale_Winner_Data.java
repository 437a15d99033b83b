/*
 * Holder for one finale participant: profile, scores, per-question answers and ranking tallies
 * with fixed starting values.
 */
package com.Welveno.game.KMK.Data;

import java.util.ArrayList;

public class Finale_Winner_Data {

    public int id;
    public String first_name;
    public String last_name;
    public String profile_pic;
    public String mobile;
    /**
     * Scores and times are strings, so arithmetic on them needs parsing first.
     */
    public String total_score;
    public String game_points;
    public String victory_points;
    public String completion_point;
    public String created_at;
    public String average_time;
    public String city;
    public String gender;
    public String dob;

    /**
     * Starts at -1, while total_Time and rightcount start at zero.
     */
    public int position = -1;
    public float total_Time = 0.0f;
    public int rightcount = 0;
    public int total_questionssize;


    /**
     * Starts empty; each entry holds one answered question.
     */
    public ArrayList<ComaprisonQuestionsData> ComaprisonQuestionsData = new ArrayList<ComaprisonQuestionsData>();

    public Finale_Winner_Data() {

    }
}
