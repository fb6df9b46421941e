/*
 * Binds the footer row of a paged list to a NetworkState. The constructor looks up the two child
 * views once, and bindView switches their visibility each time the row is rebound.
 */
package com.evtario.syncedtool.adapters.viewholders;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evtario.syncedtool.R;
import com.evtario.syncedtool.repository.NetworkState;

/**
 * The row after a paged list: a progress bar while a page loads, the error message when it fails.
 */
public class NetworkStateItemViewHolder extends RecyclerView.ViewHolder {
    private final ProgressBar progressBar;
    private final TextView errorMsg;

    public NetworkStateItemViewHolder(View itemView) {
        super(itemView);
        progressBar = itemView.findViewById(R.id.progress_bar);
        errorMsg = itemView.findViewById(R.id.error_msg);
    }

    public void bindView(NetworkState networkState) {
        // A null state counts as neither running nor failed, so both views are hidden. A failure
        // without a message also keeps the error text hidden.
        boolean running = networkState != null && networkState.getStatus() == NetworkState.Status.RUNNING;
        boolean failed = networkState != null && networkState.getStatus() == NetworkState.Status.FAILED
                && networkState.getMessage() != null;
        progressBar.setVisibility(running ? View.VISIBLE : View.GONE);
        errorMsg.setVisibility(failed ? View.VISIBLE : View.GONE);
        // The text is cleared whenever the state has not failed, so a recycled row never shows an
        // old error.
        errorMsg.setText(failed ? networkState.getMessage() : null);
    }
}
