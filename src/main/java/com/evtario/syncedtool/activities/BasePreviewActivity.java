package com.evtario.syncedtool.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.evtario.syncedtool.R;

/**
 * Shows a web page in a WebView, with a placeholder until the page has loaded. Subclasses read
 * their intent in getExtraData and load their page in loadWebPage.
 */
public abstract class BasePreviewActivity extends BaseActivity {
    protected WebView mPreview;
    protected View mPreviewPlaceholder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.color_title_grey));
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        mPreview = findViewById(R.id.preview);
        mPreviewPlaceholder = findViewById(R.id.preview_placeholder);
        mPreview.getSettings().setJavaScriptEnabled(true);
        mPreview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                mPreviewPlaceholder.setVisibility(View.GONE);
            }
        });

        getExtraData(getIntent());
        loadWebPage();
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    abstract void getExtraData(Intent intent);

    abstract void loadWebPage();
}
