/*
 * Runs the screen that adds an email recipient to a share link, given that link's id and a
 * shared-file flag from the launching intent. A ShareLinkRecipientVM is bound to the layout, and
 * this activity is passed to it as its listener. Permission edits are handed to
 * RecipientPermissionActivity and come back through onActivityResult, which writes them into the
 * same view model. A submit calls the repository's addSubscriber and reacts to the repository's
 * updateStatus; success finishes the screen with RESULT_OK.
 */
package com.evtario.syncedtool.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.core.content.res.ResourcesCompat
import androidx.databinding.DataBindingUtil
import com.evtario.syncedtool.R
import com.evtario.syncedtool.SyncedToolApplication
import com.evtario.syncedtool.databinding.ActivityAddRecipientBinding
import com.evtario.syncedtool.repository.ShareLinksRepository
import com.evtario.syncedtool.util.CustomTypefaceSpan
import com.evtario.syncedtool.viewmodel.ShareLinkRecipientVM
import javax.inject.Inject

class AddRecipientActivity : BaseActivity(), ShareLinkRecipientVM.AddSubscriberListener {
    /**
     * Stays 0 when the intent carries no EXTRA_SHARE_LINK_ID, and is then sent as is to the
     * repository and the permission screen.
     */
    private var idShareLink: Long = 0
    private var isSharedFile = false
    private lateinit var binding: ActivityAddRecipientBinding

    @Inject
    lateinit var shareLinksRepository: ShareLinksRepository

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection runs before anything below reads shareLinksRepository.
        SyncedToolApplication.get(this).syncedToolComponent.injectAddRecipientActivity(this)
        idShareLink = intent.getLongExtra("EXTRA_SHARE_LINK_ID", 0)
        isSharedFile = intent.getBooleanExtra("IS_SHARED_FILE", false)
        val vm = ShareLinkRecipientVM(this)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_add_recipient)
        binding.recipientVM = vm
        binding.toolbar.setTitleTextColor(resources.getColor(R.color.color_title_grey))
        this.setSupportActionBar(binding.toolbar)
        val actionBar = this.supportActionBar
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true)
            val title = SpannableString(getString(R.string.share_add_recipient))
            val typeface = ResourcesCompat.getFont(this, R.font.noto_sans_bold)
            // The span runs from 0 to the title's length, so the bold font covers the whole title.
            title.setSpan(CustomTypefaceSpan(typeface), 0, title.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            actionBar.title = title
        }

        //errors
        vm.subscribeError().observe(this) { error: ShareLinkRecipientVM.EmailError? ->
            when (error) {
                // Only an empty email is shown here; any other error value, including null, is
                // ignored.
                ShareLinkRecipientVM.EmailError.EMPTY_EMAIL -> {
                    binding.etEmail.error = getString(R.string.error_field_required)
                    binding.etEmail.requestFocus()
                }
                else -> {}
            }
        }
    }

    override fun onPermissionChanged(canModify: Boolean, canDelete: Boolean) {
        val intent = Intent(this, RecipientPermissionActivity::class.java)
        intent.putExtra("EXTRA_SHARE_LINK_ID", idShareLink)
        intent.putExtra("EXTRA_WRITE_PERMISSION", canModify)
        intent.putExtra("EXTRA_DELETE_PERMISSION", canDelete)
        intent.putExtra("IS_SHARED_FILE", isSharedFile)
        // The answer comes back in onActivityResult under request code 1001.
        startActivityForResult(intent, REQUEST_UPDATE_PERMISSIONS)
    }

    override fun addSubscriber(email: String, message: String, canModify: Boolean) {
        binding.progressBar.visibility = View.VISIBLE
        // One observer per submit; the value replayed while attaching belongs to an earlier request.
        shareLinksRepository.updateStatus.removeObservers(this)
        // LiveData can hand its current value to a new observer while observe is still running,
        // before it returns, which is what this flag catches.
        var attaching = true
        shareLinksRepository.updateStatus
                .observe(this) { status: ShareLinksRepository.UpdateShareLinkStatus? ->
                    if (attaching) return@observe
                    when (status) {
                        ShareLinksRepository.UpdateShareLinkStatus.SUCCESS -> {
                            Log.d("AddRecipientActivity", "Recipient is added >>>")
                            // The result is set before finish so the caller receives RESULT_OK.
                            setResult(Activity.RESULT_OK, null)
                            finish()
                        }
                        ShareLinksRepository.UpdateShareLinkStatus.ALREADY_SUBSCRIBED_ERROR -> {
                            binding.etEmail.error = getString(R.string.already_subscribed_error, email)
                            binding.etEmail.requestFocus()
                        }
                        ShareLinksRepository.UpdateShareLinkStatus.INVALID_EMAIL_ERROR -> {
                            binding.etEmail.error = getString(R.string.invalid_email)
                            binding.etEmail.requestFocus()
                        }
                        ShareLinksRepository.UpdateShareLinkStatus.ERROR -> {
                            Toast.makeText(this, R.string.edit_login_required_share_link_error, Toast.LENGTH_LONG).show()
                        }
                        else -> {}
                    }
                    // Runs for every handled value, including unmatched or null ones, so the
                    // spinner also hides after errors.
                    binding.progressBar.visibility = View.GONE
                }
        // Cleared only once observe has returned, so every later value, including the one caused
        // by the call below, is handled.
        attaching = false
        shareLinksRepository.addSubscriber(idShareLink, email, message, canModify)
    }

    override fun cancel() {
        onBackPressed()
    }

    override fun onSupportNavigateUp(): Boolean {
        // Calls the superclass directly, so the override below is bypassed for toolbar navigation.
        super.onBackPressed()
        return true
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results with any other request code, a non-OK result or no data leave the view model
        // unchanged.
        if (resultCode == Activity.RESULT_OK && data != null && requestCode == REQUEST_UPDATE_PERMISSIONS) {
            binding.recipientVM?.canModify = data.getBooleanExtra("EXTRA_WRITE_PERMISSION",
                    false)
            binding.recipientVM?.canDelete = data.getBooleanExtra("EXTRA_DELETE_PERMISSION",
                    false)
            // Forces all bindings to re-read the view model, since the two flags were set
            // directly.
            binding.notifyChange()
        }
    }

    companion object {
        const val REQUEST_UPDATE_PERMISSIONS = 1001
    }
}
