/*
 * Holder for one gift purchase record, with coins kept as a string and the friend given by
 * friend_id.
 */
package com.Welveno.game.KMK.Data;

public class Mypurchase_history_gift {

    public String created_at;
    public String coins;
    public String Tag;
    public int friend_id;
    public String firstname;
    public String lastname;
    public String type;
    public String product_name;
    public String mobile;
    public int id;


}
