/*
 * Serializable holder for a friend's name, number, id and picture, so instances can go through
 * Java serialization.
 */
package com.Welveno.game.KMK.Data;

import java.io.Serializable;

public class ChallengeFriendData implements Serializable {

    public String frnd_name;
    public String frnd_no;
    public int frnd_id;
    public String frnd_pic;

    public ChallengeFriendData() {
    }

}
