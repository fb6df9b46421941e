/*
 * Host-run tests that drive the file list against a test server to cover downloading, viewing and
 * writing back, pinning, cache eviction and the file chooser. The server, sign-in and list-lookup
 * helpers come statically from UploadsTest. Each test checks the app's state in two places: the
 * rows of its metadata table, read through MetadataHelper, and the local copies that
 * FileUtils.getLocalFile places by row _id and path. The helpers below tie these together:
 * localRow finds a path's row, and flag and localFile read that row's columns and copy. In each
 * AppDriver.waitUntil condition, a trailing frame() or sleep() call runs only on polls where the
 * earlier part is still false.
 */
package com.evtario.syncedtool;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.view.View;
import android.widget.CompoundButton;

import com.evtario.syncedtool.activities.FileChooserActivity;
import com.evtario.syncedtool.activities.SettingsActivity;
import com.evtario.syncedtool.provider.MetadataHelper;
import com.evtario.syncedtool.util.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import stubhost.HostTestRunner;

import static com.evtario.syncedtool.UploadsTest.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(HostTestRunner.class)
public class DownloadsTest {

    @Test
    public void tappedFileIsDownloadedAndViewed() throws IOException {
        signedIn();
        String folder = testFolder("e1");
        serverUpload(folder, "view.txt", bytes("view.txt"));
        Activity list = openFolder(folder);

        Intent view = view(list, "view.txt");
        assertEquals("text/plain", view.getType());
        assertEquals("com.evtario.syncedtool.provider", view.getData().getAuthority());
        assertArrayEquals(bytes("view.txt"), read(view.getData()));
        // Viewing also leaves a local copy under the row's _id with the same bytes the viewer
        // read.
        assertArrayEquals(bytes("view.txt"), Files.readAllBytes(localFile(folder + "/view.txt").toPath()));
    }

    @Test
    public void outdatedCopyTappedOfflineOpensBackOnline() throws IOException {
        signedIn();
        String folder = testFolder("e3");
        serverUpload(folder, "news.txt", bytes("news.txt"));
        Activity list = openFolder(folder);
        view(list, "news.txt");
        // The copy dates from before the file last changed on the server.
        ContentValues older = new ContentValues();
        older.put("cached", "2000-01-01T00:00:00");
        new MetadataHelper(list).update(localRow(folder + "/news.txt").getLong(0), older);
        // The wait ends once the refreshed list item carries the backdated value, so the list
        // reflects the stale copy before the offline tap.
        BrowseTest.pullToRefresh(list);
        AppDriver.waitUntil(() -> row(list, "news.txt") != null && older.get("cached").equals(FileActionsTest.item(list, "news.txt").cached) || frame());

        // The active network is kept so it can be restored later; setting it to null makes the app
        // see no connection.
        ConnectivityManager cm = list.getSystemService(ConnectivityManager.class);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        row(list, "news.txt").performClick();
        // Offline, the test expects the download error toast rather than a viewer opening the
        // outdated copy.
        AppDriver.waitUntil(() -> ShadowToast.showedToast(list.getString(R.string.download_error)));
        shadowOf(cm).setActiveNetworkInfo(online);
        // Once the network is back, a new tap yields the server's current bytes.
        assertArrayEquals(bytes("news.txt"), read(view(list, "news.txt").getData()));
    }

    @Test
    public void editedCopyIsWrittenBack() throws IOException {
        signedIn();
        String folder = testFolder("e6");
        serverUpload(folder, "edit.txt", bytes("edit.txt"));
        Activity list = openFolder(folder);
        Uri copy = view(list, "edit.txt").getData();

        byte[] edited = "edited by the viewer".getBytes(StandardCharsets.UTF_8);
        // The new bytes are written through the content URI the viewer received, which replaces
        // the local copy's contents.
        try (java.io.OutputStream out = list.getContentResolver().openOutputStream(copy)) {
            out.write(edited);
        }
        // Moving the local file's modification time 60000 ms ahead makes the copy count as changed
        // after it was downloaded, which the refresh needs in order to notice it.
        localFile(folder + "/edit.txt").setLastModified(System.currentTimeMillis() + 60000);
        shadowOf(list).clickMenuItem(R.id.menu_refresh);

        // The test passes only once the server's file holds exactly the edited bytes.
        AppDriver.waitUntil(() -> java.util.Arrays.equals(edited, serverFile(rootId(), folder + "/edit.txt")) || sleep());
    }

