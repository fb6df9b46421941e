/*
 * UI tests for the share-link recipient screens and the secure-shares policy, each checked against
 * the server. Each test creates a uniquely named link or folder through the ShareLinksTest
 * helpers. It then walks the activities with next() and back(), and reads the server's copy with
 * link(), subscriber() or ownLink() to confirm that each tap was saved. Server-side checks are
 * polled with AppDriver.waitUntil because saves finish asynchronously. The helpers at the end
 * locate screens, list rows, server records and the contextual action menu, and cleanUp removes
 * what each test created.
 */
package com.evtario.syncedtool;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.ActionBarContextView;
import androidx.appcompat.widget.ActionMenuView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.evtario.syncedtool.activities.AddRecipientActivity;
import com.evtario.syncedtool.activities.RecipientDetailsActivity;
import com.evtario.syncedtool.activities.RecipientPermissionActivity;
import com.evtario.syncedtool.activities.ShareLinksRecipientsActivity;
import com.evtario.syncedtool.api2.model.Person;
import com.evtario.syncedtool.util.AuthUtils;
import com.evtario.syncedtool.view.ContactsCompletionView;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.time.Duration;

import stubhost.HostTestRunner;

import static com.evtario.syncedtool.ShareLinksTest.OTHER;
import static com.evtario.syncedtool.ShareLinksTest.back;
import static com.evtario.syncedtool.ShareLinksTest.next;
import static com.evtario.syncedtool.ShareLinksTest.latestAlert;
import static com.evtario.syncedtool.ShareLinksTest.link;
import static com.evtario.syncedtool.ShareLinksTest.share;
import static com.evtario.syncedtool.ShareLinksTest.text;
import static com.evtario.syncedtool.ShareLinksTest.unique;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(HostTestRunner.class)
public class RecipientsTest {
    @After
    public void cleanUp() {
        // Runs after every test so that links created by one test do not show up in another.
        ShareLinksTest.deleteCreated();
    }

    @Test
    public void addsRecipientWithPermissions() {
        // Before its link has loaded, the add button does nothing.
        Activity unloaded = AppDriver.launch(ShareLinksRecipientsActivity.class, new Intent());
        // The recipients screen is launched with an empty Intent, so no link is loaded yet.
        unloaded.findViewById(R.id.fab).performClick();
        // No activity was started, which proves the tap was ignored.
        assertNull(shadowOf(unloaded).getNextStartedActivity());
        String name = unique("add");
        // The returned link id is the key for reading the link back from the server later.
        long id = share(AppDriver.EMAIL, name);
        Activity recipients = recipients(name);
        // A new link has no recipients, so the empty-state label is visible.
        assertEquals(View.VISIBLE, recipients.findViewById(R.id.tvNoRecipients).getVisibility());
        recipients.findViewById(R.id.fab).performClick();
        Activity add = next(recipients);
        assertTrue(add instanceof AddRecipientActivity);
        ((EditText) add.findViewById(R.id.etEmail)).setText(OTHER);

        add.findViewById(R.id.rlPermissions).performClick();
        Activity permissions = next(add);
        assertTrue(permissions instanceof RecipientPermissionActivity);
        // Choosing modify finishes the permission screen and hands the choice back to the add
        // screen, which then shows the modify label.
        permissions.findViewById(R.id.rlModifyPermission).performClick();
        AppDriver.waitUntil(permissions::isFinishing);
        back(permissions, add);
        assertEquals(add.getString(R.string.share_recipient_modify), text(add, R.id.tvPermission));

        // On this screen sign_in_button submits the new recipient; the screen finishes once the
        // server accepts it.
        add.findViewById(R.id.sign_in_button).performClick();
        AppDriver.waitUntil(add::isFinishing);
        back(add, recipients);
        View row = recipientRow(recipients, OTHER);
        assertEquals(add.getString(R.string.share_recipient_modify), ((TextView) row.findViewById(R.id.tvRecipientAccess)).getText().toString());
        JsonObject held = subscriber(id, OTHER);
        // The modify choice reaches the server as write_access = true.
        assertTrue(held.get("write_access").getAsBoolean());
    }

