/*
 * Holds typed references to the views of the activity_share_link_recipients layout, plus one
 * bindable ShareLinkDetailsViewModel. Static factories either inflate that layout or attach to a
 * tree already built from it. The overloads without a component pass
 * DataBindingUtil.getDefaultComponent() to the forms that take one. Those forms call
 * ViewDataBinding.inflateInternal or bind with the layout id. A subclass implements setShareLink
 * and decides what a new value does to the views.
 */
package com.evtario.syncedtool.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.evtario.syncedtool.R;
import com.evtario.syncedtool.viewmodel.ShareLinkDetailsViewModel;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public abstract class ActivityShareLinkRecipientsBinding extends ViewDataBinding {
  @NonNull
  public final FloatingActionButton fab;

  @NonNull
  public final RecyclerView rvRecipientsList;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvNoRecipients;

  @NonNull
  public final View viewRedSeparator;

  /**
   * Backing field for getShareLink. Only the subclass's setShareLink writes it, so it stays null
   * until that is called.
   */
  @Bindable
  protected ShareLinkDetailsViewModel mShareLink;

  /**
   * Receives views the subclass has already located, in this parameter order. _localFieldCount
   * tells the base class how many observable objects it may track.
   */
  protected ActivityShareLinkRecipientsBinding(Object _bindingComponent, View _root,
      int _localFieldCount, FloatingActionButton fab, RecyclerView rvRecipientsList,
      Toolbar toolbar, TextView tvNoRecipients, View viewRedSeparator) {
    super(_bindingComponent, _root, _localFieldCount);
    this.fab = fab;
    this.rvRecipientsList = rvRecipientsList;
    this.toolbar = toolbar;
    this.tvNoRecipients = tvNoRecipients;
    this.viewRedSeparator = viewRedSeparator;
  }

  public abstract void setShareLink(@Nullable ShareLinkDetailsViewModel shareLink);

  @Nullable
  public ShareLinkDetailsViewModel getShareLink() {
    return mShareLink;
  }

  @NonNull
  public static ActivityShareLinkRecipientsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityShareLinkRecipientsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only lends layout parameters, and the new tree is returned
    // unattached.
    return ViewDataBinding.<ActivityShareLinkRecipientsBinding>inflateInternal(inflater, R.layout.activity_share_link_recipients, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityShareLinkRecipientsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityShareLinkRecipientsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityShareLinkRecipientsBinding>inflateInternal(inflater, R.layout.activity_share_link_recipients, null, false, component);
  }

  public static ActivityShareLinkRecipientsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityShareLinkRecipientsBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast holds only when view's tree was inflated from activity_share_link_recipients.
    return (ActivityShareLinkRecipientsBinding)bind(component, view, R.layout.activity_share_link_recipients);
  }
}
