/*
 * Collects one setting row's fields from import callbacks, then writes the row with its original
 * id.
 */
package com.britenex.valvodex.mod.backup;

import com.britenex.valvodex.data.DbAdapter;

/**
 * One row of tables[7] during XML import, saved through insertSettingWithId. Only _id, text01 and
 * text02 are read.
 */
class SettingRow {

    public long id;
    public String text1;
    public String text2;

    //constructors
    public SettingRow(BackupTask parent) {
        this.id = 0;
        this.text1 = "";
        this.text2 = "";
    }

    /**
     * Unknown field names are ignored, and an _id that fails to parse, null included, leaves id at
     * 0.
     */
    public void setField(String fieldname, String fieldvalue) {
        if (fieldname.equals("_id")) {
            try {
                this.id = Long.parseLong(fieldvalue);
            } catch (Exception e) {
            }
        } else if (fieldname.equals("text01")) {
            this.text1 = fieldvalue;
        } else if (fieldname.equals("text02")) {
            this.text2 = fieldvalue;
        }
    }

    /**
     * Returns insertSettingWithId's result, and any text field the XML left out stays an empty
     * string.
     */
    public long save(DbAdapter dbHelper) {
        long dbid;
        dbid = dbHelper.insertSettingWithId(id, text1, text2);
        return dbid;
    }
}
