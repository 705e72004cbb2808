package com.britenex.valvodex.data;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.britenex.share.utils.IdFormatter;

import java.util.ArrayList;
import java.util.List;

/** Summary info for a category or location and its descendants,
 * navigated through a stack of ids starting at the root.     */
public class LabelNavigator {
    public int itemCount;
    public EntrySummary summary;

    public List<SummaryIcon> icons;

    // common
    public String rootLabel;
    public int type;
    public String path; // for display purposes
    public long currentId;
    public List<Long> idStack; // ids from root to current

    private Context context;
    private DbAdapter database;

    /**
     * idStack always starts with the root id 0. The last element is the current id.
     */
    public LabelNavigator(Context context, DbAdapter database, int type) {
        this.context = context;
        this.database = database;
        this.type = type;
        idStack = new ArrayList<>();
        // Seeding the root keeps the stack non-empty, since refresh() reads its last element.
        idStack.add(0L);
        refresh();
    }

    public void reset() {
        currentId = 0; // meaning "root"
        rootLabel = ""; // for display purposes
        path = "";
        itemCount = 0;
        summary = new EntrySummary();
        icons = new ArrayList<>();
    }

    public void push(long id) {
        idStack.add(id);
        refresh();
    }

    /**
     * Call only when deeper than the root; popping the root leaves refresh() with no current id.
     */
    public void pop(){
        idStack.remove(idStack.size()-1);
        refresh();
    }

    /** Jumps to a label: the stack becomes the root, the label's ancestors and the label. */
    public void navigateTo(long id) {
        idStack = new ArrayList<>();
        for (long n = id; n > 0; ) {
            idStack.add(0, n);
            Cursor c = database.queryCategory(n);
            n = c.moveToFirst() ? c.getLong(4) : 0; // parent (inte03)
            c.close();
        }
        idStack.add(0, 0L);
        refresh();
    }

    /** Reloads labels, icons and stats for the current id. */
    public void refresh(){
        CategoryNameLookup cnl = new CategoryNameLookup(context, database);
        ItemQuery ir = new ItemQuery(context, database);
        TransactionOperations tranx = new TransactionOperations(context, database);

        // reset() zeroes currentId, so it has to be read from the stack afterwards.
        reset();
        currentId = idStack.get(idStack.size()-1);

        int idStackSize = idStack.size();
        // get rootLabel, path
        if (idStackSize == 1){
            rootLabel = "/";
        } else {
            rootLabel = cnl.getName(currentId);
            StringBuilder bld = new StringBuilder();
            // Starts at 1 to skip the root id 0. A stack of [0,5,9] gives "/<name of 5>/<name of
            // 9>".
            for (int i = 1; i < idStackSize; i++) {
                bld.append("/"+ cnl.getName(idStack.get(i)));
            }
            path = bld.toString();
        }
        // get stats info
        String labelIdString = IdFormatter.join(cnl.getSubtreeIds(type, currentId, true));
        if (MyApp.debug) Log.e("EntrySummary", "labelIdString: "+labelIdString);

        Cursor cursor;
        // icon counts
        if (MyApp.iconEnabled) {
            icons = new ArrayList<>();
            SummaryIcon si;
            cursor = database.queryItemCountsForIds(labelIdString, type);
            int count = cursor.getCount();
            // A single icon group leaves the list empty. icons is null only when thumbnails are
            // disabled, so callers have to handle both cases.
            if (count > 1) { // only when more than one icon group
                for (int i = 0; i < count; i++) {
                    cursor.moveToPosition(i);
                    si = new SummaryIcon(this);
                    si.iconIndex = cursor.getInt(0);
                    si.count = cursor.getInt(1);
                    // Column 0 must be a valid index into ChipIcons.icons.
                    si.icon = context.getResources().getDrawable(ChipIcons.icons[si.iconIndex]);
                    icons.add(si);
                }
            }
            cursor.close();
        } else {
            icons = null;
        }
        // root: count only
        if (idStackSize == 1) {
            switch (type) {
                case 1:
                    cursor = ir.queryItemsWithoutCategory(ItemQuery.COUNT_COLUMNS, null);
                    break;
                case 2:
                    cursor = ir.queryItemsWithoutLocation(ItemQuery.COUNT_COLUMNS, null);
                    break;
                default:
                    cursor = null;
            }
            if (cursor != null) {
                itemCount = cursor.getCount();
                cursor.close();
            }
        } else {
            // summary over descendants
            switch (type) {
                case 1:
                    cursor = ir.queryItems(ItemRecord.COLUMNS, labelIdString, null);
                    break;
                case 2:
                    cursor = tranx.queryEntriesByFilter(new String[]{"real01"}, labelIdString, null);
                    break;
                default:
                    cursor = null;
            }
            summary = new EntrySummary();
            summary.load(type, cursor);
            cursor.close();
        }
    }
}
