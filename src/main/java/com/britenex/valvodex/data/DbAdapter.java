/*
 * Stores and reads the data of an inventory-style app in one SQLite database, through a single
 * class that owns the database handle. The tables are generic: 'f' tables have 25 text, 20 integer
 * and 15 real columns, 'l' tables have 10 of each, and each method gives meaning to the numbered
 * columns it touches. open() must run before any other instance method, because it creates the
 * helper and the writable handle that every method uses; close() releases them. Items in f001
 * point at l001 rows through inte04 and inte06, l002 pairs item ids with l001 ids, and f002 and
 * l004 rows point back at items through inte01. Deletes do not cascade, so the clear… and
 * deleteOrphan… methods bring those references back in line afterwards. Query methods return open
 * Cursors that the caller has to close.
 */
package com.britenex.valvodex.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Every SQL string is built here from the table and column constants below; where clauses that
 * take ids are assembled by string concatenation, and a few take ? arguments. Methods that take a
 * "selection" or "ids" string drop it inside IN (…), so it has to be a comma-separated list such
 * as "3,7,12".
 */
public class DbAdapter {

  /**
   * Passed to DatabaseHelper when open() runs; not used otherwise.
   */
  private final Context context;
  /**
   * Null until open() runs, so calling exportDatabase, importDatabase or close before open()
   * throws a NullPointerException.
   */
  private DatabaseHelper helper;
  /**
   * Writable handle set by open(); every method below runs through it. Because it is public,
   * callers can also run their own SQL on it.
   */
  public SQLiteDatabase db;

  /**
   * Thirteen table names, one per table the schema defines. recreateTables picks the column layout
   * from the first letter of each name.
   */
  public static final String[] ALL_TABLES = {
      "f001", "f002", "f003", "f004", "f005",
      "l001", "l002", "l003", "l004", "l005", "l006", "l007", "l008"
  };
  /**
   * Always equals ALL_TABLES.length, which is 13 for the array above.
   */
  public static final int TABLE_COUNT = ALL_TABLES.length;
  /**
   * Eight of the thirteen names; passing this array to recreateTables leaves f003 to f005 and l007
   * and l008 as they are.
   */
  public static final String[] CORE_TABLES = {
      "f001", "f002", "l001", "l002", "l003", "l004", "l005", "l006"
  };

  public static void initialize(SQLiteDatabase db, Context context) {
  }

  // items
  private static final String TABLE_ITEM = "f001";
  /**
   * In the items table text03 holds a one-letter status. Most queries below only see rows where it
   * is 'N', while the missing-category and missing-location queries only exclude 'M'.
   */
  private static final String FIELD_ITEM_NAME = "text01";
  /**
   * Column names are reused from table to table, so text02 holds notes in f001, the path in f002
   * and the selection in l005.
   */
  private static final String FIELD_ITEM_NOTES = "text02";
  /**
   * Barcode column; updateItemDetails writes it too, together with the descriptive columns.
   */
  private static final String FIELD_ITEM_BARCODE = "text04";
  /**
   * Read by the status filters throughout; normalizeItemStatus is the only method that rewrites it
   * for many rows at once.
   */
  private static final String FIELD_ITEM_STATUS = "text03";

  // attachments
  private static final String TABLE_ATTACHMENT = "f002";
  /**
   * Attachment type. The value picks the folder in fetchInvalidAttachment: 0 or 1 goes to
   * photoDir, any other type it checks (3 or 4) goes to voiceDir.
   */
  private static final String FIELD_ATTACHMENT_TYPE = "inte02";

  /**
   * Holds the attachment's file path, either a bare file name or a full path; the path lookups
   * compare it by exact text.
   */
  private static final String FIELD_ATTACHMENT_NAME = "text02";

  // categories
  private static final String TABLE_CATEGORY = "l001";
  /**
   * Used for the name column of l001 and also for the text01 column in projections on l005 and
   * l006.
   */
  private static final String FIELD_CATEGORY_NAME = "text01";

  // item links
  private static final String TABLE_ITEM_LINK = "l002";
  /**
   * In l002 this column holds the linked l001 id. The grouped count queries use the same name on
   * f001, where inte02 holds the marker that insertItem and setItemMarker write.
   */
  private static final String FIELD_ITEM_CATEGORY = "inte02";

  /**
   * A 30-column projection for f001 that reads marker, category, location, created time, the three
   * quantity and cost values, the descriptions, reminder, status, value and the five grouped
   * texts. No method in this class writes text13, so it reads NULL unless other code stores it.
   */
  public static final String[] ITEM_COLUMNS = {
      "_id", FIELD_ITEM_NAME, FIELD_ITEM_NOTES,
      "inte02", "inte04", "inte06", "inte01",
      "real01", "real02", "real03",
      FIELD_ITEM_BARCODE,
      "text11", "text12",
      "text05", "text06", "text07", "text08", "text10", "text09",
      "inte07", "inte03", FIELD_ITEM_STATUS, "text13", "real04",
      "text18", "text14", "text15", "text16", "text17", "real05"
  };

  /**
   * Because FIELD_ITEM_CATEGORY is inte02, the second column here is the item's marker, not its
   * category (inte04).
   */
  public static final String[] ITEM_SUMMARY_COLUMNS = {
      "_id", FIELD_ITEM_CATEGORY, FIELD_ITEM_NOTES,
      FIELD_ITEM_NAME, "inte01"
  };
  /**
   * Reads marker, category (inte04), reminder time (inte03), name and created time.
   */
  public static final String[] ITEM_LOCATION_COLUMNS = {
      "_id", FIELD_ITEM_CATEGORY, "inte04",
      "inte03", FIELD_ITEM_NAME, "inte01"
  };
  /**
   * Columns: kind in inte01 (0, 1 or 2 in the queries below), name, inte02 and inte03. inte03 is
   * the column setCategoryParent writes.
   */
  public static final String[] CATEGORY_COLUMNS = {
      "_id", "inte01", FIELD_CATEGORY_NAME,
      FIELD_ATTACHMENT_TYPE, "inte03",
  };
  public static final String[] ITEM_LINK_COLUMNS = {
      "_id", "inte01", FIELD_ITEM_CATEGORY
  };

  // task and expense lists
  private static final String TABLE_HISTORY = "l003";
  /**
   * inte05 of l003; insertTask stores its day argument there, and queryTasksByKind,
   * queryTasksByGroupAndKind, queryOtherTasks and queryPendingTasks all filter on it.
   */
  private static final String FIELD_DAY_KIND = "inte05";
  /**
   * Projections on l003. In that table text01 is the name, inte07 the flag, inte01 to inte04 the
   * target, second target, group and location, inte06 the date and inte05 the day kind.
   */
  public static final String[] TASK_COLUMNS = {
      "_id", FIELD_ITEM_NAME, "inte07",
      "inte01", "inte02", "inte03", "inte04", "inte06", "inte05"
  };
  public static final String[] TASK_SHORT_COLUMNS = {
      "_id", FIELD_ITEM_NAME, "inte04",
      "inte07", "inte06"
  };
  public static final String[] TASK_DETAIL_COLUMNS = {
      "_id", FIELD_ITEM_NAME, "inte07", "inte01",
      "inte02", "inte03", "inte04", "inte06"
  };
  /**
   * Projection for l001: name plus inte04, a column no method in this class writes in l001.
   */
  public static final String[] LOCATION_SUMMARY_COLUMNS = {
    "_id", FIELD_CATEGORY_NAME, "inte04",
  };
  public static final String[] ITEM_DETAIL_COLUMNS = {
    "_id", FIELD_ITEM_NAME, "inte07", "inte02", "inte03", "inte04", "inte06"
  };

  // stock
  private static final String TABLE_STOCK = "l004";
  /**
   * Item id of a stock row. updateQuantityFromHistory, summarizeItemStock and
   * queryStockSummaryByName match it against f001._id.
   */
  private static final String FIELD_STOCK_ITEM = "inte01";
  /**
   * Second position id, written from positionId2 and changed alone by setStockContainer.
   */
  private static final String FIELD_STOCK_CONTAINER = "inte05";
  private static final String FIELD_STOCK_LOTCODE = "text01";
  /**
   * Per-row quantity as a real; updateQuantityFromHistory sums it into the item's real03.
   */
  private static final String FIELD_STOCK_QUANTITY = "real01";
  /**
   * Date of the stock row; updateStockDetails writes its expiryDate argument here.
   */
  private static final String FIELD_STOCK_DATE = "inte02";
  public static final String[] STOCK_DETAIL_COLUMNS = {
      "_id", FIELD_STOCK_ITEM, FIELD_STOCK_LOTCODE,
      FIELD_STOCK_QUANTITY, FIELD_STOCK_DATE, "inte04", "inte03", FIELD_STOCK_CONTAINER
  };

  // saved searches
  private static final String TABLE_SEARCH = "l005";
  /**
   * Columns of l005: title (text03), selection (text02), sql (text04), interval type (inte02),
   * interval value (text01) and reminder time (inte03).
   */
  public static final String[] SEARCH_COLUMNS = {
      "_id", "text03", FIELD_ITEM_NOTES, "text04", "inte02", FIELD_CATEGORY_NAME, "inte03"
  };

