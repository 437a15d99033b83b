/*
 * Holder for a finale id and its date string; Store_Data keeps a list of these.
 */
package com.Welveno.game.KMK.Data;

public class Finale_Dates {
    public int finale_id;
    public String finale_date;

    public Finale_Dates() {
    }
}
