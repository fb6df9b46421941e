/*
 * Shows the details of one share link through a data-bound view model, and handles that view
 * model's callbacks for opening the link and for its expiry date, recipients, anonymous
 * permission, downloads and type. The link arrives as a serializable intent extra in initUI.
 * initUI runs before setupToolbar because it sets the content view that holds the toolbar. Three
 * LiveData status streams report the delete, expiry and anonymous-edit results, and a successful
 * update asks the view model to fetch the link again by id. onResume observes a fetch by id,
 * stores the fresh link in shareLink and rebinds the view, so later menu actions read the copy
 * last kept in that field.
 */
package com.evtario.syncedtool.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioButton;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.databinding.DataBindingUtil;

import com.evtario.syncedtool.R;
import com.evtario.syncedtool.api2.model.ShareLink;
import com.evtario.syncedtool.databinding.ActivityShareLinkDetailsBinding;
import com.evtario.syncedtool.fragments.CustomDatePickerDialog;
import com.evtario.syncedtool.util.AnchorTypeface;
import com.evtario.syncedtool.util.CustomTypefaceSpan;
import com.evtario.syncedtool.util.FileUtils;
import com.evtario.syncedtool.util.FirebaseLogEvents;
import com.evtario.syncedtool.util.FontsUtil;
import com.evtario.syncedtool.viewmodel.ShareLinkDetailsViewModel;
import com.mikepenz.iconics.IconicsDrawable;

import java.util.Calendar;

public class ShareLinkDetailsActivity extends BaseActivity implements ShareLinkDetailsViewModel.OnShareLinkListener {

    /**
     * Key under which the ShareLink is passed, both when this screen is started and when it starts
     * the download settings screen in onDownloadsClick.
     */
    public static String EXTRA_SHARE_LINK_DETAILS;

    private ActivityShareLinkDetailsBinding mBinding;
    private ShareLinkDetailsViewModel detailsViewModel;