  // settings stored by name
  private static final String TABLE_SETTING = "l006";
  /**
   * Columns of l006: the setting's name (text01) and its data (text02).
   */
  public static final String[] SETTING_COLUMNS = {
      "_id", FIELD_CATEGORY_NAME, "text02"
  };

  /**
   * Passes the two names to the helper and returns its result unchanged; the copy itself, and any
   * IOException, come from DatabaseHelper.
   */
  public boolean exportDatabase(String inFileName, String outFileName) throws IOException {
    return helper.copyIfBothExist(inFileName, outFileName);
  }

  /**
   * Same delegation as exportDatabase, through the helper's copyIfSourceExists.
   */
  public boolean importDatabase(String inFileName, String outFileName) throws IOException {
    return helper.copyIfSourceExists(inFileName, outFileName);
  }

  /**
   * Does not touch the database; the connection is made later by open().
   */
  public DbAdapter(Context context) {
    this.context = context;
  }

  /**
   * Each call makes a new helper and handle and overwrites the previous ones without closing them.
   * Returns this so that new DbAdapter(ctx).open() can be chained.
   */
  public DbAdapter open() {
    helper = new DatabaseHelper(context);
    db = helper.getWritableDatabase();
    return this;
  }

  /**
   * Closes through the helper; db is not reset, so it must not be used again until open() runs
   * again.
   */
  public void close() {
    helper.close();
  }

  /**
   * Path of the open database file, taken from the handle itself.
   */
  public String getDatabasePath() {
    return db.getPath();
  }

  /**
   * Runs every DROP before any CREATE, so each listed table ends up empty with the fresh layout
   * and all its rows are lost. A name whose first letter is neither 'f' nor 'l' is dropped and not
   * created again.
   */
  public void recreateTables(String[] tables) {
    final int TABLES = tables.length;
    for (int i = 0; i < TABLES; i++) {
      String table = tables[i];
      // IF EXISTS keeps the drop from failing on a first run, when the table has not yet been
      // created.
      db.execSQL("DROP TABLE IF EXISTS "+ table);
      if (MyApp.debug) Log.e("DBAdapter", "deleting "+ table);
    }
    for (int i = 0; i < TABLES; i++) {
      String table = tables[i];
      // charAt(0) throws StringIndexOutOfBoundsException for an empty name.
      switch (table.charAt(0)) {
        case 'f':
          // With AUTOINCREMENT, SQLite does not hand out an _id that was already used in the
          // table, even after deletes. The …WithId inserts can still place explicit ids.
          db.execSQL("create table "+table+" (_id integer primary key autoincrement, "
              + "text01 text, text02 text, text03 text, text04 text, text05 text, "
              + "text06 text, text07 text, text08 text, text09 text, text10 text, "
              + "text11 text, text12 text, text13 text, text14 text, text15 text, "
              + "text16 text, text17 text, text18 text, "
              + "text19 text, text20 text, text21 text, "
              + "text22 text, text23 text, text24 text, text25 text, "
              + "inte01 integer, inte02 integer, inte03 integer, inte04 integer, "
              + "inte05 integer, inte06 integer, inte07 integer, inte08 integer, "
              + "inte09 integer, inte10 integer, inte11 integer, inte12 integer, "
              + "inte13 integer, inte14 integer, inte15 integer, inte16 integer, "
              + "inte17 integer, inte18 integer, inte19 integer, inte20 integer, "
              + "real01 real, real02 real, real03 real, real04 real, "
              + "real05 real, real06 real, real07 real, real08 real, "
              + "real09 real, real10 real, real11 real, real12 real, "
              + "real13 real, real14 real, real15 real)");
        break;
        case 'l':
          // The narrow layout: text01–text10, inte01–inte10 and real01–real10.
          db.execSQL("create table "+table+" (_id integer primary key autoincrement, "
              + "text01 text, text02 text, text03 text, text04 text, text05 text, "
              + "text06 text, text07 text, text08 text, text09 text, text10 text, "
              + "inte01 integer, inte02 integer, inte03 integer, inte04 integer, "
              + "inte05 integer, inte06 integer, inte07 integer, inte08 integer, "
              + "inte09 integer, inte10 integer, "
              + "real01 real, real02 real, real03 real, real04 real, "
              + "real05 real, real06 real, real07 real, real08 real, "
              + "real09 real, real10 real)");
          break;
        default:
          break;
      }
      if (MyApp.debug) Log.e("DBAdapter", "creating "+ table);
    }
  }

	/**
	 * Passes null arguments, so filter must not contain ? placeholders.
	 */
	public int countRows(String table, String filter) {
		return count(table, filter, null);
	}
	
	/**
	 * A null or empty filter counts every row. args bind the ? placeholders in filter, e.g.
	 * count("f001", "text03=?", new String[]{"N"}). COUNT(*) always yields one row, so moveToFirst
	 * succeeds on any valid query and the 0 is only a fallback.
	 */
	public int count(String table, String filter, String[] args) {
		String qry = "SELECT COUNT(*) FROM "+ table;
		if (filter != null && filter.length() > 0)  qry +=" WHERE "+ filter;
		Cursor c = db.rawQuery(qry, args);
		int count = 0;
		if (c.moveToFirst()) count = c.getInt(0);
		c.close();
		return count;
	}

	/**
	 * Built like count, with field placed inside SUM(), so it can be a column or an expression.
	 * The total is read with getInt.
	 */
	public int sumColumn(String table, String field, String filter, String[] args) {
		String qry = "SELECT SUM("+ field +") FROM "+ table;
		if (filter != null && filter.length() > 0)  qry +=" WHERE "+ filter;
    Cursor c = db.rawQuery(qry, args);
    int count = 0;
    if (c.moveToFirst()) count = c.getInt(0);
    c.close();
    return count;
	}

  /**
   * where goes in as finished SQL with no arguments; a null where updates every row of the table.
   * Returns the number of rows changed.
   */
  public int updateIntField(String table, String field, int value, String where) {
    final ContentValues values = new ContentValues();
    values.put(field, value);
    return db.update(table, values, where, null);
  }

  public int updateDoubleField(String table, String field, double value, String where) {
    final ContentValues values = new ContentValues();
    values.put(field, value);
    return db.update(table, values, where, null);
  }

  /**
   * A null value stores SQL NULL in the column.
   */
  public int updateTextField(String table, String field, String value, String where) {
    final ContentValues values = new ContentValues();
    values.put(field, value);
    return db.update(table, values, where, null);
  }

	// ========================================================================================= //
	
	/* For TABLE_ITEM */

  public long insertItem(
      final String name, final String notes, final long created, final int marker,
      final long categoryId, final long location, final double qty_total, final double unitCost,
      final double qtyLimitBalance, final String barcode,
      final String desc_uom, final String desc_make, final String desc_model,
      final String desc_color, final String desc_size, final String desc_weight,
      final String desc_origin, final String desc_serialNumber,
      final String status,
      final double amount,
      final String[] grouped
  ) {
    // real04 stores quantity times unit cost, e.g. 4 × 2.5 = 10.0. updateItem and
    // updateItemMeasures recompute it the same way. inte03 and inte07 start at 0 and are later set
    // by setItemReminder. grouped needs at least 5 entries, mapped in order to text18, text14,
    // text15, text16 and text17, or an ArrayIndexOutOfBoundsException is thrown. Returns the new
    // _id, or -1 if the insert fails.
    final double value_t = qty_total * unitCost;
    // The ContentValues keys are the column names. A key written twice would keep only the last
    // value, so each column appears once.
    final ContentValues values = new ContentValues();
    values.put(FIELD_ITEM_NAME, name);
    values.put(FIELD_ITEM_NOTES, notes);
    // inte01 is the created time; deleteItemsInDateRange and queryItemsInDateRange compare it with
    // inclusive bounds.
    values.put("inte01", created);
    values.put("inte02", marker);
    values.put("inte03", 0);
    values.put("inte07", 0);
    // inte04 is the category and inte06 the location, each an l001 _id. clearMissingCategories and
    // clearMissingLocations set them to -1 once that row no longer has kind 1 or 2 respectively.
    values.put("inte04", categoryId);
    values.put("inte06", location);
    values.put("real03", qty_total);
    values.put("real05", amount);
    values.put("real01", unitCost);
    values.put("real02", qtyLimitBalance);
    values.put("real04", value_t);
    values.put(FIELD_ITEM_BARCODE, barcode);
    values.put("text11", desc_uom);
    values.put("text12", desc_make);
    values.put("text05", desc_model);
    values.put("text06", desc_color);
    values.put("text07", desc_size);
    values.put("text08", desc_weight);
    values.put("text10", desc_origin);
    values.put("text09", desc_serialNumber);
    // Stored as given. An item inserted with any status other than 'N' stays out of most queries,
    // until normalizeItemStatus turns every status except 'N' and 'M' into 'N'.
    values.put("text03", status);
    values.put("text18", grouped[0]);
    values.put("text14", grouped[1]);
    values.put("text15", grouped[2]);
    values.put("text16", grouped[3]);
    values.put("text17", grouped[4]);
    return db.insert(TABLE_ITEM, null, values);
  }

