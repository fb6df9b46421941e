package com.evtario.syncedtool.viewmodel;

import android.app.Application;
import android.view.View;

import androidx.databinding.ObservableInt;

import com.evtario.syncedtool.SyncedToolApplication;

/**
 * State of the help web screen: the progress bar shows while a help page loads.
 */
public class HelpWebViewModel {

    public static final String HELP_URL = "file:///android_asset/help/index.html";

    /**
     * Holds the visibility value of the progress bar.
     */
    public final ObservableInt progressBar = new ObservableInt(View.VISIBLE);

    public HelpWebViewModel(Application application) {
        SyncedToolApplication.get(application).getSyncedToolComponent().injectHelpWebVM(this);
    }

    public String getHelpUrl() {
        return HELP_URL;
    }

    public void showProgressBar() {
        progressBar.set(View.VISIBLE);
    }

    public void hideProgressBar() {
        progressBar.set(View.GONE);
    }
}