    /**
     * Current link, replaced by each non-null result in onResume and read by sharing, naming,
     * delete logging and the downloads screen.
     */
    private ShareLink shareLink;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initUI();
        setupToolbar();
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.color_title_grey));
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            SpannableString spannableTitle = new SpannableString(getString(R.string.item_list_share_link));
            Typeface typeface = ResourcesCompat.getFont(this, R.font.noto_sans_bold);
            CustomTypefaceSpan font = new CustomTypefaceSpan(typeface);
            // The span runs from 0 to the full length, so the whole title is drawn in the bold
            // font.
            spannableTitle.setSpan(font, 0, spannableTitle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            actionBar.setTitle(spannableTitle);
        }
    }

    private void initUI() {
        // Null when the caller passed no link under the key.
        shareLink = (ShareLink) getIntent().getSerializableExtra(EXTRA_SHARE_LINK_DETAILS);
        if (shareLink == null) finish();
        // Must come before setupToolbar, whose findViewById call needs this layout to be set.
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_share_link_details);
        // Built directly with this activity as listener, so the view model's clicks arrive in the
        // on...Click methods below.
        detailsViewModel = new ShareLinkDetailsViewModel(getApplication(), this);
        detailsViewModel.setShareLink(shareLink);
        mBinding.setShareLink(detailsViewModel);

        // Success closes the screen, and each failure status shows its own toast; statuses not
        // listed here do nothing.
        detailsViewModel.subscribeDeleteStatus().observe(this, status -> {
            switch (status) {
                case SUCCESS:
                    finish();
                    break;
                case ERROR:
                    Toast.makeText(this, R.string.delete_link_error, Toast.LENGTH_LONG).show();
                    break;
                case NO_NETWORK_ERROR:
                    Toast.makeText(this, R.string.delete_link_offline_error, Toast.LENGTH_LONG).show();
                    break;
            }
        });

        // Driven by onExpiryDateClick; on success the view model is asked to fetch the link again
        // by id.
        detailsViewModel.subscribeExpiryDateStatus().observe(this, status -> {
            switch (status) {
                case SUCCESS:
                    detailsViewModel.getShareLinkById(shareLink.id);
                    break;
                case ERROR:
                    Toast.makeText(this, R.string.update_expiry_date_error, Toast.LENGTH_LONG).show();
                    break;
            }
        });

        // A refusal by organisation policy gets its own message, apart from the generic edit
        // error.
        detailsViewModel.subscribeAnonEditStatus().observe(this, status -> {
            switch (status) {
                case SUCCESS:
                    detailsViewModel.getShareLinkById(shareLink.id);
                    break;
                case NOT_ALLOWED_PERMISSIONS:
                    Toast.makeText(this, R.string.permission_denied_org_policy, Toast.LENGTH_LONG).show();
                    break;
                case ERROR:
                    Toast.makeText(this, R.string.edit_anon_permission_error, Toast.LENGTH_LONG).show();
                    break;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on each resume, so coming back from the recipients, type or download screens
        // fetches the link again; a null result keeps the old copy.
        detailsViewModel.getShareLinkById(shareLink.id).observe(this, shareLink -> {
            if (shareLink != null) {
                this.shareLink = shareLink;
                detailsViewModel.setShareLink(shareLink);
                // Forces every binding expression to be evaluated again against the new link.
                mBinding.invalidateAll();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.activity_share_link_details, menu);
        // Icons are drawn from the icon font at 26dp in the icon colour and replace whatever icons
        // the menu resource gives.
        IconicsDrawable iconicsDrawableShare = new IconicsDrawable(this)
                .icon(AnchorTypeface.Icon.icon_share)
                .colorRes(R.color.color_icons)
                .sizeDp(26);

        IconicsDrawable iconicsDrawableDelete = new IconicsDrawable(this)
                .icon(AnchorTypeface.Icon.icon_trash)
                .colorRes(R.color.color_icons)
                .sizeDp(26);

        menu.findItem(R.id.menu_share).setIcon(iconicsDrawableShare);
        menu.findItem(R.id.menu_delete).setIcon(iconicsDrawableDelete);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.menu_share) {
            // The analytics event is logged before the chooser opens.
            FirebaseLogEvents.logShareShareLinkEvent(getApplicationContext(), shareLink);
            shareLinkUrl();
            return true;

        } else if (id == R.id.menu_delete) {
            showDeleteDialog();
            return true;
        }
        // Any other item, including home, is left to the base class.
        return super.onOptionsItemSelected(item);
    }

    private void showDeleteDialog() {
        // Asks for confirmation first; the result of deleteShareLink comes back through the delete
        // status observer in initUI.
        new AlertDialog.Builder(this)
                .setTitle(R.string.title_delete)
                .setMessage(R.string.delete_link_confirm_message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        FirebaseLogEvents.logDeleteShareLinkEvent(getApplicationContext(), shareLink);
                        detailsViewModel.deleteShareLink();
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                }).show();
    }

    private void shareLinkUrl() {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        // Asks for the chosen target to open as its own document task in the recent apps list.
        sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);

        // The subject is a base name chosen by getNameLink, and the body is the link's general
        // URL.
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, getNameLink());
        sendIntent.putExtra(Intent.EXTRA_TEXT, shareLink.generalUrl);
        startActivity(Intent.createChooser(sendIntent, getString(R.string.title_share_chooser)));
    }

    private String getNameLink() {
        // A file link with a file uses the file's path, any other link with a folder uses the
        // folder's path, and otherwise the general URL is used. For example, a "file_sharelink"
        // with neither file nor folder falls through to the URL.
        if (this.shareLink.type.equals("file_sharelink") && this.shareLink.file != null) {
            return FileUtils.basename(this.shareLink.file.getPath());
        } else if (this.shareLink.folder != null) {
            return FileUtils.basename(this.shareLink.folder.getPath());
        }
        return FileUtils.basename(this.shareLink.generalUrl);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up behaves like Back.
        super.onBackPressed();
        finish();
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onShareLinkOpen(String url) {
        startActivity(new Intent(this, OpenShareLinkActivity.class).putExtra(OpenShareLinkActivity.EXTRA_URL, url));
    }

    @Override
    public void onExpiryDateClick(ShareLinkDetailsViewModel.ExpiryDate expiryDate) {
        // The current time becomes the picker's minimum, so days before today cannot be chosen.
        Calendar calendar = Calendar.getInstance();
        CustomDatePickerDialog dialog = new CustomDatePickerDialog(this, (view, year, month, dayOfMonth) -> {
            // The picker's month is 0-based, hence the +1, and no parts are zero-padded: month 0,
            // day 5 of year Y gives "Y-1-5".
            String date = year + "-" + (view.getMonth() + 1) + "-" + dayOfMonth;
            detailsViewModel.updateExpiryDate(date);
        }, expiryDate.currentYear, expiryDate.currentMonth, expiryDate.currentDay);

        dialog.getDatePicker().setMinDate(calendar.getTimeInMillis());
        // show() must come first because getButton returns the buttons only after the dialog is
        // shown.
        dialog.show();
        // The negative button clears the expiry date, the neutral one just closes the dialog
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(view -> {
            detailsViewModel.updateExpiryDate("");
            // Needed because replacing the button's listener also drops the dialog's own dismiss
            // on click.
            dialog.dismiss();
        });
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setOnClickListener(view -> dialog.dismiss());
    }

    @Override
    public void onRecipientsClick(long idLink) {
        Intent intent = new Intent(this, ShareLinksRecipientsActivity.class);
        // Same literal key that ShareLinksRecipientsActivity reads with getLongExtra.
        intent.putExtra("EXTRA_SHARE_LINK_ID", idLink);
        startActivity(intent);
    }

    @Override
    public void onAnonymousClick(long idLink, boolean canAnonEdit) {
        // Null parent because the AlertDialog hosts the view.
        final View dialogView = getLayoutInflater().inflate(R.layout.dialog_anonymous_permissions, null);

        final View llReadOnly = dialogView.findViewById(R.id.llReadOnly);
        final RadioButton rbReadOnly = dialogView.findViewById(R.id.rbReadOnly);
        // The initial state mirrors the current permission, so exactly one of the two options
        // starts checked.
        rbReadOnly.setChecked(!canAnonEdit);

        final View llCanModify = dialogView.findViewById(R.id.llCanModify);
        final RadioButton rbCanModify = dialogView.findViewById(R.id.rbCanModify);
        rbCanModify.setChecked(canAnonEdit);

        // Each row and each button clears the other option by hand, keeping exactly one of the two
        // checked.
        llReadOnly.setOnClickListener(v -> {
            rbReadOnly.setChecked(true);
            rbCanModify.setChecked(false);
        });

        rbReadOnly.setOnClickListener(v -> rbCanModify.setChecked(false));

        llCanModify.setOnClickListener(v -> {
            rbCanModify.setChecked(true);
            rbReadOnly.setChecked(false);
        });

        rbCanModify.setOnClickListener(v -> rbReadOnly.setChecked(false));

        new AlertDialog.Builder(this, R.style.MyAlertDialogTheme)
                .setTitle(FontsUtil.applyCustomBoldFont(this, getString(R.string.share_recipient_permissions_text)))
                .setView(dialogView)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Sends true only when "can modify" is checked; the outcome returns
                        // through the anonymous-edit status observer.
                        detailsViewModel.updateAnonymousPermission(rbCanModify.isChecked());
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    @Override
    public void onDownloadsClick(long idLink) {
        Intent intent = new Intent(this, ShareLinksDownloadSettingsActivity.class);
        // Passes the whole current link rather than idLink, under the same key this screen reads.
        intent.putExtra(EXTRA_SHARE_LINK_DETAILS, shareLink);
        startActivity(intent);
    }

    @Override
    public void onTypeClick(long idLink, boolean isSecure) {
        Intent intent = new Intent(this, ShareLinkTypeActivity.class);
        // The type screen gets the link id and the current secure flag.
        intent.putExtra("EXTRA_SHARE_LINK_ID", idLink);
        intent.putExtra("EXTRA_SHARE_LINK_IS_SECURE", isSecure);
        startActivity(intent);
    }

}