  // same as insertItem but with a given id and without value/amount columns
  public long insertItemWithId(
      final long id, final String name, final String notes,
      final long created, final int marker,
      final long categoryId, final long location, final double qty_total, final double unitCost,
      final double qtyLimitBalance, final String barcode,
      final String desc_uom, final String desc_make, final String desc_model,
      final String desc_color, final String desc_size, final String desc_weight,
      final String desc_origin, final String desc_serialNumber,
      final String status,
      final String[] grouped
  ) {
    // real04 and real05 are not written, so they stay NULL until updateItem sets both, or until
    // updateItemMeasures, updateItemAmount or updateQuantityFromHistory sets real04. If the _id is
    // already taken, the insert returns -1.
    final ContentValues values = new ContentValues();
    // Writing the given id lets l002, l004 and f002 rows that store this item id in inte01 match
    // the item again.
    values.put("_id", id);
    values.put(FIELD_ITEM_NAME, name);
    values.put(FIELD_ITEM_NOTES, notes);
    values.put("inte01", created);
    values.put("inte02", marker);
    values.put("inte03", 0);
    values.put("inte07", 0);
    values.put("inte04", categoryId);
    values.put("inte06", location);
    values.put("real03", qty_total);
    values.put("real01", unitCost);
    values.put("real02", qtyLimitBalance);
    values.put(FIELD_ITEM_BARCODE, barcode);
    values.put("text11", desc_uom);
    values.put("text12", desc_make);
    values.put("text05", desc_model);
    values.put("text06", desc_color);
    values.put("text07", desc_size);
    values.put("text08", desc_weight);
    values.put("text10", desc_origin);
    values.put("text09", desc_serialNumber);
    values.put("text03", status);
    values.put("text18", grouped[0]);
    values.put("text14", grouped[1]);
    values.put("text15", grouped[2]);
    values.put("text16", grouped[3]);
    values.put("text17", grouped[4]);
    return db.insert(TABLE_ITEM, null, values);
  }

  public int updateItem(
      final long _id, final String name, final String notes,
      final long created, final int marker,
      final long categoryId, final long location, final double qty_total, final double unitCost,
      final double qtyLimitBalance, final String barcode,
      final String desc_uom, final String desc_make, final String desc_model,
      final String desc_color, final String desc_size, final String desc_weight,
      final String desc_origin, final String desc_serialNumber,
      final double amount,
      final String[] grouped
  ) {
    // text03, inte03 and inte07 are not written, so status and reminder survive an edit.
    // grouped needs at least 5 entries, as in insertItem.
    final double value_t = qty_total * unitCost;
    // A missing _id updates nothing and returns 0.
    final String where = "_id=" + _id;
    final ContentValues values = new ContentValues();
    values.put(FIELD_ITEM_NAME, name);
    values.put(FIELD_ITEM_NOTES, notes);
    values.put("inte01", created);
    values.put("inte02", marker);
    values.put("inte04", categoryId);
    values.put("inte06", location);
    values.put("real03", qty_total);
    values.put("real05", amount);
    values.put("real01", unitCost);
    values.put("real02", qtyLimitBalance);
    values.put("real04", value_t);
    values.put(FIELD_ITEM_BARCODE, barcode);
    values.put("text11", desc_uom);
    values.put("text12", desc_make);
    values.put("text05", desc_model);
    values.put("text06", desc_color);
    values.put("text07", desc_size);
    values.put("text08", desc_weight);
    values.put("text10", desc_origin);
    values.put("text09", desc_serialNumber);
    values.put("text18", grouped[0]);
    values.put("text14", grouped[1]);
    values.put("text15", grouped[2]);
    values.put("text16", grouped[3]);
    values.put("text17", grouped[4]);
    return db.update(TABLE_ITEM, values, where, null);
  }

  /**
   * Writes only the barcode and six description columns; name, make (text12), serial number
   * (text09), quantities and status stay unchanged.
   */
  public int updateItemDetails(
      final long _id, final String barcode,
      final String desc_uom, final String desc_model,
      final String desc_color, final String desc_size, final String desc_weight, final String desc_origin
  ) {
    final String where = "_id=" + _id;
    final ContentValues values = new ContentValues();
    values.put(FIELD_ITEM_BARCODE, barcode);
    // Only desc_uom is guarded: a null there keeps the stored unit, while null for any other
    // description writes NULL.
    if (desc_uom != null)
    values.put("text11", desc_uom);
    values.put("text05", desc_model);
    values.put("text06", desc_color);
    values.put("text07", desc_size);
    values.put("text08", desc_weight);
    values.put("text10", desc_origin);
    return db.update(TABLE_ITEM, values, where, null);
  }

  /**
   * Keeps real04 in step with the two values, e.g. quantity 3 at unit cost 1.2 gives 3.6. real05
   * is not touched.
   */
  public int updateItemMeasures(final long _id, final double qty_total, final double unitCost, final double qtyLimitBalance) {
    final String where = "_id=" + _id;
    final ContentValues values = new ContentValues();
    values.put("real03", qty_total);
    values.put("real01", unitCost);
    values.put("real02", qtyLimitBalance);
    values.put("real04", qty_total * unitCost);
    return db.update(TABLE_ITEM, values, where, null);
  }

  /**
   * real01 stays as it is; value is whatever per-unit figure the caller passes, e.g. qty 5 and
   * value 2.0 set real03 to 5 and real04 to 10.0.
   */
  public int updateItemAmount(final long itemId, final double qty, final double value) {
    final String where="_id=" + itemId;
    final ContentValues values = new ContentValues();
    values.put("real03",qty);
    values.put("real04",qty*value);
    return db.update(TABLE_ITEM,values,where,null);
  }

  /**
   * Re-sums each item's quantity (real03) from its check-in/out entries, 0 when it has none, and
   * real04 with it; where (null for all items) filters f001. Returns the rows updated.
   */
  public int updateQuantityFromHistory(String where) {
    // A correlated subquery: f001._id is the row being updated, so each item sums only its own
    // l004 rows. IFNULL turns the NULL that SUM gives for an item with no rows into 0.
    final String sum = "IFNULL((SELECT SUM(real01) FROM "+ TABLE_STOCK +" WHERE "+ TABLE_STOCK +".inte01="+ TABLE_ITEM +"._id),0)";
    // The same sum multiplied by the row's current real01. For example, stock rows of 2.0 and 3.5
    // with real01 = 4 give real03 = 5.5 and real04 = 22.0. A null where updates every item.
    SQLiteStatement statement = db.compileStatement("UPDATE "+ TABLE_ITEM +" SET real03="+ sum +", real04="+ sum +"*real01"
        + (where != null ? " WHERE "+ where : ""));
    // executeUpdateDelete returns the number of rows the UPDATE changed.
    int count = statement.executeUpdateDelete();
    statement.close();
    return count;
  }

  // items, attachments, labels, tag links and check-in/out entries; returns the rows deleted
  public int deleteAllEverything() {
    // Totals the rows deleted across the five tables; l003, l005 and l006 are left as they are.
    int count = 0;
    for (String table : new String[]{TABLE_ITEM, TABLE_ATTACHMENT, TABLE_CATEGORY, TABLE_ITEM_LINK, TABLE_STOCK}) {
      // The where clause "1" matches every row and makes delete report how many rows went.
      count += db.delete(table, "1", null);
    }
    return count;
  }

  /**
   * Also changes the grouping key of queryItemCountsByGroup and queryItemCountsForIds, which group
   * f001 by inte02.
   */
  public int setItemMarker(final long itemId, final int marker) {
    final String where="_id=" + itemId;
    final ContentValues values = new ContentValues();
    values.put("inte02", marker);
    return db.update(TABLE_ITEM, values, where, null);
  }

  /**
   * whichField is used as the column name, so any f001 column can be set; the value is stored as
   * text.
   */
  public int updateItemText(String whichField, final long _id, final String to) {
    String where="_id=" + _id;
    ContentValues values = new ContentValues();
    values.put(whichField, to);
    return db.update(TABLE_ITEM,values,where,null);
  }

  public int setItemCreated(final long itemId, final long created) {
    final String where = "_id=" + itemId;
    final ContentValues values = new ContentValues();
    values.put("inte01", created);
    return db.update(TABLE_ITEM, values, where, null);
  }

  public int setItemCategory(final long itemId, final long categoryId) {
    final String where = "_id=" + itemId;
    final ContentValues values = new ContentValues();
    values.put("inte04", categoryId);
    return db.update(TABLE_ITEM, values, where, null);
  }

  public int setItemLocation(final long itemId, final long to) {
    final String where = "_id="+ itemId;
    final ContentValues values = new ContentValues();
    values.put("inte06", to);
    return db.update(TABLE_ITEM, values, where, null);
  }

  /**
   * Moves every item, whatever its status, whose category is from; moveItemsFromLocation does the
   * same for inte06.
   */
  public int moveItemsFromCategory(final long from, final long to) {
    final String where = "inte04="+ from;
    final ContentValues values = new ContentValues();
    values.put("inte04", to);
    return db.update(TABLE_ITEM, values, where, null);
  }

  public int moveItemsFromLocation(final long from, final long to) {
    final String where = "inte06="+ from;
    final ContentValues values = new ContentValues();
    values.put("inte06", to);
    return db.update(TABLE_ITEM, values, where, null);
  }

