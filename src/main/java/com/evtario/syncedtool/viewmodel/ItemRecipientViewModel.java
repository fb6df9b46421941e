package com.evtario.syncedtool.viewmodel;

import android.text.TextUtils;

import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;

import com.evtario.syncedtool.api2.model.SubscriberEntity;

/**
 * Wraps one recipient (SubscriberEntity) of a share link for a row of the recipients list.
 */
public class ItemRecipientViewModel extends BaseObservable {

    private final SubscriberEntity subscriberEntity;

    public ItemRecipientViewModel(SubscriberEntity subscriberEntity) {
        this.subscriberEntity = subscriberEntity;
    }

    public SubscriberEntity getSubscriberEntity() {
        return subscriberEntity;
    }

    @Bindable
    public String getName() {
        return subscriberEntity.subscriberItem != null ? subscriberEntity.subscriberItem.name : null;
    }

    @Bindable
    public String getEmail() {
        return subscriberEntity.subscriberItem != null ? subscriberEntity.subscriberItem.email : null;
    }

    /**
     * A group recipient shows a group label instead of an email.
     */
    public boolean isGroup() {
        return TextUtils.equals(subscriberEntity.subscriberType, "group");
    }

    public Boolean canModify() {
        return subscriberEntity.writeAccess;
    }

    public Boolean canDelete() {
        return subscriberEntity.deleteAccess;
    }
}
