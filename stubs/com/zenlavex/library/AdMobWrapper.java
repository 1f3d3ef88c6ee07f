// Stand-in for the maker's library, which no registry serves: it logs how the app called it and
// hands initWithAppID on to the real MobileAds.
package com.zenlavex.library;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.ads.MobileAds;

public class AdMobWrapper {

    public static void initWithAppID(Activity activity, String appId, boolean testMode, String testDevice) {
        Log.i("AdMobWrapper", "initWithAppID " + activity + " " + appId + " " + testMode + " " + testDevice);
        MobileAds.initialize(activity);
    }

    public static void onStart(Activity activity) {
        Log.i("AdMobWrapper", "onStart " + activity);
    }

    public static void onResume(Activity activity) {
        Log.i("AdMobWrapper", "onResume " + activity);
    }

    public static void onPause(Activity activity) {
        Log.i("AdMobWrapper", "onPause " + activity);
    }

    public static void onStop(Activity activity) {
        Log.i("AdMobWrapper", "onStop " + activity);
    }

    public static void onDestroy(Activity activity) {
        Log.i("AdMobWrapper", "onDestroy " + activity);
    }
}
