/*
 * Robolectric tests of the video player screen, which takes the video to show from the static
 * WaveWatchVideo.SelectedVideo. Each test sets that field, builds the activity through open and
 * taps one of its buttons. It then checks the toasts, the file saved under GetServicesWave, the
 * DBHelper records, the downloads list of WaveMainActivity, the posted notification or the started
 * share intent. A download's results arrive later, so they are awaited with Host.waitFor.
 */
package oblarel.status.video.uv.uvstatus.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import oblarel.status.video.uv.uvstatus.Host;
import oblarel.status.video.uv.uvstatus.R;
import oblarel.status.video.uv.uvstatus.model.WaveSadVideoModel;
import oblarel.status.video.uv.uvstatus.services.DBHelper;
import oblarel.status.video.uv.uvstatus.services.GetServicesWave;

@RunWith(RobolectricTestRunner.class)
public class WaveWatchVideoTest {

    @Before
    public void setUp() throws Exception {
        Host.startServer();
        Host.alignExternalStorage();
        // SelectedVideo is static and some tests reassign it, so without this reset a later test
        // could start with another test's video.
        WaveWatchVideo.SelectedVideo = video("7", "Mother..Love");
    }

    /**
     * Builds an entry shaped like the items of StandInServer's page(). That server answers
     * /files/ID.mp4 with 64 KiB when ID is in its data and with 404 otherwise.
     */
    private static WaveSadVideoModel video(String id, String name) {
        WaveSadVideoModel video = new WaveSadVideoModel();
        video.setId(id);
        video.setName(name);
        video.setImgurl("http://videostatus.example/files/" + id + ".png");
        video.setVideourl("http://videostatus.example/files/" + id + ".mp4");
        video.setView("410");
        return video;
    }

    /**
     * setup() carries the activity through create, start and resume, so the permission grant must
     * come before the build; with permitted false nothing is granted.
     */
    private static WaveWatchVideo open(boolean permitted) {
        if (permitted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        return Robolectric.buildActivity(WaveWatchVideo.class).setup().get();
    }

    @Test
    public void downloadRecordsNotifiesAndIsNotRepeated() {
        WaveWatchVideo player = open(true);
        assertEquals("http://videostatus.example/files/7.mp4", shadowOf((VideoView) player.findViewById(R.id.videoView)).getVideoURIString());

        player.findViewById(R.id.fabDownload).performClick();
        assertEquals("Downloading Started...", ShadowToast.getTextOfLatestToast());
        // The success toast comes only when the download ends, so the test waits for it rather
        // than asserting right after the tap.
        Host.waitFor(() -> "Video Download Successfully".equals(ShadowToast.getTextOfLatestToast()));

        // The saved name is the video name without '..' plus '.mp4', here 'Mother..Love' to
        // 'MotherLove.mp4'. 64 * 1024 is the full body StandInServer sends for any video.
        File file = GetServicesWave.GetFile("MotherLove.mp4");
        assertEquals(64 * 1024, file.length());
        WaveMainActivity main = Robolectric.buildActivity(WaveMainActivity.class).setup().get();
        RecyclerView downloads = Host.downloads(main);
        // One download gives two rows: the ad placeholder at 0 and the video at 1.
        assertEquals(2, downloads.getAdapter().getItemCount());
        assertEquals("Mother..Love", Host.title(downloads, 1));
        Notification notification = shadowOf((NotificationManager) player.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(10255);
        assertEquals("Video Download Successfully", notification.extras.getString(Notification.EXTRA_TITLE));

        player.findViewById(R.id.fabDownload).performClick();
        assertEquals("Your video already downloaded!", ShadowToast.getTextOfLatestToast());

        // Opened again, the player plays the local copy.
        WaveWatchVideo again = open(true);
        assertEquals(Uri.fromFile(file).toString(), shadowOf((VideoView) again.findViewById(R.id.videoView)).getVideoURIString());
    }

    @Test
    public void whatsAppBeforeAnyDownloadDownloadsThenShares() {
        WaveWatchVideo player = open(true);
        player.findViewById(R.id.fabWhatsApp).performClick();
        Host.waitFor(() -> shadowOf(player).peekNextStartedActivity() != null);

        Intent share = shadowOf(player).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.whatsapp", share.getPackage());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // A content URI is expected because Android 7 and later throw FileUriExposedException when
        // a file URI is sent to another app in an intent.
        assertEquals("content", stream.getScheme());
        assertTrue(GetServicesWave.GetVideoFile("MotherLove.mp4"));
        assertEquals(0, player.Share);
    }

    @Test
    public void aFailedDownloadIsToldAndEndsItsMonitor() {
        // Id 99 is expected to be absent from the server data, so its file request gets 404 and
        // the download fails.
        WaveWatchVideo.SelectedVideo = video("99", "Missing");
        WaveWatchVideo player = open(true);
        player.findViewById(R.id.fabDownload).performClick();
        Host.waitFor(() -> "Oops!! Please try after some time".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(player.IsDownloaded);
        assertNull(player.DownloadedFile);
    }

    @Test
    public void twoPlayersDownloadingAtOnceEachRecordTheirOwnVideo() {
        WaveWatchVideo first = open(true);
        first.findViewById(R.id.fabDownload).performClick();
        // SelectedVideo changes while the first download may still run. The name set at the end
        // fails if a player records the static value at completion instead of its own video.
        WaveWatchVideo.SelectedVideo = video("1", "Rain Song");
        open(true).findViewById(R.id.fabDownload).performClick();

        DBHelper db = new DBHelper(first);
        Host.waitFor(() -> db.GetAllDownloadedVideo().size() == 2);
        Set<String> names = new HashSet<>();
        for (WaveSadVideoModel recorded : db.GetAllDownloadedVideo()) {
            names.add(recorded.getName());
        }
        assertEquals(Set.of("Mother..Love", "Rain Song"), names);
    }

    @Test
    public void withoutPermissionItIsRequested() {
        WaveWatchVideo player = open(false);
        // There is no WRITE_EXTERNAL_STORAGE grant here, so the tap must ask for it.
        player.findViewById(R.id.fabShare).performClick();
        assertNotNull(shadowOf(player).getLastRequestedPermission());
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(player).getLastRequestedPermission().requestedPermissions[0]);
    }
}
