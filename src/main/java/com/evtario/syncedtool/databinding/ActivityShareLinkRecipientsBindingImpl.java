/*
 * Concrete binding for the recipients layout. The constructor collects the six views into an
 * array, passes five of them to the abstract parent, clears tags and marks the binding dirty.
 * Dirty state lives in mDirtyFlags, guarded by synchronized(this). invalidateAll sets 0x2, a
 * whole-object change of observed field 0 ORs in 0x1, and executeBindings clears every bit without
 * writing to any view. setShareLink stores the model but sets no dirty bit and requests no rebind.
 */
package com.evtario.syncedtool.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.evtario.syncedtool.BR;
import com.evtario.syncedtool.R;

public class ActivityShareLinkRecipientsBindingImpl extends ActivityShareLinkRecipientsBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Slot 0 is the root RelativeLayout, so these five ids take slots 1 to 5, and mapBindings
        // is asked for 6 slots.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.viewRedSeparator, 2);
        sViewsWithIds.put(R.id.rvRecipientsList, 3);
        sViewsWithIds.put(R.id.tvNoRecipients, 4);
        sViewsWithIds.put(R.id.fab, 5);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public ActivityShareLinkRecipientsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ActivityShareLinkRecipientsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field, the shareLink view model, whose id 0 is the only one onFieldChange
        // handles.
        super(bindingComponent, root, 1
            , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[5]
            , (androidx.recyclerview.widget.RecyclerView) bindings[3]
            , (androidx.appcompat.widget.Toolbar) bindings[1]
            , (android.widget.TextView) bindings[4]
            , (android.view.View) bindings[2]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigned rather than ORed: 0x2 is the bit tied to no variable and marks a full
                // rebind.
                mDirtyFlags = 0x2L;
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
        // 20: id of the shareLink variable
        if (BR.shareLink == variableId) {
            setShareLink((com.evtario.syncedtool.viewmodel.ShareLinkDetailsViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setShareLink(@Nullable com.evtario.syncedtool.viewmodel.ShareLinkDetailsViewModel ShareLink) {
        this.mShareLink = ShareLink;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeShareLink((com.evtario.syncedtool.viewmodel.ShareLinkDetailsViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeShareLink(com.evtario.syncedtool.viewmodel.ShareLinkDetailsViewModel ShareLink, int fieldId) {
        // 0: change of all properties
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
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    /**
     * Starts as all ones, and the constructor's invalidateAll then replaces it with 0x2.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): shareLink
        flag 1 (0x2L): null
    flag mapping end*/
}
