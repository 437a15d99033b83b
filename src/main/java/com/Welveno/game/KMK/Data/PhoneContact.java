/*
 * Holder for a phone contact's name, number and picture URL.
 */
package com.Welveno.game.KMK.Data;

public class PhoneContact {

    public String name_;
    public String phone_number;
    public String pic_url;

    public PhoneContact() {
    }

}
