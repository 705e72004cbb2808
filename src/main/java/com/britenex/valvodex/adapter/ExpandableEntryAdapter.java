/*
 * Backs an expandable list in which each group row shows a location summary (title, quantity,
 * count) and each child row shows one entry record: its date, weekday and time, a quantity colored
 * by sign, a type icon and an optional note. Both row kinds keep their looked-up views in a holder
 * stored in the view tag, so recycled rows skip findViewById. The adapter reads two parallel lists
 * that refreshData replaces together, and setLineMode changes how notes wrap for rows bound
 * afterwards.
 */
package com.britenex.valvodex.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.britenex.inventoryxdemo.R;
import com.britenex.valvodex.data.LocationSummary;
import com.britenex.valvodex.data.EntryRecord;
import com.britenex.valvodex.data.MyApp;
import com.britenex.valvodex.data.TransactionOperations;
import com.britenex.share.utils.DateFormats;
import com.britenex.share.utils.IdFormatter;

import java.util.List;

public class ExpandableEntryAdapter extends BaseExpandableListAdapter
{
	private final String logTag = "ExpandableListAdapterViewEntry";

    private Context context;
    private LayoutInflater inflater;

    /**
     * children.get(i) holds the entry records shown under groups.get(i), so both lists must have
     * the same length and order; getChildView, getChild and getChildrenCount all index children by
     * group position.
     */
    private List<LocationSummary> groups;
    private List<List<EntryRecord>> children;
    
    /**
     * Read on every child bind; 0 truncates the note to one line and 1 allows ten lines, while any
     * other value leaves a recycled note view with its earlier line settings.
     */
    private int lineMode;


