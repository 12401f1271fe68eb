package com.pelrario.fireinphoneprank.firetext;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * The free-hand brush's size and colour, kept in the default shared preferences. A size of 0
 * (never set, or reset) stands for the default size.
 */
public class DrawPreferences {

    private static final String BRUSH_SIZE = "brush_size";
    private static final String BRUSH_COLOR = "brush_color";
    private static final int DEFAULT_BRUSH_SIZE = 10;

    public static int getBrushSize(Context context) {
        int size = PreferenceManager.getDefaultSharedPreferences(context).getInt(BRUSH_SIZE, 0);
        return size > 0 ? size : DEFAULT_BRUSH_SIZE;
    }

    public static void setBrushSize(Context context, int size) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(BRUSH_SIZE, size).apply();
    }

    public static void setBrushColor(Context context, int color) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(BRUSH_COLOR, color).apply();
    }
}
