package com.britenex.valvodex;

import android.view.View;

/**
 * Button click: shows dialog 12 on the search screen.
 */
class SearchDialog12Listener implements View.OnClickListener
{
	final ViewSearchV2 searchView;
	SearchDialog12Listener(ViewSearchV2 v) { this.searchView = v; }
	
	@Override
	public void onClick(View view) { searchView.showDialog(12); }
}///////////////////////////////////////////////////////////////////////////////////
