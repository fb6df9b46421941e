/*
 * Lists share links from a fragment-scoped ShareLinksViewModel loaded with the true flag. It feeds
 * pages to the base adapter and ties the swipe spinner to network state. It has no timer of its
 * own; ShareLinksPagerFragment's periodic refresh reaches it through refreshData.
 */
package com.evtario.syncedtool.fragments;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;
import androidx.paging.PagedList;

import com.evtario.syncedtool.api2.model.ShareLink;
import com.evtario.syncedtool.repository.NetworkState;
import com.evtario.syncedtool.viewmodel.ShareLinksViewModel;

public class ShareLinksWithUser extends ShareLinkBaseFragment {

    private ShareLinksViewModel viewModel;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        viewModel = ViewModelProviders.of(this).get(ShareLinksViewModel.class);
        init();
    }

    public void init() {
        // Passes true to both loadShareLinks and refreshShareLinks, where ShareLinksByUser passes
        // false.
        viewModel.loadShareLinks(true);

        viewModel.getPagedList().observe(this, (PagedList<ShareLink> shareLinks) -> {
            pagedAdapter.submitList(shareLinks);
        });

        viewModel.getNetworkState().observe(this, networkState -> {
            pagedAdapter.setNetworkState(networkState);
            if(networkState != null && networkState.getStatus() == NetworkState.Status.RUNNING){
                mBinding.swipeRefresh.setRefreshing(true);
            }
            else {
                mBinding.swipeRefresh.setRefreshing(false);
            }
        });

    }

    public void refreshData() {
        // viewModel stays null until onActivityCreated, so an early refresh from the pager is
        // skipped instead of throwing.
        if(viewModel != null) viewModel.refreshShareLinks(true);
    }

}
