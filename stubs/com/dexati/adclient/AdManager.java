// Stand-in for the ad service's client library, which cannot be had: no ad is ever loaded, so
// none is ever ready and nothing is shown.
package com.dexati.adclient;

import android.app.Activity;
import android.app.Application;

public class AdManager {

    public static void init(Application application) {
    }

    public static boolean isAdReady(Application application) {
        return false;
    }

    public static void showAd() {
    }

    public static boolean isInterstitialReady(Application application) {
        return false;
    }

    public static void showInterstitial(Activity activity) {
    }

    public static void loadInterstitial() {
    }
}
