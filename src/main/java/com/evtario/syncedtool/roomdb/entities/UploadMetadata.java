/*
 * Room entity for upload_data; the composite key allows one row per baseName within a parentPath
 * of a root. The DAO's retry query reads the status strings 'PENDING' and 'PAUSED'.
 */
package com.evtario.syncedtool.roomdb.entities;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.Entity;

@Entity(tableName = "upload_data", primaryKeys = {"parentPath", "rootId", "baseName"})
public class UploadMetadata {

	@NonNull
	public Long _id;

	@Nullable
	public Integer metadataId;

	public int progress;

	public String status;

	public String uri;

	public String message;

	@NonNull
	public String parentPath;

	@NonNull
	public String rootId;

	@NonNull
	public String baseName;

	public long fileSize;

	public String extension;

	public String created;

	@Nullable
	public String stagingPath;
}
