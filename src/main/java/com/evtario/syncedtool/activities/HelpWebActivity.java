package com.evtario.syncedtool.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.databinding.DataBindingUtil;

import com.evtario.syncedtool.R;
import com.evtario.syncedtool.SyncedToolApplication;
import com.evtario.syncedtool.databinding.ActivityHelpWebBinding;
import com.evtario.syncedtool.viewmodel.HelpWebViewModel;

/**
 * Shows the bundled help pages (assets/help) in a WebView. The extra "back_to" = "login" returns
 * to the sign-in screen when the user leaves.
 */
public class HelpWebActivity extends BaseActivity {

    public static final String EXTRA_BACK_TO = "back_to";

    private ActivityHelpWebBinding mBinding;
    private HelpWebViewModel mViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SyncedToolApplication.get(this).getSyncedToolComponent().injectHelpWebActivity(this);

        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_help_web);
        mViewModel = new HelpWebViewModel(getApplication());
        mBinding.setLoginVM(mViewModel);
        setupToolbar();

        mBinding.webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                mViewModel.showProgressBar();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                mViewModel.hideProgressBar();
            }
        });
        mBinding.webView.loadUrl(mViewModel.getHelpUrl());
    }

    private void setupToolbar() {
        mBinding.toolbar.setTitleTextColor(getResources().getColor(R.color.color_title_grey));
        setSupportActionBar(mBinding.toolbar);
        setTextToolbar(getString(R.string.help_title));
    }

    @Override
    public boolean onSupportNavigateUp() {
        leave();
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back walks the help pages first.
        if (mBinding.webView.canGoBack()) {
            mBinding.webView.goBack();
        } else {
            leave();
        }
    }

    private void leave() {
        if ("login".equals(getIntent().getStringExtra(EXTRA_BACK_TO))) {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }
        finish();
    }
}
