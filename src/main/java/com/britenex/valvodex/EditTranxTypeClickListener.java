package com.britenex.valvodex;

import android.view.View;

import com.britenex.inventoryxdemo.R;

/**
 * One per type row (ll_type1..4 = 0 in, 1 out, 2 transfer, 3 adjust). The type stays as it is
 * while the row's icon is disabled, that is for entries that already exist.
 */
class EditTranxTypeClickListener implements View.OnClickListener {
	private static final int[] rowIds = {R.id.ll_type1, R.id.ll_type2, R.id.ll_type3, R.id.ll_type4};
	private static final int[] iconIds = {R.id.ib_inout_01, R.id.ib_inout_02, R.id.ib_inout_03, R.id.ib_inout_04};
	final EditTranx edit;
	EditTranxTypeClickListener(EditTranx edit) {
		this.edit = edit;
	}
	@Override
	public void onClick(View v) {
		for (int i = 0; i < rowIds.length; i++) {
			if (v.getId() == rowIds[i] && v.findViewById(iconIds[i]).isEnabled()) {
				edit.moveType = i;
				edit.updateLinkAndLocationViews();
			}
		}
	}
}
