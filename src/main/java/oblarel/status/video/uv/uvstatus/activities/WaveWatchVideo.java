/*
 * Plays one video and lets the user download it or share it, queuing a DownloadManager download
 * when no local copy exists. The video comes from the static SelectedVideo, and LoadData plays the
 * expected local file if it exists or streams the URL otherwise. A download click enqueues the
 * file and starts a polling thread that passes each reading to updateDownloadProgress on the UI
 * thread. When the download ends, that method checks for the file, records it, shows a
 * notification and runs any share that was waiting. The IsDownloaded flag is shared by the click
 * handler, the polling thread and the UI callback, and the Share code carries a pending share from
 * the click to the completion.
 */
package oblarel.status.video.uv.uvstatus.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NotificationCompat;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;

import java.io.File;

import oblarel.status.video.uv.uvstatus.MyApplication;
import oblarel.status.video.uv.uvstatus.R;
import oblarel.status.video.uv.uvstatus.fragments.WaveDownloadedFragment;
import oblarel.status.video.uv.uvstatus.model.WaveSadVideoModel;
import oblarel.status.video.uv.uvstatus.services.DBHelper;
import oblarel.status.video.uv.uvstatus.services.GetServicesWave;

public class WaveWatchVideo extends AppCompatActivity implements View.OnClickListener {

