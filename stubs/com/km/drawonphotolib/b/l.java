// Stand-in brush of the drawing library (see g).
package com.km.drawonphotolib.b;

public class l extends g {
    public l() {
        super(com.km.drawonphotolib.brushstyles.a.h);
    }
}