    public ExpandableEntryAdapter(Context context, List<LocationSummary> groups, 
    		List<List<EntryRecord>> children, int lineMode)
    {
    	this.context = context;
        inflater = LayoutInflater.from(context);
		this.groups = groups;
		this.children = children;
		this.lineMode = lineMode;
    }


    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent)
    {
    	// get the current record
    	EntryRecord record = children.get(groupPosition).get(childPosition);
    	
        ChildViewHolder childHolder;

        // A null convertView means no recycled row is available, so the layout is inflated and its
        // views are looked up once into a new holder; a recycled row reuses the holder from its
        // tag.
        if (convertView == null)
        {
        	// Passing the parent with false uses its layout params without attaching the row,
        	// since the list attaches it itself.
        	convertView = inflater.inflate(R.layout.list_tranx_detail1, parent, false);
        	childHolder = new ChildViewHolder();
        	convertView.setTag(childHolder);
        	childHolder.iconView = (ImageView)convertView.findViewById(R.id.iv_01);
            childHolder.dateView = (TextView)convertView.findViewById(R.id.tv_01);
            childHolder.firstView = (TextView)convertView.findViewById(R.id.tv_02);
            childHolder.secondView = (TextView)convertView.findViewById(R.id.tv_03);
            childHolder.noteView = (TextView)convertView.findViewById(R.id.tv_04);
            childHolder.amountView = (TextView)convertView.findViewById(R.id.tv_10);
        }
        else
        {
            childHolder = (ChildViewHolder) convertView.getTag();
        }

        // format values
        String datetime = DateFormats.formatDate(
				MyApp.dateFormat, record.created) 
				+ " " + DateFormats.formatPattern(
						context, "EEE", record.created)
				+ ",  " 
				+ DateFormats.formatTime(
				MyApp.timeFormat, record.created, "h:mm");
		String quantity = IdFormatter.quantityFormat.format(record.qty);
        
		// The color is set on every bind because a recycled row would otherwise keep the previous
		// record's color; negative, zero and positive quantities each get their own.
		if (record.qty < 0.0)
			childHolder.amountView.setTextColor(0xFFC74A45);
		else if (record.qty == 0.0)
			childHolder.amountView.setTextColor(0xFF666666);
		else
			childHolder.amountView.setTextColor(0xFF3A6C1C);
		
		// records with a reference use the icon at index 2
	    int imageResource;
    	// -1 marks a record without a reference. Otherwise record.type must be a valid index into
    	// TransactionOperations.ICON_IDS.
    	if (record.refId != -1L)
    		imageResource = TransactionOperations.ICON_IDS[2];	    		
    	else
    		imageResource = TransactionOperations.ICON_IDS[record.type];
    	
		// For example refId 5 with type 0 shows ICON_IDS[2], while refId -1 with type 1 shows
		// ICON_IDS[1].
		childHolder.iconView.setImageResource(imageResource);
		
    	
        // apply to ui
		childHolder.dateView.setVisibility(View.GONE);
		// Child rows carry the combined date, weekday and time in the first text view; the date
		// and second views are hidden on every bind and nothing here shows them again.
		childHolder.firstView.setText(datetime);
		childHolder.secondView.setVisibility(View.GONE);
		childHolder.amountView.setText(quantity);
		
		// Visibility is set in both branches because a recycled row may still show the previous
		// record's note; a null or empty note hides the view.
		if(record.note != null && record.note.length() != 0)
		{
			childHolder.noteView.setVisibility(View.VISIBLE);
			childHolder.noteView.setText(record.note);	    		
		}
		else
		{
			childHolder.noteView.setVisibility(View.GONE);
		}
        
		
		// Set after the note text so a recycled view's wrapping follows the current mode, not the
		// mode it was last bound with.
		if (this.lineMode == 0)
		{
			// show single line only, and truncate it
			childHolder.noteView.setSingleLine(true);
			childHolder.noteView.setEllipsize(TextUtils.TruncateAt.END);
		}
		else if (this.lineMode == 1)
		{
			// show up to 10 lines
			childHolder.noteView.setSingleLine(false);
			childHolder.noteView.setMaxLines(10);
		}

        return convertView;
    }



    /**
     * Group rows follow the same recycle-and-holder pattern as child rows but with their own
     * layout and holder type, since the list only hands group views back to this method.
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent)
    {
        GroupViewHolder groupHolder;

        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.view_entry_inc_loc_group, parent, false);
            groupHolder = new GroupViewHolder();
            groupHolder.locationView = (TextView)convertView.findViewById(R.id.tv_loc);
            groupHolder.quantityView = (TextView)convertView.findViewById(R.id.tv_qty);
            groupHolder.countView = (TextView)convertView.findViewById(R.id.tv_count);
            convertView.setTag(groupHolder);
        }
        else
        {
        	groupHolder = (GroupViewHolder) convertView.getTag();
        }
        
        
        LocationSummary info = groups.get(groupPosition);

       	// format values
        String quantity = IdFormatter.quantityFormat.format(info.qty);
        // Quantity and record count use separate shared formatters from IdFormatter.
        String count = IdFormatter.countFormat.format(info.count);

        // apply
        groupHolder.locationView.setText(info.locTitle);
        groupHolder.quantityView.setText(quantity);
        groupHolder.countView.setText(count);
        
        return convertView;
    }


    @Override
    public Object getChild(int groupPosition, int childPosition)
    {
        return children.get(groupPosition).get(childPosition);
    }


    /**
     * Ids are plain positions, which shift when the data is replaced; hasStableIds returning false
     * matches that.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition)
    {
        return childPosition;
    }


    @Override
    public int getChildrenCount(int groupPosition)
    {
        return children.get(groupPosition).size();
    }


    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }


    @Override
    public int getGroupCount() {
        return groups.size();
    }


    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }


    @Override
    public boolean hasStableIds()
    {
        return false;
    }


    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
    
    
    /**
     * Replace the dataset with a new one
     */
    public void refreshData(List<LocationSummary> groups, 
    		List<List<EntryRecord>> children) 
    {
    	// Only swaps the references; the list redraws with the new data only after the caller
    	// calls notifyDataSetChanged.
    	this.groups = groups;
		this.children = children;
		// Logs only when MyApp.debug is set.
		if(MyApp.debug) Log.e(logTag,"refreshList");
    }
		

	/**
	 * Set line mode (0=single line, 1=up to 10)
	 */
	public void setLineMode(int line_mode)
	{
		this.lineMode = line_mode;
	}
  
}
