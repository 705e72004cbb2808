/*
 * Builds the long-press menu for the location list from the packed position of the pressed row.
 * Before adding items, it stores the pressed record or location on ViewEntry.
 */
package com.britenex.valvodex;

import android.view.ContextMenu;
import android.view.Menu;
import android.view.View;
import android.widget.ExpandableListView;

import com.britenex.inventoryxdemo.R;
import com.britenex.valvodex.data.LocationSummary;

// Expandable list: Context menu
class ExpandableContextMenuListener implements View.OnCreateContextMenuListener
{
	final ViewEntry entry;
	ExpandableContextMenuListener(ViewEntry entry) { this.entry = entry; }
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo)
	{
		// The cast assumes the menu came from an ExpandableListView, which supplies
		// ExpandableListContextMenuInfo.
		ExpandableListView.ExpandableListContextMenuInfo info = (ExpandableListView.ExpandableListContextMenuInfo)menuInfo;
		int type = ExpandableListView.getPackedPositionType(info.packedPosition);
		
		// For a group row, getPackedPositionChild returns -1, so child is used only in the child
		// branch.
		int group = ExpandableListView.getPackedPositionGroup(info.packedPosition);
		int child = ExpandableListView.getPackedPositionChild(info.packedPosition);

		// Child rows select an entry for items 0 to 2; group rows store the location id in
		// selectedLocationId for item 3. Other types add nothing.
		if(type == ExpandableListView.PACKED_POSITION_TYPE_CHILD)
		{
			entry.selectedEntry = entry.locationChildren.get(group).get(child);
			menu.setHeaderTitle("Check in/out entry");
			menu.add(Menu.NONE,0,Menu.NONE,R.string.share_edit);
			menu.add(Menu.NONE,1,Menu.NONE,R.string.share_delete);
			menu.add(Menu.NONE,2,Menu.NONE,R.string.share_duplicate);
		}
		else if(type == ExpandableListView.PACKED_POSITION_TYPE_GROUP)
		{
			// locationItems must line up with the list's group positions, so that a group index
			// picks the right location.
			LocationSummary location = entry.locationItems.get(group);
			entry.selectedLocationId = location.id;
			menu.setHeaderTitle("Check in/out entry");
			menu.add(Menu.NONE,3,Menu.NONE,R.string.share_add);
		}
	}// end method onCreateContextMenu
}/////////////////////////////////////////////////////////////////////////////////////////////////////////
