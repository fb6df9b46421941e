/*
 * Supplies paged data sources over cached file metadata for one folder. create builds a query on
 * the metadata table that selects all columns for rows whose root id and parent path match the
 * constructor arguments and that are not marked deleted. The rows are ordered by indexInResponse
 * ascending, and the query is handed to the DAO.
 */
package com.evtario.syncedtool.repository;

import androidx.paging.DataSource;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteQueryBuilder;

import com.evtario.syncedtool.fragments.ItemDetailFragment;
import com.evtario.syncedtool.roomdb.dao.MyFilesDao;
import com.evtario.syncedtool.roomdb.entities.Metadata;

public class FilesSourceFactory extends DataSource.Factory<Integer, Metadata> {

    private String parentPath;
    private MyFilesDao myFilesDao;
    private String rootId;
    private ItemDetailFragment.SortOptions sortType;

    public FilesSourceFactory(MyFilesDao myFilesDao, long rootId, String parentPath, ItemDetailFragment.SortOptions sortType) {
        this.myFilesDao = myFilesDao;
        // Kept as a string because it is bound as a query argument alongside parentPath.
        this.rootId = String.valueOf(rootId);
        this.parentPath = parentPath;
        this.sortType = sortType;
    }

    @Override
    public DataSource<Integer, Metadata> create() {
        SupportSQLiteQuery pagedQuery = SupportSQLiteQueryBuilder.builder("metadata")
                .columns(null)
                .selection("root_id = ? AND parent_path = ? AND is_deleted = 0", new String[]{rootId, parentPath})
                .orderBy(" indexInResponse ASC")
                .create();

        // A new DataSource is returned on each call, because the paging library asks for a fresh
        // one after the previous source is invalidated.
        return myFilesDao.getMyFiles(pagedQuery).create();
    }

    public void updateSortType(ItemDetailFragment.SortOptions sortOption) {
        this.sortType = sortOption;
    }

}
