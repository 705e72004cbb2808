/*
 * Holds the views of one transaction row so rebinding skips view lookups.
 */
package com.britenex.valvodex.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class TrnxViewHolder {
	ImageView iconView;
	TextView dateView;
	TextView firstView;
	TextView secondView;
	TextView noteView;
	TextView amountView;
}
