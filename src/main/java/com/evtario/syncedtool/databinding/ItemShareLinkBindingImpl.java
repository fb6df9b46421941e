/*
 * Binds one share-link list row. An ItemShareLinkViewModel fills an icon, a lock indicator whose
 * visibility follows the secure flag, a name, and a modified/size description, and a click on the
 * row container hands the item's share link to a callback. Setters and property-change events only
 * set bits in mDirtyFlags and request a rebind; executeBindings later snapshots those bits and
 * updates just the views tied to them. The view model is observed through local slot 0, so its
 * whole-object and name changes reach onChangeItemShareLink, while the callback is read only when
 * a click arrives.
 */
package com.evtario.syncedtool.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evtario.syncedtool.BR;
import com.evtario.syncedtool.R;

public class ItemShareLinkBindingImpl extends ItemShareLinkBinding implements com.evtario.syncedtool.generated.callback.OnClickListener.Listener {

    /**
     * No layouts are included. Only rlIcon is found by id and stored at slot 5 of the bindings
     * array, since slots 0 to 4 hold the tagged views whose tags the constructor clears.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.rlIcon, 5);
    }
    // variables
    @Nullable
    private final android.view.View.OnClickListener mCallback1;

    public ItemShareLinkBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Six slots are mapped: the five tagged views passed to the superclass at indexes 0 to 4,
        // and rlIcon at 5.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ItemShareLinkBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observable slots; slot 0 holds the view model registered in
        // setItemShareLink.
        super(bindingComponent, root, 1
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.RelativeLayout) bindings[0]
            , (android.widget.RelativeLayout) bindings[5]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            );
        // Binding tags are cleared once the views are mapped; rlIcon, found by id, is left as it
        // is.
        this.ivIcon.setTag(null);
        this.ivSecureLink.setTag(null);
        this.rlAppItem.setTag(null);
        this.tvItemName.setTag(null);
        this.tvModified.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new com.evtario.syncedtool.generated.callback.OnClickListener(this, 1);
        // Starts with flag 0x8 alone, which still passes the 0x9 and 0xd tests in executeBindings.
        // So the first pass binds every view and attaches the click listener even before any
        // variable is set; with a null view model the name is cleared and the description gets 0
        // and null.
        invalidateAll();
    }

    /**
     * Replaces any pending bits with 0x8 rather than ORing them in; since 0x8 passes every test in
     * executeBindings, no pending update is skipped.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 8L;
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
        // Returns false for an id this layout doesn't declare, so the caller can tell the variable
        // was ignored.
        boolean variableSet = true;
        // 13: itemShareLink
        if (BR.itemShareLink == variableId) {
            setItemShareLink((com.evtario.syncedtool.viewmodel.ItemShareLinkViewModel) variable);
        }
        // 1: callback
        else if (BR.callback == variableId) {
            setCallback((com.evtario.syncedtool.fragments.ShareLinkBaseFragment.ShareLinkClickCallback) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setItemShareLink(@Nullable com.evtario.syncedtool.viewmodel.ItemShareLinkViewModel ItemShareLink) {
        // Moves observation slot 0 to the new view model, or drops it for null, so later property
        // events from it reach onFieldChange.
        updateRegistration(0, ItemShareLink);
        this.mItemShareLink = ItemShareLink;
        synchronized(this) {
            // Bit 0x1 makes executeBindings re-read every value from the view model.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.itemShareLink);
        super.requestRebind();
    }
    @Override
    public void setCallback(@Nullable com.evtario.syncedtool.fragments.ShareLinkBaseFragment.ShareLinkClickCallback Callback) {
        // Bit 0x2 gets set, but executeBindings binds nothing from the callback; the click handler
        // reads mCallback when a click happens, so a new callback applies to the next click.
        this.mCallback = Callback;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.callback);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only slot 0 is observed, so events for any other slot return false.
        switch (localFieldId) {
            case 0 :
                return onChangeItemShareLink((com.evtario.syncedtool.viewmodel.ItemShareLinkViewModel) object, fieldId);
        }
        return false;
    }
    /**
     * Whole-object changes mark flag 0x1, and a name change marks 0x4; any other property
     * returns false and triggers no rebind.
     */
    private boolean onChangeItemShareLink(com.evtario.syncedtool.viewmodel.ItemShareLinkViewModel ItemShareLink, int fieldId) {
        // 0: whole object changed
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        // 16: name changed
        else if (fieldId == BR.name) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Bits are copied and cleared under the lock, so a change arriving while the views are
        // updated sets fresh bits for a later pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        long modifiedDate = 0;
        int secureLinkViewVISIBLEViewGONE = 0;
        boolean secureLink = false;
        java.lang.String fileSize = null;
        java.lang.String name = null;
        com.evtario.syncedtool.viewmodel.ItemShareLinkViewModel itemShareLink = mItemShareLink;
        com.evtario.syncedtool.fragments.ShareLinkBaseFragment.ShareLinkClickCallback callback = mCallback;
        com.mikepenz.iconics.typeface.IIcon shareLinkIconIiconDrawableItemShareLinkGetShareLinkIconCom = null;
        com.mikepenz.iconics.typeface.IIcon itemShareLinkGetLockIndicator = null;

        // 0xd covers the view model (0x1), its name (0x4) and a full invalidation (0x8); 0x9
        // narrows this to the cases where everything but the name must be re-read. Example: a
        // name-only change gives 0x4, which passes 0xd but not 0x9, so only tvItemName is updated.
        if ((dirtyFlags & 0xdL) != 0) {

            if ((dirtyFlags & 0x9L) != 0) {

                // With a null view model the defaults stay: date 0, null size, null icons and
                // secureLink false, so the lock indicator ends up hidden.
                if (itemShareLink != null) {
                    // read itemShareLink.modifiedDate
                    modifiedDate = itemShareLink.getModifiedDate();
                    // read itemShareLink.fileSize
                    fileSize = itemShareLink.getFileSize();
                    // read itemShareLink.lockIndicator
                    itemShareLinkGetLockIndicator = itemShareLink.getLockIndicator();
                    // read itemShareLink.secureLink
                    secureLink = itemShareLink.isSecureLink();
                    // read itemShareLink.shareLinkIcon
                    shareLinkIconIiconDrawableItemShareLinkGetShareLinkIconCom = itemShareLink.getShareLinkIcon();
                }

                if ((dirtyFlags & 0x9L) != 0) {
                    if (secureLink) {
                        dirtyFlags |= 0x20L;
                    }
                    else {
                        dirtyFlags |= 0x10L;
                    }
                }

                // read itemShareLink.secureLink ?  View.VISIBLE: View.GONE
                secureLinkViewVISIBLEViewGONE = ((secureLink) ? (View.VISIBLE) : (View.GONE));
            }

                if (itemShareLink != null) {
                    // read itemShareLink.name
                    name = itemShareLink.getName();
                }
        }
        if ((dirtyFlags & 0x9L) != 0) {

                com.evtario.syncedtool.viewmodel.ShareLinkDetailsViewModel.loadImage(this.ivIcon, shareLinkIconIiconDrawableItemShareLinkGetShareLinkIconCom);
                com.evtario.syncedtool.viewmodel.ShareLinkDetailsViewModel.linkLockIndicator(this.ivSecureLink, itemShareLinkGetLockIndicator);
                this.ivSecureLink.setVisibility(secureLinkViewVISIBLEViewGONE);
                com.evtario.syncedtool.viewmodel.ItemShareLinkViewModel.descriptionLink(this.tvModified, modifiedDate, fileSize);
        }
        // The listener is attached only on a full invalidation; the same mCallback1 instance
        // serves for the binding's lifetime.
        if ((dirtyFlags & 0x8L) != 0) {

            this.rlAppItem.setOnClickListener(mCallback1);
        }
        if ((dirtyFlags & 0xdL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvItemName, name);
        }
    }
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // callback
        com.evtario.syncedtool.fragments.ShareLinkBaseFragment.ShareLinkClickCallback callback = mCallback;
        // itemShareLink
        com.evtario.syncedtool.viewmodel.ItemShareLinkViewModel itemShareLink = mItemShareLink;
        // callback != null
        boolean callbackJavaLangObjectNull = false;
        callbackJavaLangObjectNull = (callback) != (null);
        // itemShareLink != null
        boolean itemShareLinkJavaLangObjectNull = false;

        itemShareLinkJavaLangObjectNull = (itemShareLink) != (null);
        if (callbackJavaLangObjectNull) {
            if (itemShareLinkJavaLangObjectNull) {

                callback.onClick(itemShareLink.getShareLink());
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): itemShareLink
        flag 1 (0x2L): callback
        flag 2 (0x4L): itemShareLink.name
        flag 3 (0x8L): null
        flag 4 (0x10L): itemShareLink.secureLink ?  View.VISIBLE: View.GONE false
        flag 5 (0x20L): itemShareLink.secureLink ?  View.VISIBLE: View.GONE true
    flag mapping end*/
}
