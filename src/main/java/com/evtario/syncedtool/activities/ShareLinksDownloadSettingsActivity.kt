/*
 * Edits a share link's download settings: a download limit, an unlimited toggle and download
 * notifications. The ShareLink arrives serialized in the intent. A ShareLinkDownloadsViewModel is
 * built from it with this activity as its listener. Each listener method sends one field update
 * through updateShareLink, keyed by field name with a string value. Results come through
 * updateShareLinkStatus, which the activity observes to log successes and show a toast on errors.
 * Touches outside a focused text field clear its focus and hide the keyboard.
 */
package com.evtario.syncedtool.activities

import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.Toast

import androidx.databinding.DataBindingUtil

import com.evtario.syncedtool.R
import com.evtario.syncedtool.SyncedToolApplication
import com.evtario.syncedtool.api2.model.ShareLink
import com.evtario.syncedtool.databinding.ActivityShareLinksDownloadsBinding
import com.evtario.syncedtool.repository.ShareLinksRepository
import com.evtario.syncedtool.viewmodel.ShareLinkDownloadsViewModel

import javax.inject.Inject

class ShareLinksDownloadSettingsActivity : BaseActivity(),
    ShareLinkDownloadsViewModel.DownloadsSettingsListener {

    lateinit var binding: ActivityShareLinksDownloadsBinding
    /**
     * This activity never reassigns it, so its downloadLimit reflects the value from when the
     * screen opened.
     */
    lateinit var shareLink: ShareLink

    @Inject lateinit var shareLinksRepository: ShareLinksRepository

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        SyncedToolApplication.get(this).syncedToolComponent.injectShareLinkDownloadsSettings(this)

        shareLink = intent.getSerializableExtra(ShareLinkDetailsActivity.EXTRA_SHARE_LINK_DETAILS) as ShareLink
        binding = DataBindingUtil.setContentView(this, R.layout.activity_share_links_downloads)
        binding.toolbar.setTitleTextColor(resources.getColor(R.color.color_title_grey))
        setSupportActionBar(binding.toolbar)
        setTextToolbar(getString(R.string.share_links_download_settings))
        val downloadsVM = ShareLinkDownloadsViewModel(shareLink, this)
        binding.shareLink = downloadsVM

        // A single observer for the activity's lifetime covers every field update sent below.
        shareLinksRepository.updateShareLinkStatus.observe(
            this) {
            when (it) {
                ShareLinksRepository.UpdateShareLinkStatus.SUCCESS ->
                    Log.d("DownloadSettings", "Share Link download settings are updated >>>")
                ShareLinksRepository.UpdateShareLinkStatus.ERROR -> {
                    Toast.makeText(this,
                        R.string.edit_login_required_share_link_error,
                        Toast.LENGTH_LONG).show()
                }
                else -> {}
            }
        }
    }

    // Hides the keyboard when touching outside the focused text field
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            val v = currentFocus
            if (v is EditText) {
                val outRect = Rect()
                v.getGlobalVisibleRect(outRect)
                // Raw coordinates are screen-based, matching the global rect. Example: a tap at
                // y=900 outside a field spanning y=400..480 clears focus.
                if (!outRect.contains(event.rawX.toInt(), event.rawY.toInt())) {
                    v.clearFocus()
                    val imm =
                        getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(v.windowToken, 0)
                }
            }
        }
        // The event is always passed on, so the tapped view still receives it.
        return super.dispatchTouchEvent(event)
    }

    override fun onSupportNavigateUp(): Boolean {
        super.onBackPressed()
        return true
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    override fun setDownloadLimit(limit: Int) {
        // Sent as a decimal string, e.g. 5 becomes "5".
        shareLinksRepository.updateShareLink(shareLink.id, "download_limit", limit.toString())
    }

    override fun setUnlimitedDownloads(isUnlimited: Boolean) {
        if (isUnlimited) {
            // An empty value is what this code sends to mean no limit.
            shareLinksRepository.updateShareLink(shareLink.id, "download_limit", "")
        } else if (!isUnlimited && shareLink.downloadLimit == null) {
            binding.etDownloadsLimit.requestFocus()
            showKeyboard(binding.etDownloadsLimit)
        }
    }

    fun showKeyboard(view: View) {
        val inputMethodManager = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    override fun notifyOnDownload(notify: Boolean) {
        // Sent as "true" or "false".
        shareLinksRepository.updateShareLink(shareLink.id, "download_notify", notify.toString())
    }
}
