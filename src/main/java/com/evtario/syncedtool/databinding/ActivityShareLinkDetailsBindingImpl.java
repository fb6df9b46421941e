/*
 * Binds a ShareLinkDetailsViewModel to the share-link details screen by pushing the model's texts,
 * icons, visibility choices and click handlers into the views found when the binding is built.
 * setShareLink, or a change notice from the model, sets bits in mDirtyFlags and requests a rebind.
 * executeBindings later takes and clears those bits, then refreshes either every bound view or
 * only the file-name text. Bit 0 means the whole model changed, bit 1 only its name, and bit 2 a
 * full invalidation. Six small listener classes forward clicks on the rows to the model and are
 * cached and reused across rebinds.
 */
package com.evtario.syncedtool.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evtario.syncedtool.BR;
import com.evtario.syncedtool.R;
import com.evtario.syncedtool.viewmodel.ShareLinkDetailsViewModel;

public class ActivityShareLinkDetailsBindingImpl extends ActivityShareLinkDetailsBinding {

    /**
     * Null because the layout includes no other bound layouts, so mapBindings has no included
     * bindings to fill in.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps the ids of views that carry no binding expression to their slot in the bindings array.
     * Slots 21 to 56 follow the 21 slots (0 to 20) that hold the views with expressions.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // The slot numbers are indexes into the 57-element array built by mapBindings, and the
        // constructor casts from exactly these indexes. Changing one here without the matching
        // cast puts the wrong view in a field.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 21);
        sViewsWithIds.put(R.id.viewRedSeparator, 22);
        sViewsWithIds.put(R.id.vSeparator00, 23);
        sViewsWithIds.put(R.id.rlIcon, 24);
        sViewsWithIds.put(R.id.ivIcOpen, 25);
        sViewsWithIds.put(R.id.vSeparator0, 26);
        sViewsWithIds.put(R.id.tvLinkSettings, 27);
        sViewsWithIds.put(R.id.vSeparator01, 28);
        sViewsWithIds.put(R.id.tvLinkTypeText, 29);
        sViewsWithIds.put(R.id.ivIcType, 30);
        sViewsWithIds.put(R.id.vSeparator1, 31);
        sViewsWithIds.put(R.id.tvAnyRecipient, 32);
        sViewsWithIds.put(R.id.ivIcModifyPerm, 33);
        sViewsWithIds.put(R.id.vSeparatorPerm, 34);
        sViewsWithIds.put(R.id.tvRecipient, 35);
        sViewsWithIds.put(R.id.ivIcModify, 36);
        sViewsWithIds.put(R.id.vSeparator, 37);
        sViewsWithIds.put(R.id.tvExpirationText, 38);
        sViewsWithIds.put(R.id.ivIcExpiryDate, 39);
        sViewsWithIds.put(R.id.vSeparator5, 40);
        sViewsWithIds.put(R.id.tvStatTitle, 41);
        sViewsWithIds.put(R.id.rlViews, 42);
        sViewsWithIds.put(R.id.vSeparator02, 43);
        sViewsWithIds.put(R.id.tvViewsText, 44);
        sViewsWithIds.put(R.id.vSeparator2, 45);
        sViewsWithIds.put(R.id.tvDownloadsText, 46);
        sViewsWithIds.put(R.id.ivIcDownloads, 47);
        sViewsWithIds.put(R.id.ivIcArrow, 48);
        sViewsWithIds.put(R.id.vSeparator3, 49);
        sViewsWithIds.put(R.id.rlLinkCreated, 50);
        sViewsWithIds.put(R.id.tvLinkCreatedText, 51);
        sViewsWithIds.put(R.id.vSeparator4, 52);
        sViewsWithIds.put(R.id.tvFileSizeText, 53);
        sViewsWithIds.put(R.id.vSeparator6, 54);
        sViewsWithIds.put(R.id.tvFileModifiedText, 55);
        sViewsWithIds.put(R.id.vSeparator7, 56);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    // listeners
    private OnClickListenerImpl3 mShareLinkOnDownloadsClickAndroidViewViewOnClickListener;
    /**
     * Click listeners are created lazily on the first bind that has a non-null model and then
     * kept. Later binds only swap the model they point at, so no new listener objects are
     * allocated per rebind.
     */
    private OnClickListenerImpl mShareLinkOnExpiryDateClickAndroidViewViewOnClickListener;
    private OnClickListenerImpl2 mShareLinkOnPublicPermissionClickAndroidViewViewOnClickListener;
    private OnClickListenerImpl4 mShareLinkOnRecipientsClickAndroidViewViewOnClickListener;
    private OnClickListenerImpl5 mShareLinkOnLinkClickAndroidViewViewOnClickListener;
    private OnClickListenerImpl1 mShareLinkOnTypeClickAndroidViewViewOnClickListener;

