/*
 * Checks the app's sign-in session end to end under a Robolectric host runner: refreshing an
 * expired token, signing out when the refresh token is revoked or when the user picks sign-out,
 * PIN prompts after a timeout with a wipe after too many wrong PINs, and the branding splash
 * before the item list. Helpers rewrite saved preferences (the last refresh time, the PIN
 * settings) or move the clock, so the app meets an expired token or a lapsed timeout on its next
 * launch. Each test starts from AppDriver.signIn. It reads the outcome back through AuthUtils and
 * the default SharedPreferences, and it asks the server directly through a separate OkHttpClient.
 */
package com.evtario.syncedtool;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.evtario.syncedtool.activities.BrandingSplashActivity;
import com.evtario.syncedtool.activities.ItemListActivity;
import com.evtario.syncedtool.activities.MainActivity;
import com.evtario.syncedtool.activities.PinPromptActivity;
import com.evtario.syncedtool.activities.WelcomeActivity;
import com.evtario.syncedtool.provider.SyncedToolContract;
import com.evtario.syncedtool.util.AuthUtils;
import com.evtario.syncedtool.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.io.IOException;
import java.time.Duration;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import stubhost.HostTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(HostTestRunner.class)
public class SessionTest {
    /**
     * A client shared by every check made outside the app, so a status it reports shows how the
     * server treats a token and not what the app's own session holds.
     */
    private static final OkHttpClient HTTP = new OkHttpClient();

    /** The status the server answers to a request, made outside the app. */
    private static int server(Activity activity, String path, FormBody form, String token) throws IOException {
        // The base URL comes from the app's saved settings, so the check reaches the same server
        // the signed-in app talks to.
        Request.Builder request = new Request.Builder().url(AuthUtils.getBaseUrl(activity) + path);
        // A null token sends no Authorization header, as the OAuth endpoints expect when the
        // credentials travel in the form.
        if (token != null) request.header("Authorization", "Bearer " + token);
        // With a form the request becomes a POST; without one OkHttp sends a GET.
        if (form != null) request.post(form);
        // Try-with-resources closes the response, and only its status code is read.
        try (Response response = HTTP.newCall(request.build()).execute()) {
            return response.code();
        }
    }

    /**
     * Performs the refresh_token grant the app itself uses, so a test can show that a refresh
     * token the app has replaced now gets 401.
     */
    private static int refreshAtServer(Activity activity, String refreshToken) throws IOException {
        return server(activity, "/oauth/token", new FormBody.Builder().add("grant_type", "refresh_token")
                .add("client_id", "anchor").add("refresh_token", refreshToken).build(), null);
    }

    /** Lets the saved access token's lifetime pass: its saved refresh time moves back by the lifetime. */
    private static void expireToken(Activity activity) {
        // The lifetime is multiplied by 1000L to compare with a millisecond timestamp, in long
        // arithmetic. For example, a refresh at 10,000,000 ms with a 3600 s lifetime is saved as
        // 10,000,000 - 3,600,000 - 1 = 6,399,999, so the token is expired by exactly 1 ms.
        long refreshed = AuthUtils.getLastTimeRefresh(activity) - AuthUtils.getLifetime(activity) * 1000L - 1;
        // commit() writes synchronously, so the next launch reads the back-dated time.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putLong("last_refresh_time", refreshed).commit();
    }

    /** The user opens the app again from the launcher and waits out the splash. */
    private static Activity reopen() {
        // ACTION_MAIN on MainActivity is how the launcher starts the app; the screen it starts is
        // taken as the splash.
        Activity splash = AppDriver.next(AppDriver.launch(MainActivity.class, new Intent(Intent.ACTION_MAIN)));
        // Five seconds lets the splash's timer fire, so the following next() finds the screen it
        // opens.
        AppDriver.advance(Duration.ofSeconds(5));
        return AppDriver.next(splash);
    }

    private static Intent startedByApp() {
        Application app = RuntimeEnvironment.getApplication();
        // Reads from the application rather than from one activity, because the welcome screen may
        // be started by whichever call met the revoked token; the intent taken is consumed.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void expiredTokenIsRefreshedOnNextCall() throws IOException {
        Activity list = AppDriver.signIn();
        String oldAccess = AuthUtils.getAccessToken(list);
        String oldRefresh = AuthUtils.getRefreshToken(list);
        // Expiring the token only after sign-in means the reopened app's first authenticated call
        // has to refresh.
        expireToken(list);

        Activity again = reopen();
        // The wait is on the stored token changing, because the refresh can finish after the list
        // screen is already shown.
        AppDriver.waitUntil(() -> !oldAccess.equals(AuthUtils.getAccessToken(again)));
        assertTrue(again instanceof ItemListActivity);
        assertFalse(again.isFinishing());
        assertTrue(AuthUtils.isAuthenticated(again));
        // The new access token is accepted and the refresh token was replaced; the old one then
        // gets 401, so the pair the app saved is the server's current one.
        assertEquals(200, server(again, "/api/2/person", null, AuthUtils.getAccessToken(again)));
        assertNotEquals(oldRefresh, AuthUtils.getRefreshToken(again));
        assertEquals(401, refreshAtServer(again, oldRefresh));
    }

