/*
 * Robolectric test of the downloaded-videos list on the main screen. It records twelve videos that
 * have a file on disk and one that has none. It then checks the rows shown, a declined and an
 * accepted delete, and the tap that opens WaveWatchDownloadedVideo. Files are made under the name
 * the app gives them, so GetServicesWave.GetFile finds them.
 */
package oblarel.status.video.uv.uvstatus.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import oblarel.status.video.uv.uvstatus.Host;
import oblarel.status.video.uv.uvstatus.R;
import oblarel.status.video.uv.uvstatus.activities.WaveMainActivity;
import oblarel.status.video.uv.uvstatus.activities.WaveWatchDownloadedVideo;
import oblarel.status.video.uv.uvstatus.model.WaveSadVideoModel;
import oblarel.status.video.uv.uvstatus.services.DBHelper;
import oblarel.status.video.uv.uvstatus.services.GetServicesWave;

@RunWith(RobolectricTestRunner.class)
public class WaveDownloadedFragmentTest {

    private static void record(DBHelper db, String name, boolean withFile) throws Exception {
        WaveSadVideoModel video = new WaveSadVideoModel();
        video.setName(name);
        video.setVideourl("http://videostatus.example/files/" + name.length() + ".mp4");
        video.setView("7");
        db.AddDownloaded(video);
        if (withFile) {
            // The name drops '..' as the app's saved files do. 'Clip 3' gives 'Clip 3.mp4', and
            // 'Gone..Clip', which gets no file, would be 'GoneClip.mp4'.
            File file = GetServicesWave.GetFile(name.replace("..", "") + ".mp4");
            file.getParentFile().mkdirs();
            file.createNewFile();
        }
    }

    /**
     * Taps a button of the newest AlertDialog and runs what the tap posted to the main looper
     * before the caller asserts.
     */
    private static void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsRecordedFilesDeletesOnYesAndOpensThePlayer() throws Exception {
        Host.startServer();
        DBHelper db = new DBHelper(RuntimeEnvironment.getApplication());
        for (int i = 1; i <= 12; i++) {
            record(db, "Clip " + i, true);
        }
        record(db, "Gone..Clip", false);

        WaveMainActivity main = Robolectric.buildActivity(WaveMainActivity.class).setup().get();
        RecyclerView list = Host.downloads(main);

        // 12 videos with placeholders at 0, 5 and 10; the row whose file is gone is dropped.
        assertEquals(15, list.getAdapter().getItemCount());
        WaveHomeFragmentTest.assertRowsFollowPlaceholders(list, 12);
        // Thirteen records went in and twelve remain, so the record whose file is missing is
        // deleted from the database as well.
        assertEquals(12, db.GetAllDownloadedVideo().size());

        // Row 14 is the last of 15 (0 to 14): the twelfth video, after the placeholder at 10.
        RecyclerView.ViewHolder last = Host.bind(list, 14);
        assertEquals("Clip 12", ((TextView) last.itemView.findViewById(R.id.lblTitle)).getText().toString());
        last.itemView.findViewById(R.id.imgDelete).performClick();
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(12, db.GetAllDownloadedVideo().size());

        // The declined dialog kept all twelve records; row 14 is bound again for the second
        // delete.
        Host.bind(list, 14).itemView.findViewById(R.id.imgDelete).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(11, db.GetAllDownloadedVideo().size());
        // Eleven videos with placeholders at 0, 5 and 10 fill rows 0 to 13, hence 14.
        assertEquals(14, list.getAdapter().getItemCount());
        for (WaveSadVideoModel video : db.GetAllDownloadedVideo()) {
            assertFalse(video.getName().equals("Clip 12"));
        }

        Host.bind(list, 1).itemView.performClick();
        assertEquals("Clip 1", WaveWatchDownloadedVideo.SelectedVideo.getName());
        // The tap records the video at once, but the player starts only after the main looper is
        // advanced by a second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(WaveWatchDownloadedVideo.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
