/*
 * Hosts the two share-link tabs in a ViewPager with a TabLayout, sets a bold activity title and
 * drives refreshes for both child lists. onCreateView inflates the layout and calls configureTabs,
 * which creates the ShareLinksByUser and ShareLinksWithUser children in tab order; setTabs then
 * binds the pager and tabs. A Handler runnable calls refreshData on both children when the device
 * is online, shows a toast when offline, and reposts itself five minutes later. setTabs, onResume
 * and the refresh menu item each post the runnable, and onPause cancels it.
 */
package com.evtario.syncedtool.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.evtario.syncedtool.R;
import com.evtario.syncedtool.adapters.TabsAdapter;
import com.evtario.syncedtool.util.CustomTypefaceSpan;
import com.evtario.syncedtool.util.Utils;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class ShareLinksPagerFragment extends Fragment {

    /**
     * Because it is static, this count is shared by every instance of the fragment and outlives
     * each of them.
     */
    private static int refreshCounter = 0;
    private ShareLinksByUser shareLinksByUser;
    private ShareLinksWithUser shareLinksWithUser;
    private TabsAdapter pagerAdapter;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    /**
     * The index lives only in this field, not in saved state. It survives view recreation while
     * this fragment instance lives and otherwise starts at 0.
     */
    private int currentTabIndex;
    private Menu mOptionsMenu;
    private Handler mHandler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SpannableString spannableTitle = new SpannableString(getString(R.string.item_list_share_links));
        Typeface font = ResourcesCompat.getFont(getContext(), R.font.noto_sans_bold);
        CustomTypefaceSpan typefaceSpan = new CustomTypefaceSpan(font);
        spannableTitle.setSpan (
                typefaceSpan,
                0 ,
                spannableTitle.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) ;

        getActivity().setTitle(spannableTitle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_share_links_pager, container, false);

        viewPager = rootView.findViewById(R.id.viewpager);

        tabLayout = rootView.findViewById(R.id.slidingTabs);

        // Needed so that onCreateOptionsMenu is called and the refresh item appears.
        setHasOptionsMenu(true);

        configureTabs();

        return rootView;
    }


    private void configureTabs() {
        // List order sets tab positions: ShareLinksByUser becomes tab 0 and ShareLinksWithUser
        // becomes tab 1.
        List<Fragment> fragmentList = new ArrayList<>();
        Bundle bundle;
        shareLinksByUser = new ShareLinksByUser();
        bundle = new Bundle();
        // Each child carries its label in its arguments under the key "tab_title".
        bundle.putString("tab_title", getString(R.string.share_links_by_user));
        shareLinksByUser.setArguments(bundle);
        fragmentList.add(shareLinksByUser);
        shareLinksWithUser = new ShareLinksWithUser();
        bundle = new Bundle();
        bundle.putString("tab_title", getString(R.string.share_links_with_user));
        shareLinksWithUser.setArguments(bundle);
        fragmentList.add(shareLinksWithUser);
        // The children are added to the child fragment manager, so their lifecycle follows this
        // fragment's lifecycle.
        pagerAdapter = new TabsAdapter(getChildFragmentManager(), getContext(), fragmentList);

        setTabs();
    }

    private void setTabs() {
        // viewPager is null if the layout has no R.id.viewpager. The tabs are then skipped, but
        // the refresh timer still starts.
        if(viewPager != null) {
            viewPager.setAdapter(pagerAdapter);
            // This brings back the last selected tab when the view is recreated; on first creation
            // the index is 0.
            viewPager.setCurrentItem(currentTabIndex, true);
            // A limit of 4 is more than the two pages, so neither tab's view is torn down when it
            // goes off screen.
            viewPager.setOffscreenPageLimit(4);

            tabLayout.setupWithViewPager(viewPager);
            // Keeps currentTabIndex in step with the selected tab, so the selection comes back
            // when the view is recreated.
            tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    viewPager.setCurrentItem(tab.getPosition(), true);
                    currentTabIndex = tab.getPosition();
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                }
            });
        }
        // The first refresh is posted rather than run directly, so it runs in a later looper
        // message. When it runs, the runnable clears any other pending posts of itself.
        mHandler.post(mRefreshMetadataRunnable);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        mOptionsMenu = menu;

        inflater.inflate(R.menu.menu_share_links, menu);
        // Only the refresh action is shown; the search item is inflated from the menu but hidden.
        menu.findItem(R.id.menu_refresh).setVisible(true);
        menu.findItem(R.id.menu_search).setVisible(false);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle presses on the action bar items
        int id = item.getItemId();
        if (id == R.id.menu_refresh) {
            // A manual refresh runs the same runnable. That clears the pending timed run and
            // restarts the five-minute wait from now.
            mHandler.post(mRefreshMetadataRunnable);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The counter only moves between 0 and 1. A refreshing call with the counter at 0 swaps in a
     * ProgressBar and sets the counter to 1; further refreshing calls do nothing. One
     * non-refreshing call drops the counter, clamps a negative result to 0 and removes the
     * ProgressBar. Example: the calls true, true, false leave the counter at 0 and the menu item
     * without its ProgressBar.
     */
    private void setRefreshActionButtonState(boolean refreshing) {
        if (mOptionsMenu == null) {
            return;
        }

        final MenuItem refreshItem = mOptionsMenu.findItem(R.id.menu_refresh);
        if (refreshing) {
            if(refreshCounter == 0) {
                final ProgressBar progressBar = new ProgressBar(getContext());
                // Converts 34dp to pixels, so the spinner has the same physical size on any screen
                // density.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        Utils.convertDpToPx(getContext(), 34),
                        Utils.convertDpToPx(getContext(), 34));
                progressBar.setLayoutParams(lp);
                refreshItem.setActionView(progressBar);
                refreshCounter++;
            }
        } else {
            refreshCounter--;
            if(refreshCounter <= 0) {
                refreshCounter = 0;
                refreshItem.setActionView(null);
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Restarts the periodic refresh stopped in onPause.
        mHandler.post(mRefreshMetadataRunnable);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removes both the immediate post and the delayed five-minute post, so no refresh runs
        // while the fragment is paused.
        mHandler.removeCallbacks(mRefreshMetadataRunnable);
    }


    private final Runnable mRefreshMetadataRunnable = new Runnable() {
        public void run() {
            // Both children refresh here. Either child's refreshData does nothing until that
            // child's ViewModel exists.
            if(Utils.isOnline(getActivity())) {
                shareLinksByUser.refreshData();
                shareLinksWithUser.refreshData();
            }
            else {
                Toast.makeText(getActivity(), R.string.refresh_offline_error, Toast.LENGTH_SHORT).show();
            }

            //Reschedule the refresh for every 5 minutes.
            //Pending runs are removed first to avoid multiple refresh requests.
            mHandler.removeCallbacks(mRefreshMetadataRunnable);

            mHandler.postDelayed(mRefreshMetadataRunnable, 300000L);
        }
    };

}