    @Test
    public void revokedRefreshTokenSignsOut() throws IOException {
        Activity list = AppDriver.signIn();
        // Settling first lets the list's startup calls finish before the token is revoked.
        AppDriver.settle(list);
        // The revocation happens outside the app, so the app only learns of it when its next
        // refresh fails.
        assertEquals(200, server(list, "/oauth/revoke", new FormBody.Builder()
                .add("token", AuthUtils.getRefreshToken(list)).build(), null));
        expireToken(list);

        // The reopened screen is not kept; the checks read shared state through the first list
        // activity's context.
        reopen();
        // Each of the reopened app's calls that meets the revoked token signs out; the kept sign-in settings are
        // checked where one sign-out runs alone (signOutFromSectionList).
        AppDriver.waitUntil(() -> !AuthUtils.isAuthenticated(list));
        Intent welcome = startedByApp();
        assertNotNull(welcome);
        assertEquals(WelcomeActivity.class.getName(), welcome.getComponent().getClassName());
    }

    private static int metadataRows(Activity activity) {
        try (Cursor cursor = activity.getContentResolver().query(SyncedToolContract.Metadata.CONTENT_URI,
                null, null, null, null)) {
            // A null cursor counts as zero rows; a null resource is legal in try-with-resources
            // and is simply not closed.
            return cursor == null ? 0 : cursor.getCount();
        }
    }

    @Test
    public void signOutFromSectionList() throws IOException {
        Activity list = AppDriver.signIn();
        String access = AuthUtils.getAccessToken(list);
        // The splash image and the metadata rows must exist before sign-out, so the later checks
        // show that sign-out removed them.
        File splash = AuthUtils.getSplashImageFile(list);
        assertNotNull(splash);
        assertTrue(metadataRows(list) > 0);
        ListView sections = list.findViewById(R.id.section_list);
        int signOut = -1;
        // Finds the sign-out row by its label; if several rows match, the last one is used.
        for (int i = 0; i < sections.getCount(); i++) {
            if (list.getString(R.string.menu_sign_out).equals(sections.getItemAtPosition(i))) signOut = i;
        }
        AppDriver.settle(list);
        shadowOf(sections).performItemClick(signOut);

        assertTrue(AppDriver.next(list) instanceof WelcomeActivity);
        assertTrue(list.isFinishing());
        // Sign-out clears the session but keeps the hostname; the wait covers the background part
        // of the sign-out.
        AppDriver.waitUntil(() -> !AuthUtils.isAuthenticated(list) && AuthUtils.getHostname(list) != null);
        AppDriver.waitUntil(() -> !splash.exists() && metadataRows(list) == 0);
        // The username is kept for the next sign-in, while the account info is gone.
        assertEquals(AppDriver.EMAIL, AuthUtils.getUsername(list));
        assertNull(AuthUtils.getAccountInfo(list));
        // The server rejects the old access token, so sign-out also revoked it on the server.
        assertEquals(401, server(list, "/api/2/person", null, access));
    }

