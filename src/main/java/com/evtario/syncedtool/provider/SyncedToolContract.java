/*
 * Defines the names a client uses to reach the app's content provider: the authority and base URI,
 * the column names of the metadata, upload metadata and auto-backup tables, and for each table its
 * content URI, URI builders and parsers, and ready-made selection and sort strings. Selections use
 * ? placeholders filled in order from selectionArgs, and sorts are raw ORDER BY text, so both pass
 * straight into resolver or client calls. URI parsers read fixed path segment positions, so each
 * must stay in step with the builder that shapes that URI.
 */
package com.evtario.syncedtool.provider;

import android.app.SearchManager;
import android.net.Uri;
import android.provider.BaseColumns;
import android.util.Log;

/**
 * Contract class for interacting with the SyncedTool content provider.
 */
public class SyncedToolContract {

    public static final String TAG = "SyncedToolContract";
    public static final String CONTENT_SCHEME = "content";
    /**
     * Declared before BASE_CONTENT_URI because static fields initialize in textual order; placed
     * after it, the URI would be built with the text null as its authority.
     */
    public static final String CONTENT_AUTHORITY = initAuthority();

    private static final String PATH_METADATA = "metadata";
    private static final String PATH_PINNED = "pinned";
    private static final String PATH_UPLOAD_METADATA = "upload_metadata";
    private static final String PATH_AUTO_BACKUP = "auto_backup";
    private static final String PATH_SEARCH_SUGGEST = "search_suggest_query";

    private static final String PATH_PATH = "path";
    private static final String PATH_CHILDREN = "children";
    private static final String PATH_SEARCH = "search";

    /**
     * The content scheme plus the authority, the root that every CONTENT_URI below extends.
     */
    public static final Uri BASE_CONTENT_URI = Uri.parse(CONTENT_SCHEME + "://" + CONTENT_AUTHORITY);
    

    /**
     * Returns a fixed authority string and logs it at verbose level when the class initializes.
     */
    private static String initAuthority() {
        String authority = "com.evtario.syncedtool";

        Log.v(TAG, "Found content authority: " + authority);

        return authority;
    }


    /**
     * Column names of the metadata table; MetadataHelper.MetadataQuery builds its projection from
     * these.
     */
    public interface MetadataColumns {
        String FID = "fid";
        String ROOT_ID = "root_id";
        String PATH = "path";
        String BASE_NAME = "base_name";
        String PARENT_PATH = "parent_path";
        String TYPE = "type";
        String EXTENSION = "extension";
        String IS_DIR = "is_dir";
        String FILE_SIZE = "file_size";
        String FILE_SIZE_FORMATTED = "file_size_formatted";
        String LAST_ACCESS = "last_access";
        String CREATED = "created";
        String MODIFIED = "modified";
        String PINNED = "pinned";
        String CACHED = "cached";
        String ACTIVE = "active";
        String HASH = "hash";
        String SPACE_USED = "space_used";
        String SPACE_USED_FORMATTED = "space_used_formatted";
        String IS_ROOT = "is_root";
        String ROOT_TYPE = "root_type";
        String IS_DELETED = "is_deleted";
        String IS_LOCKED = "is_locked";
        String COMPANY_ID = "company_id";
        String REVISION_ID = "revision_id";
        String REVISION_SPACE_USED = "revision_space_used";
        String REVISION_SPACE_FORMATTED = "revision_space_formatted";
    }

    public interface AutoBackupColumns {
        String SOURCE_PATH = "source_path";
        String LAST_SEEN = "last_seen";
        String STATUS = "status";
    }

    public interface UploadMetadataColumns {
        String URI = "uri";
        String ROOT_ID = "root_id";
        String PARENT_PATH = "parent_path";
        String BASE_NAME = "base_name";
        String EXTENSION = "extension";
        String FILE_SIZE = "file_size";
        String CREATED = "created";
        String STATUS = "status";
        String PROGRESS = "progress";
        String MESSAGE = "message";
        String METADATA_ID = "metadata_id";
        String STAGING_PATH = "staging_path";
    }


