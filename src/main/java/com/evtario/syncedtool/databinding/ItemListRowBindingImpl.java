/*
 * Binds one file-list row's views to an ItemViewModel and sends taps on the pin control to a
 * FilesListAdapter.ItemClickCallback. Each setter stores its variable, ORs a bit into mDirtyFlags
 * and requests a rebind: 0x1 marks the model (set anew or reported changed), 0x2 the callback and
 * 0x4 the one-time listener hookup. executeBindings later takes and clears those bits under the
 * lock, reads every model property once and writes them into the row views. The click handler
 * reads the callback and model at tap time, so swapping the callback needs no view update.
 */
package com.evtario.syncedtool.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.evtario.syncedtool.BR;
import com.evtario.syncedtool.R;
import com.evtario.syncedtool.viewmodel.ItemViewModel;

public class ItemListRowBindingImpl extends ItemListRowBinding implements com.evtario.syncedtool.generated.callback.OnClickListener.Listener {

    /**
     * Views that have an id but no bound expression are located through sViewsWithIds: R.id.check
     * lands in slot 5 and R.id.icon in slot 6 of the bindings array.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.check, 5);
        sViewsWithIds.put(R.id.icon, 6);
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback3;

    public ItemListRowBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the inflated tree into a 7-entry array, and the private constructor
        // casts each slot to its view type. The slot order must match the superclass constructor's
        // parameter order, or a cast fails at runtime.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private ItemListRowBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the local field count: one observable, the ItemViewModel, tracked as local
        // field 0.
        super(bindingComponent, root, 1
            , (android.widget.ImageView) bindings[5]
            , (android.widget.TextView) bindings[2]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.ImageView) bindings[1]
            , (com.evtario.syncedtool.view.PinProgressButton) bindings[4]
            , (android.widget.TextView) bindings[3]
            );
        // Tags used to find these views during mapBindings are cleared, so they do not stay on the
        // views.
        this.filename.setTag(null);
        this.item.setTag(null);
        this.lockIndicator.setTag(null);
        this.pinProgress.setTag(null);
        this.subtext.setTag(null);
        setRootTag(root);
        // listeners
        mCallback3 = new com.evtario.syncedtool.generated.callback.OnClickListener(this, 1);
        // This call replaces the all-ones starting value of mDirtyFlags with 0x4.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This is a plain assignment, not an OR, so any pending 0x1 or 0x2 bit is dropped
                // and only the listener bit remains.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, including 0x2, which executeBindings never tests.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Dispatches on the BR id and returns false for an id this layout does not declare. A
        // value of the wrong type throws ClassCastException at the cast.
        boolean variableSet = true;
        if (BR.callback == variableId) {
            setCallback((com.evtario.syncedtool.adapters.FilesListAdapter.ItemClickCallback) variable);
        }
        else if (BR.itemListView == variableId) {
            setItemListView((com.evtario.syncedtool.viewmodel.ItemViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setCallback(@Nullable com.evtario.syncedtool.adapters.FilesListAdapter.ItemClickCallback Callback) {
        // Only the field matters for behaviour. The click handler reads mCallback when the tap
        // happens, and the 0x2 bit drives no view update.
        this.mCallback = Callback;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.callback);
        super.requestRebind();
    }
    @Override
    public void setItemListView(@Nullable com.evtario.syncedtool.viewmodel.ItemViewModel ItemListView) {
        // updateRegistration(0, ...) ties change notifications from this model to local field 0,
        // so they come back through onFieldChange. That path sets the same 0x1 bit as this setter.
        updateRegistration(0, ItemListView);
        this.mItemListView = ItemListView;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.itemListView);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is the only one. Any other id returns false, which means nothing needs
        // rebinding.
        switch (localFieldId) {
            case 0 :
                return onChangeItemListView((com.evtario.syncedtool.viewmodel.ItemViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeItemListView(com.evtario.syncedtool.viewmodel.ItemViewModel ItemListView, int fieldId) {
        // Only fieldId 0 marks the row dirty. A notification for any other property id returns
        // false and leaves the views as they are.
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are copied and zeroed in one locked step. A change that arrives during this
        // pass then sets fresh bits and schedules another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.evtario.syncedtool.adapters.FilesListAdapter.ItemClickCallback callback = mCallback;
        java.lang.String itemListViewFileSize = null;
        java.lang.String itemListViewParentPath = null;
        boolean itemListViewIsDir = false;
        int itemListViewProgressPinIcon = 0;
        int itemListViewPinIconVisibility = 0;
        boolean itemListViewIsPinned = false;
        boolean itemListViewIsLocked = false;
        com.evtario.syncedtool.viewmodel.ItemViewModel itemListView = mItemListView;
        java.lang.String itemListViewName = null;
        int itemListViewLockIndicatorAndroidVisibilityGone = 0;
        long itemListViewCreated = 0;
        long itemListViewModifiedDate = 0;
        long itemListViewLastAccess = 0;

        // 0x5 is the model bit 0x1 or the listener bit 0x4, so either one makes the pass read all
        // eleven properties. After invalidateAll alone (0x4), the model is still read.
        if ((dirtyFlags & 0x5L) != 0) {



                // With a null model every local keeps its default: null strings, false flags and
                // zero ints and times. The lock indicator then becomes GONE, and pinProgress gets
                // visibility 0, which is View.VISIBLE.
                if (itemListView != null) {
                    // read itemListView.fileSize
                    itemListViewFileSize = itemListView.getFileSize();
                    // read itemListView.parentPath
                    itemListViewParentPath = itemListView.getParentPath();
                    // read itemListView.isDir
                    itemListViewIsDir = itemListView.isDir();
                    // read itemListView.progressPinIcon
                    itemListViewProgressPinIcon = itemListView.getProgressPinIcon();
                    // read itemListView.pinIconVisibility
                    itemListViewPinIconVisibility = itemListView.getPinIconVisibility();
                    // read itemListView.isPinned
                    itemListViewIsPinned = itemListView.isPinned();
                    // read itemListView.isLocked
                    itemListViewIsLocked = itemListView.isLocked();
                    // read itemListView.name
                    itemListViewName = itemListView.getName();
                    // read itemListView.created
                    itemListViewCreated = itemListView.getCreated();
                    // read itemListView.modifiedDate
                    itemListViewModifiedDate = itemListView.getModifiedDate();
                    // read itemListView.lastAccess
                    itemListViewLastAccess = itemListView.getLastAccess();
                }


            if((dirtyFlags & 0x5L) != 0) {
                if(itemListViewIsLocked) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }


                // read itemListView.isLocked ? View.VISIBLE : View.GONE
                itemListViewLockIndicatorAndroidVisibilityGone = ((itemListViewIsLocked) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // All six model-driven writes share one block, so a change to any single property rewrites
        // every one of these views.
        if ((dirtyFlags & 0x5L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.filename, itemListViewName);
            this.lockIndicator.setVisibility(itemListViewLockIndicatorAndroidVisibilityGone);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.pinProgress, itemListViewIsPinned);
            this.pinProgress.setVisibility(itemListViewPinIconVisibility);
            // These static helpers on ItemViewModel receive the view itself. The subtext is built
            // from six separate values: modified date, size, directory flag, created, last access
            // and parent path.
            ItemViewModel.progress(this.pinProgress, itemListViewProgressPinIcon);
            ItemViewModel.descriptionLink(this.subtext, itemListViewModifiedDate, itemListViewFileSize, itemListViewIsDir, itemListViewCreated, itemListViewLastAccess, itemListViewParentPath);
        }
        // The listener is attached only when bit 0x4 is set, that is after invalidateAll. Later
        // model or callback changes never reattach it.
        if ((dirtyFlags & 0x4L) != 0) {

            this.pinProgress.setOnClickListener(mCallback3);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // callback.onPinChecked(itemListView.item,view)
        com.evtario.syncedtool.adapters.FilesListAdapter.ItemClickCallback callback = mCallback;
        // callback != null
        boolean callbackJavaLangObjectNull = false;
        // callback != null
        callbackJavaLangObjectNull = (callback) != (null);
        // itemListView != null
        boolean itemListViewJavaLangObjectNull = false;
        // Each field is read exactly once here, and the null checks and the call below all use
        // these locals.
        com.evtario.syncedtool.viewmodel.ItemViewModel itemListView = mItemListView;



        itemListViewJavaLangObjectNull = (itemListView) != (null);
        // sourceId is not consulted because this row has one listener. A tap does nothing unless
        // both the callback and the model are set.
        if (callbackJavaLangObjectNull) {
            if (itemListViewJavaLangObjectNull) {

                // The handler receives the model's getItem() value and the tapped view.
                callback.onPinChecked(itemListView.getItem(), callbackArg_0);
            }
        }
    }
}
