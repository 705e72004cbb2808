/*
 * Wraps DbAdapter for the item screens: cursor queries by label, by missing label or by free
 * selection, single-value reads, and item creation, copy, update and delete, tag links and the
 * unlinking of a label's subtree. Subtrees come from CategoryNameLookup.getSubtreeIds on the same
 * DbAdapter, so each multi-row change is a loop of single DbAdapter calls. Two dialog builders,
 * one sharing an item's text and one creating an item from a title, need the context given at
 * construction and call back into createItem, addTagLink and the read methods.
 */
package com.britenex.valvodex.data;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.Toast;

import com.britenex.inventoryxdemo.R;
import com.britenex.share.utils.IdFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * Inventory items in f001 (text01 title, text02 note, inte02 icon marker, inte04 category, inte06
 * location, real01 price, real03 quantity; text03 'N' = live) and their tag links in l002.
 */
public class ItemQuery {
    /** Display levels of the item grids (ItemListAdapter view modes 0 to 5). */
    public static final String[] detailOptions = {
            "Title only", "Title and one line", "Title and details",
            "Header, title and one line", "Header, title and details", "Thumbnail"};
    /** sortOptions[i] names sortOrders[i]. */
    public static final String[] sortOptions = {
            "Title (A-Z)", "Title (Z-A)", "Created (Latest first)", "Created (Earliest first)"};
    /**
     * The Created orders sort on inte01; the labels give DESC the latest-first sense.
     */
    public static final String[] sortOrders = {
            "text01 COLLATE NOCASE ASC", "text01 COLLATE NOCASE DESC", "inte01 DESC", "inte01 ASC"};
    /** Per label kind: submenu, rename, delete and merge titles. */
    public static final String[][] labelMenuTitles = {
            {"Tag", "Rename tag", "Delete tag", "Merge tag"},
            {"Category", "Rename category", "Delete category", "Merge category"},
            {"Location", "Rename location", "Delete location", "Merge location"}};
    /**
     * Only _id, for queries that need nothing but row ids.
     */
    public static final String[] COUNT_COLUMNS = {"_id"};

    /**
     * Used for the dialogs, the preferences, the toasts and the CategoryNameLookup instances made
     * on demand.
     */
    private final Context context;
    private final DbAdapter db;

    public ItemQuery(Context context, DbAdapter db) {
        this.context = context;
        this.db = db;
    }

    public Cursor queryByCategory(String[] columns, long categoryId, String order) {
        return db.queryItemsInCategory(columns, categoryId, order);
    }

    public Cursor queryByLocation(String[] columns, long locationId, String order) {
        return db.queryItemsAtLocation(columns, locationId, order);
    }

    public Cursor queryItemsByTag(String[] columns, long tagId, String order) {
        return db.queryItemsLinkedTo(columns, tagId, order);
    }

    public Cursor queryItemsWithoutTag(String[] columns, String order) {
        return db.queryItemsUnlinked(columns, order);
    }

    public Cursor queryItemsWithoutCategory(String[] columns, String order) {
        return db.queryItemsWithoutCategory(columns, order);
    }

    public Cursor queryItemsWithoutLocation(String[] columns, String order) {
        return db.queryItemsWithoutLocation(columns, order);
    }

    /** Items in any of the categories of the comma-separated id list. */
    public Cursor queryItems(String[] columns, String categoryIds, String order) {
        return db.queryItemsInCategories(columns, categoryIds, order);
    }

    public Cursor queryItems(String[] columns, String selection, String[] selectionArgs, String order) {
        return db.queryItemsWithArgs(columns, selection, selectionArgs, order);
    }

    public Cursor queryAllItems(String[] columns, String order) {
        // Selects only live rows, text03 = 'N', the value createItem writes.
        return db.queryItemsWithArgs(columns, "text03=?", new String[]{"N"}, order);
    }

    public List<Long> getTagIds(long itemId) {
        List<Long> ids = new ArrayList<Long>();
        Cursor c = db.queryLinksByItem(itemId);
        while (c.moveToNext()) ids.add(c.getLong(2));
        c.close();
        return ids;
    }

