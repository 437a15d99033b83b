/*
 * Holder for one store scheme: code, type, price, booster and ticket values, plus finale
 * registration info.
 */
package com.Welveno.game.KMK.Data;

import java.util.ArrayList;

public class Store_Data {

    public int id;
    public String scheme_name;
    public String code;
    public String type;
    public String price;
    public String booster_value;
    public String ticket_value;

    public int registered_for_finale;
    /**
     * Starts empty; each entry pairs a finale id with its date.
     */
    public ArrayList<Finale_Dates> Finale_Dates = new ArrayList<Finale_Dates>();

    public Store_Data() {
    }
}
