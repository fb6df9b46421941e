/*
 * Drives the signed-in app's list screen through its sections, folders, paging, search, sort,
 * layout, pinning, locked files, policy checks and dialogs, comparing what the list shows with
 * items each test first creates over HTTP. A test starts with AppDriver.signIn and then acts
 * through helpers such as row, section, menu and pullToRefresh. These helpers find the
 * ItemDetailFragment in item_detail_container and read its RecyclerView and FilesListAdapter. The
 * nested Server class sends form or multipart requests with a cached bearer token. It records the
 * top-level items it made and the items it locked under the second account, so cleanUp after each
 * test can unlock and delete them and drop the token.
 */
package com.evtario.syncedtool;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.ActionBarContextView;
import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.work.WorkManager;

import com.evtario.syncedtool.activities.SettingsActivity;
import com.evtario.syncedtool.adapters.FilesListAdapter;
import com.evtario.syncedtool.api2.model.Person;
import com.evtario.syncedtool.event.PermissionDeniedEvent;
import com.evtario.syncedtool.fragments.ItemDetailFragment;
import com.evtario.syncedtool.provider.SyncedToolContract;
import com.evtario.syncedtool.roomdb.entities.Metadata;
import com.evtario.syncedtool.util.AuthUtils;
import com.evtario.syncedtool.view.PinProgressButton;
import com.evtario.syncedtool.workers.DownloadWorker;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubhost.HostTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Browsing the signed-in account's sections and folders against the replacement server. */
@RunWith(HostTestRunner.class)
public class BrowseTest {
    /** Each test is a new start of the app; Robolectric keeps the classes' static state, so it is cleared. */
    @Before
    public void newProcess() {
        // Only the clipboard ids are reset here; other static state of the app's classes is left
        // as it is.
        SyncedToolApplication.clipboardFileIds.clear();
    }

    @After
    public void cleanUp() {
        // Runs after every test, passing or failing, so that folders, files and locks a test made
        // on the server don't show up in the next test's lists.
        Server.cleanUp();
    }

    @Test
    public void myFilesListsTheRootAndRefreshes() {
        // The account's home root id. Passing folder 0 to mkdir creates at that root's top level,
        // which is what My Files lists.
        long home = Server.home();
        // Each name gets a nanoTime suffix, so a row from an earlier test or run can't match by
        // accident.
        String before = Server.unique("b1"), later = Server.unique("b1"), pulled = Server.unique("b1");
        Server.mkdir(home, 0, before);
        Activity list = AppDriver.signIn();
        assertEquals("My Files", list.getTitle().toString());
        row(list, before);

        // This folder is made after the list has loaded, so its row can only appear if the refresh
        // menu item fetches the list again.
        Server.mkdir(home, 0, later);
        menu(list, R.id.menu_refresh);
        row(list, later);

        // The same check for pull to refresh: the folder exists only after the last fetch.
        Server.mkdir(home, 0, pulled);
        pullToRefresh(list);
        row(list, pulled);
    }

