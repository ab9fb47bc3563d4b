/*
 * Robolectric test of WaveSaveData's stored settings: defaults on first read, a round trip of one
 * new value each, and the defaults again after ClearData.
 */
package oblarel.status.video.uv.uvstatus.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WaveSaveDataTest {

    @Test
    public void valuesRoundTripAndClearDataRestoresDefaults() {
        Context context = RuntimeEnvironment.getApplication();
        // The two date defaults are today's date in dd/MM/yyyy under the default locale, so the
        // expected value is built the same way.
        String today = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(new Date());
        assertEquals("", WaveSaveData.getIsLatter(context));
        assertEquals(today, WaveSaveData.getServerDate(context));
        assertEquals(today, WaveSaveData.getMyDate(context));
        assertTrue(WaveSaveData.getFistTimeOpen(context));
        assertTrue(WaveSaveData.getIsAd(context));

        WaveSaveData.setIsLatter(context, "yes");
        // Dates are kept as plain text and read back exactly as written.
        WaveSaveData.setServerDate(context, "01/02/2026");
        WaveSaveData.setMyDate(context, "03/04/2026");
        WaveSaveData.setFistTimeOpen(context, false);
        WaveSaveData.setIsAd(context, false);
        assertEquals("yes", WaveSaveData.getIsLatter(context));
        assertEquals("01/02/2026", WaveSaveData.getServerDate(context));
        assertEquals("03/04/2026", WaveSaveData.getMyDate(context));
        assertFalse(WaveSaveData.getFistTimeOpen(context));
        assertFalse(WaveSaveData.getIsAd(context));

        // ClearData must undo the writes above: the first-open and ad flags return to true and the
        // server date to today.
        WaveSaveData.ClearData(context);
        assertEquals("", WaveSaveData.getIsLatter(context));
        assertEquals(today, WaveSaveData.getServerDate(context));
        assertTrue(WaveSaveData.getFistTimeOpen(context));
        assertTrue(WaveSaveData.getIsAd(context));
    }
}
