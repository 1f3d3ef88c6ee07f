// Stand-in for the maker's library, which no registry serves: it logs how the app called it.
package com.zenlavex.library;

import android.app.Activity;
import android.util.Log;

public class AdMobOpenAdWrapper {

    public static void init(Activity activity, String adUnitId, boolean testMode) {
        Log.i("AdMobOpenAdWrapper", "init " + activity + " " + adUnitId + " " + testMode);
    }
}
