/*
 * Robolectric tests of the home video list of WaveMainActivity, filled from StandInServer's feed.
 * They cover paging as the list is scrolled and the ad placeholder rows among the videos. They
 * also cover the dialog shown before the player opens, and the reload button after a refused
 * request or with no network. setUp starts the server and calls Host.useServerKeys before each
 * test. assertRowsFollowPlaceholders is also used by WaveDownloadedFragmentTest.
 */
package oblarel.status.video.uv.uvstatus.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import oblarel.status.video.uv.uvstatus.Host;
import oblarel.status.video.uv.uvstatus.R;
import oblarel.status.video.uv.uvstatus.activities.WaveMainActivity;
import oblarel.status.video.uv.uvstatus.activities.WaveSplashScreen;
import oblarel.status.video.uv.uvstatus.activities.WaveWatchVideo;

@RunWith(RobolectricTestRunner.class)
public class WaveHomeFragmentTest {

    @Before
    public void setUp() {
        Host.startServer();
        Host.useServerKeys();
    }

    /** Every video of the list is a video cell showing its title; every ad placeholder an ad row. */
    static void assertRowsFollowPlaceholders(RecyclerView list, int videos) {
        int seen = 0;
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder row = Host.bind(list, i);
            TextView title = row.itemView.findViewById(R.id.lblTitle);
            // Ad rows have no lblTitle view, which is how the two kinds are told apart; view type
            // 2 means an ad row and 0 a video.
            if (title == null) {
                assertEquals("ad row at " + i, 2, row.getItemViewType());
            } else {
                assertEquals(i + " is a video", 0, row.getItemViewType());
                // A title of 'null' counts as missing, since that is what String.valueOf makes of
                // a null name.
                assertEquals(false, title.getText().toString().isEmpty() || title.getText().toString().equals("null"));
                seen++;
            }
        }
        // Only video rows are counted, so placeholders never change the expected number.
        assertEquals(videos, seen);
    }

    @Test
    public void showsPageOneThenLoadsPageTwoNearTheEnd() {
        WaveMainActivity main = Robolectric.buildActivity(WaveMainActivity.class).setup().get();
        RecyclerView list = main.findViewById(R.id.BindData);
        // The adapter is set only once the feed reply is in, so the test waits for it.
        Host.waitFor(() -> list.getAdapter() != null);
        assertEquals(View.GONE, main.findViewById(R.id.divNetwork).getVisibility());

        // Scrolling to the last row is what brings page two into the list.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        Host.waitFor(() -> list.getAdapter().getItemCount() == 15);
        // Page 1: 10 videos with placeholders at 0, 5 and 10, so the video at 11 must not be an
        // ad row; page 2: a placeholder and the last video.
        assertRowsFollowPlaceholders(list, 11);
        // Row 13 is the placeholder that begins page two.
        assertEquals(2, list.getAdapter().getItemViewType(13));
        assertEquals("Sweet Talk", Host.title(list, 14));
    }

    @Test
    public void tappingAVideoShowsTheInterstitialThenOpensThePlayer() {
        WaveMainActivity main = Robolectric.buildActivity(WaveMainActivity.class).setup().get();
        RecyclerView list = main.findViewById(R.id.BindData);
        Host.waitFor(() -> list.getAdapter() != null);

        // Row 0 is a placeholder, so row 1 is the first video.
        Host.bind(list, 1).itemView.performClick();
        assertEquals("Rain Song", WaveWatchVideo.SelectedVideo.getName());
        // Right after the tap only the dialog shows. The player starts once a second of
        // main-looper time has passed and the dialog is gone.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(WaveWatchVideo.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aFailedReplyOffersReloadWhichFetchesAgain() {
        // ApiKey is static. This value is expected to match none of the key pairs StandInServer
        // accepts, so the feed request gets 403.
        WaveSplashScreen.ApiKey = "YOUR_API_KEY";
        WaveMainActivity main = Robolectric.buildActivity(WaveMainActivity.class).setup().get();
        View reload = main.findViewById(R.id.btnReload);
        Host.waitFor(() -> reload.getVisibility() == View.VISIBLE);
        assertEquals("Oops!!! Please try again", ShadowToast.getTextOfLatestToast());

        // The keys are set again as in setUp, so that the reload is answered.
        Host.useServerKeys();
        reload.performClick();
        RecyclerView list = main.findViewById(R.id.BindData);
        Host.waitFor(() -> list.getAdapter() != null);
        assertEquals("Rain Song", Host.title(list, 1));
    }

    @Test
    public void offlineShowsReloadEachTimeTheScreenOpens() {
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // With no active network the screen must not fill the list. The loop checks that this
        // holds on every opening, not only the first.
        for (int opened = 0; opened < 2; opened++) {
            WaveMainActivity offline = Robolectric.buildActivity(WaveMainActivity.class).setup().get();
            assertEquals(View.VISIBLE, offline.findViewById(R.id.btnReload).getVisibility());
            assertNull(((RecyclerView) offline.findViewById(R.id.BindData)).getAdapter());
        }
    }
}