    @Test
    public void pinningFileAndFolderKeepsLocalCopies() {
        signedIn();
        String folder = testFolder("e2");
        serverUpload(folder, "one.txt", bytes("one.txt"));
        serverFolder(folder, "inner");
        serverUpload(folder + "/inner", "two.txt", bytes("two.txt"));
        Activity list = openFolder(folder);

        BrowseTest.pin(list, "one.txt");
        AppDriver.waitUntil(() -> localFile(folder + "/one.txt").isFile() && flag(folder + "/one.txt", "pinned") || sleep());
        assertArrayEquals(bytes("one.txt"), readLocal(folder + "/one.txt"));
        // Pinning a pinned file toggles it back: the flag clears and the local copy is removed.
        pin(list, "one.txt");
        AppDriver.waitUntil(() -> !flag(folder + "/one.txt", "pinned") && !localFile(folder + "/one.txt").exists() || sleep());

        // Pinning a folder must reach its nested file: its row appears, its copy is downloaded and
        // marked pinned, and the folder row's toggle shows checked.
        pin(list, "inner");
        AppDriver.waitUntil(() -> localRow(folder + "/inner/two.txt") != null && localFile(folder + "/inner/two.txt").isFile()
                && flag(folder + "/inner/two.txt", "pinned") && pinShown(list, "inner") || frame() || sleep());
        assertArrayEquals(bytes("two.txt"), readLocal(folder + "/inner/two.txt"));
        assertTrue(flag(folder + "/inner", "pinned"));
        pin(list, "inner");
        // Unpinning the folder clears the flag on the folder and on the nested file, and removes
        // the nested copy.
        AppDriver.waitUntil(() -> !flag(folder + "/inner/two.txt", "pinned") && !localFile(folder + "/inner/two.txt").exists()
                && !flag(folder + "/inner", "pinned") || sleep());
    }

    @Test
    public void cacheLimitEvictsLeastRecentlyUsedUnpinnedFiles() {
        Context context = RuntimeEnvironment.getApplication();
        // The four rows share a file_size of 60000000. Three are unpinned with increasing access
        // times. The pinned one has the earliest access time of all.
        long oldest = cached("/a.bin", "2024-01-01T00:00:00", false), older = cached("/b.bin", "2024-02-01T00:00:00", false),
                newest = cached("/c.bin", "2024-03-01T00:00:00", false), pinned = cached("/d.bin", "2023-01-01T00:00:00", true);

        Activity settings = AppDriver.launch(SettingsActivity.class, new Intent());
        PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager().findFragmentById(R.id.settings_container);
        ((ListPreference) fragment.findPreference("cache_size")).setValue("100");

        // The count covers every row in the table whose cached column is non-empty. Two remaining
        // means two of the four copies were dropped.
        AppDriver.waitUntil(() -> new MetadataHelper(context).find(new String[]{"_id"}, "cached != ''", null, null).getCount() == 2 || sleep());
        // The two unpinned copies with the earliest access times are gone. The newest unpinned
        // copy and the pinned copy stay, even though the pinned one is the oldest.
        assertFalse(FileUtils.getLocalFile(context, older, "/b.bin").exists());
        assertFalse(FileUtils.getLocalFile(context, oldest, "/a.bin").exists());
        assertTrue(FileUtils.getLocalFile(context, newest, "/c.bin").exists());
        assertTrue(FileUtils.getLocalFile(context, pinned, "/d.bin").exists());
    }

