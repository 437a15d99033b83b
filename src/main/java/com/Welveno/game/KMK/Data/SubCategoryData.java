/*
 * Holder for one subcategory: name, type, image URL, id, minimum question count and play
 * percentage.
 */
package com.Welveno.game.KMK.Data;

public class SubCategoryData {

    public String subcategory_name;
    public String subcategory_type;
    public String subcategory_img_url;
    public int subcategory_id;
    public int subcategory_min_question;
    public int played_percentage;

    /**
     * Sets every field to zero or empty, so no string is null after construction.
     */
    public SubCategoryData() {
        subcategory_name = "";
        subcategory_id = 0;
        subcategory_type = "";
        subcategory_img_url = "";
        subcategory_min_question = 0;
        played_percentage = 0;

    }
}
