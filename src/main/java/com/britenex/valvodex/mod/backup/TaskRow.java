/*
 * Holds one task row while the XML import feeds it field by field, then inserts it with its id
 * from the backup.
 */
package com.britenex.valvodex.mod.backup;

import com.britenex.valvodex.data.DbAdapter;

/**
 * One row of tables[4] during XML import, saved through insertTaskWithId. Only _id, text01
 * and inte01 to inte05 are read.
 */
class TaskRow {

    public long id;
    public String name;
    public int target;
    public int target2;
    public long group;
    public long location;
    public int day;

    //constructors
    public TaskRow(BackupTask parent) {
        // Only id and name are set here, so the numeric fields rely on Java's default of 0.
        this.id = 0;
        this.name = "";
    }

    public void setField(String fieldname, String fieldvalue) {
        // One try covers every branch, so a bad number keeps only that field at its old value, and
        // fields set by earlier calls stay.
        try {
            if (fieldname.equals("_id")) {
                this.id = Long.parseLong(fieldvalue);
            } else if (fieldname.equals("text01")) {
                this.name = fieldvalue;
            } else if (fieldname.equals("inte01")) {
                // inte01, inte02 and inte05 parse as int, so a value beyond int range throws,
                // while inte03 and inte04 parse as long.
                this.target = Integer.parseInt(fieldvalue);
            } else if (fieldname.equals("inte02")) {
                this.target2 = Integer.parseInt(fieldvalue);
            } else if (fieldname.equals("inte03")) {
                this.group = Long.parseLong(fieldvalue);
            } else if (fieldname.equals("inte04")) {
                this.location = Long.parseLong(fieldvalue);
            } else if (fieldname.equals("inte05")) {
                this.day = Integer.parseInt(fieldvalue);
            }
        } catch (Exception e) {
        }
    }

    public long save(DbAdapter dbHelper) {
        // The insert result is returned unchanged.
        return dbHelper.insertTaskWithId(id, name, target, target2, group, location, day);
    }
}
