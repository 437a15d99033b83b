/*
 * Holder for a group's id, name and admin id, with its members in a list that starts empty.
 */
package com.Welveno.game.KMK.Data;

import java.util.ArrayList;

public class GroupDetails_Data {

    public String id;
    public String group_name;
    public String admin_id;
    public ArrayList<GroupMemberDetails> UserData = new ArrayList<GroupMemberDetails>();

}
