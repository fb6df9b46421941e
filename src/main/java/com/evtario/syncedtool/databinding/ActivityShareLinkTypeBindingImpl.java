/*
 * Turns the isSecure flag into checkbox state and routes clicks on the two type rows to the
 * callback. Each setter stores its variable, ORs a bit into mDirtyFlags under synchronized(this),
 * notifies the property change and requests a rebind. executeBindings snapshots and clears the
 * flags, then writes only the views whose inputs changed. Clicks arrive through two listener
 * objects created in the constructor with source ids 1 and 2. Both ids hand the current isSecure
 * to callback.onClick, so the argument alone does not say which row was tapped.
 */
package com.evtario.syncedtool.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.evtario.syncedtool.BR;
import com.evtario.syncedtool.R;

public class ActivityShareLinkTypeBindingImpl extends ActivityShareLinkTypeBinding implements com.evtario.syncedtool.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Slot 0 holds the root and slots 1 to 4 the views with expressions. These ten ids
        // therefore take slots 5 to 14, and mapBindings needs 15 slots.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 5);
        sViewsWithIds.put(R.id.viewRedSeparator, 6);
        sViewsWithIds.put(R.id.vSeparator00, 7);
        sViewsWithIds.put(R.id.tvPublicShareLink, 8);
        sViewsWithIds.put(R.id.vSeparator0, 9);
        sViewsWithIds.put(R.id.tvPublicLinkDescription, 10);
        sViewsWithIds.put(R.id.vSeparator3, 11);
        sViewsWithIds.put(R.id.tvCanDelete, 12);
        sViewsWithIds.put(R.id.vSeparator4, 13);
        sViewsWithIds.put(R.id.tvModifyPermDescription, 14);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    // listeners
    private final android.view.View.OnClickListener mCallback12;
    private final android.view.View.OnClickListener mCallback11;

    public ActivityShareLinkTypeBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    private ActivityShareLinkTypeBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // No observed local fields, which is why onFieldChange always returns false.
        super(bindingComponent, root, 0
            , (android.widget.CheckBox) bindings[4]
            , (android.widget.CheckBox) bindings[2]
            , (android.widget.RelativeLayout) bindings[1]
            , (android.widget.RelativeLayout) bindings[3]
            , (androidx.appcompat.widget.Toolbar) bindings[5]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[8]
            , (android.view.View) bindings[9]
            , (android.view.View) bindings[7]
            , (android.view.View) bindings[11]
            , (android.view.View) bindings[13]
            , (android.view.View) bindings[6]
            );
        // Tags on the views that carry expressions are cleared once mapBindings has found them.
        this.cbDelete.setTag(null);
        this.ivIcOpen.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.rlPublicType.setTag(null);
        this.rlSecureType.setTag(null);
        setRootTag(root);
        // listeners
        mCallback12 = new com.evtario.syncedtool.generated.callback.OnClickListener(this, 2);
        mCallback11 = new com.evtario.syncedtool.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is the bit tied to no variable and the only one that installs the click
                // listeners. It also lies inside the 0x6 mask, so a full rebind refreshes both
                // checkboxes.
                mDirtyFlags = 0x4L;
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
        // 1: id of the callback variable, 8: id of the isSecure variable
        if (BR.callback == variableId) {
            setCallback((com.evtario.syncedtool.activities.ShareLinkTypeActivity.LinkTypeClickCallback) variable);
        }
        else if (BR.isSecure == variableId) {
            setIsSecure((java.lang.Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setCallback(@Nullable com.evtario.syncedtool.activities.ShareLinkTypeActivity.LinkTypeClickCallback Callback) {
        this.mCallback = Callback;
        synchronized(this) {
            // No binding step tests 0x1. The listeners read mCallback when a click happens, so a
            // new callback needs no view rewritten.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.callback);
        super.requestRebind();
    }
    @Override
    public void setIsSecure(@Nullable java.lang.Boolean IsSecure) {
        this.mIsSecure = IsSecure;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.isSecure);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copy and clear under the lock, so a setter running during this pass keeps its bit
            // for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean isSecure = mIsSecure;
        com.evtario.syncedtool.activities.ShareLinkTypeActivity.LinkTypeClickCallback callback = mCallback;
        boolean isSecureChecked = false;
        boolean isPublicChecked = false;

        // 0x6 covers an isSecure change (0x2) or a full rebind (0x4). For example, a null isSecure
        // gives isSecureChecked false and isPublicChecked true, so ivIcOpen is checked and
        // cbDelete is not.
        if ((dirtyFlags & 0x6L) != 0) {
            // a null isSecure counts as false
            isSecureChecked = androidx.databinding.ViewDataBinding.safeUnbox(isSecure);
            // Boxing then unboxing the negation yields plain !isSecureChecked, so exactly one of
            // the two checkboxes ends up checked.
            isPublicChecked = androidx.databinding.ViewDataBinding.safeUnbox(java.lang.Boolean.valueOf(!isSecureChecked));
        }
        if ((dirtyFlags & 0x6L) != 0) {
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.cbDelete, isSecureChecked);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.ivIcOpen, isPublicChecked);
        }
        // Runs only on a full rebind. The listener objects never change, so installing them once
        // is enough.
        if ((dirtyFlags & 0x4L) != 0) {
            this.rlPublicType.setOnClickListener(mCallback11);
            this.rlSecureType.setOnClickListener(mCallback12);
        }
    }
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        switch(sourceId) {
            case 1: {
                // callback != null
                boolean callbackJavaLangObjectNull = false;
                // isSecure
                java.lang.Boolean isSecure = mIsSecure;
                // callback
                com.evtario.syncedtool.activities.ShareLinkTypeActivity.LinkTypeClickCallback callback = mCallback;



                // With no callback set, the click does nothing.
                callbackJavaLangObjectNull = (callback) != (null);
                if (callbackJavaLangObjectNull) {




                    // Passes the raw Boolean, which may be null, not the unboxed value used for
                    // the checkboxes.
                    callback.onClick(isSecure);
                }
                break;
            }
            case 2: {
                // callback != null
                boolean callbackJavaLangObjectNull = false;
                // isSecure
                java.lang.Boolean isSecure = mIsSecure;
                // callback
                com.evtario.syncedtool.activities.ShareLinkTypeActivity.LinkTypeClickCallback callback = mCallback;



                // Handled the same as case 1; which row was clicked does not change the argument.
                callbackJavaLangObjectNull = (callback) != (null);
                if (callbackJavaLangObjectNull) {




                    callback.onClick(isSecure);
                }
                break;
            }
        }
    }
    /**
     * All ones until the constructor's invalidateAll sets exactly 0x4.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): callback
        flag 1 (0x2L): isSecure
        flag 2 (0x4L): null
    flag mapping end*/
}