    /** Requires a PIN with the given wipe count; the user comes back to the app after the 5 minute timeout. */
    private static Activity pinPromptAfterTimeout(Activity signedIn, String wipe) {
        // The PIN is saved as a PBKDF2 hash, and the timeout and wipe count are saved as strings.
        // Six minutes away is past the five-minute timeout, so the launch leads to the prompt,
        // with MainActivity left running underneath.
        PreferenceManager.getDefaultSharedPreferences(signedIn).edit().putBoolean("require_pin", true)
                .putString("pin", Utils.createPBKDF2("2468")).putString("pin_timeout", "5")
                .putString("pin_wipe", wipe).commit();
        ShadowSystemClock.advanceBy(Duration.ofMinutes(6));
        Activity main = AppDriver.launch(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        Activity prompt = AppDriver.next(main);
        assertTrue(prompt instanceof PinPromptActivity);
        assertFalse(main.isFinishing());
        return prompt;
    }

    private static String enterPin(Activity prompt, String pin) {
        EditText field = prompt.findViewById(R.id.pin_prompt);
        field.setText(pin);
        prompt.findViewById(R.id.pin_prompt_ok).performClick();
        // Returns the error the prompt set on the field, or null when the entry was accepted.
        return field.getError() == null ? null : field.getError().toString();
    }

    @Test
    public void pinPromptOnlyAfterTimeout() {
        Activity list = AppDriver.signIn();
        // No timeout is saved here, so with four minutes away the launch opens the splash and not
        // the prompt.
        PreferenceManager.getDefaultSharedPreferences(list).edit().putBoolean("require_pin", true)
                .putString("pin", Utils.createPBKDF2("2468")).commit();
        ShadowSystemClock.advanceBy(Duration.ofMinutes(4));
        Activity main = AppDriver.launch(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        assertEquals(BrandingSplashActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());

        // The helper now saves a five-minute timeout and moves the clock six minutes further.
        Activity prompt = pinPromptAfterTimeout(list, "10");
        assertEquals("PIN is required", enterPin(prompt, ""));
        assertEquals("PIN is not correct", enterPin(prompt, "1111"));
        // Both rejected entries count, the empty one as well, giving 2 attempts.
        assertEquals(2, PreferenceManager.getDefaultSharedPreferences(prompt).getInt("pin_attempts", 0));
        assertFalse(prompt.isFinishing());
        assertNull(enterPin(prompt, "2468"));
        assertTrue(prompt.isFinishing());
        // The default of -1 makes the check need a stored 0, so a correct PIN resets the counter
        // rather than removing it.
        assertEquals(0, PreferenceManager.getDefaultSharedPreferences(prompt).getInt("pin_attempts", -1));
        assertTrue(AuthUtils.isAuthenticated(prompt));
    }

    @Test
    public void wrongPinsUpToWipeSignOut() {
        // With the wipe count at 3, the third wrong PIN triggers the wipe.
        Activity prompt = pinPromptAfterTimeout(AppDriver.signIn(), "3");
        enterPin(prompt, "1111");
        enterPin(prompt, "1357");
        assertFalse(prompt.isFinishing());
        enterPin(prompt, "9999");
        assertTrue(prompt.isFinishing());
        // After the wipe the prompt finishes and restarts MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(prompt).getNextStartedActivity().getComponent().getClassName());
        AppDriver.waitUntil(() -> !AuthUtils.isAuthenticated(prompt));
        // Every preference is cleared, unlike a plain sign-out, which keeps the username.
        AppDriver.waitUntil(() -> PreferenceManager.getDefaultSharedPreferences(prompt).getAll().isEmpty());
        assertNull(AuthUtils.getUsername(prompt));
    }

    @Test
    public void brandingSplashThenFileList() {
        Activity login = AppDriver.submitLogin(AppDriver.SERVER, AppDriver.EMAIL, AppDriver.PASSWORD);
        AppDriver.waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        // The login screen's successor in turn starts the splash, so the splash is two hops from
        // the login.
        Activity splash = AppDriver.next(AppDriver.next(login));
        assertTrue(splash instanceof BrandingSplashActivity);
        File image = AuthUtils.getSplashImageFile(splash);
        // The image file name is built from the company id in the account info.
        assertEquals("branding_splash_" + AuthUtils.getAccountInfo(splash).companyId, image.getName());
        assertNotNull(((ImageView) splash.findViewById(R.id.splash_image)).getDrawable());
        AppDriver.advance(Duration.ofSeconds(3));
        // Three seconds is not enough for the splash to move on by itself.
        assertNull(shadowOf(splash).peekNextStartedActivity());
        // A tap on the image moves on early; the zero advance runs the tasks the tap posted.
        splash.findViewById(R.id.splash_image).performClick();
        AppDriver.advance(Duration.ZERO);
        assertTrue(AppDriver.next(splash) instanceof ItemListActivity);
        assertTrue(splash.isFinishing());

        // Left with Back before its time is up, the splash opens no list.
        ActivityController<BrandingSplashActivity> left = Robolectric.buildActivity(BrandingSplashActivity.class,
                new Intent()).setup();
        // Back is pressed and the screen destroyed before its timer fires; five more seconds then
        // show that no pending task starts the list.
        left.get().getOnBackPressedDispatcher().onBackPressed();
        left.pause().stop().destroy();
        AppDriver.advance(Duration.ofSeconds(5));
        assertNull(shadowOf(left.get()).peekNextStartedActivity());
    }
}
