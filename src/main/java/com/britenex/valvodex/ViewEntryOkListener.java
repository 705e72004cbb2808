package com.britenex.valvodex;

import android.content.DialogInterface;

/**
 * Dialog button: runs onItemsDeleted; the button index is ignored.
 */
class ViewEntryOkListener implements DialogInterface.OnClickListener
{
	final ViewEntry entry;
	ViewEntryOkListener(ViewEntry ve) { this.entry = ve; }
	@Override
	public void onClick(DialogInterface dialog, int v) { entry.onItemsDeleted(); }
}/////////////////////////////////////////////////////////////////////////////////
