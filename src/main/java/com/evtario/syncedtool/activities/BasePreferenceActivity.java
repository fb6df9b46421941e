package com.evtario.syncedtool.activities;

import androidx.appcompat.app.AppCompatActivity;

import com.evtario.syncedtool.SyncedToolApplication;

/*
 * Class to extend from so we can implement pin protection in all activities where required
 *
 */
public class BasePreferenceActivity extends AppCompatActivity {

    private static final String TAG = "BasePreferenceActivity";

    /**
     * Reports after super so the application can decide on a PIN prompt for preference screens
     * too.
     */
    @Override
    protected void onResume() {
        super.onResume();
        SyncedToolApplication.resumingActivity(this);
    }

    /**
     * Pairs with onResume so the activity count drops to zero once everything stops.
     */
    @Override
    protected void onStop() {
        super.onStop();
        SyncedToolApplication.stoppingActivity(this);
    }
}
