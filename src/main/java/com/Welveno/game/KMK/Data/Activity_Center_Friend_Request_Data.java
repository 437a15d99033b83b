/*
 * Plain holder for one friend request entry; all fields are public and set directly.
 */
package com.Welveno.game.KMK.Data;

public class Activity_Center_Friend_Request_Data {

    /**
     * Only Datetime has a default, an empty string; the rest start null.
     */
    public String Datetime = "";
    public String mobile;
    public String profile_pic;
    public String user_id;
    public String username;
    public String friend_request_id;
    public String friend_id;

    public Activity_Center_Friend_Request_Data() {
    }


}
