package com.britenex.valvodex.mod.backup;

import com.britenex.valvodex.data.DbAdapter;

/**
 * One row of tables[3] during XML import. Only _id, inte01 and inte02 are read, all as long.
 */
class ItemLinkRow {

    public long id;
    public long value1;
    public long value2;

    //constructors
    public ItemLinkRow(BackupTask parent) {
        this.id = 0;
        this.value1 = 0;
        this.value2 = 0;
    }

    /**
     * A value that fails to parse leaves the field at its default 0.
     */
    public void setField(String fieldname, String fieldvalue) {
        if (fieldname.equals("_id")) {
            try {
                this.id = Long.parseLong(fieldvalue);
            } catch (Exception e) {
            }
        } else if (fieldname.equals("inte01")) {
            try {
                this.value1 = Long.parseLong(fieldvalue);
            } catch (Exception e) {
            }
        } else if (fieldname.equals("inte02")) {
            try {
                this.value2 = Long.parseLong(fieldvalue);
            } catch (Exception e) {
            }
        }
    }

    public long save(DbAdapter dbHelper) {
        long dbid;
        dbid = dbHelper.insertItemLinkWithId(id, value1, value2);
        return dbid;
    }
}
