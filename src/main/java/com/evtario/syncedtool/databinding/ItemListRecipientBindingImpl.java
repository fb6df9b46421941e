/*
 * Binds an ItemRecipientViewModel and a click callback to a recipient row using dirty bits.
 * Separate bits for name and email let one property change update only its own text view. Setters
 * and observable notifications raise bits and request a rebind. executeBindings takes and clears
 * the bits under the lock, calls only the getters the bits require and writes the matching views.
 * The root RelativeLayout gets the click listener on the full pass, and clicks pass through
 * _internalCallbackOnClick to the callback with the recipient's subscriber entity.
 */
package com.evtario.syncedtool.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.evtario.syncedtool.BR;
import com.evtario.syncedtool.R;

public class ItemListRecipientBindingImpl extends ItemListRecipientBinding implements com.evtario.syncedtool.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Views that have ids but no binding, in slots 4 and 5; slot 0 is the root and slots 1 to
        // 3 are the bound text views.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.ivIcModify, 4);
        sViewsWithIds.put(R.id.vSeparator0, 5);
    }
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    @Nullable
    private final android.view.View.OnClickListener mCallback2;

    public ItemListRecipientBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Six slots: the root, three bound text views and two id-only views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ItemListRecipientBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (android.widget.ImageView) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            , (android.view.View) bindings[5]
            );
        // The root is kept in a private field because the base class has no field for it, yet it
        // needs the click listener.
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvRecipientAccess.setTag(null);
        this.tvRecipientEmail.setTag(null);
        this.tvRecipientName.setTag(null);
        setRootTag(root);
        // listeners
        mCallback2 = new com.evtario.syncedtool.generated.callback.OnClickListener(this, 1);
        // Comes after mCallback2 is assigned, so the first pass, bit 0x10, can install it.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x10 alone refreshes everything, because each view check tests a mask that
                // contains it: 0x1d, 0x15, 0x11, 0x19 and 0x10.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Unknown ids return false; a value of the wrong type fails the cast.
        if (BR.callback == variableId) {
            setCallback((com.evtario.syncedtool.activities.ShareLinksRecipientsActivity.OnRecipientClickCallback) variable);
        }
        else if (BR.itemRecipient == variableId) {
            setItemRecipient((com.evtario.syncedtool.viewmodel.ItemRecipientViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setCallback(@Nullable com.evtario.syncedtool.activities.ShareLinksRecipientsActivity.OnRecipientClickCallback Callback) {
        // Raises bit 0x2, which no view check tests; the callback is read only when the row is
        // clicked.
        this.mCallback = Callback;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.callback);
        super.requestRebind();
    }
    public void setItemRecipient(@Nullable com.evtario.syncedtool.viewmodel.ItemRecipientViewModel ItemRecipient) {
        // Watches the new recipient as local field 0, so its name and email notifications reach
        // onChangeItemRecipient.
        updateRegistration(0, ItemRecipient);
        this.mItemRecipient = ItemRecipient;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.itemRecipient);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeItemRecipient((com.evtario.syncedtool.viewmodel.ItemRecipientViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeItemRecipient(com.evtario.syncedtool.viewmodel.ItemRecipientViewModel ItemRecipient, int fieldId) {
        // Field 0 (all properties) marks the whole recipient dirty. Id 16 sets only the name flag
        // 0x4 and id 5 only the email flag 0x8, so each of those notifications refreshes only its
        // own views.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == BR.name) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == BR.email) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        // Any other property id, such as a group or permission change announced alone, returns
        // false and refreshes nothing.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and clear inside one lock, so a notification during binding raises bits for
            // the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // With no recipient, name and email stay null, group stays false and both Boolean flags
        // stay null, which safeUnbox later turns into false.
        java.lang.String itemRecipientGroupTvRecipientEmailAndroidStringShareLinkGroupItemRecipientEmail = null;
        java.lang.Boolean itemRecipientCanModify = null;
        boolean itemRecipientGroup = false;
        java.lang.String itemRecipientName = null;
        com.evtario.syncedtool.viewmodel.ItemRecipientViewModel itemRecipient = mItemRecipient;
        java.lang.String itemRecipientEmail = null;
        java.lang.Boolean itemRecipientCanDelete = null;

        // 0x1d is the union of the bits that need a getter: recipient 0x1, name 0x4, email 0x8 and
        // the full pass 0x10.
        if ((dirtyFlags & 0x1dL) != 0) {


            // The name is read again for a whole-recipient change, a name notification or the full
            // pass, but not for an email notification.
            if ((dirtyFlags & 0x15L) != 0) {
                    if (itemRecipient != null) {
                        // read itemRecipient.name
                        itemRecipientName = itemRecipient.getName();
                    }
            }
            // Permissions depend only on the whole-recipient flag 0x1 or the initial flag. A name
            // or email notification does not re-read them.
            if ((dirtyFlags & 0x11L) != 0) {

                    if (itemRecipient != null) {
                        // read itemRecipient.canModify()
                        itemRecipientCanModify = itemRecipient.canModify();
                        // read itemRecipient.canDelete()
                        itemRecipientCanDelete = itemRecipient.canDelete();
                    }
            }
            // Group decides what the email view shows, so it is read again for any change that
            // could touch that view, including an email notification.
            if ((dirtyFlags & 0x19L) != 0) {

                    if (itemRecipient != null) {
                        // read itemRecipient.group
                        itemRecipientGroup = itemRecipient.isGroup();
                    }
                if ((dirtyFlags & 0x19L) != 0) {
                    // Picks the branch bit: 0x40 for a group and 0x20 otherwise. Only 0x20 leads
                    // to reading the email, so getEmail is never called for a group.
                    if (itemRecipientGroup) {
                            dirtyFlags |= 0x40L;
                    }
                    else {
                            dirtyFlags |= 0x20L;
                    }
                }
            }
        }
        // Example: an email notification sets 0x8, group reads false, 0x20 is set, the email is
        // read, and only tvRecipientEmail is rewritten.
        if ((dirtyFlags & 0x20L) != 0) {
                if (itemRecipient != null) {
                    // read itemRecipient.email
                    itemRecipientEmail = itemRecipient.getEmail();
                }
        }
        // A group shows the share_link_group string in place of an address.
        if ((dirtyFlags & 0x19L) != 0) {
                // read itemRecipient.group ? @string/share_link_group : itemRecipient.email
                itemRecipientGroupTvRecipientEmailAndroidStringShareLinkGroupItemRecipientEmail = ((itemRecipientGroup) ? (tvRecipientEmail.getResources().getString(R.string.share_link_group)) : (itemRecipientEmail));
        }
        if ((dirtyFlags & 0x10L) != 0) {
            // Set only on the full pass, because mCallback2 is created once and never replaced.
            this.mboundView0.setOnClickListener(mCallback2);
        }
        if ((dirtyFlags & 0x11L) != 0) {
            // safeUnbox turns a null Boolean into false, so with no recipient both flags reach
            // BindingAdapters.getPermissions as false.
            com.evtario.syncedtool.viewmodel.BindingAdapters.getPermissions(this.tvRecipientAccess, androidx.databinding.ViewDataBinding.safeUnbox(itemRecipientCanModify), androidx.databinding.ViewDataBinding.safeUnbox(itemRecipientCanDelete));
        }
        if ((dirtyFlags & 0x19L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvRecipientEmail, itemRecipientGroupTvRecipientEmailAndroidStringShareLinkGroupItemRecipientEmail);
        }
        if ((dirtyFlags & 0x15L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvRecipientName, itemRecipientName);
        }
    }
    /**
     * Reads both fields once, so the checks and the call use the same objects; if either is null
     * the click is dropped. sourceId goes unchecked because mCallback2 is the only listener.
     */
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // callback
        com.evtario.syncedtool.activities.ShareLinksRecipientsActivity.OnRecipientClickCallback callback = mCallback;
        // itemRecipient
        com.evtario.syncedtool.viewmodel.ItemRecipientViewModel itemRecipient = mItemRecipient;
        // callback != null
        boolean callbackJavaLangObjectNull = false;
        // itemRecipient != null
        boolean itemRecipientJavaLangObjectNull = false;



        callbackJavaLangObjectNull = (callback) != (null);
        itemRecipientJavaLangObjectNull = (itemRecipient) != (null);
        if (callbackJavaLangObjectNull && itemRecipientJavaLangObjectNull) {




            // Passes the recipient's subscriber entity, not the view model.
            callback.onClick(itemRecipient.getSubscriberEntity());
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): itemRecipient
        flag 1 (0x2L): callback
        flag 2 (0x4L): itemRecipient.name
        flag 3 (0x8L): itemRecipient.email
        flag 4 (0x10L): null
        flag 5 (0x20L): itemRecipient.group ? @string/share_link_group : itemRecipient.email
        flag 6 (0x40L): itemRecipient.group ? @string/share_link_group : itemRecipient.email
    flag mapping end*/
}
