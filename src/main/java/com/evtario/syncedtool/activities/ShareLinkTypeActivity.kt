/*
 * Lets the user switch a share link between open access and login-required (secure) access. The
 * link id and its current secure flag come from intent extras. The layout's callback receives the
 * flag as currently shown. When the link is open, a recipient dialog appears before security is
 * turned on. When it is secure, an update turning it off is sent at once. Both paths go through
 * updateLoginRequiredField, which re-attaches an observer on loginRequiredStatus before calling
 * updateShareLinkType, so each result ends up as a log line, a toast or a corrected flag. The flag
 * is saved and restored across recreation under the same key as the intent extra.
 */
package com.evtario.syncedtool.activities

import android.app.AlertDialog
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast

import androidx.core.content.res.ResourcesCompat
import androidx.databinding.DataBindingUtil

import com.evtario.syncedtool.R
import com.evtario.syncedtool.SyncedToolApplication
import com.evtario.syncedtool.databinding.ActivityShareLinkTypeBinding
import com.evtario.syncedtool.repository.ShareLinksRepository
import com.evtario.syncedtool.util.CustomTypefaceSpan
import com.evtario.syncedtool.util.FontsUtil
import com.evtario.syncedtool.view.ContactsCompletionView
import com.tokenautocomplete.CharacterTokenizer

import javax.inject.Inject

class ShareLinkTypeActivity : BaseActivity() {

    /**
     * Filled by the injectShareLinkTypeActivity call in onCreate, which runs before any callback
     * can reach the repository.
     */
    @Inject
    lateinit var shareLinksRepository: ShareLinksRepository

    /**
     * The layout passes the flag as currently displayed, not the value being requested.
     */
    interface LinkTypeClickCallback {
        fun onClick(isSecure: Boolean)
    }

    lateinit var binding: ActivityShareLinkTypeBinding

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        SyncedToolApplication.get(this).syncedToolComponent.injectShareLinkTypeActivity(this)

        binding = DataBindingUtil.setContentView(this, R.layout.activity_share_link_type)
        binding.toolbar.setTitleTextColor(resources.getColor(R.color.color_title_grey))
        setSupportActionBar(binding.toolbar)
        if (supportActionBar != null) {
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            val title = SpannableString(getString(R.string.share_link_type))
            val myTypeface = ResourcesCompat.getFont(this, R.font.noto_sans_bold)
            title.setSpan(CustomTypefaceSpan(myTypeface), 0, title.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            supportActionBar!!.title = title
        }
        // Falls back to 0 when the extra is absent.
        val idShareLink = intent.getLongExtra("EXTRA_SHARE_LINK_ID", 0)
        binding.isSecure = intent.getBooleanExtra("EXTRA_SHARE_LINK_IS_SECURE", false)
        binding.callback = object : LinkTypeClickCallback {
            override fun onClick(isSecure: Boolean) {
                // Example: a link shown as open (false) opens the dialog, which later requests
                // true. A link shown as secure (true) sends isLoginRequired=false with null
                // subscribers and flips the view to open before any result arrives.
                if (!isSecure) {
                    showAddRecipientDialog(binding, idShareLink)
                } else {
                    updateLoginRequiredField(binding, idShareLink, !isSecure, null)
                    binding.isSecure = !isSecure
                    binding.invalidateAll()
                }
            }
        }
    }

