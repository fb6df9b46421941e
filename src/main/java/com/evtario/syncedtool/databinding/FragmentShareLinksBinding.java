/*
 * Gives typed access to the share-links layout's views that have ids. Each inflate() or bind()
 * overload ends in ViewDataBinding.inflateInternal or the static bind, always with
 * R.layout.fragment_share_links. The generated subclass then passes the RecyclerView,
 * SwipeRefreshLayout and TextView it found into the protected constructor, which keeps them as
 * final fields.
 */
package com.evtario.syncedtool.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evtario.syncedtool.R;

/**
 * Holds the views of R.layout.fragment_share_links that have ids: the share-link list in its
 * pull-to-refresh container and the message shown when the list is empty. The layout declares no
 * variables.
 */
public abstract class FragmentShareLinksBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView rvShareLinks;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final TextView tvMessage;

  /**
   * Only the generated implementation calls this, with views it found by id. _localFieldCount goes
   * straight to ViewDataBinding.
   */
  protected FragmentShareLinksBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RecyclerView rvShareLinks, SwipeRefreshLayout swipeRefresh,
      TextView tvMessage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rvShareLinks = rvShareLinks;
    this.swipeRefresh = swipeRefresh;
    this.tvMessage = tvMessage;
  }

  @NonNull
  public static FragmentShareLinksBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passes the default component set through DataBindingUtil, which is null unless the app set
    // one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentShareLinksBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root and attachToRoot act as in LayoutInflater.inflate: with attachToRoot true, the new
    // views are added to root.
    return ViewDataBinding.<FragmentShareLinksBinding>inflateInternal(inflater, R.layout.fragment_share_links, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentShareLinksBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root view's XML layout params are not applied until the caller adds the
    // view to a parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentShareLinksBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentShareLinksBinding>inflateInternal(inflater, R.layout.fragment_share_links, null, false, component);
  }

  public static FragmentShareLinksBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentShareLinksBinding bind(@NonNull View view, @Nullable Object component) {
    // view must be the root of a fragment_share_links layout for this cast to hold.
    return (FragmentShareLinksBinding)bind(component, view, R.layout.fragment_share_links);
  }
}
