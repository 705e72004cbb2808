/*
 * Lists item rows from a cursor and hands each row's look to an ItemListAdapter, which is built
 * without a cursor and used only for buildEntryRow. getView moves the shared cursor to the row,
 * loads a LabelNode from it and marks the row when its position is in selectedPositions.
 * toggleSelection, selectAll and clearSelection edit that list.
 */
package com.britenex.valvodex.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.britenex.inventoryxdemo.R;
import com.britenex.share.model.ChoiceModel;
import com.britenex.valvodex.data.DbAdapter;
import com.britenex.valvodex.data.LabelNode;

import java.util.ArrayList;
import java.util.List;

/**
 * Item rows of a cursor over LabelNode.columns, drawn as ItemListAdapter draws them, with a
 * multi-selection kept by cursor position.
 */
public class ItemAdapter extends BaseAdapter {
    private final Cursor cursor;
    private final ItemListAdapter rowBuilder;
    private List<Integer> selectedPositions = new ArrayList<Integer>();

    public ItemAdapter(Context context, int layoutRes, Cursor cursor, DbAdapter db, int detailLevel,
                       ChoiceModel categoryChoices, ChoiceModel locationChoices) {
        this.cursor = cursor;
        rowBuilder = new ItemListAdapter(context, null, db, detailLevel, categoryChoices, locationChoices);
    }

    @Override
    public int getCount() {
        return cursor.getCount();
    }

    @Override
    public Object getItem(int position) {
        // The position itself stands for the row; the row id comes from getItemId.
        return position;
    }

    @Override
    public long getItemId(int position) {
        cursor.moveToPosition(position);
        return cursor.getLong(0);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        cursor.moveToPosition(position);
        LabelNode node = new LabelNode();
        node.load(-1, cursor);
        View row = rowBuilder.buildEntryRow(convertView, parent, node);
        if (selectedPositions.contains(position)) row.setBackgroundResource(R.drawable.bt_gen_nnn_pressed);
        return row;
    }

    public void toggleSelection(int position) {
        // remove(Integer) removes by value, remove(int) would remove by index
        if (!selectedPositions.remove(Integer.valueOf(position))) selectedPositions.add(position);
        notifyDataSetChanged();
    }

    public List<Integer> getSelectedPositions() {
        // Returns the live list, so any change the caller makes to it changes the selection.
        return selectedPositions;
    }

    public void clearSelection() {
        // A new list replaces the old one, so a list taken earlier from getSelectedPositions keeps
        // its positions; the rows are not redrawn here.
        selectedPositions = new ArrayList<Integer>();
    }

    /** Selects every row, or none when all are selected already. */
    public void selectAll() {
        // With 3 rows, 3 selected gives all = true and ends with none selected; 2 selected gives
        // positions 0, 1 and 2.
        boolean all = selectedPositions.size() >= getCount();
        clearSelection();
        if (!all) {
            for (int p = 0; p < getCount(); p++) selectedPositions.add(p);
        }
        notifyDataSetChanged();
    }
}
