package com.km.textartfrag.utils;

import android.content.Context;
import android.graphics.Typeface;

import java.io.File;
import java.util.HashMap;

/**
 * Finds the fonts the system font folder holds and loads a font from the app's assets or a file.
 */
public class FontLoader {

    private static final File fontDirectory = new File("/system/fonts");

    /**
     * Font name (the file name without its extension) to file path, for each TrueType or OpenType
     * file in the system font folder; empty when there is none.
     */
    public static HashMap<String, String> getFonts() {
        HashMap<String, String> fonts = new HashMap<>();
        File[] files = fontDirectory.listFiles();
        if (files != null) {
            for (File file : files) {
                String name = file.getName();
                int dot = name.lastIndexOf('.');
                String extension = dot < 0 ? "" : name.substring(dot + 1).toLowerCase();
                if (file.isFile() && (extension.equals("ttf") || extension.equals("otf"))) {
                    fonts.put(name.substring(0, dot), file.getPath());
                }
            }
        }
        return fonts;
    }

    /**
     * Loads the font at path, read as a file when one is there and as an asset otherwise; null
     * when neither loads.
     */
    public static Typeface getTypeface(Context context, String path) {
        if (path == null) {
            return null;
        }
        try {
            File file = new File(path);
            return file.isFile() ? Typeface.createFromFile(file) : Typeface.createFromAsset(context.getAssets(), path);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
