/*
 * Opens dialog 19 on the ViewEntry screen, whatever view was clicked.
 */
package com.britenex.valvodex;

import android.view.View;

class ViewEntryDescClickListener implements View.OnClickListener
{
	final ViewEntry entry;
	ViewEntryDescClickListener(ViewEntry ve) { this.entry = ve; }
	
	@Override
	public void onClick(View v) { entry.showDialog(19); }
}///////////////////////////////////////////////////////////////////////////////////
