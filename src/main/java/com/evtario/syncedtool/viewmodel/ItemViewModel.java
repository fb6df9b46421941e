package com.evtario.syncedtool.viewmodel;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.BaseObservable;

import com.evtario.syncedtool.R;
import com.evtario.syncedtool.fragments.ItemDetailFragment;
import com.evtario.syncedtool.roomdb.entities.Metadata;
import com.evtario.syncedtool.util.AnchorTypeface;
import com.evtario.syncedtool.util.FileUtils;
import com.evtario.syncedtool.util.ThumbnailUtil;
import com.evtario.syncedtool.util.Utils;
import com.evtario.syncedtool.view.PinProgressButton;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.iconics.typeface.IIcon;

/**
 * Wraps one Metadata row for the list row and the grid card. parentPath stays null unless the
 * adapter sets it (search results), and the subtext then shows where the item lives.
 */
public class ItemViewModel extends BaseObservable {
    private final Metadata item;
    private String parentPath;

    public ItemViewModel(Metadata metadata) {
        this.item = metadata;
    }

    public Metadata getItem() {
        return item;
    }

    public long getId() {
        return item._id;
    }

    public String getName() {
        return item.baseName;
    }

    public boolean isDir() {
        return item.isDir > 0;
    }

    public boolean isPinned() {
        return item.pinned > 0;
    }

    public boolean isLocked() {
        return item.isLocked > 0;
    }

    public String getParentPath() {
        return parentPath;
    }

    public void setParentPath(String parentPath) {
        this.parentPath = parentPath;
    }

    public String getFileSize() {
        return !TextUtils.isEmpty(item.fileSizeFormatted) ? item.fileSizeFormatted
                : FileUtils.formatBytes(item.fileSize);
    }

    public long getCreated() {
        return toLocalTime(item.created);
    }

    public long getModifiedDate() {
        return toLocalTime(item.modified);
    }

    public long getLastAccess() {
        return toLocalTime(item.lastAccess);
    }

    private static long toLocalTime(String time) {
        if (TextUtils.isEmpty(time)) return 0;
        long parsed = Utils.parseTime(time);
        return parsed > 0 ? Utils.toLocalTime(parsed) : 0;
    }

    /**
     * The pin fills once the item is offline: a pinned folder at once, a pinned file when its
     * cached copy exists. Download progress broadcasts fill it in between.
     */
    public int getProgressPinIcon() {
        if (isPinned() && (isDir() || !TextUtils.isEmpty(item.cached))) {
            return PinProgressButton.MAX_PROGRESS;
        }
        return 0;
    }

    public int getPinIconVisibility() {
        return View.VISIBLE;
    }

    public IIcon getLockIndicator() {
        return AnchorTypeface.Icon.icon_lock;
    }

    /**
     * Roots get the icon of their type, folders the folder icon and files the icon of their
     * extension.
     */
    public IIcon getIcon() {
        if (isDir()) {
            if (item.isRoot > 0) {
                if (TextUtils.equals(item.rootType, "backup")) {
                    return AnchorTypeface.Icon.icon_folder_backup;
                } else if (!TextUtils.equals(item.rootType, "sync")) {
                    return AnchorTypeface.Icon.icon_folder_shared;
                }
            }
            return AnchorTypeface.Icon.icon_folder;
        }
        return FileUtils.getTypeIconDrawableSelected(item.baseName);
    }

    /**
     * Cards show a thumbnail of the cached copy where one can be made; selected items get the
     * accent colour.
     */
    public void setIconResource(ImageView view, boolean isCardView, boolean isSelected) {
        Context context = view.getContext();
        IIcon icon = getIcon();
        if (isCardView && !isDir() && icon instanceof AnchorTypeface.Icon) {
            Bitmap thumbnail = ThumbnailUtil.getThumbnail(context, (AnchorTypeface.Icon) icon,
                    item._id, item.path);
            if (thumbnail != null) {
                view.setImageBitmap(thumbnail);
                return;
            }
        }
        IconicsDrawable drawable = FileUtils.getIconDrawable(context, icon);
        if (isSelected) drawable.colorRes(R.color.colorAccent);
        view.setImageDrawable(drawable);
    }

    public void setLockIconResource(ImageView view, boolean isCardView, boolean isSelected) {
        IconicsDrawable drawable = FileUtils.getIconDrawable(view.getContext(), getLockIndicator());
        drawable.sizeDp(isCardView ? 19 : 16);
        drawable.colorRes(isSelected ? R.color.color_icons : R.color.colorAccent);
        view.setImageDrawable(drawable);
    }

    public static void progress(PinProgressButton view, int progress) {
        view.setProgress(progress);
    }

    /**
     * Search results show their location. Otherwise "time ago, size" for files and "time ago" for
     * folders, where the time is the last access in the recent section and else the modified (or
     * created) time. Nothing to show hides the view.
     */
    public static void descriptionLink(TextView view, long modifiedDate, String fileSize,
                                       boolean isDir, long created, long lastAccess,
                                       String parentPath) {
        Context context = view.getContext();
        String text;
        if (parentPath != null) {
            text = parentPath;
        } else {
            boolean recent = TextUtils.equals(ItemDetailFragment.currentSection,
                    context.getString(R.string.item_list_recent));
            long time = (recent && lastAccess > 0) ? lastAccess
                    : (modifiedDate > 0 ? modifiedDate : created);
            String timeText = time > 0 ? Utils.getTimeAgo(time, context) : null;
            if (isDir) {
                text = timeText;
            } else {
                text = timeText == null ? fileSize : timeText + ", " + fileSize;
            }
        }
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }
}
