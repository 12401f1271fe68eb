// Stand-in brush of the drawing library (see g).
package com.km.drawonphotolib.b;

public class i extends g {
    public i() {
        super(com.km.drawonphotolib.brushstyles.a.g);
    }
}
