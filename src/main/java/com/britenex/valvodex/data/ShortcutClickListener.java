/*
 * Sends a tap to ViewTop.openScreen with the shortcut's index; the bar's context must be a ViewTop
 * or the cast throws.
 */
package com.britenex.valvodex.data;

import android.view.View;

import com.britenex.valvodex.ViewTop;

class ShortcutClickListener implements View.OnClickListener {
	final int i;
	final ShortcutBar bar;
	
	ShortcutClickListener(ShortcutBar bar, int i){
		this.bar = bar;
		this.i = i;
	}

    @Override
    public void onClick(View view) {
       ((ViewTop) bar.context).openScreen(i);
    }

}
