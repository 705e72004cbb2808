/*
 * Holds one saved search: its title, an encoded selection string, the generated sql and a reminder
 * schedule made of intervalType, intervalValue and reminderTime. The individual selection fields
 * are packed into selection by buildSelection and unpacked by parseSelection, which load calls
 * after reading the cursor. After editing the fields, buildSelection must run before selection is
 * stored. The text helpers render the schedule for display, and getReminderState rates whether the
 * reminder can fire.
 */
package com.britenex.valvodex.data;

import android.content.Context;
import android.database.Cursor;
import android.text.format.DateUtils;
import android.util.Log;

import com.britenex.share.utils.DateFormats;
import com.britenex.share.utils.IdFormatter;

/**
 * This class stores the data of a saved search reminder. It also provides several string formatter method calls for display.
 * 
 * Search related variables are stored in a delimited string (selection) as 1 DB column. 
 * Delimiter is unicode "†" and the end-of-records is marked by "EOR".
 *
 */
public class SearchData {
	/**
	 * split() takes this as a regex, and as a single literal character it matches itself.
	 */
	public static String DELIMITER = "\u2020";
	public static String ALT_DELIMITER = "\u2021";
	/**
	 * Appended after the last delimiter so String.split, which drops trailing empty strings, still
	 * returns every empty field before it.
	 */
	public static String END_MARKER = "EOR";
	
	public long id;
	public String title;
	public String selection;
	
	/**The generated sql that will be used to run the search*/
	public String sql;
	public int intervalType;
	/**
	 * Meaning depends on intervalType: for type 1 it is a string of day digits 1-7, and for types
	 * 2 and 3 a millisecond count read by IdFormatter.parseLong.
	 */
	public String intervalValue;
	/**
	 * getTimeText reads it as a time of day for types 1 and 2, and as a full date and time for
	 * types 3 and 4.
	 */
	public long reminderTime;
	
	/**Search params*/
	public String selectionCode;
	public String selectionWord;
	public String selectionCategory;
	public String selectionLocation;
	public String selectionTag;
	public String selectionTagMode;
	
	/**Range Start and end date filter, stored as long*/
	public long selectionPeriodFrom;
	public long selectionPeriodTo;
	
	/**Range Start and end price filter*/
	public String selectionPriceFrom;
	public String selectionPriceTo;
	
	/**Range Start and end qty filter*/
	public String selectionQtyFrom;
	public String selectionQtyTo;
	
	/**
	 * Stored in selection as the text "true" or "false".
	 */
	public boolean selectionQtyMin;
	
	public SearchData(){
		reset();
	}
	
	public SearchData(Cursor cursor){
		reset();
		load(cursor);
	}
	
	/**
	 * Also clears every selection field through clearSelection, so a failed or empty parse leaves
	 * defaults.
	 */
	public void reset() {
		id = -1;
		resetInterval();
		selection = "";
		sql = "";
		title = "";
		clearSelection();
	}
	
	public void resetInterval(){
		intervalType = 0;
		intervalValue = "";
		reminderTime = System.currentTimeMillis();
	}

	/**
	 * Cursor columns are expected in this order: 0 id, 1 title, 2 selection, 3 sql, 4
	 * intervalType, 5 intervalValue, 6 reminderTime.
	 */
	public void load(Cursor cursor){
		id = cursor.getLong(0);
		title = cursor.getString(1);
		selection = cursor.getString(2);
		sql = cursor.getString(3);
		intervalType = cursor.getInt(4);
		intervalValue = cursor.getString(5);
		reminderTime = cursor.getLong(6);
		
		// Clamped so the type can index the interval tables; a stored 7 becomes 0, meaning no
		// notification.
		if(intervalType < 0 || intervalType > ReminderOperations.INTERVAL_DESCRIPTIONS.length - 1){ //validate
			intervalType = 0;
		}
		
		parseSelection();
		
		if(MyApp.debug) Log.e("SearchData", toString());
	}
	
