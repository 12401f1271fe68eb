// Stand-in brush of the drawing library (see g).
package com.km.drawonphotolib.b;

public class r extends g {
    public r() {
        super(com.km.drawonphotolib.brushstyles.a.j);
    }
}
