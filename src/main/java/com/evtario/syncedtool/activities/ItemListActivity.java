package com.evtario.syncedtool.activities;

import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.evtario.syncedtool.Extras;
import com.evtario.syncedtool.R;
import com.evtario.syncedtool.SyncedToolApplication;
import com.evtario.syncedtool.api2.RestInterface;
import com.evtario.syncedtool.api2.model.Person;
import com.evtario.syncedtool.api2.model.ShareLink;
import com.evtario.syncedtool.fragments.ItemDetailFragment;
import com.evtario.syncedtool.fragments.ShareLinksPagerFragment;
import com.evtario.syncedtool.provider.SyncedToolContract;
import com.evtario.syncedtool.util.AnchorTypeface;
import com.evtario.syncedtool.util.AuthUtils;
import com.evtario.syncedtool.util.ShowcaseUtil;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.iconics.typeface.IIcon;

import javax.inject.Inject;

/**
 * The signed-in home screen. A navigation drawer lists the sections; each section, and every
 * folder or search opened from it, is shown in item_detail_container, so ItemDetailFragment runs
 * two-pane here. It is also the searchable activity (ACTION_SEARCH) and the target of the FILES
 * action (ROOT_ID / PARENT_ID / PARENT_PATH extras) sent by the upload notifications.
 */
public class ItemListActivity extends BaseFragmentActivity {
    public static final String ACTION_FILES = "com.evtario.syncedtool.FILES";
    private static final String STATE_SECTION = "section";

    /**
     * Drawer entries: the section ids (ItemDetailFragment compares these texts), then Settings
     * and Sign out.
     */
    private static final int[] ENTRIES = {R.string.item_list_my_files,
            R.string.item_list_team_shares, R.string.item_list_recent, R.string.item_list_offline,
            R.string.item_list_backups, R.string.item_list_uploads, R.string.item_list_share_links,
            R.string.item_list_nav_settings, R.string.menu_sign_out};
    private static final IIcon[] ENTRY_ICONS = {AnchorTypeface.Icon.icon_menu_files,
            AnchorTypeface.Icon.icon_folder_shared, AnchorTypeface.Icon.icon_menu_recent_files,
            AnchorTypeface.Icon.icon_menu_star, AnchorTypeface.Icon.icon_menu_backup,
            AnchorTypeface.Icon.icon_menu_upload, AnchorTypeface.Icon.icon_menu_share_links,
            null, null};
    /**
     * Sections for which ItemDetailFragment inflates a menu of its own, each with menu_search.
     */
    private static final int[] SECTIONS_WITH_MENU = {R.string.item_list_my_files,
            R.string.menu_search, R.string.item_list_recent, R.string.item_list_offline,
            R.string.item_list_backups, R.string.item_list_uploads};

    @Inject
    RestInterface restInterface;

    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mDrawerToggle;
    private ListView mSectionList;
    private String mSection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SyncedToolApplication.get(this).getSyncedToolComponent().injectItemListActivity(this);
        setContentView(R.layout.activity_item_list);

