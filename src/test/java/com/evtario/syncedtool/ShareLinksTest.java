/*
 * Tests the share links section: own and received links, paging, refresh by menu and by swipe, the
 * details screen, sharing and deleting a link, its expiry, recipient rights, type and download
 * settings, the link page, and web preview and editing of files no app can open. Setup and checks
 * go straight to the server over HTTP, with one token per account cached. Each folder created is
 * recorded with its owner, so cleanUp deletes it after every test. The tests run their own
 * activity stack: next builds the started screen and pauses and stops the one below, and back
 * tears down the top screen and returns its result. Rows are found by scrolling a RecyclerView to
 * the matching item and reading the bound text, and some checks read the app's Room database file.
 */
package com.evtario.syncedtool;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evtario.syncedtool.activities.FilePreviewActivity;
import com.evtario.syncedtool.activities.OpenShareLinkActivity;
import com.evtario.syncedtool.activities.ShareLinkDetailsActivity;
import com.evtario.syncedtool.activities.ShareLinkTypeActivity;
import com.evtario.syncedtool.activities.ShareLinksDownloadSettingsActivity;
import com.evtario.syncedtool.adapters.FilesListAdapter;
import com.evtario.syncedtool.adapters.SharedLinksPagedAdapter;
import com.evtario.syncedtool.api2.model.ShareLink;
import com.evtario.syncedtool.fragments.ShareLinksByUser;
import com.evtario.syncedtool.fragments.ShareLinksWithUser;
import com.evtario.syncedtool.roomdb.entities.Metadata;
import com.evtario.syncedtool.util.AuthUtils;
import com.evtario.syncedtool.view.ContactsCompletionView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import stubhost.HostTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(HostTestRunner.class)
public class ShareLinksTest {
    /**
     * The prefix the web preview URL is expected to start with.
     */
    static final String BASE = "http://localhost:510";
    /**
     * A second account; its token request also needs an auth_code (see token).
     */
    static final String OTHER = "twostep@example.com";
    private static final OkHttpClient HTTP = new OkHttpClient();
    /**
     * A flat list of pairs, the owner's email followed by the folder path, so each folder is
     * deleted with its owner's token.
     */
    private static final List<String> created = new ArrayList<>();
    /**
     * Static, so each account gets its token from a single password grant for the whole run.
     */
    private static final Map<String, String> tokens = new HashMap<>();
    /**
     * The controller of each screen started through next, so back and next can drive their
     * lifecycles.
     */
    private static final Map<Activity, ActivityController<?>> screens = new HashMap<>();
    /**
     * The intent of each screen started for a result, so back can deliver the result to the screen
     * below.
     */
    private static final Map<Activity, Intent> requests = new HashMap<>();

    @After
    public void cleanUp() {
        deleteCreated();
    }

    /** Deletes the folders the test made; their links go with them. */
    static void deleteCreated() {
        // Steps two at a time, and the i + 1 < size guard skips an unpaired last entry. call
        // returns null for an error answer, so a folder that is already gone does not fail the
        // cleanup.
        for (int i = 0; i + 1 < created.size(); i += 2) call("POST", created.get(i + 1) + "/delete", token(created.get(i)), form());
        created.clear();
        // Clearing the screen maps keeps one test's activities from being driven by the next test.
        screens.clear();
        requests.clear();
    }

