// Stand-in brush of the drawing library (see g).
package com.km.drawonphotolib.b;

public class s extends g {
    public s() {
        super(com.km.drawonphotolib.brushstyles.a.n);
    }
}
