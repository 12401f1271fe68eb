package com.pelrario.fireinphoneprank.firetext;

import android.content.res.Resources;
import android.graphics.Bitmap;

/**
 * An item the StickerView draws beneath its background bitmap.
 */
public class SpriteEntity extends ImageEntity {

    public SpriteEntity(Bitmap bitmap, Resources res) {
        super(bitmap, res);
    }
}
