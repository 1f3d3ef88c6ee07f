// Stand-in for the maker's library, which no registry serves: it logs how the app called it.
package com.zenlavex.library;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

public class AccountKitWrapper {

    public static final int RC_SIGN_IN = 9001;

    public static void init(Activity activity) {
        Log.i("AccountKitWrapper", "init " + activity);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i("AccountKitWrapper", "onActivityResult " + requestCode + " " + resultCode + " " + data);
    }
}
