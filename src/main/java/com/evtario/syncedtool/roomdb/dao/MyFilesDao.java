/*
 * Room data-access interface for file and folder rows in meta_data and upload rows in upload_data.
 * Reads run either once as blocking calls, or as LiveData and paging factories that Room re-runs
 * when meta_data changes. Many queries select one folder by rootId plus parentPath.
 */
package com.evtario.syncedtool.roomdb.dao;

import androidx.lifecycle.LiveData;
import androidx.paging.DataSource;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.RawQuery;
import androidx.room.Update;
import androidx.sqlite.db.SupportSQLiteQuery;

import com.evtario.syncedtool.roomdb.entities.Metadata;
import com.evtario.syncedtool.roomdb.entities.UploadMetadata;

import java.util.List;

@Dao
public interface MyFilesDao {

	/**
	 * REPLACE deletes any row that clashes on the composite key or on the unique fid, then
	 * inserts, so re-synced entries overwrite older ones.
	 */
	@Insert(onConflict = OnConflictStrategy.REPLACE)
	void insertMetadata(List<Metadata> metadata);

	@Insert(onConflict = OnConflictStrategy.REPLACE)
	long insertMetadata(Metadata metadata);

	@Query("DELETE FROM meta_data WHERE fid not in (SELECT fid FROM meta_data WHERE rootId= :rootId and parentPath= :parentPath  ORDER BY indexInResponse DESC, isDir DESC, baseName ASC ) and rootId= :rootId and parentPath= :parentPath")
	int deleteErasedFiles(final long rootId, final String parentPath);

	/**
	 * Paged contents of one folder, active rows only, folders first (isDir DESC) then by name.
	 */
	@Query("select * from meta_data where rootId = :rootId AND parentPath = :parentPath  AND active=1 ORDER BY isDir DESC, baseName ASC")
	DataSource.Factory<Integer, Metadata> getMyFiles(final long rootId, final String parentPath);

	@Query("select * from meta_data where rootId = :rootId AND parentPath LIKE '/' AND active=1 ORDER BY parentPath ASC")
	LiveData<List<Metadata>> getRootsByType(final String rootId);

	/**
	 * Caller writes the whole SQL; observedEntities makes the LiveData re-query when meta_data
	 * changes.
	 */
	@RawQuery(observedEntities = {Metadata.class})
	LiveData<List<Metadata>> getBackups(SupportSQLiteQuery query);

	@Query("select * from meta_data where rootId = :rootId AND active=1 AND hash is not null ORDER BY lastAccess DESC")
	LiveData<List<Metadata>> getRecentData(final String rootId);

	@Update
	int updateMetadata(Metadata metadata);

	@Update
	int updateMetadata(List<Metadata> metadata);

	@RawQuery(observedEntities = {Metadata.class})
	DataSource.Factory<Integer, Metadata> getMyFiles(SupportSQLiteQuery query);

	/**
	 * Spans every root: active rows that have a hash or are folders, and only those with page -1.
	 */
	@Query("select * from meta_data where rootId is not null AND active=1 AND (hash is not null OR isDir == 1) AND page is -1 ORDER BY baseName ASC")
	LiveData<List<Metadata>> getMetadata();

	@RawQuery(observedEntities = {Metadata.class})
	LiveData<List<Metadata>> getOfflineData(SupportSQLiteQuery query);

	@Delete
	void delete(Metadata data);

	/**
	 * Blocking call that returns rows in PENDING or PAUSED status; Room rejects it on the main
	 * thread by default.
	 */
	@Query("SELECT * FROM upload_data WHERE status IN('PENDING','PAUSED')")
	List<UploadMetadata> getItemsForRetryAll();

	@Query("SELECT * FROM upload_data")
	LiveData<List<UploadMetadata>> getUploads();

	@Query("SELECT * FROM meta_data WHERE rootId = :rootId AND parentPath = :parentPath")
	Metadata getParent(final long rootId, final String parentPath);

	@Query("SELECT * FROM meta_data WHERE fid=:id")
	Metadata getMetadataById(final long id);

	@Query("SELECT * FROM meta_data WHERE parentPath=:parentPath and rootId=:id and baseName=:baseName")
	Metadata isExists(final String parentPath, final long id, final int baseName);

	/**
	 * Prefix match, so "rep" finds "report.pdf"; SQLite LIKE ignores ASCII case, and % or _ in the
	 * constraint act as wildcards.
	 */
	@Query("SELECT * FROM meta_data WHERE baseName LIKE :constraint || '%' AND parentPath = :parentPath AND active=1")
	LiveData<List<Metadata>> search(final String constraint, final String parentPath);

	/**
	 * Next position in a folder: an empty folder gives COALESCE(NULL, 0) + 1 = 1, and a highest
	 * indexInResponse of 4 gives 5.
	 */
	@Query("SELECT COALESCE(MAX(indexInResponse), 0) + 1 FROM meta_data WHERE rootId = :id AND parentPath = :parentPath")
	int getNextIndex(long id, String parentPath);

	@Query("SELECT MAX(page) FROM meta_data WHERE rootId =:rootId AND parentPath = :parentPath")
	int getMaxPageForFolder(long rootId, String parentPath);

	/**
	 * Adds one to indexInResponse for every row in the folder and returns how many rows changed.
	 */
	@Query("UPDATE meta_data " + "SET indexInResponse = indexInResponse + 1 " + "WHERE rootId = :rootId AND parentPath = :parentPath")
	int updateIndexInResponse(long rootId, String parentPath);
}
