/*
 * Holder for one answered question: who answered, the question and finale ids, the answer, score
 * and time.
 */
package com.Welveno.game.KMK.Data;

public class ComaprisonQuestionsData {

    public String score;
    public String rightwrong;
    public int id;
    public int user_id;
    public String Type;
    public int finale_id;
    public int question_id;
    public String answer;
    public Float time;

    /**
     * Sets every field except time to zero or empty, so only time can be null after construction.
     */
    public ComaprisonQuestionsData() {

        id = 0;
        user_id = 0;
        Type = "";
        finale_id = 0;
        question_id = 0;
        answer = "";
        score = "";
        rightwrong = "";

    }
}
