/*
 * Supplies rows for a list that mixes category label rows with in/out entries, chosen by the
 * ItemHolder's type: -1 gives an entry row, and anything else gives a label row. The ItemQuery and
 * CategoryNameLookup built once in the constructor serve every row, looking up item titles and
 * label counts with database queries. Entry rows show the date, an icon picked by link state or
 * entry type, the item title, an optional note whose line limit follows viewMode, and an amount
 * colored by its sign. setItems swaps the list and notifies the view.
 */
package com.britenex.valvodex.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.britenex.inventoryxdemo.R;
import com.britenex.valvodex.data.CategoryNameLookup;
import com.britenex.valvodex.data.ChipIcons;
import com.britenex.valvodex.data.ItemHolder;
import com.britenex.valvodex.data.ItemQuery;
import com.britenex.valvodex.data.DbAdapter;
import com.britenex.valvodex.data.MyApp;
import com.britenex.valvodex.data.TransactionOperations;
import com.britenex.share.utils.DateFormats;
import com.britenex.share.utils.IdFormatter;

import java.util.List;

public class TransactionListAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private ItemQuery itemNames;
    private CategoryNameLookup categoryStore;
    /**
     * May be null, in which case getCount reports 0 rows.
     */
    private List<ItemHolder> items;
    /**
     * Value 0 keeps notes to one ellipsized line, and 1 allows up to ten lines. Any other value
     * keeps the layout's own note settings.
     */
    private int viewMode;

    public TransactionListAdapter(Context context, List<ItemHolder> items, DbAdapter db, int viewMode) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.items = items;

        this.itemNames = new ItemQuery(context, db);
        this.categoryStore = new CategoryNameLookup(context, db);
        this.viewMode = viewMode;
    }

    @Override
    public int getCount() {
        return (items == null) ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        // Row ids are the holders' database ids, not positions.
        return (items == null) ? -1L : items.get(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemHolder item = items.get(position);

        return (item.type == -1) ? buildTranxRow(convertView, parent, item) : buildCategoryRow(convertView, parent, item);
    }

    /**
     * Inflates a new label row, unlike MenuListAdapter, which reuses rows.
     */
    public View buildCategoryRow(View convertView, ViewGroup parent, ItemHolder item) {
        View rowView = inflater.inflate(R.layout.list_label_detail1, parent, false);
        ImageView iv = (ImageView)rowView.findViewById(R.id.iv_01);
        TextView tv_label = (TextView)rowView.findViewById(R.id.tv_label);
        TextView tv_labelCount = (TextView)rowView.findViewById(R.id.tv_labelcount);
        TextView tv_totalCount = (TextView)rowView.findViewById(R.id.tv_notecount);

        // The total uses the two-argument countItems keyed only by id. The badge counts the child
        // labels returned with false.
        int totalCount = categoryStore.countItems(item.id, true);
        int labelCount = categoryStore.getChildLabels(item.type, item.id, false).size();

        if (MyApp.useColorIcons) {
            if (item.count < 0) {  // type
                // A negative color selects the icon by type, so item.type must be a valid index
                // into CategoryNameLookup.levelIcons.
                iv.setImageResource(CategoryNameLookup.levelIcons[item.type]);
            } else {  // chip color
                // A non-negative item.count must be a valid index into ChipIcons.icons.
                iv.setImageResource(ChipIcons.icons[item.count]);
            }

        } else {  // use image chips
            iv.setImageResource(R.drawable.bullet_square_red); // note: really just ignores type/colored chip
        }

        tv_label.setText(item.title);

        // The child-label badge is hidden when there are no children.
        if (labelCount > 0) {
            tv_labelCount.setVisibility(View.VISIBLE);
            tv_labelCount.setText("" + labelCount);
        } else {
            tv_labelCount.setVisibility(View.GONE);
        }
        tv_totalCount.setText("" + totalCount);



        return rowView;
    }

    public View buildTranxRow(View convertView, ViewGroup parent, ItemHolder item) {
        View rowView = inflater.inflate(R.layout.list_tranx_detail1, parent, false);

        ImageView iv = (ImageView)rowView.findViewById(R.id.iv_01);
        TextView tv_header = (TextView)rowView.findViewById(R.id.tv_01);
        TextView tv_date = (TextView)rowView.findViewById(R.id.tv_02);
        TextView tv_itemName = (TextView)rowView.findViewById(R.id.tv_03);
        TextView tv_note = (TextView)rowView.findViewById(R.id.tv_04);
        TextView tv_amountChangeNum = (TextView)rowView.findViewById(R.id.tv_10);


        // set header
        String s_date = DateFormats.formatDate(MyApp.dateFormat, item.timestamp) + " " +
                DateFormats.formatPattern(context, "EEE", item.timestamp) + ",  " +
                DateFormats.formatTime(MyApp.timeFormat, item.timestamp, "h:mm");

        // For example, with updatedTime -1 and status 0 the icon is ICON_IDS[0], but with any
        // other updatedTime it is ICON_IDS[2] whatever the status.
        int iconIndex = (item.updatedTime != -1) ? 2 : item.status;  // linked entries always use icon 2
        // An unlinked entry uses its type (item.status) directly as the index, so it must stay within
        // TransactionOperations.ICON_IDS.
        iv.setImageResource(TransactionOperations.ICON_IDS[iconIndex]);

        // The title is looked up by item.parentId, meaning the item this entry belongs to.
        String n_itemName = itemNames.getItemTitle(item.parentId);

        // The item name goes into tv_itemName, and tv_header stays hidden.
        tv_header.setVisibility(View.GONE);
        tv_date.setText(s_date);
        tv_itemName.setText(n_itemName);

        // Show note (truncate long note, if needed)
        if (item.description == null || item.description.length() == 0) {
            tv_note.setVisibility(View.GONE);
        } else {
            tv_note.setVisibility(View.VISIBLE);

            if (viewMode == 0) {
                tv_note.setSingleLine(true);
                tv_note.setEllipsize(TextUtils.TruncateAt.END);
            } else if (viewMode == 1) {
                tv_note.setSingleLine(false);
                tv_note.setMaxLines(10);
            }

            tv_note.setText(item.description);
        }

        // set number
        if (item.amount < 0d) {  // negative amount
            tv_amountChangeNum.setTextColor(0xFFC74A45);
        } else if (item.amount == 0d) {  // zero amount
            tv_amountChangeNum.setTextColor(0xFF666666);
        } else {  // positive amount
            tv_amountChangeNum.setTextColor(0xFF3A6C1C);
        }

        // The text comes from changeFormat, separate from the numberFormat used for counts.
        tv_amountChangeNum.setText(IdFormatter.changeFormat.format(item.amount));


        return rowView;
    }

    /**
     * A null list is allowed and gives an empty list.
     */
    public void setItems(List<ItemHolder> list) {
        items = list;
        notifyDataSetChanged();
    }
}
