/*
 * Applies the picked icon to the label held in currentLocId. A setIcon result of 0 counts as
 * failure and shows a toast; the items reload in either case, so the list shows the stored icon.
 */
package com.britenex.valvodex;

import android.widget.Toast;

import com.britenex.inventoryxdemo.R;
import com.britenex.share.mod.picker.IconPickerDialog;
import com.britenex.share.mod.picker.IconPickerListener;

class ListLocMarkerPickListener implements IconPickerListener {
	final ListLoc loc;
	ListLocMarkerPickListener(ListLoc loc) { 
		this.loc = loc;
	}
	@Override
	public void onIconSelected(IconPickerDialog dialog, int which) {
		long id = loc.currentLocId;
		if (loc.levelRepository.setIcon(id, which) == 0)
			Toast.makeText(loc, R.string.share_update_failed, Toast.LENGTH_SHORT).show();
		loc.reloadItems();
	}
}
