package com.britenex.valvodex.data;

import android.database.Cursor;

/**
 * One cell of the label grids: a label (type = its kind, 0 tag, 1 category, 2 location) or an
 * inventory item (type -1).
 */
public class LabelNode {
    /** The item projection that load(-1, ..) reads, the same as ItemRecord's. */
    public static final String[] columns = ItemRecord.COLUMNS;

    public long id;
    public int type;
    public String name;
    public int iconMarker = -1;
    public String note;
    public long dateTime;
    public double price;
    public double unitCost;
    public int quantity;
    public long reminderTime;
    public int reminderType;
    public long categoryId = -1;
    public long locationId = -1;

    /** level >= 0: a row of DbAdapter.CATEGORY_COLUMNS; -1: a row of columns. */
    public void load(int level, Cursor c) {
        type = level;
        id = c.getLong(0);
        if (level >= 0) {
            name = c.getString(2);
            iconMarker = c.getInt(3);
        } else {
            name = c.getString(1);
            note = c.getString(2);
            iconMarker = c.getInt(3);
            reminderType = c.getInt(4);
            reminderTime = c.getLong(5);
            dateTime = c.getLong(6);
            price = c.getDouble(7);
            unitCost = c.getDouble(8);
            quantity = c.getInt(9);
            categoryId = c.getLong(10);
            locationId = c.getLong(11);
        }
    }
}