  /**
   * Unlike moveItemsFromLocation, only items with status 'N' move. With selection "3,7" the clause
   * becomes inte06 IN (3,7).
   */
  public int moveItemsToLocation(final String selection, final long to) {
    final String where = "text03='N' AND inte06 IN ("+ selection +")";
    final ContentValues values = new ContentValues();
    values.put("inte06", to);
    return db.update(TABLE_ITEM, values, where, null);
  }

  public int setItemReminder(final long _id, final int type, final long time) {
    final String where= "_id=" + _id;
    final ContentValues values = new ContentValues();
    // inte03 holds the reminder time. queryActiveItems compares it with System.currentTimeMillis(),
    // so it is expected in epoch milliseconds.
    values.put("inte03", time);
    // The reminder kind; queryActiveItems checks only the time in inte03, not this value.
    values.put("inte07", type);
    return db.update(TABLE_ITEM, values, where, null);
  }

  // items whose status is neither 'N' nor 'M' are set back to 'N'
  public int normalizeItemStatus() {
    // For example, status 'D' becomes 'N'. A NULL status stays NULL, because NOT IN with a NULL
    // operand is not true.
    final ContentValues values = new ContentValues();
    values.put("text03", "N");
    return db.update(TABLE_ITEM, values, "text03 NOT IN ('N','M') ", null);
  }

  // items pointing at a category that no longer exists get category -1
  public int clearMissingCategories() {
    final ContentValues values = new ContentValues();
    values.put("inte04", -1L);
    // -1 marks an item with no category, and rows already at -1 are skipped. Rows with a NULL
    // inte04 are left alone because the comparison yields NULL. Only l001 rows with inte01=1 count
    // as existing categories.
    return db.update(TABLE_ITEM, values, "inte04!=-1 AND inte04 NOT IN (  SELECT _id FROM l001 WHERE inte01=1 ) ", null);
  }

  // items pointing at a location that no longer exists get location -1
  public int clearMissingLocations() {
    final ContentValues values = new ContentValues();
    values.put("inte06", -1L);
    // Same rules as clearMissingCategories, with l001 rows where inte01=2 counting as locations.
    return db.update(TABLE_ITEM, values, "inte06!=-1 AND inte06 NOT IN (  SELECT _id FROM l001 WHERE inte01=2 ) ", null);
  }

  /**
   * Removes the f001 row only. Its attachments stay until deleteOrphanAttachments runs, and its
   * l002 and l004 rows stay until deleteLinksByItem and deleteStockByItem remove them.
   */
  public int deleteItem(final long itemId) {
    final String where = "_id=" + itemId;
    return db.delete(TABLE_ITEM, where, null);
  }

  /**
   * Only status 'N' items in the category are deleted; items with any other status keep pointing
   * at it.
   */
  public int deleteItemsInCategory(final long categoryId) {
    final String where = "text03='N' AND inte04=" + categoryId;
    return db.delete(TABLE_ITEM, where, null);
  }

  /**
   * selection is a comma-separated list of ids matched against inte04, the category column.
   */
  public int deleteItems(final String selection) {
    final String where = "text03='N' AND inte04 IN (" + selection + ")";
    return db.delete(TABLE_ITEM, where, null);
  }

  public int deleteItemsAtLocation(final long locationId) {
    final String where = "text03='N' AND inte06=" + locationId;
    return db.delete(TABLE_ITEM, where, null);
  }

  /**
   * Both bounds are inclusive: start 100 and end 200 delete items created at exactly 100 and at
   * exactly 200.
   */
  public int deleteItemsInDateRange(final long startDate, final long endDate) {
    final String where = "text03='N' AND inte01>=" +startDate+" AND inte01<=" +endDate;
    return db.delete(TABLE_ITEM, where, null);
  }

	/**
	 * Every item, whatever its status, with no order; null fields returns all columns.
	 */
	public Cursor queryItems(final String[] fields) {
    return db.query(TABLE_ITEM, fields, null, null, null, null, null);
	}

  public Cursor queryItemsInDateRange(final String[] fields, final long startDate, final long endDate, final String orderBy) {
    final String where = "text03='N' AND inte01>=" +startDate+" AND inte01<=" +endDate;
    return db.query(TABLE_ITEM, fields, where, null, null, null, orderBy);
  }

  /**
   * Matches text03 by bound argument, so any status (for example 'M') can be listed; rows come
   * sorted by text12 without regard to case.
   */
  public Cursor queryItemsByType(final String[] fields, final String type) {
    final String where = "text03=?";
    final String[] args = {String.valueOf(type)};
    return db.query(TABLE_ITEM, fields, where, args, null, null, "text12 COLLATE NOCASE");
  }

  /**
   * Compares inte03 with the clock at call time. Items still at the reminder value 0 from
   * insertItem never match.
   */
  public Cursor queryActiveItems(final String[] fields) {
    final String where = "text03='N' AND inte03>"+ System.currentTimeMillis();
    return db.query(TABLE_ITEM, fields, where, null, null, null, null);
  }

  /**
   * Uses IN, so an item linked twice to the same tag still comes back once.
   */
  public Cursor queryItemsLinkedTo(final String[] fields, final long category, final String orderBy) {
    final String where = "text03='N' AND _id "+
        "IN ( SELECT inte01 FROM "+ TABLE_ITEM_LINK +" WHERE "+ FIELD_ITEM_CATEGORY +"="+ category +" ) ";
    return db.query(TABLE_ITEM, fields, where, null, null, null, orderBy);
	}

  public Cursor queryItemsInCategory(final String[] fields, final long categoryId, final String orderBy) {
    final String where = "text03='N' AND inte04="+ categoryId;
    return db.query(TABLE_ITEM, fields, where, null, null, null, orderBy);
  }

  /**
   * selection is a comma-separated list of category ids; SQL keywords are case-insensitive, so
   * "In" works.
   */
  public Cursor queryItemsInCategories(final String[] fields, final String selection, final String orderBy) {
    final String where = "text03='N' AND inte04 In ("+ selection +")";
    return db.query(TABLE_ITEM, fields, where, null, null, null, orderBy);
  }

  public Cursor queryItemsAtLocation(final String[] fields, final long locationId, final String orderBy) {
    final String where = "text03='N' AND inte06="+ locationId;
    return db.query(TABLE_ITEM, fields, where, null, null, null, orderBy);
  }

  /**
   * Raw pass-through: filter, args and order go to SQLite unchanged, and no status filter is
   * added.
   */
  public Cursor queryItemsWithArgs(final String[] fields, final String filter, final String[] args, final String order) {
    return db.query(TABLE_ITEM, fields, filter, args, null, null, order);
  }

  /**
   * limit is an SQL LIMIT string such as "20" or "10,20" (skip 10, take 20).
   */
  public Cursor queryItemsWithLimit(final String[] fields, final String filter, final String[] args, final String order, final String limit) {
    return db.query(TABLE_ITEM, fields, filter, args, null, null, order, limit);
  }

  /**
   * _id is the primary key, so at most one row comes back; the distinct flag does not change that.
   */
  public Cursor queryItemById(final String[] fields, final long id) {
    return db.query (true,
        TABLE_ITEM,
        fields,
        "_id="+ id,
        null,
        null,
        null,
        null,
        null);
  }

  public Cursor queryItemsWithoutCategory(final String[] fields, final String order) {
    // -1 is not an l001 _id, so items marked as having no category are returned too. Rows with a
    // NULL inte04 are not returned, since NOT IN yields NULL for them. Status 'M' is excluded, and
    // so is a NULL status, because != with NULL is not true.
    return db.query(TABLE_ITEM, fields,
        FIELD_ITEM_STATUS +"!='M' AND "+
            "inte04 NOT IN ( "+
            " SELECT _id FROM "+ TABLE_CATEGORY +" WHERE inte01=1 "+
            ") ", null, null, null, order);
  }

  public Cursor queryItemsWithoutLocation(final String[] fields, final String order) {
    // Same rules as queryItemsWithoutCategory, using inte06 and l001 rows with inte01=2.
    return db.query(TABLE_ITEM, fields,
        FIELD_ITEM_STATUS +"!='M' AND "+
            "inte06 NOT IN ( "+
            " SELECT _id FROM "+ TABLE_CATEGORY +" WHERE inte01=2 "+
            ") ", null, null, null, order);
  }

  /**
   * GROUP BY in the subquery only removes duplicates, so the IN result is the same. If any l002
   * row has a NULL inte01, NOT IN yields NULL for every item and the query returns no rows.
   */
  public Cursor queryItemsUnlinked(final String[] fields, final String order) {
    return db.query(TABLE_ITEM, fields,
        FIELD_ITEM_STATUS +"='N' AND "+
            "_id NOT IN ( "+
            " SELECT inte01 FROM "+ TABLE_ITEM_LINK +" GROUP BY inte01 "+
            ") ", null, null, null, order);
  }

