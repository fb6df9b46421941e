/*
 * Host-run tests of the actions in the file list's contextual action bar: cut and paste, delete,
 * rename, share and lock or unlock, in the user's own root and in a team share. Each test builds
 * uniquely named folders on the test server through BrowseTest.Server and signs in. It then
 * long-clicks rows to select items, runs an action, and answers any dialog. Results are checked
 * against both the toast the app shows and the server's own listing or item JSON. The helpers
 * share one pattern: select waits for the action menu, action and click idle the main looper
 * afterwards, and dialog and toast poll until the UI shows what is expected.
 */
package com.evtario.syncedtool;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.evtario.syncedtool.api2.model.Person;
import com.evtario.syncedtool.roomdb.entities.Metadata;
import com.evtario.syncedtool.util.AuthUtils;
import com.evtario.syncedtool.util.FileUtils;
import com.evtario.syncedtool.view.ContactsCompletionView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import stubhost.HostTestRunner;

import static com.evtario.syncedtool.BrowseTest.Server;
import static com.evtario.syncedtool.BrowseTest.find;
import static com.evtario.syncedtool.BrowseTest.menu;
import static com.evtario.syncedtool.BrowseTest.names;
import static com.evtario.syncedtool.BrowseTest.row;
import static com.evtario.syncedtool.BrowseTest.section;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(HostTestRunner.class)
public class FileActionsTest {
    @Before
    public void newProcess() {
        // A fresh BrowseTest instance runs BrowseTest's per-test setup here, so both test classes
        // start the same way.
        new BrowseTest().newProcess();
    }

    @After
    public void cleanUp() {
        // Server items created during the test are removed through Server.cleanUp after each test.
        Server.cleanUp();
    }

    @Test
    public void cutAndPasteMovesOnTheServer() {
        long home = Server.home();
        String dir = Server.unique("c1");
        // Top-level folders are created with 0 as the parent argument, as elsewhere in these
        // tests.
        long d = Server.mkdir(home, 0, dir);
        long from = Server.mkdir(home, d, "from"), to = Server.mkdir(home, d, "to");
        Server.upload(home, from, "moved.txt", "moving");
        Activity list = AppDriver.signIn();
        row(list, dir).performClick();
        row(list, "from").performClick();
        // Paste stays disabled until something has been cut.
        assertFalse(toolbarItem(list, R.id.menu_paste).isEnabled());

        select(list, "moved.txt");
        action(list, R.id.menu_cut);
        // Cutting ends the selection, so the action menu is gone.
        assertNull(BrowseTest.actionMenu(list));
        list.onBackPressed();
        row(list, "to").performClick();
        // The title must first switch to the target folder, and the list must settle, before paste
        // is checked.
        AppDriver.waitUntil(() -> "to".equals(list.getTitle().toString()));
        AppDriver.settle(list);
        assertTrue(menu(list, R.id.menu_paste));
        // The quantity string is built for one item, which matches the single file moved.
        toast(list.getResources().getQuantityString(R.plurals.move_success, 1, 1));
        row(list, "moved.txt");
        // The server listing shows the file moved: it is now under "to" and no longer under
        // "from".
        assertEquals(List.of("moved.txt"), Server.children(home, to));
        assertEquals(List.of(), Server.children(home, from));
    }

