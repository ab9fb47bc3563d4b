/*
 * The start command (README: mvn test -Dtest=StartApp): the host's part only. It starts the
 * stand-in server, launches the real launcher activity in Robolectric, lets the update check and
 * the splash's 3 s pass, follows the activity it starts, waits for the home feed, and saves a PNG
 * of each screen shown as target/start-*.png.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import oblarel.status.video.uv.uvstatus.R;
import oblarel.status.video.uv.uvstatus.activities.WaveSplashScreen;

/**
 * Polls in rounds of 50 ms of looper time plus a 20 ms sleep, so 10 seconds allows up to 200
 * rounds; start builds the activity named by the splash's queued intent, idles one more second,
 * then draws each decor view to a PNG.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        StandInServer.start();
        Activity screen = Robolectric.buildActivity(WaveSplashScreen.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        save(screen, "1-splash");

        Activity splash = screen;
        run(() -> shadowOf(splash).peekNextStartedActivity() != null, 10);
        Intent next = shadowOf(splash).getNextStartedActivity();
        Class<? extends Activity> started = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        screen = Robolectric.buildActivity(started, next).setup().get();
        RecyclerView feed = screen.findViewById(R.id.BindData);
        run(() -> feed != null && feed.getAdapter() != null, 10);
        run(() -> false, 1);
        save(screen, "2-" + started.getSimpleName());
        System.out.println("started " + started.getName() + " showing " + feed.getAdapter().getItemCount() + " rows");
    }

    /** Runs the app's main looper, its clock and the other threads until the condition holds. */
    private static void run(BooleanSupplier condition, int seconds) throws InterruptedException {
        for (int i = 0; i < seconds * 20 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    private static void save(Activity activity, String name) throws Exception {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File("start-" + name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + file.getAbsolutePath());
    }
}
