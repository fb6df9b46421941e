/*
 * Holds typed references to the views of the activity_share_link_details layout and a bindable
 * ShareLinkDetailsViewModel variable for that screen. Callers get an instance through the static
 * inflate or bind factories. Those factories hand the layout id and a binding component to
 * ViewDataBinding, which builds the concrete subclass and passes every view into the protected
 * constructor. After that, setShareLink, which the subclass implements, supplies the model, and
 * the views are reachable directly through the public final fields.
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
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.evtario.syncedtool.R;
import com.evtario.syncedtool.viewmodel.ShareLinkDetailsViewModel;

/**
 * Abstract because the setter for the bound model is left to a subclass, and the factories return
 * instances typed as this base class.
 */
public abstract class ActivityShareLinkDetailsBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivIcArrow;

  @NonNull
  public final ImageView ivIcDownloads;

  @NonNull
  public final ImageView ivIcExpiryDate;

  @NonNull
  public final ImageView ivIcModify;

  @NonNull
  public final ImageView ivIcModifyPerm;

  @NonNull
  public final ImageView ivIcOpen;

  @NonNull
  public final ImageView ivIcType;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final ImageView ivSecureLink;

  /**
   * The RelativeLayout fields are container rows; hiding or showing one of them affects every
   * child laid out inside it.
   */
  @NonNull
  public final RelativeLayout rlDownloads;

  @NonNull
  public final RelativeLayout rlExpiration;

  @NonNull
  public final RelativeLayout rlFileModified;

  @NonNull
  public final RelativeLayout rlFileSize;

  @NonNull
  public final RelativeLayout rlIcon;

  @NonNull
  public final RelativeLayout rlLinkCreated;

  @NonNull
  public final RelativeLayout rlLinkType;

  @NonNull
  public final RelativeLayout rlNameDoc;

  @NonNull
  public final RelativeLayout rlPublicPermission;

  @NonNull
  public final RelativeLayout rlRecipients;

  @NonNull
  public final RelativeLayout rlRecipientsSection;

  @NonNull
  public final RelativeLayout rlViews;

  /**
   * The Toolbar is exposed so the owning activity can configure it from the binding rather than
   * looking it up by id.
   */
  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvAnyRecipient;

  @NonNull
  public final TextView tvAnyRecipientModify;

  @NonNull
  public final TextView tvDownloads;

  @NonNull
  public final TextView tvDownloadsText;

  @NonNull
  public final TextView tvExpiration;

  @NonNull
  public final TextView tvExpirationText;

  @NonNull
  public final TextView tvFileModified;

  @NonNull
  public final TextView tvFileModifiedText;

  @NonNull
  public final TextView tvFileName;

  @NonNull
  public final TextView tvFileSize;

  @NonNull
  public final TextView tvFileSizeText;

  @NonNull
  public final TextView tvLinkCreated;

  @NonNull
  public final TextView tvLinkCreatedText;

  @NonNull
  public final TextView tvLinkSettings;

  @NonNull
  public final TextView tvLinkType;

  @NonNull
  public final TextView tvLinkTypeText;

  @NonNull
  public final TextView tvRecipient;

  @NonNull
  public final TextView tvStatTitle;

  @NonNull
  public final TextView tvViews;

  @NonNull
  public final TextView tvViewsText;

  /**
   * Plain View separators; their numeric suffixes are only distinct field names and imply no
   * drawing order.
   */
  @NonNull
  public final View vSeparator;

  @NonNull
  public final View vSeparator0;

  @NonNull
  public final View vSeparator00;

  @NonNull
  public final View vSeparator01;

  @NonNull
  public final View vSeparator02;

  @NonNull
  public final View vSeparator1;

  @NonNull
  public final View vSeparator2;

  @NonNull
  public final View vSeparator3;

  @NonNull
  public final View vSeparator4;

  @NonNull
  public final View vSeparator5;

  @NonNull
  public final View vSeparator6;

  @NonNull
  public final View vSeparator7;

  @NonNull
  public final View vSeparatorPerm;

  @NonNull
  public final View viewRedSeparator;

  /**
   * The backing field for the shareLink variable, written by the subclass setter and returned by
   * getShareLink; it stays null until setShareLink is called.
   */
  @Bindable
  protected ShareLinkDetailsViewModel mShareLink;

  /**
   * The argument list must match, in order and in type, what the concrete subclass passes;
   * swapping two views of the same type would compile but silently mis-wire the fields.
   */
  protected ActivityShareLinkDetailsBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView ivIcArrow, ImageView ivIcDownloads, ImageView ivIcExpiryDate,
      ImageView ivIcModify, ImageView ivIcModifyPerm, ImageView ivIcOpen, ImageView ivIcType,
      ImageView ivIcon, ImageView ivSecureLink, RelativeLayout rlDownloads,
      RelativeLayout rlExpiration, RelativeLayout rlFileModified, RelativeLayout rlFileSize,
      RelativeLayout rlIcon, RelativeLayout rlLinkCreated, RelativeLayout rlLinkType,
      RelativeLayout rlNameDoc, RelativeLayout rlPublicPermission, RelativeLayout rlRecipients,
      RelativeLayout rlRecipientsSection, RelativeLayout rlViews, Toolbar toolbar,
      TextView tvAnyRecipient, TextView tvAnyRecipientModify, TextView tvDownloads,
      TextView tvDownloadsText, TextView tvExpiration, TextView tvExpirationText,
      TextView tvFileModified, TextView tvFileModifiedText, TextView tvFileName, TextView tvFileSize,
      TextView tvFileSizeText, TextView tvLinkCreated, TextView tvLinkCreatedText,
      TextView tvLinkSettings, TextView tvLinkType, TextView tvLinkTypeText, TextView tvRecipient,
      TextView tvStatTitle, TextView tvViews, TextView tvViewsText, View vSeparator,
      View vSeparator0, View vSeparator00, View vSeparator01, View vSeparator02, View vSeparator1,
      View vSeparator2, View vSeparator3, View vSeparator4, View vSeparator5, View vSeparator6,
      View vSeparator7, View vSeparatorPerm, View viewRedSeparator) {
    // The superclass receives the binding component, the root view and the local field count
    // before any field is set.
    super(_bindingComponent, _root, _localFieldCount);
    // From here on each argument is stored unchanged in the final field of the same name, so a
    // null argument would break the @NonNull promise on that field.
    this.ivIcArrow = ivIcArrow;
    this.ivIcDownloads = ivIcDownloads;
    this.ivIcExpiryDate = ivIcExpiryDate;
    this.ivIcModify = ivIcModify;
    this.ivIcModifyPerm = ivIcModifyPerm;
    this.ivIcOpen = ivIcOpen;
    this.ivIcType = ivIcType;
    this.ivIcon = ivIcon;
    this.ivSecureLink = ivSecureLink;
    this.rlDownloads = rlDownloads;
    this.rlExpiration = rlExpiration;
    this.rlFileModified = rlFileModified;
    this.rlFileSize = rlFileSize;
    this.rlIcon = rlIcon;
    this.rlLinkCreated = rlLinkCreated;
    this.rlLinkType = rlLinkType;
    this.rlNameDoc = rlNameDoc;
    this.rlPublicPermission = rlPublicPermission;
    this.rlRecipients = rlRecipients;
    this.rlRecipientsSection = rlRecipientsSection;
    this.rlViews = rlViews;
    this.toolbar = toolbar;
    this.tvAnyRecipient = tvAnyRecipient;
    this.tvAnyRecipientModify = tvAnyRecipientModify;
    this.tvDownloads = tvDownloads;
    this.tvDownloadsText = tvDownloadsText;
    this.tvExpiration = tvExpiration;
    this.tvExpirationText = tvExpirationText;
    this.tvFileModified = tvFileModified;
    this.tvFileModifiedText = tvFileModifiedText;
    this.tvFileName = tvFileName;
    this.tvFileSize = tvFileSize;
    this.tvFileSizeText = tvFileSizeText;
    this.tvLinkCreated = tvLinkCreated;
    this.tvLinkCreatedText = tvLinkCreatedText;
    this.tvLinkSettings = tvLinkSettings;
    this.tvLinkType = tvLinkType;
    this.tvLinkTypeText = tvLinkTypeText;
    this.tvRecipient = tvRecipient;
    this.tvStatTitle = tvStatTitle;
    this.tvViews = tvViews;
    this.tvViewsText = tvViewsText;
    this.vSeparator = vSeparator;
    this.vSeparator0 = vSeparator0;
    this.vSeparator00 = vSeparator00;
    this.vSeparator01 = vSeparator01;
    this.vSeparator02 = vSeparator02;
    this.vSeparator1 = vSeparator1;
    this.vSeparator2 = vSeparator2;
    this.vSeparator3 = vSeparator3;
    this.vSeparator4 = vSeparator4;
    this.vSeparator5 = vSeparator5;
    this.vSeparator6 = vSeparator6;
    this.vSeparator7 = vSeparator7;
    this.vSeparatorPerm = vSeparatorPerm;
    this.viewRedSeparator = viewRedSeparator;
  }

  /**
   * Implementations are expected to store the model in mShareLink; passing null is allowed by the
   * annotation.
   */
  public abstract void setShareLink(@Nullable ShareLinkDetailsViewModel shareLink);

  @Nullable
  public ShareLinkDetailsViewModel getShareLink() {
    return mShareLink;
  }

  /**
   * Uses the default component from DataBindingUtil, delegating to the four-argument overload;
   * with attachToRoot true and a non-null root the inflated view is added to root, as
   * LayoutInflater does.
   */
  @NonNull
  public static ActivityShareLinkDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityShareLinkDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates R.layout.activity_share_link_details and returns a binding of this
    // type; the explicit type argument fixes the return type without a cast.
    return ViewDataBinding.<ActivityShareLinkDetailsBinding>inflateInternal(inflater, R.layout.activity_share_link_details, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so layout parameters from the root element of the XML are not
   * resolved against any container.
   */
  @NonNull
  public static ActivityShareLinkDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityShareLinkDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Fixes root to null and attachToRoot to false, so the caller must add the returned root view
    // to a hierarchy itself, for example through setContentView.
    return ViewDataBinding.<ActivityShareLinkDetailsBinding>inflateInternal(inflater, R.layout.activity_share_link_details, null, false, component);
  }

  /**
   * Wraps a view hierarchy that already exists instead of inflating a new one, using the default
   * component.
   */
  @NonNull
  public static ActivityShareLinkDetailsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityShareLinkDetailsBinding bind(@NonNull View view, @Nullable Object component) {
    // The protected ViewDataBinding.bind looks the binding up by this layout id; the cast relies
    // on the view having come from activity_share_link_details, so a view from another layout
    // would fail here.
    return (ActivityShareLinkDetailsBinding)bind(component, view, R.layout.activity_share_link_details);
  }
}
