/*
 * Exposes the help screen's toolbar, separator and WebView from R.layout.activity_help_web,
 * together with a HelpWebViewModel slot. Its inflate and bind entry points build or wrap that
 * layout through ViewDataBinding. The views are fixed at construction, and the model lives in
 * mLoginVM and is replaced only through setLoginVM, which the subclass implements.
 */
package com.evtario.syncedtool.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.evtario.syncedtool.R;
import com.evtario.syncedtool.viewmodel.HelpWebViewModel;

public abstract class ActivityHelpWebBinding extends ViewDataBinding {

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final View vSeparator;

  @NonNull
  public final WebView webView;

  @Bindable
  protected HelpWebViewModel mLoginVM;

  /**
   * Stores the three widgets resolved from the layout. _localFieldCount tells ViewDataBinding how
   * many observable slots to reserve.
   */
  protected ActivityHelpWebBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Toolbar toolbar, View vSeparator, WebView webView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.toolbar = toolbar;
    this.vSeparator = vSeparator;
    this.webView = webView;
  }

  public abstract void setLoginVM(@Nullable HelpWebViewModel loginVM);

  @Nullable
  public HelpWebViewModel getLoginVM() {
    return mLoginVM;
  }

  @NonNull
  public static ActivityHelpWebBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default DataBindingComponent, which is null unless the app has set one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityHelpWebBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityHelpWebBinding>inflateInternal(inflater, R.layout.activity_help_web, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityHelpWebBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityHelpWebBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Creates the views without a parent and without attaching them.
    return ViewDataBinding.<ActivityHelpWebBinding>inflateInternal(inflater, R.layout.activity_help_web, null, false, component);
  }

  public static ActivityHelpWebBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityHelpWebBinding bind(@NonNull View view, @Nullable Object component) {
    // Wraps an already inflated activity_help_web view tree and casts the result to this type.
    return (ActivityHelpWebBinding)bind(component, view, R.layout.activity_help_web);
  }
}
