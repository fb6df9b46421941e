package com.evtario.syncedtool.activities;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import com.evtario.syncedtool.R;
import com.evtario.syncedtool.fragments.HelpItemDetailFragment;
import com.evtario.syncedtool.fragments.HelpItemListFragment;

/**
 * Lists the help topics (HelpItemListFragment); a selected topic replaces the list with its
 * HelpItemDetailFragment, and Back returns to the list.
 */
public class HelpItemListActivity extends BaseActivity implements HelpItemListFragment.Callbacks {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_helpitem_list);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.color_title_grey));
        setSupportActionBar(toolbar);
        setTextToolbar(getString(R.string.help_title));
        int entries = getSupportFragmentManager().getBackStackEntryCount();
        if (entries > 0) {
            setTextToolbar(getSupportFragmentManager().getBackStackEntryAt(entries - 1).getName());
        }
        getSupportFragmentManager().addOnBackStackChangedListener(() -> {
            if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                setTextToolbar(getString(R.string.help_title));
            }
        });

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.helpitem_container, new HelpItemListFragment(), HelpItemListFragment.TAG)
                    .commit();
        }
    }

    @Override
    public void onItemSelected(HelpItemListFragment.HelpItemListItem item) {
        Bundle arguments = new Bundle();
        arguments.putInt(HelpItemDetailFragment.ARG_HELP_ITEM_ID, item.topicId);
        HelpItemDetailFragment fragment = new HelpItemDetailFragment();
        fragment.setArguments(arguments);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.helpitem_container, fragment)
                .addToBackStack(item.topic)
                .commit();
        setTextToolbar(item.topic);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