    @Test
    public void listsOwnAndReceivedLinksAndRefreshes() {
        String mine = unique("mine"), theirs = unique("theirs");
        long own = share(AppDriver.EMAIL, mine);
        // The received link is made by the other account, requires login and lists the test
        // account as a subscriber.
        long received = share(OTHER, theirs, "login_required", "true", "subscribers", AppDriver.EMAIL + ",");
        FragmentActivity list = openShareLinks();
        Fragment byUser = tab(list, ShareLinksByUser.class);
        AppDriver.waitUntil(() -> row(byUser, mine) != null);
        AppDriver.waitUntil(() -> row(tab(list, ShareLinksWithUser.class), theirs) != null);
        // The app's stored row marks a received link with 1 and an own link with 0.
        assertEquals("0", stored(list, "isShareLinkReceived", own));
        assertEquals("1", stored(list, "isShareLinkReceived", received));

        String byMenu = unique("menu");
        share(AppDriver.EMAIL, byMenu);
        // waitSoon requires the new link to show up within a minute, so it can only come from this
        // refresh and not from the app's own timer.
        assertTrue(menu(list, R.id.menu_refresh));
        waitSoon(() -> row(byUser, byMenu) != null);

        String bySwipe = unique("swipe");
        share(AppDriver.EMAIL, bySwipe);
        // Settling before the swipe keeps earlier work from covering the refresh the swipe starts.
        AppDriver.settle(list);
        swipeDown(byUser.getView().findViewById(R.id.swipeRefresh));
        waitSoon(() -> row(byUser, bySwipe) != null);
        // A refresh that can't reach the server keeps the last link and shows the error after it.
        String host = AuthUtils.getHostname(list);
        // Nothing listens on port 1, so the next refresh fails.
        AuthUtils.setHostname(list, "localhost:1");
        assertTrue(menu(list, R.id.menu_refresh));
        RecyclerView rv = byUser.getView().findViewById(R.id.rvShareLinks);
        waitSoon(() -> {
            // After the failure the list must hold one row more than it has links, and the last
            // link's row must still be bound.
            int links = ((SharedLinksPagedAdapter) rv.getAdapter()).getCurrentList().size();
            rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
            AppDriver.advance(Duration.ZERO);
            RecyclerView.ViewHolder last = rv.findViewHolderForAdapterPosition(links - 1);
            return rv.getAdapter().getItemCount() == links + 1 && last != null && last.itemView.findViewById(R.id.tvItemName) != null;
        });
        // Restores the saved hostname for later tests.
        AuthUtils.setHostname(list, host);
    }

    @Test
    public void loadsTheNextPageAtTheEndOfTheList() {
        String oldest = unique("oldest");
        // The server answers 50 links a page: the oldest of 51 comes on page 2.
        String[] folders = {folder(OTHER, oldest), folder(OTHER, unique("page"))};
        // 51 shares: Math.min(i, 1) sends i = 0 to folders[0] (the oldest) and every i from 1 to
        // 50 to folders[1].
        for (int i = 0; i <= 50; i++) {
            call("POST", folders[Math.min(i, 1)] + "/share", token(OTHER), form("login_required", "true", "subscribers", AppDriver.EMAIL + ","));
        }
        FragmentActivity list = openShareLinks();
        Fragment received = tab(list, ShareLinksWithUser.class);
        RecyclerView rv = received.getView().findViewById(R.id.rvShareLinks);
        AppDriver.waitUntil(() -> {
            // Scrolling to the end on every check is what makes the list ask for its next page.
            rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
            return row(received, oldest) != null;
        });
    }

    @Test
    public void opensLinkDetails() {
        String name = unique("details");
        share(AppDriver.EMAIL, name);
        Activity details = details(name);
        assertTrue(details instanceof ShareLinkDetailsActivity);
        assertEquals(name, text(details, R.id.tvFileName));
        assertEquals(details.getString(R.string.share_link_type_public), text(details, R.id.tvLinkType));
        assertEquals(details.getString(R.string.share_recipient_read_only), text(details, R.id.tvAnyRecipientModify));
        // A link with no expiry shows "--", and one without a download limit shows the infinity
        // sign.
        assertEquals("--", text(details, R.id.tvExpiration));
        assertEquals("0 out of \u221e", text(details, R.id.tvDownloads));
        // The creation time shows a three-letter month, a two-digit day, a four-digit year, then
        // "at" and the time.
        assertTrue(text(details, R.id.tvLinkCreated).matches("\\w{3} \\d{2}, \\d{4} at .+"));
    }

    @Test
    public void sharesUrlAndDeletesLink() {
        String name = unique("delete");
        long id = share(AppDriver.EMAIL, name);
        // The hash is what the shared URL ends with.
        String hash = link(id).get("hash").getAsString();
        Activity details = details(name);
        assertEquals(String.valueOf(id), stored(details, "id", id));

        assertTrue(menu(details, R.id.menu_share));
        Intent chooser = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the send intent, which carries the link URL as text and the folder
        // name as subject.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("/s/" + hash));
        assertEquals(name, send.getStringExtra(Intent.EXTRA_SUBJECT));

        assertTrue(menu(details, R.id.menu_delete));
        // Delete asks for confirmation first; the positive button confirms it.
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.waitUntil(details::isFinishing);
        // The server now answers with an error, which link turns into null, and the app's stored
        // row is gone too.
        assertNull(link(id));
        assertNull(stored(details, "id", id));
    }

