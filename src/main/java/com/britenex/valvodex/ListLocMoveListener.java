/*
 * Moves the label in currentLocId under the location chosen in choices. A target equal to the
 * location now shown is ignored. A target inside the label's own subtree is refused with a toast,
 * which keeps the tree free of cycles. Otherwise the move runs, and the list and header reload.
 */
package com.britenex.valvodex;

import android.content.DialogInterface;
import android.util.Log;
import android.widget.Toast;

import com.britenex.share.model.ChoiceModel;
import com.britenex.valvodex.data.MyApp;

import java.util.List;

class ListLocMoveListener implements DialogInterface.OnClickListener {
	final ListLoc loc;
	final ChoiceModel choices;
	ListLocMoveListener(ListLoc loc, ChoiceModel choices) {
		this.loc = loc;
		this.choices = choices;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		
		long locId = loc.currentLocId;
		final long fromLocId = loc.locationNav.currentId;
		final long toLocId = choices.items.get(choices.selectedIndex).id;
		
		if (MyApp.debug)
			Log.e("ListCatLoc","Move label "+locId+" from "+fromLocId+" to "+toLocId);

		if (fromLocId == toLocId)
			return;
		
		List<Long> descs = loc.levelRepository.getSubtreeIds(loc.listType, locId, true);
		
		if (descs.contains(toLocId))
			Toast.makeText(loc, "Cannot move to itself or its child node", Toast.LENGTH_LONG).show();
		else{
			loc.levelRepository.moveLabel(locId,toLocId);
			loc.reloadItems();
			loc.refreshHeader();
		}		
	}
}
