/*
 * Robolectric tests of the player for a downloaded video. The first test creates the file in the
 * public downloads folder beforehand. It checks that the player plays that path and that each
 * share button sends a content Uri to its app, or through the chooser. The second leaves the file
 * absent, so sharing first downloads it from StandInServer, and a video the server cannot supply
 * must end in a toast with no share.
 */
package oblarel.status.video.uv.uvstatus.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.widget.VideoView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import oblarel.status.video.uv.uvstatus.Host;
import oblarel.status.video.uv.uvstatus.R;
import oblarel.status.video.uv.uvstatus.model.WaveSadVideoModel;
import oblarel.status.video.uv.uvstatus.services.GetServicesWave;

@RunWith(RobolectricTestRunner.class)
public class WaveWatchDownloadedVideoTest {

    @Test
    public void playsTheLocalFileAndSendsItToEachApp() throws Exception {
        // With storage aligned, GetFile points inside a root FileProvider can serve, so share can
        // turn the file into a content Uri.
        Host.alignExternalStorage();
        File file = GetServicesWave.GetFile("Rain Song.mp4");
        // The test storage starts without a downloads folder, hence mkdirs. An empty file is
        // enough because only its existence and path are used.
        file.getParentFile().mkdirs();
        file.createNewFile();
        WaveSadVideoModel video = new WaveSadVideoModel();
        video.setName("Rain Song");
        video.setVideourl("http://videostatus.example/files/1.mp4");
        WaveWatchDownloadedVideo.SelectedVideo = video;
        // Granting write makes IsPermissionsAllowed report true for the player.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        WaveWatchDownloadedVideo player = Robolectric.buildActivity(WaveWatchDownloadedVideo.class).setup().get();
        assertEquals(Uri.fromFile(file).toString(), shadowOf((VideoView) player.findViewById(R.id.videoView)).getVideoURIString());

        int[] buttons = {R.id.fabWhatsApp, R.id.fabFacebook, R.id.fabInstagram};
        String[] apps = {"com.whatsapp", "com.facebook.katana", "com.instagram.android"};
        for (int i = 0; i < buttons.length; i++) {
            player.findViewById(buttons[i]).performClick();
            Intent sent = shadowOf(player).getNextStartedActivity();
            assertEquals(Intent.ACTION_SEND, sent.getAction());
            assertEquals(apps[i], sent.getPackage());
            assertEquals("video/*", sent.getType());
            // The scheme is content, not file, because share swaps in the FileProvider Uri from
            // Android 7 on.
            assertEquals("content", ((Uri) sent.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
        }

        player.findViewById(R.id.fabShare).performClick();
        Intent chooser = shadowOf(player).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real send intent as EXTRA_INTENT, and its package stays null so
        // any app can be offered.
        Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals(null, sent.getPackage());
    }

    @Test
    public void aShareWithoutTheFileDownloadsThenSharesAndAFailureIsTold() throws Exception {
        Host.startServer();
        Host.alignExternalStorage();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        WaveSadVideoModel video = new WaveSadVideoModel();
        video.setName("Rain Song");
        video.setVideourl("http://videostatus.example/files/1.mp4");
        WaveWatchDownloadedVideo.SelectedVideo = video;
        WaveWatchDownloadedVideo player = Robolectric.buildActivity(WaveWatchDownloadedVideo.class).setup().get();

        player.findViewById(R.id.fabWhatsApp).performClick();
        // The toast shows at once, but the share starts only after the download, so the test waits
        // for the started activity.
        assertEquals("Downloading Started...", ShadowToast.getTextOfLatestToast());
        Host.waitFor(() -> shadowOf(player).peekNextStartedActivity() != null);
        assertEquals("com.whatsapp", shadowOf(player).getNextStartedActivity().getPackage());
        assertTrue(GetServicesWave.GetVideoFile("Rain Song.mp4"));

        // The same model object is reused with a new name and url, and the test expects this
        // download to fail.
        video.setName("Missing");
        video.setVideourl("http://videostatus.example/files/99.mp4");
        WaveWatchDownloadedVideo missing = Robolectric.buildActivity(WaveWatchDownloadedVideo.class).setup().get();
        missing.findViewById(R.id.fabShare).performClick();
        Host.waitFor(() -> "Oops!! Please try after some time".equals(ShadowToast.getTextOfLatestToast()));
        // After the failure the video must not count as downloaded, and nothing may be started.
        assertFalse(missing.IsDownloaded);
        assertNull(shadowOf(missing).getNextStartedActivity());
    }
}
