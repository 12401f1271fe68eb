// Stand-in for the drawing library's configurable brush (the library cannot be had): a brush
// (see b.g) whose colour, size, stroke width, style and alpha are set by name.
package com.km.drawonphotolib.drawing;

import android.graphics.Color;

import com.km.drawonphotolib.b.g;
import com.km.drawonphotolib.brushstyles.BrushStyle;

public class PaintBrush extends g implements BrushProperties {

    private float strokeWidth;
    private float shadowRadius;
    private int shadowColor;
    private int shadowOffset;

    public PaintBrush() {
        super(BrushStyle.SOLID);
    }

    public void setColor(int color) {
        a(color);
    }

    public void setAlpha(int alpha) {
        setColor(Color.argb(alpha, Color.red(b()), Color.green(b()), Color.blue(b())));
    }

    public void setBrushSize(float size) {
        a(size);
    }

    public void setStrokeWidth(float width) {
        strokeWidth = width;
    }

    public void setBrushStyle(int style) {
        setStyle(style);
    }

    @Override
    public int getTextColor() {
        return b();
    }

    @Override
    public int getStrokeWidth() {
        return (int) strokeWidth;
    }

    @Override
    public float getShadowRadius() {
        return shadowRadius;
    }

    @Override
    public int getShadowColor() {
        return shadowColor;
    }

    @Override
    public int getShadowOffset() {
        return shadowOffset;
    }
}
