// Stand-in brush of the drawing library (see g).
package com.km.drawonphotolib.b;

public class d extends g {
    public d() {
        super(com.km.drawonphotolib.brushstyles.a.d);
    }
}