    /** The item's tag names, comma-separated. */
    public String getTagNames(long itemId) {
        StringBuilder names = new StringBuilder();
        Cursor c = db.queryCategoriesLinkedTo(0, itemId);
        while (c.moveToNext()) {
            // The separator goes in only before the second and later names, so tags A and B give
            // "A, B".
            if (names.length() > 0) names.append(", ");
            names.append(c.getString(2));
        }
        c.close();
        return names.toString();
    }

    public String getItemTitle(long itemId) {
        return getText(itemId, "text01");
    }

    /** Name of the item's location, "" when it has none. */
    public String getLocationName(long itemId) {
        String name = "";
        Cursor c = db.queryItemById(new String[]{"inte06"}, itemId);
        // A missing item row leaves ""; an item whose inte06 names no label also gives "", since
        // getName returns "" then.
        if (c.moveToFirst()) name = new CategoryNameLookup(context, db).getName(c.getLong(0));
        c.close();
        return name;
    }

    private String getText(long itemId, String column) {
        String text = "";
        Cursor c = db.queryItemById(new String[]{column}, itemId);
        // A null column reads as "", so callers never get null.
        if (c.moveToFirst() && c.getString(0) != null) text = c.getString(0);
        c.close();
        return text;
    }

    /** A new live item created now; returns its id, -1 on failure. */
    public long createItem(String title, String note, int marker, long categoryId, long locationId) {
        // The third value is the current time; after the marker and label ids come zeros and empty
        // strings for the other fields, and "N" marks the item live.
        return db.insertItem(title, note, System.currentTimeMillis(), marker, categoryId, locationId,
                0, 0, 0, "", "", "", "", "", "", "", "", "", "N", 0, new String[]{"", "", "", "", ""});
    }

    /** Copies the item with its tags, created now; returns the new id. */
    public long duplicateItem(long itemId) {
        long newId = -1;
        Cursor c = db.queryItemById(DbAdapter.ITEM_COLUMNS, itemId);
        if (c.moveToFirst()) {
            // Fields are read by their index in DbAdapter.ITEM_COLUMNS, so any change to that
            // array's order must be matched here; the creation time is the current time, not the
            // source's.
            newId = db.insertItem(c.getString(1), c.getString(2), System.currentTimeMillis(), c.getInt(3),
                    c.getLong(4), c.getLong(5), c.getDouble(9), c.getDouble(7), c.getDouble(8), c.getString(10),
                    c.getString(11), c.getString(12), c.getString(13), c.getString(14), c.getString(15),
                    c.getString(16), c.getString(17), c.getString(18), c.getString(21), c.getDouble(29),
                    new String[]{c.getString(24), c.getString(25), c.getString(26), c.getString(27), c.getString(28)});
        }
        c.close();
        // Tags are copied only when the insert gave an id; -1, from a missing source row or a
        // failed insert, skips them.
        if (newId > 0) {
            for (long tagId : getTagIds(itemId)) db.insertItemLink(newId, tagId);
        }
        return newId;
    }

    /** Writes the product search result; a null value leaves its column as it is. */
    public void updateProductDetail(long itemId, String title, String asin, String upc, String isbn,
                                    String ean, String model, String description) {
        String[] columns = {"text04", "text05", "text06", "text07", "text08", "text10", "text11"};
        String[] values = {title, asin, upc, isbn, ean, model, description};
        // Columns and values pair by index: title goes to text04, asin to text05, upc to text06
        // and so on, up to description in text11; an empty string is written, and only null is
        // skipped.
        for (int i = 0; i < columns.length; i++) {
            if (values[i] != null) db.updateItemText(columns[i], itemId, values[i]);
        }
    }

    public int deleteItem(long itemId) {
        return db.deleteItem(itemId);
    }

    /** Deletes the items of the category and of its sub-categories. */
    public int deleteByCategory(long categoryId) {
        // The subtree includes the category itself, so category 5 with child 8 deletes the items
        // of 5 and 8 in one call.
        return db.deleteItems(IdFormatter.join(new CategoryNameLookup(context, db).getSubtreeIds(1, categoryId, true)));
    }

    public int setCategory(long itemId, long categoryId) {
        return db.setItemCategory(itemId, categoryId);
    }

    public int setLocation(long itemId, long locationId) {
        return db.setItemLocation(itemId, locationId);
    }

    public int setIconMarker(long itemId, int icon) {
        return db.setItemMarker(itemId, icon);
    }

