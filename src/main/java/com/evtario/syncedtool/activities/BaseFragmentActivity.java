/*
 * Reports each resume and stop of subclasses to SyncedToolApplication, which counts visible
 * activities and may start the PIN prompt on resume.
 */
package com.evtario.syncedtool.activities;

import androidx.appcompat.app.AppCompatActivity;

import com.evtario.syncedtool.SyncedToolApplication;

/*
 * Base activity that reports resume and stop so pin protection applies
 *
 */
public class BaseFragmentActivity extends AppCompatActivity {
    private static final String TAG = "BaseFragmentActivity";

    @Override
    protected void onResume() {
        super.onResume();
        // Called after super.onResume, so the activity is resumed before a PIN prompt may be
        // started over it.
        SyncedToolApplication.resumingActivity(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        SyncedToolApplication.stoppingActivity(this);
    }
}
