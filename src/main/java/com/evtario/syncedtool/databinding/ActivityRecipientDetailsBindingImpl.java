/*
 * Fills the recipient details screen from a RecipientDetailsViewModel. setRecipient stores the
 * model, registers it as observed field 0 and marks bit 0x1 dirty, and a later rebind runs
 * executeBindings. That pass copies the model's view count, download count, permission flags,
 * subscriber name and email into the views, hides the email row when the email is null, and points
 * the permissions row's click handler at the model. mDirtyFlags is the one piece of state that the
 * setter, the change callback and the bind pass share. Bit 0x2 comes from invalidateAll and forces
 * the same full refresh as 0x1.
 */
package com.evtario.syncedtool.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evtario.syncedtool.BR;
import com.evtario.syncedtool.R;

/**
 * Each bind pass refreshes every bound view together, because both dirty bits lead into one block
 * of updates.
 */
public class ActivityRecipientDetailsBindingImpl extends ActivityRecipientDetailsBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps layout ids of views that carry no binding expression to their slot in the array that
     * mapBindings fills. These take slots 8 to 27, and slots 0 to 7 do not appear in this table.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.toolbar, 8);
        sViewsWithIds.put(R.id.viewRedSeparator, 9);
        sViewsWithIds.put(R.id.tvLinkSettings, 10);
        sViewsWithIds.put(R.id.rlRecipientName, 11);
        sViewsWithIds.put(R.id.tvRecipientNameText, 12);
        sViewsWithIds.put(R.id.vSeparatorPerm, 13);
        sViewsWithIds.put(R.id.tvRecipientEmailText, 14);
        sViewsWithIds.put(R.id.vSeparator, 15);
        sViewsWithIds.put(R.id.tvRecipientPermissions, 16);
        sViewsWithIds.put(R.id.ivIcModifyPerm, 17);
        sViewsWithIds.put(R.id.vSeparator5, 18);
        sViewsWithIds.put(R.id.tvStatTitle, 19);
        sViewsWithIds.put(R.id.rlViews, 20);
        sViewsWithIds.put(R.id.vSeparator02, 21);
        sViewsWithIds.put(R.id.tvViewsText, 22);
        sViewsWithIds.put(R.id.vSeparator2, 23);
        sViewsWithIds.put(R.id.rlDownloads, 24);
        sViewsWithIds.put(R.id.tvDownloadsText, 25);
        sViewsWithIds.put(R.id.ivIcDownloads, 26);
        sViewsWithIds.put(R.id.vSeparator3, 27);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    // listeners
    @Nullable
    private OnClickListenerImpl mRecipientOnPermissionsClickListener;

    public ActivityRecipientDetailsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 28 is the total number of slots, one more than the highest index, 27, used in the table
        // above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 28, sIncludes, sViewsWithIds));
    }
    private ActivityRecipientDetailsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observed fields. Only the view model is registered, under local
        // id 0 in setRecipient and onFieldChange.
        super(bindingComponent, root, 1
            , (android.widget.ImageView) bindings[26]
            , (android.widget.ImageView) bindings[17]
            , (android.widget.RelativeLayout) bindings[24]
            , (android.widget.RelativeLayout) bindings[4]
            , (android.widget.RelativeLayout) bindings[2]
            , (android.widget.RelativeLayout) bindings[11]
            , (android.widget.RelativeLayout) bindings[20]
            , (androidx.appcompat.widget.Toolbar) bindings[8]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[25]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[22]
            , (android.view.View) bindings[15]
            , (android.view.View) bindings[21]
            , (android.view.View) bindings[23]
            , (android.view.View) bindings[27]
            , (android.view.View) bindings[18]
            , (android.view.View) bindings[13]
            , (android.view.View) bindings[9]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // Tags on the root and on the seven bound views below are cleared once mapping has located
        // them.
        this.mboundView0.setTag(null);
        this.rlPermissions.setTag(null);
        this.rlRecipientEmail.setTag(null);
        this.tvDownloads.setTag(null);
        this.tvRecipientEmail.setTag(null);
        this.tvRecipientName.setTag(null);
        this.tvRecipientPermission.setTag(null);
        this.tvViews.setTag(null);
        setRootTag(root);
        // Requests the first bind pass, so the views show the current, still null, model state
        // before any setRecipient call: empty texts and a hidden email row.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This is an assignment, not an OR, so a pending 0x1 bit is replaced. Bit 0x2
                // alone drives the same full refresh.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // A nonzero value means a setter or change callback ran after the last executeBindings
            // cleared the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only BR.recipient is accepted. Any other id returns false, which tells the caller the
        // variable does not belong to this layout.
        if (BR.recipient == variableId) {
            setRecipient((com.evtario.syncedtool.viewmodel.RecipientDetailsViewModel) variable);
        }
        else {
            variableSet = false;
                }
        return variableSet;
    }

    @Override
    public void setRecipient(@Nullable com.evtario.syncedtool.viewmodel.RecipientDetailsViewModel Recipient) {
        // Registering under local id 0 replaces observation of any previous model. A later change
        // on the new model arrives in onFieldChange with localFieldId 0.
        updateRegistration(0, Recipient);
        this.mRecipient = Recipient;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Reports the variable change to observers of this binding, then schedules
        // executeBindings.
        notifyPropertyChanged(BR.recipient);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeRecipient((com.evtario.syncedtool.viewmodel.RecipientDetailsViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeRecipient(com.evtario.syncedtool.viewmodel.RecipientDetailsViewModel Recipient, int fieldId) {
        // Only a whole-object change (BR._all) dirties the binding. A notification for a single
        // property returns false and causes no rebind, so the model has to signal a full change
        // before its getters are read again.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing under the lock means a setter called during this pass sets
            // fresh bits for the next pass, so those bits are not lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String linkViewsRecipient = null;
        com.evtario.syncedtool.api2.model.SubscriberItem subscriberItem = null;
        com.evtario.syncedtool.viewmodel.RecipientDetailsViewModel recipient = mRecipient;
        java.lang.Boolean canModifyRecipient = null;
        java.lang.String subscriberEmail = null;
        java.lang.String downloadsRecipient = null;
        int rlRecipientEmailViewVISIBLEGONE = 0;
        java.lang.Boolean canDeleteRecipient = null;
        com.evtario.syncedtool.databinding.ActivityRecipientDetailsBindingImpl.OnClickListenerImpl recipientOnPermissionsClickListener = null;
        boolean subscriberEmailNull = false;
        java.lang.String subscriberName = null;

        // 0x3 covers both the recipient bit and the invalidateAll bit, so either one re-reads
        // every value.
        if ((dirtyFlags & 0x3L) != 0) {



                // With a null model every string stays null, the listener stays null and the email
                // row ends up hidden.
                if (recipient != null) {
                    // read recipient.linkViews
                    linkViewsRecipient = recipient.getLinkViews();
                    // read recipient.canModify
                    canModifyRecipient = recipient.canModify();
                    // read recipient.downloads
                    downloadsRecipient = recipient.getDownloads();
                    // read recipient.canDelete
                    canDeleteRecipient = recipient.canDelete();

                    // One listener object is created lazily and then reused. Each pass only swaps
                    // the model it calls into.
                    if (mRecipientOnPermissionsClickListener == null) {
                        mRecipientOnPermissionsClickListener = new OnClickListenerImpl();
                    }
                    recipientOnPermissionsClickListener = mRecipientOnPermissionsClickListener.setValue(recipient);
                    // read recipient.subscriberItem
                    subscriberItem = recipient.getSubscriberItem();
                }


                // read androidx.databinding.ViewDataBinding.safeUnbox(recipient.canModify)
                canModifyRecipient = androidx.databinding.ViewDataBinding.safeUnbox(canModifyRecipient);
                // read androidx.databinding.ViewDataBinding.safeUnbox(recipient.canDelete)
                canDeleteRecipient = androidx.databinding.ViewDataBinding.safeUnbox(canDeleteRecipient);


                // A null subscriber item leaves both name and email null, and the null email then
                // hides the email row.
                if (subscriberItem != null) {
                    // read recipient.subscriberItem.name
                    subscriberName = subscriberItem.name;
                    // read recipient.subscriberItem.email
                    subscriberEmail = subscriberItem.email;
                }


                // read recipient.subscriberItem.email == null
                subscriberEmailNull = (subscriberEmail) == (null);
            if((dirtyFlags & 0x3L) != 0) {
                if(subscriberEmailNull) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }
                // read recipient.subscriberItem.email == null ? View.GONE : View.VISIBLE
                rlRecipientEmailViewVISIBLEGONE = ((subscriberEmailNull) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        }
        // batch finished
        if ((dirtyFlags & 0x3L) != 0) {

            // A null listener here clears any click handler on the permissions row while no model
            // is set.
            this.rlPermissions.setOnClickListener(recipientOnPermissionsClickListener);
            this.rlRecipientEmail.setVisibility(rlRecipientEmailViewVISIBLEGONE);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvDownloads, downloadsRecipient);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvRecipientEmail, subscriberEmail);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvRecipientName, subscriberName);
            // Hands the app's getPermissions adapter the permission text view and both unboxed
            // flags.
            com.evtario.syncedtool.viewmodel.BindingAdapters.getPermissions(this.tvRecipientPermission, canModifyRecipient, canDeleteRecipient);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvViews, linkViewsRecipient);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private com.evtario.syncedtool.viewmodel.RecipientDetailsViewModel value;
        /**
         * Returns null for a null model, so no handler gets attached. The stored value is still
         * replaced either way.
         */
        public OnClickListenerImpl setValue(com.evtario.syncedtool.viewmodel.RecipientDetailsViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Forwards the click, with its view, to the model most recently passed to setValue.
            this.value.onPermissionsClick(arg0);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
