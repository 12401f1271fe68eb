/*
 * Reads and writes fire settings under fixed keys in the default shared preferences, and each
 * getter supplies a default while its key has never been saved. It also reads density figures from
 * the current display metrics. Every call fetches the preferences afresh through one helper, so
 * the class holds no state.
 */
package com.pelrario.fireinphoneprank.fireprank.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Fire settings kept in the default shared preferences, and the display figures the overlays
 * size their flames by.
 */
public class DisplayUtils {

    /**
     * The keys are private, so other code reaches these values only through the methods below.
     */
    private static final String FIRE_MODE = "fire_mode";
    private static final String FIRE_TYPE = "fire_type";
    private static final String SOUND = "sound";
    private static final String NOTIFICATION = "notification";
    private static final String FLAME_SIZE = "flame_size";
    private static final String FLAME_SPEED = "flame_speed";

    private static SharedPreferences preferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static int getFireMode(Context context) {
        // Mode 1 is returned until something stores fire_mode, and no method in this class writes
        // that key.
        return preferences(context).getInt(FIRE_MODE, 1);
    }

    public static int getFireType(Context context) {
        return preferences(context).getInt(FIRE_TYPE, 0);
    }

    public static boolean isSoundEnabled(Context context) {
        // Sound stays off and notifications stay allowed until these keys are stored.
        return preferences(context).getBoolean(SOUND, false);
    }

    public static boolean isNotificationAllowed(Context context) {
        return preferences(context).getBoolean(NOTIFICATION, true);
    }

    /**
     * Index 0 to 2: small, medium, large.
     */
    public static int getFlameSize(Context context) {
        return preferences(context).getInt(FLAME_SIZE, 0);
    }

    public static void setFlameSize(Context context, int index) {
        // apply updates the in-memory value at once and writes to disk later. The index is not
        // checked against the 0 to 2 range.
        preferences(context).edit().putInt(FLAME_SIZE, index).apply();
    }

    /**
     * Index 0 to 2: slow, medium, fast.
     */
    public static int getFlameSpeed(Context context) {
        return preferences(context).getInt(FLAME_SPEED, 0);
    }

    public static void setFlameSpeed(Context context, int index) {
        preferences(context).edit().putInt(FLAME_SPEED, index).apply();
    }

    public static int getDensityDpi(Context context) {
        return context.getResources().getDisplayMetrics().densityDpi;
    }

    /**
     * The display density as a whole number, at least 1 (1 on mdpi, 3 on xxhdpi).
     */
    public static int getScaleFactor(Context context) {
        // The cast truncates: a density of 1.5 gives 1, and 2.625 gives 2. Math.max lifts
        // densities below 1, such as 0.75, up to 1.
        return Math.max(1, (int) context.getResources().getDisplayMetrics().density);
    }
}
