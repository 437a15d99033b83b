/*
 * Holder for one contact with no explicit constructor; strings start null and ints at zero.
 */
package com.Welveno.game.KMK.Data;

public class Contacts {

    public String name;
    public String phoneNumbers;
    public int user_id;
    public String photo;
    public String registered_status;
    public int current_status;

}
