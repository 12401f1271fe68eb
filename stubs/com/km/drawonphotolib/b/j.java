// Stand-in brush of the drawing library (see g).
package com.km.drawonphotolib.b;

public class j extends g {
    public j(int width, int height) {
        super(com.km.drawonphotolib.brushstyles.a.q);
    }
}
