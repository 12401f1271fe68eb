/*
 * Keeps one bitmap's placement. draw applies it by translating to the centre, rotating, scaling
 * and drawing the bitmap centred on the origin, and containsPoint runs the same steps backwards
 * for hit tests. applyTransform copies a gesture's result in; it prefers the per-axis scale to the
 * uniform one and leaves scale or angle unchanged when the ItemTransform does not allow them.
 */
package com.pelrario.fireinphoneprank.firetext;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * A bitmap placed on the StickerView by its centre, scale and angle (radians). PlaneEntity and
 * SpriteEntity are kinds of it.
 */
public class ImageEntity {

    protected final Bitmap bitmap;
    protected float centerX, centerY, scaleX = 1, scaleY = 1, angle;
    /** Set once a gesture has moved the item. */
    private boolean active;

    /**
     * A new item's centre is set to half the bitmap size, so its top-left corner starts at (0, 0).
     * res is not used.
     */
    public ImageEntity(Bitmap bitmap, Resources res) {
        this.bitmap = bitmap;
        this.centerX = bitmap.getWidth() / 2f;
        this.centerY = bitmap.getHeight() / 2f;
    }

    /**
     * Whether (x, y) falls on the bitmap as it is placed, turned and scaled.
     */
    public boolean containsPoint(float x, float y) {
        double cos = Math.cos(-angle), sin = Math.sin(-angle);
        double dx = x - centerX, dy = y - centerY;
        // Rotating by -angle and dividing by the scale maps the point into the bitmap's own frame.
        // For example, a 100 x 50 bitmap at centre (200, 200) with angle 0 and scale 2 contains
        // (290, 240), because localX is 45 and localY is 20, within the half-sizes 50 and 25.
        double localX = (dx * cos - dy * sin) / scaleX;
        double localY = (dx * sin + dy * cos) / scaleY;
        return Math.abs(localX) <= bitmap.getWidth() / 2.0 && Math.abs(localY) <= bitmap.getHeight() / 2.0;
    }

    public boolean applyTransform(ItemTransform transform) {
        // The centre is always taken, whatever the flags say.
        centerX = transform.getCenterX();
        centerY = transform.getCenterY();
        if (transform.isUpdateScaleXY()) {
            scaleX = transform.getScaleX();
            scaleY = transform.getScaleY();
        } else if (transform.isUpdateScale()) {
            scaleX = transform.getScale();
            scaleY = transform.getScale();
        }
        if (transform.isUpdateAngle()) {
            angle = transform.getAngle();
        }
        active = true;
        // Returns true on every call, whether or not any value changed.
        return true;
    }

    public void draw(Canvas canvas) {
        canvas.save();
        canvas.translate(centerX, centerY);
        // Canvas rotates in degrees, while angle is stored in radians.
        canvas.rotate((float) Math.toDegrees(angle));
        canvas.scale(scaleX, scaleY);
        canvas.drawBitmap(bitmap, -bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f, null);
        canvas.restore();
    }

    public boolean isActive() {
        return active;
    }

    public float getCenterX() {
        return centerX;
    }

    public float getCenterY() {
        return centerY;
    }

    public float getScaleX() {
        return scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    public float getAngle() {
        return angle;
    }
}
