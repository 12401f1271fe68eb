// Stand-in brush of the drawing library (see g).
package com.km.drawonphotolib.b;

public class h extends g {
    public h() {
        super(com.km.drawonphotolib.brushstyles.a.r);
    }
}
