// Stand-in for the maker's library, which no registry serves: it logs how the app called it.
package com.zenlavex.library;

import android.app.Activity;
import android.util.Log;

public class AdMobBannerWrapper {

    public static void init(Activity activity, int screenType, String adUnitId, int image, String promoPackage,
                            int gravity, boolean testMode, boolean hidden) {
        Log.i("AdMobBannerWrapper", "init " + activity + " " + activity.getString(screenType) + " " + adUnitId + " "
                + activity.getResources().getResourceEntryName(image) + " " + promoPackage + " " + gravity + " "
                + testMode + " " + hidden);
    }
}