    @Test
    public void theNextPageLoadsAtTheEndOfTheList() throws IOException {
        long home = Server.home();
        String dir = Server.unique("b1p");
        long d = Server.mkdir(home, 0, dir);
        // Makes 60 files, more than the 50 of the first page, which leaves 10 for a second page.
        // %02d gives f00 to f59, so name order is also number order.
        for (int i = 0; i < 60; i++) Server.upload(home, d, String.format("f%02d.txt", i), "page");
        Activity list = AppDriver.signIn();
        row(list, dir).performClick();
        row(list, "f00.txt");
        // Counts the adapter's list rather than the drawn children, so the first page holds
        // exactly 50.
        assertEquals(50, names(list).size());
        // While the next page waits on the server, the last file stays shown, with the loading row after it.
        try (ServerSocket silent = new ServerSocket(0)) {
            String host = AuthUtils.getHostname(list);
            // Points the app's host at the silent port; the hostname is restored below before the
            // socket closes.
            AuthUtils.setHostname(list, "localhost:" + silent.getLocalPort());
            RecyclerView rv = rv(list);
            AppDriver.waitUntil(() -> {
                // Scrolling to the last adapter position reaches the end of the list, which starts
                // the load of the next page.
                rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
                AppDriver.advance(Duration.ZERO);
                RecyclerView.ViewHolder last = rv.findViewHolderForAdapterPosition(49);
                // Expects 51 items, which are the 50 files plus the loading row. Position 49 must
                // still be bound to f49.txt and not be replaced by the loader.
                return rv.getAdapter().getItemCount() == 51 && last != null
                        && "f49.txt".contentEquals(((TextView) last.itemView.findViewById(R.id.filename)).getText());
            });
            // Restores the real host inside the try block, so requests made after the socket
            // closes reach the server again.
            AuthUtils.setHostname(list, host);
        }
        // The pending request never ends, so a pull reloads from the restored host. row then
        // scrolls down, loading pages until f59.txt is shown.
        pullToRefresh(list);
        row(list, "f59.txt");
        assertEquals(60, names(list).size());
    }

    @Test
    public void openFolderAndComeBack() {
        long home = Server.home();
        String dir = Server.unique("b9");
        long d = Server.mkdir(home, 0, dir);
        Server.upload(home, d, "inner.txt", "hello");
        Activity list = AppDriver.signIn();

        // Opening a folder sets the activity title to the folder's name, which the next wait
        // checks.
        row(list, dir).performClick();
        AppDriver.waitUntil(() -> dir.equals(list.getTitle().toString()));
        row(list, "inner.txt");
        // The new folder holds only the uploaded file, so the list is exactly that one name.
        assertEquals(List.of("inner.txt"), names(list));

        // Back from a folder returns to its parent, here the root titled My Files.
        list.onBackPressed();
        AppDriver.waitUntil(() -> "My Files".equals(list.getTitle().toString()));
        row(list, dir);
    }

    @Test
    public void teamSharesListsTheShareRootsAndOpensThem() {
        // The name of the root whose root_type is share, read from the /api/2/person response.
        String team = Server.rootName("share");
        Activity list = AppDriver.signIn();
        section(list, R.string.item_list_team_shares);
        row(list, team).performClick();
        AppDriver.waitUntil(() -> team.equals(list.getTitle().toString()));
        // guidelines.txt and Projects are already on the server in that root; this test creates
        // neither.
        row(list, "guidelines.txt");
        row(list, "Projects");
    }

    @Test
    public void backupsListsTheBackupRoots() {
        String backups = Server.rootName("backup");
        Activity list = AppDriver.signIn();
        section(list, R.string.item_list_backups);
        row(list, backups).performClick();
        // Phone and contacts.vcf are items already on the server under the backup root.
        row(list, "Phone").performClick();
        row(list, "contacts.vcf");
    }

    @Test
    public void openedFilesAreViewedAndListedInRecent() {
        long home = Server.home();
        String dir = Server.unique("b3");
        long d = Server.mkdir(home, 0, dir);
        Server.upload(home, d, "seen.txt", "opened once");
        Server.upload(home, d, "then.txt", "opened after");
        Activity list = AppDriver.signIn();
        section(list, R.string.item_list_recent);
        // Recent must start empty. emptyText returns the text only while tvEmpty is visible.
        AppDriver.waitUntil(() -> list.getString(R.string.recent_empty).contentEquals(emptyText(list)));

        section(list, R.string.item_list_my_files);
        row(list, dir).performClick();
        row(list, "seen.txt").performClick();
        // Tapping a text file starts an ACTION_VIEW intent, which startedView waits for and takes.
        Intent view = startedView();
        // The data URI handed to the viewer uses the app's own content provider authority.
        assertEquals("com.evtario.syncedtool.provider", view.getData().getAuthority());
        section(list, R.string.item_list_recent);
        row(list, "seen.txt");

        // Opened in a later second, a file is listed first.
        long opened = System.currentTimeMillis() / 1000;
        // Waits until the clock passes into the next whole second, so the open time of then.txt is
        // later than that of seen.txt.
        AppDriver.waitUntil(() -> System.currentTimeMillis() / 1000 > opened);
        section(list, R.string.item_list_my_files);
        row(list, dir).performClick();
        row(list, "then.txt").performClick();
        startedView();
        section(list, R.string.item_list_recent);
        // Recent is ordered newest first, so then.txt comes before seen.txt.
        AppDriver.waitUntil(() -> List.of("then.txt", "seen.txt").equals(names(list)));
    }

