// Stand-in brush of the drawing library (see g).
package com.km.drawonphotolib.b;

import android.content.Context;

public class o extends g {
    public o(Context context) {
        super(com.km.drawonphotolib.brushstyles.a.f);
    }
}
