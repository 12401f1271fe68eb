// Stand-in for the drawing library's brush listener (the library cannot be had).
package com.km.drawonphotolib.brushstyles;

public interface OnBrushChangeListener {
    void onBrushChanged(Object brush);
}