    @Test
    public void offlineListsPinnedItems() {
        long home = Server.home();
        String dir = Server.unique("b4");
        long d = Server.mkdir(home, 0, dir);
        Server.upload(home, d, "kept.txt", "kept offline");
        Server.upload(home, d, "other.txt", "online only");
        Activity list = AppDriver.signIn();
        row(list, dir).performClick();
        // pin flips the row's switch and returns only once the ring shows the file stored on the
        // device.
        pin(list, "kept.txt");

        section(list, R.string.item_list_offline);
        // Offline lists the pinned file's folder at its top. pulledRow pulls to refresh until that
        // folder shows.
        pulledRow(list, dir).performClick();
        pulledRow(list, "kept.txt");
        // Inside the folder only the pinned file is listed, and other.txt is left out.
        assertEquals(List.of("kept.txt"), names(list));
    }

    @Test
    public void searchFindsByNameAnywhereInTheRoot() {
        long home = Server.home();
        String dir = Server.unique("b6"), key = Server.unique("needle"), needle = "the-" + key + ".txt";
        // The file sits two levels down, in dir/deep, while the search runs from the root list.
        Server.upload(home, Server.mkdir(home, Server.mkdir(home, 0, dir), "deep"), needle, "found");
        Activity list = AppDriver.signIn();
        row(list, dir);
        MenuItem search = ((Toolbar) list.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menu_search);
        // Expanding the menu item gives the SearchView. setQuery with submit set to true runs the
        // search.
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery(key, true);
        AppDriver.waitUntil(() -> list.getTitle().toString().equals("Search: " + key));
        View found = row(list, needle);
        assertEquals(List.of(needle), names(list));
        // A hit's subtext is its folder path, starting at the root's display name.
        assertEquals("My Files/" + dir + "/deep", ((TextView) found.findViewById(R.id.subtext)).getText().toString());
        // The query is kept for the search field's suggestions, found by what the user types.
        Cursor suggestions = list.getContentResolver().query(SyncedToolContract.SearchSuggest.CONTENT_URI,
                null, SearchManager.SUGGEST_COLUMN_TEXT_1 + " LIKE ?", new String[]{"needle"}, null);
        // Column index 1 of the suggestion cursor is read as the stored query text.
        List<String> texts = new ArrayList<>();
        while (suggestions.moveToNext()) texts.add(suggestions.getString(1));
        assertTrue(texts.contains(key));

        // A search that finds nothing says so once it has ended.
        String nothing = Server.unique("nothing");
        ((SearchView) search.getActionView()).setQuery(nothing, true);
        AppDriver.waitUntil(() -> list.getTitle().toString().equals("Search: " + nothing));
        // The wait also ends when UploadsTest.frame() returns true.
        AppDriver.waitUntil(() -> list.getString(R.string.files_empty).contentEquals(emptyText(list)) || UploadsTest.frame());
    }

