/*
 * Gives typed, non-null access to the list screen's views that have ids; there is no variable to
 * set. inflate builds the layout and this binding together, while bind wraps a view tree already
 * inflated from fragment_list_content. Overloads without a component pass DataBindingUtil's
 * default component on to the deprecated overloads, which do the work.
 */
package com.evtario.syncedtool.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evtario.syncedtool.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * Holds the views of R.layout.fragment_list_content that have ids: the item list in its
 * pull-to-refresh container, the empty-list text, the add button and the auto-backup status bar.
 * The layout declares no variables.
 */
public abstract class FragmentListContentBinding extends ViewDataBinding {
  /**
   * Each view field is final and is set once by the constructor.
   */
  @NonNull
  public final FloatingActionButton fab;

  @NonNull
  public final TextView itemDetailStatus;

  @NonNull
  public final Button itemDetailStatusBtn;

  @NonNull
  public final LinearLayout itemDetailStatusContainer;

  @NonNull
  public final RecyclerView rvList;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final TextView tvEmpty;

  /**
   * _localFieldCount tells ViewDataBinding how many observable slots to reserve. The views are
   * stored by position, so callers must pass them in this parameter order.
   */
  protected FragmentListContentBinding(Object _bindingComponent, View _root,
      int _localFieldCount, FloatingActionButton fab, TextView itemDetailStatus,
      Button itemDetailStatusBtn, LinearLayout itemDetailStatusContainer, RecyclerView rvList,
      SwipeRefreshLayout swipeRefresh, TextView tvEmpty) {
    super(_bindingComponent, _root, _localFieldCount);
    this.fab = fab;
    this.itemDetailStatus = itemDetailStatus;
    this.itemDetailStatusBtn = itemDetailStatusBtn;
    this.itemDetailStatusContainer = itemDetailStatusContainer;
    this.rvList = rvList;
    this.swipeRefresh = swipeRefresh;
    this.tvEmpty = tvEmpty;
  }

  @NonNull
  public static FragmentListContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Forwards to the four-argument overload with the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentListContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true the inflated layout is added to root. root may be null.
    return ViewDataBinding.<FragmentListContentBinding>inflateInternal(inflater, R.layout.fragment_list_content, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentListContentBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates to the two-argument overload below with the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentListContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and does not attach, so the caller adds the root view itself.
    return ViewDataBinding.<FragmentListContentBinding>inflateInternal(inflater, R.layout.fragment_list_content, null, false, component);
  }

  public static FragmentListContentBinding bind(@NonNull View view) {
    // Unlike inflate, this returns a binding for a view tree that already exists.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentListContentBinding bind(@NonNull View view, @Nullable Object component) {
    // view must be the root of a fragment_list_content layout for this cast to hold.
    return (FragmentListContentBinding)bind(component, view, R.layout.fragment_list_content);
  }
}
