/*
 * Holds one item link row during XML import. It is created at each row tag of tables[3], filled by
 * setField from _id, inte01 (itemId) and inte02 (tagId), and inserted with its backed-up id by
 * save. Unparseable numbers stay 0.
 */
package com.britenex.valvodex.mod.backup;

import com.britenex.valvodex.data.DbAdapter;

class ItemLinkRow {

    public long id;
    public long itemId;
    public long tagId;

    //constructors
    public ItemLinkRow(BackupTask parent) {
        this.id = 0;
        this.itemId = 0;
        this.tagId = 0;
    }

    public void setField(String fieldname, String fieldvalue) {
        if (fieldname.equals("_id")) {
            try {
                this.id = Long.parseLong(fieldvalue);
            } catch (Exception e) {
            }
        } else if (fieldname.equals("inte01")) {
            try {
                this.itemId = Long.parseLong(fieldvalue);
            } catch (Exception e) {
            }
        } else if (fieldname.equals("inte02")) {
            try {
                this.tagId = Long.parseLong(fieldvalue);
            } catch (Exception e) {
            }
        }
    }

    public long save(DbAdapter dbHelper) {
        long dbid;
        dbid = dbHelper.insertItemLinkWithId(id, itemId, tagId);
        return dbid;
    }
}