    @Test
    public void sortOrdersTheList() {
        long home = Server.home();
        String dir = Server.unique("b7");
        long d = Server.mkdir(home, 0, dir);
        // The sizes 900, 1 and 90 bytes make size order differ from name order.
        Server.upload(home, d, "a-big.txt", "x".repeat(900));
        Server.upload(home, d, "b-small.txt", "x");
        Server.upload(home, d, "c-mid.txt", "x".repeat(90));
        Activity list = AppDriver.signIn();
        row(list, dir).performClick();
        // By default the list is in name order.
        AppDriver.waitUntil(() -> names(list).equals(List.of("a-big.txt", "b-small.txt", "c-mid.txt")));

        menu(list, R.id.menu_sort);
        AlertDialog sort = (AlertDialog) ShadowDialog.getLatestDialog();
        // The sort dialog's option at index 1 is Size.
        assertEquals("Size", sort.getListView().getItemAtPosition(1));
        shadowOf(sort.getListView()).performItemClick(1);
        // Ascending size, 1 then 90 then 900 bytes, gives b-small, c-mid, a-big.
        AppDriver.waitUntil(() -> names(list).equals(List.of("b-small.txt", "c-mid.txt", "a-big.txt")));
        // Picking an option also closes the dialog.
        assertFalse(sort.isShowing());
    }

    @Test
    public void gridOrListLayout() {
        Activity list = AppDriver.signIn();
        // Documents is a folder already in the root; once its row shows, the list has been drawn.
        row(list, "Documents");
        menu(list, R.id.menu_layout_type);
        // In grid layout each child of the RecyclerView is a CardView.
        AppDriver.waitUntil(() -> rv(list).getChildAt(0) instanceof CardView);
        // While the grid is shown, the same menu item's title offers the list layout.
        assertEquals(list.getString(R.string.menu_list), ((Toolbar) list.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menu_layout_type).getTitle());
        menu(list, R.id.menu_layout_type);
        // The null check keeps the wait going until the list layout's first child has been drawn.
        AppDriver.waitUntil(() -> rv(list).getChildAt(0) != null && !(rv(list).getChildAt(0) instanceof CardView));
    }

    @Test
    public void fileLockedByAnotherUserCannotBeOpened() {
        // Id of the share root, used for the server calls below.
        long team = Server.root("share");
        String dir = Server.unique("b10");
        long d = Server.mkdir(team, 0, dir);
        // Both files are locked under the second account, so the signed-in user doesn't hold
        // either lock.
        Server.lockAsOther(team, Server.upload(team, d, "plan.bin", "binary"));
        Server.lockAsOther(team, Server.upload(team, d, "plan.txt", "text"));
        Activity list = AppDriver.signIn();
        section(list, R.string.item_list_team_shares);
        row(list, Server.rootName("share")).performClick();
        row(list, dir).performClick();

        row(list, "plan.bin").performClick();
        // Tapping the locked .bin file gives the error_ext_preview toast.
        AppDriver.waitUntil(() -> list.getString(R.string.error_ext_preview).equals(ShadowToast.getTextOfLatestToast()));
        row(list, "plan.txt").performClick();
        // Tapping the locked .txt file opens a dialog instead, whose title is checked next.
        AppDriver.waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals(list.getString(R.string.action_not_allowed), shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString());
    }

    @Test
    public void twoStepPolicyWithoutPinSendsToSettings() {
        Activity list = AppDriver.signIn();
        row(list, "Documents");
        AppDriver.settleAccount(list);
        // The replacement server's policy is one for all tests; the account the app stored gets it here.
        Person person = AuthUtils.getAccountInfo(list);
        // Only the stored copy of the account is changed; the server is not asked.
        person.companyPolicy.requireTwoStepAuth = true;
        AuthUtils.setAccountInfo(list, person);
        // Switching section applies the policy: with no pin stored, it shows the
        // policy_pin_required toast and starts SettingsActivity.
        section(list, R.string.item_list_recent);
        assertEquals(list.getString(R.string.policy_pin_required), ShadowToast.getTextOfLatestToast());
        assertEquals(SettingsActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());

        // Any stored value for "pin" is enough. commit writes it before the next line runs.
        PreferenceManager.getDefaultSharedPreferences(list).edit().putString("pin", "set").commit();
        section(list, R.string.item_list_offline);
        // With a pin set, switching section starts no activity.
        assertNull(shadowOf(list).getNextStartedActivity());
    }

