/*
 * Holder for one purchase record: scheme and finale ids, a coin count, and price, payment and
 * network details as strings.
 */
package com.Welveno.game.KMK.Data;

public class Mypurchase_history {
    public int scheme_id;
    public int finale_id;
    public int coin;
    public String scheme_name;
    public String price;
    public String amount;
    public String mode_of_payment;
    public String transaction_id;
    public String purchase_id;
    public String connection_type;
    public String network;
    public String created_at;

}
