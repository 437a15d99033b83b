/*
 * Holder for one group member. Every string starts empty and playingstatus at zero, so no field is
 * null when created.
 */
package com.Welveno.game.KMK.Data;

public class GroupMemberDetails {

    public String id = "";
    public String FirstName = "";
    public String LastName = "";
    public String ProfilePicUrl = "";
    public String Mobilenumber = "";
    public String current_status = "";

    public int playingstatus = 0;

    public GroupMemberDetails() {
    }
}