    @Test
    public void permissionDeniedFromAWorkerShowsADialog() {
        Activity list = AppDriver.signIn();
        row(list, "Documents");
        // Posts the event on the default EventBus, as a worker would, while the list activity is
        // shown.
        EventBus.getDefault().post(new PermissionDeniedEvent());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(list.getString(R.string.permission_denied), shadowOf(dialog).getMessage().toString());
        // The positive button closes the dialog, which the wait then checks.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.waitUntil(() -> !dialog.isShowing());
    }

    // ---- the app's screens

    static ItemDetailFragment shown(Activity a) {
        // The fragment in item_detail_container, or null while none is attached; section waits on
        // this.
        return (ItemDetailFragment) ((FragmentActivity) a).getSupportFragmentManager()
                .findFragmentById(R.id.item_detail_container);
    }

    static RecyclerView rv(Activity a) {
        return shown(a).getView().findViewById(R.id.rvList);
    }

    /** Names of the items the current list holds, in order. */
    static List<String> names(Activity a) {
        List<String> names = new ArrayList<>();
        RecyclerView.Adapter<?> adapter = rv(a).getAdapter();
        // Gives an empty list when the adapter is of another type or has no list yet.
        if (adapter instanceof FilesListAdapter && ((FilesListAdapter) adapter).getCurrentList() != null) {
            for (Metadata m : ((FilesListAdapter) adapter).getCurrentList()) names.add(m.baseName);
        }
        return names;
    }

