// Stand-in brush of the drawing library (see g).
package com.km.drawonphotolib.b;

public class m extends g {
    public m() {
        super(com.km.drawonphotolib.brushstyles.a.i);
    }
}
