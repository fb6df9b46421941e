/*
 * Binds an ItemViewModel and a click callback to the card's views through bits in mDirtyFlags.
 * Setters and observable notifications raise bits and request a rebind. executeBindings then takes
 * and clears the bits under the object lock and writes only the views those bits call for. Bit 0x1
 * marks the view model, 0x2 the callback and 0x4 the full pass started by invalidateAll, which
 * also installs the pin click listener. The callback never reaches a view;
 * _internalCallbackOnClick reads it when the pin button is clicked.
 */
package com.evtario.syncedtool.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.evtario.syncedtool.BR;
import com.evtario.syncedtool.R;
import com.evtario.syncedtool.adapters.FilesListAdapter;
import com.mikepenz.iconics.typeface.IIcon;

public class ItemCardViewBindingImpl extends ItemCardViewBinding implements com.evtario.syncedtool.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Views that have ids but no bound expression, mapped to their slots in the bindings
        // array; slots 0 to 4 hold the views that receive bound values.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.check, 5);
        sViewsWithIds.put(R.id.rlFileType, 6);
        sViewsWithIds.put(R.id.rlIcon, 7);
        sViewsWithIds.put(R.id.icon, 8);
    }
    @Nullable
    private final android.view.View.OnClickListener mCallback10;

    public ItemCardViewBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills a 9-slot array, one slot for each view that has an id or a binding.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private ItemCardViewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the count of observable variables; only the view model, at local field 0, is
        // watched.
        super(bindingComponent, root, 1
            , (android.widget.ImageView) bindings[5]
            , (android.widget.TextView) bindings[3]
            , (android.widget.ImageView) bindings[8]
            , (androidx.cardview.widget.CardView) bindings[0]
            , (android.widget.ImageView) bindings[2]
            , (com.evtario.syncedtool.view.PinProgressButton) bindings[1]
            , (android.widget.RelativeLayout) bindings[6]
            , (android.widget.RelativeLayout) bindings[7]
            , (android.widget.TextView) bindings[4]
            );
        // Clears the marker tags on the bound views; item's tag is set again to the model id in
        // executeBindings.
        this.filename.setTag(null);
        this.item.setTag(null);
        this.lockIndicator.setTag(null);
        this.pinProgress.setTag(null);
        this.tvModified.setTag(null);
        setRootTag(root);
        // listeners
        mCallback10 = new com.evtario.syncedtool.generated.callback.OnClickListener(this, 1);
        // Runs after mCallback10 is assigned, so the first pass, driven by bit 0x4, has a listener
        // to install.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns instead of ORing. Bit 0x4 alone refreshes everything, because the
                // view-model check tests 0x5 and the listener check tests 0x4.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True while any bit is waiting for executeBindings, including the all-ones starting
            // value of mDirtyFlags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns false for ids this layout does not declare, so a caller can tell the variable
        // was ignored; a value of the wrong type fails the cast.
        boolean variableSet = true;
        if (BR.itemCardView == variableId) {
            setItemCardView((com.evtario.syncedtool.viewmodel.ItemViewModel) variable);
        }
        else if (BR.callback == variableId) {
            setCallback((com.evtario.syncedtool.adapters.FilesListAdapter.ItemClickCallback) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setItemCardView(@Nullable com.evtario.syncedtool.viewmodel.ItemViewModel ItemCardView) {
        // Registers the new model as local field 0, so its change notifications arrive in
        // onFieldChange.
        updateRegistration(0, ItemCardView);
        this.mItemCardView = ItemCardView;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.itemCardView);
        super.requestRebind();
    }
    public void setCallback(@Nullable com.evtario.syncedtool.adapters.FilesListAdapter.ItemClickCallback Callback) {
        // Only the reference and bit 0x2 change. No view check tests 0x2, because the callback is
        // read at click time.
        this.mCallback = Callback;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.callback);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Local field 0 is the only watched field, so any other id falls through to false.
                return onChangeItemCardView((com.evtario.syncedtool.viewmodel.ItemViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeItemCardView(com.evtario.syncedtool.viewmodel.ItemViewModel ItemCardView, int fieldId) {
        // Only a whole-object notification marks the card dirty. A change announced for a single
        // property id returns false and leaves the views as they are.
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
            // Copies and clears the bits inside one lock, so a change that arrives during binding
            // raises bits for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // These defaults apply when the model is null: null name, pin unchecked, lock indicator
        // GONE, ids and dates 0, and no icon.
        java.lang.String itemCardViewParentPath = null;
        boolean itemCardViewPinned = false;
        int itemCardViewPinIconVisibility = 0;
        boolean itemCardViewLocked = false;
        com.evtario.syncedtool.viewmodel.ItemViewModel itemCardView = mItemCardView;
        int androidxDatabindingViewDataBindingSafeUnboxItemCardViewLockedViewVISIBLEViewGONE = 0;
        boolean itemCardViewDir = false;
        long itemCardViewId = 0;
        java.lang.String itemCardViewFileSize = null;
        java.lang.String itemCardViewName = null;
        long itemCardViewLastAccess = 0;
        int itemCardViewProgressPinIcon = 0;
        long itemCardViewCreated = 0;
        long itemCardViewModifiedDate = 0;
        IIcon itemCardViewLockIndicator = null;

        // 0x5 covers a new model and the full pass. All getters are read together, so any change
        // refreshes every bound field.
        if ((dirtyFlags & 0x5L) != 0) {
            if (itemCardView != null) {
                itemCardViewName = itemCardView.getName();
                itemCardViewPinned = itemCardView.isPinned();
                itemCardViewLocked = itemCardView.isLocked();
                itemCardViewModifiedDate = itemCardView.getModifiedDate();
                itemCardViewDir = itemCardView.isDir();
                itemCardViewId = itemCardView.getId();
                itemCardViewLastAccess = itemCardView.getLastAccess();
                itemCardViewProgressPinIcon = itemCardView.getProgressPinIcon();
                itemCardViewFileSize = itemCardView.getFileSize();
                itemCardViewPinIconVisibility = itemCardView.getPinIconVisibility();
                itemCardViewLockIndicator = itemCardView.getLockIndicator();
                itemCardViewCreated = itemCardView.getCreated();
                itemCardViewParentPath = itemCardView.getParentPath();
            }
            if ((dirtyFlags & 0x5L) != 0) {
                if (itemCardViewLocked) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }


                // read itemCardView.locked ? View.VISIBLE : View.GONE
                androidxDatabindingViewDataBindingSafeUnboxItemCardViewLockedViewVISIBLEViewGONE = ((itemCardViewLocked) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // Example: a locked item makes lockIndicator VISIBLE and then gives it its icon, while an
        // unlocked one gets GONE.
        if ((dirtyFlags & 0x5L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.filename, itemCardViewName);
            // The card view's tag carries the item id, boxed to a Long.
            this.item.setTag(itemCardViewId);
            this.lockIndicator.setVisibility(androidxDatabindingViewDataBindingSafeUnboxItemCardViewLockedViewVISIBLEViewGONE);
            // The icon comes from an adapter on ShareLinkDetailsViewModel, while visibility comes
            // from the locked value above.
            com.evtario.syncedtool.viewmodel.ShareLinkDetailsViewModel.linkLockIndicator(this.lockIndicator, itemCardViewLockIndicator);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.pinProgress, itemCardViewPinned);
            this.pinProgress.setVisibility(itemCardViewPinIconVisibility);
            com.evtario.syncedtool.viewmodel.ItemViewModel.progress(this.pinProgress, itemCardViewProgressPinIcon);
            // tvModified gets no plain text here; the dates, size, directory flag and parent path
            // all go to ItemViewModel.descriptionLink.
            com.evtario.syncedtool.viewmodel.ItemViewModel.descriptionLink(this.tvModified, itemCardViewModifiedDate, itemCardViewFileSize, itemCardViewDir, itemCardViewCreated, itemCardViewLastAccess, itemCardViewParentPath);
        }
        if ((dirtyFlags & 0x4L) != 0) {
            // Set only on the full pass, because the listener object never changes.
            this.pinProgress.setOnClickListener(mCallback10);
        }
    }
    /**
     * Reads both fields once into locals, so the null checks and the call see the same objects
     * even if a setter runs meanwhile. A click before both are set does nothing. sourceId goes
     * unchecked because mCallback10 is the only listener.
     */
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // itemCardView
        com.evtario.syncedtool.viewmodel.ItemViewModel itemCardView = mItemCardView;
        // callback
        FilesListAdapter.ItemClickCallback callback = mCallback;
        // callback != null
        boolean callbackJavaLangObjectNull = false;
        // itemCardView != null
        boolean itemCardViewJavaLangObjectNull = false;



        callbackJavaLangObjectNull = (callback) != (null);
        itemCardViewJavaLangObjectNull = (itemCardView) != (null);
        if (callbackJavaLangObjectNull && itemCardViewJavaLangObjectNull) {




            // Passes the model's underlying item, not the view model, along with the clicked view.
            callback.onPinChecked(itemCardView.getItem(), callbackArg_0);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): itemCardView
        flag 1 (0x2L): callback
        flag 2 (0x4L): null
        flag 3 (0x8L): itemCardView.locked ? View.VISIBLE : View.GONE
        flag 4 (0x10L): itemCardView.locked ? View.VISIBLE : View.GONE
    flag mapping end*/
}
