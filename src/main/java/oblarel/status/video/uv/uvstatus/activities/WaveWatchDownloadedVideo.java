/*
 * Plays one selected video and offers buttons to share it. Playback uses a local copy when a file
 * with the expected name exists, and otherwise streams the video's URL. A share with no local copy
 * records its target and enqueues a DownloadManager download, and a background thread polls that
 * download until it ends. A UI-thread callback then rebuilds the file path, records the video in
 * DBHelper, posts a notification and performs the pending share. Callers set the static
 * SelectedVideo before opening the screen; Share, IsDownloaded, DownloadedFile and
 * DownloadingVideo carry state between clicks, polling and completion.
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
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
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

public class WaveWatchDownloadedVideo extends AppCompatActivity implements View.OnClickListener
{

	/**
	 * Set by the caller before launch and read by onCreate, LoadData and NewDownload, so it must
	 * still name the shown video when a download starts.
	 */
	public static WaveSadVideoModel SelectedVideo;
	/**
	 * Copied from SelectedVideo by LoadData; NewDownload reads this rather than the model, so
	 * LoadData must have run first.
	 */
	public static String GetPostUrl = "";
	/**
	 * Also the loop flag of the tracking thread, so setting it false stops polling. It belongs to
	 * this screen, so another player's download does not stop its tracking.
	 */
	public boolean IsDownloaded = false;
	Activity activity;
	Context context;
	DBHelper dbHelper;
	ProgressBar progressBar;
	DownloadManager downloadManager;
	DownloadManager.Request downloadRequest;
	VideoView videoView;
	MediaController mediaController;
	Toolbar toolbar;
	/**
	 * Local copy of the current video, or null when none exists; each share button and the
	 * download check branch on it.
	 */
	public File DownloadedFile;
	/**
	 * The video the running download was started for; completion records and shares it, since
	 * SelectedVideo may name the next video opened by then.
	 */
	WaveSadVideoModel DownloadingVideo;
	/**
	 * Serves as both the notification channel id and the channel's visible name in
	 * CreateNotification.
	 */
	public static final String NotificationID = "VideoStatusID";
	FloatingActionMenu fabMenu;
	FloatingActionButton fabShare, fabInstagram, fabFacebook, fabWhatsApp;
	/**
	 * Pending share target: 0 none, 1 WhatsApp, 2 Facebook, 4 Instagram, 8 other; completion
	 * treats any nonzero value other than 1, 2 or 4 as other.
	 */
	public int Share = 0;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.watch_video_downloaded);

		MyApplication.AdMobBanner(WaveWatchDownloadedVideo.this, findViewById(R.id.btm10));
		videoView = findViewById(R.id.videoView);
		toolbar = findViewById(R.id.toolbar);
		fabShare = findViewById(R.id.fabShare);
		fabInstagram = findViewById(R.id.fabInstagram);
		fabFacebook = findViewById(R.id.fabFacebook);
		fabWhatsApp = findViewById(R.id.fabWhatsApp);
		progressBar = findViewById(R.id.pvLoader);
		fabMenu = findViewById(R.id.fabMenu);

		System.gc();
		context = this;
		activity = this;

		dbHelper = new DBHelper(context);

		// With no video there is nothing to show or name, so the screen closes before the toolbar
		// title or LoadData touch it.
		if (SelectedVideo == null)
		{
			finish();
			return;
		}

		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		this.setTitle(SelectedVideo.getName());
		FirstLoad();
	}

	public void FirstLoad()
	{
		fabWhatsApp.setOnClickListener(this);
		fabFacebook.setOnClickListener(this);
		fabInstagram.setOnClickListener(this);
		fabShare.setOnClickListener(this);

		mediaController = new MediaController(this);
		LoadData();
	}

	public void LoadData()
	{
		GetPostUrl = SelectedVideo.getVideourl();
		// A null or empty URL closes the screen, since both the playback source and the file
		// extension come from it.
		if (GetPostUrl == null || GetPostUrl.equals(""))
		{
			finish();
			return;
		}

		String Url = GetPostUrl.replace(" ", "%20");
		// The extension is everything from the last dot: a URL ending "clip one.mp4" becomes
		// "clip%20one.mp4", giving ".mp4".
		String extension = Url.substring(Url.lastIndexOf("."));

		// The local name is the video name with every ".." removed plus the URL's extension;
		// NewDownload and publishProgress use the same rule, so a file a download saved is found
		// here on a later open.
		if (GetServicesWave.GetFile(SelectedVideo.getName().replace("..", "").concat(extension)).exists())
			DownloadedFile = GetServicesWave.GetFile(SelectedVideo.getName().replace("..", "").concat(extension));
		else
			DownloadedFile = null;

		if (videoView.isPlaying())
			videoView.pause();

		Uri VideoUri;
		// A local copy is preferred; otherwise the model's URL is streamed as given, without the
		// %20 replacement used above.
		if (DownloadedFile != null)
			VideoUri = Uri.fromFile(DownloadedFile);
		else
			VideoUri = Uri.parse(SelectedVideo.getVideourl());

		videoView.setVideoURI(VideoUri);

		videoView.setMediaController(mediaController);
		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener()
		{
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra)
			{
				// Any playback error shows a toast, hides the view and closes the screen.
				GetServicesWave.ShowToast(context, "Failed to play video");
				videoView.setVisibility(View.INVISIBLE);
				finish();
				return false;
			}
		});
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
		{

			@Override
			public void onPrepared(MediaPlayer mp)
			{
				// The loader stays visible until the media is prepared.
				progressBar.setVisibility(View.GONE);
			}
		});
		videoView.start();
	}

	@Override
	public void onClick(View v)
	{
		v.setAnimation(GetServicesWave.ButtonPress(context));

		if (GetServicesWave.IsPermissionsAllowed(context))
		{
			// Wraps the shared ad counter back to 0 once it reaches 10.
			if (GetServicesWave.ShowAd >= 10)
				GetServicesWave.ShowAd = 0;

			// Share buttons share the local file; without one they record their target in Share and
			// fall through to the download, which shares once it is complete.
			if (v == fabWhatsApp)
			{
				if (DownloadedFile != null)
				{
					GetServicesWave.shareOnWhatsApp(context, Uri.fromFile(DownloadedFile), DownloadedFile, true);
					return;
				}
				Share = 1;
			}
			else if (v == fabFacebook)
			{
				if (DownloadedFile != null)
				{
					GetServicesWave.shareOnFacebook(context, Uri.fromFile(DownloadedFile), DownloadedFile, true);
					return;
				}
				Share = 2;
			}
			else if (v == fabInstagram)
			{
				if (DownloadedFile != null)
				{
					GetServicesWave.shareOnInstagram(context, Uri.fromFile(DownloadedFile), DownloadedFile, true);
					return;
				}
				Share = 4;
			}
			else if (v == fabShare)
			{
				if (DownloadedFile != null)
				{
					GetServicesWave.shareOthers(context, Uri.fromFile(DownloadedFile), DownloadedFile, true);
					return;
				}
				Share = 8;
			}
			// Reached by a share button with no local file, or by any other view.
			if (DownloadedFile != null)
			{
				GetServicesWave.ShowToast(context, "Your video already downloaded!");
			}
			else
			{
				GetServicesWave.ShowToast(context, "Downloading Started...");
				// Cleared here, and set true again in NewDownload only after the request has been
				// queued.
				IsDownloaded = false;
				NewDownload();
			}
		}
		else
		{
			// Without the needed permissions nothing is downloaded or shared, and Share keeps
			// whatever value it had.
			GetServicesWave.RequestPermission(activity);
		}
	}

	/**
	 * Enqueues the video with DownloadManager under the public external directory, then starts
	 * polling. On any exception the user is told, any pending share is dropped, and nothing is
	 * tracked.
	 */
	public void NewDownload()
	{
		try
		{
			String Url = GetPostUrl;
			if (Url != null)
			{
				Url = Url.replace(" ", "%20");
			}

			// Same extension rule as LoadData, so the saved name matches the one LoadData looks
			// up; a null URL throws here and ends in the catch below.
			String extension = Url.substring(Url.lastIndexOf("."));

			Uri downloadUri = Uri.parse(Url);
			String FileName = SelectedVideo.getName().replace("..", "").concat(extension);
			downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
			downloadRequest = new DownloadManager.Request(downloadUri);
			downloadRequest.setTitle(SelectedVideo.getName().concat(" Downloading"));
			downloadRequest.setVisibleInDownloadsUi(true);

			File file = new File(GetServicesWave.DIRECTORY_DOWNLOAD);

			// mkdirs returns false when the directory already exists as well as when it fails;
			// mkdir then tries only the last level.
			if (!file.mkdirs())
			{
				file.mkdir();
			}
			// DownloadManager places the file under external public storage, in the
			// DIRECTORY_DOWNLOAD subdirectory, with the shared naming rule.
			downloadRequest.setDestinationInExternalPublicDir(GetServicesWave.DIRECTORY_DOWNLOAD, FileName);
			final long downloadId = downloadManager.enqueue(downloadRequest);
			// Set only after enqueue succeeds, so an exception before this point leaves no polling
			// loop running.
			IsDownloaded = true;
			DownloadingVideo = SelectedVideo;
			trackDownload(downloadId, SelectedVideo.getName().replace("..", ""));
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Share = 0;
			GetServicesWave.ShowToast(context, "Oops!! Please try after some time");
		}
	}

	/**
	 * Polls the download by id on a background thread and posts a percentage each round. -1 marks
	 * a finish, successful or failed, and ends the loop, as does a row that is gone.
	 */
	private void trackDownload(long downloadId, String title)
	{
		new Thread(new Runnable()
		{
			@SuppressLint("Range")
			@Override
			public void run()
			{
				try
				{
					DownloadManager.Query query = new DownloadManager.Query();
					query.setFilterById(downloadId);
					// Each round runs one query and repeats at once; the flag is cleared here on
					// finish or a missing row, and in publishProgress.
					while (IsDownloaded)
					{
						Cursor cursor = downloadManager.query(query);
						if (cursor != null && cursor.moveToFirst())
						{
							@SuppressLint("Range") int bytes_downloaded = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
							@SuppressLint("Range") int bytes_total = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));

							// Percentage, e.g. 2,500,000 of 10,000,000 bytes gives 250,000,000 /
							// 10,000,000 = 25; the 100L widens the product to long before
							// dividing.
							int Progress = (int) ((bytes_downloaded * 100L) / bytes_total);

							int status = GetServicesWave.getDownloadStatus(cursor);
							// Success and failure both become -1, and the cleared flag ends the
							// loop after this round, so completion is posted once.
							if (status == DownloadManager.STATUS_SUCCESSFUL || status == DownloadManager.STATUS_FAILED)
							{
								IsDownloaded = false;
								Progress = -1;
							}

							publishProgress(Progress, title);
						}
						else
						{
							// Removed or cancelled.
							IsDownloaded = false;
						}
						// Closed every round, including when moveToFirst finds no row.
						if (cursor != null)
						{
							cursor.close();
						}
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Runs on the UI thread. Only -1 (ended) triggers work; other values are just logged.
	 */
	public void publishProgress(final int progress, final String title)
	{
		runOnUiThread(new Runnable()
		{
			@Override
			@SuppressLint("SetTextI18n")
			public void run()
			{
				try
				{
					Log.e("Download", "" + progress);
					// -1 arrives for both success and failure; whether the file now exists decides
					// which one this is.
					if (progress == -1)
					{
						IsDownloaded = false;

						String videoUrl = DownloadingVideo.getVideourl();
						// Rebuilds the saved file path with the same naming rule as LoadData; a
						// failed download leaves no file.
						DownloadedFile = GetServicesWave.GetFile(DownloadingVideo.getName().replace("..", "").concat(videoUrl.substring(videoUrl.lastIndexOf("."))));
						if (!DownloadedFile.exists())
							DownloadedFile = null;
						if (DownloadedFile != null)
						{

							// On success the video is recorded in DBHelper, flagged on
							// WaveDownloadedFragment, and announced by a notification.
							dbHelper.AddDownloaded(DownloadingVideo);
							WaveDownloadedFragment.IsNewDownloaded = true;
							CreateNotification(context, "Video Download Successfully", DownloadingVideo.getName().replace("..", "").concat(" Download Successfully"));

							// A share pressed before the download is carried out now, and Share is
							// reset so the next completion does not repeat it.
							if (Share != 0)
							{
								if (Share == 1)
								{
									GetServicesWave.shareOnWhatsApp(context, Uri.fromFile(DownloadedFile), DownloadedFile, true);
								}
								else if (Share == 2)
								{
									GetServicesWave.shareOnFacebook(context, Uri.fromFile(DownloadedFile), DownloadedFile, true);
								}
								else if (Share == 4)
								{
									GetServicesWave.shareOnInstagram(context, Uri.fromFile(DownloadedFile), DownloadedFile, true);
								}
								else
								{
									GetServicesWave.shareOthers(context, Uri.fromFile(DownloadedFile), DownloadedFile, true);
								}
								Share = 0;
							}
							else
								GetServicesWave.ShowToast(context, "Video Download Successfully");
						}
						else
						{
							// With no saved file, the pending share is dropped and the user is
							// told to retry.
							Share = 0;
							GetServicesWave.ShowToast(context, "Oops!! Please try after some time");
						}
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		});
	}

	public static void CreateNotification(Context context, String Header, String title)
	{
		// The sound is set on the builder, while the channel created below has its sound set to
		// null.
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, NotificationID).setSmallIcon(R.drawable.app_icon).setContentTitle(Header).setContentText(title).setAutoCancel(true).setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Notification channels exist only from API 26; this one is created on every call with the
		// same id.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
		{
			int importance = NotificationManager.IMPORTANCE_DEFAULT;
			NotificationChannel notificationChannel = new NotificationChannel(NotificationID, NotificationID, importance);
			notificationChannel.enableLights(true);
			notificationChannel.enableVibration(false);
			notificationChannel.setLightColor(Color.GREEN);
			notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
			notificationChannel.setShowBadge(true);
			notificationChannel.setSound(null, null);
			mNotificationManager.createNotificationChannel(notificationChannel);
		}
		// A fixed id, so each notification from this method replaces the previous one.
		mNotificationManager.notify(10255, mBuilder.build());
	}

	@Override
	public boolean onSupportNavigateUp()
	{
		// Up navigation behaves exactly like Back.
		onBackPressed();
		return true;
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}
}
