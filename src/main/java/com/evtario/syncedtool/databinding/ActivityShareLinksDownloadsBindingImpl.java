/*
 * Turns view model changes into view updates through a bit set of dirty flags. setShareLink and
 * onFieldChange set bits under the object's lock, and requestRebind schedules executeBindings.
 * executeBindings then takes and clears the bits, reads only the getters those bits call for, and
 * writes the results to the views. User edits travel back through two inverse listeners that call
 * the view model setters, and two reusable listener objects forward focus and notify-switch
 * events. mapBindings must fill the slots before the private constructor runs, so that each slot
 * holds the view its cast expects.
 */
package com.evtario.syncedtool.databinding;

import android.view.View;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.evtario.syncedtool.BR;
import com.evtario.syncedtool.R;
import com.evtario.syncedtool.viewmodel.BindingAdapters;
import com.evtario.syncedtool.viewmodel.ShareLinkDownloadsViewModel;

/**
 * Keeps the download settings views in step with ShareLinkDownloadsViewModel. The download limit
 * and the unlimited switch are two-way; the notify switch reports to setNotifyOnDownload.
 */
public class ActivityShareLinksDownloadsBindingImpl extends ActivityShareLinksDownloadsBinding  {

    /**
     * There are no included layouts, so mapBindings gets null for them.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Views with ids but no expression take slots 5 to 21, after the root and the four bound
        // views (tvDownloadsNumber 1, tbUnlimitedDownloads 2, etDownloadsLimit 3,
        // tbNotifyOnDownloads 4).
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 5);
        sViewsWithIds.put(R.id.viewRedSeparator, 6);
        sViewsWithIds.put(R.id.vSeparator1, 7);
        sViewsWithIds.put(R.id.rlCurrentDownloads, 8);
        sViewsWithIds.put(R.id.tvCurrentDownloads, 9);
        sViewsWithIds.put(R.id.vSeparator2, 10);
        sViewsWithIds.put(R.id.vSeparator3, 11);
        sViewsWithIds.put(R.id.rlUnlimitedDownloads, 12);
        sViewsWithIds.put(R.id.tvUnlimitedDownloads, 13);
        sViewsWithIds.put(R.id.vSeparator4, 14);
        sViewsWithIds.put(R.id.rlDownloadsLimit, 15);
        sViewsWithIds.put(R.id.tvDownloadsLimit, 16);
        sViewsWithIds.put(R.id.vSeparator6, 17);
        sViewsWithIds.put(R.id.vSeparator7, 18);
        sViewsWithIds.put(R.id.rlNotifyOnDownloads, 19);
        sViewsWithIds.put(R.id.tvNotifyOnDownloads, 20);
        sViewsWithIds.put(R.id.vSeparator8, 21);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    // listeners
    private OnFocusChangeListenerImpl mShareLinkOnFocusChangedAndroidViewViewOnFocusChangeListener;
    /**
     * Both listener objects are created on first use in executeBindings and then kept; setValue
     * only swaps the view model they call.
     */
    private OnCheckedChangeListenerImpl mShareLinkSetNotifyOnDownloadAndroidWidgetCompoundButtonOnCheckedChangeListener;
    // Inverse Binding Event Handlers
    private InverseBindingListener etDownloadsLimitandroidTextAttrChanged = new InverseBindingListener() {
        // Called on each text change once setTextWatcher has attached this listener during a
        // full-rebind pass. It reads the whole current text, not just the change.
        @Override
        public void onChange() {
            // Inverse of shareLink.downloadLimit
            //         is shareLink.setDownloadLimit((String) callbackArg_0)
            java.lang.String callbackArg_0 = TextViewBindingAdapter.getTextString(etDownloadsLimit);
            // Copying mShareLink to a local makes the null check and the call use one reference.
            // With no model set, the edit is dropped.
            ShareLinkDownloadsViewModel shareLink = mShareLink;
            if (shareLink != null) {
                shareLink.setDownloadLimit(callbackArg_0);
            }
        }
    };
    /**
     * Attached to the unlimited switch alongside a null plain listener, so a toggle only reaches
     * setUnlimited.
     */
    private InverseBindingListener tbUnlimitedDownloadsandroidCheckedAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of shareLink.unlimited
            //         is shareLink.setUnlimited((boolean) callbackArg_0)
            boolean callbackArg_0 = tbUnlimitedDownloads.isChecked();
            // With no model set, the toggle is not stored anywhere.
            ShareLinkDownloadsViewModel shareLink = mShareLink;
            if (shareLink != null) {
                shareLink.setUnlimited(callbackArg_0);
            }
        }
    };

    /**
     * 22 is the slot count: the root, the four bound views and the seventeen views that only have
     * ids, filling slots 0 to 21.
     */
    public ActivityShareLinksDownloadsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 22, sIncludes, sViewsWithIds));
    }
    private ActivityShareLinksDownloadsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observable slot: 0 is the view model.
        super(bindingComponent, root, 1
            , (android.widget.EditText) bindings[3]
            , (android.widget.RelativeLayout) bindings[8]
            , (android.widget.RelativeLayout) bindings[15]
            , (android.widget.RelativeLayout) bindings[19]
            , (android.widget.RelativeLayout) bindings[12]
            , (androidx.appcompat.widget.SwitchCompat) bindings[4]
            , (androidx.appcompat.widget.SwitchCompat) bindings[2]
            , (androidx.appcompat.widget.Toolbar) bindings[5]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[13]
            , (android.view.View) bindings[7]
            , (android.view.View) bindings[10]
            , (android.view.View) bindings[11]
            , (android.view.View) bindings[14]
            , (android.view.View) bindings[17]
            , (android.view.View) bindings[18]
            , (android.view.View) bindings[21]
            , (android.view.View) bindings[6]
            );
        this.etDownloadsLimit.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tbNotifyOnDownloads.setTag(null);
        this.tbUnlimitedDownloads.setTag(null);
        this.tvDownloadsNumber.setTag(null);
        // Records this binding on the root view.
        setRootTag(root);
        // Marks everything dirty, so the first executeBindings writes every value and attaches
        // every listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x10 is the full-rebind bit and is part of every mask in executeBindings.
                mDirtyFlags = 0x10L;
        }
        // requestRebind schedules executeBindings rather than running it now, so several changes
        // before the next frame cost a single pass.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, including the 0x10 from invalidateAll.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns false for any id other than shareLink, so a caller can tell that the variable
        // does not belong to this layout.
        boolean variableSet = true;
        // 20: shareLink
        if (BR.shareLink == variableId) {
            setShareLink((ShareLinkDownloadsViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setShareLink(@Nullable ShareLinkDownloadsViewModel ShareLink) {
        // Moves observation in slot 0 from the old model to the new one. Passing null only stops
        // observing.
        updateRegistration(0, ShareLink);
        this.mShareLink = ShareLink;
        synchronized(this) {
            // Bit 0x1 refreshes every value, because each mask in executeBindings includes it. For
            // example, a new model gives 0x1 & 0x13 != 0, so the limit text is rewritten.
            mDirtyFlags |= 0x1L;
        }
        // Tells observers of this binding that the variable changed. The rebind that follows
        // applies the new model to the views.
        notifyPropertyChanged(BR.shareLink);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Slot 0 is the only observed slot, so any other id returns false and causes no
                // rebind.
                return onChangeShareLink((ShareLinkDownloadsViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeShareLink(ShareLinkDownloadsViewModel ShareLink, int fieldId) {
        // BR._all means any property may have changed, so it sets the same bit as a new model.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        // downloadLimit
        else if (fieldId == BR.downloadLimit) {
            synchronized(this) {
                    // A downloadLimit change sets 0x2. In executeBindings, 0x2 & 0x13 is non-zero
                    // but 0x2 masked with 0x11, 0x15 or 0x19 is zero, so only the limit text is
                    // read and rewritten.
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        // unlimited
        else if (fieldId == BR.unlimited) {
            synchronized(this) {
                    // 0x4 matches only the 0x15 mask, so just the unlimited switch is refreshed.
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        // totalDownloads
        else if (fieldId == BR.totalDownloads) {
            synchronized(this) {
                    // 0x8 matches only the 0x19 mask, so just the downloads count text is
                    // refreshed.
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        // Any other property, notifyOnDownload included, returns false and triggers nothing. That
        // value is reread only when bit 0x1 or 0x10 is set.
        return false;
    }

    @Override
    protected void executeBindings() {
        // Flags are copied and cleared under the lock. A change that arrives while the views are
        // being written therefore sets new bits and gets its own pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // These local defaults are what the views receive when the model is null: null texts,
        // unchecked switches and no listeners.
        ShareLinkDownloadsViewModel shareLink = mShareLink;
        java.lang.String shareLinkTotalDownloads = null;
        java.lang.String shareLinkDownloadLimit = null;
        boolean shareLinkUnlimited = false;
        boolean shareLinkNotifyOnDownload = false;
        View.OnFocusChangeListener shareLinkOnFocusChangedListener = null;
        CompoundButton.OnCheckedChangeListener shareLinkSetNotifyOnDownloadListener = null;

        // 0x1f is the union of all five bits, so this block is skipped only when nothing is dirty.
        if ((dirtyFlags & 0x1fL) != 0) {

                if ((dirtyFlags & 0x11L) != 0) {

                    if (shareLink != null) {
                        // read shareLink.notifyOnDownload, which is not observable
                        shareLinkNotifyOnDownload = ViewDataBinding.safeUnbox(shareLink.getNotifyOnDownload());
                        // Each listener object is created once and reused in later passes.
                        // setValue points it at the current model and returns it, since the model
                        // is non-null here.
                        shareLinkOnFocusChangedListener = (((mShareLinkOnFocusChangedAndroidViewViewOnFocusChangeListener == null) ? (mShareLinkOnFocusChangedAndroidViewViewOnFocusChangeListener = new OnFocusChangeListenerImpl()) : mShareLinkOnFocusChangedAndroidViewViewOnFocusChangeListener).setValue(shareLink));
                        shareLinkSetNotifyOnDownloadListener = (((mShareLinkSetNotifyOnDownloadAndroidWidgetCompoundButtonOnCheckedChangeListener == null) ? (mShareLinkSetNotifyOnDownloadAndroidWidgetCompoundButtonOnCheckedChangeListener = new OnCheckedChangeListenerImpl()) : mShareLinkSetNotifyOnDownloadAndroidWidgetCompoundButtonOnCheckedChangeListener).setValue(shareLink));
                    }
                }
                if ((dirtyFlags & 0x13L) != 0) {

                    if (shareLink != null) {
                        shareLinkDownloadLimit = shareLink.getDownloadLimit();
                    }
                }
                if ((dirtyFlags & 0x15L) != 0) {

                    if (shareLink != null) {
                        shareLinkUnlimited = shareLink.isUnlimited();
                    }
                }
                if ((dirtyFlags & 0x19L) != 0) {

                    if (shareLink != null) {
                        shareLinkTotalDownloads = shareLink.getTotalDownloads();
                    }
                }
        }
        // Values are written before the listeners are attached, so the first pass does not report
        // them back to the view model as user changes.
        if ((dirtyFlags & 0x19L) != 0) {

            TextViewBindingAdapter.setText(this.tvDownloadsNumber, shareLinkTotalDownloads);
        }
        if ((dirtyFlags & 0x15L) != 0) {

            CompoundButtonBindingAdapter.setChecked(this.tbUnlimitedDownloads, shareLinkUnlimited);
        }
        if ((dirtyFlags & 0x13L) != 0) {

            TextViewBindingAdapter.setText(this.etDownloadsLimit, shareLinkDownloadLimit);
        }
        if ((dirtyFlags & 0x11L) != 0) {

            CompoundButtonBindingAdapter.setChecked(this.tbNotifyOnDownloads, shareLinkNotifyOnDownload);
            // A null inverse listener means the notify switch has no two-way binding. Its changes
            // reach the model only through setNotifyOnDownload.
            CompoundButtonBindingAdapter.setListeners(this.tbNotifyOnDownloads, shareLinkSetNotifyOnDownloadListener, (InverseBindingListener)null);
            this.etDownloadsLimit.setOnFocusChangeListener(shareLinkOnFocusChangedListener);
        }
        // Only the initial value and invalidateAll set bit 0x10. The two-way watchers are
        // therefore attached on the first pass and on full rebinds, not on every model change.
        if ((dirtyFlags & 0x10L) != 0) {

            TextViewBindingAdapter.setTextWatcher(this.etDownloadsLimit, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, etDownloadsLimitandroidTextAttrChanged);
            CompoundButtonBindingAdapter.setListeners(this.tbUnlimitedDownloads, (CompoundButton.OnCheckedChangeListener)null, tbUnlimitedDownloadsandroidCheckedAttrChanged);
        }
        if ((dirtyFlags & 0x11L) != 0) {

            // app:addTextChangeListener takes a non-null view model
            if (shareLink != null) {
                // Runs again whenever the model is replaced or everything is rebound, so the
                // helper always gets the current model. With a null model it is not called.
                BindingAdapters.downloadsLimitChangeListener(this.etDownloadsLimit, shareLink);
            }
        }
    }
    // Listener Stub Implementations
    public static class OnFocusChangeListenerImpl implements View.OnFocusChangeListener{
        private ShareLinkDownloadsViewModel value;
        /**
         * Returns null for a null model, so the result can go straight to a view and clear its
         * listener.
         */
        public OnFocusChangeListenerImpl setValue(ShareLinkDownloadsViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onFocusChange(View arg0, boolean arg1) {
            // value is non-null whenever this object is attached, because executeBindings only
            // attaches what setValue returned for a non-null model.
            value.onFocusChanged(arg0, arg1);
        }
    }
    public static class OnCheckedChangeListenerImpl implements CompoundButton.OnCheckedChangeListener{
        private ShareLinkDownloadsViewModel value;
        public OnCheckedChangeListenerImpl setValue(ShareLinkDownloadsViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
            // Passes the switch itself together with its new checked state.
            value.setNotifyOnDownload(arg0, arg1);
        }
    }
    /**
     * Starting with every bit set makes the binding report pending work until the constructor's
     * invalidateAll narrows the flags to 0x10.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): shareLink
        flag 1 (0x2L): shareLink.downloadLimit
        flag 2 (0x4L): shareLink.unlimited
        flag 3 (0x8L): shareLink.totalDownloads
        flag 4 (0x10L): full rebind
    flag mapping end*/
}
