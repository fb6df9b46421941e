/*
 * Shows and edits the modify and delete permissions of one share recipient. onCreate copies the
 * intent extras into the binding and installs a callback. When the user picks new flags, the
 * callback loads account info on the network executor and checks the policy on the main executor.
 * It then either saves the flags through ShareLinksRepository, when a subscriber id was passed, or
 * returns them to the caller as a result. If the save fails, recoverPermissions reloads the stored
 * flags, and instance state carries the on-screen flags across recreation.
 */
package com.evtario.syncedtool.activities

import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.core.content.res.ResourcesCompat
import androidx.databinding.DataBindingUtil
import com.evtario.syncedtool.AppExecutors
import com.evtario.syncedtool.R
import com.evtario.syncedtool.SyncedToolApplication
import com.evtario.syncedtool.api2.SyncedToolAPI2
import com.evtario.syncedtool.api2.model.ShareLink
import com.evtario.syncedtool.databinding.ActivityRecipientPermissionBinding
import com.evtario.syncedtool.repository.ShareLinksRepository
import com.evtario.syncedtool.util.AuthUtils
import com.evtario.syncedtool.util.CustomTypefaceSpan
import javax.inject.Inject

class RecipientPermissionActivity : BaseActivity() {

    /**
     * These keys are read as intent extras in onCreate, returned as result extras, and reused as
     * saved-state keys.
     */
    companion object {
        const val EXTRA_WRITE_PERMISSION = "EXTRA_WRITE_PERMISSION"
        const val EXTRA_DELETE_PERMISSION = "EXTRA_DELETE_PERMISSION"
        const val IS_SHARED_FILE = "IS_SHARED_FILE"
    }

    /**
     * onSaveInstanceState reads the three Boolean flags with !!, so onCreate must set all of them
     * before state can be saved.
     */
    lateinit var binding: ActivityRecipientPermissionBinding

    @Inject
    lateinit var shareLinksRepository: ShareLinksRepository

    @Inject
    lateinit var syncedToolAPI2: SyncedToolAPI2

    @Inject
    lateinit var executors: AppExecutors

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must run before anything reads the repository, API or executors fields.
        SyncedToolApplication.get(this).syncedToolComponent
            .injectRecipientPermissionActivity(this)
        binding = DataBindingUtil.setContentView(
            this,
            R.layout.activity_recipient_permission
        )

