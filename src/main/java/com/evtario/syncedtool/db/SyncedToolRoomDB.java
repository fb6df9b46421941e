/*
 * Declares the Room database holding the ShareLink entity at schema version 14 and exposing its
 * single DAO.
 */
package com.evtario.syncedtool.db;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import com.evtario.syncedtool.api2.model.ShareLink;
import com.evtario.syncedtool.db.dao.ShareLinkDao;

@Database(entities = {ShareLink.class}, version = 14, exportSchema = true)
public abstract class SyncedToolRoomDB extends RoomDatabase {
    public abstract ShareLinkDao shareLinkDao();
}
