/*
 * Holder for one friend or contact, with social ids, an email, app-user and friend flags, and a
 * status code.
 */
package com.Welveno.game.KMK.Data;

public class Friend_Data {

    public int id;
    public String f_name;
    public String l_name;
    public String mobile;
    public String profile_pic_url;
    public String fb_id;
    public String google_id;
    public String User_EmailId;
    public boolean AppUser;
    public boolean friend_status;
    public String is_friend;
    /**
     * username starts empty; the other strings start null and the booleans false.
     */
    public String username = "";
    public int current_status;

    public Friend_Data() {
    }

}
