package com.britenex.valvodex;

import android.view.View;

/** The quantity steppers: -1 / +1 (iv_left / iv_right) and -10 / +10 (iv_left2 / iv_right2). */
class EditTranxQtyListener implements View.OnClickListener {
	final EditTranx edit;
	final int step;
	EditTranxQtyListener(EditTranx edit, int step) {
		this.edit = edit;
		this.step = step;
	}
	@Override
	public void onClick(View v) {
		edit.adjustQuantity(step);
	}
}
