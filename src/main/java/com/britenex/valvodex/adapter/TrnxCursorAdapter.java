/*
 * Binds cursor rows of entry records to list rows and tracks a multi-row selection. bindView loads
 * each row into an EntryRecord, formats its date and quantity, picks an icon, and fills the views
 * according to a display mode fixed at construction, looking up item titles and location names per
 * row. Selection is a list of cursor positions: toggleSelection and selectAll change it and call
 * notifyDataSetChanged, so the following bindView calls redraw selected rows with a highlight
 * background. setLineMode changes note wrapping for rows bound afterwards.
 */
package com.britenex.valvodex.adapter;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

import com.britenex.inventoryxdemo.R;
import com.britenex.valvodex.data.CategoryNameLookup;
import com.britenex.valvodex.data.DbAdapter;
import com.britenex.valvodex.data.EntryRecord;
import com.britenex.valvodex.data.ItemQuery;
import com.britenex.valvodex.data.MyApp;
import com.britenex.valvodex.data.TransactionOperations;
import com.britenex.share.utils.DateFormats;
import com.britenex.share.utils.IdFormatter;

import java.util.ArrayList;
import java.util.List;

public class TrnxCursorAdapter extends ResourceCursorAdapter
{
	/**
	 * Both lookups are built once from the database helper and queried on each bind to turn ids
	 * into display text.
	 */
	private ItemQuery itemNames;
	private CategoryNameLookup labelNames;
	/**
	 * 0 shows the short date, item title and location; 1 shows the long date and location; 2 shows
	 * the long date and item title. No setter exists, so the mode never changes for an adapter.
	 */
	private int displayMode;
	private int lineMode;
	
