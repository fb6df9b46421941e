/*
 * Builds each answer as a MatrixCursor from metadata rows read through MetadataHelper with
 * PROJECTION. queryRoots lists root rows only while AuthUtils reports a signed-in user.
 * queryDocument and openDocument each look up one row by id. queryChildDocuments lists the
 * non-deleted rows under the parent's root and path. The two injected fields are set in onCreate
 * and are used only on the paths that go to the server.
 */
package com.evtario.syncedtool.provider;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;
import android.provider.DocumentsContract.Root;
import android.provider.DocumentsProvider;

import com.evtario.syncedtool.SyncedToolApplication;
import com.evtario.syncedtool.api2.SyncedToolAPI2;
import com.evtario.syncedtool.api2.model.IMetadata;
import com.evtario.syncedtool.api2.model.MyFilesChildrenResponse;
import com.evtario.syncedtool.fragments.ItemDetailFragment;
import com.evtario.syncedtool.provider.SyncedToolContract.Metadata;
import com.evtario.syncedtool.repository.myfiles.MyFilesRepository;
import com.evtario.syncedtool.util.AuthUtils;
import com.evtario.syncedtool.util.FileUtils;
import com.evtario.syncedtool.util.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;

import javax.inject.Inject;

/**
 * Offers the signed-in account's roots, folders and files, as held in the metadata table, to the
 * system's document picker. A document id is the metadata row _id; a file opens from its local
 * copy, downloaded first when there is none, and a folder whose children were never loaded gets
 * them from the server.
 */
public class DocumentsStorageProvider extends DocumentsProvider {

    /**
     * refreshDocumentProviderRoots builds its roots URI from this authority.
     */
    public static final String AUTHORITY = "com.evtario.syncedtool.documents";

    private static final String[] DEFAULT_ROOT_PROJECTION = {
            Root.COLUMN_ROOT_ID, Root.COLUMN_FLAGS, Root.COLUMN_ICON, Root.COLUMN_TITLE,
            Root.COLUMN_SUMMARY, Root.COLUMN_DOCUMENT_ID
    };

    private static final String[] DEFAULT_DOCUMENT_PROJECTION = {
            Document.COLUMN_DOCUMENT_ID, Document.COLUMN_MIME_TYPE, Document.COLUMN_DISPLAY_NAME,
            Document.COLUMN_LAST_MODIFIED, Document.COLUMN_FLAGS, Document.COLUMN_SIZE
    };

    /**
     * The int constants below are positions in this array, so reordering it breaks every
     * cursor.getX(CONSTANT) call in this class.
     */
    private static final String[] PROJECTION = {
            Metadata._ID, Metadata.ROOT_ID, Metadata.PATH, Metadata.BASE_NAME, Metadata.IS_DIR,
            Metadata.FILE_SIZE, Metadata.MODIFIED, Metadata.FID
    };
    private static final int _ID = 0, ROOT_ID = 1, PATH = 2, BASE_NAME = 3, IS_DIR = 4, FILE_SIZE = 5, MODIFIED = 6, FID = 7;

    @Inject
    SyncedToolAPI2 syncedToolAPI2;

    @Inject
    MyFilesRepository myFilesRepository;

    /**
     * Tells the system the roots changed, e.g. after sign-in or sign-out, so they are queried again.
     */
    public static void refreshDocumentProviderRoots(Context context) {
        // No observer is excluded and syncToNetwork is false, so only content observers of the
        // roots URI are told.
        context.getContentResolver().notifyChange(DocumentsContract.buildRootsUri(AUTHORITY), null, false);
    }

    @Override
    public boolean onCreate() {
        // Injection happens before any query runs, so the other methods can use both @Inject
        // fields.
        SyncedToolApplication.get(getContext()).getSyncedToolComponent().injectDocumentsStorageProvider(this);
        return true;
    }

