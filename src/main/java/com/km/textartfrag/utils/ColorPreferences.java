package com.km.textartfrag.utils;

import android.content.Context;
import android.graphics.Color;
import android.preference.PreferenceManager;

/**
 * The colour last picked in a colour picker, kept in the default shared preferences.
 */
public class ColorPreferences {

    private static final String COLOR = "picked_color";

    public static void saveColor(Context context, int color) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(COLOR, color).apply();
    }

    public static int getColor(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(COLOR, Color.RED);
    }
}
