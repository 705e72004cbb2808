package com.britenex.valvodex.mod.backup;

import com.britenex.valvodex.data.DbAdapter;

/**
 * A saved search (l005): title, selection and SQL text, with its reminder interval and time.
 * One row of tables[6] during XML import, saved through insertSearchWithId. Only the columns
 * named in setField are read, and inte01 is not among them.
 */
class SearchRow {

    public long id;
    public String text03;
    public String text02;
    public String text04;
    public int intervalType;
    public String text01;
    public long reminderTime;

    //constructors
    public SearchRow(BackupTask parent) {
        this.id = 0;
        this.text03 = "";
        this.text02 = "";
        this.text04 = "";
        this.intervalType = 0;
        this.text01 = "";
        this.reminderTime = 0;
    }

    public void setField(String fieldname, String fieldvalue) {
        if (fieldname.equals("_id")) {
            try {
                this.id = Long.parseLong(fieldvalue);
            } catch (Exception e) {
            }
        } else if (fieldname.equals("text03")) {
            this.text03 = fieldvalue;
        } else if (fieldname.equals("text02")) {
            this.text02 = fieldvalue;
        } else if (fieldname.equals("text04")) {
            this.text04 = fieldvalue;
        } else if (fieldname.equals("inte02")) {
            // inte02 is parsed as int and inte03 as long; a value that fails to parse keeps the
            // default 0.
            try {
                this.intervalType = Integer.parseInt(fieldvalue);
            } catch (Exception e) {
            }
        } else if (fieldname.equals("text01")) {
            this.text01 = fieldvalue;
        } else if (fieldname.equals("inte03")) {
            try {
                this.reminderTime = Long.parseLong(fieldvalue);
            } catch (Exception e) {
            }
        }
    }

    public long save(DbAdapter dbHelper) {
        long dbid;
        dbid = dbHelper.insertSearchWithId(id, text03, text02, text04, intervalType, text01, reminderTime);
        return dbid;
    }
}
