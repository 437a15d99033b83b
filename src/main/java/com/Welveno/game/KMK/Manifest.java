/*
 * Holds the app's cloud-to-device messaging permission name as a constant.
 */
package com.Welveno.game.KMK;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.Welveno.game.KMK.permission.C2D_MESSAGE";
    }
}
