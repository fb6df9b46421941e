/*
 * Wraps one UploadMetadata row for a list item. Instance getters expose its fields in display
 * form. Static methods set the subtitle, cancel icon and retry icon from the upload status string.
 * Statuses are matched against the names of the SyncedToolContract status values with
 * TextUtils.equals, so a null status matches none of them. collapseExpandText switches the
 * subtitle between two lines and unlimited lines and swaps the arrow icon to match.
 */
package com.evtario.syncedtool.viewmodel;

import android.animation.ObjectAnimator;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.BaseObservable;

import com.evtario.syncedtool.R;
import com.evtario.syncedtool.provider.SyncedToolContract;
import com.evtario.syncedtool.roomdb.entities.UploadMetadata;
import com.evtario.syncedtool.util.FileUtils;
import com.evtario.syncedtool.util.Utils;
import com.mikepenz.iconics.typeface.IIcon;

public class UploadsItemViewModel extends BaseObservable {
    public UploadMetadata item;
    /**
     * Line cap for the collapsed subtitle. collapseExpandText also compares against it to tell
     * which state the TextView is in.
     */
    private static final int MAX_LINE_COUNT = 2;

    public UploadsItemViewModel(UploadMetadata uploadMetadata) {
        this.item = uploadMetadata;
    }

    public long getId() {
        return item._id;
    }

    public String getName() {
        return item.baseName;
    }

    public static void loadListImage(ImageView view, IIcon icon) {
        view.setImageDrawable(FileUtils.getIconDrawable(view.getContext(), icon));
    }

    public IIcon getFileTypeIcon() {
        return FileUtils.getTypeIconDrawableSelected(item.baseName);
    }

    /**
     * Pending shows a fixed string, in-progress shows size and progress, and error or canceled
     * shows the error text. Any other status shows time-ago plus size when created is positive,
     * and otherwise hides the subtext.
     */
    public static void subtextLink(TextView subtext, String status, String fileSize, int progress, long created, String error, ImageView showMoreIcon) {
        subtext.setVisibility(View.VISIBLE);
        if (TextUtils.equals(status, SyncedToolContract.UploadMetadata.Status.PENDING.toString())) {
            subtext.setText(subtext.getContext().getString(R.string.upload_status_pending));
        } else if (TextUtils.equals(status, SyncedToolContract.UploadMetadata.Status.IN_PROGRESS.toString())) {
            subtext.setText(subtext.getContext().getString(R.string.upload_status_in_progress, fileSize, progress));
        } else if (TextUtils.equals(status, SyncedToolContract.UploadMetadata.Status.ERROR.toString()) || TextUtils.equals(status, SyncedToolContract.UploadMetadata.Status.CANCELED.toString())) {
            subtext.setText(error);
        } else if (created > 0) {
            subtext.setVisibility(View.VISIBLE);
            subtext.setText(Utils.getTimeAgo(created, subtext.getContext()) + ", " + fileSize);
        } else {
            subtext.setVisibility(View.GONE);
        }

        // Show the expand icon only when the last line is ellipsized
        if (subtext.getLayout() != null) {
            int lines = subtext.getLayout().getLineCount();
            // With no layout yet or zero lines, the icon keeps whatever visibility it already had.
            if (lines > 0) {
                // End truncation puts the ellipsis on the last line, so a nonzero count there
                // means the text was cut off.
                int ellipsisCount = subtext.getLayout().getEllipsisCount(lines-1);
                if (ellipsisCount > 0) {
                    showMoreIcon.setVisibility(View.VISIBLE);
                } else {
                    showMoreIcon.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Uses the current maxLines as the state flag. At MAX_LINE_COUNT it expands to unlimited lines
     * with no ellipsis. Any other value collapses it back to two lines with an end ellipsis.
     */
    public void collapseExpandText(View view, ImageView showMoreIcon) {
        TextView textView = (TextView) view;
        if (textView.getMaxLines() == MAX_LINE_COUNT) {
            textView.setEllipsize(null);
            textView.setMaxLines(Integer.MAX_VALUE);
            showMoreIcon.setImageResource(R.drawable.ic_arrow_up);
        } else {
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setMaxLines(MAX_LINE_COUNT);
            showMoreIcon.setImageResource(R.drawable.ic_arrow_down);
        }
        ObjectAnimator animation = ObjectAnimator.ofInt(textView, "maxLines", textView.getMaxLines());
        animation.setDuration(200).start();
    }

    /**
     * Cancel shows only while an upload is pending or in progress. Retry shows only after an error
     * or a cancel, so no status makes both icons visible.
     */
    public static void setCancelIcon(ImageView cancelIcon, String status) {
        if (TextUtils.equals(status, SyncedToolContract.UploadMetadata.Status.PENDING.toString())
                || TextUtils.equals(status, SyncedToolContract.UploadMetadata.Status.IN_PROGRESS.toString())) {
            cancelIcon.setImageResource(R.drawable.ic_cancel);
            cancelIcon.setVisibility(View.VISIBLE);
        } else {
            cancelIcon.setVisibility(View.GONE);
        }
    }

    public static void setRetryIcon(ImageView retryIcon, String status) {
        if (TextUtils.equals(status, SyncedToolContract.UploadMetadata.Status.ERROR.toString())
                || TextUtils.equals(status, SyncedToolContract.UploadMetadata.Status.CANCELED.toString())) {
            retryIcon.setImageResource(R.drawable.ic_retry);
            retryIcon.setVisibility(View.VISIBLE);
        } else {
            retryIcon.setVisibility(View.GONE);
        }
    }

    public String getStatus() {
        return item.status;
    }

    public String getMessage() {
        return item.message;
    }

    public int getProgress() {
        return item.progress;
    }

    /**
     * A size of zero or less yields null instead of a formatted string.
     */
    public String getFileSize() {
        return item.fileSize > 0 ? FileUtils.formatBytes(item.fileSize) : null;
    }

    /**
     * A non-positive parse result returns 0, which subtextLink treats as having no timestamp.
     */
    public long getCreated() {
        long time = Utils.parseTime(item.created);
        return time > 0 ? Utils.toLocalTime(time) : 0;
    }
}
