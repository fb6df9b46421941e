package com.evtario.syncedtool.activities;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import com.evtario.syncedtool.R;
import com.evtario.syncedtool.fragments.ItemDetailFragment;

/**
 * Single-pane host of ItemDetailFragment: outside ItemListActivity the fragment opens each folder
 * in a new one of these. The extras use the fragment's argument keys.
 */
public class ItemDetailActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item_detail);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.color_title_grey));
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
            Bundle arguments = new Bundle();
            arguments.putString(ItemDetailFragment.ARG_ITEM_ID, extras.getString(
                    ItemDetailFragment.ARG_ITEM_ID, getString(R.string.item_list_my_files)));
            ItemListActivity.putLong(arguments, ItemDetailFragment.ARG_METADATA_ROOT_ID,
                    extras.get(ItemDetailFragment.ARG_METADATA_ROOT_ID));
            ItemListActivity.putLong(arguments, ItemDetailFragment.ARG_METADATA_PARENT_ID,
                    extras.get(ItemDetailFragment.ARG_METADATA_PARENT_ID));
            for (String key : new String[]{ItemDetailFragment.ARG_METADATA_PARENT_PATH,
                    ItemDetailFragment.ARG_METADATA_PARENT_NAME, ItemDetailFragment.ARG_SEARCH_QUERY}) {
                if (extras.containsKey(key)) arguments.putString(key, extras.getString(key));
            }

            ItemDetailFragment fragment = new ItemDetailFragment();
            fragment.setArguments(arguments);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.item_detail_container, fragment)
                    .commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        ItemListActivity.addSearchItem(this, menu,
                getSupportFragmentManager().findFragmentById(R.id.item_detail_container));
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        ItemListActivity.prepareSearchItem(this, menu);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
