/*
 * Builds the long-press menu for an attachment row. Like the tap handler, it points the attachment
 * cursor at the row and rebuilds entry.attachment from it. It fills the menu only when the file is
 * available; otherwise it shows dialog 56 and adds no items.
 */
package com.britenex.valvodex;

import android.view.ContextMenu;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;

import com.britenex.inventoryxdemo.R;
import com.britenex.valvodex.data.Attachment;

// Attachment list: Context menu
class AttachmentContextMenuListener implements View.OnCreateContextMenuListener
{
	final ViewEntry entry;
	AttachmentContextMenuListener(ViewEntry entry) { this.entry = entry; }
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo)
	{
		
		AdapterView.AdapterContextMenuInfo info;
		// When the view does not supply AdapterContextMenuInfo, the handler ends here, with no
		// menu and no change to the shared fields.
		try { info = (AdapterView.AdapterContextMenuInfo)menuInfo; }
		catch(ClassCastException e) { return; }
		
		entry.currentPosition = info.position;
		entry.attachmentCursor.moveToPosition(entry.currentPosition);
		entry.attachment = new Attachment(entry.attachmentCursor);
		if(entry.attachDao.isAvailable(entry.attachment.type, entry.attachment.path))
		{
			if(entry.attachment.title == null || entry.attachment.title.length() == 0)
				menu.setHeaderTitle(R.string.share_no_title);
			else menu.setHeaderTitle(entry.attachment.title);
			
			// Items 40, 41 and 42 are added for every available attachment, while items 43 and 44
			// depend on the attachment type.
			menu.add(Menu.NONE,40,Menu.NONE,R.string.share_view);
			menu.add(Menu.NONE,41,Menu.NONE,R.string.share_m_item_detail);
			menu.add(Menu.NONE,42,Menu.NONE,R.string.share_delete);
			// For example, type 6 or 7 gets no send item, while type 0 or 1 also gets item 44. So
			// an available type 0 attachment shows five items: 40, 41, 42, 43 and 44.
			if(entry.attachment.type != 6 && entry.attachment.type != 7)
				menu.add(Menu.NONE,43,Menu.NONE,R.string.share_send);
			if(entry.attachment.type == 0 || entry.attachment.type == 1)
				menu.add(Menu.NONE,44,Menu.NONE,R.string.share_regen_thumb);
		}
		else entry.showDialog(56);
	}// end method onCreateContextMenu
}/////////////////////////////////////////////////////////////////////////////////////////////////////////
