/*
 * Declares the view handles and bindable variables for one share-link list item, plus static
 * factories that inflate the item_share_link layout or bind an existing view. The six view
 * references are fixed at construction. The ItemShareLinkViewModel and the ShareLinkClickCallback
 * sit in protected fields that only a subclass writes, through the abstract setters, and the
 * getters return them. The overloads without a component fall through to DataBindingUtil's default
 * component.
 */
package com.evtario.syncedtool.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

/**
 * The binding logic lives in a subclass. This class only exposes the views and the two variables.
 */
public abstract class ItemShareLinkBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.ImageView ivIcon;
    @NonNull
    public final android.widget.ImageView ivSecureLink;
    @NonNull
    public final android.widget.RelativeLayout rlAppItem;
    @NonNull
    public final android.widget.RelativeLayout rlIcon;
    @NonNull
    public final android.widget.TextView tvItemName;
    @NonNull
    public final android.widget.TextView tvModified;
    // variables
    @Bindable
    protected com.evtario.syncedtool.viewmodel.ItemShareLinkViewModel mItemShareLink;
    @Bindable
    protected com.evtario.syncedtool.fragments.ShareLinkBaseFragment.ShareLinkClickCallback mCallback;

    /**
     * _localFieldCount tells the base class how many observables the subclass tracks. The views
     * are passed in the order the subclass reads them from its bindings array.
     */
    protected ItemShareLinkBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.ImageView ivIcon
        , android.widget.ImageView ivSecureLink
        , android.widget.RelativeLayout rlAppItem
        , android.widget.RelativeLayout rlIcon
        , android.widget.TextView tvItemName
        , android.widget.TextView tvModified
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ivIcon = ivIcon;
        this.ivSecureLink = ivSecureLink;
        this.rlAppItem = rlAppItem;
        this.rlIcon = rlIcon;
        this.tvItemName = tvItemName;
        this.tvModified = tvModified;
    }
    /**
     * Implemented by a subclass. Until it is called, getItemShareLink returns null.
     */
    public abstract void setItemShareLink(@Nullable com.evtario.syncedtool.viewmodel.ItemShareLinkViewModel ItemShareLink);
    @Nullable
    public com.evtario.syncedtool.viewmodel.ItemShareLinkViewModel getItemShareLink() {
        return mItemShareLink;
    }
    /**
     * The callback follows the same pattern, and getCallback returns null until it is set.
     */
    public abstract void setCallback(@Nullable com.evtario.syncedtool.fragments.ShareLinkBaseFragment.ShareLinkClickCallback Callback);
    @Nullable
    public com.evtario.syncedtool.fragments.ShareLinkBaseFragment.ShareLinkClickCallback getCallback() {
        return mCallback;
    }

    @NonNull
    public static ItemShareLinkBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // Adds the default component and keeps the caller's root and attach flag unchanged.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemShareLinkBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ItemShareLinkBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object component) {
        // A null parent with attachToRoot false returns a detached item with no parent layout
        // params.
        return (ItemShareLinkBinding) ViewDataBinding.inflateInternal(inflater, com.evtario.syncedtool.R.layout.item_share_link, null, false, component);
    }
    @NonNull
    @Deprecated
    public static ItemShareLinkBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // A non-null root with attachToRoot false supplies layout params without adding the item
        // to the root.
        return (ItemShareLinkBinding) ViewDataBinding.inflateInternal(inflater, com.evtario.syncedtool.R.layout.item_share_link, root, attachToRoot, component);
    }
    public static ItemShareLinkBinding bind(@NonNull android.view.View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static ItemShareLinkBinding bind(@NonNull android.view.View view, @Nullable Object component) {
        // The result is cast to this type, so the view must come from the item_share_link layout.
        return (ItemShareLinkBinding) bind(component, view, com.evtario.syncedtool.R.layout.item_share_link);
    }
}
