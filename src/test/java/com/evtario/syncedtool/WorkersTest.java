/*
 * Host tests that drive the app's background work end to end against a server reached through
 * helpers statically imported from DownloadsTest and UploadsTest. They check four things:
 * launching the main screen leaves the pinned-items sync and auto-backup scheduled, pinned files
 * and folders are refreshed from the server, auto-backup uploads a DCIM photo only once across
 * runs, and the status bar can pause and resume a running backup. Each test first signs in, and
 * some also fake Wi-Fi, before opening screens through AppDriver and polling with
 * AppDriver.waitUntil.
 */
package com.evtario.syncedtool;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.TwoStatePreference;
import android.view.View;
import android.widget.Button;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.evtario.syncedtool.activities.ItemListActivity;
import com.evtario.syncedtool.activities.MainActivity;
import com.evtario.syncedtool.activities.SettingsActivity;
import com.evtario.syncedtool.util.FileUtils;
import com.evtario.syncedtool.workers.AutoBackupWorker;
import com.evtario.syncedtool.workers.SyncPinnedItems;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;

import stubhost.HostTestRunner;

import static com.evtario.syncedtool.DownloadsTest.*;
import static com.evtario.syncedtool.UploadsTest.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(HostTestRunner.class)
public class WorkersTest {

    /** A new process: the auto-backup's process-wide flags start cleared. */
    @Before
    public void newProcess() {
        // Static fields outlive a single test in the same JVM, so a flag left set by an earlier
        // test would otherwise carry over into the next one.
        AutoBackupWorker.sAutoBackupInProgress = false;
        AutoBackupWorker.sAutoBackupPaused = false;
    }

    @Test
    public void launcherSchedulesPeriodicWork() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // commit() writes synchronously, so the preference is already stored when MainActivity
        // reads it on launch.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("auto_backup_enabled", true).commit();
        AppDriver.launch(MainActivity.class, new Intent(Intent.ACTION_MAIN));

