/*
 * Supplies the rows of a list that mixes label nodes with entries, choosing the row kind by the
 * node's type. Label rows show a chip icon, the name, a child-label badge and a total item count,
 * all looked up through CategoryNameLookup. Entry rows are laid out by viewMode 0 to 5: the mode
 * decides whether the header shows, how many title and body lines appear and which details the
 * body lists, and mode 5 loads a thumbnail through imageLoader. Category and location-label text
 * come from the optional ChoiceModel resolvers, which setResolver can swap. setItems replaces the
 * list and notifies the view, and each getView call inflates a new row.
 */
package com.britenex.valvodex.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.britenex.inventoryxdemo.R;
import com.britenex.valvodex.data.CategoryNameLookup;
import com.britenex.valvodex.data.ChipIcons;
import com.britenex.valvodex.data.DbAdapter;
import com.britenex.valvodex.data.ImageStore;
import com.britenex.valvodex.data.ItemQuery;
import com.britenex.valvodex.data.LabelNode;
import com.britenex.valvodex.data.MyApp;
import com.britenex.share.model.ChoiceModel;
import com.britenex.share.mod.image.ImageLoader;
import com.britenex.share.utils.DateFormats;
import com.britenex.share.utils.IdFormatter;

import java.util.List;

public class ItemListAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * May be null, in which case getCount reports 0 rows.
     */
    private List<LabelNode> items;
    /**
     * Selects the entry layout from 0 to 5. Any other value leaves the layout's own header
     * visibility and line limits in place and builds an empty body.
     */
    private int viewMode;

    private DbAdapter dataStore;
    /**
     * Optional resolvers for node.categoryId and node.locationId; either may be null, and then
     * that text stays empty.
     */
    private ChoiceModel categoryChoices;
    private ChoiceModel locationChoices;
    /**
     * Loads mode 5 thumbnails. It is built with MyApp.photoDir and a placeholder drawable.
     */
    public ImageLoader imageLoader;

    public ItemListAdapter(Context context, List<LabelNode> items, DbAdapter dataStore, int viewMode,
            ChoiceModel categoryChoices, ChoiceModel locationChoices) {
        this.context = context;
        this.dataStore = dataStore;
        inflater = LayoutInflater.from(context);
        this.items = items;

        this.imageLoader = new ImageLoader(context, MyApp.photoDir, R.drawable.placeholder200x300_none);
        this.categoryChoices = categoryChoices;
        this.locationChoices = locationChoices;

        this.viewMode = viewMode;
    }
    @Override
    public int getCount() {
        return (items == null) ? 0 : items.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself, boxed, rather than the node.
        return i;
    }

    @Override
    public long getItemId(int i) {
        // The row id is the node's database id, so list clicks report that id instead of the
        // position.
        return (items == null) ? -1L : items.get(i).id;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        LabelNode node = items.get(i);

        // A type of -1 marks an entry. Any other type is a label level and also indexes the level
        // icons.
        return (node.type == -1) ? buildEntryRow(view, viewGroup, node) : buildLabelRow(view, viewGroup, node);
    }

    /**
     * Inflates a label row and fills it from queries run for this node on every call, so each row
     * drawn costs database work.
     */
    public View buildLabelRow(View view, ViewGroup viewGroup, LabelNode node) {
        View rowView = inflater.inflate(R.layout.list_label_detail1, viewGroup, false);

        ImageView iv = (ImageView)rowView.findViewById(R.id.iv_01);
        TextView tv_label = (TextView)rowView.findViewById(R.id.tv_label);
        TextView tv_labelCount = (TextView)rowView.findViewById(R.id.tv_labelcount);
        TextView tv_totalCount = (TextView)rowView.findViewById(R.id.tv_notecount);

        CategoryNameLookup lp = new CategoryNameLookup(context, dataStore);
        // The total comes from countItems with its flag set to true. The badge is the size of the
        // list that getChildLabels returns with false.
        int totalCount = lp.countItems(node.type, node.id, true);
        int labelCount = lp.getChildLabels(node.type, node.id, false).size();

        if (MyApp.useColorIcons) {
            // A negative color falls back to a per-type icon, so node.type must be a valid index
            // into CategoryNameLookup.levelIcons.
            if (node.iconMarker < 0) {  // type
                iv.setImageResource(CategoryNameLookup.levelIcons[node.type]);
            } else {  // chip color
                // A non-negative iconMarker must be a valid index into ChipIcons.icons.
                iv.setImageResource(ChipIcons.icons[node.iconMarker]);
            }

        } else {  // use image chips
            iv.setImageResource(R.drawable.bullet_square_red); // note: really just ignores type/colored chip
        }

        tv_label.setText(node.name);

        // The child-label badge is hidden when the label has no children. The total count is
        // always written, even when it is 0.
        if (labelCount > 0) {
            tv_labelCount.setVisibility(View.VISIBLE);
            tv_labelCount.setText("" + labelCount);
        } else {
            tv_labelCount.setVisibility(View.GONE);
        }
        tv_totalCount.setText("" + totalCount);



        return rowView;
    }

    /**
     * Inflates an entry row, sets visibility and line limits for viewMode, then fills the header,
     * icon, title, body and corner icons.
     */
    public View buildEntryRow(View view, ViewGroup viewGroup, LabelNode node) {
        View rowView = inflater.inflate(R.layout.list_entry_detail1, viewGroup, false);

        LinearLayout ll_header = (LinearLayout)rowView.findViewById(R.id.ll_11);
        TextView tv_header1 = (TextView) rowView.findViewById(R.id.tv_01);
        TextView tv_header2 = (TextView) rowView.findViewById(R.id.tv_02);
        TextView tv_header3 = (TextView) rowView.findViewById(R.id.tv_03);
        TextView header_underline = (TextView) rowView.findViewById(R.id.tv_underline);

        LinearLayout ll_body = (LinearLayout)rowView.findViewById(R.id.ll_12);
        TextView tv_title = (TextView) rowView.findViewById(R.id.tv_title);
        TextView tv_body = (TextView) rowView.findViewById(R.id.tv_body);

        ImageView iv_imageMarker = (ImageView) rowView.findViewById(R.id.iv_marker);
        ImageView iv_alarmIcon = (ImageView) rowView.findViewById(R.id.iv_reminder);
        ImageView iv_attachIcon = (ImageView) rowView.findViewById(R.id.iv_attach);

        // Tints the header with a translucent black at an alpha of 0x0D out of 0xFF.
        ll_header.setBackgroundColor(0x0D000000);


        // Modes 0 and 1 hide the header and cap the title at 3 or 2 lines. Mode 0 also hides the
        // body, and mode 1 limits it to one line. Mode 2 only hides the header. Mode 3 shows the
        // header with limits of 2 and 1 lines. Mode 4 shows the header with the layout's own
        // limits. Mode 5 turns the marker into a padded thumbnail.
        if (viewMode == 0) {
            ll_header.setVisibility(View.GONE);
            header_underline.setVisibility(View.GONE);

            tv_title.setMaxLines(3);
            tv_body.setVisibility(View.GONE);
        }
        else if (viewMode == 1) {
            ll_header.setVisibility(View.GONE);
            header_underline.setVisibility(View.GONE);

            tv_title.setMaxLines(2);
            tv_body.setLines(1);
        }
        else if (viewMode == 2) {
            ll_header.setVisibility(View.GONE);
            header_underline.setVisibility(View.GONE);
        }
        else if (viewMode == 3) {
            ll_header.setVisibility(View.VISIBLE);
            header_underline.setVisibility(View.VISIBLE);

            tv_title.setMaxLines(2);
            tv_body.setLines(1);
        }
        else if (viewMode == 4) {
            ll_header.setVisibility(View.VISIBLE);
            header_underline.setVisibility(View.VISIBLE);
        }
        else if (viewMode == 5) {
            // iv_imageMarker
            iv_imageMarker.setLayoutParams( new LinearLayout.LayoutParams(ImageStore.thumbWidth, ImageStore.thumbHeight) );

            // ll_body
            ll_body.setPadding(0, 0, 0, 0);

            int x = ImageStore.thumbPadding;
            iv_imageMarker.setPadding(x, x, x, x);

            ll_header.setVisibility(View.GONE);
            header_underline.setVisibility(View.GONE);

            // tv_title, tv_body
            tv_title.setTextSize(14);
            tv_title.setMaxLines(2);
            tv_title.setTypeface(Typeface.DEFAULT_BOLD);
            tv_body.setMaxLines(3);
        }

        // set header text
        String s_quantityNum = MyApp.quantityPrefix + IdFormatter.numberFormat.format(node.quantity);
        String s_priceNum = IdFormatter.numberFormat.format(node.price);

        ItemQuery itemQuery = new ItemQuery(context, dataStore);
        // This location name is looked up by the entry's own id through ItemQuery. It is separate
        // from locationLabel, which is resolved from node.locationId.
        String location = itemQuery.getLocationName(node.id);

        // The category and the location label stay empty when no resolver is set, so the body's length checks skip
        // them.
        String category = "";
        if (categoryChoices != null) {
            category = categoryChoices.getLabel(node.categoryId);
        }

        String locationLabel = "";
        if (locationChoices != null) {
            locationLabel = locationChoices.getLabel(node.locationId);
        }

        // Only modes 3 and 4 show the header, so only they fill its three fields.
        if (viewMode == 3 || viewMode == 4) {
            tv_header1.setText(category);
            tv_header2.setText(location);

            String quantityStr = "";

            // With a nonzero quantity and price, the header reads quantity "/" price. If only one
            // is nonzero, it shows just that one. For example, quantity 3 with price 0 shows only
            // the prefixed quantity, and both 0 leave the field blank.
            if (node.quantity != 0.0 && node.price != 0) {
                quantityStr = s_quantityNum + "/" + s_priceNum;
            } else if (node.quantity != 0.0 && node.price == 0) {
                quantityStr = s_quantityNum;
            } else if (node.quantity == 0.0 && node.price != 0) {
                quantityStr = s_priceNum;
            } // else just ignore them

            tv_header3.setText(quantityStr);
        }


        // set card icon
        if (viewMode == 5) {
            // Mode 5 asks ImageStore for this entry's image path and passes it to imageLoader with
            // the marker view as the target.
            ImageStore reg = new ImageStore(context, dataStore);
            String path = reg.getImagePath(node.id);

            imageLoader.loadImage(null, path, iv_imageMarker);

        } else {
            if (MyApp.useColorIcons) {
                // An iconMarker of -1 shows the empty drawable. Any other value must index
                // ChipIcons.icons.
                if (node.iconMarker == -1) {  // no color
                    iv_imageMarker.setImageResource(R.drawable.empty1);
                } else {
                    iv_imageMarker.setImageResource(ChipIcons.icons[node.iconMarker]);
                }
            } else {  // use image chips
                iv_imageMarker.setImageResource(R.drawable.bullet_square_yellow);
            }
        }


        // set card content
        String title = "";
        // A null or empty name gives an empty title. Otherwise the name is trimmed.
        if (node.name != null && node.name.length() != 0) {
            title = node.name.trim();
        }

        String note = "";
        if (node.note != null && node.note.length() != 0) {
            note = node.note.trim();
        }

        // Each body part starts with "• " and ends with a space, so parts run together on one line
        // unless a mode inserts "\n". Mode 0 adds nothing, since its body is hidden.
        StringBuilder sb_body = new StringBuilder();

        // Mode 1 lists category, location and location label when present, then the short date
        // with its "E" day name and time, then the note.
        if (viewMode == 1) {
            if (category.length() > 0) { sb_body.append("• " + category + " "); }
            if (location.length() > 0) { sb_body.append("• " + location + " "); }
            if (locationLabel.length() > 0) { sb_body.append("• " + locationLabel + " "); }

            sb_body.append("• " + DateFormats.formatShortDate(MyApp.dateFormat, node.dateTime) + " "
                    + DateFormats.formatPattern(context, "E", node.dateTime) + ", "
                    + DateFormats.formatTime(MyApp.timeFormat, node.dateTime, "h:mm") + " ");
            if (note.length() > 0) { sb_body.append("• " + note); }
        }
        else if (viewMode == 3) {
            // Mode 3 already shows category and location in the header, so its body starts with
            // the short date and adds only the location label and the note.
            sb_body.append("• " + DateFormats.formatShortDate(MyApp.dateFormat, node.dateTime) + " "
                    + DateFormats.formatPattern(context, "E", node.dateTime) + ", "
                    + DateFormats.formatTime(MyApp.timeFormat, node.dateTime, "h:mm") + " ");
            if (locationLabel.length() > 0) { sb_body.append("• " + locationLabel + " "); }
            if (note.length() > 0) { sb_body.append("• " + note); }
        }
        else if (viewMode == 2) {
            if (category.length() > 0) { sb_body.append("• " + category + " "); }
            if (location.length() > 0) { sb_body.append("• " + location + " "); }
            if (locationLabel.length() > 0) { sb_body.append("• " + locationLabel + " "); }

            // The line break is added only when a category, location or location label came before it, so the
            // date never starts with a blank line.
            if (sb_body.length() > 0) { sb_body.append("\n"); }
            // Mode 2 uses the full date with the "EEE" day name instead of the short date.
            sb_body.append("• " + DateFormats.formatDate(MyApp.dateFormat, node.dateTime) + " "
                    + DateFormats.formatPattern(context, "EEE", node.dateTime) + ", "
                    + DateFormats.formatTime(MyApp.timeFormat, node.dateTime, "h:mm") + " ");
            if (note.length() > 0) { sb_body.append("• " + note); }
        }
        else if (viewMode == 4) {
            // Mode 4, like mode 3, leaves category and location to the header and starts with the
            // full date.
            sb_body.append("• " + DateFormats.formatDate(MyApp.dateFormat, node.dateTime) + " "
                    + DateFormats.formatPattern(context, "EEE", node.dateTime) + ", "
                    + DateFormats.formatTime(MyApp.timeFormat, node.dateTime, "h:mm") + " ");
            // In mode 4 the location label starts on its own line below the date.
            if (locationLabel.length() > 0) { sb_body.append("\n• " + locationLabel + " "); }
            if (note.length() > 0) { sb_body.append("• " + note); }
        }
        else if (viewMode == 5) {
            // Mode 5 builds the same body as mode 1. The difference is that its body may wrap to
            // three lines beside the thumbnail.
            if (category.length() > 0) { sb_body.append("• " + category + " "); }
            if (location.length() > 0) { sb_body.append("• " + location + " "); }
            if (locationLabel.length() > 0) { sb_body.append("• " + locationLabel + " "); }

            sb_body.append("• " + DateFormats.formatShortDate(MyApp.dateFormat, node.dateTime) + " "
                    + DateFormats.formatPattern(context, "E", node.dateTime) + ", "
                    + DateFormats.formatTime(MyApp.timeFormat, node.dateTime, "h:mm") + " ");
            if (note.length() > 0) { sb_body.append("• " + note); }
        }

        tv_title.setText(title);
        tv_body.setText(sb_body.toString());


        // set corner icon
        if (node.reminderTime > System.currentTimeMillis()) {  // alert is active
            iv_alarmIcon.setVisibility(View.VISIBLE);
            if (node.reminderType == 0) {  // show notification
                 iv_alarmIcon.setImageResource((R.drawable.ic_tiny_notif));
            } else {  // show alarm
                iv_alarmIcon.setImageResource((R.drawable.ic_tiny_alarm));
            }

        } else {
            iv_alarmIcon.setVisibility(View.GONE);
        }

        // Attachments are the f002 rows whose inte01 equals this entry's id. The paperclip icon
        // shows when there is at least one, and this costs one count query per row.
        String query = "inte01=" + node.id;
        int attachmentCount = dataStore.countRows("f002", query);
        if (attachmentCount > 0) {
            iv_attachIcon.setVisibility(View.VISIBLE);
        } else {
            iv_attachIcon.setVisibility(View.GONE);
        }

        return rowView;
    }

    /**
     * 1 sets the category choices and 2 the location choices; other values are ignored. Nothing is
     * redrawn until the list is refreshed.
     */
    public void setResolver(int res, ChoiceModel resolver) {
        if (res == 1) {
            this.categoryChoices = resolver;
        } else if (res == 2) {
            this.locationChoices = resolver;
        }
    }

    /**
     * A null list is allowed and gives an empty list. notifyDataSetChanged makes the list view ask
     * for rows again.
     */
    public void setItems(List<LabelNode> list) {
        items = list;
        notifyDataSetChanged();
    }
}
