package com.britenex.valvodex;

// Refresh operation. Runs in background thread.
// On completion, send event to ViewEntry for user notification.
class ViewEntryRefreshThread extends Thread
{
	final ViewEntry entry;
	ViewEntryRefreshThread(ViewEntry ve) { super(); this.entry = ve; }
	
	@Override
	public void run()
	{
		// Message 0 tells the handler that thumbnail generation has finished.
		entry.generateThumbnails();
		entry.handler.sendEmptyMessage(0);
	}
}///////////////////////////////////////////////////////////////////////////////////
