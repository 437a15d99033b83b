/*
 * Serializable sponsor record with a name and banner paths, kept in
 * Finale_Registration_Data.sponsor_details.
 */
package com.Welveno.game.KMK.Data;

import java.io.Serializable;

public class Sponsor_Data implements Serializable {
    public String id;
    public String sponsor_name;
    public String sponsor_banner;
    public String big_banner;

    public Sponsor_Data() {
    }
}
