/*
 * Holds one category row during XML import. importBackupXml creates it at each row tag of
 * tables[2], passes every column's text to setField, and calls save at the row's end tag to insert
 * it under its backed-up id.
 */
package com.britenex.valvodex.mod.backup;

import com.britenex.valvodex.data.DbAdapter;

class CategoryRow {

    public long id;
    public int intValue1;
    public String text1;
    public int intValue2;
    public long longValue;

    //constructors
    public CategoryRow(BackupTask parent) {
        this.id = 0;
        this.intValue1 = 0;
        this.text1 = "";
        this.intValue2 = 0;
        this.longValue = 0;
    }

    /**
     * Maps _id, inte01, text01, inte02 and inte03 to fields, parsing inte03 as a long. Other names
     * are ignored, and a bad number keeps the previous value, which is 0 on a fresh row.
     */
    public void setField(String fieldname, String fieldvalue) {
        if (fieldname.equals("_id")) {
            try {
                this.id = Long.parseLong(fieldvalue);
            } catch (Exception e) {
            }
        } else if (fieldname.equals("inte01")) {
            try {
                this.intValue1 = Integer.parseInt(fieldvalue);
            } catch (Exception e) {
            }
        } else if (fieldname.equals("text01")) {
            this.text1 = fieldvalue;
        } else if (fieldname.equals("inte02")) {
            try {
                this.intValue2 = Integer.parseInt(fieldvalue);
            } catch (Exception e) {
            }
        } else if (fieldname.equals("inte03")) {
            try {
                this.longValue = Long.parseLong(fieldvalue);
            } catch (Exception e) {
            }
        }
    }

    public long save(DbAdapter dbHelper) {
        long dbid;
        dbid = dbHelper.insertCategoryWithId(id, intValue1, text1, intValue2, longValue);
        return dbid;
    }
}
