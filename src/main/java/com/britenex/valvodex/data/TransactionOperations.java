/*
 * Wraps DbAdapter's stock-transaction calls and keeps each item's stored quantity in step with its
 * transactions. Adding, updating or deleting a single transaction is followed by
 * updateEntryQuantity. That method reads the item's real01, sums the item's transactions through
 * summarizeEntry, and writes the result with updateItemAmount. saveEntry, the bulk deletes and
 * setGroup do not recalculate, so quantities stay as stored until updateEntryQuantity or
 * updateEntryQuantities runs. Every query method falls back to DbAdapter.STOCK_DETAIL_COLUMNS when
 * it is given a null column list.
 */
package com.britenex.valvodex.data;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.britenex.inventoryxdemo.R;
import com.britenex.share.utils.IdFormatter;

import java.util.List;

public class TransactionOperations {
    /**
     * Parallel to SORT_ORDERS: the label at each index describes the ORDER BY clause at the same
     * index.
     */
    public static final String[] SORT_LABELS = {
            "Created (Latest first)", "Created (Earliest first)"};
    public static final String[] SORT_ORDERS = {
            "inte02 DESC", "inte02 ASC"};
    /**
     * KIND_NAMES, ICON_IDS and ICON_IDS_COLORED are parallel arrays indexed by the transaction
     * kind.
     */
    public static final String[] KIND_NAMES = {"Check in", "Check out", "Transfer", "Adjustment"};
    public static final int[] ICON_IDS = {
            R.drawable.ic_other_move_in, R.drawable.ic_other_move_out,
            R.drawable.ic_other_move_trans, R.drawable.ic_other_move_adj};
    public static final int[] ICON_IDS_COLORED = {
            R.drawable.ic_other_move_in_c, R.drawable.ic_other_move_out_c,
            R.drawable.ic_other_move_trans_c, R.drawable.ic_other_move_adj_c};
    public static final String[] NOTE_OPTIONS = {"with One-line note", "with Multi-line note"};
    public static final String[] DEFAULT_COLUMNS = DbAdapter.STOCK_DETAIL_COLUMNS;
    private DbAdapter dbAdapter;
    private Context context;

    public TransactionOperations(Context context, DbAdapter dbAdapter) {
        this.dbAdapter = dbAdapter;
        this.context = context;
    }

    //================================================================================
    //     C(reate)

    public long addTransaction(EntryRecord record) {
        // The insert happens before the recalculation, so the new row is included in the quantity
        // sum.
        long result = dbAdapter.insertStock(
                record.entryId, record.type, record.locId, record.refId,
                record.note, record.qty, record.created);
        updateEntryQuantity(record.entryId);
        return result;
    }

    // Backup restore: inserts the entry under its own id; the item's quantity is restored as saved
    public long saveEntry(EntryRecord record) {
        return dbAdapter.insertStockWithId(record.id,
                record.entryId, record.type, record.locId, record.refId,
                record.note, record.qty, record.created);
    }

    /**
     * Returns the sum of updateItemAmount's results over all ids; an empty list returns 0.
     */
    public int updateEntryQuantities(List<Long> entryIds) {
        int result, i, size = entryIds.size();
        for (i = 0, result = 0; i < size; i++) {
            result += updateEntryQuantity(entryIds.get(i));
        }
        if (MyApp.debug) Log.e("TrnxOper", "updateEntryQty: " + result);
        return result;
    }

    public int updateEntryQuantity(long entryId) {
        // Read the item's stored real01 value:
        String[] columns_0 = {"real01"};
        // Reads the unit cost, which the item value (real04) is recomputed from. It stays 0
        // when no item row matches.
        Cursor cursor_0 = dbAdapter.queryItemById(columns_0, entryId);
        double unitCost = 0;
        if (cursor_0.moveToFirst()) {
            unitCost = cursor_0.getDouble(0);
        }
        cursor_0.close();

        // Sum transactions to re-calculate correct quantity:
        double args[] = summarizeEntry(entryId);
        // Only the summed quantity in slot 1 is used. When summarizeEntry finds no row, both slots
        // are 0, so the item's quantity is set to 0.
        double quantity = args[1];

        // Update:
        int result = dbAdapter.updateItemAmount(entryId, quantity, unitCost);
        if (MyApp.debug) Log.e("TrnxOper", "updateEntryQty: " + result);
        return result;
    }

    //================================================================================
    //     U(pdate)

    public int updateTransaction(EntryRecord record) {
        // Only qty, note and created change; the row keeps its item and location. record.entryId
        // must therefore be the row's existing item for the recalculation to update the right
        // item.
        int result = dbAdapter.updateStockDetails(record.id,
                record.qty, record.note, record.created);
        updateEntryQuantity(record.entryId);
        if (MyApp.debug) Log.e("TrnxOper", "Update trnx - updated entries: " + result);
        return result;
    }

