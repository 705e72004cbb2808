/*
 * Passes saved-search and reminder-schedule operations through to DbAdapter, and holds the lookup
 * tables used to describe reminder intervals and durations. createSearch stores a new search with
 * no notification, and updateInterval sets the schedule afterwards. updateSearch and
 * updateReminder change only the title, selection and sql columns. getSearch turns a single row
 * into SearchData, while getSearchCursor hands the caller an open cursor over all saved searches.
 */
package com.britenex.valvodex.data;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

/**
 * This class manages the reminder operations.
 *
 */
public class ReminderOperations {
	private Context context;
	private DbAdapter database;
	
	/**The columns that define a search*/
	public static final String[] SEARCH_COLUMNS = DbAdapter.SEARCH_COLUMNS;
	
	/**
	 * Indexed by SearchData.intervalType (0-4); SearchData.load resets any type outside this
	 * array's range to 0.
	 */
	public static final String[] INTERVAL_DESCRIPTIONS = new String[]{
		"No notification"
		,"Selected days in a week"
		, "Every __ days" 
		, "Every __ hours" 
		, "One time only, no repeat." 
	};
	/**
	 * Parallel to INTERVAL_DESCRIPTIONS: the same index gives the shorter label.
	 */
	public static final String[] INTERVAL_SHORT_NAMES = new String[]{
		"No notification"
		,"Days in a week"
		, "Every __ days" 
		, "Every __ hrs" 
		, "One time only" 
	};
	/**
	 * Parallel to DURATION_MILLIS: index 7, "1 hr", pairs with 60*60*1000 = 3,600,000 ms.
	 */
	public static final String[] DURATION_LABELS = new String[]{
		"10 min"
		, "15 min"
		, "20 min"
		, "30 min"
		, "40 min"
		, "45 min"
		, "50 min"
		, "1 hr"
		, "2 hrs"
		, "3 hrs"
		, "6 hrs"
	};
	
	/**
	 * The L suffix on the first factor makes each product long arithmetic; 6 hours is 21,600,000
	 * ms.
	 */
	public static final long[] DURATION_MILLIS = new long[]{
		10L * 60 * 1000
		, 15L * 60 * 1000
		, 20L * 60 * 1000
		, 30L * 60 * 1000
		, 40L * 60 * 1000
		, 45L * 60 * 1000
		, 50L * 60 * 1000
		, 60L * 60 * 1000
		, 2L * 60L * 60 * 1000
		, 3L * 60L * 60 * 1000
		, 6L * 60L * 60 * 1000
	};
	
	public ReminderOperations(Context context, DbAdapter db){
		this.context = context;
		this.database = db;
	}
	
	public long createSearch(SearchData search){
		// Interval type 0, an empty interval value and the current time are stored, so a new
		// search starts with no notification.
		long id = insertSearch(search.title, search.selection, search.sql, 0, "", System.currentTimeMillis());

		if(MyApp.debug) Log.e("RemOper", "createSrch. id: " + id);
		if(MyApp.debug) Log.e("RemOper", search.toString());
		return id;
	}

	public long insertSearch(String title,
			String selection,
			String sql,
			int intervalType, 
			String intervalValue, 
			long reminderTime){
		long id = database.insertSearch(title, selection, sql, intervalType, intervalValue, reminderTime);
		return id;
	}
	
	public int renameSearch(long id, String title){
		int count = database.setSearchTitle(id, title);
		return count;
	}	
	
	/**
	 * Leaves the interval fields untouched; they change only through updateInterval.
	 */
	public int updateReminder(SearchData search){
		int count = updateSearch(search.id, search.title, search.selection, search.sql);
		if(MyApp.debug) Log.e("RemOper", "updateReminder. count: " + count);
		if(MyApp.debug) Log.e("RemOper", search.toString());
		return count;
	}
	
	/**
	 * Updates the title, selection and sql of a search.
	 * The interval is updated by {@link #updateInterval(long, int, String, long)}
	 */
	public int updateSearch(long id, String title, String selection, String sql){
		int count = database.updateSearchDetails(id, title, selection, sql);
		return count;
	}
	
	public int updateInterval(long id, int interval, String value, long time){
		int count = database.updateSearchInterval(id, interval, value, time);
		return count;
	}
	
	public int removeSearch(long id){
		int count = database.deleteSearch(id);
		return count;
	}	
	
	/**
	 * Returns null when no row matches, and the cursor is closed in both cases.
	 */
	public SearchData getSearch(long id){
		Cursor cursor = database.querySearch(SEARCH_COLUMNS, id);
		SearchData search = null;
		if(cursor.moveToFirst()){
			search = new SearchData(cursor);
		}
		cursor.close();
		return search;
	}
	
	
	
	public Cursor getSearchCursor(){
		// Sorted by column text03, ignoring case; the caller must close the returned cursor.
		Cursor cursor = database.querySearches(SEARCH_COLUMNS, "text03 COLLATE NOCASE");
		return cursor;
	}
	
}
