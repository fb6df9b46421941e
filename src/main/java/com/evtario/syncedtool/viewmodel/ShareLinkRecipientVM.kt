/*
 * Gathers a share recipient's email, message and permission flags as observable binding state and
 * hands user actions to an AddSubscriberListener. The only check before adding is a non-empty
 * email. An empty one posts EMPTY_EMAIL to an event exposed through subscribeError instead of
 * calling the listener.
 */
package com.evtario.syncedtool.viewmodel

import android.view.View
import androidx.databinding.BaseObservable
import androidx.databinding.Bindable
import androidx.lifecycle.LiveData
import com.evtario.syncedtool.BR
import com.evtario.syncedtool.util.SingleLiveEvent

class ShareLinkRecipientVM(listener: AddSubscriberListener) : BaseObservable() {

    @get:Bindable
    var canDelete: Boolean = false
        set(value) {
            field = value
            notifyPropertyChanged(BR.canDelete)
        }

    @get:Bindable
    var canModify: Boolean = false
        set(value) {
            field = value
            notifyPropertyChanged(BR.canModify)
        }

    private val listener : AddSubscriberListener
    private val emailError : SingleLiveEvent<EmailError> = SingleLiveEvent()

    enum class EmailError {
        EMPTY_EMAIL;
    }

    init {
        this.listener = listener
    }

    @get:Bindable
    var email: String = ""
        set(value) {
            field = value
            notifyPropertyChanged(BR.email)
        }

    @get:Bindable
    var message: String = ""
        set(value) {
            field = value
            notifyPropertyChanged(BR.message)
        }

    fun addSubscriber(view: View?) {
        if (email.isEmpty()) {
            emailError.setValue(EmailError.EMPTY_EMAIL)
        } else {
            // canDelete is not sent here; it reaches the listener only through onPermissionsClick.
            listener.addSubscriber(email, message, canModify)
        }
    }

    fun onCancelClick(view: View?) {
        listener.cancel()
    }

    /**
     * Returned as read-only LiveData so observers cannot post errors themselves.
     */
    fun subscribeError() : LiveData<EmailError> = emailError

    fun onPermissionsClick(view: View?) {
        // Reports both current flags, which start false until bound views set them.
        listener.onPermissionChanged(canModify, canDelete)
    }

    interface AddSubscriberListener {
        fun addSubscriber(email: String, message: String, allowModify: Boolean)
        fun cancel()
        fun onPermissionChanged(canModify: Boolean, canDelete: Boolean)
    }
}
