/*
 * Connects the add-recipient layout to a ShareLinkRecipientVM in both directions. The model's
 * email and message are written into the two edit texts, and typed text flows back through
 * setEmail and setMessage. Click listeners call the model's cancel, add and permissions handlers,
 * and canModify and canDelete are rendered into the permission label. Changes are recorded as bits
 * in mDirtyFlags: setRecipientVM and the model's notifications set bits, and executeBindings takes
 * and clears them under the lock before updating only the views whose masks match.
 */
package com.evtario.syncedtool.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.evtario.syncedtool.BR;
import com.evtario.syncedtool.R;
import com.evtario.syncedtool.viewmodel.BindingAdapters;
import com.evtario.syncedtool.viewmodel.ShareLinkRecipientVM;

public class ActivityAddRecipientBindingImpl extends ActivityAddRecipientBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  /**
   * Maps each view id that has no binding expression to its slot in the array that mapBindings
   * fills. Slots 7 to 23 are filled this way, while the root and the six bound views occupy slots
   * 0 to 6.
   */
  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.toolbar, 7);
    sViewsWithIds.put(R.id.viewRedSeparator, 8);
    sViewsWithIds.put(R.id.tvEmailTitle, 9);
    sViewsWithIds.put(R.id.rlRecipientEmail, 10);
    sViewsWithIds.put(R.id.vSeparator1, 11);
    sViewsWithIds.put(R.id.vSeparator2, 12);
    sViewsWithIds.put(R.id.tvMessageTitle, 13);
    sViewsWithIds.put(R.id.rlMessage, 14);
    sViewsWithIds.put(R.id.vSeparator3, 15);
    sViewsWithIds.put(R.id.vSeparator6, 16);
    sViewsWithIds.put(R.id.tvPermissionTitle, 17);
    sViewsWithIds.put(R.id.vSeparator7, 18);
    sViewsWithIds.put(R.id.tvRoleTitle, 19);
    sViewsWithIds.put(R.id.ivSelect, 20);
    sViewsWithIds.put(R.id.vSeparator8, 21);
    sViewsWithIds.put(R.id.progressBar, 22);
    sViewsWithIds.put(R.id.button_divider, 23);
  }
  // views
  @NonNull
  private final RelativeLayout mboundView0;
  // listeners
  @Nullable
  private OnClickListenerImpl mRecipientVMOnCancelClickAndroidViewViewOnClickListener;
  /**
   * Each listener object is created on the first bind with a non-null model and then re-pointed at
   * the current model through setValue, so later rebinds reuse it instead of allocating.
   */
  @Nullable
  private OnClickListenerImpl1 mRecipientVMAddSubscriberAndroidViewViewOnClickListener;
  @Nullable
  private OnClickListenerImpl2 mRecipientVMOnPermissionsClickAndroidViewViewOnClickListener;
  // Inverse Binding Event Handlers
  private InverseBindingListener etEmailandroidTextAttrChanged = new InverseBindingListener() {
    @Override
    public void onChange() {
      // Inverse of recipientVM.email.get()
      //         is recipientVM.setEmail((java.lang.String) callbackArg_0)
      String callbackArg_0 = TextViewBindingAdapter.getTextString(etEmail);
      // localize variables for thread safety
      // recipientVM
      ShareLinkRecipientVM recipientVM = mRecipientVM;
      // recipientVM != null
      boolean recipientVMJavaLangObjectNull = false;

      // Pushes the edit text's current string into the model only when a model is bound. With none
      // set, the typed text is not stored anywhere.
      recipientVMJavaLangObjectNull = (recipientVM) != (null);
      if (recipientVMJavaLangObjectNull) {
        recipientVM.setEmail(((java.lang.String) callbackArg_0));
      }
    }
  };
  /**
   * Field initialisers run before the constructor body calls invalidateAll, so this watcher exists
   * by the first full pass that attaches it to etMessage.
   */
  private InverseBindingListener etMessageandroidTextAttrChanged = new InverseBindingListener() {
    @Override
    public void onChange() {
      // Inverse of recipientVM.message.get()
      //         is recipientVM.setMessage((java.lang.String) callbackArg_0)
      String callbackArg_0 = TextViewBindingAdapter.getTextString(etMessage);
      // localize variables for thread safety
      // recipientVM
      ShareLinkRecipientVM recipientVM = mRecipientVM;
      // recipientVM != null
      boolean recipientVMJavaLangObjectNull = false;

      // mRecipientVM is read at the moment of the edit, so text typed after setRecipientVM swaps
      // models goes to the new model.
      recipientVMJavaLangObjectNull = (recipientVM) != (null);
      if (recipientVMJavaLangObjectNull) {
        recipientVM.setMessage(((java.lang.String) callbackArg_0));
      }
    }
  };
  /**
   * Starts with every bit set, so hasPendingBindings reports true from construction. invalidateAll
   * in the constructor then replaces the value with just 0x20.
   */
  private long mDirtyFlags = -1L;

  public ActivityAddRecipientBindingImpl(@NonNull DataBindingComponent bindingComponent,
      @NonNull View root) {
    // Allocates 24 slots. The root is at 0, the bound views at 1 to 6 are found by their layout
    // tags, and the id-only views at 7 to 23 come from sViewsWithIds.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 24, sIncludes, sViewsWithIds));
  }

  private ActivityAddRecipientBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // The 1 is the count of observed slots. Slot 0 holds the recipient model, registered in
    // setRecipientVM and dispatched in onFieldChange.
    super(bindingComponent, root, 1
        , (View) bindings[23]
        , (AppCompatEditText) bindings[1]
        , (AppCompatEditText) bindings[2]
        , (ImageView) bindings[20]
        , (ProgressBar) bindings[22]
        , (RelativeLayout) bindings[14]
        , (RelativeLayout) bindings[3]
        , (RelativeLayout) bindings[10]
        , (Button) bindings[6]
        , (Button) bindings[5]
        , (Toolbar) bindings[7]
        , (TextView) bindings[9]
        , (TextView) bindings[13]
        , (TextView) bindings[4]
        , (TextView) bindings[17]
        , (TextView) bindings[19]
        , (View) bindings[11]
        , (View) bindings[12]
        , (View) bindings[15]
        , (View) bindings[16]
        , (View) bindings[18]
        , (View) bindings[21]
        , (View) bindings[8]
        );
    // Clears the lookup tags on the bound views now that each has been resolved into a field.
    this.etEmail.setTag(null);
    this.etMessage.setTag(null);
    this.mboundView0 = (RelativeLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.rlPermissions.setTag(null);
    this.signInButton.setTag(null);
    this.signInCancel.setTag(null);
    this.tvPermission.setTag(null);
    // Stores this binding on the root view, so a later lookup of the binding for that root returns
    // this instance.
    setRootTag(root);
    // Queues the first full pass, which sets the texts, listeners and permission label and
    // attaches both text watchers.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Plain assignment is enough, because every mask tested in executeBindings includes 0x20.
      mDirtyFlags = 0x20L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      // True while a recorded change has not yet been consumed by executeBindings.
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // recipientVM
    if (BR.recipientVM == variableId) {
      // A value of another type fails this cast with ClassCastException. Null is accepted and
      // unbinds the model.
      setRecipientVM((ShareLinkRecipientVM) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setRecipientVM(@Nullable ShareLinkRecipientVM RecipientVM) {
    // Moves the slot-0 observer from the previous model to this one, or drops it for null, so
    // property notifications reach onFieldChange.
    updateRegistration(0, RecipientVM);
    this.mRecipientVM = RecipientVM;
    synchronized(this) {
      // 0x1 is in every mask except the watcher-only 0x20 one, so replacing the view model re-reads
      // every value and re-installs the click listeners.
      mDirtyFlags |= 0x1L;
    }
    // Notifies observers of this binding that its recipientVM variable changed, then queues the
    // rebind below.
    notifyPropertyChanged(BR.recipientVM);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Only slot 0 is observed, so any other id reports no change.
    switch (localFieldId) {
      case 0 :
        return onChangeRecipientVM((ShareLinkRecipientVM) object, fieldId);
    }
    return false;
  }
  private boolean onChangeRecipientVM(ShareLinkRecipientVM RecipientVM, int fieldId) {
    // Maps each property id to one dirty bit. BR._all sets 0x1, which every value mask includes.
    // Returning false for an id this layout does not read means no rebind is requested.
    if (fieldId == BR._all) {
      synchronized(this) {
        mDirtyFlags |= 0x1L;
      }
      return true;
    }
    else if (fieldId == BR.email) {
      synchronized(this) {
        mDirtyFlags |= 0x2L;
      }
      return true;
    }
    else if (fieldId == BR.message) {
      synchronized(this) {
        mDirtyFlags |= 0x4L;
      }
      return true;
    }
    else if (fieldId == BR.canModify) {
      synchronized(this) {
        mDirtyFlags |= 0x8L;
      }
      return true;
    }
    else if (fieldId == BR.canDelete) {
      synchronized(this) {
        mDirtyFlags |= 0x10L;
      }
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    // Copies and clears the flags under the lock, so a change that arrives during this pass sets
    // fresh bits for the next pass instead of being lost.
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    // localize variables for thread safety
    // recipientVM
    ShareLinkRecipientVM recipientVM = mRecipientVM;
    // recipientVM.canDelete
    boolean recipientVMCanDelete = false;
    // recipientVM.email.get()
    java.lang.String recipientVMEmailGet = null;
    // recipientVM.canModify
    boolean recipientVMCanModify = false;
    // recipientVM.message.get()
    java.lang.String recipientVMMessageGet = null;
    // recipientVM::onCancelClick
    OnClickListenerImpl recipientVMOnCancelClickAndroidViewViewOnClickListener = null;
    // recipientVM::addSubscriber
    OnClickListenerImpl1 recipientVMAddSubscriberAndroidViewViewOnClickListener = null;
    // recipientVM::onPermissionsClick
    OnClickListenerImpl2 recipientVMOnPermissionsClickAndroidViewViewOnClickListener = null;

    // With a null model the locals keep their defaults, and the writes below apply them: null
    // texts, null listeners, and false for both permissions.
    if ((dirtyFlags & 0x3fL) != 0) {

        if ((dirtyFlags & 0x21L) != 0) {
          if (recipientVM != null) {
            // read recipientVM::onCancelClick
            recipientVMOnCancelClickAndroidViewViewOnClickListener = (((mRecipientVMOnCancelClickAndroidViewViewOnClickListener == null) ? (mRecipientVMOnCancelClickAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mRecipientVMOnCancelClickAndroidViewViewOnClickListener).setValue(recipientVM));
            // read recipientVM::addSubscriber
            recipientVMAddSubscriberAndroidViewViewOnClickListener = (((mRecipientVMAddSubscriberAndroidViewViewOnClickListener == null) ? (mRecipientVMAddSubscriberAndroidViewViewOnClickListener = new OnClickListenerImpl1()) : mRecipientVMAddSubscriberAndroidViewViewOnClickListener).setValue(recipientVM));
            // read recipientVM::onPermissionsClick
            recipientVMOnPermissionsClickAndroidViewViewOnClickListener = (((mRecipientVMOnPermissionsClickAndroidViewViewOnClickListener == null) ? (mRecipientVMOnPermissionsClickAndroidViewViewOnClickListener = new OnClickListenerImpl2()) : mRecipientVMOnPermissionsClickAndroidViewViewOnClickListener).setValue(recipientVM));
          }
        }
        if ((dirtyFlags & 0x23L) != 0) {

            if (recipientVM != null) {
              // read recipientVM.email.get()
              recipientVMEmailGet = recipientVM.getEmail();
            }
        }
        // canModify and canDelete share the mask 0x39, which is 0x20, 0x10, 0x8 and 0x1 combined,
        // because both feed the one permission label. A change to either re-reads both.
        if ((dirtyFlags & 0x39L) != 0) {

            if (recipientVM != null) {
              // read recipientVM.canDelete
              recipientVMCanDelete = recipientVM.getCanDelete();
              // read recipientVM.canModify
              recipientVMCanModify = recipientVM.getCanModify();
            }
        }
        if ((dirtyFlags & 0x25L) != 0) {

            if (recipientVM != null) {
              // read recipientVM.message.get()
              recipientVMMessageGet = recipientVM.getMessage();
            }
        }
    }
    // A null model passes null here, the same as a model whose email is null.
    if ((dirtyFlags & 0x23L) != 0) {
      TextViewBindingAdapter.setText(this.etEmail, recipientVMEmailGet);
    }
    // Only the full-rebind bit attaches the watchers. They are installed again on each
    // invalidateAll, but not by setRecipientVM or by value changes.
    if ((dirtyFlags & 0x20L) != 0) {
      TextViewBindingAdapter.setTextWatcher(this.etEmail, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, etEmailandroidTextAttrChanged);
      TextViewBindingAdapter.setTextWatcher(this.etMessage, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, etMessageandroidTextAttrChanged);
    }
    if ((dirtyFlags & 0x25L) != 0) {
      TextViewBindingAdapter.setText(this.etMessage, recipientVMMessageGet);
    }
    // With a null model these locals are null, which removes the previous listeners from the three
    // views.
    if ((dirtyFlags & 0x21L) != 0) {
      this.rlPermissions.setOnClickListener(recipientVMOnPermissionsClickAndroidViewViewOnClickListener);
      this.signInButton.setOnClickListener(recipientVMAddSubscriberAndroidViewViewOnClickListener);
      this.signInCancel.setOnClickListener(recipientVMOnCancelClickAndroidViewViewOnClickListener);
    }
    if ((dirtyFlags & 0x39L) != 0) {
      // Example: after only canModify changes, dirtyFlags is 0x8. Masks 0x21, 0x23 and 0x25 give
      // zero against 0x8, and only 0x39 matches. So both flags are re-read and the label redrawn,
      // while texts and listeners are left alone.
      BindingAdapters.getPermissions(this.tvPermission, recipientVMCanModify, recipientVMCanDelete);
    }
  }
  // Listener Stub Implementations
  public static class OnClickListenerImpl implements View.OnClickListener{
    private ShareLinkRecipientVM value;
    /**
     * Returns null when given null, and otherwise this object, so the call can feed
     * setOnClickListener directly.
     */
    public OnClickListenerImpl setValue(ShareLinkRecipientVM value) {
      this.value = value;
      return value == null ? null : this;
    }
    @Override
    public void onClick(View arg0) {
      // value is assumed non-null. This holds because executeBindings installs the listener only
      // after setValue with a non-null model.
      this.value.onCancelClick(arg0); 
    }
  }
  public static class OnClickListenerImpl1 implements View.OnClickListener{
    private ShareLinkRecipientVM value;
    public OnClickListenerImpl1 setValue(ShareLinkRecipientVM value) {
      this.value = value;
      return value == null ? null : this;
    }
    @Override
    public void onClick(View arg0) {
      // Passes the clicked view to addSubscriber on the model last given to setValue.
      this.value.addSubscriber(arg0); 
    }
  }
  public static class OnClickListenerImpl2 implements View.OnClickListener{
    private ShareLinkRecipientVM value;
    public OnClickListenerImpl2 setValue(ShareLinkRecipientVM value) {
      this.value = value;
      return value == null ? null : this;
    }
    @Override
    public void onClick(View arg0) {
      // Installed on the rlPermissions row, not on tvPermission, so a tap anywhere in the row
      // reaches onPermissionsClick.
      this.value.onPermissionsClick(arg0); 
    }
  }
  /* flag mapping
      flag 0 (0x1L): recipientVM
      flag 1 (0x2L): recipientVM.email
      flag 2 (0x4L): recipientVM.message
      flag 3 (0x8L): recipientVM.canModify
      flag 4 (0x10L): recipientVM.canDelete
      flag 5 (0x20L): full rebind
    flag mapping end*/
}
