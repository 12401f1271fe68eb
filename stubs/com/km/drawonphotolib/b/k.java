// Stand-in brush of the drawing library (see g).
package com.km.drawonphotolib.b;

public class k extends g {
    public k() {
        super(com.km.drawonphotolib.brushstyles.a.o);
    }
}
