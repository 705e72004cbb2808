/*
 * Saves the rename dialog text for ListLoc. When currentLocId is -1, a new label is added under
 * the current location and its returned id is stored in currentLocId; any other id renames that
 * label. On success locationChoices is reloaded so the cached choices match the stored labels, and
 * a failure shows a toast. In both cases the list and header reload.
 */
package com.britenex.valvodex;

import android.content.DialogInterface;
import android.widget.Toast;

import com.britenex.inventoryxdemo.R;

class ListLocNameSaveListener implements DialogInterface.OnClickListener {
	final ListLoc loc;
	ListLocNameSaveListener(ListLoc loc) {
		this.loc = loc;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		
		String text = loc.renameInput.getText().toString();
		long parentId = loc.locationNav.currentId;
		int type = loc.listType;
		
		if (loc.currentLocId == -1){
			loc.currentLocId = loc.levelRepository.addLabel(type, text, parentId);
			// An id of zero or below means the insert failed, and locationChoices is reloaded only on
			// success.
			if (loc.currentLocId > 0)	// Success
				loc.locationChoices = loc.levelRepository.loadChoices(type, -1);
			else Toast.makeText(loc, R.string.share_creation_failed, Toast.LENGTH_SHORT).show();
		}
		else {
			long id = loc.currentLocId;
			if (loc.levelRepository.renameLabel(id,text) > 0)	// Success
				loc.locationChoices = loc.levelRepository.loadChoices(type, -1);
			else Toast.makeText(loc, R.string.share_creation_failed, Toast.LENGTH_SHORT).show();
		}
		
		loc.reloadItems();
		loc.refreshHeader();
	}
}
