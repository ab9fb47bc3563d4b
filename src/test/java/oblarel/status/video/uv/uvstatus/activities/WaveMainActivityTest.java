/*
 * Checks that the main screen shows only the home section after creation, and exactly one section
 * after each button click, in the order category, downloaded, home. The server and keys are set
 * first because all three sections are added as soon as the activity is created.
 */
package oblarel.status.video.uv.uvstatus.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import oblarel.status.video.uv.uvstatus.Host;
import oblarel.status.video.uv.uvstatus.R;
import oblarel.status.video.uv.uvstatus.fragments.WaveCategoryFragment;
import oblarel.status.video.uv.uvstatus.fragments.WaveDownloadedFragment;
import oblarel.status.video.uv.uvstatus.fragments.WaveHomeFragment;

@RunWith(RobolectricTestRunner.class)
public class WaveMainActivityTest {

    @Test
    public void showsHomeFirstAndSwitchesSections() {
        Host.startServer();
        Host.useServerKeys();
        WaveMainActivity main = Robolectric.buildActivity(WaveMainActivity.class).setup().get();
        assertShown(main, WaveHomeFragment.class);

        main.findViewById(R.id.btnCategory).performClick();
        assertShown(main, WaveCategoryFragment.class);
        main.findViewById(R.id.btnDownloaded).performClick();
        assertShown(main, WaveDownloadedFragment.class);
        main.findViewById(R.id.btnHome).performClick();
        assertShown(main, WaveHomeFragment.class);
    }

    private static void assertShown(WaveMainActivity main, Class<? extends Fragment> section) {
        // Idling first applies the asynchronous commit from the click before visibility is read.
        shadowOf(Looper.getMainLooper()).idle();
        int shown = 0;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            // isVisible holds only for an added, shown fragment whose view is attached, so hidden
            // sections are not counted; exactly one must remain.
            if (fragment.isVisible()) {
                shown++;
                assertEquals(section, fragment.getClass());
            }
        }
        assertEquals(1, shown);
    }
}