    /**
     * Adds _ID and _COUNT from BaseColumns to the metadata columns, so selections here can use _ID
     * directly.
     */
    public static class Metadata implements MetadataColumns, BaseColumns {
        /**
         * Path segment 0 of this URI is "metadata", which is why the parsers below read ids and
         * names from segment 1 or 2.
         */
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon()
                .appendPath(PATH_METADATA)
                .build();
        /**
         * Android's dir and item MIME forms, for a list of rows and for a single row.
         */
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.syncedtool." + PATH_METADATA;
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.syncedtool." + PATH_METADATA;

        /**
         * toString gives the lowercase text, e.g. SHARE gives "share", not the enum name.
         */
        public enum RootTypes {
            SYNC("sync"),
            SHARE("share"),
            BACKUP("backup");
            private final String mStr;
            RootTypes(String str) { mStr = str; }
            @Override public String toString() {
                return mStr;
            }
        }

        /**
         * Each ? is bound from selectionArgs in order; PATH_SELECTION takes root id then path, and
         * UNIQUE_FID_SELECTION takes root id, fid, then is_dir.
         */
        public static final String ID_SELECTION = _ID + " = ?";
        public static final String FID_SELECTION = FID + " = ?";
        public static final String PATH_SELECTION = ROOT_ID + " = ? AND " + PATH + " = ?";
        public static final String UNIQUE_FID_SELECTION = ROOT_ID + " = ? AND " + FID + " = ? AND " + IS_DIR + " = ?";
        public static final String ROOT_ID_SELECTION = ROOT_ID + " = ?";
        /**
         * Has no placeholder, so joining it to another selection adds no argument.
         */
        public static final String ROOT_SELECTION = IS_ROOT + " = 1";
        public static final String ROOT_TYPE_SELECTION = ROOT_SELECTION + " AND " + ROOT_TYPE + " = ?";
        public static final String NON_ACCOUNT_ROOT_SELECTION = ROOT_SELECTION + " AND " + ROOT_ID + " != ?";
        public static final String CHILD_PATH_SELECTION = ROOT_ID + " = ? AND " + PARENT_PATH + " = ?";
        /**
         * The argument is joined to '%' in SQL, making a prefix match: with "/a" bound, any
         * parent_path starting with "/a" matches.
         */
        public static final String DESCENDANT_SELECTION = ROOT_ID + " = ? AND " + PARENT_PATH + " LIKE " + "?||'%'";
        public static final String ACTIVE_SELECTION = ACTIVE + " = ?";
        public static final String IS_DIR_SELECTION = IS_DIR + " = ?";
        public static final String IS_DELETED_SELECTION = IS_DELETED + " = ?";
        public static final String IS_LOCKED_SELECTION = IS_LOCKED + " = ?";
        public static final String REV_SELECTION = REVISION_ID + " = ?";
        /**
         * The argument is wrapped in % on both sides, so any base_name containing it matches.
         */
        public static final String SEARCH_SELECTION = BASE_NAME + " LIKE '%' || ? || '%'";
        public static final String PINNED_SELECTION = PINNED + " = 1";
        public static final String UNPINNED_SELECTION = PINNED + " = 0";
        /**
         * A cached row is one whose cached column is not the empty string; CACHED_SELECTION
         * further keeps only unpinned rows.
         */
        public static final String ALL_CACHED_SELECTION = CACHED + " != ''";
        public static final String CACHED_SELECTION = ALL_CACHED_SELECTION + " AND " + UNPINNED_SELECTION;
        /**
         * Compares last_access as text with a timestamp one month before now in the same format,
         * so it depends on last_access being stored in that fixed-width form.
         */
        public static final String RECENT_SELECTION = LAST_ACCESS + " >= strftime('%Y-%m-%dT%H:%M:%S', 'now', '-1 month')";

