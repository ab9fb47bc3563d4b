/*
 * Robolectric test of the category screen opened from the main activity's btnCategory button.
 * After the click it idles the main looper and checks how many items each of the three lists
 * holds. It then taps every tile of the language and category lists in turn. Each tap must start
 * WaveCategoryactivity with the tile's id in catname and is_lang as the expected tables give.
 */
package oblarel.status.video.uv.uvstatus.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import oblarel.status.video.uv.uvstatus.Host;
import oblarel.status.video.uv.uvstatus.R;
import oblarel.status.video.uv.uvstatus.activities.WaveCategoryactivity;
import oblarel.status.video.uv.uvstatus.activities.WaveMainActivity;

@RunWith(RobolectricTestRunner.class)
public class WaveCategoryFragmentTest {

    @Test
    public void eachTileOpensTheListingWithItsIdAndKind() {
        Host.startServer();
        WaveMainActivity main = Robolectric.buildActivity(WaveMainActivity.class).setup().get();
        main.findViewById(R.id.btnCategory).performClick();
        // Runs the work the click posted to the main thread, so the lists are filled before they
        // are read.
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView languages = main.findViewById(R.id.recycler_view);
        RecyclerView categories = main.findViewById(R.id.AlldatarecyclerView);
        assertEquals(5, languages.getAdapter().getItemCount());
        assertEquals(8, categories.getAdapter().getItemCount());
        assertEquals(15, ((RecyclerView) main.findViewById(R.id.AllcelebrityrecyclerView)).getAdapter().getItemCount());
        // The celebrity list is filled with 15 items yet stays hidden.
        assertEquals(View.GONE, main.findViewById(R.id.AllcelebrityrecyclerView).getVisibility());

        // Pairs of catname and is_lang for language tiles 0 to 4; the ids follow list order, not
        // numeric order.
        String[][] expected = {{"1", "no"}, {"4", "no"}, {"2", "no"}, {"6", "no"}, {"5", "no"}};
        for (int i = 0; i < expected.length; i++) {
            Host.bind(languages, i).itemView.findViewById(R.id.img).performClick();
            assertOpens(main, expected[i]);
        }
        String[] categoryIds = {"1", "2", "5", "6", "7", "8", "9", "10"};
        for (int i = 0; i < categoryIds.length; i++) {
            Host.bind(categories, i).itemView.findViewById(R.id.img).performClick();
            assertOpens(main, new String[]{categoryIds[i], "yes"});
        }
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call checks the start caused
     * by the tap just before it. A tap that starts nothing leaves intent null and the test fails.
     */
    private static void assertOpens(WaveMainActivity main, String[] extras) {
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(WaveCategoryactivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(extras[0], intent.getStringExtra("catname"));
        assertEquals(extras[1], intent.getStringExtra("is_lang"));
    }
}