	/**
	 * Starts empty; toggleSelection changes this list in place, but clearSelection replaces it, so
	 * a list obtained earlier from getSelectedPositions keeps its old contents after a clear.
	 */
	private List<Integer> selectedPositions = new ArrayList<Integer>();

	
	public TrnxCursorAdapter(Context context, int layout, Cursor c,
			DbAdapter mDbHelper, int display_mode, int line_mode)
	{
		super(context, layout, c);

		itemNames = new ItemQuery(context, mDbHelper);
		labelNames = new CategoryNameLookup(context, mDbHelper);
		
		this.displayMode = display_mode;
		this.lineMode = line_mode;		
	}

	
	@Override
	public void bindView(View view, Context context, Cursor cursor)
	{
		// associate xml views to named UI components 
		TrnxViewHolder holder = (TrnxViewHolder) view.getTag();
		// A view without a tag gets its views looked up once into a new holder, which later binds
		// of the recycled view reuse.
		if (holder == null)
		{
			holder = new TrnxViewHolder();
			view.setTag(holder);
    		holder.iconView = (ImageView)view.findViewById(R.id.iv_01);
    		holder.dateView = (TextView)view.findViewById(R.id.tv_01);
    		holder.firstView = (TextView)view.findViewById(R.id.tv_02);
    		holder.secondView = (TextView)view.findViewById(R.id.tv_03);
    		holder.noteView = (TextView)view.findViewById(R.id.tv_04);
    		holder.amountView = (TextView)view.findViewById(R.id.tv_10);
		}
		
		
		// get the current record
		EntryRecord record = new EntryRecord();
		// A fresh record is loaded from the cursor's current row on every bind, so nothing carries
		// over between rows.
		record.load(cursor);
		
		// format values
		String datetimeLong = DateFormats.formatDate(
				MyApp.dateFormat, record.created) 
				+ " " + DateFormats.formatPattern(
						context, "EEE", record.created)
				+ ",  " 
				+ DateFormats.formatTime(
				MyApp.timeFormat, record.created, "h:mm");
		// The short form uses formatShortDate and weekday pattern E, the long form formatDate and
		// EEE; mode 0 shows the short form in the date view, while modes 1 and 2 show the long
		// form in the first view.
		String datetimeShort = DateFormats.formatShortDate(
				MyApp.dateFormat, record.created)
				+ " " + DateFormats.formatPattern(
						context, "E", record.created)
				+ ",  " 
				+ DateFormats.formatTime(
				MyApp.timeFormat, record.created, "h:mm");
		String quantity = IdFormatter.quantityFormat.format(record.qty);
		
		// Colored on every bind so recycled rows don't keep the previous record's color; negative,
		// zero and positive quantities each get a distinct color.
		if (record.qty < 0.0)
			holder.amountView.setTextColor(0xFFC74A45);
		else if (record.qty == 0.0)
			holder.amountView.setTextColor(0xFF666666);
		else
			holder.amountView.setTextColor(0xFF3A6C1C);
		
		// records with a reference use the icon at index 2
	    int imageResource;
    	// -1 marks a record without a reference. Otherwise record.type indexes ICON_IDS and must
    	// be within its bounds.
    	if (record.refId != -1L)
    		imageResource = TransactionOperations.ICON_IDS[2];	    		
    	else
    		imageResource = TransactionOperations.ICON_IDS[record.type];
    	
		// For example refId 9 with type 0 shows ICON_IDS[2], while refId -1 with type 1 shows
		// ICON_IDS[1].
		holder.iconView.setImageResource(imageResource);
		
		
		// apply
		if (displayMode == 0) 
		{
			// Mode 0 runs both lookups for every bound row, the only mode that needs both names.
			String item = itemNames.getItemTitle(record.entryId);
			String location = labelNames.getName(record.locId);
			
			holder.dateView.setText(datetimeShort);	
			holder.firstView.setText(item);
			holder.secondView.setText(location);
			holder.amountView.setText(quantity);
		} 
		else if (displayMode == 1) 
		{
			String location = labelNames.getName(record.locId);
			
			// Hiding the date view is never undone, which holds because the display mode stays the
			// same for all rows of this adapter.
			holder.dateView.setVisibility(View.GONE);
			holder.firstView.setText(datetimeLong);
			holder.secondView.setText(location);
			holder.amountView.setText(quantity);
		} 
		else if (displayMode == 2) 
		{
			String item = itemNames.getItemTitle(record.entryId);
			
			holder.dateView.setVisibility(View.GONE);
			holder.firstView.setText(datetimeLong);
			holder.secondView.setText(item);
			holder.amountView.setText(quantity);
		}
		
		// Any lineMode other than 0 or 1 leaves the note view with whatever line settings it last
		// had.
		if (lineMode == 0)
		{
			// show single line only, and truncate it
			holder.noteView.setSingleLine(true);
			holder.noteView.setEllipsize(TextUtils.TruncateAt.END);
		}
		else if (lineMode == 1)
		{
			// show up to 10 lines
			holder.noteView.setSingleLine(false);
			holder.noteView.setMaxLines(10);
		}
		
		// Visibility is set in both branches because a recycled row may still show the previous
		// record's note.
		if(record.note != null && record.note.length() != 0)
		{
			holder.noteView.setVisibility(View.VISIBLE);
			holder.noteView.setText(record.note);	    		
		}
		else
		{
			holder.noteView.setVisibility(View.GONE);
		}
		
		// save padding from being overwritten
		int paddingTop = view.getPaddingTop();
		int paddingLeft = view.getPaddingLeft();
		int paddingRight = view.getPaddingRight();
		int paddingBottom = view.getPaddingBottom();
		
		// is this row selected?
		if(selectedPositions != null)
		{
			// Selection is matched by cursor position, so positions given to toggleSelection must
			// count rows the same way, as selectAll's 0 to count-1 do.
			Integer normalizedPosition = new Integer(cursor.getPosition());
			if(selectedPositions.contains(normalizedPosition) == true)
			{
				// selection highlight
				view.setBackgroundResource(
						R.drawable.bt_gen_nnn_pressed);				
			}
			else
			{
				// list-item background
				view.setBackgroundResource(
						R.drawable.card_gen_g_normal);				
			}
		}
		else
		{
			// list-item background
			view.setBackgroundResource(
					R.drawable.card_gen_g_normal);		    		
		}
		
		// restore padding
		view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);

	}


	/**
	 * Clear selection
	 */
	public void clearSelection()
	{
		// Does not notify the list, so highlighted rows keep their background until the next
		// redraw; selectAll calls notifyDataSetChanged after using it.
		selectedPositions = new ArrayList<Integer>();
	}

	
	/**
	 * Add a position to selection, if not already selected. If already selected,
	 * remove it from selection.
	 */
	public void toggleSelection(int position)
	{
		if(MyApp.debug) Log.e("CursorAdapterListTrnx","position: " + position);
		
		// Boxing into Integer makes remove choose the remove(Object) overload, so the position
		// value is removed rather than the element at that index.
		Integer position_normalized = new Integer(position);
		if(selectedPositions.contains(position_normalized))
		{
			selectedPositions.remove(position_normalized);
		}
		else
		{
			selectedPositions.add(position_normalized);
		}
		
		if(MyApp.debug) Log.e("CursorAdapterListTrnx","selected: " + 
					IdFormatter.join(selectedPositions));
	    
		// Triggers the binds that repaint selected and unselected backgrounds.
		notifyDataSetChanged();
	}


    /**
     * Get selected positions
     */
    public List<Integer> getSelectedPositions()
    {
        // Returns the live list, so later toggles show through it but a later clearSelection does
        // not.
        return selectedPositions;
    }
	
	
	/**
	 * Select all items, or clear the selection if all items are already selected
	 */
	public void selectAll()
	{
		// get cursor item count
		int itemCount = this.getCursor().getCount();
		
		// get selection count
		int selectionCount = 0;
		// The count only compares sizes, it does not check which positions are selected.
		if(selectedPositions != null)
			selectionCount = selectedPositions.size();
		
		// clear selection
		clearSelection();
		
		// For example with 5 rows and 2 selected, the selection is cleared and 0 to 4 are added;
		// with all 5 selected, it stays cleared.
		if(selectionCount < itemCount)
		{
			// select all items
			for(int p=0; p < itemCount; p++)
			{
				// The selection was just cleared, so each toggle adds its position; each call also
				// notifies the list.
				toggleSelection(p);
			}				
		}		

		// update
		notifyDataSetChanged();
	}

	
	/**
	 * Set line mode (0=single line, 1=up to 10)
	 */
	public void setLineMode(int line_mode)
	{
		// Does not notify the list, so the new mode only shows on rows bound afterwards.
		this.lineMode = line_mode;
	}

}
