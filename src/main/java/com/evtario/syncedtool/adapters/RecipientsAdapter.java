/*
 * Shows a list of SubscriberEntity recipients, one data-bound row each. Each row binding gets the
 * click callback once when it is created, and each bind gives it a new ItemRecipientViewModel for
 * that position. setRecipientsList swaps in a new list and redraws every row, and a null list
 * shows no rows.
 */
package com.evtario.syncedtool.adapters;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.evtario.syncedtool.R;
import com.evtario.syncedtool.activities.ShareLinksRecipientsActivity;
import com.evtario.syncedtool.api2.model.SubscriberEntity;
import com.evtario.syncedtool.databinding.ItemListRecipientBinding;
import com.evtario.syncedtool.viewmodel.ItemRecipientViewModel;

import java.util.List;

public class RecipientsAdapter extends RecyclerView.Adapter<RecipientsAdapter.RecipientViewHolder> {

    private List<SubscriberEntity> recipientsList;

    private ShareLinksRecipientsActivity.OnRecipientClickCallback onClickListener;

    public RecipientsAdapter(ShareLinksRecipientsActivity.OnRecipientClickCallback onClickCallback) {
        this.onClickListener = onClickCallback;
        // RecyclerView accepts this only before an observer is registered, which calling it in the
        // constructor guarantees.
        setHasStableIds(true);
    }

    public void setRecipientsList(final List<SubscriberEntity> recipients) {
        // The list is kept as given, not copied, so later changes to it appear only after another
        // notify.
        recipientsList = recipients;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecipientViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ItemListRecipientBinding binding = DataBindingUtil.inflate(
                LayoutInflater.from(parent.getContext()), R.layout.item_list_recipient, parent, false);
        binding.setCallback(onClickListener);
        return new RecipientViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull RecipientViewHolder holder, int position) {
        holder.recipientBinding.setItemRecipient(new ItemRecipientViewModel(recipientsList.get(position)));
        // Applies the new view model at once, so the row shows it before it is measured or drawn.
        holder.recipientBinding.executePendingBindings();
    }

    @Override
    public int getItemCount() {
        return recipientsList == null ? 0 : recipientsList.size();
    }

    @Override
    public long getItemId(int position) {
        // Each id is the row's position.
        return position;
    }

    class RecipientViewHolder extends RecyclerView.ViewHolder {

        ItemListRecipientBinding recipientBinding;

        public RecipientViewHolder(ItemListRecipientBinding binding) {
            super(binding.getRoot());
            this.recipientBinding = binding;
        }
    }

}
