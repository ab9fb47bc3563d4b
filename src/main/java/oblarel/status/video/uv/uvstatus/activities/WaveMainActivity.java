package oblarel.status.video.uv.uvstatus.activities;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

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

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        findViewById(R.id.btnHome).setOnClickListener(this);
        findViewById(R.id.btnCategory).setOnClickListener(this);
        findViewById(R.id.btnDownloaded).setOnClickListener(this);

        if (savedInstanceState == null) {
            ShowFragment(new WaveHomeFragment());
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnHome) {
            ShowFragment(new WaveHomeFragment());
        } else if (view.getId() == R.id.btnCategory) {
            ShowFragment(new WaveCategoryFragment());
        } else if (view.getId() == R.id.btnDownloaded) {
            ShowFragment(new WaveDownloadedFragment());
        }
    }

    void ShowFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }
}
