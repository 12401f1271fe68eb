// Stand-in brush of the drawing library (see g).
package com.km.drawonphotolib.b;

public class f extends g {
    public f() {
        super(com.km.drawonphotolib.brushstyles.a.k);
    }
}