    @Test
    public void deleteAsksFirst() {
        long home = Server.home();
        String dir = Server.unique("c3");
        long d = Server.mkdir(home, 0, dir);
        Server.upload(home, d, "gone.txt", "delete me");
        Activity list = AppDriver.signIn();
        row(list, dir).performClick();

        select(list, "gone.txt");
        action(list, R.id.menu_delete);
        // The confirmation message uses the plural form for one item.
        AlertDialog confirm = dialog();
        assertEquals(list.getResources().getQuantityString(R.plurals.delete_confirm_message, 1, 1),
                shadowOf(confirm).getMessage().toString());
        // Cancelling deletes nothing on the server.
        click(confirm, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(List.of("gone.txt"), Server.children(home, d));

        // Cancelling keeps the selection, so Delete is picked again from the same action bar.
        action(list, R.id.menu_delete);
        click(dialog(), DialogInterface.BUTTON_POSITIVE);
        toast(list.getResources().getQuantityString(R.plurals.delete_success, 1, 1));
        // After confirming, the folder's list empties and the server folder has no children.
        AppDriver.waitUntil(() -> names(list).isEmpty());
        assertEquals(List.of(), Server.children(home, d));
    }

    @Test
    public void renameAlsoRenamesTheCachedCopy() throws Exception {
        long home = Server.home();
        String dir = Server.unique("c4");
        long d = Server.mkdir(home, 0, dir);
        Server.upload(home, d, "report.txt", "cached text");
        Activity list = AppDriver.signIn();
        row(list, dir).performClick();
        // Pinning makes a local copy exist before the rename, so the test can check that the copy
        // moves with the file.
        BrowseTest.pin(list, "report.txt");
        // The row's _id is kept because the local file is placed by id and path, and the id must
        // not change across the rename.
        int id = item(list, "report.txt")._id;
        File cached = FileUtils.getLocalFile(list, id, "/" + dir + "/report.txt");
        assertTrue(cached.exists());

        select(list, "report.txt");
        action(list, R.id.menu_rename);
        AlertDialog rename = dialog();
        EditText name = find(rename.getWindow().getDecorView(), EditText.class);
        // The dialog preselects only the name before the extension: "report" out of "report.txt".
        assertEquals("report", name.getText().subSequence(name.getSelectionStart(), name.getSelectionEnd()).toString());
        name.setText("summary.txt");
        click(rename, DialogInterface.BUTTON_POSITIVE);
        toast(list.getString(R.string.rename_success));
        row(list, "summary.txt");
        assertEquals(List.of("summary.txt"), Server.children(home, d));
        File renamed = FileUtils.getLocalFile(list, id, "/" + dir + "/summary.txt");
        // The copy under the new path keeps the old contents, and the file under the old path no
        // longer exists.
        assertEquals("cached text", new String(Files.readAllBytes(renamed.toPath())));
        assertFalse(cached.exists());
    }

    @Test
    public void renameToAnEmptyNameIsRefusedInAFolder() {
        long home = Server.home();
        String dir = Server.unique("c4e");
        long d = Server.mkdir(home, 0, dir);
        Server.upload(home, d, "notes.md", "text");
        Activity list = AppDriver.signIn();
        row(list, dir).performClick();
        select(list, "notes.md");
        action(list, R.id.menu_rename);
        AlertDialog rename = dialog();
        // An empty name is submitted, and the test expects a refusal toast with the server listing
        // left unchanged.
        find(rename.getWindow().getDecorView(), EditText.class).setText("");
        click(rename, DialogInterface.BUTTON_POSITIVE);
        toast(list.getString(R.string.rename_invalid_name));
        assertEquals(List.of("notes.md"), Server.children(home, d));
    }

    @Test
    public void shareAPublicLink() {
        long home = Server.home();
        String dir = Server.unique("c5");
        Server.upload(home, Server.mkdir(home, 0, dir), "public.txt", "for everyone");
        Activity list = AppDriver.signIn();
        row(list, dir).performClick();
        select(list, "public.txt");
        action(list, R.id.menu_share);
        AlertDialog type = dialog();
        // Choosing the public row and confirming leads to a chooser intent.
        type.findViewById(R.id.row_share_public).performClick();
        click(type, DialogInterface.BUTTON_POSITIVE);

        Intent[] chooser = new Intent[1];
        AppDriver.waitUntil(() -> (chooser[0] = shadowOf(list).getNextStartedActivity()) != null);
        // The chooser wraps an ACTION_SEND whose subject is the file name and whose text is the
        // URL of the link created on the server.
        Intent send = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("public.txt", send.getStringExtra(Intent.EXTRA_SUBJECT));
        JsonObject link = link("public.txt");
        assertEquals(link.get("url").getAsString(), send.getStringExtra(Intent.EXTRA_TEXT));
        // A public link must not require login.
        assertFalse(link.get("login_required").getAsBoolean());
    }

    @Test
    public void shareASecureLinkWithRecipients() {
        long home = Server.home();
        String dir = Server.unique("c5");
        Server.upload(home, Server.mkdir(home, 0, dir), "secret.txt", "for friends");
        Activity list = AppDriver.signIn();
        row(list, dir).performClick();
        select(list, "secret.txt");
        action(list, R.id.menu_share);
        AlertDialog type = dialog();
        type.findViewById(R.id.row_share_secure).performClick();
        click(type, DialogInterface.BUTTON_POSITIVE);

        AlertDialog secure = dialog();
        ContactsCompletionView recipients = secure.findViewById(R.id.share_recipients);
        // Confirming with no recipients puts an error on the recipients field and leaves the
        // dialog open.
        click(secure, DialogInterface.BUTTON_POSITIVE);
        assertEquals(list.getString(R.string.share_recipient_required), recipients.getError().toString());
        assertTrue(secure.isShowing());

        recipients.setText("friend@example.com");
        click(secure, DialogInterface.BUTTON_POSITIVE);
        toast(list.getString(R.string.share_created));
        JsonObject link = link("secret.txt");
        // A secure link requires login, and its subscribers include the entered address.
        assertTrue(link.get("login_required").getAsBoolean());
        Set<String> emails = new HashSet<>();
        for (JsonElement s : link.getAsJsonArray("subscribers")) {
            emails.add(s.getAsJsonObject().getAsJsonObject("subscriber").get("email").getAsString());
        }
        assertTrue(emails.toString(), emails.contains("friend@example.com"));
    }

    @Test
    public void lockAndUnlockInATeamShare() {
        long team = Server.root("share");
        String dir = Server.unique("c6");
        long file = Server.upload(team, Server.mkdir(team, 0, dir), "shared.txt", "ours");
        Activity list = AppDriver.signIn();
        openTeamFolder(list, dir);

        select(list, "shared.txt");
        // In a team share, a single unlocked file offers lock but not unlock, alongside cut,
        // rename, share and delete.
        assertEquals(Set.of(R.id.menu_cut, R.id.menu_rename, R.id.menu_share, R.id.menu_lock, R.id.menu_delete), visibleActions(list));
        action(list, R.id.menu_lock);
        toast(list.getResources().getQuantityString(R.plurals.lock_success, 1, 1));
        // The server item's is_locked field confirms the lock, and the row's lock indicator then
        // becomes visible.
        assertTrue(Server.item(team, file).get("is_locked").getAsBoolean());
        AppDriver.waitUntil(() -> row(list, "shared.txt").findViewById(R.id.lockIndicator).isShown());

        select(list, "shared.txt");
        // Once the item is locked, reselecting it swaps lock for unlock.
        assertTrue(visibleActions(list).contains(R.id.menu_unlock));
        assertFalse(visibleActions(list).contains(R.id.menu_lock));
        action(list, R.id.menu_unlock);
        toast(list.getResources().getQuantityString(R.plurals.unlock_success, 1, 1));
        assertFalse(Server.item(team, file).get("is_locked").getAsBoolean());
        AppDriver.waitUntil(() -> !row(list, "shared.txt").findViewById(R.id.lockIndicator).isShown());
    }

    @Test
    public void actionsForOneItemSeveralItemsAndRoots() {
        long home = Server.home();
        String dir = Server.unique("cm");
        long d = Server.mkdir(home, 0, dir);
        Server.upload(home, d, "one.txt", "1");
        Server.upload(home, d, "two.txt", "2");
        Activity list = AppDriver.signIn();
        row(list, dir).performClick();

        // In the user's own root nothing is locked.
        select(list, "one.txt");
        // In the user's own root a single file offers no lock action.
        assertEquals(Set.of(R.id.menu_cut, R.id.menu_rename, R.id.menu_share, R.id.menu_delete), visibleActions(list));
        row(list, "two.txt").performClick();
        // With two items selected, only cut and delete remain.
        assertEquals(Set.of(R.id.menu_cut, R.id.menu_delete), visibleActions(list));
        // Tapping both selected rows again deselects them, and the action menu closes once nothing
        // is selected.
        row(list, "one.txt").performClick();
        row(list, "two.txt").performClick();
        AppDriver.waitUntil(() -> BrowseTest.actionMenu(list) == null);

        section(list, R.string.item_list_team_shares);
        select(list, Server.rootName("share"));
        // A team share root selected in the team shares section offers only lock.
        assertEquals(Set.of(R.id.menu_lock), visibleActions(list));
    }

    @Test
    public void shareAndLockFollowTheAccount() {
        long team = Server.root("share");
        String dir = Server.unique("cp");
        Server.upload(team, Server.mkdir(team, 0, dir), "policy.txt", "p");
        Activity list = AppDriver.signIn();
        openTeamFolder(list, dir);
        select(list, "policy.txt");
        // With the server's default policy, both share and lock are offered.
        assertTrue(visibleActions(list).containsAll(Set.of(R.id.menu_share, R.id.menu_lock)));
        row(list, "policy.txt").performClick();
        AppDriver.waitUntil(() -> BrowseTest.actionMenu(list) == null);
        // The account info has to be settled before it is read and overwritten, or the app's own
        // stored copy could replace these changes.
        AppDriver.settleAccount(list);

        // The replacement server's policy is one for all tests; the account the app stored gets it here.
        Person person = AuthUtils.getAccountInfo(list);
        person.canShare = false;
        person.companyPolicy.lockFilesEnabled = false;
        AuthUtils.setAccountInfo(list, person);
        select(list, "policy.txt");
        // With sharing and file locking turned off in the stored account, share and lock disappear
        // from the actions.
        assertEquals(Set.of(R.id.menu_cut, R.id.menu_rename, R.id.menu_delete), visibleActions(list));
    }

    @Test
    public void nameConflictAndMovesAcrossRootsAreRefused() {
        long home = Server.home();
        String dir = Server.unique("ce");
        long d = Server.mkdir(home, 0, dir);
        Server.upload(home, d, "first.txt", "1");
        Server.upload(home, d, "second.txt", "2");
        Activity list = AppDriver.signIn();
        row(list, dir).performClick();

        select(list, "first.txt");
        action(list, R.id.menu_rename);
        AlertDialog rename = dialog();
        find(rename.getWindow().getDecorView(), EditText.class).setText("second.txt");
        click(rename, DialogInterface.BUTTON_POSITIVE);
        // Renaming to the name of an existing sibling is refused with the name-exists toast.
        toast(list.getString(R.string.name_already_exists));

        select(list, "first.txt");
        action(list, R.id.menu_cut);
        section(list, R.string.item_list_team_shares);
        row(list, Server.rootName("share")).performClick();
        // The cut item stays on the clipboard across sections, so paste becomes enabled in the
        // team share root.
        AppDriver.waitUntil(() -> toolbarItem(list, R.id.menu_paste) != null && toolbarItem(list, R.id.menu_paste).isEnabled());
        assertTrue(menu(list, R.id.menu_paste));
        toast(list.getString(R.string.move_across_roots_error));
        // The refused move across roots leaves both files in their original folder.
        assertEquals(List.of("first.txt", "second.txt"), Server.children(home, d));
    }

    @Test
    public void itemsLockedByAnotherUserAreRefused() {
        long team = Server.root("share");
        String dir = Server.unique("cl");
        long d = Server.mkdir(team, 0, dir);
        long f = Server.upload(team, d, "theirs.txt", "locked by Bob");
        Server.lockAsOther(team, f);
        // The "zz-" prefix is meant to place this file after the locked one in the list.
        Server.upload(team, d, "zz-mine.txt", "mine");
        Activity list = AppDriver.signIn();
        openTeamFolder(list, dir);
        // A file locked by another user already shows the lock indicator when the folder opens.
        assertTrue(row(list, "theirs.txt").findViewById(R.id.lockIndicator).isShown());

        select(list, "theirs.txt");
        action(list, R.id.menu_rename);
        AlertDialog rename = dialog();
        find(rename.getWindow().getDecorView(), EditText.class).setText("mine.txt");
        click(rename, DialogInterface.BUTTON_POSITIVE);
        toast(String.format(list.getString(R.string.rename_locked_file), "theirs.txt"));
        // Locked and unlocked with a file after it, that file's success doesn't hide the refusal.
        select(list, "theirs.txt");
        row(list, "zz-mine.txt").performClick();
        action(list, R.id.menu_lock);
        // Locking both items shows the locked-item error.
        toast(list.getString(R.string.lock_error_locked));
        BrowseTest.pullToRefresh(list);
        // After a refresh the unlocked file shows as locked, so the batch still applied to it
        // despite the refusal for the other file.
        AppDriver.waitUntil(() -> row(list, "zz-mine.txt").findViewById(R.id.lockIndicator).isShown());
        select(list, "theirs.txt");
        row(list, "zz-mine.txt").performClick();
        action(list, R.id.menu_unlock);
        toast(String.format(list.getString(R.string.unlock_locked_data), "theirs.txt"));

        select(list, "theirs.txt");
        action(list, R.id.menu_delete);
        click(dialog(), DialogInterface.BUTTON_POSITIVE);
        toast(String.format(list.getString(R.string.delete_locked_file), "theirs.txt"));
        // Deleted with a file after it, the refusal still names the locked one.
        ShadowToast.reset();
        select(list, "theirs.txt");
        row(list, "zz-mine.txt").performClick();
        action(list, R.id.menu_delete);
        click(dialog(), DialogInterface.BUTTON_POSITIVE);
        toast(String.format(list.getString(R.string.delete_locked_file), "theirs.txt"));

        select(list, "theirs.txt");
        action(list, R.id.menu_unlock);
        toast(String.format(list.getString(R.string.unlock_locked_data), "theirs.txt"));
        // The server still holds only the locked file, still locked, so the batch delete removed
        // "zz-mine.txt" and refused "theirs.txt".
        assertEquals(List.of("theirs.txt"), Server.children(team, d));
        assertTrue(Server.item(team, f).get("is_locked").getAsBoolean());
    }

    // ---- the app's screens

    static void openTeamFolder(Activity list, String dir) {
        section(list, R.string.item_list_team_shares);
        row(list, Server.rootName("share")).performClick();
        row(list, dir).performClick();
    }

    static void select(Activity a, String name) {
        // A long click starts selection mode. The wait lasts until the action menu exists.
        row(a, name).performLongClick();
        AppDriver.waitUntil(() -> BrowseTest.actionMenu(a) != null);
    }

    static void action(Activity a, int id) {
        // The action must be visible before it is run. Idling the main looper afterwards lets the
        // app handle the click before the caller checks the result.
        assertTrue(BrowseTest.actionMenu(a).findItem(id).isVisible());
        assertTrue(BrowseTest.actionMenu(a).performIdentifierAction(id, 0));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    static Set<Integer> visibleActions(Activity a) {
        Set<Integer> ids = new HashSet<>();
        android.view.Menu m = BrowseTest.actionMenu(a);
        // Only visible items are collected, so a test can compare the exact set the app offers for
        // a selection.
        for (int i = 0; i < m.size(); i++) if (m.getItem(i).isVisible()) ids.add(m.getItem(i).getItemId());
        return ids;
    }

    static android.view.MenuItem toolbarItem(Activity a, int id) {
        // Paste sits in the toolbar's own menu, not in the contextual action menu.
        return ((androidx.appcompat.widget.Toolbar) a.findViewById(R.id.toolbar)).getMenu().findItem(id);
    }

    static Metadata item(Activity a, String name) {
        // Items are matched by baseName in the adapter's current list. The first match wins, and
        // an AssertionError is thrown if none matches.
        for (Metadata m : ((com.evtario.syncedtool.adapters.FilesListAdapter) BrowseTest.rv(a).getAdapter()).getCurrentList()) {
            if (name.equals(m.baseName)) return m;
        }
        throw new AssertionError(name + " not listed");
    }

    /** The dialog shown last, once it shows. */
    static AlertDialog dialog() {
        // The wait lasts until the latest dialog is both created and showing, so a dialog that was
        // dismissed earlier isn't returned.
        AppDriver.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling the main looper runs the work posted by the button click before the test
        // continues.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    static void toast(String text) {
        try {
            AppDriver.waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        } catch (AssertionError e) {
            // On a timeout, the text of the latest toast that was actually shown is added to the
            // failure.
            throw new AssertionError("toast shown: " + ShadowToast.getTextOfLatestToast(), e);
        }
    }

    /** The newest share link the server holds for an item of that name. */
    static JsonObject link(String name) {
        long me = Server.person().get("id").getAsLong();
        JsonObject newest = null;
        // One request with a page size of 1000 fetches the person's links. Each link targets
        // either a file or a folder, and the one whose target name matches and whose id is highest
        // is kept.
        for (JsonElement e : Server.call("GET", "/api/2/person/" + me + "/sharelinks/?page_size=1000", null).getAsJsonArray("results")) {
            JsonObject l = e.getAsJsonObject();
            JsonObject target = l.has("file") ? l.getAsJsonObject("file") : l.getAsJsonObject("folder");
            if (name.equals(target.get("name").getAsString()) && (newest == null || l.get("id").getAsLong() > newest.get("id").getAsLong())) newest = l;
        }
        if (newest == null) throw new AssertionError("no link for " + name);
        return newest;
    }
}
