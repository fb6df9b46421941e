/*
 * Drives a signed-in app's settings screen through its preference rows and dialogs: setting,
 * changing and switching off the PIN, scheduling and cancelling auto backup, and clearing cached
 * file copies. Static helpers open the screen from the section list, tap a preference row by key
 * and type into the latest AlertDialog. They idle the main looper after each tap, so dialogs,
 * started screens and preference writes are in place before the asserts. Outcomes are read back
 * from the default SharedPreferences, WorkManager and MetadataHelper. The helpers are
 * package-visible so other tests in the package can call them.
 */
package com.evtario.syncedtool;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ListView;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.evtario.syncedtool.activities.MainActivity;
import com.evtario.syncedtool.activities.PinPromptActivity;
import com.evtario.syncedtool.activities.SettingsActivity;
import com.evtario.syncedtool.provider.MetadataHelper;
import com.evtario.syncedtool.util.AuthUtils;
import com.evtario.syncedtool.util.FileUtils;
import com.evtario.syncedtool.util.Utils;
import com.evtario.syncedtool.workers.AutoBackupWorker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import stubhost.HostTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(HostTestRunner.class)
public class SettingsTest {

    /** Picks the named entry of the signed-in app's section list. */
    static void clickDrawer(Activity list, int entry) {
        ListView sections = list.findViewById(R.id.section_list);
        for (int i = 0; i < sections.getCount(); i++) {
            if (list.getString(entry).equals(sections.getItemAtPosition(i))) {
                // Clicks with a real row view from the adapter, as a tap would; the position
                // doubles as the id.
                sections.performItemClick(sections.getAdapter().getView(i, null, sections), i, i);
            }
        }
        // Runs the tasks the click queued, so the screen it started can be taken next.
        idle();
    }

    static Activity openFromDrawer(Activity list, int entry) {
        clickDrawer(list, entry);
        return AppDriver.next(list);
    }

