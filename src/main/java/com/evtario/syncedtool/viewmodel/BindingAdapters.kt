package com.evtario.syncedtool.viewmodel

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView
import androidx.databinding.BindingAdapter
import com.evtario.syncedtool.R

object BindingAdapters {

    @JvmStatic
    @BindingAdapter("app:canModify", "app:canDelete")
    fun getPermissions(view: TextView?, canModify: Boolean, canDelete: Boolean) {
        // A null view leaves nothing set. With no view, perms is null and the setText call is
        // skipped.
        var perms = when (canModify) {
            true -> view?.context?.getString(R.string.share_recipient_modify)
            false -> view?.context?.getString(R.string.share_recipient_read_only)
        }
        // canDelete appends " &", a line break and the delete label. Otherwise nothing is added,
        // so the text is just the permission label.
        var deleteSuffix = if (canDelete) " &\n${view?.context?.getString(R.string.menu_delete)}" else ""
        view?.setText(perms + deleteSuffix)
    }

    @JvmStatic
    @BindingAdapter("app:addTextChangeListener")
    fun downloadsLimitChangeListener(view: EditText, viewModel: ShareLinkDownloadsViewModel) {

        view.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                when {
                    // An empty limit means unlimited. The isUnlimited setter then clears
                    // downloadLimit and notifies the listener.
                    viewModel.downloadLimit == "" ->
                        viewModel.isUnlimited = true

                    viewModel.downloadLimit != "" && (viewModel.shareLink.downloadLimit == null ||
                            viewModel.downloadLimit != viewModel.shareLink.downloadLimit.toString()) -> {
                        // The listener only runs when the text differs from the stored limit.
                        // Non-numeric or out-of-range text is not passed to the listener.
                        viewModel.downloadLimit.toIntOrNull()?.let { viewModel.listener.setDownloadLimit(it) }
                        viewModel.isUnlimited = false
                    }

                    else -> viewModel.isUnlimited = false
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
    }
}
