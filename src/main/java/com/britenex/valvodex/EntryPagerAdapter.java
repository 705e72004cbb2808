package com.britenex.valvodex;

import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.widget.LinearLayout;

class EntryPagerAdapter extends PagerAdapter
{
	final ViewEntry entry;
	public EntryPagerAdapter(ViewEntry entry) { super(); this.entry = entry; }
	
	/**
	 * The page count is read once, when the adapter is built.
	 */
	private int pageCount = ViewEntry.tabCount;

	// Page count
	@Override
	public int getCount() { return pageCount; }
	
	// Adds the page for the position to the pager
	@Override
	public Object instantiateItem(View collection, int position)
	{
		// Position 0 is the detail page, 1 the location page, and every other position the list
		// page.
		LinearLayout page = entry.listPage;
		if(position == 0) page = entry.detailPage;
		else if(position == 1) page = entry.locationPage;
		((ViewPager) collection).addView(page);
		// The page view itself is returned as the key object, which the identity check below
		// relies on.
		return page;
	}
	
	// Removes a page from the pager
	@Override
	public void destroyItem(View view, int page, Object object)
	{ final ViewPager pager = ((ViewPager) view); pager.removeView((View)object);}
	
	// Whether the view belongs to the page object
	@Override
	public boolean isViewFromObject(View view, Object object) { return view == ((View)object); }
	
	@Override
	public void startUpdate(View view) { }
	
	// Refreshes the tabs
	@Override
	public void finishUpdate(View view) { entry.updateTabs(); }
	
	@Override
	public void restoreState(Parcelable state, ClassLoader loader) { }
	
	/**
	 * Returns no state; the method taking a Parcelable ignores its input.
	 */
	@Override
	public Parcelable saveState() { return null; }
}//////////////////////////////////////////////////////////////////////////////////////////////////////////
