/*
 * Checks the rules of the helpers on their own, outside any screen. The FileUtils tests cover
 * names, sizes and local copies, and the Utils tests cover server times and PIN hashes. The
 * metadata provider tests check how a URI and a selection combine and how search suggestions are
 * limited. PagingRequestHelper is checked for one run per request type and for retries that go
 * through an injected executor, and SingleLiveEvent for delivery. Every test builds its own data;
 * the row, names and ResumedOwner helpers at the end only shape provider rows, read cursors and
 * supply an active lifecycle.
 */
package com.evtario.syncedtool;

import android.app.SearchManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.evtario.syncedtool.provider.SyncedToolContract.Metadata;
import com.evtario.syncedtool.provider.SyncedToolContract.SearchSuggest;
import com.evtario.syncedtool.repository.PagingRequestHelper;
import com.evtario.syncedtool.repository.PagingRequestHelper.Request;
import com.evtario.syncedtool.util.AnchorTypeface;
import com.evtario.syncedtool.util.FileUtils;
import com.evtario.syncedtool.util.SingleLiveEvent;
import com.evtario.syncedtool.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

import stubhost.HostTestRunner;

import static com.evtario.syncedtool.repository.PagingRequestHelper.RequestType.AFTER;
import static com.evtario.syncedtool.repository.PagingRequestHelper.RequestType.INITIAL;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Rules of the shared helpers (util, provider selections, paging, events) that the jobs rest on. */
@RunWith(HostTestRunner.class)
public class RulesTest {
    /**
     * The Robolectric application, used as the Context for file locations and as the
     * ContentResolver source.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void fileNamesAndSizes() {
        assertEquals("notes.txt", FileUtils.basename("/Documents/notes.txt"));
        // A trailing slash is ignored, so the last real path segment is still returned.
        assertEquals("Documents", FileUtils.basename("/Documents/"));
        assertEquals("/Documents", FileUtils.dirname("/Documents/notes.txt"));
        // rename builds dirname + "/" + new name, which must stay at the root
        assertEquals("", FileUtils.dirname("/readme.txt"));
        // Only the part after the last dot counts, and a name with no dot has no extension.
        assertEquals("gz", FileUtils.extension("/Backups/archive.tar.gz"));
        assertNull(FileUtils.extension("/Documents/Makefile"));
        // The index goes before the extension, or at the end when there is none.
        assertEquals("notes_0.txt", FileUtils.appendIndex("notes.txt", 0, "_"));
        assertEquals("Makefile_2", FileUtils.appendIndex("Makefile", 2, "_"));
        // The extension is matched regardless of case, and unknown ones fall back to the generic
        // icon.
        assertEquals(AnchorTypeface.Icon.icon_pdf, FileUtils.getTypeIconDrawableSelected("/a/Report.PDF"));
        assertEquals(AnchorTypeface.Icon.icon_blankgeneric, FileUtils.getTypeIconDrawableSelected("/a/Makefile"));

        assertEquals("512 B", FileUtils.formatBytes(512));
        // 1536 / 1024 = 1.5, shown with one decimal; 512 stays in bytes because it is below 1024.
        assertEquals("1.5 KB", FileUtils.formatBytes(1536));
        assertEquals("2.0 MB", FileUtils.formatBytes(2L << 20));
        // 3L << 19 = 1,572,864 bytes, and 1,572,864 / 1,048,576 = 1.5 MB.
        assertEquals(1.5, FileUtils.bytesToMb(3L << 19), 1e-9);
    }

    @Test
    public void localCopiesLiveInOneFolderPerRow() throws IOException {
        File local = FileUtils.getLocalFile(app, 42, "/Documents/notes.txt");
        // A local copy lives in a folder named after the row id (42) under the external files dir,
        // and keeps its base name.
        assertEquals(new File(app.getExternalFilesDir(null), "42/notes.txt"), local);
        FileUtils.copy(new ByteArrayInputStream("hello".getBytes()), local);
        File cached = FileUtils.getCacheFile(app, "notes.txt");
        FileUtils.copy(local, cached);
        assertEquals("hello", new String(Files.readAllBytes(cached.toPath())));
        assertEquals(local.getPath(), FileUtils.parseUriToPath(app, Uri.fromFile(local)));

        assertTrue(FileUtils.deleteLocalFile(app, 42));
        assertFalse(local.getParentFile().exists());
        // Deleting again still reports true, because an already missing folder counts as removed.
        assertTrue("nothing left counts as removed", FileUtils.deleteLocalFile(app, 42));

        File staging = FileUtils.getStagingDirectory(app, "20240131120000");
        assertTrue(new File(staging, "shared.jpg").createNewFile());
        // The staging directory is removed even while it still holds a file.
        assertTrue(FileUtils.deleteDirectory(staging));
        assertFalse(staging.exists());
    }

    @Test
    public void serverTimesAreUtc() {
        TimeZone saved = TimeZone.getDefault();
        // A non-UTC default zone shows that server times are read as UTC whatever zone the device
        // uses.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try {
            long utc = Instant.parse("2024-01-31T12:34:56Z").toEpochMilli();
            assertEquals(utc, Utils.toLocalTime(Utils.parseTime("2024-01-31T12:34:56")));
            // The fraction and the Z suffix change nothing: both strings resolve to the same whole
            // second, so the .789 is dropped.
            assertEquals(utc, Utils.toLocalTime(Utils.parseTime("2024-01-31T12:34:56.789Z")));
            assertEquals(0, Utils.parseTime(null));
            assertEquals(0, Utils.parseTime(""));
            // Null, empty and unparseable input all give 0 rather than throwing.
            assertEquals(0, Utils.parseTime("yesterday"));
            // what the app stores as "now" reads back as now
            long now = Utils.toLocalTime(Utils.parseTime(Utils.getNowFormatted()));
            assertTrue(Math.abs(now - System.currentTimeMillis()) < 2000);
        } finally {
            // Restores the zone so that later tests in the same JVM are unaffected.
            TimeZone.setDefault(saved);
        }
        assertEquals("5 minutes ago", Utils.getTimeAgo(System.currentTimeMillis() - 5 * 60_000, app));
        assertEquals("2 hours ago", Utils.getTimeAgo(System.currentTimeMillis() - 2 * 3_600_000, app));
    }

    @Test
    public void pinMatchesOnlyItsHash() {
        String stored = Utils.createPBKDF2("4711");
        assertTrue(Utils.verifyPBKDF2("4711", stored));
        assertFalse(Utils.verifyPBKDF2("4712", stored));
        // Two hashes of the same PIN differ, so a salt is mixed in; each one still verifies.
        assertNotEquals("salted", stored, Utils.createPBKDF2("4711"));
        assertFalse(Utils.verifyPBKDF2("4711", null));
        // A missing or malformed stored value gives false rather than an exception.
        assertFalse(Utils.verifyPBKDF2("4711", "not-a-hash"));
    }

    @Test
    public void providerSelectionsJoinUriAndArguments() {
        ContentResolver resolver = app.getContentResolver();
        // The apostrophe checks that a quote in a stored value survives the insert and the row URI
        // query.
        Uri quoted = resolver.insert(Metadata.CONTENT_URI, row("7", "/it's.txt", 0));
        resolver.insert(Metadata.CONTENT_URI, row("7", "/b.txt", 1));
        resolver.insert(Metadata.CONTENT_URI, row("8", "/c.txt", 1));

        // Root "7" with parent path "" selects that root's top-level files; DESC puts "it's.txt"
        // before "b.txt".
        assertEquals(Arrays.asList("it's.txt", "b.txt"), names(resolver.query(Metadata.CONTENT_URI,
                new String[]{Metadata.BASE_NAME}, Metadata.CHILD_PATH_SELECTION, new String[]{"7", ""}, "base_name DESC")));
        assertEquals(Arrays.asList("it's.txt"), names(resolver.query(quoted, new String[]{Metadata.BASE_NAME}, null, null, null)));
        // the pinned URI ignores the caller's selection
        assertEquals(Arrays.asList("b.txt", "c.txt"), names(resolver.query(Metadata.buildMetadataPinnedUri(),
                new String[]{Metadata.BASE_NAME}, Metadata.ROOT_ID_SELECTION, new String[]{"7"}, "base_name")));

        ContentValues pin = new ContentValues();
        pin.put(Metadata.PINNED, 1);
        // The row URI and the selection both apply; the row is unpinned, so PINNED_SELECTION
        // matches nothing.
        assertEquals(0, resolver.update(quoted, pin, Metadata.PINNED_SELECTION, null));
        assertEquals(1, resolver.update(quoted, pin, Metadata.UNPINNED_SELECTION, null));
        // Both rows of root 7 are deleted; c.txt proves that the table held only this test's rows.
        assertEquals(2, resolver.delete(Metadata.CONTENT_URI, Metadata.ROOT_ID_SELECTION, new String[]{"7"}));
        assertEquals(Arrays.asList("c.txt"), names(resolver.query(Metadata.CONTENT_URI, new String[]{Metadata.BASE_NAME}, null, null, null)));
    }

    @Test
    public void searchSuggestionsMatchTypedPrefix() {
        ContentResolver resolver = app.getContentResolver();
        // "backup" appears twice; deleting before inserting keeps a single suggestion per query.
        for (String query : new String[]{"Budget", "backup", "notes", "backup"}) {
            // as ItemListActivity.search keeps each query once
            resolver.delete(SearchSuggest.CONTENT_URI, SearchManager.SUGGEST_COLUMN_TEXT_1 + " = ?", new String[]{query});
            ContentValues values = new ContentValues();
            values.put(SearchManager.SUGGEST_COLUMN_TEXT_1, query);
            resolver.insert(SearchSuggest.CONTENT_URI, values);
        }
        // as the search dialog asks, with searchable.xml's selection
        Uri uri = SearchSuggest.CONTENT_URI.buildUpon().appendQueryParameter(SearchManager.SUGGEST_PARAMETER_LIMIT, "5").build();
        try (Cursor c = resolver.query(uri, null, "suggest_text_1 LIKE ?", new String[]{"b"}, null)) {
            List<String> shown = new ArrayList<>();
            while (c.moveToNext()) {
                // The query column repeats the text, so picking a suggestion runs that same
                // search.
                assertEquals(c.getString(c.getColumnIndexOrThrow(SearchManager.SUGGEST_COLUMN_TEXT_1)),
                        c.getString(c.getColumnIndexOrThrow(SearchManager.SUGGEST_COLUMN_QUERY)));
                shown.add(c.getString(c.getColumnIndexOrThrow(SearchManager.SUGGEST_COLUMN_TEXT_1)));
            }
            // The LIKE match with "b" ignores case, so Budget is shown, notes is not, and the
            // duplicate appears once.
            assertEquals(Arrays.asList("backup", "Budget"), shown);
        }
        Uri one = SearchSuggest.CONTENT_URI.buildUpon().appendQueryParameter(SearchManager.SUGGEST_PARAMETER_LIMIT, "1").build();
        try (Cursor c = resolver.query(one, null, "suggest_text_1 LIKE ?", new String[]{"b"}, null)) {
            // A limit of 1 caps the result at one row even though two rows match.
            assertEquals(1, c.getCount());
        }
    }

    @Test
    public void pagingRequestsRunOnceAndRetryAfterFailure() {
        List<Runnable> retries = new ArrayList<>();
        // Retries are handed to this executor; collecting them in a list lets the test decide when
        // they run.
        PagingRequestHelper helper = new PagingRequestHelper(retries::add);
        Request.Callback[] running = new Request.Callback[1];
        int[] runs = {0};
        Request nextPage = callback -> {
            runs[0]++;
            running[0] = callback;
        };
        assertTrue(helper.runIfNotRunning(AFTER, nextPage));
        assertFalse("a page load is already running", helper.runIfNotRunning(AFTER, nextPage));
        // INITIAL is tracked apart from AFTER, so it runs while the AFTER load is busy; its
        // request succeeds right away.
        assertTrue(helper.runIfNotRunning(INITIAL, callback -> callback.recordSuccess()));
        // Only nextPage counts runs, so the INITIAL request leaves the count at 1.
        assertEquals(1, runs[0]);
        assertFalse(helper.retryAllFailed());

        running[0].recordFailure(new IOException("offline"));
        // A recorded failure is queued once through the executor; a second call finds nothing left
        // to retry.
        assertTrue(helper.retryAllFailed());
        assertFalse("only once", helper.retryAllFailed());
        assertEquals(1, retries.size());
        retries.get(0).run();
        // Running the queued retry calls nextPage again, which puts AFTER back into the running
        // state.
        assertEquals(2, runs[0]);
        assertFalse(helper.runIfNotRunning(AFTER, nextPage));
        running[0].recordSuccess();
        assertFalse(helper.retryAllFailed());
        // Once the retried load succeeds, AFTER accepts a new request.
        assertTrue(helper.runIfNotRunning(AFTER, nextPage));
    }

    @Test
    public void singleLiveEventDeliversOnce() throws InterruptedException {
        SingleLiveEvent<String> event = new SingleLiveEvent<>();
        List<String> first = new ArrayList<>();
        List<String> recreated = new ArrayList<>();
        event.observe(new ResumedOwner(), first::add);
        event.setValue("a");
        // a screen that subscribes again later (after rotation) does not see "a" again
        event.observe(new ResumedOwner(), recreated::add);
        Thread worker = new Thread(() -> event.postValue("b"));
        worker.start();
        worker.join();
        // postValue from the worker thread only queues the value; idling the main looper delivers
        // it.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("a", "b"), first);
        // Both values went to the first observer and none to the second, so each value reached
        // just one observer.
        assertTrue(recreated.isEmpty());
    }

    /**
     * Builds a metadata row whose parent path and base name are derived from the path; for
     * example, "/b.txt" gives parent "" and name "b.txt".
     */
    private static ContentValues row(String rootId, String path, int pinned) {
        ContentValues v = new ContentValues();
        v.put(Metadata.ROOT_ID, rootId);
        v.put(Metadata.PATH, path);
        v.put(Metadata.PARENT_PATH, FileUtils.dirname(path));
        v.put(Metadata.BASE_NAME, FileUtils.basename(path));
        v.put(Metadata.PINNED, pinned);
        return v;
    }

    /**
     * Reads column 0 of each row and closes the cursor, even when an assertion fails.
     */
    private static List<String> names(Cursor c) {
        List<String> names = new ArrayList<>();
        try (Cursor cursor = c) {
            while (cursor.moveToNext()) names.add(cursor.getString(0));
        }
        return names;
    }

    /**
     * A lifecycle owner that is already RESUMED, so LiveData treats its observers as active and
     * delivers values to them immediately.
     */
    private static final class ResumedOwner implements LifecycleOwner {
        private final LifecycleRegistry registry = new LifecycleRegistry(this);

        ResumedOwner() {
            registry.setCurrentState(Lifecycle.State.RESUMED);
        }

        @NonNull
        @Override
        public Lifecycle getLifecycle() {
            return registry;
        }
    }
}
