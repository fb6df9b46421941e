/*
 * Runs the login screen. It binds a LoginViewModel to the layout, prefills the host and email, and
 * reacts to each login status the view model emits. On success it stores the username and tokens,
 * then asks for account info, which starts a branding download. The branding image is written to
 * app storage on the disk executor, and MainActivity is then launched on the main thread. Failures
 * set field errors, show toasts or open a two-step code dialog whose OK button resubmits the
 * login, while Back and Up both restart the welcome screen in a cleared task.
 */
package com.evtario.syncedtool.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.databinding.DataBindingUtil;

import com.evtario.syncedtool.AppExecutors;
import com.evtario.syncedtool.BuildConfig;
import com.evtario.syncedtool.R;
import com.evtario.syncedtool.SyncedToolApplication;
import com.evtario.syncedtool.api2.model.AuthResponse;
import com.evtario.syncedtool.databinding.ActivityLoginBinding;
import com.evtario.syncedtool.provider.DocumentsStorageProvider;
import com.evtario.syncedtool.util.AuthUtils;
import com.evtario.syncedtool.util.CustomTypefaceSpan;
import com.evtario.syncedtool.util.HelpUtils;
import com.evtario.syncedtool.util.Utils;
import com.evtario.syncedtool.viewmodel.LoginViewModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.inject.Inject;

public class LoginActivity extends BaseActivity
{
    private static final String TAG = "LoginActivity";
    private ActivityLoginBinding mBinding;
    private LoginViewModel loginViewModel;

    /**
     * Set by Dagger during onCreate and null before that. It supplies the disk thread used to save
     * the branding image and the main thread used to launch MainActivity.
     */
    @Inject
    AppExecutors executors;

    private String mHost;
    /**
     * Holds the last code typed into the two-step dialog, the same value handed to the view model
     * before the login is resubmitted.
     */
    private String mAuthCode;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Use Dagger to inject dependencies
        SyncedToolApplication.get(this).getSyncedToolComponent().injectLoginActivity(this);

