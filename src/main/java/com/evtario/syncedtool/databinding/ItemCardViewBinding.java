/*
 * Holds typed references to the views of the item_card_view layout and the two bindable variables,
 * an item view model and a click callback. Static factories create a binding either by inflating
 * that layout or by wrapping a view already inflated from it. Every factory ends in
 * ViewDataBinding.inflateInternal or ViewDataBinding.bind with R.layout.item_card_view, and the
 * overloads without a component pass DataBindingUtil.getDefaultComponent(). The setters are
 * abstract, so a subclass decides how a new value reaches the views, while the getters return
 * whatever was last stored.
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
import androidx.cardview.widget.CardView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.evtario.syncedtool.R;
import com.evtario.syncedtool.adapters.FilesListAdapter;
import com.evtario.syncedtool.view.PinProgressButton;
import com.evtario.syncedtool.viewmodel.ItemViewModel;

public abstract class ItemCardViewBinding extends ViewDataBinding {
  @NonNull
  public final ImageView check;

  @NonNull
  public final TextView filename;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final CardView item;

  @NonNull
  public final ImageView lockIndicator;

  @NonNull
  public final PinProgressButton pinProgress;

  @NonNull
  public final RelativeLayout rlFileType;

  @NonNull
  public final RelativeLayout rlIcon;

  @NonNull
  public final TextView tvModified;

  /**
   * The model shown on the card; it is null until setItemCardView stores one, and getItemCardView
   * returns it as is.
   */
  @Bindable
  protected ItemViewModel mItemCardView;

  /**
   * Only stored here. ItemCardViewBindingImpl reads it when the pin button is clicked, not while
   * binding views.
   */
  @Bindable
  protected FilesListAdapter.ItemClickCallback mCallback;

  /**
   * ItemCardViewBindingImpl passes 1 for _localFieldCount, because the view model is its single
   * watched object.
   */
  protected ItemCardViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView check, TextView filename, ImageView icon, CardView item, ImageView lockIndicator,
      PinProgressButton pinProgress, RelativeLayout rlFileType, RelativeLayout rlIcon,
      TextView tvModified) {
    super(_bindingComponent, _root, _localFieldCount);
    this.check = check;
    this.filename = filename;
    this.icon = icon;
    this.item = item;
    this.lockIndicator = lockIndicator;
    this.pinProgress = pinProgress;
    this.rlFileType = rlFileType;
    this.rlIcon = rlIcon;
    this.tvModified = tvModified;
  }

  public abstract void setItemCardView(@Nullable ItemViewModel itemCardView);

  @Nullable
  public ItemViewModel getItemCardView() {
    return mItemCardView;
  }

  public abstract void setCallback(@Nullable FilesListAdapter.ItemClickCallback callback);

  @Nullable
  public FilesListAdapter.ItemClickCallback getCallback() {
    return mCallback;
  }

  /**
   * With attachToRoot true the inflated card is added to root; with false, root only supplies
   * layout parameters.
   */
  @NonNull
  public static ItemCardViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemCardViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemCardViewBinding>inflateInternal(inflater, R.layout.item_card_view, root, attachToRoot, component);
  }

  /**
   * With no parent, the root view gets no layout parameters until it is added to a container.
   */
  @NonNull
  public static ItemCardViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemCardViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemCardViewBinding>inflateInternal(inflater, R.layout.item_card_view, null, false, component);
  }

  /**
   * Wraps a view already inflated from item_card_view; the cast narrows the library's general
   * ViewDataBinding return type.
   */
  public static ItemCardViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemCardViewBinding bind(@NonNull View view, @Nullable Object component) {
    return (ItemCardViewBinding)bind(component, view, R.layout.item_card_view);
  }
}
