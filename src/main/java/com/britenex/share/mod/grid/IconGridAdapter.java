/*
 * The adapter holds parallel icon and label arrays. getView builds a vertical cell, an image over
 * a text, only when there is no recycled one, and rebinds the cell for each position.
 */
package com.britenex.share.mod.grid;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Grid cells of an icon with its label under it; the cell at position selected is highlighted. */
public class IconGridAdapter extends BaseAdapter {
    private final Context context;
    private final int[] icons;
    private final String[] labels;
    private final int selected;

    public IconGridAdapter(Context context, int[] icons, String[] labels, int selected) {
        this.context = context;
        this.icons = icons;
        this.labels = labels;
        this.selected = selected;
    }

    @Override
    public int getCount() {
        // The icon count sets the cell count, so labels needs at least as many entries or getView
        // and getItem fail with an index error.
        return icons.length;
    }

    @Override
    public Object getItem(int position) {
        return labels[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is taken to be a cell built below, with the image as child 0 and the
        // text as child 1.
        LinearLayout cell = (LinearLayout) convertView;
        if (cell == null) {
            cell = new LinearLayout(context);
            cell.setOrientation(LinearLayout.VERTICAL);
            cell.setGravity(Gravity.CENTER_HORIZONTAL);
            cell.setPadding(4, 8, 4, 8);
            cell.addView(new ImageView(context));
            TextView tv = new TextView(context);
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(12);
            cell.addView(tv);
        }
        ((ImageView) cell.getChildAt(0)).setImageResource(icons[position]);
        ((TextView) cell.getChildAt(1)).setText(labels[position]);
        // Set on every bind, since a recycled cell may still carry the highlight; a selected of -1
        // highlights none.
        cell.setBackgroundColor(position == selected ? Color.LTGRAY : Color.TRANSPARENT);
        return cell;
    }
}