    fun updateLoginRequiredField(
        binding: ActivityShareLinkTypeBinding,
        idShareLink: Long,
        isLoginRequired: Boolean,
        subscribers: List<String>?,
    ) {
        // Dropping earlier observers stops repeated toggles from stacking observers that would
        // each react to the same status.
        shareLinksRepository.loginRequiredStatus.removeObservers(this)
        // LiveData can hand an already-held value to the new observer while observe is still
        // registering; the flag is false at that moment, so such a stale status is ignored.
        var registered = false


        shareLinksRepository.loginRequiredStatus.observe(
            this) {
            if (!registered) return@observe
            when (it) {
                ShareLinksRepository.UpdateShareLinkStatus.SUCCESS -> Log.d(
                    "ShareLinkTypeActivity",
                    "Share Link loginRequired field is updated >>>")
                ShareLinksRepository.UpdateShareLinkStatus.NOT_ALLOWED_PERMISSIONS -> {
                    // A permission refusal always forces the secure state back on, whatever was
                    // requested.
                    binding.isSecure = true
                    binding.invalidateAll()
                    Toast.makeText(this,
                        R.string.permission_denied_org_policy,
                        Toast.LENGTH_LONG).show()
                }
                ShareLinksRepository.UpdateShareLinkStatus.ERROR -> {
                    // Restores the state held before the request: a request for login-required
                    // (true) leaves isSecure false.
                    binding.isSecure = !isLoginRequired
                    Toast.makeText(
                        this,
                        R.string.edit_login_required_share_link_error,
                        Toast.LENGTH_LONG,
                    )
                        .show()
                }
                else -> {}
            }
        }
        // Set only after observe returns, so only statuses that arrive later are handled.
        registered = true
        shareLinksRepository.updateShareLinkType(
            idShareLink,
            isLoginRequired,
            subscribers)
    }

    /**
     * Up navigation behaves exactly like back.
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
        // Safe to unwrap after onCreate, which always assigns isSecure from the extra.
        outState.putBoolean("EXTRA_SHARE_LINK_IS_SECURE", binding.isSecure!!)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // The saved value replaces the one onCreate read from the intent.
        binding.isSecure = savedInstanceState.getBoolean("EXTRA_SHARE_LINK_IS_SECURE")
    }

    fun showAddRecipientDialog(
        binding: ActivityShareLinkTypeBinding,
        idShareLink: Long,
    ) {
        val view: View = layoutInflater.inflate(R.layout.dialog_share_secure, null)
        val shareRecipients = view.findViewById<View>(R.id.share_recipients) as ContactsCompletionView
        // Both commas and spaces end a recipient token.
        shareRecipients.setTokenizer(CharacterTokenizer(listOf<Char>(',', ' '), ","))
        FontsUtil.applyCustomFont(this, shareRecipients)
        val dialog = AlertDialog.Builder(this,R.style.MyAlertDialogTheme)
            .setTitle(
                FontsUtil.applyCustomBoldFont(this,
                    getString(R.string.title_dialog_secure_share)))
            .setView(view)
            .setPositiveButton(android.R.string.ok, null)
            .setNegativeButton(
                android.R.string.cancel
            ) { dialog, whichButton ->
                val imm =
                    getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                // The dialog closes by default after this handler; this only hides the keyboard
                // first.
                imm.hideSoftInputFromWindow(shareRecipients.windowToken, 0)
            }
            .create()

        // The positive button is wired after showing so the dialog stays open until handled
        dialog.setOnShowListener { d ->
            val button = dialog.getButton(
                AlertDialog.BUTTON_POSITIVE)
            button.setOnClickListener {
                // Turns text typed but not yet tokenized into a recipient, so it is included
                // below.
                if (shareRecipients.enoughToFilter()) {
                    shareRecipients.performCompletion()
                }

                // With no tokens the list stays empty and the update is still sent with an empty
                // list.
                val objs = shareRecipients.objects
                val recipientEmails = java.util.ArrayList<String>()
                if (objs.size > 0) {

                    objs.forEach { contactToken ->
                        recipientEmails.add(contactToken.email)
                    }


                }

                updateLoginRequiredField(binding,
                    idShareLink,
                    true,
                    recipientEmails)
                // The view is marked secure before the repository reports back; the observer may
                // revert it.
                binding.isSecure = true
                binding.invalidateAll()
                dialog.dismiss()
            }
        }
        dialog.show()
    }
}
