/*
 * Forwards a view click to the ViewEntry given at construction, so the button carrying this
 * listener opens that screen's web search.
 */
package com.britenex.valvodex;

import android.view.View;

/**
 * Button click: calls the entry screen's showWebSearch.
 */
class ViewEntryWebLinkClickListener implements View.OnClickListener
{
	final ViewEntry entry;
	ViewEntryWebLinkClickListener(ViewEntry ve) { this.entry = ve; }
	
	@Override
	public void onClick(View view) { entry.showWebSearch(); }
}//////////////////////////////////////////////////////////////////////////////////////
