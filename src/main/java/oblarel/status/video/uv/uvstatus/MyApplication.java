/*
 * Sets up process-wide state when the app starts. On Android 8 and later it registers two
 * notification channels by id. It then creates the one shared interstitial, keeps it in a static
 * field and starts loading it. AdMobBanner and ADSDialog are static helpers any screen can call.
 * ADSDialog needs onCreate to have run so that mInterstitialAd is set, and it shows whatever that
 * shared ad holds after a one-second delay on the main thread.
 */
package oblarel.status.video.uv.uvstatus;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Loads the interstitial that the video lists show before the player, puts the banner into each
 * screen, and registers the channels that MyReceiver and MyAlarmServiceWave post on.
 */
public class MyApplication extends Application {

    /**
     * Assigned in onCreate, so it is null until the Application has been created.
     */
    public static InterstitialAd mInterstitialAd;

    @Override
    public void onCreate() {
        super.onCreate();

        // Notification channels exist only from API 26, so older versions skip this block and post
        // without a channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // The same ids are created again on every start, and the system keeps one channel per
            // id rather than adding another.
            manager.createNotificationChannel(new NotificationChannel("love_Notification_Channel",
                    "Love videos", NotificationManager.IMPORTANCE_DEFAULT));
            manager.createNotificationChannel(new NotificationChannel("Tamil_Notification_Channel",
                    "Tamil videos", NotificationManager.IMPORTANCE_DEFAULT));
        }

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }

    public static void AdMobBanner(Activity activity, ViewGroup container) {
        AdView adView = new AdView(activity);
        // MATCH_PARENT width with WRAP_CONTENT height makes the banner span the container and take
        // only the ad's own height.
        container.addView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        adView.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Shows "Loading Ads" for a second, then the interstitial. Callers set the ad listener right
     * after this returns, so the ad is shown only once they have.
     */
    public static void ADSDialog(final Activity activity) {
        final AlertDialog dialog = new AlertDialog.Builder(activity)
                .setMessage("Loading Ads")
                .setCancelable(false)
                .show();
        // The main looper runs the dismiss and show on the UI thread, whichever thread calls this,
        // and the 1000 ms delay is how long the dialog stays up.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
                mInterstitialAd.show();
            }
        }, 1000);
    }
}
