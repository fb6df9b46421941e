/*
 * Typed handle on the activity_share_link_type layout: fourteen view references plus two bindable
 * variables, a LinkTypeClickCallback and a nullable Boolean isSecure. The getters return the
 * stored variables. The setters are abstract, so the subclass decides how a new value reaches the
 * views. The overloads without a component substitute DataBindingUtil.getDefaultComponent(). Every
 * inflate and bind path ends in ViewDataBinding.inflateInternal or bind with
 * R.layout.activity_share_link_type.
 */
package com.evtario.syncedtool.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.evtario.syncedtool.R;
import com.evtario.syncedtool.activities.ShareLinkTypeActivity;

public abstract class ActivityShareLinkTypeBinding extends ViewDataBinding {
  @NonNull
  public final CheckBox cbDelete;

  /**
   * A CheckBox. The subclass checks it whenever isSecure is false or null, and checks cbDelete
   * when isSecure is true.
   */
  @NonNull
  public final CheckBox ivIcOpen;

  @NonNull
  public final RelativeLayout rlPublicType;

  @NonNull
  public final RelativeLayout rlSecureType;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvCanDelete;

  @NonNull
  public final TextView tvModifyPermDescription;

  @NonNull
  public final TextView tvPublicLinkDescription;

  @NonNull
  public final TextView tvPublicShareLink;

  @NonNull
  public final View vSeparator0;

  @NonNull
  public final View vSeparator00;

  @NonNull
  public final View vSeparator3;

  @NonNull
  public final View vSeparator4;

  @NonNull
  public final View viewRedSeparator;

  /**
   * Backing fields for the two getters, written only through the subclass's setters.
   */
  @Bindable
  protected ShareLinkTypeActivity.LinkTypeClickCallback mCallback;

  /**
   * Boxed Boolean, so it can be null; the subclass treats null as false when setting the
   * checkboxes.
   */
  @Bindable
  protected Boolean mIsSecure;

  /**
   * Several parameters share a type (two CheckBoxes, two RelativeLayouts, four TextViews, five
   * Views). Swapped arguments of one kind still compile but wire the wrong view to a field.
   */
  protected ActivityShareLinkTypeBinding(Object _bindingComponent, View _root,
      int _localFieldCount, CheckBox cbDelete, CheckBox ivIcOpen, RelativeLayout rlPublicType,
      RelativeLayout rlSecureType, Toolbar toolbar, TextView tvCanDelete,
      TextView tvModifyPermDescription, TextView tvPublicLinkDescription,
      TextView tvPublicShareLink, View vSeparator0, View vSeparator00, View vSeparator3,
      View vSeparator4, View viewRedSeparator) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cbDelete = cbDelete;
    this.ivIcOpen = ivIcOpen;
    this.rlPublicType = rlPublicType;
    this.rlSecureType = rlSecureType;
    this.toolbar = toolbar;
    this.tvCanDelete = tvCanDelete;
    this.tvModifyPermDescription = tvModifyPermDescription;
    this.tvPublicLinkDescription = tvPublicLinkDescription;
    this.tvPublicShareLink = tvPublicShareLink;
    this.vSeparator0 = vSeparator0;
    this.vSeparator00 = vSeparator00;
    this.vSeparator3 = vSeparator3;
    this.vSeparator4 = vSeparator4;
    this.viewRedSeparator = viewRedSeparator;
  }

  public abstract void setCallback(@Nullable ShareLinkTypeActivity.LinkTypeClickCallback callback);

  @Nullable
  public ShareLinkTypeActivity.LinkTypeClickCallback getCallback() {
    return mCallback;
  }

  public abstract void setIsSecure(@Nullable Boolean isSecure);

  @Nullable
  public Boolean getIsSecure() {
    return mIsSecure;
  }

  @NonNull
  public static ActivityShareLinkTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityShareLinkTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityShareLinkTypeBinding>inflateInternal(inflater, R.layout.activity_share_link_type, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityShareLinkTypeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityShareLinkTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Null root with attachToRoot false returns the tree without a parent.
    return ViewDataBinding.<ActivityShareLinkTypeBinding>inflateInternal(inflater, R.layout.activity_share_link_type, null, false, component);
  }

  public static ActivityShareLinkTypeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityShareLinkTypeBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Finds or creates the binding for view's tree and casts it, so that tree must come from
    // activity_share_link_type.
    return (ActivityShareLinkTypeBinding)bind(component, view, R.layout.activity_share_link_type);
  }
}
