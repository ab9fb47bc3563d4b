/*
 * Stand-in for the system download service under Robolectric (registered in
 * src/test/resources/robolectric.properties). Robolectric's own DownloadManager only records
 * requests; this one carries each enqueued request out: it fetches the URL into the request's
 * destination, reports the sizes (total -1 until known, as the real service does) and then
 * STATUS_SUCCESSFUL, or STATUS_FAILED. Its query rows answer getInt and getLong alike.
 */
package standin;

import android.app.DownloadManager;
import android.database.Cursor;
import android.database.MatrixCursor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

@Implements(DownloadManager.class)
public class StandInDownloadManager extends ShadowDownloadManager {

    @Implementation
    @Override
    protected long enqueue(DownloadManager.Request request) {
        long id = super.enqueue(request);
        ShadowRequest shadow = Shadow.extract(request);
        synchronized (ShadowDownloadManager.class) {
            shadow.setTotalSize(-1);
            shadow.setStatus(DownloadManager.STATUS_PENDING);
        }
        Thread worker = new Thread(() -> fetch(shadow));
        worker.setDaemon(true);
        worker.start();
        return id;
    }

    @Implementation
    @Override
    protected Cursor query(DownloadManager.Query query) {
        String[] columns = {DownloadManager.COLUMN_ID, DownloadManager.COLUMN_STATUS,
                DownloadManager.COLUMN_TOTAL_SIZE_BYTES, DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR,
                DownloadManager.COLUMN_URI, DownloadManager.COLUMN_LOCAL_URI};
        // The real service's cursor also has columns such as COLUMN_REASON and COLUMN_TITLE; here
        // getColumnIndex gives -1 for them.
        MatrixCursor rows = new MatrixCursor(columns);
        synchronized (ShadowDownloadManager.class) {
            Cursor recorded = super.query(query);
            while (recorded.moveToNext()) {
                rows.addRow(new Object[]{
                        recorded.getLong(recorded.getColumnIndex(DownloadManager.COLUMN_ID)),
                        recorded.getInt(recorded.getColumnIndex(DownloadManager.COLUMN_STATUS)),
                        recorded.getLong(recorded.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES)),
                        recorded.getLong(recorded.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR)),
                        recorded.getString(recorded.getColumnIndex(DownloadManager.COLUMN_URI)),
                        recorded.getString(recorded.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI))});
            }
            recorded.close();
        }
        return rows;
    }

    private static void fetch(ShadowRequest request) {
        int status = DownloadManager.STATUS_FAILED;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(request.getUri().toString()).openConnection();
            if (connection.getResponseCode() == 200) {
                synchronized (ShadowDownloadManager.class) {
                    request.setTotalSize(connection.getContentLengthLong());
                    request.setStatus(DownloadManager.STATUS_RUNNING);
                }
                File destination = new File(request.getDestination().getPath());
                destination.getParentFile().mkdirs();
                long done = 0;
                byte[] buffer = new byte[8192];
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(destination)) {
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                        done += n;
                        synchronized (ShadowDownloadManager.class) {
                            request.setBytesSoFar(done);
                        }
                    }
                }
                status = DownloadManager.STATUS_SUCCESSFUL;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Unlike the real service, no ACTION_DOWNLOAD_COMPLETE broadcast follows a final status,
        // and a failure records no reason.
        synchronized (ShadowDownloadManager.class) {
            request.setStatus(status);
        }
    }
}
