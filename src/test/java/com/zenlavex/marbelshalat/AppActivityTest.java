/*
 * Drives AppActivity through Robolectric and checks what it does from several sources: the log
 * lines that the classes under stubs write for each call, window flags, and the toasts, dialogs
 * and notifications Robolectric's shadows record. calls() turns the shared ShadowLog into ordered
 * "tag message" strings, so most tests launch the activity, clear the log if needed, act, and
 * compare. Static state outlives a single activity, so IAP.mBillingClient,
 * Cocos2dxGLSurfaceView.getInstance() and AppActivity.activity are read or reset directly.
 */
package com.zenlavex.marbelshalat;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.android.billingclient.api.BillingClient;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.firebase.messaging.RemoteMessage;
import com.zenlavex.library.AccountKitWrapper;
import com.zenlavex.library.IAP;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    /** The lines that the stand-ins in stubs/ logged, as "tag message". */
    private static List<String> calls() {
        // Only these tags count, so log lines from Android or the Play libraries are dropped. The
        // list keeps ShadowLog's order, which is the order of the calls.
        List<String> tags = List.of("FirebaseWrapper", "CreativeWrapper", "AccountKitWrapper", "IAP",
                "NativeAudioWrapper", "OfflineAdsActivity", "AdMobWrapper", "AdMobBannerWrapper",
                "AdMobInterstitialAdsWrapper", "AdMobOpenAdWrapper");
        List<String> calls = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (tags.contains(item.tag)) calls.add(item.tag + " " + item.msg);
        }
        return calls;
    }

    private static AppActivity launch() {
        // setup() takes the activity through create, start, resume and visible, so both the
        // onCreate work and the onStart and onResume hooks have run on return.
        return Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    private static boolean keepsScreenOn(AppActivity app) {
        return (app.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
    }

    @Test
    public void launchSetsUpEveryWrapperOnceInOrder() {
        AppActivity app = launch();
        // a and promo carry the space the log lines put between arguments. a holds the activity's
        // toString, so each expected line names this exact instance.
        String a = app + " ", ad = "ca-app-pub-0000000000000000", promo = " com.zenlavex.marbelmuslimkids";
        // Expects each wrapper to be set up once in this order, then the onStart and onResume
        // hooks. Images show up as resource entry names, and "phone" is the screen-type string
        // resolved for the default configuration.
        assertEquals(List.of("FirebaseWrapper init " + app,
                "CreativeWrapper initWrapper " + a + "Shalat 4.0.9 com.zenlavex.marbelshalat Example+Developer true",
                "AccountKitWrapper init " + app, "IAP init " + app, "NativeAudioWrapper init " + app,
                "OfflineAdsActivity initTimer " + a + "180",
                "AdMobWrapper initWithAppID " + a + ad + "~0000000000 true ",
                "AdMobBannerWrapper init " + a + "phone " + ad + "/0000000001 banner50" + promo + " 80 true false",
                "AdMobInterstitialAdsWrapper init " + a + ad + "/0000000002 android_free_download595" + promo + " true",
                "AdMobOpenAdWrapper init " + a + ad + "/0000000003 false",
                "AdMobWrapper onStart " + app, "AdMobWrapper onResume " + app, "NativeAudioWrapper resumed",
                "IAP onResume"), calls());
        // The engine surface must be the content view's first child and must hold window focus.
        assertSame(Cocos2dxGLSurfaceView.getInstance(), ((ViewGroup) app.findViewById(android.R.id.content)).getChildAt(0));
        assertSame(Cocos2dxGLSurfaceView.getInstance(), app.getWindow().getCurrentFocus());
        assertTrue(keepsScreenOn(app));
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES,
                app.getWindow().getAttributes().layoutInDisplayCutoutMode);
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void tabletTakesTheTallBanner() {
        launch();
        // Under sw600dp the same resources resolve to "tablet" and banner90, so only the banner
        // line changes.
        assertTrue(calls().stream().anyMatch(line -> line.matches("AdMobBannerWrapper .* tablet .* banner90 .*")));
    }

    @Test
    public void secondInstanceSetsUpNothingAndLeavesTheRootsAdsAndBilling() {
        launch();
        ShadowLog.clear();
        ActivityController<AppActivity> second = Robolectric.buildActivity(AppActivity.class);
        // Makes the second activity a non-root of its task, the case in which AppActivity is
        // expected to skip its setup.
        shadowOf(second.get()).setIsTaskRoot(false);
        // Runs the second instance from create to destroy. It must still keep the screen on, yet
        // log only the audio and billing resumes.
        assertTrue(keepsScreenOn(second.setup().pause().stop().destroy().get()));
        assertEquals(List.of("NativeAudioWrapper resumed", "IAP onResume"), calls());
        // The billing client is static and comes from the first launch, so destroying a non-root
        // instance must leave it connected.
        assertNotEquals(BillingClient.ConnectionState.CLOSED, IAP.mBillingClient.getConnectionState());
    }

    @Test
    public void lifecycleReachesAdsAudioAndBilling() {
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        String a = " " + controller.get();
        ShadowLog.clear();
        controller.pause().stop().destroy();
        // CreativeWrapper is among the collected tags, so this exact list also requires that no
        // onAppPaused line appears. The audio pause is expected after onStop.
        assertEquals(List.of("AdMobWrapper onPause" + a, "AdMobWrapper onStop" + a, "NativeAudioWrapper paused",
                "AdMobWrapper onDestroy" + a), calls());
        // Destroying the root activity is expected to end the billing connection, though IAP logs
        // nothing for it.
        assertEquals(BillingClient.ConnectionState.CLOSED, IAP.mBillingClient.getConnectionState());
    }

    /** Whether the app-update library got install error -9 (API not available), as it does without Play. */
    private static boolean playStoreRefused() {
        return ShadowLog.getLogsForTag("PlayCore").stream().anyMatch(item -> item.msg.endsWith("onError(-9)"));
    }

    @Test
    public void downloadedUpdateShowsAnInstallDialogThatStaysUp() throws InterruptedException {
        AppActivity app = launch();
        // Shaped like the update library's status broadcast: the package name matches this app,
        // and the status is the value the listener reads.
        Intent status = new Intent("com.google.android.play.core.install.ACTION_INSTALL_STATUS")
                .putExtra("package.name", app.getPackageName()).putExtra("install.status", InstallStatus.DOWNLOADING);
        // The listener may not be registered right after launch, so this polls in 100 ms steps, at
        // most 100 tries (about 10 s).
        for (int i = 0; i < 100 && !shadowOf(app.getApplication()).hasReceiverForIntent(status); i++) {
            Thread.sleep(100);
        }
        // The listener must be registered even though the update check failed with -9.
        assertTrue(playStoreRefused());
        app.sendBroadcast(status);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Reuses the intent, and putExtra overwrites the status with DOWNLOADED, which should
        // raise the install dialog.
        app.sendBroadcast(status.putExtra("install.status", InstallStatus.DOWNLOADED));
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Info Update", shadowOf(dialog).getTitle());
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("Shalat versi terbaru sudah siap digunakan."));
        assertFalse(shadowOf(dialog).isCancelable());
        // Cleared so that the next check sees only what the click caused.
        ShadowLog.clear();
        // Pressing install should ask the update library to complete the update, which fails with
        // -9 again.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(playStoreRefused());
        // After that failure the dialog must still be up, so the user can try again.
        assertTrue(dialog.isShowing());
    }

    @Test
    public void activityResultsRouteOnTheRequestCode() {
        AppActivity app = launch();
        // Request code 100 with RESULT_OK shows no toast, while RESULT_CANCELED shows
        // "dibatalkan".
        app.onActivityResult(100, AppActivity.RESULT_OK, null);
        assertNull(ShadowToast.getTextOfLatestToast());
        app.onActivityResult(100, AppActivity.RESULT_CANCELED, null);
        assertEquals("dibatalkan", ShadowToast.getTextOfLatestToast());
        // Makes sure RC_SIGN_IN is not 100; otherwise the next call would hit the branch already
        // tested.
        assertNotEquals(100, AccountKitWrapper.RC_SIGN_IN);
        app.onActivityResult(AccountKitWrapper.RC_SIGN_IN, AppActivity.RESULT_OK, null);
        // The sign-in result must be forwarded unchanged: -1 is RESULT_OK, and null data prints as
        // "null".
        assertTrue(calls().contains("AccountKitWrapper onActivityResult " + AccountKitWrapper.RC_SIGN_IN + " -1 null"));
    }

    @Test
    public void deniedStoragePermissionShowsAToast() {
        AppActivity app = launch();
        // Empty arrays must not throw and must show no toast.
        app.onRequestPermissionsResult(1899, new String[0], new int[0]);
        app.onRequestPermissionsResult(1899, new String[1], new int[] {PackageManager.PERMISSION_GRANTED});
        assertNull(ShadowToast.getTextOfLatestToast());
        // Only a denied result shows the toast. The permission name is null here, so only
        // grantResults is expected to matter.
        app.onRequestPermissionsResult(1899, new String[1], new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals("Aplikasi memerlukan ijin untuk menyimpan gambar", ShadowToast.getTextOfLatestToast());
    }

    /** A push message with the given title (none: data only) and data pairs. */
    private static RemoteMessage message(String title, String... data) {
        // With gcm.n.e set, RemoteMessage.getNotification() gives this title and body. Without it,
        // the message carries data only.
        Bundle bundle = new Bundle();
        if (title != null) {
            bundle.putString("gcm.n.e", "1");
            bundle.putString("gcm.n.title", title);
            bundle.putString("gcm.n.body", title + " body");
        }
        // Data comes as key, value pairs, so an odd count would throw on data[i + 1].
        for (int i = 0; i < data.length; i += 2) bundle.putString(data[i], data[i + 1]);
        return new RemoteMessage(bundle);
    }

    @Test
    public void pushMessagePostsANotificationThatOpensTheGameWithItsData() {
        // The field is static and an earlier launch may have set it, so it is cleared to make the
        // first message arrive with no activity.
        AppActivity.activity = null;
        AppActivity.FirebaseNotificationReceiver receiver =
                Robolectric.buildService(AppActivity.FirebaseNotificationReceiver.class).create().get();
        ShadowNotificationManager manager = shadowOf(receiver.getSystemService(NotificationManager.class));
        // Arrives before any launch, so it is expected to post nothing, as is the data-only
        // message.
        receiver.onMessageReceived(message("Before"));
        launch();
        receiver.onMessageReceived(message("First", "level", "3", "topic", "wudhu"));
        receiver.onMessageReceived(message("Second", "level", "4"));
        receiver.onMessageReceived(message(null, "topic", "data only"));
        // Only "First" and "Second" may become notifications.
        assertEquals(2, manager.size());
        for (Notification n : manager.getAllNotifications()) {
            String title = n.extras.getString(Notification.EXTRA_TITLE);
            assertEquals(title + " body", n.extras.getString(Notification.EXTRA_TEXT));
            assertEquals("Shalat Notification", n.getChannelId());
            assertEquals(R.mipmap.ic_launcher, n.getSmallIcon().getResId());
            // The tap intent saved in the PendingIntent must open AppActivity.
            Intent tap = shadowOf(n.contentIntent).getSavedIntent();
            assertEquals(AppActivity.class.getName(), tap.getComponent().getClassName());
            // Each notification keeps only its own data: "Second" has level 4 and no topic, so
            // "First"'s topic must not carry over.
            assertEquals(title.equals("First") ? "3" : "4", tap.getStringExtra("level"));
            assertEquals(title.equals("First") ? "wudhu" : null, tap.getStringExtra("topic"));
        }
    }
}
