package com.britenex.valvodex.data;

import android.content.Context;
import android.database.Cursor;

import com.britenex.share.utils.IdFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * What ties items to a location and its sub-locations: their in/out entries (l004 inte04) and
 * their default location (f001).
 */
public class LocationStore {
	private final Context context;
	private final DbAdapter db;

	public LocationStore(Context context, DbAdapter db) {
		this.context = context;
		this.db = db;
	}

	/** Ids of the items with in/out entries at the location or its sub-locations, each once. */
	public List<Long> getLinkedIds(long locationId) {
		String locIds = IdFormatter.join(new CategoryNameLookup(context, db).getSubtreeIds(2, locationId, true));
		List<Long> ids = new ArrayList<Long>();
		Cursor c = db.queryStockAtLocations(new String[] {"inte01"}, locIds, null);
		while (c.moveToNext()) {
			if (!ids.contains(c.getLong(0))) ids.add(c.getLong(0));
		}
		c.close();
		return ids;
	}

	/** Items kept at the location or its sub-locations get no location; the items stay. */
	public int deleteByLocation(long locationId) {
		return new ItemQuery(context, db).unlinkLocation(locationId);
	}
}
