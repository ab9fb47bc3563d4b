/*
 * Robolectric tests of the two reminder paths, the broadcast receiver MyReceiver and the started
 * service MyAlarmServiceWave. Each must register its notification channel and post on it a
 * notification titled 'UV Status' whose tap intent opens WaveSplashScreen.
 * postedOnRegisteredChannel holds these shared checks.
 */
package oblarel.status.video.uv.uvstatus.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import oblarel.status.video.uv.uvstatus.activities.WaveSplashScreen;

@RunWith(RobolectricTestRunner.class)
public class RemindersTest {

    private static Notification postedOnRegisteredChannel(String channel) {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The channel must exist, since from Android 8 a notification posted to an unregistered
        // channel is not shown.
        assertNotNull(manager.getNotificationChannel(channel));
        // Robolectric resets notifications between tests, so entry 0 is the one this test posted.
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals(channel, notification.getChannelId());
        assertEquals("UV Status", notification.extras.getString(Notification.EXTRA_TITLE));
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(WaveSplashScreen.class.getName(), opens.getComponent().getClassName());
        return notification;
    }

    @Test
    public void dailyAlarmPostsTheLoveReminder() {
        // Called directly with an empty Intent, so the receiver needs no action or extras to post.
        new MyReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent());
        Notification notification = postedOnRegisteredChannel("love_Notification_Channel");
        assertEquals("Hey, Friends new Love videos for you. Check out write now.", notification.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void startedServicePostsItsReminder() {
        Robolectric.buildService(MyAlarmServiceWave.class).create().startCommand(0, 1);
        postedOnRegisteredChannel("Tamil_Notification_Channel");
    }
}
