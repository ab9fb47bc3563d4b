/*
 * Posts a notification for every broadcast it receives. It uses the "love_Notification_Channel"
 * channel, the default notification sound and vibration, and a tap action that opens
 * WaveSplashScreen. The PendingIntent uses request code 0 with FLAG_UPDATE_CURRENT, so all of
 * these notifications share one intent.
 */
package oblarel.status.video.uv.uvstatus.services;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;

import androidx.core.app.NotificationCompat;

import oblarel.status.video.uv.uvstatus.R;
import oblarel.status.video.uv.uvstatus.activities.WaveSplashScreen;

public class MyReceiver extends BroadcastReceiver
{
    /**
     * The counter belongs to the receiver object. When the system creates a new receiver for each
     * broadcast, it is 0 every time, and each notification replaces the last one with id 0.
     */
    int notificationId = 0;

    @Override
    public void onReceive(Context context, Intent intent)
    {
        long when = System.currentTimeMillis();
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent notificationIntent = new Intent(context, WaveSplashScreen.class);
        // setFlags replaces any earlier flags and leaves only FLAG_ACTIVITY_CLEAR_TOP.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, "love_Notification_Channel")
                .setSmallIcon(R.drawable.app_bg)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText("Hey, Friends new Love videos for you. Check out write now.")
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setAutoCancel(true)
                .setWhen(when)
                .setContentIntent(pendingIntent)
                .setVibrate(new long[]{1000, 1000, 1000, 1000, 1000});

        notificationManager.notify(notificationId, notificationBuilder.build());
        notificationId++;
    }
}