    public long addTagLink(long itemId, long tagId) {
        return db.insertItemLink(itemId, tagId);
    }

    public int clearItemTags(long itemId) {
        return db.deleteLinksByItem(itemId);
    }

    /** Removes the tag from every item. */
    public int unlinkTag(long tagId) {
        return db.deleteLinksByTarget(tagId);
    }

    /** Items of the category or of its sub-categories get no category (-1). */
    public int unlinkCategory(long categoryId) {
        int count = 0;
        for (long id : new CategoryNameLookup(context, db).getSubtreeIds(1, categoryId, true)) {
            // Each call returns the rows it moved, so the total is the number of items unlinked
            // across the whole subtree.
            count += db.moveItemsFromCategory(id, -1);
        }
        return count;
    }

    /** Items at the location or at one of its sub-locations get no location (-1). */
    public int unlinkLocation(long locationId) {
        int count = 0;
        // Same walk as unlinkCategory, over kind 2 labels and inte06.
        for (long id : new CategoryNameLookup(context, db).getSubtreeIds(2, locationId, true)) {
            count += db.moveItemsFromLocation(id, -1);
        }
        return count;
    }

    /** "Send": the item's text to another app (email, messages...). */
    public Dialog createShareDialog(final long itemId) {
        return new AlertDialog.Builder(context)
                .setTitle(R.string.share_send)
                .setItems(new String[]{"Send to Email/Text"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The title and text are read when the option is tapped, not when the
                        // dialog is built, so a reused dialog sends the item's current values.
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("text/plain");
                        intent.putExtra(Intent.EXTRA_SUBJECT, getItemTitle(itemId));
                        intent.putExtra(Intent.EXTRA_TEXT, getShareText(itemId));
                        context.startActivity(Intent.createChooser(intent, context.getString(R.string.share_send)));
                    }
                })
                .setNegativeButton(R.string.share_cancel, null)
                .create();
    }

    private String getShareText(long itemId) {
        StringBuilder text = new StringBuilder();
        Cursor c = db.queryItemById(new String[]{"text01", "text02", "real03", "real01"}, itemId);
        if (c.moveToFirst()) {
            text.append("Title: " + c.getString(0) + "\n");
            // The Note line is left out when the note is null or empty; the other lines are
            // written whenever the row exists.
            if (c.getString(1) != null && c.getString(1).length() > 0) text.append("Note: " + c.getString(1) + "\n");
            text.append("Quantity: " + IdFormatter.numberFormat.format(c.getDouble(2)) + "\n");
            text.append("Price: " + IdFormatter.numberFormat.format(c.getDouble(3)) + "\n");
        }
        c.close();
        // When there is no item row, the text is empty.
        return text.toString();
    }

    /**
     * A title field whose Save creates an item with the label of kind (0 tag, 1 category, 2
     * location) open in the calling screen (0 = none); type is the caller's dialog id.
     */
    public Dialog createNewItemDialog(int type, final int kind, final long labelId) {
        final EditText titleEdit = new EditText(context);
        return new AlertDialog.Builder(context)
                .setTitle(R.string.share_new_item)
                .setView(titleEdit)
                .setPositiveButton(R.string.share_save, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The marker comes from the default_groupid preference, or 45 (the last of
                        // ChipIcons.icons) when that is unset.
                        int marker = PreferenceManager.getDefaultSharedPreferences(context).getInt("default_groupid", 45);
                        // Only the label of the matching kind is set and the other label fields
                        // get -1; a tag is linked afterwards because tags live in l002, not in
                        // f001.
                        long id = createItem(titleEdit.getText().toString(), "", marker,
                                kind == 1 ? labelId : -1L, kind == 2 ? labelId : -1L);
                        // The link needs the new id, so it is added only after a successful insert
                        // and only for a real tag (labelId > 0).
                        if (id > 0 && kind == 0 && labelId > 0) addTagLink(id, labelId);
                        // Clearing the field lets the same dialog start empty when it is shown
                        // again.
                        titleEdit.setText("");
                        // The toast reports the insert result, not the tag link.
                        Toast.makeText(context, id > 0 ? R.string.share_update_success : R.string.share_creation_failed,
                                Toast.LENGTH_SHORT).show();
                    }
                })
                .setNegativeButton(R.string.share_cancel, null)
                .create();
    }
}