    @Test
    public void setsAndClearsExpiryDate() {
        String name = unique("expiry");
        long id = share(AppDriver.EMAIL, name);
        Activity details = details(name);
        LocalDate day = LocalDate.now().plusDays(40);

        details.findViewById(R.id.rlExpiration).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, hence the - 1: a LocalDate month of 3 becomes 2.
        picker.getDatePicker().updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Calendar c = Calendar.getInstance();
        c.set(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        // Formats with the default locale, as the shown expiry is expected to be.
        String shown = new SimpleDateFormat("MMM dd, yyyy").format(c.getTime());
        AppDriver.waitUntil(() -> shown.equals(text(details, R.id.tvExpiration)));
        // The server holds the date as yyyy-MM-dd, the same form LocalDate.toString gives.
        assertEquals(day.toString(), link(id).get("expires").getAsString());

        details.findViewById(R.id.rlExpiration).performClick();
        picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The negative button clears the expiry, so the server drops the field.
        picker.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppDriver.waitUntil(() -> "--".equals(text(details, R.id.tvExpiration)));
        assertFalse(link(id).has("expires"));
    }

    @Test
    public void letsAnonymousRecipientsModify() {
        String name = unique("anon");
        long id = share(AppDriver.EMAIL, name);
        Activity details = details(name);
        details.findViewById(R.id.rlPublicPermission).performClick();
        AlertDialog dialog = latestAlert();
        // Picks the can-modify row and confirms; the server then holds anon_edit as true.
        dialog.findViewById(R.id.llCanModify).performClick();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        String modify = details.getString(R.string.share_recipient_modify);
        AppDriver.waitUntil(() -> modify.equals(text(details, R.id.tvAnyRecipientModify)));
        assertTrue(link(id).get("anon_edit").getAsBoolean());
    }

    @Test
    public void makesLinkSecureForRecipientsAndOpenAgain() {
        String name = unique("type");
        long id = share(AppDriver.EMAIL, name);
        Activity details = details(name);
        details.findViewById(R.id.rlLinkType).performClick();
        // Tapping the link type opens the type screen, started through the local stack.
        Activity type = next(details);
        assertTrue(type instanceof ShareLinkTypeActivity);

        type.findViewById(R.id.rlSecureType).performClick();
        AlertDialog dialog = latestAlert();
        ((ContactsCompletionView) dialog.findViewById(R.id.share_recipients)).setText(OTHER);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.waitUntil(() -> link(id).getAsJsonArray("subscribers").size() == 1);
        assertTrue(link(id).get("login_required").getAsBoolean());
        assertEquals(OTHER, link(id).getAsJsonArray("subscribers").get(0).getAsJsonObject()
                .getAsJsonObject("subscriber").get("email").getAsString());
        // Going back lets the details screen show the new type.
        back(type, details);
        String secure = details.getString(R.string.share_link_type_secure);
        AppDriver.waitUntil(() -> secure.equals(text(details, R.id.tvLinkType)));

        details.findViewById(R.id.rlLinkType).performClick();
        type = next(details);
        // The public choice applies right away, without a dialog.
        type.findViewById(R.id.rlPublicType).performClick();
        AppDriver.waitUntil(() -> !link(id).get("login_required").getAsBoolean());
        back(type, details);
        String open = details.getString(R.string.share_link_type_public);
        AppDriver.waitUntil(() -> open.equals(text(details, R.id.tvLinkType)));
    }

    @Test
    public void setsDownloadLimitAndNotification() {
        String name = unique("downloads");
        long id = share(AppDriver.EMAIL, name);
        Activity details = details(name);
        details.findViewById(R.id.rlDownloads).performClick();
        Activity downloads = next(details);
        assertTrue(downloads instanceof ShareLinksDownloadSettingsActivity);

        ((TextView) downloads.findViewById(R.id.etDownloadsLimit)).setText("5");
        AppDriver.waitUntil(() -> link(id).has("download_limit"));
        assertEquals(5, link(id).get("download_limit").getAsInt());
        downloads.findViewById(R.id.tbNotifyOnDownloads).performClick();
        AppDriver.waitUntil(() -> link(id).get("download_notify").getAsBoolean());
        back(downloads, details);
        // The details screen then shows 0 downloads out of the limit of 5.
        AppDriver.waitUntil(() -> "0 out of 5".equals(text(details, R.id.tvDownloads)));
    }

    @Test
    public void opensTheLinkPage() {
        String name = unique("open");
        long id = share(AppDriver.EMAIL, name);
        String hash = link(id).get("hash").getAsString();
        Activity details = details(name);
        details.findViewById(R.id.rlNameDoc).performClick();
        Activity page = next(details);
        assertTrue(page instanceof OpenShareLinkActivity);
        // The page screen loads the link's /s/ URL in its WebView.
        assertTrue(shadowOf((WebView) page.findViewById(R.id.preview)).getLastLoadedUrl().endsWith("/s/" + hash));
    }

    @Test
    public void previewsOnTheWebAFileNoAppOpens() {
        String dir = unique("preview");
        String folder = folder(AppDriver.EMAIL, dir);
        // Splitting "/api/2/files/7/folder/9" on "/" gives ["", "api", "2", "files", "7",
        // "folder", "9"], so index 4 holds the root id.
        long root = Long.parseLong(folder.split("/")[4]);
        long file = upload(folder, "receipt.tiff");
        // The device has no app for .tiff files.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        FragmentActivity list = (FragmentActivity) AppDriver.signIn();
        fileRow(list, dir).performClick();
        fileRow(list, "receipt.tiff").performClick();
        Intent[] started = new Intent[1];
        // Each check takes one started intent, skipping others, until one targets
        // FilePreviewActivity.
        AppDriver.waitUntil(() -> (started[0] = shadowOf(list).getNextStartedActivity()) != null
                && started[0].getComponent() != null && FilePreviewActivity.class.getName().equals(started[0].getComponent().getClassName()));
        Activity preview = AppDriver.launch(FilePreviewActivity.class, started[0]);
        ShadowWebView web = shadowOf((WebView) preview.findViewById(R.id.preview));
        AppDriver.waitUntil(() -> web.getLastLoadedUrl() != null);
        assertEquals("receipt.tiff", preview.getTitle().toString());
        assertEquals(BASE + "/files/preview/" + root + "/" + file + "/", web.getLastLoadedUrl());
        // The token reaches the page as an additional request header of the WebView, not in its
        // URL.
        String auth = web.getLastAdditionalHttpHeaders().get("Authorization");
        // The header as the page sends it: one "Bearer " and the token, which fetch prefixes again.
        assertTrue(auth.startsWith("Bearer ") && fetch("GET", "/files/preview/" + root + "/" + file + "/", auth.substring(7), null).contains("receipt.tiff"));
    }

    @Test
    public void editsOnTheWebAnOfficeFileNoAppOpens() throws Exception {
        String dir = unique("edit");
        String folder = folder(AppDriver.EMAIL, dir);
        long root = Long.parseLong(folder.split("/")[4]);
        long file = upload(folder, "draft.docx");
        // The device has no app for .docx files, and a browser for web pages.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).checkActivities(true);
        // A made-up browser whose filter takes VIEW intents for http URLs, so the web page
        // resolves while the .docx file does not.
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter pages = new IntentFilter(Intent.ACTION_VIEW);
        pages.addCategory(Intent.CATEGORY_DEFAULT);
        pages.addDataScheme("http");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, pages);
        FragmentActivity list = (FragmentActivity) AppDriver.signIn();
        fileRow(list, dir).performClick();
        fileRow(list, "draft.docx").performClick();
        Intent[] started = new Intent[1];
        // The app's fallback is a VIEW intent for the edit page.
        AppDriver.waitUntil(() -> (started[0] = shadowOf(list).getNextStartedActivity()) != null
                && Intent.ACTION_VIEW.equals(started[0].getAction()));
        // The app's edit URL drops the API port 510.
        assertEquals("http://localhost:/files/edit/" + root + "/" + file + "/?mobile=1", started[0].getDataString());
        // The browser headers bundle passes the Authorization header along with the URL.
        String auth = started[0].getBundleExtra("com.android.browser.headers").getString("Authorization");
        // The page is fetched with exactly the header the app handed to the browser.
        HttpURLConnection page = (HttpURLConnection) new URL(started[0].getDataString()).openConnection();
        page.setRequestProperty("Authorization", auth);
        // The server takes exactly one "Bearer " before the token.
        assertTrue(auth.startsWith("Bearer "));
        assertEquals(200, page.getResponseCode());
    }

