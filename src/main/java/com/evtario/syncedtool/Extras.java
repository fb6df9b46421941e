/*
 * Holds the string constants used as Intent extra keys and action names, the notification channel
 * ids and notification ids, and the UploadResult outcomes. As interface fields they are all
 * implicitly public, static and final, and the String and int ones are compile-time constants that
 * are inlined wherever they are used.
 */
package com.evtario.syncedtool;

public interface Extras {

    String EXTRA_UPLOAD_ID = "com.evtario.syncedtool.extras.UPLOAD_ID";
    String EXTRA_PARENT_ID = "com.evtario.syncedtool.extras.PARENT_ID";
    String EXTRA_STAGING_PATH = "com.evtario.syncedtool.extras.STAGING_PATH";
    String EXTRA_METADATAID = "com.evtario.syncedtool.extras.METADATAID";
    String EXTRA_RESULT = "com.evtario.syncedtool.extras.RESULT";
    String EXTRA_UPLOAD_FILE_SIZE = "com.evtario.syncedtool.extras.UPLOAD_FILE_SIZE";
    /**
     * These four keys are bare names without the application id prefix, so each value is identical
     * to its field name.
     */
    String EXTRA_SHARE_LINK_ID = "EXTRA_SHARE_LINK_ID";
    String EXTRA_SHARE_LINK_SUBSCRIBER_ID = "EXTRA_SHARE_LINK_SUBSCRIBER_ID";
    String EXTRA_SHARE_LINK_IS_SECURE = "EXTRA_SHARE_LINK_IS_SECURE";
    String EXTRA_RECIPIENT_PERMISSION = "EXTRA_RECIPIENT_PERMISSION";
    String EXTRA_METADATAIDS = "com.evtario.syncedtool.extras.METADATAIDS";
    String EXTRA_PINNING = "com.evtario.syncedtool.extras.PINNING";
    String EXTRA_IS_OPEN_ON_WEB = "com.evtario.syncedtool.extras.OPEN_ON_WEB";
    String EXTRA_PROGRESS = "com.evtario.syncedtool.extras.PROGRESS";
    String EXTRA_AUTO_BACKUP = "com.evtario.syncedtool.extras.AUTO_BACKUP";
    String EXTRA_ROOT_ID = "com.evtario.syncedtool.extras.ROOT_ID";
    String EXTRA_VIEW_FILE = "com.evtario.syncedtool.extras.VIEW_FILE";
    String EXTRA_NO_OVERWRITE = "com.evtario.syncedtool.extras.NO_OVERWRITE";
    String EXTRA_FORCE_REFRESH = "com.evtario.syncedtool.extras.EXTRA_FORCE_REFRESH";
    String EXTRA_INTENT_ID = "com.evtario.syncedtool.extras.INTENT_ID";
    String EXTRA_INTERACTIVE = "com.evtario.syncedtool.extras.INTERACTIVE";
    String EXTRA_PARENT_PATH = "com.evtario.syncedtool.extras.PARENT_PATH";


    /**
     * The forward reference compiles only because it is qualified with Extras., and since
     * AUTO_BACKUP_FOLDER is a constant the value is "/Camera Uploads".
     */
    String AUTO_BACKUP_PATH = "/" + Extras.AUTO_BACKUP_FOLDER;

    String ACTION_UPLOAD = "com.evtario.syncedtool.UPLOAD";
    String ACTION_UPLOAD_MULTIPLE= "com.evtario.syncedtool.UPLOAD_MULTIPLE";
    String ACTION_UPLOAD_COMPLETE = "com.evtario.syncedtool.UPLOAD_COMPLETE";
    String ACTION_UPLOAD_PROGRESS = "com.evtario.syncedtool.UPLOAD_PROGRESS";
    String ACTION_UPLOAD_ABORT = "com.evtario.syncedtool.UPLOAD_ABORT";
    String ACTION_METADATA = "com.evtario.syncedtool.METADATA";
    String ACTION_METADATA_COMPLETE = "com.evtario.syncedtool.METADATA_COMPLETE";
    String ACTION_DOWNLOAD_COMPLETE = "com.evtario.syncedtool.DOWNLOAD_COMPLETE";
    String ACTION_DOWNLOAD_PROGRESS = "com.evtario.syncedtool.DOWNLOAD_PROGRESS";
    String ACTION_AUTO_BACKUP_PAUSE = "com.evtario.syncedtool.AUTO_BACKUP_PAUSE";
    String ACTION_AUTO_BACKUP_RESUME = "com.evtario.syncedtool.AUTO_BACKUP_RESUME";
    String ACTION_AUTO_BACKUP_PAUSED = "com.evtario.syncedtool.AUTO_BACKUP_PAUSED";
    /**
     * The string ends in AUTO_BACKUP_ABORT, so any filter or comparison must use this constant
     * rather than a literal built from the field name.
     */
    String ACTION_AUTO_BACKUP_CANCEL = "com.evtario.syncedtool.AUTO_BACKUP_ABORT";
    String ACTION_AUTO_BACKUP_IN_PROGRESS = "com.evtario.syncedtool.AUTO_BACKUP_IN_PROGRESS";
    String ACTION_AUTO_BACKUP_COMPLETE = "com.evtario.syncedtool.AUTO_BACKUP_COMPLETE";
    String ACTION_OPEN_FILE_ON_WEB = "com.evtario.syncedtool.OPEN_ON_WEB";



    String AUTO_BACKUP_FOLDER = "Camera Uploads";

    String BACKGROUND_SYNC_NOTIFICATION_CHANNEL_ID = "com.evtario.syncedtool.notification.channel.background_sync";

    String GENERAL_NOTIFICATION_CHANNEL_ID = "com.evtario.syncedtool.notification.channel.general";

    /**
     * The two ids differ so that posting one notification does not replace the other, which is
     * what happens when an id is reused.
     */
    int UPLOAD_NOTIFICATION_ID = 1;
    int AUTO_BACKUP_NOTIFICATION_ID = 2;

    /**
     * Only SUCCESS and CANCELED are outside the ERROR values, and ordinals follow declaration
     * order, so inserting a value shifts the ordinals of every value after it.
     */
    enum UploadResult {
        SUCCESS,
        ERROR,
        ERROR_POLICY,
        ERROR_CONFLICT,
        ERROR_LOCKED,
        ERROR_RESPONSE,
        ERROR_PERMISSION,
        ERROR_MISSING_FILE,
        ERROR_INVALID_NAME,
        ERROR_INVALID_EXTENSION,
        CANCELED
    }
}