    /**
     * Public entry point: mapBindings walks the view tree under root and returns the 57-slot array
     * that the private constructor unpacks.
     */
    public ActivityShareLinkDetailsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 57, sIncludes, sViewsWithIds));
    }
    private ActivityShareLinkDetailsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observed local fields, matching the single registration slot 0
        // that setShareLink uses for the model. The casts must line up with the slot numbers
        // assigned in the static block and by the layout's own tags.
        super(bindingComponent, root, 1
            , (android.widget.ImageView) bindings[48]
            , (android.widget.ImageView) bindings[47]
            , (android.widget.ImageView) bindings[39]
            , (android.widget.ImageView) bindings[36]
            , (android.widget.ImageView) bindings[33]
            , (android.widget.ImageView) bindings[25]
            , (android.widget.ImageView) bindings[30]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.RelativeLayout) bindings[14]
            , (android.widget.RelativeLayout) bindings[11]
            , (android.widget.RelativeLayout) bindings[19]
            , (android.widget.RelativeLayout) bindings[17]
            , (android.widget.RelativeLayout) bindings[24]
            , (android.widget.RelativeLayout) bindings[50]
            , (android.widget.RelativeLayout) bindings[5]
            , (android.widget.RelativeLayout) bindings[1]
            , (android.widget.RelativeLayout) bindings[8]
            , (android.widget.RelativeLayout) bindings[10]
            , (android.widget.RelativeLayout) bindings[7]
            , (android.widget.RelativeLayout) bindings[42]
            , (androidx.appcompat.widget.Toolbar) bindings[21]
            , (android.widget.TextView) bindings[32]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[46]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[38]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[55]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[53]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[51]
            , (android.widget.TextView) bindings[27]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[29]
            , (android.widget.TextView) bindings[35]
            , (android.widget.TextView) bindings[41]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[44]
            , (android.view.View) bindings[37]
            , (android.view.View) bindings[26]
            , (android.view.View) bindings[23]
            , (android.view.View) bindings[28]
            , (android.view.View) bindings[43]
            , (android.view.View) bindings[31]
            , (android.view.View) bindings[45]
            , (android.view.View) bindings[49]
            , (android.view.View) bindings[52]
            , (android.view.View) bindings[40]
            , (android.view.View) bindings[54]
            , (android.view.View) bindings[56]
            , (android.view.View) bindings[34]
            , (android.view.View) bindings[22]
            );
        // Clears the tags that mapBindings used to locate the 21 views holding expressions. This
        // leaves the views' tags free once they are bound to fields.
        this.ivIcon.setTag(null);
        this.ivSecureLink.setTag(null);
        // Slot 0 is the root RelativeLayout. It has no expression of its own but is kept as a
        // field and untagged like the others.
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.rlDownloads.setTag(null);
        this.rlExpiration.setTag(null);
        this.rlFileModified.setTag(null);
        this.rlFileSize.setTag(null);
        this.rlLinkType.setTag(null);
        this.rlNameDoc.setTag(null);
        this.rlPublicPermission.setTag(null);
        this.rlRecipients.setTag(null);
        this.rlRecipientsSection.setTag(null);
        this.tvAnyRecipientModify.setTag(null);
        this.tvDownloads.setTag(null);
        this.tvExpiration.setTag(null);
        this.tvFileModified.setTag(null);
        this.tvFileName.setTag(null);
        this.tvFileSize.setTag(null);
        this.tvLinkCreated.setTag(null);
        this.tvLinkType.setTag(null);
        this.tvViews.setTag(null);
        // Attaches this binding to the root view so it can be looked up again from that view.
        setRootTag(root);
        // Schedules the first bind. Until a model is set, that pass writes the null-model defaults
        // described in executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Every read and write of mDirtyFlags happens under the instance lock, so bits set by
        // property callbacks are not lost while a bind pass takes its snapshot. Setting the value
        // to 0x4 (bit 2) replaces any pending bits, and bit 2 alone is enough to make
        // executeBindings refresh every view.
        synchronized(this) {
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, including the all-ones starting value, counts as a pending bind; zero
            // means the views match the last snapshot.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns false for any variable id other than BR.shareLink, so a caller can tell that the
        // id does not belong to this layout; the variable is then ignored.
        boolean variableSet = true;
        if (BR.shareLink == variableId) {
            setShareLink((com.evtario.syncedtool.viewmodel.ShareLinkDetailsViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setShareLink(@Nullable com.evtario.syncedtool.viewmodel.ShareLinkDetailsViewModel ShareLink) {
        // Moves observation slot 0 to the new model, dropping any listener on the previous one.
        // Property changes on the model then arrive through onFieldChange with localFieldId 0.
        updateRegistration(0, ShareLink);
        this.mShareLink = ShareLink;
        synchronized(this) {
            // Bit 0 marks the whole model as replaced, which makes the next pass re-read every
            // getter rather than only the name.
            mDirtyFlags |= 0x1L;
        }
        // Lets observers of this binding itself know the shareLink variable changed, before the
        // rebind is requested.
        notifyPropertyChanged(BR.shareLink);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only slot 0 is ever registered, so any other localFieldId is ignored and returns false,
        // which asks for no rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeShareLink((com.evtario.syncedtool.viewmodel.ShareLinkDetailsViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeShareLink(com.evtario.syncedtool.viewmodel.ShareLinkDetailsViewModel ShareLink, int fieldId) {
        // BR._all (a change to every property) sets bit 0, the same bit as replacing the model, so
        // all views are refreshed.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == BR.name) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Takes the pending bits and zeroes them in one locked step. A change that arrives during
        // this pass sets fresh bits and triggers another pass instead of being wiped out.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Every local starts as null, false or 0. When the model is null these defaults are what
        // reach the views: null texts and icons, no click listeners, ivSecureLink GONE,
        // rlPublicPermission and rlRecipientsSection VISIBLE, file rows GONE, and the read-only
        // and public strings.
        java.lang.String shareLinkLinkDownloads = null;
        int shareLinkIsSecureLink1ViewGONEViewVISIBLE = 0;
        int shareLinkIsShareLinkReceivedViewGONEViewVISIBLE = 0;
        com.mikepenz.iconics.typeface.IIcon shareLinkLockIndicator = null;
        // The model field is read once, so the whole pass works from one consistent reference even
        // if setShareLink runs meanwhile.
        com.evtario.syncedtool.viewmodel.ShareLinkDetailsViewModel shareLink = mShareLink;
        java.lang.String shareLinkExpirationDate = null;
        android.view.View.OnClickListener shareLinkOnExpiryDateClickAndroidViewViewOnClickListener = null;
        java.lang.String shareLinkName = null;
        android.view.View.OnClickListener shareLinkOnDownloadsClickAndroidViewViewOnClickListener = null;
        android.view.View.OnClickListener shareLinkOnTypeClickAndroidViewViewOnClickListener = null;
        java.lang.String shareLinkCanAnonEditShareRecipientModifyShareRecipientReadOnly = null;
        android.view.View.OnClickListener shareLinkOnLinkClickAndroidViewViewOnClickListener = null;
        java.lang.String shareLinkLinkViews = null;
        java.lang.String shareLinkIsSecureLinkShareLinkTypeSecureShareLinkTypePublic = null;
        android.view.View.OnClickListener shareLinkOnRecipientsClickAndroidViewViewOnClickListener = null;
        java.lang.String shareLinkFileModified = null;
        boolean shareLinkCanAnonEdit = false;
        java.lang.String shareLinkLinkCreated = null;
        boolean shareLinkIsSecureLink = false;
        boolean shareLinkIsSecureLink1 = false;
        boolean shareLinkIsShareLinkReceived = false;
        android.view.View.OnClickListener shareLinkOnPublicPermissionClickAndroidViewViewOnClickListener = null;
        com.mikepenz.iconics.typeface.IIcon shareLinkIcon = null;
        com.evtario.syncedtool.api2.model.FileDao shareLinkFile = null;
        boolean shareLinkFileJavaLangObjectNull = false;
        int shareLinkFileJavaLangObjectNullViewGONEViewVISIBLE = 0;
        java.lang.String shareLinkFileSize = null;
        int shareLinkIsSecureLinkViewVISIBLEViewGONE = 0;

        // 0x7 covers bits 0, 1 and 2; any of them means at least the name has to be re-read.
        if ((dirtyFlags & 0x7L) != 0) {


            // 0x5 covers bits 0 and 2 (model replaced or full invalidation). Only then are all
            // other getters read. A name-only change, 0x2, fails this test.
            if ((dirtyFlags & 0x5L) != 0) {

                // With a null model this block is skipped and the listener stubs are not touched,
                // so the null listener locals are bound. Each listener line either creates its
                // stub once or reuses the cached one, then points it at this model.
                if (shareLink != null) {
                    // read shareLink.onExpiryDateClick(null)
                    shareLinkOnExpiryDateClickAndroidViewViewOnClickListener = (((mShareLinkOnExpiryDateClickAndroidViewViewOnClickListener == null) ? (mShareLinkOnExpiryDateClickAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mShareLinkOnExpiryDateClickAndroidViewViewOnClickListener).setValue(shareLink));
                    // read shareLink.canAnonEdit()
                    shareLinkCanAnonEdit = shareLink.canAnonEdit();
                    // read shareLink.isSecureLink()
                    shareLinkIsSecureLink = shareLink.isSecureLink();
                    // read shareLink.linkViews
                    shareLinkLinkViews = shareLink.getLinkViews();
                    // read shareLink.onTypeClick(null)
                    shareLinkOnTypeClickAndroidViewViewOnClickListener = (((mShareLinkOnTypeClickAndroidViewViewOnClickListener == null) ? (mShareLinkOnTypeClickAndroidViewViewOnClickListener = new OnClickListenerImpl1()) : mShareLinkOnTypeClickAndroidViewViewOnClickListener).setValue(shareLink));
                    // read shareLink.onPublicPermissionClick(null)
                    shareLinkOnPublicPermissionClickAndroidViewViewOnClickListener = (((mShareLinkOnPublicPermissionClickAndroidViewViewOnClickListener == null) ? (mShareLinkOnPublicPermissionClickAndroidViewViewOnClickListener = new OnClickListenerImpl2()) : mShareLinkOnPublicPermissionClickAndroidViewViewOnClickListener).setValue(shareLink));
                    // read shareLink.onDownloadsClick(null)
                    shareLinkOnDownloadsClickAndroidViewViewOnClickListener = (((mShareLinkOnDownloadsClickAndroidViewViewOnClickListener == null) ? (mShareLinkOnDownloadsClickAndroidViewViewOnClickListener = new OnClickListenerImpl3()) : mShareLinkOnDownloadsClickAndroidViewViewOnClickListener).setValue(shareLink));
                    // read shareLink.lockIndicator
                    shareLinkLockIndicator = shareLink.getLockIndicator();
                    // read shareLink.fileModified
                    shareLinkFileModified = shareLink.getFileModified();
                    // read shareLink.isShareLinkReceived()
                    shareLinkIsShareLinkReceived = shareLink.isShareLinkReceived();
                    // read shareLink.onRecipientsClick(null)
                    shareLinkOnRecipientsClickAndroidViewViewOnClickListener = (((mShareLinkOnRecipientsClickAndroidViewViewOnClickListener == null) ? (mShareLinkOnRecipientsClickAndroidViewViewOnClickListener = new OnClickListenerImpl4()) : mShareLinkOnRecipientsClickAndroidViewViewOnClickListener).setValue(shareLink));
                    // read shareLink.onLinkClick(null)
                    shareLinkOnLinkClickAndroidViewViewOnClickListener = (((mShareLinkOnLinkClickAndroidViewViewOnClickListener == null) ? (mShareLinkOnLinkClickAndroidViewViewOnClickListener = new OnClickListenerImpl5()) : mShareLinkOnLinkClickAndroidViewViewOnClickListener).setValue(shareLink));
                    // read shareLink.linkCreated
                    shareLinkLinkCreated = shareLink.getLinkCreated();
                    // read shareLink.linkDownloads
                    shareLinkLinkDownloads = shareLink.getLinkDownloads();
                    // read shareLink.icon
                    shareLinkIcon = shareLink.getIcon();
                    // read shareLink.fileSize
                    shareLinkFileSize = shareLink.getFileSize();
                    // read shareLink.file
                    shareLinkFile = shareLink.getFile();
                    // read shareLink.isSecureLink()
                    shareLinkIsSecureLink1 = shareLink.isSecureLink();
                    // read shareLink.expirationDate
                    shareLinkExpirationDate = shareLink.getExpirationDate();
                }
                // Records in the local copy of the flags which branch of isSecureLink the pass
                // took, following the flag map at the end of the class. The same pattern follows
                // for each other condition.
                if (((dirtyFlags & 0x5L) != 0)) {
                    if (shareLinkIsSecureLink) {
                            dirtyFlags |= 0x40L;
                    }
                    else {
                            dirtyFlags |= 0x20L;
                    }
                }
                if (((dirtyFlags & 0x5L) != 0)) {
                    if (shareLinkIsShareLinkReceived) {
                            dirtyFlags |= 0x1000L;
                    }
                    else {
                            dirtyFlags |= 0x800L;
                    }
                }
                if (((dirtyFlags & 0x5L) != 0)) {
                    if (shareLinkIsSecureLink1) {
                            dirtyFlags |= 0x100L;
                    }
                    else {
                            dirtyFlags |= 0x80L;
                    }
                }


                // read shareLink.isSecureLink() ? View.VISIBLE : View.GONE
                shareLinkIsSecureLinkViewVISIBLEViewGONE = ((shareLinkIsSecureLink) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // read shareLink.isShareLinkReceived() ? View.GONE : View.VISIBLE
                shareLinkIsShareLinkReceivedViewGONEViewVISIBLE = ((shareLinkIsShareLinkReceived) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
                // read shareLink.file == null
                shareLinkFileJavaLangObjectNull = (shareLinkFile) == (null);
                // read shareLink.isSecureLink() ? View.GONE : View.VISIBLE
                shareLinkIsSecureLink1ViewGONEViewVISIBLE = ((shareLinkIsSecureLink1) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
                if (((dirtyFlags & 0x5L) != 0)) {
                    if (shareLinkCanAnonEdit) {
                            dirtyFlags |= 0x400L;
                    }
                    else {
                            dirtyFlags |= 0x200L;
                    }
                }
                if (((dirtyFlags & 0x5L) != 0)) {
                    if (shareLinkIsSecureLink) {
                            dirtyFlags |= 0x10L;
                    }
                    else {
                            dirtyFlags |= 0x8L;
                    }
                }
                if (((dirtyFlags & 0x5L) != 0)) {
                    if (shareLinkFileJavaLangObjectNull) {
                            dirtyFlags |= 0x4000L;
                    }
                    else {
                            dirtyFlags |= 0x2000L;
                    }
                }


                // read shareLink.canAnonEdit() ? @string/share_recipient_modify : @string/share_recipient_read_only
                shareLinkCanAnonEditShareRecipientModifyShareRecipientReadOnly = ((shareLinkCanAnonEdit) ? (tvAnyRecipientModify.getResources().getString(R.string.share_recipient_modify)) : (tvAnyRecipientModify.getResources().getString(R.string.share_recipient_read_only)));
                // read shareLink.isSecureLink() ? @string/share_link_type_secure : @string/share_link_type_public
                shareLinkIsSecureLinkShareLinkTypeSecureShareLinkTypePublic = ((shareLinkIsSecureLink) ? (tvLinkType.getResources().getString(R.string.share_link_type_secure)) : (tvLinkType.getResources().getString(R.string.share_link_type_public)));
                // read shareLink.file == null ? View.GONE : View.VISIBLE
                shareLinkFileJavaLangObjectNullViewGONEViewVISIBLE = ((shareLinkFileJavaLangObjectNull) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
            }

            // The name is read outside the 0x5 block because bit 1 alone must still refresh it.
            // For dirty bits 0x2 only getName is called.
            if (shareLink != null) {
                // read shareLink.getName()
                shareLinkName = shareLink.getName();
            }
        }
        // Every view except tvFileName is written only when the model was replaced or everything
        // was invalidated; a name-only change leaves them untouched.
        if ((dirtyFlags & 0x5L) != 0) {

            // Static methods on the model act as the binders for the two icon views. They also
            // receive null icons when no model is set.
            ShareLinkDetailsViewModel.loadImage(this.ivIcon, shareLinkIcon);
            ShareLinkDetailsViewModel.linkLockIndicator(this.ivSecureLink, shareLinkLockIndicator);
            this.ivSecureLink.setVisibility(shareLinkIsSecureLinkViewVISIBLEViewGONE);
            // A null listener here (no model) removes any earlier click handler from the row, so
            // stubs whose model is null are never clicked.
            this.rlDownloads.setOnClickListener(shareLinkOnDownloadsClickAndroidViewViewOnClickListener);
            this.rlExpiration.setOnClickListener(shareLinkOnExpiryDateClickAndroidViewViewOnClickListener);
            // Both file rows share the one visibility value, so they appear and disappear
            // together.
            this.rlFileModified.setVisibility(shareLinkFileJavaLangObjectNullViewGONEViewVISIBLE);
            this.rlFileSize.setVisibility(shareLinkFileJavaLangObjectNullViewGONEViewVISIBLE);
            this.rlLinkType.setOnClickListener(shareLinkOnTypeClickAndroidViewViewOnClickListener);
            this.rlNameDoc.setOnClickListener(shareLinkOnLinkClickAndroidViewViewOnClickListener);
            this.rlPublicPermission.setOnClickListener(shareLinkOnPublicPermissionClickAndroidViewViewOnClickListener);
            // rlPublicPermission gets its listener and its visibility in the same pass. For a
            // secure link it is GONE, so its handler has no effect on screen.
            this.rlPublicPermission.setVisibility(shareLinkIsSecureLink1ViewGONEViewVISIBLE);
            this.rlRecipients.setOnClickListener(shareLinkOnRecipientsClickAndroidViewViewOnClickListener);
            this.rlRecipientsSection.setVisibility(shareLinkIsShareLinkReceivedViewGONEViewVISIBLE);
            // TextViewBindingAdapter.setText is used instead of TextView.setText directly; null
            // values come from the defaults when no model is set.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvAnyRecipientModify, shareLinkCanAnonEditShareRecipientModifyShareRecipientReadOnly);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvDownloads, shareLinkLinkDownloads);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvExpiration, shareLinkExpirationDate);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvFileModified, shareLinkFileModified);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvFileSize, shareLinkFileSize);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvLinkCreated, shareLinkLinkCreated);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvLinkType, shareLinkIsSecureLinkShareLinkTypeSecureShareLinkTypePublic);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvViews, shareLinkLinkViews);
        }
        // Runs for any of bits 0 to 2, so the file name is refreshed on full binds and on
        // name-only changes alike.
        if ((dirtyFlags & 0x7L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvFileName, shareLinkName);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        /**
         * The model that onClick forwards to; it is replaced on every bind with a non-null model.
         */
        private com.evtario.syncedtool.viewmodel.ShareLinkDetailsViewModel value;
        /**
         * Returns null when given null, so the caller binds no listener at all rather than one
         * whose onClick would dereference a null model.
         */
        public OnClickListenerImpl setValue(com.evtario.syncedtool.viewmodel.ShareLinkDetailsViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Forwards the clicked view to the model's expiry-date handler; bound to rlExpiration.
            this.value.onExpiryDateClick(arg0); 
        }
    }
    /**
     * Same pattern as OnClickListenerImpl, bound to rlLinkType and forwarding to onTypeClick.
     */
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        private com.evtario.syncedtool.viewmodel.ShareLinkDetailsViewModel value;
        public OnClickListenerImpl1 setValue(com.evtario.syncedtool.viewmodel.ShareLinkDetailsViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Forwards the clicked view to the model's type handler.
            this.value.onTypeClick(arg0); 
        }
    }
    /**
     * Same pattern, bound to rlPublicPermission and forwarding to onPublicPermissionClick.
     */
    public static class OnClickListenerImpl2 implements android.view.View.OnClickListener{
        private com.evtario.syncedtool.viewmodel.ShareLinkDetailsViewModel value;
        public OnClickListenerImpl2 setValue(com.evtario.syncedtool.viewmodel.ShareLinkDetailsViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Forwards the clicked view to the model's public-permission handler.
            this.value.onPublicPermissionClick(arg0); 
        }
    }
    /**
     * Same pattern, bound to rlDownloads and forwarding to onDownloadsClick.
     */
    public static class OnClickListenerImpl3 implements android.view.View.OnClickListener{
        private com.evtario.syncedtool.viewmodel.ShareLinkDetailsViewModel value;
        public OnClickListenerImpl3 setValue(com.evtario.syncedtool.viewmodel.ShareLinkDetailsViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Forwards the clicked view to the model's downloads handler.
            this.value.onDownloadsClick(arg0); 
        }
    }
    /**
     * Same pattern, bound to rlRecipients and forwarding to onRecipientsClick.
     */
    public static class OnClickListenerImpl4 implements android.view.View.OnClickListener{
        private com.evtario.syncedtool.viewmodel.ShareLinkDetailsViewModel value;
        public OnClickListenerImpl4 setValue(com.evtario.syncedtool.viewmodel.ShareLinkDetailsViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Forwards the clicked view to the model's recipients handler.
            this.value.onRecipientsClick(arg0); 
        }
    }
    /**
     * Same pattern, bound to rlNameDoc and forwarding to onLinkClick.
     */
    public static class OnClickListenerImpl5 implements android.view.View.OnClickListener{
        private com.evtario.syncedtool.viewmodel.ShareLinkDetailsViewModel value;
        public OnClickListenerImpl5 setValue(com.evtario.syncedtool.viewmodel.ShareLinkDetailsViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Forwards the clicked view to the model's link handler.
            this.value.onLinkClick(arg0); 
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): ShareLink
        flag 1 (0x2L): ShareLink.name
        flag 2 (0x4L): null
        flag 3 (0x8L): ShareLink.isSecureLink()?(@string/share_link_type_secure):(@string/share_link_type_public)
        flag 4 (0x10L): ShareLink.isSecureLink()?(@string/share_link_type_secure):(@string/share_link_type_public)
        flag 5 (0x20L): ShareLink.isSecureLink()?(View.VISIBLE):(View.GONE)
        flag 6 (0x40L): ShareLink.isSecureLink()?(View.VISIBLE):(View.GONE)
        flag 7 (0x80L): ShareLink.isSecureLink()?(View.GONE):(View.VISIBLE)
        flag 8 (0x100L): ShareLink.isSecureLink()?(View.GONE):(View.VISIBLE)
        flag 9 (0x200L): ShareLink.canAnonEdit()?(@string/share_recipient_modify):(@string/share_recipient_read_only)
        flag 10 (0x400L): ShareLink.canAnonEdit()?(@string/share_recipient_modify):(@string/share_recipient_read_only)
        flag 11 (0x800L): ShareLink.isShareLinkReceived()?(View.GONE):(View.VISIBLE)
        flag 12 (0x1000L): ShareLink.isShareLinkReceived()?(View.GONE):(View.VISIBLE)
        flag 13 (0x2000L): ShareLink.file == null?(View.GONE):(View.VISIBLE)
        flag 14 (0x4000L): ShareLink.file == null?(View.GONE):(View.VISIBLE)
    flag mapping end*/
}
