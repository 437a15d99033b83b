/*
 * Holder for one dated thought with its author, an active flag as a string, and timestamps.
 */
package com.Welveno.game.KMK.Data;

public class Thoughts {

    public int id;
    public String date;
    public String author;
    public String thought;
    public String active;
    public String created_at;
    public String updated_at;

    public Thoughts() {
    }
}
