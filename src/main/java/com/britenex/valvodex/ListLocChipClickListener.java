/*
 * Opens a report limited to one icon across the current location's subtree. A SearchFilter is
 * built from ListLoc's list type, the current node's name, its subtree ids and the chip's
 * iconIndex, then passed to EntryLauncher.openReport.
 */
package com.britenex.valvodex;

import android.view.View;

import com.britenex.valvodex.data.EntryLauncher;
import com.britenex.valvodex.data.SearchFilter;
import com.britenex.valvodex.data.SummaryIcon;

import java.util.List;

class ListLocChipClickListener implements View.OnClickListener {
	final ListLoc loc;
	final SummaryIcon item;
	ListLocChipClickListener(ListLoc loc, SummaryIcon item) {
		this.loc = loc;
		this.item = item;
	}
	@Override
	public void onClick(View v) {
		
		SearchFilter newFilter = new SearchFilter();
		
		int type = loc.listType;
		long locId = loc.locationNav.currentId;
		
		String path = loc.levelRepository.getName(locId);
		List<Long> set = loc.levelRepository.getSubtreeIds(type, locId, true);
		
		newFilter.setSubSelectionByIds(type,path,set,item.iconIndex);
		
		EntryLauncher.openReport(loc, 3, newFilter);
	}
}