        binding.toolbar.setTitleTextColor(resources.getColor(R.color.color_title_grey))
        setSupportActionBar(binding.toolbar)
        supportActionBar?.let {
            it.setDisplayHomeAsUpEnabled(true)
            // Set title with custom font
            val title = SpannableString(getString(R.string.recipient_permission_role))
            val boldFont = ResourcesCompat.getFont(this, R.font.noto_sans_bold)
            title.setSpan(CustomTypefaceSpan(boldFont), 0, title.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            it.title = title
        }

        // Both ids default to 0. A subscriber id of 0 selects the path below that returns a result
        // instead of saving.
        val shareLinkId = intent.getLongExtra("EXTRA_SHARE_LINK_ID", 0L)
        val shareLinkSubscriberId =
            intent.getLongExtra("EXTRA_SHARE_LINK_SUBSCRIBER_ID", 0L)

        binding.canModify = intent.getBooleanExtra(
            EXTRA_WRITE_PERMISSION, false
        )
        binding.canDelete = intent.getBooleanExtra(
            EXTRA_DELETE_PERMISSION, false
        )
        binding.isSharedFile = intent.getBooleanExtra(
            IS_SHARED_FILE, false
        )
        binding.callback = object : PermissionChangedCallback {
            override fun onPermissionChanged(canModify: Boolean, canDelete: Boolean) {
                binding.progressBar.visibility = View.VISIBLE
                // accountInfo is fetched synchronously on the network thread, and views are
                // touched only inside the main-thread block.
                executors.networkIO().execute {
                    val accountInfo = syncedToolAPI2.accountInfo
                    AuthUtils.setAccountInfo(this@RecipientPermissionActivity, accountInfo)
                    executors.mainThread().execute {
                        // Only turning modify on is checked against the policy. For example,
                        // canModify=true with webEditorEnabled=false shows the toast and leaves
                        // the binding flags and storage unchanged, while canModify=false always
                        // passes.
                        if (canModify && !accountInfo.companyPolicy.webEditorEnabled) {
                            binding.progressBar.visibility = View.GONE
                            Toast.makeText(this@RecipientPermissionActivity.baseContext,
                                R.string.permission_denied_org_policy, Toast.LENGTH_LONG).show()
                        } else {
                            // The binding shows the new flags before the save finishes. If the
                            // repository reports ERROR, recoverPermissions puts the stored values
                            // back.
                            binding.canModify = canModify
                            binding.canDelete = canDelete
                            binding.invalidateAll()

                            //Save share link's permission
                            if (shareLinkSubscriberId != 0L) {
                                updateRecipientPermissions(binding, shareLinkId,
                                    shareLinkSubscriberId, canModify, canDelete)
                            } else {
                                // The caller gets the chosen flags under the same extra keys, and
                                // the activity then finishes with RESULT_OK.
                                val resultIntent = Intent().apply {
                                    putExtra(
                                        EXTRA_WRITE_PERMISSION,
                                        canModify
                                    )
                                    putExtra(
                                        EXTRA_DELETE_PERMISSION,
                                        canDelete
                                    )
                                }
                                binding.progressBar.visibility = View.GONE
                                setResult(RESULT_OK, resultIntent)
                                finish()
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Saves the flags through the repository and reacts to the next updateStatus value: an error
     * restores the stored permissions and shows a toast, and every handled status hides the
     * progress bar.
     */
    fun updateRecipientPermissions(
        binding: ActivityRecipientPermissionBinding,
        idShareLink: Long,
        idSubscriber: Long,
        canModify: Boolean,
        canDelete: Boolean
    ) {
        // Clearing the earlier observers keeps repeated edits from stacking handlers that would
        // each react to one status.
        shareLinksRepository.updateStatus.removeObservers(this)
        // While replayed is true, any current value that observe delivers during registration is
        // skipped as stale. Setting it false afterwards lets only statuses emitted after
        // updateSubscriber through.
        var replayed = true
        shareLinksRepository.updateStatus.observe(this) {
            if (replayed) return@observe
            when (it) {
                ShareLinksRepository.UpdateShareLinkStatus.SUCCESS -> {
                    Log.d("RecipientPermissionActivity", "Recipient's permissions is updated >>>")
                }
                ShareLinksRepository.UpdateShareLinkStatus.ERROR -> {
                    recoverPermissions(binding)
                    Toast.makeText(this@RecipientPermissionActivity,
                        R.string.update_share_link_error, Toast.LENGTH_LONG).show()
                }
                else -> {}
            }
            // Runs for every status that is not skipped, including those in the else branch.
            binding.progressBar.visibility = View.GONE
        }
        replayed = false
        shareLinksRepository.updateSubscriber(
            idShareLink, idSubscriber, canModify, canDelete)
    }

    /**
     * Reloads the share link by the intent's id and resets the flags to the stored values for the
     * matching subscriber. If the link is null or no subscriber matches, the flags set earlier
     * stay.
     */
    fun recoverPermissions(binding: ActivityRecipientPermissionBinding) {
        val shareLinkId = intent.getLongExtra("EXTRA_SHARE_LINK_ID", 0L)
        val shareLinkSubscriberId =
            intent.getLongExtra("EXTRA_SHARE_LINK_SUBSCRIBER_ID", 0L)
        shareLinksRepository.getShareLinkById(shareLinkId)
            .observe(this) { shareLink: ShareLink? ->
                if (shareLink != null) {
                    val subscribers = shareLink.subscribers
                    for (subscriber in subscribers) {
                        // The match uses the subscriber id from the intent, so only that
                        // recipient's stored values are applied.
                        if (subscriber.id == shareLinkSubscriberId) {
                            binding.canModify = subscriber.writeAccess
                            binding.canDelete = subscriber.deleteAccess
                            binding.notifyChange()
                            break
                        }
                    }
                }
            }
    }

    interface PermissionChangedCallback {
        fun onPermissionChanged(canModify: Boolean, canDelete: Boolean)
    }

    /**
     * Up navigation acts as a back press. setResult is not called on this path, so the caller gets
     * the default RESULT_CANCELED.
     */
    override fun onSupportNavigateUp(): Boolean {
        super.onBackPressed()
        return true
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // These flags reflect the latest on-screen state, including changes made by the callback.
        outState.putBoolean(EXTRA_WRITE_PERMISSION, binding.canModify!!)
        outState.putBoolean(EXTRA_DELETE_PERMISSION, binding.canDelete!!)
        outState.putBoolean(IS_SHARED_FILE, binding.isSharedFile!!)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // This runs after onCreate, so the saved values replace the ones read from the intent.
        binding.canModify = savedInstanceState.getBoolean(EXTRA_WRITE_PERMISSION)
        binding.canDelete = savedInstanceState.getBoolean(EXTRA_DELETE_PERMISSION)
        binding.isSharedFile = savedInstanceState.getBoolean(IS_SHARED_FILE)
    }
}
