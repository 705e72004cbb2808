package com.britenex.valvodex;

import android.view.View;

/**
 * Button click: shows dialog 19 on the entry screen.
 */
class ViewEntryDialog19Listener implements View.OnClickListener
{
	final ViewEntry entry;
	ViewEntryDialog19Listener(ViewEntry ve) { this.entry = ve; }
	
	@Override
	public void onClick(View v) { entry.showDialog(19); }
}///////////////////////////////////////////////////////////////////////////////////
