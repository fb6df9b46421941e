// Stands in for the device's download service behind android.app.DownloadManager, whose Robolectric shadow
// only records requests: each enqueued URL is fetched with the request's headers into its destination file on
// a thread of its own, queries answer with the download's status, sizes, local URI, media type and time, and
// ACTION_DOWNLOAD_COMPLETE is broadcast when it ends, as the system does.
package stubhost;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.util.Pair;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import static android.app.DownloadManager.*;

@Implements(DownloadManager.class)
public class DownloadManagerStandIn extends ShadowDownloadManager {
    private static final Map<Long, Download> downloads = new ConcurrentHashMap<>();
    private static final AtomicLong lastId = new AtomicLong();

    static final class Download {
        volatile int status = STATUS_PENDING, reason;
        volatile long total = -1, soFar, modified;
        volatile String mediaType;
        String uri, localUri, title;
    }

    @Resetter
    public static void reset() {
        downloads.clear();
        ShadowDownloadManager.reset();
    }

    @Implementation
    @Override
    protected long enqueue(DownloadManager.Request request) {
        ShadowRequest r = Shadow.extract(request);
        long id = lastId.incrementAndGet();
        Download d = new Download();
        d.uri = r.getUri().toString();
        d.localUri = r.getDestination().toString();
        d.title = String.valueOf(r.getTitle());
        downloads.put(id, d);
        Application app = RuntimeEnvironment.getApplication();
        new Thread(() -> fetch(app, id, d, new File(r.getDestination().getPath()), r.getRequestHeaders()),
                "download-" + id).start();
        return id;
    }

    private static void fetch(Application app, long id, Download d, File dest, List<Pair<String, String>> headers) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(d.uri).openConnection();
            for (Pair<String, String> h : headers) c.addRequestProperty(h.first, h.second);
            if (c.getResponseCode() / 100 != 2) {
                d.reason = c.getResponseCode();
                d.status = STATUS_FAILED;
            } else {
                d.total = c.getContentLengthLong();
                d.mediaType = c.getContentType();
                d.status = STATUS_RUNNING;
                try (InputStream in = c.getInputStream(); OutputStream out = new FileOutputStream(dest)) {
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) > 0; d.soFar += n) out.write(buf, 0, n);
                }
                d.modified = System.currentTimeMillis();
                d.status = STATUS_SUCCESSFUL;
            }
        } catch (Exception e) {
            d.reason = ERROR_UNKNOWN;
            d.status = STATUS_FAILED;
        }
        app.sendBroadcast(new Intent(ACTION_DOWNLOAD_COMPLETE).putExtra(EXTRA_DOWNLOAD_ID, id)
                .setPackage(app.getPackageName()), "android.permission.SEND_DOWNLOAD_COMPLETED_INTENTS");
    }

    @Implementation
    @Override
    protected int remove(long... ids) {
        // Only the record is dropped: the fetching thread keeps going and the file stays, whereas
        // the system stops the download and deletes its file.
        int removed = 0;
        for (long id : ids) if (downloads.remove(id) != null) removed++;
        return removed;
    }

    @Implementation
    @Override
    protected Cursor query(DownloadManager.Query query) {
        // Fewer columns than the system's cursor gives, so asking for another, such as
        // COLUMN_DESCRIPTION, finds none.
        MatrixCursor c = new MatrixCursor(new String[]{COLUMN_ID, COLUMN_STATUS, COLUMN_REASON, COLUMN_URI,
                COLUMN_LOCAL_URI, COLUMN_TITLE, COLUMN_MEDIA_TYPE, COLUMN_TOTAL_SIZE_BYTES,
                COLUMN_BYTES_DOWNLOADED_SO_FAR, COLUMN_LAST_MODIFIED_TIMESTAMP});
        // Only the id filter is applied; a status filter is ignored, and rows come in map order,
        // not newest first.
        long[] ids = ((ShadowQuery) Shadow.extract(query)).getIds();
        for (long id : ids != null ? ids : downloads.keySet().stream().mapToLong(Long::longValue).toArray()) {
            Download d = downloads.get(id);
            if (d != null) c.addRow(new Object[]{id, d.status, d.reason, d.uri, d.localUri, d.title, d.mediaType,
                    d.total, d.soFar, d.modified});
        }
        return c;
    }
}
