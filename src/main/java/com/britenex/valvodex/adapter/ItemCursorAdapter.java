package com.britenex.valvodex.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

import com.britenex.inventoryxdemo.R;

/**
 * Item rows of a pick list: the cursor's columns are _id, text01 (name) and text02 (notes).
 */
public class ItemCursorAdapter extends ResourceCursorAdapter {

	public ItemCursorAdapter(Context context, int layout, Cursor c) {
		super(context, layout, c);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		((TextView) view.findViewById(R.id.tv_01)).setText(cursor.getString(1));
		((TextView) view.findViewById(R.id.tv_02)).setText(cursor.getString(2));
	}
}
