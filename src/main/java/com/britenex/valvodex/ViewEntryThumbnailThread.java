package com.britenex.valvodex;

// Thumbnail generation. Runs in background thread.
// On completion, send event to ViewEntry for user notification.
class ViewEntryThumbnailThread extends Thread
{
	final ViewEntry entry;
	// Taken on the UI thread when the thread is made, so both belong to the same item.
	final java.util.List<String> thumbs;
	final long itemId;
	ViewEntryThumbnailThread(ViewEntry ve) { super(); this.entry = ve; this.thumbs = ve.missingThumbs; this.itemId = ve.itemId; }
	
	@Override
	public void run()
	{
		// Message 0 tells the handler that thumbnail generation has finished.
		entry.generateThumbnails(thumbs, itemId);
		entry.handler.sendEmptyMessage(0);
	}
}///////////////////////////////////////////////////////////////////////////////////