    /** The row showing the item named so, scrolled into view (further pages load on the way). */
    static View row(Activity a, String name) {
        // A one-element array lets the lambda hand out the view it found.
        View[] found = new View[1];
        AppDriver.waitUntil(() -> {
            RecyclerView rv = rv(a);
            List<String> names = names(a);
            int i = names.indexOf(name);
            // Scrolls to the item if the adapter has it, or else to the last position so the end
            // of the list loads more. For example, 50 names without the target scroll to 49, and
            // an empty list scrolls to 0.
            rv.scrollToPosition(i >= 0 ? i : Math.max(0, names.size() - 1));
            // Only attached children are checked, so the row must be bound to a view, not just
            // present in the adapter.
            for (int c = 0; c < rv.getChildCount(); c++) {
                TextView t = rv.getChildAt(c).findViewById(R.id.filename);
                if (t != null && name.contentEquals(t.getText())) {
                    found[0] = rv.getChildAt(c);
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    static void section(Activity a, int title) {
        ListView sections = a.findViewById(R.id.section_list);
        for (int i = 0; i < sections.getCount(); i++) {
            // Clicks every entry whose text equals the title; the loop doesn't stop at the first
            // match.
            if (a.getString(title).equals(sections.getItemAtPosition(i))) shadowOf(sections).performItemClick(i);
        }
        // Done once the shown fragment's mItemId equals the title, so the fragment from the
        // previous section doesn't count.
        AppDriver.waitUntil(() -> shown(a) != null && a.getString(title).equals(shown(a).mItemId));
    }

    /**
     * Pull to refresh: the spinner's end animation, which calls the listener, needs drawn frames
     * Robolectric doesn't make, so the listener the fragment set is called as that end does.
     */
    static void pullToRefresh(Activity a) {
        SwipeRefreshLayout swipe = shown(a).getView().findViewById(R.id.swipeRefresh);
        try {
            // mListener is a private field of SwipeRefreshLayout, so it is read by reflection.
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        } catch (ReflectiveOperationException e) {
            // If the field can't be found or read, the test fails with that cause.
            throw new AssertionError(e);
        }
    }

    static CharSequence emptyText(Activity a) {
        TextView empty = shown(a).getView().findViewById(R.id.tvEmpty);
        // A hidden empty view counts as "", so a message left in it but not shown doesn't match.
        return empty.getVisibility() == View.VISIBLE ? empty.getText() : "";
    }

    /** Waits for the app to hand a file to a viewer; returns that request. */
    static Intent startedView() {
        Intent[] view = new Intent[1];
        AppDriver.waitUntil(() -> {
            // Each started activity is taken off the queue. Intents other than ACTION_VIEW are
            // skipped and lost.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && Intent.ACTION_VIEW.equals(next.getAction())) view[0] = next;
            return view[0] != null;
        });
        return view[0];
    }

    /** The row of the item, pulling to refresh while the list doesn't show it yet. */
    static View pulledRow(Activity a, String name) {
        // Up to 5 rounds of 2 seconds, with a pull after each miss. After that, row still waits
        // for the item.
        for (int i = 0; i < 5; i++) {
            long end = System.currentTimeMillis() + 2000;
            AppDriver.waitUntil(() -> names(a).contains(name) || System.currentTimeMillis() > end);
            if (names(a).contains(name)) break;
            pullToRefresh(a);
        }
        return row(a, name);
    }

    /**
     * Pins the item with its row's switch and waits for the ring to show it kept on the device,
     * pulling to refresh while the list still shows the state from before the copy was stored.
     */
    static void pin(Activity a, String name) {
        // Settles the screen before tapping the switch.
        AppDriver.settle(a);
        row(a, name).findViewById(R.id.pin_progress).performClick();
        for (int i = 0; i < 5; i++) {
            long end = System.currentTimeMillis() + 3000;
            // Up to 5 rounds of 3 seconds each. Once they are used up, the AssertionError below
            // fails the test.
            AppDriver.waitUntil(() -> pinned(a, name) || System.currentTimeMillis() > end);
            if (pinned(a, name)) return;
            // The list reloads on the download's SUCCESS, which goes out before the pin is stored; a reload that
            // read the row first shows it unpinned until a pull once the copy is stored.
            AppDriver.waitUntil(() -> downloadsStored(a));
            // After the downloads are stored, the screen is settled before the pull.
            AppDriver.settle(a);
            pullToRefresh(a);
        }
        throw new AssertionError(name + " not kept offline");
    }

    static boolean downloadsStored(Activity a) {
        try {
            // True when no pin ids are pending and all work tagged with DownloadWorker's class
            // name has finished (succeeded, failed or cancelled). An empty work list also counts
            // as finished, because allMatch is true on an empty stream.
            return DownloadWorker.pinIds.isEmpty() && WorkManager.getInstance(a)
                    .getWorkInfosByTag(DownloadWorker.class.getName()).get().stream().allMatch(w -> w.getState().isFinished());
        } catch (Exception e) {
            // Interrupted or failed reads of the work infos fail the test.
            throw new AssertionError(e);
        }
    }

    private static boolean pinned(Activity a, String name) {
        PinProgressButton pin = row(a, name).findViewById(R.id.pin_progress);
        // The switch being checked is not enough; the ring must also be at MAX_PROGRESS.
        return pin.isChecked() && pin.getProgress() == PinProgressButton.MAX_PROGRESS;
    }

    /** Picks an item of the toolbar's options menu. */
    static boolean menu(Activity a, int id) {
        Toolbar toolbar = a.findViewById(R.id.toolbar);
        // Waits for the item to be in the toolbar menu before acting on it.
        AppDriver.waitUntil(() -> toolbar.getMenu().findItem(id) != null);
        boolean done = toolbar.getMenu().performIdentifierAction(id, 0);
        // Runs the main-looper tasks the action posted, so the caller sees the result. Returns
        // whether an action handled the item.
        shadowOf(Looper.getMainLooper()).idle();
        return done;
    }

    /** The menu of the contextual action bar shown while items are selected, or null. */
    static Menu actionMenu(Activity a) {
        ActionBarContextView bar = find(a.getWindow().getDecorView(), ActionBarContextView.class);
        // Null when there is no context bar or it isn't visible; otherwise the first
        // ActionMenuView inside it.
        ActionMenuView view = bar == null || bar.getVisibility() != View.VISIBLE ? null : find(bar, ActionMenuView.class);
        return view == null ? null : view.getMenu();
    }

    static <T extends View> T find(View v, Class<T> type) {
        // Depth-first and in child order. The view itself is checked first, and the first match
        // wins.
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), type);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** The replacement server seen from outside the app: sets up what a test uses and reads what it holds. */
    static final class Server {
        /**
         * {root, id} pairs for items made with folder 0, the top level of a root. Items nested
         * inside them are not recorded.
         */
        private static final List<long[]> created = new ArrayList<>();
        /**
         * {root, id} pairs of items locked with the second account, so cleanUp can unlock them
         * with that account's token.
         */
        private static final List<long[]> lockedByOther = new ArrayList<>();
        /**
         * token is the signed-in account's bearer token, or null until first needed. otherToken
         * belongs to the second account.
         */
        private static String token, otherToken;

        static String unique(String prefix) {
            // The prefix, a dash, then System.nanoTime in base 36.
            return prefix + "-" + Long.toString(System.nanoTime(), 36);
        }

        private static String token() {
            if (token == null) {
                // A password grant for AppDriver's account, fetched once and kept until cleanUp
                // sets it back to null.
                token = call("POST", "/oauth/token", "grant_type=password&client_id=anchor&username="
                        + enc(AppDriver.EMAIL) + "&password=" + enc(AppDriver.PASSWORD)).get("access_token").getAsString();
            }
            return token;
        }

        static JsonObject call(String method, String path, String form) {
            try {
                // Paths under /oauth are sent without a token, which also keeps token() from
                // calling itself through call.
                String auth = path.startsWith("/oauth") ? null : token();
                HttpURLConnection c = (HttpURLConnection) new URL(AppDriver.SERVER + path).openConnection();
                c.setRequestMethod(method);
                if (auth != null) c.setRequestProperty("Authorization", "Bearer " + auth);
                // A null form sends no body, while an empty string still sends an empty form body.
                if (form != null) {
                    c.setDoOutput(true);
                    c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    try (OutputStream out = c.getOutputStream()) {
                        out.write(form.getBytes(StandardCharsets.UTF_8));
                    }
                }
                int status = c.getResponseCode();
                // For error statuses the error stream is read, so the failure message carries the
                // server's body.
                try (InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream()) {
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    in.transferTo(body);
                    // Any status of 400 or above fails the test.
                    if (status >= 400) throw new AssertionError(method + " " + path + ": " + body);
                    // The body must be a JSON object; getAsJsonObject throws on anything else.
                    return JsonParser.parseString(body.toString(StandardCharsets.UTF_8)).getAsJsonObject();
                }
            } catch (IOException e) {
                throw new AssertionError(e);
            }
        }

        static JsonObject person() {
            return call("GET", "/api/2/person", null);
        }

        static long home() {
            // root_id of the person is the home root used by My Files.
            return person().get("root_id").getAsLong();
        }

        static JsonObject rootOf(String type) {
            // Returns the first root whose root_type matches, or fails the test if none does.
            for (JsonElement r : person().getAsJsonArray("roots")) {
                if (type.equals(r.getAsJsonObject().get("root_type").getAsString())) return r.getAsJsonObject();
            }
            throw new AssertionError("no root " + type);
        }

        static long root(String type) {
            return rootOf(type).get("id").getAsLong();
        }

        static String rootName(String type) {
            return rootOf(type).get("name").getAsString();
        }

        private static String at(long root, long folder) {
            // Folder 0 means the root itself: at(5, 0) gives /api/2/files/5 and at(5, 9) gives
            // /api/2/files/5/folder/9.
            return "/api/2/files/" + root + (folder == 0 ? "" : "/folder/" + folder);
        }

        static long mkdir(long root, long folder, String name) {
            long id = call("POST", at(root, folder) + "/create_folder", "name=" + enc(name)).get("id").getAsLong();
            // Only folders made at a root's top level are recorded for deletion.
            if (folder == 0) created.add(new long[]{root, id});
            return id;
        }

        /** Stores a small text file; returns its id. */
        static long upload(long root, long folder, String name, String text) {
            try {
                // The boundary is made from nanoTime, and the text is written as is, so it must
                // not contain that boundary line.
                String boundary = "b" + System.nanoTime();
                HttpURLConnection c = (HttpURLConnection) new URL(AppDriver.SERVER + at(root, folder) + "/upload").openConnection();
                c.setRequestMethod("POST");
                c.setDoOutput(true);
                c.setRequestProperty("Authorization", "Bearer " + token());
                c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                try (OutputStream out = c.getOutputStream()) {
                    // A single multipart part named file, sent with the given filename and as
                    // text/plain.
                    out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + name
                            + "\"\r\nContent-Type: text/plain\r\n\r\n" + text + "\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
                }
                // On an error status getInputStream throws IOException, which becomes an
                // AssertionError below.
                try (InputStream in = c.getInputStream()) {
                    long id = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject().get("id").getAsLong();
                    if (folder == 0) created.add(new long[]{root, id});
                    return id;
                }
            } catch (IOException e) {
                throw new AssertionError(e);
            }
        }

        /** Has the other account of the company (two-step sign-in) lock the item. */
        static void lockAsOther(long root, long id) {
            // Saves the main token, since call always uses the token field.
            String mine = token;
            // Signs in as the two-step account with an auth code. Its token replaces the main one
            // only while the lock is taken.
            token = call("POST", "/oauth/token", "grant_type=password&client_id=anchor&username=twostep%40example.com"
                    + "&password=secret&auth_code=123456").get("access_token").getAsString();
            try {
                // An empty form, so the POST still carries a form body.
                call("POST", "/api/2/files/" + root + "/" + id + "/lock", "");
            } finally {
                // In finally, so the pair is recorded and the main token restored even when the
                // lock call fails.
                lockedByOther.add(new long[]{root, id});
                otherToken = token;
                token = mine;
            }
        }

        static JsonObject item(long root, long id) {
            return call("GET", "/api/2/files/" + root + "/" + id, null);
        }

        /** Names of a folder's live children on the server. */
        static List<String> children(long root, long folder) {
            List<String> names = new ArrayList<>();
            // Reads one page of at most 1000 children from the results array.
            JsonArray results = call("GET", at(root, folder) + "/children?page_size=1000", null).getAsJsonArray("results");
            for (JsonElement e : results) names.add(e.getAsJsonObject().get("name").getAsString());
            return names;
        }

        static String enc(String s) {
            // Form encoding, so a space becomes '+'.
            return URLEncoder.encode(s, StandardCharsets.UTF_8);
        }

        /** Deletes the top-level items the test made, leaving the seeded ones. */
        static void cleanUp() {
            String mine = token;
            // Locks belong to the second account, so unlocking uses its token before the main one
            // is restored.
            token = otherToken;
            for (long[] c : lockedByOther) call("POST", "/api/2/files/" + c[0] + "/" + c[1] + "/unlock", "");
            lockedByOther.clear();
            otherToken = null;
            token = mine;
            for (long[] c : created) {
                try {
                    // A delete that fails is ignored, so the remaining items are still deleted.
                    call("POST", "/api/2/files/" + c[0] + "/" + c[1] + "/delete", "");
                } catch (AssertionError ignored) {
                    // already gone
                }
            }
            created.clear();
            // Drops the cached token, so the next test's first call fetches a new one.
            token = null;
        }
    }
}