        final Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.color_title_grey));
        setSupportActionBar(toolbar);

        mDrawerLayout = findViewById(R.id.drawer_layout);
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar,
                R.string.item_list_nav_open, R.string.item_list_nav_close);
        mDrawerLayout.addDrawerListener(mDrawerToggle);
        setUpSectionList();

        if (savedInstanceState == null) {
            showSection(getString(R.string.item_list_my_files));
            handleIntent(getIntent());
            toolbar.post(() -> ShowcaseUtil.showIntroShowcasePopup(this, toolbar));
        } else {
            mSection = savedInstanceState.getString(STATE_SECTION);
        }
    }

    private void setUpSectionList() {
        String[] names = new String[ENTRIES.length];
        for (int i = 0; i < ENTRIES.length; i++) {
            names[i] = getString(ENTRIES[i]);
        }
        final int padding = (int) (16 * getResources().getDisplayMetrics().density);
        mSectionList = findViewById(R.id.section_list);
        mSectionList.setAdapter(new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_activated_1, names) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                IIcon icon = ENTRY_ICONS[position];
                view.setCompoundDrawablesRelativeWithIntrinsicBounds(icon == null ? null :
                        new IconicsDrawable(getContext()).icon(icon).colorRes(R.color.color_icons)
                                .sizeDp(24), null, null, null);
                view.setCompoundDrawablePadding(padding);
                return view;
            }
        });
        mSectionList.setOnItemClickListener((parent, view, position, id) -> {
            mDrawerLayout.closeDrawer(GravityCompat.START);
            if (ENTRIES[position] == R.string.item_list_nav_settings) {
                mSectionList.setItemChecked(indexOfSection(mSection), true);
                startActivity(new Intent(this, SettingsActivity.class));
            } else if (ENTRIES[position] == R.string.menu_sign_out) {
                AuthUtils.signOut(this);
                AuthUtils.startWelcomeActivity(this);
                finish();
            } else {
                showSection(getString(ENTRIES[position]));
            }
        });
    }

    private int indexOfSection(String section) {
        for (int i = 0; i < ENTRIES.length; i++) {
            if (TextUtils.equals(section, getString(ENTRIES[i]))) return i;
        }
        return 0;
    }

    /**
     * Clears the folders opened in the previous section and shows the new one at its top.
     */
    private void showSection(String section) {
        mSection = section;
        mSectionList.setItemChecked(indexOfSection(section), true);
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        Fragment fragment;
        if (TextUtils.equals(section, getString(R.string.item_list_share_links))) {
            fragment = new ShareLinksPagerFragment();
            ShowcaseUtil.showShowcaseShareLinks(this);
        } else {
            Bundle arguments = new Bundle();
            arguments.putString(ItemDetailFragment.ARG_ITEM_ID, section);
            fragment = new ItemDetailFragment();
            fragment.setArguments(arguments);
        }
        fragmentManager.beginTransaction().replace(R.id.item_detail_container, fragment).commit();
    }

    /**
     * Opens a folder or search result list over the current one; Back returns to it.
     */
    private void showDetail(Bundle arguments) {
        ItemDetailFragment fragment = new ItemDetailFragment();
        fragment.setArguments(arguments);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.item_detail_container, fragment)
                .addToBackStack(null)
                .commit();
    }

    private void handleIntent(Intent intent) {
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            search(intent.getStringExtra(SearchManager.QUERY));
        } else if (ACTION_FILES.equals(intent.getAction()) && intent.getExtras() != null) {
            String myFiles = getString(R.string.item_list_my_files);
            if (!TextUtils.equals(mSection, myFiles)) showSection(myFiles);

            Bundle extras = intent.getExtras();
            Bundle arguments = new Bundle();
            arguments.putString(ItemDetailFragment.ARG_ITEM_ID, myFiles);
            putLong(arguments, ItemDetailFragment.ARG_METADATA_ROOT_ID, extras.get(Extras.EXTRA_ROOT_ID));
            putLong(arguments, ItemDetailFragment.ARG_METADATA_PARENT_ID, extras.get(Extras.EXTRA_PARENT_ID));
            String path = extras.getString(Extras.EXTRA_PARENT_PATH);
            if (TextUtils.isEmpty(path) || path.equals("/")) {
                // The top of the personal root is the My Files section itself.
                Person person = AuthUtils.getAccountInfo(this);
                if (person == null || !arguments.containsKey(ItemDetailFragment.ARG_METADATA_ROOT_ID)
                        || arguments.getLong(ItemDetailFragment.ARG_METADATA_ROOT_ID) == person.rootId) {
                    return;
                }
            } else {
                arguments.putString(ItemDetailFragment.ARG_METADATA_PARENT_PATH, path);
                arguments.putString(ItemDetailFragment.ARG_METADATA_PARENT_NAME,
                        path.substring(path.lastIndexOf('/') + 1));
            }
            showDetail(arguments);
        }
    }

    /**
     * Shows the search section for the query in the root the current list belongs to, and keeps
     * the query for the provider's suggestions.
     */
    void search(final String query) {
        if (TextUtils.isEmpty(query)) return;
        final ContentResolver resolver = getContentResolver();
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            resolver.delete(SyncedToolContract.SearchSuggest.CONTENT_URI,
                    SearchManager.SUGGEST_COLUMN_TEXT_1 + " = ?", new String[]{query});
            ContentValues values = new ContentValues();
            values.put(SearchManager.SUGGEST_COLUMN_TEXT_1, query);
            resolver.insert(SyncedToolContract.SearchSuggest.CONTENT_URI, values);
        });

        Bundle arguments = new Bundle();
        arguments.putString(ItemDetailFragment.ARG_ITEM_ID, getString(R.string.menu_search));
        arguments.putString(ItemDetailFragment.ARG_SEARCH_QUERY, query);
        if (ItemDetailFragment.mMetadataSearchRootId > 0) {
            arguments.putLong(ItemDetailFragment.ARG_METADATA_ROOT_ID,
                    ItemDetailFragment.mMetadataSearchRootId);
        }
        showDetail(arguments);
    }

    public void showShareLinkDetails(ShareLink shareLink) {
        Intent intent = new Intent(this, ShareLinkDetailsActivity.class);
        intent.putExtra(ShareLinkDetailsActivity.EXTRA_SHARE_LINK_DETAILS, shareLink);
        startActivity(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(STATE_SECTION, mSection);
    }

    @Override
    public void onBackPressed() {
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        addSearchItem(this, menu, getSupportFragmentManager().findFragmentById(R.id.item_detail_container));
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        prepareSearchItem(this, menu);
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * ItemDetailFragment looks up menu_search in every section; for a section without a menu of
     * its own (team shares) the host supplies a hidden one.
     */
    static void addSearchItem(Context context, Menu menu, Fragment fragment) {
        if (fragment instanceof ItemDetailFragment) {
            String section = ((ItemDetailFragment) fragment).mItemId;
            for (int id : SECTIONS_WITH_MENU) {
                if (TextUtils.equals(section, context.getString(id))) return;
            }
            menu.add(Menu.NONE, R.id.menu_search, Menu.NONE, R.string.menu_search).setVisible(false);
        }
    }

    /**
     * Turns the visible menu_search item into a collapsible SearchView. A submitted query opens
     * the search section here (from other hosts through an ACTION_SEARCH intent); suggestions come
     * from the provider through the searchable configuration.
     */
    static void prepareSearchItem(final AppCompatActivity activity, Menu menu) {
        final MenuItem searchItem = menu.findItem(R.id.menu_search);
        if (searchItem == null || !searchItem.isVisible()) return;

        SearchView searchView;
        if (searchItem.getActionView() instanceof SearchView) {
            searchView = (SearchView) searchItem.getActionView();
        } else {
            searchView = new SearchView(activity.getSupportActionBar() != null
                    ? activity.getSupportActionBar().getThemedContext() : activity);
            searchItem.setActionView(searchView);
        }
        searchItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM
                | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);

        SearchManager searchManager = (SearchManager) activity.getSystemService(Context.SEARCH_SERVICE);
        SearchableInfo searchableInfo = searchManager.getSearchableInfo(
                new ComponentName(activity, ItemListActivity.class));
        if (searchableInfo != null) searchView.setSearchableInfo(searchableInfo);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                searchItem.collapseActionView();
                if (activity instanceof ItemListActivity) {
                    ((ItemListActivity) activity).search(query);
                } else {
                    activity.startActivity(new Intent(activity, ItemListActivity.class)
                            .setAction(Intent.ACTION_SEARCH)
                            .putExtra(SearchManager.QUERY, query));
                }
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
    }

    /**
     * Extras may carry ids as numbers or as text (Metadata.rootId is a String).
     */
    static void putLong(Bundle arguments, String key, Object value) {
        if (value instanceof Number) {
            arguments.putLong(key, ((Number) value).longValue());
        } else if (value instanceof String && !((String) value).isEmpty()) {
            arguments.putLong(key, Long.parseLong((String) value));
        }
    }
}
