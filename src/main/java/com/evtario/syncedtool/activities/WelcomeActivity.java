/*
 * Inflates activity_welcome and starts LoginActivity on each sign-in tap without finishing itself,
 * so Back from the login screen returns here.
 */
package com.evtario.syncedtool.activities;

import android.content.Intent;
import android.os.Bundle;

import com.evtario.syncedtool.R;

/**
 * Shown while signed out. Its sign-in button opens LoginActivity.
 */
public class WelcomeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);

        // findViewById must follow setContentView, or it returns null and this call throws.
        findViewById(R.id.welcome_sign_in).setOnClickListener(
                view -> startActivity(new Intent(WelcomeActivity.this, LoginActivity.class)));
    }
}
