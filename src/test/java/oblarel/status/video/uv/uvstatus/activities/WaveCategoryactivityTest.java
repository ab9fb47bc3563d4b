/*
 * Robolectric tests of the listing opened with the catname and is_lang extras. They cover a
 * language listing that pages against StandInServer, a listing whose first request fails and is
 * then reloaded, and the offline case. setUp starts the server and sets the key pair. Each test
 * then opens the activity through open and waits on the main looper until the list adapter or the
 * reload button changes.
 */
package oblarel.status.video.uv.uvstatus.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import oblarel.status.video.uv.uvstatus.Host;
import oblarel.status.video.uv.uvstatus.R;

@RunWith(RobolectricTestRunner.class)
public class WaveCategoryactivityTest {

    @Before
    public void setUp() {
        Host.startServer();
        Host.useServerKeys();
    }

    private static WaveCategoryactivity open(String catname, String isLang) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WaveCategoryactivity.class)
                .putExtra("catname", catname).putExtra("is_lang", isLang);
        // setup() runs create, start, resume and visible, so the activity has been through its
        // whole start before it is returned.
        return Robolectric.buildActivity(WaveCategoryactivity.class, intent).setup().get();
    }

    @Test
    public void languageListingAsksByArtistPagesAndOpensThePlayer() {
        WaveCategoryactivity listing = open("1", "yes");
        RecyclerView list = listing.findViewById(R.id.BindData);
        // Page 1 fills less than the threshold of ten rows below the screen, so the scroll
        // listener asks for page 2 at once: ad, 4, ad, 4, ad, 2 videos, then ad and the last one.
        Host.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 15);
        for (int i = 0; i < 15; i++) {
            // View type 2 marks an ad row and 0 a video row. With ads at 0, 5, 10 and 13, the 15
            // rows hold 4 + 4 + 2 + 1 = 11 videos.
            assertEquals(i == 0 || i == 5 || i == 10 || i == 13 ? 2 : 0, list.getAdapter().getItemViewType(i));
        }
        assertEquals("Rain Song", Host.title(list, 1));
        assertEquals("Starry Eyes", Host.title(list, 12));
        assertEquals("Sweet Talk", Host.title(list, 14));

        // Position 2 is the second video of page 1, and clicking it sets the selected video at
        // once. The started player is checked only after the looper has run one more second.
        Host.bind(list, 2).itemView.performClick();
        assertEquals("First Love", WaveWatchVideo.SelectedVideo.getName());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(WaveWatchVideo.class.getName(), shadowOf(listing).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void otherListingAsksByCategoryAndReloadsAfterAFailure() {
        // This key is not the pair the server hands out, so the test expects the first request to
        // fail, with the reload button shown and the error toast.
        WaveSplashScreen.ApiKey = "YOUR_API_KEY";
        WaveCategoryactivity listing = open("4", "no");
        View reload = listing.findViewById(R.id.btnReload);
        Host.waitFor(() -> reload.getVisibility() == View.VISIBLE);
        assertEquals("Oops!!! Please try again", ShadowToast.getTextOfLatestToast());

        // Putting the server's keys back before the click lets the retried request succeed.
        Host.useServerKeys();
        reload.performClick();
        RecyclerView list = listing.findViewById(R.id.BindData);
        Host.waitFor(() -> list.getAdapter() != null);
        // category 4 holds five videos: ad, four videos, ad, one video
        assertEquals(7, list.getAdapter().getItemCount());
        assertEquals("Party Night", Host.title(list, 1));
        assertEquals("Tears", Host.title(list, 6));
    }

    @Test
    public void offlineShowsReloadEachTimeTheListingOpens() {
        // A null active network is what the app reads as offline, and it holds for the whole test.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Opening twice checks that the offline state shows again on a second open, not only the
        // first; the list must have no adapter either time.
        for (int opened = 0; opened < 2; opened++) {
            WaveCategoryactivity listing = open("1", "yes");
            assertEquals(View.VISIBLE, listing.findViewById(R.id.btnReload).getVisibility());
            assertNull(((RecyclerView) listing.findViewById(R.id.BindData)).getAdapter());
        }
    }
}
