/*
 * Only string constants live here, so the sender and the reading screen must both use these fields
 * for their keys to match. Keys ending in _COLOR hold colour values, and keys ending in _RES hold
 * resource ids.
 */
package com.km.textartfrag;

/**
 * Intent extras AddTextScreen reads to style itself and to restore the last saved art.
 */
public class IntentExtraKeys {
    public static final String TOOLBAR_COLOR = "toolbar_color";
    public static final String MENU_ICON_COLOR = "menu_icon_color";
    public static final String NAVIGATION_ICON_COLOR = "navigation_icon_color";
    /**
     * Paired with PREVIEW_BACKGROUND_COLOR, so the same preview background can be described either
     * as a resource or as a colour.
     */
    public static final String PREVIEW_BACKGROUND_RES = "preview_background_res";
    public static final String PREVIEW_BACKGROUND_COLOR = "preview_background_color";
    public static final String TEXT_COLOR = "text_color";
    public static final String FONT_SIZE_BACKGROUND_COLOR = "font_size_background_color";
    public static final String FONT_SIZE_TEXT_COLOR = "font_size_text_color";
    public static final String EDIT_TEXT_BACKGROUND_COLOR = "edit_text_background_color";
    public static final String EDIT_TEXT_COLOR = "edit_text_color";
    public static final String EDIT_TEXT_HINT_COLOR = "edit_text_hint_color";
    public static final String TAB_BACKGROUND_RES = "tab_background_res";
    public static final String TAB_TEXT_COLOR = "tab_text_color";
    public static final String BUTTON_TEXT_COLOR = "button_text_color";
    /**
     * Both seekbar keys carry resources, not colours.
     */
    public static final String SEEKBAR_THUMB_RES = "seekbar_thumb_res";
    public static final String SEEKBAR_PROGRESS_RES = "seekbar_progress_res";
    public static final String LOAD_PREVIOUS = "load_previous";
}
