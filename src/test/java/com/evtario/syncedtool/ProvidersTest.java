/*
 * Host tests that drive the app's two content providers through a ContentResolver, after the
 * signed-in setup from the statically imported DownloadsTest and UploadsTest helpers. The first
 * test covers the metadata provider: it lists the roots, inserts a row, pins it, reads the pinned
 * view, deletes the row, and reads search suggestions after a search is launched. The other two
 * tests use the documents provider to list roots and folder children and to read a file's bytes.
 * One test serves a pinned local copy; the other makes the provider fetch from the server on a
 * worker thread. Each test must call signedIn() first, and every cursor is drained and closed by
 * column().
 */
package com.evtario.syncedtool;

import android.app.Activity;
import android.app.SearchManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;
import android.provider.DocumentsContract.Root;

import com.evtario.syncedtool.activities.ItemListActivity;
import com.evtario.syncedtool.provider.DocumentsStorageProvider;
import com.evtario.syncedtool.provider.SyncedToolContract;
import com.evtario.syncedtool.provider.SyncedToolContract.Metadata;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import stubhost.HostTestRunner;

import static com.evtario.syncedtool.DownloadsTest.*;
import static com.evtario.syncedtool.UploadsTest.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(HostTestRunner.class)
public class ProvidersTest {