    @Override
    public Cursor queryRoots(String[] projection) {
        final MatrixCursor result = new MatrixCursor(projection != null ? projection : DEFAULT_ROOT_PROJECTION);
        final Context context = getContext();
        // When signed out, the cursor has its columns but no rows, so the picker shows no roots
        // from this app.
        if (!AuthUtils.isAuthenticated(context)) {
            return result;
        }
        MetadataHelper helper = new MetadataHelper(context);
        Cursor cursor = helper.find(PROJECTION,
                Metadata.ROOT_SELECTION + " AND " + Metadata.ACTIVE_SELECTION + " AND " + Metadata.IS_DELETED_SELECTION,
                new String[]{"1", "0"}, Metadata.BASE_NAME_SORT);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // The root id is the row's ROOT_ID, while the document id is its _id, so browsing
                // a root continues through queryChildDocuments with that _id.
                result.newRow()
                        .add(Root.COLUMN_ROOT_ID, cursor.getString(ROOT_ID))
                        .add(Root.COLUMN_FLAGS, 0)
                        .add(Root.COLUMN_ICON, context.getApplicationInfo().icon)
                        .add(Root.COLUMN_TITLE, cursor.getString(BASE_NAME))
                        .add(Root.COLUMN_SUMMARY, AuthUtils.getUsername(context))
                        .add(Root.COLUMN_DOCUMENT_ID, cursor.getString(_ID));
            }
            cursor.close();
        }
        helper.release();
        return result;
    }

    @Override
    public Cursor queryDocument(String documentId, String[] projection) throws FileNotFoundException {
        final MatrixCursor result = new MatrixCursor(projection != null ? projection : DEFAULT_DOCUMENT_PROJECTION);
        MetadataHelper helper = new MetadataHelper(getContext());
        Cursor cursor = helper.first(PROJECTION, Metadata.ID_SELECTION, new String[]{documentId}, null);
        helper.release();
        if (cursor == null) {
            throw new FileNotFoundException("No document " + documentId);
        }
        addRow(result, cursor);
        cursor.close();
        return result;
    }

    @Override
    public Cursor queryChildDocuments(String parentDocumentId, String[] projection, String sortOrder)
            throws FileNotFoundException {
        final MatrixCursor result = new MatrixCursor(projection != null ? projection : DEFAULT_DOCUMENT_PROJECTION);
        MetadataHelper helper = new MetadataHelper(getContext());
        Cursor parent = helper.first(PROJECTION, Metadata.ID_SELECTION, new String[]{parentDocumentId}, null);
        if (parent == null) {
            helper.release();
            throw new FileNotFoundException("No document " + parentDocumentId);
        }
        String selection = Metadata.CHILD_PATH_SELECTION + " AND " + Metadata.IS_DELETED_SELECTION;
        // Placeholders are filled in order: the parent's ROOT_ID and PATH for
        // CHILD_PATH_SELECTION, then 0 for IS_DELETED_SELECTION.
        String[] args = {parent.getString(ROOT_ID), parent.getString(PATH), "0"};
        Cursor cursor = helper.find(PROJECTION, selection, args, Metadata.DEFAULT_SORT);
        // Only a stored but empty result triggers the fetch; a null cursor skips it and yields an
        // empty listing.
        if (cursor != null && cursor.getCount() == 0) {
            // Children the app never loaded come from the server page by page, as its list gets them.
            cursor.close();
            // The account root, path "/", is requested with folder id 0; any other folder is
            // requested with its FID.
            long folderId = "/".equals(args[1]) ? 0 : parent.getLong(FID);
            try {
                MyFilesChildrenResponse response;
                // page starts at 0 and is pre-incremented, so the first request is page 1. With
                // maxPage 3, pages 1, 2 and 3 are requested and the loop stops. A null response
                // ends the loop.
                int page = 0;
                do {
                    response = syncedToolAPI2.getChildrenCall(parent.getLong(ROOT_ID), folderId,
                            ItemDetailFragment.SortOptions.NAME.getKey(), ++page);
                    if (response != null && response.items != null) {
                        for (IMetadata item : response.items) {
                            // Each item is saved to the local table, so the second find() below
                            // reads the items back with the same selection and sort.
                            myFilesRepository.saveMetadata(item);
                        }
                    }
                } while (response != null && page < response.maxPage);
            } catch (IOException e) {
                // Both the parent cursor and the helper are released before the network error is
                // rethrown as FileNotFoundException, the checked type this method declares.
                parent.close();
                helper.release();
                throw new FileNotFoundException(e.getMessage());
            }
            cursor = helper.find(PROJECTION, selection, args, Metadata.DEFAULT_SORT);
        }
        parent.close();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                addRow(result, cursor);
            }
            cursor.close();
        }
        helper.release();
        return result;
    }

    @Override
    public ParcelFileDescriptor openDocument(String documentId, String mode, CancellationSignal signal)
            throws FileNotFoundException {
        MetadataHelper helper = new MetadataHelper(getContext());
        Cursor cursor = helper.first(PROJECTION, Metadata.ID_SELECTION, new String[]{documentId}, null);
        helper.release();
        if (cursor == null) {
            throw new FileNotFoundException("No document " + documentId);
        }
        // getLocalFile maps the row id and path to where the app keeps the copy; a null result
        // ends in FileNotFoundException below.
        File file = FileUtils.getLocalFile(getContext(), cursor.getLong(_ID), cursor.getString(PATH));
        if (file != null && !file.isFile()) {
            // No local copy yet: the app's own download call fetches it to where the app keeps it,
            // cached as of the copy's last-modified time, as DownloadWorker marks it.
            try (InputStream in = syncedToolAPI2.downloadFile(cursor.getLong(ROOT_ID), cursor.getLong(FID))) {
                // A null stream leaves the file absent, and the check after the try turns that
                // into FileNotFoundException.
                if (in != null) {
                    FileUtils.copy(in, file);
                    helper.updateCached(cursor.getLong(_ID),
                            new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(file.lastModified()));
                    helper.release();
                }
            } catch (IOException e) {
                // Removing a partly written file makes the next open download it again, because
                // the isFile() check above would otherwise pass.
                file.delete();
                cursor.close();
                throw new FileNotFoundException(e.getMessage());
            }
        }
        cursor.close();
        if (file == null || !file.isFile()) {
            throw new FileNotFoundException("No local copy of " + documentId);
        }
        // FileUtils.modeToMode converts the picker's mode string, such as "r", into open flags.
        return ParcelFileDescriptor.open(file, FileUtils.modeToMode(mode));
    }

    private void addRow(MatrixCursor result, Cursor cursor) {
        boolean isDir = cursor.getInt(IS_DIR) > 0;
        String name = cursor.getString(BASE_NAME);
        // A name without a recognised extension gets null here and falls back to
        // application/octet-stream below.
        String mimeType = isDir ? Document.MIME_TYPE_DIR : FileUtils.getMimeTypeFromExtension(FileUtils.extension(name));
        // A zero or negative parse result leaves last-modified null rather than the epoch.
        long modified = Utils.parseTime(cursor.getString(MODIFIED));
        // Flags 0 declare no capabilities, so the picker offers no write, rename or delete, and
        // folders report a null size.
        result.newRow()
                .add(Document.COLUMN_DOCUMENT_ID, cursor.getString(_ID))
                .add(Document.COLUMN_MIME_TYPE, mimeType != null ? mimeType : "application/octet-stream")
                .add(Document.COLUMN_DISPLAY_NAME, name)
                .add(Document.COLUMN_LAST_MODIFIED, modified > 0 ? modified : null)
                .add(Document.COLUMN_FLAGS, 0)
                .add(Document.COLUMN_SIZE, isDir ? null : cursor.getLong(FILE_SIZE));
    }
}
