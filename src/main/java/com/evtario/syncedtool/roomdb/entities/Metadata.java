/*
 * Room entity for meta_data, one row per file or folder entry under a root.
 */
package com.evtario.syncedtool.roomdb.entities;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.Index;

/**
 * The key combines rootId, path, isDir and page, so a path can hold both a file row and a folder
 * row and repeat across pages; fid is separately unique.
 */
@Entity(tableName = "meta_data", primaryKeys = {"rootId", "path", "isDir","page"},indices = {@Index(value = {"fid"},unique = true),@Index(value = {"page"})})
public class Metadata {

	@NonNull
	public Integer _id;

	@NonNull
	public String rootId;
	public String parentPath;

	public int isDir;
	public long fid;
	@NonNull
	public String path;
	public int isLocked;

	public String type;
	public String hash;
	public String created;
	public String modified;

	public String rootType;
	public long fileSize;
	public int isDeleted;
	public String lastAccess;
	public String cached;
	public String baseName;
	public String extension;
	public int active;

	public String companyId;
	public int pinned;

	public int isRoot;
	public int indexInResponse;
	public int page;
	public int maxPage;

	public long spaceUsed;
	public String spaceUsedFormatted;
	public String fileSizeFormatted;
	public int revisionId;
	public long revisionSpaceUsed;
	public String revisionSpaceFormatted;
}
