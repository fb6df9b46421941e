/*
 * Declares the view fields and bindable variables for the recipient permission layout, along with
 * static helpers that inflate that layout or bind an existing view. The constructor only stores
 * the view references handed in by ActivityRecipientPermissionBindingImpl. The four setters are
 * abstract, so that subclass marks its own dirty bits and schedules a rebind, while the getters
 * return whatever was last stored in the protected fields. The inflate and bind helpers return
 * this abstract type, and callers then set callback, canModify, canDelete and isSharedFile.
 */
package com.evtario.syncedtool.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.evtario.syncedtool.R;
import com.evtario.syncedtool.activities.RecipientPermissionActivity.PermissionChangedCallback;

public abstract class ActivityRecipientPermissionBinding extends ViewDataBinding {
  /**
   * The subclass sets this box's checked state from canDelete.
   */
  @NonNull
  public final CheckBox cbDelete;

  /**
   * The subclass sets this checkbox's checked state from canModify.
   */
  @NonNull
  public final CheckBox ivIcOpen;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * Hidden together with tvCanDeleteDescription when isSharedFile is true.
   */
  @NonNull
  public final RelativeLayout rlDeletePermission;

  /**
   * Tapping this row reports a toggled canModify through the callback.
   */
  @NonNull
  public final RelativeLayout rlModifyPermission;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvCanDelete;

  @NonNull
  public final TextView tvCanDeleteDescription;

  @NonNull
  public final TextView tvModifyPermDescription;

  @NonNull
  public final TextView tvReadOnly;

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
   * The subclass reads this at click time, and no view is redrawn from it.
   */
  @Bindable
  protected PermissionChangedCallback mCallback;

  /**
   * Kept boxed so it can be unset. The subclass unboxes null to false for display.
   */
  @Bindable
  protected Boolean mCanModify;

  @Bindable
  protected Boolean mCanDelete;

  @Bindable
  protected Boolean mIsSharedFile;

  protected ActivityRecipientPermissionBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CheckBox cbDelete, CheckBox ivIcOpen, ProgressBar progressBar, RelativeLayout rlDeletePermission,
      RelativeLayout rlModifyPermission, Toolbar toolbar, TextView tvCanDelete, TextView tvCanDeleteDescription,
      TextView tvModifyPermDescription, TextView tvReadOnly, View vSeparator0, View vSeparator00, View vSeparator3,
      View vSeparator4, View viewRedSeparator) {
    // _localFieldCount is the number of observables the subclass tracks, and the subclass passes
    // 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.cbDelete = cbDelete;
    this.ivIcOpen = ivIcOpen;
    this.progressBar = progressBar;
    this.rlDeletePermission = rlDeletePermission;
    this.rlModifyPermission = rlModifyPermission;
    this.toolbar = toolbar;
    this.tvCanDelete = tvCanDelete;
    this.tvCanDeleteDescription = tvCanDeleteDescription;
    this.tvModifyPermDescription = tvModifyPermDescription;
    this.tvReadOnly = tvReadOnly;
    this.vSeparator0 = vSeparator0;
    this.vSeparator00 = vSeparator00;
    this.vSeparator3 = vSeparator3;
    this.vSeparator4 = vSeparator4;
    this.viewRedSeparator = viewRedSeparator;
  }

  /**
   * The setters are abstract because the subclass must also flag a dirty bit and request a rebind.
   * Storing the field alone would not refresh the views.
   */
  public abstract void setCallback(@Nullable PermissionChangedCallback callback);

  @Nullable
  public PermissionChangedCallback getCallback() {
    // Returns the stored value only, so it reflects the last setter call even before a rebind has
    // run.
    return mCallback;
  }

  public abstract void setCanModify(@Nullable Boolean canModify);

  @Nullable
  public Boolean getCanModify() {
    return mCanModify;
  }

  public abstract void setCanDelete(@Nullable Boolean canDelete);

  @Nullable
  public Boolean getCanDelete() {
    return mCanDelete;
  }

  public abstract void setIsSharedFile(@Nullable Boolean isSharedFile);

  @Nullable
  public Boolean getIsSharedFile() {
    return mIsSharedFile;
  }

  @NonNull
  public static ActivityRecipientPermissionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default DataBindingComponent. With attachToRoot false, root only supplies layout
    // parameters and the inflated view is not added to it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityRecipientPermissionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityRecipientPermissionBinding>inflateInternal(inflater, R.layout.activity_recipient_permission, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityRecipientPermissionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityRecipientPermissionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent, so no container supplies layout parameters for the root view.
    return ViewDataBinding.<ActivityRecipientPermissionBinding>inflateInternal(inflater, R.layout.activity_recipient_permission, null, false, component);
  }

  public static ActivityRecipientPermissionBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityRecipientPermissionBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from activity_recipient_permission.
    return (ActivityRecipientPermissionBinding)bind(component, view, R.layout.activity_recipient_permission);
  }
}