    VideoView videoView;
    Context context;
    LinearLayout divAd;
    Activity activity;
    /**
     * Static, so it holds the URL from the most recent LoadData of any instance; NewDownload reads
     * it, so LoadData must have run first.
     */
    public static String GetPostUrl = "";
    /**
     * Must be set before this screen starts; onCreate closes the screen when it is null.
     */
    public static WaveSadVideoModel SelectedVideo;
    /**
     * While true, the monitor thread keeps polling the download; it is cleared when the download
     * ends. It belongs to this screen, so another player's download does not stop its monitor.
     */
    public boolean IsDownloaded = false;
    /**
     * The local copy of the current video, or null when none exists; when it is non-null, clicks
     * share it directly and refuse another download.
     */
    public File DownloadedFile;
    /**
     * The video the running download was started for; completion records and shares it, since
     * SelectedVideo may name the next video opened by then.
     */
    WaveSadVideoModel DownloadingVideo;
    public static final String NotificationID = "VideoStatusID";
    DownloadManager downloadManager;
    DownloadManager.Request downloadRequest;
    /**
     * Pending share request: 0 is none, 1 is WhatsApp, 2 is Facebook, 4 is Instagram, and any
     * other non-zero value is the generic share sheet; it is acted on when a download finishes and
     * then reset to 0.
     */
    public int Share = 0;
    FloatingActionButton fabDownload, fabShare, fabWhatsApp;
    ProgressBar progressBar;
    DBHelper dbHelper;
    Toolbar toolbar;
    FloatingActionMenu fabMenu;
    MediaController mediaController;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.watch_video);
        MyApplication.AdMobBanner(this, findViewById(R.id.btm10));
        videoView = findViewById(R.id.videoView);
        toolbar = findViewById(R.id.toolbar);
        fabDownload = findViewById(R.id.fabDownload);
        fabShare = findViewById(R.id.fabShare);
        fabWhatsApp = findViewById(R.id.fabWhatsApp);
        progressBar = findViewById(R.id.pvLoader);
        fabMenu = findViewById(R.id.fabMenu);

        System.gc();
        context = this;
        activity = this;
        dbHelper = new DBHelper(context);
        if (SelectedVideo == null) {
            // finish only schedules the close, so the return stops onCreate before the toolbar and
            // player use the null video.
            finish();
            return;
        }

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        setTitle(SelectedVideo.getName());

        FirstLoad();
    }

    public void FirstLoad() {
        fabWhatsApp.setOnClickListener(this);
        fabShare.setOnClickListener(this);
        fabDownload.setOnClickListener(this);
        mediaController = new MediaController(this);
        LoadData();
    }

    public void LoadData() {

        GetPostUrl = SelectedVideo.getVideourl();
        if (GetPostUrl == null || GetPostUrl.equals("")) {
            finish();
            return;
        }

        String GetUrl = GetPostUrl.replace(" ", "%20");
        int indexOf = GetUrl.lastIndexOf(".");


        if (GetServicesWave.GetFile(SelectedVideo.getName().replace("..", "").concat(GetUrl.substring(indexOf))).exists()) {

            DownloadedFile = GetServicesWave.GetFile(SelectedVideo.getName().replace("..", "").concat(GetUrl.substring(indexOf)));

        } else {
            DownloadedFile = null;
        }

        if (videoView.isPlaying()) {
            videoView.pause();
        }
        Uri videoUri;
        // A downloaded copy plays from disk; otherwise the video streams from its URL.
        if (DownloadedFile != null) {
            videoUri = Uri.fromFile(DownloadedFile);
        } else {
            videoUri = Uri.parse(SelectedVideo.getVideourl());
        }
        videoView.setVideoURI(videoUri);
        videoView.setMediaController(mediaController);
        // A playback error shows a toast and closes the screen.
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                GetServicesWave.ShowToast(context, "Failed to play video");
                videoView.setVisibility(View.INVISIBLE);
                finish();
                return false;
            }
        });

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mp) {

                // The loader stays visible until the player has prepared enough to start.
                progressBar.setVisibility(View.GONE);
            }
        });
        videoView.start();
    }

    @Override
    public void onClick(View v) {
        v.setAnimation(GetServicesWave.ButtonPress(context));

        // Without permission nothing else runs; the permission request is made instead, and the
        // user must click again.
        if (GetServicesWave.IsPermissionsAllowed(context)) {
            if (GetServicesWave.ShowAd >= 10) {
                GetServicesWave.ShowAd = 0;

            }

            if (v == fabDownload) {
                if (DownloadedFile != null) {
                    GetServicesWave.ShowToast(context, "Your video already downloaded!");
                } else {

                    GetServicesWave.ShowToast(context, "Downloading Started...");
                    // Clearing the flag first ends any monitor loop still running from this
                    // screen, since that loop reads the same field; NewDownload sets it again only
                    // once the request is queued.
                    IsDownloaded = false;
                    NewDownload();
                }
            } else {
                // With no local copy, the WhatsApp and share buttons record a Share code and fall
                // through to start a download, whose completion performs the share.
                if (v == fabWhatsApp) {
                    if (DownloadedFile != null) {
                        GetServicesWave.shareOnWhatsApp(context, Uri.fromFile(DownloadedFile), DownloadedFile, true);
                        Share = 0;
                        return;
                    } else {
                        Share = 1;
                    }
                }


                if (v == fabShare) {
                    if (DownloadedFile != null) {
                        GetServicesWave.shareOthers(context, Uri.fromFile(DownloadedFile), DownloadedFile, true);
                        Share = 0;
                        return;
                    } else {
                        // 8 matches none of the specific codes, so completion sends it to the
                        // generic share sheet.
                        Share = 8;
                    }
                }

                // Re-enters onClick as if the download button were pressed, which checks
                // permission again and, because DownloadedFile is null here, starts the download.
                onClick(fabDownload);
            }
        } else {
            GetServicesWave.RequestPermission(activity);
        }
    }


    /**
     * Queues the file with DownloadManager under the same name that LoadData looks for. On any
     * exception the user is told, any pending share is dropped, and no monitor runs.
     */
    public void NewDownload() {
        try {
            String GetUrl = GetPostUrl;
            if (GetUrl != null)
                GetUrl = GetUrl.replace(" ", "%20");
            int Lastindex = GetUrl.lastIndexOf(".");
            Uri oUri = Uri.parse(GetUrl);

            // Built the same way as in LoadData, so after completion both LoadData and
            // updateDownloadProgress find the file under this name.
            String FileName = SelectedVideo.getName().replace("..", "").concat(GetUrl.substring(Lastindex));


            downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
            downloadRequest = new DownloadManager.Request(oUri);
            downloadRequest.setTitle(SelectedVideo.getName().concat(" Downloading"));
            downloadRequest.setVisibleInDownloadsUi(true);
            File newFolder = new File(GetServicesWave.DIRECTORY_DOWNLOAD);
            // mkdirs also returns false when the folder already exists, in which case the mkdir
            // retry changes nothing.
            if (!newFolder.mkdirs()) {
                newFolder.mkdir();
            }

            downloadRequest.setDestinationInExternalPublicDir(GetServicesWave.DIRECTORY_DOWNLOAD, FileName);
            long downloadId = downloadManager.enqueue(downloadRequest);


            // Set only after enqueue succeeds, so a failed enqueue leaves the flag false and
            // starts no monitor.
            IsDownloaded = true;
            DownloadingVideo = SelectedVideo;
            startDownloadMonitor(downloadId, SelectedVideo.getName().replace("..", ""));
        } catch (Exception e) {
            e.printStackTrace();
            Share = 0;
            GetServicesWave.ShowToast(context, "Oops!! Please try after some time");
        }
    }


    /**
     * A background thread re-queries the download row with no pause until it succeeds, fails or
     * is gone. Any exception ends monitoring.
     */
    private void startDownloadMonitor(long downloadId, String title) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    DownloadManager.Query query = new DownloadManager.Query();
                    query.setFilterById(downloadId);
                    int progress;

                    // Polls the download until it ends; progress -1 marks the end
                    while (IsDownloaded) {
                        // try-with-resources closes each cursor before the next query is made.
                        try (Cursor cursor = downloadManager.query(query)) {
                            // A null or empty cursor means the download was removed or
                            // cancelled, which ends polling.
                            if (cursor != null && cursor.moveToFirst()) {
                                int GetTotal = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                                int GetDown = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                                // Multiplying by 100L widens to long, so large byte counts do not
                                // overflow int before the division; 30,000,000 of 120,000,000
                                // bytes gives 25.
                                progress = (int) ((GetDown * 100L) / GetTotal);
                                int status = GetServicesWave.getDownloadStatus(cursor);
                                // Success or failure ends the loop, and either is reported as
                                // progress -1.
                                if (status == DownloadManager.STATUS_SUCCESSFUL || status == DownloadManager.STATUS_FAILED) {
                                    progress = -1;
                                    IsDownloaded = false;
                                }

                                // Called on every poll, so the UI thread gets one posted update
                                // per query while the download runs.
                                updateDownloadProgress(progress, title);
                            } else {
                                IsDownloaded = false;
                            }
                        }
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }


    /**
     * Runs on the UI thread. Only -1 (ended) does any work; other values are just logged.
     */
    public void updateDownloadProgress(final int progress, final String title) {
        runOnUiThread(new Runnable() {
            @SuppressLint("SetTextI18n")
            @Override
            public void run() {
                try {
                    Log.e("Download", "" + progress);
                    if (progress == -1) {
                        // Also cleared here on the UI thread, so the field ends false however the
                        // end was reported.
                        IsDownloaded = false;
                        String GetUrl = DownloadingVideo.getVideourl();
                        int Lastindex = GetUrl.lastIndexOf(".");
                        // Points DownloadedFile at the finished file, so later clicks share or
                        // refuse to re-download directly; a failed download leaves no file.
                        DownloadedFile = GetServicesWave.GetFile(DownloadingVideo.getName().replace("..", "").concat(GetUrl.substring(Lastindex)));

                        if (!DownloadedFile.exists()) {
                            DownloadedFile = null;
                        }
                        if (DownloadedFile != null) {

                            // Only a file that exists on disk is recorded as downloaded, and the
                            // downloaded list is flagged to refresh.
                            dbHelper.AddDownloaded(DownloadingVideo);
                            WaveDownloadedFragment.IsNewDownloaded = true;

                            String name = DownloadingVideo.getName().replace("..", "");
                            CreateNotification(context, "Video Download Successfully", name.concat(" Download Successfully"));
                            // A share chosen before the download started now runs with the
                            // finished file instead of the success toast.
                            if (Share != 0) {
                                if (Share == 1) {
                                    GetServicesWave.shareOnWhatsApp(context, Uri.fromFile(DownloadedFile), DownloadedFile, true);

                                } else if (Share == 2) {
                                    GetServicesWave.shareOnFacebook(context, Uri.fromFile(DownloadedFile), DownloadedFile, true);
                                } else if (Share == 4) {

                                    GetServicesWave.shareOnInstagram(context, Uri.fromFile(DownloadedFile), DownloadedFile, true);
                                } else {
                                    GetServicesWave.shareOthers(context, Uri.fromFile(DownloadedFile), DownloadedFile, true);
                                }

                                Share = 0;
                                return;
                            } else {
                                // With no pending share, the user is only told the download
                                // finished.
                                GetServicesWave.ShowToast(context, "Video Download Successfully");
                            }

                        } else {

                            // Dropping the pending share keeps a later download from triggering
                            // it.
                            Share = 0;
                            GetServicesWave.ShowToast(context, "Oops!! Please try after some time");

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    public static void CreateNotification(Context context, String Title, String message) {

        // The builder's channel ID matches the channel created below, which Android 8 and later
        // need before the notification can be shown.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NotificationID)
                .setSmallIcon(R.drawable.app_icon)
                .setContentTitle(Title)
                .setContentText(message)
                .setAutoCancel(true)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

        NotificationManager mNotifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Creating a channel whose ID already exists does not add a second one, so this runs on
        // every call. Because the channel's sound is null, the builder's sound is not used on
        // these versions.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(NotificationID,
                    NotificationID, NotificationManager.IMPORTANCE_DEFAULT);

            notificationChannel.enableLights(true);
            notificationChannel.enableVibration(false);
            notificationChannel.setLightColor(Color.GREEN);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            notificationChannel.setShowBadge(true);
            notificationChannel.setSound(null, null);
            mNotifyManager.createNotificationChannel(notificationChannel);
        }

        Notification mNotification = builder.build();
        // A fixed ID means each new download notification replaces the previous one instead of
        // stacking.
        int NOTIFICATION_ID = 10255;
        mNotifyManager.notify(NOTIFICATION_ID, mNotification);
    }


    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's up arrow behaves the same as the back button.
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }
}
