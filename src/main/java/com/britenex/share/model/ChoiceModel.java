package com.britenex.share.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a choice dialog (labels by id) with the state the dialog's listeners change: one
 * selected row for single-choice lists, a selected flag per row for multi-choice lists.
 */
public class ChoiceModel {

    /** One row: label id, label name, icon marker index (-1 = none) and its multi-choice flag. */
    public static class Item {
        public long id;
        public String name;
        public int marker;
        public boolean selected;

        public Item(long id, String name, int marker) {
            this.id = id;
            this.name = name;
            this.marker = marker;
        }
    }

    public final List<Item> items = new ArrayList<>();

    /** Position of the single-choice row, -1 for none. */
    public int selectedIndex = -1;

    public void add(long id, String name, int marker) {
        items.add(new Item(id, name, marker));
    }

    public int size() {
        return items.size();
    }

    public CharSequence[] getLabels() {
        CharSequence[] labels = new CharSequence[items.size()];
        for (int i = 0; i < labels.length; i++) labels[i] = items.get(i).name;
        return labels;
    }

    /** The name of the row with this id, "" when there is none. */
    public String getLabel(long id) {
        for (Item item : items) {
            if (item.id == id) return item.name;
        }
        return "";
    }

    /** Points selectedIndex at the row with this id, -1 when there is none. */
    public void select(long id) {
        selectedIndex = -1;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).id == id) {
                selectedIndex = i;
                break;
            }
        }
    }

    public long getSelectedId() {
        return selectedIndex >= 0 && selectedIndex < items.size() ? items.get(selectedIndex).id : -1L;
    }

    public String getSelectedLabel() {
        return selectedIndex >= 0 && selectedIndex < items.size() ? items.get(selectedIndex).name : "";
    }

    /** Flags the rows whose id is in the list, clears the others. */
    public void setChecked(List<Long> ids) {
        for (Item item : items) item.selected = ids.contains(item.id);
    }

    public boolean[] getCheckedStates() {
        boolean[] states = new boolean[items.size()];
        for (int i = 0; i < states.length; i++) states[i] = items.get(i).selected;
        return states;
    }

    /** Flags the rows whose ids are in the comma-separated list (as getSelectedIds writes it). */
    public void setSelection(String ids) {
        List<Long> list = new ArrayList<>();
        for (String s : ids.split(",")) {
            if (s.trim().length() > 0) list.add(Long.parseLong(s.trim()));
        }
        setChecked(list);
    }

    /** The flagged rows' ids, comma-separated with no spaces; "" when none. */
    public String getSelectedIds() {
        StringBuilder sb = new StringBuilder();
        for (Item item : items) {
            if (!item.selected) continue;
            if (sb.length() > 0) sb.append(",");
            sb.append(item.id);
        }
        return sb.toString();
    }

    /** The flagged rows' names, comma-separated. */
    public String getSelectedLabels() {
        StringBuilder sb = new StringBuilder();
        for (Item item : items) {
            if (!item.selected) continue;
            if (sb.length() > 0) sb.append(", ");
            sb.append(item.name);
        }
        return sb.toString();
    }
}
