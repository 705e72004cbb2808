/*
 * On a long press, shows the shortcut's description from DESCRIPTIONS in a short toast. Returning
 * true marks the long press as handled, so it is not treated as a tap as well.
 */
package com.britenex.valvodex.data;

import android.view.View;
import android.widget.Toast;

class ShortcutLongClickListener implements View.OnLongClickListener {
	final int i;
	final ShortcutBar bar;
	
	ShortcutLongClickListener(ShortcutBar bar, int i){
		this.bar = bar;
		this.i = i;
	}

    @Override
    public boolean onLongClick(View view) {
       Toast.makeText(bar.context, ShortcutBar.DESCRIPTIONS[i], Toast.LENGTH_SHORT).show();
       
       return true;
    }

}
