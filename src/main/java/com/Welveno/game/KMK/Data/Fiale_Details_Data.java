/*
 * Serializable title and details pair, kept in the details list of Finale_Registration_Data.
 */
package com.Welveno.game.KMK.Data;

import java.io.Serializable;

public class Fiale_Details_Data implements Serializable {

    public String title;
    public String details;

}
