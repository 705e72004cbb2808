package com.britenex.valvodex.data;

import android.content.Context;
import android.database.Cursor;

import com.britenex.inventoryxdemo.R;
import com.britenex.share.model.ChoiceModel;
import com.britenex.share.utils.IdFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * Labels in l001: inte01 kind (0 tag, 1 category, 2 location), text01 name, inte02 icon marker
 * (-1 none), inte03 parent id (0 = top). The static arrays are indexed by kind.
 */
public class CategoryNameLookup {
    public static final String[] levelNames = {"Tag", "Category", "Location"};
    /** Icon of the "New <kind>" action. */
    public static final int[] menuIcons = {
            R.drawable.ic_md_letter_t_l, R.drawable.ic_md_letter_c_l, R.drawable.ic_md_letter_l_l};
    /** Icon of a label of the kind (headers, label rows, menus). */
    public static final int[] levelIcons = {
            R.drawable.ic_menuc_tag, R.drawable.ic_menuc_letter_add_c, R.drawable.ic_menuc_location};

    private final DbAdapter db;

    public CategoryNameLookup(Context context, DbAdapter db) {
        this.db = db;
    }

    /**
     * All labels of a kind by name. Mode 1 (move and merge targets) starts with the top level, id
     * 0, named "/".
     */
    public ChoiceModel loadChoices(int kind, int mode) {
        ChoiceModel model = new ChoiceModel();
        if (mode == 1) model.add(0L, "/", -1);
        Cursor c = db.queryCategoriesByType(kind);
        while (c.moveToNext()) {
            model.add(c.getLong(0), c.getString(2), c.getInt(3));
        }
        c.close();
        return model;
    }

    public ChoiceModel loadChoices(int kind) {
        return loadChoices(kind, -1);
    }

    /** Child labels of parent, in DbAdapter.CATEGORY_COLUMNS. */
    public Cursor queryLabels(int kind, long parent) {
        return db.queryCategoriesByTypeAndParent(kind, parent);
    }

    /** The label's name, "" when there is no such label. */
    public String getName(long id) {
        String name = "";
        Cursor c = db.queryCategory(id);
        if (c.moveToFirst()) name = c.getString(2);
        c.close();
        return name;
    }

    /** The id with all its descendants through inte03, parents before children. */
    public List<Long> getSubtreeIds(int kind, long id, boolean includeSelf) {
        List<Long> ids = new ArrayList<Long>();
        ids.add(id);
        for (int i = 0; i < ids.size(); i++) {
            Cursor c = db.queryCategoriesByTypeAndParent(kind, ids.get(i));
            while (c.moveToNext()) ids.add(c.getLong(0));
            c.close();
        }
        if (!includeSelf) ids.remove(0);
        return ids;
    }

    public List<Long> getChildLabels(int kind, long id, boolean recursive) {
        if (recursive) return getSubtreeIds(kind, id, false);
        List<Long> ids = new ArrayList<Long>();
        Cursor c = db.queryCategoriesByTypeAndParent(kind, id);
        while (c.moveToNext()) ids.add(c.getLong(0));
        c.close();
        return ids;
    }

    /** Items (status 'N') with the label, or with any label of its subtree when withSub. */
    public int countItems(int kind, long id, boolean withSub) {
        List<Long> ids = withSub ? getSubtreeIds(kind, id, true) : java.util.Collections.singletonList(id);
        int count = 0;
        // One row per icon marker with its item count.
        Cursor c = db.queryItemCountsForIds(IdFormatter.join(ids), kind);
        while (c.moveToNext()) count += c.getInt(1);
        c.close();
        return count;
    }

    /** Check-in/out entries at the location, or at any location of its subtree when withSub. */
    public int countItems(long id, boolean withSub) {
        List<Long> ids = withSub ? getSubtreeIds(2, id, true) : java.util.Collections.singletonList(id);
        Cursor c = db.queryStockAtLocations(new String[]{"_id"}, IdFormatter.join(ids), null);
        int count = c.getCount();
        c.close();
        return count;
    }

    public long addLabel(int kind, String name, long parent) {
        return db.insertCategory(kind, name, parent);
    }

    public int renameLabel(long id, String name) {
        return db.updateCategoryName(id, name);
    }

    public int setIcon(long id, int icon) {
        return db.setCategoryType(id, icon);
    }

    public int moveLabel(long id, long parent) {
        return db.setCategoryParent(id, parent);
    }

    /** Deletes the label with its subtree (and a tag's links); items keep their references. */
    public int deleteLabel(int kind, long id) {
        List<Long> ids = getSubtreeIds(kind, id, true);
        if (kind == 0) {
            for (long tagId : ids) db.deleteLinksByTarget(tagId);
        }
        return db.deleteCategories(IdFormatter.join(ids));
    }

    /**
     * Gives the items, and a location's entries, of label "from" to label "to", moves its child
     * labels up to its parent, then deletes it.
     */
    public int mergeLabel(int kind, long from, long to) {
        if (kind == 0) db.updateItemLinkTarget(from, to);
        else if (kind == 1) db.moveItemsFromCategory(from, to);
        else if (kind == 2) {
            db.moveItemsFromLocation(from, to);
            db.moveStocksFromLocation(from, to);
        }
        long parent = 0;
        Cursor c = db.queryCategory(from);
        if (c.moveToFirst()) parent = c.getLong(4);
        c.close();
        for (long child : getChildLabels(kind, from, false)) db.setCategoryParent(child, parent);
        return db.deleteCategory(from);
    }

    /** Deletes the tag and the items that have it. */
    public int deleteTag(long id) {
        Cursor c = db.queryItemsLinkedTo(new String[]{"_id"}, id, null);
        while (c.moveToNext()) db.deleteItem(c.getLong(0));
        c.close();
        return deleteLabel(0, id);
    }

    /** Deletes the category with its subtree and their items. */
    public int deleteCategory(long id) {
        db.deleteItems(IdFormatter.join(getSubtreeIds(1, id, true)));
        return deleteLabel(1, id);
    }

    /** Deletes the location with its subtree and the items kept there. */
    public int deleteLocation(long id) {
        for (long locId : getSubtreeIds(2, id, true)) db.deleteItemsAtLocation(locId);
        return deleteLabel(2, id);
    }

    /** Deletes the label once its items no longer refer to it (see ItemQuery.unlink*). */
    public int clearTagLinks(long id) {
        return deleteLabel(0, id);
    }

    public int clearCategoryLinks(long id) {
        return deleteLabel(1, id);
    }

    public int clearLocationLinks(long id) {
        return deleteLabel(2, id);
    }
}
