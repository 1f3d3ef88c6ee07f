/*
 * Sets up a Cocos2d-x game activity and the Firebase, notification, sign-in, billing, audio, ad
 * and in-app update wrappers, and forwards lifecycle events to them. Only a task-root instance
 * runs the full setup and stores itself in the static activity field. The lifecycle methods, the
 * result handler and the nested messaging service check that field before calling into the
 * wrappers. An update check runs five seconds after setup on a timer thread, and a flexible update
 * that finishes downloading shows a blocking dialog whose button installs it.
 */
package com.zenlavex.marbelshalat;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import androidx.multidex.MultiDex;

import com.zenlavex.library.AccountKitWrapper;
import com.zenlavex.library.AdMobBannerWrapper;
import com.zenlavex.library.AdMobInterstitialAdsWrapper;
import com.zenlavex.library.AdMobOpenAdWrapper;
import com.zenlavex.library.AdMobWrapper;
import com.zenlavex.library.FirebaseWrapper;
import com.zenlavex.library.IAP;
import com.zenlavex.library.NativeAudioWrapper;
import com.zenlavex.library.OfflineAdsActivity;
import com.zenlavex.wrapper.CreativeWrapper;
import com.google.android.gms.ads.MobileAds;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class AppActivity extends Cocos2dxActivity {

    /**
     * Shared by every instance and by the nested messaging service. It stays null until a
     * task-root instance reaches setup, and the lifecycle methods compare it with this to decide
     * whether to act.
     */
    static Activity activity = null;
    /**
     * Request code passed to the update flow and matched again in onActivityResult.
     */
    private final static int RC_APP_UPDATE = 100;

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only results for request code 1899 are handled here. An empty grantResults array shows
        // nothing, and only the first permission's result is checked.
        if (requestCode == 1899) {
            if (grantResults.length > 0
                    && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "Aplikasi memerlukan ijin untuk menyimpan gambar", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(context);
        // Runs in attachBaseContext, before onCreate, so classes from secondary dex files can load
        // when setup touches them.
        MultiDex.install(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Called before super.onCreate so the flag is already set while the base class's onCreate
        // runs.
        super.setEnableVirtualButton(false);
        super.onCreate(savedInstanceState);

        // Added before the task-root check, so every instance keeps the screen on, including ones
        // that skip setup.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // When this instance is not the task root, setup stops here and `activity` is not assigned
        // by it, so the lifecycle methods, which act only for the instance in `activity`, skip the
        // ad and billing calls.
        if (!isTaskRoot()) {
            return;
        }

        // The cutout-mode field exists only from API 28, so older devices keep the default layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }

        // This must be set before the wrappers below are initialised. The update dialog and the
        // notification receiver treat null as "setup never ran".
        activity = this;

        // Firebase
        FirebaseWrapper.init(activity);

        // Creative Notification
        PackageInfo pInfo = null;
        try {
            pInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Used when the package lookup fails and pInfo stays null.
        String version = "0.0.0";
        if (pInfo != null) version = pInfo.versionName;

        CreativeWrapper.initWrapper(activity, getResources().getString(R.string.app_name),
                version,
                activity.getPackageName(),
                "Example+Developer",
                true);
        CreativeWrapper.setChannelId(getResources().getString(R.string.app_name) + " Notification");
        CreativeWrapper.setAppIcon(R.mipmap.ic_launcher);

        // AccountKit
        AccountKitWrapper.init(activity);

        // IAP
        IAP.init(activity);

        // NativeAudioWrapper
        NativeAudioWrapper.init(activity);

        // OfflineAdsActivity
        OfflineAdsActivity.initTimer(activity, 180);

        int bannerImage = R.drawable.banner50;
        // Any screen_type value other than "phone" picks the taller banner. For example, "tablet"
        // selects banner90.
        if (!getResources().getString(R.string.screen_type).equals("phone")) {
            // Tablet
            bannerImage = R.drawable.banner90;
        }

        AdMobWrapper.initWithAppID(activity, "ca-app-pub-0000000000000000~0000000000", true, "");

        AdMobBannerWrapper.init(activity,
                R.string.screen_type,
                "ca-app-pub-0000000000000000/0000000001",
                bannerImage,
                "com.zenlavex.marbelmuslimkids",
                Gravity.BOTTOM,
                true,
                false);

        AdMobInterstitialAdsWrapper.init(activity,
                "ca-app-pub-0000000000000000/0000000002",
                R.drawable.android_free_download595, "com.zenlavex.marbelmuslimkids", true);

        AdMobOpenAdWrapper.init(activity, "ca-app-pub-0000000000000000/0000000003", false);

        // In App Update
        Timer timer = new Timer();
        // Runs once after 5000 ms on the Timer's own thread. Until then, and if setup returned
        // early, mAppUpdateManager stays null, which onDestroy checks before unregistering.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                mAppUpdateManager = AppUpdateManagerFactory.create(activity);
                mAppUpdateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> {
                    // The flow starts only when an update is available and the flexible type is
                    // allowed. Otherwise nothing is shown, but the listener below is still
                    // registered.
                    if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                            && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
                        try {
                            mAppUpdateManager.startUpdateFlowForResult(
                                    appUpdateInfo,
                                    AppUpdateType.FLEXIBLE,
                                    activity,
                                    RC_APP_UPDATE);
                        } catch (IntentSender.SendIntentException e) {
                            e.printStackTrace();
                        }
                    }
                });
                // Registered whatever the update info says, so a flexible download that completes
                // reaches installStateUpdatedListener.
                mAppUpdateManager.registerListener(installStateUpdatedListener);
            }
        }, 5000);
    }

    /**
     * Written on the timer thread and read by the dialog's Install button and by onDestroy.
     */
    private AppUpdateManager mAppUpdateManager;
    private InstallStateUpdatedListener installStateUpdatedListener = new InstallStateUpdatedListener() {
        @Override
        public void onStateUpdate(InstallState state) {
            // Only the DOWNLOADED status acts. Other install states, such as downloading or
            // failed, are ignored.
            if (state.installStatus() == InstallStatus.DOWNLOADED) {
                showCompletedUpdate();
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // When setup never ran, no request code is handled here and only the superclass sees the
        // result.
        if (activity != null) {
            if (requestCode == AccountKitWrapper.RC_SIGN_IN) {
                AccountKitWrapper.onActivityResult(requestCode, resultCode, data);
            } else if (requestCode == RC_APP_UPDATE) {
                // For the update request, any result other than RESULT_OK, such as the user
                // declining, shows a short toast.
                if (resultCode != RESULT_OK) {
                    Toast.makeText(AppActivity.this, "dibatalkan", Toast.LENGTH_SHORT).show();
                }
            }
        }

        // Called for every request code after the checks above, so the base class still receives
        // results this method also handled.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The install-state callback can arrive off the UI thread, so the dialog is built inside
     * runOnUiThread. Nothing is shown when setup never ran.
     */
    private void showCompletedUpdate() {
        if (activity == null) {
            return;
        }

        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CreativeWrapper.onAppPaused();
                String message = AppActivity.this.getResources().getString(R.string.app_name) + " versi terbaru sudah siap digunakan. Ayo segera install untuk menikmati update fitur dan konten terbaru!";
                // The positive button gets a null listener here and its real handler after the
                // dialog is shown. Together with setCancelable(false), tapping Install calls
                // completeUpdate without the dialog dismissing itself first.
                final AlertDialog alertDialog = new AlertDialog.Builder(AppActivity.activity).setMessage(message).setTitle("Info Update").setPositiveButton("Install", null).setCancelable(false).create();
                alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialogInterface) {
                        Button button = ((AlertDialog) dialogInterface).getButton(AlertDialog.BUTTON_POSITIVE);
                        button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                mAppUpdateManager.completeUpdate();
                            }
                        });
                    }
                });
                alertDialog.show();
            }
        });
    }

    /**
     * Runs as a messaging service, apart from the activity, and reads the static activity field to
     * learn whether setup ran in this process.
     */
    public static class FirebaseNotificationReceiver extends FirebaseMessagingService {
        @Override
        public void onMessageReceived(RemoteMessage remoteMessage) {
            if (activity == null) return;

            // Messages without a notification payload, such as data-only messages, are dropped. So
            // is every message when activity is null.
            if (remoteMessage.getNotification() == null) return;

            // Each data pair is added as an extra before the notification is built, so the extras
            // go into that notification.
            for (String key : remoteMessage.getData().keySet()) {
                String value = remoteMessage.getData().get(key);
                CreativeWrapper.addNotificationExtra(key, value);
            }

            String packageName = getPackageName();
            // The target class name comes from the package's launch intent. requireNonNull throws
            // if that intent has no component.
            CreativeWrapper.createNotification(this,
                    Objects.requireNonNull(getPackageManager().getLaunchIntentForPackage(packageName).getComponent()).getClassName(),
                    "ic_launcher",
                    remoteMessage.getNotification().getTitle(),
                    remoteMessage.getNotification().getBody());
        }
    }

    @Override
    public void onStart() {
        // Only the instance stored in activity forwards start, and the later lifecycle events, to
        // the ad wrapper.
        if (activity == this) {
            AdMobWrapper.onStart(activity);
        }

        super.onStart();
    }

    @Override
    public void onResume() {
        if (activity == this) {
            AdMobWrapper.onResume(activity);
        }

        // Unlike the ad calls, audio resume and the full app volume apply to every instance.
        NativeAudioWrapper.resumed();

        MobileAds.setAppVolume(1.0f);

        // Focus returns to the Cocos2d-x GL view whenever it is not the focused view on resume.
        if (getCurrentFocus() != Cocos2dxGLSurfaceView.getInstance()) {
            Cocos2dxGLSurfaceView.getInstance().requestFocus();
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                IAP.onResume();
            }
        });

        super.onResume();
    }

    @Override
    public void onPause() {
        if (activity == this) {
            AdMobWrapper.onPause(activity);
            // Mutes ad audio while paused, and onResume sets it back to 1.0.
            MobileAds.setAppVolume(0.0f);
        }

        super.onPause();
    }

    @Override
    public void onStop() {
        if (activity == this) {
            AdMobWrapper.onStop(activity);

            // Audio is paused only on stop, and only for the tracked instance, while onResume
            // resumes it for any instance.
            NativeAudioWrapper.paused();

            MobileAds.setAppVolume(0.0f);
        }

        super.onStop();
    }

    @Override
    public void onDestroy() {
        if (activity == this) {
            AdMobWrapper.onDestroy(activity);

            // The billing connection is ended only if IAP created a client. The update listener is
            // unregistered only if the timer task already ran.
            if (IAP.mBillingClient != null) {
                IAP.mBillingClient.endConnection();
            }

            if (mAppUpdateManager != null) {
                mAppUpdateManager.unregisterListener(installStateUpdatedListener);
            }
        }

        super.onDestroy();
    }
}