        // initUI installs the content view, so it must run before setupToolbar, whose toolbar
        // lookup searches that view.
        initUI();
        setupToolbar();
    }

    private void setupToolbar()
    {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        final ActionBar ab = getSupportActionBar();
        if (ab != null)
        {
            ab.setHomeButtonEnabled(true);
            ab.setDisplayHomeAsUpEnabled(true);

            // Rebuilds the toolbar title as a span covering the whole text, from 0 to its length,
            // so the entire title is drawn in the bold Noto Sans font.
            SpannableString title = new SpannableString(toolbar.getTitle());
            Typeface typeface = ResourcesCompat.getFont(this, R.font.noto_sans_bold);
            title.setSpan(new CustomTypefaceSpan(typeface), 0, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ab.setTitle(title);
        }
    }

    private void initUI()
    {
        // DataBindingUtil both inflates the layout and returns the binding, which is then given
        // the view model so the layout's expressions can read and write its fields.
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_login);
        loginViewModel = new LoginViewModel(getApplication());
        mBinding.setLoginVM(loginViewModel);

        setPredefinedHost();
        setPredefinedEmail();

        // Receives the result of every login attempt. Each branch except SUCCESS hides the
        // progress bar itself; on SUCCESS the bar stays up until startMainActivity hides it after
        // the branding is saved.
        loginViewModel.subscribeLoginStatus().observe(this, resource -> {
            switch (resource.status)
            {
                case SUCCESS:
                    // The stored username is the email the view model submitted.
                    AuthUtils.setUsername(this, loginViewModel.getEmail());

                    // Save auth data
                    AuthResponse authResponse = resource.data;
                    // The tokens are saved together with the current time in milliseconds as their
                    // save time.
                    AuthUtils.saveTokens(
                            this,
                            authResponse.accessToken,
                            authResponse.refreshToken,
                            authResponse.expiresIn,
                            authResponse.guid,
                            System.currentTimeMillis());

                    // Starts the chain account info, then branding, then MainActivity, with each
                    // step waiting on the previous observer.
                    getAccountInfo();
                    break;
                case INVALID_CREDENTIALS:
                    mBinding.password.setError(getString(R.string.error_invalid_credentials));
                    mBinding.password.requestFocus();
                    loginViewModel.hideProgressBar();
                    break;
                // resource.message carries the auth mode that picks the dialog text; no error is
                // shown because no code has been tried yet.
                case MISSING_AUTH_CODE:
                    showTwoStepDialog(false, resource.message);
                    loginViewModel.hideProgressBar();
                    break;
                // Same dialog as for a missing code, but the code field opens already marked
                // invalid.
                case INVALID_AUTH_CODE:
                    showTwoStepDialog(true, resource.message);
                    loginViewModel.hideProgressBar();
                    break;
                case ACCOUNT_LOCKED:
                    Toast.makeText(getApplicationContext(), R.string.error_account_is_locked, Toast.LENGTH_LONG).show();
                    loginViewModel.hideProgressBar();
                    break;
                case TWO_STEP_REQUIRED:
                    Toast.makeText(getApplicationContext(), R.string.error_two_step_required, Toast.LENGTH_LONG).show();
                    loginViewModel.hideProgressBar();
                    break;
                default:
                    // Any unlisted status lands here: with no connection a toast is shown,
                    // otherwise the host field is blamed.
                    if (!Utils.isOnline(this))
                    {
                        // We are offline
                        Toast.makeText(LoginActivity.this, R.string.login_offline_error, Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        // Invalid host or some other error
                        mBinding.ethost.setError(getString(R.string.error_invalid_host));
                        mBinding.ethost.requestFocus();
                    }
                    loginViewModel.hideProgressBar();
                    break;
            }
        });

        // Validation errors from the view model mark one empty field each. The progress bar is
        // hidden for every value, including any the switch does not list.
        loginViewModel.subscribeCredError().observe(this, e -> {
            switch (e)
            {
                case EMPTY_HOST:
                    mBinding.ethost.setError(getString(R.string.error_field_required));
                    mBinding.ethost.requestFocus();
                    break;
                case EMPTY_EMAIL:
                    mBinding.email.setError(getString(R.string.error_field_required));
                    mBinding.email.requestFocus();
                    break;
                case EMPTY_PASSWORD:
                    mBinding.password.setError(getString(R.string.error_field_required));
                    mBinding.password.requestFocus();
                    break;
            }
            loginViewModel.hideProgressBar();
        });

        // A cancel raised by the view model follows the same path as the Back button.
        loginViewModel.setCancelCallback(() -> onBackPressed());
    }

    /**
     * If a host is set, use it as the EditText value.
     * Otherwise, if the host was already set/entered, set it again. Otherwise, if one
     * is already stored, set it.
     */
    private void setPredefinedHost()
    {
        // Precedence: a value in mHost wins, then the host already held by the view model, then
        // the stored scheme concatenated with the stored hostname, with no separator added here.
        if (mHost != null)
        {
            loginViewModel.setHost(mHost);
        }
        else if (loginViewModel.getHost() != null)
        {
            loginViewModel.setHost(loginViewModel.getHost());
        }
        else if (AuthUtils.getHostname(this) != null)
        {
            loginViewModel.setHost(AuthUtils.getScheme(this) + AuthUtils.getHostname(this));
        }
    }

    /**
     * If an email address was already entered, set it again. Otherwise, if one
     * is already stored, set it.
     */
    private void setPredefinedEmail()
    {
        if (loginViewModel.getEmail() != null)
        {
            loginViewModel.setEmail(loginViewModel.getEmail());
        }
        else if (AuthUtils.getUsername(this) != null)
        {
            loginViewModel.setEmail(AuthUtils.getUsername(this));
        }
    }

    private void getAccountInfo()
    {
        // Need to refresh branding images and all root IDs, so get account info
        loginViewModel.getAccountInfo().observe(this, person -> {
            // A null account stops the chain here, so no branding is fetched and MainActivity is
            // not started from this path.
            if (person != null)
            {
                AuthUtils.setAccountInfo(this, person);

                // Now get the associated branding data
                refreshBranding(person.companyId);
            }
        });
    }

    /**
     * Fetches the company's branding image stream and saves it to a file before moving on to the
     * main screen.
     */
    private void refreshBranding(int companyID)
    {
        // Now get the associated branding data
        loginViewModel.refreshBranding(companyID).observe(this, inputStream -> {
            // When the stream is null nothing else happens and the progress bar stays visible.
            if (inputStream != null)
            {
                // The copy runs on the disk executor to keep file I/O off the main thread. The
                // file is named per company in the app's external files directory, so company 42
                // gives branding_splash_42.
                executors.diskIO().execute(() -> {
                    File file = new File(getExternalFilesDir(null), "branding_splash_" + companyID);
                    try
                    {
                        String state = Environment.getExternalStorageState();
                        // When external storage is not mounted, nothing is written and
                        // startMainActivity is not reached, though the finally block still closes
                        // the stream.
                        if (Environment.MEDIA_MOUNTED.equals(state))
                        {
                            try
                            {
                                int bytesRead = -1;
                                byte[] buffer = new byte[4096];
                                try (OutputStream output = new FileOutputStream(file))
                                {
                                    // read returns -1 only at end of stream, which ends the loop;
                                    // a return of 0 loops again. For example, a 10000-byte image
                                    // arrives as chunks of 4096, 4096 and 1808 bytes.
                                    while ((bytesRead = inputStream.read(buffer)) >= 0)
                                    {
                                        output.write(buffer, 0, bytesRead);
                                    }
                                }
                            }
                            catch (IOException e)
                            {
                                // A write error is only logged; the flow still continues to
                                // MainActivity below.
                                Log.e(TAG, "Error writing " + file, e);
                            }

                            // This is still on the disk thread; startMainActivity posts its work
                            // to the main thread.
                            startMainActivity();
                        }
                    }
                    finally
                    {
                        try
                        {
                            // The stream is closed on every path, mounted or not, and whether or
                            // not the write failed.
                            inputStream.close();
                        }
                        catch (Exception e)
                        {
                            Log.e(TAG, "Error refreshing branding: ", e);
                        }
                    }
                });
            }
        });
    }

    private void startMainActivity()
    {
        // This method is called from the disk executor, so hiding the bar and starting the
        // activity are posted to the main thread.
        executors.mainThread().execute(() -> {
            loginViewModel.hideProgressBar();

            // Show MainActivity
            DocumentsStorageProvider.refreshDocumentProviderRoots(getApplicationContext());
            Intent intent = new Intent(LoginActivity.this, MainActivity.class);
            // NEW_TASK together with CLEAR_TASK makes MainActivity the root of a fresh task, so
            // Back from it cannot return to this login screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        });
    }

    /**
     * Builds and shows the code prompt. authMode picks the message: "authenticator", "email" or
     * "sms" get their own text, and anything else, including null (which TextUtils.equals
     * accepts), gets the generic one.
     */
    private void showTwoStepDialog(boolean invalidAuthCode, String authMode)
    {
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.dialog_auth_code, null);
        final EditText authCode = layout.findViewById(R.id.auth_code);

        int messageID;
        if (TextUtils.equals(authMode, "authenticator")) messageID = R.string.auth_code_msg_authenticator;
        else if (TextUtils.equals(authMode, "email")) messageID = R.string.auth_code_msg_email;
        else if (TextUtils.equals(authMode, "sms")) messageID = R.string.auth_code_msg_sms;
        else messageID = R.string.auth_code_msg_generic;

        // The error is set before the dialog opens, so the field shows it as soon as the dialog
        // appears.
        if (invalidAuthCode)
        {
            authCode.setError(getString(R.string.error_invalid_auth_code));
        }

        new AlertDialog.Builder(this)
                .setTitle(R.string.title_dialog_auth_code)
                .setMessage(messageID)
                .setView(layout)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int whichButton)
                    {
                        // OK stores the code and reruns the login through the same onLogInClick
                        // path with a null view; the outcome comes back through the status
                        // observer in initUI.
                        mAuthCode = authCode.getText().toString();
                        loginViewModel.setAuthCode(mAuthCode);
                        loginViewModel.onLogInClick(null);

                        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(authCode.getWindowToken(), 0);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int whichButton)
                    {
                        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(authCode.getWindowToken(), 0);
                    }
                })
                .show();

        // Focus and a forced keyboard are requested after show(); both buttons hide the keyboard
        // again using the field's window token.
        authCode.requestFocus();
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.activity_login, menu);
        // Returning true makes the inflated login menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Handle item selection
        int itemId = item.getItemId();
        // The Up arrow behaves exactly like the Back button.
        if (itemId == android.R.id.home)
        {
            onBackPressed();
            return true;
        }
        if (itemId == R.id.menu_help)
        {
            showHelp();
            return true;
        }
        if (itemId == R.id.menu_about)
        {
            HelpUtils.showAbout(this);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public void showHelp()
    {
        // The build flag chooses the help screen, and the "login" value of back_to tells it where
        // it was opened from.
        Intent i = new Intent(this, (BuildConfig.IS_OWN_BUILD) ? HelpWebActivity.class : HelpItemListActivity.class);
        i.putExtra("back_to", "login");
        startActivity(i);
    }

    @Override
    public void onBackPressed()
    {
        // Back does not pop this activity; it launches WelcomeActivity in a cleared task, which
        // replaces the current task.
        Intent intent = new Intent(this, WelcomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }
}
