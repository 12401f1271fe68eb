/*
 * Carries one item's placement between a gesture and the item, with flags that tell the receiver
 * which scale and angle values to take. set overwrites every field at once, so the same instance
 * can be filled again for each update.
 */
package com.pelrario.fireinphoneprank.firetext;

/**
 * Where an item on the StickerView stands: centre, uniform and per-axis scale and angle (radians),
 * with which of them a gesture may change.
 */
public class ItemTransform {

    /**
     * Scales start at 1 and the angle at 0, so an instance that was never set describes an
     * unscaled, unturned item centred at (0, 0).
     */
    private float centerX, centerY, scale = 1, scaleX = 1, scaleY = 1, angle;
    private boolean updateScale, updateScaleXY, updateAngle;

    /**
     * Values are stored even when their flag is false, so a reader must check the flag before
     * using them. When both scale flags are true, ImageEntity takes scaleX and scaleY.
     */
    public void set(float centerX, float centerY, boolean updateScale, float scale, boolean updateScaleXY,
                    float scaleX, float scaleY, boolean updateAngle, float angle) {
        this.centerX = centerX;
        this.centerY = centerY;
        this.updateScale = updateScale;
        this.scale = scale;
        this.updateScaleXY = updateScaleXY;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.updateAngle = updateAngle;
        this.angle = angle;
    }

    public float getCenterX() {
        return centerX;
    }

    public float getCenterY() {
        return centerY;
    }

    public float getScale() {
        return scale;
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

    public boolean isUpdateScale() {
        return updateScale;
    }

    public boolean isUpdateScaleXY() {
        return updateScaleXY;
    }

    public boolean isUpdateAngle() {
        return updateAngle;
    }
}
