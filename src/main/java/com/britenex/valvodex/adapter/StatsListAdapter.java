/*
 * Builds four statistic cards, each a title over a table of key/value rows: record counts, total
 * quantity and amount, and the top ten items by quantity and by amount. getView inflates a new
 * card for a position, then fillStatSection runs that section's queries and appends one table row
 * per value through addStatRow. Every item query here filters on text03!='M', matching the menu
 * counts in MenuListAdapter.
 */
package com.britenex.valvodex.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TableLayout;
import android.widget.TextView;

import com.britenex.inventoryxdemo.R;
import com.britenex.valvodex.data.DbAdapter;
import com.britenex.valvodex.data.EntrySummary;
import com.britenex.share.utils.IdFormatter;

public class StatsListAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private DbAdapter dataStore;


    public StatsListAdapter(Context context, DbAdapter dataStore) {
        this.context = context;
        this.dataStore = dataStore;

        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // The count is fixed at four positions, one for each branch in fillStatSection.
        return 4;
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
        // A new card is inflated on every call, so table rows appended by fillStatSection never
        // add to rows left in a recycled view.
        View rowView = inflater.inflate(R.layout.list_stat_detail, parent, false);
        TextView tv_title = (TextView)rowView.findViewById(R.id.tv_01);
        TableLayout tabl_b = (TableLayout)rowView.findViewById(R.id.tb_01);

        // The title gets a translucent black tint with grey text, matching the entry headers
        // elsewhere.
        tv_title.setBackgroundColor(0x0D000000);
        tv_title.setTextColor(0xFF666666);

        fillStatSection(position, tv_title, tabl_b);


        // cache padding
        int cacheT = rowView.getPaddingTop();
        int cacheL = rowView.getPaddingLeft();
        int cacheR = rowView.getPaddingRight();
        int cacheB = rowView.getPaddingBottom();

        // set bg color
        rowView.setBackgroundResource(R.drawable.card_gen_g_normal);

        // prevent bg from affecting padding
        rowView.setPadding(cacheL, cacheT, cacheR, cacheB);

        return rowView;
    }

    /**
     * Positions outside 0 to 3 leave the title and table as inflated.
     */
    public void fillStatSection(int position, TextView titleView, TableLayout tabl) {
        if (position == 0) {
            titleView.setText("RECORD COUNTS");

            // add row pairs
            int inventoryCount = dataStore.count("f001", "text03!='M'", null);
            int categoriesCount = dataStore.count("l001", "inte01=1", null);
            int locationsCount = dataStore.count("l001", "inte01=2", null);
            int tagsCount = dataStore.count("l001", "inte01=0", null);
            int transactionsCount = dataStore.count("l004", null, null);

            String s_categoriesCount = IdFormatter.numberFormat.format(categoriesCount);
            String s_locationsCount = IdFormatter.numberFormat.format(locationsCount);
            String s_tagsCount = IdFormatter.numberFormat.format(tagsCount);
            String s_inventoryCount = IdFormatter.numberFormat.format(inventoryCount);
            String s_transactionsCount = IdFormatter.numberFormat.format(transactionsCount);


            addStatRow(tabl, "Inventory items", s_inventoryCount);
            addStatRow(tabl, "In/Out entries", s_transactionsCount);
            addStatRow(tabl, "Categories", s_categoriesCount);
            addStatRow(tabl, "Locations", s_locationsCount);
            addStatRow(tabl, "Tags", s_tagsCount);

        }

        else if (position == 1) {
            titleView.setText("TOTAL QUANTITY & AMOUNT");

            // add row pairs
            EntrySummary sum = new EntrySummary();

            // all
            String where = "text03!='M'";
            String[] columns = new String[] { "_id", "real01", "real03" };
            Cursor cursor = dataStore.queryItemsWithArgs(columns, where, null, null);
            // EntrySummary accumulates the non-'M' items with mode 1. Only its quantity and amount
            // totals are shown.
            if (cursor != null) { sum.load(1, cursor); }
            cursor.close();

            String s_quantityCount = IdFormatter.numberFormat.format(sum.quantity);
            String s_amountTotal = IdFormatter.numberFormat.format(sum.amount);

            addStatRow(tabl, "Quantity", s_quantityCount);
            addStatRow(tabl, "Amount", s_amountTotal);

        }

        else if (position == 2) {
            titleView.setText("TOP 10 INVENTORY (BY QUANTITY)");

            // add row pairs
            String where = "text03!='M'";
            String[] columns = new String[] { "_id", "text01", "real03" };
            // Sorts on real03 in descending order and caps the result at 10 rows. With fewer
            // items, the table simply gets fewer rows.
            String orderBy = "real03 DESC";
            String limit = "10";

            Cursor cursor = dataStore.queryItemsWithLimit(columns, where, null, orderBy, limit);
            int numRows = cursor.getCount();

            // Column 1 holds the name and column 2 the value, following the order of the columns
            // array.
            for (int index=0; index < numRows; index++) {
                cursor.moveToPosition(index);

                String name = cursor.getString(1);
                String quantity = IdFormatter.numberFormat.format(cursor.getDouble(2));

                addStatRow(tabl, name, quantity);
            }

            cursor.close();
        }

        else if (position == 3) {
            titleView.setText("TOP 10 INVENTORY (BY AMOUNT)");

            // add row pairs
            String where = "text03!='M'";
            String[] columns = new String[] { "_id", "text01", "real04" };
            // The same query shape as the quantity card, ranked by real04 instead.
            String orderBy = "real04 DESC";
            String limit = "10";

            Cursor cursor = dataStore.queryItemsWithLimit(columns, where, null, orderBy, limit);
            int numRows = cursor.getCount();

            for (int index=0; index < numRows; index++) {
                cursor.moveToPosition(index);

                String name = cursor.getString(1);
                String amount = IdFormatter.numberFormat.format(cursor.getDouble(2));

                addStatRow(tabl, name, amount);
            }

            cursor.close();
        }


    }

    /**
     * Inflates with no parent, so the row's root layout attributes are not applied at inflate
     * time. The row is then appended to the section's table.
     */
    public void addStatRow(TableLayout tabl, String key, String value) {
        View inflatedline = inflater.inflate(R.layout.shr_tablerow2x_b, null);
        TextView tv_key = (TextView)inflatedline.findViewById(R.id.shr_tv_01);
        TextView tv_value = (TextView)inflatedline.findViewById(R.id.shr_tv_02);

        // Keys are grey and values near black, with values aligned to the right.
        tv_key.setTextColor(0xFF666666);
        tv_value.setTextColor(0xFF121212);

        // Keys are shown as plain text, so markup in an item name is shown literally.
        tv_key.setText(key);
        tv_value.setText(value);

        tv_value.setGravity(Gravity.RIGHT);

        tabl.addView(inflatedline);
    }
}
