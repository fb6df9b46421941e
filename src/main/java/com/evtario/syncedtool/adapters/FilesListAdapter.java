/*
 * Shows a paged list of Metadata rows, as list rows when the grid layout manager has one span and
 * as cards otherwise, plus a network-state footer after the last item while a load runs.
 * PagedListAdapter diffs incoming pages with DIFF_CALLBACK, and getItemCount, getItemViewType and
 * onBindViewHolder all place the footer by the same extraRow flag. Selection is a set of metadata
 * ids: toggleSelection only edits the set, and toggleCheckBox repaints the checkbox, background
 * and icons on each bind. Row taps, long presses and checkbox taps go to the ItemClickCallback
 * with the item and its bind-time position.
 */
package com.evtario.syncedtool.adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.paging.PagedListAdapter;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evtario.syncedtool.R;
import com.evtario.syncedtool.adapters.viewholders.NetworkStateItemViewHolder;
import com.evtario.syncedtool.databinding.ItemCardViewBinding;
import com.evtario.syncedtool.databinding.ItemListRowBinding;
import com.evtario.syncedtool.fragments.ItemDetailFragment;
import com.evtario.syncedtool.provider.MetadataHelper;
import com.evtario.syncedtool.repository.NetworkState;
import com.evtario.syncedtool.roomdb.entities.Metadata;
import com.evtario.syncedtool.viewmodel.ItemViewModel;

import java.util.LinkedHashSet;

public class FilesListAdapter extends PagedListAdapter<Metadata, RecyclerView.ViewHolder> {

    /**
     * Rows count as the same item when _id, rootId and fid all match; their contents count as the
     * same only when every listed field is equal.
     */
    private static DiffUtil.ItemCallback<Metadata> DIFF_CALLBACK =
            new DiffUtil.ItemCallback<Metadata>() {
                @Override
                public boolean areItemsTheSame(Metadata oldItem, Metadata newItem) {
                    return oldItem._id.equals(newItem._id) && oldItem.rootId.equals(newItem.rootId) && oldItem.fid == newItem.fid;
                }

                @Override
                public boolean areContentsTheSame(Metadata oldItem,
                                                  @NonNull Metadata newItem) {
                    // A null in fileSizeFormatted, lastAccess, modified, created, type, extension
                    // or cached on either side makes the pair count as changed, so DiffUtil
                    // rebinds that row.
                    return oldItem.isLocked == newItem.isLocked &&
                            oldItem.fileSize == newItem.fileSize &&
                            oldItem.isDeleted == newItem.isDeleted &&
                            oldItem.baseName.equals(newItem.baseName) &&
                            oldItem.fileSizeFormatted != null && newItem.fileSizeFormatted != null && oldItem.fileSizeFormatted.equals(newItem.fileSizeFormatted) &&
                            oldItem.lastAccess != null && newItem.lastAccess != null && oldItem.lastAccess.equals(newItem.lastAccess) &&
                            oldItem.parentPath.equals(newItem.parentPath) &&
                            oldItem.modified != null && newItem.modified != null && oldItem.modified.equals(newItem.modified) &&
                            oldItem.created != null && newItem.created != null && oldItem.created.equals(newItem.created) &&
                            oldItem.type != null && newItem.type != null && oldItem.type.equals(newItem.type) &&
                            oldItem.path.equals(newItem.path) &&
                            oldItem.extension != null && newItem.extension != null && (
                            oldItem.extension.equals(newItem.extension)
                    ) &&
                            oldItem.cached != null && newItem.cached != null && oldItem.cached.equals(newItem.cached) && oldItem.extension != null && newItem.extension != null && oldItem.extension.equals(newItem.extension);
                }
            };

    /**
     * The ordinals 0 and 1 serve as the list and card view types; the footer's view type is its
     * layout resource ID instead.
     */
    enum ViewType {
        LIST, GRID, ;
    }

    private MetadataHelper metadataHelper;
    /**
     * Ids of selected rows, in the order they were chosen; getSelectedItems hands out this same
     * set.
     */
    private LinkedHashSet<Integer> selectedItems;
    private ItemClickCallback callback;
    /**
     * Its span count is read on every type lookup and bind, and the casts in onBindViewHolder
     * expect holders made under the current span count.
     */
    GridLayoutManager layoutManager;
    private NetworkState networkState;
    /**
     * Whether the footer is counted. It is decided only in setNetworkState, where its change
     * is announced, so a list that grows or shrinks meanwhile never changes the count unannounced.
     */
    private boolean extraRow;

    /**
     * The context is used only to build the MetadataHelper for root lookups.
     */
    public FilesListAdapter(Context context, GridLayoutManager layoutManager) {
        super(DIFF_CALLBACK);
        this.layoutManager = layoutManager;
        metadataHelper = new MetadataHelper(context);
        selectedItems = new LinkedHashSet<>();
    }

    public void setItemClick(ItemClickCallback callback) {
        this.callback = callback;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());

