/*
 * Holds typed references to the views of the item_list_row layout and two bindable variables, an
 * item view model and an item click callback of the same types the card binding uses. Static
 * factories create the binding by inflating R.layout.item_list_row through
 * ViewDataBinding.inflateInternal, or by wrapping an inflated view through ViewDataBinding.bind.
 * The overloads without a component pass DataBindingUtil.getDefaultComponent(). The setters are
 * abstract, so a subclass decides how new values reach the views, while the getters return
 * whatever was last stored.
 */
package com.evtario.syncedtool.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.evtario.syncedtool.R;
import com.evtario.syncedtool.adapters.FilesListAdapter;
import com.evtario.syncedtool.view.PinProgressButton;
import com.evtario.syncedtool.viewmodel.ItemViewModel;

public abstract class ItemListRowBinding extends ViewDataBinding {
  @NonNull
  public final ImageView check;

  @NonNull
  public final TextView filename;

  @NonNull
  public final ImageView icon;

  /**
   * Unlike the card layout, this root item is a LinearLayout, and a subtext view takes the place
   * of tvModified.
   */
  @NonNull
  public final LinearLayout item;

  @NonNull
  public final ImageView lockIndicator;

  @NonNull
  public final PinProgressButton pinProgress;

  @NonNull
  public final TextView subtext;

  /**
   * Null until setItemListView stores a model; getItemListView returns it as is.
   */
  @Bindable
  protected ItemViewModel mItemListView;

  /**
   * The click handler paired with the model; it is null until setCallback stores one.
   */
  @Bindable
  protected FilesListAdapter.ItemClickCallback mCallback;

  /**
   * _localFieldCount goes straight to ViewDataBinding, and each view argument is kept in its final
   * field.
   */
  protected ItemListRowBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView check, TextView filename, ImageView icon, LinearLayout item, ImageView lockIndicator,
      PinProgressButton pinProgress, TextView subtext) {
    super(_bindingComponent, _root, _localFieldCount);
    this.check = check;
    this.filename = filename;
    this.icon = icon;
    this.item = item;
    this.lockIndicator = lockIndicator;
    this.pinProgress = pinProgress;
    this.subtext = subtext;
  }

  public abstract void setItemListView(@Nullable ItemViewModel itemListView);

  @Nullable
  public ItemViewModel getItemListView() {
    return mItemListView;
  }

  public abstract void setCallback(@Nullable FilesListAdapter.ItemClickCallback callback);

  @Nullable
  public FilesListAdapter.ItemClickCallback getCallback() {
    return mCallback;
  }

  /**
   * attachToRoot true adds the row to root; false lets root supply only layout parameters.
   */
  @NonNull
  public static ItemListRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemListRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemListRowBinding>inflateInternal(inflater, R.layout.item_list_row, root, attachToRoot, component);
  }

  /**
   * With no parent, the root view gets no layout parameters until it is added to a container.
   */
  @NonNull
  public static ItemListRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemListRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemListRowBinding>inflateInternal(inflater, R.layout.item_list_row, null, false, component);
  }

  /**
   * For a view already inflated from item_list_row; the cast narrows the library's general return
   * type.
   */
  public static ItemListRowBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemListRowBinding bind(@NonNull View view, @Nullable Object component) {
    return (ItemListRowBinding)bind(component, view, R.layout.item_list_row);
  }
}
