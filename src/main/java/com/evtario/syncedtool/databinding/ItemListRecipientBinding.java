/*
 * Holds typed references to the views of the item_list_recipient layout and two bindable
 * variables, a recipient view model and a recipient click callback. Static factories inflate that
 * layout or wrap a view already inflated from it. Every factory reaches
 * ViewDataBinding.inflateInternal or ViewDataBinding.bind with R.layout.item_list_recipient, and
 * the overloads without a component pass DataBindingUtil.getDefaultComponent(). The abstract
 * setters leave it to the subclass to flag and rebind the views.
 */
package com.evtario.syncedtool.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.evtario.syncedtool.R;
import com.evtario.syncedtool.activities.ShareLinksRecipientsActivity;
import com.evtario.syncedtool.viewmodel.ItemRecipientViewModel;

public abstract class ItemListRecipientBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivIcModify;

  @NonNull
  public final TextView tvRecipientAccess;

  @NonNull
  public final TextView tvRecipientEmail;

  @NonNull
  public final TextView tvRecipientName;

  @NonNull
  public final View vSeparator0;

  /**
   * The recipient shown in the row; it is null until setItemRecipient runs.
   */
  @Bindable
  protected ItemRecipientViewModel mItemRecipient;

  /**
   * ItemListRecipientBindingImpl calls this on a row click, and only when both it and the
   * recipient are set.
   */
  @Bindable
  protected ShareLinksRecipientsActivity.OnRecipientClickCallback mCallback;

  /**
   * ItemListRecipientBindingImpl passes 1 for _localFieldCount, because the recipient model is the
   * single watched object.
   */
  protected ItemListRecipientBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivIcModify, TextView tvRecipientAccess, TextView tvRecipientEmail,
      TextView tvRecipientName, View vSeparator0) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivIcModify = ivIcModify;
    this.tvRecipientAccess = tvRecipientAccess;
    this.tvRecipientEmail = tvRecipientEmail;
    this.tvRecipientName = tvRecipientName;
    this.vSeparator0 = vSeparator0;
  }

  public abstract void setItemRecipient(@Nullable ItemRecipientViewModel itemRecipient);

  @Nullable
  public ItemRecipientViewModel getItemRecipient() {
    return mItemRecipient;
  }

  public abstract void setCallback(@Nullable ShareLinksRecipientsActivity.OnRecipientClickCallback callback);

  @Nullable
  public ShareLinksRecipientsActivity.OnRecipientClickCallback getCallback() {
    return mCallback;
  }

  /**
   * attachToRoot true adds the row to root; false uses root only for layout parameters.
   */
  @NonNull
  public static ItemListRecipientBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemListRecipientBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemListRecipientBinding>inflateInternal(inflater, R.layout.item_list_recipient, root, attachToRoot, component);
  }

  /**
   * With no parent, the row gets no layout parameters until it is added to a container.
   */
  @NonNull
  public static ItemListRecipientBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemListRecipientBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemListRecipientBinding>inflateInternal(inflater, R.layout.item_list_recipient, null, false, component);
  }

  /**
   * For a view already inflated from item_list_recipient; the cast narrows the library's general
   * return type.
   */
  public static ItemListRecipientBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemListRecipientBinding bind(@NonNull View view, @Nullable Object component) {
    return (ItemListRecipientBinding)bind(component, view, R.layout.item_list_recipient);
  }
}
