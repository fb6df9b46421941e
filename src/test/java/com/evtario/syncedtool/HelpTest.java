/*
 * Host-run tests of the help screens and the tips overlay. They cover the bundled HTML help
 * reached from the sign-in menu, help topics reached from Settings, the send-logs mail intent and
 * its attached log, and the showcase tips shown on the file list. Navigation goes through
 * AppDriver and SettingsTest helpers. The local helpers read asset and provider streams into
 * strings, open a topic by its title, and count visible ShowcaseViews in a view tree.
 */
package com.evtario.syncedtool;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.evtario.syncedtool.activities.HelpItemListActivity;
import com.evtario.syncedtool.activities.HelpWebActivity;
import com.evtario.syncedtool.activities.ItemListActivity;
import com.evtario.syncedtool.activities.LoginActivity;
import com.evtario.syncedtool.activities.MainActivity;
import com.github.amlcurran.showcaseview.ShowcaseView;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubhost.HostTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(HostTestRunner.class)
public class HelpTest {

    private static String read(InputStream in) {
        // The "\A" delimiter makes the whole stream a single token. An empty stream yields "".
        try (Scanner scanner = new Scanner(in).useDelimiter("\\A")) {
            return scanner.hasNext() ? scanner.next() : "";
        }
    }

    /** Help from the signed-in app: Settings, then its help entry. */
    private static Activity signedInHelp() {
        Activity settings = SettingsTest.signedInSettings();
        SettingsTest.clickPreference(settings, "help");
        Activity help = AppDriver.next(settings);
        assertTrue(help instanceof HelpItemListActivity);
        SettingsTest.idle();
        return help;
    }

    /**
     * The topic is found by comparing its string resource with each list entry's text. Every
     * matching position is clicked, and the looper is idled afterwards.
     */
    private static void openTopic(Activity help, int topic) {
        ListView topics = help.findViewById(android.R.id.list);
        for (int i = 0; i < topics.getCount(); i++) {
            if (help.getString(topic).equals(topics.getItemAtPosition(i).toString())) {
                topics.performItemClick(topics.getAdapter().getView(i, null, topics), i, i);
            }
        }
        SettingsTest.idle();
    }

    private static int countShowcases(View view) {
        // The count includes this view if it is a visible ShowcaseView, then recurses through all
        // descendants. Hidden overlays don't count.
        int count = view instanceof ShowcaseView && view.getVisibility() == View.VISIBLE ? 1 : 0;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                count += countShowcases(((ViewGroup) view).getChildAt(i));
            }
        }
        return count;
    }

    @Test
    public void helpFromSignInMenuShowsTheBundledPages() throws Exception {
        Activity welcome = AppDriver.next(AppDriver.launch(MainActivity.class, new Intent(Intent.ACTION_MAIN)));
        welcome.findViewById(R.id.welcome_sign_in).performClick();
        Activity login = AppDriver.next(welcome);
        assertTrue(shadowOf(login).clickMenuItem(R.id.menu_help));
        Activity help = AppDriver.next(login);
        assertTrue(help instanceof HelpWebActivity);

        WebView web = help.findViewById(R.id.webView);
        String url = shadowOf(web).getLastLoadedUrl();
        String asset = url.replace("file:///android_asset/", "");
        String index = read(help.getAssets().open(asset));
        // Every page the index links to ships with the app.
        Matcher link = Pattern.compile("href=\"([^\"]+)\"").matcher(index);
        int pages = 0;
        while (link.find()) {
            assertFalse(read(help.getAssets().open("help/" + link.group(1))).isEmpty());
            pages++;
        }
        assertTrue(pages > 0);

        // The progress bar shows until the WebView reports the page finished.
        ViewGroup screen = (ViewGroup) web.getParent();
        // The progress bar is expected to be the last child of the WebView's parent.
        View progress = screen.getChildAt(screen.getChildCount() - 1);
        assertTrue(progress instanceof ProgressBar);
        assertEquals(View.VISIBLE, progress.getVisibility());
        // The test calls the WebView client's onPageFinished itself, then checks that the progress
        // bar is gone.
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        SettingsTest.idle();
        assertEquals(View.GONE, progress.getVisibility());

        // Going back finishes the help screen and starts LoginActivity.
        help.onBackPressed();
        assertTrue(help.isFinishing());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(help).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void helpFromSettingsOpensATopic() {
        Activity help = signedInHelp();
        openTopic(help, R.string.help_topic_browse);
        WebView page = help.findViewById(R.id.helpitem_detail);
        String data = shadowOf(page).getLastLoadDataWithBaseURL().data;
        // The topic's page content must include the browse help text formatted with the app name.
        assertTrue(data.contains(help.getString(R.string.help_content_browse, help.getString(R.string.app_name))));
    }

    @Test
    public void sendLogsMailsTheAppLogServedByTheCacheProvider() throws Exception {
        Activity help = signedInHelp();
        openTopic(help, R.string.help_topic_send_logs);
        help.findViewById(R.id.bSendLogs).performClick();
        Intent[] chooser = new Intent[1];
        AppDriver.waitUntil(() -> (chooser[0] = shadowOf(help).getNextStartedActivity()) != null);

        assertEquals(Intent.ACTION_CHOOSER, chooser[0].getAction());
        Intent mail = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
        assertEquals("text/plain", mail.getType());
        assertEquals(help.getString(R.string.send_logs_email_title), mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // Read permission on the attached URI is granted through the intent flag, and the single
        // attachment comes from the cache provider's authority.
        assertTrue((mail.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        ArrayList<Uri> attachments = mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(1, attachments.size());
        assertEquals("com.evtario.syncedtool.provider.cache", attachments.get(0).getAuthority());
        String log = read(help.getContentResolver().openInputStream(attachments.get(0)));
        // The log served through the provider starts with the "App: " header and contains the "log
        // started" entry.
        assertTrue(log, log.startsWith("App: "));
        assertTrue(log, log.contains("log started"));
    }

    @Test
    public void showcaseTipsShowOnlyOnce() {
        Activity list = AppDriver.signIn();
        SettingsTest.idle();
        View decor = list.getWindow().getDecorView();
        // The first list screen shows one tip. Opening share links shows a second one, and coming
        // back to share links shows no further tip.
        assertEquals(1, countShowcases(decor));

        SettingsTest.clickDrawer(list, R.string.item_list_share_links);
        assertEquals(2, countShowcases(decor));
        SettingsTest.clickDrawer(list, R.string.item_list_my_files);
        SettingsTest.clickDrawer(list, R.string.item_list_share_links);
        assertEquals(2, countShowcases(decor));

        Activity again = AppDriver.launch(ItemListActivity.class, new Intent());
        SettingsTest.idle();
        // A newly launched list shows no tips, since each one has already been shown once.
        assertEquals(0, countShowcases(again.getWindow().getDecorView()));
    }
}
