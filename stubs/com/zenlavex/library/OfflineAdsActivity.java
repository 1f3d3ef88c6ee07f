// Stand-in for the maker's library, which no registry serves: it logs how the app called it.
package com.zenlavex.library;

import android.app.Activity;
import android.util.Log;

public class OfflineAdsActivity {

    public static void initTimer(Activity activity, int seconds) {
        Log.i("OfflineAdsActivity", "initTimer " + activity + " " + seconds);
    }
}
