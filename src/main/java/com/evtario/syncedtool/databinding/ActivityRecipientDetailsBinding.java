/*
 * Declares the typed view references and a bindable recipient view model for the
 * activity_recipient_details layout, and leaves the binding logic to a concrete subclass. The
 * static factories are the entry points. The inflate overloads build the view tree from that
 * layout and bind it in one step, and bind wraps a view that is already inflated. Both go through
 * ViewDataBinding helpers keyed by the layout id, and the result is cast to this type. The
 * overloads without a component argument pass DataBindingUtil's default component.
 */
package com.evtario.syncedtool.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.evtario.syncedtool.R;
import com.evtario.syncedtool.viewmodel.RecipientDetailsViewModel;

public abstract class ActivityRecipientDetailsBinding extends ViewDataBinding {

    /**
     * Each view field holds one view with an id in the layout; it is assigned once in the
     * constructor and never changed.
     */
    public final ImageView ivIcDownloads;
    public final ImageView ivIcModifyPerm;
    public final RelativeLayout rlDownloads;
    public final RelativeLayout rlPermissions;
    public final RelativeLayout rlRecipientEmail;
    public final RelativeLayout rlRecipientName;
    public final RelativeLayout rlViews;
    public final Toolbar toolbar;
    public final TextView tvDownloads;
    public final TextView tvDownloadsText;
    public final TextView tvLinkSettings;
    public final TextView tvRecipientEmail;
    public final TextView tvRecipientEmailText;
    public final TextView tvRecipientName;
    public final TextView tvRecipientNameText;
    public final TextView tvRecipientPermission;
    public final TextView tvRecipientPermissions;
    public final TextView tvStatTitle;
    public final TextView tvViews;
    public final TextView tvViewsText;
    public final View vSeparator;
    public final View vSeparator02;
    public final View vSeparator2;
    public final View vSeparator3;
    public final View vSeparator5;
    public final View vSeparatorPerm;
    public final View viewRedSeparator;
    @Bindable
    @Nullable
    protected RecipientDetailsViewModel mRecipient;

    /**
     * _localFieldCount tells the base class how many observable slots the subclass may register;
     * the views arrive already found in the inflated tree.
     */
    protected ActivityRecipientDetailsBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView ivIcDownloads
        , ImageView ivIcModifyPerm
        , RelativeLayout rlDownloads
        , RelativeLayout rlPermissions
        , RelativeLayout rlRecipientEmail
        , RelativeLayout rlRecipientName
        , RelativeLayout rlViews
        , Toolbar toolbar
        , TextView tvDownloads
        , TextView tvDownloadsText
        , TextView tvLinkSettings
        , TextView tvRecipientEmail
        , TextView tvRecipientEmailText
        , TextView tvRecipientName
        , TextView tvRecipientNameText
        , TextView tvRecipientPermission
        , TextView tvRecipientPermissions
        , TextView tvStatTitle
        , TextView tvViews
        , TextView tvViewsText
        , View vSeparator
        , View vSeparator02
        , View vSeparator2
        , View vSeparator3
        , View vSeparator5
        , View vSeparatorPerm
        , View viewRedSeparator
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ivIcDownloads = ivIcDownloads;
        this.ivIcModifyPerm = ivIcModifyPerm;
        this.rlDownloads = rlDownloads;
        this.rlPermissions = rlPermissions;
        this.rlRecipientEmail = rlRecipientEmail;
        this.rlRecipientName = rlRecipientName;
        this.rlViews = rlViews;
        this.toolbar = toolbar;
        this.tvDownloads = tvDownloads;
        this.tvDownloadsText = tvDownloadsText;
        this.tvLinkSettings = tvLinkSettings;
        this.tvRecipientEmail = tvRecipientEmail;
        this.tvRecipientEmailText = tvRecipientEmailText;
        this.tvRecipientName = tvRecipientName;
        this.tvRecipientNameText = tvRecipientNameText;
        this.tvRecipientPermission = tvRecipientPermission;
        this.tvRecipientPermissions = tvRecipientPermissions;
        this.tvStatTitle = tvStatTitle;
        this.tvViews = tvViews;
        this.tvViewsText = tvViewsText;
        this.vSeparator = vSeparator;
        this.vSeparator02 = vSeparator02;
        this.vSeparator2 = vSeparator2;
        this.vSeparator3 = vSeparator3;
        this.vSeparator5 = vSeparator5;
        this.vSeparatorPerm = vSeparatorPerm;
        this.viewRedSeparator = viewRedSeparator;
    }
    /**
     * Left to the concrete binding; getRecipient shows a value only if that setter stores it in
     * mRecipient.
     */
    public abstract void setRecipient(@Nullable RecipientDetailsViewModel recipient);
    @Nullable
    public RecipientDetailsViewModel getRecipient() {
        // Returns null until a recipient has been stored.
        return mRecipient;
    }
    @NonNull
    public static ActivityRecipientDetailsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // With attachToRoot false, the parent only supplies layout params and the view is not
        // added to it; with true, the view is added.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ActivityRecipientDetailsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // The cast relies on inflateInternal returning the binding generated for
        // activity_recipient_details.
        return (ActivityRecipientDetailsBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_recipient_details, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ActivityRecipientDetailsBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given, so the root view is not attached and its layout params are not
        // resolved against a parent.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ActivityRecipientDetailsBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        return (ActivityRecipientDetailsBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_recipient_details, null, false, bindingComponent);
    }

    @NonNull
    public static ActivityRecipientDetailsBinding bind(@NonNull View view) {
        // The view must be the root of a tree inflated from activity_recipient_details for the
        // result to be this binding type.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static ActivityRecipientDetailsBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        // Casts the result of the base bind, which is looked up by the same layout id.
        return (ActivityRecipientDetailsBinding)bind(bindingComponent, view, R.layout.activity_recipient_details);
    }
}
