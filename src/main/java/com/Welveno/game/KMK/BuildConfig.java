package com.Welveno.game.KMK;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
