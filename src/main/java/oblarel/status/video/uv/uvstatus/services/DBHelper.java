/*
 * Keeps a SQLite table of downloaded videos and checks it against the files on storage.
 * AddDownloaded stores the model's name, thumbnail URL, video URL and views, along with the static
 * WaveMainActivity.Category current at insert time. GetAllDownloadedVideo reads every row back. It
 * returns only rows for which GetServicesWave.GetVideoFile reports a file, and removes the other
 * rows and their files. The file name is rebuilt from the stored title and the URL's extension, so
 * both must match how the file was saved.
 */
package oblarel.status.video.uv.uvstatus.services;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import oblarel.status.video.uv.uvstatus.activities.WaveMainActivity;
import oblarel.status.video.uv.uvstatus.model.WaveSadVideoModel;

public class DBHelper extends SQLiteOpenHelper
{
    private static String DATABASE_NAME = "full_screen_video_status";
    /**
     * Raising this number makes onUpgrade run, which drops and recreates the table and loses every
     * stored download.
     */
    private static int DATABASE_VERSION = 1;

    // Tables
    private static String TABLE_DOWNLOAD_VIDEO = "TABLE_DOWNLOAD_VIDEO";

    //TABLE_DOWNLOAD_VIDEO
    private static String TABLE_DOWNLOAD_VIDEO_ID = "ID";
    private static String TABLE_DOWNLOAD_VIDEO_TITLE = "TITLE";
    private static String TABLE_DOWNLOAD_VIDEO_THUMB = "THUMB";
    private static String TABLE_DOWNLOAD_VIDEO_URL = "URL";
    private static String TABLE_DOWNLOAD_VIDEO_VIEWS = "VIEWS";
    private static String TABLE_DOWNLOAD_VIDEO_LIKES = "LIKES";
    private static String TABLE_DOWNLOAD_VIDEO_CATEGORY = "CATEGORY";

    public DBHelper(Context context)
    {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // GetAllDownloadedVideo reads columns back by position (0 ID, 1 TITLE, 2 THUMB, 3 URL, 4
        // VIEWS), so reordering columns here breaks that reading.
        String TABLE_DOWNLOAD_VIDEO_CREATE =
                "CREATE TABLE " + TABLE_DOWNLOAD_VIDEO + "("
                        + TABLE_DOWNLOAD_VIDEO_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + TABLE_DOWNLOAD_VIDEO_TITLE + " TEXT, "
                        + TABLE_DOWNLOAD_VIDEO_THUMB + " TEXT, "
                        + TABLE_DOWNLOAD_VIDEO_URL + " TEXT, "
                        + TABLE_DOWNLOAD_VIDEO_VIEWS + " TEXT, "
                        + TABLE_DOWNLOAD_VIDEO_LIKES + " TEXT, "
                        + TABLE_DOWNLOAD_VIDEO_CATEGORY + " TEXT"
                        + ")";
        db.execSQL(TABLE_DOWNLOAD_VIDEO_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // There is no migration: all rows are discarded before the table is created again.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_DOWNLOAD_VIDEO);
        onCreate(db);
    }

    public void AddDownloaded(WaveSadVideoModel wallModel)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(TABLE_DOWNLOAD_VIDEO_TITLE, wallModel.getName());
        values.put(TABLE_DOWNLOAD_VIDEO_THUMB, wallModel.getImgurl());
        values.put(TABLE_DOWNLOAD_VIDEO_URL, wallModel.getVideourl());
        values.put(TABLE_DOWNLOAD_VIDEO_VIEWS, wallModel.getView());
        // LIKES is always stored empty. CATEGORY is taken from the static field at the moment of
        // insert, not from the model.
        values.put(TABLE_DOWNLOAD_VIDEO_LIKES, "");
        values.put(TABLE_DOWNLOAD_VIDEO_CATEGORY, WaveMainActivity.Category);

        db.insert(TABLE_DOWNLOAD_VIDEO, null, values);

        db.close();
    }

    public void DeleteDownloadedVideo(int id)
    {
        SQLiteDatabase db = this.getReadableDatabase();
        // Removes the row whose ID equals id. An id with no matching row deletes nothing.
        db.delete(TABLE_DOWNLOAD_VIDEO, TABLE_DOWNLOAD_VIDEO_ID + "=?", new String[]{String.valueOf(id)});
    }

    public List<WaveSadVideoModel> GetAllDownloadedVideo()
    {
        List<WaveSadVideoModel> wallModelList = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        // SELECT * returns columns in table order, which the numeric indexes below depend on.
        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_DOWNLOAD_VIDEO, null);
        if (cursor.moveToFirst())
        {
            do
            {
                String url = cursor.getString(3);
                // ext keeps the dot, e.g. ".../clip.mp4" gives ".mp4". A URL with no dot makes
                // lastIndexOf return -1, and substring then throws.
                String ext = url.substring(url.lastIndexOf("."));
                // The expected file name is the title with every ".." removed plus ext, e.g. title
                // "Rain..Song" and ext ".mp4" give "RainSong.mp4".
                if (GetServicesWave.GetVideoFile(cursor.getString(1).replace("..", "").concat(ext)))
                {
                    WaveSadVideoModel wallModel = new WaveSadVideoModel();
                    // The integer key is turned into text because setId takes a String.
                    wallModel.setId("" + cursor.getInt(0));
                    wallModel.setName(cursor.getString(1));
                    wallModel.setImgurl(cursor.getString(2));
                    wallModel.setVideourl(cursor.getString(3));
                    wallModel.setView(cursor.getString(4));
                    wallModelList.add(wallModel);
                }
                else
                {
                    // The file no longer exists on disk: drop the row and any leftover file
                    DeleteDownloadedVideo(cursor.getInt(0));
                    File file = GetServicesWave.GetFile(cursor.getString(1).replace("..", "").concat(ext));
                    file.delete();
                }
            }
            while (cursor.moveToNext());
        }
        cursor.close();
        return wallModelList;
    }
}
