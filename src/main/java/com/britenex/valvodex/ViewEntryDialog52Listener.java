package com.britenex.valvodex;

import android.view.View;

/**
 * Button click: shows dialog 52 on the entry screen.
 */
class ViewEntryDialog52Listener implements View.OnClickListener
{
	final ViewEntry entry;
	ViewEntryDialog52Listener(ViewEntry entry) { this.entry = entry; }
	@Override
	public void onClick(View view) { entry.showDialog(52); }
}////////////////////////////////////////////////////////////////////////////////////////////
