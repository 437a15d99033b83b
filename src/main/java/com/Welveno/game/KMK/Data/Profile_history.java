/*
 * Holder for one category entry in a profile history, with show_in_app and active kept as ints.
 */
package com.Welveno.game.KMK.Data;

public class Profile_history {
    public int id;
    public int sub_cat_id;
    public String category_name;
    public String category_image;
    public int min_question;
    public int show_in_app;
    public int active;


}
