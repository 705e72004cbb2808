/*
 * Holds one record row read from a database cursor and writes it out as labelled text or as a CSV
 * line. load fills the fields by fixed column position, and setField sets the same fields from
 * storage column names given as strings. Neither of them sets entryTitle, locTitle or locIdRef, so
 * callers must assign those before export. createdText is derived from created only inside load,
 * so toExportString shows the time as it was at the last load.
 */
package com.britenex.valvodex.data;

import android.database.Cursor;

import com.britenex.share.utils.ValidationUtils;
import com.britenex.share.utils.DateFormats;
import com.britenex.share.utils.IdFormatter;

/**
 * This class stores the data of an entry record.
 */
public class EntryRecord {

	/**
	 * reset sets this to -1 until a row is loaded or the "_id" key is set.
	 */
	public long id;
	/**Entry id*/
	public long entryId;	
	/**Entry title*/
	public String entryTitle; 	
	/**Loc id*/
	public long locId;		
	/**
	 * Filled only by callers: reset, load and setField never touch it, so it stays null unless
	 * assigned.
	 */
	public String locTitle; 
	/**
	 * No method here sets it; it is read only by toString.
	 */
	public long locIdRef;
	/**Note*/
	public String note;
	/**Qty relative to {@link #entryId}*/
	public double qty;
	/**time millis*/
	public long created;
	/**Index of {@link TransactionOperations#KIND_NAMES}*/
	public int type;	
	/**Reference id, -1 if not linked*/
	public long refId;	

	/**
	 * Cached display form of created, refreshed only by load; setField("inte02") changes created
	 * without updating this text.
	 */
	public String createdText;	
	
	public EntryRecord(){
		reset();
	}
	
	/**
	 * reset runs first so the fields that load does not read (titles, for example) still start
	 * from known values.
	 */
	public EntryRecord(Cursor cursor){
		reset();
		load(cursor);
	}
	
	public void reset(){
		id = -1;	
		note = "";		
		entryId = -1;	
		
		locId = -1;	
		// A fresh record is stamped with the current clock time rather than 0, so the "created >
		// 0" check in export passes.
		created = System.currentTimeMillis();
		qty = 0;	
		type = 0;	
		refId = -1;	
		
		entryTitle = "";	
		createdText = "";
	}

	/**
	 * The query must project columns in this order: 0 id, 1 entryId, 2 note, 3 qty, 4 created, 5
	 * locId, 6 type, 7 refId.
	 */
	public void load(Cursor cursor){
		id = cursor.getLong(0);
		entryId = cursor.getLong(1);			
		note = cursor.getString(2);	
		qty = cursor.getDouble(3);
		created = cursor.getLong(4);		
		locId = cursor.getLong(5);	
		type = cursor.getInt(6);
		refId = cursor.getLong(7);
		createdText = IdFormatter.dateTimeFormat.format(created);
		
	}
	
	/**
	 * Maps storage column names to fields; note inte03 is type and inte04 is locId. A value that
	 * fails to parse leaves the field unchanged, and unknown keys are ignored.
	 */
	public void setField(String key, String value){
		if(key.equals("_id")){
			try{
				id = Long.parseLong(value);	
			}catch(Exception e){}	
			
		}else if(key.equals("inte01")){
			try{
				entryId = Long.parseLong(value);	
			}catch(Exception e){}	
			
		} else if(key.equals("text01")){
			note = value;
			
		} else if(key.equals("real01")){
			try{
				qty = Double.parseDouble(value);	
			}catch(Exception e){}	
			
		} else if(key.equals("inte02")){
			try{
				created = Long.parseLong(value);	
			}catch(Exception e){}	
			
		} else if(key.equals("inte04")){
			try{
				locId = Long.parseLong(value);	
			}catch(Exception e){}	
			
		} else if(key.equals("inte03")){
			try{
				type = Integer.parseInt(value);	
			}catch(Exception e){}	
			
		}else if(key.equals("inte05")){
			try{
				refId = Long.parseLong(value);	
			}catch(Exception e){}
		}
	}
	
	/**
	 * Modes 0 and 3 give a labelled block ending in a blank line, mode 1 gives one CSV line of ten
	 * fields, and mode 4 or any other mode returns null. Example: with refId -1 the refid column
	 * is empty.
	 */
	public String toExportString(int mode){
		String refIdStr= "";
		if(refId == -1){
			refIdStr = "";
		}else{
			refIdStr = refId + "";
		}
		// Computed before the switch, so type must be a valid index into KIND_NAMES in
		// every mode.
		String typeDesc = TransactionOperations.KIND_NAMES[type];

		StringBuilder result = new StringBuilder();
		switch(mode){
		case 0:
		case 3:
			result.append("Entry title: " + entryTitle + "\n");
			result.append("Loc title: " + locTitle + "\n");
			
			if(note.length() > 0) 		result.append("Note: " + note + "\n");
			if(qty > 0) 		result.append("Quantity: " + qty + "\n");
			// Because of the >= 0 test, type 0 is printed too, and it is printed as the numeric
			// index rather than typeDesc.
			if(type >= 0) 		result.append("Type: " + type + "\n");
			// The > 0 test also hides a refId of 0, not only the unlinked -1.
			if(refId > 0) 	result.append("Refid: " + refIdStr + "\n");				
			if(created > 0) 	result.append("Created: " + createdText + "\n");
			
			result.append("\n");
			
			return result.toString();

		case 1:
			
			// Each value goes through ValidationUtils.csvField, and the field order here is the
			// column order of the export.
			result.append(ValidationUtils.csvField(id + "") + ",");
			result.append(ValidationUtils.csvField(entryId + "") + ",");
			result.append(ValidationUtils.csvField(entryTitle + "") + ",");
			result.append(ValidationUtils.csvField(locId + "") + ",");
			result.append(ValidationUtils.csvField(locTitle + "") + ",");
			result.append(ValidationUtils.csvField(note) + ",");
			result.append(ValidationUtils.csvField(qty + "") + ",");
			result.append(ValidationUtils.csvField(typeDesc) + ",");
			result.append(ValidationUtils.csvField(refIdStr) + ",");
			result.append(ValidationUtils.csvField(createdText) + "\n");
			
			return result.toString();
			
		case 4: break;
		}		
		return null;
	}
	
	@Override
	public String toString(){
		String s = "";
		s += "id: " + id + "\n";
		s += "entryid: " + entryId + "\n";
		s += "entry title: " + entryTitle + "\n";
		s += "locid: " + locId + "\n";
		s += "loc title: " + locTitle + "\n";
		s += "note: " + note + "\n";
		s += "qty: " + qty + "\n";
		// Formats created afresh, so unlike the export it reflects any change made through
		// setField.
		s += "created: " + DateFormats.toDateTimeString(created) + "\n";
		s += "type: " + type + "\n";
		s += "refid: " + refId + "\n";
		s += "locidRef: " + locIdRef + "\n";
		
		return s;
	}
}
