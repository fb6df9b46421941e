/*
 * Typed handle on the activity_share_links_downloads layout. It exposes an edit field, two
 * switches, row containers, labels and separators, together with one bindable
 * ShareLinkDownloadsViewModel. Callers get an instance through inflate, which builds the view tree
 * from R.layout.activity_share_links_downloads, or through bind, which attaches to a tree already
 * built from that layout. Overloads without a component pass
 * DataBindingUtil.getDefaultComponent(). A subclass hands in the located views in the
 * constructor's parameter order and implements setShareLink, while getShareLink only returns the
 * stored field.
 */
package com.evtario.syncedtool.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.evtario.syncedtool.R;
import com.evtario.syncedtool.viewmodel.ShareLinkDownloadsViewModel;

public abstract class ActivityShareLinksDownloadsBinding extends ViewDataBinding {
  @NonNull
  public final EditText etDownloadsLimit;

  @NonNull
  public final RelativeLayout rlCurrentDownloads;

  @NonNull
  public final RelativeLayout rlDownloadsLimit;

  @NonNull
  public final RelativeLayout rlNotifyOnDownloads;

  @NonNull
  public final RelativeLayout rlUnlimitedDownloads;

  /**
   * tbNotifyOnDownloads and tbUnlimitedDownloads are the layout's only two-state controls, and
   * etDownloadsLimit is its only editable field.
   */
  @NonNull
  public final SwitchCompat tbNotifyOnDownloads;

  @NonNull
  public final SwitchCompat tbUnlimitedDownloads;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvCurrentDownloads;

  @NonNull
  public final TextView tvDownloadsLimit;

  @NonNull
  public final TextView tvDownloadsNumber;

  @NonNull
  public final TextView tvNotifyOnDownloads;

  @NonNull
  public final TextView tvUnlimitedDownloads;

  @NonNull
  public final View vSeparator1;

  @NonNull
  public final View vSeparator2;

  @NonNull
  public final View vSeparator3;

  @NonNull
  public final View vSeparator4;

  @NonNull
  public final View vSeparator6;

  @NonNull
  public final View vSeparator7;

  @NonNull
  public final View vSeparator8;

  @NonNull
  public final View viewRedSeparator;

  /**
   * Backing field for getShareLink, written only by the subclass's setShareLink.
   */
  @Bindable
  protected ShareLinkDownloadsViewModel mShareLink;

  /**
   * Twenty-one views arrive in this order, and many share a type (four RelativeLayouts, two
   * SwitchCompats, five TextViews, eight Views). Swapped arguments of one kind still compile but
   * wire the wrong view to a field.
   */
  protected ActivityShareLinksDownloadsBinding(Object _bindingComponent, View _root,
      int _localFieldCount, EditText etDownloadsLimit, RelativeLayout rlCurrentDownloads,
      RelativeLayout rlDownloadsLimit, RelativeLayout rlNotifyOnDownloads,
      RelativeLayout rlUnlimitedDownloads, SwitchCompat tbNotifyOnDownloads,
      SwitchCompat tbUnlimitedDownloads, Toolbar toolbar, TextView tvCurrentDownloads,
      TextView tvDownloadsLimit, TextView tvDownloadsNumber, TextView tvNotifyOnDownloads,
      TextView tvUnlimitedDownloads, View vSeparator1, View vSeparator2, View vSeparator3,
      View vSeparator4, View vSeparator6, View vSeparator7, View vSeparator8, View viewRedSeparator) {
    // _localFieldCount sizes the base class's table of observed objects before the view fields
    // below are assigned.
    super(_bindingComponent, _root, _localFieldCount);
    this.etDownloadsLimit = etDownloadsLimit;
    this.rlCurrentDownloads = rlCurrentDownloads;
    this.rlDownloadsLimit = rlDownloadsLimit;
    this.rlNotifyOnDownloads = rlNotifyOnDownloads;
    this.rlUnlimitedDownloads = rlUnlimitedDownloads;
    this.tbNotifyOnDownloads = tbNotifyOnDownloads;
    this.tbUnlimitedDownloads = tbUnlimitedDownloads;
    this.toolbar = toolbar;
    this.tvCurrentDownloads = tvCurrentDownloads;
    this.tvDownloadsLimit = tvDownloadsLimit;
    this.tvDownloadsNumber = tvDownloadsNumber;
    this.tvNotifyOnDownloads = tvNotifyOnDownloads;
    this.tvUnlimitedDownloads = tvUnlimitedDownloads;
    this.vSeparator1 = vSeparator1;
    this.vSeparator2 = vSeparator2;
    this.vSeparator3 = vSeparator3;
    this.vSeparator4 = vSeparator4;
    this.vSeparator6 = vSeparator6;
    this.vSeparator7 = vSeparator7;
    this.vSeparator8 = vSeparator8;
    this.viewRedSeparator = viewRedSeparator;
  }

  /**
   * Abstract: the subclass decides what a new value does to the views.
   */
  public abstract void setShareLink(@Nullable ShareLinkDownloadsViewModel shareLink);

  @Nullable
  public ShareLinkDownloadsViewModel getShareLink() {
    return mShareLink;
  }

  @NonNull
  public static ActivityShareLinksDownloadsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityShareLinksDownloadsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only lends layout parameters, and the returned tree has no
    // parent.
    return ViewDataBinding.<ActivityShareLinksDownloadsBinding>inflateInternal(inflater, R.layout.activity_share_links_downloads, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityShareLinksDownloadsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityShareLinksDownloadsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Null root with attachToRoot false returns the tree unattached and without layout parameters
    // from a parent.
    return ViewDataBinding.<ActivityShareLinksDownloadsBinding>inflateInternal(inflater, R.layout.activity_share_links_downloads, null, false, component);
  }

  public static ActivityShareLinksDownloadsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityShareLinksDownloadsBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast holds only when view's tree came from activity_share_links_downloads, since bind
    // looks the binding up by that layout id.
    return (ActivityShareLinksDownloadsBinding)bind(component, view, R.layout.activity_share_links_downloads);
  }
}
