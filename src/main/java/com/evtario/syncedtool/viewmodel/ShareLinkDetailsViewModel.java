/*
 * Presents one ShareLink to data binding. It derives the icon, name, counters and formatted dates
 * from the link, turns view clicks into OnShareLinkListener callbacks, and passes delete, expiry
 * and anonymous-edit changes to the injected repository. setShareLink must be called before any
 * getter or click handler, since they read sharedLink without a null check. setShareLink also
 * tells bindings to refresh every property. Results of repository writes arrive through the
 * LiveData returned by the subscribe methods, not from the write calls.
 */
package com.evtario.syncedtool.viewmodel;

import android.app.Application;
import android.view.View;
import android.widget.ImageView;

import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;
import androidx.lifecycle.LiveData;

import com.evtario.syncedtool.R;
import com.evtario.syncedtool.SyncedToolApplication;
import com.evtario.syncedtool.api2.model.FileDao;
import com.evtario.syncedtool.api2.model.ShareLink;
import com.evtario.syncedtool.repository.ShareLinksRepository;
import com.evtario.syncedtool.util.AnchorTypeface;
import com.evtario.syncedtool.util.FileUtils;
import com.evtario.syncedtool.util.Utils;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.iconics.typeface.IIcon;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.inject.Inject;

public class ShareLinkDetailsViewModel extends BaseObservable {

    private ShareLink sharedLink;
    private OnShareLinkListener openListener;
    private LiveData<ShareLink> shareLinkLiveData;
    @Inject
    ShareLinksRepository shareLinksRepository;

    public interface OnShareLinkListener {
        void onShareLinkOpen(String url);
        void onAnonymousClick(long id, boolean canEdit);
        void onRecipientsClick(long id);
        void onTypeClick(long id, boolean secure);
        void onDownloadsClick(long id);
        void onExpiryDateClick(ExpiryDate expiryDate);
    }

    /**
     * Date handed to onExpiryDateClick. currentMonth is zero-based like Calendar, so a month part
     * of 05 is stored as 4.
     */
    public class ExpiryDate {
        public int currentYear;
        public int currentMonth;
        public int currentDay;

        ExpiryDate(int year, int month, int day) {
            this.currentYear = year;
            this.currentMonth = month;
            this.currentDay = day;
        }
    }

    public ShareLinkDetailsViewModel(Application application, OnShareLinkListener onShareLinkOpenListener) {
        SyncedToolApplication.get(application).getSyncedToolComponent().injectShareLinkDetailsVM(this);
        this.openListener = onShareLinkOpenListener;
    }

    /**
     * Folder links get the folder icon whether or not a file is attached. Other links pick an icon
     * from the file path, and a link with no file falls back to the generic icon. type must be
     * non-null, because equals is called on it.
     */
    public IIcon getIcon() {
        if (sharedLink.type.equals("folder_sharelink")) {
            return AnchorTypeface.Icon.icon_folder;
        } else if (sharedLink.file != null) {
            return FileUtils.getTypeIconDrawableSelected(sharedLink.file.getPath());
        } else {
            return AnchorTypeface.Icon.icon_blankgeneric;
        }
    }

    /**
     * Static helper that builds the drawable for icon in the view's own context and sets it on the
     * view.
     */
    public static void loadImage(ImageView view, IIcon icon) {
        view.setImageDrawable(FileUtils.getIconDrawable(view.getContext(), icon));
    }

    public IIcon getLockIndicator() {
        return AnchorTypeface.Icon.icon_lock;
    }

    /**
     * Does the same as loadImage, but first sizes the drawable to 19dp and tints it with the
     * accent colour.
     */
    public static void linkLockIndicator(ImageView view, IIcon icon) {
        IconicsDrawable iconicsDrawable = FileUtils.getIconDrawable(view.getContext(), icon);
        iconicsDrawable.sizeDp(19);
        iconicsDrawable.colorRes(R.color.colorAccent);
        view.setImageDrawable(iconicsDrawable);
    }

    public String getType() {
        return sharedLink.type;
    }

    /**
     * File links that have a file show the file's own name, or FileUtils.basename of its path when
     * the name is null. Every other case shows the folder's name or path basename. With no folder,
     * the basename of the general URL is used.
     */
    @Bindable
    public String getName() {
        if (getType().equals("file_sharelink") && sharedLink.file != null) {
            if (sharedLink.file.getName() != null) {
                return sharedLink.file.getName();
            } else {
                return FileUtils.basename(sharedLink.file.getPath());
            }
        } else {
            if (sharedLink.folder != null) {
                return sharedLink.folder.getName() != null ? sharedLink.folder.getName() : FileUtils.basename(sharedLink.folder.getPath());
            } else {
                return FileUtils.basename(sharedLink.generalUrl);
            }

        }

    }

    public boolean isShareLinkReceived() {
        return sharedLink.isShareLinkReceived;
    }

    public boolean isSecureLink() {
        return sharedLink.loginRequired;
    }

    public boolean canAnonEdit() {
        return sharedLink.anonEdit;
    }

    public String getLinkViews() {
        return String.valueOf(sharedLink.timesViewed);
    }

    /**
     * With downloads 3 and a limit of 10 this gives "3 out of 10". With no limit it gives "3 out
     * of ∞".
     */
    public String getLinkDownloads() {
        String downloads;
        if (sharedLink.downloadLimit != null) {
            downloads = sharedLink.timesDownloaded + " out of " + sharedLink.downloadLimit.intValue();
        } else {
            downloads = sharedLink.timesDownloaded + " out of \u221e";
        }
        return downloads;
    }

