/*
 * Only records the tapped row in moveItems.selectedIndex; it moves nothing and leaves that to the
 * confirm handler.
 */
package com.britenex.valvodex;

import android.content.DialogInterface;

class ListLocMoveChoiceListener implements DialogInterface.OnClickListener {
	final ListLoc loc;
	ListLocMoveChoiceListener(ListLoc loc) { 
		this.loc = loc;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		loc.moveItems.selectedIndex = which;
	}
}