	/**
	 * Returns one row per distinct inte02 value among the matching items, with its count, sorted
	 * ascending. Flag 1 with category 5 filters "text03='N' AND inte04=5"; flag -1, or any flag
	 * other than 0, 1 or 2, counts all status 'N' items.
	 */
	public Cursor queryItemCountsByGroup(long category, int flag) {
		final String[] cols = new String[]{FIELD_ITEM_CATEGORY, "COUNT(*)"};
		final String sort = FIELD_ITEM_CATEGORY +" ASC";
		String filter = "text03='N'"; // default
    final String group = FIELD_ITEM_CATEGORY;
		// This early return runs the same query as the default branch of the switch below.
		if (flag == -1) return db.query(TABLE_ITEM, cols, filter, null, group, null, sort);
		switch (flag) {
			case 0:   // items linked to a tag
				filter = "text03='N' AND _id IN ( SELECT inte01 FROM "+ TABLE_ITEM_LINK +" WHERE "+ FIELD_ITEM_CATEGORY +"="+ category +" ) ";
				break;
			case 1:    // items in a category
				filter = "text03='N' AND inte04="+ category; // inte04 is category for item
				break;
			case 2:    // items at a location
				filter = "text03='N' AND inte06="+ category; // inte06 is location for item
				break;
			default: break;
		}
		return db.query(TABLE_ITEM, cols, filter, null, group, null, sort);
	}

	/**
	 * Like queryItemCountsByGroup, but selection is a comma-separated id list, e.g. flag 2 with
	 * "4,9" filters inte06 IN (4,9).
	 */
	public Cursor queryItemCountsForIds(final String selection, int flag) {
		final String[] cols = new String[]{FIELD_ITEM_CATEGORY, "COUNT(*)"};
		final String sort = FIELD_ITEM_CATEGORY +" ASC";
		String filter = "text03='N'"; // default
    final String group = FIELD_ITEM_CATEGORY;
		if (flag == -1) return db.query(TABLE_ITEM, cols, filter, null, group, null, sort);
		switch (flag) {
			case 0:   // items linked to any of the tags
				filter = "text03='N' AND _id IN ( SELECT inte01 FROM "+ TABLE_ITEM_LINK +" WHERE "+ FIELD_ITEM_CATEGORY +" IN ("+ selection +") ) ";
				break;
			case 1:    // items in any of the categories
				filter = "text03='N' AND inte04 IN ("+ selection +")"; // inte04 is category for item
				break;
			case 2:    // items at any of the locations
				filter = "text03='N' AND inte06 IN ("+ selection +")"; // inte06 is location for item
				break;
			default: break;
		}
		return db.query(TABLE_ITEM, cols, filter, null, group, null, sort);
	}

	/* For TABLE_ATTACHMENTS */

	public long insertAttachment(final long itemId, final String title, final String path, final int type) {
    // inte02 stores the type, which the sorted attachment queries order by, and inte01 ties
    // the row to its item.
    final ContentValues values = new ContentValues();
    values.put(FIELD_ATTACHMENT_TYPE, type);
    values.put(FIELD_ATTACHMENT_NAME, path);
    // The title goes to text01; the path goes to text02, which the path lookups and
    // fetchNotReferencedFiles compare by exact text.
    values.put("text01", title);
    values.put("inte01", itemId);
    return db.insert(TABLE_ATTACHMENT, null, values);
	}

  /**
   * Writing the id keeps the f002 _id values that the id-based methods here look up.
   */
  public long insertAttachmentWithId(final long id, final long itemId, final String title, final String path, final int type) {
    final ContentValues values = new ContentValues();
    values.put("_id", id);
    values.put("inte01", itemId);
    values.put("text01", title);
    values.put(FIELD_ATTACHMENT_NAME, path);
    values.put(FIELD_ATTACHMENT_TYPE, type);
    return db.insert(TABLE_ATTACHMENT, null, values);
  }

	/**
	 * Rewrites only the stored path; title, type and item stay unchanged.
	 */
	public int updateAttachmentPath(long attachmentId, String path) {
		final String where = "_id="+ attachmentId;
	  final ContentValues values = new ContentValues();
	  values.put(FIELD_ATTACHMENT_NAME, path);
	  return db.update(TABLE_ATTACHMENT, values, where, null);
	}

  public int deleteAttachment(final long attachmentId) {
    final String where = "_id="+ attachmentId;
    return db.delete(TABLE_ATTACHMENT, where, null);
  }

  /**
   * Deletes the rows only; the files they name stay on disk.
   */
  public int deleteAttachmentsOfItem(final long itemId) {
    final String where = "inte01="+ itemId;
    return db.delete(TABLE_ATTACHMENT, where, null);
  }

  // removes attachments whose item no longer exists
  public int deleteOrphanAttachments() {
    // Attachments left behind by deleteItem remain until this runs. Their files are not deleted.
    return db.delete(TABLE_ATTACHMENT, "inte01 NOT IN (  SELECT _id FROM f001 ) ", null);
  }

	public Cursor queryAttachments() {
		return db.query(TABLE_ATTACHMENT, null, null, null, null, null, null);
	}

  /**
   * selection is compared with inte02, the type column, e.g. "0,1" returns every attachment of
   * those two types across all items.
   */
  public Cursor queryAttachmentsByIds(final String[] fields, final String selection) {
    final String where = FIELD_ATTACHMENT_TYPE +" IN ("+ selection +")";
    return db.query(TABLE_ATTACHMENT, fields, where, null, null, null, null);
  }

  public Cursor queryAttachmentsOfItem(final String[] fields, final long itemId) {
    final String where = "inte01="+ itemId;
    return db.query(TABLE_ATTACHMENT, fields, where, null, null, null, null);
  }

	public Cursor queryAttachmentsOfItemSorted(final String[] fields, final long itemId, final String filterStr) {
    return queryAttachmentsOfItemWithOrder(fields, itemId, filterStr, FIELD_ATTACHMENT_TYPE +" ASC");
	}

	/**
	 * filterStr is a comma-separated type list: item 9 with "0,1" gives inte01=9 AND inte02 IN
	 * (0,1). A null orderBy falls back to ascending type.
	 */
	public Cursor queryAttachmentsOfItemWithOrder(final String[] fields, final long itemId, final String filterStr, String orderBy) {
		final String where = "inte01="+ itemId +" AND "+ FIELD_ATTACHMENT_TYPE +" IN ("+ filterStr +")";
		if (orderBy == null) orderBy = FIELD_ATTACHMENT_TYPE +" ASC";
		return db.query(TABLE_ATTACHMENT, fields, where, null, null, null, orderBy);
	}

	/**
	 * The path is bound as an argument and compared by exact text, so a bare file name and a full
	 * path to the same file do not match each other.
	 */
	public Cursor queryAttachmentsOfItemByPath(final String[] fields, final long itemId, final String path) {
    final String where = "inte01="+itemId+" AND "+FIELD_ATTACHMENT_NAME+"=? ";
    final String[] args = {String.valueOf(path)};
    return db.query(TABLE_ATTACHMENT, fields, where, args, null, null, null);
	}

	public Cursor queryAppAttachments(final String[] fields) {
	  // Only these four types are returned, and only when text02 contains the folder segment;
	  // SQLite's LIKE ignores case for ASCII letters.
	  final String inAttachmentType = "0,1,3,4";
	  final String where = FIELD_ATTACHMENT_TYPE +" IN ("+inAttachmentType+") AND "+
        FIELD_ATTACHMENT_NAME +" LIKE '%InventoryXDemo/%' ";
		return db.query(TABLE_ATTACHMENT, fields, where, null, null, null, null);
	}

  /**
   * Exact-text count across all items; fetchNotReferencedFiles calls it once with the bare name
   * and once with the absolute path.
   */
  public int countAttachmentsByPath(String path) {
	  final String[] cols = new String[]{"COUNT(_id)"};
    final String where = FIELD_ATTACHMENT_NAME +"=? ";
    final String[] args = {String.valueOf(path)};
    final Cursor c = db.query(TABLE_ATTACHMENT, cols, where, args, null, null, null);
    int count = 0;
    if (c.moveToFirst()) count = c.getInt(0);
    c.close();
    return count;
  }

  // photo and voice attachments whose file is in neither its app folder nor at its stored path
  public List<Long> fetchInvalidAttachment() {
    // Collects ids only; the caller decides whether to delete those rows.
    final List<Long> ids = new ArrayList<Long>();
    final Cursor c = db.query(TABLE_ATTACHMENT, new String[]{"_id", FIELD_ATTACHMENT_NAME, FIELD_ATTACHMENT_TYPE},
        FIELD_ATTACHMENT_TYPE +" IN (0,1,3,4)", null, null, null, null);
    while (c.moveToNext()) {
      // String.valueOf turns a NULL path into the text "null", so the substring call below does
      // not throw.
      final String path = String.valueOf(c.getString(1));
      // Types 0 and 1 look in photoDir; 3 and 4 look in voiceDir.
      final String dir = (c.getInt(2) <= 1) ? MyApp.photoDir : MyApp.voiceDir;
      // Checks the file name in the app folder first, then the stored path as given. For
      // "/a/b/c.jpg" with type 1 it tests photoDir/c.jpg, then /a/b/c.jpg. The id is collected
      // only if both are missing. When there is no slash, lastIndexOf gives -1 and the whole
      // string is used.
      if (!new File(dir, path.substring(path.lastIndexOf("/") + 1)).isFile() && !new File(path).isFile()) {
        ids.add(c.getLong(0));
      }
    }
    c.close();
    return ids;
  }

