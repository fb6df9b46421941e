package com.evtario.syncedtool.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.ListFragment;

import com.evtario.syncedtool.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A list fragment representing a list of HelpItems. List items can be
 * given an 'activated' state upon selection.
 * <p>
 * Activities containing this fragment MUST implement the {@link Callbacks}
 * interface.
 */
public class HelpItemListFragment extends ListFragment {
    public static final String TAG = "HelpItemListFragment";

    /**
     * The serialization (saved instance state) Bundle key representing the
     * activated item position.
     */
    private static final String STATE_ACTIVATED_POSITION = "activated_position";

    /**
     * The fragment's current callback object, which is notified of item
     * selections.
     */
    private Callbacks mCallbacks = sDummyCallbacks;

    /**
     * The current activated item position.
     */
    private int mActivatedPosition = ListView.INVALID_POSITION;

    /**
     * A callback interface that all activities containing this fragment must
     * implement. This mechanism allows activities to be notified of item
     * selections.
     */
    public interface Callbacks {
        /**
         * Callback for when an item has been selected.
         */
        void onItemSelected(HelpItemListItem item);
    }

    /**
     * A dummy implementation of the {@link Callbacks} interface that does
     * nothing. Used only when this fragment is not attached to an activity.
     */
    private static Callbacks sDummyCallbacks = new Callbacks() {
        // A no-op target, so clicks after onDetach need no null check on mCallbacks.
        @Override
        public void onItemSelected(HelpItemListItem item) {
        }
    };

    /**
     * A help topic with its content.
     */
    public class HelpItemListItem {
        public int topicId;
        public String topic;
        public String content;


        public HelpItemListItem(int topicId, String topic, String content) {
            this.topicId = topicId;
            this.topic = topic;
            this.content = content;
        }

        /**
         * Returns the title so the ArrayAdapter row shows the topic name.
         */
        @Override
        public String toString() {
            return topic;
        }
    }

    /**
     * Shared by every instance and kept for the whole process. Items are stored in display order,
     * and the list adapter is backed by this same list.
     */
    public static List<HelpItemListItem> HELP_ITEMS = new ArrayList<HelpItemListItem>();

    /**
     * A map of items, by topic ID.
     */
    public static SparseArray<HelpItemListItem> HELP_ITEM_MAP = new SparseArray<>();

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public HelpItemListFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The static lists outlive the fragment. Filling them only when empty stops each
        // recreation, such as a rotation, from appending a second copy of every topic.
        if(HELP_ITEMS.size() == 0) {
            // topicId is the topic's string resource ID, which is also its key in HELP_ITEM_MAP.
            addListItem(new HelpItemListItem(R.string.help_topic_intro, getString(R.string.help_topic_intro, getString(R.string.app_name)),
                    getString(R.string.help_content_intro, getString(R.string.app_name))));
            addListItem(new HelpItemListItem(R.string.help_topic_browse, getString(R.string.help_topic_browse),
                    getString(R.string.help_content_browse, getString(R.string.app_name))));

            addListItem(new HelpItemListItem(R.string.help_topic_manage, getString(R.string.help_topic_manage),
                    getString(R.string.help_content_manage)));
            addListItem(new HelpItemListItem(R.string.help_topic_upload, getString(R.string.help_topic_upload),
                    getString(R.string.help_content_upload, getString(R.string.app_name))));

            addListItem(new HelpItemListItem(R.string.help_topic_offline, getString(R.string.help_topic_offline),
                    getString(R.string.help_content_offline)));
            addListItem(new HelpItemListItem(R.string.help_topic_search, getString(R.string.help_topic_search),
                    getString(R.string.help_content_search, getString(R.string.app_name))));

            addListItem(new HelpItemListItem(R.string.help_topic_settings, getString(R.string.help_topic_settings),
                    getString(R.string.help_content_settings, getString(R.string.app_name))));
            addListItem(new HelpItemListItem(R.string.help_topic_send_logs, getString(R.string.help_topic_send_logs),
                    getString(R.string.help_content_settings, getString(R.string.app_name))));

        }

        // ArrayAdapter puts each item's toString(), the topic title, into android.R.id.text1 of
        // the row layout.
        setListAdapter(new ArrayAdapter<HelpItemListItem>(
                getActivity(),
                R.layout.activity_helpitem_list_row,
                android.R.id.text1,
                HELP_ITEMS));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Restore the previously serialized activated item position.
        if (savedInstanceState != null
                && savedInstanceState.containsKey(STATE_ACTIVATED_POSITION)) {
            setActivatedPosition(savedInstanceState.getInt(STATE_ACTIVATED_POSITION));
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Activities containing this fragment must implement its callbacks.
        if (!(activity instanceof Callbacks)) {
            throw new IllegalStateException("Activity must implement fragment's callbacks.");
        }
        mCallbacks = (Callbacks) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Reset the active callbacks interface to the dummy implementation.
        mCallbacks = sDummyCallbacks;
    }

    /**
     * The click position indexes HELP_ITEMS directly, since the adapter shows that list in the
     * same order.
     */
    @Override
    public void onListItemClick(ListView listView, View view, int position, long id) {
        super.onListItemClick(listView, view, position, id);

        // Notify the active callbacks interface (the activity, if the
        // fragment is attached to one) that an item has been selected.

        mCallbacks.onItemSelected(HELP_ITEMS.get(position));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key is written only when a row is activated. onViewCreated checks containsKey, so
        // with no key nothing is restored.
        if (mActivatedPosition != ListView.INVALID_POSITION) {
            // Serialize and persist the activated item position.
            outState.putInt(STATE_ACTIVATED_POSITION, mActivatedPosition);
        }
    }

    /**
     * Turns on activate-on-click mode. When this mode is on, list items will be
     * given the 'activated' state when touched.
     */
    public void setActivateOnItemClick(boolean activateOnItemClick) {
        getListView().setChoiceMode(activateOnItemClick
                ? ListView.CHOICE_MODE_SINGLE
                : ListView.CHOICE_MODE_NONE);
    }

    /**
     * INVALID_POSITION clears the previously activated row, and any other value checks the new
     * row. The checked state only shows once setActivateOnItemClick(true) has set single-choice
     * mode.
     */
    private void setActivatedPosition(int position) {
        if (position == ListView.INVALID_POSITION) {
            getListView().setItemChecked(mActivatedPosition, false);
        } else {
            getListView().setItemChecked(position, true);
        }
        mActivatedPosition = position;
    }

    /**
     * Keeps the list and the map in step. A repeated topicId adds a second list row but replaces
     * the earlier map entry.
     */
    private static void addListItem(HelpItemListItem item) {
        HELP_ITEMS.add(item);
        HELP_ITEM_MAP.put(item.topicId, item);
    }
}
