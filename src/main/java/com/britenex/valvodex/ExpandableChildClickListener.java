/*
 * Handles a tap on a child row of the location list. It stores the matching record as
 * selectedEntry and opens that record for editing by its id.
 */
package com.britenex.valvodex;

import android.view.View;
import android.widget.ExpandableListView;

import com.britenex.valvodex.data.EntryLauncher;

// Expandable list: On child click
class ExpandableChildClickListener implements ExpandableListView.OnChildClickListener
{
	final ViewEntry entry;
	ExpandableChildClickListener(ViewEntry entry) { this.entry = entry; }
	
	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id)
	{
		// locationChildren is indexed by group first and then by child, in the same order as the
		// expandable list positions.
		entry.selectedEntry = entry.locationChildren.get(groupPosition).get(childPosition);
		EntryLauncher.editEntry(entry, entry.selectedEntry.id);
		// Returning true marks the click as handled.
		return true;
	}
}//////////////////////////////////////////////////////////////////////////////////////////////////
