// Stand-in for the drawing library's brush description (the library cannot be had).
package com.km.drawonphotolib.drawing;

public interface BrushProperties {
    int getTextColor();

    int getStrokeWidth();

    float getShadowRadius();

    int getShadowColor();

    int getShadowOffset();
}
