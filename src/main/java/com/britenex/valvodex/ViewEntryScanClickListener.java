/*
 * Opens dialog 52 on the ViewEntry screen, whatever view was clicked.
 */
package com.britenex.valvodex;

import android.view.View;

class ViewEntryScanClickListener implements View.OnClickListener
{
	final ViewEntry entry;
	ViewEntryScanClickListener(ViewEntry entry) { this.entry = entry; }
	@Override
	public void onClick(View view) { entry.showDialog(52); }
}////////////////////////////////////////////////////////////////////////////////////////////
