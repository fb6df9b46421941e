/*
 * Exposes one SubscriberEntity to data binding as view-ready values and passes a permissions tap
 * to the listener given at construction. setRecipient must run before any getter or the click
 * handler, since each of them reads the stored recipient without a null check.
 */
package com.evtario.syncedtool.viewmodel;

import android.view.View;

import androidx.databinding.BaseObservable;

import com.evtario.syncedtool.api2.model.SubscriberEntity;
import com.evtario.syncedtool.api2.model.SubscriberItem;

public class RecipientDetailsViewModel extends BaseObservable {

    private SubscriberEntity recipient;
    private OnRecipientDetailsListener listener;


    public interface OnRecipientDetailsListener {
        void onPermissionsClick(boolean canWrite, boolean canDelete);
    }

    public RecipientDetailsViewModel(OnRecipientDetailsListener listener) {
        this.listener = listener;
    }

    public void setRecipient(SubscriberEntity recipient) {
        this.recipient = recipient;
    }

    public SubscriberEntity getRecipient() {
        return recipient;
    }

    public SubscriberItem getSubscriberItem() {
        return recipient.subscriberItem;
    }

    public Boolean canModify() {
        return recipient.writeAccess;
    }

    public Boolean canDelete() {
        return recipient.deleteAccess;
    }

    /**
     * Hands the recipient's current write and delete flags to the listener. The View argument is
     * not read.
     */
    public void onPermissionsClick(View view ) {
        listener.onPermissionsClick(recipient.writeAccess, recipient.deleteAccess);
    }

    /**
     * Turns the view counter into text, so 12 becomes "12". getDownloads does the same for the
     * download counter.
     */
    public String getLinkViews() {
        return String.valueOf(recipient.timesViewed);
    }

    public String getDownloads() {
        return String.valueOf(recipient.timesDownloaded);
    }
}