    // ---- the app's screens

    static FragmentActivity openShareLinks() {
        FragmentActivity list = (FragmentActivity) AppDriver.signIn();
        section(list, R.string.item_list_share_links);
        // Waits for the received tab, the last thing the section needs before both tabs can be
        // used.
        AppDriver.waitUntil(() -> tab(list, ShareLinksWithUser.class) != null);
        return list;
    }

    /** Picks a section from the home screen's section list. */
    static void section(Activity a, int title) {
        ListView sections = a.findViewById(R.id.section_list);
        for (int i = 0; i < sections.getCount(); i++) {
            // Clicks every row whose label matches the title.
            if (a.getString(title).equals(sections.getItemAtPosition(i))) shadowOf(sections).performItemClick(i);
        }
        // A zero advance runs the tasks the click posted.
        AppDriver.advance(Duration.ZERO);
    }

    /** Opens the details of the user's own link shown under that name in the Share links section. */
    static Activity details(String name) {
        // Each call signs in again and opens a new list.
        FragmentActivity list = openShareLinks();
        View[] row = new View[1];
        // The array lets the lambda hand the found row out.
        AppDriver.waitUntil(() -> (row[0] = row(tab(list, ShareLinksByUser.class), name)) != null);
        row[0].performClick();
        return next(list);
    }