    public int setGroup(long locId, long grpId) {
        return dbAdapter.setStockContainer(locId, grpId);
    }

    //================================================================================
    //     D(elete)

    public int deleteTransaction(EntryRecord record) {
        // The row is removed first, so the recalculation no longer counts it.
        int result = dbAdapter.deleteStock(record.id);
        updateEntryQuantity(record.entryId);
        if (MyApp.debug) Log.e("TrnxOper", "Delete trnx - deleted entries: " + result);
        return result;
    }

    public int deleteEntryTransactions(long itemId) {
        // Removes all of the item's transactions without recalculating its quantity.
        int result = dbAdapter.deleteStockByItem(itemId);
        if (MyApp.debug) Log.e("TrnxOper", "Delete trnx for entry: " + result);
        return result;
    }

    public int deleteTransactionsAtLocation(long locationId) {
        CategoryNameLookup nameLookup = new CategoryNameLookup(context, dbAdapter);
        // getSubtreeIds supplies the id list, and join turns it into the single string that
        // deleteStocksIn expects.
        String locationIn = IdFormatter.join(nameLookup.getSubtreeIds(2, locationId, true));
        int result = dbAdapter.deleteStocksIn(locationIn);
        if (MyApp.debug) Log.e("TrnxOper", "Delete trnx for loc: " + result);
        return result;
    }

    //================================================================================
    //     R(ead)

    public Cursor queryEntries(String[] columns, long stockId) {
        if (columns == null) {
            columns = DbAdapter.STOCK_DETAIL_COLUMNS;
        }
        return dbAdapter.queryStock(columns, stockId);
    }

    /**
     * Returns a default EntryRecord rather than null when no row has this id, and closes the
     * cursor in either case.
     */
    public EntryRecord loadEntry(long id) {
        EntryRecord record = new EntryRecord();
        Cursor cursor = queryEntries(null, id);
        if (cursor.moveToFirst()) {
            record.load(cursor);
        }
        cursor.close();
        return record;
    }

    public Cursor queryEntriesByItemAndLocation(String[] columns, long itemId, long locId, String sortOrder) {
        if (columns == null) {
            columns = DbAdapter.STOCK_DETAIL_COLUMNS;
        }
        return dbAdapter.queryStockByItemAndLocation(columns, itemId, locId, sortOrder);
    }

    public Cursor queryEntriesAtLocation(String[] columns, long locationId, String sortOrder) {
        if (columns == null) {
            columns = DbAdapter.STOCK_DETAIL_COLUMNS;
        }
        return dbAdapter.queryStockAtLocation(columns, locationId, sortOrder);
    }

    public Cursor queryEntriesByFilter(String[] columns, String filter, String sortOrder) {
        if (columns == null) {
            columns = DbAdapter.STOCK_DETAIL_COLUMNS;
        }
        return dbAdapter.queryStockAtLocations(columns, filter, sortOrder);
    }

    public Cursor queryEntriesByItem(String[] columns, long id, String sortOrder) {
        if (columns == null) {
            columns = DbAdapter.STOCK_DETAIL_COLUMNS;
        }
        return dbAdapter.queryStockByItem(columns, id, sortOrder);
    }

    public Cursor searchEntries(String[] columns, String selection, String[] selectionArgs, String orderBy) {
        if (MyApp.debug) Log.e("TrnxOper", "srch:" + selection + ", " + orderBy);
        if (columns == null) {
            columns = DbAdapter.STOCK_DETAIL_COLUMNS;
        }
        return dbAdapter.queryStockWithArgs(columns, selection, selectionArgs, orderBy);
    }

    public Cursor queryEntriesOrdered(String[] columns, String sortOrder) {
        if (columns == null) {
            columns = DbAdapter.STOCK_DETAIL_COLUMNS;
        }
        return dbAdapter.queryStockOrdered(columns, sortOrder);
    }

    // Returns the entry's stock summary: [0] count, [1] summed quantity
    public double[] summarizeEntry(long itemId) {
        // Both slots stay 0 when the summary cursor has no row.
        double[] args = new double[2];
        Cursor cursor = dbAdapter.summarizeItemStock(itemId);
        if (cursor.moveToFirst()) {
            args[0] = cursor.getInt(0);
            args[1] = cursor.getDouble(1);
        }
        cursor.close();
        return args;
    }

    public Cursor entrySummaryCursor(long entryId) {
        return dbAdapter.queryStockSummaryByName(entryId);
    }

    /**
     * True only when the transaction count is above 0; an item with no summary row counts as
     * having none.
     */
    public boolean hasEntries(long itemId) {
        double args[] = summarizeEntry(itemId);
        return args[0] > 0;
    }
}
