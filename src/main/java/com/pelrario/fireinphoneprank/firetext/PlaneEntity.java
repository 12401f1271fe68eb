package com.pelrario.fireinphoneprank.firetext;

import android.content.res.Resources;
import android.graphics.Bitmap;

/**
 * A sticker on the StickerView.
 */
public class PlaneEntity extends ImageEntity {

    public PlaneEntity(Bitmap bitmap, Resources res) {
        super(bitmap, res);
    }

    /**
     * Places the sticker, as it is scaled, with its top-left corner at pos.
     */
    public void applyParams(Resources res, int[] pos) {
        centerX = pos[0] + bitmap.getWidth() * scaleX / 2;
        centerY = pos[1] + bitmap.getHeight() * scaleY / 2;
    }
}
