package com.evtario.syncedtool.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.evtario.syncedtool.R;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.iconics.typeface.IIcon;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Names, paths and sizes of files. Local copies of server files live under the app's external
 * files directory in one folder per metadata row id: <external files>/<id>/<name>. Staged and
 * cached upload copies live under the cache directory.
 */
public class FileUtils {
    private static final String TAG = FileUtils.class.getSimpleName();
    private static final String STAGING_DIR = "staging";

    private static final Map<String, AnchorTypeface.Icon> TYPE_ICONS = new HashMap<>();

    static {
        putIcons(AnchorTypeface.Icon.icon_txt, "txt", "log");
        putIcons(AnchorTypeface.Icon.icon_word, "doc", "docx", "dot", "dotx", "odt", "rtf");
        putIcons(AnchorTypeface.Icon.icon_document, "pages", "wpd");
        putIcons(AnchorTypeface.Icon.icon_excel, "xls", "xlsx", "xlsm");
        putIcons(AnchorTypeface.Icon.icon_spreadsheet, "ods", "csv", "numbers");
        putIcons(AnchorTypeface.Icon.icon_presentation, "ppt", "pptx", "pps", "odp", "key");
        putIcons(AnchorTypeface.Icon.icon_pdf, "pdf");
        putIcons(AnchorTypeface.Icon.icon_image, "jpg", "jpeg", "png", "gif", "bmp", "tif", "tiff",
                "heic", "webp", "jp2", "ras", "pct", "pcx", "dcx", "pcd", "dib", "tga", "wmf", "emf");
        putIcons(AnchorTypeface.Icon.icon_audio, "mp3", "wav", "m4a", "aac", "ogg", "flac", "wma", "amr");
        putIcons(AnchorTypeface.Icon.icon_video, "mp4", "mov", "avi", "mkv", "3gp", "wmv", "m4v", "webm", "mpg", "mpeg");
        putIcons(AnchorTypeface.Icon.icon_zip, "zip");
        putIcons(AnchorTypeface.Icon.icon_rar, "rar");
        putIcons(AnchorTypeface.Icon.icon_compressed, "7z", "gz", "tar", "tgz", "bz2", "xz");
        putIcons(AnchorTypeface.Icon.icon_psd, "psd");
        putIcons(AnchorTypeface.Icon.icon_ai, "ai", "eps");
        putIcons(AnchorTypeface.Icon.icon_drawing, "dwg", "dxf", "dgn", "svg", "cal", "mil");
        putIcons(AnchorTypeface.Icon.icon_outlook, "msg");
        putIcons(AnchorTypeface.Icon.icon_message, "eml");
        putIcons(AnchorTypeface.Icon.icon_pst, "pst");
        putIcons(AnchorTypeface.Icon.icon_dcm, "dcm");
        putIcons(AnchorTypeface.Icon.icon_indesign, "indd");
        putIcons(AnchorTypeface.Icon.icon_html, "html", "htm");
        putIcons(AnchorTypeface.Icon.icon_web, "url", "webloc");
        putIcons(AnchorTypeface.Icon.icon_code, "java", "kt", "c", "cpp", "h", "js", "css", "py",
                "xml", "json", "sh");
        putIcons(AnchorTypeface.Icon.icon_storagetable, "db", "sql", "mdb", "accdb");
        putIcons(AnchorTypeface.Icon.icon_executable, "exe", "msi", "bat", "cmd");
        putIcons(AnchorTypeface.Icon.icon_software, "apk", "dmg", "pkg");
        putIcons(AnchorTypeface.Icon.icon_system, "sys", "dll", "ini");
        putIcons(AnchorTypeface.Icon.icon_font, "ttf", "otf", "woff");
    }

    private static void putIcons(AnchorTypeface.Icon icon, String... extensions) {
        for (String extension : extensions) {
            TYPE_ICONS.put(extension, icon);
        }
    }

