/*
 * Holder for one question with four options and its answer, plus the player's score, time, booster
 * use and English and Hindi info.
 */
package com.Welveno.game.KMK.Data;

import android.graphics.Bitmap;

public class QuestionsData {

    public int quest_id;
    public String quest_text;
    public String quest_img_url;
    public Bitmap quest_img;
    public String[] quest_options;
    public int quest_correct_ans;

    public int score;
    public int question_answered;
    /**
     * The constructor leaves this false and booster_used and time at zero.
     */
    public boolean correct_ans;
    public int booster_used;
    public int time;

    public String info_eng;
    public String info_hindi;


    public QuestionsData() {
        quest_id = 0;
        quest_text = "";
        quest_img_url = "";
        // Always four slots, each null until a caller fills it.
        quest_options = new String[4];
        quest_correct_ans = 0;
        question_answered = 0;
        info_eng = "";
        info_hindi = "";
    }

}
