/*
 * Holds the list-level fields of one item row, filled by position from a cursor that was queried
 * with COLUMNS.
 */
package com.britenex.valvodex.data;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * One inventory item (f001) as the item list and editor use it.
 * COLUMNS order must match load(), because each field is read by position, not by name.
 */
public class ItemRecord {
    //********************************************************************

    public static final String[] COLUMNS = {
            "_id",       // id
            "text01",    // title
            "text02",    // note
            "inte02",    // marker
            "inte07",    // reminderType
            "inte03",    // reminderTime
            "inte01",    // created
            "real01",    // price1
            "real02",    // price2
            "real03",    // quantity
            "inte04",    // categoryId
            "inte06",    // locationId
            "text11"};   // extra

    public long id;
    public String title;
    public String note;
    public long created;
    /**
     * Read with getInt from real03, so this holds a whole-number quantity even though the column
     * is real.
     */
    public int quantity;
    public int marker;
    public double price1;
    public double price2;
    public long reminderTime;
    public int reminderType;
    /**
     * Never filled by load; reset leaves it as a new empty list.
     */
    public List<Long> childIds;
    public long categoryId;
    /**
     * Not in COLUMNS and not read by load, so it stays the empty string that reset sets unless a
     * caller assigns it.
     */
    public String label;
    public String extra;
    public long locationId;

    //================================================================

    public ItemRecord() {
        reset();
    }

    public ItemRecord(Cursor cursor) {
        reset();
        load(cursor);
    };

    /**
     * -1 in categoryId and locationId means none is set. created defaults to the current time, so
     * a new record is timestamped at construction.
     */
    public void reset() {
        title = note = "";
        childIds = new ArrayList<Long>();
        categoryId = -1;
        locationId = -1;
        created = System.currentTimeMillis();
        marker = 0;
        quantity = 0;
        price1 = price2 = 0;
        reminderTime = 0;
        reminderType = 0;
        extra = "";
        label = "";
    }

    /**
     * The read order follows COLUMNS rather than the field declarations. For example, marker
     * (inte02) comes before reminderType (inte07) and reminderTime (inte03). Text columns are kept
     * as the cursor returns them, so a NULL column leaves title, note or extra null.
     */
    public void load(Cursor cursor) {
        int index = 0;
        id = cursor.getLong(index++);
        title = cursor.getString(index++);
        note = cursor.getString(index++);
        marker = cursor.getInt(index++);
        reminderType = cursor.getInt(index++);
        reminderTime = cursor.getLong(index++);
        created = cursor.getLong(index++);
        price1 = cursor.getDouble(index++);
        price2 = cursor.getDouble(index++);
        quantity = cursor.getInt(index++);
        categoryId = cursor.getLong(index++);

        locationId = cursor.getLong(index++);
        extra = cursor.getString(index++);
    }
}
