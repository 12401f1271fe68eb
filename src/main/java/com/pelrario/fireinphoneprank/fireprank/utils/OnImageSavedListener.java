package com.pelrario.fireinphoneprank.fireprank.utils;

import java.io.File;

/**
 * Told the file a SaveImageTask wrote.
 */
public interface OnImageSavedListener {
    void onImageSaved(File file);
}
