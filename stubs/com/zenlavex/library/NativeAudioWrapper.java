// Stand-in for the maker's library, which no registry serves: it logs how the app called it.
package com.zenlavex.library;

import android.app.Activity;
import android.util.Log;

public class NativeAudioWrapper {

    public static void init(Activity activity) {
        Log.i("NativeAudioWrapper", "init " + activity);
    }

    public static void resumed() {
        Log.i("NativeAudioWrapper", "resumed");
    }

    public static void paused() {
        Log.i("NativeAudioWrapper", "paused");
    }
}
