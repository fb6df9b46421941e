/*
 * Shows ShareLink entries as data-bound rows. Each row's binding gets the click callback when it
 * is created and a new ItemShareLinkViewModel on every bind. setShareLinksList swaps in a new list
 * and redraws all rows, and a null list shows none. Stable ids come from each link's id field.
 */
package com.evtario.syncedtool.adapters;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.evtario.syncedtool.R;
import com.evtario.syncedtool.api2.model.ShareLink;
import com.evtario.syncedtool.databinding.ItemShareLinkBinding;
import com.evtario.syncedtool.fragments.ShareLinkBaseFragment;
import com.evtario.syncedtool.viewmodel.ItemShareLinkViewModel;

import java.util.List;

public class ShareLinksAdapter extends RecyclerView.Adapter<ShareLinksAdapter.ShareLinkViewHolder> {

    private List<ShareLink> shareLinks;

    private final ShareLinkBaseFragment.ShareLinkClickCallback shareLinkClickCallback;

    public ShareLinksAdapter(ShareLinkBaseFragment.ShareLinkClickCallback onClickCallback) {
        this.shareLinkClickCallback = onClickCallback;
        // Stable ids must be switched on before an observer is registered, so this is done in the
        // constructor.
        setHasStableIds(true);
    }

    public void setShareLinksList(final List<ShareLink> shareLinks) {
        this.shareLinks = shareLinks;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ShareLinkViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ItemShareLinkBinding itemShareLinkBinding = DataBindingUtil.inflate(
                LayoutInflater.from(parent.getContext()), R.layout.item_share_link, parent, false);
        // The callback is the same for every row, so it is set once per binding rather than on
        // each bind.
        itemShareLinkBinding.setCallback(shareLinkClickCallback);
        return new ShareLinkViewHolder(itemShareLinkBinding);
    }

    @Override
    public void onBindViewHolder(@NonNull ShareLinkViewHolder holder, int position) {
        holder.binding.setItemShareLink(new ItemShareLinkViewModel(shareLinks.get(position)));
        holder.binding.executePendingBindings();
    }

    @Override
    public int getItemCount() {
        return shareLinks == null ? 0 : shareLinks.size();
    }

    /**
     * RecyclerView asks only for positions below getItemCount, which is zero while the list is
     * null, so the list is present here.
     */
    @Override
    public long getItemId(int position) {
        return shareLinks.get(position).id;
    }

    static class ShareLinkViewHolder extends RecyclerView.ViewHolder {

        final ItemShareLinkBinding binding;

        public ShareLinkViewHolder(@NonNull ItemShareLinkBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

    }
}
