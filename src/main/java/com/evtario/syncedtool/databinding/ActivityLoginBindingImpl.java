/*
 * Keeps the login screen's views and a LoginViewModel in step in both directions. Model-to-view
 * changes arrive through onFieldChange, which only sets bits in mDirtyFlags. executeBindings later
 * reads and clears those bits under the lock and refreshes only the views whose bits are set.
 * Edits flow the other way through three text watchers, attached on a full rebind, that push each
 * field's text into the view model's setters. setLoginVM registers the view model in observable
 * slot 0, and executeBindings registers its progressBar in slot 1, which is why the base
 * constructor is told there are two slots.
 */
package com.evtario.syncedtool.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.evtario.syncedtool.BR;
import com.evtario.syncedtool.R;
import com.evtario.syncedtool.viewmodel.LoginViewModel;

public class ActivityLoginBindingImpl extends ActivityLoginBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps views that have an id but no binding expression to slots 7 to 10 of the bindings
        // array; the bound views fill slots 0 to 6.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 7);
        sViewsWithIds.put(R.id.login_status_message, 8);
        sViewsWithIds.put(R.id.login_form, 9);
        sViewsWithIds.put(R.id.button_divider, 10);
    }
    // views
    @NonNull
    private final RelativeLayout mboundView0;
    // listeners
    private OnClickListenerImpl mLoginVMOnLogInClickAndroidViewViewOnClickListener;
    /**
     * Both click-listener holders are created on the first bind that has a view model and are then
     * reused; later binds only swap the view model inside them.
     */
    private OnClickListenerImpl1 mLoginVMOnCancelClickAndroidViewViewOnClickListener;
    // Inverse Binding Event Handlers
    private InverseBindingListener emailandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of LoginVM.email
            //         is LoginVM.setEmail((String) callbackArg_0)
            java.lang.String callbackArg_0 = TextViewBindingAdapter.getTextString(email);
            // localize variables for thread safety
            // LoginVM
            LoginViewModel LoginVM = mLoginVM;
            // LoginVM != null
            boolean LoginVMJavaLangObjectNull = false;

            LoginVMJavaLangObjectNull = (LoginVM) != (null);
            // Runs on each text change in the email field; with no view model bound, the edit is
            // dropped rather than stored.
            if (LoginVMJavaLangObjectNull) {

                LoginVM.setEmail(((java.lang.String) (callbackArg_0)));
            }
        }
    };
    /**
     * Same pattern as the email listener, writing the host field's text through setHost.
     */
    private InverseBindingListener ethostandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of LoginVM.host
            //         is LoginVM.setHost((String) callbackArg_0)
            java.lang.String callbackArg_0 = TextViewBindingAdapter.getTextString(ethost);
            // localize variables for thread safety
            // LoginVM != null
            boolean LoginVMJavaLangObjectNull = false;
            // LoginVM
            LoginViewModel LoginVM = mLoginVM;

            LoginVMJavaLangObjectNull = (LoginVM) != (null);
            if (LoginVMJavaLangObjectNull) {

                LoginVM.setHost(((java.lang.String) (callbackArg_0)));
            }
        }
    };
    /**
     * Same pattern again, writing the password field's text through setPassword.
     */
    private InverseBindingListener passwordandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of LoginVM.password
            //         is LoginVM.setPassword((String) callbackArg_0)
            java.lang.String callbackArg_0 = TextViewBindingAdapter.getTextString(password);
            // localize variables for thread safety
            // LoginVM
            LoginViewModel LoginVM = mLoginVM;
            // LoginVM != null
            boolean LoginVMJavaLangObjectNull = false;

            LoginVMJavaLangObjectNull = (LoginVM) != (null);
            if (LoginVMJavaLangObjectNull) {

                LoginVM.setPassword(((java.lang.String) (callbackArg_0)));
            }
        }
    };
    // flag bits: 0x1 LoginVM, 0x2 LoginVM.progressBar, 0x4 LoginVM.host,
    // 0x8 LoginVM.email, 0x10 LoginVM.password, 0x20 full rebind
    private long mDirtyFlags = -1L;

    public ActivityLoginBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Maps the inflated tree into an 11-slot array that the private constructor then unpacks
        // by index.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private ActivityLoginBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the number of observable slots: 0 for the view model and 1 for its progressBar.
        super(bindingComponent, root, 2
            , (View) bindings[10]
            , (EditText) bindings[3]
            , (EditText) bindings[2]
            , (LinearLayout) bindings[9]
            , (LinearLayout) bindings[1]
            , (TextView) bindings[8]
            , (EditText) bindings[4]
            , (Button) bindings[6]
            , (Button) bindings[5]
            , (Toolbar) bindings[7]
            );
        // Clearing the tags removes the markers used while mapping, so the views carry no leftover
        // binding tags.
        this.email.setTag(null);
        this.ethost.setTag(null);
        this.loginStatus.setTag(null);
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.password.setTag(null);
        this.signInButton.setTag(null);
        this.signInCancel.setTag(null);
        setRootTag(root);
        // Forces a first full bind, so the text watchers are attached and the views get values
        // even before a view model is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning rather than OR-ing loses nothing, because 0x20 is inside every mask
                // that executeBindings tests.
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any dirty bit means a pass is still owed, including a lone 0x2 from a progressBar
            // change.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 14: LoginVM
        if (BR.loginVM == variableId) {
            setLoginVM((LoginViewModel) variable);
        }
        else {
            // Any id other than BR.loginVM returns false, so the caller can tell that the variable
            // does not belong to this layout.
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setLoginVM(@Nullable LoginViewModel LoginVM) {
        // Slot 0 must match case 0 in onFieldChange; re-registering moves the listener off any
        // previous view model, and a null argument only unregisters.
        updateRegistration(0, LoginVM);
        this.mLoginVM = LoginVM;
        synchronized(this) {
            // Bit 0x1 is inside every mask except the watcher test, so a new view model refreshes
            // all fields, the progress slot and both click listeners.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.loginVM);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // A true result reports that the change touches a bound view; the ids match the slots
        // registered in setLoginVM and executeBindings.
        switch (localFieldId) {
            case 0 :
                return onChangeLoginVM((LoginViewModel) object, fieldId);
            case 1 :
                return onChangeLoginVMProgressBar((ObservableInt) object, fieldId);
        }
        return false;
    }
    private boolean onChangeLoginVM(LoginViewModel LoginVM, int fieldId) {
        // A whole-object change sets only 0x1, but that bit still makes the next pass re-read
        // every field.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        // host
        else if (fieldId == BR.host) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        // email
        else if (fieldId == BR.email) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        // password
        else if (fieldId == BR.password) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeLoginVMProgressBar(ObservableInt LoginVMProgressBar, int fieldId) {
        // Only a whole-object change id marks 0x2, since the ObservableInt reports its value
        // changes under BR._all.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking the flags and zeroing them in one locked step means a change that lands during
        // this pass sets fresh bits for another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String LoginVMEmail = null;
        View.OnClickListener androidViewViewOnClickLoginVMOnLogInClickAndroidViewViewLoginViewModel = null;
        View.OnClickListener androidViewViewOnClickLoginVMOnCancelClickAndroidViewViewLoginViewModel = null;
        LoginViewModel LoginVM = mLoginVM;
        java.lang.String LoginVMHost = null;
        // Each field is read only when its own bit, 0x1 or 0x20 is set. For example, a host change
        // alone gives 0x4, which passes 0x25 but fails 0x21, 0x23, 0x29 and 0x31, so only ethost
        // is rewritten.
        if ((dirtyFlags & 0x3fL) != 0) {

                // read LoginVM != null
                boolean LoginVMJavaLangObjectNull = false;
                // read LoginVM.password
                java.lang.String LoginVMPassword = null;
                // read LoginVM.progressBar
                ObservableInt LoginVMProgressBar = null;
                // read LoginVM.progressBar.get()
                int LoginVMProgressBarGet = 0;

                if ((dirtyFlags & 0x21L) != 0) {

                        // LoginVM != null
                        LoginVMJavaLangObjectNull = (LoginVM) != (null);
                    // With no view model, both listener locals stay null, and the later
                    // setOnClickListener calls clear the buttons' handlers.
                    if (LoginVMJavaLangObjectNull) {

                        androidViewViewOnClickLoginVMOnLogInClickAndroidViewViewLoginViewModel = (((mLoginVMOnLogInClickAndroidViewViewOnClickListener == null) ? (mLoginVMOnLogInClickAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mLoginVMOnLogInClickAndroidViewViewOnClickListener).setValue(LoginVM));
                        androidViewViewOnClickLoginVMOnCancelClickAndroidViewViewLoginViewModel = (((mLoginVMOnCancelClickAndroidViewViewOnClickListener == null) ? (mLoginVMOnCancelClickAndroidViewViewOnClickListener = new OnClickListenerImpl1()) : mLoginVMOnCancelClickAndroidViewViewOnClickListener).setValue(LoginVM));
                    }
                }
                if ((dirtyFlags & 0x29L) != 0) {

                        if (LoginVM != null) {
                            // read LoginVM.email
                            LoginVMEmail = LoginVM.getEmail();
                        }
                }
                if ((dirtyFlags & 0x31L) != 0) {

                        if (LoginVM != null) {
                            // read LoginVM.password
                            LoginVMPassword = LoginVM.getPassword();
                        }
                }
                if ((dirtyFlags & 0x23L) != 0) {

                        if (LoginVM != null) {
                            // read LoginVM.progressBar
                            LoginVMProgressBar = LoginVM.progressBar;
                        }
                        // Re-registering here follows the view model to whichever ObservableInt it
                        // now holds; with a null view model the slot is unregistered and the value
                        // stays 0.
                        updateRegistration(1, LoginVMProgressBar);

                        if (LoginVMProgressBar != null) {
                            // read LoginVM.progressBar.get()
                            LoginVMProgressBarGet = LoginVMProgressBar.get();
                        }
                }
                if ((dirtyFlags & 0x25L) != 0) {

                        if (LoginVM != null) {
                            // read LoginVM.host
                            LoginVMHost = LoginVM.getHost();
                        }
                }
                if ((dirtyFlags & 0x29L) != 0) {

                    // TextViewBindingAdapter.setText skips the write when the text already
                    // matches, so an echo of the user's own edit does not rewrite the field.
                    TextViewBindingAdapter.setText(this.email, LoginVMEmail);
                }
                if ((dirtyFlags & 0x20L) != 0) {

                    // Watchers are attached only when 0x20 is set; passes for single-field changes
                    // leave the existing watchers in place.
                    TextViewBindingAdapter.setTextWatcher(this.email, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, emailandroidTextAttrChanged);
                    TextViewBindingAdapter.setTextWatcher(this.ethost, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, ethostandroidTextAttrChanged);
                    TextViewBindingAdapter.setTextWatcher(this.password, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, passwordandroidTextAttrChanged);
                }
                if ((dirtyFlags & 0x25L) != 0) {

                    TextViewBindingAdapter.setText(this.ethost, LoginVMHost);
                }
                // If the view model or its progressBar is null, the value stays 0, which is
                // View.VISIBLE, so the status view shows.
                if ((dirtyFlags & 0x23L) != 0) {

                    // progressBar holds the visibility value itself
                    this.loginStatus.setVisibility(LoginVMProgressBarGet);
                }
                if ((dirtyFlags & 0x31L) != 0) {

                    TextViewBindingAdapter.setText(this.password, LoginVMPassword);
                }
                // Runs when the view model changes or on a full rebind, swapping which view model
                // the two reused holders call.
                if ((dirtyFlags & 0x21L) != 0) {

                    this.signInButton.setOnClickListener(androidViewViewOnClickLoginVMOnLogInClickAndroidViewViewLoginViewModel);
                    this.signInCancel.setOnClickListener(androidViewViewOnClickLoginVMOnCancelClickAndroidViewViewLoginViewModel);
                }
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements View.OnClickListener{
        /**
         * setValue returns null for a null view model, so no holder is installed that would call
         * through a null value.
         */
        private LoginViewModel value;
        public OnClickListenerImpl setValue(LoginViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(View arg0) {
            // Within this binding, setValue is only called with a non-null view model, so value is
            // set whenever this handler is attached.
            value.onLogInClick(arg0); 
        }
    }
    /**
     * Same as OnClickListenerImpl, but it routes the click to onCancelClick.
     */
    public static class OnClickListenerImpl1 implements View.OnClickListener{
        private LoginViewModel value;
        public OnClickListenerImpl1 setValue(LoginViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(View arg0) {
            value.onCancelClick(arg0); 
        }
    }

}
