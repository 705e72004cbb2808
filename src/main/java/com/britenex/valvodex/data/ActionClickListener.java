/*
 * Forwards every click to the shared ItemActionBar, passing the clicked view's id so the bar can
 * choose the action.
 */
package com.britenex.valvodex.data;

import android.view.View;

class ActionClickListener implements View.OnClickListener {
    final ItemActionBar actionBar;

    ActionClickListener(ItemActionBar actionBar) {
        this.actionBar = actionBar;
    }

    @Override
    public void onClick(View v) {
        actionBar.onItemAction(v.getId());
    }
}
