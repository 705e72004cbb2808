/*
 * Feeds a fixed eight-row menu, one row per label, that shows a record count above or beside each
 * label with a matching icon. The labels, counts and icons arrays are parallel and indexed by
 * position. loadCounts fills counts from the data store and must run before the rows are drawn so
 * the numbers appear. getView reuses recycled rows through ViewHolder and puts the icon above the
 * text for the view_top_detail layout, or to its left for any other layout.
 */
package com.britenex.valvodex.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.britenex.inventoryxdemo.R;
import com.britenex.valvodex.data.DbAdapter;
import com.britenex.valvodex.data.EntrySummary;
import com.britenex.share.utils.IdFormatter;

public class MenuListAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private DbAdapter dataStore;
    private int layoutRes;

    /**
     * labels, counts and icons must keep the same length and order, because getView indexes all
     * three by the same position.
     */
    private static final String[] labels = new String[] { "Categories", "Locations",
            "Inventory items", "In/Out entries", "Tags", "Counts & Totals", "Tasks", "Expenses" };
    /**
     * Display strings written only by loadCounts, one per label.
     */
    String[] counts = new String[labels.length];

    private static final int[] icons = new int[] {
            R.drawable.ic_menuc_letter_add_c, R.drawable.ic_menuc_location,
            R.drawable.ic_menuc_windows, R.drawable.ic_menuc_inout,
            R.drawable.ic_menuc_tag, R.drawable.ic_menuc_stat,
            R.drawable.ic_menuc_task, R.drawable.ic_menuc_expense };


    public MenuListAdapter(Context context, DbAdapter dataStore, int layoutRes) {
        this.context = context;
        this.dataStore = dataStore;
        inflater = LayoutInflater.from(context);
        this.layoutRes = layoutRes;
    }

    @Override
    public int getCount() {
        return labels.length;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(layoutRes, parent, false);
            holder = new ViewHolder();
            holder.label = (TextView) convertView.findViewById(R.id.tv_label);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The count sits on the first line and the label on the second.
        holder.label.setText(counts[position] + "\n" + labels[position]);

        if (layoutRes == R.layout.view_top_detail) {
            holder.label.setCompoundDrawablesWithIntrinsicBounds(0, icons[position], 0, 0);
        } else {
            holder.label.setCompoundDrawablesWithIntrinsicBounds(icons[position], 0, 0, 0);
        }

        return convertView;
    }

    public void loadCounts() {
        // Items are the f001 rows whose text03 is not 'M'. Categories, locations and tags are the
        // l001 rows with inte01 equal to 1, 2 and 0. In/out entries are all l004 rows.
        int inventoryCount = dataStore.count("f001", "text03!='M'", null);
        int categoriesCount = dataStore.count("l001", "inte01=1", null);
        int locationsCount = dataStore.count("l001", "inte01=2", null);
        int tagsCount = dataStore.count("l001", "inte01=0", null);
        int transactionsCount = dataStore.count("l004", null, null);

        EntrySummary sum = new EntrySummary();

        String where = "text03!='M'";
        String[] columns = new String[] { "_id", "real01", "real03" };
        // Totals come from the same non-'M' items and are loaded into EntrySummary with mode 1.
        // The cursor is closed right after loading.
        Cursor cursor = dataStore.queryItemsWithArgs(columns, where, null, null);
        if (cursor != null) { sum.load(1, cursor); }
        cursor.close();

        // The l003 rows are split by inte05: 0 and 1 are task lists and tasks, and 2 and 3 are
        // expense lists and expenses.
        int taskListCount = dataStore.count("l003", "inte05=0", null);
        int taskCount = dataStore.count("l003", "inte05=1", null);
        int expenseListCount = dataStore.count("l003", "inte05=2", null);
        int expenseCount = dataStore.count("l003", "inte05=3", null);


        counts[0] = IdFormatter.numberFormat.format(categoriesCount);
        counts[1] = IdFormatter.numberFormat.format(locationsCount);
        counts[2] = IdFormatter.numberFormat.format(inventoryCount);
        counts[3] = IdFormatter.numberFormat.format(transactionsCount);
        counts[4] = IdFormatter.numberFormat.format(tagsCount);

        // Only the amount from the summary is shown, under "Counts & Totals".
        counts[5] = IdFormatter.numberFormat.format(sum.amount);

        // These pairs skip numberFormat. For example, 2 task lists and 7 tasks show as "2, 7".
        counts[6] = taskListCount + ", " + taskCount;
        counts[7] = expenseListCount + ", " + expenseCount;
    }
}