        /**
         * Roots first, then directories before files, then base name ignoring case; the other
         * listing sorts insert their own key between the directory flag and the name.
         */
        public static final String DEFAULT_SORT = IS_ROOT + " DESC, " + IS_DIR + " DESC, LOWER(" + BASE_NAME + ") ASC";
        public static final String DIR_SORT = IS_ROOT + " DESC, " + IS_DIR + " DESC";
        public static final String NAME_SORT = DEFAULT_SORT;
        public static final String TYPE_SORT = IS_ROOT + " DESC, " + IS_DIR + " DESC, " + EXTENSION + " ASC, LOWER(" + BASE_NAME + ") ASC";
        public static final String SIZE_SORT = IS_ROOT + " DESC, " + IS_DIR + " DESC, " + FILE_SIZE + " ASC, LOWER(" + BASE_NAME + ") ASC";
        public static final String LAST_ACCESS_SORT = IS_ROOT + " DESC, " + IS_DIR + " DESC, " + LAST_ACCESS + " DESC, LOWER(" + BASE_NAME + ") ASC";
        public static final String CREATED_SORT = IS_ROOT + " DESC, " + IS_DIR + " DESC, " + CREATED + " DESC, LOWER(" + BASE_NAME + ") ASC";
        public static final String MODIFIED_SORT = IS_ROOT + " DESC, " + IS_DIR + " DESC, " + MODIFIED + " DESC, LOWER(" + BASE_NAME + ") ASC";
        public static final String BASE_NAME_SORT = "LOWER(" + BASE_NAME + ") ASC";
        /**
         * Orders by root then path, which lists a folder before its contents because a prefix
         * sorts before any longer text.
         */
        public static final String PATH_SORT = ROOT_ID + " ASC, " + PATH + " ASC";
        /**
         * Least recently accessed first, with the cached path breaking ties.
         */
        public static final String CACHED_AGING_SORT = LAST_ACCESS + " ASC, " + CACHED + " ASC";
        public static final String CACHED_SORT = CACHED + " ASC";

        /**
         * An aliased aggregate meant as a projection entry, so a query returns one row holding the
         * summed size.
         */
        public static final String SUM_FILE_SIZE = "SUM(" + FILE_SIZE + ") AS sum_file_size";


        /**
         * Appends the id as one more segment, the shape getMetadataId reads back from segment 1.
         */
        public static Uri buildMetadataUri(long metadataId) {
            return CONTENT_URI.buildUpon()
                    .appendPath(Long.toString(metadataId))
                    .build();
        }

        /**
         * appendPath encodes the value, so a path containing slashes becomes the single segment 2
         * that getMetadataPath decodes.
         */
        public static Uri buildMetadataPathUri(String path) {
            return CONTENT_URI.buildUpon()
                    .appendPath(PATH_PATH)
                    .appendPath(path)
                    .build();
        }

        /**
         * Shapes metadata/children/id; getMetadataParentId reads the id back from segment 2.
         */
        public static Uri buildMetadataChildrenUri(String metadataId) {
            return CONTENT_URI.buildUpon()
                    .appendPath(PATH_CHILDREN)
                    .appendPath(metadataId)
                    .build();
        }

        public static Uri buildMetadataPinnedUri() {
            return CONTENT_URI.buildUpon()
                    .appendPath(PATH_PINNED)
                    .build();
        }

        /**
         * Shapes metadata/search/query; getSearchQuery returns segment 2.
         */
        public static Uri buildSearchUri(String query) {
            return CONTENT_URI.buildUpon()
                    .appendPath(PATH_SEARCH)
                    .appendPath(query)
                    .build();
        }

        /**
         * Reads segment 1 as an int; Integer.parseInt throws NumberFormatException when that
         * segment is not a number, such as "path" or "children".
         */
        public static int getMetadataId(Uri metadataUri) {
            return Integer.parseInt(metadataUri.getPathSegments().get(1));
        }

        public static String getMetadataPath(Uri metadataUri) {
            return metadataUri.getPathSegments().get(2);
        }

        public static String getMetadataParentId(Uri metadataUri) {
            return metadataUri.getPathSegments().get(2);
        }

        public static String getSearchQuery(Uri metadataUri) {
            return metadataUri.getPathSegments().get(2);
        }

        /**
         * Returns false for every URI.
         */
        public static boolean isSearchUri(Uri metadataUri) {
            return false;
        }
    }

    /**
     * Same layout as Metadata for queued uploads: content URI, status values, selections and a
     * projection with matching indexes.
     */
    public static class UploadMetadata implements UploadMetadataColumns, BaseColumns {
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon()
                .appendPath(PATH_UPLOAD_METADATA)
                .build();

