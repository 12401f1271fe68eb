// Stand-in brush of the drawing library (see g).
package com.km.drawonphotolib.b;

public class q extends g {
    public q() {
        super(com.km.drawonphotolib.brushstyles.a.l);
    }
}
