/*
 * Holder for a month's thoughts: an id, a month name and a list of Thoughts entries.
 */
package com.Welveno.game.KMK.Data;

import java.util.ArrayList;

public class ThoughtOfDay_Data {

    public int id;
    public String month_name;

    public ArrayList<Thoughts> Thoughts = new ArrayList<Thoughts>();

    public ThoughtOfDay_Data() {
    }
}