        /**
         * toString gives the lowercase text, e.g. IN_PROGRESS gives "in_progress".
         */
        public enum Status {
            PENDING("pending"),
            IN_PROGRESS("in_progress"),
            ERROR("error"),
            CANCELED("canceled"),
            COMPLETE("complete");
            private final String mStr;
            Status(String str) { mStr = str; }
            @Override public String toString() {
                return mStr;
            }
        }

        public static final String ID_SELECTION = _ID + " = ?";
        public static final String STATUS_SELECTION = STATUS + " = ?";
        public static final String CHILD_PATH_SELECTION = ROOT_ID + " = ? AND " + PARENT_PATH + " = ?";
        public static final String BASE_NAME_SORT = "LOWER(" + BASE_NAME + ") ASC";
        public static final String CREATED_SORT = CREATED + " DESC, LOWER(" + BASE_NAME + ") ASC";

        /**
         * Each index must equal its column's position in PROJECTION below.
         */
        public interface Query {
            int _ID = 0;
            int URI = 1;
            int ROOT_ID = 2;
            int PARENT_PATH = 3;
            int BASE_NAME = 4;
            int EXTENSION = 5;
            int FILE_SIZE = 6;
            int CREATED = 7;
            int STATUS = 8;
            int PROGRESS = 9;
            int METADATA_ID = 10;
            int STAGING_PATH = 11;
            String[] PROJECTION = {
                    UploadMetadata._ID,
                    UploadMetadata.URI,
                    UploadMetadata.ROOT_ID,
                    UploadMetadata.PARENT_PATH,
                    UploadMetadata.BASE_NAME,
                    UploadMetadata.EXTENSION,
                    UploadMetadata.FILE_SIZE,
                    UploadMetadata.CREATED,
                    UploadMetadata.STATUS,
                    UploadMetadata.PROGRESS,
                    UploadMetadata.METADATA_ID,
                    UploadMetadata.STAGING_PATH
            };
        }

        public static Uri buildUploadMetadataUri(long uploadMetadataId) {
            return CONTENT_URI.buildUpon()
                    .appendPath(Long.toString(uploadMetadataId))
                    .build();
        }

        /**
         * Reads segment 1, the id appended by buildUploadMetadataUri, as a long.
         */
        public static long getUploadMetadataId(Uri uploadMetadataUri) {
            return Long.parseLong(uploadMetadataUri.getPathSegments().get(1));
        }
    }

    public static class AutoBackup implements AutoBackupColumns, BaseColumns {
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon()
                .appendPath(PATH_AUTO_BACKUP)
                .build();

        /**
         * Indexes into PROJECTION, kept in the same order as the array.
         */
        public interface Query {
            int _ID = 0;
            int SOURCE_PATH = 1;
            int LAST_SEEN = 2;
            int STATUS = 3;
            String[] PROJECTION = {
                    AutoBackup._ID,
                    AutoBackup.SOURCE_PATH,
                    AutoBackup.LAST_SEEN,
                    AutoBackup.STATUS
            };
        }

        public static final String ID_SELECTION = _ID + " = ?";
        public static final String SOURCE_PATH_SELECTION = SOURCE_PATH + " = ?";

        public static Uri buildAutoBackupUri(long autoBackupId) {
            return CONTENT_URI.buildUpon()
                    .appendPath(Long.toString(autoBackupId))
                    .build();
        }

        /**
         * Reads back the id appended by buildAutoBackupUri from segment 1; parseLong throws on a
         * non-numeric segment.
         */
        public static long getAutoBackupId(Uri autoBackupUri) {
            return Long.parseLong(autoBackupUri.getPathSegments().get(1));
        }
    }

    /**
     * URI and ordering for search suggestions, kept apart from the metadata URIs.
     */
    public static class SearchSuggest {
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_SEARCH_SUGGEST).build();

        /**
         * Sorts suggestion text ignoring case through SQLite's NOCASE collation.
         */
        public static final String DEFAULT_SORT = SearchManager.SUGGEST_COLUMN_TEXT_1 + " COLLATE NOCASE ASC";
    }
}
