/*
 * Exercises the sign-in flow end to end under Robolectric through AppDriver: launching signed out,
 * a full sign-in, field validation, a wrong password, an unreachable or offline server, the
 * two-step code dialog and the login screen's menu. Each test starts from the launcher or from
 * submitLogin. It then checks state at once, or polls with AppDriver.waitUntil when the result
 * comes from the app's background work. Field errors are read as strings through error(), and code
 * dialogs are found with codeDialog(), which tells a new dialog from the one already shown.
 */
package com.evtario.syncedtool;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.TextView;

import com.evtario.syncedtool.activities.HelpWebActivity;
import com.evtario.syncedtool.activities.ItemListActivity;
import com.evtario.syncedtool.activities.MainActivity;
import com.evtario.syncedtool.activities.WelcomeActivity;
import com.evtario.syncedtool.util.AuthUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubhost.HostTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(HostTestRunner.class)
public class SignInTest {
    @Test
    public void launcherSignedOutShowsWelcome() {
        Activity main = AppDriver.launch(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        // The signed-out launcher must start the welcome screen rather than the file list; next()
        // returns null when nothing was started, which also fails the instanceof check.
        assertTrue(AppDriver.next(main) instanceof WelcomeActivity);
    }

    @Test
    public void signInLandsOnFileList() {
        Activity list = AppDriver.signIn();
        assertTrue(list instanceof ItemListActivity);
        // Beyond reaching the list, the stored account must be signed in under the submitted
        // email, with its account info already fetched.
        assertTrue(AuthUtils.isAuthenticated(list));
        assertEquals(AppDriver.EMAIL, AuthUtils.getUsername(list));
        assertNotNull(AuthUtils.getAccountInfo(list));
    }

    /**
     * Converts the field's error to a String so assertEquals compares text, since a spanned
     * CharSequence would not equal the resource string; null means no error is set.
     */
    private static String error(Activity activity, int field) {
        CharSequence error = ((EditText) activity.findViewById(field)).getError();
        return error == null ? null : error.toString();
    }

    @Test
    public void emptyFieldsAreMarkedOneAtATime() {
        // Validation stops at the first empty field, so each round restores the previously blanked
        // field and blanks the next one: host, then email, then password.
        Activity login = AppDriver.submitLogin("", AppDriver.EMAIL, AppDriver.PASSWORD);
        String required = login.getString(R.string.error_field_required);
        assertEquals(required, error(login, R.id.ethost));
        AppDriver.type(login.findViewById(R.id.ethost), AppDriver.SERVER);
        AppDriver.type(login.findViewById(R.id.email), "");
        login.findViewById(R.id.sign_in_button).performClick();
        assertEquals(required, error(login, R.id.email));
        AppDriver.type(login.findViewById(R.id.email), AppDriver.EMAIL);
        AppDriver.type(login.findViewById(R.id.password), "");
        login.findViewById(R.id.sign_in_button).performClick();
        assertEquals(required, error(login, R.id.password));
        // None of the three submits got past validation, so no activity may have been started.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void wrongPasswordMarksPassword() {
        Activity login = AppDriver.submitLogin(AppDriver.SERVER, AppDriver.EMAIL, "wrong");
        String expected = login.getString(R.string.error_invalid_credentials);
        // The credential check is answered off the main thread, so the test polls until the
        // password field carries the error.
        AppDriver.waitUntil(() -> expected.equals(error(login, R.id.password)));
        assertFalse(AuthUtils.isAuthenticated(login));
    }

    @Test
    public void unreachableServerMarksHostOrTellsOffline() {
        // The test expects nothing to answer at this address, and the app to report that on the
        // host field.
        Activity login = AppDriver.submitLogin("http://localhost:1", AppDriver.EMAIL, AppDriver.PASSWORD);
        String expected = login.getString(R.string.error_invalid_host);
        AppDriver.waitUntil(() -> expected.equals(error(login, R.id.ethost)));

        ConnectivityManager cm = (ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the next submit is expected to be refused with a toast instead
        // of a field error.
        shadowOf(cm).setActiveNetworkInfo(null);
        login.findViewById(R.id.sign_in_button).performClick();
        AppDriver.waitUntil(() -> login.getString(R.string.login_offline_error).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(AuthUtils.isAuthenticated(login));
    }

    /**
     * ShadowAlertDialog keeps returning the last dialog shown, so a rejected code is detected by
     * waiting for a dialog other than previous; passing null as previous accepts the first one.
     * The title check makes sure it is the code dialog and not some other alert.
     */
    private static AlertDialog codeDialog(Activity login, AlertDialog previous) {
        AppDriver.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != previous
                && ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(login.getString(R.string.title_dialog_auth_code), shadowOf(dialog).getTitle().toString());
        return dialog;
    }

    private static void enterCode(AlertDialog dialog, String code) {
        ((EditText) dialog.findViewById(R.id.auth_code)).setText(code);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void twoStepCodeWrongThenRight() {
        // This is the account for which the test expects the server to ask for a second-step code.
        Activity login = AppDriver.submitLogin(AppDriver.SERVER, "twostep@example.com", AppDriver.PASSWORD);
        AlertDialog first = codeDialog(login, null);
        // The first dialog opens without an error; only the one shown after a rejected code
        // carries it.
        assertNull(((EditText) first.findViewById(R.id.auth_code)).getError());
        enterCode(first, "000000");
        AlertDialog second = codeDialog(login, first);
        assertEquals(login.getString(R.string.error_invalid_auth_code),
                ((EditText) second.findViewById(R.id.auth_code)).getError().toString());
        assertFalse(AuthUtils.isAuthenticated(login));
        // The test expects this code to be accepted.
        enterCode(second, "123456");
        // peek leaves the intent queued, so the next line can still read it with get.
        AppDriver.waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals("twostep@example.com", AuthUtils.getUsername(login));
        assertTrue(AuthUtils.isAuthenticated(login));
    }

    @Test
    public void loginMenuOpensHelpAndAbout() {
        Activity welcome = AppDriver.next(AppDriver.launch(MainActivity.class, new Intent(Intent.ACTION_MAIN)));
        welcome.findViewById(R.id.welcome_sign_in).performClick();
        Activity login = AppDriver.next(welcome);

        // clickMenuItem returns true only when the menu item was handled.
        assertTrue(shadowOf(login).clickMenuItem(R.id.menu_help));
        // Peeked rather than taken, so AppDriver.next below can still launch it.
        Intent help = shadowOf(login).peekNextStartedActivity();
        assertEquals("login", help.getStringExtra("back_to"));
        Activity helpScreen = AppDriver.next(login);
        assertTrue(helpScreen instanceof HelpWebActivity);
        // The help screen must stay open after launch rather than finish at once.
        assertFalse(helpScreen.isFinishing());

        assertTrue(shadowOf(login).clickMenuItem(R.id.menu_about));
        AppDriver.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(about.isShowing());
        assertEquals(login.getString(R.string.title_about), shadowOf(about).getTitle().toString());
        // The dialog's custom view is a TextView, and its body must name both the app and this
        // build's version.
        String body = ((TextView) shadowOf(about).getView()).getText().toString();
        assertTrue(body, body.contains(login.getString(R.string.app_name)) && body.contains(BuildConfig.VERSION_NAME));
    }
}
