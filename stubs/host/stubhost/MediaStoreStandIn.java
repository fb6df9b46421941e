// Stands in for the device's MediaStore provider (authority "media"), which Robolectric does not have: a query
// on content://media/external/images/media or .../video/media lists the photos or videos found on the mounted
// external storage, path in the _data column, answered with the caller's projection, selection and order.
package stubhost;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.util.Locale;

public class MediaStoreStandIn extends ContentProvider {
    private static final String IMAGES = "jpg jpeg png gif heic webp", VIDEOS = "mp4 3gp mkv webm mov";

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        SQLiteDatabase db = SQLiteDatabase.create(null);
        // Only four columns exist, unlike the platform media tables, which also hold columns such
        // as mime_type and date_added; a projection asking for those fails.
        db.execSQL("CREATE TABLE media (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT, _size INTEGER)");
        add(db, Environment.getExternalStorageDirectory(), uri.getPathSegments().contains("video") ? VIDEOS : IMAGES);
        return db.query("media", projection, selection, args, null, null, sortOrder);
    }

    private static void add(SQLiteDatabase db, File dir, String extensions) {
        File[] files = dir.listFiles();
        if (files == null) return;
        for (File f : files) {
            String name = f.getName().toLowerCase(Locale.ROOT);
            if (f.isDirectory()) {
                add(db, f, extensions);
            } else if (name.contains(".") && (" " + extensions + " ").contains(" " + name.substring(name.lastIndexOf('.') + 1) + " ")) {
                ContentValues v = new ContentValues();
                v.put("_data", f.getAbsolutePath());
                v.put("_display_name", f.getName());
                v.put("_size", f.length());
                db.insert("media", null, v);
            }
        }
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Throws, while the platform MediaStore inserts a row and returns its Uri.
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
