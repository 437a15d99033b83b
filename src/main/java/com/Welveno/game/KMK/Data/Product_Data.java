/*
 * Holder for a store product: id, code, and coin and price as strings.
 */
package com.Welveno.game.KMK.Data;

public class Product_Data {
    public int id;
    public String code;
    public String coin;
    public String price;
    public String scheme_name;
}
