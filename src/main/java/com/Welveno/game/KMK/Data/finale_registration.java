/*
 * Holder for a finale id with two date strings, finale_date and date.
 */
package com.Welveno.game.KMK.Data;

public class finale_registration {

    public int finale_id;
    public String finale_date;
    public String date;

    public finale_registration() {
    }

}
