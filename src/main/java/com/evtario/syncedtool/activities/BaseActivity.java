package com.evtario.syncedtool.activities;

import android.text.SpannableString;
import android.text.Spanned;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;

import com.evtario.syncedtool.R;
import com.evtario.syncedtool.SyncedToolApplication;
import com.evtario.syncedtool.util.CustomTypefaceSpan;

/*
 * Base activity that reports resume and stop so pin protection applies
 *
 */
public class BaseActivity extends AppCompatActivity {
    private static final String TAG = "BaseActivity";

    @Override
    protected void onResume() {
        super.onResume();
        SyncedToolApplication.resumingActivity(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        SyncedToolApplication.stoppingActivity(this);
    }

    /**
     * Shows text as the action bar title in the bundled bold font, with the up button.
     */
    protected void setTextToolbar(String text) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            SpannableString title = new SpannableString(text);
            title.setSpan(new CustomTypefaceSpan(ResourcesCompat.getFont(this, R.font.noto_sans_bold)),
                    0, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            actionBar.setTitle(title);
        }
    }
}
