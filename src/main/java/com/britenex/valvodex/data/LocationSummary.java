/*
 * Holds one location's title, row count and quantity total, read from cursor columns 0 to 3.
 * Instances sort by title.
 */
package com.britenex.valvodex.data;

import android.database.Cursor;

//location summary
public class LocationSummary implements Comparable {
	public long id;
	public String locTitle;
	public int count;
	public double qty;
	
	/**
	 * Casts the argument, so comparing with anything other than a LocationSummary throws
	 * ClassCastException.
	 */
	@Override
	public int compareTo(Object o) {
		return compareByTitle((LocationSummary) o);
	}
	
	public LocationSummary(){
		reset();
	}
	
	public LocationSummary(Cursor cursor){
		reset();
		load(cursor);
	}

	public void reset(){
		id = -1;
		locTitle = "";
		count = 0;
		qty = 0;
	}

	public void load(Cursor c) {
		id = c.getLong(0);
		locTitle = c.getString(1);
		count = c.getInt(2);
		qty = c.getDouble(3);
	}
	
	@Override
	public String toString(){
		String content = "";
		
		content += "id: " + id + "\n"
						+"loc title: " + locTitle + "\n"
						+"cnt: " + count + "\n"
						+"qty: " + qty + "\n";
		
		return content;
	}
	
	//sort major
	public int compareByTitle(LocationSummary t2) {
		return locTitle.compareTo(t2.locTitle);
	}
}
