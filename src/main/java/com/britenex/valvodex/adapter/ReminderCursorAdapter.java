/*
 * Binds each cursor row to a row showing a title and a reminder icon. ResourceCursorAdapter
 * inflates the given layout, and bindView loads the current cursor row into a SearchData, caching
 * the title and icon views in a holder kept in the view tag. The icon drawable, or its absence,
 * follows the record's reminder state.
 */
package com.britenex.valvodex.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.ImageView;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

import com.britenex.inventoryxdemo.R;
import com.britenex.valvodex.data.SearchData;

public class ReminderCursorAdapter extends ResourceCursorAdapter
{
	public ReminderCursorAdapter(Context context, int layout, Cursor c)
	{
		super(context, layout, c);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor)
	{
		// associate xml views to named UI components 
		ReminderViewHolder holder = (ReminderViewHolder) view.getTag();
		// A null tag means the view is being bound for the first time, so its views are looked up
		// once and stored; later binds of the recycled view reuse them.
		if (holder == null)
		{
			holder = new ReminderViewHolder();
			view.setTag(holder);
			holder.titleView = (TextView)view.findViewById(R.id.tv_title);
			holder.reminderIcon = (ImageView)view.findViewById(R.id.iv_notif);
		}
		
		// get the current record
		SearchData record = new SearchData();
		// A fresh SearchData is filled from the cursor's current row on each bind, so no record
		// state carries over between rows.
		record.load(cursor);

		// apply
		holder.titleView.setText(record.title);
		
		
		// States 1 and -1 each show the icon with a different drawable; any other state hides it,
		// and visibility is set in every branch because recycled rows keep the previous row's
		// setting.
		if(record.getReminderState() == 1)
		{
			holder.reminderIcon.setVisibility(View.VISIBLE);
			holder.reminderIcon.setImageResource(R.drawable.ic_md_reminder_o);	
		}
		else if(record.getReminderState() == -1)
		{
			holder.reminderIcon.setVisibility(View.VISIBLE);
			holder.reminderIcon.setImageResource(R.drawable.ic_md_reminder_5);	
		}
		else
		{
			// no reminder
			holder.reminderIcon.setVisibility(View.GONE);
		}	
		
	}
}
