// Stand-in brush of the drawing library (see g).
package com.km.drawonphotolib.b;

public class c extends g {
    public c() {
        super(com.km.drawonphotolib.brushstyles.a.c_3);
    }
}
