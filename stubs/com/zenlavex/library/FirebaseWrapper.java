// Stand-in for the maker's library, which no registry serves: it logs how the app called it.
package com.zenlavex.library;

import android.app.Activity;
import android.util.Log;

public class FirebaseWrapper {

    public static void init(Activity activity) {
        Log.i("FirebaseWrapper", "init " + activity);
    }
}
