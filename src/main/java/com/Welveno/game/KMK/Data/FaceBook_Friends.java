/*
 * Holder pairing a Facebook id with a display name, both starting null.
 */
package com.Welveno.game.KMK.Data;

public class FaceBook_Friends {

    public String FacbookId;
    public String Name;

    public FaceBook_Friends() {
    }
}
