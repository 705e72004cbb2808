/*
 * Fills each gallery cell from one f002 row: bindView turns the row into an Attachment, then shows
 * either a thumbnail bitmap or the type's icon, and sets the title.
 */
package com.britenex.valvodex.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

import com.britenex.inventoryxdemo.R;
import com.britenex.valvodex.data.Attachment;
import com.britenex.valvodex.data.AttachmentDao;
import com.britenex.valvodex.data.MyApp;

import java.io.File;

/**
 * Gallery cells of an item's attachments (AttachmentDao.COLUMNS): an image's thumbnail
 * (thumbDir/<item id>_<file name>) once it exists, else the icon of the type, and the title.
 */
public class AttachmentAdapter extends ResourceCursorAdapter
{
	public AttachmentAdapter(Context context, int layout, Cursor c)
	{
		super(context, layout, c);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor)
	{
		Attachment attachment = new Attachment(cursor);
		ImageView imageView = (ImageView) view.findViewById(R.id.iv_01);
		TextView titleView = (TextView) view.findViewById(R.id.tv_01);

		// The thumbnail name is the item id, an underscore and the name part of the resolved path,
		// so item 12 with photo a.jpg looks for thumbDir/12_a.jpg.
		File thumb = new File(MyApp.thumbDir, attachment.itemId + "_" + attachment.fileName);
		// Only types 0 and 1 (Camera, Image) can get a bitmap; any other type, or a missing
		// thumbnail file, shows TYPE_ICONS[type].
		if ((attachment.type == 0 || attachment.type == 1) && thumb.isFile())
			imageView.setImageBitmap(BitmapFactory.decodeFile(thumb.getAbsolutePath()));
		else
			imageView.setImageResource(AttachmentDao.TYPE_ICONS[attachment.type]);
		titleView.setText(attachment.title);
	}
}