    @Test
    public void fileChooserReturnsChosenFile() throws IOException {
        signedIn();
        String folder = testFolder("d7");
        serverUpload(folder, "pick.txt", bytes("pick.txt"));
        Activity chooser = AppDriver.launch(FileChooserActivity.class,
                new Intent(Intent.ACTION_GET_CONTENT).setType("*/*").addCategory(Intent.CATEGORY_OPENABLE));

        // substring(1) drops BASE's leading slash to get the first folder's row name. The second
        // call drops BASE plus the separator, so a folder of "/base/sub" gives "base", then "sub".
        clickRow(chooser, BASE.substring(1));
        clickRow(chooser, folder.substring(BASE.length() + 1));
        clickRow(chooser, "pick.txt");

        AppDriver.waitUntil(chooser::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        // The chooser's result URI must be readable through the content resolver and return the
        // uploaded bytes.
        assertArrayEquals(bytes("pick.txt"), read(shadowOf(chooser).getResultIntent().getData()));
    }

    // ---- helpers ----

    /** Taps the file in the list and returns the viewer intent the app starts once it is downloaded. */
    static Intent view(Activity list, String name) {
        // The row may not be listed yet, so the wait comes before the click.
        AppDriver.waitUntil(() -> row(list, name) != null || frame());
        row(list, name).performClick();
        Application app = RuntimeEnvironment.getApplication();
        // A one-slot array lets the lambda store the intent it polls for, since a lambda cannot
        // assign a local variable.
        Intent[] started = new Intent[1];
        AppDriver.waitUntil(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null || sleep());
        assertEquals(Intent.ACTION_VIEW, started[0].getAction());
        return started[0];
    }

    static boolean pinShown(Activity list, String name) {
        View row = row(list, name);
        // The pin toggle on each row is a CompoundButton. A checked state is what shows the item
        // as pinned.
        return row != null && ((CompoundButton) row.findViewById(R.id.pin_progress)).isChecked();
    }

    static void pin(Activity list, String name) {
        AppDriver.waitUntil(() -> row(list, name) != null || frame());
        row(list, name).findViewById(R.id.pin_progress).performClick();
    }

    /** The file's row in the app's own table: _id, pinned, cached. */
    static Cursor localRow(String path) {
        // Rows are matched by the signed-in root's id and the full path. Callers treat a null
        // cursor as meaning the path has no row.
        return new MetadataHelper(RuntimeEnvironment.getApplication()).first(new String[]{"_id", "pinned", "cached"},
                "root_id = ? AND path = ?", new String[]{Long.toString(rootId()), path}, null);
    }

    static boolean flag(String path, String column) {
        Cursor c = localRow(path);
        // Any positive value in the column counts as set. A missing row counts as unset.
        return c != null && c.getInt(c.getColumnIndex(column)) > 0;
    }

    static File localFile(String path) {
        Cursor c = localRow(path);
        // With no row, a path that doesn't exist is returned, so exists() and isFile() yield false
        // instead of failing on a null cursor.
        return c == null ? new File("/nonexistent") : FileUtils.getLocalFile(RuntimeEnvironment.getApplication(), c.getLong(0), path);
    }

    static byte[] readLocal(String path) {
        try {
            return Files.readAllBytes(localFile(path).toPath());
        } catch (IOException e) {
            // Wrapping the IOException as an AssertionError lets lambdas and tests that don't
            // declare the exception call this.
            throw new AssertionError(e);
        }
    }

    static byte[] read(Uri uri) throws IOException {
        // The whole stream is copied into memory and the stream is closed afterwards.
        try (InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(uri)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toByteArray();
        }
    }

    /** A file opened earlier (last opened at lastAccess, 60 MB on the server), its copy kept locally; a root of
     * its own keeps it clear of any listing's bookkeeping. */
    private static long cached(String path, String lastAccess, boolean pinned) {
        Context context = RuntimeEnvironment.getApplication();
        ContentValues values = new ContentValues();
        // System.nanoTime() gives each inserted row a different fid.
        values.put("fid", System.nanoTime());
        values.put("root_id", 4242);
        values.put("path", path);
        // base_name is the path without its leading slash, which fits only the top-level paths
        // these tests pass in.
        values.put("base_name", path.substring(1));
        values.put("parent_path", "/");
        values.put("file_size", 60000000);
        values.put("cached", lastAccess);
        values.put("last_access", lastAccess);
        values.put("pinned", pinned ? 1 : 0);
        long id = new MetadataHelper(context).insert(values);
        try {
            // The copy holds bytes(path) and is written where FileUtils.getLocalFile places it for
            // the new row's id, so the eviction test can check whether that file exists.
            FileUtils.copy(new ByteArrayInputStream(bytes(path)), FileUtils.getLocalFile(context, id, path));
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return id;
    }
}
