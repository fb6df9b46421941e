/*
 * Binds a HelpWebViewModel to the help screen by driving one view, the ProgressBar at slot 1, from
 * the model's progressBar ObservableInt, used as a visibility value. The model itself is not
 * observed: setLoginVM only sets bit 0x2 and queues a rebind. executeBindings then registers slot
 * 0 on whichever progressBar the model holds at that moment, so later changes to that
 * ObservableInt set bit 0x1 through onFieldChange. Any dirty bit leads to the same re-read and
 * setVisibility call.
 */
package com.evtario.syncedtool.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;

import com.evtario.syncedtool.BR;
import com.evtario.syncedtool.R;
import com.evtario.syncedtool.viewmodel.HelpWebViewModel;

public class ActivityHelpWebBindingImpl extends ActivityHelpWebBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // Only the id-only views are listed here. The root at slot 0 and the progress bar at slot 1
    // are found by their layout tags.
    sViewsWithIds.put(R.id.toolbar, 2);
    sViewsWithIds.put(R.id.vSeparator, 3);
    sViewsWithIds.put(R.id.webView, 4);
  }
  // views
  @NonNull
  private final ConstraintLayout mboundView0;
  @NonNull
  private final ProgressBar mboundView1;

  private long mDirtyFlags = -1L;

  public ActivityHelpWebBindingImpl(@NonNull DataBindingComponent bindingComponent,
      @NonNull View root) {
    // Five slots: root, progress bar, toolbar, separator and WebView.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }

  private ActivityHelpWebBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // One observed slot, used for loginVM.progressBar rather than for the model.
    super(bindingComponent, root, 1
        , (Toolbar) bindings[2]
        , (View) bindings[3]
        , (WebView) bindings[4]
        );
    this.mboundView0 = (ConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.mboundView1 = (ProgressBar) bindings[1];
    this.mboundView1.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // 0x4 alone is enough, because the only mask tested, 0x7, includes it.
      mDirtyFlags = 0x4L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // loginVM
    if (BR.loginVM == variableId) {
      setLoginVM((HelpWebViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setLoginVM(@Nullable HelpWebViewModel LoginVM) {
    // The model is stored without registering an observer on it. Only its progressBar field is
    // watched, and that registration happens in executeBindings.
    this.mLoginVM = LoginVM;
    synchronized(this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(BR.loginVM);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        return onChangeLoginVMProgressBar((ObservableInt) object, fieldId);
    }
    return false;
  }
  private boolean onChangeLoginVMProgressBar(ObservableInt LoginVMProgressBar, int fieldId) {
    // Only BR._all is handled, which is the id an ObservableInt reports when its value is set, so
    // each set marks 0x1.
    if (fieldId == BR._all) {
      synchronized(this) {
        mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    // localize variables for thread safety
    // loginVM
    HelpWebViewModel loginVM = mLoginVM;
    // loginVM.progressBar.get()
    int loginVMProgressBarGet = 0;
    // loginVM.progressBar
    ObservableInt loginVMProgressBar = null;

    if ((dirtyFlags & 0x7L) != 0) {

      if (loginVM != null) {
        loginVMProgressBar = loginVM.progressBar;
      }
      // Runs even when the field is null, which drops the observer on the previous ObservableInt.
      // Otherwise it moves slot 0 to the current one.
      updateRegistration(0, loginVMProgressBar);

      if (loginVMProgressBar != null) {
        // read loginVM.progressBar.get()
        loginVMProgressBarGet = loginVMProgressBar.get();
      }
    }
    // Example: after progressBar.set(View.GONE), onChangeLoginVMProgressBar sets 0x1. Since 0x1
    // masked with 0x7 is non-zero, the value is re-read and passed on.
    if ((dirtyFlags & 0x7L) != 0) {
      // The int goes straight to setVisibility, so it must be View.VISIBLE, INVISIBLE or GONE.
      // With a null model or a null field it stays 0, which is View.VISIBLE.
      this.mboundView1.setVisibility(loginVMProgressBarGet);
    }
  }
  /* flag mapping
      flag 0 (0x1L): loginVM.progressBar
      flag 1 (0x2L): loginVM
      flag 2 (0x4L): full rebind
    flag mapping end*/
}