  // absolute paths of the files in the photo and voice folders that no attachment names
  public List<String> fetchNotReferencedFiles() {
    // Each file in either folder is kept only when no f002 row stores its bare name or its
    // absolute path.
    final List<String> paths = new ArrayList<String>();
    for (String dir : new String[]{MyApp.photoDir, MyApp.voiceDir}) {
      final File[] files = new File(dir).listFiles();
      // listFiles returns null when the folder is missing or is not a directory, so that folder is
      // skipped.
      if (files == null) continue;
      for (File file : files) {
        // new attachments hold the full path until the next start's fixAttachedPaths
        if (file.isFile() && countAttachmentsByPath(file.getName()) == 0
            && countAttachmentsByPath(file.getAbsolutePath()) == 0) paths.add(file.getAbsolutePath());
      }
    }
    return paths;
  }

  // admin tool "Download product images": attaches the image file to the item, returns its _id
  public long attachProductImage(final long itemId, final int type, final String title, final String link,
                                            final String unused1, final String unused2, final String path,
                                            final int unused3, final int unused4) {
    // Only itemId, type, title and path reach insertAttachment; link and the four other arguments
    // are not stored.
    return insertAttachment(itemId, title, path, type);
  }

	/* For TABLE_CATEGORY */

	public long insertCategory(final int from, final String title, final long position) {
		// from is the kind in inte01 (0 tag, 1 category, 2 location in the queries above). inte02
		// starts at -1. position goes to inte03, the column setCategoryParent writes and
		// queryCategoriesByTypeAndParent filters on.
		final ContentValues values = new ContentValues();
		values.put("inte01", from);
		values.put(FIELD_CATEGORY_NAME, title);
		values.put("inte02", -1);
		values.put("inte03", position);
		return db.insert(TABLE_CATEGORY, null, values);
	}

  /**
   * Unlike insertCategory, inte02 comes from theType and is not fixed at -1.
   */
  public long insertCategoryWithId(final long id, final int from, final String title, final int theType, final long position) {
    final ContentValues values = new ContentValues();
    values.put("_id", id);
    values.put("inte01", from);
    values.put(FIELD_CATEGORY_NAME, title);
    values.put("inte02", theType);
    values.put("inte03", position);
    return db.insert(TABLE_CATEGORY, null, values);
  }

	/**
	 * Only the name changes, so items, links and stock rows that point at this id keep pointing at
	 * it.
	 */
	public int updateCategoryName(final long id, final String title) {
		final String where="_id="+ id;
		final ContentValues values = new ContentValues();
		values.put(FIELD_CATEGORY_NAME,title);
		return db.update(TABLE_CATEGORY,values,where,null);
	}

	/**
	 * Writes inte02. The kind in inte01, which the item and link cleanup methods check, stays
	 * unchanged.
	 */
	public int setCategoryType(final long id, final int theType) {
		final String where="_id="+ id;
		final ContentValues values = new ContentValues();
		values.put("inte02",theType);
		return db.update(TABLE_CATEGORY, values, where, null);
	}

	/**
	 * inte03 holds the parent id; fillMissingCategoryParents treats 0 as the value for rows
	 * without a parent.
	 */
	public int setCategoryParent(final long id, final long theParent) {
		final String where="_id="+ id;
		final ContentValues values = new ContentValues();
		values.put("inte03",theParent);
		return db.update(TABLE_CATEGORY, values, where, null);
	}

  // categories and locations without a parent get parent 0
  public int fillMissingCategoryParents() {
    // Only NULL parents are filled; rows already at 0 or at any other parent are left alone, and
    // tags (kind 0) are never touched.
    final ContentValues values = new ContentValues();
    values.put("inte03", 0);
    return db.update(TABLE_CATEGORY, values, "inte03 is null AND inte01 IN (1,2)", null);
  }

	public int deleteCategory(final long id) {
		final String where="_id="+ id;
		// Removes only the l001 row. Items and links that point to it remain until
		// clearMissingCategories, clearMissingLocations or deleteOrphanItemLinks run.
		return db.delete(TABLE_CATEGORY, where, null);
	}

  /**
   * ids is a comma-separated list of _id values. As with deleteCategory, nothing that points at
   * these rows is updated.
   */
  public int deleteCategories(final String ids) {
    final String where="_id IN ("+ ids +")";
    return db.delete(TABLE_CATEGORY, where, null);
  }

	/**
	 * All three kinds come back together, sorted by name without regard to case.
	 */
	public Cursor queryCategories() {
		final String[] columns = CATEGORY_COLUMNS;
		return db.query(TABLE_CATEGORY, columns, null, null, null, null, FIELD_CATEGORY_NAME +" COLLATE NOCASE");
	}

	public Cursor queryCategoriesByType(final int type) {
		final String[] columns = CATEGORY_COLUMNS;
		final String where = "inte01="+ type;
		return db.query(TABLE_CATEGORY, columns, where, null, null, null, FIELD_CATEGORY_NAME +" COLLATE NOCASE");
	}

  public Cursor queryCategoriesWithArgs(final String[] fields, final String filter, final String[] args, final String order) {
    return db.query(TABLE_CATEGORY, fields, filter, args, null, null, order);
  }

  /**
   * With parent 0 this also returns the rows that fillMissingCategoryParents set to 0.
   */
  public Cursor queryCategoriesByTypeAndParent(final int theType, final long theParent) {
    final String[] columns = CATEGORY_COLUMNS;
    final String where = "inte01="+ theType +" AND inte03="+ theParent;
    return db.query(TABLE_CATEGORY, columns, where, null, null, null, FIELD_CATEGORY_NAME +" COLLATE NOCASE");
  }

  /**
   * Matches the primary key, so at most one row comes back.
   */
  public Cursor queryCategory(final long identifier) {
    final String[] columns = CATEGORY_COLUMNS;
    final String where = "_id="+identifier;
    return db.query(TABLE_CATEGORY, columns, where, null, null, null, null);
  }

  /**
   * The title is bound and compared by exact, case-sensitive text. insertCategory does not check
   * for duplicates, so several rows can match.
   */
  public Cursor queryCategoryByName(final int type, final String title) {
    final String[] columns = CATEGORY_COLUMNS;
    final String[] args = {title};
    final String where = "inte01="+ type +" AND "+ FIELD_CATEGORY_NAME +"=?";
    return db.query(TABLE_CATEGORY, columns, where, args, null, null, null);
  }

  /**
   * Returns the l001 rows of the given kind that the item is linked to through l002.
   */
  public Cursor queryCategoriesLinkedTo(final int type, final long itemId) {
	  final String[] columns = CATEGORY_COLUMNS;
    final String where = "inte01="+ type +" AND "
        +"_id IN ( "
        +" SELECT "+ FIELD_ITEM_CATEGORY +" FROM "+ TABLE_ITEM_LINK +" WHERE inte01="+ itemId +" "
        +") ";
    return db.query(TABLE_CATEGORY, columns, where, null, null, null, null);
  }

	/* for TABLE_ITEM_LINK */

  public long insertItemLink(long item, long category) {
    // Duplicates are not checked, so the same item and target can be linked twice; deleteItemLink
    // then removes both rows.
    final ContentValues values = new ContentValues();
    values.put("inte01", item);
    values.put(FIELD_ITEM_CATEGORY, category);
    return db.insert(TABLE_ITEM_LINK, null, values);
  }

  public long insertItemLinkWithId(long id, long item, long category) {
    final ContentValues values = new ContentValues();
    values.put("_id", id);
    values.put("inte01", item);
    values.put(FIELD_ITEM_CATEGORY, category);
    return db.insert(TABLE_ITEM_LINK, null, values);
  }

  /**
   * Retargets every link that points at from, e.g. when one tag is merged into another.
   */
  public int updateItemLinkTarget(final long from, final long to) {
    final String where = FIELD_ITEM_CATEGORY +"="+ from;
    final ContentValues values = new ContentValues();
    values.put(FIELD_ITEM_CATEGORY, to);
    return db.update(TABLE_ITEM_LINK, values, where, null);
  }

  public int deleteLinksByItem(final long itemId) {
    final String where = "inte01="+itemId;
    return db.delete(TABLE_ITEM_LINK, where, null);
  }

  /**
   * Deletes every row with this exact item and target pair.
   */
  public int deleteItemLink(final long itemId, final long categoryId) {
    final String where = "inte01="+itemId + " AND "+ FIELD_ITEM_CATEGORY +"="+ categoryId;
    return db.delete(TABLE_ITEM_LINK, where, null);
  }

  /**
   * Drops all links to the target while leaving the l001 row itself in place.
   */
  public int deleteLinksByTarget(final long categoryId) {
    final String where = FIELD_ITEM_CATEGORY +"="+categoryId;
    return db.delete(TABLE_ITEM_LINK, where, null);
  }

  // removes links whose target is not a tag (an l001 row of type 0)
  public int deleteOrphanItemLinks() {
    // Only l001 rows with inte01=0 count as valid targets, so links pointing at category or
    // location rows are deleted as well.
    return db.delete(TABLE_ITEM_LINK, "inte02 NOT IN (  SELECT _id FROM l001 WHERE inte01=0 ) ", null);
  }

  public Cursor queryItemLinks() {
    final String[] columns = ITEM_LINK_COLUMNS;
    return db.query(TABLE_ITEM_LINK, columns, null, null, null, null, null);
  }

  /**
   * Links of every item that point at the given target; fields picks the columns.
   */
  public Cursor queryLinksByTarget(final String[] fields, final long categoryId) {
	  String filter = FIELD_ITEM_CATEGORY +"="+ categoryId;
    return db.query(TABLE_ITEM_LINK, fields, filter, null, null, null, null);
  }