    /** Starts the screen that {@code from} asked for, sending {@code from} to the back as a device does. */
    static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // filterEquals compares action, data, type, component and categories, but not extras. A
        // match means this start was for a result, and that entry is then taken too, so the
        // shadow's two queues stay in step.
        ShadowActivity.IntentForResult asked = shadowOf(from).peekNextStartedActivityForResult();
        boolean forResult = asked != null && asked.intent.filterEquals(intent);
        if (forResult) shadowOf(from).getNextStartedActivityForResult();
        ActivityController<?> under = screens.get(from);
        // Pausing before the new screen is built and stopping after it is set up follows the order
        // Android uses for the screen underneath.
        if (under != null) under.pause();
        ActivityController<?> top;
        try {
            // The intent has to name its component, because the class is loaded from it.
            top = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        if (under != null) under.stop();
        screens.put(top.get(), top);
        if (forResult) requests.put(top.get(), intent);
        return top.get();
    }

    /** Leaves {@code top} (by Back unless it has finished) and brings {@code under} to the front with its result. */
    static void back(Activity top, Activity under) {
        // Back is pressed only when the screen has not finished, so a screen that finished by
        // itself is not finished again.
        if (!top.isFinishing()) top.onBackPressed();
        screens.remove(top).pause().stop().destroy();
        Intent request = requests.remove(top);
        // Only a screen started for a result hands its result code and intent to the one below.
        if (request != null) shadowOf(under).receiveResult(request, shadowOf(top).getResultCode(), shadowOf(top).getResultIntent());
        // The screen below goes through restart and resume, as when it comes to the front again.
        screens.get(under).restart().resume();
        AppDriver.advance(Duration.ZERO);
    }

    static Fragment tab(FragmentActivity activity, Class<? extends Fragment> type) {
        // The tabs are child fragments of the fragment in item_detail_container; a missing pager
        // or one not yet added gives null.
        Fragment pager = activity.getSupportFragmentManager().findFragmentById(R.id.item_detail_container);
        if (pager == null || !pager.isAdded()) return null;
        for (Fragment f : pager.getChildFragmentManager().getFragments()) {
            // A tab counts only once its view exists, because callers search that view.
            if (type.isInstance(f) && f.getView() != null) return f;
        }
        return null;
    }

