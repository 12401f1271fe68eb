// Stand-in brush of the drawing library (see g).
package com.km.drawonphotolib.b;

public class n extends g {
    public n() {
        super(com.km.drawonphotolib.brushstyles.a.m);
    }
}
