/*
 * Connects a dialog button to the entry screen's single-entry delete: it keeps the ViewEntry it
 * was built with and forwards every click there.
 */
package com.britenex.valvodex;

import android.content.DialogInterface;

/**
 * Dialog button: runs deleteSelectedEntry; the button index is ignored.
 */
class ViewEntryDeleteEntryListener implements DialogInterface.OnClickListener
{
	final ViewEntry entry;
	ViewEntryDeleteEntryListener(ViewEntry ve) { this.entry = ve; }
	@Override
	public void onClick(DialogInterface dialog, int v) { entry.deleteSelectedEntry(); }
}/////////////////////////////////////////////////////////////////////////////////
