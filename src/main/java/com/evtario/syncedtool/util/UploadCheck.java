/*
 * Checks files picked for upload against the signed-in account's company policy and space quota,
 * and checks whether the destination folder is locked. Each violation is shown as a toast. Every
 * per-URI check resolves the URI to a path and calls generateFileFromUri, which fills the shared
 * fields file, filename and ext. It uses a readable local path directly, or else copies the
 * content into a cache file. Violations go through showErrorMessage, which sets
 * isRestrictionExist. isUploadRestrictionsExisted runs the extension, size and quota checks for
 * each URI and reports from that flag.
 */
package com.evtario.syncedtool.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.util.Log;

import com.evtario.syncedtool.R;
import com.evtario.syncedtool.api2.model.Person;
import com.evtario.syncedtool.roomdb.entities.Metadata;

import java.io.File;
import java.io.InputStream;
import java.util.List;

public class UploadCheck {

    public static String TAG = "UploadCheck";
    /**
     * Extension of the file most recently resolved by generateFileFromUri, shared with the checks
     * that run after it.
     */
    private String ext = null;
    enum UploadErrorType {
        FILE_ALLOWING,
        FILE_TOO_LARGE,
        REMAINING_SPACE_FOR_UPLOAD,
        LOCKED_FOLDER,
    }
    private final Context context;
    private final Person accountInfo;
    private boolean isRestrictionExist; // global variable used for checking restriction's existence
    /**
     * Set together by generateFileFromUri for the current URI. file may be a cache copy rather
     * than the original.
     */
    private File file;
    private String filename;

    public UploadCheck(Context context) {
        this.context = context;
        // Read once. When it is null, the extension, size and quota checks all return without a
        // message.
        accountInfo = AuthUtils.getAccountInfo(context);
    }


    // shows an error if the file extension is restricted for upload
    private void checkFileExtensionAllowing(Uri uri) {

        // A URI that cannot be turned into a path is skipped, so it counts as allowed.
        String path = FileUtils.parseUriToPath(context, uri);

        if (path == null) {
            return;
        }

        generateFileFromUri(uri, path);

        // filter file extensions if extension list exists
        if (accountInfo != null) {
            if (accountInfo.companyPolicy.excludedExtensions != null) {
                if (ext == null)
                    return;

                // The policy is a comma-separated list. Each entry is lowercased and has one
                // leading dot removed, so ".PDF" matches an extension of "pdf". A list that names
                // the same extension twice shows the toast twice.
                String[] fileExtensions = accountInfo.companyPolicy.excludedExtensions.split(",");
                for (String extensionFromPolicy : fileExtensions) {
                    extensionFromPolicy = extensionFromPolicy.toLowerCase();

                    // parse user entered extensions which starts with point (*.*)
                    if (extensionFromPolicy.startsWith(".")) {
                        extensionFromPolicy = extensionFromPolicy.substring(1);
                    }

                    if (ext.equals(extensionFromPolicy)) {
                        showErrorMessage(UploadErrorType.FILE_ALLOWING, filename, ext);
                    }
                }
            }
        }
    }

    private void checkExceedsMaximumFileSize(Uri uri) {
        String path = FileUtils.parseUriToPath(context, uri);

        if (path == null) {
            return;
        }

        generateFileFromUri(uri, path);

        if (file == null)
            return;

        // Compared in megabytes against maxFileSize, so a file exactly at the limit passes.
        Double sizeMb = FileUtils.bytesToMb(file.length());

        // check policy file size limit
        if (accountInfo != null) {
            if (sizeMb > accountInfo.companyPolicy.maxFileSize) {
                showErrorMessage(UploadErrorType.FILE_TOO_LARGE, filename, String.valueOf(accountInfo.companyPolicy.maxFileSize));
            }
        }
    }

    private void checkExceedsRemainingSpace(Uri uri) {
        String path = FileUtils.parseUriToPath(context, uri);

        if (path == null) {
            return;
        }

        generateFileFromUri(uri, path);

        if (file == null)
            return;

        if (accountInfo == null)
            return;

        Double sizeMb = FileUtils.bytesToMb(file.length());
        Double maxLimit = FileUtils.bytesToMb(accountInfo.spaceQuota);
        Double curLimit = FileUtils.bytesToMb(accountInfo.spaceUsage);

        // check user remaining quota
        if (sizeMb > maxLimit - curLimit) {
            showErrorMessage(UploadErrorType.REMAINING_SPACE_FOR_UPLOAD, filename, String.valueOf(maxLimit));
        }
    }

