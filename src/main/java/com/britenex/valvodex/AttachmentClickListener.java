/*
 * Handles a tap on an attachment row. It moves the shared attachment cursor to the tapped row and
 * rebuilds entry.attachment from it. It then opens the file when attachDao reports it available,
 * or shows dialog 56 when it does not.
 */
package com.britenex.valvodex;

import android.view.View;
import android.widget.AdapterView;

import com.britenex.valvodex.data.AttachmentHelper;
import com.britenex.valvodex.data.Attachment;

// Attachment list: On item click
class AttachmentClickListener implements AdapterView.OnItemClickListener
{
	final ViewEntry entry;
	AttachmentClickListener(ViewEntry entry) { this.entry = entry; }
	
	@Override
	public void onItemClick(AdapterView av, View view, int position, long id)
	{
		// The position and record are kept on ViewEntry, in the same fields that the attachment
		// context menu listener sets.
		entry.currentPosition = position;
		
		entry.attachmentCursor.moveToPosition(entry.currentPosition);
		entry.attachment = new Attachment(entry.attachmentCursor);
		if(entry.attachDao.isAvailable(entry.attachment.type, entry.attachment.path))
			AttachmentHelper.openFile(entry,entry.attachment.path,entry.attachment.type);
		else
			entry.showDialog(56);
	}// end method onItemClick
}////////////////////////////////////////////////////////////////////////////////////////////////
