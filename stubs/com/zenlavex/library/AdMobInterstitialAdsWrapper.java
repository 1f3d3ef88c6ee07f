// Stand-in for the maker's library, which no registry serves: it logs how the app called it.
package com.zenlavex.library;

import android.app.Activity;
import android.util.Log;

public class AdMobInterstitialAdsWrapper {

    public static void init(Activity activity, String adUnitId, int image, String promoPackage, boolean testMode) {
        Log.i("AdMobInterstitialAdsWrapper", "init " + activity + " " + adUnitId + " "
                + activity.getResources().getResourceEntryName(image) + " " + promoPackage + " " + testMode);
    }
}
