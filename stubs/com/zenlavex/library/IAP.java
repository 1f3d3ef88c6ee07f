// Stand-in for the maker's billing library, which no registry serves: it logs how the app called it
// and connects the real BillingClient, which answers unpaid where there is no Play Store.
package com.zenlavex.library;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;

public class IAP {

    public static BillingClient mBillingClient;

    public static void init(Activity activity) {
        Log.i("IAP", "init " + activity);
        mBillingClient = BillingClient.newBuilder(activity).enablePendingPurchases()
                .setListener((billingResult, purchases) -> { }).build();
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    public static void onResume() {
        Log.i("IAP", "onResume");
    }
}
