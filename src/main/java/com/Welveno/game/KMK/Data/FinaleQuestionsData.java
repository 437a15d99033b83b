/*
 * Holder for one finale question with its text, image, options and answer, plus the player's time
 * and score.
 */
package com.Welveno.game.KMK.Data;

import android.graphics.Bitmap;

public class FinaleQuestionsData {

    public int quest_id;
    public String quest_text;
    public String quest_img_url;
    /**
     * Decoded image, kept apart from quest_img_url; stays null until a caller sets it.
     */
    public Bitmap quest_img;
    public String[] quest_options;
    public int quest_correct_ans;

    public float time;
    public int score;
    public int question_answered;
    public String category_name;
    public String question_type;
    public int celebrity_time_taken;
    public int celebrity_answer;

    public String info_eng;
    public String age_group;


    public FinaleQuestionsData() {
        quest_id = 0;
        quest_text = "";
        quest_img_url = "";
        // Always four slots, each null until a caller fills it.
        quest_options = new String[4];
        quest_correct_ans = 0;

        // info_eng and age_group start empty; celebrity fields, time and score start at zero.
        info_eng = "";
        age_group = "";
    }

}
