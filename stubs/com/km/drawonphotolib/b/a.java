// Stand-in brush of the drawing library (see g).
package com.km.drawonphotolib.b;

public class a extends g {
    public a() {
        super(com.km.drawonphotolib.brushstyles.a.a);
    }
}
