/*
 * Holds one row as public fields. It loads a category-style row (type 2) or a transaction row
 * (type -1) from a cursor, and converts the transaction form to an EntryRecord.
 */
package com.britenex.valvodex.data;

import android.database.Cursor;

public class ItemHolder {
	public long id;
	public int type;
	public String title;
	public String description;
	public long parentId;
	public long locationId;
	public long timestamp; 
	public double amount;
	public int count;
	public int position;
	public int status; 
	public long updatedTime;
	
	public ItemHolder(){
		reset();
	}
	
	/**
	 * id is assigned twice and ends at -1. An id, count, parentId, locationId or updatedTime of -1
	 * marks the field as unset; timestamp defaults to now.
	 */
	public void reset(){
		id = 0;
		type = 0;
		position = 0;
		title = "";
		count = -1;
		id = -1;
		description = "";
		parentId = -1;
		locationId = -1;
		timestamp = System.currentTimeMillis();
		amount = 0;
		status = 0;
		updatedTime = -1;
	}

	/**
	 * Only types 2 and -1 read anything; any other type leaves the fields as they are. Fields a
	 * case does not read keep their earlier values, so call reset when reusing a holder.
	 */
	public void load(int paramType, Cursor cursor) {
		switch(paramType){
		case 2:
			id = cursor.getLong(0);
			type = paramType;
			position = cursor.getPosition();
			title = cursor.getString(2);
			description = "";
			count = cursor.getInt(3);
			break;
			
		case -1:
			id = cursor.getLong(0);
			type = paramType;
			position = cursor.getPosition();
			parentId = cursor.getLong(1);
			description = cursor.getString(2);
			amount = cursor.getDouble(3);
			timestamp = cursor.getLong(4);
			locationId = cursor.getLong(5);
			status = cursor.getInt(6); // type
			updatedTime = cursor.getLong(7); // refId
		}
	}
	
	/**
	 * Reverses the column mapping of load case -1: status becomes the entry type and updatedTime
	 * becomes refId.
	 */
	public EntryRecord toTranx() { 
		EntryRecord t = new EntryRecord();
		
		t.id = id;
		t.entryId = parentId;
		t.note = description;
		t.qty = amount;
		t.created = timestamp;
		t.locId = locationId;
		t.type = status;
		t.refId = updatedTime;
		
		return t;
	}
}