	@Override
	public String toString(){
		String s = "";
		s += "id: " + id 				+ "\n";
		s += "title: " + title 			+ "\n";
		s += "selection: " + selection 	+ "\n";
		s += "sql: " + sql 				+ "\n";
		s += "selectionCode: " + selectionCode + "\n";
		s += "selectionWord: " + selectionWord + "\n";
		s += "selectionCat: " + selectionCategory 			+ "\n";
		s += "selectionLoc: " + selectionLocation 			+ "\n";
		s += "selectionTag: " + selectionTag + " - " + selectionTagMode + "\n";
		s += "selectionPeriod: " + selectionPeriodFrom + "~" + selectionPeriodTo  + "\n";		
		s += "selectionPrice: " + selectionPriceFrom + "~" + selectionPriceTo  + "\n";
		s += "selectionQty: " + selectionQtyFrom + "~" + selectionQtyTo  + "\n";
		s += "selectionQtyMin: " + selectionQtyMin  + "\n";
		s += "intervaltype: " + intervalType 	+ "\n";
		s += "intervalval: " + intervalValue 	+ "\n";	
		s += "reminderTime: " + DateFormats.toDateTimeString(reminderTime)  + "\n";
		return s;
	}
	
	/**
	 * For type 1 each digit 1-7 found in intervalValue adds a day name, with 1 as Sunday per
	 * Calendar, so "135" shows three days. Type 2: "172800000" / 86,400,000 = 2 gives "Evry 2d".
	 * Integer division floors, so 36 hours reads as "Evryday".
	 */
	public String getScheduleText(Context context){
		StringBuilder sb = new StringBuilder();
		if(intervalType == 0){
			//empty string
		}else if(intervalType == 1){
			int count = 0;
			StringBuilder dayStr = new StringBuilder();
			for(int i=1; i<=7; i++){
				if(intervalValue.contains("" + i)){
					if(dayStr.length() > 0) dayStr.append(",");
					dayStr.append(DateUtils.getDayOfWeekString(i, DateUtils.LENGTH_SHORTEST));
					count++;
				}
			}
			if(count == 0){
				sb.append("Never");
			}else if(count == 7){
				sb.append("Evryday");
			}else{
				sb.append("Evry " + dayStr.toString()); 
			}
			
		}else if(intervalType == 2){
			int day = (int)(IdFormatter.parseLong(intervalValue) / (24 * 60 * 60 * 1000));
			if(day == 0){
				sb.append("Never");
			}else if(day == 1){
				sb.append("Evryday");
			}else{
				sb.append("Evry " + day + "d");
			}
			
		}else if(intervalType == 3){
			// 3,600,000 ms per hour: "10800000" gives 3, "Every 3h", and anything under one hour
			// shows "Never".
			int hr = (int)(IdFormatter.parseLong(intervalValue) / (60 * 60 * 1000));
			if(hr == 0){
				sb.append("Never");
			}else if(hr == 1){
				sb.append("Every hr");
			}else{
				sb.append("Every " + hr + "h");
			}
			
		}else if(intervalType == 4){
			// A one-time reminder shows its date instead of a repeat rule.
			sb.append("@" + DateFormats.formatDate(MyApp.dateFormat, reminderTime));
		}
		
		return sb.toString();
	}
	
	public String getTimeText(Context context){
		StringBuilder sb = new StringBuilder();
		if(intervalType == 0){
			//empty string
		}else if(intervalType == 1){		
				sb.append("@" + DateFormats.formatTime(MyApp.timeFormat, reminderTime, "h:mm"));
	
		}else if(intervalType == 2){
			sb.append("@" + DateFormats.formatTime(MyApp.timeFormat, reminderTime, "h:mm"));	
		}else if(intervalType == 3){
			// For hourly repeats the start date and time are shown, with "~" marking it as the
			// start of the series.
			sb.append(DateFormats.formatDate(MyApp.dateFormat, reminderTime) + "," + DateFormats.formatTime(MyApp.timeFormat, reminderTime, "h:mm") + "~");	
		
		}else if(intervalType == 4){
			sb.append(DateFormats.formatTime(MyApp.timeFormat, reminderTime, "h:mm"));	
		}
		
		return sb.toString();
	}
	
	/**
	 * Shorter labels for lists: no selected day gives "•••", types 2 and 3 print the count even
	 * when it is 0 ("0 days"), and type 4 gives an empty string.
	 */
	public String getShortScheduleText(){
		StringBuilder sb = new StringBuilder();
		if(intervalType == 0){
			//empty string
		}else if(intervalType == 1){
			int count = 0;
			StringBuilder dayStr = new StringBuilder();
			for(int i=1; i<=7; i++){
				if(intervalValue.contains("" + i)){
					if(dayStr.length() > 0) dayStr.append(",");
					dayStr.append(DateUtils.getDayOfWeekString(i, DateUtils.LENGTH_SHORTER));
					count++;
				}
			}
			if(count == 0){
				sb.append("•••");
			}else if(count == 7){
				sb.append("Everyday");
			}else{
				sb.append(dayStr.toString()); 
			}
			
		}else if(intervalType == 2){
			int day = (int)(IdFormatter.parseLong(intervalValue) / (24 * 60 * 60 * 1000));
			sb.append(day + " days");
			
		}else if(intervalType == 3){
			int hr = (int)(IdFormatter.parseLong(intervalValue) / (60 * 60 * 1000));
			sb.append(hr + " hours");
			
		}
		return sb.toString();
	}
	