    /**
     * The last segment of a path or URL: "/a/b.txt" gives "b.txt", "/a/b/" gives "b".
     */
    public static String basename(String path) {
        if (path == null) {
            return null;
        }
        if (path.length() > 1 && path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * Everything before the last "/": "/a/b.txt" gives "/a", "/b.txt" and "/" give "".
     */
    public static String dirname(String path) {
        if (path == null) {
            return null;
        }
        int index = path.lastIndexOf('/');
        return index > 0 ? path.substring(0, index) : "";
    }

    /**
     * The text after the last dot of the name, case kept, or null when the name has no dot.
     */
    public static String extension(String path) {
        String name = basename(path);
        if (name == null) {
            return null;
        }
        int index = name.lastIndexOf('.');
        return index >= 0 ? name.substring(index + 1) : null;
    }

    /**
     * Adds separator and index before the extension: ("a.txt", 2, "_") gives "a_2.txt".
     */
    public static String appendIndex(String name, int index, String separator) {
        String extension = extension(name);
        if (extension == null) {
            return name + separator + index;
        }
        String base = name.substring(0, name.length() - extension.length() - 1);
        return base + separator + index + "." + extension;
    }

    public static double bytesToMb(long bytes) {
        return bytes / (1024.0 * 1024.0);
    }

    /**
     * Sizes in binary units with one decimal above bytes, e.g. "512 B", "1.5 KB", "2.0 MB".
     */
    public static String formatBytes(long bytes) {
        if (bytes < 1024) {
            return bytes + " B";
        }
        int exp = (int) (Math.log(bytes) / Math.log(1024));
        return String.format(Locale.getDefault(), "%.1f %sB", bytes / Math.pow(1024, exp),
                "KMGTPE".charAt(exp - 1));
    }

    /**
     * Copies a file; a failure is logged and leaves dst incomplete.
     */
    public static void copy(File src, File dst) {
        try (InputStream in = new FileInputStream(src)) {
            copy(in, dst);
        } catch (IOException e) {
            Log.e(TAG, "Error copying " + src + " to " + dst, e);
        }
    }

    /**
     * Writes the rest of the stream to dst. The stream is left open for the caller to close.
     */
    public static void copy(InputStream in, File dst) throws IOException {
        try (OutputStream out = new FileOutputStream(dst)) {
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
        }
    }

    /**
     * Deletes a file or a directory with everything in it. False when nothing was deleted.
     */
    public static boolean deleteDirectory(File dir) {
        if (dir == null || !dir.exists()) {
            return false;
        }
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDirectory(child);
            }
        }
        return dir.delete();
    }

    /**
     * The local copy of a server item. Null when external storage is not available.
     */
    public static File getLocalFile(Context context, long id, String path) {
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            return null;
        }
        File dir = new File(root, Long.toString(id));
        dir.mkdirs();
        return new File(dir, basename(path));
    }

    /**
     * Removes the local copy of an item. True when no copy is left.
     */
    public static boolean deleteLocalFile(Context context, long id) {
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            return false;
        }
        File dir = new File(root, Long.toString(id));
        return deleteDirectory(dir) || !dir.exists();
    }

    public static File getCacheFile(Context context, String name) {
        return new File(context.getCacheDir(), name);
    }

    /**
     * The folder that holds copies of shared files until they are uploaded; made if missing.
     */
    public static File getStagingDirectory(Context context, String stagingPath) {
        File dir = new File(new File(context.getCacheDir(), STAGING_DIR), stagingPath);
        dir.mkdirs();
        return dir;
    }

    /**
     * A file path for the URI: the path of a file URI, the data column of a content URI, or else
     * the URI's own path. Null when there is none.
     */
    public static String parseUriToPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("content".equals(uri.getScheme())) {
            try (Cursor cursor = context.getContentResolver().query(uri,
                    new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                    String path = index >= 0 ? cursor.getString(index) : null;
                    if (path != null) {
                        return path;
                    }
                }
            } catch (Exception e) {
                Log.d(TAG, "No data column for " + uri);
            }
        }
        return uri.getPath();
    }

    public static String getMimeTypeFromExtension(String extension) {
        if (extension == null) {
            return null;
        }
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase(Locale.ROOT));
    }

    /**
     * Converts a mode string such as "r" or "rw" to ParcelFileDescriptor flags.
     */
    public static int modeToMode(String mode) {
        return ParcelFileDescriptor.parseMode(mode);
    }

    /**
     * The icon for a file name or path, picked by its extension.
     */
    public static AnchorTypeface.Icon getTypeIconDrawableSelected(String name) {
        String extension = extension(name);
        AnchorTypeface.Icon icon = extension != null
                ? TYPE_ICONS.get(extension.toLowerCase(Locale.ROOT)) : null;
        return icon != null ? icon : AnchorTypeface.Icon.icon_blankgeneric;
    }

    public static IconicsDrawable getIconDrawable(Context context, IIcon icon) {
        return new IconicsDrawable(context)
                .icon(icon)
                .colorRes(R.color.color_icons)
                .sizeDp(40);
    }
}