        // Each unique work name must have exactly one entry that is not finished; in WorkManager,
        // finished means succeeded, failed or cancelled.
        for (String work : new String[]{SyncPinnedItems.TAG, AutoBackupWorker.TAG}) {
            List<WorkInfo> infos = WorkManager.getInstance(context).getWorkInfosForUniqueWork(work).get();
            assertEquals(1, infos.size());
            assertFalse(infos.get(0).getState().isFinished());
        }
    }

    @Test
    public void offlineSectionRefreshesChangedPinnedFile() throws InterruptedException {
        signedIn();
        String folder = testFolder("g");
        serverUpload(folder, "kept.txt", bytes("kept.txt"));
        Activity list = openFolder(folder);
        pin(list, "kept.txt");
        // Both conditions must hold: the file has been downloaded and its row is flagged pinned.
        AppDriver.waitUntil(() -> localFile(folder + "/kept.txt").isFile() && flag(folder + "/kept.txt", "pinned") || sleep());

        Thread.sleep(1100);
        byte[] changed = "changed on the server".getBytes(StandardCharsets.UTF_8);
        serverUpload(folder, "kept.txt", changed);
        openSection(list, R.string.item_list_offline);
        // Only a byte-for-byte match with the new content passes, so the offline section must
        // download the file again rather than just list it.
        AppDriver.waitUntil(() -> java.util.Arrays.equals(changed, readLocal(folder + "/kept.txt")) || sleep());
    }

    @Test
    public void folderSyncKeepsNewFilesOfAPinnedFolder() {
        signedIn();
        onWifi();
        String folder = testFolder("g");
        serverFolder(folder, "inner");
        Activity list = openFolder(folder);
        AppDriver.settle(list);
        pin(list, "inner");
        // Pinning the folder is complete only once its row is flagged and the list's downloads are
        // stored.
        AppDriver.waitUntil(() -> flag(folder + "/inner", "pinned") && BrowseTest.downloadsStored(list) || sleep());

        serverUpload(folder + "/inner", "new.txt", bytes("new.txt"));
        // Another app's share: the folder chooser syncs each folder it opens.
        Activity chooser = share(new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_STREAM, pickable("any.txt", bytes("any.txt"))));
        open(chooser, folder);
        clickRow(chooser, "inner");
        // A file that appeared on the server after the folder was pinned must end up both flagged
        // pinned and stored locally.
        AppDriver.waitUntil(() -> flag(folder + "/inner/new.txt", "pinned") && localFile(folder + "/inner/new.txt").isFile() || sleep());
        assertArrayEquals(bytes("new.txt"), readLocal(folder + "/inner/new.txt"));
    }

    @Test
    public void autoBackupUploadsNewPhotoOnce() {
        Application app = RuntimeEnvironment.getApplication();
        signedIn();
        onWifi();
        // A null data argument makes the photo's content bytes(name).
        String photo = photo(unique("photo") + ".jpg", null);

        // The receiver is registered before the switch is turned on, so the first run's completion
        // broadcast is counted.
        int[] completions = completions(app);
        TwoStatePreference enabled = autoBackupSwitch();
        enabled.setChecked(true);
        assertArrayEquals(bytes(photo), awaitServerFile(rootId(), "/Camera Uploads/" + photo));
        AppDriver.waitUntil(() -> completions[0] == 1 || sleep());

        // Turning the switch off and on again starts a second run over the same photo.
        enabled.setChecked(false);
        enabled.setChecked(true);
        AppDriver.waitUntil(() -> completions[0] == 2 || sleep());
        // Cutting the four characters of ".jpg" turns a name like "photo1.jpg" into the prefix
        // "photo1". After two completed runs, the server should hold exactly one matching file.
        assertEquals(1, serverCount(photo.substring(0, photo.length() - 4)));
    }

    @Test
    public void statusBarPausesAndResumesAutoBackup() {
        Application app = RuntimeEnvironment.getApplication();
        signedIn();
        onWifi();
        // The 30,000,000-byte photo keeps the backup busy while the bar and its button are
        // checked. The small photo takes its content from its name.
        String big = photo(unique("big") + ".jpg", new byte[30_000_000]), small = photo(unique("small") + ".jpg", null);
        JsonObject folder = serverItem(rootId(), "/Camera Uploads");
        Activity cameraUploads = AppDriver.launch(ItemListActivity.class, new Intent(ItemListActivity.ACTION_FILES)
                .putExtra(Extras.EXTRA_ROOT_ID, rootId()).putExtra(Extras.EXTRA_PARENT_PATH, "/Camera Uploads")
                .putExtra(Extras.EXTRA_PARENT_ID, folder == null ? 0 : folder.get("id").getAsLong()));
        View bar = cameraUploads.findViewById(R.id.item_detail_status_container);
        Button button = cameraUploads.findViewById(R.id.item_detail_status_btn);
        // The status bar stays hidden until a backup is running.
        assertEquals(View.GONE, bar.getVisibility());
        // The listings have stored the Camera Uploads folder the backup uploads into.
        AppDriver.settle(cameraUploads);

        autoBackupSwitch().setChecked(true);
        // The test waits for the upload to register its pause receiver, because a click before
        // that point would find nothing listening.
        AppDriver.waitUntil(() -> bar.getVisibility() == View.VISIBLE && pauseListened(app));
        assertEquals(app.getString(R.string.auto_backup_action_pause), button.getText().toString());
        button.performClick();
        AppDriver.waitUntil(() -> app.getString(R.string.auto_backup_action_resume).equals(button.getText().toString()));

        // The second click resumes the backup. Both photos must then arrive whole, and the bar
        // must hide once the backup is done.
        button.performClick();
        assertArrayEquals(bytes(small), awaitServerFile(rootId(), "/Camera Uploads/" + small));
        assertEquals(30_000_000, awaitServerFile(rootId(), "/Camera Uploads/" + big).length);
        AppDriver.waitUntil(() -> bar.getVisibility() == View.GONE);
    }

    // ---- helpers ----

    /** The device is on Wi-Fi, where auto-backup runs by default. */
    private static void onWifi() {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // A connected Wi-Fi network is set as the shadowed ConnectivityManager's active network.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** A photo the camera took (its data, or else bytes(name)), in DCIM on the device's storage; returns its name. */
    private static String photo(String name, byte[] data) {
        File file = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/" + name);
        // This creates DCIM/Camera if it is missing. The result is not checked, because the
        // directory may already exist.
        file.getParentFile().mkdirs();
        try {
            FileUtils.copy(new ByteArrayInputStream(data != null ? data : bytes(name)), file);
        } catch (IOException e) {
            // A failed write becomes an AssertionError, so the test fails at this point instead of
            // running on without the photo.
            throw new AssertionError(e);
        }
        return name;
    }

    /** The auto-backup switch of the Settings screen. */
    private static TwoStatePreference autoBackupSwitch() {
        Activity settings = AppDriver.launch(SettingsActivity.class, new Intent());
        // The Settings screen hosts its preferences in a PreferenceFragment placed in
        // settings_container.
        PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager().findFragmentById(R.id.settings_container);
        return (TwoStatePreference) fragment.findPreference("auto_backup_enabled");
    }

    /** Counts the auto-backup's completion broadcasts from now on. */
    private static int[] completions(Application app) {
        // A one-element array lets the anonymous receiver change a count that the caller reads
        // later; a captured local variable must be effectively final.
        int[] count = {0};
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                count[0]++;
            }
        }, new IntentFilter("com.evtario.syncedtool.AUTO_BACKUP_COMPLETE"), Context.RECEIVER_NOT_EXPORTED);
        return count;
    }

    /** Whether the running auto-backup upload listens for Pause (the status bar's button). */
    private static boolean pauseListened(Application app) {
        // This is true once any receiver registered on the application has a filter with the pause
        // action.
        return shadowOf(app).getRegisteredReceivers().stream().map(w -> w.getIntentFilter())
                .anyMatch(f -> f.hasAction("com.evtario.syncedtool.AUTO_BACKUP_PAUSE"));
    }

    /** Files in Camera Uploads whose names start with the prefix. */
    private static int serverCount(String prefix) {
        int n = 0;
        // The search asks for up to 500 results matching the prefix.
        for (com.google.gson.JsonElement e : com.google.gson.JsonParser.parseString(new String(http("GET",
                "/api/2/files/" + rootId() + "/search/?page_size=500&q=" + prefix, null), StandardCharsets.UTF_8))
                .getAsJsonObject().getAsJsonArray("results")) {
            JsonObject item = e.getAsJsonObject();
            // Search matches are counted only when their path starts with the prefix inside Camera
            // Uploads.
            if (item.get("path").getAsString().startsWith("/Camera Uploads/" + prefix)) n++;
        }
        return n;
    }
}