        if (viewType == ViewType.GRID.ordinal()) {
            ItemCardViewBinding binding = DataBindingUtil.inflate(
                    LayoutInflater.from(parent.getContext()), R.layout.item_card_view, parent, false);
            return new CardViewHolder(binding);
        } else if (viewType == ViewType.LIST.ordinal()) {
            ItemListRowBinding binding = DataBindingUtil.inflate(
                    LayoutInflater.from(parent.getContext()), R.layout.item_list_row, parent, false);
            return new ListViewHolder(binding);
        } else if (viewType == R.layout.item_network_state) {

            View view = layoutInflater.inflate(R.layout.item_network_state, parent, false);
            return new NetworkStateItemViewHolder(view);
        } else {
            return null;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The same test as getItemViewType, so the holder here is always the
        // NetworkStateItemViewHolder made for the footer.
        if (hasExtraRow() && position == getItemCount() - 1) {
            ((NetworkStateItemViewHolder) holder).bindView(networkState);
        } else {
            // The footer has no item, so only item rows build a view model.
            ItemViewModel itemViewModel = new ItemViewModel(getItem(position));

            // While the search section is shown, the parent path displayed is rebuilt to start
            // with the root's name.
            if (ItemDetailFragment.currentSection.equals(holder.itemView.getContext().getString(R.string.menu_search))) {
                itemViewModel.setParentPath(getCustomParentPath(getItem(position)));
            }

            // One span means list rows; any other span count means cards, matching
            // getItemViewType.
            if (layoutManager.getSpanCount() == 1) {
                ListViewHolder listViewHolder = (ListViewHolder) holder;
                listViewHolder.binding.setItemListView(itemViewModel);
                listViewHolder.binding.getRoot().setTag(Long.valueOf(itemViewModel.getId()));
                listViewHolder.binding.setCallback(callback);
                // Applies the bound values now, before toggleCheckBox changes the same row's check
                // image, background and icons.
                listViewHolder.binding.executePendingBindings();
                // The listeners capture this bind's position; a row that moves without a rebind
                // keeps reporting its old position.
                setListeners(listViewHolder.binding.item, listViewHolder.binding.check, itemViewModel.getItem(), position);
                toggleCheckBox(holder);
            } else {
                CardViewHolder cardViewHolder = (CardViewHolder) holder;
                cardViewHolder.binding.setItemCardView(itemViewModel);
                cardViewHolder.binding.getRoot().setTag(Long.valueOf(itemViewModel.getId()));
                cardViewHolder.binding.setCallback(callback);
                cardViewHolder.binding.executePendingBindings();
                setListeners(cardViewHolder.binding.item, cardViewHolder.binding.check, itemViewModel.getItem(), position);
                toggleCheckBox(holder);
            }
        }

    }

    /**
     * Joins the root's base name with the item's parent path: root "/" and parent "/Docs" give "My
     * Files/Docs", while root "Photos" and parent "/" give "Photos". With no root cursor the root
     * name is empty, and a non-numeric rootId makes Long.parseLong throw NumberFormatException.
     */
    private String getCustomParentPath(Metadata item) {
        Cursor cursor = metadataHelper.getRoot(Long.parseLong(item.rootId));
        String fileRoot = "";
        if (cursor != null) {
            fileRoot = cursor.getString(MetadataHelper.MetadataQuery.BASE_NAME);
            cursor.close();
        }
        if (fileRoot.equals("/")) {
            fileRoot = "My Files";
        }

        return fileRoot + (item.parentPath.equals("/") ? "" : item.parentPath);
    }


    /**
     * A checkbox tap and a long press both go to onLongPress; only a plain tap on the row goes to
     * onClick.
     */
    private void setListeners(View rootView, View checkBox, Metadata item, int position) {
        checkBox.setOnClickListener(view -> {
            callback.onLongPress(view, item, position);
        });

        rootView.setOnClickListener(view -> {
            callback.onClick(view, item, position);
        });

        rootView.setOnLongClickListener(view -> {
            callback.onLongPress(view, item, position);
            // Returning true consumes the long press, so no click is also delivered.
            return true;
        });
    }

    @Override
    public int getItemViewType(int position) {
        // The last position shows the footer only while loading, and only when loading began with
        // more than 20 items.
        if (hasExtraRow() && position == getItemCount() - 1) {
            return R.layout.item_network_state;
        } else {
            if (layoutManager.getSpanCount() == 1) {
                return ViewType.LIST.ordinal();
            } else {
                return ViewType.GRID.ordinal();
            }
        }
    }


    @Override
    public int getItemCount() {
        // super.getItemCount is the paged list's size; the footer adds one position after it.
        return super.getItemCount() + (hasExtraRow() ? 1 : 0);
    }

    private boolean hasExtraRow() {
        return extraRow;
    }


