/*
 * Static helpers the Robolectric tests use to reach into the app. They start StandInServer, set
 * the key pair, line up the storage folders, reach the downloads list of the main screen and bind
 * its rows. waitFor drives the main looper while replies come back from the HTTP client's own
 * threads. Tests usually start the server and set the keys in setup, then act and call waitFor
 * with a condition on views or static fields.
 */
package oblarel.status.video.uv.uvstatus;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowEnvironment;

import oblarel.status.video.uv.uvstatus.activities.WaveMainActivity;
import oblarel.status.video.uv.uvstatus.activities.WaveSplashScreen;
import oblarel.status.video.uv.uvstatus.fragments.WaveDownloadedFragment;
import standin.StandInServer;

/** What the tests share: the stand-in server, and waiting for replies that arrive on other threads. */
public final class Host {
    private Host() {
    }

    public static void startServer() {
        try {
            StandInServer.start();
        } catch (Exception e) {
            // Wrapping the exception as an AssertionError makes a failed start fail the test at
            // setup instead of needing a checked throws clause.
            throw new AssertionError("stand-in server did not start", e);
        }
    }

    /**
     * Robolectric keeps the public folders outside its external storage directory, where a device
     * has them inside, and gives each test new ones; this puts them back inside and drops the
     * roots FileProvider kept from an earlier test, so that it can hand them out.
     */
    public static void alignExternalStorage() throws Exception {
        // The parent of the downloads folder becomes the external storage root, so every public
        // folder sits under it.
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getParentFile().toPath());
        // The field is private, hence reflection. The map is static, so without clearing it a
        // later test would reuse paths resolved against an earlier test's folders.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /** The key pair that the stand-in's update reply hands out, as the splash would set it. */
    public static void useServerKeys() {
        WaveSplashScreen.ApiKey = "sk-7f3a91";
        WaveSplashScreen.ParamKey = "pk-2c64e0";
    }

    /** The list of the section of the main screen that the Downloaded button shows. */
    public static RecyclerView downloads(WaveMainActivity main) {
        main.findViewById(R.id.btnDownloaded).performClick();
        // The click commits the show and hide asynchronously, and idling the main looper applies
        // it before the fragments are searched.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment section : main.getSupportFragmentManager().getFragments()) {
            if (section instanceof WaveDownloadedFragment) {
                // The fragment has been added and the looper idled, so getView is not null here.
                return section.getView().findViewById(R.id.BindData);
            }
        }
        throw new AssertionError("no downloads section");
    }

    /** A row of the list as the list builds and binds it. */
    public static RecyclerView.ViewHolder bind(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // Taking the view type first gives ad rows and video rows the same kind of holder the list
        // would build for them.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder;
    }

    /** The title that row shows. */
    public static String title(RecyclerView list, int position) {
        return ((TextView) bind(list, position).itemView.findViewById(R.id.lblTitle)).getText().toString();
    }

    /** Runs the main looper until the condition holds; fails after about ten seconds. */
    public static void waitFor(BooleanSupplier condition) {
        // 2000 rounds of an idle plus a 5 ms sleep give the roughly ten seconds. Each idle lets
        // callbacks that the HTTP threads posted to the main looper run before the check.
        for (int i = 0; i < 2000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out");
    }
}
