/*
 * Opens the SQLite database named "data" and, when it is first created, builds one table for each
 * name in DbAdapter.ALL_TABLES, then hands the new database to DbAdapter.initialize to fill in
 * starting rows. The column layout is chosen by the table name's first letter: 'l' tables get ten
 * text, ten integer and ten real columns, and 'f' tables get 25 text, 20 integer and 15 real
 * columns, all named by type and number. The two copy methods replace a database file on disk.
 * Both close the helper first, so no open connection is using the file while it is overwritten.
 */
package com.britenex.valvodex.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.britenex.share.utils.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

class DatabaseHelper extends SQLiteOpenHelper {
    private Context context;

    //========================================================

    public DatabaseHelper(Context context) {
        // SQLiteOpenHelper compares 29 with the version stored in the file to decide whether
        // onCreate or onUpgrade runs on the first open.
        super(context, "data", null, 29);
        this.context = context;
    }
    
    @Override
	public void onCreate(SQLiteDatabase db) {
        if (MyApp.debug) Log.e("DBAdapter", "DatabaseHelper - onCreate");
        // Create all tables, then initialize the database
        String command;
        // The switch has no default branch, so a name that starts with any letter other than 'l'
        // or 'f' gets no table.
        for (int i = 0; i < DbAdapter.TABLE_COUNT; i++) {
            switch (DbAdapter.ALL_TABLES[i].charAt(0)) {
                //---------------------------------------------
                case 'l':
                    // l999 is a placeholder that the next statement replaces with the real table
                    // name, so one template serves every 'l' table.
                    command = "create table l999 (_id integer primary key autoincrement, "
                            + "text01 text, text02 text, text03 text, text04 text, text05 text, "
                            + "text06 text, text07 text, text08 text, text09 text, text10 text, "
                            + "inte01 integer, inte02 integer, inte03 integer, inte04 integer, inte05 integer, "
                            + "inte06 integer, inte07 integer, inte08 integer, inte09 integer, inte10 integer, "
                            + "real01 real, real02 real, real03 real, real04 real, real05 real, "
                            + "real06 real, real07 real, real08 real, real09 real, real10 real"
                            + ")";
                    db.execSQL(command.replace("l999", DbAdapter.ALL_TABLES[i]));
                    break;

                //---------------------------------------------
                case 'f':
                    // Same placeholder scheme as the 'l' case, with a wider layout: text01-text25,
                    // inte01-inte20 and real01-real15.
                    command = "create table f999 (_id integer primary key autoincrement, "
                            + "text01 text, text02 text, text03 text, text04 text, text05 text, "
                            + "text06 text, text07 text, text08 text, text09 text, text10 text, "
                            + "text11 text, text12 text, text13 text, text14 text, text15 text, "
                            + "text16 text, text17 text, text18 text, text19 text, text20 text, "
                            + "text21 text, text22 text, text23 text, text24 text, text25 text, "
                            + "inte01 integer, inte02 integer, inte03 integer, inte04 integer, inte05 integer, "
                            + "inte06 integer, inte07 integer, inte08 integer, inte09 integer, inte10 integer, "
                            + "inte11 integer, inte12 integer, inte13 integer, inte14 integer, inte15 integer, "
                            + "inte16 integer, inte17 integer, inte18 integer, inte19 integer, inte20 integer, "
                            + "real01 real, real02 real, real03 real, real04 real, real05 real, "
                            + "real06 real, real07 real, real08 real, real09 real, real10 real, "
                            + "real11 real, real12 real, real13 real, real14 real, real15 real"
                            + ")";

                    db.execSQL(command.replace("f999", DbAdapter.ALL_TABLES[i]));
                    break;
            }
        }
        // Runs only after the loop, so initialize can rely on every table existing in the database
        // it is handed.
        DbAdapter.initialize(db, context);
    }

    @Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Copies only when both files exist, so it replaces an existing database and never creates a
     * new file. Afterwards the helper opens the copied file once and closes it again, which lets
     * SQLiteOpenHelper check the stored schema version right away. Returns false and leaves both
     * files untouched if either file is missing.
     */
    public boolean copyIfBothExist(String source, String target) throws IOException {
        // Closes the helper's connection before the copy, so the file being overwritten is not
        // held open.
        close();
        File sourceFile = new File(source);
        File targeFile = new File(target);
        if (sourceFile.exists() && targeFile.exists()) {
            try (FileInputStream in = new FileInputStream(sourceFile)) {
                FileUtils.copyStream(in, new FileOutputStream(targeFile));
            }
            getWritableDatabase().close();
            return true;
        }
        return false;
    }

    /**
     * Unlike copyIfBothExist, this writes the target whenever the source exists, creating the
     * target if needed. It does not reopen the database afterwards, so the copy is first opened on
     * the helper's next access.
     */
    public boolean copyIfSourceExists(String source, String target) throws IOException {
        close();
        File sourceFile = new File(source);
        File targeFile = new File(target);
        if (sourceFile.exists()) {
            try (FileInputStream in = new FileInputStream(sourceFile)) {
                FileUtils.copyStream(in, new FileOutputStream(targeFile));
            }
            return true;
        }
        return false;
    }
}
