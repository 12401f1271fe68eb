// Stand-in brush of the drawing library (see g).
package com.km.drawonphotolib.b;

public class b extends g {
    public b() {
        super(com.km.drawonphotolib.brushstyles.a.b_3);
    }
}
