/*
 * Preview screen that reads a share-link URL from the url_share_link extra and loads it into the
 * inherited mPreview.
 */
package com.evtario.syncedtool.activities;

import android.content.Intent;

public class OpenShareLinkActivity extends BasePreviewActivity
{
    public static final String EXTRA_URL = "url_share_link";
    private String url;

    @Override
    void getExtraData(Intent intent)
    {
        url = intent.getStringExtra(EXTRA_URL);
    }

    @Override
    void loadWebPage()
    {
        mPreview.loadUrl(url);
    }
}
