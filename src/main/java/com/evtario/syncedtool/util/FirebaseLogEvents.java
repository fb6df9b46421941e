/*
 * Turns user actions into short text lines and appends them to the Crashlytics log, where they
 * appear with a later crash report. Each public method builds a message from a fixed prefix and,
 * for share links, the link's id and type, then passes it to the single private log method.
 */
package com.evtario.syncedtool.util;

import android.content.Context;

import com.evtario.syncedtool.api2.model.ShareLink;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

/**
 * Usage events, written to the crash-report log.
 */
public class FirebaseLogEvents {

    public enum ContentType {
        MY_FILES, TEAM_SHARES, RECENT_FILES, OFFLINE_FILES, BACKUPS, UPLOADS, SEARCH
    }

    /**
     * A section was opened; nothing is logged for a folder opened by name (no content type).
     */
    public static void logSelectEvent(Context context, ContentType contentType) {
        if (contentType != null) {
            log("select_content: " + contentType.name());
        }
    }

    public static void logShareShareLinkEvent(Context context, ShareLink shareLink) {
        log("share_link_share: " + describe(shareLink));
    }

    public static void logDeleteShareLinkEvent(Context context, ShareLink shareLink) {
        log("share_link_delete: " + describe(shareLink));
    }

    public static void logShareLinkDetails(Context context, ShareLink shareLink) {
        log("share_link_details: " + describe(shareLink));
    }

    /**
     * Keeps a null link from throwing: null gives the text "null", and a link with id 42 gives "42
     * (" followed by its type and ")".
     */
    private static String describe(ShareLink shareLink) {
        return shareLink == null ? "null" : shareLink.id + " (" + shareLink.type + ")";
    }

    private static void log(String message) {
        // Crashlytics keeps these lines as breadcrumbs sent with a crash report, not as separate
        // analytics events.
        FirebaseCrashlytics.getInstance().log(message);
    }
}
