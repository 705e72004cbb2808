package com.britenex.valvodex;

import android.content.DialogInterface;

/**
 * Dialog button: runs deleteAllEntries; the button index is ignored.
 */
class ViewEntryDeleteAllListener implements DialogInterface.OnClickListener
{
	final ViewEntry entry;
	ViewEntryDeleteAllListener(ViewEntry ve) { this.entry = ve; }
	@Override
	public void onClick(DialogInterface dialog, int v) { entry.deleteAllEntries(); }
}/////////////////////////////////////////////////////////////////////////////////