    /**
     * Recomputes the footer flag and tells RecyclerView exactly what moved. Going to LOADING with
     * 30 items loaded sets extraRow and inserts the footer at position 30; leaving LOADING removes
     * it from that same position. With exactly 20 items no footer is shown.
     */
    public void setNetworkState(NetworkState newNetworkState) {
        NetworkState previousState = this.networkState;
        boolean previousExtraRow = hasExtraRow();
        this.networkState = newNetworkState;
        extraRow = newNetworkState == NetworkState.LOADING && super.getItemCount() > 20;
        boolean newExtraRow = hasExtraRow();
        if (previousExtraRow != newExtraRow) {
            if (previousExtraRow) {
                // Index super.getItemCount is the footer's slot, since the footer sits right after
                // the last item.
                notifyItemRemoved(super.getItemCount());
            } else {
                notifyItemInserted(super.getItemCount());
            }
        } else if (newExtraRow && previousState != newNetworkState) {
            notifyItemChanged(getItemCount() - 1);
        }
    }

    /**
     * Chooses the holder type by span count, as bind does. A selected row gets the checked image
     * and the light accent colour; an unselected one gets the plain checkbox with a transparent
     * (list) or white (card) background. The icon setters get true as first flag only for cards,
     * and true as second flag only for selected rows.
     */
    private void toggleCheckBox(RecyclerView.ViewHolder holder) {
        if (layoutManager.getSpanCount() == 1) {
            ListViewHolder listViewHolder = (ListViewHolder) holder;
            final Context context = listViewHolder.binding.item.getContext();
            ItemViewModel itemListView = listViewHolder.binding.getItemListView();
            if (selectedItems.contains(itemListView.getItem()._id)) {
                listViewHolder.binding.check.setImageResource(R.drawable.ic_checkbox_checked);
                listViewHolder.binding.item.setBackgroundColor(context.getResources().getColor(R.color.colorAccentLight));
                itemListView.setIconResource(listViewHolder.binding.icon, false, true);
                itemListView.setLockIconResource(listViewHolder.binding.lockIndicator, false, true);
            } else {
                listViewHolder.binding.check.setImageResource(R.drawable.ic_checkbox);
                listViewHolder.binding.item.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
                itemListView.setIconResource(listViewHolder.binding.icon, false, false);
                itemListView.setLockIconResource(listViewHolder.binding.lockIndicator, false, false);
            }

        } else {
            CardViewHolder cardViewHolder = (CardViewHolder) holder;
            final Context context = cardViewHolder.binding.item.getContext();
            ItemViewModel itemCardView = cardViewHolder.binding.getItemCardView();
            if (selectedItems.contains(itemCardView.getItem()._id)) {
                cardViewHolder.binding.check.setImageResource(R.drawable.ic_checkbox_checked);
                cardViewHolder.binding.item.setCardBackgroundColor(context.getResources().getColor(R.color.colorAccentLight));
                itemCardView.setIconResource(cardViewHolder.binding.icon, true, true);
                itemCardView.setLockIconResource(cardViewHolder.binding.lockIndicator, true, true);
            } else {
                cardViewHolder.binding.check.setImageResource(R.drawable.ic_checkbox);
                cardViewHolder.binding.item.setCardBackgroundColor(context.getResources().getColor(android.R.color.white));
                itemCardView.setIconResource(cardViewHolder.binding.icon, true, false);
                itemCardView.setLockIconResource(cardViewHolder.binding.lockIndicator, true, false);
            }

        }
    }

    /**
     * Returns the live set, so changes made by the caller also change what the adapter paints on
     * the next bind.
     */
    public LinkedHashSet<Integer> getSelectedItems() {
        return selectedItems;
    }

    /**
     * Rebinds every row so each checkbox is repainted as unchecked.
     */
    public void clearSelection() {
        selectedItems.clear();
        notifyDataSetChanged();
    }

    /**
     * Only edits the set; the row keeps its old look until it is bound again.
     */
    public void toggleSelection(int metadataId) {
        if (selectedItems.contains(metadataId)) {
            selectedItems.remove(metadataId);
        } else {
            selectedItems.add(metadataId);
        }
    }

    public int selectedItemCount() {
        return selectedItems.size();
    }

    /**
     * The same callback is also given to every row binding through setCallback, so the layouts can
     * reach it as well.
     */
    public interface ItemClickCallback {
        void onClick(View view, Metadata obj, int position);

        void onLongPress(View view, Metadata obj, int position);

        void onPinChecked(Metadata obj, View view);
    }

    /**
     * Holder for the single-span list row, keeping its data binding.
     */
    public static class ListViewHolder extends RecyclerView.ViewHolder {

        final ItemListRowBinding binding;

        public ListViewHolder(@NonNull ItemListRowBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

    }

    /**
     * Holder for the card shown when the span count is other than one.
     */
    public static class CardViewHolder extends RecyclerView.ViewHolder {

        final ItemCardViewBinding binding;

        public CardViewHolder(@NonNull ItemCardViewBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

    }
}