    static void idle() {
        // Runs every task queued on the main looper and returns when the queue is empty.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the row of a preference on the settings screen. */
    static void clickPreference(Activity settings, String key) {
        // Idles first, so the preference list is populated before its rows are searched.
        idle();
        ListView prefs = settings.findViewById(android.R.id.list);
        for (int i = 0; i < prefs.getCount(); i++) {
            Object item = prefs.getItemAtPosition(i);
            // Rows that are not Preference objects (such as headers of other types) are skipped by
            // the instanceof check.
            if (item instanceof Preference && key.equals(((Preference) item).getKey())) {
                prefs.performItemClick(prefs.getAdapter().getView(i, null, prefs), i, prefs.getItemIdAtPosition(i));
                idle();
                return;
            }
        }
        // An unknown key fails loudly rather than letting a test go on without the tap.
        throw new AssertionError("no preference " + key);
    }

    static Activity signedInSettings() {
        Activity settings = openFromDrawer(AppDriver.signIn(), R.string.item_list_nav_settings);
        assertTrue(settings instanceof SettingsActivity);
        return settings;
    }

    /** Types a PIN into the dialog the settings screen shows and confirms it. */
    private static void typePin(String pin) {
        // The PIN dialog is the most recently shown AlertDialog, and its custom view is the
        // EditText.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(pin);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void pinSetInSettingsIsAskedForAfterTimeout() {
        Activity settings = signedInSettings();
        clickPreference(settings, "require_pin");
        typePin("2468");
        assertTrue(PreferenceManager.getDefaultSharedPreferences(settings).getBoolean("require_pin", false));

        // Six minutes on the clock lets the PIN timeout pass before the app is started again from
        // the launcher.
        AppDriver.advance(Duration.ofMinutes(6));
        Activity prompt = AppDriver.next(AppDriver.launch(MainActivity.class, new Intent(Intent.ACTION_MAIN)));
        assertTrue(prompt instanceof PinPromptActivity);
        AppDriver.type(prompt.findViewById(R.id.pin_prompt), "2468");
        prompt.findViewById(R.id.pin_prompt_ok).performClick();
        assertTrue(prompt.isFinishing());
    }

    @Test
    public void pinNeedsFourDigitsCanBeChangedAndIsForgottenWhenSwitchedOff() {
        Activity settings = signedInSettings();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(settings);
        clickPreference(settings, "require_pin");
        // Three digits are refused with a toast, and the switch stays off with no PIN saved.
        typePin("246");
        assertEquals(settings.getString(R.string.settings_pin_too_short), ShadowToast.getTextOfLatestToast());
        assertFalse(prefs.getBoolean("require_pin", false));
        assertFalse(prefs.contains("pin"));

        clickPreference(settings, "require_pin");
        typePin("2468");
        // Once the PIN is on, the set_pin row replaces it, and only the new PIN matches the saved
        // hash.
        clickPreference(settings, "set_pin");
        typePin("1357");
        assertTrue(prefs.getBoolean("require_pin", false));
        assertTrue(Utils.verifyPBKDF2("1357", prefs.getString("pin", null)));

        // Switching the option off also removes the saved PIN hash.
        clickPreference(settings, "require_pin");
        assertFalse(prefs.getBoolean("require_pin", true));
        assertFalse(prefs.contains("pin"));
    }

    @Test
    public void autoBackupSwitchSchedulesAndCancelsTheWorker() throws Exception {
        Activity settings = signedInSettings();
        WorkManager workManager = WorkManager.getInstance(settings);
        clickPreference(settings, "auto_backup_enabled");
        // The worker is enqueued as unique work under AutoBackupWorker.TAG, so exactly one entry
        // is expected.
        List<WorkInfo> infos = workManager.getWorkInfosForUniqueWork(AutoBackupWorker.TAG).get();
        assertEquals(1, infos.size());
        assertFalse(infos.get(0).getState().isFinished());

        clickPreference(settings, "auto_backup_enabled");
        infos = workManager.getWorkInfosForUniqueWork(AutoBackupWorker.TAG).get();
        // Switching off cancels that same single entry instead of adding another.
        assertEquals(WorkInfo.State.CANCELLED, infos.get(0).getState());
    }

    @Test
    public void clearCacheRemovesUnpinnedCopiesOnly() throws Exception {
        Activity list = AppDriver.signIn();
        long rootId = AuthUtils.getAccountInfo(list).rootId;
        MetadataHelper helper = new MetadataHelper(list);
        long[] ids = new long[2];
        File[] copies = new File[2];
        AppDriver.waitUntil(() -> {
            // Ordering by _id makes the choice of the first two non-root rows of the account's
            // root stable on every poll.
            Cursor c = helper.find(MetadataHelper.MetadataQuery.PROJECTION, "root_id = ? AND is_root = 0",
                    new String[]{Long.toString(rootId)}, "_id");
            // The "two &&" guard in the loop means no row is read until at least two exist.
            boolean two = c != null && c.getCount() >= 2;
            for (int i = 0; two && i < 2; i++) {
                c.moveToNext();
                ids[i] = c.getLong(0);
                copies[i] = FileUtils.getLocalFile(list, ids[i], c.getString(MetadataHelper.MetadataQuery.PATH));
            }
            if (c != null) c.close();
            return two;
        });
        // One local copy kept offline (pinned), one only viewed.
        for (int i = 0; i < 2; i++) {
            // Writing content makes both local copies exist, and a cached time marks them as
            // downloaded.
            Files.write(copies[i].toPath(), "copy".getBytes());
            helper.updateCached(ids[i], "2024-01-01T00:00:00");
        }
        // Only the first copy is pinned, so the cache clear must spare it.
        helper.updatePinned(ids[0], true);

        Activity settings = openFromDrawer(list, R.string.item_list_nav_settings);
        clickPreference(settings, "clear_cache");
        String done = list.getString(R.string.clear_cache_success);
        AppDriver.waitUntil(() -> done.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(copies[1].exists());
        assertTrue(copies[0].exists());
        // The unpinned copy's cached time is reset to the empty string, while the pinned one keeps
        // its time.
        assertEquals("", cached(helper, ids[1]));
        assertEquals("2024-01-01T00:00:00", cached(helper, ids[0]));
    }

    private static String cached(MetadataHelper helper, long id) {
        Cursor c = helper.get(id);
        assertNotNull(c);
        try {
            // The finally block closes the cursor even when the column read throws.
            return c.getString(MetadataHelper.MetadataQuery.CACHED);
        } finally {
            c.close();
        }
    }
}
