/*
 * Hosts three sections in one container and switches between them by visibility rather than by
 * replacing fragments. On a fresh start only, onCreate adds all three under the tags in SECTIONS.
 * After a recreation, the fragment manager restores the fragments and their hidden state itself.
 * ShowSection shows the fragment of the given tag and hides the other two in one transaction, and
 * the click handler maps each of the three buttons to one tag.
 */
package oblarel.status.video.uv.uvstatus.activities;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import oblarel.status.video.uv.uvstatus.R;
import oblarel.status.video.uv.uvstatus.fragments.WaveCategoryFragment;
import oblarel.status.video.uv.uvstatus.fragments.WaveDownloadedFragment;
import oblarel.status.video.uv.uvstatus.fragments.WaveHomeFragment;

/**
 * The main screen: the home feed first, and buttons that switch to the categories and to the
 * downloaded videos.
 */
public class WaveMainActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Stored with each recorded download by DBHelper.
     */
    public static String Category;

    /**
     * ShowSection walks every entry, so each tag here must name a fragment added in onCreate;
     * otherwise findFragmentByTag returns null and show or hide gets no fragment.
     */
    private static final String[] SECTIONS = {"home", "category", "downloaded"};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        findViewById(R.id.btnHome).setOnClickListener(this);
        findViewById(R.id.btnCategory).setOnClickListener(this);
        findViewById(R.id.btnDownloaded).setOnClickListener(this);

        // All three sections stay added, so a reply that arrives for a hidden one still finds
        // its views; the buttons only show one and hide the others.
        if (savedInstanceState == null) {
            // commitNow rather than commit makes the three fragments findable by tag at once,
            // which ShowSection needs straight after.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, new WaveHomeFragment(), SECTIONS[0])
                    .add(R.id.container, new WaveCategoryFragment(), SECTIONS[1])
                    .add(R.id.container, new WaveDownloadedFragment(), SECTIONS[2])
                    .commitNow();
            ShowSection(SECTIONS[0]);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnHome) {
            ShowSection(SECTIONS[0]);
        } else if (view.getId() == R.id.btnCategory) {
            ShowSection(SECTIONS[1]);
        } else if (view.getId() == R.id.btnDownloaded) {
            ShowSection(SECTIONS[2]);
        }
    }

    /**
     * Example: ShowSection("category") shows the category fragment and hides home and downloaded.
     * commit() is asynchronous, so the change applies on the next pass of the main loop.
     */
    void ShowSection(String shown) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (String section : SECTIONS) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(section);
            if (section.equals(shown)) {
                transaction.show(fragment);
            } else {
                transaction.hide(fragment);
            }
        }
        transaction.commit();
    }
}
