package com.britenex.valvodex.data;

import android.database.Cursor;

import java.io.File;

/**
 * One attachment row (f002) of an item, read over AttachmentDao.COLUMNS. For the types whose
 * files the app keeps (photo, image, voice, audio) the stored name is resolved to its full path;
 * for task and expense links the path is the list id.
 */
public class Attachment {
	public long id = -1;
	public long itemId = -1;
	public String title = "";
	public String path = "";
	public String fileName = "";
	public int type;

	public Attachment() {
	}

	public Attachment(Cursor cursor) {
		id = cursor.getLong(0);
		itemId = cursor.getLong(1);
		title = cursor.getString(2);
		type = cursor.getInt(4);
		String stored = cursor.getString(3);
		path = stored == null ? "" : AttachmentHelper.resolvePath(type, stored);
		fileName = new File(path).getName();
	}
}
