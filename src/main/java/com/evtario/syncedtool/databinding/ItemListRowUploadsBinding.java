/*
 * Declares the view handles and bindable variables for an upload-list row, along with static
 * factories that inflate the item_list_row_uploads layout or bind an already inflated view. The
 * eight view fields are fixed at construction. The model and the callback live in protected fields
 * that only a subclass writes, through the abstract setters. The factory overloads without a
 * component pass DataBindingUtil's default component down to the overload that does the work.
 */
package com.evtario.syncedtool.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

/**
 * Subclasses supply the setters and the binding logic. This class only holds references to the
 * views and the two variables.
 */
public abstract class ItemListRowUploadsBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.TextView filename;
    @NonNull
    public final android.widget.ImageView ibCancel;
    @NonNull
    public final android.widget.ImageView ibRetry;
    @NonNull
    public final android.widget.ImageView icon;
    @NonNull
    public final android.widget.LinearLayout item;
    @NonNull
    public final android.widget.ImageView ivShowMore;
    @NonNull
    public final android.widget.LinearLayout llItem;
    @NonNull
    public final android.widget.TextView subtext;
    // variables
    @Bindable
    protected com.evtario.syncedtool.viewmodel.UploadsItemViewModel mItemListView;
    @Bindable
    protected com.evtario.syncedtool.adapters.UploadsListAdapter.ItemClickCallback mCallback;

    /**
     * _localFieldCount is the number of observables the subclass tracks. The view arguments arrive
     * in whatever order the subclass pulls them from its bindings array.
     */
    protected ItemListRowUploadsBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.TextView filename
        , android.widget.ImageView ibCancel
        , android.widget.ImageView ibRetry
        , android.widget.ImageView icon
        , android.widget.LinearLayout item
        , android.widget.ImageView ivShowMore
        , android.widget.LinearLayout llItem
        , android.widget.TextView subtext
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.filename = filename;
        this.ibCancel = ibCancel;
        this.ibRetry = ibRetry;
        this.icon = icon;
        this.item = item;
        this.ivShowMore = ivShowMore;
        this.llItem = llItem;
        this.subtext = subtext;
    }
    /**
     * The getter below returns whatever was last passed here, and null before the first call.
     */
    public abstract void setItemListView(@Nullable com.evtario.syncedtool.viewmodel.UploadsItemViewModel ItemListView);
    @Nullable
    public com.evtario.syncedtool.viewmodel.UploadsItemViewModel getItemListView() {
        return mItemListView;
    }
    /**
     * The callback is exposed the same way: an abstract setter with a getter that returns null
     * until set.
     */
    public abstract void setCallback(@Nullable com.evtario.syncedtool.adapters.UploadsListAdapter.ItemClickCallback Callback);
    @Nullable
    public com.evtario.syncedtool.adapters.UploadsListAdapter.ItemClickCallback getCallback() {
        return mCallback;
    }

    @NonNull
    public static ItemListRowUploadsBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // Keeps the caller's root and attach flag and only adds the default component.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemListRowUploadsBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ItemListRowUploadsBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object component) {
        // Inflates with a null parent and attachToRoot false, so the row comes back detached and
        // without layout params from a parent.
        return (ItemListRowUploadsBinding) ViewDataBinding.inflateInternal(inflater, com.evtario.syncedtool.R.layout.item_list_row_uploads, null, false, component);
    }
    @NonNull
    @Deprecated
    public static ItemListRowUploadsBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // With a non-null root and attachToRoot false, the root still supplies layout params, but
        // the row is not added to it.
        return (ItemListRowUploadsBinding) ViewDataBinding.inflateInternal(inflater, com.evtario.syncedtool.R.layout.item_list_row_uploads, root, attachToRoot, component);
    }
    public static ItemListRowUploadsBinding bind(@NonNull android.view.View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static ItemListRowUploadsBinding bind(@NonNull android.view.View view, @Nullable Object component) {
        // The result is cast to this type, so the view must have been inflated from
        // item_list_row_uploads.
        return (ItemListRowUploadsBinding) bind(component, view, com.evtario.syncedtool.R.layout.item_list_row_uploads);
    }
}