    /** The list row showing the link to the folder so named, scrolled into view, or null. */
    static View row(Fragment tab, String name) {
        RecyclerView rv = tab.getView().findViewById(R.id.rvShareLinks);
        List<ShareLink> links = ((SharedLinksPagedAdapter) rv.getAdapter()).getCurrentList();
        for (int i = 0; links != null && i < links.size(); i++) {
            // Scrolls to each matching item, so the last match wins, and the zero advance lays out
            // the rows.
            if (links.get(i) != null && links.get(i).folder != null && name.equals(links.get(i).folder.getName())) rv.scrollToPosition(i);
        }
        AppDriver.advance(Duration.ZERO);
        // Only rows that are laid out are children of the RecyclerView, so the search works on the
        // rows now bound.
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView tv = rv.getChildAt(i).findViewById(R.id.tvItemName);
            if (tv != null && name.contentEquals(tv.getText())) return rv.getChildAt(i);
        }
        return null;
    }

    /** The row of the file list showing the item so named, scrolled into view. */
    static View fileRow(FragmentActivity a, String name) {
        View[] found = new View[1];
        AppDriver.waitUntil(() -> {
            Fragment shown = a.getSupportFragmentManager().findFragmentById(R.id.item_detail_container);
            RecyclerView rv = shown == null || shown.getView() == null ? null : shown.getView().findViewById(R.id.rvList);
            // The check fails until the shown fragment has a file list with its adapter set.
            if (rv == null || !(rv.getAdapter() instanceof FilesListAdapter)) return false;
            List<Metadata> items = ((FilesListAdapter) rv.getAdapter()).getCurrentList();
            for (int i = 0; items != null && i < items.size(); i++) {
                if (items.get(i) != null && name.equals(items.get(i).baseName)) rv.scrollToPosition(i);
            }
            for (int c = 0; c < rv.getChildCount(); c++) {
                TextView t = rv.getChildAt(c).findViewById(R.id.filename);
                // The last visible row whose file name matches is kept.
                if (t != null && name.contentEquals(t.getText())) found[0] = rv.getChildAt(c);
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Waits as AppDriver.waitUntil does, but fails once a minute passes on the app's clock (before its 5-minute refresh). */
    static void waitSoon(BooleanSupplier condition) {
        // The end time is on the app's uptime clock, so the minute is measured in the time the
        // tests move, not real time.
        long end = SystemClock.uptimeMillis() + 60000;
        AppDriver.waitUntil(() -> {
            // The assert inside the condition makes the wait fail as soon as the minute has
            // passed.
            assertTrue("not before the app's own timer", SystemClock.uptimeMillis() < end);
            try {
                // Each check also pauses 5 ms of real time.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            return condition.getAsBoolean();
        });
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static boolean menu(Activity a, int id) {
        Toolbar toolbar = a.findViewById(R.id.toolbar);
        // Waits for the item to be in the menu, because toolbar menus can be filled after the
        // screen starts.
        AppDriver.waitUntil(() -> toolbar.getMenu().findItem(id) != null);
        // performIdentifierAction returns whether the item was handled, which the tests assert.
        boolean done = toolbar.getMenu().performIdentifierAction(id, 0);
        AppDriver.advance(Duration.ZERO);
        return done;
    }

    static AlertDialog latestAlert() {
        // Waits for an AlertDialog that is showing, then runs posted tasks so its views are in
        // place.
        AppDriver.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AppDriver.advance(Duration.ZERO);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Pulls the list down as a finger would, past the refresh distance. */
    static void swipeDown(SwipeRefreshLayout layout) {
        long t = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        // The finger goes down at y = 10 and then moves in 30-pixel steps to y = 1500, with event
        // times of t + y milliseconds. The up event comes at t + 1600.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 30; y <= 1500; y += 30) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 1600, MotionEvent.ACTION_UP, x, 1500, 0));
        // One second lets the spinner's animation run.
        AppDriver.advance(Duration.ofSeconds(1));
        // The refresh starts when the spinner's view animation ends; Robolectric runs the animation but
        // does not make the framework's View.onAnimationEnd call, so it is made here as Android would.
        for (int i = 0; i < layout.getChildCount(); i++) {
            // The spinner is the layout's ImageView child, which is why only that child gets the
            // call.
            if (layout.getChildAt(i) instanceof ImageView) {
                try {
                    Method end = View.class.getDeclaredMethod("onAnimationEnd");
                    end.setAccessible(true);
                    end.invoke(layout.getChildAt(i));
                } catch (ReflectiveOperationException e) {
                    throw new AssertionError(e);
                }
            }
        }
    }

    /** A column of the app's share_links row for the link, or null when the app holds no such row. */
    static String stored(Activity a, String column, long id) {
        // Opens the app's Room database file read-only; the link id is bound as a parameter.
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(a.getDatabasePath("SyncedToolRoom.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor c = db.rawQuery("SELECT " + column + " FROM share_links WHERE id = ?", new String[]{String.valueOf(id)})) {
            // No row gives null, as the deletion test expects.
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    // ---- the server, over HTTP, for setup and checks

    static String unique(String prefix) {
        // Appends System.nanoTime in base 36: a nanoTime of 1295 (35 × 36 + 35) turns
        // unique("mine") into "mine zz".
        return prefix + " " + Long.toString(System.nanoTime(), 36);
    }

    static String token(String email) {
        // A cached token is reused for later calls.
        if (tokens.containsKey(email)) return tokens.get(email);
        FormBody.Builder f = new FormBody.Builder().add("grant_type", "password").add("client_id", "anchor")
                .add("username", email).add("password", AppDriver.PASSWORD);
        // The other account's token request adds an auth_code field.
        if (OTHER.equals(email)) f.add("auth_code", "123456");
        String token = call("POST", "/oauth/token", null, f.build()).get("access_token").getAsString();
        tokens.put(email, token);
        return token;
    }

    /** Creates a folder of that name in the account's files; returns its path under /api/2/files. */
    static String folder(String email, String name) {
        String token = token(email);
        // The account's root folder path is built from the root_id of /api/2/person.
        String root = "/api/2/files/" + call("GET", "/api/2/person", token, null).get("root_id").getAsLong();
        String folder = root + "/folder/" + call("POST", root + "/create_folder", token, form("name", name)).get("id").getAsLong();
        // Recorded as an owner and path pair for deleteCreated.
        created.add(email);
        created.add(folder);
        return folder;
    }

    /** Uploads a small file of that name into the folder as the test account; returns its id. */
    static long upload(String folder, String name) {
        // Uploads a multipart form with the five bytes "hello" under the field "file", and reads
        // the new file's id from the answer.
        return call("POST", folder + "/upload", token(AppDriver.EMAIL), new MultipartBody.Builder()
                .setType(MultipartBody.FORM).addFormDataPart("file", name,
                        RequestBody.create(MediaType.parse("application/octet-stream"), "hello")).build()).get("id").getAsLong();
    }

    /** Shares a new folder of that name with the form given; returns the link id. */
    static long share(String email, String name, String... form) {
        String token = token(email);
        String folder = folder(email, name);
        // Shares the new folder with the given form fields, then searches the owner's link list
        // for it.
        call("POST", folder + "/share", token, form(form));
        long me = call("GET", "/api/2/person", token, null).get("id").getAsLong();
        for (JsonElement e : call("GET", "/api/2/person/" + me + "/sharelinks/", token, null).getAsJsonArray("results")) {
            JsonObject l = e.getAsJsonObject();
            // A link belongs to this folder when the folder path ends with "/" and the link's
            // folder id.
            if (l.has("folder") && folder.endsWith("/" + l.getAsJsonObject("folder").get("id").getAsLong())) return l.get("id").getAsLong();
        }
        throw new AssertionError("no link made for " + name);
    }

    /** The link as the server holds it for its creator, or null when it is gone. */
    static JsonObject link(long id) {
        // The server's error answer for a missing link becomes null here.
        return call("GET", "/api/2/sharelinks/" + id, token(AppDriver.EMAIL), null);
    }

    static RequestBody form(String... pairs) {
        FormBody.Builder f = new FormBody.Builder();
        // Reads key and value pairs; an odd last key is ignored, so form("a", "1", "b") sends only
        // a=1.
        for (int i = 0; i + 1 < pairs.length; i += 2) f.add(pairs[i], pairs[i + 1]);
        return f.build();
    }

    static JsonObject call(String method, String path, String token, RequestBody body) {
        String s = fetch(method, path, token, body);
        // An error answer passes through as null.
        return s == null ? null : JsonParser.parseString(s).getAsJsonObject();
    }

    /** The body of the server's answer, or null when it answers with an error. */
    static String fetch(String method, String path, String token, RequestBody body) {
        // OkHttp rejects a body on GET, so GET calls pass null as the body.
        Request.Builder b = new Request.Builder().url("http://localhost" + path).method(method, body);
        if (token != null) b.header("Authorization", "Bearer " + token);
        try (Response r = HTTP.newCall(b.build()).execute()) {
            // The body is read before the status is checked, and an unsuccessful answer returns
            // null.
            String s = r.body().string();
            return r.isSuccessful() ? s : null;
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
