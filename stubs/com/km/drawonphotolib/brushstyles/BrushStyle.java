// Stand-in for the drawing library's named brush styles (the library cannot be had).
package com.km.drawonphotolib.brushstyles;

public class BrushStyle {
    public static final int SOLID = a.l;
}
