/*
 * Plain holder for one user record tied to a game_id, set field by field.
 */
package com.Welveno.game.KMK.Data;

public class Claimfinale_Data {

    public int id;
    public String first_name;
    public String last_name;
    public String profile_pic;
    public String mobile;
    public int game_id;

    public Claimfinale_Data() {
    }
}
