// Stand-in brush of the drawing library (see g).
package com.km.drawonphotolib.b;

public class e extends g {
    public e() {
        super(com.km.drawonphotolib.brushstyles.a.e);
    }
}
