/*
 * Holds one inventory item row during XML import as the holder for tables[0]. importBackupXml
 * makes a new instance at each row tag, hands every column's text to setField, and calls save at
 * the row's end tag. save inserts the item with its backed-up id through insertItemWithId. Columns
 * absent from the file keep the constructor's defaults.
 */
package com.britenex.valvodex.mod.backup;

import com.britenex.valvodex.data.DbAdapter;

class InventoryItemRow {

    public long id;
    public String text01;
    public String text02;
    /**
     * Taken from System.currentTimeMillis unless column inte01 supplies a parseable value.
     */
    public long createdTime;
    public int intValue02;
    public long inte04;
    public long inte06;
    public double real03;
    public double price;
    public double weight;
    public String text04;
    public String text11;
    public String text12;
    public String text05;
    public String text06;
    public String text07;
    public String text08;
    public String text10;
    public String text09;
    public String flag;
    /**
     * Always built with length 5, so setField can write slots 0 to 4 without a bounds check.
     */
    public String[] extraTexts;

    //constructors
    public InventoryItemRow(BackupTask parent) {
        this.id = 0;
        this.text01 = "";
        this.text02 = "";
        // Defaults cover columns the file lacks and numbers that fail to parse. A row without
        // inte01 gets the import time as createdTime; intValue02 starts at 45, inte04 and inte06
        // at -1, and flag at "N".
        this.createdTime = System.currentTimeMillis();
        this.intValue02 = 45;
        this.inte04 = -1;
        this.inte06 = -1;
        this.real03 = 0;
        this.price = 0;
        this.weight = 0;
        this.text04 = "";
        this.text11 = "";
        this.text12 = "";
        this.text05 = "";
        this.text06 = "";
        this.text07 = "";
        this.text08 = "";
        this.text10 = "";
        this.text09 = "";
        this.flag = "N";
        // The five slots are filled from text18, text14, text15, text16 and text17, in that order.
        this.extraTexts = new String[]{"", "", "", "", ""};
    }

    /**
     * Some column names differ from field names: inte01 sets createdTime, real01 sets price,
     * real02 sets weight, and text03 sets flag. Parse failures are swallowed, so "abc" for real01
     * leaves price at 0.
     */
    public void setField(String fieldname, String fieldvalue) {
        if (fieldname.equals("_id")) {
            try {
                this.id = Long.parseLong(fieldvalue);
            } catch (Exception e) {
            }
        } else if (fieldname.equals("text01")) {
            this.text01 = fieldvalue;
        } else if (fieldname.equals("text02")) {
            this.text02 = fieldvalue;
        } else if (fieldname.equals("inte01")) {
            try {
                this.createdTime = Long.parseLong(fieldvalue);
            } catch (Exception e) {
            }
        } else if (fieldname.equals("inte02")) {
            try {
                this.intValue02 = Integer.parseInt(fieldvalue);
            } catch (Exception e) {
            }
        } else if (fieldname.equals("inte04")) {
            try {
                this.inte04 = Long.parseLong(fieldvalue);
            } catch (Exception e) {
            }
        } else if (fieldname.equals("inte06")) {
            try {
                this.inte06 = Long.parseLong(fieldvalue);
            } catch (Exception e) {
            }
        } else if (fieldname.equals("real03")) {
            try {
                this.real03 = Double.parseDouble(fieldvalue);
            } catch (Exception e) {
            }
        } else if (fieldname.equals("real01")) {
            try {
                this.price = Double.parseDouble(fieldvalue);
            } catch (Exception e) {
            }
        } else if (fieldname.equals("real02")) {
            try {
                this.weight = Double.parseDouble(fieldvalue);
            } catch (Exception e) {
            }
        } else if (fieldname.equals("text04")) {
            this.text04 = fieldvalue;
        } else if (fieldname.equals("text11")) {
            this.text11 = fieldvalue;
        } else if (fieldname.equals("text12")) {
            this.text12 = fieldvalue;
        } else if (fieldname.equals("text05")) {
            this.text05 = fieldvalue;
        } else if (fieldname.equals("text06")) {
            this.text06 = fieldvalue;
        } else if (fieldname.equals("text07")) {
            this.text07 = fieldvalue;
        } else if (fieldname.equals("text08")) {
            this.text08 = fieldvalue;
        } else if (fieldname.equals("text10")) {
            this.text10 = fieldvalue;
        } else if (fieldname.equals("text09")) {
            this.text09 = fieldvalue;
        } else if (fieldname.equals("text03")) {
            this.flag = fieldvalue;
        } else if (fieldname.equals("text18")) {
            this.extraTexts[0] = fieldvalue;
        } else if (fieldname.equals("text14")) {
            this.extraTexts[1] = fieldvalue;
        } else if (fieldname.equals("text15")) {
            this.extraTexts[2] = fieldvalue;
        } else if (fieldname.equals("text16")) {
            this.extraTexts[3] = fieldvalue;
        } else if (fieldname.equals("text17")) {
            this.extraTexts[4] = fieldvalue;
        }
    }

    public long save(DbAdapter dbHelper) {
        long dbid;
        // Arguments are positional and must follow insertItemWithId's parameter order: text10
        // comes before text09, and extraTexts goes last.
        dbid = dbHelper.insertItemWithId(id, text01, text02, createdTime, intValue02, inte04, inte06, real03, price, weight, text04, text11, text12, text05, text06, text07, text08, text10, text09, flag, extraTexts);
        return dbid;
    }
}
