package oblarel.status.video.uv.uvstatus.activities;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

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
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof WaveHomeFragment);

        main.findViewById(R.id.btnCategory).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof WaveCategoryFragment);

        main.findViewById(R.id.btnDownloaded).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof WaveDownloadedFragment);

        main.findViewById(R.id.btnHome).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof WaveHomeFragment);
    }
}
