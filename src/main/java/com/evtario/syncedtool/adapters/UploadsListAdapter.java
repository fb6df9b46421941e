/*
 * Lists upload records in a RecyclerView and deletes their local staging directories on request.
 * setUploadsList replaces the whole list and redraws every row, and each bind wraps the record in
 * an UploadsItemViewModel, attaches the shared click callback and tags the root view with the
 * record id. The two clear methods walk the same list: one deletes only for uploads whose status
 * is complete, error or canceled, the other for all. Each resolves stagingPath against the context
 * before deleting.
 */
package com.evtario.syncedtool.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.evtario.syncedtool.R;
import com.evtario.syncedtool.databinding.ItemListRowUploadsBinding;
import com.evtario.syncedtool.provider.MetadataHelper;
import com.evtario.syncedtool.provider.SyncedToolContract;
import com.evtario.syncedtool.roomdb.entities.UploadMetadata;
import com.evtario.syncedtool.util.FileUtils;
import com.evtario.syncedtool.viewmodel.UploadsItemViewModel;

import java.util.List;

public class UploadsListAdapter extends RecyclerView.Adapter<UploadsListAdapter.ListViewHolder> {

    /**
     * May be null until setItemClick runs; rows bound before then keep a null callback until they
     * are bound again.
     */
    private ItemClickCallback callback;
    /**
     * Null until setUploadsList is called; until then getItemCount reports 0 and both clear
     * methods do nothing.
     */
    private List<UploadMetadata> uploadsList;

    private MetadataHelper metadataHelper;
    private Context context;

    public UploadsListAdapter(Context context) {
        this.metadataHelper = new MetadataHelper(context);
        this.context = context;
    }

    public void setUploadsList(List<UploadMetadata> allUploads) {
        this.uploadsList = allUploads;
        // A full redraw, since no diff is computed between the old and new lists.
        notifyDataSetChanged();
    }

    public void setItemClick(ItemClickCallback callback) {
        this.callback = callback;
    }

    @Override
    public ListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        ItemListRowUploadsBinding binding = DataBindingUtil
                .inflate(inflater,
                        R.layout.item_list_row_uploads,
                        parent,
                        false);
        return new ListViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(ListViewHolder holder, int position) {
        UploadsItemViewModel itemViewModel = new UploadsItemViewModel(uploadsList.get(position));
        holder.binding.setItemListView(itemViewModel);
        holder.binding.setCallback(callback);
        // The root view carries the upload id as a Long tag for code that reads it back from the
        // view.
        holder.binding.getRoot().setTag(Long.valueOf(itemViewModel.getId()));
        holder.binding.executePendingBindings();
    }

    @Override
    public int getItemCount() {
        return uploadsList != null ? uploadsList.size() : 0;
    }

    public void clearCompletedCachedFiles() {
        if (uploadsList != null) {
            //for each metadata item, check status and clear staging directory
            for (UploadMetadata metadata : uploadsList) {
                String status = metadata.status;

                //only clear the cache of items that are complete, failed or canceled
                if (status != null
                        && (status.equals(SyncedToolContract.UploadMetadata.Status.COMPLETE.toString())
                        || status.equals(SyncedToolContract.UploadMetadata.Status.ERROR.toString())
                        || status.equals(SyncedToolContract.UploadMetadata.Status.CANCELED.toString())))
                    if (metadata.stagingPath != null) {
                        FileUtils.deleteDirectory(FileUtils.getStagingDirectory(context, metadata.stagingPath));
                    }
            }
        }
    }

    /**
     * Deletes the staging directory of each listed upload whatever its status.
     */
    public void clearCachedFiles() {
        if (uploadsList != null) {
            //for each metadata item, delete the staging directory
            for (UploadMetadata metadata : uploadsList) {
                if (metadata.stagingPath != null) {
                    FileUtils.deleteDirectory(FileUtils.getStagingDirectory(context, metadata.stagingPath));
                }
            }
        }
    }

    public static class ListViewHolder extends RecyclerView.ViewHolder {
        final ItemListRowUploadsBinding binding;

        public ListViewHolder(ItemListRowUploadsBinding itemrowBinding) {
            super(itemrowBinding.getRoot());
            this.binding = itemrowBinding;
        }
    }

    /**
     * Implemented by the hosting screen; cancel receives only the id, while retry receives the
     * whole record.
     */
    public interface ItemClickCallback {
        void onCancelUploadClick(View view, long id);

        void onRetryUploadClick(View view, UploadMetadata metadata);
    }
}