    @Test
    public void changesRecipientPermissionsAndDeletesRecipient() {
        String name = unique("recipient");
        // The subscribers value is a comma-terminated list holding only OTHER, so the link starts
        // with exactly one recipient.
        long id = share(AppDriver.EMAIL, name, "login_required", "true", "subscribers", OTHER + ",");
        Activity recipients = recipients(name);
        recipientRow(recipients, OTHER).performClick();
        Activity details = next(recipients);
        assertTrue(details instanceof RecipientDetailsActivity);
        assertEquals(OTHER, text(details, R.id.tvRecipientEmail));

        details.findViewById(R.id.rlPermissions).performClick();
        Activity permissions = next(details);
        permissions.findViewById(R.id.rlDeletePermission).performClick();
        // Ticking delete is saved without any confirm step; the test polls until the server
        // reports delete_access.
        AppDriver.waitUntil(() -> subscriber(id, OTHER).get("delete_access").getAsBoolean());
        assertTrue(((CompoundButton) permissions.findViewById(R.id.cbDelete)).isChecked());
        back(permissions, details);
        // The details screen joins the two permission labels with " &\n"; for example, read only
        // plus delete gives "<read only> &\n<delete>".
        String viewAndDelete = details.getString(R.string.share_recipient_read_only) + " &\n" + details.getString(R.string.menu_delete);
        AppDriver.waitUntil(() -> viewAndDelete.equals(text(details, R.id.tvRecipientPermission)));

        assertTrue(ShareLinksTest.menu(details, R.id.menu_delete));
        // Confirming the delete dialog removes the recipient on the server before the details
        // screen finishes.
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.waitUntil(details::isFinishing);
        assertNull(subscriber(id, OTHER));
        back(details, recipients);
        // With its only recipient gone, the list falls back to the empty-state label.
        AppDriver.waitUntil(() -> recipients.findViewById(R.id.tvNoRecipients).getVisibility() == View.VISIBLE);
    }

    @Test
    public void tellsAlreadySubscribedFromInvalidEmail() {
        String name = unique("duplicate");
        long id = share(AppDriver.EMAIL, name, "login_required", "true", "subscribers", OTHER + ",");
        Activity recipients = recipients(name);
        recipients.findViewById(R.id.fab).performClick();
        Activity add = next(recipients);
        EditText email = add.findViewById(R.id.etEmail);

        email.setText(OTHER);
        add.findViewById(R.id.sign_in_button).performClick();
        // The error text is built with the address, so it names the recipient that is already
        // subscribed.
        String duplicate = add.getString(R.string.already_subscribed_error, OTHER);
        AppDriver.waitUntil(() -> email.getError() != null && duplicate.contentEquals(email.getError()));
        // The server still holds one subscriber, so the duplicate was not added.
        assertEquals(1, link(id).getAsJsonArray("subscribers").size());

        email.setText("not an address");
        add.findViewById(R.id.sign_in_button).performClick();
        String invalid = add.getString(R.string.invalid_email);
        AppDriver.waitUntil(() -> email.getError() != null && invalid.contentEquals(email.getError()));
        // An invalid address leaves the add screen open.
        assertFalse(add.isFinishing());
    }

    @Test
    public void emptyDownloadLimitMeansUnlimited() {
        String name = unique("limit");
        long id = share(AppDriver.EMAIL, name, "download_limit", "5");
        Activity details = ShareLinksTest.details(name);
        // The label reads downloads so far "out of" the limit, here 0 of 5.
        assertEquals("0 out of 5", text(details, R.id.tvDownloads));
        details.findViewById(R.id.rlDownloads).performClick();
        Activity downloads = next(details);
        CompoundButton unlimited = downloads.findViewById(R.id.tbUnlimitedDownloads);
        assertFalse(unlimited.isChecked());
        assertEquals("5", text(downloads, R.id.etDownloadsLimit));

        ((EditText) downloads.findViewById(R.id.etDownloadsLimit)).setText("");
        AppDriver.waitUntil(() -> !link(id).has("download_limit"));
        // Advancing by zero runs the tasks already queued on the main thread, including the toggle
        // update.
        AppDriver.advance(Duration.ZERO);
        assertTrue(unlimited.isChecked());
        back(downloads, details);
        AppDriver.waitUntil(() -> "0 out of \u221e".equals(text(details, R.id.tvDownloads)));
    }

