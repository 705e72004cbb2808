/*
 * Keeps seven custom-field flags and titles, held in MyApp.selectedFlags and MyApp.optionNames, in
 * step with one settings row named key_custom_field_data. loadCustomFields resets both arrays and
 * then fills them from the stored text. saveCustomFields joins them back into the same format and
 * either updates that row or inserts it.
 */
package com.britenex.valvodex.data;

import android.database.Cursor;
import android.util.Log;

public class ExtraFieldsStore {
    private DbAdapter database;

    public ExtraFieldsStore(DbAdapter database){
        this.database=database;
    }

    /**
     * Both arrays get seven slots, so a stored value that is missing or short still leaves every
     * index readable, as false and "".
     */
    public void resetCustomFields() {
        MyApp.selectedFlags = new boolean[]{false, false, false, false, false, false, false};
        MyApp.optionNames = new String[]{"", "", "", "", "", "", ""};
    }

    /** Records are separated by '\u2021', each record is "T"/"F", '\u2020', title. */
    public void loadCustomFields(){
        resetCustomFields();
        Cursor data = database.querySettingByName("key_custom_field_data");
        if (data.moveToFirst()) {
            String dataTxt = data.getString(2);
            if (MyApp.debug) Log.e("ExtraFieldsOper", "key_custom_field_data: "+dataTxt);
            if (dataTxt != null && dataTxt.length() > 0) {
                String[] aryA = dataTxt.split("\u2021");
                String[] aryB;
                if (aryA != null) {
                    int size = aryA.length;
                    for (int i = 0; i < size; i++) {
                        aryB = aryA[i].split("\u2020");
                        if (aryB != null && aryB.length == 2) {
                            MyApp.selectedFlags[i] = aryB[0].equals("T");
                            MyApp.optionNames[i] = aryB[1];
                        }
                    }
                }
            }
        } else {
            if (MyApp.debug) Log.e("ExtraFieldsOper", "key_custom_field_data: not found");
        }
        data.close();
        if (MyApp.debug) Log.e("ExtraFieldsOper", "PRF_EXTFLD_ACTIV: " + MyApp.selectedFlags.length);
        if (MyApp.debug) Log.e("ExtraFieldsOper", "PRF_EXTFLD_TITLE: " + MyApp.optionNames.length);
    }

    public long saveCustomFields(){
        StringBuilder bld = new StringBuilder();
        String record;
        for (int i = 0; i < MyApp.selectedFlags.length; i++) {
            // The separator goes before every record except the first, so seven slots give seven
            // records joined by six separators.
            if (bld.length() > 0) bld.append("\u2021");
            record = (MyApp.selectedFlags[i] ? "T" : "F")+"\u2020"+MyApp.optionNames[i];
            bld.append(record);
        }
        String efStr = bld.toString();

        Cursor data = database.querySettingByName("key_custom_field_data");
        long rowId;
        // An existing row is updated by the id in column 0; otherwise a new row is inserted and
        // the new row id is returned.
        if (data.moveToFirst()) {
            rowId = data.getLong(0);
            database.updateSettingValue(rowId, efStr);
        } else {
            rowId = database.insertSetting("key_custom_field_data", efStr);
        }
        data.close();
        return rowId;
    }
}
