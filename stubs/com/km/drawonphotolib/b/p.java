// Stand-in brush of the drawing library (see g).
package com.km.drawonphotolib.b;

public class p extends g {
    public p(int width, int height) {
        super(com.km.drawonphotolib.brushstyles.a.p);
    }
}
