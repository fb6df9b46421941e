/*
 * Gives typed access to the login screen's views and to its LoginViewModel variable. The inflate
 * methods build the layout and its binding in one step, while bind wraps a view tree that was
 * already inflated. Overloads without a component pass DataBindingUtil's default component on to
 * the deprecated overloads, which do the work. The concrete subclass supplies setLoginVM, and
 * getLoginVM only reads the protected field.
 */
package com.evtario.syncedtool.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.evtario.syncedtool.R;
import com.evtario.syncedtool.viewmodel.LoginViewModel;

/**
 * Holds the views of R.layout.activity_login that have ids: the sign-in form with its host, email
 * and password fields, the progress status shown while signing in, and the toolbar.
 */
public abstract class ActivityLoginBinding extends ViewDataBinding {
  /**
   * Each view field is final and is set once by the constructor.
   */
  @NonNull
  public final View buttonDivider;

  @NonNull
  public final EditText email;

  @NonNull
  public final EditText ethost;

  @NonNull
  public final LinearLayout loginForm;

  @NonNull
  public final LinearLayout loginStatus;

  @NonNull
  public final TextView loginStatusMessage;

  @NonNull
  public final EditText password;

  @NonNull
  public final Button signInButton;

  @NonNull
  public final Button signInCancel;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Write this only through setLoginVM, so that change observation and the dirty flags stay in
   * step with the field.
   */
  @Bindable
  protected LoginViewModel mLoginVM;

  /**
   * _localFieldCount tells ViewDataBinding how many observable slots to reserve. The views are
   * stored by position, so callers must pass them in this parameter order.
   */
  protected ActivityLoginBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View buttonDivider, EditText email, EditText ethost, LinearLayout loginForm,
      LinearLayout loginStatus, TextView loginStatusMessage, EditText password,
      Button signInButton, Button signInCancel, Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonDivider = buttonDivider;
    this.email = email;
    this.ethost = ethost;
    this.loginForm = loginForm;
    this.loginStatus = loginStatus;
    this.loginStatusMessage = loginStatusMessage;
    this.password = password;
    this.signInButton = signInButton;
    this.signInCancel = signInCancel;
    this.toolbar = toolbar;
  }

  public abstract void setLoginVM(@Nullable LoginViewModel loginVM);

  @Nullable
  public LoginViewModel getLoginVM() {
    // Returns the field as it stands, which is null until a model is set.
    return mLoginVM;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Forwards to the four-argument overload with the default component, which hands the layout id
    // to inflateInternal.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true the inflated layout is added to root. root may be null.
    return ViewDataBinding.<ActivityLoginBinding>inflateInternal(inflater, R.layout.activity_login, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates to the two-argument overload below with the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and does not attach, so the caller adds the root view itself.
    return ViewDataBinding.<ActivityLoginBinding>inflateInternal(inflater, R.layout.activity_login, null, false, component);
  }

  public static ActivityLoginBinding bind(@NonNull View view) {
    // Unlike inflate, this returns a binding for a view tree that already exists.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityLoginBinding bind(@NonNull View view, @Nullable Object component) {
    // view must be the root of an activity_login layout for this cast to hold.
    return (ActivityLoginBinding)bind(component, view, R.layout.activity_login);
  }
}
