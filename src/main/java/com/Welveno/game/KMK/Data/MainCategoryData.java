/*
 * Holder for one main category with its name, type, image, id, minimum question count and play
 * percentage.
 */
package com.Welveno.game.KMK.Data;

public class MainCategoryData {

    public String category_name;
    public String category_type;
    public String category_img_url;
    public int category_id;
    public int category_min_question;
    public int played_percentage;
    public int category_status;
    public String sponsored_image;
    public int recom;

    /**
     * category_status is not set here, but as an int field it still starts at zero.
     */
    public MainCategoryData() {
        category_name = "";
        category_type = "";
        category_img_url = "";
        category_id = 0;
        category_min_question = 0;
        played_percentage = 0;
        sponsored_image = "";
        recom = 0;

    }
}
