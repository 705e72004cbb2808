package com.britenex.valvodex;

import android.content.DialogInterface;

/**
 * Dialog button: runs onItemDeleted; the button index is ignored.
 */
class ViewEntryConfirmListener implements DialogInterface.OnClickListener
{
	final ViewEntry entry;
	ViewEntryConfirmListener(ViewEntry ve) { this.entry = ve; }
	@Override
	public void onClick(DialogInterface dialog, int v) { entry.onItemDeleted(); }
}/////////////////////////////////////////////////////////////////////////////////