	/**
	 * Parses the delimiter separated selection string into the separate selection fields.
	 * Falls back to cleared fields when the string has too few records.
	 */
	public void parseSelection(){
		// A null or empty string leaves the fields as they are, which after the constructor means
		// the defaults.
		if(selection == null || selection.length() == 0) return;
		 
		String[] records = selection.split(SearchData.DELIMITER);
		if(MyApp.debug) Log.e("SearchData", "Length: " + records.length);
		// At least 11 records are needed because records 0-10 are read without checks; records 11
		// and 12 are optional.
		if(records != null && records.length > 10){
			//parse
			selectionCode = records[0];
			selectionWord = records[1];
			selectionCategory = records[2];	
			selectionLocation = records[3];	
			
			selectionTag = records[4];	
			selectionTagMode = records[5];
			
			selectionPeriodFrom = IdFormatter.parseLong(records[6]);	
			selectionPeriodTo = IdFormatter.parseLong(records[7]);	
			
			selectionPriceFrom = records[8];	
			selectionPriceTo = records[9];	
			
			selectionQtyFrom = records[10];	
			// With only 11 or 12 records, qtyTo and qtyMin keep their current values rather than
			// being cleared.
			if(records.length > 11 && records[11] != null) selectionQtyTo = records[11];	
			
			// Any text other than exactly "true" reads as false.
			if(records.length > 12 && records[12] != null) selectionQtyMin = records[12].equals("true");	
			
		}else{
			// Too few records clears every field instead of reading part of them.
			clearSelection();
		}
	}
	
	public void clearSelection(){
		selectionCode = "";
		selectionWord = "";
		selectionCategory = "";	
		selectionLocation = "";	
		selectionTag = "";
		// The tag mode defaults to "OR" rather than empty.
		selectionTagMode = "OR";
		selectionPeriodFrom = 0;	
		selectionPeriodTo = 0;	
		selectionPriceFrom = "";	
		selectionPriceTo = "";	
		selectionQtyFrom = "";	
		selectionQtyTo = "";
		selectionQtyMin = false;
	}

	
	/**
	 * Writes the 13 fields in the order parseSelection reads them, each followed by DELIMITER,
	 * then END_MARKER, so split returns 14 pieces. With all defaults the pieces are five empty,
	 * "OR", "0", "0", four empty, "false" and "EOR".
	 */
	public void buildSelection(){
		StringBuilder sb = new StringBuilder();
		
		sb.append(selectionCode).append(DELIMITER);
		sb.append(selectionWord).append(DELIMITER);
		sb.append(selectionCategory).append(DELIMITER);
		sb.append(selectionLocation).append(DELIMITER);
		
		sb.append(selectionTag).append(DELIMITER);
		sb.append(selectionTagMode).append(DELIMITER);
		
		sb.append(selectionPeriodFrom + "").append(DELIMITER);
		sb.append(selectionPeriodTo + "").append(DELIMITER);
		sb.append(selectionPriceFrom).append(DELIMITER);
		sb.append(selectionPriceTo).append(DELIMITER);
		
		sb.append(selectionQtyFrom).append(DELIMITER);
		sb.append(selectionQtyTo).append(DELIMITER);
		
		sb.append(selectionQtyMin + "").append(DELIMITER);
		sb.append(END_MARKER);
		
		selection = sb.toString();
	}
	
	/**
	 * Returns 1 if the reminder is set, -1 if its interval or time is not valid, 0 if there is no reminder.
	 */
	public int getReminderState(){
		int result = 0;
		
		if(MyApp.debug) Log.e("SearchData", toString());
		
		switch(intervalType){
		case 1:
		case 2:
		case 3:
			//day, interval and hr based
			if(intervalValue != null && intervalValue.length() > 0 && !intervalValue.equals("0") && reminderTime > 0){
				result = 1;
			}else{
				result = -1;
			}
			break;
			
		case 4:
			//one time only
			if(reminderTime > System.currentTimeMillis()){
				result = 1;
			}else{
				result = -1;
			}
			break;
			
		default:
			result = 0;
		}
		return result;
	}
}
