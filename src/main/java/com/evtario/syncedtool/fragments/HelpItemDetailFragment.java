/*
 * Shows one help topic, looked up by id in HelpItemListFragment.HELP_ITEM_MAP. The topic appears
 * either as HTML content in a WebView or, for the send-logs topic, as a screen with Send and
 * Cancel buttons. Send runs CollectLogsTask with this fragment as its listener and calls
 * LogcatHelper.stop. The task's onShowSendLogsDialog callback opens a share chooser with the
 * collected files attached and then calls LogcatHelper.start.
 */
package com.evtario.syncedtool.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.evtario.syncedtool.R;
import com.evtario.syncedtool.util.logs.CollectLogsTask;
import com.evtario.syncedtool.util.logs.LogcatHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * A fragment representing a single HelpItem detail screen.
 */
public class HelpItemDetailFragment extends Fragment
        implements CollectLogsTask.OnSendLogsDialogListener {

    private static final String TAG = "HelpItemDetailFragment";

    /**
     * The fragment argument representing the HelpItem ID that this fragment
     * represents.
     */
    public static final String ARG_HELP_ITEM_ID = "help_item_id";

    /**
     * The help item content this fragment is presenting.
     */
    private HelpItemListFragment.HelpItemListItem mHelpItem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments must be set. Without the id key, or with an id missing from the map, mHelpItem
        // stays null and the plain detail layout is shown empty.
        if (getArguments().containsKey(ARG_HELP_ITEM_ID)) {
            mHelpItem = HelpItemListFragment.HELP_ITEM_MAP.get(getArguments().getInt(ARG_HELP_ITEM_ID));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_helpitem_detail,
                container, false);

        // Show the send-logs screen or the help content in a WebView.
        if (mHelpItem != null) {
            // The topic is matched by its localized title string; on a match, the send-logs layout
            // replaces the detail layout inflated above.
            if (mHelpItem.topic.equals(getString(R.string.help_topic_send_logs))) {
                rootView = inflater.inflate(R.layout.fragment_send_logs,
                        container, false);

                Button bSend = rootView.findViewById(R.id.bSendLogs);
                bSend.setOnClickListener((View view) -> {
                    // The task reports back through onShowSendLogsDialog with the log paths and
                    // message.
                    new CollectLogsTask(getContext(), this).execute();
                    LogcatHelper.stop();
                });
                Button bCancel = rootView.findViewById(R.id.bCancel);
                // Cancel leaves this screen the same way the Back key would.
                bCancel.setOnClickListener(view -> getActivity().onBackPressed());
            } else {
                // Wraps the item's content in the help_content_wrapper format string to build the
                // HTML page.
                String content = getString(R.string.help_content_wrapper, mHelpItem.content);
                WebView helpItemDetails = rootView.findViewById(R.id.helpitem_detail);
                // Loads the page with a null base URL and about:blank as the history URL.
                helpItemDetails.loadDataWithBaseURL(null, content, "text/html; charset=utf-8", "UTF-8", "about:blank");
            }
        }

        return rootView;
    }

    @Override
    public void onShowSendLogsDialog(Pair<String[], String> shortLog) {
        // shortLog.first holds the file paths to attach and shortLog.second the message; the
        // message goes to sendEmail but is not put into the intent.
        sendEmail(new ArrayList<>(Arrays.asList(shortLog.first)), shortLog.second);
        LogcatHelper.start(null);
    }

    /**
     * Each path is turned into a URI under this app's cache provider authority, so paths are
     * relative to what that provider serves. EXTRA_STREAM is added only when there is at least one
     * path, and read permission is granted on both the send intent and the chooser.
     */
    private void sendEmail(List<String> paths, String msg) {
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.send_logs_email_title));
        final ArrayList<Uri> attachments = new ArrayList<>();
        if (paths != null) {
            for (String path : paths) {
                attachments.add(Uri.parse("content://com.evtario.syncedtool.provider.cache/" + path));
            }
        }
        if (attachments.size() != 0) {
            Log.i(TAG, "Add attachment " + attachments);
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, attachments);
        }
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent chooserIntent = Intent.createChooser(intent, null);
        chooserIntent.setFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED |
                        Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(chooserIntent);
    }
}
