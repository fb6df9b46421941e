/*
 * Supplies a fixed list of fragments to a ViewPager as tabs, each titled from its fragment's
 * arguments. getItem records each fragment it hands out in cachedFragments by position and
 * destroyItem drops it again, so getFragment returns only fragments the pager currently holds.
 */
package com.evtario.syncedtool.adapters;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.HashMap;
import java.util.List;

public class TabsAdapter extends FragmentStatePagerAdapter {

    public static final String FRAGMENT_TITLE_KEY = "tab_title";

    private Context context;
    private List<Fragment> pages;

    /**
     * Keyed by tab position; filled in getItem and emptied in destroyItem.
     */
    HashMap<Integer, Fragment> cachedFragments;

    public TabsAdapter(FragmentManager fm, Context context, List<Fragment> pages) {
        super(fm);
        this.context = context;
        this.pages = pages;
        this.cachedFragments = new HashMap<>();
    }

    /**
     * Used to retrieve fragments from the tab
     * @param position the tab position
     * @return the Fragment at the given position, or null if it is not cached
     */
    public Fragment getFragment(int position){
        if(cachedFragments.containsKey(position)){
            return cachedFragments.get(position);
        }
        return null;
    }


    @Override
    public Fragment getItem(int position) {
        // The pager calls getItem when it needs a page it does not hold, so the map tracks pages
        // in use.
        cachedFragments.put(position, pages.get(position));
        return pages.get(position);
    }

    /**
     * Destroys the fragment item at a certain position.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        cachedFragments.remove(position);
        super.destroyItem(container, position, object);
    }


    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        Bundle args = pages.get(position).getArguments();
        // Falls back to the literal "Title" when the arguments or the tab_title string are
        // missing.
        if(args != null && args.getString(FRAGMENT_TITLE_KEY) != null) {
            return args.getString(FRAGMENT_TITLE_KEY);
        }else{
            return "Title";
        }
    }

    @Override
    public int getItemPosition(Object object) {
       // POSITION_NONE makes the pager treat every page as moved, so notifyDataSetChanged rebuilds
       // all pages.
       return POSITION_NONE;
    }


}