    @Test
    public void appProviderAnswersQueriesWritesAndSuggestions() {
        // Signing in creates the root rows that the next query expects.
        signedIn();
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // Share roots are filtered out and the rows are sorted by base_name, so the expected order
        // is "Backups" then "My Files"; any other non-share root would break the equality.
        assertEquals(List.of("Backups", "My Files"), column(resolver.query(Metadata.CONTENT_URI, new String[]{"base_name"},
                "is_root = 1 AND root_type != ?", new String[]{"share"}, "base_name"), "base_name"));

        ContentValues values = new ContentValues();
        values.put("root_id", rootId());
        values.put("fid", 987654321L);
        values.put("path", "/provided.txt");
        values.put("base_name", "provided.txt");
        // The returned row URI addresses only this row, which is why the update and the delete
        // below each report exactly 1.
        Uri row = resolver.insert(Metadata.CONTENT_URI, values);
        values.clear();
        values.put("pinned", 1);
        assertEquals(1, resolver.update(row, values, null, null));
        // The pinned view must hold only /provided.txt, so no other row can be pinned at this
        // point.
        assertEquals(List.of("/provided.txt"), column(resolver.query(Metadata.buildMetadataPinnedUri(), new String[]{"path"}, null, null, null), "path"));
        assertEquals(1, resolver.delete(row, null, null));
        // A query on the deleted row's URI still returns a cursor, just an empty one.
        assertEquals(0, resolver.query(row, null, null, null, null).getCount());

        // A search the user ran is offered again as the search box's suggestion.
        AppDriver.launch(ItemListActivity.class, new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "budget"));
        // Builds the URI the search box queries for suggestions, capped at 50 rows.
        Uri suggestions = SyncedToolContract.BASE_CONTENT_URI.buildUpon().appendPath(SearchManager.SUGGEST_URI_PATH_QUERY)
                .appendQueryParameter(SearchManager.SUGGEST_PARAMETER_LIMIT, "50").build();
        // The search is recorded asynchronously, so waitUntil repeats the check and calls sleep()
        // between failed attempts; "bud" only matches "budget" if the provider treats the argument
        // as a prefix.
        AppDriver.waitUntil(() -> column(resolver.query(suggestions, null, "suggest_text_1 LIKE ?", new String[]{"bud"}, null),
                SearchManager.SUGGEST_COLUMN_TEXT_1).equals(List.of("budget")) || sleep());
    }

    @Test
    public void documentsProviderOffersAccountFilesFromLocalCopies() throws IOException {
        signedIn();
        String folder = testFolder("h2");
        serverUpload(folder, "doc.txt", bytes("doc.txt"));
        // The folder must be open before one of its files can be pinned.
        Activity list = openFolder(folder);
        pin(list, "doc.txt");
        // Pinning starts a download; the test waits until the local copy exists before asking the
        // documents provider.
        AppDriver.waitUntil(() -> localFile(folder + "/doc.txt").isFile() || sleep());

        String authority = DocumentsStorageProvider.AUTHORITY;
        ContentResolver resolver = list.getContentResolver();
        // Robolectric's shadow resolver records every notifyChange, and the roots URI must be
        // among them so that pickers refresh their root list.
        assertTrue(shadowOf(resolver).getNotifiedUris().stream()
                .anyMatch(n -> n.uri.equals(DocumentsContract.buildRootsUri(authority))));
        Cursor roots = resolver.query(DocumentsContract.buildRootsUri(authority), null, (Bundle) null, null);
        List<String> titles = column(roots, Root.COLUMN_TITLE);
        assertTrue(titles.contains("My Files") && titles.contains("Backups"));

        // Column 0 of the folder's local row serves as its document id in the documents provider.
        String folderDoc = localRow(folder).getString(0);
        Cursor children = resolver.query(DocumentsContract.buildChildDocumentsUri(authority, folderDoc), null, (Bundle) null, null);
        assertTrue(children.moveToFirst());
        assertEquals("doc.txt", children.getString(children.getColumnIndex(Document.COLUMN_DISPLAY_NAME)));
        // The MIME type follows from the .txt name.
        assertEquals("text/plain", children.getString(children.getColumnIndex(Document.COLUMN_MIME_TYPE)));
        Uri doc = DocumentsContract.buildDocumentUri(authority, children.getString(children.getColumnIndex(Document.COLUMN_DOCUMENT_ID)));
        // Reading the document must return the uploaded bytes, served here from the pinned local
        // copy.
        assertArrayEquals(bytes("doc.txt"), read(doc));
    }

    @Test
    public void documentsProviderFetchesWhatTheAppNeverLoaded() throws Exception {
        signedIn();
        String folder = testFolder("h2n");
        serverUpload(folder, "fetched.txt", bytes("fetched.txt"));
        // The list opened at the test folders' parent, as the upload notifications open it; the folder itself never.
        AppDriver.launch(ItemListActivity.class, new Intent(ItemListActivity.ACTION_FILES).putExtra(Extras.EXTRA_ROOT_ID, rootId())
                .putExtra(Extras.EXTRA_PARENT_ID, serverItem(rootId(), BASE).get("id").getAsLong()).putExtra(Extras.EXTRA_PARENT_PATH, BASE));
        // Listing the parent stores a row for the test folder, but its children stay unloaded; the
        // wait only needs the folder row.
        AppDriver.waitUntil(() -> localRow(folder) != null || sleep());

        String authority = DocumentsStorageProvider.AUTHORITY;
        Uri folderDoc = DocumentsContract.buildChildDocumentsUri(authority, localRow(folder).getString(0));
        // The picker asks on a binder thread, not on the app's main thread.
        Cursor children = Executors.newSingleThreadExecutor().submit(() -> RuntimeEnvironment.getApplication()
                .getContentResolver().query(folderDoc, null, (Bundle) null, null)).get();
        assertTrue(children.moveToFirst());
        assertEquals("fetched.txt", children.getString(children.getColumnIndex(Document.COLUMN_DISPLAY_NAME)));
        Uri doc = DocumentsContract.buildDocumentUri(authority, children.getString(children.getColumnIndex(Document.COLUMN_DOCUMENT_ID)));
        assertArrayEquals(bytes("fetched.txt"), read(doc));
        // Reading through the provider also leaves a local file, and the child's row has its third
        // column filled.
        assertTrue(localFile(folder + "/fetched.txt").isFile() && localRow(folder + "/fetched.txt").getString(2) != null);
    }

    /**
     * Reads the named column from each row, starting from the cursor's current position, then
     * closes the cursor; an empty cursor gives an empty list.
     */
    private static List<String> column(Cursor cursor, String name) {
        List<String> values = new ArrayList<>();
        while (cursor.moveToNext()) values.add(cursor.getString(cursor.getColumnIndex(name)));
        cursor.close();
        return values;
    }
}
