/*
 * A RecyclerView adapter that reports no items, so RecyclerView never asks it to create or bind a
 * row; its holder type wraps an uploads-row view binding.
 */
package com.evtario.syncedtool.adapters;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evtario.syncedtool.databinding.ItemListRowUploadsBinding;

public class CommonListAdapter extends RecyclerView.Adapter<CommonListAdapter.ListViewHolder> {
    @NonNull
    @Override
    public ListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull ListViewHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        return 0;
    }

    /**
     * The holder passes the binding's root view to RecyclerView as itemView and keeps the binding
     * so the row's views can be reached directly.
     */
    class ListViewHolder extends RecyclerView.ViewHolder {

        final ItemListRowUploadsBinding binding;

        public ListViewHolder(@NonNull ItemListRowUploadsBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

    }


}