    public FileDao getFile() {
        return sharedLink.file;
    }

    public String getLinkCreated() {
        return formatDate(sharedLink.created);
    }

    /**
     * Returns null when the link has no file. getFileModified follows the same rule.
     */
    public String getFileSize() {
        if (sharedLink.file != null) {
            return sharedLink.file.sizeFormatted;
        }

        return null;
    }

    public String getFileModified() {
        if (sharedLink.file != null) {
            return formatDate(sharedLink.file.modified);
        }
        return null;
    }

    /**
     * Parses a timestamp shaped yyyy-MM-dd'T'HH:mm:ss, shifts its millis with Utils.toLocalTime,
     * and prints it as month abbreviation, day, year, "at" and a 12-hour time with AM/PM. parse
     * reads from the start of the string and ignores trailing text such as fractional seconds. A
     * parse failure is printed and yields null. Month and AM/PM words follow the default locale.
     */
    private String formatDate(String timestamp) {
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        SimpleDateFormat newFormat = new SimpleDateFormat("MMM dd, yyyy 'at' h:mm:ss a");
        String fdate = null;
        try {
            Date date = inputFormat.parse(timestamp);
            fdate = newFormat.format(new Date(Utils.toLocalTime(date.getTime())));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return fdate;
    }

    public String getExpires() {
        return sharedLink.expires;
    }

    /**
     * Shows "--" when no expiry is set. Otherwise the yyyy-MM-dd value is reformatted as MMM dd,
     * yyyy, or becomes null if it fails to parse.
     */
    public String getExpirationDate() {
        return sharedLink.expires != null
                ? formatExpiresDate(sharedLink.expires)
                : "--";
    }

    private String formatExpiresDate(String expires) {
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat newFormat = new SimpleDateFormat("MMM dd, yyyy");

        String fdate = null;
        try {
            Date date = inputFormat.parse(expires);
            fdate = newFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return fdate;
    }

    /**
     * A received link opens the URL of its first subscriber entry, so it must have at least one.
     * An owned link opens its general URL.
     */
    public void onLinkClick(View view) {
        openLink(sharedLink.isShareLinkReceived ? sharedLink.subscribers[0].url : sharedLink.generalUrl);
    }

    public void onPublicPermissionClick(View view) {
        openListener.onAnonymousClick(sharedLink.id, sharedLink.anonEdit);
    }

    public void onRecipientsClick(View view) {
        openListener.onRecipientsClick(sharedLink.id);
    }

    public void onTypeClick(View view) {
        openListener.onTypeClick(sharedLink.id, sharedLink.loginRequired);
    }

    public void onDownloadsClick(View view) {
        openListener.onDownloadsClick(sharedLink.id);
    }

    /**
     * Seeds the picker with the device's current date, then overrides it with the stored expiry
     * split on hyphens. Parts are read in year, month, day order, so expires must have three
     * numeric parts. A month part of 07 becomes 6.
     */
    public void onExpiryDateClick(View view) {
        Calendar calendar = Calendar.getInstance();
        int currentYear = calendar.get(Calendar.YEAR), currentMonth = calendar.get(Calendar.MONTH), currentDay = calendar.get(Calendar.DAY_OF_MONTH);

        if (sharedLink.expires != null) {
            String [] arrExpires = sharedLink.expires.split("-");
            currentYear = Integer.parseInt(arrExpires[0]);
            // Calendar months are zero-based
            currentMonth = Integer.parseInt(arrExpires[1]) - 1;
            currentDay = Integer.parseInt(arrExpires[2]);
        }

        ExpiryDate expiryDate = new ExpiryDate(currentYear, currentMonth, currentDay);
        this.openListener.onExpiryDateClick(expiryDate);
    }

    private void openLink(String url) {
        openListener.onShareLinkOpen(url);
    }

    /**
     * BR._all marks every bindable property as changed, so all bound views re-read their getters,
     * not only getName.
     */
    public void setShareLink(ShareLink shareLink) {
        this.sharedLink = shareLink;
        notifyPropertyChanged(com.evtario.syncedtool.BR._all);
    }

    /**
     * Each call replaces the cached LiveData, and getShareLink returns null before the first call.
     */
    public LiveData<ShareLink> getShareLinkById(long id) {
        shareLinkLiveData = shareLinksRepository.getShareLinkById(id);
        return shareLinkLiveData;
    }

    public LiveData<ShareLink> getShareLink() {
        return shareLinkLiveData;
    }

    /**
     * The outcome of deleteShareLink comes through this repository LiveData, not from the delete
     * call. The expiry and anonymous-edit pairs below work the same way.
     */
    public LiveData<ShareLinksRepository.UpdateShareLinkStatus> subscribeDeleteStatus() {
        return shareLinksRepository.getDeleteStatus();
    }

    public void deleteShareLink() {
        shareLinksRepository.deleteShareLink(sharedLink.id);
    }

    public LiveData<ShareLinksRepository.UpdateShareLinkStatus> subscribeExpiryDateStatus() {
        return shareLinksRepository.getExpiryStatus();
    }

    /**
     * The date string is passed to the repository unchanged, together with the current link's id.
     * No format is checked here.
     */
    public void updateExpiryDate(String date) {
        shareLinksRepository.updateShareLink(sharedLink.id, date);
    }

    public LiveData<ShareLinksRepository.UpdateShareLinkStatus> subscribeAnonEditStatus() {
        return shareLinksRepository.getAnonEditStatus();
    }

    public void updateAnonymousPermission(boolean canAnonEdit) {
        shareLinksRepository.updateAnonEdit(sharedLink.id, canAnonEdit);
    }



}
