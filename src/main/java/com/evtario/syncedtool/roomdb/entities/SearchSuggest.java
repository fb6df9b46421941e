package com.evtario.syncedtool.roomdb.entities;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity (tableName = "search_suggest_item")
public class SearchSuggest {

    // A null id lets Room generate one on insert.
    @PrimaryKey(autoGenerate = true)
    public Long _id;
    public String suggestText;

}
