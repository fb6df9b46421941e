/*
 * Shows paged share links in a RecyclerView, with an optional trailing row that reflects the
 * current NetworkState. Pages of ShareLink items come through the PagedListAdapter base, which
 * uses DIFF_CALLBACK to work out which rows changed. setNetworkState adds, removes or refreshes
 * the extra row depending on whether the state is null or LOADED. Layout resource IDs double as
 * view types, so getItemViewType, onCreateViewHolder and onBindViewHolder must agree on the same
 * two IDs. Link rows are bound through data binding to a fresh ItemShareLinkViewModel on each
 * bind.
 */
package com.evtario.syncedtool.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.paging.PagedListAdapter;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.evtario.syncedtool.R;
import com.evtario.syncedtool.adapters.viewholders.NetworkStateItemViewHolder;
import com.evtario.syncedtool.api2.model.ShareLink;
import com.evtario.syncedtool.databinding.ItemShareLinkBinding;
import com.evtario.syncedtool.fragments.ShareLinkBaseFragment;
import com.evtario.syncedtool.repository.NetworkState;
import com.evtario.syncedtool.viewmodel.ItemShareLinkViewModel;

/**
 * A RecyclerView adapter extending PagedListAdapter to fetch shares pages.
 */

public class SharedLinksPagedAdapter extends PagedListAdapter<ShareLink, RecyclerView.ViewHolder> {

    /**
     * Null or LOADED means no extra row; any other state adds one network-state row after the last
     * link.
     */
    private NetworkState networkState;

    /**
     * Set on each link-row binding in onCreateViewHolder, so all link rows report clicks to this
     * one callback.
     */
    private final ShareLinkBaseFragment.ShareLinkClickCallback shareLinkClickCallback;

    public SharedLinksPagedAdapter(ShareLinkBaseFragment.ShareLinkClickCallback
                                           shareLinkClickCallback) {
        // DIFF_CALLBACK is a static field set when the class loads, so it is ready before this
        // constructor runs.
        super(DIFF_CALLBACK);
        this.shareLinkClickCallback = shareLinkClickCallback;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());

        // View types are the layout IDs returned by getItemViewType; any other value throws
        // IllegalArgumentException.
        switch (viewType) {
            case R.layout.item_share_link:
                ItemShareLinkBinding binding = DataBindingUtil
                        .inflate(layoutInflater, R.layout.item_share_link, parent, false);
                // The callback is set once per holder rather than on each bind because it does not
                // depend on position.
                binding.setCallback(shareLinkClickCallback);
                return new ItemLinkViewHolder(binding);
            case R.layout.item_network_state:
                View view = layoutInflater.inflate(R.layout.item_network_state, parent, false);
                return new NetworkStateItemViewHolder(view);
            default:
                throw new IllegalArgumentException("unknown view type");
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {


        // getItem(position) is only reached for link rows; the network row sits at index
        // super.getItemCount(), one past the end of the paged list.
        switch (getItemViewType(position)) {
            case R.layout.item_share_link:
                ((ItemLinkViewHolder) holder).binding.setItemShareLink(
                        new ItemShareLinkViewModel(getItem(position)));
                ((ItemLinkViewHolder) holder).binding.executePendingBindings();
                break;
            // This holder is drawn from the adapter's current networkState, not from the paged
            // list.
            case R.layout.item_network_state:
                ((NetworkStateItemViewHolder) holder).bindView(networkState);
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // With 5 links and a non-LOADED state, getItemCount is 6, so position 5 becomes the
        // network row and positions 0 to 4 stay links.
        if (hasExtraRow() && position == getItemCount() - 1) {
            return R.layout.item_network_state;
        } else {
            return R.layout.item_share_link;
        }
    }

    @Override
    public int getItemCount() {
        // super.getItemCount() counts only the paged links; the extra row adds one.
        return super.getItemCount() + (hasExtraRow() ? 1 : 0);
    }

    private boolean hasExtraRow() {
        return networkState != null && networkState != NetworkState.LOADED;
    }

    public void setNetworkState(NetworkState newNetworkState) {
        // The old state and old extra-row flag must be read before the field changes so the right
        // notify call can be chosen.
        NetworkState previousState = this.networkState;
        boolean previousExtraRow = hasExtraRow();
        this.networkState = newNetworkState;
        boolean newExtraRow = hasExtraRow();
        // Going from no row to a row inserts it at index super.getItemCount(), the reverse removes
        // it there, and a change between two states that both keep the row only redraws the last
        // position.
        if (previousExtraRow != newExtraRow) {
            if (previousExtraRow) {
                notifyItemRemoved(super.getItemCount());
            } else {
                notifyItemInserted(super.getItemCount());
            }
        } else if (newExtraRow && previousState != newNetworkState) {
            notifyItemChanged(getItemCount() - 1);
        }
    }

    /**
     * Identity uses id and creatorId; contents compare download and view counts, expiry, type and
     * the number of subscribers.
     */
    private static DiffUtil.ItemCallback<ShareLink> DIFF_CALLBACK =
            new DiffUtil.ItemCallback<ShareLink>() {



                @Override
                public boolean areItemsTheSame(
                        ShareLink oldItem, ShareLink newItem) {
                    // ShareLink properties may have changed but reloading the same ShareLink
                    // Use the ShareLinkID and CreatorId to detect when reloading the same ShareLink
                    return oldItem.id == newItem.id && oldItem.creatorId == newItem.creatorId;
                }

                @Override
                public boolean areContentsTheSame(
                        ShareLink oldItem, ShareLink newItem) {
                    // ID and CreatorId are fixed, so only the other properties are compared
                    //If any of these fields are null return false
                    boolean expiresEqual = oldItem.expires != null && newItem.expires !=null ? oldItem.expires.equals(newItem.expires): false;
                    // Only array lengths are compared, so two subscriber lists of equal size count
                    // as equal content.
                    boolean subscribersEqual = oldItem.subscribers != null && newItem.subscribers != null ?
                            oldItem.subscribers.length == newItem.subscribers.length: false;
                    return oldItem.timesDownloaded == newItem.timesDownloaded
                            && oldItem.timesViewed == newItem.timesViewed
                            && expiresEqual
                            && oldItem.type.equals(newItem.type)
                            && subscribersEqual;

                }
            };

    /**
     * Holds the binding so onBindViewHolder can set the view model without looking up views.
     */
    class ItemLinkViewHolder extends RecyclerView.ViewHolder{
        final ItemShareLinkBinding binding;

        public ItemLinkViewHolder(ItemShareLinkBinding itemShareLinkBinding) {
            super(itemShareLinkBinding.getRoot());
            this.binding = itemShareLinkBinding;
        }
    }
}
