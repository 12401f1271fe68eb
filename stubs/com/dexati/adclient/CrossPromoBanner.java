// Stand-in for the ad service's promotion banner, which cannot be had: nothing is promoted, so
// the container stays empty.
package com.dexati.adclient;

import android.app.Application;
import android.widget.LinearLayout;

public class CrossPromoBanner {

    public static void show(Application application, LinearLayout container, int count, String[] keys,
                            String[] titles, String[] packages, Integer[] icons) {
    }
}
