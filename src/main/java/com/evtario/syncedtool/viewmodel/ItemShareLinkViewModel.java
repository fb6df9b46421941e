package com.evtario.syncedtool.viewmodel;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;

import com.evtario.syncedtool.api2.model.ShareLink;
import com.evtario.syncedtool.util.AnchorTypeface;
import com.evtario.syncedtool.util.FileUtils;
import com.evtario.syncedtool.util.Utils;
import com.mikepenz.iconics.typeface.IIcon;

/**
 * Wraps one ShareLink for a row of the share link lists.
 */
public class ItemShareLinkViewModel extends BaseObservable {

    private final ShareLink shareLink;

    public ItemShareLinkViewModel(ShareLink shareLink) {
        this.shareLink = shareLink;
    }

    public ShareLink getShareLink() {
        return shareLink;
    }

    /**
     * The file name for a file link, the folder name for a folder link, else the end of the URL.
     */
    @Bindable
    public String getName() {
        if ("file_sharelink".equals(shareLink.type) && shareLink.file != null) {
            return shareLink.file.getName() != null ? shareLink.file.getName() : FileUtils.basename(shareLink.file.getPath());
        } else if (shareLink.folder != null) {
            return shareLink.folder.getName() != null ? shareLink.folder.getName() : FileUtils.basename(shareLink.folder.getPath());
        }
        return FileUtils.basename(shareLink.generalUrl);
    }

    public IIcon getShareLinkIcon() {
        if ("folder_sharelink".equals(shareLink.type)) {
            return AnchorTypeface.Icon.icon_folder;
        } else if (shareLink.file != null) {
            return FileUtils.getTypeIconDrawableSelected(shareLink.file.getPath());
        }
        return AnchorTypeface.Icon.icon_blankgeneric;
    }

    public IIcon getLockIndicator() {
        return AnchorTypeface.Icon.icon_lock;
    }

    public boolean isSecureLink() {
        return shareLink.loginRequired;
    }

    /**
     * The shared file's modification time, or the link's creation time when no file is shared, in
     * local time; 0 when it cannot be parsed.
     */
    public long getModifiedDate() {
        long time = Utils.parseTime(shareLink.file != null ? shareLink.file.modified : shareLink.created);
        return time > 0 ? Utils.toLocalTime(time) : 0;
    }

    public String getFileSize() {
        return shareLink.file != null ? shareLink.file.sizeFormatted : null;
    }

    /**
     * Shows "time ago, size" (the size only when known), or hides the line without a date.
     */
    public static void descriptionLink(TextView view, long modifiedDate, String fileSize) {
        if (modifiedDate > 0) {
            view.setVisibility(View.VISIBLE);
            view.setText(Utils.getTimeAgo(modifiedDate, view.getContext()) + (fileSize != null ? ", " + fileSize : ""));
        } else {
            view.setVisibility(View.GONE);
        }
    }
}
