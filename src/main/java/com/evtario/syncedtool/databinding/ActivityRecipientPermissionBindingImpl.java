/*
 * Drives the recipient permission screen from four variables. isSharedFile, canDelete, callback
 * and canModify each store their value, set bits 0x1, 0x2, 0x4 and 0x8 of mDirtyFlags
 * respectively, and request a rebind, while invalidateAll sets 0x10. executeBindings then updates
 * only the views tied to the dirty bits: the two checkboxes, the visibility of the delete row and
 * its description, and the modify description text. The two permission rows get click listeners
 * with ids 1 and 2, which call back into _internalCallbackOnClick. That method reads the current
 * flags and hands the callback a pair with one permission flipped.
 */
package com.evtario.syncedtool.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evtario.syncedtool.BR;
import com.evtario.syncedtool.R;

public class ActivityRecipientPermissionBindingImpl extends ActivityRecipientPermissionBinding implements com.evtario.syncedtool.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slots 7 to 15 come from this id table. Slots 0 to 6 hold the root and the six views whose
     * tags the constructor clears.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.toolbar, 7);
        sViewsWithIds.put(R.id.viewRedSeparator, 8);
        sViewsWithIds.put(R.id.vSeparator00, 9);
        sViewsWithIds.put(R.id.tvReadOnly, 10);
        sViewsWithIds.put(R.id.vSeparator0, 11);
        sViewsWithIds.put(R.id.vSeparator3, 12);
        sViewsWithIds.put(R.id.tvCanDelete, 13);
        sViewsWithIds.put(R.id.vSeparator4, 14);
        sViewsWithIds.put(R.id.progressBar, 15);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mModifyPermissionListener;
    @Nullable
    private final android.view.View.OnClickListener mDeletePermissionListener;

    public ActivityRecipientPermissionBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 16 slots cover the highest index, 15, used in the table.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    private ActivityRecipientPermissionBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 0 observed fields, because the variables are plain Booleans and a callback. That is why
        // onFieldChange always returns false.
        super(bindingComponent, root, 0
            , (android.widget.CheckBox) bindings[5]
            , (android.widget.CheckBox) bindings[2]
            , (android.widget.ProgressBar) bindings[15]
            , (android.widget.RelativeLayout) bindings[4]
            , (android.widget.RelativeLayout) bindings[1]
            , (androidx.appcompat.widget.Toolbar) bindings[7]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[10]
            , (android.view.View) bindings[11]
            , (android.view.View) bindings[9]
            , (android.view.View) bindings[12]
            , (android.view.View) bindings[14]
            , (android.view.View) bindings[8]
            );
        this.cbDelete.setTag(null);
        this.ivIcOpen.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.rlDeletePermission.setTag(null);
        this.rlModifyPermission.setTag(null);
        this.tvCanDeleteDescription.setTag(null);
        this.tvModifyPermDescription.setTag(null);
        setRootTag(root);
        // listeners
        mModifyPermissionListener = new com.evtario.syncedtool.generated.callback.OnClickListener(this, 1);
        mDeletePermissionListener = new com.evtario.syncedtool.generated.callback.OnClickListener(this, 2);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x10 is the only bit that attaches the click listeners. It also falls inside
                // every other mask (0x11, 0x12, 0x18), so one full pass refreshes all views.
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
        // Unknown ids return false. A value of the wrong type for a known id fails at the cast.
        if (BR.isSharedFile == variableId) {
            setIsSharedFile((java.lang.Boolean) variable);
        }
        else if (BR.canDelete == variableId) {
            setCanDelete((java.lang.Boolean) variable);
        }
        else if (BR.callback == variableId) {
            setCallback((com.evtario.syncedtool.activities.RecipientPermissionActivity.PermissionChangedCallback) variable);
        }
        else if (BR.canModify == variableId) {
            setCanModify((java.lang.Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setIsSharedFile(@Nullable java.lang.Boolean IsSharedFile) {
        this.mIsSharedFile = IsSharedFile;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.isSharedFile);
        super.requestRebind();
    }
    @Override
    public void setCanDelete(@Nullable java.lang.Boolean CanDelete) {
        this.mCanDelete = CanDelete;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.canDelete);
        super.requestRebind();
    }
    @Override
    public void setCallback(@Nullable com.evtario.syncedtool.activities.RecipientPermissionActivity.PermissionChangedCallback Callback) {
        this.mCallback = Callback;
        synchronized(this) {
            // No view update tests 0x4. The click handlers read mCallback when a click happens, so
            // a new callback is used from then on without any redraw.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.callback);
        super.requestRebind();
    }
    @Override
    public void setCanModify(@Nullable java.lang.Boolean CanModify) {
        this.mCanModify = CanModify;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.canModify);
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
            dirtyFlags = mDirtyFlags;
            // Snapshot and clear under the lock, so a setter running during this pass leaves its
            // bit for the next pass.
            mDirtyFlags = 0;
        }
        java.lang.Boolean isSharedFile = mIsSharedFile;
        boolean isSharedFile1 = false;
        java.lang.Boolean canDelete = mCanDelete;
        boolean canDelete1 = false;
        com.evtario.syncedtool.activities.RecipientPermissionActivity.PermissionChangedCallback callback = mCallback;
        int tvCanDeleteDescriptionViewVISIBLEGONE = 0;
        java.lang.Boolean canModify = mCanModify;
        java.lang.String tvModifyPermDescriptionAndroidStringShareRecipientWritePermissionFileTvModifyPermDescriptionAndroidStringShareRecipientWritePermissionFolder = null;
        int rlDeletePermissionViewVISIBLEGONE = 0;
        boolean canModify1 = false;

        // Runs when isSharedFile changed or a full refresh was requested. A null isSharedFile
        // unboxes to false.
        if ((dirtyFlags & 0x11L) != 0) {



                // read androidx.databinding.ViewDataBinding.safeUnbox(isSharedFile)
                isSharedFile1 = androidx.databinding.ViewDataBinding.safeUnbox(isSharedFile);
            if((dirtyFlags & 0x11L) != 0) {
                if(isSharedFile1) {
                        dirtyFlags |= 0x40L;
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x20L;
                        dirtyFlags |= 0x80L;
                }
            }


                // read androidx.databinding.ViewDataBinding.safeUnbox(isSharedFile) ? View.GONE : View.VISIBLE
                tvCanDeleteDescriptionViewVISIBLEGONE = ((isSharedFile1) ? (android.view.View.GONE) : (android.view.View.VISIBLE));


                // read androidx.databinding.ViewDataBinding.safeUnbox(isSharedFile) ? @string/share_recipient_write_permission_file : @string/share_recipient_write_permission_folder
                tvModifyPermDescriptionAndroidStringShareRecipientWritePermissionFileTvModifyPermDescriptionAndroidStringShareRecipientWritePermissionFolder = ((isSharedFile1) ? (tvModifyPermDescription.getResources().getString(R.string.share_recipient_write_permission_file)) : (tvModifyPermDescription.getResources().getString(R.string.share_recipient_write_permission_folder)));
                // read androidx.databinding.ViewDataBinding.safeUnbox(isSharedFile) ? View.GONE : View.VISIBLE
                rlDeletePermissionViewVISIBLEGONE = ((isSharedFile1) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        }
        // Runs when canDelete changed or on a full refresh. A null value unboxes to false, which
        // shows the box unchecked.
        if ((dirtyFlags & 0x12L) != 0) {



                // read androidx.databinding.ViewDataBinding.safeUnbox(canDelete)
                canDelete1 = androidx.databinding.ViewDataBinding.safeUnbox(canDelete);
        }
        // The same rule for canModify, which drives ivIcOpen's checked state.
        if ((dirtyFlags & 0x18L) != 0) {



                // read androidx.databinding.ViewDataBinding.safeUnbox(canModify)
                canModify1 = androidx.databinding.ViewDataBinding.safeUnbox(canModify);
        }
        // batch finished
        if ((dirtyFlags & 0x12L) != 0) {

            // The adapter only calls setChecked when the state differs, so an unchanged value does
            // not fire the box's change listener.
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.cbDelete, canDelete1);
        }
        if ((dirtyFlags & 0x18L) != 0) {

            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.ivIcOpen, canModify1);
        }
        if ((dirtyFlags & 0x11L) != 0) {

            // Example: isSharedFile true gives GONE for the delete row and its description, plus
            // the _file string for the modify text. False or null gives VISIBLE for both and the
            // _folder string.
            this.rlDeletePermission.setVisibility(rlDeletePermissionViewVISIBLEGONE);
            this.tvCanDeleteDescription.setVisibility(tvCanDeleteDescriptionViewVISIBLEGONE);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvModifyPermDescription, tvModifyPermDescriptionAndroidStringShareRecipientWritePermissionFileTvModifyPermDescriptionAndroidStringShareRecipientWritePermissionFolder);
        }
        // Only invalidateAll sets 0x10, so listeners are attached on the first pass and on later
        // full refreshes, never by a variable setter.
        if ((dirtyFlags & 0x10L) != 0) {

            this.rlDeletePermission.setOnClickListener(mDeletePermissionListener);
            this.rlModifyPermission.setOnClickListener(mModifyPermissionListener);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // sourceId is the id given to each listener in the constructor: 1 for the modify row, 2
        // for the delete row.
        switch(sourceId) {
            case 1: {
                // modify row: toggle write access, keep delete access
                java.lang.Boolean canModify = mCanModify;
                com.evtario.syncedtool.activities.RecipientPermissionActivity.PermissionChangedCallback callback = mCallback;
                java.lang.Boolean canDelete = mCanDelete;
                // Example: canModify true with canDelete false sends (false, false), and canModify
                // false sends (true, false). With a null callback the click does nothing.
                if (canModify.booleanValue()) {
                    if (callback != null) {
                        callback.onPermissionChanged(false, canDelete);
                    }
                }
                else if (callback != null) {
                    callback.onPermissionChanged(true, canDelete);
                }
                break;
            }
            case 2: {
                // delete row: toggle delete access, keep write access
                java.lang.Boolean canModify = mCanModify;
                com.evtario.syncedtool.activities.RecipientPermissionActivity.PermissionChangedCallback callback = mCallback;
                // Example: canModify true with canDelete true sends (true, false), and canDelete
                // false sends (true, true). The callback receives the stored fields, not the
                // checkbox states, so the setters must keep those fields current.
                if (mCanDelete.booleanValue()) {
                    if (callback != null) {
                        callback.onPermissionChanged(canModify, false);
                    }
                }
                else if (callback != null) {
                    callback.onPermissionChanged(canModify, true);
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
