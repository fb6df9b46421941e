/*
 * Binds an upload-list row to an UploadsItemViewModel and routes taps on three views to either the
 * model or an UploadsListAdapter.ItemClickCallback. Setters OR 0x1 (model) or 0x2 (callback) into
 * mDirtyFlags and request a rebind. executeBindings swaps the flags out under the lock, reads
 * seven model properties once and passes them to static helpers on the model class. Three
 * listeners with source ids 1 to 3 share the one _internalCallbackOnClick, which switches on the
 * id. They are attached only in a pass where invalidateAll's 0x4 bit is set.
 */
package com.evtario.syncedtool.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.evtario.syncedtool.BR;
import com.evtario.syncedtool.R;
import com.evtario.syncedtool.viewmodel.UploadsItemViewModel;

public class ItemListRowUploadsBindingImpl extends ItemListRowUploadsBinding implements com.evtario.syncedtool.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // llItem and ivShowMore have ids but no bound expression, so they are found by id and
        // stored in slots 6 and 7.
        sViewsWithIds.put(R.id.llItem, 6);
        sViewsWithIds.put(R.id.ivShowMore, 7);
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback7;
    @Nullable
    private final android.view.View.OnClickListener mCallback8;
    @Nullable
    private final android.view.View.OnClickListener mCallback6;

    public ItemListRowUploadsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The array has 8 slots: slot 0 is the root, slots 1 to 5 are the tagged views and slots 6
        // and 7 are the id-only views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private ItemListRowUploadsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are cast in parameter order: 2 filename, 4 ibCancel, 5 ibRetry, 1 icon, 0 item, 7
        // ivShowMore, 6 llItem, 3 subtext. A layout change that shifts slots must be mirrored
        // here.
        super(bindingComponent, root, 1
            , (android.widget.TextView) bindings[2]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.TextView) bindings[3]
            );
        // ivShowMore and llItem are skipped because they were located by id, not by tag.
        this.filename.setTag(null);
        this.ibCancel.setTag(null);
        this.ibRetry.setTag(null);
        this.icon.setTag(null);
        this.item.setTag(null);
        this.subtext.setTag(null);
        setRootTag(root);
        // listeners
        mCallback7 = new com.evtario.syncedtool.generated.callback.OnClickListener(this, 2);
        mCallback8 = new com.evtario.syncedtool.generated.callback.OnClickListener(this, 3);
        mCallback6 = new com.evtario.syncedtool.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This is an assignment, so only the listener bit survives and any pending 0x1 or
                // 0x2 bit is dropped.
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
        // Returns false for an id this layout does not declare. A value of the wrong type throws
        // at the cast.
        boolean variableSet = true;
        if (BR.itemListView == variableId) {
            setItemListView((com.evtario.syncedtool.viewmodel.UploadsItemViewModel) variable);
        }
        else if (BR.callback == variableId) {
            setCallback((com.evtario.syncedtool.adapters.UploadsListAdapter.ItemClickCallback) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setItemListView(@Nullable com.evtario.syncedtool.viewmodel.UploadsItemViewModel ItemListView) {
        // Points local field 0's change listener at the new model. Its change notifications then
        // reach onFieldChange and set 0x1 again.
        updateRegistration(0, ItemListView);
        this.mItemListView = ItemListView;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.itemListView);
        super.requestRebind();
    }
    @Override
    public void setCallback(@Nullable com.evtario.syncedtool.adapters.UploadsListAdapter.ItemClickCallback Callback) {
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
                return onChangeItemListView((com.evtario.syncedtool.viewmodel.UploadsItemViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeItemListView(com.evtario.syncedtool.viewmodel.UploadsItemViewModel ItemListView, int fieldId) {
        // Only fieldId 0 marks the row dirty. Any other property id returns false and causes no
        // rebind.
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
        // Copying and clearing under the lock means a change that arrives mid-pass sets new bits
        // and triggers another pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.evtario.syncedtool.viewmodel.UploadsItemViewModel itemListView = mItemListView;
        com.evtario.syncedtool.adapters.UploadsListAdapter.ItemClickCallback callback = mCallback;
        java.lang.String itemListViewName = null;
        long itemListViewCreated = 0;
        java.lang.String itemListViewMessage = null;
        int itemListViewProgress = 0;
        java.lang.String itemListViewStatus = null;
        com.mikepenz.iconics.typeface.IIcon itemListViewFileTypeIcon = null;
        java.lang.String itemListViewFileSize = null;

        // Either the model bit or the listener bit (mask 0x5) makes the pass read the model.
        if ((dirtyFlags & 0x5L) != 0) {



                // With a null model the helpers get null strings and a null icon, and zero for
                // progress and created. They must accept those values without failing.
                if (itemListView != null) {
                    // read itemListView.name
                    itemListViewName = itemListView.getName();
                    // read itemListView.created
                    itemListViewCreated = itemListView.getCreated();
                    // read itemListView.message
                    itemListViewMessage = itemListView.getMessage();
                    // read itemListView.progress
                    itemListViewProgress = itemListView.getProgress();
                    // read itemListView.status
                    itemListViewStatus = itemListView.getStatus();
                    // read itemListView.fileTypeIcon
                    itemListViewFileTypeIcon = itemListView.getFileTypeIcon();
                    // read itemListView.fileSize
                    itemListViewFileSize = itemListView.getFileSize();
                }
        }
        if ((dirtyFlags & 0x5L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.filename, itemListViewName);
            // The cancel and retry helpers receive only the status string, so their appearance
            // depends on status alone.
            UploadsItemViewModel.setCancelIcon(this.ibCancel, itemListViewStatus);
            UploadsItemViewModel.setRetryIcon(this.ibRetry, itemListViewStatus);
            UploadsItemViewModel.loadListImage(this.icon, itemListViewFileTypeIcon);
            // subtextLink also receives ivShowMore, so binding the subtext can change that second
            // view as well.
            UploadsItemViewModel.subtextLink(this.subtext, itemListViewStatus, itemListViewFileSize, itemListViewProgress, itemListViewCreated, itemListViewMessage, this.ivShowMore);
        }
        // Listeners are attached only in a pass where 0x4 is set. Model or callback changes never
        // reattach them.
        if ((dirtyFlags & 0x4L) != 0) {

            this.ibCancel.setOnClickListener(mCallback7);
            this.ibRetry.setOnClickListener(mCallback8);
            this.subtext.setOnClickListener(mCallback6);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // itemListView
        com.evtario.syncedtool.viewmodel.UploadsItemViewModel itemListView = mItemListView;
        // callback
        com.evtario.syncedtool.adapters.UploadsListAdapter.ItemClickCallback callback = mCallback;
        // itemListView != null
        boolean itemListViewJavaLangObjectNull = false;
        // callback != null
        boolean callbackJavaLangObjectNull = false;



        // Case 1 (subtext) needs only the model. Cases 2 and 3 (cancel, retry) need both the
        // callback and the model. An unknown id does nothing.
        switch(sourceId) {
            case 1: {
                // itemListView != null
                itemListViewJavaLangObjectNull = (itemListView) != (null);
                if (itemListViewJavaLangObjectNull) {


                    // The model toggles the text expansion and is given both the tapped subtext
                    // and ivShowMore.
                    itemListView.collapseExpandText(callbackArg_0, this.ivShowMore);
                }
                break;
            }
            case 2: {
                // callback != null
                callbackJavaLangObjectNull = (callback) != (null);
                // itemListView != null
                itemListViewJavaLangObjectNull = (itemListView) != (null);
                if (callbackJavaLangObjectNull) {
                    if (itemListViewJavaLangObjectNull) {




                        // Cancel identifies the upload by the model's getId().
                        callback.onCancelUploadClick(callbackArg_0, itemListView.getId());
                    }
                }
                break;
            }
            case 3: {
                // callback != null
                callbackJavaLangObjectNull = (callback) != (null);
                // itemListView != null
                itemListViewJavaLangObjectNull = (itemListView) != (null);
                if (callbackJavaLangObjectNull) {
                    if (itemListViewJavaLangObjectNull) {




                        // Retry passes the model's item field directly rather than an id.
                        callback.onRetryUploadClick(callbackArg_0, itemListView.item);
                    }
                }
                break;
            }
        }
    }
}
