/*
 * Static helpers called by the screens and players; the only state they hold is the ShowAd
 * counter. File lookups resolve a bare name against the public downloads folder, so GetVideoFile
 * only reports whether a file of exactly that name is there. The four share methods differ only in
 * the package they target. All of them go through share, which swaps in a FileProvider content Uri
 * on Android 7 and later and turns a missing target app into a toast.
 */
package oblarel.status.video.uv.uvstatus.services;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Static helpers shared by the screens: network state, toasts, permissions, the download folder
 * and sharing a downloaded video to other apps.
 */
public class GetServicesWave
{
    /**
     * The public folder DownloadManager writes into (setDestinationInExternalPublicDir takes this
     * name), and the folder GetFile looks in.
     */
    public static final String DIRECTORY_DOWNLOAD = Environment.DIRECTORY_DOWNLOADS;

    /**
     * Counter of the players' clicks; they set it back to 0 once it reaches 10.
     */
    public static int ShowAd = 0;

    /**
     * Request code sent with the permission request; the requesting activity gets it back in
     * onRequestPermissionsResult.
     */
    private static final int PERMISSION_REQUEST = 101;

    public static File GetFile(String FileName)
    {
        // Example: GetFile("Rain Song.mp4") names that file inside the public downloads folder,
        // using the name as given with no extension added.
        return new File(Environment.getExternalStoragePublicDirectory(DIRECTORY_DOWNLOAD), FileName);
    }

    public static boolean GetVideoFile(String FileName)
    {
        return GetFile(FileName).exists();
    }

    /**
     * Today's date in the given SimpleDateFormat pattern, e.g. "dd/MM/yyyy". The second argument
     * is not used.
     */
    public static String GetTodayDate(String pattern, String unused)
    {
        // Formats in the device's default locale, so digits and month names follow the user's
        // settings.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date());
    }

    public static void NewIntent(Context context, Class<?> activity)
    {
        context.startActivity(new Intent(context, activity));
    }

    public static boolean GetNetworkStatus(Context context)
    {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active; the null check turns that
        // into false rather than an exception.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void ShowToast(Context context, String message)
    {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * The animation a pressed button plays: a short dim.
     */
    public static Animation ButtonPress(Context context)
    {
        // Alpha goes from fully opaque to 60% over 100 ms. No fill-after is set, so the view is
        // back at full opacity when the animation ends.
        Animation animation = new AlphaAnimation(1F, 0.6F);
        animation.setDuration(100);
        return animation;
    }

    public static boolean IsPermissionsAllowed(Context context)
    {
        // Only the write permission is checked, though RequestPermission asks for write and read
        // together.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    public static void RequestPermission(Activity activity)
    {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSION_REQUEST);
    }

    public static int getDownloadStatus(Cursor cursor)
    {
        // The cursor must already sit on a row, for example after moveToFirst on a DownloadManager
        // query. The value returned is one of the DownloadManager STATUS_ constants.
        return cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
    }

    public static void shareOnWhatsApp(Context context, Uri uri, File file, boolean IsVideo)
    {
        share(context, uri, file, IsVideo, "com.whatsapp");
    }

    public static void shareOnFacebook(Context context, Uri uri, File file, boolean IsVideo)
    {
        share(context, uri, file, IsVideo, "com.facebook.katana");
    }

    public static void shareOnInstagram(Context context, Uri uri, File file, boolean IsVideo)
    {
        share(context, uri, file, IsVideo, "com.instagram.android");
    }

    public static void shareOthers(Context context, Uri uri, File file, boolean IsVideo)
    {
        // A null package makes share go through the system chooser instead of targeting one app.
        share(context, uri, file, IsVideo, null);
    }

    /**
     * Sends the file to the app of that package, or through the chooser when it is null. From
     * Android 7 a file:// Uri may not leave the app, so the file goes out through the
     * FileProvider instead.
     */
    private static void share(Context context, Uri uri, File file, boolean IsVideo, String appPackage)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        {
            // The authority is the package name plus ".fileprovider" and must match the provider
            // declared for the app. Below API 24 the Uri the caller passed is sent as it is.
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(IsVideo ? "video/*" : "image/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // Without this flag the receiving app could not open the content Uri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try
        {
            if (appPackage == null)
            {
                context.startActivity(Intent.createChooser(intent, "Share via"));
            }
            else
            {
                intent.setPackage(appPackage);
                context.startActivity(intent);
            }
        }
        catch (ActivityNotFoundException e)
        {
            // When setPackage names an app that is not installed, startActivity throws
            // ActivityNotFoundException, and it ends here as a toast instead of a crash.
            ShowToast(context, "App not installed");
        }
    }
}
