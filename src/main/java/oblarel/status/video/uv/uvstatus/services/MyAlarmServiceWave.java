/*
 * Posts a notification each time the service is started and does nothing else. onBind returns
 * null, so clients cannot bind to it, and onCreate and onDestroy only call the superclass. The
 * notification uses the "Tamil_Notification_Channel" channel, the default notification sound and a
 * vibration pattern. Tapping it opens WaveSplashScreen, and the intent flags clear activities
 * above an existing instance of it instead of starting a second one.
 */
package oblarel.status.video.uv.uvstatus.services;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import oblarel.status.video.uv.uvstatus.R;
import oblarel.status.video.uv.uvstatus.activities.WaveSplashScreen;

public class MyAlarmServiceWave extends Service
{
    private NotificationManager notificationManager;
    /**
     * Raised after each notification, so repeated starts of the same service instance post
     * separate notifications instead of replacing one. A new instance starts again at 0.
     */
    int notificationId = 0;

    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
    }

    @Override
    public void onStart(Intent intent, int startId)
    {
        super.onStart(intent, startId);
        long when = System.currentTimeMillis();
        notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        Intent notificationIntent = new Intent(getApplicationContext(), WaveSplashScreen.class);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one
        // PendingIntent, refreshed with the latest intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // The vibration values are in milliseconds: first a 1000 ms delay, then alternating on and
        // off periods.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(getApplicationContext(), "Tamil_Notification_Channel")
                .setSmallIcon(R.drawable.app_bg)
                .setContentTitle(getApplicationContext().getString(R.string.app_name))
                .setContentText("Hey, Friends new tamil videos for you. Check out write now.")
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setAutoCancel(true).setWhen(when).setContentIntent(pendingIntent)
                .setVibrate(new long[]{1000, 1000, 1000, 1000, 1000});
        notificationManager.notify(notificationId, mBuilder.build());

        notificationId++;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }
}
