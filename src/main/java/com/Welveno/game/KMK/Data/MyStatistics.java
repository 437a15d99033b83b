/*
 * Holder for a player's statistics; every value, counts and percentages included, is a string
 * starting null.
 */
package com.Welveno.game.KMK.Data;

public class MyStatistics {
    public String total_played;
    public String win;
    public String lose;
    public String tie;
    public String winPercentage;
    /**
     * Each percentage has a matching Round string beside it.
     */
    public String winPercentageRound;
    public String losePercentage;
    public String losePercentageRound;
    public String tiePercentage;
    public String tiePercentageRound;
    public String average_score;
    public String average_time;
    public String timePercentage;

    public String average_completion_points;
    public String average_game_points;
    public String average_victory_points;
    public String scorePercentage;

    public MyStatistics() {
    }
}