    /**
     * Check if target parent of upload is locked
     * @param allFiles  - all files to check
     * @param destinationParentId   - target parent to check
     * @return  if target upload parent is locked
     */
    public boolean checkTargetFolderLock(List<Metadata> allFiles, long destinationParentId) {
        // Linear scan: the first entry matching the parent id and marked locked shows the message,
        // sets the restriction flag and returns true. An empty list, or a parent that is absent or
        // unlocked, returns false.
        for (Metadata metadata : allFiles) {
            if (metadata.fid == destinationParentId && metadata.isLocked == 1) {
                showErrorMessage(UploadErrorType.LOCKED_FOLDER, null, null);
                return true;
            }
        }

        return false;
    }

    /**
     * A readable path is used as is. Otherwise the name comes from the provider's DISPLAY_NAME
     * column and the extension from that name, and the content is copied into a cache file. Any
     * exception on this branch is only logged.
     */
    private void generateFileFromUri(Uri uri, String path) {
        filename = FileUtils.basename(path);

        file = new File(path);
        if (file.exists() && file.canRead()) {

            ext = FileUtils.extension(path);

        } else {
            ContentResolver contentResolver = context.getContentResolver();

            // fetch filename from DISPLAY_NAME
            try (Cursor cursor = contentResolver.query(uri, null, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {

                    int fileNameColumnIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                    // getColumnIndex returns -1 when the provider has no DISPLAY_NAME column, so
                    // the basename taken earlier is kept.
                    if (fileNameColumnIndex >= 0) {
                        filename = cursor.getString(fileNameColumnIndex);
                    }
                }

                // fall back to the path's basename if DISPLAY_NAME gave nothing
                if (filename == null) {
                    filename = FileUtils.basename(path);
                }

                ext = FileUtils.extension(filename);

                // copy the content into a cache file
                this.file = FileUtils.getCacheFile(context, cacheFileName(filename));

                try (InputStream fis = contentResolver.openInputStream(uri)) {
                    FileUtils.copy(fis, this.file);
                }
            } catch (Exception e) {
                Log.e(TAG, "Error accessing input stream: ", e);
            }

        }
    }

    private static String cacheFileName(String name) {
        // Separators become underscores so the name is a single path component inside the cache
        // directory, e.g. "a/b.txt" gives "a_b.txt". For the same reason "." and ".." become "_"
        // and "__".
        String single = name.replace('/', '_').replace('\\', '_');
        if (single.equals(".") || single.equals("..")) {
            single = single.replace('.', '_');
        }
        return single;
    }

    /**
     * Show popup messages
     * @param uploadErrorType  - type of restriction
     * @param fileName  - name of the file
     * @param maxValue  - value of the restriction
     */
    private void showErrorMessage(UploadErrorType uploadErrorType, String fileName, String maxValue) {

        // Each of the four error types shows a toast and sets isRestrictionExist to true.
        // LOCKED_FOLDER's message takes no format arguments.
        switch (uploadErrorType) {
            case FILE_ALLOWING:
                Messaging.showMessage(context, context.getString(R.string.restricted_extension_error, fileName, maxValue));
                isRestrictionExist = true;
                break;
            case FILE_TOO_LARGE:
                Messaging.showMessage(context, context.getString(R.string.file_too_large_error, fileName, maxValue));
                isRestrictionExist = true;
                break;
            case REMAINING_SPACE_FOR_UPLOAD:
                Messaging.showMessage(context, context.getString(R.string.space_too_low_error, fileName, maxValue));
                isRestrictionExist = true;
                break;

            case LOCKED_FOLDER:
                Messaging.showMessage(context, context.getString(R.string.upload_to_locked_parent_folder));
                isRestrictionExist = true;
                break;

            default:
                isRestrictionExist = false;
                break;
        }
    }

    /**
     * Each check resolves the URI again, so content without a readable path is copied to the cache
     * once per check. Returns true when the flag is unset and false otherwise. Nothing here clears
     * the flag, so a restriction found earlier on the same instance, including by
     * checkTargetFolderLock, still makes this return false.
     */
    public boolean isUploadRestrictionsExisted(Uri[] uris) {
        for (Uri uri : uris) {
            checkFileExtensionAllowing(uri);
            checkExceedsMaximumFileSize(uri);
            checkExceedsRemainingSpace(uri);
        }

        return !isRestrictionExist;
    }
}
