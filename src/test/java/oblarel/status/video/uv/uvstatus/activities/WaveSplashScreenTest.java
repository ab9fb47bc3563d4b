/*
 * Robolectric tests of the splash screen against StandInServer. They cover the daily reminder
 * alarm, the key pair taken from the update reply, the delayed start of the main screen, and the
 * update dialog when the server reports another version code. setUp resets ApiKey to the value the
 * splash starts from, so a test can wait for the server's key to replace it. tearDown puts the
 * server's version code back to its default, so a later test is not asked to update.
 */
package oblarel.status.video.uv.uvstatus.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;


import java.time.Duration;
import java.util.Calendar;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import oblarel.status.video.uv.uvstatus.Host;
import oblarel.status.video.uv.uvstatus.services.MyReceiver;
import oblarel.status.video.uv.uvstatus.services.WaveSaveData;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class WaveSplashScreenTest {

    @Before
    public void setUp() {
        Host.startServer();
        // With the static key reset, the waitFor below passes only once this test's update reply
        // has arrived, not on a value left by an earlier test.
        WaveSplashScreen.ApiKey = "YOUR_API_KEY";
    }

    @After
    public void tearDown() {
        StandInServer.setVersionCode(null);
    }

    @Test
    public void sameVersionTakesTheKeysAndOpensMainAfterThreeSeconds() {
        Context context = RuntimeEnvironment.getApplication();
        WaveSplashScreen splash = Robolectric.buildActivity(WaveSplashScreen.class).setup().get();

        assertFalse(WaveSaveData.getIsAd(context));
        // The scheduled alarm must repeat once a day and fire MyReceiver through its
        // PendingIntent.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        assertEquals(MyReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        Host.waitFor(() -> WaveSplashScreen.ApiKey.equals("sk-7f3a91"));
        assertEquals("pk-2c64e0", WaveSplashScreen.ParamKey);
        // The keys arrive before the three seconds pass, so nothing may have started yet; idling
        // the clock for 3 s then lets the delayed start run.
        assertTrue(shadowOf(splash).getNextStartedActivity() == null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(WaveMainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void aLaunchAfterHalfPastSixSetsTheFirstReminderForTomorrow() {
        TimeZone zone = TimeZone.getDefault();
        // A zone where it is now 21:00 to 21:59.
        int offset = Math.floorMod(21 - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY), 24);
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT+%02d:00", offset)));
        try {
            Context context = RuntimeEnvironment.getApplication();
            Robolectric.buildActivity(WaveSplashScreen.class).setup();
            long trigger = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().getTriggerAtMs();
            long now = Calendar.getInstance().getTimeInMillis();
            // At 21:xx local time 18:30 has already passed, so the first reminder must land
            // tomorrow, within one day from now.
            assertTrue(trigger > now && trigger < now + AlarmManager.INTERVAL_DAY);
            Calendar at = Calendar.getInstance();
            at.setTimeInMillis(trigger);
            // Compares minutes of the day: 18 * 60 + 30 = 1110 is 18:30.
            assertEquals(18 * 60 + 30, at.get(Calendar.HOUR_OF_DAY) * 60 + at.get(Calendar.MINUTE));
            // The update reply is let in here, not in a later test.
            Host.waitFor(() -> WaveSplashScreen.ApiKey.equals("sk-7f3a91"));
        } finally {
            // Restoring the zone in finally keeps the shifted zone from leaking into later tests,
            // even when an assertion fails.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void otherVersionAsksToUpdateAndOpensTheStorePage() {
        // A version code that differs from the app's makes the splash ask to update instead of
        // opening the main screen.
        StandInServer.setVersionCode("5");
        WaveSplashScreen splash = Robolectric.buildActivity(WaveSplashScreen.class).setup().get();

        Host.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        // Pressing the positive button must send the store page for this package and finish the
        // splash.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent store = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=oblarel.status.video.uv.uvstatus", store.getDataString());
        assertTrue(splash.isFinishing());
    }
}
