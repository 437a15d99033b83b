/*
 * Holder for one question played in a game: ids, score, time, answer, booster use and player
 * names.
 */
package com.Welveno.game.KMK.Data;

public class Game_Data {
    public int id;
    public int user_id;
    public int game_id;
    public int question_id;
    public int score;
    /**
     * An int here, unlike the float time in FinaleQuestionsData.
     */
    public int time;
    public int answer;
    public int booster_used;
    public int active;
    public String info_english;
    public String screenshot;
    public String first_name;
    public String last_name;

    public Game_Data() {

    }
}
