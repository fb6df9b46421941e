package com.evtario.syncedtool.roomdb.entities;

import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

/**
 * The unique index allows only one row per sourcePath.
 */
@Entity (tableName = "auto_backup",indices = {@Index(value = {"sourcePath"},unique = true)})
public class AutoBackup {

    @PrimaryKey(autoGenerate = true)
    public Long id;
    public String lastSeen;
    public String sourcePath;
    public int status;

}
