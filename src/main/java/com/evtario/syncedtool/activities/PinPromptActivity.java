package com.evtario.syncedtool.activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.evtario.syncedtool.R;
import com.evtario.syncedtool.SyncedToolApplication;
import com.evtario.syncedtool.util.AuthUtils;
import com.evtario.syncedtool.util.Utils;

/**
 * A screen that asks for the PIN before the app can be used again.
 */
public class PinPromptActivity extends BaseActivity {
    private static final String TAG = PinPromptActivity.class.getSimpleName();

    private static final String STATE_PIN_ATTEMPTS = "pin_attempts";

    // UI references.
    private EditText mPinInputView;

    private String mPin;
    private String mPinInput;
    private int mPinAttempts;
    private int mPinMaxAttempts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pin_prompt);

        // Set up the PIN form.
        final SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(PinPromptActivity.this);
        mPin = sharedPref.getString("pin", null);
        // The "pin_wipe" preference is stored as a string and parsed here. It defaults to 10
        // attempts, and a value of 0 or less turns off the sign-out below.
        mPinMaxAttempts = Integer.parseInt(sharedPref.getString("pin_wipe", "10"));
        mPinAttempts = 0;
        // The failure count is kept in preferences rather than in the activity, so it carries over
        // when this screen is recreated. If the key is absent, the count starts at 0.
        if (sharedPref.contains(STATE_PIN_ATTEMPTS)) {
            mPinAttempts = sharedPref.getInt(STATE_PIN_ATTEMPTS, 0);
        }

        mPinInputView = findViewById(R.id.pin_prompt);
        mPinInputView.requestFocus();

        View mSignInButton = findViewById(R.id.pin_prompt_ok);
        mSignInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reset errors.
                mPinInputView.setError(null);

                // Store values at the time of the PIN attempt.
                mPinInput = mPinInputView.getText().toString();

                // An empty entry counts as a failed attempt, just like a wrong PIN.
                boolean cancel = false;

                // Check for a valid PIN.
                if (TextUtils.isEmpty(mPinInput)) {
                    mPinInputView.setError("PIN is required");
                    cancel = true;
                } else if (!Utils.verifyPBKDF2(mPinInput, mPin)) {
                    mPinInputView.setError("PIN is not correct");
                    cancel = true;
                }

                if (cancel) {
                    // PIN attempt failed so increment counter and save in preferences
                    mPinAttempts++;
                    SharedPreferences.Editor editor = sharedPref.edit();
                    // commit() writes synchronously, so the new count is stored before a possible
                    // sign-out below.
                    editor.putInt(STATE_PIN_ATTEMPTS, mPinAttempts).commit();

                    // Check if maximum number of attempts was reached and Sign Out
                    if (mPinMaxAttempts > 0 && mPinAttempts >= mPinMaxAttempts) {
                        Toast.makeText(PinPromptActivity.this, R.string.pin_attempts_exceeded,
                                Toast.LENGTH_SHORT).show();
                        AuthUtils.signOut(PinPromptActivity.this, false);
                        AuthUtils.startMainActivity(PinPromptActivity.this);
                        finish();
                    } else {
                        mPinInputView.requestFocus();
                    }
                } else {
                    // PIN verified so reset attempt counter, save it in preferences and return
                    mPinAttempts = 0;
                    SharedPreferences.Editor editor = sharedPref.edit();
                    // A correct PIN clears the stored count, so the next prompt starts from zero.
                    editor.putInt(STATE_PIN_ATTEMPTS, mPinAttempts).commit();

                    // Update last PIN verified time
                    SyncedToolApplication.updateLastAccess();

                    finish();
                }
            }
        });

        View mCancelButton = findViewById(R.id.pin_prompt_cancel);
        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel sends the whole task to the background instead of finishing. The app
                // stays behind this prompt.
                moveTaskToBack(true);
            }
        });
    }

    /**
     * Back is swallowed so the prompt cannot be dismissed without a correct PIN.
     */
    @Override
    public void onBackPressed() {
        // don't allow back button to be pressed to exit from this activity
        return;
    }
}
