package com.evtario.syncedtool.activities;

import android.os.Bundle;

import com.evtario.syncedtool.R;
import com.evtario.syncedtool.fragments.FileChooserFragment;
import com.evtario.syncedtool.util.AuthUtils;

/*
 * Lets another app pick a file of the account (ACTION_GET_CONTENT). The hosted fragment downloads
 * the chosen file and sets it as this activity's result.
 */
public class FileChooserActivity extends BaseFragmentActivity
        implements FileChooserFragment.Callbacks {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_chooser);

        // On re-creation the fragment manager restores the folder fragments and their back stack.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.item_detail_container, new FileChooserFragment()).commit();
        }
    }

    /**
     * Account info is refreshed on every start, not only on create.
     */
    @Override
    protected void onStart() {
        super.onStart();
        AuthUtils.refreshAccountInfo(this);
    }

    /**
     * The fragment itself returns the chosen file, so nothing is kept here.
     */
    @Override
    public void onMetadataSelected(String path) {
    }
}
