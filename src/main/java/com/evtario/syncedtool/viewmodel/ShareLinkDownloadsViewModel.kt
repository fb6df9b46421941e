/*
 * Keeps a share link's download settings as observable data-binding state and forwards user
 * changes to a DownloadsSettingsListener. The limit text and the unlimited flag both start from
 * the link's downloadLimit, so a null limit gives empty text and unlimited true. Setting
 * isUnlimited to true clears the limit text, and each later assignment is reported to the
 * listener.
 */
package com.evtario.syncedtool.viewmodel

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.CompoundButton
import androidx.databinding.BaseObservable
import androidx.databinding.Bindable
import com.evtario.syncedtool.BR
import com.evtario.syncedtool.api2.model.ShareLink

class ShareLinkDownloadsViewModel(shareLink: ShareLink,
                                  downloadsSettingsListener: DownloadsSettingsListener
) : BaseObservable() {

    var shareLink: ShareLink = shareLink
        set(value) {
            field = value
            // BR._all refreshes every binding, but downloadLimit and isUnlimited keep the values
            // taken from the first link.
            notifyPropertyChanged(BR._all)
        }

    val listener: DownloadsSettingsListener = downloadsSettingsListener

    fun onFocusChanged(view: View, hasFocus: Boolean) {
        if (!hasFocus)
            hideKeyboard(view)
    }

    @get:Bindable
    var downloadLimit: String = shareLink.downloadLimit?.toString() ?: ""
        set(value) {
            field = value
            notifyPropertyChanged(BR.downloadLimit)
        }

    fun setNotifyOnDownload(toggleButton: CompoundButton?, check: Boolean) {
        // Only the checked state is forwarded to the listener.
        listener.notifyOnDownload(check)
    }

    var notifyOnDownload: Boolean? = shareLink.downloadNotify

    @get:Bindable
    var isUnlimited: Boolean = shareLink.downloadLimit == null
        set(value) {
            field = value
            notifyPropertyChanged(BR.unlimited)

            // Empty out the download limit when unlimited is checked
            if (isUnlimited)
                // Assigning through the setter also notifies bindings of downloadLimit, so the
                // bound field shows empty text.
                downloadLimit = ""

            // Runs on every assignment, even when the value is unchanged.
            listener.setUnlimitedDownloads(value)
        }


    /**
     * Built from the link held when bindings read it, so 12 downloads gives "12".
     */
    @Bindable
    fun getTotalDownloads() : String = "${shareLink.timesDownloaded}"

    // Receives changes made to the download settings
    interface DownloadsSettingsListener {
        fun setUnlimitedDownloads(unlimited: Boolean)
        fun notifyOnDownload(notify: Boolean)
        fun setDownloadLimit(limit: Int)
    }

    fun hideKeyboard(view: View) {
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }
}
