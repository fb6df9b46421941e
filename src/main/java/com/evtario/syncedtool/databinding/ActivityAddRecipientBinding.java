/*
 * Declares the typed view handles and view-model slot for the add-recipient layout, plus the
 * static entry points that create a binding for it. Callers get an instance through inflate, which
 * builds the views from R.layout.activity_add_recipient, or through bind, which wraps a view tree
 * already inflated from that layout. Both paths go through ViewDataBinding to resolve the
 * instance. Each view field is set once in the constructor. The recipient model lives in
 * mRecipientVM and is replaced only through setRecipientVM, which the subclass implements to
 * schedule a rebind.
 */
package com.evtario.syncedtool.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.evtario.syncedtool.R;
import com.evtario.syncedtool.viewmodel.ShareLinkRecipientVM;

public abstract class ActivityAddRecipientBinding extends ViewDataBinding {

  /**
   * The widget fields are final and assigned only in the constructor, so a binding keeps pointing
   * at the same views for its whole lifetime.
   */
  @NonNull
  public final View buttonDivider;

  @NonNull
  public final AppCompatEditText etEmail;

  @NonNull
  public final AppCompatEditText etMessage;

  @NonNull
  public final ImageView ivSelect;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RelativeLayout rlMessage;

  @NonNull
  public final RelativeLayout rlPermissions;

  @NonNull
  public final RelativeLayout rlRecipientEmail;

  @NonNull
  public final Button signInButton;

  @NonNull
  public final Button signInCancel;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvEmailTitle;

  @NonNull
  public final TextView tvMessageTitle;

  @NonNull
  public final TextView tvPermission;

  @NonNull
  public final TextView tvPermissionTitle;

  @NonNull
  public final TextView tvRoleTitle;

  @NonNull
  public final View vSeparator1;

  @NonNull
  public final View vSeparator2;

  @NonNull
  public final View vSeparator3;

  @NonNull
  public final View vSeparator6;

  @NonNull
  public final View vSeparator7;

  @NonNull
  public final View vSeparator8;

  @NonNull
  public final View viewRedSeparator;

  @Bindable
  protected ShareLinkRecipientVM mRecipientVM;

  /**
   * _localFieldCount is the number of observable slots the subclass will watch. The remaining
   * arguments are the widgets already resolved from the layout, stored in the same order.
   */
  protected ActivityAddRecipientBinding(Object _bindingComponent, View _root,
      int _localFieldCount, View buttonDivider, AppCompatEditText etEmail,
      AppCompatEditText etMessage, ImageView ivSelect, ProgressBar progressBar,
      RelativeLayout rlMessage, RelativeLayout rlPermissions, RelativeLayout rlRecipientEmail,
      Button signInButton, Button signInCancel, Toolbar toolbar, TextView tvEmailTitle,
      TextView tvMessageTitle, TextView tvPermission, TextView tvPermissionTitle,
      TextView tvRoleTitle, View vSeparator1, View vSeparator2, View vSeparator3,
      View vSeparator6, View vSeparator7, View vSeparator8, View viewRedSeparator) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonDivider = buttonDivider;
    this.etEmail = etEmail;
    this.etMessage = etMessage;
    this.ivSelect = ivSelect;
    this.progressBar = progressBar;
    this.rlMessage = rlMessage;
    this.rlPermissions = rlPermissions;
    this.rlRecipientEmail = rlRecipientEmail;
    this.signInButton = signInButton;
    this.signInCancel = signInCancel;
    this.toolbar = toolbar;
    this.tvEmailTitle = tvEmailTitle;
    this.tvMessageTitle = tvMessageTitle;
    this.tvPermission = tvPermission;
    this.tvPermissionTitle = tvPermissionTitle;
    this.tvRoleTitle = tvRoleTitle;
    this.vSeparator1 = vSeparator1;
    this.vSeparator2 = vSeparator2;
    this.vSeparator3 = vSeparator3;
    this.vSeparator6 = vSeparator6;
    this.vSeparator7 = vSeparator7;
    this.vSeparator8 = vSeparator8;
    this.viewRedSeparator = viewRedSeparator;
  }

  /**
   * The subclass implementation also registers for the model's property notifications and queues a
   * rebind, so swapping models refreshes the views.
   */
  public abstract void setRecipientVM(@Nullable ShareLinkRecipientVM recipientVM);

  @Nullable
  public ShareLinkRecipientVM getRecipientVM() {
    // Returns whatever was last passed to setRecipientVM, or null before the first call.
    return mRecipientVM;
  }

  @NonNull
  public static ActivityAddRecipientBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the app-wide default DataBindingComponent, which is null unless one has been
    // set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityAddRecipientBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates the layout under root, attaching it only when attachToRoot is true, and returns the
    // binding for the new views.
    return ViewDataBinding.<ActivityAddRecipientBinding>inflateInternal(inflater, R.layout.activity_add_recipient, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityAddRecipientBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityAddRecipientBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and false, the views are created detached, and no parent layout params
    // are applied to the root.
    return ViewDataBinding.<ActivityAddRecipientBinding>inflateInternal(inflater, R.layout.activity_add_recipient, null, false, component);
  }

  public static ActivityAddRecipientBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityAddRecipientBinding bind(@NonNull View view, @Nullable Object component) {
    // Casts the result of ViewDataBinding.bind for this layout resource to this binding type.
    return (ActivityAddRecipientBinding)bind(component, view, R.layout.activity_add_recipient);
  }
}
