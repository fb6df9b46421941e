/*
 * Lists share links from a fragment-scoped ShareLinksViewModel loaded with the false flag. On top
 * of the base list it adds an empty-state message, pull-to-refresh and a self-rescheduling refresh
 * timer. onActivityCreated runs after onCreateView, so the binding and adapter already exist when
 * it creates the ViewModel and init starts the load and observes paged data and network state. The
 * timer runs on mHandler: each run refreshes when online or shows a toast when offline, then
 * reposts itself. onResume restarts the timer and onPause cancels it.
 */
package com.evtario.syncedtool.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;
import androidx.paging.PagedList;

import com.evtario.syncedtool.R;
import com.evtario.syncedtool.api2.model.ShareLink;
import com.evtario.syncedtool.repository.NetworkState;
import com.evtario.syncedtool.util.Utils;
import com.evtario.syncedtool.viewmodel.ShareLinksViewModel;

public class ShareLinksByUser extends ShareLinkBaseFragment {

    private ShareLinksViewModel viewModel;
    private Menu mOptionsMenu;
    private Handler mHandler = new Handler();

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // ViewModelProviders.of(this) scopes the ViewModel to this fragment, so ShareLinksWithUser
        // gets a separate instance even though it uses the same class.
        viewModel = ViewModelProviders.of(this).get(ShareLinksViewModel.class);
        setHasOptionsMenu(true);
        init();
        // If this immediate post has not run yet, onResume's removeCallbacks drops it, so the
        // first resume triggers one refresh instead of two.
        mHandler.post(mRefreshMetadataRunnable);
    }

    public void init() {
        viewModel.loadShareLinks(false);

        viewModel.getPagedList().observe(this, (PagedList<ShareLink> shareLinks) -> {
            // An empty list shows the no-links message; any item hides it.
            if(shareLinks.size() > 0) {
                mBinding.tvMessage.setVisibility(View.GONE);
            }
            else {
                mBinding.tvMessage.setText(R.string.no_share_links_by_you);
                mBinding.tvMessage.setVisibility(View.VISIBLE);
            }
            pagedAdapter.submitList(shareLinks);
            // New data also stops a pull-to-refresh spinner, even when no network-state update has
            // arrived.
            mBinding.swipeRefresh.setRefreshing(false);
        });

        viewModel.getNetworkState().observe(this, networkState -> {
            pagedAdapter.setNetworkState(networkState);
            // A null state is handled like a finished one and hides the spinner.
            if(networkState != null && networkState.getStatus() == NetworkState.Status.RUNNING){
                mBinding.swipeRefresh.setRefreshing(true);
            }
            else {
                mBinding.swipeRefresh.setRefreshing(false);
            }
        });

        mBinding.swipeRefresh.setOnRefreshListener(() -> refreshData());

    }

    public void refreshData() {
        // ShareLinksPagerFragment can call this before onActivityCreated has created the
        // ViewModel; in that case the call does nothing.
        if(viewModel != null) viewModel.refreshShareLinks(false);
    }

    private final Runnable mRefreshMetadataRunnable = new Runnable() {
        public void run() {
            // getActivity() is null once the fragment is detached; then only the rescheduling
            // below runs.
            if(getActivity() != null && Utils.isOnline(getActivity())) {
                refreshData();
            }
            else if(getActivity() != null){
                Toast.makeText(getActivity(), R.string.refresh_offline_error, Toast.LENGTH_SHORT).show();
            }
            //Reschedule the refresh for every 5 minutes.
            //Pending runs are removed first to avoid multiple refresh requests.
            mHandler.removeCallbacks(mRefreshMetadataRunnable);
            mHandler.postDelayed(mRefreshMetadataRunnable, 300000L);
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the periodic refresh that onPause stopped.
        mHandler.removeCallbacks(mRefreshMetadataRunnable);
        mHandler.post(mRefreshMetadataRunnable);
    }

    @Override
    public void onPause() {
        super.onPause();
        mHandler.removeCallbacks(mRefreshMetadataRunnable);
    }
}