    @Test
    public void secureSharesPolicyOffersOnlySecureLinks() {
        String dir = unique("policy");
        ShareLinksTest.folder(AppDriver.EMAIL, dir);
        FragmentActivity list = (FragmentActivity) AppDriver.signIn();
        AppDriver.settleAccount(list);
        Person person = AuthUtils.getAccountInfo(list);
        // Only the locally stored account info is changed; the share dialog reads the policy from
        // there.
        person.companyPolicy.secureShares = true;
        AuthUtils.setAccountInfo(list, person);
        ShareLinksTest.section(list, R.string.item_list_my_files);

        // A long click selects the row and opens the contextual action bar; the zero advance lets
        // the bar appear before its menu is looked up.
        ShareLinksTest.fileRow(list, dir).performLongClick();
        AppDriver.advance(Duration.ZERO);
        actionMenu(list).performIdentifierAction(R.id.menu_share, 0);
        AlertDialog dialog = latestAlert();
        // Under the policy, the public-link option is missing from the dialog.
        assertNull(dialog.findViewById(R.id.radio_share_public));
        ((ContactsCompletionView) dialog.findViewById(R.id.share_recipients)).setText(OTHER);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // A one-element array lets the lambda keep the link it found.
        JsonObject[] made = new JsonObject[1];
        AppDriver.waitUntil(() -> (made[0] = ownLink(dir)) != null);
        // The link was created as login-required, with OTHER as its first subscriber.
        assertTrue(made[0].get("login_required").getAsBoolean());
        assertEquals(OTHER, made[0].getAsJsonArray("subscribers").get(0).getAsJsonObject()
                .getAsJsonObject("subscriber").get("email").getAsString());
    }

    // ---- helpers

    /** Opens the recipients of the user's link shown under that name. */
    static Activity recipients(String name) {
        // The details screen's recipients row opens the recipients screen for that link.
        Activity details = ShareLinksTest.details(name);
        details.findViewById(R.id.rlRecipients).performClick();
        Activity recipients = next(details);
        assertTrue(recipients instanceof ShareLinksRecipientsActivity);
        return recipients;
    }

    /**
     * Polls the RecyclerView's attached children until one shows the email. The loop does not stop
     * at the first hit, so the last matching child is returned.
     */
    static View recipientRow(Activity recipients, String email) {
        RecyclerView rv = recipients.findViewById(R.id.rvRecipientsList);
        View[] row = new View[1];
        AppDriver.waitUntil(() -> {
            for (int i = 0; i < rv.getChildCount(); i++) {
                if (email.contentEquals(((TextView) rv.getChildAt(i).findViewById(R.id.tvRecipientEmail)).getText())) row[0] = rv.getChildAt(i);
            }
            return row[0] != null;
        });
        return row[0];
    }

    /** The link's subscriber with that email as the server holds it, or null. */
    static JsonObject subscriber(long id, String email) {
        // Each subscriber entry nests the address under "subscriber".
        for (JsonElement e : link(id).getAsJsonArray("subscribers")) {
            JsonObject s = e.getAsJsonObject();
            if (email.equals(s.getAsJsonObject("subscriber").get("email").getAsString())) return s;
        }
        return null;
    }

    /** The user's link to the folder of that name, as the server holds it, or null. */
    static JsonObject ownLink(String folder) {
        String token = ShareLinksTest.token(AppDriver.EMAIL);
        // The person's id comes from /api/2/person and is needed to build that person's share-link
        // URL.
        long me = ShareLinksTest.call("GET", "/api/2/person", token, null).get("id").getAsLong();
        JsonArray links = ShareLinksTest.call("GET", "/api/2/person/" + me + "/sharelinks/", token, null).getAsJsonArray("results");
        for (JsonElement e : links) {
            // Entries without a folder object are skipped; only folder links are matched, by
            // folder name.
            JsonObject f = e.getAsJsonObject().getAsJsonObject("folder");
            if (f != null && folder.equals(f.get("name").getAsString())) return e.getAsJsonObject();
        }
        return null;
    }

    /** The menu of the contextual action bar shown while items are selected. */
    static Menu actionMenu(Activity a) {
        // Finds the contextual action bar in the decor view, then the menu view inside it; this
        // only works while an action mode is showing.
        return find(find(a.getWindow().getDecorView(), ActionBarContextView.class), ActionMenuView.class).getMenu();
    }

    /**
     * Depth-first search that checks the view itself before its children. It returns the first
     * view of the given type, or null if there is none.
     */
    static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T t = find(((ViewGroup) v).getChildAt(i), type);
            if (t != null) return t;
        }
        return null;
    }
}