  /**
   * Links of one item to targets of any kind.
   */
  public Cursor queryLinksByItem(final long itemId) {
    final String[] columns = ITEM_LINK_COLUMNS;
	  final String where = "inte01="+ itemId;
    return db.query(TABLE_ITEM_LINK, columns, where, null, null, null, null);
  }

	/* for TABLE_HISTORY -- task and expense lists */

  public long insertTask(final String name,
                                final int flag,
                                final int target,
                                final int target2,
                                final long group,
                                final long location,
                                final long longDate,
                                final int day) {
    // inte06 holds longDate. queryPendingTasks compares it with System.currentTimeMillis(),
    // so it is expected in epoch milliseconds. inte05 holds day, which the queries below filter
    // on.
    final ContentValues values = new ContentValues();
    values.put(FIELD_ITEM_NAME, name);
    // inte07 is the flag; setTaskTargetAndFlag changes it together with the date in inte06.
    values.put("inte07", flag);
    values.put("inte01", target);
    values.put("inte02", target2);
    // inte03 is the group; setTaskTypeByGroup, setTaskLocationByGroup, setTaskKindByGroup and
    // deleteTasksByGroup all select rows by it.
    values.put("inte03", group);
    values.put("inte04", location);
    values.put("inte06", longDate);
    values.put(FIELD_DAY_KIND, day);
    return db.insert(TABLE_HISTORY, null, values);
  }

  // flag and date start at 0
  public long insertTaskWithId(final long id,
                                      final String name,
                                      final int target,
                                      final int target2,
                                      final long group,
                                      final long location,
                                      final int day) {
    final ContentValues values = new ContentValues();
    values.put("_id", id);
    values.put(FIELD_ITEM_NAME, name);
    values.put("inte07", 0);
    values.put("inte01", target);
    values.put("inte02", target2);
    values.put("inte03", group);
    values.put("inte04", location);
    // With a date of 0, queryPendingTasks never returns the row until setTaskTargetAndFlag stores
    // a later time.
    values.put("inte06", 0L);
    values.put(FIELD_DAY_KIND, day);
    return db.insert(TABLE_HISTORY, null, values);
  }

  /**
   * Deletes by _id; deleteTaskRecord builds the same statement.
   */
  public int deleteTask(final long id) {
    final String where = "_id="+id;
    return db.delete(TABLE_HISTORY, where, null);
  }

  public Cursor queryTask(final String[] fields, final long recNum) {
    final String where = "_id="+recNum;
    return db.query(TABLE_HISTORY, fields, where, null, null, null, null);
  }

  public int updateTaskText(final long id, final String to) {
    final ContentValues values = new ContentValues();
    values.put(FIELD_ITEM_NAME, to);
    return db.update(TABLE_HISTORY, values, "_id="+id, null);
  }

  /**
   * Writes inte04; setTaskLocationId does the same.
   */
  public int setTaskLocation(final long id, final long to) {
	  final ContentValues values = new ContentValues();
    values.put("inte04", to);
    return db.update(TABLE_HISTORY, values, "_id="+id, null);
	}

  /**
   * toCont is stored in inte06, the date column that queryPendingTasks compares with the current
   * time.
   */
  public int setTaskTargetAndFlag(final long id, final int flag, final long toCont) {
    final String where = "_id="+id;
    final ContentValues values = new ContentValues();
    values.put("inte06", toCont);
    values.put("inte07", flag);
    return db.update(TABLE_HISTORY, values, where, null);
  }

  /**
   * The name goes to text01 and the number to inte02, the column setTaskType also writes.
   */
  public int updateTaskTextAndNumber(final long id, final String name, final long to) {
	final ContentValues values = new ContentValues();
    values.put(FIELD_ITEM_NAME, name);
    values.put("inte02", to);
    return db.update(TABLE_HISTORY, values, "_id="+id, null);
  }

  /**
   * Sets inte02 on every row of the group, while setTaskType sets it on a single row.
   */
  public int setTaskTypeByGroup(long theGroup, long to) {
    final String where="inte03="+theGroup;
    final ContentValues values = new ContentValues();
    values.put("inte02",to);
    return db.update(TABLE_HISTORY,values, where ,null);
  }

	public int setTaskLocationByGroup(long theGroup, long to) {
	  final ContentValues values = new ContentValues();
    values.put("inte04",to);
    return db.update(TABLE_HISTORY,values, "inte03="+theGroup ,null);
	}

  public int setTaskType(final long id, final int type) {
	final ContentValues values = new ContentValues();
    values.put("inte02",type);
    return db.update(TABLE_HISTORY,values,"_id="+id,null);
  }

  /**
   * Sets inte01 on one row; setTaskKindByGroup sets it across a group.
   */
  public int setTaskKind(final long id, final int target) {
  final String where="_id="+id;
    final ContentValues values = new ContentValues();
    values.put("inte01", target);
    return db.update(TABLE_HISTORY, values, where, null);
  }

  public int setTaskKindByGroup(final long theGroup, final int target) {
    final String where = "inte03="+ theGroup;
    final ContentValues values = new ContentValues();
    values.put("inte01", target);
    return db.update(TABLE_HISTORY, values, where, null);
  }

  public int setTaskGroup(final long id, final long group) {
    final String where = "_id="+id;
    final ContentValues values = new ContentValues();
    values.put("inte03", group);
    return db.update(TABLE_HISTORY, values, where, null);
  }

  public int setTaskLocationId(final long id, final long location) {
    final String where=("_id="+id);
  final ContentValues values = new ContentValues();
    values.put("inte04",location);
    return db.update(TABLE_HISTORY,values,where,null);
  }

  public int deleteTaskRecord(final long id) {
    final String where= "_id="+id;
    return db.delete(TABLE_HISTORY,where,null);
  }

  /**
   * Deletes the whole group, whatever each row's day kind.
   */
  public int deleteTasksByGroup(long groupId) {
    final String where = "inte03="+groupId;
    return db.delete(TABLE_HISTORY, where, null);
  }

  /**
   * Returns every row whose inte05 equals dayKind, in the given order.
   */
  public Cursor queryTasksByKind(final String[] ct_fields, final int dayKind, String order) {
    final String where = FIELD_DAY_KIND +"="+ dayKind;
    return db.query(TABLE_HISTORY, ct_fields, where, null, null, null, order);
  }

  // filter is appended as is to the selection
  public Cursor queryTasksByGroupAndKind(final String[] fields, int dayKind, long groupId, String filter, String orderBy) {
    // filter is concatenated straight after the group test, so it must start with a space and a
    // connective, e.g. " AND inte07=1". Pass "" for no extra test; null would be appended as the
    // text null.
    final String where = FIELD_DAY_KIND +"="+ dayKind +" AND inte03="+ groupId + filter;
    return db.query(TABLE_HISTORY, fields, where, null, null, null, orderBy);
  }

	public Cursor queryOtherTasks(final String[] ct_fields, final int filter, final long id, String orderBy) {
		// All rows of the kind except the one with this _id.
		final String where = FIELD_DAY_KIND +"="+ filter+" AND _id!="+ id;
    return db.query(TABLE_HISTORY, ct_fields, where, null, null, null, orderBy);
	}

  // records dated in the future
  public Cursor queryPendingTasks(final String[] fields, final int filter) {
    // Strictly later than the clock at call time; rows dated now or earlier, or left at 0, are
    // left out.
    final String where = FIELD_DAY_KIND +"="+ filter+" AND inte06>"+System.currentTimeMillis();
    return db.query(TABLE_HISTORY, fields, where, null, null, null, null);
  }

	/* For TABLE_STOCK */

  public long insertStock(final long itemId, final int quantity, final long positionId, final long positionId2, final String lotCode, final double qty, final long dateStocks) {
	  // Adding stock does not change the item's real03; call updateQuantityFromHistory to bring
	  // the item total up to date.
	  return db.insert(TABLE_STOCK, null, stockValues(itemId, quantity, positionId, positionId2, lotCode, qty, dateStocks));
	}

  // same as insertStock with a given id (backup restore keeps the inte05 partner links)
  public long insertStockWithId(final long id, final long itemId, final int quantity, final long positionId, final long positionId2, final String lotCode, final double qty, final long dateStocks) {
    final ContentValues values = stockValues(itemId, quantity, positionId, positionId2, lotCode, qty, dateStocks);
    // Put after stockValues so that the given id is stored instead of an autoincrement one.
    values.put("_id", id);
    return db.insert(TABLE_STOCK, null, values);
  }

  /**
   * The int quantity goes to inte03 and the real qty to real01, the one that
   * updateQuantityFromHistory sums; positionId goes to inte04 and positionId2 to inte05.
   */
  private ContentValues stockValues(final long itemId, final int quantity, final long positionId, final long positionId2, final String lotCode, final double qty, final long dateStocks) {
	  final ContentValues values = new ContentValues();
	  values.put(FIELD_STOCK_ITEM, itemId);
	  values.put("inte03", quantity);
	  values.put("inte04", positionId);
	  values.put(FIELD_STOCK_CONTAINER, positionId2);
	  values.put(FIELD_STOCK_LOTCODE, lotCode);
	  values.put(FIELD_STOCK_QUANTITY, qty);
	  values.put(FIELD_STOCK_DATE, dateStocks);
	  return values;
  }

