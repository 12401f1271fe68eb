// Stand-in for the gallery library's extra keys (the library cannot be had).
package com.km.gallerywithstickerlibrary.gallery;

public class GalleryExtras {
    public static final String TITLE = "title";
    public static final String MULTI_SELECT = "multi_select";
    public static final String SHOW_CAMERA = "show_camera";
    public static final String SHOW_STICKERS = "show_stickers";
    public static final String FREE_HAND_CROP = "free_hand_crop";
}
