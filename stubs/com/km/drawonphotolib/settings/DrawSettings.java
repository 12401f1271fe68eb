// Stand-in for the drawing library's saved brush settings (the library cannot be had).
package com.km.drawonphotolib.settings;

public class DrawSettings {

    private int textColor;
    private int strokeWidth;
    private int shadowRadius;
    private int shadowColor;
    private int shadowOffset;

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public int getStrokeWidth() {
        return strokeWidth;
    }

    public void setShadowRadius(int shadowRadius) {
        this.shadowRadius = shadowRadius;
    }

    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
    }

    public void setShadowOffset(int shadowOffset) {
        this.shadowOffset = shadowOffset;
    }
}
