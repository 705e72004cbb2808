/*
 * Binds cursor rows to a row showing a trimmed title and a flag icon. Columns are read by index,
 * so the adapter depends on the column order of the query that built the cursor. Views are cached
 * in a holder in the view tag, and the global MyApp.iconEnabled switch decides between per-row
 * icons and a single fixed bullet.
 */
package com.britenex.valvodex.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.ImageView;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

import com.britenex.inventoryxdemo.R;
import com.britenex.valvodex.data.ChipIcons;
import com.britenex.valvodex.data.MyApp;

public class TitleCursorAdapter extends ResourceCursorAdapter
{
	public TitleCursorAdapter(Context context, int layout, Cursor c) {
		super(context, layout, c);
		
	}
	

	@Override
	public void bindView(View view, Context context, Cursor cursor)
	{
		// associate xml views to named UI components 
		TitleViewHolder holder = (TitleViewHolder) view.getTag();
		// The holder is created on the first bind of a view that has no tag yet, then reused
		// whenever the view is recycled.
		if (holder == null)
		{
			holder = new TitleViewHolder();
			view.setTag(holder);
			holder.titleView = (TextView)view.findViewById(R.id.tv_title);
			holder.flagIcon = (ImageView)view.findViewById(R.id.iv_starflag);
		}
		
		// extract values: title from column 12, icon index from column 3
		String title = cursor.getString(12);
		// Columns 12 and 3 are fixed positions in the cursor, so changing the query's projection
		// order changes what is shown here.
		int iconix = cursor.getInt(3);
		
		// apply

		holder.titleView.setText(title.trim());
		
		if(MyApp.iconEnabled)
		{
			// An icon index of -1 shows an empty drawable; any other value indexes ChipIcons.icons
			// and must lie within its bounds.
			if(iconix == -1)
				holder.flagIcon.setImageResource(
						R.drawable.empty1);
			else
				holder.flagIcon.setImageResource(
						ChipIcons.icons[iconix]);			
		}
		else
		{
			// With icons disabled every row gets the same bullet drawable, whatever its icon
			// index.
			holder.flagIcon.setImageResource(R.drawable.bullet_square_yellow);
		}
		
	}
}