	/**
	 * Removes one row; item totals are not updated.
	 */
	public int deleteStock(final long _id) {
		final String where = "_id="+ _id;
		return db.delete(TABLE_STOCK, where, null);
	}

	public Cursor queryStock(final String[] fields, final long _id) {
		return db.query(TABLE_STOCK, fields, "_id="+_id, null, null, null, null);
	}

  public Cursor queryStockOrdered(String[] fields, final String order) {
    return db.query(TABLE_STOCK, fields, null, null, null, null, order);
  }

	/**
	 * Changes inte05 alone; the location in inte04 stays as it is.
	 */
	public int setStockContainer(final long id, final long to) {
		final String where = "_id="+id;
		final ContentValues values = new ContentValues();
		values.put(FIELD_STOCK_CONTAINER, to);
		return db.update(TABLE_STOCK, values, where, null);
	}

  /**
   * inte03, inte04 and inte05 are not touched.
   */
  public int updateStockDetails(final long id, final double quantity, final String lotcode, final long expiryDate) {
	  final String where = "_id="+id;
	  final ContentValues values = new ContentValues();
	  values.put(FIELD_STOCK_LOTCODE, lotcode);
	  values.put(FIELD_STOCK_QUANTITY, quantity);
	  values.put(FIELD_STOCK_DATE, expiryDate);
	  return db.update(TABLE_STOCK, values, where, null);
  }

  /**
   * Moves stock rows only; items at the same location are moved by moveItemsFromLocation.
   */
  public int moveStocksFromLocation(final long from, final long to) {
    final ContentValues values = new ContentValues();
    values.put("inte04", to);
    return db.update(TABLE_STOCK, values, "inte04=?", new String[]{String.valueOf(from)});
  }

  public int deleteStockByItem(long itemId) {
    String where = FIELD_STOCK_ITEM +"="+itemId;
    return db.delete(TABLE_STOCK, where, null);
  }

  /**
   * selection is a comma-separated list of location ids matched against inte04.
   */
  public int deleteStocksIn(String selection) {
	String where = "inte04 IN ("+ selection +")";
    return db.delete(TABLE_STOCK, where, null);
  }

  public Cursor queryStockByItemAndLocation(final String[] fields, final long itemId, final long location, String orderBy) {
    final String where = FIELD_STOCK_ITEM+"="+ itemId +" AND inte04="+ location;
    return db.query(TABLE_STOCK, fields, where, null, null, null, orderBy);
  }

  /**
   * groupBy is passed straight to SQLite; null means no grouping.
   */
  public Cursor queryStockByLocation(final String[] fields, final long location, final String orderBy, final String groupBy) {
    final String where = "inte04="+ location;
    return db.query(TABLE_STOCK, fields, where, null, groupBy, null, orderBy);
  }

  public Cursor queryStockAtLocation(final String[] fields, final long location, final String orderBy) {
    final String where = "inte04="+ location;
    return db.query(TABLE_STOCK, fields, where, null, null, null, orderBy);
  }

  public Cursor queryStockAtLocations(final String[] fields, final String selection, final String orderBy) {
    final String where = "inte04 IN ("+ selection +")";
    return db.query(TABLE_STOCK, fields, where, null, null, null, orderBy);
  }

	public Cursor queryStockByItem(final String[] fields, final long item, final String orderBy) {
		final String where="inte01="+item;
		return db.query(TABLE_STOCK, fields, where, null, null, null, orderBy);
	}

	public Cursor queryStockWithArgs(final String[] fields, final String where, final String[] whereArgs, final String orderBy) {
		return db.query(TABLE_STOCK, fields, where, whereArgs, null, null, orderBy);
	}

	/**
	 * An aggregate without GROUP BY returns exactly one row; with no stock the count is 0 and the
	 * sum is NULL.
	 */
	public Cursor summarizeItemStock(final long item) {
		final String[] fields = new String[]{"COUNT(_id)","SUM(real01)"};
		final String where = "inte01="+item;
		return db.query(TABLE_STOCK,fields,where,null,null,null,null);
	}

  // per location: location id, location name, stock count and total quantity
  public Cursor queryStockSummaryByName(final long item) {
    // Row layout: location id, l001 name, number of stock rows, total quantity.
    final String[] fields = new String[] {
	    TABLE_STOCK + "." + "inte04",
	    TABLE_CATEGORY + "." + "text01",
	    "COUNT(" + TABLE_STOCK +"._id)",
	    "SUM("+ TABLE_STOCK +"."+ "real01)",
    };
    // An inner join written in the where clause, so stock at a location with no l001 row is left
    // out. For item 3 with rows of 1.0 and 2.5 at location 8, the result is one row: 8, its name,
    // 2, 3.5.
    final String where = "l004.inte01="+item+" AND l004.inte04=l001._id";
    return db.query(TABLE_STOCK +","+ TABLE_CATEGORY, fields, where, null,
        TABLE_STOCK +".inte04",null,TABLE_CATEGORY +".text01 COLLATE NOCASE");
  }

  /* For TABLE_SEARCH */

  public long insertSearch(final String title, final String selection, final String sql, final int intervalType,
                            final String intervalValue, final long reminderTime) {
    // Title to text03, selection to text02, sql to text04, interval type to inte02, interval value
    // to text01, reminder time to inte03.
    final ContentValues values = new ContentValues();
    values.put("text03", title);
    values.put("text02", selection);
    values.put("text04", sql);
    values.put("inte02", intervalType);
    values.put("text01", intervalValue);
    values.put("inte03", reminderTime);
    return db.insert(TABLE_SEARCH, null, values);
  }

  public long insertSearchWithId(final long id, final String title, final String selection, final String sql, final int intervalType,
                                  final String intervalValue, final long reminderTime) {
    final ContentValues values = new ContentValues();
    values.put("_id", id);
    values.put("text03", title);
    values.put("text02", selection);
    values.put("text04", sql);
    values.put("inte02", intervalType);
    values.put("text01", intervalValue);
    values.put("inte03", reminderTime);
    return db.insert(TABLE_SEARCH, null, values);
  }

  public int deleteSearch(final long searchId) {
    final String where = "_id="+ searchId;
    return db.delete(TABLE_SEARCH, where, null);
  }

  public Cursor querySearch(final String[] fields, final long searchId) {
	final String where = "_id="+ searchId;
    return db.query(TABLE_SEARCH, fields, where, null, null, null, null);
  }

  public Cursor querySearches(final String[] fields, final String orderBy) {
    return db.query(TABLE_SEARCH, fields, null, null, null, null, orderBy);
  }

  /**
   * Updates the three interval fields together; title and SQL stay unchanged.
   */
  public int updateSearchInterval(final long id, final int intervalType, final String intervalValue, final long reminderTime) {
    final String where = "_id="+id;
    final ContentValues values = new ContentValues();
    values.put("inte02", intervalType);
    values.put("text01", intervalValue);
    values.put("inte03", reminderTime);
    return db.update(TABLE_SEARCH, values, where, null);
  }

  public int setSearchTitle(final long id, final String title) {
    final String where="_id="+id;
    final ContentValues values = new ContentValues();
    values.put("text03", title);
    return db.update(TABLE_SEARCH, values, where, null);
  }

  /**
   * Rewrites the title, selection and SQL; the interval and reminder stay unchanged.
   */
  public int updateSearchDetails(final long id, final String title, final String selection, final String sql) {
    final String where = "_id="+id;
    final ContentValues values = new ContentValues();
    values.put("text03", title);
    values.put("text02", selection);
    values.put("text04", sql);
    return db.update(TABLE_SEARCH, values, where, null);
  }

  public Cursor querySearchesWithReminder(final String[] fields) {
    // inte02 holds the intervalType from insertSearch, and rows with 0, a negative value or NULL
    // there are excluded.
    return db.query(TABLE_SEARCH, fields, "inte02>0", null, null, null, null);
  }

  /* For TABLE_SETTING */

  public long insertSetting(final String name, final String data) {
    // Names are not checked for duplicates, so the same name can be inserted twice.
    final ContentValues values = new ContentValues();
    values.put(FIELD_CATEGORY_NAME, name);
    values.put("text02", data);
    return db.insert(TABLE_SETTING, null, values);
  }

  public long insertSettingWithId(final long settingId, final String name, final String data) {
    final ContentValues values = new ContentValues();
    values.put("_id", settingId);
    values.put(FIELD_CATEGORY_NAME, name);
    values.put("text02", data);
    return db.insert(TABLE_SETTING, null, values);
  }

  /**
   * Updates by _id, so the caller first looks up the row with querySettingByName.
   */
  public int updateSettingValue(final long id, final String to) {
    final String where = "_id="+id;
    final ContentValues values = new ContentValues();
    values.put("text02", to);
    return db.update(TABLE_SETTING, values, where, null);
  }

  /**
   * The name is bound as an argument; there can be several rows with the same name, and they come
   * back in no set order.
   */
  public Cursor querySettingByName(String title) {
    final String[] fields = SETTING_COLUMNS;
    final String where = FIELD_CATEGORY_NAME +"=?";
    final String[] args = {String.valueOf(title)};
    return db.query(TABLE_SETTING, fields, where, args, null, null, null);
  }

}
