/*
 * Holds one attachment row while importBackupXml reads an XML backup. A fresh object is made at
 * each row tag of tables[1], setField receives each column's text, and save inserts it with its
 * original id at the row's end tag.
 */
package com.britenex.valvodex.mod.backup;

import com.britenex.valvodex.data.DbAdapter;

class AttachmentRow {

    public long id;
    public long itemId;
    public String text1;
    public String text2;
    public int type;

    //constructors
    public AttachmentRow(BackupTask parent) {
        this.id = 0;
        this.itemId = 0;
        this.text1 = "";
        this.text2 = "";
        this.type = 0;
    }

    /**
     * Unknown column names are ignored. A number that fails to parse keeps the default, so
     * inte02="x" leaves type at 0.
     */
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
        } else if (fieldname.equals("text01")) {
            this.text1 = fieldvalue;
        } else if (fieldname.equals("text02")) {
            this.text2 = fieldvalue;
        } else if (fieldname.equals("inte02")) {
            try {
                this.type = Integer.parseInt(fieldvalue);
            } catch (Exception e) {
            }
        }
    }

    public long save(DbAdapter dbHelper) {
        long dbid;
        dbid = dbHelper.insertAttachmentWithId(id, itemId, text1, text2, type);
        return dbid;
    }
}
